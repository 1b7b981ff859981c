import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

//------------------------------------------------------------------------------
//  Class:  KEGS_JdbcRecoverThread
//
//  Abstract:
//  Keeps the server's JDBC objects writing.  At its start and then every five
//  minutes it goes through the JDBC objects the server had when it was built:
//  one whose connection is lost, no longer works (the database ended it) or was
//  never made is connected again and its tables checked, as its constructor
//  does; then, once all are connected, the records that went to each reserve
//  file while it could not write (reserve.<type>) are given to its insert()
//  again, and those stored to the summaries, as received ones are.  The
//  reserve file is first renamed to reserve.<type>.tmp, so that a record that
//  fails again goes to a new reserve file; the renamed file is deleted once
//  read.
//  The server stops it with setStopFlag(true) and notify().
//------------------------------------------------------------------------------
class KEGS_JdbcRecoverThread extends Thread implements KEG_ResourceTable
{
   /**
    * 5 × 60 × 1000 = 300000 milliseconds.
    */
   private static final long RECOVER_INTERVAL = 300000;   // five minutes
   private static final String RECOVER_SUFFIX = ".tmp";

   private KEGS_Server parent;
   private KEGS_JdbcGeneric jdbcObj[];
   private boolean stopFlag = false;


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGS_JdbcRecoverThread(KEGS_Server parent)
   {
      this.parent = parent;
      // The same array the server holds, fixed when this thread is built.
      this.jdbcObj = parent.jdbcObj;
   }


   //===========================================================================
   //  setStopFlag - ask the thread to end; the caller then notify()s it
   //===========================================================================
   public synchronized void setStopFlag(boolean stopFlag)
   {
      this.stopFlag = stopFlag;
   }


   //===========================================================================
   //  isStopped
   //===========================================================================
   private synchronized boolean isStopped()
   {
      return stopFlag;
   }


   //===========================================================================
   //  run
   //===========================================================================
   public void run()
   {
      while (!isStopped())
      {
         // pass 0 connects, pass 1 replays: a replayed record also goes to the summary object
         for (int pass = 0; pass < 2; pass++)
         for (int i = 0; i < jdbcObj.length && !isStopped(); i++)
         {
            // A class of jdbc.properties that failed to load has no object
            if (jdbcObj[i] == null)
               continue;
            try
            {
               // isClosed() is asked first, so isValid() is reached only for an object it reports
               // open; isValid waits up to 10 seconds.
               if (pass == 0 && (jdbcObj[i].isClosed() || !jdbcObj[i].con.isValid(10)))
                  reconnect(jdbcObj[i]);
               // An object still unconnected after pass 0 is skipped; its reserve file waits for
               // the next round.
               if (pass == 1 && !jdbcObj[i].isClosed())
                  recover(jdbcObj[i]);
            } catch (Exception e)
            {
               // One object's failure is logged and the other objects are still handled.
               parent.putStackTrace(e);
            }
         }

         try
         {
            synchronized (this)
            {
               // stopFlag is checked under the same lock wait() uses, so a stop set before this
               // point is not missed and the thread does not sleep five minutes after it.
               if (!stopFlag)
                  wait(RECOVER_INTERVAL);
            }
         } catch (InterruptedException e)
         {
            // An interrupt ends the thread at once, without a last round.
            return;
         }
      }
   }


   //===========================================================================
   //  reconnect - connect and check the tables, as the JDBC object's
   //  constructor does; tables that do not match leave it unconnected
   //===========================================================================
   private void reconnect(KEGS_JdbcGeneric obj)
   {
      if (!obj.connectToDb())
         return;
      if (!obj.validateTableVersion())
      {
         KEG_Message.put("MSG_SJG004");
         obj.close();
         obj.con = null;
      }
   }


   //===========================================================================
   //  recover - give the records of the reserve file to insert() again
   //===========================================================================
   private void recover(KEGS_JdbcGeneric obj) throws IOException
   {
      File reserve = new File(obj.reserveFileName);
      File work = new File(obj.reserveFileName + RECOVER_SUFFIX);
      // reserve.<type>
      String type = obj.reserveFileName.substring(obj.reserveFileName.lastIndexOf('.') + 1);

      // A work file left by an earlier run is read first
      if (!work.exists())
      {
         // If the rename fails the records stay in the reserve file for a later round.
         if (!reserve.exists() || !obj.renameReserve(reserve, work))
            return;
      }

      BufferedReader in = new BufferedReader(new FileReader(work));
      try
      {
         String record;
         while ((record = in.readLine()) != null)
         {
            // Blank lines are skipped, not sent to insert().
            if (record.length() == 0)
               continue;
            // When stopping, the records not yet sent go back to the reserve file
            if (isStopped())
               obj.reservePutString(record, obj.reserveFileName);
            else if (obj.insert(record))
               parent.summaryManager.enqueue(type, record);
         }
      } finally
      {
         in.close();
      }
      // Reached only when every line was read; an exception leaves the work file, which the next
      // round reads first.
      work.delete();
   }
}
