import com.rallanix.art.common.KEG_Build;
import com.rallanix.art.common.KEG_Date;
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Monitor;
import com.rallanix.art.common.KEG_NLS;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Properties;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.cBelt;
import com.rallanix.art.connpack.KEGP_ConnPack;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.DriverManager;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class KEGS_Server implements KEG_Parent, KEG_ResourceTable {
    public static String ID="@(#) $Header: /aimcvs/root/keg/KEGS_Server.java,v 1.6 2004/12/07 22:47:51 cvsuser Exp $";
    public static String MAINT="@(#) 1-EOYU,1-EHJ7,862.002,1-177K4,1-19N4U,669199,1-1IP55,1-1OQKX,862.006,862.004,1-2KDP1,1-2370Z,1-2371F,862.003,1-2U7KE,1-35YFB,1-3424T,1-3B8ZE,DCR861,862.007,1-4VLDQ,1-4WBUA,862.008,1-5MT34,1-5I7HT,1-5RUSS,1-637TM,1-12298706,1-13157407,1-14021602,KEG350,909.000,1-19609114,904.001,862.011,1-31989835,1-65589813,IY63994,131751,131752,131753, UE IY73479";
    private static final String CID = KEGS_Server.class.getName();
   private ResourceBundle res; // Language specific resources
   private ResourceBundle resEN;  // English specific resources
    private static final String MSG_LOG = "msg.log";
    private static final String SERVER_SET = "server.set";
    private static final String BACKUP_SETUP_FILE = "server.se!";
    private static final String INSTALL_SETUP_FILE = "Server.tmp";
    private static final int SETTING_SIZE = 66;
    private static final String RECEIVER="Receiver";
    private static final String SENDER="Sender";
    private static final String JAVA_CON_MESSAGE1 ="Contact Example Vendor. For an updated License.";
    private static final String LOG_MESSAGE1 =":Contact Example Vendor";
    private static final String LOG_MESSAGE2 =":Valid License Key Found. ";
    private static final String LOG_MESSAGE3 ="  Days Left.";
    private static final String SERVER_KEGALERT_XML_FILE = "kegalert.xml";
    private static final String WARNING_MESSAGE1 =" %1 Days Left on valid key";
    File LogFile;			// reference to the logfile
    ThreadGroup receiver, sender;	// thread groups for receiving/sending messages
    KEGS_ServerGateway sgw;		// object that handles the transport gateways
    private boolean bIsGUI = true;		// False if we're in server only mode.  Defaults true.
    private boolean bDebg = false;		// False if we're not in trace mode
    private boolean bDebgDate = true;		// True to prefix console messages with the date
    private boolean bLogMessages = true;	// True if we're to write log messages		
    private boolean bResetLogFile = false;      // True if we want to reset the log file
    private boolean bClearMessages = false;	// True if we want to clear the msg window	
    private boolean bTArea = false;	// True to echo console output to the GUI text area
    private boolean processReset = true;    // set to false if settings load problem is encountered
    String LoginName;
    String Password;
    String JDBCUrl;
    String JdbcDriverName;
    String OdbcBridge;
    KEGS_WaitForData Timer;
    KEGS_OMAListener OMAListener;		// in-process OMA message handler
    KEGS_ReceiveMail Mailer;
    KEGS_ReceiveFileTransfer FTReceiver;
    KEGS_ServerMailer serverMailer;
    KEGS_ServerSender serDetailSend;
    KEGS_ServerSender serTransSend;
    KEGS_ServerSender serAppSend;
    KEGS_ServerSender serExceptSend;
    KEGS_ServerSender serRomaSend;
    KEGS_ServerSender serVLDSend;
    KEGS_ServerSender serVLOSend;
    KEGS_ServerSender serGenericSend;
    KEGS_StartTimer setTimer;
    int ReceiverThreadCount;
    boolean jdbc = false, text = false, byMail = false, byTCPIP = false,byFileTransfer=false,purgeFlag=false;
    boolean DebgFlag;		// Debug flag for additional trace messages
    private static KEGS_Server instance; // singleton reference
    KEGS_Settings settings;
      static boolean bDebug; // To start Server in debug mode
      private static boolean bHidden; // To hide server screen
      private static boolean bSilent; // To turn GUI off completely, not even Screen
	static boolean bDebugDeep;
    Image offScreenImage2;
    Graphics offScreenGraphic2;
 KEGS_RecordNumber RN;
    static long ExceptCounter;
    static long TranCounter;
    static long AppCounter;
    static long DetailCounter;
    static long VdtCounter;
    static long VobCounter;
    static long ConcurentClient;
    static long ConcurentClientNow;
    boolean ETETableCreated  = false;
    boolean ClientTableCreated = false;
    boolean checkFirst = false;
    boolean checkFileFirst = false;
      boolean useBrackets = true;
    int purgeDay;	
   boolean wait=false;
   boolean stayAlive=false;
    boolean SettingsFlag=false;
    String newTotal = new String();
    KEGS_JdbcSchema jdbcSchema;
    KEGS_JdbcManager jdbcMgr;
    KEGS_JdbcGeneric jdbcObj[];
    KEGS_SummaryManager summaryManager;
      KEGS_JdbcRecoverThread JdbcThr;
      KEGS_PurgeDataThread PdThread;
    private boolean settingsChangeFlag = true;  // Flag watched by KEGS_ServerInfo
    private boolean recycle = false;		// processExit() does not exit the VM when set
    private boolean forceExit = false;		// processExit() skips waiting for active tasks
    private boolean topLevelFlag = false; 		// Hierarchy - Top or Second Level Server?
    private boolean exitInProgress = false; 		// Exit in progress, don't allow another
    private String savedPort;			// port read from the settings at startup
    public KEGS_ClientServerList clientServerList;	// User/Server/Agent Rollup data collection
    public KEGS_ServerInfo serverInfoThread ;
    public KEGS_CentralControl centralControl;
    public KEGS_Broadcast broadcastThread;
    KEGS_FileWriter detailWriter, exceptWriter, appWriter, tranWriter, romaWriter,
                    VLDWriter, VLOWriter, genWriter;
    boolean checkMailActive=false,serverMailerActive=false,serverFileTransferActive=false;
    boolean checkFTDirectoryActive=false;
    // counter of active ServerSender threads
    int serverSenderActiveCount;	
    static boolean bMonitor; // To start server with the -monitor monitoring agent
    // Monitoring Agent object
    KEG_Monitor monitor_thread;
    public KEGP_ConnPack connPackBase;		// connectivity pack interface
    String mainTitle;			// title of the frame
    private String titleString;		// original application title string
    private String localaddr;			// IP address of local host
    private InetAddress localInetAddr;	// InetAddress of local host
    public String localIPAddr;		// (Public) IP (dotted) form of localInetAddr.
    public String localHostName;		// hostname of local
    private KEG_Properties props;		// Properties (maintained by KEG_Properties)
    private String genAlert;			// comma-separated list of generic alert types
    private String logPath;			// directory holding the purgeable data files
    public static final String DEFAULT_LOGPATH = "log";
    public static String NL = System.getProperty("line.separator");
    KEGS_GenericAlert server_generic_alerts;
    private KEGS_ServerGUI    GUIServer;  //This  stores reference to the GUI-aspects of server (ServerGUI)
    // Stores type of OS platform
    public static boolean bOsUNIX;
    public static boolean bOsWindow;
    public static boolean bOsOS2;
        
      static
      {           
        String OSName = System.getProperty("os.name");
	if (OSName == null || OSName.indexOf("Windows") != -1)        
	{               
	    bOsWindow = true;            
	}           
	else if (OSName.indexOf("Solaris") != -1              
      || OSName.indexOf("AIX") != -1              
      || OSName.indexOf("HP-UX") != -1)        
	{               
	    bOsUNIX = true;            
	}           
	else if (OSName.indexOf("OS/2") != -1)
	{ 
           bOsOS2 = true;
	}      
      } // static initializer
      public static void main(String[] argv)
    {
ResourceBundle res = KEG_Resource.localResources;
System.out.println("\t" + res.getString("ETEWATCH_MANAGER_SERVER") + " begin run...");
System.out.print("\tStart options: ");
	for (int i = 0; i<argv.length; i++) {
	    System.out.print(argv[i]+" ");
	    if(argv[i].equalsIgnoreCase("-monitor")) {
		bMonitor = true;
	    } else if(argv[i].equalsIgnoreCase("-jdbc")) {
		DriverManager.setLogStream(System.out);
	    } else if(argv[i].equalsIgnoreCase("-debug")) {
		bDebug = true;
	    } else if(argv[i].equalsIgnoreCase("-hidden")) {
		bHidden = true;
	    } else if(argv[i].equalsIgnoreCase("-silent")) {
		bSilent = true;
	    } else if(argv[i].equalsIgnoreCase("-Ddebug")) {
		bDebugDeep = true;
		bDebug = true;
	    }
	}
System.out.print("\n");
	    try {
	    new KEGS_Server(res.getString("ETEWATCH_MANAGER_SERVER"));
	    return;
      }
      catch(Throwable t) {
	try
	    {
	    System.out.println("Uncaught exception:"+t.toString());
	    t.printStackTrace();
	    if(instance != null)	{
		    instance.putText("Uncaught exception:"+t.toString()); 
		    instance.putStackTrace(t);
		}
	    }
	catch(Throwable tt) {}
	// we'll exit no matter what	
	System.exit(0);
	    return;
      }
    } // main()
    public KEGS_Server(String titleString)
    {          
	instance=this;           
	KEG_InstanceManager.setContext(this);          
	bDebg = bDebug;
	// get resources and make them available to whole server
	res = KEG_Resource.localResources;
	resEN = KEG_Resource.englishResources;
	settings = new KEGS_Settings();
	this.titleString = titleString;                      
	LogFile = new File(MSG_LOG);             
	receiver = new ThreadGroup(RECEIVER); 
	sender = new ThreadGroup(SENDER);    
	sgw = new KEGS_ServerGateway(this);                      
	// Must run before props is read below, because notifyLogStarting is what creates props and the
	// local address on its first call.
	notifyLogStarting();          
	// initialize service generic alerts
	genAlert = props.getProperty("keg.alerts", "");           
	logPath  = props.getProperty("keg.logpath", DEFAULT_LOGPATH);        
	// Settings must load before the version stamp and saves below, otherwise defaults would
	// overwrite the stored files; on failure the server waits five seconds so the message can be
	// read, then exits.
	if (settingsLoaded() == false)              
	{ 
	    // Force the display of the English message only; no reliance on local resource tables
	    System.out.println(KEG_Format.format(KEG_Resource.englishResources, "MSG_SVR037"));
	    KEG_Message.put("MSG_SVR037");
	    Thread thr = new KEGS_Sleep(5000);
		try{
		    thr.start();
		    thr.join();
	    }catch(Exception e2){putStackTrace(e2);}
	    System.exit(0);
	}
	settings.put("Version", Integer.toString(351)); 
	settings.save(SERVER_SET,"Properties of eBA Manager Server");
	// The same settings are saved to the backup file so settingsLoaded can fall back to it when
	// the main file is missing or unreadable.
	settings.save(BACKUP_SETUP_FILE,"Properties of eBA Manager Server");  
            // processReset is false whenever settings came from the backup, the install file or
            // defaults, so the log is only reset after a clean load of the main file.
            if (processReset && settings.getProperty("ResetLogFile").equalsIgnoreCase("Yes")) {
                if (LogFile.delete()) {
                    notifyLogStarting();
                    KEG_Message.put("MSG_SVR024");
                }
            }

        PdThread = new KEGS_PurgeDataThread(this); 
	if( bMonitor ){           
	    monitor_thread = new KEG_Monitor(this);
	    monitor_thread.start();           
	}  
	// This object is used to write to files by various threads
	detailWriter =  new KEGS_FileWriter();	
	exceptWriter =  new KEGS_FileWriter();
	appWriter =     new KEGS_FileWriter();
	tranWriter =    new KEGS_FileWriter();
	romaWriter =    new KEGS_FileWriter();
	VLDWriter =     new KEGS_FileWriter();
	VLOWriter =     new KEGS_FileWriter();  	
	genWriter =	new KEGS_FileWriter(true);
	clientServerList = new KEGS_ClientServerList(this);
	serverInfoThread = new KEGS_ServerInfo(this);
	centralControl = new KEGS_CentralControl(this);
	if (bSilent)
	{
	    bIsGUI = false;
	}
	if( bIsGUI )
	{
	    GUIServer = new KEGS_ServerGUI(instance);	 	    
	}                         
	// license check, disabled
	if ("NO".equals("YES")) {
	    cBelt belt = new cBelt (new File("lic.txt"));
	    if( !belt.getIsKeyValid()) {             
		KEG_Date now = new KEG_Date();             
		belt.writeMsg(LogFile,(now.toString() + belt.getLastMessage()));
		belt.writeMsg(LogFile,(now.toString() + LOG_MESSAGE1));             
		System.out.println(belt.getLastMessage());             
		System.out.println(JAVA_CON_MESSAGE1);             
		// while displaying invalid key, give user a chance to fix it using the splash frame        
		runSplash(belt.getLastMessage());             
		System.exit(1);
	    }     
	    else{             
		KEG_Date now = new KEG_Date();             
		belt.writeMsg(LogFile,(now.toString() + LOG_MESSAGE2+ belt.getDaysLeft()+LOG_MESSAGE3));             
		if(belt.getDaysLeft() <= 10){                 
		    runSplash(KEG_NLS.getStringFrom(WARNING_MESSAGE1,String.valueOf( belt.getDaysLeft())));                  
		    putText(KEG_NLS.getStringFrom(WARNING_MESSAGE1,String.valueOf( belt.getDaysLeft())));              
		}      
	    }
	    KEGS_Kthread kthr = new KEGS_Kthread(this);     	   
	    kthr.start();           
	} // end license check
	// set the date display on the messages
	bDebgDate = true;          
	if (settings.isLogging() == true)
	{
	    bLogMessages = true;
	}
	else
	{
	    bLogMessages = false;
	}
	// Set the "ExtendedMessages" flag to YES
	// then the user will be able to see Trace Messages
	if (settings.getProperty("ExtendedMessages", "No").equalsIgnoreCase("Yes") || bDebug)
	{
	    KEG_Message.put("MSG_SVR052");
	    bDebg = true;
	}
	else
	{
	    bDebg = false;
	}
	if (bIsGUI) {
	    GUIServer.guiSetCheckMarks();
	    GUIServer.guiShowFrame();               
	    if (settings.getProperty("Send2Server").equalsIgnoreCase("Yes")) {
		// Do Nothing   
	    } else {
		GUIServer.setSendViaTCPIP(false);
	    }          
	    if (settings.getProperty("ViaMail").equalsIgnoreCase("Yes") ||
                        settings.getProperty("ViaFileTransfer", "No").equalsIgnoreCase("Yes")) {              
		//Keep Panel Set As it was first set
	    } else {
		GUIServer.setReceiveData(false);
	    }			
	}


	// prepare service generic alert definition
	File X = new File(SERVER_KEGALERT_XML_FILE);
	if (!X.exists()) {
	    // Force the display of the English message only; no reliance on local resource tables
	    System.out.println(KEG_Format.format(KEG_Resource.englishResources, "MSG_SVR072",SERVER_KEGALERT_XML_FILE));
	    KEG_Message.put("MSG_SVR072",SERVER_KEGALERT_XML_FILE);
	} else {          
	    server_generic_alerts = new KEGS_GenericAlert(X);         
	} 

	          
connPackBase = new KEGP_ConnPack(this, settings);
String Port = settings.getProperty("Port");
LoginName = settings.getProperty("LoginName");
Password = settings.getProperty("Password");
String TextOnly = settings.getProperty("TextOnly");            	
String SendiTCPIP = settings.getProperty("Send2Server");
JDBCUrl = settings.getProperty("ODBCDataSourceName", "");
String ODBCOnly = settings.getProperty("ODBCOnly");
JdbcDriverName = settings.getProperty("JDBCDriverName", "");
OdbcBridge = settings.getProperty("ODBCBridge", "Yes");
settings.put("ODBCBridge", OdbcBridge);
// The JDBC objects exist only in this mode; the startup purge and processExit check ODBCOnly again
// before touching jdbcObj for that reason.
if (ODBCOnly.equals("Yes"))
{
    summaryManager = new KEGS_SummaryManager(this);
    jdbc = true;
    jdbcSchema=new KEGS_JdbcSchema(this);
    jdbcMgr = new KEGS_JdbcManager(this);
    if (jdbcMgr.isValid() == false)
    {
	KEG_Message.put("MSG_SVR036","JDBC Manager creation failed.");
    }
    jdbcObj = jdbcMgr.getAllJdbcObj();          
	    JdbcThr = new KEGS_JdbcRecoverThread(this);          
	    JdbcThr.start();
}
String ciaddr = settings.getProperty("NumberofConcurrentClient");
// Throws NumberFormatException and stops startup if the setting is not a whole number.
ConcurentClient = new Long(ciaddr.trim()).longValue();
  if (TextOnly.equals("Yes"))
  {
      text = true;
  }
	String purge = settings.getProperty("PurgeDatabase");
	purgeDay = new Integer(purge.trim()).intValue();
// To make the startup purge optional
	if (settings.getProperty("Purge","No").equals("Yes") && settings.getProperty("PurgeDatabaseAtStartup").equals("Yes")) {
	    if(settings.getProperty("ODBCOnly").equals("Yes")) {
		KEG_Message.put("MSG_SVR011");
		for(int i = 0; i<jdbcObj.length; i++){
		    jdbcObj[i].purge(purgeDay);
		}
	    } 
	    if(text)    {
		// One day is added so text files are kept one day longer than database rows for the same
		// PurgeDatabase value.
		purgeText(purgeDay + 1);
	    }
	}
	if (settings.getProperty("Purge", "No").equals("Yes") && settings.getProperty("PurgeDataDaily", "No").equals("Yes")) {
	    purgeFlag = true;
	    PdThread = new KEGS_PurgeDataThread(this);
	    PdThread.start();
	}  	         
	// Remote Monitoring
centralControl.processLastRemoteControlLock();      
    centralControl.processRemoteControlList();       
	centralControl.startRemoteControlThread();

	// The broadcast thread must exist before processExit can run, since shutdown terminates it
	// without a null check.
	broadcastThread=new KEGS_Broadcast(this);
	KEG_Message.put("MSG_SVR005");          
	if(settings.getProperty("ViaMail").equals("Yes"))              
	    byMail=true;     
	if(settings.getProperty("CheckMailatStartup").equals("Yes"))         
	    checkFirst=true;     
	if(settings.getProperty("ViaTCPIP").equals("Yes"))              
	    byTCPIP=true;          
	if(settings.getProperty("ViaFileTransfer","No").equals("Yes"))           
	    byFileTransfer=true;          
	if(settings.getProperty("CheckFileAtStartup","No").equals("Yes"))         
	    checkFileFirst=true; 
	// Started before the receivers and senders so the server info thread is ready for
	// setSettingsChangeFlag notifications.
	serverInfoThread.start();     	
	// Kept apart from later settings changes so shutdown announces the port this server was
	// actually listening on.
	savedPort=settings.getProperty("Port");          
	if(SendiTCPIP.equals("Yes")) {              
	    setTimer = new KEGS_StartTimer(this);          
	    setTimer.start();
	}          
	if (byTCPIP) {              
	    // Throws if Port is missing or not numeric, stopping startup before any receiver or sender
	    // starts.
	    Timer = new KEGS_WaitForData(new Integer(Port.trim()).intValue(),this);          
	    Timer.start();
	}     
	if(settings.getProperty("OMAEnable").equalsIgnoreCase("Yes")) {
	    OMAListener = new KEGS_OMAListener(this);
	    OMAListener.start();
	}
	if(byMail) {              
	    Mailer = new KEGS_ReceiveMail(this,checkFirst);              
	    Mailer.start();      
	}     
	if(byFileTransfer) {          
	    FTReceiver = new KEGS_ReceiveFileTransfer(this,checkFileFirst,false);          
	    FTReceiver.start();  
	}     
	serverMailer=new KEGS_ServerMailer(this);
	serverMailer.start();     
	serDetailSend = new KEGS_ServerSender(this,"DETAIL");
	serDetailSend.start();
	serTransSend = new KEGS_ServerSender(this,"TRANS_AVERAGE");
	serTransSend.start();
	serAppSend = new KEGS_ServerSender(this,"APP_AVERAGE");
	serAppSend.start();
	serExceptSend = new KEGS_ServerSender(this,"EXCEPTION");
	serExceptSend.start();
	serRomaSend = new KEGS_ServerSender(this,"ROMA");
	serRomaSend.start();
	serVLDSend = new KEGS_ServerSender(this,"VLD");
	serVLDSend.start();
	serVLOSend = new KEGS_ServerSender(this,"VLO");
	serVLOSend.start();
	serGenericSend = new KEGS_ServerSender(this,"GENERIC");
	serGenericSend.start();
    }    
    /** Logs the startup banner: title, version, encoding and Java runtime. */
    public void notifyLogStarting()
    {
	KEG_Message.putLog("MSG_SVR000");          
	if (mainTitle==null){
	    try {
		// keg.localaddr in the properties overrides the local host address
		props = new KEG_Properties();
		localaddr = props.getProperty("keg.localaddr");
		if(localaddr!=null) {
		    KEG_Message.put("MSG_SVR071",localaddr);                    
		} else {
		    localaddr = InetAddress.getLocalHost().getHostAddress();
		}              
		// Resolves the override or the detected address once; the resulting InetAddress is used to
		// open the self-connections that wake the TCP/IP listener.
		localInetAddr = InetAddress.getByName(localaddr);    
		localHostName = localInetAddr.getHostName().toLowerCase();
		localIPAddr = localInetAddr.getHostAddress();
		mainTitle = new String(titleString + " " + localHostName.trim() + " [" + localIPAddr + "]");
	    } catch(UnknownHostException he) { 
		// A null address makes getInetAddress throw and the self-connections use the default local
		// address.
		localInetAddr = null; //set the IP to null.
		mainTitle= res.getString("ETEWATCH_MANAGER_SERVER");           
	    } catch(Exception due) {
		mainTitle= res.getString("ETEWATCH_MANAGER_SERVER");
		putStackTrace(due);
		// Any other failure also blocks the settings-driven log reset, leaving the existing log
		// intact for diagnosis.
		processReset = false;
	    }
	}
	KEG_Message.put("MSG_SVR001", mainTitle);     
	KEG_Message.put("MSG_SVR002", "3.5.1", KEG_Build.BUILD_ID); 
	// show file.encoding and java version
	KEG_Message.put("MSG_SVR003",System.getProperty("file.encoding"));
	KEG_Message.put("MSG_SVR004","Java " + System.getProperty("java.vm.name",System.getProperty("java.version")),System.getProperty("java.vm.version","") ,System.getProperty("os.name"),System.getProperty("os.version"));         
	        
    }
    /**
     * Dumps the settings properties into the log file
     */
    private synchronized void dumpSettings(Properties set)
    {
	try
	{
	    PrintWriter list = new PrintWriter(new FileOutputStream(MSG_LOG, true));
	    set.list(list);
	    list.flush();
	    list.close();
	    list = null;
	}
	catch (IOException e)
	{
	    String line = KEG_Format.format(resEN, "MSG_SVR056", e.getMessage());
	    System.out.println(line);
	    putCon(line);
	    e.printStackTrace(System.out);
	}
    }
    /**
     * Tries server.set, then server.se!, then falls back to defaults; a Server.tmp file from
     * install is merged on top of whatever was loaded and then deleted. Returns true only if at
     * least one source loaded.
     */
    private boolean settingsLoaded()
    {
	File setupFile = null, backupFile = null, installFile = null;
	boolean loaded = true;
	// Open the setup file.
	setupFile = new File(SERVER_SET); 
	backupFile = new File(BACKUP_SETUP_FILE);
	installFile = new File(INSTALL_SETUP_FILE);
	if (setupFile.exists() == true)
	{
	    // set file file exists - try and use it
	    try
	    {
		settings = new KEGS_Settings(SERVER_SET);
	    }
	    catch (Exception e)
	    {
		loaded = false;                    
                processReset = false;  // settings are bad, don't reset Logfile
		// Init settings object to default values                     
		settings = new KEGS_Settings();
                KEG_Message.put("MSG_SVR034", SERVER_SET, e.toString());              
		putStackTrace(e);
		e = null;
	    }              
	}
	else
	{
	    loaded = false;
	    processReset = false; // settings are bad, don't reset Logfile
            KEG_Message.put("MSG_SVR034", SERVER_SET, "");
	}
	if (loaded == false)
	{	// Let's try the backup copy of the setup file
	    if (backupFile.exists() == true)
	    {
		try
		{
		    KEG_Message.put( "MSG_SVR028", BACKUP_SETUP_FILE);
		    settings = new KEGS_Settings(BACKUP_SETUP_FILE);
		    loaded = true;
		}
		catch (Exception e)
		{
		    loaded = false;
                    processReset = false;  // settings are bad, don't reset Logfile
		    // Init settings object to default values                     
		    settings = new KEGS_Settings();
		    
		    KEG_Message.put("MSG_SVR034", BACKUP_SETUP_FILE, e.toString());
		    putStackTrace(e);
		    e = null;
		}
	    }
	    else
	    {
		loaded = false;
                processReset = false;  // settings are bad, don't reset Logfile
                KEG_Message.put("MSG_SVR034", BACKUP_SETUP_FILE, "");		
	    }
	}
	if (installFile.exists() == true)
	{	// This file was made at install time. It takes precedence.
	    if (loaded == false)
	    {
		settings = new KEGS_Settings();
	    }
        // Install-time settings never trigger a log reset on this start.
        processReset = false;
	    boolean priorLoaded = loaded;
	    try
	    {
		KEG_Message.put("MSG_SVR058",INSTALL_SETUP_FILE);
		FileInputStream is = new FileInputStream(installFile);
		Properties instSet = new Properties();
		instSet.load(is);
		String key;
		for (Enumeration e = instSet.propertyNames(); e.hasMoreElements();)
		{ 
		    key = (String) e.nextElement();
		    settings.put(key, instSet.getProperty(key));
		} 
		loaded = true;
		is.close();
		is = null;
		installFile.delete();
	    }
	    catch (Exception e)
	    {
		loaded = priorLoaded;
                // set non-null settings object
                if (!loaded)
                    settings = new KEGS_Settings();
		KEG_Message.put("MSG_SVR036", e.toString());
	    }              
	}
	// Validate the log purge size property
	int logPurgeSize = settings.getLogPurgeSize();
	// Sizes under 1000 are raised to 1000 and the old value is reported, matching the floor
	// enforced again in logText.
	if (logPurgeSize < 1000)
	{
	    String temp = Integer.toString(logPurgeSize);
	    settings.put("LogPurgeSize", Integer.toString(1000));
	    KEG_Message.put("MSG_SVR059",temp);
	}
	if (bDebugDeep)
	{
	    logText("KEGSVRX90 Dump of server settings begin ----------------------------------------");
	    dumpSettings(settings);
	    logText("KEGSVRX91 Dump of server settings end ------------------------------------------");
	    logText("KEGSVRX90 Dump of system settings begin ---------------------------------------");
	    dumpSettings(System.getProperties());
	    logText("KEGSVRX91 Dump of system settings end -----------------------------------------");
	}
	return loaded;
    }
    /**
     * Specifies whether the server is running in silent mode, with no GUI.
     */
    public static boolean isSilentMode()
    {
	return bSilent;
    }
    /**
     * Retrieves an InetAddress that identifies the local host running this instance of the server.
     * @exception UnknownHostException if no such InetAddress may be found.
     */
    public InetAddress getInetAddress() throws UnknownHostException
    {
	if (localInetAddr == null)
	{
	    throw new UnknownHostException("InetAddress for local host unavailable.");
	}
	return localInetAddr;
    } 
    /**
     * This method logs text to the log file if logging is turned on.
     */
    public synchronized void logText(String logThis)
    {
    	
	// Eight zero digits are both the fallback id and the padding source below.
	final String DEFAULT_TID = "00000000";
	String threadIdName = DEFAULT_TID;
	try {
	    String tid = Integer.toHexString(Thread.currentThread().hashCode());
	    // Left-pads the hex thread hash to eight digits, e.g. "1a2b" becomes "00001a2b"; a hash
	    // with more than eight digits cannot occur, so the substring bound stays non-negative.
	    threadIdName = DEFAULT_TID.substring(0, 8-tid.length()) + tid;
	} catch (Exception noTid) {}
	if (bLogMessages)
	{         
	    try
	    {
		boolean purged = false;
		if(settings != null && settings.isLogPurge()) {         
		    int purgeSizeKB = settings.getLogPurgeSize();
		    if (purgeSizeKB < 1000 )
			purgeSizeKB = 1000;
		    // The purge size is in kilobytes of 1000 bytes and never below 1000, so the log is
		    // dropped once it passes 1,000,000 bytes at the minimum setting.
		    if(LogFile.length() > (purgeSizeKB * 1000)) {
			LogFile.delete();
			putCon(KEG_Format.format(KEG_Resource.localResources,"MSG_SVR030",String.valueOf(purgeSizeKB)));
			purged = true;
		    }
		}
		FileOutputStream tpOut = new FileOutputStream(MSG_LOG, true);
		BufferedWriter wgbw = new BufferedWriter(new OutputStreamWriter(tpOut));
		// if purged, relog the startup messages
		if(purged) {
		    notifyLogStarting();
		}
             
		  wgbw.write(new KEG_Date().toString() + " [" + threadIdName + "]: " + logThis + NL);
		wgbw.flush();
		wgbw.close();
		wgbw = null;
		tpOut = null;
	    } catch (IOException e) {
		String line = "";                
		if (!res.equals(resEN))
		{                      
		    line = KEG_Format.format(resEN, "MSG_SVR056", e.toString());
		    System.out.println(line); 
		    putCon(line);                
		}                 
		line = KEG_Format.format(res, "MSG_SVR056", e.toString());
		System.out.println(line);
		putCon(line);
		e.printStackTrace(System.out);
		e = null;
	    }                    
	}
    }
    /**
     * This method puts text onto the console.
     */
    public synchronized void putCon(String putThis)
    {
       if (bDebgDate)
       {
           putThis = new KEG_Date().toString() + " : " + putThis;
        }
       // Newest messages go on top; when the buffer reaches 28,000 characters it is cut back at
       // the last line break before 14,000, keeping whole lines only.
       newTotal = putThis + NL + newTotal;                 
       if (newTotal.length() >= 28*1000) {                     
           int MaxNueMsg = 14*1000;
           // If no line break exists before position 14,000, lastIndexOf returns -1 and substring
           // throws, so each message must stay well under that length.
           newTotal = newTotal.substring(0,newTotal.lastIndexOf(NL, MaxNueMsg));
           if (bTArea) {
               KEGS_ServerGUI.instanceGUI.setText(newTotal);
           }                  
       }
       else {
           if(bTArea)             
           {    //Echo output to screen if :bTArea = true                 
               KEGS_ServerGUI.instanceGUI.setText(newTotal);
           }    
        }
    }
    /**
     * This method does putCon() and logText() in quick succession
     */
    public synchronized void putText(String putThis) {          
        putCon(putThis);
        logText(putThis);
    }
    /**
     * Logs the text and, if requested, also shows it on the console
     */
    public synchronized void putText(String putThis, boolean isLog)
    {          
        logText(putThis);
        if(isLog) {
            putCon(putThis);
        }      
    }
    /**
     * This method writes a stack trace to the log file (even if logging is turned off)
     */
    public synchronized void putStackTrace(Throwable th)
    { 
	// Goes through putLog so the trace is written even when bLogMessages is off.
	KEG_Message.putLog("MSG_SVR053", th.toString());
	try
	{
	    PrintWriter stk = new PrintWriter(new FileOutputStream(MSG_LOG, true));
	    th.printStackTrace(stk);
	    stk.flush();
	    stk.close();
	    stk = null;
	}
	catch (IOException e)
	{
	    String line = "";                
	    if (!res.equals(resEN))
	    {                      
		line = KEG_Format.format(resEN, "MSG_SVR056", e.toString());
		System.out.println(line);
		putCon(line);
	    }                    
	    line = KEG_Format.format(res, "MSG_SVR056", e.toString());
	    System.out.println(line);
	    putCon(line);
	    // The log file could not be opened, so this trace goes to the console only.
	    e.printStackTrace(System.out);
	    e = null;
	}
    }
    
    /**
     * This method returns the one and only instance of KEGS_Server
     */
    public static KEGS_Server sharedInstance()
    {
	return instance;
    }
    /**
     * Deletes the dated data files in the log path that are older than the given number of days
     */
    public void purgeText(int purgeday) {
        // Only names that are a number followed by an extension are considered, e.g.
        // "20240105.dtl" or its archive "20240105-01.dtl"; the number must have the same length
        // as the eight-digit cutoff.
        File f = new File(logPath);
        String[] assm = f.list();
        if (assm == null) {
KEG_Message.put("MSG_SVR073", logPath);
            return; // no such directory!
        }
        f = null;
        String fileName = null, fName = null;
        String dateName = getDateFileName(purgeday);
        for (int i = 0; i < assm.length; i++) {
            if (assm[i].indexOf('.') != -1) {
                // Integer.parseInt rejects names longer than ten digits or beyond int range, so
                // those files are skipped.
                fileName = assm[i].substring(0, assm[i].lastIndexOf('.'));
                fName = assm[i].substring(assm[i].lastIndexOf('.'));
                try {
                    // an archive of a rolled-over file, yyyyMMdd-NN.ext, goes with its day
                    if (fileName.indexOf('-') > 0) {
                        Integer.parseInt(fileName.substring(fileName.indexOf('-')));
                        fileName = fileName.substring(0, fileName.indexOf('-'));
                    }
                    Integer.parseInt(fileName);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (fileName.length() != dateName.length())
                    continue;
                // Same-length digit strings compare in date order, so "20240101" is older than a
                // "20240110" cutoff and gets deleted.
                if (fileName.compareTo(dateName) < 0) {
                    if (fName.equalsIgnoreCase(".alr")) {
                        exceptWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".tra")) {
                        tranWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".app")) {
                        appWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".dtl")) {
                        detailWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".vdt")) {
                        VLDWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".vob")) {
                        VLOWriter.delete(assm[i]);
                    } else if (fName.equalsIgnoreCase(".rom")) {
                        romaWriter.delete(assm[i]);
                    } else {
                        genWriter.delete(assm[i]);
                    }
                }
            }
        }
        assm = null;
    }
    /**
     * Creates a file name (at purge time) for purging text files
     */
    private String getDateFileName(long purgeday) {
        // GMT date, purgeday days back, as yyyyMMdd
        String dateFileName = new String();
        GregorianCalendar purgeCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        Date date = purgeCalendar.getTime();
        long millis = date.getTime();

        // subtract one day away from millis for each purge day
        millis = millis - (purgeday * 86400000L);
        date = new Date( millis );
        purgeCalendar.setTime( date );

        Integer dayfile = new Integer(purgeCalendar.get(purgeCalendar.DAY_OF_MONTH));
        Integer monthfile = new Integer(purgeCalendar.get(purgeCalendar.MONTH) + 1);
        Integer yearfile = new Integer(purgeCalendar.get(purgeCalendar.YEAR));
        String subdateFileName = new String(dateFileName.concat(yearfile.toString()));
        if (monthfile.intValue() < 10)
            subdateFileName = new String(subdateFileName.concat("0"));
        subdateFileName = new String(subdateFileName.concat(monthfile.toString()));
        if (dayfile.intValue() < 10)
            subdateFileName = new String(subdateFileName.concat("0"));
        subdateFileName = new String(subdateFileName.concat(dayfile.toString()));
        dayfile = null;
        monthfile = null;
        yearfile = null;
        dateFileName = null;
        return subdateFileName;
    }
    
    
    /**
     * Recycle the server only.
     */
    public void restartingServer()
	{
	try
	{
	    Thread restart = new KEGS_RestartServer(this);
	    restart.start();
	    restart = null;
	}
	catch (Exception e)
	{
	    KEG_Message.put("MSG_SVR046",e.toString());
	    putStackTrace(e);
	    e = null;
	}
    }
    
    /**
     * Set the forceExit flag
     */ 
    public void setForceExit() {
	forceExit = true;
    }
    
    /**
     * Set the Top or Second Level Hierarchy Flag
     */
    public synchronized void setTopLevel(boolean flag) {
	try
	{
	    topLevelFlag = flag;
	    // The exception is thrown only to log a stack trace showing who changed the level.
	    throw new Exception("Set topLevel" + flag);
	}
	catch (Exception e)
	{
	    // records the change with a stack trace in the log
	    putStackTrace(e);
	}
    }
    /**
     * Is this the Top or Second Level Hierarchy?
     */
    public synchronized boolean getTopLevel() {
	return topLevelFlag;
    }
    /**
     * Set the recycle flag
     */
    public void setRecycle() {
	recycle = true;
    }
    
    /**
     * Refresh the server.
     */
    public void refresh()
    {
	// Reapply the settings to the running receivers and senders
	if (settings.get("ViaMail").equals("Yes"))
	{
            setReceiveData(true);        
	    if(byMail == false)
	    {
		checkFirst= settings.getProperty("CheckMailatStartup").equals("Yes") ? true : false;
		Mailer = new KEGS_ReceiveMail(this, checkFirst);
		Mailer.start();
	    }
	    else	    {
		Mailer.refresh();
	    }
	    byMail = true;
	}
	else
	{
            setReceiveData(false);
	    if(byMail == true)
	    {
		Mailer.terminate();
	    }
	    byMail = false; 
	}
	if (settings.get("ViaTCPIP").equals("Yes"))
	{	    
	   if(byTCPIP
		 && (! (String.valueOf(Timer.getPort()).equals((String) settings.get("Port"))))) {               
	       try {
		   // signal termination of TCPIP waiting thread
		   byTCPIP = false;
		   Timer.Terminate();
		    // connect to ourself to get the thread connected and return
		    // so that Terminate() can be honored
		   Socket protoTrans = new Socket(localInetAddr, Timer.getPort(), localInetAddr, 0);
		   Timer.join();
		   protoTrans.close();
		   protoTrans = null;    
		   byTCPIP = false;
	       }
	       catch (Exception e) {
		  KEG_Message.put("MSG_SVR036",e.toString());
		  putStackTrace(e);
		  e = null;	    
	       }
	    }   
	    // Reached after a port change or when TCP/IP was off, so exactly one listener is started.
	    if(byTCPIP == false)	    
	    {      
		Timer = new KEGS_WaitForData(Integer.parseInt((String)settings.get("Port")),this);
		Timer.start();
		byTCPIP = true;
	    }	
	}
	else
	{
	    if(byTCPIP == true)
	    {
		try {
		    // signal termination of TCPIP waiting thread
		    Timer.Terminate();
		    // connect to ourself to get the thread connected and return
		    // so that Terminate() can be honored
		    Socket protoTrans = new Socket(localInetAddr, Timer.getPort(), localInetAddr, 0);
		    Timer.join();
		    protoTrans.close();
		    protoTrans = null;    
		}
		catch (Exception e) {
		    KEG_Message.put("MSG_SVR036", e.toString());
		    putStackTrace(e);
		    e = null;    	    
		}
	    }
	    byTCPIP = false;
	}
		
	if (settings.get("ViaFileTransfer").equals("Yes"))  
	{
            setReceiveData(true);
	    if (byFileTransfer == false)
	    {
		FTReceiver = new KEGS_ReceiveFileTransfer(this,true,false);
		FTReceiver.start();
	    }
	    byFileTransfer = true;	    
	}
	else  
	{
	    // Receive mode in the GUI stays on while mail receiving is still enabled.
	    if (byMail) {
                //Don't Change if byMail is Set Already
            }
	    else {               
                setReceiveData(false);
            }
	    if (byFileTransfer == true)
	    {
		FTReceiver.stop();		
	    }  	    	    
	    byFileTransfer = false;	    
	}
	if (settings.get("TextOnly").equals("Yes"))
	{
	    text = true;
	}
	else
	{
	    text = false;
	}
           // The old recovery thread is stopped and given up to 60 seconds before new JDBC objects
           // replace the ones it uses.
           if(JdbcThr != null && JdbcThr.isAlive()){
               JdbcThr.setStopFlag(true);
               synchronized(JdbcThr){
                   JdbcThr.notify();
	}
               try {
                   JdbcThr.join(60 * 1000);
               } catch(InterruptedException ie){
               } 
               if(isDebug()) {
                   if(JdbcThr.isAlive()){
                       KEG_Message.put("MSG_SVR066");          
               } else {
                       KEG_Message.put("MSG_SVR067");          
               }
               }
           } 
           if (settings.get("ODBCOnly").equals("Yes")) {
               jdbc = true;
               summaryManager = new KEGS_SummaryManager(this);              
	jdbcSchema=new KEGS_JdbcSchema(this);
	jdbcMgr = new KEGS_JdbcManager(this);
	if (jdbcMgr.isValid() == false)
	{
	    KEG_Message.put("MSG_SVR036", "JDBC Manager creation failed.");
	}
	jdbcObj = jdbcMgr.getAllJdbcObj();              
               JdbcThr = new KEGS_JdbcRecoverThread(this);           
               JdbcThr.start();               
	   if(isDebug()) {
               KEG_Message.put("MSG_SVR070");              
	}
           } else {
               jdbc = false;
           }            
           if (settings.getProperty("Purge").equals("Yes") && settings.getProperty("PurgeDataDaily").equals("Yes") ) {
               purgeDay = new Integer(settings.getProperty("PurgeDatabase").trim()).intValue();
               if (purgeFlag == false) {
	 		PdThread = new KEGS_PurgeDataThread(this);
	 		PdThread.start();
                   purgeFlag = true;
               } else {
		try {
		            PdThread.stop();
                    purgeFlag = false;
                   
		}
		catch (Exception e) {
			KEG_Message.put("MSG_SVR036", e.toString());             
		putStackTrace(e);	    
			e = null;
		}
               PdThread = new KEGS_PurgeDataThread(this);
               PdThread.start();
               purgeFlag = true;
      }
    } 
           else {
               if(purgeFlag) {
                   try {
                       PdThread.stop();
                       purgeFlag = false;
                   } catch (Exception e) {                   
                       KEG_Message.put("MSG_SVR036",e.toString());
                       putStackTrace(e);
                       e = null;          
        }
      }      
	}
           // Sender timer is always recreated so it reads the current server list.
           if(setTimer != null){
              setTimer.stop();       
         }
        if (settings.getProperty("Send2Server").equals("Yes")){
       	 setTimer = new KEGS_StartTimer(this);
    	  setTimer.start();              
        setSendViaTCPIP(true);           
    	} else {
              setSendViaTCPIP(false);
    	}
    	setSettingsChangeFlag(true);
    	KEG_Message.put("MSG_SVR065");
}
    /**
     * Sets the settings change flag so the server can update info about its settings
     */
    public void setSettingsChangeFlag(boolean flag)
    {
         settingsChangeFlag = flag;
	if (flag)
	    serverInfoThread.Notify();
    }
    /**
     * Gets the settings change flag so the server can update info about its settings
     */
    public boolean getSettingsChangeFlag()
    {
        return settingsChangeFlag;
    }
    /**
     * Load up version info into text string with ^ delim
     */
    public String loadBuildData() {
        StringBuffer buf = new StringBuffer();
        // The version string has no space, so the else branch is used and the result is
        // "3.5.1^351^NULL^NULL^NULL".
        StringTokenizer st = new StringTokenizer("3.5.1", " ");
        if(st.countTokens() > 1) {
            st.nextToken();
            buf.append(st.nextToken());
        } else {
            buf.append("3.5.1");
        }
        buf.append("^").append(351).append("^").
        append("NULL").append("^").append("NULL").append("^");
        buf.append("NULL");
        st = null;
        return buf.toString();
    }
    public String getListOfServers() {
        String retVal = new String();
        if(new String(settings.getProperty("Send2Server")).equalsIgnoreCase("Yes")) {
            // Reads up to ten ServerAddressN/ServerPortN pairs, indexes 0 to 9, keeping only pairs
            // with both set, e.g. "host%1918%"; returns "NULL" if none.
            for(int i=0; i<10; i++) {
                String servAdd = new String(settings.getProperty("ServerAddress"+i,""));
                if(!servAdd.equals("")) {
                    String servPort = settings.getProperty("ServerPort" + i,"");
                    if(!servPort.equals("")) {
                        retVal = retVal.concat(servAdd + "%" + servPort + "%");
                    }
                }
            }
        }
        if(retVal.length() == 0)
            retVal = "NULL";
        return retVal;
    }
  
    /**
     * Return saved port number
     */
    public String getPort() throws NumberFormatException {
	boolean invalidPort = false;
 	boolean doCheckPort = true;
	if (savedPort == null) {
	    doCheckPort = false;
	    KEG_Message.put("MSG_SVR074", savedPort);
	    savedPort = recoverPort();
	}           
	if (!isValidPort(savedPort)) {
	    if (doCheckPort) {
		// one more shot at it.
		savedPort = recoverPort();
		invalidPort = (!isValidPort(savedPort));
	    } else {
		invalidPort = true;
	    }
	}
	if (invalidPort) {
	    KEG_Message.put("MSG_SVR074", savedPort);
	    // throws NumberFormatException for an unusable port
	    int port = Integer.parseInt(savedPort);
	}    
	return savedPort;
    } //getPort()
    
    private boolean isValidPort(String portToTest) {
	return isPortInRange(getPortNumric(portToTest));
    } //isValidPort()
    
    private int getPortNumric(String portToTest) {
	int retval = -1;
	try {
	    retval = Integer.parseInt(portToTest);
	} catch (NumberFormatException nfe) {
	    KEG_Message.put("MSG_SVR075", portToTest);    
	}
	return retval;
    } //getPortNumric();
    
    private boolean isPortInRange(int portToTest) {
	boolean retval = false;
	// 0 is rejected, as is -1, the value getPortNumric uses for unparsable text.
	if ((portToTest > 0) && (portToTest <= 0xFFFF)) {
	    retval = true;
	}
	else {
	    KEG_Message.put("MSG_SVR076", Integer.toString(portToTest));
	}
	return retval;
    } //isPortInRange()
    
    private String recoverPort() {
	if (isDebug()) {
	    KEG_Message.put("MSG_SVR077");
	}
	// give it a last ditch effort
	String retval = settings.getProperty("Port");
	if (retval == null) {    
	    if (isDebug()) {
		KEG_Message.put("MSG_SVR078");    
	    }
	    // Last resort: a fresh KEGS_Settings gives the default port.
	    retval = new KEGS_Settings().getProperty("Port");
	}
	if (isDebug()) {
	    KEG_Message.put("MSG_SVR079", retval == null ? "null" : retval);    
	}
	return retval;
    } //recoverPort()
    
    /**
     * Sets the exit-in-progress flag and returns its previous value.
     */    
    public synchronized boolean setExitInProgress(boolean value) {
	boolean retval = exitInProgress;
	exitInProgress = value;
	return retval;
    } //setExitInProgress();     
    
    public synchronized boolean isExitInProgress() {
	return exitInProgress;
    } //isExitInProgress();     
     
     /**
      * Launches the splash tool showing the given message
      */
public void runSplash(String msg )
     {
	 // Spaces are replaced because Runtime.exec(String) splits on whitespace and would break the
	 // message into several arguments.
	 msg = msg.replace(' ', '_');
	 String optionString = System.getProperty("java.home") + File.separator + "bin" + File.separator + "jre -cp splash.jar Frame1 " + "\"" + msg + "\"";
	 putText(optionString);
	 try {
	     Process ps = Runtime.getRuntime().exec(optionString); 
	 } catch(Exception e) {
	     putStackTrace(e);
	 }    	
     }
    synchronized int SetReceiverThreadUp()
    {
	ReceiverThreadCount = ReceiverThreadCount +1; 
	return ReceiverThreadCount;
    }
    synchronized void SetReceiverThreadDown()
    {
	// Counts never go below zero even if a thread decrements more than it incremented.
	if (ReceiverThreadCount >0) ReceiverThreadCount = ReceiverThreadCount - 1;
    } 
    synchronized int GetReceiverThreadCount()
    {
	return ReceiverThreadCount;
    }    
    // counter of active ServerSender threads
    synchronized void SetSenderThreadUp()
    {
	serverSenderActiveCount++;
    }
    synchronized void SetSenderThreadDown()
    {
	if (serverSenderActiveCount >0) serverSenderActiveCount--;
    } 
    synchronized int GetSenderThreadCount()
    {
	return serverSenderActiveCount;
    }            
    /**
     * Shutdown the server and its relationship (hierarchy) to other servers on the network as well
     */
    public void processExit()
{
	KEG_Message.put("MSG_SVR060"); 
	stayAlive = false;
	wait=false;
	// A second shutdown request while one is running only logs a message.
	if (!setExitInProgress(true)) {
	    // Unless recycling or forced, active mail, file transfer, sender or receiver work gets a
	    // chance to finish first: a dialog in GUI mode, or a fixed ten-second pause otherwise.
	    if (!recycle && !forceExit && 
                (serverMailerActive || GetSenderThreadCount() > 0 || 
                serverFileTransferActive || GetReceiverThreadCount() > 0 || checkMailActive)) {
		// Allow all the objects a chance to finish.
       	       if (bIsGUI){
			 new KEGS_GetOut(this);
       	       } else {
			int howlong=10;
		        KEG_Message.put("MSG_SVR062",Integer.toString(howlong));
			Thread thr = new KEGS_Sleep(howlong*1000);
	   	                              try{
				thr.start();
				thr.join();
		   			}catch(Exception e2){putStackTrace(e2);}
	     } 
	  }
	    if (!stayAlive) {
		// signal termination of TCPIP waiting thread
		try
		{
		    if (Timer!=null) {
			Timer.Terminate();
			// connect to ourself to get the thread connected and return
			// so that Terminate() can be honored
			if (Timer.isAlive()) {
			    Socket protoTrans = new Socket(localInetAddr, Timer.getPort(), localInetAddr, 0);
			    Timer.join();
			    protoTrans.close();
			    protoTrans = null;
			}
		    }
		}
		catch (Exception e)
		{
		    KEG_Message.put("MSG_SVR049", e.toString());
		    putStackTrace(e);
		    e = null;
		}	    
		// If more than one receiver thread is engaged, wait about 10 seconds (Max) before exiting
		// to let threads finish up cleanly
		int iLoop=0;
		 // Waits at most about ten seconds while more than one receiver thread is active, allowing
		 // for the caller's own receiver.
		 while (GetReceiverThreadCount() > 1) {                         
		    KEG_Message.put("MSG_SVR050",String.valueOf(ReceiverThreadCount));
		    try {
		        if (iLoop <10) {
		            Thread.sleep(1000);     
		            iLoop++;
		            continue;
                        }                  
                    }catch(Exception e){
                        continue;
                    }
                    break;
                }
                if (wait)
                {
                    waitForTaskToEnd();
                }
                KEG_Message.put("MSG_SVR061");
                // Request all servers/clients to remove this server from list
                try {
                    // Announces this server as OFF on its original port so other servers and
                    // clients drop it from their lists.
                    String str =  new String("#NULL#^") + savedPort + "^" + loadBuildData() + "^" + getListOfServers() + "^" + "OFF" + "^" + "0" + "^" + savedPort;
                    centralControl.addToRemoteControlServerList(str);
                    Thread.yield();									       
                    serverInfoThread.NotifyToTerminate();                 
                   try {
                        if (serverInfoThread.isAlive())
			    serverInfoThread.join(30);
                    } catch(Exception e) {
                        KEG_Message.put("MSG_SVR048", e.toString());
                        putStackTrace(e);                 			
                        e = null;
                    }
                    try {
                        new KEGS_ServerTermInfo(this).ProcessDeleteInfo(); 
                    } catch(Exception e) {
                        KEG_Message.put("MSG_SVR047", e.toString());
                        putStackTrace(e);
                        e = null;
                        } 
                    broadcastThread.terminate();
                    centralControl.stop();
                    centralControl.saveRemoteControlLockInfo();
                    centralControl.remoteControlDataSave();
                   } 
                   catch(RuntimeException e) { 
	           KEG_Message.put("MSG_SVR036", e.toString());
                    putStackTrace(e);
                    throw e;
               }                
                try {
                    if(bIsGUI) {
                       int x = GUIServer.getLocationX();
                        int y = GUIServer.getLocationY();
                        Dimension dimensions = GUIServer.getFrameSize();                      
                        settings.put("LocationX", Integer.toString(x));
                        settings.put("LocationY", Integer.toString(y));                      
                        settings.put("SizeX", Integer.toString(dimensions.width));					
                           // Height is only saved when it differs from the stored value by other
                           // than 19 pixels; the +19 allowance keeps an unchanged frame from
                           // rewriting SizeY.
                           if (dimensions.height != Integer.parseInt(settings.getProperty("SizeY")) + 19) {
                            settings.put("SizeY", Integer.toString(dimensions.height));
                        }
                    }
                    settings.save();                    	
                    if(settings.getProperty("ODBCOnly").equals("Yes")){
                        for(int i = 0; i<jdbcObj.length; i++){
                           jdbcObj[i].close();
                           }
                    }
                }
                catch(Exception e) {
                    KEG_Message.put("MSG_SVR036", e.toString());
                    putStackTrace(e);
                }
                // Clean up connPack
                connPackBase.connPackTeardown();
                if (bIsGUI) {                   
                    GUIServer.dispose();                         
                }
                KEG_Message.put("MSG_SVR063");
                // When recycling the VM stays up, so a restart can build a new server in the same
                // process.
                if (!recycle) {                    
                    Thread thr = new KEGS_Sleep(5000);
		        try {
			    thr.start();     
			    thr.join();                   
		        } catch(Exception e2) {
			    putStackTrace(e2);
		        }
                    System.exit(0);                     
	}
            }
	    else {                 
                // stayAlive set during the wait cancels the exit and clears the in-progress flag
                // so a later exit can run.
                KEG_Message.put("MSG_SVR064");  
                exitCancel();  
	}
	}
	else {
	    KEG_Message.put("MSG_SVR051");
	}
    } 
    private synchronized void exitCancel() {            
           exitInProgress = false;
    }
    
    private void waitForTaskToEnd() {
	KEG_Message.put("MSG_SVR027");

	if (Mailer != null)
	{                        
	    if (Mailer.isAlive())
	    {
		// Only a sleeping mailer is stopped; one busy receiving is left to finish.
		if (Mailer.Sleeping)
	{
		// stop the mailer if it is only sleeping
		    Mailer.stop();                    
		}                   
            }
        }           
        new KEGS_GetOutNow(this);
    } 
	/**
     * Used to track a flag.
     */
    public synchronized boolean SettingsDialogActive(boolean flag)
    {
        boolean returnValue = false;
	if (flag)
	{
	    // We're turning the flag on unless it's already on
	    if (SettingsFlag == false)
	    {
		returnValue = true;
		SettingsFlag = true;
	    }
	}
	else
	{
	    // We're turning the flag off unconditionally
	    SettingsFlag = false;
	}
        return returnValue;
    }
    public InetAddress getInetAddr() {
	return localInetAddr;
    }
    /**
     * If the alert type is listed in the genAlert variable loaded from the Properties
     * file, return true.
     */    
    public boolean isGenericAlert(String alertType) {
	// Reference comparison; matches the "" default from props, while an empty value from elsewhere
	// just finds no tokens and still returns false.
	if (genAlert == "")
	    return false;
	StringTokenizer st = new StringTokenizer(genAlert, ",");
	while (st.hasMoreTokens()) {
	    if (st.nextToken().trim().equals(alertType))
		return true;
	}
	return false;
    }
    public String getLogPath() {
	return logPath;
    }
    
    /**
     * Identifies this instance as a server rather than a client
     */
    public boolean isClient() {
	return false;
    }
    /**
     * Identifies this instance as a server rather than a client
     */
    public boolean isServer() {
	return true;
    }
    /**
     * Access from various sources to show extended messages in log and console.
     */
    public boolean isDebug() {        
           return bDebg;
    }
    /**
     * Requests the Frame for the GUI
     * @return Frame of the server GUI
     */
    public Frame getFrame() {
	return GUIServer.getFrame();
    }
    public void setSendViaTCPIP (boolean isTrue) {
	if (bIsGUI)
  	GUIServer.setSendViaTCPIP (isTrue);
    }
    public void setReceiveData (boolean isTrue) {
	if (bIsGUI)
  	GUIServer.setReceiveData (isTrue);
    }
    public boolean getbLogMessages() {
        return bLogMessages;
    }
    public void setbLogMessages(boolean bValue) {
        bLogMessages = bValue;
    }
    public void setbDebg(boolean bValue) {
        bDebg = bValue;
    }     
    public boolean getbDebg() {
       return bDebg;
    }
    public void setbDebgDate(boolean bValue) {
        bDebgDate = bValue;
    }     
    public boolean getbDebgDate() {
       return bDebgDate;
    }
    public void setbTArea(boolean bValue) {
        bTArea = bValue;
    }      
    public boolean getbTArea() {
        return bTArea;
    } 
}	// end KEGS_Server class
