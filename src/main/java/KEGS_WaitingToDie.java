import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_NLS;

/**
 * Polls the sender and receiver thread counts once a second, updating and repainting the parent
 * dialog, then disposes the dialog once both counts are zero.
 */
class KEGS_WaitingToDie extends Thread
{
   KEGS_GetOutNow parent;

   private static final String CON_ERROR_MESSAGE = "Error : ";

/**
* Constructor. The constructor initializes the KEGS_WaitingToDie.
* 
* @param parent    the KEGS_GetOutNow that this run method belongs to
*/
   public KEGS_WaitingToDie(KEGS_GetOutNow parent)
   {
      this.parent = parent;   
   }

/**
* This method calls GetSenderThreadCount and GetReceiverThreadCount and
* repaints KEGS_GetOutNow while either sender or receiver thread count is
* above 0. Disposes KEGS_GetOutNow once both counts are 0.
* 
* @exception  none
* @param  none 
* @return none
*/
   public void run()
   {
      try{
          setPriority( Thread.MIN_PRIORITY );
          while( (parent.parent.GetSenderThreadCount  ( ) > 0 ) ||
                 (parent.parent.GetReceiverThreadCount( ) > 0 ) )
          {
              // The two counts are read separately from the loop test, so the total shown can
              // differ from what the test just saw.
              parent.threadCount =   parent.parent.GetSenderThreadCount( )
                                   + parent.parent.GetReceiverThreadCount( );
              parent.repaint();
              try {
                  Thread.sleep( 1000 );
              } catch (Exception e) {
                  parent.parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE,e.getMessage()));
              }
          }
    
          // This loop never ends: after the dialog is disposed it keeps waking every three seconds
          // for as long as the thread runs.
          while( true ) {
              if ( parent.isVisible() )
                 parent.dispose();
              else
                 try {
                     Thread.sleep( 3000 );
                 } catch (Exception e) {
                     parent.parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE,e.getMessage()));
                 }
          }
      } catch (Exception e) { KEG_InstanceManager.getContext().putStackTrace(e); }
   }
}
