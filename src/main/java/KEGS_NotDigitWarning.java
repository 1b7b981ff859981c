/*
 * Modal warning dialog telling the user that a port entry is not a number. The constructor builds
 * the dialog: a warning image beside a fixed message, with an OK button below, laid out through
 * the add helper. It then centres the dialog and shows it. Because the dialog is modal, show()
 * keeps the constructor from returning until the dialog is closed, and pressing OK disposes it.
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

public class KEGS_NotDigitWarning extends Dialog
                                  implements ActionListener,
                                             KEG_ResourceTable

{
     public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_NotDigitWarning.java,v 1.1.1.1 2004/09/03 16:35:54 devuser Exp $";
     public static String MAINT = "@(#) 862.007.1-5C1NP" ;

     private ResourceBundle res;
     private static final String MY_LABEL0 =  "The Port entry is not a number"     ;


     private Button ok;
     private Label MyLabel0;
     private Image Bomb;
     private KEG_ImageLabel 	 imglblSplash;

     private KEGS_Server2ServerSettings parent;

     public KEGS_NotDigitWarning(KEGS_Server2ServerSettings parent)
     {
         // The owner frame is reached three parent links up from the settings object passed in.
         super(parent.parent.parent.getFrame());

	     this.parent = parent;
     	 res = KEG_Resource.localResources;

         java.awt.Font Font =null;

       	// Title and button text come from the local resource bundle; the message itself is fixed
       	// English text.
       	setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));

        setModal(true);

        ok       = new Button(res.getString("OK"));
		Font = new Font("Serif", Font.BOLD, 14);
        MyLabel0 = new Label(MY_LABEL0);
	    setFont(Font);
	    ok.addActionListener(this);

        // The path is relative, so the image is looked up from the working directory.
        Bomb = getToolkit().getImage("resources" + File.separator + "stoptrans.gif");
    	imglblSplash = new KEG_ImageLabel(Bomb);

        GridBagLayout gbl = new GridBagLayout();
        setLayout( gbl ); 
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor= GridBagConstraints.WEST;
        gbc.weightx = 0; gbc.weighty = 0;
 	    gbc.insets = new Insets( 5, 0, 5,  0 );

        add(imglblSplash, gbl, gbc, 0, 0, 1, 1);
        add(MyLabel0, gbl, gbc, 1, 0, 1, 1);

		gbc.anchor= GridBagConstraints.CENTER;
	    gbc.insets = new Insets( 5, 90, 5,  90 );

        // Row 3 spans both columns. The 90-pixel side insets narrow the horizontally filled OK
        // button and keep it centred.
        add(ok, gbl, gbc, 0, 3, 2, 1);


        setBackground(Color.white);
        setResizable(false);

        setSize( 350, 140 );
        // The offsets of 175 and 70 are half of the 350 by 140 size, so the dialog's centre lands
        // on the screen's centre.
        setLocation(getToolkit().getScreenSize().width/2 -175  ,
                    getToolkit().getScreenSize().height/2 -70 );
        show();
     }

     public void actionPerformed( ActionEvent e )
     {
	     if(e.getSource() == ok)
	     {
	         dispose();
         }
     }

     /**
      * Changes the shared constraints for each component. GridBagLayout.setConstraints stores a
      * copy, so later changes don't move components that were already added.
      */
     private void add(Component component,  GridBagLayout gbl, GridBagConstraints gbc,
                      int gridx, int gridy, int gridwidth, int gridheight)
     {
         gbc.gridx = gridx;
         gbc.gridy = gridy;
         gbc.gridwidth = gridwidth;
         gbc.gridheight = gridheight;
         gbl.setConstraints(component, gbc);
         add(component);
     }

     

}
