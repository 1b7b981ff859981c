/*
 * Shows a modal, non-resizable dialog saying that a database connection could not be made with the
 * configured JDBC/ODBC settings, with a stop image beside three fixed English lines and a single
 * OK button. Everything is built and shown in the constructor; because the dialog is modal, show
 * returns only once it is closed, and the OK handler disposes it.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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
import java.io.File;
import java.util.ResourceBundle;

/**
  *  This gets activated when the database connection cannot be established.
  */
public class KEGS_DbConnectWarning extends Dialog implements ActionListener, KEG_ResourceTable
{

    public static String
	ID = "@(#) $Header: /aimcvs/root/keg/KEGS_DbConnectWarning.java,v 1.1.1.1 2004/09/03 16:35:47 devuser Exp $",
        MAINT = "@(#) 862.007";

    private KEGS_Server
        parent;
    private ResourceBundle
        res;
    private static final int
        WIDTH = 300,
        HEIGHT = 150;
    private static final String
        RESOURCE_DIR = "resources",
        IMAGE_FILE = "stoptrans.gif",
        OK = "OK",
        DATABASE_CONNECTION = "A database connection cannot be made ",
        USE_JDBC_ODBC = "using the JDBC/ODBC settings.",
        MY_LABEL2 = "Please check the driver and source name.",
        ETEWATCH_MANAGER_SERVER = "Manager Server";
    private Button
        ok;
    private Label
        MyLabel0, MyLabel1, MyLabel2;

    public KEGS_DbConnectWarning(KEGS_Server parentParm)
    {
	// The server's frame owns the dialog.
	super(parentParm.getFrame());

	parent = parentParm;
	res = KEG_Resource.localResources;

        // Title and button label are looked up in the local resource bundle by key; the three
        // message lines are used exactly as written.
        setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
	setModal(true);

        ok = new Button(res.getString(OK));

        MyLabel0 = new Label(DATABASE_CONNECTION);
        MyLabel1 = new Label(USE_JDBC_ODBC);
        MyLabel2 = new Label(MY_LABEL2);

        setFont(new java.awt.Font("Serif", Font.BOLD, 12));

        ok.addActionListener(this);

        // Load the stop image.
        Image Bomb = getToolkit().getImage(new StringBuffer(RESOURCE_DIR).append(File.separator).append(IMAGE_FILE).toString());
        // Wraps the stop image loaded from resources/stoptrans.gif, a path relative to the working
        // directory built with the platform separator.
        KEG_ImageLabel imglblSplash = new KEG_ImageLabel(Bomb);

        GridBagLayout gridbag = new GridBagLayout();

        setLayout(gridbag);

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0;
        c.weighty = 0.0;

        // The image sits in column 0 and the three text lines stack in column 1, rows 0 to 2.
        c.insets = new Insets(5, 0, 0, 0);
        add(imglblSplash, gridbag, c, 0, 0, 1, 1);
        add(MyLabel0, gridbag, c, 1, 0, 1, 1);
        add(MyLabel1, gridbag, c, 1, 1, 1, 1);
        add(MyLabel2, gridbag, c, 1, 2, 1, 1);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new GridLayout(1, 2, 30, 0));
        buttonPanel.add(ok);
        // Wide side insets keep the single button narrow while its panel spans both columns on row
        // 4.
        c.insets = new Insets(10, 100, 10, 100);
        add(buttonPanel, gridbag, c, 0, 4, 2, 1);

        setBackground(Color.white);

        setResizable(false);
        setSize( WIDTH, HEIGHT);
        // Centres the 300 by 150 window: on a 1024 by 768 screen it lands at (362, 309).
        setLocation((getToolkit().getScreenSize().width - WIDTH) / 2,(getToolkit().getScreenSize().height - HEIGHT) / 2);
        show();
    }

    public void actionPerformed(ActionEvent evt)
    {
	// Only the OK button has this listener, so this is the only way the handler closes the dialog.
	if (evt.getSource() == ok)
        {
	    dispose();
        }
    }

    /**
     * Sets the grid cell on the shared constraints object and registers it with the layout;
     * GridBagLayout.setConstraints stores a copy, so later changes to c do not affect components
     * already added.
     */
    private void add(Component component, GridBagLayout gridbag, GridBagConstraints c, int gridx, int gridy, int gridwidth, int gridheight)
    {
	c.gridx = gridx;
	c.gridy = gridy;
	c.gridwidth = gridwidth;
	c.gridheight = gridheight;

	gridbag.setConstraints(component, c);
        add(component);
    }

}
