import com.rallanix.art.common.KEG_Resource;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Drives the server's window as a user does, through AWT's event queue: a menu pick, a click on
 * a toolbar button or a folder tab, a button of a dialog, closing the window. Texts are named by
 * their resource keys. As a program (main), it starts the server with its window as the README
 * does and takes one command a line on its standard input, for a test that must see the server
 * process end:
 *    menu KEY | toolbar NAME | close | await DIALOG | press DIALOG KEY
 * ("await" and "press" print "shown DIALOG" once the dialog is up).
 */
public class Gui
{
   public static Frame frame()
   {
      return KEGS_ServerGUI.instanceGUI.getFrame();
   }

   public static String text(String key)
   {
      return KEG_Resource.localResources.getString(key);
   }

   /** The menu item of the main window whose label is the text of the key. */
   public static MenuItem menuItem(String key)
   {
      MenuBar bar = frame().getMenuBar();
      for (int i = 0; i < bar.getMenuCount(); i++)
      {
         // Menus are searched in menu-bar order and the first match wins, so a label used twice
         // resolves to the earlier item.
         MenuItem item = find(bar.getMenu(i), text(key));
         if (item != null)
            return item;
      }
      throw new AssertionError("no menu item " + text(key));
   }

   private static MenuItem find(Menu menu, String label)
   {
      for (int i = 0; i < menu.getItemCount(); i++)
      {
         MenuItem item = menu.getItem(i);
         // Menu extends MenuItem, so a submenu is searched first; its own label matches only if
         // nothing inside it does.
         MenuItem found = item instanceof Menu ? find((Menu) item, label) : null;
         if (found != null)
            return found;
         if (label.equals(item.getLabel()))
            return item;
      }
      return null;
   }

   public static void choose(String key)
   {
      MenuItem item = menuItem(key);
      // The ActionEvent goes straight to the item's listeners, as a pick would, with no native
      // menu opened.
      post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
   }

   /** Checks or unchecks a check box menu item, as a pick of it does. */
   public static void toggle(String key, boolean state) throws Exception
   {
      CheckboxMenuItem item = (CheckboxMenuItem) menuItem(key);
      // setState alone fires no ItemEvent, so the state is set on the event thread and the event
      // is posted after it.
      EventQueue.invokeAndWait(() -> item.setState(state));
      post(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(),
            state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      // Waits so the handler has run before the caller checks its effect.
      idle();
   }

   /** Checks or unchecks a check box, as a click on it does. */
   public static void check(Checkbox box, boolean state) throws Exception
   {
      EventQueue.invokeAndWait(() -> box.setState(state));
      post(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      idle();
   }

   /** Clicks the toolbar button of the name (SENDTCPIP, CHECKDATA, PURGE, UPDATE_CLIENTS, SETUP, EXIT). */
   public static void clickToolbar(String name) throws Exception
   {
      // Six buttons of equal width are assumed across the preferred width. At 300 pixels each
      // button is 50 wide, and PURGE (index 2) is clicked at x = 125.
      int index = java.util.Arrays.asList("SENDTCPIP", "CHECKDATA", "PURGE", "UPDATE_CLIENTS", "SETUP", "EXIT").indexOf(name);
      Component toolbar = KEGS_ServerGUI.instanceGUI.toolBar;
      int width = toolbar.getPreferredSize().width / 6;
      click(toolbar, index * width + width / 2, toolbar.getPreferredSize().height / 2);
   }

   /** Presses and releases the mouse at a point of the component. */
   public static void click(Component c, int x, int y) throws Exception
   {
      long now = System.currentTimeMillis();
      // Only press and release are posted, both with the same time; the release carries no button
      // mask.
      post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      post(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
      idle();
   }

   public static void close(Window w)
   {
      // This is the same event the close box sends; what follows is up to the window's listeners.
      post(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
   }

   /** The dialog of the class once it shows. */
   public static <T extends Window> T await(Class<T> type) throws Exception
   {
      Window[] shown = new Window[1];
      // The assignment inside the condition keeps the window that was found.
      if (!ServerHome.waitFor(() -> (shown[0] = showing(type)) != null))
         throw new AssertionError("no " + type.getName() + " showing");
      return type.cast(shown[0]);
   }

   public static Window showing(Class<? extends Window> type)
   {
      // Returns the first showing window of the type, in Window.getWindows order.
      for (Window w : Window.getWindows())
         if (type.isInstance(w) && w.isShowing())
            return w;
      return null;
   }

   /** Presses the button of the container whose label is the text of the key. */
   public static void press(Container c, String key) throws Exception
   {
      Button b = find(c, text(key), Button.class);
      if (b == null)
         throw new AssertionError("no button " + text(key) + " in " + c.getClass().getName());
      post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
      idle();
   }

   /** The first component of the type in the container's tree (with the label, if one is given). */
   public static <T extends Component> T find(Container c, String label, Class<T> type)
   {
      for (Component k : c.getComponents())
      {
         // A label matches Buttons only. A component is tested before its children.
         if (type.isInstance(k) && (label == null || k instanceof Button && label.equals(((Button) k).getLabel())))
            return type.cast(k);
         if (k instanceof Container)
         {
            T found = find((Container) k, label, type);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   public static void onEdt(Runnable r) throws Exception
   {
      EventQueue.invokeAndWait(r);
   }

   /** Waits until the events posted so far are handled (or one handler is still running). */
   public static void idle() throws Exception
   {
      // invokeAndWait throws when called on the event thread, so it runs on a new thread; its
      // exceptions are dropped.
      Thread t = new Thread(() -> {
         try
         {
            EventQueue.invokeAndWait(() -> {});
         }
         catch (Exception e)
         {
         }
      });
      t.start();
      // The wait is capped at 5 seconds, so a handler blocked in a modal dialog does not hang the
      // caller.
      t.join(5000);
   }

   private static void post(java.awt.AWTEvent e)
   {
      // Posted events are dispatched on the event thread in order.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
   }

   public static void main(String[] args) throws Exception
   {
      KEGS_Server.main(args);
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line; (line = in.readLine()) != null; )
      {
         // Words are split on single spaces, so keys and class names hold none. Every command but
         // menu, toolbar and close is taken as await or press, with a class name as the second
         // word.
         String[] w = line.split(" ");
         if (w[0].equals("menu"))
            choose(w[1]);
         else if (w[0].equals("toolbar"))
            clickToolbar(w[1]);
         else if (w[0].equals("close"))
            close(frame());
         else
         {
            Window dialog = await(Class.forName(w[1]).asSubclass(Window.class));
            // Printed before the press, so the driving process knows the dialog is up.
            System.out.println("shown " + w[1]);
            if (w[0].equals("press"))
               press(dialog, w[2]);
         }
      }
   }
}
