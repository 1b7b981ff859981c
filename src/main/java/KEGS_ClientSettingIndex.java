import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_Index;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.connpack.KEGP_ConnectionPackAbortException;
import com.rallanix.art.connpack.KEGP_Info;
import com.rallanix.art.connpack.KEGP_Settings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Creates a settings dialog
 *
 */
public class KEGS_ClientSettingIndex extends Dialog implements ActionListener, 
        WindowListener, KEG_ResourceTable
{
   public static String ID=
      "@(#) $Header: /aimcvs/root/keg/KEGS_ClientSettingIndex.java,v 1.1.1.1 2004/09/03 16:35:47 auser Exp $";
   public static String MAINT="@(#) @ConPac, 862.006,862.007,1-5JVJ7,1-5LFME,1-5C1NP,1-62S8P,1-16351402";

/**
 * An index window that contains all of the settings tabs
 */
   protected KEG_Index index;

/**
 * The generic resource bundle (may be window region specific)
 */
   private ResourceBundle res;

/**
 * English version of resources
 */
   private ResourceBundle resEN;

/**
 * Button used to accept changes
 */
   private Button ok;

/**
 * Button used to exit
 */
   private Button Cancel;

/**
 * Button used to launch help control
 */
   private Button HelpSend;

/**
 * Frame used to build windows
 */
   private Frame frmParent;

/**
 * Label containing the local machine's host name
 */
   private Label HomeLabel;

/**
 * Spacer label used to fill space
 */
   private Label Spacer0;

/**
 * Spacer label used to fill space
 */
   private Label Spacer1;

/**
 * Spacer label used to fill space
 */
   private Label Spacer2;

/**
 * The KEGS_Server object
 */
   private KEGS_Server parent;

/**
 * The name value pair structure that holds all of the settings.
 */
   private KEG_ClientSettings settings;

/**
 * The socket settings panel
 */
   private KEGS_ClientSocketSettings Socks;

/**
 * The general settings panel
 */
   private KEGS_ClientGeneralSettings GEsettings;

/**
 * The Mail settings panel
 */
   private KEGS_ClientMailSettings Msettings;

/**
 * The Exception settings panel
 */
   private KEGS_ServerExceptionSettings ExceptionSet;

/**
 * Stores the settings page for each connection pack
 * 
 */
   private Vector connPackPages;

/**
 * Stores info object for each connection pack
 */
   private Vector connPackInfo;

/**
 * Path of the profile's settings file.
 */
   String setupFile;

/**
 * Filter file name.
 */
   String filterFile;

/**
 * Construct a Settings dialog from the given profile.
 * @param parent the server to which these parameters apply.
 * @param frmParent the root call frame.
 * @param profile the profile to load.
 */
   public KEGS_ClientSettingIndex(KEGS_Server parent, Frame frmParent, String profile)
   {
      super(frmParent);
      int slotCount=0;
      String temp;
      String cplist;
      
      this.parent=parent;
      this.frmParent=frmParent;
      
      if (parent.isDebug())
         KEG_Message.putLog("MSG_SCI006",profile);
      
      // Local resources supply the visible text; the English resources are kept for decoding the
      // send time.
      res=KEG_Resource.localResources;
      resEN=KEG_Resource.englishResources;
      setTitle(KEG_Format.format(res,"SCI_MANAGER_CLIENT_HEADING",profile));
      setModal(true);
      settings=new KEG_ClientSettings();
      ok=new Button(res.getString("OK"));
      Cancel=new Button(res.getString("CANCEL"));
      HelpSend=new Button(res.getString("HELP"));
      Spacer0=new Label(" ");
      Spacer1=new Label(" ");
      Spacer2=new Label(" ");
      connPackPages=new Vector(0);
      connPackInfo=new Vector(0);
      // The path is relative to the working directory, for example profiles/<profile>.set.
      setupFile="profiles"+File.separator+profile+".set";
      Toolkit tk=Toolkit.getDefaultToolkit();
      setBackground(Color.lightGray);
      setLayout(new BorderLayout(5,5));
      setFont(new Font("Serif",Font.PLAIN,12));
      try
      {
         // If loading fails, the failure is reported and the dialog goes on with whatever settings
         // were loaded.
         settings.load(setupFile);
         InetAddress localMachine=InetAddress.getLocalHost();
         HomeLabel=new Label(KEG_Format.format(res,"SCI_LOCAL_ADDRESS",
            localMachine.getHostName()));
      }
      catch (Exception e)
      {
         KEG_Message.put("MSG_SCI000",e.getMessage());
         parent.putStackTrace(e);
         HomeLabel=new Label(" ");
      }
      
        
      Socks=new KEGS_ClientSocketSettings(settings,parent,frmParent,profile);
      Msettings=new KEGS_ClientMailSettings(settings);
      GEsettings=new KEGS_ClientGeneralSettings(this);
      ExceptionSet=new KEGS_ServerExceptionSettings(settings,parent,profile);
      Font lf=new Font("Serif",Font.BOLD,14);
      HomeLabel.setFont(lf);
      add(HomeLabel,BorderLayout.NORTH);
      add(Spacer0,BorderLayout.EAST);
      add(Spacer1,BorderLayout.WEST);
      index=new KEG_Index(new Point(0,0),new Dimension(0,0),
         new Font("Serif",Font.PLAIN,13),new Font("Serif",Font.BOLD,14),
         Color.black,Color.lightGray,res.getString("GENERAL"),GEsettings);
      index.addFolder(res.getString("E-MAIL"),Msettings);
      index.addFolder(res.getString("TCPIP"),Socks);
      index.addFolder(res.getString("EXCEPTION_AVERAGE"),ExceptionSet);
      
      // "!NONE!" is the marker for a missing conn_pack property, which means no connection packs
      // were configured.
      cplist=new String(settings.getProperty("conn_pack","!NONE!"));
/**
 * Simple test to see that there are connection packs installed
 */
      if (!cplist.equals("!NONE!"))
      {
         // Pack names are separated by ^; StringTokenizer skips empty tokens, so "a^^b" yields
         // only a and b.
         StringTokenizer st=new StringTokenizer(
            settings.getProperty("conn_pack",""),"^");
         while (st.hasMoreTokens())
         {
            cplist=new String(st.nextToken());
            try
            {

/**
 * Create one settings class for each connection pack.
 */
               KEGP_Info cpi;
               try
               {
                  // A pack that aborts during setup gets no tab and is left out of the saved pack
                  // properties.
                  cpi=new KEGP_Info(cplist,settings);
               }
               catch (KEGP_ConnectionPackAbortException e)
               {
                  KEG_Message.put("MSG_SCI002",cplist);
                  continue;
               }
               // The key is the pack name joined directly to "settings_class" with no separator; a
               // pack with no such entry falls back to KEGP_DefaultSettings.
               temp=settings.getProperty(cplist+"settings_class",
                  "KEGP_DefaultSettings");
               Class klass;
               try
               {
                  klass=Class.forName(temp);
               }
               catch (ClassNotFoundException e)
               {
                  KEG_Message.put("MSG_SCI001",temp,e.toString());
                  KEG_Message.put("MSG_SCI002",cplist);
                  continue;
               }
               // The constructor looked up must take exactly one KEGP_Parameters argument; the
               // Class object is looked up once and cached in the static parametersClass for later
               // packs.
               Class	args[]={parametersClass != null ? parametersClass
            : (parametersClass = classForName("com.rallanix.art.connpack.KEGP_Parameters"))};
               Constructor cons;
               try
               {
                  cons=klass.getConstructor(args);
               }
               catch (Exception e)
               {
                  KEG_Message.put("MSG_SCI003",temp,e.toString());
                  KEG_Message.put("MSG_SCI004",cplist);
                  continue;
               }
               Object arglist[]={cpi.getParameters()};
               KEGP_Settings kpsettings=null;
               try
               {
                  kpsettings=(KEGP_Settings)cons.newInstance(arglist);
               }
               catch (Exception e)
               {
                  KEG_Message.put("MSG_SCI005",temp,e.toString());
                  KEG_Message.put("MSG_SCI002",cplist);
                  continue;
               }
               // Info and page are appended together and only after the page is built, so index i
               // in connPackInfo always matches index i in connPackPages; the save loop relies on
               // this.
               connPackInfo.addElement(cpi);
               connPackPages.addElement(kpsettings);
               index.addFolder(cpi.getTitle(),kpsettings);
            }
            finally
            {
               // This runs in finally, so slotCount counts every token in the list, including
               // packs skipped by the continue statements above.
               slotCount++;
            }
         }
      } /* End if (!cplist.equals("!NONE!")) */
      add(index,BorderLayout.CENTER);
      
/**
 * Add in some nifty spacers
 */
      Label expander0=new Label("");
      Label expander1=new Label("");
      Label expander2=new Label("");
      Label expander3=new Label("");
      Label expander4=new Label("");
      Label expander5=new Label("");
      Label expander6=new Label("");
      Label expander7=new Label("");
      add(Spacer2,BorderLayout.SOUTH);
      Container south=new Panel();
      south.setLayout(new GridLayout(2,5,10,0));
      south.add(expander1);
      south.add(ok);
      south.add(Cancel);
      south.add(HelpSend);
      south.add(expander0);
      south.add(expander2);
      south.add(expander3);
      south.add(expander4);
      south.add(expander5);
      south.add(expander6);
      add(south,BorderLayout.SOUTH);
      HelpSend.addActionListener(this);
      ok.addActionListener(this);
      Cancel.addActionListener(this);
      addWindowListener(this);
      this.setSize(620,510);
      Dimension size=tk.getScreenSize();
      // The dialog is placed 240 pixels left of and above the screen centre.
      this.setLocation((size.width/2)-240,(size.height/2)-240);
      // Because the dialog is modal, show() blocks until the dialog is disposed, so the
      // constructor returns only after OK, Cancel or window closing.
      this.show();
   }	/* End KEGS_ClientSettingIndex */

/**
 * Return the settings object with which this window
 * is associated
 * @return the settings.
 */
   public KEG_ClientSettings getSettings()
   {
      return settings;
   }	/* End getSettings */

/**
 * @return the socket settings.
 */
   public KEGS_ClientSocketSettings getSocketSettings()
   {
      return Socks;
   }	/* End getSocketSettings */

/**
 * @return the general settings.
 */
   public KEGS_ClientGeneralSettings getGeneralSettings()
   {
      return GEsettings;
   }	/* End getGeneralSettings */

/**
 * @return the mail dialog data.
 */
   public KEGS_ClientMailSettings getMailSettings()
   {
      return Msettings;
   }		/* End getMailSettings */

/**
 * @return the Exception settings.
 */
   public KEGS_ServerExceptionSettings getExceptionSettings()
   {
      return ExceptionSet;
   }		/* End getExceptionSettings */

/**
 * Handle button presses
 */
   public void actionPerformed(ActionEvent e)
   {
      String cmd=e.getActionCommand();
      Object obj=e.getSource();
      Checkbox fromWhere;
      String temp;
      int timerExceptionInterval,emlTimerInterval;

      if (obj==HelpSend)
      {
         try
         {
            // The help topic is chosen by comparing the selected tab caption with the localized
            // names, ignoring case. A connection pack tab gets help only when its title equals the
            // CONNECTION_PACK text.
            String capTemp=index.getSelected().getCaption().trim();
            if (capTemp.equalsIgnoreCase(res.getString("GENERAL")))
               new KEGS_HelpIndex(parent,"kegscgen").start();
            else if (capTemp.equalsIgnoreCase(res.getString("E-MAIL")))
               new KEGS_HelpIndex(parent,"kegsceml").start();		
            else if (capTemp.equalsIgnoreCase(res.getString("TCPIP")))
               new KEGS_HelpIndex(parent,"kegsctcp").start();
            else if (capTemp.equalsIgnoreCase(
               res.getString("EXCEPTION_AVERAGE")))
               new KEGS_HelpIndex(parent,"kegscavg").start();
            else if (capTemp.equalsIgnoreCase(
               res.getString("CONNECTION_PACK")))
               new KEGS_HelpIndex(parent,"kegscito").start(); 
         }
         catch (Exception v)
         {
            parent.putStackTrace(v);
         }
      }	/* End if (obj==HelpSend) */
      else if (obj==Cancel)
      {
         // Edits made in the tabs are dropped; the settings file is not written.
         this.dispose();
      }	/* End else if (obj==Cancel) */
      else if (obj==ok)
      {
         try
         {
            // A non-numeric average makes parseInt throw, which the outer catch handles; nothing
            // is saved and the dialog stays open.
            timerExceptionInterval=Integer.parseInt(ExceptionSet.Average.
               getText());
            emlTimerInterval=getAverageTime(GEsettings.SendTime.
               getSelectedItem());
/**
 * Logic to determine if all required Mail fields are specified.
 */
            if ((((Msettings.ServerName.getText().length()!=0) &&
                  (Msettings.port.getText().length()!=0) &&
                  (Msettings.MailAccount.getText().length()!=0) &&
                  (Msettings.MailFrom.getText().length()!=0) &&
                  (Msettings.MailRetry.getText().length()!=0) &&
                  (Msettings.MailTimeout.
                     getText().length()!=0) &&
                  (Msettings.MailSize.getText().length()!=0) &&
                  (Msettings.dataServer.getText().length()!=0)) ||
                  (!GEsettings.ViaTcpMail.getState()&&!GEsettings.ViaMail.getState())))
            {
/**
 * Logic to determine if any TCP servers are specified.
 */
               if ((Socks.ServerList.getItemCount()==0)&&
                  (GEsettings.ViaTcpMail.getState()||
                  GEsettings.ViaSocket.getState()))
               {
                  new KEGS_ServerWarning(parent);
               }	/* End if (Socks.ServerList.getItemCount()==0).. */
               else
               {
/**
 * Check that the timed interval can be run a whole number of times into
 * The EML collection period (up to a day), or that no reasonable interval
 * Has been specified.
 */
                  if ((((timerExceptionInterval<=emlTimerInterval)&&
                      ((emlTimerInterval%timerExceptionInterval)==0))
                      ||((emlTimerInterval==(-1))&&
                      (timerExceptionInterval<=(24*60)))))
                  {
/**
 * Save basic information to name value pairs
 */
                     settings.put("NickName",
                        GEsettings.UserName.getText());
                     settings.put("LogPurgeSize",
                        GEsettings.LogPurgeSize.getText());
                     if (GEsettings.LogPurge.getState())
                        settings.put("LogPurge","Yes");
                     else
                        settings.put("LogPurge","No");
                     settings.put("Time",GEsettings.SendTime.
                        getSelectedItem());
                     settings.put("DetailSendTime",GEsettings.
                        DetailSendTime.getSelectedItem());
                     settings.put("HeartbeatSendTime",GEsettings.
                        HeartbeatSendTime.getSelectedItem());
                     fromWhere=GEsettings.SendFirst.getSelectedCheckbox();
                     if (GEsettings.SendException.getState())
                     {
                        settings.put("SendException","Yes");
                     }
                     else
                     {
                        settings.put("SendException","No");
                     }
                     // If no checkbox in the SendFirst group is selected, ViaMail and ViaSocket
                     // keep whatever values they had before.
                     if (fromWhere==GEsettings.ViaMail)
                     {
                        settings.put("ViaMail","Yes");
                        settings.put("ViaSocket","No");
                     }
                     else if (fromWhere==GEsettings.ViaSocket)
                     {
                        settings.put("ViaMail","No");
                        settings.put("ViaSocket","Yes");
                     }
                     else if (fromWhere==GEsettings.ViaTcpMail)
                     {
                        settings.put("ViaMail","Yes");
                        settings.put("ViaSocket","Yes");
                     }
                     if (GEsettings.LogMsg.getState())
                     {
                        settings.put("Logging","Yes");
                     }
                     else
                     {
                        settings.put("Logging","No");
                     }
                     if (GEsettings.ResetLogFile.getState())
                     {
                        settings.put("ResetLogFile","Yes");
                     }
                     else
                     {
                        settings.put("ResetLogFile","No");
                     }	
/**
 * Each connection pack page saves its own settings; every property of the
 * pack is then stored under the pack title followed by the property name,
 * and a name value pair named by the pack title followed by kegp_parms
 * holds the ^ separated list of the property names.
 */	
                     StringBuffer kegpParms;
                     String kegpParmBuf;
                     if (connPackPages.size()>0)
                     {
                        kegpParmBuf=new String("");
                        for (int i=0;i<connPackPages.size();i++)
                        {
                           kegpParms=new StringBuffer(64);
                           KEGP_Info cpi=(KEGP_Info)
                              connPackInfo.elementAt(i);
                           // A failure while saving one pack is reported, and the remaining packs
                           // and the rest of the save still go ahead.
                           try
                           {
                              ((KEGP_Settings)connPackPages.
                                 elementAt(i)).save();
                              // Each property is stored under the pack title followed directly by
                              // the property name, with no separator.
                              Enumeration cpList=cpi.propertyNames();
                              while (cpList.hasMoreElements())
                              {
                                 temp=(String)cpList.nextElement();
                                 settings.put(cpi.getTitle()+temp,
                                    cpi.getProperty(temp,""));
                                 kegpParms.append(temp+"^");
                              }	/* End while (cpList.hasM.		 */
                              // The pack title followed by "kegp_parms" holds the ^ separated
                              // names just appended, with a trailing ^ at the end.
                              settings.put(cpi.getTitle()+"kegp_parms",
                                 kegpParms.toString());
                           }	/* End try												  */
                           catch (Exception brock)
                           {
                              KEG_Message.put("MSG_SCI000",
                                 brock.toString());
                              parent.putStackTrace(brock);
                           }
                        }
                     }	/* End if (connPackPages.size()>.. */
/**
 * Save the socket Frame list items
 */
                     for (int i=0;i<10;i++)
                     {
                        settings.put("ServerAddress"+i,"");
                        settings.put("ServerPort"+i,"");
                     }	/* End for (int i=0;i<10;i++) */
                     for (int i=0;i<Socks.ServerList.getItemCount();i++)
                     {
                        temp=new String(Socks.ServerList.getItem(i));
                        // Each list item has the form port:address, and the first token is the
                        // port. An item without a colon throws NoSuchElementException, which the
                        // outer catch handles, and the settings file is not written.
                        StringTokenizer st=new StringTokenizer(temp,":");
                        settings.put("ServerPort"+i,st.nextToken());
                        settings.put("ServerAddress"+i,st.nextToken());
                     }	/* End for (int i=0;i<Socks.ServerList.get				  */
                     settings.put("AcceptRequestPort", Socks.Aport.getText());
                     if (Socks.moveServer.getState())
                     {
                        settings.put("MoveServer","Yes");
                     }
                     else
                     {
                        settings.put("MoveServer","No");
                     }
/**
 * Save the mail settings
 */
                     settings.put("MailServerAddress",
                        Msettings.ServerName.getText());
                     settings.put("MailPort",Msettings.port.getText());
                     settings.put("MailAccount",
                        Msettings.MailAccount.getText());
                     settings.put("MailRetry",
                        Msettings.MailRetry.getText());
                     settings.put("MailTimeout",
                        Msettings.MailTimeout.getText());
                     settings.put("MailSize",
                        Msettings.MailSize.getText());
                     settings.put("MailDataServer",
                     Msettings.dataServer.getText());
                     settings.put("MailFrom",
                        Msettings.MailFrom.getText());
                     if (Msettings.encrypt.getState())
                     {
                        settings.put("MailEncryptedData","Yes");
                     }
                     else
                     {
                        settings.put("MailEncryptedData","No");
                     }
/**
 * Exception filter settings
 */
                     settings.put("AverageInterval",
                        ExceptionSet.Average.getText());
                        // The filter list is rebuilt from scratch from the visible list and saved
                        // on its own, apart from the settings file.
                        ExceptionSet.lf.Clear();
                        for (int i=0;
                           i<ExceptionSet.ExceptionList.
                              getItemCount();i++)
                        {
                           ExceptionSet.lf.addToFilterList(
                              ExceptionSet.ExceptionList.
                                 getItem(i).trim());
                        }	/* End for (int i=0;i<ExceptionSet.Exce   */
                        ExceptionSet.lf.Save();
                     settings.put("FilterInterval",
                        ExceptionSet.Interval.getText());
/**
 * Now that everything is setup, save the name value pair file and exit
 */
                     settings.saveSettings(setupFile);
                     this.dispose();
                  }	/* End if (timerExceptionInterval<=emlTime... */
                  else
                  {
                     new KEGS_IntervalWarning(parent);
                  }	/* End else */
               }	/* End else */
            }	/* End if (Msettings.ServerName.getText().....		  */
            else
            {
               new KEGS_MailerWarning(parent);
            }	/* End else */
         }	/* End try */
         catch (Exception en)
         {
            parent.putStackTrace(en);
         }
      }	/* End else if (obj==ok) */
      // This runs after every button, including Help and after a failed OK.
      frmParent.toFront();
      frmParent.paint(frmParent.getGraphics());
   }


   public void windowClosed(WindowEvent windowEvent)
   {
   }	/* End windowClosed */

   public void windowActivated(WindowEvent windowEvent)
   {
   }	/* End windowActivated */

   /**
    * Closing the window throws away changes in the same way as Cancel.
    */
   public void windowClosing(WindowEvent windowEvent)
   {
      this.dispose();
   }	/* End windowClosing */

   public void windowDeactivated(WindowEvent windowEvent)
   {
   }	/* End windowDeactivated */

   public void windowDeiconified(WindowEvent windowEvent)
   {
   }	/* End windowDeiconified */

   public void windowIconified(WindowEvent windowEvent)
   {
   }	/* End windowIconified */

   public void windowOpened(WindowEvent windowEvent)
   {
   }	/* End windowOpened */

/**
 * Decode the time into minutes
 * @param st String indicating how often to collect data
 * @return the interval in minutes, or -1 when there is no regular interval
 */
   private int getAverageTime(String st)
   {
      // The choice is compared with the English resources, not the local ones, so the SendTime
      // entries must carry the English text to match.
      if (st.equals(resEN.getString("ONCE_PER_HOUR")))
      {
         return (60);
      }	/* End if (st.equals(ONCE_PER_HOUR)) */
      if (st.equals(resEN.getString("ONCE_PER_HALF_HOUR")))
      {
         return (30);
      }	/* End if (st.equals(ONCE_PER_HALF_HOUR)) */
      if (st.equals(resEN.getString("ONCE_PER_15_MINUTE")))
      {
         return (15);
      }			/* End if (st.equals(ONCE_PER_15_MINUTE)) */
      if (st.equals(resEN.getString("ONCE_PER_5_MINUTE")))
      {
         return (5);
      }			/* End if (st.equals(ONCE_PER_5_MINUTE)) */
      if (st.equals(resEN.getString("ONCE_PER_MINUTE")))
      {
         return (1);
      }			/* End if (st.equals(ONCE_PER_MINUTE)) */
      // These choices have no fixed period; -1 tells the interval check to accept any exception
      // interval up to one day.
      if (st.equals(resEN.getString("NEVER")))
      {
         return (-1);
      }							/* End if (st.equals(NEVER)) */

      if (st.equals(resEN.getString("SEND_AT_STARTUP")))
      {
         return (-1);
      }	/* End if (st.equals(SEND_AT_STARTUP)) */

      if (st.equals(resEN.getString("SEND_ON_EXIT")))
      {
         return (-1);
      }						/* End if (st.equals(SEND_ON_EXIT)) */

      if (st.equals(resEN.getString("ONCE_PER_CONNECTION")))
      {
         return (-1);
      }			/* End if (st.equals(ONCE_PER_CONNECTION)) */
/**
 * Pop out the default to Once Per Day
 */
      return (60*24);
   }	/* End getAverageTime */

    static Class parametersClass;
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing KEGP_Parameters class is turned into an unchecked error, because the
            // caller cannot handle the checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}	/* End KEGS_ClientSettingIndex */
