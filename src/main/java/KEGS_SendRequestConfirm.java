import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Checkbox;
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

/**
 *  This class implements the eBA Watch Manager Server's dialog that
 *  asks the user to confirm sending a request to clients.
 */
public class KEGS_SendRequestConfirm extends Dialog
                                  implements WindowListener,
                                             ActionListener,
                                             KEG_ResourceTable
{
   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendRequestConfirm.java,v 1.1.1.1 2004/09/03 16:36:01 jdoe Exp $";
   public static String MAINT = "@(#) 862.007,1-5LFME";

   /**
    *  This member is used to size this dialog.
    */
   private static final int WIDTH = 300;
   private static final int HEIGHT = 200;

   /**
    *  This member holds the picture of a bomb.
    */
   private Image Bomb;

   /**
    *  This KEG_ImageLabel member holds the image.
    */
   private KEG_ImageLabel imglblSplash;

   private KEGS_Server parent;
   private KEGS_UpdateClients mother;

   /**
    *  This member (labels) control buttons on the panel. When the
    *  user presses a button, further action is performed by the
    *  actionPerformed() of this class.
    */
   private Button ok;
   private Button Cancel;

   private Checkbox noMore ;


   /**
       *  create label.
       */
   private Label  MyLabel0;
   private Label  MyLabel1;
   private Label  MyLabel2;
  
   /** The reference to the parent frame. */
   private Frame frmParent;

   /**
    *  This ResourceBundle contains strings for this Panel.
    */
   private ResourceBundle res;

    public KEGS_SendRequestConfirm(KEGS_Server rt, KEGS_UpdateClients mfrm)
   {
    // The dialog is owned by the update-clients frame, so it stays above that frame while modal.
    super(mfrm);
    frmParent=mfrm; 
    parent = rt;
    mother = mfrm;
    res = KEG_Resource.localResources;

    setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
    // Modal, so the show() at the end of the constructor blocks until the dialog is disposed; the
    // caller reads its choice from setRequest() only after construction returns.
    setModal(true);

         ok = new Button(res.getString("OK"));
         Cancel = new Button(res.getString("CANCEL"));
         noMore = new Checkbox(res.getString("RES_DO_NOT_SHOW_THIS_MESSAGE_IN_THE_FUTURE"));
         MyLabel0 = new Label(res.getString("SSR_TEXT0"));
         MyLabel1 = new Label(res.getString("SSR_TEXT1"));
         MyLabel2 = new Label(res.getString("SSR_TEXT2"));


      // sound the horn when this panel is rendered
      getToolkit().beep();

      // set the font used to write to the screen.
      setFont(new Font("Serif", Font.BOLD, 12));

      ok.addActionListener(this);
      Cancel.addActionListener(this);

      // arrange to notify this window closing event.
      addWindowListener(this);

 // The image path is relative to the working directory, so the picture only appears when the
 // server is started from the folder holding "resources".
 Bomb = getToolkit().getImage(
            new  StringBuffer("resources").append(File.separator )
           .append("stoptrans.gif").toString());

      imglblSplash = new KEG_ImageLabel(Bomb);

      GridBagLayout gridbag = new GridBagLayout();
      setLayout(gridbag);
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.insets = new Insets(0,5,0,5);
      // The image spans rows 0 to 2 in column 0, beside the three text labels in column 1.
      add(imglblSplash, gridbag, c, 0, 0, 1, 3);
      add(MyLabel0, gridbag, c, 1, 0, 1, 1);
      add(MyLabel1, gridbag, c, 1, 1, 1, 1);
      add(MyLabel2, gridbag, c, 1, 2, 1, 1);
      add(noMore, gridbag, c, 0, 3, 2, 1);


      // The wider side insets narrow the button row so the two buttons stay near the centre.
      c.insets = new Insets(5,50,5,50);
      Container buttons  = new Panel();
      buttons.setLayout(new GridLayout(1, 2, 60, 0));
      buttons.add(ok);
      buttons.add(Cancel);
      add(buttons, gridbag, c, 0, 4, 2, 1);




      setBackground(Color.white);

      setResizable(false);
      setSize(WIDTH, HEIGHT);

      // getting the size of the screen and the size of our window,
      // then using these values to center this window on the screen.
      Dimension screenSize = getToolkit().getScreenSize();
      // With a 300 by 200 dialog on a 1024 by 768 screen this puts the corner at (362, 284); on a
      // screen smaller than the dialog the offset goes negative.
      setLocation((screenSize.width - WIDTH) / 2,
                (screenSize.height - HEIGHT) / 2);

      // Must stay last: once shown, a modal dialog blocks, and any setup placed after this line
      // would run only after the dialog closes.
      show();

   }

   /** This method is invoked to inform the window is closed. */
   public void windowClosed(WindowEvent e) { }

   /** This method is invoked to inform the window is activated. */
   public void windowActivated(WindowEvent e) {   }

   /**
    *  This method is invoked when the user attempts to
    *  close the window from the window's system menu.
    */
   public void windowClosing(WindowEvent e)   {
      // Closing from the system menu means what Cancel means.
      mother.setRequest(false);
      setVisible(false);
      dispose();

      parent.getFrame().toFront();

   }

   /** This method is invoked to inform the window
    * has been deactivated. */
   public void windowDeactivated(WindowEvent e) { }

   /** This method is invoked to inform the window
    * has been deiconified. */
   public void windowDeiconified(WindowEvent e) { }

   /** This method is invoked to inform the window has been iconified. */
   public void windowIconified(WindowEvent e) { }

   /** This method is invoked to inform the window has been opened. */
   public void windowOpened(WindowEvent e) {  }


   /** This method is the standard AWT's ActionListener. */
   public void actionPerformed(ActionEvent e) {
      // Any action event reaches this method, and only the OK and Cancel buttons set a request
      // value.
      Object obj = e.getSource();

      parent.logText("KEGSSRX00 Command: "+e.getActionCommand());
      if (obj == ok) {
          parent.logText("KEGSSRX01 setRequest(true)");
          mother.setRequest(true);
     } else if (obj == Cancel) {
       parent.logText("KEGSSRX01 setRequest(false)");
        mother.setRequest(false);
     }


      // The checkbox is honoured on OK and on Cancel alike; once saved as "No", the confirm
      // setting is turned off for later sends.
      if(noMore.getState())
      {
         parent.settings.put("SendRequestConfirm", "No");
         // The whole settings set is written to "server.set" at once, not just this one key.
         parent.settings.save("server.set", "Properties of eBA Manager Server");
       }

      // Releasing the image here means this dialog cannot be shown again after an action; it is
      // disposed on the next line.
      Bomb.flush();  Bomb = null;
      imglblSplash = null;
      dispose();

   }

   /**
   * This method adds a component to a GridBagLayout.
   */
   private void add(Component c, GridBagLayout g, GridBagConstraints gb,
                 int x, int y, int w, int h) {
      // The same constraints object is reused for every call, so fill, anchor, weights and insets
      // set before the call carry over to each component.
      gb.gridx      = x;
      gb.gridy      = y;
      gb.gridwidth  = w;
      gb.gridheight = h;
      g.setConstraints(c, gb);
      add(c);
   }

} // end class KEGS_SendRequestConfirm
