/*
 * Asks the operator in a modal dialog whether a profile should be sent, and passes the answer to
 * the update-clients window through setProfile. The dialog shows a warning image, three lines of
 * text and a check box. OK passes true; Cancel and closing the window pass false. When the check
 * box is ticked at the moment a button is pressed, the server settings store SendProfileConfirm as
 * No and are saved to the server settings file. The constructor beeps, builds the layout and
 * blocks in show() until one of these paths disposes the dialog.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ResourceBundle;

public class KEGS_SendProfileConfirm extends Dialog implements WindowListener, ActionListener, KEG_ResourceTable {            
    
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendProfileConfirm.java,v 1.1.1.1 2004/09/03 16:36:01 devuser Exp $ ";  
    public static String MAINT = "@(#) 862.007,1-52ELO";
    
    public final String CID = KEGS_SendProfileConfirm.class.getName();
    
    /**
     * Relative file name the settings are saved to when the check box is ticked.
     */
    private static final String SERVER_SETTING_FILE = "server.set";

    private Button btnOK;
    private Button btnCancel;

    private Image Bomb;
    private KEG_ImageLabel imglblSplash;

    /**
     * parent supplies the settings and the frame brought to the front on close; mother receives
     * the answer through setProfile.
     */
    KEGS_Server parent;
    KEGS_UpdateClients mother;    
    private Checkbox cbxNoMore;  
    private Label lblConfirm1;
    private Label lblConfirm2;
    private Label lblConfirm3;

    private ResourceBundle res;                   // local language
    private ResourceBundle resEN;                 // English    



    
    public KEGS_SendProfileConfirm(KEGS_Server dad, KEGS_UpdateClients mom) {
        
        super(mom);     // make dialog a child of the update clients window
        
        parent = dad;
        mother = mom;

        res = KEG_Resource.localResources;   // set resourceBundle
        resEN = KEG_Resource.englishResources;   // set resourceBundle

        // set title
        
        setTitle(res.getString("MANAGER_SERVER"));
        // Modal, so show() at the end of the constructor returns only after dispose().
        setModal(true);
        
        // Initialize objects
        
        btnOK = new Button(res.getString("OK"));
        btnCancel = new Button(res.getString("CANCEL"));
        cbxNoMore = new Checkbox(res.getString("SSP_NO_MESSAGE"));

        lblConfirm1 = new Label(res.getString("SSP_TEXT1"));
        lblConfirm2 = new Label(res.getString("SSP_TEXT2"));
        lblConfirm3 = new Label(res.getString("SSP_TEXT3"));
        
        // make a beep
        
        getToolkit().beep();        

        // set font
        
        setFont(new Font(resEN.getString("SANSSERIF"), Font.PLAIN, 12));
        
        // add listener
        
        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        
        addWindowListener(this);
        
        // load image
        
        Bomb = getToolkit().getImage("resources" + File.separator + "stoptrans.gif");
        
        // The image is read from resources/stoptrans.gif relative to the working directory;
        // Toolkit.getImage loads lazily, so a missing file raises no error at this point.
        imglblSplash  = new KEG_ImageLabel(Bomb);
        
        // set layout
        
        GridBagLayout mgr = new GridBagLayout();
        setLayout(mgr);
        
        // set contraints
        
        GridBagConstraints con = new GridBagConstraints();
        
        // Horizontal fill, west anchor and 5-pixel side insets apply to every component until the
        // insets are replaced for the button row.
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.WEST;
        con.weightx = 1;
        con.weighty = 1;
        con.insets = new Insets(0, 5, 0, 5);
        
        // add components
        add(imglblSplash, mgr, con, 0, 0, 1, 3);
        
        // The image spans rows 0 to 2 in column 0, beside the three text lines in column 1; the
        // check box spans both columns in row 3.
        add(lblConfirm1, mgr, con, 1, 0, 1, 1);
        add(lblConfirm2, mgr, con, 1, 1, 1, 1);
        add(lblConfirm3, mgr, con, 1, 2, 1, 1);
        
        add(cbxNoMore, mgr, con, 0, 3, 2, 1);
        
        // Side insets of 50 pixels narrow the button row, and the one-row grid puts a 60-pixel gap
        // between OK and Cancel.
        con.insets = new Insets(5, 50, 5, 50);
        Container cn = new Panel();
        cn.setLayout(new GridLayout(1, 2, 60, 0));
        cn.add(btnOK);
        cn.add(btnCancel);
        add(cn, mgr, con, 0, 4, 2, 1);
                
        setBackground(java.awt.Color.white);
        setResizable(false);        
        setSize(300, 200);

        Dimension d = getToolkit().getScreenSize();

        // Centers the 300x200 dialog; on a 1280x1024 screen the corner is at (490, 412).
        setLocation((d.width / 2) - 150, (d.height / 2) - 100);
 
        show();
    
    }

    public void windowClosed(WindowEvent event) {
    }
    
    public void windowActivated(WindowEvent event) {
    }

    /**
     * Closing the window means what Cancel means: setProfile(false). Afterwards the server frame
     * is brought back to the front.
     */
    public void windowClosing(WindowEvent event) {
        mother.setProfile(false);
        setVisible(false);
        dispose();        
        parent.getFrame().toFront();        
    }
    
    public void windowDeactivated(WindowEvent event) {
    }
    
    public void windowDeiconified(WindowEvent event) {
    }
    
    public void windowIconified(WindowEvent event) {
    }
    
    public void windowOpened(WindowEvent event) {
    }

    public void actionPerformed(ActionEvent event) {

        String command = event.getActionCommand();    // get action command
        Object anyClass = event.getSource();          // get the event source

        // Only OK and Cancel have this listener registered, so each press runs exactly one of the
        // two branches.
        if (anyClass == btnOK) {

            mother.setProfile(true);

        } else if (anyClass == btnCancel) {

            mother.setProfile(false);

        }

        // Read on either button, so ticking the box and pressing Cancel also stores No; closing
        // the window never reaches this step.
        if (cbxNoMore.getState()) {

            parent.settings.put("SendProfileConfirm", "No");
            parent.settings.save(SERVER_SETTING_FILE, "Properties of Candle ETEWatch Manager");

        }

	// free resources
        
	Bomb.flush();
	// After the image's cached data is flushed above, the image and label references are cleared
	// and the dialog is disposed, which lets the blocked show() return.
	Bomb = null;
	imglblSplash = null;        
        dispose();        

    }

    /**
     * Convenience method for adding components to a grid bag layout.
     */
    
    private void add(Component c, GridBagLayout mgr, GridBagConstraints con,
        int gx, int gy, int gw, int gh) {
        
        // Writes the cell and span into the shared constraints; setConstraints keeps its own copy,
        // so the next call can reuse con.
        con.gridx = gx;
        con.gridy = gy;
        con.gridwidth = gw;
        con.gridheight = gh;
        mgr.setConstraints(c, con);
        add(c);

    }

    /**
     * Loads a class by name and turns a missing class into the unchecked NoClassDefFoundError.
     */
    static Class class$(String className) {
        
        try {

            return Class.forName(className);

        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        
        }

    }

}
