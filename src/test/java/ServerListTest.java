import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.encryption.EncryptStream;

import org.junit.Test;

/**
 * The server list of an upper server (its encrypted server.lst), kept by the lower servers that
 * announce themselves to it: SERVERINFO at the start, SERVEROFFLINE at the exit, and
 * SERVERDELETEENTRY for an upper server named in deleteserver.lst.
 */
public class ServerListTest
{
   static final String UPPER_PORT = "18460";
   static final String LOWER_PORT = "18461";

   @Test
   public void lowerServerAnnouncesItselfGoesOfflineAndIsDeletedAfterTheUpperServerRestarts() throws Exception
   {
      ServerHome upper = new ServerHome("upperlist").set("Port", UPPER_PORT);
      ServerHome lower = new ServerHome("lowerlist").set("Port", LOWER_PORT).set("Send2Server", "Yes")
            .set("ServerAddress0", "127.0.0.1").set("ServerPort0", UPPER_PORT);
      try
      {
         Process first = upper.start();
         lower.start();
         // The entry must end with the upper server as host%port% followed by ON.
         assertTrue(upper.log(), ServerHome.waitFor(() -> entry(upper).endsWith("^127.0.0.1%" + UPPER_PORT + "%^ON")));

         lower.stop();
         assertTrue(upper.log() + lower.log(), ServerHome.waitFor(() -> entry(upper).endsWith("^OFF")));

         // a new upper server loads the list; the lower server, now mirroring to nobody, asks it
         // to drop its entry
         upper.kill();
         // Waits for the old process to end, so its port is free for the restart.
         first.waitFor();
         // The old log is deleted so that start's wait for MSG_SWD001 cannot match a line from the
         // earlier run.
         upper.file("msg.log").delete();
         upper.start();
         // With Send2Server=No the lower server mirrors to nobody. Its old log is cleared for the
         // same reason as the upper server's.
         lower.set("Send2Server", "No").file("msg.log").delete();
         // deleteserver.lst is written encrypted, one host%port% per line.
         EncryptStream list = new EncryptStream(lower.file("deleteserver.lst").getPath());
         list.writeLine("127.0.0.1%" + UPPER_PORT + "%");
         list.close();
         lower.start();

         assertTrue(upper.log() + lower.log(), ServerHome.waitFor(() -> entry(upper).isEmpty()));
         // The lower server must remove deleteserver.lst once the entry is dropped.
         assertFalse(lower.file("deleteserver.lst").exists());
      }
      finally
      {
         lower.kill();
         upper.kill();
      }
   }

   /** The upper server's server.lst line of the lower server, "" if none. */
   static String entry(ServerHome upper) throws Exception
   {
      // Matches the lower port between '^' separators. The first matching line wins.
      for (String line : ServerHierarchyTest.decrypt(upper, "server.lst").split("\n"))
         if (line.contains("^" + LOWER_PORT + "^"))
            return line;
      return "";
   }
}
