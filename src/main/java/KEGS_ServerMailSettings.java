/*
 * Builds an AWT panel for editing outgoing and incoming mail settings. The constructor reads each
 * value from the settings object by property key, pre-fills text fields and checkboxes with it,
 * and then lays them out. The controls sit in two bordered sub-panels, send settings above receive
 * settings, inside the outer GridBagLayout. Each sub-panel is a two-column grid: right-aligned
 * labels sit against left-aligned inputs. setSendEnabled and setReceiveEnabled switch the input
 * controls of one group on or off at a time. The inputs are package-private fields, so the edited
 * values are held in the components themselves.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class KEGS_ServerMailSettings extends Panel {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerMailSettings.java,v 1.1.1.1 2004/09/03 16:36:08 jdoe Exp $";

    public static String MAINT = "@(#) 1-3FVYH";

    // literals
    private final static String ACCEPT_ALL_MAIL = "Accept All Mail";
    private final static String CHECK_MAIL_AT_STARTUP = "Check Mail at Startup";
    private final static String MAIL_PORT_NUMBER_POP3 = "Mail Port Number (POP3):";
    /**
     * Both the send and the receive server-address labels use this text, so changing it relabels
     * both panels.
     */
    private final static String MAIL_SERVER_ADDRESS = "Mail Server Address:";
    /**
     * Shared by the send and receive account labels in the same way as the server-address text.
     */
    private final static String EMAIL_ACCOUNT = "e-Mail Account:";
    private final static String PASSWORD = "PassWord:";
    private final static String MAIL_CHECKING_FREQUENCY = "Mail Checking Frequency (minutes):";
    private final static String MAIL_PORT_NUMBER_SMTP = "Mail Port Number (SMTP):";
    private final static String RETRY_NUMBER = "Retry Number:";
    private final static String TIMEOUT = "Timeout (milli-seconds):";
    private final static String EMAIL_MESSEGE_SIZE = "Mail Message size (rec):";
    private final static String MANAGER_SERVER_HOSTNAME = "Manager Server Hostname:";
    private final static String SEND_SCRAMBLE_DATA = "Scramble Data";
    private final static String SEND_MAIL_SETTINGS = "Send Mail Settings";
    private final static String RECEIVE_MAIL_SETTINGS = "Receive Mail Settings";
    private final static String SEND_MAIL_FROM = "Mail From:";

    /**
     * Source of every initial value shown in the panel; the constructor reads from it by property
     * key.
     */
    KEG_ETESettings settings;

    // private data for receiving e-mail
    Checkbox universalReceiver = new Checkbox(ACCEPT_ALL_MAIL);
    Checkbox checkMail = new Checkbox(CHECK_MAIL_AT_STARTUP);
    /**
     * Has no initializer, so it stays null until the constructor assigns it; calling
     * setReceiveEnabled before construction finishes is not possible, but any new code in field
     * initializers must not touch it.
     */
    TextField port;
    Label portLabel = new Label(MAIL_PORT_NUMBER_POP3, Label.LEFT);
    Label Server = new Label(MAIL_SERVER_ADDRESS, Label.LEFT);
    TextField ServerName = new TextField(30);
    Label MailAccountLabel = new Label(EMAIL_ACCOUNT, Label.LEFT);
    TextField MailAccount = new TextField(30);
    Label MailPassLabel = new Label(PASSWORD, Label.LEFT);
    TextField MailPassWord = new TextField(30);
    Label CheckLabel = new Label(MAIL_CHECKING_FREQUENCY, Label.LEFT);
    TextField MailFrequency = new TextField(20);

    /**
     * This instance, like the other pre-initialized text fields, is replaced in the constructor
     * before anything is added to a panel, so only the column widths passed there take effect.
     */
    TextField Sendport = new TextField(20);
    Label SendportLabel = new Label(MAIL_PORT_NUMBER_SMTP, Label.LEFT);
    // private data for sending e-Mail
    Label SendServer = new Label(MAIL_SERVER_ADDRESS, Label.LEFT);
    TextField SendServerName = new TextField(30);
    Label SendMailAccountLabel = new Label(EMAIL_ACCOUNT, Label.LEFT);
    TextField SendMailAccount = new TextField(30);
    Label SendMailRetryLabel = new Label(RETRY_NUMBER, Label.LEFT);
    TextField SendMailRetry = new TextField(20);
    Label SendMailTimeoutLabel = new Label(TIMEOUT, Label.LEFT);
    TextField SendMailTimeout = new TextField(20);
    Label SendMailFromLabel = new Label(SEND_MAIL_FROM, Label.LEFT);
    TextField SendMailFrom = new TextField(20);

    Label MailSizeLabel = new Label(EMAIL_MESSEGE_SIZE, Label.LEFT);
    TextField MailSize = new TextField(20);

    Label dataServerLabel = new Label(MANAGER_SERVER_HOSTNAME, Label.LEFT);
    TextField dataServer = new TextField(30);

    Checkbox encrypt = new Checkbox(SEND_SCRAMBLE_DATA);

    public KEGS_ServerMailSettings(KEG_ETESettings settings) {
	// initialize the object
	this.settings = settings;

	// Fields are reassigned here, before layout, on purpose: if the panels were filled first they
	// would hold the discarded empty fields, while setSendEnabled and setReceiveEnabled would
	// toggle the new, invisible ones.
	Sendport = new TextField(settings.getProperty("SendMailPort"),
				 20);
	SendServerName = new TextField(settings.getProperty("SendMailServerAddress"),
				       30);
	SendMailAccount = new TextField(settings.getProperty("SendMailAccount"),
					30);
	// Unlike most lookups here, this one and UniversalMailReceiver's pass a second argument as a
	// fallback value for the key.
	SendMailFrom = new TextField(settings.getProperty("SendMailFrom","ART"),
				     20);
	SendMailRetry = new TextField(settings.getProperty("SendMailRetry"),
				      20);
	SendMailTimeout = new TextField(settings.getProperty("SendMailTimeout"),
					20);
	MailSize = new TextField(settings.getProperty("MailSize"),
				 20);
	dataServer = new TextField(settings.getProperty("MailDataServer"),
				   30);
	// Only the exact, case-sensitive string "Yes" checks a box; "yes", "YES" or "true" leave it in
	// the Checkbox default unchecked state.
	if(settings.getProperty("MailEncryptedData").equals("Yes"))
	    encrypt.setState(true);
	if(settings.getProperty("UniversalMailReceiver","No").equals("Yes"))
	    universalReceiver.setState(true);
	if(settings.getProperty("CheckMailatStartup").equals("Yes"))
	    checkMail.setState(true);
	ServerName = new TextField(settings.getProperty("MailServerAddress"), 
				   30);
	port = new TextField(settings.getProperty("MailPort"), 20);
	MailAccount = new TextField(settings.getProperty("MailAccount"), 30);
	MailPassWord = new TextField(settings.getProperty("MailPassWord"), 30);
	// Masks the password on screen only; getText still returns the typed characters unchanged.
	MailPassWord.setEchoChar('*');
	MailFrequency = new TextField(settings.getProperty("CheckMailFrequency"), 20);
	//end initialization

        setFont(new Font("SansSerif", Font.PLAIN, 12));

        // With every weight left at zero, GridBagLayout hands no extra space to any cell and
        // centres the grid in the panel when the panel is larger than needed.
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
     
	// Send Mail Container
	// create the Container for sending mail
	GridBagLayout SendMailLayout = new GridBagLayout();
	// The send controls get their own panel and layout so that their two columns line up
	// independently of the receive panel's columns.
	KEG_BorderPanel MailSendPanel = new KEG_BorderPanel(SEND_MAIL_SETTINGS);
	MailSendPanel.setLayout(SendMailLayout);

	GridBagConstraints MailSendConstraints = new GridBagConstraints();
	// Zero insets pack the rows tightly with no padding between label and field.
	MailSendConstraints.insets = new Insets(0,0,0,0);
	// Each row follows one pattern: label in column 0 anchored EAST, input in column 1 anchored
	// WEST, so labels end flush against the field column. One constraints object can be reused and
	// changed between rows because GridBagLayout.setConstraints stores a copy.
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=0;
	SendMailLayout.setConstraints(dataServerLabel, MailSendConstraints);
	MailSendPanel.add(dataServerLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=0;
	SendMailLayout.setConstraints(dataServer, MailSendConstraints);
	MailSendPanel.add(dataServer);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=1;
	SendMailLayout.setConstraints(SendServer, MailSendConstraints);
	MailSendPanel.add(SendServer);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=1;
	SendMailLayout.setConstraints(SendServerName, MailSendConstraints);
	MailSendPanel.add(SendServerName);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=2;
	SendMailLayout.setConstraints(SendportLabel, MailSendConstraints);
	MailSendPanel.add(SendportLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=2;
	SendMailLayout.setConstraints(Sendport, MailSendConstraints);
	MailSendPanel.add(Sendport);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=3;
	SendMailLayout.setConstraints(SendMailAccountLabel, MailSendConstraints);
	MailSendPanel.add(SendMailAccountLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=3;
	SendMailLayout.setConstraints(SendMailAccount, MailSendConstraints);
	MailSendPanel.add(SendMailAccount);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=4;
	SendMailLayout.setConstraints(SendMailFromLabel, MailSendConstraints);
	MailSendPanel.add(SendMailFromLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=4;
	SendMailLayout.setConstraints(SendMailFrom, MailSendConstraints);
	MailSendPanel.add(SendMailFrom);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=5; 
	SendMailLayout.setConstraints(SendMailRetryLabel, MailSendConstraints);
	MailSendPanel.add(SendMailRetryLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=5;
	SendMailLayout.setConstraints(SendMailRetry, MailSendConstraints);
	MailSendPanel.add(SendMailRetry);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=6;
	SendMailLayout.setConstraints(SendMailTimeoutLabel, MailSendConstraints);
	MailSendPanel.add(SendMailTimeoutLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=6;
	SendMailLayout.setConstraints(SendMailTimeout, MailSendConstraints);
	MailSendPanel.add(SendMailTimeout);
	MailSendConstraints.anchor= GridBagConstraints.EAST;
	MailSendConstraints.gridx=0; 
	MailSendConstraints.gridy=7;
	SendMailLayout.setConstraints(MailSizeLabel, MailSendConstraints);
	MailSendPanel.add(MailSizeLabel);
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=7;
	SendMailLayout.setConstraints(MailSize, MailSendConstraints);
	MailSendPanel.add(MailSize);
	// The encrypt checkbox takes row 8, column 1, with no label beside it, so it lines up under
	// the input fields.
	MailSendConstraints.anchor= GridBagConstraints.WEST;
	MailSendConstraints.gridx=1; 
	MailSendConstraints.gridy=8;
	SendMailLayout.setConstraints(encrypt, MailSendConstraints);
	MailSendPanel.add(encrypt);
        // Fill BOTH stretches the sub-panel over its whole cell. Width 0 equals
        // GridBagConstraints.REMAINDER, so the panel takes the rest of row 0, and height 2 covers
        // rows 0 and 1.
        constraints.fill = GridBagConstraints.BOTH;
        add(MailSendPanel, layout, constraints, 0, 0, 0, 2);

	// create the Container for receiving mail
	GridBagLayout MailReceiveLayout = new GridBagLayout();
	// Built the same way as the send panel, with its own layout and constraints, so its column
	// widths depend only on its own labels and fields.
	KEG_BorderPanel MailReceivePanel = new KEG_BorderPanel(RECEIVE_MAIL_SETTINGS);
	MailReceivePanel.setLayout(MailReceiveLayout);

	GridBagConstraints MailReceiveConstraints = new GridBagConstraints();
	MailReceiveConstraints.insets = new Insets(0,0,0,0);
	MailReceiveConstraints.anchor= GridBagConstraints.EAST;
	MailReceiveConstraints.gridx=0; 
	MailReceiveConstraints.gridy=0;
	MailReceiveLayout.setConstraints(Server, MailReceiveConstraints);
	MailReceivePanel.add(Server);
	MailReceiveConstraints.anchor= GridBagConstraints.WEST;
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=0;
	MailReceiveLayout.setConstraints(ServerName, MailReceiveConstraints);
	MailReceivePanel.add(ServerName);
	MailReceiveConstraints.anchor= GridBagConstraints.EAST;
	MailReceiveConstraints.gridx=0; 
	MailReceiveConstraints.gridy=1;
	MailReceiveLayout.setConstraints(portLabel, MailReceiveConstraints);
	MailReceivePanel.add(portLabel);
	MailReceiveConstraints.anchor= GridBagConstraints.WEST;
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=1;
	MailReceiveLayout.setConstraints(port,  MailReceiveConstraints);
	MailReceivePanel.add(port);
	MailReceiveConstraints.anchor= GridBagConstraints.EAST;
	MailReceiveConstraints.gridx=0; 
	MailReceiveConstraints.gridy=2; 
	MailReceiveLayout.setConstraints(MailAccountLabel, MailReceiveConstraints);
	MailReceivePanel.add(MailAccountLabel);
	MailReceiveConstraints.anchor= GridBagConstraints.WEST;
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=2; 
	MailReceiveLayout.setConstraints(MailAccount, MailReceiveConstraints);
	MailReceivePanel.add(MailAccount);
	MailReceiveConstraints.anchor= GridBagConstraints.EAST;
	MailReceiveConstraints.gridx=0; 
	MailReceiveConstraints.gridy=3;
	MailReceiveLayout.setConstraints(MailPassLabel,MailReceiveConstraints);
	MailReceivePanel.add(MailPassLabel);
	MailReceiveConstraints.anchor= GridBagConstraints.WEST;
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=3;
	MailReceiveLayout.setConstraints(MailPassWord, MailReceiveConstraints);
	MailReceivePanel.add(MailPassWord);
	MailReceiveConstraints.anchor= GridBagConstraints.EAST;
	MailReceiveConstraints.gridx=0; 
	MailReceiveConstraints.gridy=4;
	MailReceiveLayout.setConstraints(CheckLabel,MailReceiveConstraints);
	MailReceivePanel.add(CheckLabel);
	MailReceiveConstraints.anchor= GridBagConstraints.WEST;
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=4;
	MailReceiveLayout.setConstraints(MailFrequency, MailReceiveConstraints);
	MailReceivePanel.add(MailFrequency);
	// Anchor is still WEST from the row above, so both checkboxes start at the left edge of the
	// field column.
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=5;
	MailReceiveLayout.setConstraints(checkMail,MailReceiveConstraints);
	MailReceivePanel.add(checkMail);
	MailReceiveConstraints.gridx=1; 
	MailReceiveConstraints.gridy=6;
	MailReceiveLayout.setConstraints(universalReceiver,MailReceiveConstraints);
	MailReceivePanel.add(universalReceiver);
        constraints.fill = GridBagConstraints.BOTH;
        // Rows 2 to 15 of the outer grid hold nothing and so take no height, which puts this
        // panel, at row 16, directly below the send panel that fills rows 0 and 1.
        add(MailReceivePanel, layout, constraints, 0, 16, 0, 2);
    }

    /**
     * Overloads Container.add; the final add(comp) resolves to the one-argument Container.add, not
     * to this method. It overwrites gridx, gridy, gridwidth and gridheight on the caller's
     * constraints object, which is harmless because setConstraints has already stored a copy.
     */
    private void add(Component comp, GridBagLayout layout,
                     GridBagConstraints constraints,
                     int x, int y, int w, int h) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = w;
        constraints.gridheight = h;
        layout.setConstraints(comp, constraints);
        add(comp);
    }

    /**
     * Switches the nine input controls of the send panel, including the manager-server field and
     * the scramble checkbox; their labels stay enabled whatever the value.
     */
    public void setSendEnabled(boolean value) {
	Sendport.setEnabled(value);
	SendServerName.setEnabled(value);
	SendMailAccount.setEnabled(value);
	SendMailFrom.setEnabled(value);
	SendMailRetry.setEnabled(value);
	SendMailTimeout.setEnabled(value);
	MailSize.setEnabled(value);
	encrypt.setEnabled(value);
	dataServer.setEnabled(value);
    }

    /**
     * Switches the seven input controls of the receive panel, the two checkboxes included, leaving
     * their labels unchanged.
     */
    public void setReceiveEnabled(boolean value) {
	universalReceiver.setEnabled(value);
	checkMail.setEnabled(value);
	port.setEnabled(value);
	ServerName.setEnabled(value);
	MailAccount.setEnabled(value);
	MailPassWord.setEnabled(value);
	MailFrequency.setEnabled(value);
    }
}
