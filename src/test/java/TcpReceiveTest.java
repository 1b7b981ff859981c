import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Client agents send records over TCP/IP to a silent text-only server (ViaTCPIP=Yes,
 * TextOnly=Yes): the valid ones land in the day's text files under log/.
 */
public class TcpReceiveTest
{
   static final int PORT = 18300;
   static final String NL = System.lineSeparator();
   // 2020-01-02 03:04:05 GMT and 2020-01-03 00:00:00 GMT
   static final long DAY1 = 1577934245L, DAY2 = 1578009600L;

   static ServerHome home;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // One concurrent client lets the limit test hold the only receiver.
      home = new ServerHome("tcp").set("Port", String.valueOf(PORT)).set("ViaTCPIP", "Yes")
            .set("TextOnly", "Yes").set("NumberofConcurrentClient", "1");
      home.start();
   }

   @AfterClass
   public static void stopServer()
   {
      home.kill();
   }

   /** A record of carets + 1 fields, the epoch seconds in field timeField (0-based). */
   static String record(String tag, int carets, int timeField, long time)
   {
      StringBuilder b = new StringBuilder();
      for (int i = 0; i <= carets; i++)
      {
         if (i > 0)
            b.append('^');
         // For example, record("d", 2, 1, 5) gives d0^5^d2.
         b.append(i == timeField ? String.valueOf(time) : tag + i);
      }
      return b.toString();
   }

   /** The start of a message's text, up to its first unfilled placeholder. */
   static String messageStart(String key, String... args)
   {
      String text = ServerHome.message(key, args);
      // Placeholders left unfilled keep their %, so the text is cut there to match what the log
      // shows.
      int cut = text.indexOf('%');
      return cut < 0 ? text : text.substring(0, cut);
   }

   static void waitForText(String text) throws Exception
   {
      assertTrue("no \"" + text + "\" in msg.log:\n" + home.log(), ServerHome.waitFor(() -> home.log().contains(text)));
   }

   /** One session; a session the server closes before GO gives the replies it got (maybe none). */
   static List<String> trySend(String... lines)
   {
      try
      {
         return Agent.send(PORT, lines);
      }
      catch (IOException e)
      {
         return new ArrayList<>();
      }
   }

   /** One session, once the server has a receiver free (the limit is one client at a time). */
   static List<String> send(String... lines) throws Exception
   {
      List<List<String>> replies = new ArrayList<>();
      ServerHome.waitFor(() -> {
         // The newest try goes to index 0, so the result is that of the last session tried.
         replies.add(0, trySend(lines));
         return replies.get(0).contains("GO");
      });
      return replies.get(0);
   }

   @Test
   public void agentRecordsLandInTheDaysTextFiles() throws Exception
   {
      String detail = record("d", 22, 3, DAY1);
      // DETAIL refuses 23 carets, so none of this record's fields may land anywhere.
      String badDetail = record("bad", 23, 3, DAY1);
      String alert = record("a", 22, 3, DAY2);
      String app = record("p", 20, 2, DAY1);
      String generic = "any text^of a generic record";
      // longer than the file writer's 8 KB buffer
      String longGeneric = "long^" + "x".repeat(9000);

      assertEquals(Arrays.asList("GO", "ACK"), send("DETAIL", detail, badDetail, "EXCEPTION", alert,
            "APP_AVERAGE", app, "GENERIC sample.gen", generic, longGeneric));
      // the count line of a session names its last type and counts all its record lines
      waitForText(messageStart("MSG_SRT073", "6"));
      assertTrue(home.log().contains(messageStart("MSG_SRT078", "1")));

      // the CandleTime field (GMT 1yyMMddHHmmss000) appended
      assertEquals(detail + "^1200102030405000" + NL, home.read("log/20200102.dtl"));
      // Each record goes to the file of its own day, and the alert's time is DAY2.
      assertEquals(alert + "^1200103000000000" + NL, home.read("log/20200103.alr"));
      assertEquals(app + "^1200102030405000" + NL, home.read("log/20200102.app"));
      // A GENERIC record goes unchanged, with no CandleTime, to the file its type line names,
      // under a <gen> first line.
      assertEquals("<gen>" + NL + generic + NL + longGeneric + NL, home.read("log/sample.gen"));
      for (File f : home.file("log").listFiles())
         assertFalse(f.getName(), home.read("log/" + f.getName()).contains("bad0"));
   }

   @Test
   public void connectionPastTheClientLimitIsClosed() throws Exception
   {
      // the first client holds the only receiver: it has its GO and has not said BYE yet
      Socket held = null;
      ZipOutputStream heldZip = null;
      BufferedReader heldIn = null;
      // Retried until a GO comes, because the receiver may still be serving an earlier session.
      for (long end = System.currentTimeMillis() + ServerHome.TIMEOUT; held == null; Thread.sleep(100))
      {
         assertTrue("no receiver came free", System.currentTimeMillis() < end);
         Socket s = new Socket("127.0.0.1", PORT);
         String go;
         try
         {
            // A silent server fails the read instead of hanging the test.
            s.setSoTimeout(30000);
            // The session's lines travel in one zip entry, whose header is flushed before GO is
            // read.
            heldZip = new ZipOutputStream(s.getOutputStream());
            heldZip.putNextEntry(new ZipEntry("agent.fil"));
            s.getOutputStream().flush();
            heldIn = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            go = heldIn.readLine();
         }
         catch (IOException e)
         {
            go = null;
         }
         if ("GO".equals(go))
            held = s;
         else
            s.close();
      }
      try
      {
         // With the only receiver held, a second session gets no GO.
         assertFalse(trySend("DETAIL", record("refused", 22, 3, DAY1)).contains("GO"));
         waitForText(messageStart("MSG_SWD007"));
         assertTrue(home.log().contains(ServerHome.message("MSG_SWD009", "1")));
         for (File f : home.file("log").listFiles())
            assertFalse(f.getName(), home.read("log/" + f.getName()).contains("refused0"));

         // BYE and the end of the zip finish the held session, which then gets ACK.
         heldZip.write("BYE\n".getBytes(StandardCharsets.UTF_8));
         heldZip.finish();
         held.getOutputStream().flush();
         assertEquals("ACK", heldIn.readLine());
      }
      finally
      {
         // Closed even when an assertion fails, so the receiver comes free for the later send.
         held.close();
      }
      // the receiver is free again once the first client is done
      assertEquals(Arrays.asList("GO", "ACK"), send());
   }

   /** The field counts ('^' counts) each type's validator accepts; every other count is refused. */
   @Test
   public void validatorsAcceptOnlyTheirTypesFieldCounts() throws Exception
   {
      checkCounts("DETAIL", r -> new KEGS_ValidateDetail(r), 22, 24, 28, 30);
      checkCounts("EXCEPTION", r -> new KEGS_ValidateAlert(r), 22, 24, 28, 30, 43, 44, 45);
      checkCounts("APP_AVERAGE", r -> new KEGS_ValidateAppAvg(r), 20, 21, 22, 23, 24, 25);
      checkCounts("TRANS_AVERAGE", r -> new KEGS_ValidateTransAvg(r), 22, 23, 24, 25, 26);
      checkCounts("ROMA", r -> new KEGS_ValidateRoma(r), 45);
      checkCounts("VLD", r -> new KEGS_ValidateVdt(r), 36, 43, 44);
      checkCounts("VLO", r -> new KEGS_ValidateVob(r), 22);
   }

   interface Validator
   {
      void validate(String record) throws KEGS_InvalidRecordException;
   }

   static void checkCounts(String type, Validator validator, int... accepted)
   {
      List<Integer> expected = new ArrayList<>();
      for (int n : accepted)
         expected.add(n);
      List<Integer> found = new ArrayList<>();
      // Counts from 0 to 60 cover every accepted count with room on either side.
      for (int carets = 0; carets <= 60; carets++)
      {
         // empty fields count too
         String record = record("f", carets, 3, DAY1).replaceFirst("\\^f1\\^f2\\^", "^^^");
         try
         {
            validator.validate(record);
            found.add(carets);
         }
         catch (KEGS_InvalidRecordException e)
         {
            // refused
         }
      }
      assertEquals(type, expected, found);
   }
}
