/*
 * Modal warning dialog that asks whether to go ahead with a client mode change and reports the
 * answer to the owning update window. The constructor builds the whole layout and calls show,
 * which for a modal dialog blocks the caller until the dialog is disposed. OK and Cancel pass true
 * or false to the owner's setMode. With the checkbox ticked, either button also stores
 * ChangeModeConfirm as No in the server settings and saves them to server.set.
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
import java.awt.Frame;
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

public class KEGS_ChangeClientModeConfirm extends Dialog implements WindowListener, ActionListener, KEG_ResourceTable
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ChangeClientModeConfirm.java,v 1.1.1.1 2004/09/03 16:35:45 devuser Exp $ ";
  public static String MAINT = "@(#) 862.007,1-5LFME";
	public final String CID = KEGS_ChangeClientModeConfirm.class.getName();

	private Button btnOK, btnCancel;
	private Image Bomb;
	private KEG_ImageLabel	imglblSplash;
	private KEGS_Server parent;
	private KEGS_UpdateClients mother;
	private ResourceBundle res, resEN;
	private Checkbox cbxNoMore;
	private Frame frmParent;
	private Label lblConfirm1, lblConfirm2, lblConfirm3;

	public KEGS_ChangeClientModeConfirm(KEGS_Server parent, KEGS_UpdateClients frameParent)
	{
		super(frameParent);
		frmParent = frameParent;
		this.parent = parent;
		mother = frameParent;
		// Localized strings supply all visible text; the English bundle is read only for the font
		// family name.
		res = KEG_Resource.localResources;
		resEN = KEG_Resource.englishResources;

		setTitle(res.getString("MANAGER_SERVER"));
		setModal(true);

		btnOK = new Button(res.getString("OK"));
		btnCancel = new Button(res.getString("CANCEL"));
		cbxNoMore = new Checkbox(res.getString("SCC_CHECKBOX_TEXT"));
		lblConfirm1 = new Label(res.getString("SCC_TEXT1"));
		lblConfirm2 = new Label(res.getString("SCC_TEXT2"));
		lblConfirm3 = new Label(res.getString("SCC_TEXT3"));

		getToolkit().beep();
		setFont(new Font(resEN.getString("SANSSERIF"),Font.PLAIN,12));

		btnOK.addActionListener(this);
		btnCancel.addActionListener(this);
		addWindowListener(this);

		// The image path is relative to the process working directory.
		Bomb = getToolkit().getImage("resources"+File.separator+"stoptrans.gif");
		imglblSplash = new KEG_ImageLabel(Bomb);

		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);

		// One constraints object is reused for every cell; GridBagLayout.setConstraints stores a
		// copy, so later changes to c do not move components already added.
		GridBagConstraints	c	= new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor	= GridBagConstraints.WEST;
		c.weightx	=	1.0d; 
		c.weighty	=	1.0d;
		c.insets	=	new Insets(0,5,0,5);			
	
		// Grid: image in column 0 over rows 0–2, the three text lines in column 1, checkbox across
		// both columns in row 3, buttons in row 4.
		add(imglblSplash, gridbag, c, 0, 0, 1, 3);

		add(lblConfirm1, gridbag, c, 1, 0, 1, 1);
		add(lblConfirm2, gridbag, c, 1, 1, 1, 1);
		add(lblConfirm3, gridbag, c, 1, 2, 1, 1);

		add(cbxNoMore, gridbag, c, 0, 3, 2, 1);

		// The wider insets apply only to the button panel added after this.
		c.insets = new Insets(5,50,5,50);
		Container buttonPanel = new Panel();
		buttonPanel.setLayout(new GridLayout(1,2,60,0));
		buttonPanel.add(btnOK);
		buttonPanel.add(btnCancel);

		add(buttonPanel, gridbag, c, 0, 4, 2, 1);

    setBackground(Color.white);

		setResizable(false);
		this.setSize(300, 200);

		Dimension d =	getToolkit().getScreenSize();
		// Centers the fixed 300×200 window, e.g. on a 1024×768 screen the top-left corner goes to
		// (362, 284).
		setLocation(d.width/2-150, d.height/2-100);
		// For a modal dialog show returns only after dispose, so the constructor does not finish
		// until the user presses a button or closes the window.
		show();
	}

	public void windowClosed(WindowEvent we)	{}

	public void windowActivated(WindowEvent we)	{}

	/**
	 * Closing the window does not call setMode, so the owner's flag stays true and the mode is
	 * sent; the checkbox choice is not saved.
	 */
	public void windowClosing(WindowEvent we)
	{
		setVisible(false);
  	dispose();
		frmParent.toFront();
	}

	public void windowDeactivated(WindowEvent we) {}

	public void windowDeiconified(WindowEvent we) {}

	public void windowIconified(WindowEvent we) {}

	public void windowOpened(WindowEvent we) {}

	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();
		Object source = e.getSource();
		// Only the two buttons are registered with this listener, so exactly one of these branches
		// runs.
		if (source == btnOK)
		{
			mother.setMode(true);
		}
		else if (source == btnCancel)
		{
			mother.setMode(false);
		}
		// The checkbox counts for both buttons, not just OK; closing the window skips this save.
		if (cbxNoMore.getState())
		{
			parent.settings.put("ChangeModeConfirm", "No");
			parent.settings.save("server.set","Properties of Candle ETEWatch Manager");
		}
		// flush frees the image's cached pixel data, and the fields are cleared before dispose
		// releases the window.
		Bomb.flush();
		Bomb = null;
		imglblSplash = null;
		dispose();
	}

	/**
	 * Overload of Container.add that writes the cell and span into the shared constraints,
	 * registers them with the layout and then adds the component.
	 */
	private void add(Component component, GridBagLayout gridbag, GridBagConstraints c, int gridx, int gridy, int gridwidth, int gridheight)
	{
		c.gridx	= gridx;
		c.gridy= gridy;
		c.gridwidth= gridwidth;
		c.gridheight= gridheight;
    gridbag.setConstraints(component,c);
    add(component);
	}
}
