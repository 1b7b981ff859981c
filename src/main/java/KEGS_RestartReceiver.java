/*
 * Shows a modal notice that settings changes may need a server restart, with a reset image, two
 * fixed text lines and a single OK button. The constructor builds the layout, centres the window
 * and shows it, and it returns only once OK disposes the dialog. The private add helper places
 * each component in the grid bag.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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

/**
 * <p>Display the "restart receiver" dialog box.
 *
 */
class KEGS_RestartReceiver extends Dialog implements ActionListener
,KEG_ResourceTable {

    private static final String BOMB_IMAGE = "reset.gif" ;

    private static final int WIDTH = 350 ;
    private static final int HEIGHT = 180 ;

    private KEGS_Server parent ;

    private static final String OK = "OK";

    private static final String ETEWATCH_MANAGER = "Manager Server";

    private static final String SERVER_DIALOG_TEXT1 =
        "   Changes made to the settings may";

    private static final String SERVER_DIALOG_TEXT2 =
        " require Manager Server to be re-started.";

    private Button ok ;
    private Label MyLabel0, MyLabel1 ;
    private ResourceBundle res ;


    /**
     * Default constructor.
     *
     * @param _parent  KEGS_Server parent object
     */
    public KEGS_RestartReceiver (KEGS_Server _parent) {
      super(_parent.getFrame()) ;
      this.parent = _parent ;

      this.res = KEG_Resource.localResources ;

      setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));

      setModal(true) ;		// this is a modal dialog

      // define buttons and labels
      ok = new Button(res.getString("OK")) ;
      // These two lines use fixed English text, while the title and the button text come from the
      // resource bundle.
      MyLabel0 = new Label(SERVER_DIALOG_TEXT1) ;
      MyLabel1 = new Label(SERVER_DIALOG_TEXT2) ;

      // define listeners.
      ok.addActionListener(this) ;

      Image bomb =
    getToolkit().getImage(
        new StringBuffer("resources").append(File.separator).append(
            "reset.gif").toString());
      KEG_ImageLabel imglblSplash = new KEG_ImageLabel(bomb);

      // create the layout manager.
      GridBagLayout myGrid = new GridBagLayout() ;

      setLayout(myGrid) ;

      // define the constraints for this layout.
      GridBagConstraints myCons = new GridBagConstraints() ;
      myCons.fill = GridBagConstraints.HORIZONTAL ;
      myCons.anchor = GridBagConstraints.WEST ;
      myCons.weightx = 0.0 ;
      myCons.weighty = 0.0 ;

      myCons.insets=new Insets(10,0,0,0) ;

      // The image sits at column 0, row 0, and the text lines stack in column 1 on rows 0 and 1.
      // The button goes on row 4 across two columns, and the empty rows 2 and 3 take no height.
      this.add(imglblSplash,myGrid,myCons,0,0,1,1) ;
      this.add(MyLabel0,myGrid,myCons,1,0,1,1) ;
      this.add(MyLabel1,myGrid,myCons,1,1,1,1) ;
      Panel myOKCancel = new Panel() ;

      myCons.insets=new Insets(10,100,10,100) ;

      // With the row count fixed at 1, GridLayout derives the columns from the single button, so
      // OK fills the panel between the 100-pixel side insets.
      myOKCancel.setLayout(new GridLayout(1,3,30,0)) ;

      myOKCancel.add(ok) ;

      this.add(myOKCancel, myGrid, myCons, 0, 4, 2, 1) ;
      setBackground(Color.white) ;
      setResizable(false) ;
      setSize(WIDTH, HEIGHT) ;

        // Centres the window, so a 1024-pixel-wide screen gives x = (1024 - 350) / 2 = 337.
        setLocation((this.getToolkit().getScreenSize().width - WIDTH) / 2,
          (this.getToolkit().getScreenSize().height - HEIGHT) / 2);

      show() ;

    } // Constructor


    public void actionPerformed (ActionEvent e) {
	// Hiding and disposing the dialog lets the blocked show call in the constructor return.
	if(e.getSource() == ok) {
	  this.setVisible(false) ;
	  this.dispose() ;
	}

    } // actionPerformed


    /**
     * Sets the cell and span on the shared constraints for each call. The layout stores a copy, so
     * the next call's values do not affect earlier components.
     */
    private void add(Component c, GridBagLayout gb, GridBagConstraints co,
		     int x, int y, int w, int h) {
	co.gridx = x ;
	co.gridy = y ;
	co.gridwidth = w ;
	co.gridheight = h ;

	gb.setConstraints(c, co) ;
	this.add(c) ;
    } // add

} // class KEGS_RestartReceiver
