import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import org.junit.Test;

/**
 * Summaries: with the shipped kegsummary.xml, and an AVG and a CANDLETIME field added to it, the
 * <surl> samples of GENERIC *.ava files are summarized into URLSUMMARY (through
 * KEGS_JdbcSummary, built from jdbc.properties) as they arrive, also after a detail record that
 * cannot be summarized (a '<' with no '>') went through the summary thread; a sample whose value
 * does not fit its column is neither stored nor summarized.
 */
public class DbSummaryTest
{
   private static final int PORT = 18351;

   @Test
   public void samplesAreSummarizedAfterARecordThatCannotBe() throws Exception
   {
      Database.dropTables(Database.TABLES);
      ServerHome home = new ServerHome("dbsummary").set("Port", String.valueOf(PORT)).useDatabase().set("TextOnly", "No");
      // Every </table> of the shipped file gets the two fields before its closing tag.
      Files.write(home.file("kegsummary.xml").toPath(), home.read("kegsummary.xml").replace("</table>",
            "   <field name=\"FIELD17\" type=\"Long\" pos=\"15\" function=\"AVG\"/>\n"
            + "      <field name=\"FIELD14\" type=\"String\" function=\"CANDLETIME(DATATIME)\"/>\n   </table>")
            .getBytes(StandardCharsets.UTF_8));
      home.start();
      try
      {
         // the start of this hour (local time, as KEGS_Summary rounds): the 60-minute period
         long hour = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).toEpochSecond();
         // 15:00 GMT today, a period past noon
         ZonedDateTime afternoon = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).plusHours(15);
         // c is 15:00 GMT, itself the start of the period its samples fall in.
         long c = afternoon.toEpochSecond();
         Agent.send(PORT, "DETAIL", Database.detail(hour + 60).replace("f1^", "price < 100^"),
               "GENERIC site.ava", Database.urlSample("http://a", hour + 60, 5), Database.urlSample("http://b", hour + 120, 1),
               // a sample whose value does not fit its number column: refused
               Database.urlSample("http://a", hour + 150, "x7"),
               Database.urlSample("http://a", hour + 180, 7), Database.urlSample("http://c", c + 1, 1),
               Database.urlSample("http://c", c + 2, 1), Database.urlSample("http://c", c + 3, 1),
               Database.urlSample("http://c", c + 4, 2), Database.urlSample("http://c", c + 5, 3),
               // one key in two hours, updated in turn: each AVG is the mean of its own hour's values
               Database.urlSample("http://d", hour + 1, 2), Database.urlSample("http://d", hour + 2, 2),
               Database.urlSample("http://d", hour - 3599, 1), Database.urlSample("http://d", hour - 3598, 2),
               Database.urlSample("http://d", hour + 3, 1));

         String row = "SELECT DATATIME, PERIOD, RECORDCOUNT, FIELD16, FIELD17 FROM URLSUMMARY WHERE FIELD1 = ?";
         assertTrue(home.log(), ServerHome.waitFor(() -> Database.row(row, "http://c").equals(
               Arrays.asList(String.valueOf(c), "60", "5", "8", "2"))));
         assertEquals(Arrays.asList(String.valueOf(hour), "60", "2", "12", "6"), Database.row(row, "http://a"));
         assertEquals(Arrays.asList(String.valueOf(hour), "60", "1", "1", "1"), Database.row(row, "http://b"));
         // CANDLETIME is "1" + yyMMdd + HHmmss + "000" of the period start in GMT, e.g.
         // 1231114150000000 for 2023-11-14.
         assertEquals(Arrays.asList("1" + afternoon.format(DateTimeFormatter.ofPattern("yyMMdd")) + "150000000"),
               Database.row("SELECT FIELD14 FROM URLSUMMARY WHERE FIELD1 = ?", "http://c"));
         String hourOfD = "SELECT RECORDCOUNT, FIELD16, FIELD17 FROM URLSUMMARY WHERE FIELD1 = 'http://d' AND DATATIME = ?";
         assertTrue(home.log(), ServerHome.waitFor(() -> Database.row(hourOfD, hour).equals(Arrays.asList("3", "5", "2"))));
         // The previous hour holds hour-3599 and hour-3598: 1+2 = 3 over 2 samples; the mean of
         // 1.5 is expected as 2.
         assertEquals(Arrays.asList("2", "3", "2"), Database.row(hourOfD, hour - 3600));
         // Fourteen samples were sent; less the refused "x7" one, that gives 13 rows.
         assertEquals(13, Database.count("URLSAMPLE"));
         assertTrue(home.log().contains("KEGSVM001"));
      }
      finally
      {
         home.kill();
      }
   }
}
