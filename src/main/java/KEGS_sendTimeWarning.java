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
 * Modal dialog telling the user that the send time chosen for the file transfer method is invalid.
 */
public class KEGS_sendTimeWarning extends Dialog implements ActionListener, KEG_ResourceTable
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_sendTimeWarning.java,v 1.1.1.1 2004/09/03 16:36:01 cvsuser Exp $";   /* Identifier */ 
    public static String MAINT =  "@(#) 862.007"; /* Maintenance */

    private KEGS_Server parent;

    private ResourceBundle res;
    
    private static final int WIDTH      = 300;
    private static final int HEIGHT     = 150;
    private static final String RESOURCE_DIR   = "resources"; //$NON-NLS-1$
    private static final String IMAGE_FILE    = "stoptrans.gif"; //$NON-NLS-1$
    private static final String MY_LABEL0    = "You select an invalid send time for "; //$NON-NLS-1$
    private static final String MY_LABEL1    = "File Transfer method";    //$NON-NLS-1$

    private Button ok;
    private Label         MyLabel0;
    private Label         MyLabel1;
/**
* Constructor. The constructor calls the super constructor, gets the resources
* strings from the properties file, sets the title, 
* creates some buttons, labels, fonts, image, and a gridbaglayout with panel. 
* Makes this object modal and sets its size and location. 
*  
* @param  parent  KEGS_Server window that called / created this KEGS_sendTimeWarning
*/

   public KEGS_sendTimeWarning(KEGS_Server parent)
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
      MyLabel1 = new Label   ( MY_LABEL1 );
      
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
      gbc.insets  = new Insets(5, 0, 0, 0);
      add(IconLabel,     gb, gbc, 0, 0, 1, 1);
      add(MyLabel0,       gb, gbc, 1, 0, 1, 1);
      add(MyLabel1,       gb, gbc, 1, 1, 1, 1);
      Panel   panel      = new Panel();
      // The grid allows two cells but holds only OK, so the button takes half the panel width.
      panel.setLayout(new GridLayout(1,2,30,0));
      panel.add(ok);
      // Wide side insets narrow the button area to about 100 pixels of the 300-pixel dialog.
      gbc.insets = new Insets(10,100,10,100);
      add(panel, gb, gbc, 0, 4, 2, 1);
      
      setBackground(Color.white);
      setResizable(false);
  
      setSize( WIDTH, HEIGHT );
      Toolkit tool = getToolkit();
      Dimension d = tool.getScreenSize();
      // Centres on the screen; an 800x600 screen gives (250, 225).
      setLocation(((d.width - WIDTH) / 2), ((d.height - HEIGHT) / 2));
      // show() on a modal dialog blocks until OK disposes it, so the constructor returns only
      // after the user dismisses it.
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
