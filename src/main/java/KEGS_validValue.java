/*
 * Shows a modal AWT dialog, built entirely in its constructor, with an image at the top left, four
 * localized text lines beside it and a single OK button below. The constructor does not return
 * until the dialog closes, because show() on a modal dialog blocks. The private add helper places
 * each component on one shared GridBagLayout grid, and actionPerformed hides and disposes the
 * dialog when OK is pressed.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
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

class KEGS_validValue
  extends Dialog implements ActionListener, KEG_ResourceTable
{

  /* ----  Private Members ---- */
  private KEGS_Server parent;
  private Button ok;
  private Label MyLabel0, MyLabel1, MyLabel2, MyLabel3;
  private Image Bomb;
  private KEG_ImageLabel imglblSplash;


  /* -------------------- Constructors -------------------- */

  /**
   * Creates and shows a modal dialog with a message and an OK button.
   *
   * @param parent      -parent window object
   */
  public KEGS_validValue( KEGS_Server parent)
  {
    // The owner frame comes from parent.getFrame(). res is already set here because field
    // initializers run before the rest of the constructor body.
    super(parent.getFrame());
    this.setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
    this.setModal(true);
    this.setFont(new Font("Serif", Font.BOLD, 12));

    this.parent = parent;
    ok = new Button(res.getString("OK"));
    MyLabel0 = new Label(res.getString("RES_CET_TEXT0"));
    MyLabel1 = new Label(res.getString("RES_CET_TEXT1"));
    MyLabel2 = new Label(res.getString("RES_CET_TEXT2"));
    MyLabel3 = new Label(res.getString("RES_CET_TEXT3"));

     ok.addActionListener(this);
     // The image path is relative, so it is resolved against the working directory.
     Bomb = getToolkit().getImage("resources" + File.separator +
                                  "small" + File.separator +
                                  "bomb_on32.gif");

     imglblSplash = new KEG_ImageLabel( Bomb);

   /* ----  Build our dialog box ---- */
   GridBagLayout dlgGBL = new GridBagLayout();
   setLayout(dlgGBL);
   GridBagConstraints dlgGBC = new GridBagConstraints();
   dlgGBC.fill = GridBagConstraints.HORIZONTAL;
   dlgGBC.anchor = GridBagConstraints.WEST;
   dlgGBC.weightx = 0;
   dlgGBC.weighty = 0;
   dlgGBC.insets = new Insets(10,10,0,0);

   // Column 0 holds the image in row 0, the labels fill rows 0 to 3 of column 1, and the button
   // panel spans both columns in row 4.
   add(imglblSplash, dlgGBL, dlgGBC, 0, 0, 1, 1);

   add(MyLabel0, dlgGBL, dlgGBC, 1, 0, 1, 1);
   add(MyLabel1, dlgGBL, dlgGBC, 1, 1, 1, 1);
   add(MyLabel2, dlgGBL, dlgGBC, 1, 2, 1, 1);
   add(MyLabel3, dlgGBL, dlgGBC, 1, 3, 1, 1);

   Container buttonPanel = new Panel();
   buttonPanel.setLayout(new GridLayout(1,2,30,0));
   buttonPanel.add(ok);
   add(buttonPanel, dlgGBL, dlgGBC, 0, 4, 2, 1);

   setBackground(Color.white);
   setResizable(false);
   setSize(370,220);

   Dimension sd = getToolkit().getScreenSize();
   // The left edge is placed 190 pixels left of screen centre, and the top edge half the 220
   // height above it; on a 1024x768 screen X = 512 - 190 = 322 and Y = 384 - 110 = 274.
   int X = (sd.width / 2) - 190;
   int Y = (sd.height / 2) - (220 / 2);
   setLocation(X,Y);

   show();
  }

  /* -------------------- Methods -------------------- */

  private ResourceBundle res =  KEG_Resource.localResources;

  /**
   * API required method for an action listener.
   * @param ae Action Event object.
   */
  public void actionPerformed(ActionEvent ae)
  {
    String ac = ae.getActionCommand();

    // Hiding the dialog ends the blocked show() call in the constructor.
    if(ae.getSource() == ok)
    {
      setVisible(false);
      dispose();
      }

   }

  /**
   * setConstraints stores its own copy of the constraints, so the caller can reuse one object
   * while only the cell fields change.
   */
  private void add( Component component, GridBagLayout layout,
                    GridBagConstraints constraints,
                    int x, int y, int width, int height)
  {
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = width;
    constraints.gridheight = height;
    layout.setConstraints(component, constraints);
    add(component);
  }

}
