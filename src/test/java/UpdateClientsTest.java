/*
 * Drives the Update Clients window of a server built in this JVM through its menu items, buttons
 * and dialogs, then checks what reaches an agent's listening socket and what is written under the
 * server home. start writes the settings, builds the server and waits for its listening line. Each
 * test registers an agent by sending a report to PORT, opens the window, acts on a row and reads
 * the server's connections from a ServerSocket. Actions are posted to the event thread and their
 * results are polled with ServerHome.waitFor. Tests share one server and its client.lst, profiles
 * and filters, so each uses its own agent port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_Toolbar;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Update Clients window of a server built in this JVM (its home is the working directory),
 * driven as a user drives it: menu items and buttons get their ActionEvents on the event thread.
 * The agents report to the server's port; loopback server sockets play their listening side.
 */
public class UpdateClientsTest
{
   /**
    * The server's report port; register sends here, and the setup test expects it as ServerPort0
    * in a saved profile.
    */
   static final int PORT = 18510;
   /**
    * Change Mode's MODE line arrives on this port rather than on the agent's own port.
    */
   static final int REQUEST_DATA_PORT = 18512;
   /**
    * Menu and button labels are found by their resource text, so lookups follow the language the
    * server is built with.
    */
   static final ResourceBundle res = KEG_Resource.localResources;
   static ServerHome home;
   static KEGS_Server server;

   @BeforeClass
   public static void start() throws Exception
   {
      // The home is the working directory, so the settings must be written before the server is
      // constructed on the next lines.
      home = ServerHome.here().set("Port", String.valueOf(PORT)).set("RequestDataPort", String.valueOf(REQUEST_DATA_PORT));
      home.writeSettings();
      server = new KEGS_Server(res.getString("ETEWATCH_MANAGER_SERVER"));
      // MSG_SWD001 with the address and port marks the server as listening; reports sent earlier
      // could be lost.
      home.waitForLog("MSG_SWD001", "127.0.0.1", String.valueOf(PORT));
   }

   /** Closes what a failed test may have left open, so the next test can open the window. */
   @After
   public void closeWindows() throws Exception
   {
      // Dialogs go first, then each Update Clients window is closed through windowClosing on the
      // event thread, as its close box would close it.
      for (Window w : Window.getWindows())
         if (w.isShowing() && w instanceof Dialog)
            EventQueue.invokeAndWait(w::dispose);
      for (Window w : Window.getWindows())
         if (w.isShowing() && w instanceof KEGS_UpdateClients)
            EventQueue.invokeAndWait(() -> ((KEGS_UpdateClients) w).windowClosing(null));
   }

   static void register(int agentPort, String nickName, String filter) throws Exception
   {
      // The report makes the agent appear in client.lst and in the window's list, which openAt and
      // row rely on.
      Agent.send(PORT, ClientReportTest.build(agentPort, nickName, filter));
   }

   static void press(Button b)
   {
      // invokeLater returns at once, so the caller goes on to poll for whatever window or change
      // the press brings, instead of waiting while the handler runs.
      EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
   }

   static void pick(MenuItem m)
   {
      EventQueue.invokeLater(() -> m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand())));
   }

   static void choose(List list, String item) throws Exception
   {
      // indexOf gives -1 for a missing item; the assertion then shows the list's items.
      int index = Arrays.asList(list.getItems()).indexOf(item);
      assertTrue(item + " in " + Arrays.toString(list.getItems()), index >= 0);
      // A programmatic select fires no ItemEvent in AWT, so the event that the window's listeners
      // react to is dispatched by hand.
      EventQueue.invokeAndWait(() -> {
         list.select(index);
         list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(index), ItemEvent.SELECTED));
      });
   }

   static void type(TextField field, String text) throws Exception
   {
      // invokeAndWait makes sure the text is in the field before the caller presses OK.
      EventQueue.invokeAndWait(() -> field.setText(text));
   }

   /** The menu bar item of the frame with the text of key. */
   static MenuItem menuItem(Frame frame, String key)
   {
      MenuBar bar = frame.getMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++)
      {
         // The label is compared with the resource text, trying each top-level menu in turn.
         MenuItem m = find(bar.getMenu(i), res.getString(key));
         if (m != null)
            return m;
      }
      throw new AssertionError("no menu item " + key);
   }

   static MenuItem find(Menu menu, String label)
   {
      for (int i = 0; i < menu.getItemCount(); i++)
      {
         MenuItem m = menu.getItem(i);
         // Submenus are searched depth first, and the first item with a matching label wins.
         MenuItem found = (m instanceof Menu) ? find((Menu) m, label) : label.equals(m.getLabel()) ? m : null;
         if (found != null)
            return found;
      }
      return null;
   }

   static <T extends Window> T waitWindow(Class<T> type) throws Exception
   {
      Window[] found = new Window[1];
      // Polls until a showing window of the type exists; with several, the last one in getWindows
      // order is kept. The one-element array lets the lambda hand it back.
      ServerHome.waitFor(() -> {
         for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
               found[0] = w;
         return found[0] != null;
      });
      // The waitFor result is not checked here; this assertion reports a timeout with the type's
      // name.
      assertNotNull("no window " + type.getName(), found[0]);
      return type.cast(found[0]);
   }

   static void waitClosed(Window w) throws Exception
   {
      assertTrue(ServerHome.waitFor(() -> !w.isShowing()));
   }

   static <T extends Component> java.util.List<T> all(Container c, Class<T> type)
   {
      java.util.List<T> out = new ArrayList<>();
      // Walks nested containers; a matching container is both added and searched.
      for (Component k : c.getComponents())
      {
         if (type.isInstance(k))
            out.add(type.cast(k));
         if (k instanceof Container)
            out.addAll(all((Container) k, type));
      }
      return out;
   }

   static Button button(Container c, String key)
   {
      // Returns the first button whose label equals the key's text, in component-tree order.
      for (Button b : all(c, Button.class))
         if (b.getLabel().equals(res.getString(key)))
            return b;
      throw new AssertionError("no button " + key);
   }

   /** Presses OK on the dialog of the given type. */
   static void confirm(Class<? extends Dialog> type) throws Exception
   {
      Dialog d = waitWindow(type);
      // The press is only posted, so waitClosed polls until the dialog stops showing.
      press(button(d, "OK"));
      waitClosed(d);
   }

   static KEGS_UpdateClients open() throws Exception
   {
      // Opens through the main frame's UPDATE_CLIENTS menu item, then waits for the window to
      // show.
      pick(menuItem(server.getFrame(), "UPDATE_CLIENTS"));
      return waitWindow(KEGS_UpdateClients.class);
   }

   static List rows(KEGS_UpdateClients w)
   {
      // The agent list is the first AWT List in the window's component tree.
      return all(w, List.class).get(0);
   }

   static int row(KEGS_UpdateClients w, int agentPort)
   {
      // A row holds the agent port between spaces, so port 18520 matches " 18520 " and not 185201;
      // -1 when there is no row.
      String[] items = rows(w).getItems();
      for (int i = 0; i < items.length; i++)
         if (items[i].contains(" " + agentPort + " "))
            return i;
      return -1;
   }

   /** Opens the window with the agent's row selected. */
   static KEGS_UpdateClients openAt(int agentPort) throws Exception
   {
      KEGS_UpdateClients w = open();
      int row = row(w, agentPort);
      assertTrue("no row for " + agentPort, row >= 0);
      // The menu actions act on the list's selection, and select needs no event here.
      EventQueue.invokeAndWait(() -> rows(w).select(row));
      return w;
   }

   static void close(KEGS_UpdateClients w) throws Exception
   {
      press(button(w, "OK"));
      waitClosed(w);
   }

   /** The lines one connection to the agent's listening socket carries. */
   static java.util.List<String> receive(ServerSocket agent) throws Exception
   {
      java.util.List<String> lines = new ArrayList<>();
      // accept waits up to the 30 seconds set in agent(), then every line is read until the server
      // closes the connection.
      try (Socket s = agent.accept())
      {
         s.setSoTimeout(30000);
         BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
         for (String line; (line = in.readLine()) != null;)
            lines.add(line);
      }
      return lines;
   }

   /** The RECEIVE PROFILE and RECEIVE FILTER connections, in either order: profile first. */
   static java.util.List<java.util.List<String>> receiveProfileAndFilters(ServerSocket agent) throws Exception
   {
      java.util.List<String> a = receive(agent), b = receive(agent);
      // Each connection's first line names it, so the profile lines are returned first whichever
      // arrived first.
      return "RECEIVE PROFILE".equals(a.get(0)) ? Arrays.asList(a, b) : Arrays.asList(b, a);
   }

   // the agent's listening side: any address, for the server sends to the local host's name
   static ServerSocket agent(int port) throws Exception
   {
      ServerSocket s = new ServerSocket(port);
      // With this timeout, a connection that never comes fails the test with
      // SocketTimeoutException instead of hanging it.
      s.setSoTimeout(30000);
      return s;
   }

   @Test
   public void toolbarCtrlUAndToolsMenuOpenTheWindow() throws Exception
   {
      // Robot moves the real mouse and keyboard, so this test needs a display with the server's
      // frame uncovered.
      Robot robot = new Robot();
      KEG_Toolbar toolbar = all(server.getFrame(), KEG_Toolbar.class).get(0);
      // With the toolbar at its on-screen origin, the click lands at x 3*32+16 = 112 and y 16, the
      // middle of the fourth button.
      Point at = toolbar.getLocationOnScreen();
      // UPDATE_CLIENTS is the fourth of the 32 pixel buttons
      robot.mouseMove(at.x + 3 * 32 + 16, at.y + 16);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      close(waitWindow(KEGS_UpdateClients.class));

      // Clicking the text area gives the frame keyboard focus, and waitForIdle lets that settle
      // before Ctrl+U is typed.
      Point text = all(server.getFrame(), TextArea.class).get(0).getLocationOnScreen();
      robot.mouseMove(text.x + 20, text.y + 20);
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      robot.waitForIdle();
      robot.keyPress(KeyEvent.VK_CONTROL);
      robot.keyPress(KeyEvent.VK_U);
      robot.keyRelease(KeyEvent.VK_U);
      robot.keyRelease(KeyEvent.VK_CONTROL);
      close(waitWindow(KEGS_UpdateClients.class));

      // The third way in, through the menu item.
      close(open());
   }

   @Test
   public void sendNowDeliversProfileAndFilterLinesToTheAgent() throws Exception
   {
      // Closing the listener at the end frees the port, and a distinct port per test keeps one
      // test's late connection out of another's.
      try (ServerSocket agent = agent(18520))
      {
         // The filter comes back as the last line of RECEIVE FILTER, after the two 60 lines.
         register(18520, "sender", "Title = \"x\"");
         KEGS_UpdateClients w = openAt(18520);
         pick(menuItem(w, "SEND_NOW"));
         confirm(KEGS_SendProfileConfirm.class);

         java.util.List<java.util.List<String>> sent = receiveProfileAndFilters(agent);
         // The profile lines carry the registered NickName, and AcceptRequestPort is the agent's
         // own port.
         assertTrue(sent.get(0).toString(), sent.get(0).contains("NickName=sender"));
         assertTrue(sent.get(0).contains("AcceptRequestPort=18520"));
         assertEquals("[RECEIVE FILTER, 60, 60, Title = \"x\"]", sent.get(1).toString());
         close(w);
      }
   }

   @Test
   public void setSendSendsTheStoredProfileOnceAtTheAgentsNextBuild() throws Exception
   {
      try (ServerSocket agent = agent(18524))
      {
         register(18524, "stored", null);
         KEGS_UpdateClients w = openAt(18524);
         pick(menuItem(w, "SET_SEND"));
         // Set Send marks the row: wait until its text holds the localized YES between spaces.
         assertTrue(ServerHome.waitFor(() -> rows(w).getItem(row(w, 18524)).contains(" " + res.getString("YES") + " ")));
         close(w);

         // The agent's next report brings the stored profile, so its NickName is stored, not
         // reported.
         register(18524, "reported", null);
         java.util.List<java.util.List<String>> sent = receiveProfileAndFilters(agent);
         assertTrue(sent.get(0).toString(), sent.get(0).contains("NickName=stored"));
         assertEquals("RECEIVE FILTER", sent.get(1).get(0));

         // the flag is cleared: the next report is stored, nothing is sent
         register(18524, "next", null);
         // Profiles are stored encrypted; polling the decrypted file shows when the third report
         // has been saved.
         assertTrue(ServerHome.waitFor(() -> ClientReportTest.decrypt(ClientReportTest.agentFile(home, "profiles", 18524))
               .contains("NickName=next")));
         // The short timeout makes a silent agent the passing case.
         agent.setSoTimeout(1000);
         try
         {
            // only the profile sender's late DUMMY connection may come
            assertEquals("[DUMMY]", receive(agent).toString());
         }
         catch (SocketTimeoutException none)
         {
         }
      }
   }

   @Test
   public void requestDataSendsSendDataToTheAgent() throws Exception
   {
      try (ServerSocket agent = agent(18525))
      {
         register(18525, "requested", null);
         KEGS_UpdateClients w = openAt(18525);
         pick(menuItem(w, "REQUEST_DATA"));
         confirm(KEGS_SendRequestConfirm.class);
         // Request Data makes a single connection carrying the one line SEND DATA.
         assertEquals("[SEND DATA]", receive(agent).toString());
         close(w);
      }
   }

   @Test
   public void changeModeSendsModeDebugToTheRequestDataPort() throws Exception
   {
      // Listens on REQUEST_DATA_PORT; nothing listens on the agent's own port 18521.
      try (ServerSocket modes = agent(REQUEST_DATA_PORT))
      {
         register(18521, "moded", null);
         KEGS_UpdateClients w = openAt(18521);
         pick(menuItem(w, "CHANGE_MODE"));
         confirm(KEGS_ChangeClientModeConfirm.class);
         KEGS_SendModes m = waitWindow(KEGS_SendModes.class);
         // Ticks the debug box by its label text; setState fires no event, and the expected
         // MODE:DEBUG shows OK takes the box's state.
         for (Checkbox c : all(m, Checkbox.class))
            if (c.getLabel().equals(res.getString("SSO_DEBUG_MODE")))
               EventQueue.invokeAndWait(() -> c.setState(true));
         press(button(m, "OK"));
         assertEquals("[MODE:DEBUG]", receive(modes).toString());
         close(w);
      }
   }

   @Test
   public void deleteAfterItsConfirmationRemovesTheAgentAndItsFiles() throws Exception
   {
      // Registered with a filter so that both a profile file and a filters file exist before the
      // delete.
      register(18522, "deleted", "Title = \"y\"");
      java.io.File profile = ClientReportTest.agentFile(home, "profiles", 18522);
      java.io.File filters = ClientReportTest.agentFile(home, "filters", 18522);
      KEGS_UpdateClients w = openAt(18522);
      pick(menuItem(w, "DELETE"));
      confirm(KEGS_DeleteConfirm.class);
      // Waits for the row to go, then expects both files and the agent's ^18522^ line in
      // client.lst to be gone.
      assertTrue(ServerHome.waitFor(() -> row(w, 18522) < 0));
      assertFalse(profile.exists());
      assertFalse(filters.exists());
      for (String line : ClientReportTest.decrypt(home.file("client.lst")))
         assertFalse(line, line.contains("^18522^"));
      close(w);
   }

   @Test
   public void closingAConfirmationWithItsCloseBoxDoesNothingToTheAgent() throws Exception
   {
      try (ServerSocket agent = agent(18528))
      {
         register(18528, "kept", null);
         KEGS_UpdateClients w = openAt(18528);
         // Each pair is a menu key and the confirmation class it opens, loaded by name.
         for (String[] action : new String[][] { { "DELETE", "KEGS_DeleteConfirm" },
               { "REQUEST_DATA", "KEGS_SendRequestConfirm" }, { "SEND_NOW", "KEGS_SendProfileConfirm" } })
         {
            pick(menuItem(w, action[0]));
            Dialog d = waitWindow(Class.forName(action[1]).asSubclass(Dialog.class));
            // Closed through its close box rather than a button.
            Gui.close(d);
            waitClosed(d);
         }
         // After all three, two seconds pass on the agent's socket: any connection fails the test,
         // and the timeout is the pass.
         agent.setSoTimeout(2000);
         try
         {
            fail("the agent got " + receive(agent));
         }
         catch (SocketTimeoutException none)
         {
         }
         assertTrue(row(w, 18528) >= 0);
         assertTrue(ClientReportTest.agentFile(home, "profiles", 18528).exists());
         close(w);
      }
   }

   @Test
   public void anAddedAgentGetsItsCommandsOnItsPortAndItsReportTakesItsRow() throws Exception
   {
      try (ServerSocket agent = agent(18529))
      {
         // The agent is added by hand here, with no report sent for it first.
         KEGS_UpdateClients w = open();
         // a name of this host other than the one the server finds for an agent's address
         add(w, java.net.InetAddress.getLocalHost().getHostName(), "18529");
         assertTrue(ServerHome.waitFor(() -> row(w, 18529) >= 0));
         EventQueue.invokeAndWait(() -> rows(w).select(row(w, 18529)));
         pick(menuItem(w, "REQUEST_DATA"));
         confirm(KEGS_SendRequestConfirm.class);
         assertEquals("[SEND DATA]", receive(agent).toString());
         // no profile of its own yet: Send Now sends the default profile's, filter intervals too
         pick(menuItem(w, "SEND_NOW"));
         confirm(KEGS_SendProfileConfirm.class);
         // With no profile of its own, the filter connection has only the two interval lines.
         assertEquals("[RECEIVE FILTER, 60, 60]", receiveProfileAndFilters(agent).get(1).toString());
         close(w);
      }
      // A later report from the same port must take the added row: client.lst keeps exactly one
      // line for 18529.
      Agent.send(PORT, "CLIENTINFO^18529^351^351^0^NULL^0^-norm^NULL");
      int rows = 0;
      for (String line : ClientReportTest.decrypt(home.file("client.lst")))
         if (line.contains("^18529^"))
            rows++;
      assertEquals(1, rows);
   }

   /** Add with the host and port typed: OK pressed, the dialog closed. */
   static void add(KEGS_UpdateClients w, String host, String port) throws Exception
   {
      // ADD opens ClientDetails, whose fields are filled directly before OK.
      pick(menuItem(w, "ADD"));
      KEGS_UpdateClients.ClientDetails d = waitWindow(KEGS_UpdateClients.ClientDetails.class);
      type(d.txfHostName, host);
      type(d.txfPortNo, port);
      press(button(d, "OK"));
      waitClosed(d);
   }

   @Test
   public void addRefusesAPortOutOfRangeAndAnAgentListedAlready() throws Exception
   {
      register(18526, "listed", null);
      KEGS_UpdateClients w = open();
      int rows = rows(w).getItemCount();
      // The host is the row's first space-separated word, as the server lists it, so re-adding it
      // duplicates the registered agent.
      String host = rows(w).getItem(row(w, 18526)).split(" ")[0];
      // Ports 0 and 65536 lie just outside 1 to 65535; each refusal brings KEGS_CannotAddToList,
      // and the row count stays the same.
      for (String[] refused : new String[][] { { "localhost", "0" }, { "localhost", "65536" }, { host, "18526" } })
      {
         add(w, refused[0], refused[1]);
         confirm(KEGS_CannotAddToList.class);
      }
      assertEquals(rows, rows(w).getItemCount());
      close(w);
   }

   @Test
   public void findSelectsTheAgentOrSaysItIsNotFound() throws Exception
   {
      register(18527, "found", null);
      KEGS_UpdateClients w = open();
      pick(menuItem(w, "FIND"));
      KEGS_UpdateClients.ClientDetails d = waitWindow(KEGS_UpdateClients.ClientDetails.class);
      // Find by port alone, with the host field left as it is.
      type(d.txfPortNo, "18527");
      press(button(d, "OK"));
      waitClosed(d);
      assertTrue(ServerHome.waitFor(() -> rows(w).getSelectedIndex() == row(w, 18527)));

      pick(menuItem(w, "FIND"));
      d = waitWindow(KEGS_UpdateClients.ClientDetails.class);
      // No agent has port 18549, so KEGS_ClientNotFound appears.
      type(d.txfPortNo, "18549");
      press(button(d, "OK"));
      confirm(KEGS_ClientNotFound.class);
      close(w);
   }

   @Test
   public void setupOfAnAddedAgentCopiesTheDefaultsAndOkSavesItsFolders() throws Exception
   {
      KEGS_UpdateClients w = open();
      add(w, "localhost", "18523");
      assertTrue(ServerHome.waitFor(() -> row(w, 18523) >= 0));
      int row = row(w, 18523);
      // Files are named host_port, such as the listed host followed by _18523.
      String name = rows(w).getItem(row).split(" ")[0] + "_18523";
      EventQueue.invokeAndWait(() -> rows(w).select(row));
      pick(menuItem(w, "SETUP"));
      KEGS_ClientSettingIndex setup = waitWindow(KEGS_ClientSettingIndex.class);

      type(setup.getGeneralSettings().UserName, "changed");
      type(setup.getMailSettings().ServerName, "mail.example");
      KEGS_ClientSocketSettings tcpip = setup.getSocketSettings();
      // The TCP/IP folder's server list holds one entry, port:hostname, copied from the defaults.
      assertEquals(Arrays.asList(PORT + ":" + java.net.InetAddress.getLocalHost().getHostName()),
            Arrays.asList(tcpip.ServerList.getItems()));
      type(tcpip.Aport, "18523");
      // the Exception folder offers the fields of kegalert.xml, and the choices of a field
      KEGS_ServerExceptionSettings exception = setup.getExceptionSettings();
      assertEquals("[Title, ResponseTime, Status]", Arrays.toString(exception.AttrList.getItems()));
      choose(exception.AttrList, "Status");
      assertEquals("[Complete, Failed, Stopped]", Arrays.toString(exception.StatusList.getItems()));
      choose(exception.StatusList, "Failed");
      choose(exception.OperatorList, "=");
      press(button(exception, "BUILD"));
      // BUILD puts attribute, operator and quoted value together as Status = "Failed".
      assertTrue(ServerHome.waitFor(() -> exception.Predicate.getText().equals("Status = \"Failed\"")));
      press(button(exception, "ADD"));
      assertTrue(ServerHome.waitFor(() -> exception.ExceptionList.getItemCount() == 1));
      // OK on the setup window saves both files under the host_port name.
      press(button(setup, "OK"));
      waitClosed(setup);

      java.util.List<String> profile = ClientReportTest.decrypt(home.file("profiles/" + name + ".set"));
      assertTrue(profile.toString(), profile.contains("NickName=changed"));
      assertTrue(profile.contains("MailServerAddress=mail.example"));
      assertTrue(profile.contains("AcceptRequestPort=18523"));
      // PORT is 18510, so the line expected is ServerPort0=18510.
      assertTrue(profile.contains("ServerPort0=" + PORT));
      assertEquals("[Status = \"Failed\"]", ClientReportTest.decrypt(home.file("filters/" + name + ".set")).toString());
      close(w);
   }
}
