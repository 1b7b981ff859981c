package com.rallanix.art.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

//------------------------------------------------------------------------------
//  Class:  KEG_Date
//
//  Abstract:
//  A point in time: toString is the time stamp of the message log, and
//  eteDataFileNameFromDate names the day's data files (GMT yyyyMMdd).
//------------------------------------------------------------------------------
public class KEG_Date extends Date
{
   public KEG_Date()
   {
      super();
   }

   public KEG_Date(long millis)
   {
      super(millis);
   }

   public String toString()
   {
      // Uses the default time zone, while file names use GMT, so near midnight the two can show
      // different days. A new formatter is made on each call because SimpleDateFormat is not
      // thread-safe.
      return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(this);
   }

   public static String eteDataFileNameFromDate(KEG_Date date)
   {
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return format.format(date);
   }
}
