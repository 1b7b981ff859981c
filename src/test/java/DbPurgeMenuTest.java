/*
 * Runs the server inside this JVM in the current directory, with the database and text output,
 * purge off at start, and waits for its listener message in the log before any test. Tests drive
 * it as a user would: ActionEvents are posted to the AWT system event queue for a menu item or
 * dialog button found by its resource label, or server.settings is changed and refresh called.
 * Both tests share the one server, its tables and its log directory. Each waits by polling
 * ServerHome.waitFor, since the server acts on its own threads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_Resource;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The purge of a running server with its window (in this JVM, under Xvfb): Action > Purge opens
 * the confirmation, whose OK empties every table and deletes every dated text file; and a
 * settings refresh starts the daily purge (which purges old rows and files at once) and stops it.
 */
public class DbPurgeMenuTest
{
   private static final int PORT = 18355;
   private static final ResourceBundle RES = KEG_Resource.localResources;
   private static ServerHome home;
   private static KEGS_Server server;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // Every table is dropped so counts start from scratch; Database.count gives -1 until the
      // server creates a table.
      Database.dropTables(Database.TABLES);
      home = ServerHome.here().set("Port", String.valueOf(PORT)).useDatabase().set("TextOnly", "Yes").set("Purge", "No");
      // The settings are written before the server is constructed so it finds them in its home.
      home.writeSettings();
      home.file("log").mkdirs();
      server = new KEGS_Server(RES.getString("ETEWATCH_MANAGER_SERVER"));
      home.waitForLog("MSG_SWD001", "127.0.0.1", String.valueOf(PORT));
   }

   @Test
   public void purgeMenuEmptiesTablesAndDeletesDatedFiles() throws Exception
   {
      long now = System.currentTimeMillis() / 1000;
      Agent.send(PORT, "DETAIL", Database.detail(now), "GENERIC site.ava", Database.urlSample("http://a", now, 1));
      File log = home.file("log");
      // Two files named by DbPurgeTest.date(40), one with a -00 suffix, plus notes.txt, which has
      // no date in its name and must stay.
      Files.write(new File(log, DbPurgeTest.date(40) + ".vob").toPath(), Arrays.asList("x"));
      Files.write(new File(log, DbPurgeTest.date(40) + "-00.vob").toPath(), Arrays.asList("x"));
      Files.write(new File(log, "notes.txt").toPath(), Arrays.asList("x"));
      // Waits until both records are stored and the server has written the .dtl file named by
      // DbPurgeTest.date(0).
      assertTrue(ServerHome.waitFor(() -> Database.count("DETAIL") == 1 && Database.count("URLSAMPLE") == 1
            && new File(log, DbPurgeTest.date(0) + ".dtl").exists()));

      // Posting the event, rather than calling a listener, runs the action on the event dispatch
      // thread as a click would.
      post(new ActionEvent(menuItem(RES.getString("RES_PURGE_DATA")), ActionEvent.ACTION_PERFORMED, ""));
      AtomicReference<Window> dialog = new AtomicReference<>();
      // The confirmation is found by polling every window for a showing KEGS_ResetTable.
      assertTrue(ServerHome.waitFor(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof KEGS_ResetTable && w.isShowing())
               dialog.set(w);
         return dialog.get() != null;
      }));
      Button ok = button(dialog.get(), RES.getString("OK"));
      assertNotNull(ok);
      post(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
      // The dialog is disposed once OK has been handled.
      assertTrue(ServerHome.waitFor(() -> !dialog.get().isDisplayable()));

      for (String table : Database.TABLES)
         assertEquals(table + "\n" + home.log(), 0, Database.count(table));
      // What remains: notes.txt, site.ava (written for the GENERIC record, its name carrying no
      // date) and .gitkeep; the dated .vob and .dtl files are gone.
      assertEquals(new TreeSet<>(Arrays.asList("notes.txt", "site.ava", ".gitkeep")), new TreeSet<>(Arrays.asList(log.list())));
   }

   @Test
   public void settingsRefreshStartsAndStopsTheDailyPurge() throws Exception
   {
      long now = System.currentTimeMillis() / 1000;
      try (Connection con = Database.connect();
           PreparedStatement insert = con.prepareStatement("INSERT INTO ETEAPPAVG (DATATIME) VALUES (?)"))
      {
         // One row ten days old and one from now; with PurgeDatabase set to 3, only the row of now
         // should remain.
         for (long time : new long[] { now - 10 * 86400, now })
         {
            insert.setLong(1, time);
            insert.executeUpdate();
         }
      }
      // A file dated ten days back is old enough to be purged; the one dated a day back is not.
      File old = new File(home.file("log"), DbPurgeTest.date(10) + ".app");
      File recent = new File(home.file("log"), DbPurgeTest.date(1) + ".app");
      Files.write(old.toPath(), Arrays.asList("x"));
      Files.write(recent.toPath(), Arrays.asList("x"));

      // as the settings dialog's OK: the store settings, then refresh
      server.settings.put("Purge", "Yes");
      server.settings.put("PurgeDataDaily", "Yes");
      server.settings.put("PurgeDatabase", "3");
      // refresh rereads the changed settings and starts the daily purge thread, which purges at
      // once.
      server.refresh();
      assertTrue(home.log(), ServerHome.waitFor(() -> !old.exists()
            && Database.column("ETEAPPAVG", "DATATIME", "DATATIME").equals(Arrays.asList(String.valueOf(now)))));
      assertTrue(recent.exists());
      assertTrue(server.PdThread.isAlive());

      server.settings.put("PurgeDataDaily", "No");
      server.refresh();
      assertTrue(ServerHome.waitFor(() -> !server.PdThread.isAlive()));
      // Stopping the daily purge also clears purgeFlag.
      assertFalse(server.purgeFlag);
   }

   private static void post(AWTEvent event)
   {
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
   }

   private static MenuItem menuItem(String label)
   {
      // Searches every menu of the frame's menu bar and returns the first item whose label
      // matches.
      MenuBar bar = server.getFrame().getMenuBar();
      for (int m = 0; m < bar.getMenuCount(); m++)
      {
         Menu menu = bar.getMenu(m);
         for (int i = 0; i < menu.getItemCount(); i++)
            if (label.equals(menu.getItem(i).getLabel()))
               return menu.getItem(i);
      }
      throw new AssertionError("no menu item " + label);
   }

   private static Button button(Container container, String label)
   {
      // Searches nested containers depth first; null when no button has the label.
      for (Component c : container.getComponents())
      {
         if (c instanceof Button && label.equals(((Button) c).getLabel()))
            return (Button) c;
         if (c instanceof Container)
         {
            Button b = button((Container) c, label);
            if (b != null)
               return b;
         }
      }
      return null;
   }
}
