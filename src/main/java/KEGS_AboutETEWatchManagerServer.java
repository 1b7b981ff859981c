import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_Build;
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ResourceBundle;

/**
 * About Window for kes server.
 */
public class KEGS_AboutETEWatchManagerServer extends Dialog implements ActionListener,
         WindowListener, KEG_ResourceTable {

  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_AboutETEWatchManagerServer.java,v 1.2 2004/12/03 18:27:20 devuser Exp $";
  public static String MAINT = "@(#) 862.007,131962";

  private KEGS_Server parent;
  private ResourceBundle res;

  private static final int WIDTH  = 350;
  private static final int HEIGHT = 440;

  private Button ok;
  private Label myLabel0;
  private Label myLabel1;
  private Label myLabel2;
  private Label myLabel3;
  private Label myLabel6;
  private Label myLabel7;
  private Label myLabel8;
  private Label myLabel9;
  private TextArea ta;

  /**
   * Construct the window.
   */
  public KEGS_AboutETEWatchManagerServer(KEGS_Server parent) {
    // The dialog is owned by the server's frame, so it stays above it and modality blocks input to
    // it.
    super(parent.getFrame());
    this.parent = parent;

    res = KEG_Resource.localResources;
    setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
    // Modal must be set before show(), because show() on a modal dialog blocks until the dialog is
    // disposed.
    setModal(true);

    ok = new Button(res.getString("OK"));

    // The version number is appended to the localized prefix, so the resource string must end with
    // its own separator.
    myLabel0 = new Label(res.getString("SAS_MANAGER_VERSION") +
                                      "3.5.1");
    myLabel1 = new Label(KEG_Build.BUILD_ID);
    myLabel2 = new Label(res.getString("SAS_COPYRIGHT"));
    myLabel3 = new Label(res.getString("SAS_CANDLE_CORP"));

    myLabel6 = new Label(res.getString("SAS_WEB_SITE"));
    myLabel7 = new Label(res.getString("SAS_WEB_ADDRESS"));
    myLabel8 = new Label(res.getString("SAS_CONTACT"));
    myLabel9 = new Label(res.getString("SAS_EMAIL_ADDRESS"));

    // The image path is relative to the working directory, so the logo only appears when the
    // server is started from the directory holding "resources".
    KEG_ImageLabel logoLabel = new KEG_ImageLabel(getToolkit().getImage(
            "resources" + File.separator + "stoptrans.gif"));

    // The dialog font is set before the per-label fonts; labels given no font of their own inherit
    // this plain 11 point font.
    setFont(new Font("Dialog", Font.PLAIN, 11));
    Font f = new Font("Dialog", Font.BOLD, 14);
    myLabel0.setFont(f);
    f = new Font("Dialog", Font.PLAIN, 12);
    myLabel1.setFont(f);
    f = new Font("SansSerif", Font.PLAIN, 10);
    myLabel2.setFont(f);
    f = new Font("Serif", Font.BOLD, 18);
    myLabel3.setFont(f);

    f = new Font("Dialog", Font.BOLD, 12);
    ok.setFont(f);
    ok.addActionListener(this);
    addWindowListener(this);

    GridBagLayout g = new GridBagLayout();
    setLayout(g);
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.5;
    c.weighty = 0.5;
    c.insets = new Insets(0, 0, 0, 0);

    c.anchor = GridBagConstraints.EAST;
    add(logoLabel, g, c, 0, 0, 1, 3);

    c.anchor = GridBagConstraints.WEST;
    // The same constraints object is reused for every cell; the add helper overwrites position and
    // span each time, but insets and anchor carry over until changed.
    add(myLabel0, g, c, 1, 0, 7, 1);
    add(myLabel1, g, c, 1, 1, 7, 1);
    add(myLabel2, g, c, 1, 2, 7, 1);

    GridBagLayout g1 = new GridBagLayout();
    KEG_BorderPanel bp = new KEG_BorderPanel("");
    bp.setLayout(g1);
    GridBagConstraints c1 = new GridBagConstraints();
    c1.insets = new Insets(0, 0, 0, 0);
    c1.weightx = 0.5;
    c1.weighty = 0.5;
    // Gaps in gridy (0, then 3 to 6) do not leave empty space, since GridBagLayout skips empty
    // rows.
    bp.setFont(new Font("Dialog", Font.PLAIN, 12));

    c1.anchor = GridBagConstraints.CENTER;
    c1.gridx = 0;
    c1.gridy = 0;
    g1.setConstraints(myLabel3, c1);
    bp.add(myLabel3);

    // The five pixel top inset separates each heading label from the group above it, and is reset
    // to zero for the value line beneath it.
    c1.insets = new Insets(5, 0, 0, 0);
    c1.gridx = 0;
    c1.gridy = 3;
    g1.setConstraints(myLabel6, c1);
    bp.add(myLabel6);
    c1.insets = new Insets(0, 0, 0, 0);
    c1.gridx = 0;
    c1.gridy = 4;
    g1.setConstraints(myLabel7, c1);
    bp.add(myLabel7);

    c1.insets = new Insets(5, 0, 0, 0);
    c1.gridx = 0;
    c1.gridy = 5;
    g1.setConstraints(myLabel8, c1);
    bp.add(myLabel8);
    c1.insets = new Insets(0, 0, 0, 0);
    c1.gridx = 0;
    c1.gridy = 6;
    g1.setConstraints(myLabel9, c1);
    bp.add(myLabel9);

    add(bp, g, c, 0, 3, 15, 1);


    // This inset also applies to the OK button until the button's own insets replace it.
    c.insets = new Insets(5, 5, 5, 5);
    // One column is only a minimum; the horizontal fill and fifteen column span stretch the area
    // to the dialog width.
    ta = new TextArea("", 8, 1, TextArea.SCROLLBARS_NONE);
    ta.setEditable(false);
    // Matching the dialog background and using the default cursor make the read-only area look
    // like plain text instead of an input field.
    ta.setBackground(this.getBackground());
    ta.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    // The texts are appended with no separator, so any line breaks must be in the resource strings
    // themselves.
    ta.append(res.getString("SAS_TXT10"));
    ta.append(res.getString("SAS_TXT11"));
    ta.append(res.getString("SAS_TXT12"));
    ta.append(res.getString("SAS_TXT13"));
    ta.append(res.getString("SAS_TXT14"));
    ta.append(res.getString("SAS_TXT15"));
    ta.append(res.getString("SAS_TXT16"));
    ta.append(res.getString("SAS_TXT17"));
    ta.append(res.getString("SAS_TXT18"));

    add(ta, g, c, 0, 4, 15, 8);

    // The 140 pixel side insets narrow the horizontally filled button to about 70 pixels in the
    // 350 pixel wide dialog.
    c.insets = new Insets(5, 140, 5, 140);
    c.anchor = GridBagConstraints.CENTER;
    add(ok, g, c, 0, 12, 15, 2);

    setResizable(false);
    setSize(new Dimension(WIDTH, HEIGHT));
    Dimension d = getToolkit().getScreenSize();
    // Centring example: on a 1024 by 768 screen the origin is (337, 164).
    setLocation( ((int) d.getWidth() - WIDTH) / 2, ((int) d.getHeight() - HEIGHT) / 2);
    // This call blocks, because the dialog is modal, until OK or window closing disposes it; the
    // constructor returns only after that.
    show();
  }

  /**
   * Handle the button event.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == ok) {
      // Disposing also ends the blocking show() call in the constructor.
      dispose();
    }
 }

  // implement windowListener
  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowClosed(WindowEvent evt){}
  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowActivated(WindowEvent evt){}
  /**
   * Close the window when it is closed by other than pressing
   * the OK button.
   */
  public void windowClosing(WindowEvent evt) {
    this.dispose();
  }

  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowDeactivated(WindowEvent evt){}
  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowDeiconified(WindowEvent evt){}
  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowIconified(WindowEvent evt){}
  /**
   * This empty procedure has to be here to satisfy the java.awt.event.WindowListener
   * interface, but it has no functions in the program.
   */
  public void windowOpened(WindowEvent evt){}

  /**
   * Sets position and span on the shared constraints and registers a copy with the layout before
   * adding, so later changes to con do not affect components already added.
   */
  private void add(Component c, GridBagLayout g, GridBagConstraints con,
                   int x, int y, int w, int h) {
    con.gridx = x;
    con.gridy = y;
    con.gridwidth = w;
    con.gridheight = h;
    g.setConstraints(c,con);
    add(c);
  }

}
