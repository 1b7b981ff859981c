/*
 * Builds and shows a modal AWT warning that a host name and port may point back at this server.
 * The constructor does all the work: it takes its owner frame through the settings page's parent
 * chain and reads the title and button text from the local resource bundle. It lays an image
 * beside two fixed English text lines in a GridBagLayout, centres a fixed-size window on screen
 * and calls show(). actionPerformed disposes the dialog on OK. The private add helper sets grid
 * position and span on one shared constraints object before adding each component.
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
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

//------------------------------------------------------------------------------
//  Class:  KEGS_PossibleHostNameConflict
//
//  Abstract:
//  A modal warning with an OK button, shown by the server list page when the
//  host name typed has the same first label as this machine's name and the
//  port is this server's own port: the entry may be this server itself, so
//  it is not added.
//------------------------------------------------------------------------------
public class KEGS_PossibleHostNameConflict extends Dialog
                                  implements ActionListener,
                                             KEG_ResourceTable
{
     private ResourceBundle res;
     private static final String MY_LABEL0 = "The host name and port may be this server,";
     private static final String MY_LABEL1 = "and mirroring to yourself is not allowed.";

     private Button ok;
     private Label MyLabel0, MyLabel1;
     private Image Bomb;
     private KEG_ImageLabel imglblSplash;

     private KEGS_Server2ServerSettings parent;

     //===========================================================================
     //  Constructor: builds the dialog and shows it; show() blocks until OK
     //===========================================================================
     public KEGS_PossibleHostNameConflict(KEGS_Server2ServerSettings parent)
     {
         // The owner frame is reached through three parent links, so each link in that chain must
         // be non-null when the dialog is built.
         super(parent.parent.parent.getFrame());

         this.parent = parent;
         res = KEG_Resource.localResources;

         setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));

         // Modal must be set before show(); otherwise show() would return at once and the caller
         // would carry on while the warning is still up.
         setModal(true);

         ok       = new Button(res.getString("OK"));
         MyLabel0 = new Label(MY_LABEL0);
         MyLabel1 = new Label(MY_LABEL1);
         setFont(new Font("Serif", Font.BOLD, 14));
         ok.addActionListener(this);

         // The image path is relative to the working directory, so the image is found only when
         // the process runs from the folder that holds resources.
         Bomb = getToolkit().getImage("resources" + File.separator + "stoptrans.gif");
         imglblSplash = new KEG_ImageLabel(Bomb);

         GridBagLayout gbl = new GridBagLayout();
         setLayout( gbl );
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.anchor= GridBagConstraints.WEST;
         gbc.weightx = 0; gbc.weighty = 0;
         // These constraints are one shared object. add() overwrites only position and span, so
         // the fill, anchor and insets set here carry over to every later component until they are
         // changed.
         gbc.insets = new Insets( 5, 0, 5,  0 );

         add(imglblSplash, gbl, gbc, 0, 0, 1, 1);
         add(MyLabel0, gbl, gbc, 1, 0, 1, 1);
         add(MyLabel1, gbl, gbc, 1, 1, 1, 1);

         gbc.anchor= GridBagConstraints.CENTER;
         // Insets of 90 on the left and right keep the OK button from stretching across the dialog
         // under HORIZONTAL fill, since it spans both columns at row 3.
         gbc.insets = new Insets( 5, 90, 5,  90 );

         add(ok, gbl, gbc, 0, 3, 2, 1);

         setBackground(Color.white);
         setResizable(false);

         setSize( 350, 160 );
         // Half of 350 by 160 is 175 by 80, so subtracting these centres the window on screen;
         // these numbers must change together with setSize.
         setLocation(getToolkit().getScreenSize().width/2 -175  ,
                     getToolkit().getScreenSize().height/2 -80 );
         show();
     }

     //===========================================================================
     //  actionPerformed: OK closes the dialog
     //===========================================================================
     public void actionPerformed( ActionEvent e )
     {
         if(e.getSource() == ok)
         {
             dispose();
         }
     }

     //===========================================================================
     //  add: places one component in the grid
     //===========================================================================
     private void add(Component component,  GridBagLayout gbl, GridBagConstraints gbc,
                      int gridx, int gridy, int gridwidth, int gridheight)
     {
         gbc.gridx = gridx;
         gbc.gridy = gridy;
         gbc.gridwidth = gridwidth;
         gbc.gridheight = gridheight;
         // GridBagLayout stores a copy of the constraints, so reusing gbc for the next component
         // leaves this one's placement unchanged.
         gbl.setConstraints(component, gbc);
         // This one-argument call is Container.add, not this seven-argument overload, so it does
         // not recurse.
         add(component);
     }
}
