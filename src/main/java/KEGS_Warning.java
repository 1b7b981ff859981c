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
 * Modal dialog telling the user that a named field must be filled in.
 */
public class KEGS_Warning extends Dialog implements ActionListener, KEG_ResourceTable
{
        public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_Warning.java,v 1.1.1.1 2004/09/03 16:36:13 cvsuser Exp $";   /* Identifier */ 
     public static String MAINT =  "@(#) 1-EOYU,862.004,862.007"; /* Maintenance */

   private ResourceBundle   res;
   
   private static final int WIDTH          = 300;
   private static final int HEIGHT          = 150;
   private static final String RESOURCE_DIR   = "resources";
    //$NON-NLS-1$
   private static final String IMAGE_FILE    = "stoptrans.gif";
    //$NON-NLS-1$
   private static final String MY_LABEL0      = "You must fill in information for all fields";
    //$NON-NLS-1$
   private static final String MY_LABEL1       = "in ";    //$NON-NLS-1$

   private KEGS_Server      parent;
   private Button            ok;
   private Label            MyLabel0;
    private Label            MyLabel1;

/**
* Constructor. The constructor calls the super constructor, sets the title, 
* creates some buttons, labels, fonts, image, and a gridbaglayout with panel. 
* Makes this object modal and sets its size and location. 
* 
* @exception  none
* @param parent   KEGS_Server window that called / created this KEGS_Warning
* @param  field   field that needs to be filled out
*/
   public KEGS_Warning(KEGS_Server parent, String field)
   {   
      // The dialog is owned by the server's frame, so a modal show blocks input to that frame.
      super(parent.getFrame());

      this.parent = parent;

      res = KEG_Resource.localResources;
      setTitle( res.getString("ETEWATCH_MANAGER_SERVER") );    //$NON-NLS-1$
      setModal( true );

      //Create buttons and labels
      ok      = new Button     ( res.getString("OK") );       //$NON-NLS-1$
      MyLabel0 = new Label   ( MY_LABEL0 );
      String fieldName = field;
      String inField = MY_LABEL1+fieldName;
      // This local label hides the field of the same name, which stays null.
      final Label   MyLabel1 = new Label   ( inField );
      
      final Font   f = new Font( "Serif", Font.BOLD, 12);    //$NON-NLS-1$
      this.setFont( f );

      ok.addActionListener ( this );
      
      final Image   image      = getToolkit().getImage(RESOURCE_DIR+ File.separator +IMAGE_FILE);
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
      // Spans two columns and two rows, so the second line can extend under the icon column.
      add(MyLabel1,       gb, gbc, 1, 1, 2, 2);
      Panel   panel      = new Panel();
      panel.setLayout(new GridLayout(1,3,30,0));
      panel.add(ok);
      gbc.insets = new Insets(10,100,10,100);
      add(panel, gb, gbc, 0, 4, 2, 1);
      
      setBackground(Color.white);
      setResizable(false);
  
      setSize( WIDTH, HEIGHT );
      Toolkit tool = getToolkit();
      Dimension d = tool.getScreenSize();
      // Centres on the screen; a 1024x768 screen gives (362, 309).
      setLocation(((d.width - WIDTH) / 2), ((d.height - HEIGHT) / 2));
      // show() on a modal dialog blocks until it is disposed, so the constructor does not return
      // until OK is pressed.
      show();
   }

/**
* This method determines which button has been pressed.
* 
* @param ae   Event that caused this method to be called
* @exception  none
* @return none
*/
   public void actionPerformed(ActionEvent ae) {
      if (ae.getSource() == ok) {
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
