/*
 * Shows a modal warning with one OK button, saying that mirroring to this same server is not
 * allowed. The constructor builds the dialog, lays it out and shows it. Because the dialog is
 * modal, show() returns only after OK disposes it. A private helper places the image, three text
 * lines and the button on a GridBagLayout grid through one shared constraints object.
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

public class KEGS_HostNameConflict extends Dialog
                 implements ActionListener , KEG_ResourceTable
{
    
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_HostNameConflict.java,v 1.1.1.1 2004/09/03 16:35:50 builder Exp $";
    public static String MAINT = "@(#) 862.007";
    
    private KEGS_Server parent;
    private ResourceBundle res;
    
    /**
     * On screen the lines appear in the order MY_LABEL0, MY_LABEL1, MY_LABEL2, as rows 0, 1 and 2
     * of column 1.
     */
    private static final String  MY_LABEL0   = "You are trying to mirror to yourself,";
    private static final String  MY_LABEL2   = "This would cause severe performance problem";
    private static final String  MY_LABEL1   = "and is not allowed.";
    
    Image             Bomb;
    KEG_ImageLabel      imglblSplash;
    private Button            ok ;
    private Label             MyLabel0, MyLabel2, MyLabel1 ;
    
    public KEGS_HostNameConflict(KEGS_Server parent){
        super(parent.getFrame());
        this.parent = parent;
        
        res = KEG_Resource.localResources;
        setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
        setModal(true);
        
        ok = new Button(res.getString("OK"));
        MyLabel0 = new Label(MY_LABEL0);
        MyLabel2 = new Label(MY_LABEL2);
        MyLabel1 = new Label(MY_LABEL1);
        
        //Large font
        setFont(new Font("Serif", Font.BOLD, 14));
        
        ok.addActionListener(this);
        
        //Load images to dialog.
        
        
        Bomb = getToolkit().getImage(
        "resources"+File.separator+"stoptrans.gif");
        // The image comes from resources/stoptrans.gif, resolved against the working directory.
        imglblSplash = new KEG_ImageLabel(Bomb);
        
        GridBagLayout gbLayout = new GridBagLayout();
        setLayout(gbLayout);
        GridBagConstraints gbcTool = new GridBagConstraints();
        
        gbcTool.fill = GridBagConstraints.HORIZONTAL;
        gbcTool.anchor = GridBagConstraints.WEST;
        gbcTool.weightx = 0.0;
        gbcTool.weighty = 0.0;
        gbcTool.insets   = new Insets(5, 0, 5, 0);
        
        // The image occupies only row 0 of column 0, beside the first text line.
        add(imglblSplash, gbLayout, gbcTool, 0,0,1,1);
        
        
        add(MyLabel0, gbLayout, gbcTool, 1,0,1,1);
        add(MyLabel1, gbLayout, gbcTool, 1,1,1,1);
        add(MyLabel2, gbLayout, gbcTool, 1,2,1,1);
        
        // The OK button spans both columns in row 3. Fill HORIZONTAL would stretch it across the
        // dialog, so the 90-pixel side insets narrow it.
        gbcTool.insets = new Insets(10, 90, 10, 90);
        add(ok, gbLayout, gbcTool, 0,3,2,1);
        
        setBackground(Color.white);
        setResizable(false);
        
        setSize(350, 180);
        // Centres the 350 x 180 window by taking 175 and 90 off the screen centre.
        setLocation(getToolkit().getScreenSize().width/2-175, getToolkit().getScreenSize().height/2-90);
        show();
        
    }
    
    public void actionPerformed(ActionEvent ev ){
        // Disposing ends the blocking show() in the constructor; nothing is reported back to the
        // server.
        if(ev.getSource() == ok)
            dispose();
    }
    
    private void add(Component component, GridBagLayout gridbag, GridBagConstraints gbc,
    int gridx, int gridy, int gridwidth, int gridheight){
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gridbag.setConstraints(component, gbc);
        add(component);
    }
    
}
