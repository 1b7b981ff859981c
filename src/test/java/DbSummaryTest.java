import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import org.junit.Test;

/**
 * Summaries: with the shipped kegsummary.xml, the <surl> samples of GENERIC *.ava files are
 * summarized into URLSUMMARY (through KEGS_JdbcSummary, built from jdbc.properties) as they
 * arrive, also after a record with no tag (a detail record) went through the summary thread.
 */
public class DbSummaryTest
{
   private static final int PORT = 18351;

   @Test
   public void samplesAreSummarizedAfterADetailRecord() throws Exception
   {
      Database.dropTables(Database.TABLES);
      ServerHome home = new ServerHome("dbsummary").set("Port", String.valueOf(PORT)).useDatabase().set("TextOnly", "No");
      home.start();
      try
      {
         // the start of this hour (local time, as KEGS_Summary rounds): the 60-minute period
         long hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).toEpochSecond();
         Agent.send(PORT, "DETAIL", Database.detail(hour + 60),
               "GENERIC site.ava", Database.urlSample("http://a", hour + 60, 5), Database.urlSample("http://b", hour + 120, 1),
               Database.urlSample("http://a", hour + 180, 7));

         String row = "SELECT DATATIME, PERIOD, RECORDCOUNT, FIELD16 FROM URLSUMMARY WHERE FIELD1 = ?";
         assertTrue(home.log(), ServerHome.waitFor(() -> Database.row(row, "http://a").equals(
               Arrays.asList(String.valueOf(hour), "60", "2", "12"))));
         assertEquals(Arrays.asList(String.valueOf(hour), "60", "1", "1"), Database.row(row, "http://b"));
         assertEquals(3, Database.count("URLSAMPLE"));
      }
      finally
      {
         home.kill();
      }
   }
}
