import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A console's request to an upper server flows on to the server below it (REMOTEFLOW), which
 * pushes its own records to the same console; the console's port change reaches the lower server
 * through the upper one.
 */
public class RemoteFlowTest
{
   static final int UPPER = 18560;
   static final int LOWER = 18561;
   static final int CONSOLE = 18562;
   static final int MOVED_CONSOLE = 18563;
   static final int AGENT = 18564;

   @Test
   public void lowerServerPushesToTheUpperServersConsole() throws Exception
   {
      ServerHome upper = new ServerHome("upper").set("Port", String.valueOf(UPPER));
      ServerHome lower = new ServerHome("lower").set("Port", String.valueOf(LOWER)).set("Send2Server", "Yes")
            .set("ServerAddress0", "127.0.0.1").set("ServerPort0", String.valueOf(UPPER));
      Console console = new Console(CONSOLE);
      Console moved = new Console(MOVED_CONSOLE);
      try
      {
         upper.start();
         Process lowerServer = lower.start();
         String host = Console.localName();
         // The upper server must log MSG_SRT035 for the local host's name before any console
         // request is made.
         upper.waitForLog("MSG_SRT035", host);

         // The console's port is given twice. The upper server answers GO, then ACK.
         assertEquals("[GO, ACK]", Console.lines(Console.session(UPPER, "REMOTEREQUEST^console^127.0.0.1^" + CONSOLE + "^" + CONSOLE)).toString());
         String request = Console.RECORD + "console^127.0.0.1^" + CONSOLE + "^";
         // the upper server's record of the lower one, and the lower server's own record
         assertTrue(console.lines.toString(), ServerHome.waitFor(() -> console.record(request + host + "^") != null
               && console.record(request + "#NULL#^" + LOWER + "^") != null));
         // The upper server's record of the lower one carries the lower port, followed by 3.5.1
         // and 351.
         assertTrue(console.record(request + host + "^").contains("^" + LOWER + "^3.5.1^351^"));
         assertTrue(console.record(request + "#NULL#^" + LOWER + "^").endsWith("^ON^1^" + LOWER));

         // #OK comes between GO and ACK, so the port change is accepted before the session ends.
         assertEquals("[GO, #OK, ACK]", Console.lines(Console.session(UPPER, "PORTCHANGEFROMCENTRAL^" + CONSOLE + "^" + MOVED_CONSOLE)).toString());
         // The lower server must log the move from CONSOLE to MOVED_CONSOLE before the push below,
         // or that push would go to the old port.
         lower.waitForLog("MSG_SZC012", host, String.valueOf(CONSOLE), String.valueOf(MOVED_CONSOLE));
         // what the lower server pushes now goes to the console's new port
         Agent.send(LOWER, "CLIENTINFO^" + AGENT + "^351^351^0^NULL^0^-normal^NULL");
         assertTrue(moved.lines.toString(), ServerHome.waitFor(() -> moved.record("^" + AGENT + "^351^") != null));
         assertTrue(moved.record("^" + AGENT + "^351^").endsWith("^ON^0^" + LOWER));

         // the lower server is gone: the next request is told it is OFF
         lowerServer.destroyForcibly().waitFor();
         // The reply is not checked. The OFF state is expected as a push to MOVED_CONSOLE.
         Console.session(UPPER, "REMOTEREQUEST^console^127.0.0.1^" + MOVED_CONSOLE + "^" + MOVED_CONSOLE);
         String off = "^" + host + "^127.0.0.1^" + LOWER + "^";
         assertTrue(moved.lines.toString(), ServerHome.waitFor(() -> moved.pushed().stream()
               .anyMatch(line -> line.contains(off) && line.contains("^OFF^"))));
      }
      finally
      {
         console.close();
         moved.close();
         upper.kill();
         lower.kill();
      }
   }
}
