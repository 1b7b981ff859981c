/*
 * Shows a modal confirmation dialog and, when OK is pressed, wipes the server's stored records.
 * Building the dialog lays out a warning image, three text lines and OK and Cancel buttons, then
 * shows it. Because the dialog is modal, the constructor returns only after the dialog is
 * disposed. Cancel or the window close box only disposes it. OK purges every JDBC store when
 * ODBCOnly is Yes and deletes numerically named log files through the parent's per-type writers
 * when TextOnly is Yes. It then clears the parent's two table-created flags before closing.
 */
import com.rallanix.art.common.KEG_ImageLabel;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ResourceBundle;

public class KEGS_ResetTable extends Dialog implements KEG_ResourceTable
,WindowListener,ActionListener {


    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ResetTable.java,v 1.1.1.1 2004/09/03 16:36:00 devuser Exp $";
    public static String MAINT = "@(#) 1-LOKP,DCR862.002,1-2370Z,1-2371F,862.004,862.007,KEG350";

    private KEGS_Server parent ;
    private ResourceBundle res ;
    private Image bomb ;
    private KEG_ImageLabel imglblSplash ;
    private Button ok,Cancel ;
    private Label myLabel0,myLabel1,myLabel2 ;

    /* constructor calls the server parent */
    public KEGS_ResetTable(KEGS_Server parent) {
        super(parent.getFrame()) ;
        this.parent = parent ;

        this.res = KEG_Resource.localResources ;

        setTitle(res.getString("ETEWATCH_MANAGER_SERVER"));
        setModal(true);		// this is a modal dialog

        ok = new Button(res.getString("OK")) ;
        Cancel = new Button(res.getString("CANCEL")) ;

        myLabel0 = new Label(res.getString("RES_TABLE_DIALOG_TEXT0")) ;
        myLabel1 = new Label(res.getString("RES_TABLE_DIALOG_TEXT1")) ;
        myLabel2 = new Label(res.getString("RES_TABLE_DIALOG_TEXT2")) ;

        setFont(new Font("Serif", Font.PLAIN, 12));

        this.getToolkit().beep() ;
        // define listeners.
        ok.addActionListener(this) ;
        Cancel.addActionListener(this) ;

        addWindowListener(this);

        // The image path is relative to the working directory, for example resources/stoptrans.gif
        // on Unix.
        bomb =
    getToolkit().getImage(
        new StringBuffer("resources").append(File.separator).append(
            "stoptrans.gif").toString());
        imglblSplash = new KEG_ImageLabel(bomb);

        // create the layout manager.
        GridBagLayout myGrid = new GridBagLayout() ;

        setLayout(myGrid) ;

        GridBagConstraints myCons = new GridBagConstraints() ;
        myCons.fill = GridBagConstraints.HORIZONTAL ;
        myCons.anchor = GridBagConstraints.WEST ;
        myCons.weightx = 1.0 ;
        myCons.weighty = 1.0 ;
        myCons.insets = new Insets(0, 5, 0, 5);

        // The image takes column 0 over rows 0 to 2. The three labels sit beside it in column 1,
        // each two columns wide, and the button panel spans all three columns on row 3.
        add(imglblSplash,myGrid,myCons,0,0,1,3);

        add(myLabel0, myGrid, myCons, 1, 0, 2, 1);
        add(myLabel1, myGrid, myCons, 1, 1, 2, 1);
        add(myLabel2, myGrid, myCons, 1, 2, 2, 1);

        // Wider side insets narrow the button row, and this new value carries into every later add
        // because the constraints object is shared.
        myCons.insets = new Insets(0, 50, 0, 50);
        Panel ApplyCancelPanel = new Panel();
        ApplyCancelPanel.setLayout(new GridLayout(1, 2, 60, 0));
        ApplyCancelPanel.add(ok) ;
        ApplyCancelPanel.add(Cancel) ;

        add(ApplyCancelPanel, myGrid, myCons, 0, 3, 3, 1) ;

        setBackground(Color.white) ;
        setResizable(false) ;
        setSize(300,180) ;
        // Centres the 300 by 180 window by taking half its size from the screen centre, so a 1024
        // by 768 screen puts it at 362, 294.
        setLocation(this.getToolkit().getScreenSize().width/2-150,this.getToolkit()
                .getScreenSize().height/2-90) ;

        // For a modal dialog show blocks until dispose, so the caller resumes only after OK,
        // Cancel or close.
        show() ;

    } // KEGS_ResetTable

    /**
     * Sets the grid cell and span on the shared constraints, then registers them. GridBagLayout
     * keeps its own copy, so later changes to co do not move components that were already added.
     */
    private void add(Component c, GridBagLayout gb, GridBagConstraints co,
    int x, int y, int w, int h) {
        co.gridx = x ;
        co.gridy = y ;
        co.gridwidth = w ;
        co.gridheight = h ;

        gb.setConstraints(c, co) ;
        add(c) ;
    } // add


    public void windowClosed(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    /**
     * Closing the window acts like Cancel: nothing is purged and the table flags are left as they
     * were.
     */
    public void windowClosing(WindowEvent e) {
        dispose();
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}


    // called when an action occurs.
    public void actionPerformed(ActionEvent e) {
	File directory;
	String[] filePaths;
	Object source = e.getSource();
        String suffix;
	String logName;

	if (source == Cancel)
	    this.dispose();
	else if (source == ok) {

            try {

	      // A missing TextOnly or ODBCOnly setting throws NullPointerException, which is caught
	      // below. That skips the rest of the try but not the flag reset after it.
	      String textOnly = parent.settings.getProperty("TextOnly");

              if(parent.settings.getProperty("ODBCOnly").equals("Yes")) {

                  // Each JDBC object is purged in turn. An exception from one stops the remaining
                  // purges and skips the log deletion.
                  for(int i = 0; i < parent.jdbcObj.length; i++) {
                       parent.jdbcObj[i].purgeAll();
                   }
              }

	      if(textOnly.equals("Yes")) {

		directory = new File(parent.getLogPath());
		// list returns null when the log path is not a readable directory, and the resulting
		// NullPointerException ends the try.
		filePaths = directory.list();
                for(int i=0; i < filePaths.length; i++) {
                    // Names without a dot are ignored. Otherwise the split uses the last dot, so
                    // a.b.tra gives suffix .tra and base a.b.
                    if(filePaths[i].indexOf('.') != -1) {
                      suffix = filePaths[i].substring(filePaths[i].lastIndexOf('.'));
                      logName = filePaths[i].substring(0,filePaths[i].lastIndexOf('.'));
                      // only numerically named log files are deleted
                      try
                      {
                      // Names whose base is not an integer, such as a leading letter, are skipped.
                      // An archive of a rolled-over file, yyyyMMdd-NN.ext, goes with its day.
                      if(logName.indexOf('-') > 0)
                      {
                        // The piece taken from the dash on keeps the dash, so 12345678-01 parses
                        // "-01" as -1. A non-numeric tail such as "-ab" throws, and that file is
                        // skipped.
                        Integer.parseInt(logName.substring(logName.indexOf('-')));
                        logName = logName.substring(0, logName.indexOf('-'));
                      }
                      // The base must parse as an int. Eight digits always do, since 99999999 is
                      // below the int maximum.
                      Integer.parseInt(logName);
                      }
                      catch (NumberFormatException nfe)
                      {
                      continue;
                      }
                      // Only names like "12345678.tra" (or its archive "12345678-01.tra"): eight
                      // digits and a dot plus three letters.
                      // Unknown suffixes go to the general writer.
                      if(logName.length() == 8 && suffix.length() == 4) {
                        // For example, 12345678-01.alr has its base cut to 12345678 above and goes
                        // to exceptWriter.delete with the full original file name.
                        if(suffix.equalsIgnoreCase(".alr"))
                          parent.exceptWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".tra"))
		         parent.tranWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".app"))
		         parent.appWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".dtl"))
		         parent.detailWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".vdt"))
		         parent.VLDWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".vob"))
		         parent.VLOWriter.delete(filePaths[i]) ;
		       else if(suffix.equalsIgnoreCase(".rom"))
		         parent.romaWriter.delete(filePaths[i]) ;
		       else
		         parent.genWriter.delete(filePaths[i]) ;
                      }
                    }
                }
              }
                // Reached only if nothing above threw.
                bomb.flush();
                bomb = null;
                imglblSplash = null;

		} catch(Exception exc) {
	        // The exception text is reported, and flow continues to the flag reset and dispose
	        // below.
	        KEG_Message.put("MSG_SRB001",exc.getMessage());
		}

	    parent.ETETableCreated = false ;
	    parent.ClientTableCreated = false;
            this.dispose();

	}
    } // actionPerformed


} // KEGS_ResetTable
