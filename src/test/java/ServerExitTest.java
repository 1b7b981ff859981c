/*
 * Runs Gui's main as a separate JVM in a fresh home, writes window commands to its standard input
 * and reads what it reports from stdout.txt. An agent socket held open mid-session keeps exit from
 * finishing: two cancelled exits each log MSG_SVR064 and leave the process alive, a waited exit
 * shows KEGS_GetOutNow, and once the agent closes the process must end with status 0 and
 * MSG_SVR063 logged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Exit ends the server process, so the server runs as its own process with its window, started
 * as the README starts it; Gui's main drives the window from inside that process.
 */
public class ServerExitTest
{
   @Test
   public void exitWithAnAgentStillSendingAsksFirstAndStopsTheServer() throws Exception
   {
      ServerHome home = new ServerHome("exit").set("Port", "18610");
      // start() is not used here, so server.set with the test port has to be written by hand
      // before the JVM reads it.
      home.writeSettings();
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "-Dkeg.localaddr=127.0.0.1", "Gui")
            .directory(home.dir).redirectErrorStream(true).redirectOutput(home.file("stdout.txt")).start();
      try (PrintStream gui = new PrintStream(server.getOutputStream(), true))
      {
         home.waitForLog("MSG_SWD001", "127.0.0.1", "18610");
         // an agent in the middle of its session: the receiver has answered GO
         Socket agent = new Socket("127.0.0.1", 18610);
         // Opening an entry without finishing it starts the agent's upload, so the receiver
         // answers GO and the session stays open.
         new ZipOutputStream(agent.getOutputStream()).putNextEntry(new ZipEntry("agent.fil"));
         assertEquals("GO", new BufferedReader(new InputStreamReader(agent.getInputStream())).readLine());

         gui.println("menu EXIT");
         gui.println("press KEGS_GetOut CANCEL");
         home.waitForLog("MSG_SVR064");
         gui.println("close");
         gui.println("press KEGS_GetOut CANCEL");
         // Two occurrences of the MSG_SVR064 text split the log into three pieces, so a length of
         // 3 means both cancelled exits were logged.
         assertTrue(ServerHome.waitFor(() -> home.log().split(Pattern.quote(ServerHome.message("MSG_SVR064"))).length == 3));
         assertTrue(server.isAlive());

         gui.println("toolbar EXIT");
         gui.println("press KEGS_GetOut WAIT");
         gui.println("await KEGS_GetOutNow");
         assertTrue(ServerHome.waitFor(() -> home.read("stdout.txt").contains("shown KEGS_GetOutNow")));
         assertTrue(server.isAlive());
         // Closing the agent ends the pending session, which the waited exit needs before it can
         // finish.
         agent.close();

         // On timeout the failure message carries stdout.txt, the only trace of what the GUI
         // process did.
         assertTrue(home.read("stdout.txt"), server.waitFor(ServerHome.TIMEOUT, TimeUnit.MILLISECONDS));
         assertEquals(0, server.exitValue());
         assertTrue(home.log().contains(ServerHome.message("MSG_SVR063")));
         assertTrue(home.read("server.set").contains("LocationX="));
      }
      finally
      {
         // Has no effect on a process that already ended; it clears one left running by a failed
         // assertion.
         server.destroyForcibly();
      }
   }
}
