/*
 * Modal warning dialog showing a caller-supplied message beside a warning image, with an OK button
 * beneath. The constructor lays the dialog out with GridBagLayout through the add helper, centres
 * it on the screen and shows it. Because the dialog is modal, show() blocks the constructor until
 * the dialog is dismissed. Only the OK button gets an action listener, and its action disposes the
 * dialog.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

public class KEGS_PingWarning extends Dialog
                              implements ActionListener,
                                         KEG_ResourceTable
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_PingWarning.java,v 1.1.1.1 2004/09/03 16:35:55 devuser Exp $ ";
    public static String MAINT = "@(#) 862.007,1-5C1NP" ;

    /**
     * Dialog size in pixels, used both for setSize and for centring the dialog.
     */
    private static final int    WIDTH = 250;
    private static final int   HEIGHT = 120;
    private static final String RESOURCE_DIR = "resources";
    private static final String IMAGE_FILE = "stoptrans.gif";

    private Button ok;
    
    private ResourceBundle res;

    private KEGS_Server parent;

    /**
     * owner is the frame the dialog belongs to. sMessage goes into a single Label, so long text is
     * not wrapped.
     */
    public KEGS_PingWarning(KEGS_Server parent, Frame owner, String sMessage)
    {
        super(owner);

        this.parent = parent;

        res = KEG_Resource.localResources;

        java.awt.Font Font =null;

       	setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));

        setModal(true);

        ok = new Button(res.getString("OK"));


		Font = new Font("Serif", Font.BOLD, 12);
	    setFont(Font);
	    ok.addActionListener(this);

        // The path is relative and is resolved against the working directory.
        String sImageURL = RESOURCE_DIR + File.separator + IMAGE_FILE;
        Image image = getToolkit().getImage(sImageURL);
        KEG_ImageLabel imglblSplash = new KEG_ImageLabel(image);

        GridBagLayout     gbl = new GridBagLayout();

        setLayout( gbl );
        
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.fill    = GridBagConstraints.HORIZONTAL;

        gbc.anchor  = GridBagConstraints.WEST;

        gbc.weightx = 0; gbc.weighty = 0;

	    // Only a 5-pixel top inset separates the image and message from the dialog's edge.
	    gbc.insets = new Insets( 5,0,0,0 );

        add(imglblSplash, gbl, gbc, 0, 0, 1, 1);
        add(new Label(sMessage), gbl, gbc, 1, 0, 1, 1);

		// Fill stays HORIZONTAL, so these 100-pixel side insets narrow the OK button to the middle
		// of its row.
		gbc.insets = new Insets( 10,100,10,100);
	    gbc.anchor  = GridBagConstraints.CENTER;

        // GridBagLayout gives the empty rows 1 to 3 no height, so row 4 sits directly under the
        // message.
        add(ok, gbl, gbc, 0, 4, 2, 1);

        setBackground(Color.white);
        setResizable(false);

        setSize(WIDTH, HEIGHT);
        
        Dimension dimension = getToolkit().getScreenSize();
        
        // For example, a 1024 by 768 screen places the top-left corner at (387, 324).
        setLocation((dimension.width  - WIDTH)  / 2,
                    (dimension.height - HEIGHT) / 2);
        
        show();
     }


     public void actionPerformed( ActionEvent ae )
     {
        String actionCommand = ae.getActionCommand();

	    // Dismissal depends on the event source being the OK button; the action command plays no
	    // part.
	    if (ae.getSource() == ok)
	    {
	        dispose();
        }
     }


     /**
      * Changes the shared constraints for each component. setConstraints stores a copy, so the
      * next component's settings don't affect earlier ones.
      */
     private void add(Component component, 
                      GridBagLayout gbl, 
                      GridBagConstraints gbc,
                      int gridx, int gridy,
                      int gridwidth, int gridheight)
     {
        gbc.gridx      = gridx;
        gbc.gridy      = gridy;
        gbc.gridwidth  = gridwidth;
        gbc.gridheight = gridheight;
        gbl.setConstraints(component, gbc);
        add(component);
     }


}
