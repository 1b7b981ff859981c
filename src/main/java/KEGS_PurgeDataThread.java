import com.rallanix.art.common.KEG_ResourceTable;

//------------------------------------------------------------------------------
//  Class:  KEGS_PurgeDataThread
//
//  Abstract:
//  The daily purge ("Purge daily" of the store settings).  When started it
//  purges at once and then again every 24 hours while the server runs, as the
//  start-up purge does: the database rows older than PurgeDatabase days when
//  the server writes to the database, and the dated text files one day older
//  when it writes text files.  The server ends it with stop().
//------------------------------------------------------------------------------
class KEGS_PurgeDataThread extends Thread implements KEG_ResourceTable
{
   /**
    * 24 × 60 × 60 × 1000 = 86400000 milliseconds.
    */
   private static final long ONE_DAY = 86400000L;

   private KEGS_Server parent;


   //===========================================================================
   //  Constructor
   //===========================================================================
   public KEGS_PurgeDataThread(KEGS_Server parent)
   {
      this.parent = parent;
   }


   //===========================================================================
   //  run
   //===========================================================================
   public void run()
   {
      for (;;)
      {
         try
         {
            purge();
         } catch (Exception e)
         {
            // A failed purge is logged and the thread keeps running for the next day.
            parent.putStackTrace(e);
         }

         try
         {
            // The next purge comes 24 hours after this one ends, so the time shifts by the length
            // of each purge.
            sleep(ONE_DAY);
         } catch (InterruptedException e)
         {
            // An interrupt ends the thread; this is how the server stops it.
            return;
         }
      }
   }


   //===========================================================================
   //  purge - one purge of the database and the text files
   //===========================================================================
   private void purge()
   {
      // Read on every pass, so a changed setting applies from the next purge.
      int purgeDay = parent.purgeDay;

      if (parent.jdbc)
      {
         KEGS_JdbcGeneric jdbcObj[] = parent.jdbcObj;
         for (int i = 0; i < jdbcObj.length; i++)
         {
            jdbcObj[i].purge(purgeDay);
         }
      }
      // With PurgeDatabase at 30, rows older than 30 days and text files older than 31 days are
      // removed.
      if (parent.text)
      {
         // Text files are kept one day longer than database rows
         parent.purgeText(purgeDay + 1);
      }
   }
}
