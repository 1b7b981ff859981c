/*
 * Shows a fixed-size modal AWT dialog telling the user that every file transfer setting must be
 * filled in, with a stop image, two lines of text and an OK button. The constructor builds the
 * layout, centres the window and shows it; because the dialog is modal, the constructor returns
 * only after the user presses OK, which disposes it.
 */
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

public class KEGS_FileTransferWarning extends Dialog implements ActionListener, KEG_ResourceTable {
        public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_FileTransferWarning.java,v 1.1.1.1 2004/09/03 16:35:48 jsmith Exp $";

        public static String MAINT = "@(#) 862.007";

        private KEGS_Server parent;

        private ResourceBundle res;

    private static final int WIDTH                  = 300;
    private static final int HEIGHT                 = 150;

    private static final String RESOURCE_DIR        = "resources";
    private static final String IMAGE_FILE          = "stoptrans.gif";

    private static final String OK                  = "OK";

    /**
     * Fixed text, unlike the title and button label, which come from the resource bundle.
     */
    private static final String MY_LABEL0           = "You must fill in information for all";
    private static final String MY_LABEL1           = "fields in the file transfer settings. ";

    private Button ok;
    private Label MyLabel0;
    private Label MyLabel1;

    public KEGS_FileTransferWarning(KEGS_Server aParent) {

       // Initialize super class
       super(aParent.getFrame());

       // Set the parent
       parent = aParent;


       res = KEG_Resource.localResources;

       // Set title
       setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));

       // This is a modal dialog
       setModal(true);


       ok = new Button(res.getString(OK));


       MyLabel0 = new Label(MY_LABEL0);
       MyLabel1 = new Label(MY_LABEL1);

        // Set font
        setFont(new Font("Serif", Font.BOLD, 12));

       // Attach listeners
       ok.addActionListener(this);

       // Relative path, resolved against the working directory.
       Image image =
           this.getToolkit().getImage(RESOURCE_DIR +
                                       File.separator +
                                       IMAGE_FILE);

       KEG_ImageLabel alarmImage = new KEG_ImageLabel(image);

       GridBagLayout layout = new GridBagLayout();

       // Set the layout
       setLayout(layout);

       // One constraints object is reused for every add; the helper overwrites grid position and
       // span each time, but fill, anchor, weights and insets carry over until changed.
       GridBagConstraints cnts = new GridBagConstraints();

       cnts.fill = GridBagConstraints.HORIZONTAL;

       // add the image
       cnts.anchor = GridBagConstraints.WEST;

       cnts.weightx = 0.0;

       cnts.weighty = 0.0;

       cnts.insets = new Insets(5, 0, 0, 0);



       // Grid: image at column 0 row 0, labels in column 1 rows 0 and 1, and the button panel on
       // row 4 spanning both columns.
       add(alarmImage,  layout, cnts, 0, 0, 1, 1);

       add(MyLabel0, layout, cnts, 1, 0, 1, 1);

       add(MyLabel1, layout, cnts, 1, 1, 1, 1);

       Container cp = new Panel();

       cp.setLayout(new GridLayout(1, 2, 30, 0));

       cp.add(ok);

       // Wide side insets keep the single OK button narrow in the centre of the bottom row.
       cnts.insets = new Insets(10, 100, 10, 100);

       add(cp, layout, cnts, 0, 4, 2, 1);

       setBackground(Color.white);

       // set resizable
       setResizable(false);

       // Set size
       setSize(WIDTH, HEIGHT);

       // Centres the window: on a 1024-pixel-wide screen, x = (1024 - 300) / 2 = 362.
       setLocation((getToolkit().getScreenSize().width - WIDTH) / 2,
                   (getToolkit().getScreenSize().height - HEIGHT) / 2);

       show();
    }   /* construct */



    public void actionPerformed(ActionEvent ae) {

       if (ae.getSource() == ok) {
            dispose();
       }
    }   /* actionPerformed */



    /**
     * Overload of Container.add that stores the grid cell and span on the shared constraints and
     * registers them with the layout for this component before adding it.
     */
    private void add(Component aComp, GridBagLayout aLayout,
                     GridBagConstraints cnts,
                     int x, int y, int w, int h) {

       cnts.gridx = x;
       cnts.gridy = y;

       cnts.gridwidth = w;
       cnts.gridheight = h;

       aLayout.setConstraints(aComp, cnts);

       add(aComp);
    }   /* add */
}
