/*
 * Checks the server's settings file and the message placeholder filler. The first test saves a
 * KEGS_Settings and reads the file back both as plain Properties and through the loading
 * constructor. The second checks that LogPurgeSize is held to a floor, both when put and when
 * loaded from a hand-written file. The third feeds KEG_Format.format edge cases.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_Format;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The server's settings file (KEGS_Settings), and the message texts' placeholders (KEG_Format). */
public class SettingsFileTest
{
   /**
    * Each test gets a fresh directory, which JUnit deletes afterwards, so the files written here
    * never meet another test's files.
    */
   @Rule
   public TemporaryFolder dir = new TemporaryFolder();

   @Test
   public void savedSettingsLoadBackAndKeysNotStoredTakeTheirDefaults() throws Exception
   {
      String file = dir.newFile("server.set").getPath();
      KEGS_Settings settings = new KEGS_Settings();
      settings.put("Port", "18620");
      settings.put("SendTime", "Midnight");
      settings.put("LogPurge", "No");
      settings.save(file, KEGS_Settings.CAPTION);

      Properties stored = new Properties();
      try (FileInputStream in = new FileInputStream(file))
      {
         stored.load(in);
      }
      // The file holds the three keys put plus LogPurgeSize, which was never put; defaults such as
      // MailPort are not written out.
      assertEquals(new HashSet<>(Arrays.asList("Port", "SendTime", "LogPurge", "LogPurgeSize")), stored.keySet());

      // The loading constructor fills the unstored keys with defaults: MailPort 110, logging on
      // and a purge size of 3000.
      KEGS_Settings loaded = new KEGS_Settings(file);
      assertEquals("18620", loaded.getProperty("Port"));
      assertEquals("Midnight", loaded.getProperty("SendTime"));
      assertFalse(loaded.isLogPurge());
      assertEquals("110", loaded.getProperty("MailPort"));
      assertTrue(loaded.isLogging());
      assertEquals(3000, loaded.getLogPurgeSize());
   }

   @Test
   public void logPurgeSizeIsNeverBelow1000() throws Exception
   {
      KEGS_Settings settings = new KEGS_Settings();
      // 500 is under the floor, so both the stored string and the int read back as 1000.
      settings.put("LogPurgeSize", "500");
      assertEquals("1000", settings.getProperty("LogPurgeSize"));
      assertEquals(1000, settings.getLogPurgeSize());
      // A value that is not a number falls back to the 3000 default, not to the 1000 floor.
      settings.put("LogPurgeSize", "abc");
      assertEquals("3000", settings.getProperty("LogPurgeSize"));
      settings.put("LogPurgeSize", "1500");
      assertEquals(1500, settings.getLogPurgeSize());

      String file = dir.newFile("small.set").getPath();
      try (FileWriter out = new FileWriter(file))
      {
         // Written by hand, so put never sees it; the expected 1000 shows the floor is applied on
         // load as well.
         out.write("LogPurgeSize=20\n");
      }
      assertEquals(1000, new KEGS_Settings(file).getLogPurgeSize());
   }

   @Test
   public void formatFillsEachPlaceholderOnceAndLeavesTheOnesWithoutAnArgument()
   {
      // The argument's own "%2" stays as it is in the result.
      assertEquals("a %2 b", KEG_Format.format("%1 b", "a %2"));
      assertEquals("x and %3", KEG_Format.format("%1 and %3", "x"));
      // A null argument is written as the text null.
      assertEquals("null, 2", KEG_Format.format("%1, %2", null, "2"));
      // A % with no digit after it passes through unchanged.
      assertEquals("100%", KEG_Format.format("100%"));
   }
}
