import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

//------------------------------------------------------------------------------
//  Class:  KEGS_Sleep
//
//  Abstract:
//  This class encapsulates a thread so that it will wait the specified number
//  of milliseconds before proceeding.  So a calling program should create one of 
//  these instances and then call 'join' to make the calling thread wait.
//  
//------------------------------------------------------------------------------
class KEGS_Sleep extends Thread implements KEG_ResourceTable
{

	private int time;


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGS_Sleep(int time)
   {
      this.time = time;            // Time to sleep in milliseconds
   }


   //===========================================================================
   //  run
   //===========================================================================
   public void run()
   {
      try
      {
         
         // Lowering priority inside run affects only this sleeping thread, not the one that joins
         // it.
         setPriority(MIN_PRIORITY);              // Run at the lowest thread priority
         
         // Sleep for the specified number of milliseconds
         try
         { 
            // Values over Integer.MAX_VALUE cannot be passed since the field is an int; a negative
            // time makes sleep throw IllegalArgumentException, which lands in the outer catch.
            sleep(time);
         } catch (InterruptedException e)
         {   
            // An interrupt ends the wait early and is logged only in debug mode, so a caller's
            // join returns early without any sign.
            if ( KEGS_Server.sharedInstance().isDebug())
            {         
               KEG_Message.putLog("MSG_SVR057", e.toString());
            }
         }

      } catch (Exception e)
      {
         // Catches anything besides interruption, such as a negative time, so the thread ends
         // quietly with only a stack trace.
         KEGS_Server.sharedInstance().putStackTrace(e);
      } 
   }
}
