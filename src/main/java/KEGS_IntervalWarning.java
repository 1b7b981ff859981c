/*
 * Shows a modal notice, with one OK button, stating the rules an Average Interval must meet; it
 * displays the rules but checks no values itself. The constructor builds the dialog, lays it out
 * and shows it. Because the dialog is modal, show() returns only after OK disposes it. The size,
 * image folder and file name are constants, and the window is centred from WIDTH and HEIGHT.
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

////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////
////                                                                    ////
////      Class  - KEGS_IntervalWarning                                 ////
////                                                                    ////
////      Function - This dialog tells the user the rules for a valid   ////
////                 Average Interval setup.                            ////
////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////

public class KEGS_IntervalWarning extends Dialog
    implements  ActionListener , KEG_ResourceTable
 {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_IntervalWarning.java,v 1.1.1.1 2004/09/03 16:35:50 builder Exp $";
    public static String MAINT = "@(#) 862.007";

    private KEGS_Server parent;
    private ResourceBundle res;

    private static final String  MY_LABEL0   = "The Average Interval (Exception and Average tab) must be";
    private static final String  MY_LABEL1   = "less than 1440 min(1 day) and it must be less than or ";
    private static final String  MY_LABEL2   = "equal to the Send Summary Data interval (General tab). Also,";
    private static final String  MY_LABEL3   = "it must be a multiple of the Send Summary Data interval.";
    /**
     * Fixed window size in pixels; setLocation also uses it, so changing these values keeps the
     * window centred.
     */
    private static final int   WIDTH       = 380;
    private static final int   HEIGHT      = 190;
    private static final String  RESOURCE_DIR = "resources";
    private static final String  IMAGE_FILE = "stoptrans.gif";

    private Button            ok ;
    private Label             MyLabel0, MyLabel1, MyLabel2, MyLabel3;


    public KEGS_IntervalWarning(KEGS_Server parent)
    {
       super(parent.getFrame());
       this.parent = parent;

       res = KEG_Resource.localResources;
       setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
       setModal(true);

       ok = new Button(res.getString("OK"));
       MyLabel0 = new Label(MY_LABEL0);
       MyLabel1 = new Label(MY_LABEL1);
       MyLabel2 = new Label(MY_LABEL2);
       MyLabel3 = new Label(MY_LABEL3);

       //Bold font
       setFont(new Font("Serif", Font.BOLD, 12));

       ok.addActionListener(this);

       //Load images to dialog.
       Image Bomb = getToolkit().getImage(RESOURCE_DIR + File.separator + IMAGE_FILE);
       KEG_ImageLabel imglblSplash = new KEG_ImageLabel(Bomb);

       GridBagLayout gbLayout = new GridBagLayout();
       setLayout(gbLayout);
       GridBagConstraints gbcTool = new GridBagConstraints();

       gbcTool.fill = GridBagConstraints.HORIZONTAL;
       gbcTool.anchor = GridBagConstraints.WEST;
       gbcTool.weightx = 0.0;
       gbcTool.weighty = 0.0;
       // Top inset only, so the image and text sit flush against the column edges.
       gbcTool.insets   = new Insets(5, 0, 0, 0);

       // Unlike the image in the three-choice exit dialog, this one occupies a single row beside
       // the first line.
       add(imglblSplash, gbLayout, gbcTool, 0,0,1,1);
       add(MyLabel0, gbLayout, gbcTool, 1,0,1,1);
       add(MyLabel1, gbLayout, gbcTool, 1,1,1,1);
       add(MyLabel2, gbLayout, gbcTool, 1,2,1,1);
       add(MyLabel3, gbLayout, gbcTool, 1,3,1,1);

       Panel mypanel = new Panel();
       // With rows fixed at 1, GridLayout derives the column count from the number of components.
       // The lone OK button therefore gets one cell filling the panel, and the 30-pixel gap is
       // unused; the 2 matters only if a second button is added.
       mypanel.setLayout(new GridLayout(1,2, 30,0) );
       mypanel.add(ok);

       // The 100-pixel side insets narrow the panel, and the button with it, inside the two-column
       // row 4.
       gbcTool.insets = new Insets(10, 100, 10, 100);
       add(mypanel, gbLayout, gbcTool, 0,4,2,1);

       setBackground(Color.white);
       setResizable(false);

       setSize(WIDTH,  HEIGHT);
       // For example, on a 1024 x 768 screen the corner lands at (1024 - 380) / 2 = 322 and (768 -
       // 190) / 2 = 289.
       setLocation((getToolkit().getScreenSize().width-WIDTH) /2, (getToolkit().getScreenSize().height-HEIGHT) / 2);

       show();
  }

  public void actionPerformed(ActionEvent ev ){
      // Disposing ends the blocking show() in the constructor; the handler reports nothing back to
      // the server.
      if(ev.getSource() == ok)
          dispose();
  }

  /**
   * Sets position and span on the shared gbc, registers them for the component, then adds it with
   * the one-argument Container.add, so later reuse of gbc does not move it.
   */
  private void add(Component component, GridBagLayout gridbag, GridBagConstraints gbc,
                       int gridx, int gridy, int gridwidth, int gridheight)
  {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gridbag.setConstraints(component, gbc);
        add(component);
  }

}
