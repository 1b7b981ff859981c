/*
 * Builds the mail transport page of the client settings. Each text field starts with a matching
 * property of the settings object handed in, and the scramble checkbox is ticked when
 * MailEncryptedData is Yes. All controls are laid out as label and field rows inside one bordered
 * section. The input fields are package-visible while the labels are private, and setEnabled
 * switches every input on or off together.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.util.ResourceBundle;

/*
 * Settings panel for the mail transport of the client.
 */
public class KEGS_ClientMailSettings extends Panel implements KEG_ResourceTable
{
    public static String ID =
        "@(#) $Header: /aimcvs/root/keg/KEGS_ClientMailSettings.java,v 1.1.1.1 2004/09/03 16:35:46 jdoe Exp $";
    public static String MAINT = "@(#) 1-3FVYH,862.007";

    /* Client settings shown in this panel. */
    private KEG_ClientSettings settings ;
    
    public KEGS_ClientMailSettings( KEG_ClientSettings inputSettings)
    {
        this.settings = inputSettings;

        // The bundle is assigned before any label is created, because every label's text is looked
        // up in it.
        res = KEG_Resource.localResources ;
        portLabel = new Label( res.getString( "MAIL_PORT_NUMBER" ) );
        Server = new Label( res.getString( "MAIL_SERVER_ADDRESS" ) );
        MailAccountLabel = new Label( res.getString( "EMAIL_ACCOUNT" ) );
        MailRetryLabel = new Label( res.getString( "MAIL_RETRY_NUMBER" ) );
        MailFromLabel = new Label( res.getString( "MAIL_FROM" ) );
        MailTimeoutLabel = new Label( res.getString( "MAIL_TIMEOUT_MILLISECONDS" ) );
        MailSizeLabel = new Label( res.getString( "EMAIL_MESSAGE_SIZE" ) );
        encrypt = new Checkbox();
        ScrambleLabel = new Label( res.getString( "SEND_SCRAMBLED_DATA" ) );
        dataServerLabel = new Label( res.getString( "MANAGER_SERVER_L" ) );
        // The image path is relative, so it resolves against the process working directory.
        mImage = getToolkit().getImage( "resources" + File.separator + "getnew_cl.gif" );
        mImageLabel = new KEG_ImageLabel( mImage );

        setFont(new Font("Serif", Font.PLAIN,12));
        
        port = new TextField( settings.getProperty( "MailPort" ), 5 );
        ServerName = new TextField( settings.getProperty("MailServerAddress"), 30 );
        MailAccount = new TextField( settings.getProperty("MailAccount"), 30 );
        // MailFrom falls back to "ART" when the property is absent; the other fields get no
        // default here.
        MailFrom = new TextField( settings.getProperty("MailFrom", "ART"), 30 );
        MailRetry = new TextField( settings.getProperty( "MailRetry" ), 5 );
        MailTimeout = new TextField( settings.getProperty( "MailTimeout" ), 5 );
        MailSize = new TextField( settings.getProperty( "MailSize" ), 5 );
        
        dataServer = new TextField( settings.getProperty( "MailDataServer" ), 30 );

        // The box starts unticked from new Checkbox(), so only a stored value of exactly "Yes"
        // (case-sensitive) changes it.
        if ( settings.getProperty( "MailEncryptedData" ).equals("Yes") )
        {
            encrypt.setState(true);
        }
        
        // Build the panels.
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0.0;
        c.weighty = 0.0;

        // Mail settings panel
        GridBagLayout gbl2 = new GridBagLayout();
        KEG_BorderPanel p3 = new KEG_BorderPanel(res.getString("MAIL_SETTINGS"));
        p3.setLayout(gbl2);
    
        GridBagConstraints c3 = new GridBagConstraints();
        // Each row gets 10 pixels of space above it.
        c3.insets = new Insets(10, 0, 0, 0);
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 0;
        c3.gridwidth = 1;
        gbl2.setConstraints(dataServerLabel,c3);
        p3.add(dataServerLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 0;
        // A width of 0 is REMAINDER: the field ends its row, so the next label starts a new one.
        c3.gridwidth = 0;
        gbl2.setConstraints(dataServer,c3);
        p3.add(dataServer);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 1;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailAccountLabel,c3);
        p3.add(MailAccountLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 1;
        c3.gridwidth = 0;
        gbl2.setConstraints(MailAccount,c3);
        p3.add(MailAccount);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 2;
        c3.gridwidth = 1;
        gbl2.setConstraints(Server,c3);
        p3.add(Server);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 2;
        c3.gridwidth = 0;
        gbl2.setConstraints(ServerName,c3);
        p3.add(ServerName);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 3;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailFromLabel,c3);
        p3.add(MailFromLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 3;
        c3.gridwidth = 0;
        gbl2.setConstraints(MailFrom,c3);
        p3.add(MailFrom);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 4;
        c3.gridwidth = 1;
        gbl2.setConstraints(portLabel,c3);
        p3.add(portLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 4;
        // Rows 4 and 5 hold two pairs each: a label and field in columns 0 and 1, then a second
        // label and field in columns 2 and 3, with the last field ending the row.
        c3.gridwidth = 1;
        gbl2.setConstraints(port,c3);
        p3.add(port);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 2;
        c3.gridy = 4;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailTimeoutLabel,c3);
        p3.add(MailTimeoutLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 3;
        c3.gridy = 4;
        c3.gridwidth = 0;
        gbl2.setConstraints(MailTimeout,c3);
        p3.add(MailTimeout);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 5;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailRetryLabel,c3);
        p3.add(MailRetryLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 5;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailRetry,c3);
        p3.add(MailRetry);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 2;
        c3.gridy = 5;
        c3.gridwidth = 1;
        gbl2.setConstraints(MailSizeLabel,c3);
        p3.add(MailSizeLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 3;
        c3.gridy = 5;
        c3.gridwidth = 0;
        gbl2.setConstraints(MailSize,c3);
        p3.add(MailSize);
    
        c3.anchor = GridBagConstraints.EAST;
        c3.gridx = 0;
        c3.gridy = 6;
        c3.gridwidth = 1;
        gbl2.setConstraints(ScrambleLabel,c3);
        p3.add(ScrambleLabel);
    
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 1;
        c3.gridy = 6;
        c3.gridwidth = 1;
        gbl2.setConstraints(encrypt,c3);
        p3.add(encrypt);
    
        c.fill = GridBagConstraints.BOTH;
        // The section goes at row 16 of the outer grid, spanning the rest of the row and two rows
        // high; it is the only component added directly to this panel.
        add(p3, gbl, c, 0, 16, 0, 2);

    }
    
    /**
     * Field initializers like this one run before the constructor body.
     */
    private KEG_Parent parent = KEG_InstanceManager.getContext() ;
    
  private ResourceBundle res;
  private Image mImage;
  private KEG_ImageLabel mImageLabel;
  
  TextField port;
  private Label portLabel;
  TextField ServerName;
  private Label Server;
  TextField MailAccount;
  private Label MailAccountLabel;
  TextField MailFrom;
  private Label MailRetryLabel;
  TextField MailRetry;
  private Label MailFromLabel;
  TextField MailTimeout;
  private Label MailTimeoutLabel;
  TextField MailSize;
  private Label MailSizeLabel;
  Checkbox encrypt;
  private Label ScrambleLabel;
  TextField dataServer;
  private Label dataServerLabel;
  
    /**
     * Same placement helper as on the general page: it sets position and span on c, registers them
     * with gbl, then adds the component.
     */
    private void add(Component component, GridBagLayout gbl,
            GridBagConstraints c, int x, int y, int cw, int ch) {
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = cw;
        c.gridheight = ch;
        gbl.setConstraints(component, c);
        add(component);
    }
  
    /**
     * Toggles the nine input controls together. Labels are not touched, and the panel's own
     * enabled state stays as it is because the superclass method is not called.
     */
    public void setEnabled(boolean b) {
        ServerName.setEnabled(b);
        port.setEnabled(b);
        MailAccount.setEnabled(b);
        MailRetry.setEnabled(b);
        MailTimeout.setEnabled(b);
        MailFrom.setEnabled(b);
        encrypt.setEnabled(b);
        dataServer.setEnabled(b);
        MailSize.setEnabled(b);
    }
    
}
