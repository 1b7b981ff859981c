import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_Translate;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Central control of one silent server with one agent, by a remote console, in order: the console
 * registers and gets the records pushed; it reads and changes the server's and the agent's
 * settings; a second console is locked out, and cannot stop the server; the console moves its port and stops the server, and
 * the record left unsent reaches it after a restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CentralControlTest
{
   /**
    * Six distinct loopback ports: the server's first port, the two consoles, the agent's request
    * port, the port the server moves to and the port the console moves to.
    */
   static final int PORT = 18550;
   static final int CONSOLE = 18551;
   static final int OTHER_CONSOLE = 18552;
   static final int AGENT = 18553;
   static final int NEW_PORT = 18554;
   static final int MOVED_CONSOLE = 18555;

   static ServerHome home;
   static Process server;
   static Console console;
   static int port = PORT;
   static String agentHost;
   static String agentIP;

   @BeforeClass
   public static void startServerWithOneAgent() throws Exception
   {
      home = new ServerHome("central").set("Port", String.valueOf(PORT));
      console = new Console(CONSOLE);
      server = home.start();
      // Registers one agent whose request port nothing here listens on, so settings for it wait in
      // newprofiles instead of being delivered.
      Agent.send(PORT, "BUILD:351:-normal:" + KEG_Translate.URLencode("AcceptRequestPort=" + AGENT + ":Logging=Yes"));
   }

   @AfterClass
   public static void stopServer() throws Exception
   {
      console.close();
      home.kill();
   }

   @Test
   public void test1_consoleRegistersAndGetsTheRecordsPushed() throws Exception
   {
      // This console becomes the one whose lock test3 finds held.
      assertEquals("[GO, ACK]", Console.lines(Console.session(port, "REMOTEREQUEST^console^127.0.0.1^" + CONSOLE + "^" + CONSOLE)).toString());

      String request = Console.RECORD + "console^127.0.0.1^" + CONSOLE + "^";
      String own = request + "#NULL#^" + PORT + "^3.5.1^351^";
      String agent = "^" + AGENT + "^351^351^";
      // Records arrive asynchronously. The wait is for !!END after the agent's record, so the
      // whole push is in before the batches are checked.
      assertTrue(console.lines.toString(), ServerHome.waitFor(() -> "!!END".equals(after(console.record(agent)))));
      List<String> pushed = console.pushed();
      // this server's own record in a SERVERINFO batch, the agent's in a CLIENTINFO batch
      String ownRecord = console.record(own);
      assertTrue(pushed.toString(), ownRecord.startsWith(own) && ownRecord.endsWith("^ON^1^" + PORT));
      assertEquals("SERVERINFO", pushed.get(pushed.indexOf(ownRecord) - 1));
      assertEquals("!!END", after(ownRecord));
      String agentRecord = console.record(agent);
      assertEquals("CLIENTINFO", pushed.get(pushed.indexOf(agentRecord) - 1));
      assertTrue(agentRecord, agentRecord.startsWith(request) && agentRecord.endsWith("^ON^0^" + PORT + "^1^" + PORT));
      // Host and IP are static so later tests can use them, since JUnit makes a new instance for
      // each test method.
      String[] fields = agentRecord.split("\\^");
      agentHost = fields[4];
      agentIP = fields[5];
   }

   @Test
   public void test2_consoleReadsAndChangesTheSettings() throws Exception
   {
      String settings = Console.zipReply(Console.session(port, "SERVERQUERYSETTINGS^" + CONSOLE));
      // The appended ":" lets the last pair match as well. For example, "#OK:Port=18550" becomes
      // "#OK:Port=18550:", which contains ":Port=18550:".
      assertTrue(settings, settings.startsWith("#OK:") && (settings + ":").contains(":Port=" + PORT + ":"));

      String query = "CLIENTQUERYSETTINGS^" + agentHost + "^" + AGENT + "^" + CONSOLE;
      String profile = Console.zipReply(Console.session(port, query));
      assertTrue(profile, profile.startsWith("#OK:") && (profile + ":").contains(":Logging=Yes:"));
      // the agent does not answer on its port: the new profile waits for it
      assertEquals("[GO, #OK, ACK]", Console.lines(Console.session(port, "NEWCLIENTSETTINGS:" + agentHost + ":" + agentHost
            + ":" + AGENT + ":" + CONSOLE + ":AcceptRequestPort=" + AGENT + ":Logging=No")).toString());
      profile = Console.zipReply(Console.session(port, query));
      assertTrue(profile, (profile + ":").contains(":Logging=No:"));
      // The profile waiting for the agent is one file.
      assertEquals(1, home.file("newprofiles").list().length);

      List<String> replies = Console.lines(Console.session(port, "NEWSERVERSETTINGS:" + CONSOLE + ":Port=" + NEW_PORT + ":SendTime=Midnight"));
      // The replies are GO, the #OK^ reply and ACK.
      assertEquals(3, replies.size());
      assertTrue(replies.toString(), replies.get(1).startsWith("#OK^"));
      // the refreshed server listens on its new port
      home.waitForLog("MSG_SWD001", "127.0.0.1", String.valueOf(NEW_PORT));
      port = NEW_PORT;
      settings = Console.zipReply(Console.session(port, "SERVERQUERYSETTINGS^" + CONSOLE));
      assertTrue(settings, (settings + ":").contains(":SendTime=Midnight:"));
   }

   @Test
   public void test3_secondConsoleIsLockedOut() throws Exception
   {
      // Counts relative to the checks seen so far, because earlier tests may already have caused
      // some.
      int checks = console.count("REMOTECHECK");
      String lock = "#LOCK^" + Console.localName();
      assertEquals(lock, Console.zipReply(Console.session(port, "SERVERQUERYSETTINGS^" + OTHER_CONSOLE)));
      assertEquals("[GO, " + lock + ", ACK]",
            Console.lines(Console.session(port, "NEWSERVERSETTINGS:" + OTHER_CONSOLE + ":SendTime=Never")).toString());
      assertEquals("[GO, " + lock + ", ACK]", Console.lines(Console.session(port, "STOPSERVER^" + OTHER_CONSOLE)).toString());
      // the owner was asked each time whether it still holds the lock; nothing changed
      assertEquals(checks + 3, console.count("REMOTECHECK"));
      String settings = Console.zipReply(Console.session(port, "SERVERQUERYSETTINGS^" + CONSOLE));
      assertTrue(settings, (settings + ":").contains(":SendTime=Midnight:"));
   }

   @Test
   public void test4_movedConsoleGetsTheRecordQueuedAtTheStopAfterARestart() throws Exception
   {
      assertEquals("[GO, #OK, ACK]", Console.lines(Console.session(port, "PORTCHANGEFROMCENTRAL^" + CONSOLE + "^" + MOVED_CONSOLE)).toString());
      // Closing the old listener leaves nothing to take a push at the old console port.
      console.close();

      // the agent reports: it gets the console's new profile, and its record is queued for the
      // console, which does not listen yet on the port it moved to
      List<String> replies = Console.lines(Console.session(port, "CLIENTINFO^" + AGENT + "^351^351^0^NULL^0^-normal^NULL"));
      // YES carries the profile queued in test2 (Logging=No), since the agent reported in.
      assertTrue(replies.toString(), replies.get(1).startsWith("YES:") && (replies.get(1) + ":").contains(":Logging=No:"));
      // Waits until the server logs the moved console's host and port, so the record is queued
      // before the stop.
      home.waitForLog("MSG_SRI032", Console.localName(), String.valueOf(MOVED_CONSOLE));

      // No BYE, because the server ends on STOPSERVER. Its reply stops after #OK, with no ACK.
      assertEquals("[GO, #OK]", Console.lines(Console.last(port, "STOPSERVER^" + CONSOLE)).toString());
      // The process must have exited before its saved files are read.
      assertTrue(server.waitFor(ServerHome.TIMEOUT, TimeUnit.MILLISECONDS));
      // the listener moved to the new port is the one stopped
      assertFalse(home.log().contains("KEGSVR049"));

      Properties saved = new Properties();
      try (FileInputStream in = new FileInputStream(home.file("server.set")))
      {
         saved.load(in);
      }
      assertEquals(String.valueOf(NEW_PORT), saved.getProperty("Port"));
      assertEquals("Midnight", saved.getProperty("SendTime"));
      assertTrue(home.file("remote.lck").exists());
      assertTrue(home.file("remote.lst").exists());
      File queue = home.file(Console.localName() + "_" + MOVED_CONSOLE + ".checkclientlist");
      assertTrue(queue.exists());
      assertFalse(home.read(queue.getName()).contains("-normal"));

      // The moved console must listen before the restart so the queued record has somewhere to go.
      console = new Console(MOVED_CONSOLE);
      home.settings.clear();
      // Restarts with the settings the server saved, so it comes up on NEW_PORT.
      home.settings.putAll(saved);
      server = home.start();
      String agent = "^" + agentHost + "^" + agentIP + "^" + AGENT + "^351^";
      assertTrue(console.lines.toString(), ServerHome.waitFor(() -> "!!END".equals(after(console.record(agent)))));
      String record = console.record(agent);
      List<String> pushed = console.pushed();
      assertEquals("CHECKCLIENTINFO", pushed.get(pushed.indexOf(record) - 1));
      assertTrue(record, record.startsWith(Console.RECORD + "#NULL#^#NULL#^" + PORT + agent) && record.endsWith("^ON^0^" + NEW_PORT));
      // The queue file is removed once its record is delivered.
      assertFalse(queue.exists());
   }

   /** The pushed line after the given one. */
   static String after(String line)
   {
      List<String> pushed = console.pushed();
      int i = pushed.indexOf(line);
      // Null while the line is absent or nothing follows it yet, so waitFor keeps polling.
      return (line == null || i + 1 >= pushed.size()) ? null : pushed.get(i + 1);
   }
}
