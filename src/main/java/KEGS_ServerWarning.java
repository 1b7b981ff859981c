import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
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
import java.io.File;
import java.util.ResourceBundle;

//------------------------------------------------------------------------------
//  Class:   KEGS_ServerWarning
//
//  Description:
//  KEGS_ServerWarning is a modal dialog box that shows a warning image
//  and a two-line warning message with an OK button.
//
//------------------------------------------------------------------------------
public class KEGS_ServerWarning extends Dialog
   implements ActionListener, KEG_ResourceTable
{
   public static String ID    = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerWarning.java,v 1.1.1.1 2004/09/03 16:36:09 devuser Exp $";
   public static String MAINT = "@(#) 862.007";               // eBA program-maintenance label

   private static final int WIDTH = 300;                      // Default size of window
   private static final int HEIGHT = 150;

   private static final String RESOURCE_DIR = "resources";
   private static final String IMAGE_FILE = "stoptrans.gif";

   private KEGS_Server parent;
   private ResourceBundle res;
   private Button OK;
   private Label MyLabel0;
   private Label MyLabel1;

   //---------------------------------------------------------------------------
   //  KEGS_ServerWarning constructor
   //---------------------------------------------------------------------------
   public KEGS_ServerWarning(KEGS_Server parent)
   {
      // The dialog is owned by the server's frame, so it stays above that window while open.
      super(parent.getFrame());

      this.parent = parent;
      res = KEG_Resource.localResources;

      // Set dialog properties
      setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
      // Being modal, the show() call at the end of the constructor blocks the creating thread
      // until OK disposes the dialog.
      setModal(true);

      // Construct all the components
      OK = new Button(res.getString("OK"));
      MyLabel0 = new Label(res.getString("SSW_LABEL0"));
      MyLabel1 = new Label(res.getString("SSW_LABEL1"));

      // Set fonts
      setFont(new Font("Serif", Font.BOLD, 12));

      // Add action listeners
      OK.addActionListener(this);

      // Load the warning image
      Image image = getToolkit().getImage(new StringBuffer(RESOURCE_DIR).append(File.separator).append(IMAGE_FILE).toString());
      // Image loading is asynchronous; the path is relative to the working directory, so a missing
      // file gives an empty image and no exception.
      KEG_ImageLabel warningImageLabel = new KEG_ImageLabel(image); // This label is used to display the warning image

      // Set up layout manager and layout constraints
      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);

      GridBagConstraints gbc = new GridBagConstraints();
      // One constraints object is shared by every add call; each call overwrites grid position and
      // size, while fill, anchor, weights and insets carry over until changed.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 0; gbc.weighty = 0;
      gbc.insets = new Insets(5, 0, 0, 0);

      // Place components on the dialog
      add(warningImageLabel, gbl, gbc, 0, 0, 1, 1);
      add(MyLabel0, gbl, gbc, 1, 0, 1, 1);
      add(MyLabel1, gbl, gbc, 1, 1, 1, 1);

      Panel buttons = new Panel();
      buttons.setLayout(new GridLayout(1, 2, 30, 0));
      buttons.add(OK);
      // Wide side insets squeeze the OK panel into the middle of the 300-pixel dialog; these
      // insets also apply to any component added after this.
      gbc.insets = new Insets(10, 100, 10, 100);
      // Row 4 with rows 2 and 3 empty still lands directly below the labels, because GridBagLayout
      // gives empty rows no height; width 2 spans the image and label columns.
      add(buttons, gbl, gbc, 0, 4, 2, 1);

      // Set features for dialog
      setBackground(Color.white);
      setResizable(false);
      setSize(WIDTH, HEIGHT);
      Dimension dimension = getToolkit().getScreenSize();
      // Centers the dialog, e.g. a 1024x768 screen gives (362, 309); on a screen smaller than
      // 300x150 the location goes negative.
      setLocation((dimension.width - WIDTH)/2, (dimension.height - HEIGHT)/2); // Place the Dialog box in the middle
      // Must stay last: because the dialog is modal, anything after this runs only once the dialog
      // is closed.
      show();
   }

   //------------------------------------------------------------------------------
   //  Method:  actionPerformed
   //------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == OK)
      {
         // Closing the window by other means fires no action event; only OK disposes the dialog.
         dispose();
      }
   }

   //------------------------------------------------------------------------------
   //  Method:  add
   //------------------------------------------------------------------------------
   private void add(Component comp, GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int w, int h)
   {
      gbc.gridx = x; gbc.gridy = y;
      gbc.gridwidth = w; gbc.gridheight = h;
      gbl.setConstraints(comp, gbc);
      // Calls the single-argument Container.add, not this overload; constraints must be set on the
      // layout before the component is added.
      add(comp);
   }

}
