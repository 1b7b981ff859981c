/*
 * Builds KEGS_Server with its window inside the test JVM, using the emptied working directory as
 * its home, and drives menus, toolbar and dialogs through the Gui helpers. One static server and
 * home serve every test, so state such as the listening port or toggled options carries from one
 * test to the next. After each test any dialog still showing is disposed, so the next await finds
 * the dialog it opened itself. saved() rereads server.set from disk, and messageArea() reads the
 * window's TextArea on the event thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_Index;
import com.rallanix.art.common.KEG_Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server with its window, built in this JVM: its menus, toolbar and Settings dialog driven
 * through the window's own controls.
 */
public class ServerWindowTest
{
   private static ServerHome home;
   private static KEGS_Server server;

   @BeforeClass
   public static void startServerWithItsWindow() throws Exception
   {
      // here() deletes everything in the working directory first, so no file left by an earlier
      // run reaches this server.
      home = ServerHome.here().set("Port", "18600");
      home.writeSettings();
      server = new KEGS_Server(Gui.text("ETEWATCH_MANAGER_SERVER"));
      // Waiting for the listening message ensures the port is bound before any test sends to it.
      home.waitForLog("MSG_SWD001", "127.0.0.1", "18600");
   }

   @After
   public void closeDialogs() throws Exception
   {
      Gui.onEdt(() -> {
         for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing())
               w.dispose();
      });
   }

   @Test
   public void settingsOkSavesTheValuesAndTheServerListensOnTheChangedPort() throws Exception
   {
      String oldPort = server.settings.getProperty("Port");
      // An earlier test may already have moved the port, so the new port alternates: 18600 becomes
      // 18601 and anything else becomes 18600.
      String newPort = oldPort.equals("18600") ? "18601" : "18600";
      Gui.choose("SETTINGS");
      KEGS_ReceiverSettings settings = Gui.await(KEGS_ReceiverSettings.class);
      Gui.onEdt(() -> settings.s2s.port.setText(newPort));
      Gui.press(settings, "OK");

      // Polls the file, since the save can land after the OK press returns.
      assertTrue(ServerHome.waitFor(() -> newPort.equals(saved().getProperty("Port"))));
      // SendTime is stored as the text of the chosen schedule; changing only the port must leave
      // the once-per-hour choice in the file.
      assertEquals(Gui.text("ONCE_PER_HOUR"), saved().getProperty("SendTime"));
      assertFalse(settings.isShowing());
      home.waitForLog("MSG_SWD001", "127.0.0.1", newPort);
      assertEquals(Arrays.asList("GO", "ACK"), Agent.send(Integer.parseInt(newPort)));
      home.waitForLog("MSG_SWD006", oldPort);
      // A successful connect throws the AssertionError, which the ConnectException catch does not
      // swallow.
      try (Socket s = new Socket("127.0.0.1", Integer.parseInt(oldPort)))
      {
         throw new AssertionError("old port still listens");
      }
      catch (ConnectException e)
      {
      }
   }

   @Test
   public void okWithAnEmptyMailFieldWarnsAndSavesNothing() throws Exception
   {
      // The raw bytes are kept, so the end of the test can show that cancelling rewrote nothing.
      byte[] before = Files.readAllBytes(home.file("server.set").toPath());
      Gui.choose("SETTINGS");
      KEGS_ReceiverSettings settings = Gui.await(KEGS_ReceiverSettings.class);
      // receive by e-Mail, with the e-Mail folder's server fields left empty
      Gui.check(settings.GEsettings.viaMail, true);
      Gui.press(settings, "OK");

      KEGS_Warning warning = Gui.await(KEGS_Warning.class);
      List<String> labels = new ArrayList<>();
      for (Component c : warning.getComponents())
         if (c instanceof Label)
            labels.add(((Label) c).getText());
      // The second label of the warning holds the text naming the empty mail field.
      assertTrue(labels.toString(), labels.get(1).endsWith(Gui.text("MSG_SRS008")));
      Gui.press(warning, "OK");
      assertTrue(settings.isShowing());
      Gui.press(settings, "CANCEL");

      assertFalse(settings.isShowing());
      // The cancelled dialog must not have turned mail receiving on in the running settings
      // either.
      assertEquals("No", server.settings.getProperty("ViaMail"));
      assertTrue(Arrays.equals(before, Files.readAllBytes(home.file("server.set").toPath())));
   }

   @Test
   public void toolbarFiresTheCommandOfAnEnabledButtonOnlyAndSetupShowsTheClickedFolder() throws Exception
   {
      List<String> fired = new ArrayList<>();
      KEGS_ServerGUI.instanceGUI.toolBar.addActionListener(e -> fired.add(e.getActionCommand()));
      // nothing to mirror to: SENDTCPIP is disabled
      Gui.clickToolbar("SENDTCPIP");
      // A disabled button fires no command to any listener.
      assertEquals(Arrays.asList(), fired);
      // the server's own listener comes first: the modal dialog holds the event until it closes
      Gui.clickToolbar("SETUP");
      KEGS_ReceiverSettings settings = Gui.await(KEGS_ReceiverSettings.class);
      KEG_Index index = Gui.find(settings, null, KEG_Index.class);
      assertTrue(settings.GEsettings.isShowing());
      // the TCP/IP tab is the third, after General and Data
      FontMetrics plain = index.getFontMetrics(new Font("SansSerif", Font.PLAIN, 13));
      FontMetrics bold = index.getFontMetrics(new Font("SansSerif", Font.BOLD, 14));
      int x = 2;
      for (String caption : new String[] {"General", "Data"})
         x += Math.max(plain.stringWidth(caption), bold.stringWidth(caption)) + 16;
      Gui.click(index, x + 10, 10);

      assertEquals("TCP/IP", index.getSelected().getCaption());
      assertTrue(settings.s2s.isShowing());
      assertFalse(settings.GEsettings.isShowing());
      Gui.press(settings, "CANCEL");
      assertFalse(settings.isShowing());
      // SETUP reaches this listener only once the dialog closes, because the server's listener
      // runs first and blocks while the modal dialog is shown.
      assertEquals(Arrays.asList("SETUP"), fired);
   }

   @Test
   public void debugMenuTogglesWhatTheMessageAreaShowsAndResetStartsANewLog() throws Exception
   {
      Gui.toggle("EXTENDED_MESSAGES", true);
      assertTrue(server.isDebug());
      // The toggle is written to server.set at once, not only at exit.
      assertEquals("Yes", saved().getProperty("ExtendedMessages"));
      Gui.toggle("EXTENDED_MESSAGES", false);
      assertEquals("No", saved().getProperty("ExtendedMessages"));

      Gui.toggle("DATE_AND_TIME", false);
      KEG_Message.put("MSG_SVR052");
      // An empty prefix matches only a line that is exactly the message, with no time stamp.
      assertTrue(messageArea(), shows(""));
      Gui.toggle("DATE_AND_TIME", true);
      KEG_Message.put("MSG_SVR052");
      assertTrue(messageArea(), shows("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d : "));

      assertTrue(messageArea().contains(ServerHome.message("MSG_SVR005")));
      Gui.toggle("CLEAR_CONSOLE", true);
      assertTrue(messageArea().contains(ServerHome.message("MSG_SVR055")));
      assertFalse(messageArea().contains(ServerHome.message("MSG_SVR005")));

      // Resetting starts a new msg.log whose first entries are SVR000 and SVR024, with no earlier
      // listening entry carried over.
      Gui.toggle("RESET_CONSOLE_FILE", true);
      String log = home.log();
      assertTrue(log, log.contains(ServerHome.message("MSG_SVR000")) && log.contains(ServerHome.message("MSG_SVR024")));
      assertFalse(log, log.contains("KEGSWD001"));

      Gui.toggle("LOG_CONSOLE", false);
      KEG_Message.put("MSG_SVR074", "while not logged");
      Gui.toggle("LOG_CONSOLE", true);
      KEG_Message.put("MSG_SVR074", "while logged");
      // A message put while logging was off must be missing from the log even after logging is
      // back on.
      assertFalse(home.log().contains(ServerHome.message("MSG_SVR074", "while not logged")));
      assertTrue(home.log().contains(ServerHome.message("MSG_SVR074", "while logged")));

      Gui.toggle("TOOLBAR", false);
      assertFalse(KEGS_ServerGUI.instanceGUI.pnlTool.isVisible());
      Gui.toggle("TOOLBAR", true);
      assertTrue(KEGS_ServerGUI.instanceGUI.pnlTool.isVisible());
   }

   @Test
   public void messagesAreFormattedIntoTheLogAndTheMessageArea() throws Exception
   {
      // put both shows and logs a message, while putLog writes it only to the log.
      KEG_Message.put("MSG_SVR004", "Java A", "1.0", "Sys", "2.0");
      KEG_Message.putLog("MSG_SHI003", "help.sh kegsindx");

      String shown = ServerHome.message("MSG_SVR004", "Java A", "1.0", "Sys", "2.0");
      // A leftover percent sign would mean a placeholder was not filled.
      assertFalse(shown, shown.contains("%"));
      String logged = ServerHome.message("MSG_SHI003", "help.sh kegsindx");
      assertTrue(home.log().contains(": " + shown + System.lineSeparator()));
      assertTrue(home.log().contains(": " + logged + System.lineSeparator()));
      assertTrue(messageArea().contains(shown));
      assertFalse(messageArea().contains(logged));
      // the view stays at the top, on the newest message
      int[] caret = new int[1];
      Gui.onEdt(() -> caret[0] = Gui.find(Gui.frame(), null, TextArea.class).getCaretPosition());
      // Caret position 0 shows that the view stays at the top, where the newest message is.
      assertEquals(0, caret[0]);
   }

   private static Properties saved() throws Exception
   {
      Properties p = new Properties();
      try (FileInputStream in = new FileInputStream(home.file("server.set")))
      {
         p.load(in);
      }
      return p;
   }

   /** Whether a line of the message area is MSG_SVR052 after the prefix pattern. */
   private static boolean shows(String prefix) throws Exception
   {
      // Multiline mode lets ^ and $ match at each line of the area rather than only at its ends.
      return Pattern.compile("(?m)^" + prefix + Pattern.quote(ServerHome.message("MSG_SVR052")) + "$").matcher(messageArea()).find();
   }

   /** The message area's text, read on AWT's event thread once the messages put so far are shown. */
   private static String messageArea() throws Exception
   {
      // A one-element array carries the text out of the lambda run on the event thread.
      String[] text = new String[1];
      Gui.onEdt(() -> text[0] = Gui.find(Gui.frame(), null, TextArea.class).getText());
      return text[0];
   }
}
