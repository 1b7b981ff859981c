/*
 * Shows a modal "Warning" dialog asking the user to enter a correct value, with an image, two
 * fixed text lines and an OK button. It is built and shown in the constructor, which does not
 * return until the dialog closes, because show() on a modal dialog blocks. actionPerformed
 * disposes it when OK is pressed, and the private add helper places components on a shared
 * GridBagLayout grid.
 */
package com.rallanix.art.common;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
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
import java.io.File;

/**
 * Warning dialog asking the user to enter a correct value.
 */
public class KEG_ZeroEntryWarning extends Dialog implements ActionListener
{

  /* ----  Static Data Members ---- */
  public static String ID = "@(#) $Header: /aimcvs/root/keg/com/rallanix/art/common/KEG_ZeroEntryWarning.java,v 1.1.1.1 2004/09/03 16:36:41 nwill Exp $";

  public static String MAINT = "@(#) 1-1GJ28,862.004";

  private static final int WIDTH         = 300;
  private static final int HEIGHT        = 150;
  private static final String RESOURCE_DIR         = "resources";
  private static final String BOMB_IMAGE           = "reset.gif";
  private static final String OK                   = "OK";
  private static final String MY_LABEL             = "         Error: Invalid entry.  Please";
  private static final String MY_LABEL1            = "         enter a correct value.";
  private static final String WARNING              = "Warning";

  /* ----  Private Data Members ---- */
  private Button ok = new Button(OK);
  private KEG_Parent parent;
  private Label  MyLabel    = new Label(MY_LABEL);
  private Label  MyLabel1   = new Label(MY_LABEL1);

  /**
   * Creates and shows a modal Warning dialog about an invalid entry.
   *
   * @param parent          Parent window
   */

  public KEG_ZeroEntryWarning( KEG_Parent parent)
  {
    // The parent is cast to Frame, so it must be a Frame subclass or this throws
    // ClassCastException.
    super( (Frame)parent, WARNING, true);

    this.parent = parent;
    this.setFont(new Font("Serif", Font.PLAIN, 13));

    ok.addActionListener(this);

    // The image path is relative, so it is resolved against the working directory.
    Image image = getToolkit().getImage(RESOURCE_DIR +
                                        File.separator + BOMB_IMAGE);

    KEG_ImageLabel imglblImages = new KEG_ImageLabel(image);
    
    /* ---- Build the dialog box ---- */

    GridBagLayout dlgGBL = new GridBagLayout();
    setLayout(dlgGBL);
    GridBagConstraints dlgGBC = new GridBagConstraints();
    dlgGBC.fill = GridBagConstraints.HORIZONTAL;
    dlgGBC.anchor = GridBagConstraints.WEST;
    dlgGBC.weightx = 0;
    dlgGBC.weighty = 0;
    dlgGBC.insets = new Insets(5,0,0,0);

    add(imglblImages, dlgGBL, dlgGBC, 0, 0, 1, 1);
 
    add(MyLabel,  dlgGBL, dlgGBC, 1, 0, 1, 1);
    // The second line spans columns 1 to 2 and rows 1 to 2. Row 3 holds nothing, and GridBagLayout
    // gives an empty row no height, so the button panel in row 4 sits just below.
    add(MyLabel1,  dlgGBL, dlgGBC, 1, 1, 2, 2);

    // Only the button panel gets these wider insets, because setConstraints already stored copies
    // of the earlier settings.
    dlgGBC.insets = new Insets(10,10,10,10);
    Container buttonPanel = new Panel();
    buttonPanel.setLayout(new GridLayout(1,3,30,0));
    buttonPanel.add(ok);

    add(buttonPanel, dlgGBL, dlgGBC, 0, 4, 2, 1);

    setBackground(Color.white);
    setResizable(false);
    setSize(WIDTH,HEIGHT);

    // Centres the dialog using its fixed size; on a 1024x768 screen loc_x = (1024 - 300) / 2 = 362
    // and loc_y = (768 - 150) / 2 = 309.
    int loc_x = (getToolkit().getScreenSize().width - WIDTH) / 2;
    int loc_y = (getToolkit().getScreenSize().height - HEIGHT) / 2;
    setLocation(loc_x, loc_y);
    show();

  }

  /**
   * Responds to user interaction.
   */
  public void actionPerformed(ActionEvent ae)
  {
    String ac = ae.getActionCommand();

    // A Button's action command defaults to its label, so this matches the OK button, which was
    // created with the same OK constant.
    if(ac.equals(OK))
    {
      dispose();
    }
  }

  // Set the component and then add it to the layout manager
  private void add( Component component, GridBagLayout layout,
                    GridBagConstraints constraints,
                    int x, int y, int width, int height)
  {
    // Only the grid cell fields change per call; fill, anchor, weights and insets carry over from
    // whatever the caller last set.
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = width;
    constraints.gridheight = height;
    layout.setConstraints(component, constraints);
    add(component);
  }
 }
