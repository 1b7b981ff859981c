/*
 * Builds an AWT settings panel for a server's general options. These cover which channels it
 * receives data on, whether and how it mirrors data to another server, which data types it sends
 * and when, status-message logging and purging, and an OMA port. The constructor reads each option
 * from the shared KEG_ETESettings object and sets the matching controls. It also switches the
 * receive and send sections of the parent's Msettings, FTsettings and s2s panels on or off to
 * match, lays out five bordered groups, and then registers itself as item listener.
 * itemStateChanged keeps those parent panels, and the enabled state of dependent controls, in step
 * as the user clicks. Refresh rebuilds the send-time list, which loses its three shortest
 * intervals while the FTP send method is selected.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

/**
 * Implements ItemListener so that the single itemStateChanged method handles every checkbox
 * registered at the end of the constructor.
 */
public class KEGS_ServerGeneralSettings extends Panel
                 implements ItemListener, KEG_ResourceTable {
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerGeneralSettings.java,v 1.1.1.1 2004/09/03 16:36:06 devuser Exp $";
    public static String MAINT = "@(#) 1-3B8ZE,862.007,1-5NGP2,1-62S8P,909.000";

    private Label ReceiveDataMethod;
    /**
     * The three receive checkboxes are independent, and each toggles the receive section of one
     * parent panel: viaMail drives Msettings, viaSocket drives s2s and viaFT drives FTsettings.
     */
    Checkbox viaMail;
    Checkbox viaSocket;
    Checkbox viaFT;
    /**
     * Master switch for mirroring: every send-method radio, every data-type box and sendTime are
     * enabled only while this is checked.
     */
    Checkbox send2Server;
    /**
     * Its items are filled only by Refresh, never directly by the constructor.
     */
    Choice sendTime;
    private Label sendTimeLabel;

    private Label sendDataMethodLabel;
    /**
     * Radio group, so at most one of the four send methods is selected; all four start unselected
     * and the constructor picks one from the First* properties.
     */
    CheckboxGroup sendDataMethod;
    Checkbox fViaMail;
    Checkbox fViaTCPIP;
    Checkbox fViaTCPMail;
    Checkbox fViaFTPDD;

    private Label sendDataTypeLabel;
    /**
     * The six data-type boxes have no listener here; only their enabled state follows send2Server.
     */
    Checkbox sendDetail;
    Checkbox sendTrans;
    Checkbox sendRoma;
    Checkbox sendGeneric;
    Checkbox sendApp;
    Checkbox sendExcept;
    Checkbox logMsg;
    Checkbox resetLogFile;
    /**
     * Gates omaPort: the port field is enabled only while this box is checked.
     */
    Checkbox oma;
    TextField omaPort;
    private Label omaLabel;
    /**
     * Gates logPurgeSize the same way oma gates omaPort.
     */
    Checkbox logPurge;
    TextField logPurgeSize;
    private Label logPurgeLabel;
    
    /**
     * Supplies the Msettings, FTsettings and s2s panels whose receive and send sections this panel
     * turns on and off; all three must already exist when the constructor runs.
     */
    private KEGS_ReceiverSettings parent;
    private KEG_ETESettings settings;
    private KEGS_ServerFileTransferSettings FTsettings;


    public KEGS_ServerGeneralSettings(KEGS_ReceiverSettings parent, KEG_ETESettings settings) {

        this.parent=parent;
        this.settings=settings;

        setFont(new Font("SansSerif",Font.PLAIN,12));
	ReceiveDataMethod = new Label(res.getString("SXG_RECEIVE_DATA_METHOD"));
        viaMail = new Checkbox(res.getString("SXG_RECEIVE_DATA_BY_EMAIL"));
        viaSocket = new Checkbox(res.getString("SXG_RECEIVE_DATA_BY_TCPIP"));
        viaFT = new Checkbox(res.getString("SXG_RECEIVE_DATA_BY_FTP"));
        send2Server = new Checkbox(res.getString("SXG_MIRROR_DATA_TO_ADDITIONAL_SERVER"));
        sendTime = new Choice();
	sendTimeLabel = new Label(res.getString("SXG_SEND_DATA_AT_SPECIFIC_TIME"));

        sendDataMethodLabel = new Label(res.getString("SEND_DATA_METHOD"));
	sendDataMethod = new CheckboxGroup();
	fViaMail = new Checkbox(res.getString("SEND_DATA_VIA_MAIL"), sendDataMethod, false);
	fViaTCPIP = new Checkbox(res.getString("SEND_DATA_VIA_SOCKET"), sendDataMethod, false);
	fViaTCPMail = new Checkbox(res.getString("SEND_DATA_VIA_TCPMAIL"), sendDataMethod, false);
	fViaFTPDD = new Checkbox(res.getString("SXG_SEND_DATA_VIA_FTP"), sendDataMethod, false);

	sendDataTypeLabel = new Label(res.getString("SXG_SEND_DATA_TYPES"));
	sendDetail = new Checkbox(res.getString("SXG_DETAIL"));
	sendTrans = new Checkbox(res.getString("SXG_TRANSACTION_SUMMARY"));
	sendRoma = new Checkbox(res.getString("SXG_ROMA"));
	sendGeneric = new Checkbox(res.getString("SXG_GENERIC"));
	sendApp = new Checkbox(res.getString("SXG_APPLICATION_SUMMARY"));
	sendExcept = new Checkbox(res.getString("SXG_EXCEPTION"));
	logMsg = new Checkbox(res.getString("LOG_STATUS_MESSAGE"));
	resetLogFile = new Checkbox(res.getString("RESET_LOG_FILE"));
	
	oma = new Checkbox(res.getString("SXG_ENABLE_CCC_OMA"), false);
	omaPort = new TextField(10);
	omaLabel  = new Label(res.getString("SXG_OMA_PORT_NUMBER"));
	
	logPurge = new Checkbox(res.getString("PURGE_MESSAGE_LOG"), false);
	logPurgeSize = new TextField(5);
	logPurgeLabel = new Label(res.getString("MAX_LOG_FILE_SIZE"));

	// Refresh reads fViaFTPDD, so it must run after the radios are built; no radio is selected
	// yet, so the full 30-item list is loaded here.
	Refresh();

        // Start with every parent send and receive section off, so the checks below only need to
        // switch on what the stored settings ask for.
        parent.Msettings.setReceiveEnabled(false);
        parent.Msettings.setSendEnabled(false);
        parent.FTsettings.setReceiveEnabled(false);
        parent.FTsettings.setSendEnabled(false);
        parent.s2s.setReceiveEnabled(false);
        parent.s2s.setSendEnabled(false);


        String send2server=settings.getProperty("Send2Server");
        String viamail=settings.getProperty("ViaMail");
        String viaTCPIP=settings.getProperty("ViaTCPIP");
        // Only ViaFileTransfer gets a default here, "NO"; the other two receive flags are used
        // exactly as returned.
        String viaFileTrans=settings.getProperty("ViaFileTransfer", "NO");
        logPurgeSize.setText(settings.getProperty("LogPurgeSize"));    
        
         // Receive flags match only the exact text "Yes" through case-sensitive equals. LogPurge
         // and OMAEnable below use equalsIgnoreCase instead, so "yes" would check those but not
         // these.
         if(viamail.equals("Yes")) 
         {
           viaMail.setState(true);
           parent.Msettings.setReceiveEnabled(true);
         } 
         
         if ( viaTCPIP.equals("Yes"))
         {
           viaSocket.setState(true);
           parent.s2s.setReceiveEnabled(true);
         } 
         
         if ( viaFileTrans.equals("Yes"))
         {
           viaFT.setState(true);
           parent.FTsettings.setReceiveEnabled(true);
         } 
         
       if(settings.getProperty("Logging").equals("Yes"))
       {
         logMsg.setState(true);
       }
       else
       {
         logMsg.setState(false);
       } 
       
       if(settings.getProperty("ResetLogFile").equals("Yes"))
       {
         resetLogFile.setState(true);
       }
       else
       {
         resetLogFile.setState(false);
       } 
       
       // With purging off, the size field is disabled; with it on, the field keeps its default
       // enabled state and shows the stored LogPurgeSize.
       if(settings.getProperty("LogPurge").equalsIgnoreCase("Yes"))
       {
         logPurge.setState(true);
       }
       else
       {
         logPurge.setState(false);
         logPurgeSize.setEnabled(false);
       } 

      // The port text is loaded even when OMA is off, so checking the box later shows the stored
      // value.
      omaPort.setText(settings.getProperty("OMAPort"));
       
       if(settings.getProperty("OMAEnable").equalsIgnoreCase("Yes"))
       {
         oma.setState(true);
         omaPort.setEnabled(true);
       }
       else
       {
         oma.setState(false);
         omaPort.setEnabled(false);
       } 
       
       String emailEtmTrans=settings.getProperty("FirstMail");
       String tcpEtmTrans=settings.getProperty("FirstTCPIP");
       String tcpMail=settings.getProperty("FirstTCPMail");
       String ftp=settings.getProperty("FirstFTP");       
       // The six data-type flags default to "YES" when absent and are compared ignoring case, so a
       // missing key leaves its box checked.
       String sdetail = settings.getProperty("SendDetail", "YES");
       String ssummary = settings.getProperty("SendTrans", "YES");
       String sroma = settings.getProperty("SendRoma", "YES");
       String sgeneric = settings.getProperty("SendGeneric", "YES");
       String sapp = settings.getProperty("SendApp", "YES");
       String sexcept = settings.getProperty("SendExcept", "YES");
      
       // Picks a single radio by fixed priority: FirstMail, then FirstTCPIP, FirstTCPMail and
       // FirstFTP. For example, if FirstMail and FirstFTP are both "Yes", only mail is selected.
       // Only FirstFTP is compared ignoring case.
       if(emailEtmTrans.equals("Yes") ) {
         fViaMail.setState(true);
       } else {
         if(tcpEtmTrans.equals("Yes") )   {
           fViaTCPIP.setState(true);
	} else if(tcpMail.equals("Yes") ) {
	  fViaTCPMail.setState(true);
	} else if(ftp.equalsIgnoreCase("Yes") ) {
	  fViaFTPDD.setState(true);
	}
      }
        if(sdetail.equalsIgnoreCase("Yes"))
	{
		sendDetail.setState(true);
	}
	else
	{
		sendDetail.setState(false);
	}

	if(ssummary.equalsIgnoreCase("Yes"))
        {
		sendTrans.setState(true);
	}
	else
        {
		sendTrans.setState(false);
	}

	// The box was created unchecked, so no else branch is needed to clear it.
	if(sroma.equalsIgnoreCase("Yes"))
 	{
	     sendRoma.setState(true);
	}
        if(sgeneric.equalsIgnoreCase("Yes"))
	{
     	     sendGeneric.setState(true);
	}
	else
	{
	     sendGeneric.setState(false);
	}
	if(sapp.equalsIgnoreCase("Yes"))
	{
     	     sendApp.setState(true);
     	}
	else
	{
     	     sendApp.setState(false);
     	}  
	if(sexcept.equalsIgnoreCase("Yes"))
	{
     	     sendExcept.setState(true);
     	}
	else
	{
     	     sendExcept.setState(false);
     	}  

	
        // All mirror controls start disabled and are re-enabled below only when Send2Server is
        // exactly "Yes", the same grouping itemStateChanged toggles for send2Server.
        fViaMail.setEnabled(false);
        fViaTCPIP.setEnabled(false);
        fViaTCPMail.setEnabled(false);
        fViaFTPDD.setEnabled(false);

        sendDetail.setEnabled(false);
        sendTrans.setEnabled(false);
        sendRoma.setEnabled(false);
        sendGeneric.setEnabled(false);
        sendApp.setEnabled(false);
        sendExcept.setEnabled(false);

        sendTime.setEnabled(false);
	if(send2server.equals("Yes"))
	{
             send2Server.setState(true);
	     fViaMail.setEnabled(true);
	     fViaTCPIP.setEnabled(true);
	     fViaTCPMail.setEnabled(true);
	     fViaFTPDD.setEnabled(true);
	     
	     sendDetail.setEnabled(true);
	     sendTrans.setEnabled(true);
             sendRoma.setEnabled(true);
	     sendGeneric.setEnabled(true);
	     sendApp.setEnabled(true);
	     sendExcept.setEnabled(true);
	     
	     sendTime.setEnabled(true);
	     
	     // Mirrors the radio choice onto the parent send sections with the same priority as above:
	     // mail enables Msettings, TCP/IP enables s2s, TCP-mail enables both, and FTP enables
	     // FTsettings.
	     if(emailEtmTrans.equals("Yes") ) {
	         parent.Msettings.setSendEnabled(true);
             } else {
		 if (tcpEtmTrans.equals("Yes") ) {
		     parent.s2s.setSendEnabled(true);
		 } else if (tcpMail.equals("Yes") ) {
		     parent.Msettings.setSendEnabled(true);
		     parent.s2s.setSendEnabled(true);
		 } else if (ftp.equals("Yes") ) {
		     parent.FTsettings.setSendEnabled(true);
		     // Repeated because fViaFTPDD is now selected, so this call drops the three shortest
		     // intervals from sendTime.
		     Refresh();
                 } else if (sdetail.equalsIgnoreCase("Yes")){
		     sendDetail.setState(true);
		 } else if (ssummary.equalsIgnoreCase("Yes")){
		     sendTrans.setState(true);
		 } else if (sroma.equalsIgnoreCase("Yes")){
		     sendRoma.setState(true);
		 } else if (sgeneric.equalsIgnoreCase("Yes")){
		     sendGeneric.setState(true);
		 } else if (sapp.equalsIgnoreCase("Yes")){
		     sendApp.setState(true);
		 } else if (sexcept.equalsIgnoreCase("Yes")){
		     sendExcept.setState(true);
		 }
	     }
     	}

	

	// Setup the Layout of all the GUI controls
	//
	GridBagLayout gbl = new GridBagLayout();
	// The outer grid holds five bordered groups placed by the private add helper; weights stay
	// zero, so the groups keep their preferred sizes and fill only their own cells.
	setLayout(gbl);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.weightx = 0;
	gbc.weighty = 0;

	// Outgoing Data
	GridBagLayout outgoingLayout = new GridBagLayout();
	Container o = new KEG_BorderPanel(res.getString("SXG_SERVER_MIRROR_SETTINGS"));
	o.setLayout(outgoingLayout);
	GridBagConstraints outc = new GridBagConstraints();

	// Send data to another server
	outc.insets = new Insets(2, 0, 2, 0);
	// These insets and the WEST anchor carry over to every later control in this group, since only
	// the grid fields change per control.
	outc.anchor = GridBagConstraints.WEST;
	// Mirror group grid: send2Server sits alone in column 1 of row 2 and the method label in row
	// 3. TCP/IP and mail take column 0 of rows 4 and 5, with TCP-mail and FTP in column 1. The
	// data-type label is in row 6, the six type boxes fill rows 7 and 8 across columns 0 to 2, and
	// the time label and choice share row 9.
	outc.gridx = 1; outc.gridy = 2;outc.gridwidth=1;
	outgoingLayout.setConstraints(send2Server, outc);
	o.add(send2Server);

	// Established connection with 
	outc.gridx = 0; outc.gridy = 3; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendDataMethodLabel, outc);
	o.add(sendDataMethodLabel);

	outc.gridx = 0; outc.gridy = 4; outc.gridwidth=1;
	outgoingLayout.setConstraints(fViaTCPIP, outc);
	o.add(fViaTCPIP);

	outc.gridx = 0; outc.gridy = 5; outc.gridwidth=1;
	outgoingLayout.setConstraints(fViaMail, outc);
	o.add(fViaMail);

	outc.gridx = 1; outc.gridy = 4;outc.gridwidth=1;
	outgoingLayout.setConstraints(fViaTCPMail, outc);
	o.add(fViaTCPMail);

	outc.gridx = 1; outc.gridy = 5;outc.gridwidth=1;
	outgoingLayout.setConstraints(fViaFTPDD, outc);
	o.add(fViaFTPDD);

	// Send these kinds of data
	outc.gridx = 0; outc.gridy = 6; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendDataTypeLabel, outc);
	o.add(sendDataTypeLabel);

	outc.gridx = 0; outc.gridy = 7; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendDetail, outc);
	o.add(sendDetail);

	outc.gridx = 1; outc.gridy = 7; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendTrans, outc);
	o.add(sendTrans);

	outc.gridx = 2; outc.gridy = 7; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendRoma, outc);
	o.add(sendRoma);

	outc.gridx = 2; outc.gridy = 8; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendGeneric, outc);
	o.add(sendGeneric);

	outc.gridx = 0; outc.gridy = 8; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendExcept, outc);
	o.add(sendExcept);

	outc.gridx = 1; outc.gridy = 8; outc.gridwidth=1;
	outgoingLayout.setConstraints(sendApp, outc);
	o.add(sendApp);

	// Send at this specific time
	outc.gridx = 0; outc.gridy = 9; outc.gridwidth=1;
        outgoingLayout.setConstraints(sendTimeLabel, outc);
        o.add(sendTimeLabel);

	outc.gridx = 1; outc.gridy = 9; outc.gridwidth=1;
        outgoingLayout.setConstraints(sendTime, outc);
        o.add(sendTime);


	gbc.fill = GridBagConstraints.BOTH;
	// Mirror group at cell (0,0) with gridwidth 0, which is GridBagConstraints.REMAINDER, so it
	// ends the first row and spans the full width, three rows tall.
	add(o, gbl, gbc, 0, 0, 0, 3);


        // Incoming Data Methods
        GridBagLayout incomingLayout = new GridBagLayout();
	Container i = new KEG_BorderPanel(res.getString("SXG_CLIENT_RECEIVE_SETTINGS"));
	i.setLayout(incomingLayout);
	GridBagConstraints inc = new GridBagConstraints();
	inc.insets = new Insets(0, 0, 0, 0);

	// Only the title label is anchored EAST; the checkboxes below switch to WEST.
	inc.anchor = GridBagConstraints.EAST;
	inc.gridx = 0; inc.gridy = 0;
	incomingLayout.setConstraints(ReceiveDataMethod, inc);
	i.add(ReceiveDataMethod);

	inc.anchor = GridBagConstraints.WEST;
	inc.gridx = 0; inc.gridy = 1;
	incomingLayout.setConstraints(viaMail, inc);
	i.add(viaMail);

	inc.gridx = 0; inc.gridy = 2;
	incomingLayout.setConstraints(viaSocket, inc);
        i.add(viaSocket);

        inc.gridx = 0; inc.gridy = 3;
        incomingLayout.setConstraints(viaFT, inc);
        i.add(viaFT);

	gbc.fill = GridBagConstraints.BOTH;
        // The receive group sits under the mirror group at (0,3), one column wide and two rows
        // tall, beside the OMA group at (1,3).
        add(i, gbl, gbc, 0, 3, 1, 2);


        //OMA
        GridBagLayout omaLayout = new GridBagLayout();
	Container oma1 = new KEG_BorderPanel(res.getString("SXG_CANDLE_COMMAND_CENTER_OMA"));
	oma1.setLayout(omaLayout);
	GridBagConstraints oma1c = new GridBagConstraints();
	oma1c.insets = new Insets(0, 0, 0, 0);
	
	oma1c.anchor = GridBagConstraints.EAST;
	oma1c.gridx = 0; oma1c.gridy = 0;
        // The OMA checkbox spans both columns, above the label and port field, which are reset to
        // single width next.
        oma1c.gridwidth = 2;
	omaLayout.setConstraints(oma, oma1c);
	oma1.add(oma);
	
	oma1c.gridwidth = 1;
	oma1c.anchor = GridBagConstraints.EAST;
	oma1c.gridx = 0; oma1c.gridy = 1;
	omaLayout.setConstraints(omaLabel, oma1c);
	oma1.add(omaLabel);

	oma1c.anchor = GridBagConstraints.WEST;
	oma1c.gridx = 1; oma1c.gridy = 1;
	omaLayout.setConstraints(omaPort, oma1c);
	oma1.add(omaPort);
	
        gbc.fill = GridBagConstraints.BOTH;
	// OMA group at (1,3), to the right of the receive group.
	add(oma1, gbl, gbc, 1, 3, 1, 2);
	


        //LOGGING
        GridBagLayout logLayout = new GridBagLayout();
	Container log = new KEG_BorderPanel(res.getString("STATUS_MESSAGE_LOGGING"));
	log.setLayout(logLayout);
	GridBagConstraints logc = new GridBagConstraints();
	logc.insets = new Insets(0, 0, 0, 0);
	
	logc.anchor = GridBagConstraints.WEST;
	logc.gridx = 0; logc.gridy = 0;
	logLayout.setConstraints(logMsg, logc);
	log.add(logMsg);
	
	logc.gridx = 0; logc.gridy = 1;
	logLayout.setConstraints(resetLogFile, logc);
	log.add(resetLogFile);
	

	gbc.fill = GridBagConstraints.BOTH;
	// Logging group at (0,5), under the receive group.
	add(log, gbl, gbc, 0, 5, 1, 2);
	
	
	//LOG PURGE
	GridBagLayout logFileLayout = new GridBagLayout();
	Container log1 = new KEG_BorderPanel(res.getString("STATUS_MESSAGE_PURGE"));
	log1.setLayout(logFileLayout);
	GridBagConstraints log1c = new GridBagConstraints();
	log1c.insets = new Insets(0, 0, 0, 0);
	
	log1c.anchor = GridBagConstraints.WEST;
	log1c.gridx = 0; log1c.gridy = 0;
	logFileLayout.setConstraints(logPurge, log1c);
	log1.add(logPurge);
	
	
	log1c.gridx = 0; log1c.gridy = 1;
	logFileLayout.setConstraints(logPurgeLabel, log1c);
	log1.add(logPurgeLabel);
	
	log1c.gridx = 1; log1c.gridy = 1;
	logFileLayout.setConstraints(logPurgeSize, log1c);
	log1.add(logPurgeSize);

	gbc.fill = GridBagConstraints.BOTH;
        // The purge group ends the bottom row through gridwidth 0 (REMAINDER), beside the logging
        // group.
        add(log1, gbl, gbc, 1, 5, 0, 2);


	// Listeners
	oma.addItemListener(this);
	// Listeners are attached only after every state is loaded, so the constructor applies the
	// parent enable states itself. No listener goes on the data-type boxes, logMsg, resetLogFile
	// or sendTime.
	send2Server.addItemListener(this);
	fViaMail.addItemListener(this);
	fViaTCPIP.addItemListener(this);
	fViaTCPMail.addItemListener(this);
	fViaFTPDD.addItemListener(this);

	viaMail.addItemListener(this);
	viaSocket.addItemListener(this);
	viaFT.addItemListener(this);
	
	logPurge.addItemListener(this);

    }

    /**
     * Instance field initializers run before the constructor body, so res is ready for the
     * getString calls above even though it is declared here.
     */
    private ResourceBundle res = KEG_Resource.localResources;

    /**
     * Rebuilds sendTime from scratch and reselects the stored SendTime from settings rather than
     * the user's current pick, so each call discards an unsaved time choice. It is called whenever
     * the send method changes.
     */
    public void Refresh() {

	sendTime.removeAll();

	// The shortest intervals are not offered when sending via FTP
	if(fViaFTPDD.getState()) {
	} else {
	    // Without FTP, the list starts with IMMEDIATELY, ONCE_PER_MINUTE and ONCE_PER_5_MINUTE,
	    // for 30 items in all; with FTP it has 27 items, starting at ONCE_PER_15_MINUTE.
	    sendTime.addItem(res.getString("IMMEDIATELY"));
	    sendTime.addItem(res.getString("ONCE_PER_MINUTE"));
	    sendTime.addItem(res.getString("ONCE_PER_5_MINUTE"));
	    sendTime.select(settings.getProperty("SendTime"));
	}
	sendTime.addItem(res.getString("ONCE_PER_15_MINUTE"));
	sendTime.addItem(res.getString("ONCE_PER_HALF_HOUR"));
	sendTime.addItem(res.getString("ONCE_PER_HOUR"));
	sendTime.addItem(res.getString("MIDNIGHT"));

	sendTime.addItem(res.getString("AM1"));
	sendTime.addItem(res.getString("AM2"));
	sendTime.addItem(res.getString("AM3"));
	sendTime.addItem(res.getString("AM4"));
	sendTime.addItem(res.getString("AM5"));
	sendTime.addItem(res.getString("AM6"));
	sendTime.addItem(res.getString("AM7"));
	sendTime.addItem(res.getString("AM8"));
	sendTime.addItem(res.getString("AM9"));
	sendTime.addItem(res.getString("AM10"));
	sendTime.addItem(res.getString("AM11"));

	sendTime.addItem(res.getString("PM12"));
	sendTime.addItem(res.getString("PM1"));
	sendTime.addItem(res.getString("PM2"));
	sendTime.addItem(res.getString("PM3"));
	sendTime.addItem(res.getString("PM4"));
	sendTime.addItem(res.getString("PM5"));
	sendTime.addItem(res.getString("PM6"));
	sendTime.addItem(res.getString("PM7"));
	sendTime.addItem(res.getString("PM8"));
	sendTime.addItem(res.getString("PM9"));
	sendTime.addItem(res.getString("PM10"));
	sendTime.addItem(res.getString("PM11"));
	// SendTime must hold the localized label text, since Choice.select(String) matches it against
	// these resource strings. With FTP chosen and a stored short interval, no item matches, so
	// that value is not shown.
	sendTime.select(settings.getProperty("SendTime"));

    }


    /** Listens for Status CheckBox events.
     */

    public void itemStateChanged(ItemEvent e){
	
	// Each event matches at most one branch of the chain below, by source and state change.
	int stateChange;
        Object source = e.getSource();
        stateChange = e.getStateChange();

        // If "Send files to another server" was clicked ...
        if(source == send2Server && stateChange == ItemEvent.SELECTED) {
	    // Checking send2Server re-enables the same controls the constructor disabled, without
	    // touching their checked states.
	    fViaMail.setEnabled(true);
	    fViaTCPIP.setEnabled(true);
	    fViaTCPMail.setEnabled(true);
	    fViaFTPDD.setEnabled(true);
	    sendDetail.setEnabled(true);
	    sendTrans.setEnabled(true);
            sendRoma.setEnabled(true);
	    sendGeneric.setEnabled(true);
	    sendApp.setEnabled(true);
	    sendExcept.setEnabled(true);

	    sendTime.setEnabled(true);
	    // Refresh is needed only when FTP is already selected, so the list shrinks; the other
	    // methods keep the full list already built.
	    if(fViaFTPDD.getState()) {
		Refresh();
	    }
            // Re-enables one parent send pattern, checking FTP first, then mail, TCP/IP and
            // TCP-mail; with no radio selected, none is enabled.
            if(fViaFTPDD.getState())
	    {
	       parent.FTsettings.setSendEnabled(true);
	    }
	    else if(fViaMail.getState() )
	    {
	       parent.Msettings.setSendEnabled(true);
	    }
	    else if(fViaTCPIP.getState() )
	    {
	         parent.s2s.setSendEnabled(true);
	    }
	    else if ( fViaTCPMail.getState() )
	    {
	        parent.Msettings.setSendEnabled(true);
	        parent.s2s.setSendEnabled(true);
	    }   
        }

       // If "Send files to another server" was deselected ...
	else if(source == send2Server && stateChange == ItemEvent.DESELECTED) {
	    // Clears all three parent send sections but leaves the radio and data-type states as they
	    // were, so checking send2Server again restores the same choice.
	    fViaMail.setEnabled(false);
	    fViaTCPIP.setEnabled(false);
	    fViaTCPMail.setEnabled(false);
	    fViaFTPDD.setEnabled(false);
	    sendDetail.setEnabled(false);
	    sendTrans.setEnabled(false);
            sendRoma.setEnabled(false);
	    sendGeneric.setEnabled(false);
	    sendApp.setEnabled(false);
	    sendExcept.setEnabled(false);
	    

	    sendTime.setEnabled(false);
	    parent.FTsettings.setSendEnabled(false);
	    parent.Msettings.setSendEnabled(false);
	    parent.s2s.setSendEnabled(false);
	}

        // Check "Receive data from email"
	else if(source == viaMail && stateChange == ItemEvent.SELECTED) {
	    // Receive boxes map one-to-one onto a parent receive section, with no effect on send
	    // state.
	    parent.Msettings.setReceiveEnabled(true);
        }

        // Uncheck "Receive data from email"
	else if(source == viaMail && stateChange == ItemEvent.DESELECTED) {
	    parent.Msettings.setReceiveEnabled(false);
	}



	// Check "Receive data from TCP/IP"
	else if(source == viaSocket && stateChange == ItemEvent.SELECTED) {
	    parent.s2s.setReceiveEnabled(true);
	}

	// Un-check "Receive data from TCP/IP"
	else if(source == viaSocket && stateChange == ItemEvent.DESELECTED) {
	    parent.s2s.setReceiveEnabled(false);
	}

	// Check "Receive data from FTP"
	else if(source == viaFT && stateChange == ItemEvent.SELECTED) {
	    parent.FTsettings.setReceiveEnabled(true);
        }
        // Un-Check "Receive files via FTP"
        else if(source == viaFT && stateChange == ItemEvent.DESELECTED) {
	    parent.FTsettings.setReceiveEnabled(false);
	}

	else if(source == fViaFTPDD && stateChange == ItemEvent.SELECTED) {
	   // Radios handle only SELECTED. Each branch sets all three parent send sections explicitly,
	   // so the previous method's section is switched off here without a DESELECTED handler.
	   parent.FTsettings.setSendEnabled(true);
	   parent.Msettings.setSendEnabled(false);
	   parent.s2s.setSendEnabled(false);
	   // Refresh drops the short intervals for FTP; the other radio branches call it too, so those
	   // intervals come back when leaving FTP.
	   Refresh();
	}
	else if(source == fViaMail && stateChange == ItemEvent.SELECTED) {
	   parent.s2s.setSendEnabled(false);
	   parent.Msettings.setSendEnabled(true);
	   parent.FTsettings.setSendEnabled(false);
	   Refresh();
	}
	else if(source == fViaTCPIP && stateChange == ItemEvent.SELECTED) {
          parent.s2s.setSendEnabled(true);
	  parent.Msettings.setSendEnabled(false);
	  parent.FTsettings.setSendEnabled(false);
	  Refresh();
	}
	else if(source == fViaTCPMail && stateChange == ItemEvent.SELECTED)
	{
	     parent.s2s.setSendEnabled(true);
	     parent.Msettings.setSendEnabled(true);
	     parent.FTsettings.setSendEnabled(false);
	     Refresh();
	}
	else if (source == oma && stateChange == ItemEvent.SELECTED)
	{
		// The port field follows the OMA checkbox, matching the constructor's initial setting.
		omaPort.setEnabled(true);		
	}
	else if(source == oma && stateChange == ItemEvent.DESELECTED)
	{
		omaPort.setEnabled(false);
	}
	else if( source == logPurge && stateChange  == ItemEvent.SELECTED)
	{
		// The size field follows the purge checkbox, matching the constructor's initial setting.
		logPurgeSize.setEnabled(true);
	}
	else if( source == logPurge && stateChange == ItemEvent.DESELECTED)
	{
		logPurgeSize.setEnabled(false);	  		
	}
        
    }

    /**
     * Places comp in the outer grid at the given cell and span. GridBagLayout.setConstraints
     * stores a copy of gbc, so the same gbc object can be reused for the next group. Each call
     * also resets the panel size to 630 by 530.
     */
    private void add(Component comp, GridBagLayout gbl, GridBagConstraints gbc,
                     int gridx, int gridy, int gridwidth, int gridheight) {
   	gbc.gridx = gridx; gbc.gridy = gridy;
   	gbc.gridwidth = gridwidth; gbc.gridheight = gridheight;
   	gbl.setConstraints(comp, gbc);
   	add(comp);
	setSize(630,530);
    }


}
