import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.EOFException;

import com.rallanix.art.encryption.DecryptStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server hierarchy over TCP/IP: a lower server that mirrors to an upper one (both started as
 * their own processes). Mirrored data, the top-level search and the broadcast of clients.
 */
public class ServerHierarchyTest
{
   static final String UPPER_PORT = "18450";
   static final String LOWER_PORT = "18451";
   static ServerHome upper, lower;

   // a DETAIL record of 22 '^' and an APP_AVERAGE record of 20; their time 1700000000 is 20231114 GMT
   static final String DETAIL = "hostd^userd^appd^1700000000" + "^d".repeat(19);
   static final String APP = "hosta^appa^1700000000" + "^a".repeat(18);

   @BeforeClass
   public static void startServers() throws Exception
   {
      upper = new ServerHome("upper").set("Port", UPPER_PORT);
      // keg.broadcastinterval goes to the lower server's JVM as a -D option. The broadcast test
      // waits only TIMEOUT for its result.
      lower = new ServerHome("lower").set("Port", LOWER_PORT).set("Send2Server", "Yes")
            .set("SendTime", "Immediately").set("ServerAddress0", "127.0.0.1").set("ServerPort0", UPPER_PORT)
            .property("keg.broadcastinterval", "0");
      try
      {
         upper.start();
         lower.start();
      }
      catch (Throwable e)
      {
         // Kills whichever server did start, then rethrows the failure.
         stopServers();
         throw e;
      }
   }

   @AfterClass
   public static void stopServers()
   {
      // Either field is null if its ServerHome could not be built.
      if (lower != null)
         lower.kill();
      if (upper != null)
         upper.kill();
   }

   /** Records sent to the lower server are mirrored to the upper server's files and leave data/ empty. */
   @Test
   public void mirrorsRecordsToTheUpperServer() throws Exception
   {
      assertEquals("ACK", last(Agent.send(Integer.parseInt(LOWER_PORT), "DETAIL", DETAIL, "APP_AVERAGE", APP)));

      assertTrue(upper.log() + lower.log(), ServerHome.waitFor(() -> upper.read("log/20231114.dtl").contains(DETAIL)
            && upper.read("log/20231114.app").contains(APP)));
      // data/ must empty once every record has been mirrored. Names starting with '.' are ignored.
      assertTrue(lower.log(), ServerHome.waitFor(() -> lower.file("data").list((d, n) -> !n.startsWith(".")).length == 0));
      // The lower server keeps its own copies of the log files, and they must match the upper
      // server's exactly.
      assertEquals(lower.read("log/20231114.dtl"), upper.read("log/20231114.dtl"));
      assertEquals(lower.read("log/20231114.app"), upper.read("log/20231114.app"));
   }

   /** A first upper server whose name does not resolve is passed over for the next one of the list. */
   @Test
   public void mirrorsPastAnUpperServerWhoseNameDoesNotResolve() throws Exception
   {
      // ServerAddress0 uses the reserved .invalid domain, which never resolves. ServerAddress1 is
      // the running upper server.
      ServerHome other = new ServerHome("lower2").set("Port", "18452").set("Send2Server", "Yes")
            .set("SendTime", "Immediately").set("ServerAddress0", "no-such-host.invalid").set("ServerPort0", UPPER_PORT)
            .set("ServerAddress1", "127.0.0.1").set("ServerPort1", UPPER_PORT);
      // 1700086400 is 86400 seconds after 1700000000, so this record lands in 20231115.dtl, apart
      // from the files of the first test.
      String record = "hostx^userx^appx^1700086400" + "^x".repeat(19);
      try
      {
         other.start();
         Agent.send(18452, "DETAIL", record);

         assertTrue(upper.log() + other.log(), ServerHome.waitFor(() -> upper.read("log/20231115.dtl").contains(record)));
         assertTrue(other.log(), ServerHome.waitFor(() -> other.file("data").list((d, n) -> !n.startsWith(".")).length == 0));
      }
      finally
      {
         other.kill();
      }
   }

   /** FINDTOPLEVEL at the lower server is answered with the upper server's host^port. */
   @Test
   public void findsTheTopLevelServer() throws Exception
   {
      assertEquals("#OK^127.0.0.1^" + UPPER_PORT, Console.zipReply(Console.session(Integer.parseInt(LOWER_PORT), "FINDTOPLEVEL^lowhost^" + LOWER_PORT)));
   }

   /**
    * A client known to the lower server, whose server list names both servers, is broadcast to the
    * upper server, which adds it to its client list.
    */
   @Test
   public void broadcastsClientsToTheOtherServersOfTheirList() throws Exception
   {
      // The client's settings name both servers, as ServerAddressN=...:ServerPortN=... pairs
      // joined by ':'.
      Agent.send(Integer.parseInt(LOWER_PORT), "CLIENTINFO^9301^3.5.1^351^0^NULL^0^-normal^NULL",
            "CLIENTSETTINGS^9301^ServerAddress0=127.0.0.1:ServerPort0=" + LOWER_PORT
                  + ":ServerAddress1=127.0.0.1:ServerPort1=" + UPPER_PORT);

      // client.lst is encrypted, so it is read through decrypt.
      assertTrue(upper.log() + lower.log(), ServerHome.waitFor(() -> decrypt(upper, "client.lst").contains("^9301^")));
   }

   /** The lines of an encrypted list file, joined. */
   static String decrypt(ServerHome home, String path) throws Exception
   {
      StringBuilder text = new StringBuilder();
      // A list file not yet written reads as "", so waitFor keeps polling.
      if (!home.file(path).exists())
         return "";
      DecryptStream in = new DecryptStream(home.file(path).getPath());
      try
      {
         // The loop ends only when readLine throws EOFException at the end of the file. The text
         // gathered so far is then returned.
         for (;;)
            text.append(in.readLine()).append('\n');
      }
      catch (EOFException end)
      {
         return text.toString();
      }
      finally
      {
         in.close();
      }
   }

   /**
    * Throws IndexOutOfBoundsException on an empty list.
    */
   static String last(java.util.List<String> replies)
   {
      return replies.get(replies.size() - 1);
   }
}
