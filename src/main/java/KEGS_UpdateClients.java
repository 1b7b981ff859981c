/*
 * Shows every client known to the server in one AWT window and lets the operator add, find,
 * delete, configure and send profiles or filters to them. On each refresh, the shared client list
 * is copied into a snapshot vector, and each item becomes one fixed-width text row, so row i of
 * the visible list is always snapshot entry i. Popup menu items, menu bar items and buttons all
 * report to one action handler, which routes each pair of matching items to the same do-method. A
 * static flag allows only one such window at a time. Confirmation dialogs receive this window and
 * can clear a pending-action flag through its setters before the action runs.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_IntegerTextField;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

	/**
	 * Acts as its own action, mouse and window listener. Every handler that turns a selected row
	 * index into a client item reads it from listContents, so listContents and the list rows must
	 * be rebuilt together through insertClients after any change to clientList.
	 */
	public class KEGS_UpdateClients extends Frame implements ActionListener, 
															 MouseListener, 
															 WindowListener,
															 KEG_ResourceTable
	{
			public static String ID =
				"@(#) $Header: /aimcvs/root/keg/KEGS_UpdateClients.java,v 1.1.1.1 2004/09/03 16:36:12 devuser Exp $ ";
			public static String MAINT =
				"@(#) 1-13TY9,862.004,862.007,1-4ZGCB,1-4ZGCJ,1-5LFME,1-5LYG5,1-5TYVJ,1-16254101";

			public final String CID = KEGS_UpdateClients.class.getName ();
			/**
			 * XOR mask applied to the value returned by KEGS_UpdateData.getLimit(); since XOR is
			 * its own inverse, the same constant maps the value in both directions.
			 */
			private static final int XOR_VALUE_FOR_CLIENT_LIMIT = 0xA0CE0F0B;

			// Define parameters relating to the client list.
			private static final int INITIAL_CLIENT_LIMIT         = 1000000;

			/**
			 * Column width for a name entry field.
			 */
			private static final int TEXTFIELD_ENTERNAME_SIZE    = 30;
			/**
			 * Column width of the read-only field that shows the online/total count.
			 */
			private static final int TEXTFIELD_ONLINEFIELD_SIZE  =  7;
		
			/**
			 * Number of visible rows in the multi-select client list.
			 */
			private static final int CLIENTLIST_SIZE = 15;
			// 15 minutes
	        private static final int ONLINE_WINDOW = 15 * 60 * 1000 ;
	        
	        /**
	         * Per-client profile files live under this directory, relative to the working
	         * directory; doSetup joins it with File.separator and the client's profile file name.
	         */
	        final private static String DIRECTORY_NAME_PROFILES  = "profiles";
	        final private static String PROPERTY_FILE_PREFIX     = "candle";
		    final private static String PROPERTY_FILE_EXTENSION  = ".set";
		    /**
		     * Template profile copied by createClientProfile when a client has no profile yet;
		     * formed as prefix plus extension.
		     */
		    final private static String PROPERTY_FILE_DEFAULT    = "candle" + PROPERTY_FILE_EXTENSION;
		    /**
		     * Per-client filter files live under this directory, named the same way as the profile
		     * files.
		     */
		    final private static String DIRECTORY_NAME_FILTERS  = "filters";
	        final private static String FILTER_FILE_PREFIX     = "candle";
		    final private static String FILTER_FILE_EXTENSION  = ".set";
		    /**
		     * Default filter file whose presence createClientFilters checks before copying
		     * filters.
		     */
		    final private static String FILTER_FILE_DEFAULT    = "candle" + FILTER_FILE_EXTENSION;

		    private static final	String PROPERTY_FILE_CAPTION = "Properties of CandleNet eBA Manager Server";
		    private static final 	String CURRENT_VERSION = "3.0.0";
		    
		    /**
		     * Upper bound for a port in validateClient, which accepts only 1 to 65535.
		     */
		    private static final 	int MAX_PORT_NUMBER = 65535;

			/**
			 * Prefixes for action command strings; makeCommand joins a prefix with an item key, so
			 * "button" and "OK" give "button.ok". actionPerformed dispatches on the event source
			 * object, so these strings only label the events, for instance in the debug log line
			 * built from the event.
			 */
			private static final String CMD_BUTTON     = "button";

			private static final String CMD_MENU_POPUP      = "menu.popup";
			private static final String CMD_MENUITEM_POPUP  = "menuitem.popup";

			private static final String CMD_MENU_MAIN     = "menu.main";
			private static final String CMD_MENUITEM_MAIN = "menuitem.main";

			private static final int WIDTH  = 600;
			private static final int HEIGHT = 380;

			/**
			 * Modes for ClientDetails; any value other than IS_ADD or IS_FIND gets the read-only
			 * properties layout.
			 */
			protected static final int IS_DISPLAY = 0;
			protected static final int IS_ADD     = 1;
			protected static final int IS_FIND   = 2;

			private KEGS_Server parent;
			private Frame frmParent;
			/**
			 * Starts at INITIAL_CLIENT_LIMIT and is overwritten with the decoded result of
			 * KEGS_UpdateData if that lookup succeeds.
			 */
			private int     clientLimit;
			/**
			 * Set by doPopup and doMenuBar only when exactly one row is selected; other selection
			 * counts leave the previous value.
			 */
			private int clientIndex;

			private Panel pnlBtns;
			private Button  btnOK;
			private Button  btnCancel;
			private Button  btnHelp;

			/**
			 * Popup menu shown over the client list; its items mirror the menu bar items below.
			 */
			private PopupMenu mmPopper;
			private Menu      mmProfiles;
			private Menu      mmSelect;
			private Menu      mmClient;

			private MenuItem  miSend;
			private MenuItem  miSetSend;
			private MenuItem  miResetSend;
			private MenuItem  miChangeMode;
			private MenuItem  miDelete;
			private MenuItem  miSetup;
			private MenuItem  miFind;
			private MenuItem  miAdd;
		    private MenuItem  miRequestData;
			private MenuItem  miRefresh;
			private MenuItem  miSelectAll;
			private MenuItem  miDeselectAll;
			private MenuItem  miProperties;
			
			/**
			 * Menu bar of this frame; each item has a popup counterpart that actionPerformed
			 * routes to the same handler.
			 */
			private MenuBar mbUpdate;
			
			private Menu      mmUpdProfiles;
			private Menu      mmUpdSelect;
			private Menu      mmUpdClient;
			private Menu      mmUpdFile;
			private Menu      mmUpdView;
			private Menu      mmUpdHelp;
			
			private MenuItem  miFileExit;
			private MenuItem  miProfSend;
			private MenuItem  miProfSetSend;
			private MenuItem  miProfResetSend;
			private MenuItem  miProfSetup;
			private MenuItem  miViewRefresh;
			private MenuItem  miViewProperties;
			private MenuItem  miSelSelectAll;
			private MenuItem  miSelDeselectAll;
			private MenuItem  miSelFind;
			private MenuItem  miSelDelete;
			private MenuItem  miCliAdd;
			private MenuItem  miCliChangeMode;
			private MenuItem  miCliRequestData;
			private MenuItem  miCliDelete;
			private MenuItem  miHelpTopics;
			

			/**
			 * Pending-action flags. A do-method sets its flag to true, may open a confirmation
			 * dialog that receives this window and can reset the flag through the setters at the
			 * end of the class, and then reads the flag right after the dialog's constructor
			 * returns. A choice therefore only counts if it is made before that constructor
			 * returns.
			 */
			private boolean DeleteData         = false;
			private boolean SendProfileData    = false;
			private boolean SendFilterData     = false;
			private boolean ChangeMode         = false;
			private boolean SendClientSettings = false;
			private boolean SendRequestData = false;
			
			private Label			lblClients;
			private List        	lstClients;
			
			private TextField		onLineField;
			/**
			 * Count of online clients; reset and rebuilt by insertClients through buildEntry.
			 */
			private int online;
			private KEGS_Settings   InSettings;
			/**
			 * Formats date and time parts for formatDate with at least two digits, so 7 becomes
			 * "07".
			 */
			private NumberFormat numF;
			
			private ResourceBundle res;
			/**
			 * Shared client list owned by the server; insertClients locks on it while copying it.
			 */
			private KEGS_ManagerClientList clientList;
			/**
			 * Snapshot of clientList from the last insertClients; index i matches row i in
			 * lstClients.
			 */
			private Vector listContents;
			
		boolean isDebug;

		// Only one update clients window may be open at a time.
		private static boolean panelOpen;
		
		/**
		 * Builds the whole window and shows it. The open-window check runs before anything else,
		 * so a second instance returns early with only its parent references set, and is never
		 * laid out or shown.
		 */
		public KEGS_UpdateClients (KEGS_Server parent)
		{
			this.parent = parent;
			this.frmParent = parent.getFrame ();
			
			isDebug = parent.isDebug();
				
			res = KEG_Resource.localResources;
			
			// Fails when panelOpen is already true, meaning another window holds the slot;
			// MSG_SUC009 tells the user.
			if (! compareAndSwapPanelOpen (true))
			{
				KEG_Message.put ("MSG_SUC009");
				return;
			}
				
			setTitle (res.getString ("MANAGER_SERVER_UPDATE_CLIENTS"));
				
			// Default limit, used until the lookup below replaces it.
			clientLimit  = INITIAL_CLIENT_LIMIT;
			// The header row goes through the same fixed-width formatter as the client rows, so
			// with a monospaced font the headings line up with the columns.
			lblClients   = new Label(buildTitle());
			lstClients   = new List (CLIENTLIST_SIZE, true);
			onLineField  = new TextField (TEXTFIELD_ONLINEFIELD_SIZE);
			
			online = 0;
			numF = NumberFormat.getInstance(); 
			
			// Reached through the server's client-server list; this window reads and edits the
			// same list that the rest of the server uses.
			clientList   = parent.clientServerList.clientList;
			
			numF.setMinimumIntegerDigits(2);
																	   
			InSettings = parent.settings;

			// pnlBtns must exist before the layout code below adds it, and setupMenu attaches the
			// popup to lstClients, which must already exist.
			setupButtons ();
			setupMenu    ();

	      	// Monospaced fonts for the header and the list keep the space-padded columns aligned;
	      	// the proportional font is used for the rest of the frame.
	      	Font BX12BOLD = new Font ("Monospaced", Font.BOLD, 12);
			Font SS12BOLD = new Font ("SansSerif",  Font.BOLD, 12);
			Font SS09BOLD = new Font ("SansSerif",  Font.BOLD,  9);

			this.setFont (SS12BOLD);
			lblClients.setFont (BX12BOLD);

			lstClients.setFont(new Font ("Monospaced", Font.BOLD, 12));
			
			// Try to get the limit (i.e. max number of clients allowed)
			boolean clientLimitMsgSent = false;
			// Reads the stored limit and unmasks it with XOR. If KEGS_UpdateData throws a
			// NullPointerException or cannot be loaded, clientLimit keeps INITIAL_CLIENT_LIMIT and
			// MSG_SUC001 reports that value.
			try
			{
				clientLimit = new KEGS_UpdateData ().getLimit();
	            clientLimit = clientLimit ^ XOR_VALUE_FOR_CLIENT_LIMIT;
			} 
			catch (NullPointerException e)
			{
				KEG_Message.put ("MSG_SUC001", String.valueOf (clientLimit));
				clientLimitMsgSent = true;
				parent.putStackTrace (e);
			} 
			catch (NoClassDefFoundError e)
			{
				if (! clientLimitMsgSent)
				{
					KEG_Message.put ("MSG_SUC001", String.valueOf (clientLimit));
				}
				parent.putStackTrace (e);
			}

			// Fills the list from clientList; it needs res, clientList and onLineField, all
			// assigned above.
			insertClients ();

			addWindowListener (this);
			
			// Layout
			GridBagLayout      layout = new GridBagLayout ();
			// Grid plan, with every component spanning three columns: row 0 is the header, rows 1
			// to 10 are the list, row 11 holds the buttons and row 12 the online count.
			setLayout (layout);
						
			GridBagConstraints gc     = new GridBagConstraints ();
			// Shared constraints object; the add helper sets the grid cell on it for each
			// component, and setConstraints stores a copy, so reusing and changing it between
			// calls is fine.
			gc.weightx                = 1.0;
			gc.weighty                = 1.0;

			gc.fill                   = GridBagConstraints.HORIZONTAL;
			KEG_BorderPanel lblPanel = new KEG_BorderPanel(1);
	        lblPanel.setLayout(new BorderLayout());
	        lblClients.setBackground(SystemColor.menu);  
	        lblClients.setForeground(SystemColor.menuText);
	        lblPanel.add(lblClients, "West");
			
			// The header sits close to the list, with an inset only above it, and is anchored to
			// the south so it hugs the list below.
			gc.insets = new Insets (1, 5, 0, 5);
			gc.anchor = GridBagConstraints.SOUTH;
			add (lblPanel, layout, gc, 0, 0, 3, 1);

			gc.insets = new Insets (0, 5, 1, 5);
			gc.fill   = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.NORTH;
			add (lstClients, layout, gc, 0, 1, 3, 10);

			gc.fill   = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.EAST;
			add (pnlBtns, layout, gc, 0, 11, 3, 1);

			gc.insets = new Insets (1, 1, 1, 1);
			add (onLineField, layout, gc, 0, 12, 3, 1);
				
			// Fixed-size window centred on the screen; on a 1024x768 screen it is placed at
			// ((1024-600)/2, (768-380)/2) = (212, 194).
			setSize (WIDTH, HEIGHT);
			setResizable (false);
	      	Dimension screenSize = getToolkit ().getScreenSize ();
			setLocation ((screenSize.width - WIDTH) / 2, 
						 (screenSize.height - HEIGHT) / 2);
					
			// Colors.			
			pnlBtns.setBackground (SystemColor.control);
				
			onLineField.setBackground(SystemColor.text);
			onLineField.setForeground (SystemColor.textInactiveText);
				
			// Icon path relative to the working directory: resources, small, transmit_on32.gif,
			// joined with the platform separator.
			String imageFileName = new StringBuffer
					("resources").append(File.separator)
						.append("small").append(File.separator)
						.append("transmit_on32.gif").toString();
			setIconImage (getToolkit().getImage(imageFileName)); 

			setBackground (SystemColor.text);
			setForeground (SystemColor.textText);
				
			// The window appears only after the list, menus and layout are complete.
			setVisible (true);
		}
		
		/**
		 * Builds an action command by joining the two parts with a dot and lowercasing, e.g.
		 * ("menuitem.popup", "SEND_NOW") gives "menuitem.popup.send_now".
		 */
		private String makeCommand(String use, String obj)
		{
			return (use + "." + obj).toLowerCase();
		}

		/**
		 * Creates the three buttons with localized labels and wires them to this window. The panel
		 * is a 1x4 grid with 40-pixel gaps whose outer cells are empty labels, which pushes OK and
		 * Help toward the middle.
		 */
		private void setupButtons()
		{
			btnOK     = new Button (res.getString ("OK"     ));
			btnCancel = new Button (res.getString ("CANCEL" ));
			btnHelp   = new Button (res.getString ("HELP"   ));			

			btnOK.setActionCommand (makeCommand (CMD_BUTTON, "OK"     ));
			btnCancel.setActionCommand (makeCommand (CMD_BUTTON, "CANCEL" ));
			btnHelp.setActionCommand (makeCommand (CMD_BUTTON, "HELP"   ));

			btnOK.setName ("OK");
			btnCancel.setName ("CANCEL");
			btnHelp.setName ("HELP");

			btnOK.addActionListener (this);
			btnCancel.addActionListener (this);
			btnHelp.addActionListener (this);

			pnlBtns = new Panel ();
			pnlBtns.setLayout (new GridLayout (1, 4, 40, 10));
			pnlBtns.add (new Label (""));
			pnlBtns.add (btnOK);
			pnlBtns.add (btnHelp);
			pnlBtns.add (new Label (""));
		}

		/**
		 * Builds two parallel menu sets: a popup menu over the list and a menu bar with File,
		 * View, Profiles, Clients, Select and Help. Every item reports to this window. The
		 * top-level bar menus also register as listeners, so opening one can refresh item states
		 * through doMenuBar.
		 */
		private void setupMenu()
		{
			mmPopper     =  new PopupMenu (res.getString ("ACTIONS"));
			mmProfiles   =  new Menu (res.getString ("PROFILES"));
			mmSelect     =  new Menu (res.getString ("SELECT"  ));
			mmClient     =  new Menu (res.getString ("CLIENTS" ));
			
			miSend         = new MenuItem (res.getString( "SEND_NOW"));
			miSetSend      = new MenuItem (res.getString( "SET_SEND" ));
			miResetSend    = new MenuItem (res.getString( "RESET_SEND" ));
			miChangeMode   = new MenuItem (res.getString( "CHANGE_MODE" ));
			miDelete       = new MenuItem (res.getString( "DELETE" ));
			miSetup        = new MenuItem (res.getString( "SETUP" ));
			miFind         = new MenuItem (res.getString( "FIND" ));
			miAdd          = new MenuItem (res.getString( "ADD" ));
			miRequestData = new MenuItem (res.getString( "REQUEST_DATA" ));
			miRefresh     = new MenuItem (res.getString( "REFRESH" ));
			miSelectAll    = new MenuItem (res.getString( "SELECT_ALL" ));
			miDeselectAll  = new MenuItem (res.getString( "DESELECT_ALL" ));
			miProperties   = new MenuItem (res.getString( "PROPERTIES" ));
			
			mmPopper.setActionCommand   (makeCommand (CMD_MENU_POPUP, "ACTIONS"));
			mmProfiles.setActionCommand (makeCommand (CMD_MENU_POPUP, "PROFILES"));
			mmSelect.setActionCommand   (makeCommand (CMD_MENU_POPUP, "SELECT"));
			mmClient.setActionCommand   (makeCommand (CMD_MENU_POPUP, "CLIENTS"));
			
			mmPopper.setName   ("ACTIONS");
			mmProfiles.setName ("PROFILES");
			mmSelect.setName   ("SELECT");
			mmClient.setName   ("CLIENTS");
			
			miSend.setActionCommand         (makeCommand (CMD_MENUITEM_POPUP, "SEND_NOW"));
			miSetSend.setActionCommand      (makeCommand (CMD_MENUITEM_POPUP, "SET_SEND" ));
			miResetSend.setActionCommand      (makeCommand (CMD_MENUITEM_POPUP, "RESET_SEND" ));
			miChangeMode.setActionCommand   (makeCommand (CMD_MENUITEM_POPUP, "CHANGE_MODE"));
			miDelete.setActionCommand       (makeCommand (CMD_MENUITEM_POPUP, "DELETE"));
			miSetup.setActionCommand        (makeCommand (CMD_MENUITEM_POPUP, "SETUP"));
			miFind.setActionCommand         (makeCommand (CMD_MENUITEM_POPUP, "FIND"));
			miAdd.setActionCommand          (makeCommand (CMD_MENUITEM_POPUP, "ADD"));
			miRequestData.setActionCommand (makeCommand (CMD_MENUITEM_POPUP, "REQUEST_DATA"));
			miRefresh.setActionCommand      (makeCommand (CMD_MENUITEM_POPUP, "REFRESH"));
			miSelectAll.setActionCommand    (makeCommand (CMD_MENUITEM_POPUP, "SELECT_ALL"));
			miDeselectAll.setActionCommand  (makeCommand (CMD_MENUITEM_POPUP, "DESELECT_ALL"));
			miProperties.setActionCommand   (makeCommand (CMD_MENUITEM_POPUP, "PROPERTIES"));
			
			miSend.setName         ("SEND_NOW");
			miSetSend.setName      ("SET_SEND");
			miResetSend.setName      ("RESET_SEND");
			miChangeMode.setName   ("CHANGE_MODE");
			miDelete.setName       ("DELETE");
			miSetup.setName        ("SETUP");
			miFind.setName         ("FIND");
			miAdd.setName          ("ADD");
			miRequestData.setName ("REQUEST_DATA");
			miRefresh.setName      ("REFRESH");
			miSelectAll.setName    ("SELECT_ALL");
			miDeselectAll.setName  ("DESELECT_ALL");
			miProperties.setName   ("PROPERTIES");
			
			miSend.addActionListener        (this);
			miSetSend.addActionListener     (this);
			miResetSend.addActionListener     (this);
			miChangeMode.addActionListener  (this);
			miDelete.addActionListener      (this);
			miSetup.addActionListener       (this);
			miFind.addActionListener        (this);
			miAdd.addActionListener         (this);
			miRequestData.addActionListener(this);
			miRefresh.addActionListener     (this);
			miSelectAll.addActionListener   (this);
			miDeselectAll.addActionListener (this);
			miProperties.addActionListener  (this);
		
			mbUpdate = new MenuBar();
			
			mmUpdFile     = new Menu (res.getString ("FILE"));
			mmUpdView     = new Menu (res.getString ("VIEW"));
			mmUpdSelect   = new Menu (res.getString ("SELECT"));
			mmUpdProfiles = new Menu (res.getString ("PROFILES"));
			mmUpdClient = new Menu (res.getString ("CLIENTS"));
			mmUpdHelp = new Menu (res.getString ("HELP"));
			
			miFileExit = new MenuItem (res.getString("EXIT"));
			miProfSend  = new MenuItem (res.getString("SEND_NOW"));
			miProfSetSend     = new MenuItem (res.getString("SET_SEND"));
			miProfResetSend     = new MenuItem (res.getString("RESET_SEND"));
			miProfSetup  = new MenuItem (res.getString("SETUP"));
			
			miCliAdd  = new MenuItem (res.getString( "ADD" ));
			miCliChangeMode  = new MenuItem (res.getString( "CHANGE_MODE" ));
			miCliRequestData = new MenuItem (res.getString( "REQUEST_DATA" ));
			
			miSelSelectAll = new MenuItem (res.getString("SELECT_ALL"));
			miSelDeselectAll = new MenuItem (res.getString("DESELECT_ALL"));
			miSelFind =  new MenuItem (res.getString("FIND"));
			miSelDelete = new MenuItem (res.getString( "DELETE" ));
			
			miViewRefresh = new MenuItem (res.getString ("REFRESH"));
			miViewProperties = new MenuItem (res.getString ("PROPERTIES"));
			miHelpTopics   = new MenuItem (res.getString ("HELP_TOPICS"));
			
			mmUpdFile.setActionCommand(makeCommand (CMD_MENU_MAIN, "FILE"));
			mmUpdView.setActionCommand(makeCommand (CMD_MENU_MAIN, "VIEW"));
			mmUpdSelect.setActionCommand(makeCommand (CMD_MENU_MAIN, "SELECT"));
			mmUpdProfiles.setActionCommand(makeCommand (CMD_MENU_MAIN, "PROFILES"));
			mmUpdClient.setActionCommand(makeCommand (CMD_MENU_MAIN, "CLIENTS"));
			mmUpdHelp.setActionCommand(makeCommand (CMD_MENU_MAIN, "HELP"));
			
			mmUpdFile.setName("FILE");
			mmUpdView.setName("VIEW");
			mmUpdSelect.setName("SELECT");
			mmUpdProfiles.setName("PROFILES");
			mmUpdClient.setName("CLIENTS");
			mmUpdHelp.setName("HELP");
			
			miFileExit.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "EXIT"));
			miProfSend.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "SEND_NOW"));
			miProfSetSend.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "SET_SEND"));
			miProfResetSend.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "RESET_SEND"));
			miProfSetup.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "SETUP"));
			
			miCliAdd.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "ADD"));
			miCliChangeMode.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "CHANGE_MODE"));
			miCliRequestData.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "REQUEST_DATA"));
			
			miSelSelectAll.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "SELECT_ALL"));
			miSelDeselectAll.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "DESELECT_ALL"));
			miSelFind.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "FIND"));
			miSelDelete.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "DELETE"));
			
			miViewRefresh.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "REFRESH"));
			miViewProperties.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "PROPERTIES"));
			miHelpTopics.setActionCommand(makeCommand (CMD_MENUITEM_MAIN, "HELP_TOPICS"));
			
			miFileExit.setName("EXIT");
			miProfSend.setName("SEND_NOW");
			miProfSetSend.setName("SET_SEND");
			miProfResetSend.setName("RESET_SEND");
			miProfSetup.setName("SETUP");
			miCliAdd.setName("ADD");
			miCliChangeMode.setName("CHANGE_MODE");
			miCliRequestData.setName("REQUEST_DATA");
			miSelSelectAll.setName("SELECT_ALL");
			miSelDeselectAll.setName("DESELECT_ALL");
			miSelFind.setName("FIND");
			miSelDelete.setName("DELETE");
			miViewRefresh.setName("REFRESH");
			miViewProperties.setName("PROPERTIES");
			miHelpTopics.setName("HELP_TOPICS");
			
			miFileExit.addActionListener(this);
			mmUpdFile.addActionListener(this);
			mmUpdView.addActionListener(this);
			mmUpdSelect.addActionListener(this);
			mmUpdProfiles.addActionListener(this);
			mmUpdClient.addActionListener(this);
			mmUpdHelp.addActionListener(this);
			miProfSend.addActionListener(this);
			miProfSetSend.addActionListener(this);
			miProfResetSend.addActionListener(this);
			miProfSetup.addActionListener(this);
			miCliAdd.addActionListener(this);
			miCliChangeMode.addActionListener(this);
			miCliRequestData.addActionListener(this);
			miSelSelectAll.addActionListener(this);
			miSelDeselectAll.addActionListener(this);
			miSelFind.addActionListener(this);
			miSelDelete.addActionListener(this);
			miViewRefresh.addActionListener(this);
			miViewProperties.addActionListener(this);
			miHelpTopics.addActionListener(this);
			
			lstClients.addMouseListener (this);

			mmProfiles.add (miSend);
			mmProfiles.add (miSetSend);
			mmProfiles.add (miResetSend);
			mmProfiles.add (miSetup);

			mmSelect.add (miSelectAll);
			mmSelect.add (miDeselectAll);
			mmSelect.add (miFind);

			mmClient.add (miAdd);
			mmClient.add (miChangeMode);
			mmClient.add (miRequestData);

			mmPopper.add (mmProfiles);
			mmPopper.add (mmSelect);
			mmPopper.add (mmClient);
			mmPopper.add (miDelete);
			mmPopper.add (miRefresh);
			mmPopper.add (miProperties);

			mmUpdFile.add (miFileExit);
			mmUpdProfiles.add (miProfSend);
			mmUpdProfiles.add (miProfSetSend);
			mmUpdProfiles.add (miProfResetSend);
			mmUpdProfiles.add (miProfSetup);
			mmUpdSelect.add (miSelSelectAll);
			mmUpdSelect.add (miSelDeselectAll);
			mmUpdSelect.add (miSelFind);
			mmUpdSelect.add (miSelDelete);
			mmUpdClient.add (miCliAdd);
			mmUpdClient.add (miCliChangeMode);
			mmUpdClient.add (miCliRequestData);
			mmUpdView.add (miViewRefresh);
			mmUpdView.add (miViewProperties);
			mmUpdHelp.add(miHelpTopics);
			
			mbUpdate.add (mmUpdFile);
			mbUpdate.add (mmUpdView);
			mbUpdate.add (mmUpdProfiles);
			mbUpdate.add (mmUpdClient);
			mbUpdate.add (mmUpdSelect);
			mbUpdate.add (mmUpdHelp);
			
			setMenuBar (mbUpdate);
			// All top-level bar menus start enabled; doMenuBar only toggles their items later.
			setMenuBarMenus(true);

			// Parents the popup to the list, which lets doPopup call show with lstClients as the
			// origin.
			lstClients.add (mmPopper);
		}

		/**
		 * Enables or disables every popup item at once; doPopup clears them all first and then
		 * turns back on what fits the selection.
		 */
		private void setMenuItems(boolean use)
		{
			miSend.setEnabled (use);
			miSetSend.setEnabled(use);
			miResetSend.setEnabled(use);
			miSelectAll.setEnabled (use);
			miDeselectAll.setEnabled (use);
			miFind.setEnabled (use);
			miAdd.setEnabled (use);
			miChangeMode.setEnabled (use);
			miRequestData.setEnabled (use);
			miDelete.setEnabled (use);
			miSetup.setEnabled (use);
			miRefresh.setEnabled (use);
			miProperties.setEnabled (use);
		}

		/**
		 * Enables or disables the three popup submenus as a group.
		 */
		private void setMenus(boolean use)
		{
			mmProfiles.setEnabled (use);
			mmSelect.setEnabled (use);
			mmClient.setEnabled (use);
		}
		
		/**
		 * Enables the popup menu entries that fit the current selection
		 * and shows the popup menu at the mouse position.
		 *
		 * @param ev the mouse event that triggered the popup
		 */
		private void doPopup(MouseEvent ev)
		{
			// Chooses the enabled popup entries from the number of selected rows. With none, only
			// Add, Select All, Find and Refresh are offered. With one, every item is offered. With
			// several, Send Now, Change Mode, Request Data and Properties stay off. Those handlers
			// read a single row through getSelectedIndex, which returns -1 when more than one row
			// is selected.
			int indices[] = lstClients.getSelectedIndexes ();
			int iCount    = indices.length;
			
			setMenuItems (false);
			setMenus (false);

			Point point = ev.getPoint ();

			if (iCount <= 0)
			{
				mmClient.setEnabled (true);
				miAdd.setEnabled (true);
				mmSelect.setEnabled (true);
				miSelectAll.setEnabled (true);
				miFind.setEnabled (true);				
				miRefresh.setEnabled (true);
			} else if (iCount == 1)
			{
				// Obtain the index of the selected item
				clientIndex = indices [(iCount -  1)];
				
				mmProfiles.setEnabled (true);
				miSend.setEnabled(true);
				miSetSend.setEnabled(true);
				miResetSend.setEnabled(true);
				mmClient.setEnabled (true);
				miAdd.setEnabled (true);
				miRequestData.setEnabled(true);
				mmSelect.setEnabled (true);
				miSelectAll.setEnabled (true);
				miDeselectAll.setEnabled (true);
				miFind.setEnabled (true);
				miChangeMode.setEnabled (true);
				miDelete.setEnabled (true);
				miSetup.setEnabled(true);
				miRefresh.setEnabled (true);
				miProperties.setEnabled (true);
			} else
			{
				mmProfiles.setEnabled (true);
				miSetSend.setEnabled(true);
				miResetSend.setEnabled(true);
				mmClient.setEnabled (true);
				miAdd.setEnabled (true);
				mmSelect.setEnabled (true);
				miSelectAll.setEnabled (true);
				miDeselectAll.setEnabled (true);
				miFind.setEnabled (true);
				miDelete.setEnabled (true);
				miSetup.setEnabled(true);
				miRefresh.setEnabled (true);
			}

			// Shows the popup at the mouse position, in list coordinates.
			mmPopper.show (lstClients, point.x, point.y);
		}

		/**
		 * Enables or disables every top-level menu on the bar.
		 */
		private void setMenuBarMenus(boolean use)
		{
			mmUpdFile.setEnabled(use);
			mmUpdProfiles.setEnabled (use);
			mmUpdClient.setEnabled (use);
			mmUpdSelect.setEnabled (use);
			mmUpdView.setEnabled (use);
			mmUpdHelp.setEnabled (use);
		}
		
		/**
		 * Enables or disables every menu bar item; doMenuBar starts by turning them all off.
		 */
		private void setMenuBarMenuItems(boolean use)
		{
			miFileExit.setEnabled(use);
			miProfSend.setEnabled(use);
			miProfSetSend.setEnabled(use);
			miProfResetSend.setEnabled(use);
			miProfSetup.setEnabled(use);
			miCliAdd.setEnabled(use);
			miCliChangeMode.setEnabled(use);
			miCliRequestData.setEnabled(use);
			miSelSelectAll.setEnabled(use);
			miSelDeselectAll.setEnabled(use);
			miSelFind.setEnabled(use);
			miSelDelete.setEnabled(use);
			miViewRefresh.setEnabled(use);
			miViewProperties.setEnabled(use);
			miHelpTopics.setEnabled(use);
		}
		
		/**
		 * Enables the menu bar entries that fit the current selection.
		 *
		 * @param ev the triggering event
		 */
		private void doMenuBar(AWTEvent ev)
		{
			// Menu bar counterpart of doPopup. It follows the same three selection cases, but
			// File/Exit and Help/Topics stay enabled in all of them. It is called after every
			// mouse event on the list and after actions that change the selection, so the bar
			// always reflects the current selection.
			int indices[] = lstClients.getSelectedIndexes ();
			int iCount    = indices.length;
			
			setMenuBarMenuItems (false);
			mmUpdFile.setEnabled(true);
			miFileExit.setEnabled(true);
			mmUpdHelp.setEnabled(true);
			miHelpTopics.setEnabled(true);
			
			if (iCount <= 0)
			{
				miCliAdd.setEnabled(true);
				miSelSelectAll.setEnabled (true);
				miSelFind.setEnabled (true);				
				miViewRefresh.setEnabled (true);
			} else if (iCount == 1)
			{
				// Obtain the index of the selected item
				clientIndex = indices [(iCount -  1)];
				
				miProfSend.setEnabled(true);
				miProfSetSend.setEnabled(true);
				miProfResetSend.setEnabled(true);
				miProfSetup.setEnabled(true);
				miCliAdd.setEnabled(true);
				miCliChangeMode.setEnabled (true);
				miCliRequestData.setEnabled(true);
				miSelSelectAll.setEnabled(true);
				miSelDeselectAll.setEnabled(true);
				miSelFind.setEnabled(true);
				miSelDelete.setEnabled (true);
				miViewRefresh.setEnabled (true);
				miViewProperties.setEnabled (true);
			} else
			{
				miProfSetSend.setEnabled(true);
				miProfResetSend.setEnabled(true);
				miProfSetup.setEnabled(true);
				miCliAdd.setEnabled(true);
				miSelSelectAll.setEnabled(true);
				miSelDeselectAll.setEnabled(true);
				miSelFind.setEnabled(true);
				miSelDelete.setEnabled(true);
				miViewRefresh.setEnabled(true);
			}
		}
	
	/**
	 * Rebuilds the visible list and listContents from clientList. The lock is held only while
	 * cloning, so the rows are built from a fixed snapshot and stay index-aligned with
	 * listContents even if clientList changes during the rebuild.
	 */
	private void insertClients ()
	{		
	 	KEGS_ManagerClientItem item = null;
	 	
	 	// Total shown in the online/total text; it is read before the lock is taken.
	 	int size   = clientList.size(); // number of items
	 	
	 	synchronized (clientList)
		{
	 		listContents = (Vector)clientList.clone();
		}
	 	
	 	// The old rows go first so that row positions restart at 0 and match the new snapshot.
	 	lstClients.removeAll ();
		
        // While enumerating, check for on-line items.
		online   = 0;
		
        Enumeration currentEnumeration = listContents.elements();
        while (currentEnumeration.hasMoreElements()) 
        {
            item = (KEGS_ManagerClientItem) currentEnumeration.nextElement();
			lstClients.add(buildEntry(item));
        }
        
        // Writes the online and total counts into the status field, which is made read-only and
        // disabled so it shows status only.
        onLineField.setText (KEG_Format.format(res, "SUC_ONLINE_TEXT", String.valueOf (online), String.valueOf(size)) );
        onLineField.setEditable (false);
        onLineField.setEnabled (false);
	}
	
	/**
	 * Formats one client as a list row and counts it toward online when it is online. If any
	 * getter throws, the error is logged and an empty row is returned, which still keeps the row
	 * positions aligned with listContents.
	 */
	private String buildEntry(KEGS_ManagerClientItem item)
	{
		String output    = "";
        long   lastVisit = 0;
        
        try 
        {
        	// Read into lastVisit and dt, but the row text below does not include it.
        	lastVisit = item.getLastDateSetting ();
            Date dt = new Date (lastVisit); 
            if (item.isOnline())
            {
            	output = new ListEntry
			            		( item.getHostName ()
			            		, item.getIPAddress ()
			            		, item.getPortString ()
			            		, res.getString("ONLINE")
			            		, Integer.toString(item.getBuildNumber())
			            		, item.getSendProfile ()
			            		  ? res.getString("YES")
			            		  : res.getString("NO")
			            		, item.getMode ()).toListString ();
            	online++;
            } else
            {
            	output = new ListEntry
		        		( item.getHostName ()
		        		, item.getIPAddress ()
		        		, item.getPortString ()
		        		, res.getString("OFFLINE")
		        		, Integer.toString(item.getBuildNumber())
	            		, item.getSendProfile ()
	            		  ? res.getString("YES")
	            		  : res.getString("NO")
		        		, item.getMode ()).toListString ();
            }
        } 
        catch (Exception err) 
        {
            parent.putStackTrace (err);
        }
		return output;
	}

	/**
	 * Formats seven ready-made strings into a row; buildTitle uses it for the header.
	 */
	private String buildEntry
		(String clnt, String ipAd, String port, String stat, String buld, String send, String mode)
	{
		return new ListEntry(clnt, ipAd, port, stat, buld, send, mode).toListString();
	}

	/**
	 * Header row built from localized headings; each heading is cut to its column width, so a
	 * STATUS heading longer than 7 characters shows only its first 7.
	 */
	private String buildTitle ()
	{
		return buildEntry
			( res.getString ("HOST_NAME")
			, res.getString ("IP_ADDRESS")
			, res.getString ("PORT")
			, res.getString ("STATUS")
			, res.getString ("BUILD")
			, res.getString ("SEND")
			, res.getString ("MODE"));
	}
	  
    /**
     * Adds a component to the frame at the given grid cell.
     *
     * @param obj the component to add
     * @param layout the frame's layout
     * @param gc the constraints to fill in
     * @param xCol grid column
     * @param yRow grid row
     * @param width number of columns spanned
     * @param height number of rows spanned
     */
    private void add(Component obj, GridBagLayout layout, GridBagConstraints gc,
                     int xCol, int yRow, int width, int height)
    {
        // Places the component at column xCol, row yRow, spanning width columns and height rows,
        // then adds it to the frame.
        gc.gridx      = xCol;
        gc.gridy      = yRow;
        gc.gridwidth  = width;
        gc.gridheight = height;

        layout.setConstraints (obj, gc);

        add (obj);
    }

	/**
	 * Routes each event by identity of its source, with each popup item and its menu bar twin
	 * leading to the same handler. Handlers that change the selection (Find, Delete, Select All,
	 * Deselect All, Refresh) are followed by doMenuBar so the bar items match the new selection.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object src = ev.getSource ();

		// In debug mode each event is logged, including its action command.
		if (isDebug)
		  KEG_Message.putLog (
			  "MSG_SUC000", new StringBuffer("ActionEvent: ").append(ev.toString()).toString()
			);
		
		if ((src == btnHelp) ||
		    (src == miHelpTopics)
		   )
		{
		  	// Opens help with the topic key used for this window.
		  	new KEGS_HelpIndex
				(parent, "kegscupd").start();
			
		} else if ((src == btnCancel) 	||
				   (src == miFileExit))
		{
			// The open flag is released before dispose so a new window can be opened; Cancel and
			// Exit do not save the list.
			compareAndSwapPanelOpen (false);
			dispose ();
			
		} else if (src == btnOK)
		{
			// OK saves the client list before releasing the flag and closing.
			clientList.save();
			compareAndSwapPanelOpen (false);
			dispose ();
			
		} else if ((src == miResetSend) || (src == miProfResetSend))
		{
			doSetSend(false);
			
		} else if ((src == miSetSend) || (src == miProfSetSend))
		{
			doSetSend(true);
			
		} else if ((src == miAdd ) || 
				   (src == miCliAdd))
		{
			doAdd();
			
		} else if (   (src == miFind)
				   || (src == miSelFind)
				  )
		{
			doFind();
			doMenuBar(ev);
			
		} else if ((src == miDelete ) ||
				   (src == miSelDelete)
				  )
		{
			doDelete();
			doMenuBar(ev);
			
		} else if ((src == miDeselectAll ) ||
			       (src == miSelDeselectAll)
			      )
		{
			doDeselectAll();
			doMenuBar(ev);
			
		} else if ((src == miChangeMode) ||
			       (src == miCliChangeMode)
			      )
		{
			doChangeMode();
			
		} else if ((src == miSelectAll) || (src == miSelSelectAll))
		{
			doSelectAll();
			doMenuBar(ev);
			
		} else if ((src == miRefresh) || (src == miViewRefresh))
		{
			doRefresh();
			doMenuBar(ev);
		} else if ((src == miSetup) || (src == miProfSetup))
		{
			doSetup(); 
			
		} else if ((src == miSend) || (src == miProfSend))
		{
			doSend();
			
		} else if ((src == miProperties) || 
				   (src == miViewProperties)
				  )
		{
			doProperties();
			
		} else if ((src == miRequestData) || 
				   (src == miCliRequestData)
				  )
		{
			doRequestData();
		}
		else if (   (src == mmUpdFile)
				 || (src == mmUpdView)
				 ||	(src == mmUpdSelect)
				 ||	(src == mmUpdProfiles)
				 ||	(src == mmUpdClient)
				 ||	(src == mmUpdHelp)
				)
		{
			// Selecting a top-level bar menu only refreshes which of its items are enabled.
			doMenuBar (ev);
		}		
	}
	
	// Sets the open flag to value and returns true only if it actually changed.
	private static synchronized boolean compareAndSwapPanelOpen (boolean value)
    {
		if (panelOpen ^ value)
        {
			panelOpen = value;
            return true;
        }
        return false;
    }
	
	 /**
	  * Sets or clears the send-profile flag on each selected client. Each row is rewritten in
	  * place at its own index, and the change is pushed to clientList as a delimited string.
	  * Because no rows are added or removed, listContents stays aligned without a full rebuild.
	  */
	 private void doSetSend(boolean bValue)
	 {
			int indices [] = lstClients.getSelectedIndexes();
			
			for (int i = 0; i < indices.length; i++)
			{
				int index = indices[i];

				KEGS_ManagerClientItem item = (KEGS_ManagerClientItem) listContents.elementAt(index);
				item.setSendProfile (bValue);

				ListEntry entry = new ListEntry (item);
				lstClients.replaceItem (entry.toListString(), index);
				clientList.update (item.toDelimitedString ());
			}	 
	 }
	 
	 /**
	  * Builds a blank client item with placeholder build, mode and status values, plus this
	  * server's host%port% string, then opens the modal add dialog on it. ClientDetails calls
	  * setVisible(true) while modal, so its constructor returns only after the dialog closes, and
	  * bOK and the typed fields can be read right away.
	  */
	 private void doAdd()
	 { 
		String name       = "";
		String ipAddress  = "";
		String port       = "";
		String buildVersion = "3.0.0";
		int buildNumber = 351;
		String mode       = "NULL";
		String stat       = res.getString( "UNKNOWN" );
	    long visitDate    = 0;			
	    long modeDate     = 0;
	    
		String server = getServerDelimitedString ();
		
		KEGS_ManagerClientItem item = new KEGS_ManagerClientItem
				( name, ipAddress, port , buildVersion, buildNumber, modeDate, mode, visitDate, stat, server, false, false);
	    
		ClientDetails dialog = new ClientDetails (this, this, item, IS_ADD);
		
		if (isDebug)
		{
			runClientList ("Entries before add: ");
			KEG_Message.putLog ("MSG_SUC000", new StringBuffer("\tNew entry: ").append(item.toDelimitedString()).toString ());
		}
		
		if (dialog.bOK)
		{
			// Validate the new client item.
			if (validateClient (item, dialog.txfHostName.getText (), dialog.txfPortNo.getText ()))
			{
				if (isDebug)
			    {
					KEG_Message.putLog ("MSG_SUC014", item.getHostName (), item.getIPAddress (), item.getPortString ());
			    }	
				if (! clientList.add (item))
				{
					new KEGS_CannotAddToList (parent, this);
				}
			} else
			{
				new KEGS_CannotAddToList (parent, this);
			}
		}
		if (isDebug)
		  runClientList ("Entries after add: ");
		// Refreshes the list whether the add succeeded, failed or was cancelled.
		insertClients ();		
	 }
	 
	 /**
	  * Asks one client to send its data. The row comes from getSelectedIndex, so the menus offer
	  * this action only when exactly one row is selected. If the SendRequestConfirm setting is
	  * "Yes", the confirmation dialog can cancel the request through setRequest(false). Otherwise
	  * a KEGS_SendRequest thread is started with the "SEND DATA" command.
	  */
	 private void doRequestData()
	 { 
		SendRequestData = true;
		
		int index = lstClients.getSelectedIndex();
				
		KEGS_ManagerClientItem item = 
			(KEGS_ManagerClientItem) listContents.elementAt(index);
						
		// Make sure this is what the user wants to do.
		if (InSettings.getProperty("SendRequestConfirm").equalsIgnoreCase("Yes"))
		  new KEGS_SendRequestConfirm(parent, this);
		
		if (isDebug) 
		  KEG_Message.putLog
			( "MSG_SUC000", new StringBuffer("Request data: ").append(SendRequestData? "true" : "false").toString ());
		
		if (SendRequestData)
		{
			KEGS_SendRequest worker = new KEGS_SendRequest(item, "SEND DATA");
			worker.start();
		}
	 }
	 
	 /**
	  * Returns this server's local host name and configured port, separated by percent signs with
	  * a trailing one, e.g. "hostA%8192%". The port defaults to "8192" when unset, and the host
	  * falls back to "localhost" if the local name cannot be resolved.
	  */
	 private String getServerDelimitedString ()
	 {
		 String port            = InSettings.getProperty( "Port", "8192" );
		 String listeningSocket = "localhost";		
		 try
		 {
			listeningSocket = InetAddress.getLocalHost().getHostName();
		 } catch (UnknownHostException err)
		 {
			 parent.putStackTrace (err);
		 }
		 
		 return new StringBuffer(listeningSocket).append("%").append(port).append("%").toString();
	 }
	 
	 private boolean validateClient 
	 	( KEGS_ManagerClientItem item
	 	, String host
	 	, String port)
	 {
		 String undefinedHostName = host;
		 String undefinedIPAddress = "0.0.0.0";
		 
		 try
		 {
			 int portTest = Integer.parseInt (port);
			 if (portTest <= 0 || portTest > MAX_PORT_NUMBER)
				 throw new NumberFormatException ();
			 
			 try
			 {
				 InetAddress inetAddress = InetAddress.getByName (host);
				 undefinedHostName    = inetAddress.getHostName ();
				 undefinedIPAddress   = inetAddress.getHostAddress ();
			 } 
			 catch (UnknownHostException err)
			 {
				 KEG_Message.putLog ("MSG_SUC012", host);
			 }
			 
			 item.setHostName (undefinedHostName);
			 item.setIPAddress (undefinedIPAddress);
			 item.setPortNumber (port);
			 
		 } catch (NumberFormatException err)
		 {
			 KEG_Message.putLog ("MSG_SUC013", port);
			 return false;
		 }
		 
		 return true;
	 }
	 
	 /**
	  * Debug dump of the live clientList, not the snapshot: a title line with the count, then one
	  * numbered line per item with its delimited form.
	  */
	 private void runClientList(String title)
	 {
		int size = clientList.size ();
		KEGS_ManagerClientItem item = null;
	 	int n = 0;

	  	Enumeration currentEnumeration = clientList.elements();
		KEG_Message.putLog ("MSG_SUC000", new StringBuffer(String.valueOf(title)).append (size).toString ());
		
		while (currentEnumeration.hasMoreElements()) 
		{
	  		item = (KEGS_ManagerClientItem) currentEnumeration.nextElement();
			KEG_Message.putLog ("MSG_SUC000"
				, new StringBuffer(String.valueOf(n++)).append (":\t<").append(item.toDelimitedString ()).append (">").toString ());
		}
	}
	 
	 /**
	  * Opens the find dialog with an empty dummy item, which only serves to fill the fields with
	  * blanks. On OK, findClient selects the matching rows; if none match, KEGS_ClientNotFound is
	  * shown.
	  */
	 private void doFind()
	 { 
		String name       = "";
		String ipAddress  = "";
		String port       = "";
		String buildVersion = "3.0.0";
		int buildNumber = 351;
		String mode       = "NULL";
		String stat       = res.getString( "UNKNOWN" );
	    long visitDate    = 0;			
	    long modeDate     = 0;
		String server = getServerDelimitedString ();
		
		KEGS_ManagerClientItem item2       = 
			new KEGS_ManagerClientItem
		 			( name, ipAddress, port , buildVersion, buildNumber, modeDate, mode, visitDate, stat, server, false, false);
		
		ClientDetails dialog = new ClientDetails (this, this, item2, IS_FIND);
		if (dialog.bOK) {
			if (! findClient (dialog.txfHostName.getText (), dialog.txfPortNo.getText ()))
				new KEGS_ClientNotFound (parent);
		}
	 }
	 
	 /**
	  * Removes the selected clients after an optional confirmation, which can cancel through
	  * setDelete(false). listContents is not rebuilt until after the loop, so every selected index
	  * still points at the item it showed. Each successful removal by host name and port is passed
	  * on to central control as "host^ip^port".
	  */
	 private void doDelete()
	 { 
	 	int indices [] = lstClients.getSelectedIndexes(); 
	 	if (indices.length > 0)
	 	{
		 DeleteData = true;
		
		  // Make sure this is what the user wants to do.
		  if (InSettings.getProperty("DeleteConfirm").equalsIgnoreCase("Yes"))
		    new KEGS_DeleteConfirm(parent, this);
		 
		  if (DeleteData)
		  {
			for (int i = 0; i < indices.length; i++)
			{
				int index = indices[i];
		    
		    	KEGS_ManagerClientItem     item       = (KEGS_ManagerClientItem) listContents.elementAt(index);
		    
		    	if (clientList.remove (item.getHostName (), item.getPortString ()))
				{
		    		if (isDebug)
		    			KEG_Message.putLog("MSG_SUC010", item.getHostName (), item.getPortString ());	    
		    
		    		parent.centralControl.notifyRemoteToDeleteClient
				    		(new StringBuffer
							    (String.valueOf(item.getHostName())).append("^")
							    	.append(item.getIPAddress()).append("^")
							    		.append(item.getPortString()).toString());
		    
		    	} else
		    	{
					if (isDebug)
		    			KEG_Message.putLog("MSG_SUC011", item.getHostName (), item.getPortString ());		    
		    	}
			}
			// Rebuilt once after all removals, so the rows drop the deleted clients and indices
			// line up again.
			insertClients ();
		  }
	 	}
	 }
	 
	 /**
	  * Sends a mode change to one client. Confirmation runs first and may clear the flag through
	  * setMode(false). The selected row supplies the IP and current mode, and the target port is
	  * the trimmed RequestDataPort setting parsed as an integer. KEGS_SendModes receives both, and
	  * the list is refreshed afterward.
	  */
	 private void doChangeMode()
	 { 
		 ChangeMode = true;
		
		 if (InSettings.getProperty("ChangeModeConfirm").equalsIgnoreCase("Yes"))
			 new KEGS_ChangeClientModeConfirm(parent, this);
			 
		 if (ChangeMode)
		 {
		 	int index = lstClients.getSelectedIndex();
		 	if (index < 0)
		 		return;
					
			KEGS_ManagerClientItem item = 
		 			(KEGS_ManagerClientItem) listContents.elementAt(index);
		 			
			ListEntry entry = new ListEntry (item); 
			
			String IPAddress = entry.clientIP;
			String mode      = entry.mode;
								
			 KEG_Message.put( "MSG_SUC002", IPAddress );
			 int port         = Integer.parseInt (InSettings.getProperty("RequestDataPort").trim());	
			 new KEGS_SendModes(parent, this, IPAddress, port, mode);
		 	  insertClients ();
		 }
	}
	 
	 private void doRefresh()
	 { 	
		insertClients ();
	 }		

	 /**
	  * Opens client settings for each selected client, creating missing files first. If the
	  * profile under profiles is missing, it is created from the default profile, and only an
	  * existing or newly created profile leads to the settings dialog. A missing filter file is
	  * created from the default filters, but failure there only shows a message. The dialog
	  * receives the profile file name up to its last dot, so "abc.set" gives "abc". An exception
	  * for one client is logged, and the loop moves on to the next.
	  */
	 private void doSetup()
	 { 
	 	int indices [] = lstClients.getSelectedIndexes(); 
	 	if (indices.length > 0)
	 	{
			for (int i = 0; i < indices.length; i++)
			{
				int index = indices[i];
	 	
		 		try
		 		{
					int Retry = 0;
				 
					KEGS_ManagerClientItem item = 
			 				(KEGS_ManagerClientItem) listContents.elementAt(index);
							// Get client file name for profile.
			 			
			 		String fName = item.makeProfileName ();	 			
					File   clientFile = new File(new StringBuffer(DIRECTORY_NAME_PROFILES).
					    append(File.separator).
					    append(fName).toString());
			      
			      	File defaultClientFile = new File(new StringBuffer(DIRECTORY_NAME_PROFILES).
			        	append(File.separator).
			        	append(PROPERTY_FILE_DEFAULT).toString());
			      
					File   clientFileFilters = new File(new StringBuffer(DIRECTORY_NAME_FILTERS).
					    append(File.separator).
					    append(fName).toString());
			      
			      	File defaultClientFileFilters = new File(new StringBuffer(DIRECTORY_NAME_FILTERS).
			        	append(File.separator).
			        	append(FILTER_FILE_DEFAULT).toString());

			      	if (! clientFile.exists ())
			      	{
			      		KEG_Message.putLog("MSG_SUC006", clientFile.getAbsolutePath(), defaultClientFile.getAbsolutePath());
			      		
				        if (createClientProfile (clientFile, defaultClientFile))
				        	Retry = 1;
				        else
				        	KEG_Message.put("MSG_SUC003");  // notify "profile could not be created"
			      	} else
				     	Retry = 1;

			      	if (! clientFileFilters.exists ())
			      	{
				     	KEG_Message.putLog("MSG_SUC015", clientFileFilters.getAbsolutePath(), defaultClientFileFilters.getAbsolutePath());
				 			      		
				        if (! createClientFilters (item, defaultClientFileFilters))
					        KEG_Message.put("MSG_SUC016");  // notify "filters could not be created"
			      	}

			      	if (Retry != 0)
			      	{
				 		String clientName = fName.substring (0, fName.lastIndexOf ("."));
				 		
				 		KEGS_ClientSettingIndex dialog = 
				 				new KEGS_ClientSettingIndex (parent, this, clientName);
			      	}
				} catch (Exception err)
				{
					parent.putStackTrace (err);
				}
			}
	 	}
	 }	
	 
	 /**
	  * Pushes filters and profile to each selected client after an optional confirmation, which
	  * can cancel through setProfile(false). For each client, a filter thread starts before the
	  * profile thread. The client's pending-send flag is then cleared and its last-sent time set
	  * to now, right after the threads start. The list is refreshed even when nothing was
	  * selected.
	  */
	 private void doSend()
	 {
	 	int indices [] = lstClients.getSelectedIndexes(); 
	 	if (indices.length > 0)
	 	{
	 		KEGS_ManagerClientItem item = null;
						
			SendProfileData = true;
			
			if (InSettings.getProperty("SendProfileConfirm").equalsIgnoreCase("Yes"))
				new KEGS_SendProfileConfirm(parent, this);
			
			if (SendProfileData)
			{
				for (int i = 0; i < indices.length; i++)
				{
					int index = indices[i];
			
					item = 
	 					(KEGS_ManagerClientItem) listContents.elementAt(index);
					
					KEG_Message.put
						( "MSG_SUC004", item.getHostName () );
						
						KEGS_SendFilters worker = new KEGS_SendFilters(item);
						worker.start();
						
			     		KEGS_SendProfile worker1 = new KEGS_SendProfile(item);
			     		worker1.start();
			     
			     		item.setSendProfile (false);  // profile has been forwarded.
						item.setLastDateSettings (new Date().getTime());
				}
			}
	 	}
	 	insertClients ();
	 }
	 
	 /**
	  * Deselects only the rows that are currently selected.
	  */
	 private void doDeselectAll()
	 {
	 	int indices [] = lstClients.getSelectedIndexes(); 
	 	for (int i = 0; i < indices.length; i++)
	 		lstClients.deselect (indices[i]);
	 }
	 
	/**
	 * Selects every row not yet selected; on a multi-select list this adds to the selection.
	 */
	private void doSelectAll()
	 {
	 	for (int i = 0; i < lstClients.getItemCount (); i++)
	 	{
		 	if (! lstClients.isIndexSelected (i))
		 		lstClients.select (i);
		}
	}
	
	 /**
	  * Opens the read-only properties dialog for the single selected client; with no selection or
	  * a multiple one, getSelectedIndex returns -1 and nothing opens.
	  */
	 private void doProperties()
	 { 
	 	int index = lstClients.getSelectedIndex();
	 	
	 	if (index < 0)
	 		return;
	 	KEGS_ManagerClientItem item = 
			(KEGS_ManagerClientItem) listContents.elementAt(index);
									 					
		ClientDetails properties = new ClientDetails (this, this, item);
	 }

	/**
	 * All five mouse callbacks go to one handler because AWT reports the popup trigger on press on
	 * some platforms and on release on others.
	 */
	public void mouseClicked(MouseEvent event)
	{
		doMouseEvent(event);
	}

	public void mouseEntered(MouseEvent event)
	{
		doMouseEvent(event);
	}

	public void mouseExited(MouseEvent event)
	{
		doMouseEvent(event);
	}

	public void mousePressed(MouseEvent event)
	{
		doMouseEvent(event);
	}

	public void mouseReleased(MouseEvent event)
	{
		doMouseEvent(event);
	}

	/**
	 * The popup opens only on the platform's popup trigger, but the menu bar is refreshed on every
	 * mouse event, since a click can change the selection.
	 */
	private void doMouseEvent(MouseEvent event)
	{
		if (event.isPopupTrigger ())
		{
			doPopup (event);
		}
		doMenuBar (event);
	}

	public void windowClosed(WindowEvent event)
	{}

	public void windowActivated(WindowEvent event)
	{}

	/**
	 * The title-bar close releases the open flag and closes without saving, the same as Cancel.
	 */
	public void windowClosing(WindowEvent event)
	{
		compareAndSwapPanelOpen (false);
		dispose();
	}

	public void windowDeactivated(WindowEvent event)
	{}

	public void windowDeiconified(WindowEvent event)
	{}

	public void windowIconified(WindowEvent event)
	{}

	public void windowOpened(WindowEvent event)
	{}
	
	/**
	 * Checks that the text is not empty and contains no blanks.
	 *
	 * @param text the text to check
	 */
	public boolean isValid (String text)
	{
		return ((! text.equals("")) && (text.indexOf (" ") == -1));
	}
	
	/**
	 * Checks whether a client with the given IP address is listed.
	 *
	 * @param IPAddress the IP address to look for
	 */
	public boolean isInList (String IPAddress)
	{
		for (int i = 0; i < lstClients.getItemCount (); i++)
		{
			KEGS_ManagerClientItem item = (KEGS_ManagerClientItem) listContents.elementAt(i);
			ListEntry entry = new ListEntry(item);
			
			if (entry.clientIP.equals(IPAddress))
				return true;			
		}
		return false;
	}
	
	/**
	 * Formats as year/month/day hour:minute:second in the default time zone, with every part after
	 * the year padded to two digits by numF. Calendar months start at 0, so month value 2 prints
	 * as "03". Time 0 gets an all-zero placeholder instead of the epoch date.
	 */
	public String formatDate (Date date)
	{
		Calendar cal         = Calendar.getInstance();
		
		if (date.getTime() == 0)
			return "0000/00/00 00:00:00";
			
		String buffer;
		
		cal.setTime(date);
		
		int month = cal.get (Calendar.MONTH) + 1;
		int day   = cal.get (Calendar.DATE);
		int hour  = cal.get (Calendar.HOUR_OF_DAY);
		int min   = cal.get (Calendar.MINUTE);
		int sec   = cal.get (Calendar.SECOND);
		
		String tmp = Integer.toString (cal.get (Calendar.YEAR));
		
		buffer = new StringBuffer(tmp).append ("/").toString ();
		buffer = 
			new StringBuffer( buffer )
				.append(numF.format( month )).append("/")
				.append(numF.format( day   )).append(" ")
				.append(numF.format( hour  )).append(":")
				.append(numF.format( min   )).append(":")
				.append(numF.format( sec )).toString();
		
		return buffer;
	}
	
	/**
	 * Despite its name, hostName is compared with each item's IP address, case-insensitively and
	 * after trimming. Only the first match gets the new mode, and the list is then rebuilt so the
	 * row shows it.
	 */
	public void resetMode (String hostName, String hostMode)
	{
		for (int i = 0; i < lstClients.getItemCount (); i++)
		{
			KEGS_ManagerClientItem item = (KEGS_ManagerClientItem) listContents.elementAt(i);
			if (item.getIPAddress().equalsIgnoreCase(hostName.trim()))
			{
				item.setMode (hostMode);
				break;
			}
		}
		insertClients ();
	}
	
	/**
	 * Creates a client profile by loading the default profile, setting ServerAddress0 to this
	 * machine's host name and ServerPort0 to the configured port (default "8192"), and saving it
	 * under clientFile. Returns false, after logging, when the default file is missing or any step
	 * throws.
	 */
	private boolean createClientProfile(File clientFile, File defaultClientFile)
	{
		boolean found = false;
		
		try
		{
			KEG_ClientSettings properties;
			
		  	// Both values are trimmed before they are stored, so stray blanks in the settings do
		  	// not reach the profile.
		  	String 		port     = InSettings.getProperty( "Port", "8192" );
		  	String 		hostName = "localhost";
			
	      	if (defaultClientFile.exists())
	      	{
	        	   // Determine local machine name and port.
	        	   try
	        	   {
	        	   		hostName = InetAddress.getLocalHost().getHostName();
	        	   }
	        	   catch (UnknownHostException err)
	        	   {
		              parent.putStackTrace (err);
	        	   }

		       properties = new KEG_ClientSettings();
			   properties.load(defaultClientFile.getAbsolutePath());			      			  
			   properties.put("ServerAddress0", hostName.trim() );    
			   properties.put("ServerPort0",    port.trim()     );    
			   properties.saveSettings(clientFile.getAbsolutePath());		      
			   found = true;
		    } else
		    {
		       KEG_Message.putLog("MSG_SUC007", defaultClientFile.getAbsolutePath());
	        }
		} 
		catch (Exception err)
		{
			parent.putStackTrace (err);
		  	found = false;
		}

		return found;
	}
	
	/**
	 * The file passed in is only checked for existence; the filters actually come from the
	 * program-level KEGS_LocalFilter set. Each of its entries, from 0 to size()-1, is added to a
	 * new filter set for the item, which is then saved. Returns false if the file is missing or
	 * any step throws.
	 */
	private boolean createClientFilters (KEGS_ManagerClientItem item, File clientFileFilters)
	{
		boolean success = false;
		
		try
		{
			if (clientFileFilters.exists ())
			{
				KEGS_LocalFilter prgmData = new KEGS_LocalFilter ("candle");
				KEGS_LocalFilter filters  = new KEGS_LocalFilter (item);
				
				prgmData.Load();
			
				int cap = prgmData.size ();
				for (int n = 0; n < cap; n++)
					filters.addToFilterList (prgmData.getLocalFilter (n));
			
				filters.Save ();
				success = true;
			}
			else
			{
				KEG_Message.putLog("MSG_SUC007", clientFileFilters.getAbsolutePath());
			}
		} catch (Exception err)
		{
			parent.putStackTrace (err);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Both fields empty returns false and leaves the selection as it was. Otherwise all rows are
	 * deselected, and each row's text is parsed back into fields. A row is selected and scrolled
	 * into view when its host name starts with the typed name, ignoring case, and its port equals
	 * the typed port, with an empty field matching anything. For example, name "srv" and empty
	 * port selects every host beginning "srv" or "SRV".
	 */
	private boolean findClient (String name, String port)
	{
		boolean found = false;
		
		if (name.equals("") && port.equals(""))
			return found = false;
			
		for (int i = 0; i < lstClients.getItemCount (); i++)
		  lstClients.deselect (i);
		
		for (int i = 0; i < lstClients.getItemCount (); i++)
		{
			ListEntry entry = new ListEntry (lstClients.getItem (i));
			
			boolean nameCdq = name.equals("")
					? true
					: entry.clientName.toLowerCase().startsWith (name.trim ().toLowerCase ());
			
			boolean portCdq = port.equals("")
					? true
					: entry.clientPort.equals (port);
			
			if (nameCdq && portCdq)
			{
				lstClients.select (i);
				lstClients.makeVisible(i);
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Right-pads with spaces up to pad characters, so ("ab", 5) gives "ab   "; longer strings come
	 * back unchanged.
	 */
	private String padString(String value, int pad)
	{
		String buffer = value;
		if (value.length() < pad)
		{
			buffer = value;
			for (int i = value.length(); i < pad; i++) 
			  buffer = new StringBuffer(buffer).append(" ").toString();
		}
		return buffer;
	}
	
	/**
	 * Accessors for the pending-action flags, called by confirmation dialogs that were handed this
	 * window.
	 */
	public void setMode	(boolean value) {ChangeMode = value;}
	public boolean getMode 	() {return ChangeMode;}
	public void setDelete 	(boolean value) {DeleteData = value;}
	public boolean getDelete	() {return DeleteData;}
	public void setRequest (boolean value) {SendRequestData = value;}
	public boolean getRequest ()  {return SendRequestData;}
	public void setFilter	(boolean value) {SendFilterData = value;}
	public boolean getFilter	() {return SendFilterData;}
	public void setProfile	(boolean value) {SendProfileData = value;}
	public boolean getProfile	() {return SendProfileData;}
	public void setMaintenance (boolean value) {SendClientSettings = value;}
	public boolean getMaintenance() {return SendClientSettings;}

	/**
	 * One client row, held as seven strings and rendered as fixed-width columns separated by
	 * single spaces. The offsets record where each column starts: name 0 to 29, IP 31 to 45, port
	 * 47 to 51, status 53 to 59, build 61 to 65, send 67 to 70 and mode 72 to 78, which is 79
	 * characters and fits the 80-character buffer.
	 */
	class ListEntry
	{
		public final String CID = ListEntry.class.getName ();

		private final int LENGTH_BUFFER = 80;
			
		private int OFFSET_CLNT = 0;
		private final int OFFSET_IPAD = 31;
		private final int OFFSET_PORT = 47;
		private final int OFFSET_STAT = 53;
		private final int OFFSET_BULD = 61;
		private final int OFFSET_SEND = 67;
		private final int OFFSET_MODE = 72;
		
		private final int LENGTH_CLNT = 30;
		private final int LENGTH_IPAD = 15;
		private final int LENGTH_PORT =	5; 
		private final int LENGTH_STAT = 	7;
		private final int LENGTH_BULD = 	5;
		private final int LENGTH_SEND = 	4;
		private final int LENGTH_MODE = 	7;

		String clientName;
		String clientIP;
		String clientPort;
		String status;
		String build;
		String send;
		String mode;
		
		public ListEntry 
			( String clnt, String ipad, String port, String stat, String buld, String send, String mode)
		{
			this.clientName = clnt;
			this.clientIP   = ipad;
			this.clientPort = port;
			this.status       = stat;
			this.build       = buld;
			this.send       = send;
			this.mode       = mode;
		}
		
		/**
		 * Derives every column from a client item, with localized ONLINE/OFFLINE and YES/NO words.
		 */
		public ListEntry (KEGS_ManagerClientItem item)
		{
			this
				( item.getHostName ()
			  	, item.getIPAddress ()
			  	, item.getPortString ()
			  	, item.isOnline () 
			  	    ? KEG_Resource.localResources.getString( "ONLINE" )
				    : KEG_Resource.localResources.getString( "OFFLINE" )			  	 
			  	, Integer.toString(item.getBuildNumber())
			  	, item.getSendProfile ()
			  	    ? KEG_Resource.localResources.getString( "YES" )
			  	    : KEG_Resource.localResources.getString( "NO" )
			  	, item.getMode ()
			  	);
		    
			status = item.isOnline () 
			  	    ? KEG_Resource.localResources.getString( "ONLINE" )
				    : KEG_Resource.localResources.getString( "OFFLINE" );
			
		}
		
		/**
		 * Parses a rendered row back into its fields by splitting on spaces and taking the first
		 * seven tokens in column order. A row with fewer tokens logs the error and rethrows
		 * NoSuchElementException.
		 */
		public ListEntry (String item) throws NoSuchElementException // parse from a string
		{
			StringTokenizer st = new StringTokenizer (item , " ");
			try
			{
				clientName = st.nextToken();
				clientIP   = st.nextToken();
				clientPort = st.nextToken();
				status     = st.nextToken();
				build      = st.nextToken();
				send       = st.nextToken();
				mode       = st.nextToken();
			}
			catch (NoSuchElementException err)
			{
				parent.putStackTrace (err);
				throw err;
			}
		}
		
		/**
		 * Builds the fixed-width line shown in the client list.
		 *
		 * @return the formatted line
		 */
		public String toListString()
		{
			final String CHARS = 
				"                                        ";
			final String DOT   = "?";
			
			// First field
	        String pClientName = "";
	        
			if (clientName.length () <= LENGTH_CLNT)
				pClientName = clientName;
			else
			{
				String DOTS = "...";
				pClientName = new StringBuffer
					(clientName.substring (0, LENGTH_CLNT - DOTS.length ())).append (DOTS).toString ();
			}
			
			String pCIPAddress = clientIP;
			String pClientPort = clientPort;
			
			String mode = this.mode;
			if (this.mode.charAt (0) == '-')
				mode = this.mode.substring (1);
						
			StringBuffer sb = new StringBuffer (LENGTH_BUFFER);
			
			// Each field is padded with the blank string and then cut, so short values fill their
			// column and long ones are clipped at its width.
			sb.append(new StringBuffer(pClientName).append(CHARS).toString().substring (0, 30));
			sb.append(" ");
			sb.append(new StringBuffer(String.valueOf(pCIPAddress)).append (CHARS).toString ().substring (0, 15));
			sb.append(" ");
			sb.append(new StringBuffer(String.valueOf(pClientPort)).append (CHARS).toString ().substring (0, 5));
			sb.append(" ");
			sb.append(new StringBuffer(String.valueOf(status)).append (CHARS).toString ().substring (0, 7));
			sb.append(" ");
			sb.append(new StringBuffer(String.valueOf(build)).append (CHARS).toString ().substring (0, 5));
			sb.append(" ");
			sb.append(new StringBuffer(String.valueOf(send)).append (CHARS).toString ().substring (0, 4));
			sb.append(" ");
			sb.append(new StringBuffer(mode).append (CHARS).toString ().substring (0, 7));

			return sb.toString ().trim ();
		}
		
	}
	
		/******************************************************************
	 	* This class is used to house the elements contained within the
	 	* 'client details' panel.
	 	******************************************************************/
		public static class ClientDetails
			extends Dialog
			implements   KEG_ResourceTable,
									 ActionListener
		{
			public final String CID = ClientDetails.class.getName ();

			// Define the text field width.
			private final int TEXT_FIELD_WIDTH = 80;

			// Define the panel sizes.
			private final int PANEL_WIDTH_ADD = 280;
			private final int PANEL_HEIGHT_ADD = 120;
			private final int PANEL_WIDTH_FIND = 280;
			private final int PANEL_HEIGHT_FIND = 120;
			private final int PANEL_WIDTH_PROPERTIES = 400;
			private final int PANEL_HEIGHT_PROPERTIES = 300;
			
			/** Label for 'Host Name' */
			private Label            lblHostName; // labels
			/** Label for 'IP Address' */
			private Label            lblIPAddress;
			/** Label for 'Port Number' */
			private Label            lblPortNo;
			private Label            lblConnect;
			private Label            lblBuild;
			/** Label for 'Current mode' */
			private Label            lblStatus;
			private Label            lblSendTime;
			private Label            lblSending;
			/** Label for 'Last visited' */
			private Label            lblLastVisit;
			/** Text field for 'Host Name' */
			protected TextField         txfHostName;  // fields
			/** Text field for 'IP Address' */
			private TextField         txfIPAddress;
			/** Text field for 'Port Number' */
			protected KEG_IntegerTextField txfPortNo;

			private TextField         txfConnect;
			private TextField         txfBuild;
			/** Text field for 'Current mode' */
			private TextField         txfStatus;
			private TextField         txfSendTime;
			private TextField         txfSending;
			/** Text field for 'Last visited' */
			private TextField         txfLastVisit;
			/** Panel for buttons */
			private Panel            pnlPropButtons; // containers
			/** Panel for 'Host Name' */
			private Panel            pnlHostName;
			/** Panel for 'IP Address' */
			private Panel            pnlIPAddress;
			/** Panel for 'Port Number' */
			private Panel            pnlPortNo;
			private Panel            pnlConnect;
			private Panel            pnlBuild;
			/** Panel for 'Current mode' */
			private Panel            pnlStatus;
			private Panel            pnlSendTime;
			private Panel            pnlSending;
			/** Panel holding all rows of the dialog */
			private Panel            pnlPropStatus;
			/** Panel for 'Last visited' */
			private Panel            pnlLastVisit;
			/** Button OK */
			private Button           btnPropOK; // pushbutton
			/** Button Cancel */
			private Button           btnPropCancel;
			/** Takes the screen size */
			private Dimension        screen;

			// Vars to place the data.
			String hostName;
			String hostAddr;
			String hostPort;
			String hostMode;
			String hostBld;
			String hostStat;
			String hostDate;
			String hostSend;
			String hostVisit;
						
			private ResourceBundle res;

			private int displayMode;
			/**
			 * True only if the dialog was closed with OK; Cancel and the close box leave it false.
			 */
			protected boolean bOK = false;

			private KEGS_UpdateClients updateClients;
			
			/******************************************************************
		 	* This constructor defaults to the display mode.
		 	* 
		 	* @param clients Reference to the <code>KEGS_UpdateClients</code> class.
		 	* @param frame Reference to the super frame of the class
		 	* @param item Reference to the <code>KEGS_ManagerClientItem</code> to show
		 	******************************************************************/
			ClientDetails (KEGS_UpdateClients clients, Frame frame, KEGS_ManagerClientItem item)
			{
				this (clients, frame, item, IS_DISPLAY);
			}

			/******************************************************************
		 	* This constructor builds the dialog in the given mode.
		 	* 
		 	* @param clients Reference to the <code>KEGS_UpdateClients</code> class.
		 	* @param frame Reference to the super frame of the class
		 	* @param item Reference to the <code>KEGS_ManagerClientItem</code> to show
		 	* @param mode Integer that sets the mode to display the panel
		 	******************************************************************/
			ClientDetails 
				(KEGS_UpdateClients clients, Frame frame, KEGS_ManagerClientItem item, int mode)
			{
				// Owned by the given frame. The item's times are formatted through formatDate of
				// the update window, so a zero time appears as the all-zero placeholder.
				super (frame);
				updateClients = clients;
				this.displayMode = mode;
				        				
				res = KEG_Resource.localResources;
				
				hostName = item.getHostName();
				hostAddr = item.getIPAddress();
				hostPort = item.getPortString();
				hostMode = item.getMode();
				hostBld  = Integer.toString(item.getBuildNumber());
				hostStat = item.isOnline()
				             ? res.getString("ONLINE")
				             : res.getString("OFFLINE");
				
				
				hostDate = clients.formatDate
									( new Date (item.getLastDateSetting ()) );
				hostSend = item.getSendProfile()
							   ? res.getString("YES")
							   : res.getString("NO");
				hostVisit = clients.formatDate
													( new Date (item.getLastVisit()) );
				        
				screen = getToolkit().getScreenSize();
				// Each setup method builds pnlPropStatus, so the switch must run before the add
				// call below.
				switch (this.displayMode)
				{
					case IS_ADD:
						panelSetupAdd ();
						break;
					case IS_FIND:
						panelSetupFind ();
						break;
					default:
						panelSetupDisplay ();
						break;
				}
				add(pnlPropStatus);
				
				// Closing disposes the dialog; OK and Cancel also end up here because they post
				// WINDOW_CLOSING.
				this.addWindowListener(new WindowAdapter()
					{
						/**
						 * {@inheritDoc}
						 */
						public void windowClosing(WindowEvent e)
						{
							dispose();
						}
					}
			);
			
				setBackground(SystemColor.text);
				setForeground(SystemColor.textText);
				
				// The dialog is modal, so this call blocks until it is disposed, and the
				// constructor returns only then.
				setVisible(true);
				
			}
			
			/**
			 * Three rows in one column: host, port and buttons. Centring on a 1024-wide screen
			 * gives x = (1024 - 280 + 1) / 2 = 372.
			 */
			private void panelSetupAdd ()
			{
				int rows = 0;
				setTitle (res.getString ("ADD_CLIENT"));
				setModal (true);
				
				panelSetupDefaults ();
				
				// Host name
				rows++;
				txfHostName.setEditable (true);
				// Port Number
				rows++;
				txfPortNo.setEditable (true);
				
					rows++;
					pnlPropStatus = new Panel(new GridLayout(rows, 1));
						pnlPropStatus.add(pnlHostName);
						pnlPropStatus.add(pnlPortNo);
						pnlPropStatus.add(pnlPropButtons);
						pnlPropStatus.setVisible(true);
						setSize(PANEL_WIDTH_ADD, PANEL_HEIGHT_ADD);
						setLocation ((screen.width - PANEL_WIDTH_ADD + 1) / 2, 
								(screen.height - PANEL_HEIGHT_ADD + 1) / 2);
			}
			
			/**
			 * Same layout as add with a different title; the dialog is made modal through
			 * panelSetupDefaults.
			 */
			private void panelSetupFind ()
			{
				int rows = 0;		
				setTitle (res.getString ("FIND_CLIENT"));
				
				panelSetupDefaults ();
				
				// Host name
				rows++;	
				txfHostName.setEditable (true);
				// Port Number
				rows++;
				txfPortNo.setEditable (true);
				
					rows++;
					pnlPropStatus = new Panel(new GridLayout(rows, 1));
						pnlPropStatus.add(pnlHostName);
						pnlPropStatus.add(pnlPortNo);
						pnlPropStatus.add(pnlPropButtons);
						pnlPropStatus.setVisible(true);
						setSize(PANEL_WIDTH_FIND, PANEL_HEIGHT_FIND);
						setLocation ((screen.width - PANEL_WIDTH_FIND + 1) / 2, 
								(screen.height - PANEL_HEIGHT_FIND + 1) / 2);
			}
			
			/**
			 * Ten rows: nine read-only fields plus the button row. Cancel is hidden, so OK or the
			 * close box ends the dialog.
			 */
			private void panelSetupDisplay ()
			{
				int rows = 0;			
				setTitle (res.getString ("CLIENT_PROPERTIES"));
				
				panelSetupDefaults ();
				
				// The cancel button is not needed in this case
				btnPropCancel.setEnabled (false);
				btnPropCancel.setVisible (false);
				
				// Host name
				rows++;			
				txfHostName.setEditable (false);
				txfHostName.setBackground(SystemColor.text);
				txfHostName.setForeground(SystemColor.textText);
				// IP Address
				rows++;
				txfIPAddress.setEditable (false);
				txfIPAddress.setBackground(SystemColor.text);
				txfIPAddress.setForeground(SystemColor.textText);
				// Port Number
				rows++;
				txfPortNo.setEditable (false);
				txfPortNo.setBackground(SystemColor.text);
				txfPortNo.setForeground(SystemColor.textText);
				// Status
				rows++;
				txfConnect.setEditable (false);
				txfConnect.setBackground(SystemColor.text);
				txfConnect.setForeground(SystemColor.textText);
				// Build #
				rows++;
				txfBuild.setEditable (false);
				txfBuild.setBackground(SystemColor.text);
				txfBuild.setForeground(SystemColor.textText);
				// Mode
				rows++;
				txfStatus.setEditable (false);
				txfStatus.setBackground(SystemColor.text);
				txfStatus.setForeground(SystemColor.textText);
				// Send Date
				rows++;
				txfSendTime.setEditable (false);
				txfSendTime.setBackground(SystemColor.text);
				txfSendTime.setForeground(SystemColor.textText);
				// Sending
				rows++;
				txfSending.setEditable (false);
				txfSending.setBackground(SystemColor.text);
				txfSending.setForeground(SystemColor.textText);
				// Last visited
				rows++;
				txfLastVisit.setEditable (false);
				txfLastVisit.setBackground(SystemColor.text);
				txfLastVisit.setForeground(SystemColor.textText);
				
					rows++;
					pnlPropStatus = new Panel(new GridLayout(rows, 1));
						pnlPropStatus.add(pnlHostName);
						pnlPropStatus.add(pnlIPAddress);
						pnlPropStatus.add(pnlPortNo);
						pnlPropStatus.add(pnlConnect);
						pnlPropStatus.add(pnlBuild);
						pnlPropStatus.add(pnlStatus);
						pnlPropStatus.add(pnlSendTime);
						pnlPropStatus.add(pnlSending);
						pnlPropStatus.add(pnlLastVisit);
						pnlPropStatus.add(pnlPropButtons);
						pnlPropStatus.setVisible(true);
						setSize(PANEL_WIDTH_PROPERTIES, PANEL_HEIGHT_PROPERTIES);
						setLocation ((screen.width - PANEL_WIDTH_PROPERTIES + 1) / 2, 
								(screen.height - PANEL_HEIGHT_PROPERTIES + 1) / 2);
			}
			
			/**
			 * 
			 *	This method is used to initialize all the common components 
			 *	and configure them for the dialog.
			 *
			 */
			private void panelSetupDefaults ()
			{
				setModal (true);
				pnlHostName = new Panel(new GridLayout(1, 2));
				pnlIPAddress = new Panel(new GridLayout(1, 2));
				pnlPortNo = new Panel(new GridLayout(1, 2));
				pnlConnect = new Panel(new GridLayout(1, 2));
				pnlBuild = new Panel(new GridLayout(1, 2));
				pnlStatus = new Panel(new GridLayout(1, 2));
				pnlSendTime = new Panel(new GridLayout(1, 2));
				pnlSending = new Panel(new GridLayout(1, 2));
				pnlLastVisit = new Panel(new GridLayout(1, 2));
				pnlPropButtons  = new Panel(new FlowLayout());

				btnPropOK     = new Button (res.getString ("OK"));
				btnPropCancel = new Button (res.getString ("CANCEL"));

				lblHostName     = new Label(res.getString ("HOST_NAME_LABEL"));
				lblIPAddress       = new Label(res.getString ("IP_ADDRESS_LABEL"));
				lblPortNo       = new Label(res.getString ("PORT_NUMBER" ));
				lblConnect      = new Label(res.getString ("CURRENT_STATUS"));
				lblBuild      = new Label(res.getString ("BUILD_VERSION"));
				lblStatus      = new Label(res.getString ("CURRENT_MODE"));
				lblSendTime       = new Label(res.getString ("DATE_PROFILE_WAS_LAST_SENT"));
				lblSending      = new Label(res.getString ("SEND_PROFILE_LABEL"));
				lblLastVisit     = new Label(res.getString ("DATE_CLIENT_LAST_CONNECTED"));
				
				txfHostName  = new TextField(hostName, TEXT_FIELD_WIDTH);
				txfIPAddress    = new TextField(hostAddr, TEXT_FIELD_WIDTH);
				txfPortNo    = new KEG_IntegerTextField(hostPort, TEXT_FIELD_WIDTH);
				txfConnect   = new TextField(hostStat, TEXT_FIELD_WIDTH);
				txfBuild   = new TextField(hostBld, TEXT_FIELD_WIDTH);
				txfStatus   = new TextField(hostMode, TEXT_FIELD_WIDTH);
				txfSendTime    = new TextField(hostDate, TEXT_FIELD_WIDTH);
				txfSending   = new TextField(hostSend, TEXT_FIELD_WIDTH);
				txfLastVisit  = new TextField(hostVisit, TEXT_FIELD_WIDTH);
					
				pnlHostName.add(lblHostName);
				pnlHostName.add(txfHostName);
				pnlHostName.setVisible(true);
				pnlIPAddress.add(lblIPAddress);
				pnlIPAddress.add(txfIPAddress);
				pnlIPAddress.setVisible(true);
				pnlPortNo.add(lblPortNo);
				pnlPortNo.add(txfPortNo);
				pnlPortNo.setVisible(true);
				pnlConnect.add(lblConnect);
				pnlConnect.add(txfConnect);
				pnlConnect.setVisible(true);
				pnlBuild.add(lblBuild);
				pnlBuild.add(txfBuild);
				pnlBuild.setVisible(true);
				pnlStatus.add(lblStatus);
				pnlStatus.add(txfStatus);
				pnlStatus.setVisible(true);
				pnlSendTime.add(lblSendTime);
				pnlSendTime.add(txfSendTime);
				pnlSendTime.setVisible(true);
				pnlSending.add(lblSending);
				pnlSending.add(txfSending);
				pnlSending.setVisible(true);
				pnlLastVisit.add(lblLastVisit);
				pnlLastVisit.add(txfLastVisit);
				pnlLastVisit.setVisible(true);
							    
				pnlPropButtons.add(btnPropOK);
				pnlPropButtons.add(btnPropCancel);
					
				pnlPropButtons.setVisible(true);
						    
				btnPropOK.addActionListener(this);
				btnPropCancel.addActionListener(this);
			}
			
			/**
			 * OK and Cancel set bOK and close by running a WINDOW_CLOSING event through the
			 * dialog's own window handling, which reaches the adapter that calls dispose.
			 */
			public void actionPerformed(ActionEvent e)
			{
				final Object source = e.getSource();
								
				if (source == btnPropOK)
				{
					bOK = true;
					processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
				} else if (source == btnPropCancel)
				{
					bOK = false;
					processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
				}
			}
		}	
	}
