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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Modal dialog telling the user that an option may only be set to a value of zero.
 */
public class KEGS_dataFileWarning extends Dialog implements ActionListener, KEG_ResourceTable
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_dataFileWarning.java,v 1.1.1.1 2004/09/03 16:35:47 cvsuser Exp $";   /* Identifier */ 
    public static String MAINT =  "@(#) 1-EOYU,862.004,862.007"; /* Maintenance */

    private ResourceBundle res;
    
    private static final int WIDTH      = 300;
    private static final int HEIGHT     = 150;
    private static final String RESOURCE_DIR   = "resources"; //$NON-NLS-1$
    private static final String IMAGE_FILE    = "stoptrans.gif"; //$NON-NLS-1$
    /**
     * This is shown together with the second label, which starts with "0" and then names the
     * option being set.
     */
    private static final String MY_LABEL0    = "You are not allowed to set "; //$NON-NLS-1$
    private static final String MY_LABEL1    = "0  ";         //$NON-NLS-1$
    private static final String ETEWATCH_MANAGER_SERVER = "Manager Server";   //$NON-NLS-1$

    private KEGS_Server parent;
    private Button          ok;
    private Label         MyLabel0;
    private Label         MyLabel1;

/**
* Constructor. The constructor calls the super constructor, gets the resources
* strings from the properties file, sets the title, 
* creates some buttons, labels, fonts, image, and a gridbaglayout with panel. 
* Makes this object modal and sets its size and location. 
*  
* @param  option     option that is trying to be set other than 0
* @param  parent     KEGS_Server window that called / created this KEGS_dataFileWarning
*/
   public KEGS_dataFileWarning(KEGS_Server parent, String option)
   {
      // The dialog is owned by the server's frame, so a modal show blocks input to that frame.
      super(parent.getFrame());

      this.parent = parent;

      res = KEG_Resource.localResources;

      setTitle( res.getString("ETEWATCH_MANAGER_SERVER") ); //$NON-NLS-1$
      setModal( true );
      
      //Create buttons and labels
      ok      = new Button ( res.getString("OK") ); //$NON-NLS-1$

      MyLabel0 = new Label   ( MY_LABEL0 );
       // An option of "Retry" gives the label text "0  Retry".
       String MyOption = MY_LABEL1 + option;
      MyLabel1 = new Label   ( MyOption );

      final Font   f = new Font( "Serif", Font.BOLD, 12); //$NON-NLS-1$
      this.setFont( f );
      
      ok.addActionListener ( this );

      final Image   image      = getToolkit().getImage(RESOURCE_DIR+File.separator+IMAGE_FILE);
      final KEG_ImageLabel IconLabel = new KEG_ImageLabel( image );
    
    
      //Create the layout for the application
      final GridBagLayout gb = new GridBagLayout();
      setLayout(gb);
      
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      // A top inset of 1 here, rather than 5, keeps the rows closer together in the fixed
      // 150-pixel height.
      gbc.insets  = new Insets(1, 0, 0, 0);
      add(IconLabel,     gb, gbc, 0, 0, 1, 1);
      add(MyLabel0,       gb, gbc, 1, 0, 1, 1);
      // Both labels share column 1, so each line's text lines up to the right of the icon.
      add(MyLabel1,       gb, gbc, 1, 1, 1, 1);
      Panel   panel      = new Panel();
      panel.setLayout(new GridLayout(1,3,30,0));
      panel.add(ok);
      gbc.insets = new Insets(10,100,10,100);
      // The panel spans both columns at row 4; the empty rows between have no height, so it sits
      // just below the labels.
      add(panel, gb, gbc, 0, 4, 2, 1);
      
      setBackground(Color.white);
      setResizable(false);
  
      setSize( WIDTH, HEIGHT );
      Toolkit   tool = getToolkit();
      Dimension d    = tool.getScreenSize();
      // Centres on the screen; a 1280x1024 screen gives (490, 437).
      setLocation(((d.width - WIDTH) / 2), ((d.height - HEIGHT) / 2));
      // show() on a modal dialog blocks until OK disposes it, so the caller waits inside the
      // constructor.
      show();
   }

/**
* This method determines which button has been pressed.
* 
* @param e   Event that caused this method to be called
* @exception  none
* @return none
*/
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == ok) {
            dispose();
      }
   }

/**
* This method adds a component and a gridbagconstraint to a gridbaglayout.
* 
* @param c    component to be added to the gridbaglayout
* @param g    gridbaglayout that the component will be added to
* @param gbc  gridbagconstraints for the component
* @param x    x grid value
* @param y    y grid value
* @param w    width of the grid
* @param h    height of the grid
* @return none
*/
   private void add(Component c, GridBagLayout g, GridBagConstraints gbc, int x, int y, int w, int h) {
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      gbc.gridheight = h;
      g.setConstraints(c, gbc);
      add(c);
   }
}
