import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Purge=Yes with PurgeDatabase=3: rows of every table whose time is more than 3 days old and
 * dated text files (log/yyyyMMdd.* and their archives yyyyMMdd-NN.*, GMT) more than 4 days old
 * are deleted, the others stay; at start (PurgeDatabaseAtStartup) and by the daily purge thread
 * (PurgeDataDaily).
 */
public class DbPurgeTest
{
   /**
    * Seconds in a day. All times here are epoch seconds, as DATATIME holds them, so 3 * DAY is
    * 259200.
    */
   private static final long DAY = 86400;

   @Test
   public void startupPurgeKeepsOnlyNewRowsAndFiles() throws Exception
   {
      // Each test uses its own port. The other purge trigger is set to No, so only the named one
      // can have deleted anything.
      purge(18353, "PurgeDatabaseAtStartup", "PurgeDataDaily");
   }

   @Test
   public void dailyPurgeThreadKeepsOnlyNewRowsAndFiles() throws Exception
   {
      purge(18354, "PurgeDataDaily", "PurgeDatabaseAtStartup");
   }

   /** Old and new rows and files, a server started with the purge "on" only, what is left. */
   private void purge(int port, String on, String off) throws Exception
   {
      long now = System.currentTimeMillis() / 1000;
      // rows: one hour over and under the 3-day cut-off, and new
      long[] kept = { now - 3 * DAY + 3600, now };
      // One hour past the cut-off and well past it; both must be gone.
      long[] purged = { now - 3 * DAY - 3600, now - 30 * DAY };
      // Every table gets all four rows, so each table is checked for both keeping and deleting.
      createTablesWithRows(kept, purged);

      ServerHome home = new ServerHome("purge").set("Port", String.valueOf(port)).useDatabase().set("TextOnly", "Yes")
            .set("Purge", "Yes").set("PurgeDatabase", "3").set(on, "Yes").set(off, "No");
      // text files: the one of 4 days ago is the oldest kept
      List<String> keptFiles = Arrays.asList(date(0) + ".dtl", date(4) + ".alr", date(4) + "-00.alr", date(4) + ".ava",
            "site.ava", "site-01.ava", "notes.txt", ".gitkeep");
      // The file of 5 days ago is the newest deleted, archives included. Names without a date
      // (site.ava, notes.txt, .gitkeep) are never purged.
      List<String> purgedFiles = Arrays.asList(date(5) + ".dtl", date(5) + "-00.dtl", date(5) + ".vob", date(40) + ".app",
            date(40) + ".ava", date(40) + "-01.ava");
      File log = home.file("log");
      log.mkdirs();
      for (String name : concat(keptFiles, purgedFiles))
         Files.write(new File(log, name).toPath(), Arrays.asList("x"));

      home.start();
      try
      {
         // Compared as sets, since the order of a directory listing is unspecified. Polled,
         // because the purge runs after start.
         assertTrue(home.log(), ServerHome.waitFor(() -> new TreeSet<>(Arrays.asList(log.list())).equals(new TreeSet<>(keptFiles))));
         // Rows are read ordered by DATATIME, so the older kept time comes first.
         for (String table : Database.TABLES)
            assertTrue(table + "\n" + home.log(), ServerHome.waitFor(() -> Database.column(table, "DATATIME", "DATATIME")
                  .equals(Arrays.asList(String.valueOf(kept[0]), String.valueOf(kept[1])))));
      }
      finally
      {
         home.kill();
      }
   }

   /** Every table of the schema, as the server creates it, with a row of each time. */
   static void createTablesWithRows(long[]... times) throws Exception
   {
      // Dropped first so the tables hold only the rows inserted here.
      Database.dropTables(Database.TABLES);
      KEGS_JdbcSchema schema = new KEGS_JdbcSchema(null);
      try (Connection con = Database.connect(); Statement stmt = con.createStatement())
      {
         for (String table : Database.TABLES)
         {
            stmt.execute(schema.getCreateStmt(table));
            try (PreparedStatement insert = con.prepareStatement("INSERT INTO " + table + " (DATATIME) VALUES (?)"))
            {
               for (long[] group : times)
                  for (long time : group)
                  {
                     insert.setLong(1, time);
                     insert.executeUpdate();
                  }
            }
         }
      }
   }

   /** The GMT date of days ago, as the dated text files are named. */
   static String date(int daysAgo)
   {
      // BASIC_ISO_DATE gives yyyyMMdd, e.g. 20231114; UTC matches the GMT naming of the files.
      return LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo).format(DateTimeFormatter.BASIC_ISO_DATE);
   }

   private static List<String> concat(List<String> a, List<String> b)
   {
      List<String> all = new ArrayList<>(a);
      all.addAll(b);
      return all;
   }
}
