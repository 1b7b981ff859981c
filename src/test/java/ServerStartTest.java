import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The README's start: a silent server listens and logs; KEGS_Modify stops it. An install file
 * that cannot be read leaves the saved settings in force.
 */
public class ServerStartTest
{
   @Test
   public void silentServerStartsListensAndStopsWithModify() throws Exception
   {
      ServerHome home = new ServerHome("start").set("Port", "18201");
      // Extra options come after -silent on the command line.
      Process server = home.start("-monitor");
      try
      {
         assertTrue(home.log().contains(ServerHome.message("MSG_SVR005")));
         assertTrue(home.file("server.se!").exists());

         home.stop();
         // stop() has already waited up to TIMEOUT for the process to end.
         assertEquals(false, server.isAlive());
      }
      finally
      {
         home.kill();
      }
   }

   @Test
   public void unreadableInstallFileLeavesTheSavedSettingsInForce() throws Exception
   {
      ServerHome home = new ServerHome("install").set("Port", "18202");
      // a Windows path: its backslash before "users" starts an escape that is not one
      Files.write(home.file("Server.tmp").toPath(), "ReceiveDir=C:\\users\\kegs\n".getBytes(StandardCharsets.ISO_8859_1));
      try
      {
         // start() returns only once the port answers.
         home.start();
         // KEGSVR036 is looked for as raw text, not through message().
         assertTrue(home.log().contains("KEGSVR036"));
      }
      finally
      {
         home.kill();
      }
   }
}
