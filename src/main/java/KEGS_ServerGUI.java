import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Toolbar;
import com.rallanix.art.common.KEG_ToolbarImageSet;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ResourceBundle;

/** This is the GUI code for the server;
 * it implements all of the MenuItems and CheckBoxes, the toolbar,
 * and the shortcut accelerators. It also hooks into
 * the toolbar to ensure that mouse position changes occur, allowing
 * the toolbar to provide feedback.
 */
public class KEGS_ServerGUI implements ItemListener, MouseMotionListener, KEG_ResourceTable {
  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerGUI.java,v 1.6 2005/07/25 09:16:24 jdoe Exp $";
  public static String MAINT = "@(#) UE IY73479";

  private ResourceBundle res;
  private ResourceBundle resEN;

  //============================================
  private Frame mainFrame;
  private MenuBar mBar;
  private Menu m, h, Views, Tools, Action;
  private Menu DbgAll;
  private MenuItem Topic, tips; // Help Sub-Menu
  private MenuItem Authors, miMaint, About; // About Sub-Menu
  private MenuItem Setting;
  private MenuItem Exit; // File
  private MenuItem ReceiveData, SendViaTCPIP, purge, UpdateClients;
  // Action
  private CheckboxMenuItem tBarMenu;
  CheckboxMenuItem Debg, DebgDate; // Debug
  private CheckboxMenuItem LogMessages, ResetLogFile; // Logs
  private CheckboxMenuItem ClearMessages;
  private TextArea TArea;
  private static final int TEXTAREA_LINES = 12;
  private static final int TEXTAREA_COLUMNS = 100;

  //============================================
  KEG_Toolbar toolBar;
  Panel pnlTool;
  GridBagLayout Layout;
  GridBagConstraints constraint;
  KEGS_Server parent;

  //* A global static holder for the instance; this will
  // allow us to refer to the GUI from remote message
  // routines, etc., without having to "walk through"
  // numerous layers of code...
  static KEGS_ServerGUI instanceGUI;

  /** Construct the whole GUI structure...
   * @param parent - a pointer to the parent - the KEGS_Server
   * instance.
   */
  public KEGS_ServerGUI(KEGS_Server parent) {
    // The static holder is set before any widget is built, so other code can reach this GUI
    // through it; a second construction replaces the earlier one.
    KEGS_ServerGUI.instanceGUI = this;
    this.parent = parent;
    this.res = KEG_Resource.localResources;
    // The order is required: the widgets must exist before shortcuts are set, before the menus
    // hold them, and before the frame attaches listeners to them.
    guiCreateObjects();
    guiCreateShortcuts();
    guiCreateMenu();
    guiCreateFrame();
  } // End of KEGS_ServerGUI() constructor

  private void guiCreateObjects() {
    mainFrame = new Frame();
    mBar = new MenuBar();
    m = new Menu(this.res.getString("FILE"));
    h = new Menu(this.res.getString("HELP"));
    Views = new Menu(this.res.getString("VIEWS"));
    Tools = new Menu(this.res.getString("TOOLS"));
    Action = new Menu(this.res.getString("ACTION"));
    DbgAll = new Menu(this.res.getString("DEBUG"));
    Topic = new MenuItem(this.res.getString("HELP_TOPICS")); // Help Topics
    tips = new MenuItem(this.res.getString("TIPS"));
    Authors = new MenuItem(this.res.getString("ABOUT_AUTHORS")); // Authors
    miMaint = new MenuItem(this.res.getString("ABOUT_MAINTENANCE"));// Maintenance List
    About = new MenuItem(this.res.getString("ABOUT_MANAGER_SERVER")); // This Program
    Setting = new MenuItem(this.res.getString("SETTINGS"));// Settings
    Exit = new MenuItem(this.res.getString("EXIT")); // Exit
    ReceiveData = new MenuItem(this.res.getString("RECEIVE_DATA"));
    SendViaTCPIP = new MenuItem(this.res.getString("MIRROR_DATA"));
    purge = new MenuItem(this.res.getString("RES_PURGE_DATA"));
    UpdateClients = new MenuItem(this.res.getString("UPDATE_CLIENTS"));
    tBarMenu = new CheckboxMenuItem(this.res.getString("TOOLBAR"), true);
    
    Debg = new CheckboxMenuItem(this.res.getString("EXTENDED_MESSAGES")); // Extended (Debug) Messages
    DebgDate = new CheckboxMenuItem(this.res.getString("DATE_AND_TIME"), true); // Date & Time for Messages
    LogMessages = new CheckboxMenuItem(this.res.getString("LOG_CONSOLE"), true);// Log Messages to File
    ResetLogFile = new CheckboxMenuItem(this.res.getString("RESET_CONSOLE_FILE"));
    ClearMessages = new CheckboxMenuItem(this.res.getString("CLEAR_CONSOLE"));
    TArea = new TextArea(TEXTAREA_LINES, TEXTAREA_COLUMNS);
    // Tells the parent that the text area now exists, so it can route output to it.
    parent.setbTArea(true);

    // This is a relative path, so it resolves against the process working directory rather than
    // the class path.
    String iconPath = new StringBuffer("resources")
        .append(File.separator).append("small")
        .append(File.separator).append("transmit_on32.gif").toString();
    Image image = mainFrame.getToolkit().getImage(iconPath);
    mainFrame.setIconImage(image);

    mainFrame.setBackground(SystemColor.text);
    mainFrame.setTitle(parent.mainTitle);
  } // End of guiCreateObjects() code

  private void guiCreateShortcuts() {
    // A MenuShortcut without the shift flag fires on the platform menu modifier plus the key, such
    // as Ctrl+S.
    Setting.setShortcut(new MenuShortcut(KeyEvent.VK_S));
    Topic.setShortcut(new MenuShortcut(KeyEvent.VK_H));
    tips.setShortcut(new MenuShortcut(KeyEvent.VK_T));
    About.setShortcut(new MenuShortcut(KeyEvent.VK_A));
    SendViaTCPIP.setShortcut(new MenuShortcut(KeyEvent.VK_D));
    ReceiveData.setShortcut(new MenuShortcut(KeyEvent.VK_R));
    Exit.setShortcut(new MenuShortcut(KeyEvent.VK_X));
    purge.setShortcut(new MenuShortcut(KeyEvent.VK_P));
    UpdateClients.setShortcut(new MenuShortcut(KeyEvent.VK_U));
  } // End of guiCreateShortcuts() code

  private void guiCreateMenu() {
    m.add(Setting);
    m.addSeparator();
    m.add(Exit);
    h.add(Topic);
    h.add(tips);
    h.addSeparator();
    h.add(Authors);
    h.add(miMaint);
    h.add(About);
    Views.add(tBarMenu);
    DbgAll.add(DebgDate);
    DbgAll.add(Debg);
    DbgAll.addSeparator();
    DbgAll.add(LogMessages);
    DbgAll.add(ClearMessages);
    DbgAll.add(ResetLogFile);
    Action.add(SendViaTCPIP);
    Action.add(ReceiveData);
    Action.add(purge);
    Tools.add(UpdateClients);
    Tools.addSeparator();
    Tools.add(DbgAll);
    mBar.add(m);
    mBar.add(Views);
    mBar.add(Action);
    mBar.add(Tools);
    mBar.add(h);
    // The menu bar is filled before it is attached, so the bar appears in the order File, Views,
    // Action, Tools, Help.
    mainFrame.setMenuBar(mBar);
  } // End of guiCreateMenu() code

  private void guiCreateFrame() {
    Layout = new GridBagLayout();
    mainFrame.setLayout(Layout);
    constraint = new GridBagConstraints();
    constraint.weightx = 0.0;
    constraint.weighty = 0.0;
    // The constraint object is shared by every component added, so each later field change carries
    // over unless it is set again.
    constraint.insets = new Insets(5, 5, 5, 5);
    constraint.anchor = GridBagConstraints.NORTH;
    constraint.fill = GridBagConstraints.HORIZONTAL;

    //---- TOOLBAR ----
    toolBar = new KEG_Toolbar(6, createToolbarCbis(), 0, 0);
    toolBar.setVisible(true);
    pnlTool = new Panel();
    pnlTool.add(toolBar);
    // A 1x1 grid makes the toolbar stretch to fill the panel.
    pnlTool.setLayout(new GridLayout(1, 1, 0, 0));
    pnlTool.setVisible(true);
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the toolbar panel ends its row and the
    // text area starts on the row below.
    addToFrame(pnlTool, Layout, constraint, 0, 0, 0, 1);
    //-----------------

    //---- TEXT AREA ----
    constraint.weightx = 1.0;
    constraint.weighty = 1.0;
    constraint.fill = GridBagConstraints.HORIZONTAL;
    constraint.anchor = GridBagConstraints.NORTH;
    Font font = new Font("SansSerif", Font.PLAIN, 10);
    this.TArea.setFont(font);
    this.TArea.setEditable(false); //Allow Read Only
    // This replaces the HORIZONTAL fill set just above, so the text area fills in both directions.
    constraint.fill = GridBagConstraints.BOTH;
    addToFrame(TArea, Layout, constraint, 0, 1, 10, 15);
    //---------------------

    //---- ACTION LISTENERS (ACTIONS FOR MENU PICKS & TOOLBAR) ----
    SendViaTCPIP.addActionListener(new KEGS_ReceiverAction(13, parent));
    Setting.addActionListener(new KEGS_ReceiverAction(0, parent));
    Topic.addActionListener(new KEGS_ReceiverAction(1, parent));
    tips.addActionListener(new KEGS_ReceiverAction(4, parent));
    About.addActionListener(new KEGS_ReceiverAction(2, parent));
    Exit.addActionListener(new KEGS_ReceiverAction(3, parent));
    UpdateClients.addActionListener(new KEGS_ReceiverAction(11, parent));
    ReceiveData.addActionListener(new KEGS_ReceiverAction(7, parent));
    toolBar.addActionListener(new KEGS_ReceiverAction(8, parent));
    miMaint.addActionListener(new KEGS_ReceiverAction(14, parent));
    Authors.addActionListener(new KEGS_ReceiverAction(9, parent));
    //--------------------------------------------------------------

    //---- MOUSE MOTION LISTENERS FOR TOOLBAR ----
    toolBar.addMouseListener(toolBar);
    toolBar.addMouseMotionListener(toolBar);
    //--------------------------------------------

    //---- ITEM LISTENERS FOR MENU PICKS ----
    tBarMenu.addItemListener(this);
    Debg.addItemListener(this);
    DebgDate.addItemListener(this);
    LogMessages.addItemListener(this);
    purge.addActionListener(new KEGS_ReceiverAction(10, parent));
    ClearMessages.addItemListener(this);
    ResetLogFile.addItemListener(this);
    //-------------------------------------------

    //---- MISC LISTENERS ----
    TArea.addMouseMotionListener(this); //So we update TOP MENU cursor
    mainFrame.addWindowListener(new KEGS_ReceiverWindowAction(parent));
    mainFrame.addMouseMotionListener(this); //So we update TOP MENU cursor
    //------------------------
  } // End of guiCreateFrame() code

  /**
   * Sync the check marks with the parent's current settings.
   */
  void guiSetCheckMarks() {
    // Setting the state from code does not fire an ItemEvent, so syncing these marks does not run
    // itemStateChanged or save settings.
    DebgDate.setState(this.parent.getbDebgDate());
    LogMessages.setState(this.parent.getbLogMessages());
    Debg.setState(this.parent.getbDebg());
  } // End of guiSetCheckMarks() code

  /**
   * Now that we've been "built", show ourselves...
   */
  void guiShowFrame() {
    int iHardWidth = 550, iHardHeight = 330;
    // The settings must hold all four keys as integer text. A missing key fails on trim(), and a
    // non-numeric value throws NumberFormatException.
    int iMainx = Integer.parseInt(parent.settings.getProperty("LocationX").trim());
    int iMainy = Integer.parseInt(parent.settings.getProperty("LocationY").trim());
    int iFrameWidth = Integer.parseInt(parent.settings.getProperty("SizeX").trim());
    int iFrameHeight = Integer.parseInt(parent.settings.getProperty("SizeY").trim());
    // Negative saved coordinates are clamped to 0, so (-20, 300) becomes (0, 300).
    Point pCtr = new Point(iMainx > 0 ? iMainx : 0, iMainy > 0 ? iMainy : 0);
    Dimension kegFrameSize = new Dimension(iFrameWidth, iFrameHeight);
    Dimension ScreenDim = mainFrame.getToolkit().getScreenSize();
    mainFrame.setSize(kegFrameSize);
    // Only the top-left corner is tested. A saved point of (1500, 10) on a 1280x1024 screen fails
    // the test and the frame is centred.
    if (ScreenDim.width > pCtr.x && ScreenDim.height > pCtr.y) {
      mainFrame.setLocation(pCtr);
    } // End "IF this location ON-SCREEN"...
    else {
      // Centring uses the fixed 550x330 size, not the saved size. On a 1024x768 screen the frame
      // lands at (237, 219).
      mainFrame.setLocation((ScreenDim.width - iHardWidth) / 2, (ScreenDim.height - iHardHeight) / 2);
    } // End of "ELSE off-screen, so center on-screen now!"
    mainFrame.setVisible(true);
    mainFrame.toFront(); //This should bring it to the forefront!
  } // End of guiShowFrame() code

  /**
   * Resize the text area to fit the frame, depending on whether
   * the toolbar is shown.
   */
  public void guiResetComponents() {
    Dimension kegFrameSize = new Dimension(mainFrame.getSize());
    int iTextAreaYLocation = 0;
    int iMaxWidth = 0;

    // With the toolbar shown, the text area starts 40 pixels lower and loses those 40 pixels of
    // height.
    if (tBarMenu.getState()) {
      iMaxWidth = 0;
      iTextAreaYLocation = 50 + 40;
    } // End "IF there's toolbars"...
    else {
      iMaxWidth = 40;
      iTextAreaYLocation = 50;
    }

    //Minimum size
    if (kegFrameSize.height < 150)
      kegFrameSize.height = kegFrameSize.height + 150;

    // For a 400-pixel frame this gives a height of 300 at y=90 with the toolbar, or 340 at y=50
    // without it.
    int iTextAreaMaxHeight = kegFrameSize.height - 100 + iMaxWidth;
    // Taking 18 from the width with x=9 leaves a 9-pixel margin on each side.
    TArea.setBounds(9, iTextAreaYLocation, kegFrameSize.width - 18, iTextAreaMaxHeight);
    mainFrame.setSize(kegFrameSize.width, kegFrameSize.height);
  } // End of guiResetComponents() code

  //======================================================================
  // ItemListener Block
  //======================================================================
  /**
   * Must implement this for ItemListener; we use this to
   * get events for individual menu picks that are not
   * handled via ActionListener.
   * @param e - the event that occurred.
   */
  public void itemStateChanged(ItemEvent e) {
    Object item = e.getItem();
    Object source = e.getSource();
    int stateChange = e.getStateChange();
    String params = e.paramString();
    // The detailed event dump is written only when deep debugging is on.
    if (KEGS_Server.bDebugDeep) {
      parent.logText(new StringBuffer("KEGSVRX92 itemStateChanged() item:         ").append(item.toString()).toString());
      parent.logText(new StringBuffer("KEGSVRX92 itemStateChanged() item source:  ").append(source.toString()).toString());
      parent.logText(new StringBuffer("KEGSVRX92 itemStateChanged() state change: ").append(stateChange).toString());
      parent.logText(new StringBuffer("KEGSVRX92 itemStateChanged() item param:   ").append(params).toString());
    } // End "IF debugging"...
    //If the toolbar item has changed...
    if (source == tBarMenu && stateChange == ItemEvent.SELECTED) {
      pnlTool.setVisible(true);
      guiResetComponents();
      mainFrame.repaint();
      return;
    } // End "IF checked"...
    if (source == tBarMenu && stateChange == ItemEvent.DESELECTED) {
      pnlTool.setVisible(false);
      guiResetComponents();
      mainFrame.repaint();
      return;
    } // End "IF unchecked"...
    if (source == ClearMessages && stateChange == ItemEvent.SELECTED) {
      // Clear the on-screen GUI
      ClearMessages.setState(false);
      parent.newTotal = "";
      KEG_Message.put("MSG_SVR055");
      mainFrame.repaint();
      return;
    } // End "IF clear the console"...
    // The reset item is also cleared at once, so it works as a button.
    if (source == ResetLogFile && stateChange == ItemEvent.SELECTED) {
      ResetLogFile.setState(false);
      // A restart notice and message appear only when the delete succeeds. If it fails, control
      // falls through the remaining checks, none of which match this source, so nothing is
      // reported.
      if (parent.LogFile.delete()) {
        parent.notifyLogStarting();
        KEG_Message.put("MSG_SVR024");
        return;
      }
    } // End "IF reset the log"...
    /*
     * Allow the debug mode to be toggled at run time.
     */
    if (source == Debg) {
      if (stateChange == ItemEvent.SELECTED) {
        // The extended-messages choice is written to the settings and saved at once, so it lasts
        // across restarts.
        parent.settings.put("ExtendedMessages", "Yes");
        parent.setbDebg(true);
      } // End "IF enabled"...
      else if (stateChange == ItemEvent.DESELECTED) {
        parent.settings.put("ExtendedMessages", "No");
        parent.setbDebg(false);
      } // End "IF disabled"...
      // The save runs for both select and deselect.
      parent.settings.save(); //Saves current settings to the file.
      return;
    } // End "IF debugging change"...
    // The timestamp choice only changes the parent flag; nothing is written to settings here.
    if (source == DebgDate) {
      if (stateChange == ItemEvent.SELECTED) {
        parent.setbDebgDate(true);
        return;
      } // End "IF true"...
      else if (stateChange == ItemEvent.DESELECTED) {
        parent.setbDebgDate(false);
      } // End "IF false"...
    } // End "IF time stamp change"...
    if (source == LogMessages) {
      parent.setbLogMessages(stateChange == ItemEvent.SELECTED);
    } // End "IF log messages change"...
  } // End of itemStateChanged() code
  //====================================
  // End of ItemListener Block
  //====================================

  //----------------------------------------------------------------------------
  /** A method to create an array of the image sets we want to use in the
   * toolbar.  This already assumes that the 32x32 versions of the
   * images--which are the xxxx32.gif images--will be used.
   * @return An array of KEG_ToolbarImageSet objects holding the
   * various images we will show for the selected actions in the toolbar.
   */
  //----------------------------------------------------------------------------
  private KEG_ToolbarImageSet[] createToolbarCbis() {
    // Define some images from files ... 
    KEG_ToolbarImageSet[] cbis = new KEG_ToolbarImageSet[6]; //We need six-entries
    // Every toolbar image is loaded from this relative directory under the working directory.
    String imageDir = new String(new StringBuffer("resources")
        .append(File.separator).append("small")
        .append(File.separator).toString());

    // Send via TCP/IP
    cbis[0] = new KEG_ToolbarImageSet("SENDTCPIP", res.getString("MIRROR_DATA"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("transmit_dis32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("transmit_on32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("transmit_fly32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("transmit_off32.gif").toString()));

    // Receive data
    cbis[1] = new KEG_ToolbarImageSet("CHECKDATA", res.getString("RECEIVE_DATA"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("checke_dis32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("checke_on32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("checke_fly32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("checke_off32.gif").toString()));

    // Purge data
    cbis[2] = new KEG_ToolbarImageSet("PURGE", res.getString("RES_PURGE_DATA"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("seldb3.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("seldb4.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("seldb1.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("seldb2.gif").toString()));

    // Update clients
    cbis[3] = new KEG_ToolbarImageSet("UPDATE_CLIENTS", res.getString("UPDATE_CLIENTS"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("clieup1_32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("clieup4_32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("clieup3_32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("clieup2_32.gif").toString()));

    // Settings
    cbis[4] = new KEG_ToolbarImageSet("SETUP", res.getString("SETTINGS"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("set_dis32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("set_on32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("set_fly32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("set_off32.gif").toString()));

    // Exit
    cbis[5] = new KEG_ToolbarImageSet("EXIT", res.getString("EXIT"),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("exit_dis32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("exit_on32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("exit_fly32.gif").toString()),
        mainFrame.getToolkit().getImage(new StringBuffer(imageDir).append("exit_off32.gif").toString()));

    // All six slots are filled, which matches the count given to KEG_Toolbar.
    return cbis;
  } // End of createToolbarCbis() code

  /** A utility to add the various AWT objects on to the frame
   *  in a uniform fashion.
   * @param c Component The object for which we want to position/size
   * appropriately...
   * @param gb GridBagLayout  Our layout
   * @param gbc GridBagConstraints The constraints
   * @param x int  The grid x position
   * @param y int  The grid y position
   * @param w int  The width constraint
   * @param h int  The height constraint
   */
  private void addToFrame(Component c, GridBagLayout gb, GridBagConstraints gbc, int x, int y, int w, int h) {
    // The shared constraint object is changed in place. GridBagLayout.setConstraints stores a
    // copy, so reusing it for the next component does not alter earlier ones.
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gb.setConstraints(c, gbc);
    mainFrame.add(c);
  } // End of addToFrame() code

  /** A convenience method to set the debug mode (to true or false),
   * easily used from another class.
   */
  public void setDebug(boolean good) {
    // The menu check mark is set by code, which fires no ItemEvent, so the settings are put here
    // directly. No save is called here, unlike the menu path.
    parent.setbDebg(good);
    Debg.setState(good);
    parent.settings.put("ExtendedMessages", good ? "Yes" : "No");
  } // End of setDebug() method

  /** A convenience method to set the debug time stamps (to true or false),
   * easily used from another class.
   */
  public void setDebugTimeStamps(boolean good) {
    // As with the menu path, the timestamp flag is not written to settings.
    parent.setbDebgDate(good);
    DebgDate.setState(good);
  } // End of setDebugTimeStamps() method

  /** A convenience method to enable or disable receiving the data,
   * easily used from another class.
   */
  public void setReceiveData(boolean flag) {
    // The second argument is the button's index in the toolbar array: 1 is the receive button.
    if (flag) 
      toolBar.setEnabled(0, 1);
    else
      toolBar.setDisabled(0, 1);
    // The menu item and the toolbar button are kept enabled or disabled together.
    ReceiveData.setEnabled(flag);
  } // End of setReceiveData

  /** A convenience method to enable or disable sending the data,
   * easily used from another class.
   */
  public void setSendViaTCPIP(boolean flag) {
    // Index 0 is the send button in the toolbar array.
    if (flag) 
      toolBar.setEnabled(0, 0);
    else 
      toolBar.setDisabled(0, 0);
    SendViaTCPIP.setEnabled(flag);
  } // End of setSendViaTCPIP() code

  //----------------------------------------------------------------------------
  /** Not used; required by MouseMotionListener.
   * @parm e MouseEvent - the event that fired this
   */
  //----------------------------------------------------------------------------
  public void mouseDragged(MouseEvent e) {
  } // End of mouseDragged() code
  //---------------------------------------------------------------------------

  /** Set the hand cursor for this component
   * @parm event MouseEvent - the event that fired this
   */
  public void mouseMoved(MouseEvent event) {
    // A hand cursor is set on every move over the frame or text area; it is never reset to the
    // default here.
    mainFrame.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
  } // End of mouseMoved() code
  //----------------------------------------------------------------------------
  /** Get X location of this window
   * @return int the location.
   */
  public int getLocationX() {
    return mainFrame.getLocation().x;
  } // End of getLocationX() code
  //----------------------------------------------------------------------------
  /** Get Y location of this window
   * @return int the location.
   */
  public int getLocationY() {
    return mainFrame.getLocation().y;
  } // End of getLocationY() code
  //----------------------------------------------------------------------------
  /** Get the size of the frame.
   * @return Dimension the size.
   */
  public Dimension getFrameSize() {
    return mainFrame.getSize();
  } // End of getFrameSize() code
  //----------------------------------------------------------------------------

  /** Get rid of the main window.
   */
  public void dispose() {
    // This disposes only the frame; the static instance reference stays set.
    mainFrame.dispose();
  }
  //----------------------------------------------------------------------------

  /** Set the text area string/value(s)
   * @param s The string you want set.
   */
  public void setText(final String s) {
    // AWT wants the text area changed on its event thread; putCon is called from every thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        TArea.setText(s);
        // The newest message is the first line: keep the view at the top.
        TArea.setCaretPosition(0);
      }
    });
  }
  //----------------------------------------------------------------------------

  /** This method will return the Frame instance for us.
   * @return the Frame instance (so we can position it for
   * example).
   */
  public Frame getFrame() {
    return mainFrame;
  }
} // End of KEGS_ServerGUI.java
