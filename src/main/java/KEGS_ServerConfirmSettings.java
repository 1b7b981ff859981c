import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ETESettings;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 *  This class provides the Confirm Settings panel of eBA Manager
 *  Server's preferences. This panel turns on/off the confirmations
 *  asked before actions on clients.
 */
class KEGS_ServerConfirmSettings extends Panel {

   public static final String ID = "$Header: /aimcvs/root/keg/KEGS_ServerConfirmSettings.java,v 1.1.1.1 2004/09/03 16:36:03 jdoe Exp $";
   public static final String MAINT = "909.000";

   private KEG_ETESettings settings;
   private KEGS_ReceiverSettings parent;

   //
   //  Following constants hold the labels used for display.
   //
   private static final String DELETE_CONFIRM = "Confirm before deleting clients.";                //NLS_EXEMPT
   private static final String SEND_PROFILE_CONFIRM = "Confirm before sending profile to clients."; //NLS_EXEMPT
   private static final String CHANGE_MODE_CONFIRM = "Confirm before changing clients mode.";       //NLS_EXEMPT
   private static final String SEND_REQUEST_CONFIRM = "Confirm before sending request to clients."; //NLS_EXEMPT
   private static final String GENERAL_PANEL = "Confirm Settings";                                   //NLS_EXEMPT

   Checkbox deleteConfirm = new Checkbox(DELETE_CONFIRM);
   Checkbox sendProfileConfirm = new Checkbox(SEND_PROFILE_CONFIRM);
   Checkbox changeModeConfirm = new Checkbox(CHANGE_MODE_CONFIRM);
   Checkbox sendRequestConfirm = new Checkbox(SEND_REQUEST_CONFIRM);


   /**
    * This constructor builds the AWT components for
    * choosing which confirmations are asked. Each
    * choice is made with a checkbox.
    */
   public KEGS_ServerConfirmSettings(KEGS_ReceiverSettings r) {
   parent = r;
   settings = r.parent.settings;

   // set the font used to write to the screen.
   setFont(new Font("SansSerif", Font.PLAIN, 12));//, NLS_EXEMPT

   // getProperty() is trusted to return a value for each of these keys; only an exact "Yes" after
   // trimming turns a confirmation on, and anything else reads as off.
   if (settings.getProperty("DeleteConfirm").trim().equals("Yes")){
      deleteConfirm.setState(true);
   } else {
      deleteConfirm.setState(false);
   }

   if (settings.getProperty("SendProfileConfirm").trim().equals("Yes")){
      sendProfileConfirm.setState(true);
   } else {
      sendProfileConfirm.setState(false);
   }

   // This is the same key the send-request dialog sets to "No" when its "do not show" box is
   // ticked.
   if (settings.getProperty("SendRequestConfirm").trim().equals("Yes")){
      sendRequestConfirm.setState(true);
   } else {
      sendRequestConfirm.setState(false);
   }

   if (settings.getProperty("ChangeModeConfirm").trim().equals("Yes")){
      changeModeConfirm.setState(true);
   } else {
      changeModeConfirm.setState(false);
   }

   GridBagLayout gridbag = new GridBagLayout();
   setLayout (gridbag);
   GridBagConstraints c = new GridBagConstraints();
   c.weightx = 0.0;
   c.weighty = 0.0;

   GridBagLayout gridbag1 = new GridBagLayout();
   Panel functionGroup = new KEG_BorderPanel(GENERAL_PANEL);
   functionGroup.setLayout(gridbag1);

   GridBagConstraints c1 = new GridBagConstraints();
   c1.insets = new Insets(10,40,10,40);
   c1.anchor = GridBagConstraints.WEST;
   c1.gridx = 0;
   c1.gridy = 0;
   gridbag1.setConstraints(deleteConfirm, c1);
   functionGroup.add(deleteConfirm);

   c1.gridx = 0;
   c1.gridy = 1;
   gridbag1.setConstraints(sendProfileConfirm, c1);
   functionGroup.add(sendProfileConfirm);

   c1.gridx = 0;
   // Row 2 is left empty, and GridBagLayout gives an empty row no height, so the four checkboxes
   // still sit evenly.
   c1.gridy = 3;
   gridbag1.setConstraints(changeModeConfirm, c1);
   functionGroup.add(changeModeConfirm);

   c1.gridx = 0;
   c1.gridy = 4;
   gridbag1.setConstraints(sendRequestConfirm, c1);
   functionGroup.add(sendRequestConfirm);

   c.fill = GridBagConstraints.BOTH;
   // gridwidth 0 is GridBagConstraints.RELATIVE, and BOTH lets the group fill the space given to
   // it.
   add(functionGroup, gridbag, c, 0, 0, 0, 2);
   }


   /**
    * This method adds a Component 'c' to a GridBagLayout.
    */
   private void add(Component c, GridBagLayout g, GridBagConstraints gb,
                 int x, int y, int w, int h) {
   gb.gridx      = x;
   gb.gridy      = y;
   gb.gridwidth  = w;
   gb.gridheight = h;
   g.setConstraints(c, gb);
   add(c);
   }

} // end class KEGS_ServerConfirmSettings
