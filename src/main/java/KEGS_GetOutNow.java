/*
 * Shows a modal dialog with one exit-now button and paints the combined count of sender and
 * receiver threads reported by the server. Before the dialog appears, the constructor starts a
 * KEGS_WaitingToDie thread that is handed this dialog, then fetches the count. The button only
 * disposes the dialog, which lets the blocked constructor return.
 */
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////
////      Class  - KEGS_GetOutNow                                                  ////
////                                                                               ////
////      Function - This dialog lets the user exit immediately while the         ////
////                 server is still receiving or sending data.                    ////
////                   It shows the count of active sender and receiver threads.   ////
///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////

public class KEGS_GetOutNow extends Dialog
     implements  ActionListener , KEG_ResourceTable
 {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_GetOutNow.java,v 1.1.1.1 2004/09/03 16:35:50 builder Exp $";
    public static String MAINT = "@(#) 862.007,1-637TM";

    private ResourceBundle res;

    private static final String  MY_LABEL0   = "Manager Server is receiving or sending data.";
    private static final String  MY_LABEL1   = "Press EXIT if you want to exit now.";
    private static final String  ACTIVE_THREAD_COUNT = "Active Thread Count : ";

    private Button            OK;
    private Label             MyLabel0, MyLabel1;
    private int               x;
    /**
     * Public, so code holding the dialog can change it; paint reads it on every repaint.
     */
    public int threadCount;

    KEGS_WaitingToDie wtd;
    KEGS_Server parent;


    public KEGS_GetOutNow(KEGS_Server parent)
    {
       super(parent.getFrame());
       this.parent = parent;

       res = KEG_Resource.localResources;
       setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
       setModal(true);

       OK    = new Button(res.getString("EXIT_NOW"));
       MyLabel0 = new Label(MY_LABEL0);
       MyLabel1 = new Label(MY_LABEL1);

       //Bold font
       setFont(new Font("Serif", Font.BOLD, 12));

       OK.addActionListener(this);

       GridBagLayout gbLayout = new GridBagLayout();
       setLayout(gbLayout);
       GridBagConstraints gbcTool = new GridBagConstraints();

       gbcTool.fill = GridBagConstraints.HORIZONTAL;
       gbcTool.anchor = GridBagConstraints.WEST;
       gbcTool.weightx = 0.0;
       gbcTool.weighty = 0.0;
       gbcTool.insets = new Insets(5, 10, 0, 10);

       add(MyLabel0, gbLayout, gbcTool, 0,0,1,1);
       add(MyLabel1, gbLayout, gbcTool, 0,1,1,1);

       // Only the button row changes to CENTER with 120-pixel side insets; the two labels above
       // keep their WEST anchoring and earlier insets.
       gbcTool.anchor = GridBagConstraints.CENTER;
       gbcTool.insets = new Insets(5, 120, 0, 120);
       add(OK, gbLayout, gbcTool, 0,2,1,1);

       setBackground(Color.white);
       setResizable(false);

       setSize(350, 180);
       // Centres the 350 x 180 window by taking half its size, 175 and 90, off the screen centre.
       setLocation(getToolkit().getScreenSize().width/2-175, getToolkit().getScreenSize().height/2-90);

       wtd=new KEGS_WaitingToDie(this);
       // The thread must start before show(), because the modal show() holds the constructor until
       // the dialog closes.
       wtd.start();

       // Set before show() so the first paint has the sum: for example, 2 senders and 3 receivers
       // give "Active Thread Count : 5".
       threadCount=parent.GetSenderThreadCount()+parent.GetReceiverThreadCount();
       show();

  }

    public void paint(Graphics g){
      g.setColor(Color.black);
      // Drawn at a fixed point 50 pixels right of and below the window's top-left corner.
      g.drawString(new String(ACTIVE_THREAD_COUNT + new Integer(threadCount).toString()),50,50);
    }

    /**
     * Unlike the three-choice exit dialog, this handler sets no flags on the server; closing only
     * ends the blocking show().
     */
    public void actionPerformed(ActionEvent ev)
    {
       // close this GetOutNow dialog
       if(ev.getSource() == OK)
            dispose();

    }

    /**
     * Sets position and span on the shared gbc, registers them for the component, then adds it
     * with Container.add.
     */
    private void add(Component component, GridBagLayout gridbag, GridBagConstraints gbc,
                       int gridx, int gridy, int gridwidth, int gridheight)
    {
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gridbag.setConstraints(component, gbc);
        add(component);
    }

}
