/*
 * Shows a modal, fixed-size dialog over the server's frame with an image, two localized text lines
 * and one OK button, then centers it on the screen. The constructor builds and lays out every
 * component and calls show() as its last step, so for this modal dialog the constructing thread
 * waits there until the dialog is disposed. actionPerformed disposes the dialog when OK is
 * pressed. The private add helper places each component on the GridBagLayout grid by editing one
 * shared constraints object.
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

public class KEGS_ClientNotFound
    extends Dialog
    implements ActionListener,
    KEG_ResourceTable
{
public static String ID
    = "@(#) $Header: /aimcvs/root/keg/KEGS_ClientNotFound.java,v 1.1.1.1 2004/09/03 16:35:46 devuser Exp $";
public static String MAINT = "@(#) 862.007";
    private KEGS_Server parent;
    private ResourceBundle res;
    private static final int WIDTH = 300;
    private static final int HEIGHT = 150;
    private static final String RESOURCE_DIR = "resources";
    private static final String IMAGE_FILE = "stoptrans.gif";
    private Button ok;
    private Label MyLabel0;
    private Label MyLabel1;
    public KEGS_ClientNotFound(KEGS_Server parent)
    {
        super(parent.getFrame());
        this.parent = parent;
        this.res = KEG_Resource.localResources;
        setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
        setModal(true);
        this.ok = new Button(this.res.getString("OK"));
        this.MyLabel0 = new Label(this.res.getString("SCX_TXT0"));
        this.MyLabel1 = new Label(this.res.getString("SCX_TXT1"));
        setFont(new Font("Serif", Font.BOLD, 12));
        ok.addActionListener(this);
        // The path is relative, so the image is looked up under the resources directory of the
        // process's working directory.
        Image image = getToolkit().getImage(new StringBuffer("resources").append(File.separator).append("stoptrans.gif").toString());
        KEG_ImageLabel imageLabel = new KEG_ImageLabel(image);
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // This 5-pixel top inset applies to the image and both labels, because the same
        // constraints object is reused until it is changed again.
        gbc.insets = new Insets(5, 0, 0, 0);
        // The image sits in column 0, row 0, and the two labels stack in column 1, rows 0 and 1.
        add(imageLabel, gbl, gbc, 0, 0, 1, 1);
        add(this.MyLabel0, gbl, gbc, 1, 0, 1, 1);
        add(this.MyLabel1, gbl, gbc, 1, 1, 1, 1);
        Container bottomRow = new Panel();
        bottomRow.setLayout(new GridLayout(1, 2, 30, 0));
        bottomRow.add(ok);
        // With a 300-pixel-wide dialog, 100 pixels on each side leave roughly 100 pixels for the
        // panel that holds OK.
        gbc.insets = new Insets(10, 100, 10, 100);
        // Row 4 spans both columns; rows 2 and 3 hold nothing, so GridBagLayout gives them no
        // height and the button panel sits right under the labels.
        add(bottomRow, gbl, gbc, 0, 4, 2, 1);
        setBackground(Color.white);
        setResizable(false);
        setSize(300, 150);
        Dimension screenSize = getToolkit().getScreenSize();
        // Centers the dialog; on a 1024x768 screen the top-left corner lands at ((1024-300)/2,
        // (768-150)/2) = (362, 309).
        setLocation((screenSize.width - 300) / 2,
                    (screenSize.height - 150) / 2);
        show();
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the OK button is registered with this listener, but the source check keeps any
        // other event from closing the dialog.
        if (e.getSource() == ok)
            dispose();
    }

    /**
     * Each call overwrites the grid fields of the shared gbc. This is safe because
     * GridBagLayout.setConstraints stores its own copy of the constraints for the component.
     */
    private void add(Component component, GridBagLayout gbl, GridBagConstraints gbc,
                     int x, int y, int w, int h)
    {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = w;
        gbc.gridheight = h;
        gbl.setConstraints(component, gbc);
        add(component);
    }
}
