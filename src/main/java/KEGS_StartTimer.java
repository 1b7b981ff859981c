/*
 * Runs as a low-priority background thread that repeatedly reads the configured send time from the
 * parent server's settings and turns it into the next wake-up moment. changeTime maps the
 * setting's label to a clock hour or to a negative interval code. run then sleeps until that
 * moment and calls parent.sgw.LoadSave("all", 0). Fixed hours wait for the next occurrence of that
 * hour, and interval codes wait a fixed span from now. "Immediately" and any unrecognised label
 * stop the thread instead.
 */
import com.rallanix.art.common.KEG_Date;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.Calendar;
import java.util.Date;

/**
 * KEG Server Start Timer
 *
 * This class holds the timer process that starts the whole show
 */

 class KEGS_StartTimer extends Thread implements KEG_ResourceTable
 {
   public static String  ID     = "@(#) $Header:";
   public static String  MAINT  = "@(#) @ConPac,862.007";

 	/* ----------------------------------------------------------------

 		Define static fields

 	   ---------------------------------------------------------------- */

 	private static final String MIDNIGHT  = "Midnight";

 	/**
 	 * Hour labels are matched by case-sensitive equals, so a setting must match one of these
 	 * strings exactly to select hours 1 to 11.
 	 */
 	private static final String AM1  = "1:00 AM";
 	private static final String AM2  = "2:00 AM";
 	private static final String AM3  = "3:00 AM";
 	private static final String AM4  = "4:00 AM";
 	private static final String AM5  = "5:00 AM";
 	private static final String AM6  = "6:00 AM";
 	private static final String AM7  = "7:00 AM";
 	private static final String AM8  = "8:00 AM";
 	private static final String AM9  = "9:00 AM";
 	private static final String AM10 = "10:00 AM";
 	private static final String AM11 = "11:00 AM";

 	/**
 	 * "12:00 PM" maps to hour 12 and the PM labels continue on a 24-hour scale, so "1:00 PM"
 	 * becomes 13 and "11:00 PM" becomes 23.
 	 */
 	private static final String PM12 = "12:00 PM";
 	private static final String PM1  = "1:00 PM";
 	private static final String PM2  = "2:00 PM";
 	private static final String PM3  = "3:00 PM";
 	private static final String PM4  = "4:00 PM";
 	private static final String PM5  = "5:00 PM";
 	private static final String PM6  = "6:00 PM";
 	private static final String PM7  = "7:00 PM";
 	private static final String PM8  = "8:00 PM";
 	private static final String PM9  = "9:00 PM";
 	private static final String PM10 = "10:00 PM";
 	private static final String PM11 = "11:00 PM";

 	/**
 	 * Repeat labels map to negative codes, -1 for hourly down to -5 for each minute, and
 	 * IMMEDIATELY maps to -6, which run treats as a stop request.
 	 */
 	private static final String ONCE_PER_HOUR      = "Once per Hour";
 	private static final String ONCE_PER_HALF_HOUR = "Once per half Hour";
 	private static final String ONCE_PER_15_MINUTE = "Once per 15 Minute";
 	private static final String ONCE_PER_5_MINUTE  = "Once per 5 Minute";
 	private static final String ONCE_PER_MINUTE    = "Once per Minute";
 	private static final String IMMEDIATELY        = "Immediately";

    /**
     * Both dates are rewritten on every pass of run; setTime is the moment the next sleep ends.
     */
    private Date   now;
    private Date   setTime;
    private String schedule;
    private String viaMail;
    private String viaSocket;
    private KEGS_Server parent;

 /* --------------------------------------------------------------------
 *  Create KEGS_StartTimer instance
 * -------------------------------------------------------------------- */
   public KEGS_StartTimer(KEGS_Server parent)
   {
      super();
      // Must not be null, because run reads parent.settings and parent.sgw on every pass.
      this.parent = parent;
   }

   /**
    * Returns 0 to 23 for an hour label and -1 to -6 for an interval label. Any other string also
    * yields -6, so a misspelt setting behaves like "Immediately". A null value throws
    * NullPointerException from the first equals call.
    */
   public int changeTime(String value) {
     int retValue = -1;
     if (value.equals(MIDNIGHT))  {
        retValue = 0;
     }
     else if (value.equals(AM1 )) {
        retValue = 1;
     }
     else if (value.equals(AM2 )) {
        retValue = 2;
     }
     else if (value.equals(AM3 )) {
        retValue = 3;
     }
     else if (value.equals(AM4 )) {
     	retValue = 4;
     }
     else if (value.equals(AM5 )) {
     	retValue = 5;
     }
     else if (value.equals(AM6 )) {
     	retValue = 6;
     }
     else if (value.equals(AM7 )) {
     	retValue = 7;
     }
     else if (value.equals(AM8 )) {
     	retValue = 8;
     }
     else if (value.equals(AM9 )) {
     	retValue = 9;
     }
     else if (value.equals(AM10)) {
     	retValue = 10;
     }
     else if (value.equals(AM11)) {
     	retValue = 11;
     }
     else if (value.equals(PM12)) {
     	retValue = 12;
     }
     else if (value.equals(PM1)) {
     	retValue = 13;
     }
     else if (value.equals(PM2)) {
     	retValue = 14;
     }
     else if (value.equals(PM3)) {
     	retValue = 15;
     }
     else if (value.equals(PM4)) {
     	retValue = 16;
     }
     else if (value.equals(PM5)) {
     	retValue = 17;
     }
     else if (value.equals(PM6)) {
     	retValue = 18;
     }
     else if (value.equals(PM7)) {
     	retValue = 19;
     }
     else if (value.equals(PM8)) {
     	retValue = 20;
     }
     else if (value.equals(PM9)) {
     	retValue = 21;
     }
     else if (value.equals(PM10)) {
     	retValue = 22;
     }
     else if (value.equals(PM11)) {
     	retValue = 23;
     }
     else if (value.equals(ONCE_PER_HOUR))      {
     	retValue = -1;
     }
     else if (value.equals(ONCE_PER_HALF_HOUR)) {
     	retValue = -2;
     }
     else if (value.equals(ONCE_PER_15_MINUTE)) {
     	retValue = -3;
     }
     else if (value.equals(ONCE_PER_5_MINUTE))  {
     	retValue = -4;
     }
     else if (value.equals(ONCE_PER_MINUTE))    {
     	retValue = -5;
     }
     else if (value.equals(IMMEDIATELY))        {
     	retValue = -6;
     }
     else {
     	retValue = -6;
     }
     return retValue;
   }


   /* --------------------------------------------------------------------
   *  Run the scheduler
   * -------------------------------------------------------------------- */
   public void run() {
      //Set my run priority to be relatively low in the
      //overall scheme of things
      this.setPriority(MIN_PRIORITY);

      // Main loop - wait for the start-function
      while(true) {
          try {
            while(true) {
              // The settings are read again on each pass, so a changed SendTime takes effect after
              // the current sleep ends.
              schedule = parent.settings.getProperty("SendTime");
              // This is the start function
              // find out whether it is scheduled or immediate
              viaMail   = parent.settings.getProperty("FirstMail");
              viaSocket = parent.settings.getProperty("FirstTCPIP");
              // Captured once per pass; it is the base for the interval offsets and for the sleep
              // length.
              now = new Date();
              // detect nature of start
              int changeTimeHour = changeTime(schedule);
              // Calendar.getInstance uses the default time zone, so hour labels mean local
              // wall-clock hours.
              Calendar calendar = Calendar.getInstance();
              // Example: with "3:00 PM" (15) at 10:20, 15 > 10 gives today at 15:00:00. At 16:05
              // the next branch gives tomorrow at 15:00:00. Midnight (0) never passes this test,
              // so it always schedules the next day.
              if ( changeTimeHour > 0 && changeTimeHour > calendar.get(Calendar.HOUR_OF_DAY) )
              {
            	  calendar.set(Calendar.HOUR_OF_DAY,changeTimeHour);
            	  calendar.set(Calendar.MINUTE,0);
            	  calendar.set(Calendar.SECOND,0);
    	    	  setTime = calendar.getTime();
              }
              else if ( changeTimeHour >= 0 )
              {
            	  calendar.set(Calendar.HOUR_OF_DAY,changeTimeHour);
            	  calendar.set(Calendar.MINUTE,0);
            	  calendar.set(Calendar.SECOND,0);
            	  // Calendar is lenient by default, so day 31 + 1 rolls into the first day of the
            	  // next month.
            	  calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
    	    	  setTime = calendar.getTime();
              }
              else if ( changeTimeHour == -1 )
              		setTime = new Date(now.getTime() + 3600000); // once per hour
              else if ( changeTimeHour == -2 )
              		setTime = new Date(now.getTime() + 1800000); // once per half hour
              else if ( changeTimeHour == -3 )
              		setTime = new Date(now.getTime() + 900000); // once per 15 minutes
              else if ( changeTimeHour == -4 )
              		setTime = new Date(now.getTime() + 300000); // one per 5 minutes
              else if ( changeTimeHour == -5 )
              		setTime = new Date(now.getTime() + 60000); // one per minute
              else if ( changeTimeHour == -6 ) // Immediately
              {
                  // Logs MSG_SST001 and stops the thread before setTime is used.
                  KEG_Message.put("MSG_SST001");
                  this.stop();
              }
                try {
                    // Logs the planned wake-up time before sleeping.
                    KEG_Message.put("MSG_SST002", new KEG_Date(setTime.getTime()).toString());
                    // Sleeps for the gap in milliseconds; for example, code -3 gives 900000 ms,
                    // which is 15 minutes.
                    sleep(setTime.getTime() - now.getTime());
                    parent.sgw.LoadSave("all", 0);
                } catch (Exception xc) {
                    // A failure in the log, the sleep or the load is only logged, and the inner
                    // loop goes on to plan the next run.
                    KEG_Message.put("MSG_SST003", xc.getMessage());
                }
           }
          }
          catch(Exception e) {
             // Reached only by exceptions thrown outside the inner try, such as a null SendTime
             // passed to changeTime; these end the timer thread.
             KEG_Message.put("MSG_SST003", e.getMessage());
             this.stop();
          }
       }
   }

 } // End-of-KEGS_StartTimer
