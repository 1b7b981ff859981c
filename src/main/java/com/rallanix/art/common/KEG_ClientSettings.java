/*
 * Holds a client agent's settings as Properties over a defaults table that insertDefaults fills on
 * every construction, so getProperty finds a value for each default name even when nothing was
 * read. Values come in through put from the delimited form, a profile file or a filter file. They
 * go out through saveSettings and toDelimitedString, which walk all names in sorted order, and
 * saveFilters, which walks Filter0 upward. The accessors turn stored text into flags and numbers:
 * getHeartBeat matches the heartbeat setting against English resource text, and the log accessors
 * read the Yes/No and size settings.
 */
package com.rallanix.art.common;

import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

//------------------------------------------------------------------------------
//  Class:  KEG_ClientSettings
//
//  Abstract:
//  The settings of a client agent: its profile and its exception filters.
//  The filters are held as Filter0, Filter1, ... (numbered from 0 without a
//  gap); every other name belongs to the profile.
//
//  Files (both written with EncryptStream, read with DecryptStream):
//    profiles/<name>  one setting a line, URLencode(name) "=" URLencode(value)
//    filters/<name>   one filter a line, as it is (KEGS_LocalFilter's form)
//  The delimited form (toDelimitedString, the String constructor) is the
//  settings joined with ':' as URLencode(name) "=" URLencode(value), filters
//  included; it holds no '^' and no line end.
//------------------------------------------------------------------------------
public class KEG_ClientSettings extends KEG_ETESettings implements KEG_ResourceTable
{
   /**
    * The detail list below is this list with IMMEDIATELY added in front.
    */
   public static final String[] SUMMARY_SENDTIME_ENUM =
   {
      "ONCE_PER_MINUTE",
      "ONCE_PER_5_MINUTE",
      "ONCE_PER_15_MINUTE",
      "ONCE_PER_HALF_HOUR",
      "ONCE_PER_HOUR",
      "MIDNIGHT",
      "AM1", "AM2", "AM3", "AM4", "AM5", "AM6",
      "AM7", "AM8", "AM9", "AM10", "AM11",
      "PM12", "PM1", "PM2", "PM3", "PM4", "PM5",
      "PM6", "PM7", "PM8", "PM9", "PM10", "PM11",
      "SEND_AT_STARTUP",
      "SEND_ON_EXIT",
      "ONCE_PER_CONNECTION",
      "NEVER"
   };

   /**
    * Same choices as SUMMARY_SENDTIME_ENUM with IMMEDIATELY first, so a choice's index here is one
    * more than in the summary list.
    */
   public static final String[] DETAIL_SENDTIME_ENUM =
   {
      "IMMEDIATELY",
      "ONCE_PER_MINUTE",
      "ONCE_PER_5_MINUTE",
      "ONCE_PER_15_MINUTE",
      "ONCE_PER_HALF_HOUR",
      "ONCE_PER_HOUR",
      "MIDNIGHT",
      "AM1", "AM2", "AM3", "AM4", "AM5", "AM6",
      "AM7", "AM8", "AM9", "AM10", "AM11",
      "PM12", "PM1", "PM2", "PM3", "PM4", "PM5",
      "PM6", "PM7", "PM8", "PM9", "PM10", "PM11",
      "SEND_AT_STARTUP",
      "SEND_ON_EXIT",
      "ONCE_PER_CONNECTION",
      "NEVER"
   };

   // Paired with HEARTBEAT_MS: the agent's heartbeat period of each choice.
   public static final String[] HEARTBEAT_SENDTIME_ENUM =
   {
      "NEVER",
      "ONCE_PER_MINUTE",
      "ONCE_PER_5_MINUTE",
      "ONCE_PER_15_MINUTE",
      "ONCE_PER_HALF_HOUR",
      "ONCE_PER_HOUR"
   };

   /**
    * Index-matched to HEARTBEAT_SENDTIME_ENUM: 0 for NEVER, then 1, 5, 15, 30 and 60 minutes in
    * milliseconds (60000 ms is one minute).
    */
   private static final long[] HEARTBEAT_MS = { 0L, 60000L, 300000L, 900000L, 1800000L, 3600000L };

   /**
    * Used by getHeartBeat when no choice matches; it equals the ONCE_PER_15_MINUTE period, which
    * is also the default HeartbeatSendTime.
    */
   private static final long DEFAULT_HEARTBEAT = 900000L;
   /**
    * Both the LogPurgeSize default and the fallback when that setting is not a number.
    */
   private static final int DEFAULT_LOGPURGESIZE = 3000;
   /**
    * Prefix of filter names; a name counts as a filter only when digits follow it (see isFilter).
    */
   private static final String FILTER = "Filter";

   //===========================================================================
   //  KEG_ClientSettings: the defaults only
   //===========================================================================
   public KEG_ClientSettings()
   {
      // Every constructor passes through here, so the defaults table exists before any put.
      insertDefaults();
   }

   //===========================================================================
   //  KEG_ClientSettings: from the delimited form
   //===========================================================================
   public KEG_ClientSettings(String delimited)
   {
      // An empty string yields one empty pair, whose empty name is skipped, leaving only the
      // defaults.
      this();

      int from = 0;
      // The <= lets the last pair be read, whether it follows the final ':' or is the whole
      // string; e.g. "a=1:b" gives a=1, then b with value "", then from is 6 and the loop stops.
      while (from <= delimited.length())
      {
         int to = delimited.indexOf(':', from);
         if (to < 0)
            to = delimited.length();

         String pair = delimited.substring(from, to);
         // Only the first '=' splits the pair, so everything after it belongs to the value.
         int eq = pair.indexOf('=');
         String name = KEG_Translate.URLdecode(eq < 0 ? pair : pair.substring(0, eq));
         String value = (eq < 0) ? "" : KEG_Translate.URLdecode(pair.substring(eq + 1));

         // Pairs with an empty name, as from "::" or "=x", are dropped.
         if (name.length() > 0)
            put(name, value);
         from = to + 1;
      }
   }

   //===========================================================================
   //  KEG_ClientSettings: from a profile file (FileNotFoundException when
   //  there is none) and a filter file (none: no filters)
   //===========================================================================
   public KEG_ClientSettings(String profilePath, String filterPath) throws IOException
   {
      this();

      // A missing profile fails the constructor, but a missing filter file only leaves no filters.
      readProfile(new DecryptStream(profilePath));
      if (new File(filterPath).exists())
         readFilters(new DecryptStream(filterPath));
   }

   //===========================================================================
   //  load: a profile file over the settings held
   //===========================================================================
   public synchronized void load(String profilePath) throws IOException
   {
      // Names in the file replace the held values; every other name, filters included, keeps its
      // value.
      readProfile(new DecryptStream(profilePath));
   }

   //===========================================================================
   //  saveSettings: write the profile file anew
   //===========================================================================
   public void saveSettings(String profilePath) throws IOException
   {
      // The delete result is ignored, so a first save with no old file goes ahead.
      new File(profilePath).delete();

      EncryptStream out = new EncryptStream(profilePath);
      try
      {
         // stringPropertyNames also returns the names of the defaults table, so default values are
         // written out too.
         for (Enumeration e = sortedNames(); e.hasMoreElements();)
         {
            String name = (String) e.nextElement();

            // Filters go to their own file through saveFilters; FilterInterval stays here, since
            // isFilter needs digits after the prefix.
            if (!isFilter(name))
               out.writeLine(KEG_Translate.URLencode(name) + "=" + KEG_Translate.URLencode(getProperty(name)));
         }
      }
      finally
      {
         // Closing in finally releases the file even when a write throws, and the exception still
         // reaches the caller.
         out.close();
      }
   }

   //===========================================================================
   //  saveFilters: write the filter file anew
   //===========================================================================
   public void saveFilters(String filterPath) throws IOException
   {
      new File(filterPath).delete();

      EncryptStream out = new EncryptStream(filterPath);
      try
      {
         // Stops at the first missing number, so the filters must run Filter0, Filter1, ...
         // without a gap; any filter after a gap is not written.
         for (int i = 0; getProperty(FILTER + i) != null; i++)
            out.writeLine(getProperty(FILTER + i));
      }
      finally
      {
         out.close();
      }
   }

   //===========================================================================
   //  toDelimitedString: profile and filters as name=value joined with ':'
   //===========================================================================
   public String toDelimitedString()
   {
      StringBuffer out = new StringBuffer(1024);

      // Unlike saveSettings this takes filters and defaults alike; string order puts Filter10
      // before Filter2, which does not matter because the String constructor stores each pair by
      // its name.
      for (Enumeration e = sortedNames(); e.hasMoreElements();)
      {
         String name = (String) e.nextElement();

         // A ':' goes before every pair but the first, so there is no trailing separator.
         if (out.length() > 0)
            out.append(':');
         out.append(KEG_Translate.URLencode(name)).append('=').append(KEG_Translate.URLencode(getProperty(name)));
      }
      return out.toString();
   }

   //===========================================================================
   //  getHeartBeat: the agent's heartbeat period in ms, 0 for none
   //===========================================================================
   public long getHeartBeat()
   {
      // The stored value is English display text, as insertDefaults puts it, so each key is turned
      // into that text before comparing.
      ResourceBundle enResources = KEG_Resource.englishResources;
      String time = getProperty("HeartbeatSendTime");

      for (int i = 0; i < HEARTBEAT_SENDTIME_ENUM.length; i++)
      {
         // For example, the default text for ONCE_PER_15_MINUTE matches at index 3, giving
         // HEARTBEAT_MS[3] = 900000.
         if (enResources.getString(HEARTBEAT_SENDTIME_ENUM[i]).equals(time))
            return HEARTBEAT_MS[i];
      }
      // Any text that matches no choice falls back to a 15-minute period.
      return DEFAULT_HEARTBEAT;
   }

   //===========================================================================
   //  isLogging
   //===========================================================================
   public boolean isLogging()
   {
      // Logging always has a default, so getProperty gives a value here; only Yes, in any case,
      // turns logging on.
      return getProperty("Logging").equalsIgnoreCase("Yes");
   }

   //===========================================================================
   //  isLogPurge
   //===========================================================================
   public boolean isLogPurge()
   {
      // As with isLogging, any value but Yes (any case) means no purge.
      return getProperty("LogPurge").equalsIgnoreCase("Yes");
   }

   //===========================================================================
   //  getLogPurgeSize
   //===========================================================================
   public int getLogPurgeSize()
   {
      try
      {
         // trim lets " 500 " parse as 500; empty or non-numeric text gives the default.
         return Integer.parseInt(getProperty("LogPurgeSize").trim());
      }
      catch (NumberFormatException e)
      {
         return DEFAULT_LOGPURGESIZE;
      }
   }

   //===========================================================================
   //  readProfile: name=value lines until the end of the file
   //===========================================================================
   private void readProfile(DecryptStream in) throws IOException
   {
      try
      {
         // The loop ends only when readLine throws EOFException at the end of the file; any other
         // IOException propagates after the finally closes the stream.
         while (true)
         {
            String line = in.readLine();
            // A line with no '=' is a name with an empty value.
            int eq = line.indexOf('=');
            String name = KEG_Translate.URLdecode(eq < 0 ? line : line.substring(0, eq));
            String value = (eq < 0) ? "" : KEG_Translate.URLdecode(line.substring(eq + 1));

            if (name.length() > 0)
               put(name, value);
         }
      }
      catch (EOFException e)
      {
      }
      finally
      {
         // The stream is closed on every path, including the normal EOF end.
         in.close();
      }
   }

   //===========================================================================
   //  readFilters: the lines become Filter0, Filter1, ...
   //===========================================================================
   private void readFilters(DecryptStream in) throws IOException
   {
      // Numbering always starts at 0 and overwrites Filter0 upward; e.g. a three-line file sets
      // Filter0, Filter1 and Filter2.
      int i = 0;

      try
      {
         // The name is built before readLine runs, but when readLine throws EOFException put is
         // never called, so no empty entry is added.
         while (true)
            put(FILTER + i++, in.readLine());
      }
      catch (EOFException e)
      {
      }
      finally
      {
         in.close();
      }
   }

   //===========================================================================
   //  isFilter: Filter followed by digits only
   //===========================================================================
   private static boolean isFilter(String name)
   {
      // Plain "Filter" fails here; FilterInterval passes this test but fails the digit loop at
      // 'I', while Filter12 is a filter.
      if (!name.startsWith(FILTER) || name.length() == FILTER.length())
         return false;
      for (int i = FILTER.length(); i < name.length(); i++)
      {
         if (!Character.isDigit(name.charAt(i)))
            return false;
      }
      return true;
   }

   private Enumeration sortedNames()
   {
      // Names come from this table and from its defaults; the TreeSet sorts them so files and the
      // delimited form come out in a fixed order.
      return Collections.enumeration(new TreeSet(stringPropertyNames()));
   }

   //===========================================================================
   //  insertDefaults: every setting the server's pages and jobs read
   //===========================================================================
   private void insertDefaults()
   {
      ResourceBundle enResources = KEG_Resource.englishResources;

      // A new table on each call; getProperty falls back to it for any name not put, while put
      // values stay in the main table.
      defaults = new Properties();

      defaults.put("NickName", "");
      // Time settings hold English resource text, the form getHeartBeat compares against.
      defaults.put("Time", enResources.getString("ONCE_PER_HOUR"));
      defaults.put("DetailSendTime", enResources.getString("ONCE_PER_HOUR"));
      defaults.put("HeartbeatSendTime", enResources.getString("ONCE_PER_15_MINUTE"));
      defaults.put("ViaMail", "No");
      defaults.put("ViaSocket", "Yes");
      defaults.put("SendException", "Yes");
      defaults.put("Logging", "Yes");
      defaults.put("ResetLogFile", "No");
      defaults.put("LogPurge", "Yes");
      defaults.put("LogPurgeSize", Integer.toString(DEFAULT_LOGPURGESIZE));
      defaults.put("AcceptRequestPort", "9200");
      defaults.put("MoveServer", "No");
      // Ten blank server slots, ServerAddress0 to ServerAddress9 and ServerPort0 to ServerPort9.
      for (int i = 0; i < 10; i++)
      {
         defaults.put("ServerAddress" + i, "");
         defaults.put("ServerPort" + i, "");
      }
      defaults.put("MailServerAddress", "");
      defaults.put("MailPort", "25");
      defaults.put("MailAccount", "");
      defaults.put("MailRetry", "10");
      defaults.put("MailTimeout", "120000");
      defaults.put("MailSize", "100");
      defaults.put("MailDataServer", "");
      defaults.put("MailEncryptedData", "Yes");
      defaults.put("FilterInterval", "60");
      defaults.put("AverageInterval", "60");
   }
}
