/*
 * Builds the general page of a client settings screen. It reads current values from the settings
 * object its parent index supplies, fills labels, drop-down lists and checkboxes with localized
 * text, and preselects each control from the stored values. Stored time values are matched through
 * their English resource text, so a saved setting selects the same entry whatever language the
 * screen shows. The transport radio group also drives the mail and socket panels that the parent
 * owns, enabling whichever the chosen transport needs, first at construction and later through the
 * item listener. Controls are laid out in four bordered sections on a grid.
 */
import com.rallanix.art.common.KEG_BorderPanel;
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

public class KEGS_ClientGeneralSettings extends Panel implements
            ItemListener, KEG_ResourceTable
{
    public static String ID = "@(#) $Header; $";
    public static String MAINT = "@(#) 862.007,1-62S8P";

   /** Client settings shown in this panel. */
   KEG_ClientSettings settings ;
   
   KEG_Parent context ;
   
   Label User ;
   TextField UserName ;
   
   Label SpecTime ;
   Choice SendTime ;
   
   Label DetailSpecTime ;
   Choice DetailSendTime ;
   
   Label HeartbeatSpecTime ;
   Choice HeartbeatSendTime ;
   
   Label SendDataMethod ;
   CheckboxGroup SendFirst;
   Checkbox ViaMail;
   Checkbox ViaSocket;
   Checkbox ViaTcpMail;
   
   Checkbox SendException;
   Checkbox LogMsg;
   Checkbox ResetLogFile;

   Checkbox LogPurge;
   TextField LogPurgeSize;
    Label LogPurgeLabel;
    
  /**
   * Bundle for the screen's language; every visible label and list item text comes from here.
   */
  private ResourceBundle res;
  /**
   * English bundle, used only to compare against stored values and to supply the heartbeat
   * default, so stored settings do not depend on the display language.
   */
  private ResourceBundle resEN;
  
  /**
   * Owning index; it supplies the settings object and the mail and socket panels whose enabled
   * state this page controls.
   */
  KEGS_ClientSettingIndex parent;
  
  public KEGS_ClientGeneralSettings (KEGS_ClientSettingIndex theParent) {
     // child componant displays settings for this client
     parent = theParent;
     context = KEG_InstanceManager.getContext();
     
     res = KEG_Resource.localResources ;
     resEN = KEG_Resource.englishResources;
   // The settings must be fetched before any control is filled, since every initial value below is
   // read from them.
   settings = parent.getSettings();
   User = new Label(res.getString("DESKTOP_NICKNAME"));
   SpecTime = new Label(res.getString("SEND_SUMMARY_DATA_AT"));
   SendTime = new Choice();
   DetailSpecTime = new Label(res.getString("SEND_DETAIL_DATA_AT"));
   DetailSendTime = new Choice();
   HeartbeatSpecTime = new Label(res.getString("SEND_HEARTBEAT_AT"));
   HeartbeatSendTime = new Choice();
   SendDataMethod = new Label(res.getString("SEND_DATA_METHOD"));
   SendFirst = new CheckboxGroup();
   ViaMail = new Checkbox( res.getString("SEND_DATA_VIA_MAIL"), SendFirst, false);
   ViaSocket = new Checkbox(res.getString("SEND_DATA_VIA_SOCKET"), SendFirst, false);
   ViaTcpMail = new Checkbox(res.getString("SEND_DATA_VIA_TCPMAIL"), SendFirst, false);
   SendException = new Checkbox(res.getString("SEND_EXCEPTION_DATA"));
   LogMsg = new Checkbox(res.getString("LOG_STATUS_MESSAGE"));
   ResetLogFile = new Checkbox(res.getString("RESET_LOG_FILE"));
   LogPurge = new Checkbox(res.getString("PURGE_MESSAGE_LOG"));
   LogPurgeSize = new TextField(5);
   LogPurgeLabel = new Label(res.getString("MAX_LOG_FILE_SIZE"));
   
        setFont(new Font("Serif", Font.PLAIN,12));

        // Items are added in the order of each key array, so an item's index equals its key's
        // index; selectStored relies on this to turn a matched key into a selection.
        for (int i = 0; i < KEG_ClientSettings.SUMMARY_SENDTIME_ENUM.length; i++)
        {
            SendTime.addItem(res.getString(KEG_ClientSettings.SUMMARY_SENDTIME_ENUM[i]));
        }
        
        for (int i = 0; i < KEG_ClientSettings.DETAIL_SENDTIME_ENUM.length; i++)
        {
            DetailSendTime.addItem(res.getString(KEG_ClientSettings.DETAIL_SENDTIME_ENUM[i]));
        }
        
        for (int i = 0; i < KEG_ClientSettings.HEARTBEAT_SENDTIME_ENUM.length; i++)
        {
            HeartbeatSendTime.addItem(res.getString(KEG_ClientSettings.HEARTBEAT_SENDTIME_ENUM[i]));
        }
        
        // The nickname field starts with the stored NickName as its text and is sized for 30
        // columns.
        UserName = new TextField(settings.getProperty("NickName"), 30);

       selectStored(SendTime, KEG_ClientSettings.SUMMARY_SENDTIME_ENUM, settings.getProperty("Time"));

       selectStored(DetailSendTime, KEG_ClientSettings.DETAIL_SENDTIME_ENUM, settings.getProperty("DetailSendTime"));
       
       // When no heartbeat time is stored, the English text of ONCE_PER_15_MINUTE is passed in as
       // the value, so the default goes through the same English-text match as a stored one.
       selectStored(HeartbeatSendTime, KEG_ClientSettings.HEARTBEAT_SENDTIME_ENUM, settings.getProperty("HeartbeatSendTime", resEN.getString("ONCE_PER_15_MINUTE")));
   
   // The three Yes/No property strings are reduced to 0 or 1 flags here, ignoring case.
   int Mail = 0;
   int Socket = 0;
   int Exception = 0;
   
   if ( settings.getProperty("ViaMail").equalsIgnoreCase("Yes"))
       Mail = 1;
   
   if ( settings.getProperty("ViaSocket").equalsIgnoreCase("Yes"))
       Socket = 1;
   
   if ( settings.getProperty("SendException").equalsIgnoreCase("Yes"))
       Exception = 1;
   
   // The purge size is shown as decimal text, e.g. a stored size of 500 appears as "500".
   LogPurgeSize.setText(Integer.toString(settings.getLogPurgeSize()));
   
   // Initially clear the Mail and Socket panels.
   parent.getSocketSettings().setEnabled(false);
   // Both transport panels start disabled and only the branches further down turn one or both back
   // on, so with neither flag set both stay off and no radio button is selected.
   parent.getMailSettings().setEnabled(false);
   
   if (Exception == 1)
   {
    SendException.setState(true);
   }
   else
   {
    SendException.setState(false);
   }
    if ( settings.isLogging())
    {
        LogMsg.setState(true);
    }
    else
    {
        LogMsg.setState(false);
    }
    
    // ResetLogFile is compared with equals rather than equalsIgnoreCase, so only exactly "Yes"
    // ticks it.
    if ( settings.getProperty("ResetLogFile").equals("Yes") )
    {
        ResetLogFile.setState(true);
    }
    else
    {
        ResetLogFile.setState(false);
    }
    
    if ( settings.isLogPurge() )
    {
        LogPurge.setState(true);
    }
    else
    {
        LogPurge.setState(false);
        // With purging off, the size field is greyed out until the purge box is ticked again,
        // which itemStateChanged handles.
        LogPurgeSize.setEnabled(false);
    }
   // Click the last active transport choice so when we pop up the settings screen, 
   // the last transport we used would be active (set to true).
   if (( Mail == 1 ) && ( Socket == 1 ))
   {
       // Mail and socket both set map to the combined third choice, which needs both panels
       // enabled; socket alone and mail alone each enable just their own panel.
       ViaTcpMail.setState(true);
       parent.getMailSettings().setEnabled(true);
       parent.getSocketSettings().setEnabled(true);
   }
    else if (Socket == 1)
   {
       ViaSocket.setState(true);
       parent.getSocketSettings().setEnabled(true);
   }
      else if (Mail == 1)
     {
       ViaMail.setState(true);
       parent.getMailSettings().setEnabled(true);
      }
   
   /*
    * Create the sub-panels for the settings screen.
    */ 
    GridBagLayout gbl = new GridBagLayout();
    setLayout(gbl);

    // Shared constraints for the four sections; the add helper overwrites position and span on
    // each call, and fill is set again before each.
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 0.0;
    c.weighty = 0.0;

    GridBagLayout gbl1 = new GridBagLayout();
    KEG_BorderPanel p1 = new KEG_BorderPanel(res.getString("GENERAL_SETTINGS"));
    p1.setLayout(gbl1);

    GridBagConstraints c1 = new GridBagConstraints();

        // section 1 : general settings

    c1.insets = new Insets(0, 0, 0, 0);
        c1.anchor = GridBagConstraints.EAST;
        c1.gridx = 0;
        c1.gridy = 0;
        gbl1.setConstraints(User, c1);
        p1.add(User);
        
        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 0;
        gbl1.setConstraints(UserName, c1);
        p1.add(UserName);
    
    c1.anchor = GridBagConstraints.EAST;
        c1.gridx = 0;
        c1.gridy = 1;
        gbl1.setConstraints(SpecTime, c1);
        p1.add(SpecTime);

        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 1;
        gbl1.setConstraints(SendTime, c1);
        p1.add(SendTime);

    c1.anchor = GridBagConstraints.EAST;
        c1.gridx = 0;
        c1.gridy = 2;
        gbl1.setConstraints(DetailSpecTime, c1);
        p1.add(DetailSpecTime);

        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 2;
        gbl1.setConstraints(DetailSendTime, c1);
        p1.add(DetailSendTime);

        
        c1.anchor = GridBagConstraints.EAST;
        c1.gridx = 0;
        c1.gridy = 3;
        gbl1.setConstraints(HeartbeatSpecTime, c1);
        p1.add(HeartbeatSpecTime);

        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 3;
        gbl1.setConstraints(HeartbeatSendTime, c1);
        p1.add(HeartbeatSendTime);

        c1.gridx = 1;
        c1.gridy = 4;
        gbl1.setConstraints(SendException, c1);
        p1.add(SendException);

    c.fill = GridBagConstraints.BOTH;
    // The top section spans the rest of the row (a width of 0 is GridBagConstraints.REMAINDER) and
    // is two rows high.
    add(p1, gbl, c, 0, 0, 0, 2);

    // new section 2: transport setup

    gbl1 = new GridBagLayout();
    KEG_BorderPanel p2 = new KEG_BorderPanel(res.getString("TRANSPORT_SETTINGS"));
    p2.setLayout(gbl1);

    c1 = new GridBagConstraints();
    c1.insets = new Insets(0, 0, 0, 0);

        c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 0;
        c1.gridy = 0;
        gbl1.setConstraints(SendDataMethod, c1);
        p2.add(SendDataMethod);
    
    c1.anchor = GridBagConstraints.WEST;
        c1.gridx = 1;
        c1.gridy = 0;
    gbl1.setConstraints(ViaSocket, c1);
    p2.add(ViaSocket);
    
    c1.anchor = GridBagConstraints.WEST;
    c1.gridx = 1;
        c1.gridy = 1;
    gbl1.setConstraints(ViaMail, c1);
    p2.add(ViaMail);
    
    c1.anchor = GridBagConstraints.WEST;
    c1.gridx = 1;
        c1.gridy = 2;
    gbl1.setConstraints(ViaTcpMail, c1);
    p2.add(ViaTcpMail);

    c.fill = GridBagConstraints.BOTH;
    // The transport section starts at row 5 and also spans the full width.
    add(p2, gbl, c, 0, 5, 0, 2);

      // new section 3: log file setup

    gbl1 = new GridBagLayout();
    KEG_BorderPanel p3 = new KEG_BorderPanel(res.getString("STATUS_MESSAGE_LOGGING"));
    p3.setLayout(gbl1);

    c1 = new GridBagConstraints();
    c1.insets = new Insets(0, 0, 0, 0);
    c1.anchor = GridBagConstraints.WEST;
    
    c1.gridx = 0;
        c1.gridy = 0;
    gbl1.setConstraints(LogMsg, c1);
    p3.add(LogMsg);
    
    c1.gridx = 0;
        c1.gridy = 1;
    gbl1.setConstraints(ResetLogFile, c1);
    p3.add(ResetLogFile);

    c.fill = GridBagConstraints.BOTH;
    // At row 7 the logging section takes one column while the purge section at column 1 takes the
    // remainder, so the two sit side by side.
    add(p3, gbl, c, 0, 7, 1, 2);


    // new section 4: log file purge setup

    gbl1 = new GridBagLayout();
    KEG_BorderPanel p4 = new KEG_BorderPanel(res.getString("STATUS_MESSAGE_PURGE"));
    p4.setLayout(gbl1);

    c1 = new GridBagConstraints();
    c1.insets = new Insets(0, 0, 0, 0);
    c1.anchor = GridBagConstraints.WEST;
    
    c1.gridx = 0;
    c1.gridy = 0;
    gbl1.setConstraints(LogPurge, c1);
    p4.add(LogPurge);
    
    c1.gridx = 0;
    c1.gridy = 1;
    gbl1.setConstraints(LogPurgeLabel, c1);
    p4.add(LogPurgeLabel);
    
    c1.gridx = 1;
    c1.gridy = 1;
    gbl1.setConstraints(LogPurgeSize, c1);
    p4.add(LogPurgeSize);

    c.fill = GridBagConstraints.BOTH;
    add(p4, gbl, c, 1, 7, 0, 2);


    // listeners
    
    ViaMail.addItemListener(this);
    // Listeners are attached only after the initial states are set; construction enables the
    // sub-panels itself instead of going through the handler.
    ViaSocket.addItemListener(this);
    ViaTcpMail.addItemListener(this);
    LogPurge.addItemListener(this);
    
   }

    /**
     * Reacts to the transport radio buttons and the purge checkbox. For the transport buttons only
     * SELECTED events act, each enabling exactly the panels its transport uses: mail only, socket
     * only, or both. The purge box enables the size field when ticked and disables it when
     * cleared; events from any other source are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
        Object target = e.getSource();
        int stateChange = e.getStateChange();
    
    if (( target == ViaMail ) && ( stateChange == ItemEvent.SELECTED ))
    {
        parent.getSocketSettings().setEnabled(false);
        parent.getMailSettings().setEnabled(true);
    }
    else if (( target == ViaSocket ) && ( stateChange == ItemEvent.SELECTED ))
    {
        parent.getSocketSettings().setEnabled(true);
        parent.getMailSettings().setEnabled(false);
        }
    else if (( target == ViaTcpMail ) && ( stateChange == ItemEvent.SELECTED ))
    {
        parent.getSocketSettings().setEnabled(true);
        parent.getMailSettings().setEnabled(true);
    }
    else if (( target == LogPurge ) && ( stateChange == ItemEvent.SELECTED ))
    {
        LogPurgeSize.setEnabled(true);
    }
    else if (( target == LogPurge ) && ( stateChange == ItemEvent.DESELECTED ))
    {
        LogPurgeSize.setEnabled(false);
    }
    }

    /**
     * Selects the entry whose key's English text equals value. For keys {K0,K1,K2} and a value
     * equal to the English text of K1, index 1 is selected, which shows K1's local text. If no key
     * matches, the value is tried as an item label, which covers a value stored in the display
     * language; with no such label the selection stays as it was.
     */
    private void selectStored(Choice choice, String[] keys, String value) {
        for (int i = 0; i < keys.length; i++) {
            if (resEN.getString(keys[i]).equals(value)) {
                choice.select(i);
                return;
            }
        }
        choice.select(value);
    }

    /**
     * Places a section at cell (x,y) with span cw by ch and adds it to this panel; because c
     * itself is modified, the caller's constraints keep these values afterwards.
     */
    private void add(Component component, GridBagLayout gbl,
            GridBagConstraints c, int x, int y, int cw, int ch) {
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = cw;
        c.gridheight = ch;
        gbl.setConstraints(component, c);
        add(component);
    }
}
