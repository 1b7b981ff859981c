/*
 * Builds an AWT settings panel for sending and receiving files and fills it from a KEG_ETESettings
 * property store. The constructor calls init() first, which reads the properties and creates the
 * text fields. It then calls setupPanels() to lay those fields out in two bordered groups, and
 * only then attaches listeners. The two transfer-method checkboxes share one group. Choosing one
 * of them enables or disables the FTP credential fields and reloads the Directory text for that
 * mode. A shared key listener caps the length of the local-server prefix and blocks a leading zero
 * in the check interval.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_IntegerTextField;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class KEGS_ServerFileTransferSettings extends Panel implements ItemListener {
    /**
     * One listener serves both PrefixLocalServer and CheckInterval. It compares the event source
     * against the owner's current field references and passes the event to the matching handler.
     */
    static class SymKey extends KeyAdapter {
        private KEGS_ServerFileTransferSettings owner;
 
        @Override
        public void keyTyped(KeyEvent KeyboardEvent) {
            Object object = KeyboardEvent.getSource();
            if (object == owner.PrefixLocalServer) {
                owner.textField_KeyTyped(KeyboardEvent);
            }
            if (object == owner.CheckInterval) {
                owner.integerField_KeyPress(KeyboardEvent);
            }
        }

        SymKey(KEGS_ServerFileTransferSettings aOwner) {
            owner = aOwner;
            owner = aOwner;
        }
    }

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerFileTransferSettings.java,v 1.1.1.1 2004/09/03 16:36:04 devuser Exp $";
    public static String MAINT = "@(#) 1-EOYU,862.004,909.000";

    private static final String FILE_TRNASFER_SETTINGS = "File Transfer Settings";
    private static final String FTP = "FTP";
    private static final String DROP_FILE = "Drop File";
    private static final String FTP_SERVER_NAME = "Remote Server Name: ";
    private static final String FTP_USER_NAME = "User Name: ";
    private static final String FTP_PASSWORD = "Password: ";
    private static final String DIRECTORY = "Directory: ";
    private static final String FTP_ACCT_NUMBER = "Account:";
    private static final String PREFIX_LOCAL_SERVER = "Local Server Unique Identifier:";
    private static final String FTP_SEND_SCRAMBLE_DATA = "Send Encoded File";
    private static final String RECEIVE_FILE_SETTINGS = "Receive File Settings";
    private static final String RECEIVE_DIR = "Receiving Directory:";
    private static final String CHECKS_INTERVAL_TIME = " File Checking Interval(minutes):";
    private static final String CHECK_FILE_AT_STARTUP = "Check for Received File at Startup";
    private static final String FILE_TRANSFER_METHODS = "File Transfer Methods to Use:";


    /**
     * Property store read by init() and by itemStateChanged(). This panel only reads from it here.
     */
    KEG_ETESettings settings;
    KEGS_ServerGeneralSettings GEsettings;
    KEGS_ReceiverSettings parent;

    Label FileTransferMethodLabel = new Label(FILE_TRANSFER_METHODS);
    Label FTPServerLabel = new Label(FTP_SERVER_NAME);
    Label FTPUserLabel = new Label(FTP_USER_NAME);
    Label FTPPwdLabel = new Label(FTP_PASSWORD);
    Label FTPAcctLabel = new Label(FTP_ACCT_NUMBER);
    Label DirectoryLabel = new Label(DIRECTORY);
    Label PrefixLocalServerLabel = new Label(PREFIX_LOCAL_SERVER);
    TextField FTPServer = new TextField(30);
    TextField FTPUser = new TextField(30);
    TextField FTPPwd = new TextField(30);
    TextField FTPAcct = new TextField(30);
    TextField Directory = new TextField(30);
    TextField FTPSendDir = new TextField();
    TextField DDSendDir = new TextField();
    TextField PrefixLocalServer = new TextField(3);

    CheckboxGroup FileTransferMethod = new CheckboxGroup();
    Checkbox ViaFTP = new Checkbox(FTP, FileTransferMethod, true);
    Checkbox ViaDD = new Checkbox(DROP_FILE, FileTransferMethod, false);
    Checkbox FTPEncrypt = new Checkbox(FTP_SEND_SCRAMBLE_DATA);
    /**
     * Raw property values kept from init(). fViaFTP and fViaDropData default to "No", while
     * mirrorSet and viaFTPDD have no default and are compared null-safely.
     */
    String fViaDropData, fViaFTP, mirrorSet, viaFTPDD;
    Checkbox checkFile = new Checkbox(CHECK_FILE_AT_STARTUP);

    Label RDirectoryLabel = new Label(RECEIVE_DIR);
    Label CheckIntervalLabel = new Label(CHECKS_INTERVAL_TIME);

    TextField ReceiveDir;
    KEG_IntegerTextField CheckInterval;

    /**
     * Order matters here. init() replaces the field-initialiser TextFields with new instances and
     * creates CheckInterval, which is null until then. Layout and listener registration must
     * therefore come after it, or they would act on components that are never shown or hit a null.
     */
    public KEGS_ServerFileTransferSettings(KEG_ETESettings settings) {
        this.settings = settings;
        init();
        setupPanels();
        ViaFTP.addItemListener(this);
        ViaDD.addItemListener(this);

        SymKey aSymKey = new SymKey(this);
        PrefixLocalServer.addKeyListener(aSymKey);
        CheckInterval.addKeyListener(aSymKey);
    }

    public void init() {
        fViaFTP = settings.getProperty ( "fViaFTP", "No" );
        fViaDropData = settings.getProperty ( "fViaDropData", "No" );
        mirrorSet = settings.getProperty ( "Send2Server" );
        viaFTPDD = settings.getProperty ( "FirstFTP" );

        // These fields replace the ones created at declaration, so any reference taken before
        // init() points at a component that is never added to the panel.
        FTPServer = new TextField ( settings.getProperty ( "FTPServer", "" ), 30 );
        FTPUser = new TextField ( settings.getProperty ( "FTPUser", "" ), 30 );
        FTPPwd = new TextField ( settings.getProperty ( "FTPPwd", "" ), 30 );
        FTPPwd.setEchoChar('*');
        // The account default is a single space, not empty, so a missing FTPAcct property shows
        // one blank character.
        FTPAcct = new TextField ( settings.getProperty ( "FTPAcct", " " ), 30 );
        PrefixLocalServer = new TextField ( settings.getProperty ( "PrefixLocalServer", "" ), 3 );


        // setting the directory
        if ( fViaFTP.equals ( "Yes" ) ) {
            Directory = new TextField ( settings.getProperty ( "FTPSendDir" ), 30 );
        }
        else {
            Directory = new TextField ( settings.getProperty ( "DDSendDir" ), 30 );
        }

        // ViaFTP starts selected through its constructor. Setting ViaDD here deselects it, because
        // both boxes share one CheckboxGroup.
        if ( fViaDropData.equals ( "Yes" ) ) {
            ViaDD.setState ( true );
            // The FTP fields start disabled only when drop-file is on and both Send2Server and
            // FirstFTP are "Yes". With drop-file on and either of those not "Yes", the fields stay
            // enabled until the user toggles the method.
            if ( "Yes".equals ( mirrorSet ) && "Yes".equals ( viaFTPDD ) ) {
                FTPServer.setEnabled ( false );
                FTPServer.setEnabled ( false );
                FTPServerLabel.setEnabled ( false );
                FTPUser.setEnabled ( false );
                FTPUserLabel.setEnabled ( false );
                FTPPwd.setEnabled ( false );
                FTPPwdLabel.setEnabled ( false );
                FTPAcct.setEnabled ( false );
                FTPAcctLabel.setEnabled ( false );
            }
        }

        ReceiveDir = new TextField ( settings.getProperty ( "ReceiveDir" ), 30 );
        CheckInterval = new KEG_IntegerTextField ( settings.getProperty ( "CheckInterval" ), 30 );

        // Matched case-insensitively, so "yes" or "YES" also turns the box on. FTPEncrypted below
        // must be exactly "Yes".
        if ( ( settings.getProperty ( "CheckFileAtStartup", "NO" ) ).equalsIgnoreCase ( "Yes" ) ) {
            checkFile.setState ( true );
        }
        if ( ( settings.getProperty ( "FTPEncrypted", "No" ) ).equals ( "Yes" ) ) {
            FTPEncrypt.setState ( true );
        }
    }

    void setupPanels() {
        setFont ( new Font ( "SansSerif", Font.PLAIN, 12 ) );

        // The outer grid holds the two bordered groups, and each group has its own inner
        // GridBagLayout and constraints object.
        GridBagLayout GB = new GridBagLayout();
        setLayout ( GB );
        GridBagConstraints GBC = new GridBagConstraints();
        GBC.weightx = 0;
        GBC.weighty = 0;

        GridBagLayout GB1 = new GridBagLayout();
        Container FileTransferSetting = new KEG_BorderPanel ( FILE_TRNASFER_SETTINGS );
        FileTransferSetting.setLayout ( GB1 );
        GridBagConstraints GBC1 = new GridBagConstraints();
        // Each inner row gets a 2-pixel top inset. Row 2 is left empty, which leaves a gap between
        // the method choice and the server fields.
        GBC1.insets = new Insets ( 2, 0, 0, 0 );

        GBC1.gridx = 0;
        GBC1.gridy = 0;
        GB1.setConstraints ( FileTransferMethodLabel, GBC1 );
        FileTransferSetting.add ( FileTransferMethodLabel );
        GBC1.gridx = 0;
        GBC1.gridy = 1;
        GB1.setConstraints ( ViaFTP, GBC1 );
        FileTransferSetting.add ( ViaFTP );
        GBC1.gridx = 1;
        GBC1.gridy = 1;
        GB1.setConstraints ( ViaDD, GBC1 );
        FileTransferSetting.add ( ViaDD );

        // Label and field pairs alternate anchors: labels sit EAST in column 0 and fields sit WEST
        // in column 1, so their text meets at the column boundary. Because one constraints object
        // is reused, every anchor must be set again before each component.
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 3;
        GB1.setConstraints ( FTPServerLabel, GBC1 );
        FileTransferSetting.add ( FTPServerLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 3;
        GB1.setConstraints ( FTPServer, GBC1 );
        FileTransferSetting.add ( FTPServer );
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 4;
        GB1.setConstraints ( FTPUserLabel, GBC1 );
        FileTransferSetting.add ( FTPUserLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 4;
        GB1.setConstraints ( FTPUser, GBC1 );
        FileTransferSetting.add ( FTPUser );
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 5;
        GB1.setConstraints ( FTPPwdLabel, GBC1 );
        FileTransferSetting.add ( FTPPwdLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 5;
        GB1.setConstraints ( FTPPwd, GBC1 );
        FileTransferSetting.add ( FTPPwd );
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 6;
        GB1.setConstraints ( FTPAcctLabel, GBC1 );
        FileTransferSetting.add ( FTPAcctLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 6;
        GB1.setConstraints ( FTPAcct, GBC1 );
        FileTransferSetting.add ( FTPAcct );
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 7;
        GB1.setConstraints ( DirectoryLabel, GBC1 );
        FileTransferSetting.add ( DirectoryLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 7;
        GB1.setConstraints ( Directory, GBC1 );
        FileTransferSetting.add ( Directory );
        GBC1.anchor = GridBagConstraints.EAST;
        GBC1.gridx = 0;
        GBC1.gridy = 8;
        GB1.setConstraints ( PrefixLocalServerLabel, GBC1 );
        FileTransferSetting.add ( PrefixLocalServerLabel );
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 8;
        GB1.setConstraints ( PrefixLocalServer, GBC1 );
        FileTransferSetting.add ( PrefixLocalServer );

        // The encrypt checkbox goes in column 1 with no label, so it lines up under the fields.
        GBC1.anchor = GridBagConstraints.WEST;
        GBC1.gridx = 1;
        GBC1.gridy = 9;
        GB1.setConstraints ( FTPEncrypt, GBC1 );
        FileTransferSetting.add ( FTPEncrypt );

        GBC.fill = GridBagConstraints.BOTH;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the group ends its row. gridheight 2
        // makes it span two rows, and fill BOTH stretches it into its cell.
        add ( FileTransferSetting, GB, GBC, 0, 0, 0, 2 );

        GridBagLayout GB2 = new GridBagLayout();
        Container ReceiveFileSetting = new KEG_BorderPanel ( RECEIVE_FILE_SETTINGS );
        ReceiveFileSetting.setLayout ( GB2 );
        GridBagConstraints GBC2 = new GridBagConstraints();
        GBC2.insets = new Insets ( 2, 0, 2, 0 );

        GBC2.anchor = GridBagConstraints.EAST;
        GBC2.gridx = 0;
        GBC2.gridy = 0;
        GB2.setConstraints ( RDirectoryLabel, GBC2 );
        ReceiveFileSetting.add ( RDirectoryLabel );
        GBC2.anchor = GridBagConstraints.WEST;
        GBC2.gridx = 1;
        GBC2.gridy = 0;
        GB2.setConstraints ( ReceiveDir, GBC2 );
        ReceiveFileSetting.add ( ReceiveDir );

        GBC2.anchor = GridBagConstraints.EAST;
        GBC2.gridx = 0;
        GBC2.gridy = 1;
        GB2.setConstraints ( CheckIntervalLabel, GBC2 );
        ReceiveFileSetting.add ( CheckIntervalLabel );
        GBC2.anchor = GridBagConstraints.WEST;
        GBC2.gridx = 1;
        GBC2.gridy = 1;
        GB2.setConstraints ( CheckInterval, GBC2 );
        ReceiveFileSetting.add ( CheckInterval );

        GBC2.gridx = 1;
        GBC2.gridy = 2;
        GB2.setConstraints ( checkFile, GBC2 );
        ReceiveFileSetting.add ( checkFile );
        GBC.fill = GridBagConstraints.BOTH;
        // The receive group starts at outer row 16 and uses the same width, height and fill as the
        // first group. Both calls go through the private add helper.
        add ( ReceiveFileSetting, GB, GBC, 0, 16, 0, 2 );
    }

    /**
     * For a Checkbox the event item is its label string, so these comparisons match the DROP_FILE
     * and FTP labels. Only SELECTED events act; the DESELECTED event fired for the other box in
     * the group falls through both branches.
     */
    public void itemStateChanged ( ItemEvent event ) {
        if ( event.getItem().equals ( "Drop File" ) && event.getStateChange() == ItemEvent.SELECTED ) {
            ViaDD.setState ( true );
            FTPServer.setEnabled ( false );
            FTPServerLabel.setEnabled ( false );
            FTPUser.setEnabled ( false );
            FTPUserLabel.setEnabled ( false );
            FTPPwd.setEnabled ( false );
            FTPPwdLabel.setEnabled ( false );
            FTPAcct.setEnabled ( false );
            FTPAcctLabel.setEnabled ( false );
            // The Directory text is reloaded from the stored property on every switch, so text
            // typed before switching is replaced. For example, going to Drop File shows DDSendDir,
            // or empty if it is unset.
            Directory.setText ( settings.getProperty ( "DDSendDir", "" ) );
        }
        else if ( event.getItem().equals ( "FTP" ) && event.getStateChange() == ItemEvent.SELECTED ) {
            ViaFTP.setState ( true );
            FTPServer.setEnabled ( true );
            FTPServerLabel.setEnabled ( true );
            FTPUser.setEnabled ( true );
            FTPUserLabel.setEnabled ( true );
            FTPPwd.setEnabled ( true );
            FTPPwdLabel.setEnabled ( true );
            FTPAcct.setEnabled ( true );
            FTPAcctLabel.setEnabled ( true );
            Directory.setText ( settings.getProperty ( "FTPSendDir", "" ) );
        }
    }

    /**
     * Sets position and span on the shared constraints and then calls the inherited
     * add(Component). The outer layout copies the constraints at setConstraints, so the caller can
     * reuse the object for the next component.
     */
    private void add ( Component component, GridBagLayout gridbag, GridBagConstraints gridbagconstraints,
        int gridx, int gridy, int gridwidth, int gridheight ) {
        gridbagconstraints.gridx = gridx;
        gridbagconstraints.gridy = gridy;
        gridbagconstraints.gridwidth = gridwidth;
        gridbagconstraints.gridheight = gridheight;
        gridbag.setConstraints ( component, gridbagconstraints );
        add ( component );
    }
    
    /**
     * In drop-file mode the FTP fields and labels are always disabled, whatever the flag. In FTP
     * mode the flag is applied to the four fields only; their labels keep whatever state they last
     * had.
     */
    public void setSendEnabled(boolean flag){
        if(ViaDD.getState())
        {
            FTPServer.setEnabled(false);
            FTPServerLabel.setEnabled(false);
            FTPUser.setEnabled(false);
            FTPUserLabel.setEnabled(false);
            FTPPwd.setEnabled(false);
            FTPPwdLabel.setEnabled(false);
            FTPAcct.setEnabled(false);
            FTPAcctLabel.setEnabled(false);
        }
        else
        {
            FTPServer.setEnabled(flag);
            FTPUser.setEnabled(flag);
            FTPPwd.setEnabled(flag);
            FTPAcct.setEnabled(flag);
        }

        // The below components should be available in FTP or DD selected modes.
        Directory.setEnabled(flag);
        PrefixLocalServer.setEnabled(flag);
        FTPEncrypt.setEnabled(flag);
        ViaDD.setEnabled(flag);
        ViaFTP.setEnabled(flag);
    }

    /**
     * Switches the whole receive group on or off together. The label components are left as they
     * are.
     */
    public void setReceiveEnabled(boolean flag){
        ReceiveDir.setEnabled(flag);
        CheckInterval.setEnabled(flag);
        checkFile.setEnabled(flag);
    }


    /**
     * Trims the prefix back to its first four characters whenever it holds more than four, and
     * beeps. For example, "ABCDE" becomes "ABCD". The column count of 3 only sets the field's
     * width, so the length limit comes from this check.
     */
    public void textField_KeyTyped(KeyEvent KeyboardEvent)
    {
            if (PrefixLocalServer.getText().length() > 4)
            {
                    PrefixLocalServer.setText(PrefixLocalServer.getText().substring(0,4)); // Take out the extra characters
                    PrefixLocalServer.setCaretPosition(5);
                    Toolkit.getDefaultToolkit().beep();
            }
    }

    /**
     * Blocks a zero typed at caret position 0 by consuming the event, so the interval cannot start
     * with 0. For example, typing "0" into an empty field is ignored, while "10" is accepted
     * because its zero lands at position 1. Characters other than digits are not filtered here.
     */
    public void integerField_KeyPress(KeyEvent  event) 
    {
         char        lcCh;
         lcCh = event.getKeyChar();
    
        if (Character.isDigit( lcCh )) 
        {
            int       liInteger;
    
            liInteger = Character.getNumericValue( lcCh );
            // Reject a leading zero
            if (liInteger  == 0 
                && CheckInterval.getCaretPosition() == 0)
            {
               // The caret is put back at 0 so the next digit the user types still goes at the
               // front.
               CheckInterval.setCaretPosition( 0 );
               event.consume();
            }
        }
    }
}
