/*
 * Shows a modal, fixed-size, screen-centred warning that the e-mail settings are incomplete, with
 * a stop image beside two text lines and one OK button that closes it. The constructor builds and
 * displays everything itself, and because the dialog is modal, show() blocks the creating thread
 * until OK disposes it.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class KEGS_MailerWarning extends Dialog implements ActionListener, KEG_ResourceTable
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_MailerWarning.java,v 1.1.1.1 2004/09/03 16:35:53 devuser Exp $";
	public static String MAINT = "@(#) 862.007";

	private KEGS_Server parent;

	private java.util.ResourceBundle res;

	private static final int WIDTH = 300;
	private static final int HEIGHT = 150;
	private static final String RESOURCE_DIR = "resources";
	private static final String IMAGE_FILE = "stoptrans.gif";
	private static final String MY_LABEL0 = "You must fill in information for all";
	private static final String MY_LABEL1 = "fields in the e-Mail settings. ";

	private Button     ok;
	private Label      MyLabel0;
	private Label      MyLabel1;

	/**
	 * The owner frame comes from the server, and the title and button text come from the shared
	 * resource bundle. The two message lines use the fixed strings above.
	 */
	public KEGS_MailerWarning(KEGS_Server parent)
	{
		super(parent.getFrame());
		this.parent = parent;
		this.res = KEG_Resource.localResources;
		setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
		setModal(true);

		ok = new Button(res.getString("OK"));

		MyLabel0 = new Label(MY_LABEL0);
		MyLabel1 = new Label(MY_LABEL1);

		// common font and button listener
		setFont(new Font("Serif", Font.BOLD, 12));
		ok.addActionListener(this);


		// set up layouts and constraints
		java.awt.Image image;
		// The path is relative, so it resolves against the process working directory.
		File imageFile = new File(RESOURCE_DIR, IMAGE_FILE);
		image = getToolkit().getImage(imageFile.toString());
		KEG_ImageLabel StopImage = new KEG_ImageLabel(image);

		GridBagLayout grid = new GridBagLayout();
		setLayout(grid);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets(5, 0, 0, 0);

		// place the image and labels
		add(StopImage, grid, constraints, 0, 0, 1, 1);
		add(MyLabel0, grid, constraints, 1, 0, 1, 1);
		add(MyLabel1, grid, constraints, 1, 1, 1, 1);

		Panel buttons = new Panel();
		buttons.setLayout(new GridLayout(1, 2, 30, 0));

		buttons.add(ok);

		// The same constraints object can be edited after the earlier add calls because
		// GridBagLayout stores its own copy for each component.
		constraints.insets = new Insets(10, 100, 10, 100);
		add(buttons, grid, constraints, 0, 4, 2, 1);

		setBackground(Color.white);
		setResizable(false);
		setSize(WIDTH, HEIGHT);
		// Centres the dialog on screen: a 1024 by 768 screen gives (1024-300)/2 = 362 and
		// (768-150)/2 = 309.
		setLocation((getToolkit().getScreenSize().width-WIDTH)/2, (getToolkit().getScreenSize().height-HEIGHT)/2);
		show();
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == ok)
		{
			dispose();
		}
	}
	/**
	 * Writes the cell position and span into the shared constraints before registering them for
	 * the component.
	 */
	private void add(java.awt.Component comp, GridBagLayout gbl,
	                 GridBagConstraints gbc,
	                 int x, int y, int w, int h)
	{
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth  = w;
		gbc.gridheight = h;

		gbl.setConstraints(comp, gbc);
		add(comp);
	}
}
