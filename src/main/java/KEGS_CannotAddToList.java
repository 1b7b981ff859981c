/*
 * Shows a modal, fixed-size message dialog with an image, two localized text lines and an OK
 * button, centered on the screen, and logs MSG_SCA000 when it is built. The constructor lays out
 * the components on a GridBagLayout through the private add helper and then shows the dialog.
 * Because the dialog is modal, show() blocks the constructor's caller until the dialog is
 * dismissed. OK disposes it, while closing the window also hides it and brings the server's frame
 * to the front.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

public class KEGS_CannotAddToList extends Dialog implements WindowListener, ActionListener, KEG_ResourceTable {

  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_CannotAddToList.java,v 1.1.1.1 2004/09/03 16:35:43 rroe Exp $";
  public static String MAINT = "@(#) 862.007,1-5LFME";

  private Image Bomb;
  private KEG_ImageLabel imglblSplash;

  private KEGS_Server    parent;
  private ResourceBundle res;

  private Button ok;
  private Label  MyLabel0;
  private Label  MyLabel1;
  private Frame MyFrame;
  private Frame frmParent;

  private static final int WIDTH = 330;
  private static final int HEIGHT = 150;

  //--------------------------------------------------------------------------
  public KEGS_CannotAddToList(KEGS_Server parent, Frame frmParent) {

    // This dialog window is modal to the main window.
    super(frmParent);
    this.frmParent = frmParent;
    this.parent = parent;
    // This is the server's frame, which may differ from the owner frmParent; windowClosing brings
    // this one to the front.
    MyFrame = parent.getFrame();

    // Every visible string comes from the shared resource bundle, so missing keys fail here.
    res = KEG_Resource.localResources;

    setTitle( res.getString( "ETEWATCH_MANAGER_SERVER" ) );
    setModal(true);

    ok = new Button(res.getString("OK") );

    MyLabel0 = new Label(res.getString("SCA0001") );
    MyLabel1 = new Label(res.getString("SCA0002") );

    Font f = new Font("Serif", Font.BOLD, 12);
    KEG_Message.putLog("MSG_SCA000" );

    setFont(f);

    // Register listeners
    ok.addActionListener(this);

    addWindowListener(this);

    // The path is relative, so the image is looked up under resources in the working directory.
    Bomb = getToolkit().getImage(new StringBuffer("resources").append(File.separator).append("stoptrans.gif").toString());
    imglblSplash = new KEG_ImageLabel(Bomb);

    // Set up the layout constraints.
    GridBagLayout grid = new GridBagLayout();
    setLayout(grid);
    GridBagConstraints grid_c = new GridBagConstraints();

    // Setup their default values.
    grid_c.fill = GridBagConstraints.HORIZONTAL;
    grid_c.anchor = GridBagConstraints.WEST;
    grid_c.weightx = 1.0d;
    grid_c.weighty = 1.0d;

    // The image occupies column 0 across rows 0 to 3, and the two labels sit in column 1 at rows 0
    // and 1, with 5-pixel side insets.
    grid_c.insets = new Insets(0,5,0,5);
    // Image
    add(imglblSplash,grid,grid_c,0,0,1,4);

    // Message labels
    add(MyLabel0,grid,grid_c,1,0,1,1);
    add(MyLabel1,grid,grid_c,1,1,1,1);

    // Add some space around the OK button.
    grid_c.insets = new Insets(5,100,5,100);
    // The 100-pixel side insets narrow the single-cell panel that holds OK, which spans both
    // columns at row 4.
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new GridLayout(1,1,60,0));
    buttonPanel.add(ok);

    add(buttonPanel,grid,grid_c,0,4,2,1);


    // Set our frame properties
    setBackground(Color.white);

    // Make it non-resizable
    setResizable(false);

    // Center the dialog on the screen.
    setSize(WIDTH,HEIGHT);
    Dimension dimScreen = getToolkit().getScreenSize();
    // Centering example: a 1024x768 screen gives x=(1024-330)/2=347 and y=(768-150)/2=309.
    int x = (dimScreen.width - WIDTH)/2;
    int y = (dimScreen.height - HEIGHT)/2;

    setLocation(x,y);

    // show() on a modal dialog blocks here until the dialog is disposed.
    show();

  }

  //--------------------------------------------------------------------------

  private void add( Component comp, GridBagLayout grid, GridBagConstraints grid_c, int x, int y, int width, int height) {

    // Helper to add a component at the given grid position and size.
    grid_c.gridx=x; grid_c.gridy=y; grid_c.gridwidth=width; grid_c.gridheight=height;
    // GridBagLayout stores a copy of the constraints, so the shared grid_c can be changed between
    // calls.
    grid.setConstraints(comp,grid_c);
    // Calls the one-argument Container.add, not this helper.
    add(comp);
  }

  //--------------------------------------------------------------------------
  // Window Listener Methods

  public void windowOpened( WindowEvent evt ) {
  }

  //--------------------------------------------------------------------------

  public void windowActivated(  WindowEvent evt ) {
  }

  //--------------------------------------------------------------------------

  public void windowClosed( WindowEvent evt ) {
  }

  public void windowClosing( WindowEvent evt ) {

    // Dispose of the dialog box.
    setVisible(false);
    dispose();
    // Brings the server's frame forward after the dialog is gone.
    MyFrame.toFront();
  }

  //--------------------------------------------------------------------------

  public void windowDeactivated(  WindowEvent evt ) {
  }

  //--------------------------------------------------------------------------

  public void windowDeiconified(  WindowEvent evt ) {
  }

  //--------------------------------------------------------------------------

  public void windowIconified(  WindowEvent evt ) {
  }

  //--------------------------------------------------------------------------
  // Action Listener Methods

  public void actionPerformed( ActionEvent evt ) {

    // OK only disposes the dialog and does not bring the server's frame to the front the way
    // windowClosing does.
    if( evt.getSource() == ok ) dispose();
  }

}
