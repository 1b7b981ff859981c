/*
 * Builds a modal settings dialog for the server and writes its values back into the parent's
 * settings when OK is pressed. Fixed pages (General, Data, TCP/IP, e-Mail, File Transfer) come
 * first in the folder index, then one page for each installed connection pack, created by
 * reflection, then Confirmation. On OK, a chain of checks runs, and the first failing check shows
 * a warning and keeps the dialog open. When every check passes, each field is written as a string,
 * each pack page is saved and its pack restarted, the settings are saved, and the dialog closes
 * and refreshes the parent. Cancel and closing the window discard the edits, and Help opens the
 * topic for the selected folder.
 */
import com.rallanix.art.common.KEG_Index;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.connpack.KEGP_ConnPack;
import com.rallanix.art.connpack.KEGP_Info;
import com.rallanix.art.connpack.KEGP_Settings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KEGS_ReceiverSettings extends Dialog
	implements ActionListener, WindowListener, KEG_ResourceTable {

  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ReceiverSettings.java,v 1.1.1.1 2004/09/03 16:35:58 devuser Exp $";
  public static String MAINT
      = "@(#) 1-EOYU,@ConPac,DCR862.002,1-14H3L,1-1871T,1-1IP55,862.006,862.003,1-35YFB,1-3FVYH,DCR861,862.007,1-4WBUA,KEG350";
  private ResourceBundle res; // Resources.

  /**
   * Fixed dialog size, also used to centre the dialog on the screen.
   */
  private static final int WIDTH = 640;
  private static final int HEIGHT = 630;

  /**
   * Resource key for the OK button label; the other buttons look up upper-case keys directly.
   */
  private static final String OK = "OK";
  private static final String CANCEL = "Cancel";
  private static final String HELP = "Help";


  /**
   * Caption prefix for the host name of this machine, shown across the top of the dialog.
   */
  private static final String LOCAL_ADDRESS = "Local Address: ";
  private static final String UNKNOWN_LOCAL_ADDRESS = "Local Address: Unknown";

  private static final String ETEWATCH_MANAGER_SETTINGS = "Manager Server - Settings";

  /**
   * Folder captions; Help compares the selected folder's caption against these, ignoring case, so
   * changing one also changes which help topic it opens.
   */
  private static final String GENERAL = "General";
  private static final String DATA = "Data";
  private static final String TCP_IP = "TCP/IP";
  private static final String E_MAIL = "e-Mail";
  private static final String CONFIRMATION = "Confirmation";

  /**
   * Folder container shown in the centre; its folders appear in the order they are added.
   */
  private KEG_Index index;

  private static final String FILE_TRANSFER = "File Transfer";

  /**
   * Fixed pages whose fields actionPerformed reads, checks and copies into the parent's settings.
   */
  KEGS_ServerGeneralSettings GEsettings;
  KEGS_ServerMailSettings Msettings;
  KEGS_ServerFileTransferSettings FTsettings;
  KEGS_ServerStoreSettings store;
  KEGS_Server2ServerSettings s2s;
  KEGS_ServerConfirmSettings confirm;
  KEGS_StartTimer sendTime;

  /**
   * Pack pages that were constructed successfully; connPackPageInfo holds the matching pack info
   * at the same index.
   */
  private Vector connPackPages = new Vector(0);
  private Vector connPackPageInfo = new Vector(0);
  /**
   * Info for every installed pack, including any whose page could not be built.
   */
  private Vector connPackInfo;

  KEGS_Server parent;
  private Label HomeLabel;
  private Button ok;
  private Button Cancel;
  private Button HelpSend;

  private Label Spacer;
  private Label Spacer1;

  /**
   * Cleared by any failed check on OK; the finally block closes the dialog only while it is true.
   */
  boolean Continue = true;
  int num;

  /**
   * The dialog is modal and show() is called at the end, so with AWT this constructor does not
   * return until the dialog is hidden.
   */
  public KEGS_ReceiverSettings(KEGS_Server parent) {
    super(parent.getFrame());
    this.parent = parent;
    // All labels and warning texts come from the shared local resource bundle.
    res = KEG_Resource.localResources;
    setTitle(res.getString("MANAGER_SERVER_SETTINGS"));

    setModal(true);

    ok = new Button(res.getString(OK));
    Cancel = new Button(res.getString("CANCEL"));
    HelpSend = new Button(res.getString("HELP"));
    Spacer = new java.awt.Label("");
    Spacer1 = new java.awt.Label("");

    int nPos = 0;

    // Each loaded page's info is kept in connPackPageInfo at the same position as the page in
    // connPackPages, so OK saves each page with its own pack.
    connPackInfo = KEGP_ConnPack.getInstance().getConnPackInfo();

    setBackground(Color.lightGray);
    setLayout(new BorderLayout(5, 5));
    setFont(new Font("SansSerif", Font.PLAIN, 12));
    try {
     // getLocalHost can throw UnknownHostException, an IOException, which switches the caption to
     // the unknown form and logs the error.
     InetAddress addr = InetAddress.getLocalHost();
     HomeLabel = new java.awt.Label(LOCAL_ADDRESS + addr.getHostName().trim());
    } catch (IOException e) {
     HomeLabel = new java.awt.Label(UNKNOWN_LOCAL_ADDRESS);
     KEG_Message.put("MSG_SRS001", e.getMessage());
    }

    ok.addActionListener(this);
    Cancel.addActionListener(this);
    HelpSend.addActionListener(this);
    addWindowListener(this);

    // Pages are built from the parent's current settings, so they open showing the saved values;
    // the TCP/IP, General and Confirmation pages are given this dialog instead.
    Msettings = new KEGS_ServerMailSettings(parent.settings);
    FTsettings = new KEGS_ServerFileTransferSettings(parent.settings);
    store = new KEGS_ServerStoreSettings(parent, parent.settings);
    s2s = new KEGS_Server2ServerSettings(this);
    GEsettings = new KEGS_ServerGeneralSettings(this, parent.settings);
    confirm = new KEGS_ServerConfirmSettings(this);


    Font captionFont = new Font("SansSerif", Font.BOLD, 14);

    HomeLabel.setFont(captionFont);

    add(HomeLabel, BorderLayout.NORTH);

    this.add(Spacer, BorderLayout.EAST);
    this.add(Spacer1, BorderLayout.WEST);

    Font foldConFont = new Font("SansSerif", Font.PLAIN, 13);
    // The General page is the first folder; zero position and size are fine because BorderLayout
    // sizes the index.
    index = new KEG_Index(new Point(0, 0),
        new Dimension(0, 0),
        foldConFont,
        captionFont,
        Color.black,
        Color.lightGray,
        GENERAL,
        GEsettings
    );

    // The order of the addFolder calls is the tab order; Confirmation is added after the pack
    // pages so that it stays last.
    index.addFolder(DATA, store);
    index.addFolder(TCP_IP, s2s);
    index.addFolder(E_MAIL, Msettings);
    index.addFolder(FILE_TRANSFER, FTsettings);

    // One settings page per installed connection pack, created by reflection.
    for (int connPackIndex = 0; connPackIndex < connPackInfo.size(); connPackIndex++) {
     KEGP_Info info = (KEGP_Info) connPackInfo.elementAt(connPackIndex);

     String className = info.getSettingsClassName();
     Class classType;
     try {
	// A pack whose settings class cannot be found is reported and skipped, and the remaining packs
	// still load.
	classType = Class.forName(className);
     } catch (ClassNotFoundException ex) {
	KEG_Message.put("MSG_SRS002", className, ex.toString());
	KEG_Message.put("MSG_SRS003", info.getTitle());
	continue;
     }

     Class[] parameters = new Class[1];
     // The KEGP_Parameters class is loaded once and cached in a static field; if it is missing,
     // loadClass throws an Error that none of the catch blocks here handles.
     parameters[0] = (kegpParametersClass != null) ? kegpParametersClass
	     : (kegpParametersClass = loadClass("com.rallanix.art.connpack.KEGP_Parameters"));
     Constructor con;
     try {
	// The settings class needs a public constructor taking exactly one KEGP_Parameters; otherwise
	// the failure is logged and the pack is skipped.
	con = classType.getConstructor(parameters);
     } catch (Exception ex) {
	KEG_Message.put("MSG_SRS004", className, ex.toString());
	KEG_Message.put("MSG_SRS005", info.getTitle());
	continue;
     }

     Object[] args = new Object[1];
     args[0] = info.getParameters();

     KEGP_Settings conSettings = null;
     try {
	// An InvocationTargetException wraps an exception thrown by the pack's own constructor, so the
	// wrapped exception's trace is logged; the second catch covers instantiation and access errors
	// and a class that is not a KEGP_Settings.
	conSettings = (KEGP_Settings) con.newInstance(args);
     } catch (InvocationTargetException ex) {
	KEG_Message.put("MSG_SRS006", ex.toString(), className, info.getTitle());
	KEG_Message.put("MSG_SRS005", info.getTitle());
	parent.putStackTrace(ex.getTargetException());
     } catch (Exception ex) {
	KEG_Message.put("MSG_SRS007", className, ex.toString());
	KEG_Message.put("MSG_SRS005", info.getTitle());
	parent.putStackTrace(ex);
     }

     // conSettings stays null after either catch, which leaves the failed pack without a page.
     if (conSettings == null) {
	continue;
     }

     // Page and info are added together, which keeps the two vectors aligned for saving on OK.
     connPackPages.addElement(conSettings);
     connPackPageInfo.addElement(info);
     index.addFolder(info.getTitle(), conSettings);

    }

    index.addFolder(CONFIRMATION, confirm);

    add(index, BorderLayout.CENTER);


    //------------------------------ Buttons Panel -----------------------
    Label spacer_1 = new Label("");
    Label spacer_2 = new Label("");
    Label spacer_3 = new Label("");
    Label spacer_4 = new Label("");
    Label spacer_5 = new Label("");
    Label spacer_6 = new Label("");
    Label spacer_7 = new Label("");
    Label spacer_8 = new Label("");
    Panel bPanel = new Panel();
    // With two rows fixed and 11 components, GridLayout uses (11 + 1) / 2 = 6 columns, so the top
    // row holds a spacer, OK, Cancel, Help and two spacers, and the bottom row holds five spacers.
    bPanel.setLayout(new GridLayout(2, 5, 10, 0));
    bPanel.add(spacer_1);
    bPanel.add(ok);
    bPanel.add(Cancel);
    bPanel.add(HelpSend);
    bPanel.add(spacer_2);
    bPanel.add(spacer_3);
    bPanel.add(spacer_4);
    bPanel.add(spacer_5);
    bPanel.add(spacer_6);
    bPanel.add(spacer_7);
    bPanel.add(spacer_8);
    add(bPanel, BorderLayout.SOUTH);

    setResizable(false);
    setSize(WIDTH, HEIGHT);


    // Centres the dialog; for example, a 1024x768 screen gives x = (1024 - 640) / 2 = 192 and y =
    // (768 - 630) / 2 = 69.
    setLocation((getToolkit().getScreenSize().width - WIDTH) / 2,
        (getToolkit().getScreenSize().height - HEIGHT) / 2);
    this.show();
  }


  /**
   * Handles OK, Cancel and Help; the field lengths and parsed numbers below are computed on every
   * press, whichever button was pressed.
   */
  public void actionPerformed(ActionEvent evt) {
    Object obj = evt.getSource();
    int i;
    // Lengths are taken after trimming, so a field holding only spaces counts as empty in the
    // file-transfer checks.
    int dirLen = FTsettings.ReceiveDir.getText().trim().length();
    int checkIntervalLen = FTsettings.CheckInterval.getText().trim().length();
    int dirlen = FTsettings.Directory.getText().trim().length();
    int srvlen = FTsettings.PrefixLocalServer.getText().trim().length();
    int ftpUlen = FTsettings.FTPUser.getText().trim().length();
    int ftpplen = FTsettings.FTPPwd.getText().trim().length();
    int ftpserlen = FTsettings.FTPServer.getText().trim().length();
    int checkInterval = 0;
    // A non-numeric check interval or day count is treated as 0, so OK shows the matching warning.
    if (checkIntervalLen != 0) {
     try {
      checkInterval = (new Integer(FTsettings.CheckInterval.getText().trim())).intValue();
     } catch (NumberFormatException e) {
      checkInterval = 0;
     }
    }
    int fIntervallen = store.NumDay.getText().trim().length();
    int fInterval = 0;
    if (fIntervallen != 0) {
     try {
      fInterval = (new Integer(store.NumDay.getText().trim())).intValue();
     } catch (NumberFormatException e) {
      fInterval = 0;
     }
    }


    // On OK, validation and saving run inside try so that the finally block decides whether the
    // dialog closes.
    if (obj == ok) {

     try {
	// Reset on every press, because an earlier failed press left it false.
	Continue = true;
	// Outgoing-mail fields are required only when sending to a server with mail or TCP-then-mail
	// as the first route; these mail checks use untrimmed lengths.
	if ((Msettings.Sendport.getText().length() == 0
	    || Msettings.SendServerName.getText().length() == 0
	    || Msettings.SendMailAccount.getText().length() == 0
	    || Msettings.SendMailFrom.getText().length() == 0
	    || Msettings.SendMailRetry.getText().length() == 0
	    || Msettings.SendMailTimeout.getText().length() == 0
	    || Msettings.MailSize.getText().length() == 0
	    || Msettings.dataServer.getText().length() == 0
	) && GEsettings.send2Server.getState()
	    && (GEsettings.fViaTCPMail.getState()
	    || GEsettings.fViaMail.getState())
	    ) {

	 Continue = false;
	 new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS008"));
	} else if ((Msettings.port.getText().length() == 0
	    || Msettings.ServerName.getText().length() == 0
	    || Msettings.MailAccount.getText().length() == 0
	    || Msettings.MailPassWord.getText().length() == 0
	    || Msettings.MailFrequency.getText().length() == 0
	) && GEsettings.viaMail.getState()) {

	 Continue = false;
	 new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS008"));
	} else if (s2s.ServerList.getItemCount() == 0 && GEsettings.send2Server.getState()
	    && (GEsettings.fViaTCPMail.getState()
	    || GEsettings.fViaTCPIP.getState())
	    ) {

	 Continue = false;
	 new KEGS_ServerWarning(parent);
	} else if (store.JDBCOnly.getState() && !store.ODBCBridge.getState()
	    && (store.JDBCDriverName.getText().length() == 0
	    || store.JDBCURLName.getText().length() == 0)
	    ) {

	 Continue = false;
	 new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS009"));
	} else if (store.JDBCOnly.getState() && store.ODBCBridge.getState()
	    && (store.JDBCURLName.getText().length() == 0)
	    ) {

	 Continue = false;
	 new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS009"));
	} else if (GEsettings.send2Server.getState()
	    && GEsettings.fViaFTPDD.getState()) {

	 // Drop data needs both the directory and the server prefix.
	 if (FTsettings.ViaDD.getState() &&
	     (dirlen == 0
		 || srvlen == 0)) {
	  Continue = false;
	  new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS010"));
	 } else if ((FTsettings.ViaFTP.getState()
	     && (dirlen == 0
	     || srvlen == 0
	     || ftpUlen == 0
	     || ftpserlen == 0
	 )
	 )) {
	  Continue = false;
	  new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS010"));
	 } else if ((FTsettings.ViaDD.getState() && dirlen > 0 && srvlen == 0)
	     || (dirlen == 0 && srvlen > 0)) {
	  Continue = false;
	  new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS010"));
	 }
	} else if (GEsettings.viaFT.getState() && (dirLen == 0 || checkIntervalLen == 0)) {
	 Continue = false;
	 new KEGS_Warning(parent, KEG_Resource.localResources.getString("MSG_SRS011"));
	} else if (GEsettings.viaFT.getState() && checkIntervalLen != 0 && checkInterval == 0) {
	 new KEGS_dataFileWarning(parent, KEG_Resource.localResources.getString("MSG_SRS012"));
	 Continue = false;
	} else if (store.Purge.getState() && fIntervallen != 0 && fInterval == 0) {
	 new KEGS_dataFileWarning(parent, KEG_Resource.localResources.getString("MSG_SRS013"));
	 Continue = false;
	}


	if (Continue) {
	 // The client count must parse as a long; a failure logs a message instead of showing a
	 // warning, and it still keeps the dialog open.
	 try {
	  new Long(s2s.NumClient.getText().trim());
	 } catch (NumberFormatException ex) {
	  Continue = false;
	  KEG_Message.put("MSG_SRS001", ex.toString());
	 }
	}

	if (Continue) {
	 // Nothing is written until every check has passed; check boxes are stored as "Yes" or "No",
	 // and text fields as entered.
	 parent.settings.put("SendTime", GEsettings.sendTime.getSelectedItem());
	 parent.settings.put("LogPurgeSize", GEsettings.logPurgeSize.getText());
	 parent.settings.put("LogPurge", (GEsettings.logPurge.getState()) ? "Yes" : "No");
	 parent.settings.put("Send2Server", (GEsettings.send2Server.getState()) ? "Yes" : "No");
	 parent.settings.put("SendDetail", (GEsettings.sendDetail.getState()) ? "Yes" : "No");
	 parent.settings.put("SendTrans", (GEsettings.sendTrans.getState()) ? "Yes" : "No");
	 parent.settings.put("SendRoma", (GEsettings.sendRoma.getState()) ? "Yes" : "No");
	 parent.settings.put("SendGeneric", (GEsettings.sendGeneric.getState()) ? "Yes" : "No");
	 parent.settings.put("SendApp", (GEsettings.sendApp.getState()) ? "Yes" : "No");
	 parent.settings.put("SendExcept", (GEsettings.sendExcept.getState()) ? "Yes" : "No");
	 parent.settings.put("ResetLogFile", (GEsettings.resetLogFile.getState()) ? "Yes" : "No");
	 parent.settings.put("Logging", (GEsettings.logMsg.getState()) ? "Yes" : "No");
	 parent.settings.put("OMAEnable", (GEsettings.oma.getState()) ? "Yes" : "No");
	 parent.settings.put("OMAPort", GEsettings.omaPort.getText());
	 parent.settings.put("TextOnly", (store.TextOnly.getState()) ? "Yes" : "No");
	 parent.settings.put("UTF8Data", (store.cbUTF8.getState()) ? "Yes" : "No");
	 parent.settings.put("ODBCOnly", (store.JDBCOnly.getState()) ? "Yes" : "No");
	 parent.settings.put("ODBCDataSourceName", store.JDBCURLName.getText());
	 parent.settings.put("JDBCDriverName", store.JDBCDriverName.getText());
	 parent.settings.put("ODBCBridge", (store.ODBCBridge.getState()) ? "Yes" : "No");
	 parent.settings.put("Purge", (store.Purge.getState()) ? "Yes" : "No");
	 parent.settings.put("PurgeDatabaseAtStartup", (store.PurgeStartup.getState()) ? "Yes" : "No");
	 parent.settings.put("PurgeDataDaily", (store.PurgeDaily.getState()) ? "Yes" : "No");
	 parent.settings.put("PurgeDatabase", store.NumDay.getText());
	 parent.settings.put("FirstMail", (GEsettings.fViaMail.getState()) ? "Yes" : "No");
	 parent.settings.put("FirstTCPIP", (GEsettings.fViaTCPIP.getState()) ? "Yes" : "No");
	 parent.settings.put("FirstTCPMail", (GEsettings.fViaTCPMail.getState()) ? "Yes" : "No");
	 parent.settings.put("FirstFTP", (GEsettings.fViaFTPDD.getState()) ? "Yes" : "No");
	 parent.settings.put("ViaTCPIP", (GEsettings.viaSocket.getState()) ? "Yes" : "No");
	 parent.settings.put("Port", s2s.port.getText());
	 parent.settings.put("RequestDataPort", s2s.port1.getText());
	 // The client count was checked as a number before any value was written.
	 KEGS_Server.ConcurentClient = new Long(s2s.NumClient.getText().trim());
	 parent.settings.put("NumberofConcurrentClient", s2s.NumClient.getText());

	 String strTemp;
	 // Each list entry is split at ':' into a port and then an address, for example "8080:host"
	 // gives ServerPort0 = 8080 and ServerAddress0 = host; an entry with fewer than two parts
	 // makes nextToken throw NoSuchElementException.
	 for (i = 0; i < s2s.ServerList.getItemCount(); i++) {
	  strTemp = new String(s2s.ServerList.getItem(i));
	  StringTokenizer st = new StringTokenizer(strTemp, ":");
	  parent.settings.put("ServerPort" + i, st.nextToken());
	  parent.settings.put("ServerAddress" + i, st.nextToken());
	 }
	 // Blanks the unused slots up to index 9, so a shorter list clears entries saved earlier; a
	 // list of ten or more clears nothing.
	 for (i = s2s.ServerList.getItemCount(); i < 10; i++) {
	  parent.settings.put("ServerAddress" + i, "");
	  parent.settings.put("ServerPort" + i, "");
	 }

	 parent.settings.put("ViaMail", (GEsettings.viaMail.getState()) ? "Yes" : "No");
	 parent.settings.put("SendMailPort", Msettings.Sendport.getText());
	 parent.settings.put("SendMailServerAddress", Msettings.SendServerName.getText());
	 parent.settings.put("SendMailAccount", Msettings.SendMailAccount.getText());
	 parent.settings.put("SendMailFrom", Msettings.SendMailFrom.getText());
	 parent.settings.put("SendMailRetry", Msettings.SendMailRetry.getText());
	 parent.settings.put("SendMailTimeout", Msettings.SendMailTimeout.getText());
	 parent.settings.put("MailSize", Msettings.MailSize.getText());
	 parent.settings.put("MailDataServer", Msettings.dataServer.getText());
	 parent.settings.put("MailEncryptedData", (Msettings.encrypt.getState()) ? "Yes" : "No");
	 parent.settings.put("MailPort", Msettings.port.getText());
	 parent.settings.put("MailServerAddress", Msettings.ServerName.getText());
	 parent.settings.put("MailAccount", Msettings.MailAccount.getText());
	 parent.settings.put("MailPassWord", Msettings.MailPassWord.getText());
	 parent.settings.put("CheckMailFrequency", Msettings.MailFrequency.getText());
	 parent.settings.put("CheckMailatStartup", (Msettings.checkMail.getState()) ? "Yes" : "No");
	 parent.settings.put("UniversalMailReceiver", (Msettings.universalReceiver.getState()) ? "Yes" : "No");


	 parent.settings.put("LoginName", store.LoginName.getText());
	 parent.settings.put("Password", store.Password.getText());

	 parent.settings.put("FTPServer", FTsettings.FTPServer.getText().trim());
	 parent.settings.put("FTPUser", FTsettings.FTPUser.getText().trim());
	 parent.settings.put("FTPPwd", FTsettings.FTPPwd.getText().trim());
	 parent.settings.put("FTPAcct", FTsettings.FTPAcct.getText().trim());
	 parent.settings.put("PrefixLocalServer", FTsettings.PrefixLocalServer.getText());
	 parent.settings.put("FTPEncrypted", (FTsettings.FTPEncrypt.getState()) ? "Yes" : "No");

	 parent.settings.put("ReceiveDir", FTsettings.ReceiveDir.getText().trim());
	 parent.settings.put("CheckInterval", FTsettings.CheckInterval.getText());
	 parent.settings.put("CheckFileAtStartup", (FTsettings.checkFile.getState()) ? "Yes" : "No");

	 parent.settings.put("ViaFileTransfer", (GEsettings.viaFT.getState()) ? "Yes" : "No");
	 parent.settings.put("fViaDropData", (FTsettings.ViaDD.getState()) ? "Yes" : "No");
	 parent.settings.put("fViaFTP", (FTsettings.ViaFTP.getState()) ? "Yes" : "No");
	 // The one directory field is saved under the FTP key or the drop-data key, depending on the
	 // selected mode, and the other key keeps its old value.
	 if (FTsettings.ViaFTP.getState()) {
	  parent.settings.put("FTPSendDir", FTsettings.Directory.getText().trim());
	 } else {
	  parent.settings.put("DDSendDir", FTsettings.Directory.getText().trim());
	 }


	 parent.settings.put("DeleteConfirm", (confirm.deleteConfirm.getState()) ? "Yes" : "No");
	 parent.settings.put("SendProfileConfirm", (confirm.sendProfileConfirm.getState()) ? "Yes" : "No");
	 parent.settings.put("SendRequestConfirm", (confirm.sendRequestConfirm.getState()) ? "Yes" : "No");
	 parent.settings.put("ChangeModeConfirm", (confirm.changeModeConfirm.getState()) ? "Yes" : "No");


	 // Each pack page saves its values, then the pack's info is stored and the pack restarted with
	 // its parameters; a failure in one pack is logged and the loop moves on to the next.
	 if (connPackPages.size() > 0) {
	  for (int connPackIndex = 0; connPackIndex < connPackPages.size(); connPackIndex++) {
	   try {
	     KEGP_Info info = (KEGP_Info) connPackPageInfo.elementAt(connPackIndex);

	     ((KEGP_Settings) connPackPages.elementAt(connPackIndex)).save();

	     info.store();
	     info.getGlobal().restart(info.getParameters());

	   } catch (Exception ex) {
	     KEG_Message.put("MSG_SRS001", ex.toString());
	     parent.putStackTrace(ex);
	   }
	  }
	 } else {
	  // Marks that no pack page was loaded, which also happens when packs are installed but none
	  // could be built.
	  parent.settings.put("conn_pack", "!NONE!");
	 }

	 try {
	  // A failed save is only logged, and the dialog still closes.
	  parent.settings.save();
	 } catch (Exception ex) {
	  KEG_Message.put("MSG_SRS001", ex.getMessage());
	 }
	}

     } finally {
	// Runs even if saving throws; the dialog closes and the parent refreshes only while no check
	// has failed, otherwise it stays open for corrections.
	if (Continue) {

	 this.setVisible(false);
	 this.dispose();
	 parent.refresh();
	}

     }
     return;
    } else if (obj == Cancel) {
     // Cancel discards the edits because the parent's settings are written only on OK, then brings
     // the parent frame forward.
     this.setVisible(false);
     this.dispose();
     parent.getFrame().toFront();
     return;
    } else if (obj == HelpSend) {
     // The help topic depends on the selected folder's caption; pack pages match no caption, so
     // Help opens nothing for them.
     String caption = index.getSelected().getCaption().trim();
     if (caption.equalsIgnoreCase(GENERAL)) {
      KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegsgenp");
      hIndex.start();
      return;
     } else if (caption.equalsIgnoreCase(DATA)) {
      KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegsdatp");
      hIndex.start();
      return;
     } else if (caption.equalsIgnoreCase(TCP_IP)) {
      KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegstcpp");
      hIndex.start();
      return;
     } else if (caption.equalsIgnoreCase(E_MAIL)) {
      KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegsemlp");
      hIndex.start();
      return;
     } else {
      if (caption.equalsIgnoreCase(FILE_TRANSFER)) {
       KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegsftp");
       hIndex.start();
       return;
      } else if (caption.equalsIgnoreCase(CONFIRMATION)) {
       KEGS_HelpIndex hIndex = new KEGS_HelpIndex(parent, "kegscnfp");
       hIndex.start();
      }
     }
     return;
    }

  }

  public void windowClosed(WindowEvent evt) {
  }

  public void windowActivated(WindowEvent evt) {
  }

  /**
   * Closing the window acts like Cancel, except that the parent frame is not brought forward.
   */
  public void windowClosing(WindowEvent evt) {
   setVisible(false);
   dispose();
  }

  public void windowDeactivated(WindowEvent evt) {
  }

  public void windowDeiconified(WindowEvent evt) {
  }


  public void windowIconified(WindowEvent evt) {
  }

  public void windowOpened(WindowEvent evt) {
  }

  /**
   * Cache for the KEGP_Parameters class, filled the first time the constructor needs it.
   */
  static Class kegpParametersClass;

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers that catch
   * Exception do not catch it.
   */
  static Class loadClass(String name) {
   try {
     return Class.forName(name);
   } catch (ClassNotFoundException ex) {
     throw new NoClassDefFoundError(ex.getMessage());
   }
  }
}
