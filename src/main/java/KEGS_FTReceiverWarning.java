import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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
 * <P>Displays a warning that all fields of the Receive File settings must be
 *    filled in under File Transfer settings. The following message is
 *    displayed:
 *
 *     You must fill in information for all fields in Receive File settings
 *     under File Transfer settings page.
 *
 **/

public class KEGS_FTReceiverWarning extends Dialog implements ActionListener, KEG_ResourceTable
{
   public  static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_FTReceiverWarning.java,v 1.1.1.1 2004/09/03 16:35:50 devuser Exp $";
   public  static String MAINT = "@(#) 862.007";

   private KEGS_Server parent;
   private ResourceBundle res;

   private static final int WIDTH             = 300;
   private static final int HEIGHT            = 150;
   private static final String RESOURCE_DIR   = "resources";
   private static final String IMAGE_FILE     = "stoptrans.gif";

   private static final String MY_LABEL0 = "You must fill in information for all";
   private static final String MY_LABEL1 = "fields in Receive File settings ";
   private static final String MY_LABEL2 = " under File Transfer settings page.";

   // This is the button that closes dialog.
   private Button     ok;

   private Label MyLabel0;
   private Label MyLabel1;
   private Label MyLabel2;

   /**
    *
    * Constructor
    * 
    **/

   public KEGS_FTReceiverWarning(KEGS_Server parent) 
   {
      // The dialog is owned by the parent's frame.
      super(parent.getFrame());
      this.parent = parent; 

      res = KEG_Resource.localResources;
      setTitle          (res.getString("ETEWATCH_MANAGER_SERVER"));

      // Modal before show(), so show() at the end blocks and the constructor returns only after
      // the dialog is disposed.
      setModal(true);
      ok = new Button (res.getString("OK"));

      MyLabel0 = new Label(MY_LABEL0);
      MyLabel1 = new Label(MY_LABEL1);
      MyLabel2 = new Label(MY_LABEL2);

      setFont (new Font ("Serif", Font.BOLD, 12));

      ok          .addActionListener (this);

      // Build the constraints object for the image and the Labels

      Image image = getToolkit().getImage(RESOURCE_DIR + File.separator + IMAGE_FILE);
      // The image path is relative, so it is resolved against the process's working directory.
      KEG_ImageLabel imageLabel = new KEG_ImageLabel(image);

      GridBagLayout gbl = new GridBagLayout();
      setLayout(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill      = GridBagConstraints.HORIZONTAL;
      gbc.anchor    = GridBagConstraints.WEST;
      gbc.weightx   = 0.0;
      gbc.weighty   = 0.0;
      gbc.insets    = new Insets(5, 0,  0, 0);
      add          (imageLabel, gbl, gbc, 0, 0, 1, 1);

      add          (MyLabel0, gbl, gbc, 1, 0, 1, 1);
      add          (MyLabel1, gbl, gbc, 1, 1, 1, 1);
      add          (MyLabel2, gbl, gbc, 1, 2, 1, 1);

      Container buttonArea = new Panel();
      // With one row set, the column count follows the component count, so the single button fills
      // the panel.
      buttonArea.setLayout(new GridLayout (1, 3, 30, 0));
      buttonArea.add(ok);
      // Wide side insets narrow the button. In a 300-pixel-wide dialog, about 200 pixels go to the
      // insets.
      gbc.insets = new Insets(10,100,10,100);
      // Row 3 holds no component, and GridBagLayout gives empty rows no height, so the button sits
      // directly under the labels.
      add(buttonArea, gbl, gbc, 0, 4, 2, 1);

      setBackground(Color.white);

      this.setResizable(false);
      // The same size is used for centering. On a 1024x768 screen the origin is (362, 309).
      this.setSize (WIDTH, HEIGHT);

      // center the window according to screensize
      this.setLocation((getToolkit().getScreenSize().width - WIDTH) / 2,
  	               (getToolkit().getScreenSize().height- HEIGHT) / 2);
      show();

      // end constructor
   }
   /**
    *
    * Button handler for the dialog
    *
    **/

   public void actionPerformed (ActionEvent event)
   {
      //
      // If the OK button is clicked then destroy the dialog
      //

      if   (event.getSource() == ok) 
        { 
          // Do nothing but Destroy Dialog
          dispose();
          return;
        }
   }

   /**
    *   
    * <P><TT>  Add the components to dialog </TT></P>
    *
    **/

   private void add(Component c, GridBagLayout gbl, GridBagConstraints gbc, int x, int y, int width, int height)
   {
      gbc.gridx     = x;
      gbc.gridy     = y;
      gbc.gridwidth = width;
      gbc.gridheight= height;
      // GridBagLayout stores a copy of the constraints, so reusing and changing the one gbc for
      // later components leaves earlier ones unchanged.
      gbl.setConstraints (c, gbc);
      // Calls Container.add(Component), not this private overload.
      add (c);
   }
}
