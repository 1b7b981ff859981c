/*
 * Asks the user to confirm a delete in a modal dialog owned by the KEGS_UpdateClients window, and
 * reports the answer back through that window's setDelete: true for OK, false for Cancel or for
 * closing the window. A checkbox lets the user turn the prompt off, stored as DeleteConfirm = No
 * in the server settings and saved to server.set; it is read only when a button is pressed. The
 * whole dialog is built and shown in the constructor, which beeps first; because it is modal, show
 * returns only after a handler disposes it.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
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

/**
  *  This gets activated before a delete.
  *  The displayed message asks the user to confirm it.
  */
public class KEGS_DeleteConfirm extends Dialog implements WindowListener, ActionListener, KEG_ResourceTable
{
        public static String
                ID = "@(#) $Header: /aimcvs/root/keg/KEGS_DeleteConfirm.java,v 1.1.1.1 2004/09/03 16:35:48 devuser Exp $ ",
                MAINT = "@(#) 862.007";
        public final String
                CID = KEGS_DeleteConfirm.class.getName();

        private Image
                Bomb;
        private KEG_ImageLabel
                imglblSplash;
        private Frame
                frmParent;
        private Button
                btnOK, btnCancel;
        private Checkbox
                cbxNoMore;
        private Label
                lblConfirm0, lblConfirm1, lblConfirm2;
        private KEGS_Server
                parent;
        /**
         * Window that requested the confirmation; it receives the answer through setDelete.
         */
        private KEGS_UpdateClients mother;
        /**
         * Local bundle for the visible text; the English bundle supplies only the font family
         * name.
         */
        private ResourceBundle
                res,
                resEN;

        public KEGS_DeleteConfirm(KEGS_Server parentParm, KEGS_UpdateClients childParm)
        {
          // The requesting window, not the server frame, owns this dialog.
          super(childParm);

          parent = parentParm;
          mother = childParm;
          // Kept so the server frame can be brought back to the front after the dialog is closed
          // from the window control.
          frmParent = parentParm.getFrame();
          res = KEG_Resource.localResources;
          resEN = KEG_Resource.englishResources;

          setTitle(res.getString("MANAGER_SERVER"));
          setModal(true);

          getToolkit().beep();
          btnOK = new Button(res.getString("OK"));
          btnCancel = new Button(res.getString("CANCEL"));
          cbxNoMore = new Checkbox(res.getString("SDN_NO_MESSAGE"));
          lblConfirm0 = new Label(res.getString("SDN_LABEL0"));
          lblConfirm1 = new Label(res.getString("SDN_LABEL1"));
          lblConfirm2 = new Label(res.getString("SDN_LABEL2"));

          setFont(new java.awt.Font(resEN.getString("SANSSERIF"), Font.PLAIN, 12));

          btnOK.addActionListener(this);
          btnCancel.addActionListener(this);
	  addWindowListener(this);

          // Load the bomb image.
          Bomb = getToolkit().getImage(new StringBuffer("resources").append(File.separator).append("stoptrans.gif").toString());
          imglblSplash = new KEG_ImageLabel(Bomb);

          GridBagLayout gridbag = new GridBagLayout();

          setLayout(gridbag);

          GridBagConstraints c = new GridBagConstraints();
          c.fill = GridBagConstraints.HORIZONTAL;
          c.anchor = GridBagConstraints.WEST;
          c.weightx = 1.0;
          c.weighty = 1.0;

          c.insets = new Insets(5, 5, 10, 10);
          // The image spans rows 0 to 2 in column 0 beside the three label lines; the checkbox
          // takes row 3 across both columns.
          add(imglblSplash, gridbag, c, 0, 0, 1, 3);
          add(lblConfirm0, gridbag, c, 1, 0, 1, 1);
          add(lblConfirm1, gridbag, c, 1, 1, 1, 1);
          add(lblConfirm2, gridbag, c, 1, 2, 1, 1);
          add(cbxNoMore, gridbag, c, 0, 3, 2, 1);

          // Buttons sit on row 4 across both columns, in a one-row grid with a 60-pixel gap
          // between them.
          c.insets = new Insets(5, 50, 5, 50);
          Panel buttonPanel = new Panel();
          buttonPanel.setLayout(new GridLayout(1, 2, 60, 0));
          buttonPanel.add(btnOK);
          buttonPanel.add(btnCancel);
          add(buttonPanel, gridbag, c, 0, 4, 2, 1);

          setBackground(Color.white);

          setResizable(false);
          setSize(300, 200);

          Dimension screenSize = getToolkit().getScreenSize();
          // Centres the 300 by 200 window by subtracting half its size: on a 1280 by 1024 screen
          // it lands at (490, 412).
          setLocation(screenSize.width / 2 - 150, screenSize.height / 2 - 100);
          show();
        }

        public void windowClosed(WindowEvent e) {;}

        public void windowActivated(WindowEvent e) {;}

        /**
         * Closing the window means what Cancel means: setDelete(false).
         */
        public void windowClosing(WindowEvent e)
        {
	    mother.setDelete(false);
	    this.setVisible(false);
            this.dispose();
	    // Only this path brings the server frame to the front.
	    frmParent.toFront();
    	    return;
        }

        public void windowDeactivated(WindowEvent e) {;}

        public void windowDeiconified(WindowEvent e) {;}

        public void windowIconified(WindowEvent e) {;}

        public void windowOpened(WindowEvent e) {;}

        public void actionPerformed(ActionEvent evt)
        {
          evt.getActionCommand();

	  Object src = evt.getSource();

	  // The answer is handed to the requesting window before the dialog closes.
	  if (src == btnOK)
          {
	    mother.setDelete(true);
          }
          else if (src == btnCancel)
          {
	    mother.setDelete(false);
          }

	  // Checked after either button, so Cancel with the box ticked also stores DeleteConfirm as
	  // No.
	  if (cbxNoMore.getState() == true)
		{
	    	  parent.settings.put("DeleteConfirm", "No");
	    	  // Writes the settings to server.set at once, with the given header text.
	    	  parent.settings.save("server.set", "Properties of Candle ETEWatch Manager");
		}

          // Releases the image's cached pixel data before the dialog is disposed.
          Bomb.flush();
          Bomb = null;
          imglblSplash = null;
          dispose();
        }

        /**
         * Sets the grid cell on the shared constraints and registers a copy with the layout before
         * adding the component.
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
