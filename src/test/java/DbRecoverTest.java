import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_Resource;

import org.junit.Test;

/**
 * An outage: while the server's database does not exist, received records go to
 * reserve.<type>; once it is there, KEGS_JdbcRecoverThread reconnects, creates the tables and
 * replays the records, which reach the summaries too, and the reserve files are gone. Then the
 * database ends the server's connections: the next pass connects again, the summary object's
 * idle one too. The server runs in this JVM, so the test can wake the recover thread (as the
 * server does, by notify) in place of its five-minute wait.
 */
public class DbRecoverTest
{
   private static final int PORT = 18352;

   @Test
   public void reserveFilesAreReplayedWhenTheDatabaseIsBack() throws Exception
   {
      // The pid keeps concurrent runs from sharing one database.
      String name = "kegs_recover_" + ProcessHandle.current().pid();
      // Swaps the last path segment of the URL for the new name; $1 keeps any query string after
      // it.
      String url = Database.URL.replaceFirst("/[^/?]*(\\?.*)?$", "/" + name + "$1");
      ServerHome home = ServerHome.here().set("Port", String.valueOf(PORT)).useDatabase()
            .set("ODBCDataSourceName", url).set("TextOnly", "No");
      home.writeSettings();
      // The server runs in this JVM, so its recover thread can be reached for notify.
      KEGS_Server server = new KEGS_Server(KEG_Resource.localResources.getString("ETEWATCH_MANAGER_SERVER"));
      // Records are sent only once the server listens on the port.
      home.waitForLog("MSG_SWD001", "127.0.0.1", String.valueOf(PORT));
      try
      {
         long now = System.currentTimeMillis() / 1000;
         String detail = Database.detail(now);
         Agent.send(PORT, "DETAIL", detail, "VLO", Database.ebaObject(now), "GENERIC site.ava", Database.urlSample("http://r", now, 5));
         // The database does not exist yet, so every record goes to its reserve file.
         assertTrue(home.log(), ServerHome.waitFor(() -> home.read("reserve.dtl").trim().equals(detail)
               && home.file("reserve.vob").exists() && home.file("reserve.ava").exists()));

         Database.execute("CREATE DATABASE " + name);
         String summary = "URLSUMMARY WHERE RECORDCOUNT = ";
         assertTrue(home.log(), ServerHome.waitFor(() -> {
            recover(server);
            // The summary row with RECORDCOUNT 1 shows the replayed sample was summarized too.
            return Database.count(url, "DETAIL") == 1 && Database.count(url, "EBAOBJECT") == 1
                  && Database.count(url, summary + 1) == 1;
         }));
         assertFalse(home.file("reserve.dtl").exists());
         assertFalse(home.file("reserve.dtl.tmp").exists());
         assertFalse(home.file("reserve.vob").exists());

         // Ends every connection of the server to this database, the summary's idle one included.
         Database.execute("SELECT pg_terminate_backend(pid) FROM pg_stat_activity WHERE datname = '" + name + "'");
         Agent.send(PORT, "GENERIC site.ava", Database.urlSample("http://r", now, 7));
         assertTrue(home.log(), ServerHome.waitFor(() -> home.file("reserve.ava").exists()));
         assertTrue(home.log(), ServerHome.waitFor(() -> {
            recover(server);
            // RECORDCOUNT 2 on the same row shows the summary object connected again and updated
            // it.
            return Database.count(url, summary + 2) == 1;
         }));
      }
      finally
      {
         // FORCE drops the database even while the server still holds connections to it.
         Database.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
      }
   }

   /** Wakes the recover thread, as the server does. */
   private static void recover(KEGS_Server server)
   {
      // notify needs the monitor held, or it throws IllegalMonitorStateException.
      synchronized (server.JdbcThr)
      {
         server.JdbcThr.notify();
      }
   }
}
