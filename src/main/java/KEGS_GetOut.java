/*
 * Shows a modal exit confirmation with three choices over the server's frame and reports the
 * choice through two flags on the KEGS_Server passed in. The constructor builds the dialog, lays
 * it out and shows it. Because the dialog is modal, show() does not return until a button handler
 * calls dispose(), so the caller can read parent.wait and parent.stayAlive as soon as construction
 * finishes. A private add helper places each component on a GridBagLayout grid through one shared
 * constraints object.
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

///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////
////      Class  - KEGS_GetOut                                                     ////
////                                                                               ////
////      Function - Exit confirmation dialog shown while data is still being     ////
////                 received or sent.                                             ////
////                   It lets the user wait for all outstanding processes to      ////
////                   finish, exit immediately, or cancel.                        ////
///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////

public class KEGS_GetOut extends Dialog
    implements  ActionListener , KEG_ResourceTable
 {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_GetOut.java,v 1.1.1.1 2004/09/03 16:35:50 builder Exp $";
    public static String MAINT = "@(#) 862.007";

    /**
     * Server whose wait and stayAlive fields receive the user's choice.
     */
    private KEGS_Server parent;
    private ResourceBundle res;

    private static final String  MY_LABEL0   = "Manager Server is receiving or sending data";
    private static final String  MY_LABEL1   = "Warning, exit now could result in loss of data";
    private static final String  MY_LABEL2   = "Press Wait if you want to wait for all outstanding processes";
    private static final String  MY_LABEL3   = "to finish or press EXIT if you want to exit now.";

    private Image             Bomb;
    private KEG_ImageLabel      imglblSplash;
    private Button            OK , Wait, Cancel;
    private Label             MyLabel0, MyLabel1, MyLabel2 , MyLabel3;

    public KEGS_GetOut(KEGS_Server parent)
    {
       super(parent.getFrame());
       this.parent = parent;

       res = KEG_Resource.localResources;
       setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
       // Modal must be set before show() so that the constructor blocks until a button is pressed.
       setModal(true);

       OK    = new Button(res.getString("EXITU"));
       Wait  = new Button(res.getString("WAIT"));
       Cancel= new Button(res.getString("CANCEL"));
       MyLabel0 = new Label(MY_LABEL0);
       MyLabel1 = new Label(MY_LABEL1);
       MyLabel2 = new Label(MY_LABEL2);
       MyLabel3 = new Label(MY_LABEL3);

       //Bold font
       setFont(new Font("Serif", Font.BOLD, 12));

       // All three buttons share this listener, and actionPerformed tells them apart by event
       // source.
       OK.addActionListener(this);
       Wait.addActionListener(this);
       Cancel.addActionListener(this);

       //Load images to dialog.
       Bomb = getToolkit().getImage("resources"+File.separator+"small"+File.separator+"bomb_on32.gif");
       imglblSplash = new KEG_ImageLabel(Bomb);

       GridBagLayout gbLayout = new GridBagLayout();
       setLayout(gbLayout);
       GridBagConstraints gbcTool = new GridBagConstraints();

       gbcTool.fill = GridBagConstraints.HORIZONTAL;
       gbcTool.anchor = GridBagConstraints.WEST;
       gbcTool.weightx = 0.0;
       gbcTool.weighty = 0.0;
       gbcTool.insets   = new Insets(5, 10, 0, 10);

       // The image sits in column 0 and spans two rows (gridheight 2), beside the first two text
       // lines, which stack in column 1, rows 0 to 3.
       add(imglblSplash, gbLayout, gbcTool, 0,0,1,2);

       add(MyLabel0, gbLayout, gbcTool, 1,0,1,1);
       add(MyLabel1, gbLayout, gbcTool, 1,1,1,1);
       add(MyLabel2, gbLayout, gbcTool, 1,2,1,1);
       add(MyLabel3, gbLayout, gbcTool, 1,3,1,1);

       // The wider side insets apply only to the button row added next; components already placed
       // keep the constraints stored for them.
       gbcTool.insets = new Insets(5, 30, 5, 30);
       Panel mypanel = new Panel();
       // One row and three components give three equal cells 40 pixels apart, ordered Wait, EXIT,
       // Cancel from left to right.
       mypanel.setLayout(new GridLayout(1,3, 40, 0));
       mypanel.add(Wait);
       mypanel.add(OK);
       mypanel.add(Cancel);
       add (mypanel, gbLayout, gbcTool,0,4,2,1);

       setBackground(Color.white);
       setResizable(false);

       setSize(390, 200);
       // Centres the fixed 390 x 200 window: on a 1024 x 768 screen the corner lands at 512 - 195
       // = 317 and 384 - 100 = 284.
       setLocation(getToolkit().getScreenSize().width/2-195, getToolkit().getScreenSize().height/2-100);
       show();

  }

  /**
   * EXIT sets wait and stayAlive both false, Wait sets wait true and stayAlive false, and Cancel
   * sets stayAlive true and wait false. Every branch disposes the dialog, which ends the blocking
   * show() in the constructor.
   */
  public void actionPerformed(ActionEvent ev )
  {
       Object objSource = ev.getSource();

       if(objSource == OK)
       {
           parent.wait = false;
           parent.stayAlive = false;
           dispose();
       }
       else if (objSource == Wait)
       {
           parent.wait = true;
           parent.stayAlive = false;
           dispose();
       }
       else if (objSource == Cancel)
       {
           parent.wait = false;
           parent.stayAlive = true;
           dispose();
       }
  }

  /**
   * Overwrites position and span on the shared gbc, registers the constraints for the component,
   * then adds it through the one-argument Container.add. GridBagLayout.setConstraints keeps its
   * own copy, so reusing gbc does not move earlier components.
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
