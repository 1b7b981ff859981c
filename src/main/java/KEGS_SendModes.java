/*
 * Shows a modal dialog where the operator picks a run mode for one remote client, then sends the
 * matching command to that client over a new socket. The constructor builds a radio-style checkbox
 * group and preselects the entry for the client's current mode. It then blocks in show() until the
 * dialog is disposed. Pressing OK maps the selected entry to a MODE: command line and a mode
 * string, records the mode in the update-clients window through resetMode, writes the line and
 * closes the connection. When the current mode is the silent one, only the stop entry is acted on.
 */
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Writer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

public class KEGS_SendModes extends Dialog implements ActionListener, WindowListener, KEG_ResourceTable {
    
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendModes.java,v 1.1.1.1 2004/09/03 16:36:01 devuser Exp $ ";
    public static String MAINT = "@(#) 862.007,1-5LFME,1-13157407";
    
    public final static String CID = KEGS_SendModes.class.getName();
    
    private String hostName;
    private Socket incoming;
    /**
     * Client mode as given to the constructor, stored before trimming; actionPerformed compares it
     * with MODE_SILENT to decide which choices are honored.
     */
    private String OldMode;
    private KEGS_Server parent;
    private KEGS_UpdateClients mother;
    private int port;   
    
    /**
     * Command lines written to the client; on OK each is paired with one of the mode strings
     * below, e.g. CMD_ADMIN with MODE_ADMIN and CMD_NORMAL with MODE_NORM.
     */
    public final static String CMD_ADMIN       = "MODE:ADMIN";
    public final static String CMD_DEBUG       = "MODE:DEBUG";
    public final static String CMD_HIDDEN      = "MODE:HIDDEN";
    public final static String CMD_NORMAL      = "MODE:NORMAL";
    public final static String CMD_STOP	= "MODE:STOP";    
    
    /**
     * Mode strings compared case-insensitively with the client's current mode in the constructor,
     * and passed to resetMode after a choice is made.
     */
    public final static String MODE_ADMIN       = "-admin";
    public final static String MODE_NORM        = "-norm";
    public final static String MODE_CLIENT      = "-client";
    public final static String MODE_HIDDEN      = "-hidden";
    public final static String MODE_DEBUG       = "-debug";
    public final static String MODE_SILENT      = "-silent";
    public final static String MODE_STOPPED     = "-stopped";
    
    
    private Panel          pnlButtons;
    private Button         btnCancel;
    private Button         btnHelp;
    private Button         btnOK;
    private Label          SetMode;
    private CheckboxGroup  CMode;
    private Checkbox Debug;
    private Checkbox Hidden;
    private Checkbox Normal;
    private Checkbox Admin;
    private Checkbox stopClient;
    private String oldMode;
    private boolean connected;
    private ResourceBundle res;                   // local language
    private ResourceBundle resEN;                 // English
    private java.awt.Frame frmParent;
    
    public KEGS_SendModes(KEGS_Server dad, KEGS_UpdateClients mom, String host, int port, String kegsMode) {
        
        super(mom);                  // make dialog a child of the update clients window
        
        frmParent = mom;
        res = KEG_Resource.localResources;   // set resourceBundle
        resEN = KEG_Resource.englishResources;   // set resourceBundle
        setTitle(KEG_Format.format(res, "SSO_TITLE", host));
        // Modal, so input to the owning update-clients window is blocked while this dialog is
        // open, and show() at the end of the constructor does not return until dispose().
        setModal(true);
        
        
        // Initialize objects
        
        pnlButtons = new Panel();
        btnCancel = new Button(res.getString("CANCEL"));
        btnHelp   = new Button(res.getString("HELP"));
        btnOK     = new Button(res.getString("OK"));
        SetMode = new Label(res.getString("SSO_CLIENT_MODES"));
        CMode = new CheckboxGroup();
        Debug = new Checkbox(res.getString("SSO_DEBUG_MODE"),CMode,false);        
        Hidden = new Checkbox(res.getString("SSO_HIDDEN_MODE"),CMode,false);
        // Normal starts selected, so the group has a selection even when the current mode matches
        // none of the branches further down.
        Normal = new Checkbox(res.getString("SSO_NORMAL_MODE"),CMode,true);
        Admin = new Checkbox(res.getString("SSO_ADMINISTRATIVE_MODE"),CMode,false);
	stopClient = new Checkbox(res.getString("SSO_STOP_CLIENT"),CMode,false);
        
        // Apply Colors
        
        pnlButtons.setBackground(SystemColor.control);
        SetMode.setBackground(SystemColor.text);
        Debug.setBackground(SystemColor.text);        
        Hidden.setBackground(SystemColor.text);
        Normal.setBackground(SystemColor.text);
        Admin.setBackground(SystemColor.text);
        stopClient.setBackground(SystemColor.text);
        
        // Initialize variables
        
        hostName = host;
        parent = dad;
        OldMode  = kegsMode;
        this.port = port;
	mother  = mom;
        // Only this local copy is trimmed for the comparisons below; the OldMode field keeps the
        // value as passed.
        kegsMode = kegsMode.trim();	
	
        
        setFont(new Font(resEN.getString("SANSSERIF"), Font.PLAIN, 12));
        
        // add listener
        
        btnCancel.addActionListener(this);
        btnHelp.addActionListener(this);
        btnOK.addActionListener(this);
        
        addWindowListener(this);
        
        // set layout
        GridBagLayout mgr = new GridBagLayout();
        setLayout(mgr);
        
        // set contraints
        GridBagConstraints con = new GridBagConstraints();
        con.weightx = 1;
        con.weighty = 1;
        
        con.insets = new Insets(0, 0, 0, 0);
        // One constraints object is reused for every component; its anchor and insets are changed
        // between calls, and the add helper hands a snapshot to the layout each time.
        con.anchor = GridBagConstraints.EAST;	
        
        
        // The label sits in column 0, row 0, and the five mode checkboxes fill column 1, rows 0 to
        // 4, anchored west.
        add(SetMode, mgr, con, 0, 0, 1, 1);
        
        con.anchor = GridBagConstraints.WEST;		
        add(Debug, mgr, con, 1, 0, 1, 1);        
        add(Normal, mgr, con, 1, 1, 1, 1);
        add(Hidden, mgr, con, 1, 2, 1, 1);
        add(Admin, mgr, con, 1, 3, 1, 1);
	add(stopClient, mgr, con, 1, 4, 1, 1);
	
        // setup button panel
        con.anchor = GridBagConstraints.SOUTH;
        
        pnlButtons.setLayout(new GridLayout(1, 3, 10, 0));
        pnlButtons.add(btnOK);
        pnlButtons.add(btnCancel);
        pnlButtons.add(btnHelp);
        con.insets = new Insets(0, 0, 5, 0);
        // The button row is placed at grid row 7, spans both columns and has a 5-pixel bottom
        // inset.
        add(pnlButtons, mgr, con, 0, 7, 2, 1);
        
        // Moves the selection to the client's current mode; -client selects Normal, and any other
        // value, including -norm, -silent and -stopped, leaves Normal selected.
        if (kegsMode.equalsIgnoreCase(MODE_ADMIN)) {
            
            Admin.setState(true);
            
        } else if (kegsMode.equalsIgnoreCase(MODE_CLIENT)) {
            
            Normal.setState(true);
            
        } else if (kegsMode.equalsIgnoreCase(MODE_HIDDEN)) {
            
            Hidden.setState(true);
            
        } else if (kegsMode.equalsIgnoreCase(MODE_DEBUG)) {
            
            Debug.setState(true);
        }
        
        // set size and center on screen
        
        setSize(250, 180);
        
        Dimension d = getToolkit().getScreenSize();
        
        // Centers the 250x180 dialog by subtracting half its size from the screen midpoint; on a
        // 1024x768 screen the corner lands at (387, 294).
        setLocation((d.width / 2) - 125, (d.height / 2) - 90);
        
        // Blocks here until OK, Cancel or closing the window disposes the dialog.
        show();

    }
        
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        Object sc = event.getSource();
        
        if ( sc == btnOK ) {
        
            // The trimmed name is used as the socket host, as the key passed to resetMode and in
            // the messages.
            hostName = hostName.trim();
            
            try {
                
                String outCmd = "";
                String newMode = "";
                
                // Connects from the local address the server supplies, with local port 0 so the
                // system picks a free port. The socket is opened before the choice is read, so an
                // unreachable host ends in the catch blocks without any call to resetMode.
                incoming = new Socket(hostName, port, parent.getInetAddr(), 0);
                
                KEG_Writer writer = new KEG_Writer(incoming.getOutputStream());
                
                // Outside silent mode the group allows only one selected entry, so at most one of
                // these branches runs.
                if (!OldMode.equalsIgnoreCase(MODE_SILENT)) {
                    
                    if (Admin.getState()) {
                        
                        // Each branch calls resetMode before the line is written so the
                        // update-clients window shows the new mode; selecting Admin, for example,
                        // records -admin for this host and sends MODE:ADMIN.
                        outCmd = CMD_ADMIN;
                        newMode = MODE_ADMIN;
                        
                        // call the update clients way to reset client server mode
                        
                        mother.resetMode(hostName,newMode);		    
                        
                    } else if (Debug.getState()) {
                        
                        outCmd = CMD_DEBUG;
                        newMode = MODE_DEBUG;
                        
                        // call the update clients way to reset client server mode
                        
                        mother.resetMode(hostName,newMode);                    
                        
                    } else if (Normal.getState()) {
                        
                        outCmd = CMD_NORMAL;
                        newMode = MODE_NORM;
                        
                        // call the update clients way to reset client server mode
                        
                        mother.resetMode(hostName,newMode);
                    } else if (Hidden.getState()) {
                        
                        outCmd = CMD_HIDDEN;
                        newMode = MODE_HIDDEN;
                        
                        // call the update clients way to reset client server mode
                        
                        mother.resetMode(hostName,newMode);                    
                    } else if (stopClient.getState()) {
                        
                        outCmd = CMD_STOP;
                        newMode = MODE_STOPPED;
                        
                        // call the update clients way to reset client server mode
                        
                        mother.resetMode(hostName,newMode);
                    }
                                     
                } else {
			// A client in silent mode accepts only the stop choice here; any other selection shows
			// MSG_SSO001, and outCmd and newMode stay as empty strings, which are then still
			// written and reported below.
			if (stopClient.getState()) {
				outCmd = CMD_STOP;
				newMode = MODE_STOPPED;
				
				// call the update clients way to reset client server mode
				
				mother.resetMode(hostName,newMode);
			} else {
				KEG_Message.put("MSG_SSO001");
			}	
                }
		// The line is flushed before the writer and socket are closed; MSG_SSO002 then reports the
		// new mode and host.
		writer.println(outCmd);
                writer.flush();
                writer.close();
                incoming.close();
                KEG_Message.put("MSG_SSO002", newMode, hostName);
            } catch (SocketException e) {
                
                // SocketException and UnknownHostException are both subclasses of IOException, so
                // they must be caught ahead of the IOException clause. Only the unknown-host case
                // also shows a message to the user.
                parent.putStackTrace(e);
                
            } catch (UnknownHostException u) {
                
                KEG_Message.put("MSG_SSO003", hostName);
                parent.putStackTrace(u);
                
            } catch (IOException i) {
                
                parent.putStackTrace(i);
                
            }
            
            // Reached after success or after any of the caught I/O failures, so OK closes the
            // dialog in those cases too.
            dispose();
            
        } else if ( sc == btnCancel ) {
            
            dispose();
            
        } else if ( sc == btnHelp ) {
            
            // launch help
            
            (new KEGS_HelpIndex(parent, "kegscmod")).start();
            
        }
    }
    
    public void windowClosed(WindowEvent event) {
    }
    
    public void windowActivated(WindowEvent event) {
    }

    public void windowClosing(WindowEvent event) {
        // Closing the window behaves like Cancel: nothing is sent and no mode is reset.
        dispose();
    }
    
    public void windowDeactivated(WindowEvent event) {
    }
    
    public void windowDeiconified(WindowEvent event) {
    }
    
    public void windowIconified(WindowEvent event) {
    }
    
    public void windowOpened(WindowEvent event) {
    }
    
    /**
     * Convenience method for adding components to a grid bag layout.
     */
    
    private void add(Component c, GridBagLayout mgr, GridBagConstraints con,
    int gx, int gy, int gw, int gh) {
        // Writes the cell and span into the shared constraints; GridBagLayout.setConstraints keeps
        // its own copy, so the caller can change con for the next component.
        con.gridx = gx;
        con.gridy = gy;
        con.gridwidth = gw;
        con.gridheight = gh;
        mgr.setConstraints(c, con);
        // Resolves to Container.add(Component), not to this overload, because the argument list
        // differs.
        add(c);
    }
    
    static Class class$(String className) {
        try {
            // Loads a class by name and rethrows a missing class as NoClassDefFoundError, an
            // unchecked error, so callers need no checked-exception handling.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
