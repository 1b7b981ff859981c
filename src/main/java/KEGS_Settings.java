/*
 * Holds the server's settings as string key/value pairs on top of KEG_ETESettings: insertDefaults
 * fills a per-instance defaults table, and load layers a file's values over it. The logging flag,
 * the log-purge flag and the log purge size are also kept as parsed fields so the getters need no
 * reparsing. The constructor, load, save and every put of one of those three keys refresh the
 * fields. put rewrites LogPurgeSize to a whole number of at least 1000, and save sends the size
 * through put before handing the table to the superclass save.
 */
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

//-----------------------------------------------------------------------------
//  Class:   KEGS_Settings
//  Description:  Settings data for server
//					This is the settings class for the server.
//					In order to add a new setting to this class simply add a string
//					constant (public static final String) and add that string to the
//					insertDefaults() method.
//-----------------------------------------------------------------------------
public class KEGS_Settings extends KEG_ETESettings implements KEG_ResourceTable
{
   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_Settings.java,v 1.1.1.1 2004/09/03 16:36:09 devuser Exp $";
   public static String MAINT = "@(#) 862.007,1-62S8P,KEG350";              // eBA program-maintenance label

   /**
    * Used with CAPTION by the no-argument save() as the file name and the title passed to the
    * superclass save.
    */
   public final static String SETTINGS_FILE = "server.set";
   public final static String CAPTION = "Properties of eBA Manager Server";

   /**
    * The entries seem to be resource keys: ONCE_PER_HOUR is also the key insertDefaults resolves
    * through the English bundle for the SendTime default. There are 30 entries, from IMMEDIATELY
    * through PM11.
    */
   public static final String[] MIRROR_SENDTIME_ENUM =
	{
	  "IMMEDIATELY",
	  "ONCE_PER_MINUTE",
	  "ONCE_PER_5_MINUTE",
	  "ONCE_PER_15_MINUTE",
	  "ONCE_PER_HALF_HOUR",
	  "ONCE_PER_HOUR",
	  "MIDNIGHT",
	  "AM1",
	  "AM2",
	  "AM3",
	  "AM4",
	  "AM5",
	  "AM6",
	  "AM7",
	  "AM8",
	  "AM9",
	  "AM10",
	  "AM11",
	  "PM12",
	  "PM1",
	  "PM2",
	  "PM3",
	  "PM4",
	  "PM5",
	  "PM6",
	  "PM7",
	  "PM8",
	  "PM9",
	  "PM10",
	  "PM11"
	};

   /**
    * Holds the same entries as MIRROR_SENDTIME_ENUM minus its first three (IMMEDIATELY,
    * ONCE_PER_MINUTE, ONCE_PER_5_MINUTE), leaving 27 and starting at ONCE_PER_15_MINUTE.
    */
   public static final String[] FTP_SENDTIME_ENUM =
	{
	  "ONCE_PER_15_MINUTE",
	  "ONCE_PER_HALF_HOUR",
	  "ONCE_PER_HOUR",
	  "MIDNIGHT",
	  "AM1",
	  "AM2",
	  "AM3",
	  "AM4",
	  "AM5",
	  "AM6",
	  "AM7",
	  "AM8",
	  "AM9",
	  "AM10",
	  "AM11",
	  "PM12",
	  "PM1",
	  "PM2",
	  "PM3",
	  "PM4",
	  "PM5",
	  "PM6",
	  "PM7",
	  "PM8",
	  "PM9",
	  "PM10",
	  "PM11"
	};

   /**
    * Each constant is a key exactly as written in the settings file, so spelling and case matter,
    * as in CheckMailatStartup. A new key also needs an entry in insertDefaults, or getProperty has
    * no default to fall back on before a file supplies one.
    */
   public final static String CHANGEMODECONFIRM = "ChangeModeConfirm";
   public final static String CHECKFILEATSTARTUP = "CheckFileAtStartup";
   public final static String CHECKINTERVAL = "CheckInterval";
   public final static String CHECKMAILFREQUENCY = "CheckMailFrequency";
   public final static String CHECKMAILATSTARTUP = "CheckMailatStartup";
   public final static String COUNTRY = "Country";
   public final static String DELETECONFIRM = "DeleteConfirm";
   public final static String EXTENDEDMESSAGES = "ExtendedMessages";
   public final static String FTPACCT = "FTPAcct";
   public final static String FTPENCRYPTED = "FTPEncrypted";
   public final static String FTPPWD = "FTPPwd";
   public final static String FTPSENDDIR = "FTPSendDir";
   public final static String FTPSERVER = "FTPServer";
   public final static String FTPUSER = "FTPUser";
   public final static String FIRSTFTP = "FirstFTP";
   public final static String FIRSTMAIL = "FirstMail";
   public final static String FIRSTTCPMAIL = "FirstTCPMail";
   public final static String FIRSTTCPIP = "FirstTCPIP";
   public final static String ITOALERT = "ITOAlert";
   public final static String ITODETAIL = "ITODetail";
   public final static String ITOEBA = "ITOEba";
   public final static String ITOROMA = "ITORoma";
   public final static String ITOSUMMARY = "ITOSummary";
   public final static String JDBCDRIVERNAME = "JDBCDriverName";
   public final static String JDBCMESSAGES = "JDBCMessages";
   public final static String LANGUAGE = "Language";
   public final static String LOCATIONX = "LocationX";
   public final static String LOCATIONY = "LocationY";
   public final static String LOGPURGESIZE = "LogPurgeSize";
   public final static String LOGPURGE = "LogPurge";
   public final static String LOGGING = "Logging";
   public final static String LOGINNAME = "LoginName";
   public final static String MAILACCOUNT = "MailAccount";
   public final static String MAILDATASERVER = "MailDataServer";
   public final static String MAILENCRYPTEDDATA = "MailEncryptedData";
   public final static String MAILPASSWORD = "MailPassWord";
   public final static String MAILPORT = "MailPort";
    public final static String MAILSERVERADDRESS = "MailServerAddress";
    public final static String MAILSIZE = "MailSize";
   public final static String NUMBEROFCONCURRENTCLIENT = "NumberofConcurrentClient";
   public final static String ODBCBRIDGE = "ODBCBridge";
   public final static String ODBCDATASOURCENAME = "ODBCDataSourceName";
   public final static String ODBCONLY = "ODBCOnly";
   public final static String OMAENABLE = "OMAEnable";
   public final static String OMAPORT = "OMAPort";
   public final static String PASSWORD = "Password";
   public final static String PORT = "Port";
   public final static String PREFIXLOCALSERVER = "PrefixLocalServer";
   public final static String PURGE = "Purge";
   public final static String PURGEDATADAILY = "PurgeDataDaily";
   public final static String PURGEDATABASEATSTARTUP = "PurgeDatabaseAtStartup";
   public final static String PURGEDATABASE = "PurgeDatabase";
   public final static String RECEIVEDIR = "ReceiveDir";
   public final static String REQUESTDATAPORT = "RequestDataPort";
   public final static String RESETLOGFILE = "ResetLogFile";
   public final static String SEND2SERVER = "Send2Server";
   public final static String SENDAPP = "SendApp";
   public final static String SENDDETAIL = "SendDetail";
   public final static String SENDEXCEPT = "SendExcept";
	public final static String SENDMAILSERVERADDRESS = "SendMailServerAddress";
	public final static String SENDMAILACCOUNT = "SendMailAccount";
	public final static String SENDMAILPORT = "SendMailPort";
	public final static String SENDMAILRETRY = "SendMailRetry";
	public final static String SENDMAILTIMEOUT = "SendMailTimeout";
	public final static String SENDMAILFROM = "SendMailFrom";
    public final static String SENDMAINTENANCECONFIRM = "SendMaintenanceConfirm";
   public final static String SENDPROFILECONFIRM = "SendProfileConfirm";
   public final static String SENDREQUESTCONFIRM = "SendRequestConfirm";
   public final static String SENDROMA = "SendRoma";
   public final static String SENDGENERIC = "SendGeneric";
   public final static String SENDTIME = "SendTime";
   public final static String SENDTRANS = "SendTrans";
   /**
    * Ten address slots, 0 to 9, each paired by its digit with the matching ServerPortN key;
    * insertDefaults gives every one of them an empty string.
    */
   public final static String SERVERADDRESS0 = "ServerAddress0";
   public final static String SERVERADDRESS1 = "ServerAddress1";
   public final static String SERVERADDRESS2 = "ServerAddress2";
   public final static String SERVERADDRESS3 = "ServerAddress3";
   public final static String SERVERADDRESS4 = "ServerAddress4";
   public final static String SERVERADDRESS5 = "ServerAddress5";
   public final static String SERVERADDRESS6 = "ServerAddress6";
   public final static String SERVERADDRESS7 = "ServerAddress7";
   public final static String SERVERADDRESS8 = "ServerAddress8";
   public final static String SERVERADDRESS9 = "ServerAddress9";
   public final static String SERVERPORT0 = "ServerPort0";
   public final static String SERVERPORT1 = "ServerPort1";
   public final static String SERVERPORT2 = "ServerPort2";
   public final static String SERVERPORT3 = "ServerPort3";
   public final static String SERVERPORT4 = "ServerPort4";
   public final static String SERVERPORT5 = "ServerPort5";
   public final static String SERVERPORT6 = "ServerPort6";
   public final static String SERVERPORT7 = "ServerPort7";
   public final static String SERVERPORT8 = "ServerPort8";
   public final static String SERVERPORT9 = "ServerPort9";
   public final static String SIZEX = "SizeX";
   public final static String SIZEY = "SizeY";
   public final static String TEXTONLY = "TextOnly";
	public final static String UNIVERSALMAILRECEIVER = "UniversalMailReceiver";
	public final static String UTF8DATA = "UTF8Data";
   public final static String VERSION = "Version";
   public final static String VIAFILETRANSFER = "ViaFileTransfer";
   public final static String VIAMAIL = "ViaMail";
   public final static String VIATCPIP = "ViaTCPIP";

   /**
    * Its default is the marker string "!NONE!" rather than an empty string.
    */
   public static final String CONNPACK = "conn_pack";

   public static final String FVIADROPDATA = "fViaDropData";
   public static final String FVIAFTP = "fViaFTP";

   //----------------------------------------------------------------
   // Properties file Arrays
   //----------------------------------------------------------------
   public static final String[] SERVERADDRESS_ENUM =
	{
	  "ServerAddress0", "ServerAddress1", "ServerAddress2",
	  "ServerAddress3", "ServerAddress4", "ServerAddress5",
	  "ServerAddress6", "ServerAddress7", "ServerAddress8",
	  "ServerAddress9"
	};

   /**
    * Both arrays repeat the ServerAddressN and ServerPortN constants in index order, so a slot
    * number 0 to 9 can be turned into a key. They must stay in step with those constants.
    */
   public static final String[] SERVERPORT_ENUM =
	{
	  "ServerPort0", "ServerPort1", "ServerPort2",
	  "ServerPort3", "ServerPort4", "ServerPort5",
	  "ServerPort6", "ServerPort7", "ServerPort8",
	  "ServerPort9"
	};

	/**
	 * Parsed copies of the Logging, LogPurge and LogPurgeSize entries. Any path that changes those
	 * entries without going through put, load, save or a constructor leaves these fields stale.
	 */
	private boolean logPurge;
	private int logPurgeSize;
	private boolean logging;

	/**
	 * Fallback purge size used by load, save and put when LogPurgeSize is missing, does not parse
	 * or, in load and save, is 0.
	 */
	public final static int DEFAULT_LOGPURGESIZE = 3000;
	/**
	 * String and int forms of the same default port; insertDefaults stores the string form under
	 * Port, so the two must be changed together.
	 */
	public final static String DEFAULT_SERVERPORT = "8192";
	public final static int DEFAULT_SERVERPORTNUMBER = 8192;
	/**
	 * The constructor, load and save compare against YES ignoring case, while put compares with
	 * equals. For example "yes" turns logging on when read by load but off when passed to put.
	 */
	public final static String YES = "Yes";
	public final static String NO = "No";

	/**
	* Generate a default settings object
	*/
	public KEGS_Settings()
	{
		// Must run before the cached fields are read, because those reads only succeed through the
		// defaults it installs.
		insertDefaults();

		// load cached members.
		logPurge = getProperty(KEGS_Settings.LOGPURGE).equalsIgnoreCase(KEGS_Settings.YES);
		// No try is needed here because the default "3000" always parses.
		logPurgeSize = Integer.parseInt(getProperty(KEGS_Settings.LOGPURGESIZE));
		logging = getProperty(KEGS_Settings.LOGGING).equalsIgnoreCase(KEGS_Settings.YES);
	}

	/**
	* Generate a settings object from a file
	*/
	public KEGS_Settings(String fileName) throws IOException
	{
		// Builds the defaults table and the cached fields first, so keys the file lacks still
		// resolve.
		this();  // will load the defaults
		// Goes through this class's load, so the cached fields are refreshed from the file's
		// values.
		load(fileName);  // will override defaults with those in the file
	}

	/**
	* Load settings from a file
	*/
	public synchronized void load(String fileName) throws IOException
	{
		// Reads the file through the superclass; the field updates below then pick up whatever it
		// stored.
		super.load(fileName);

		// Fill members from settings file.
		logPurge = getProperty(KEGS_Settings.LOGPURGE).equalsIgnoreCase(KEGS_Settings.YES);
		logging = getProperty(KEGS_Settings.LOGGING).equalsIgnoreCase(KEGS_Settings.YES);
		// The purge size is parsed with a fallback. A value such as "abc" becomes 3000, while
		// "500" stays 500 here because this method applies no 1000 floor.
		try
		{
			logPurgeSize = Integer.parseInt(getProperty(KEGS_Settings.LOGPURGESIZE));
		}
		catch (NumberFormatException e)
		{
			logPurgeSize = DEFAULT_LOGPURGESIZE;
		}
		catch (NullPointerException f) // If property value was not found.
		{
			logPurgeSize = DEFAULT_LOGPURGESIZE;
		}

		// A size of 0 is treated like a missing value, so "0" in the file gives 3000.
		if (logPurgeSize == 0)
			logPurgeSize = DEFAULT_LOGPURGESIZE;
	}

	/**
	* Save the settings.
	*/
	public void save()
	{
		// Saves to server.set with the fixed caption.
		save(SETTINGS_FILE, CAPTION);
	}

	/**
	* Save the settings.
	*/
	public void save(String fileName, String title)
	{
		// load cached members.
		logPurge = getProperty(KEGS_Settings.LOGPURGE, KEGS_Settings.YES).equalsIgnoreCase(KEGS_Settings.YES);
		// Both reads pass "Yes" as a fallback, so a key absent from the table and its defaults
		// counts as on.
		logging = getProperty(KEGS_Settings.LOGGING, KEGS_Settings.YES).equalsIgnoreCase(KEGS_Settings.YES);

		// Parsing matches load: unparsable gives 3000 and 0 gives 3000. Negative or small values
		// pass through to the put below.
		try
		{
			logPurgeSize = Integer.parseInt(getProperty(KEGS_Settings.LOGPURGESIZE));
		}
		catch (NumberFormatException e)
		{
			logPurgeSize = DEFAULT_LOGPURGESIZE;
		}
		catch (NullPointerException f)
		{
			logPurgeSize = DEFAULT_LOGPURGESIZE;
		}

		if (logPurgeSize == 0)
			logPurgeSize = DEFAULT_LOGPURGESIZE;

		// Routing the size through put applies the 1000 floor before writing. For example a stored
		// "500" parses to 500, put raises the field to 1000 and stores "1000", and that is what
		// the superclass then writes.
		put(KEGS_Settings.LOGPURGESIZE, Integer.toString(logPurgeSize));
		// Runs only after the normalized size has been put back, so the file never receives a size
		// below 1000.
		super.save(fileName, title);
	}

	/**
	* Stores the key/value pair in this hashtable.
	*/
	public Object put(Object key, Object value)
	{
		// Assumes every key is a String; any other key type fails this cast before anything is
		// stored.
		String keyString =  (String) key;

		// Only an exact "Yes" sets the flag true; any other value, including "YES", sets it false.
		if (keyString.equals(KEGS_Settings.LOGGING))
			logging = ((String) value).equals(KEGS_Settings.YES);

		if (keyString.equals(KEGS_Settings.LOGPURGE))
			logPurge = ((String) value).equals(KEGS_Settings.YES);

		// Only LogPurgeSize has its value rewritten; every other key is stored as given.
		if (keyString.equals(KEGS_Settings.LOGPURGESIZE))
		{
			try
			{
				// A value that does not parse falls back to 3000, so " 2000" with a leading space
				// gives 3000.
				logPurgeSize = Integer.parseInt((String) value);
			}
			catch (NumberFormatException e)
			{
				logPurgeSize = DEFAULT_LOGPURGESIZE;
			}
			catch (NullPointerException f)
			{
				logPurgeSize = DEFAULT_LOGPURGESIZE;
			}

			// The floor applies after parsing and fallback. For example "0750" parses to 750 and
			// becomes 1000, "-5" becomes 1000 and "4000" stays 4000.
			if (logPurgeSize < 1000) // enforce minimum purge size
				logPurgeSize = 1000;

			// Stores the normalized string rather than the caller's, so "0750" is kept as "1000".
			value = Integer.toString(logPurgeSize); // reset to enforced value
		}

		// Stores the possibly rewritten value; the return value comes from the superclass put.
		return super.put(key, value);
	}

	/**
	* Insert default values.
	*/
	private void insertDefaults()
	{
		// English resource bundle, so the default send time does not depend on locale.
		ResourceBundle enResources = KEG_Resource.englishResources;

		// A new table on each call, assigned to the inherited defaults field that getProperty
		// falls back on. Its own put is the plain Properties put, so the 1000 floor does not apply
		// to these entries.
		defaults = new Properties();

		// The following values will have the following values regardless of locale.
		defaults.put(KEGS_Settings.CHANGEMODECONFIRM, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.CHECKFILEATSTARTUP, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.CHECKINTERVAL, "1");
		defaults.put(KEGS_Settings.CHECKMAILFREQUENCY, "120");
		defaults.put(KEGS_Settings.CHECKMAILATSTARTUP, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.COUNTRY, "US");
		defaults.put(KEGS_Settings.DELETECONFIRM, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.EXTENDEDMESSAGES, KEGS_Settings.NO);
		// Empty strings mark fields such as FTP account, password and server as unset, while
		// keeping them present as keys.
		defaults.put(KEGS_Settings.FTPACCT, "");
		defaults.put(KEGS_Settings.FTPENCRYPTED, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.FTPPWD, "");
		defaults.put(KEGS_Settings.FTPSENDDIR, "");
		defaults.put(KEGS_Settings.FTPSERVER, "");
		defaults.put(KEGS_Settings.FTPUSER, "");
		defaults.put(KEGS_Settings.FIRSTFTP, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.FIRSTMAIL, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.FIRSTTCPIP, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.FIRSTTCPMAIL, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ITOALERT, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ITODETAIL, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ITOEBA, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ITOROMA, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ITOSUMMARY, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.JDBCDRIVERNAME,"");
		defaults.put(KEGS_Settings.LANGUAGE, "US");
		defaults.put(KEGS_Settings.LOCATIONX, "45");
		defaults.put(KEGS_Settings.LOCATIONY, "3");
		defaults.put(KEGS_Settings.LOGPURGE, KEGS_Settings.YES);
		// Stored as "3000", which the constructor parses straight into logPurgeSize.
		defaults.put(KEGS_Settings.LOGPURGESIZE, Integer.toString(DEFAULT_LOGPURGESIZE));
		defaults.put(KEGS_Settings.LOGGING, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.LOGINNAME, "");
		defaults.put(KEGS_Settings.MAILACCOUNT, "");
		defaults.put(KEGS_Settings.MAILDATASERVER, "*");
		defaults.put(KEGS_Settings.MAILENCRYPTEDDATA, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.MAILPASSWORD, "");
		defaults.put(KEGS_Settings.MAILPORT, "110");
        defaults.put(KEGS_Settings.MAILSERVERADDRESS, "");
        defaults.put(KEGS_Settings.MAILSIZE, "100");
		defaults.put(KEGS_Settings.NUMBEROFCONCURRENTCLIENT, "100");
		defaults.put(KEGS_Settings.ODBCBRIDGE, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.ODBCDATASOURCENAME,"");
		defaults.put(KEGS_Settings.ODBCONLY, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.OMAENABLE, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.OMAPORT, "15000");
		defaults.put(KEGS_Settings.PASSWORD, "");
		defaults.put(KEGS_Settings.PORT, DEFAULT_SERVERPORT);
		defaults.put(KEGS_Settings.PREFIXLOCALSERVER, "");
		defaults.put(KEGS_Settings.PURGE, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.PURGEDATADAILY, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.PURGEDATABASE, "10");
		defaults.put(KEGS_Settings.PURGEDATABASEATSTARTUP, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.RECEIVEDIR, "");
		defaults.put(KEGS_Settings.REQUESTDATAPORT, "9200");
		defaults.put(KEGS_Settings.RESETLOGFILE, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.SEND2SERVER, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.SENDAPP, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDDETAIL, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDEXCEPT, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.SENDMAILACCOUNT, "");
		defaults.put(KEGS_Settings.SENDMAILFROM, "");
		defaults.put(KEGS_Settings.SENDMAILPORT, "25");
		defaults.put(KEGS_Settings.SENDMAILRETRY, "10");
		defaults.put(KEGS_Settings.SENDMAILSERVERADDRESS, "");
		defaults.put(KEGS_Settings.SENDMAILTIMEOUT, "120000");
		defaults.put(KEGS_Settings.SENDMAINTENANCECONFIRM, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDPROFILECONFIRM, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDREQUESTCONFIRM, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDROMA, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SENDGENERIC, KEGS_Settings.YES);
		// Resolved through the English bundle, so the stored default does not depend on the
		// running locale.
		defaults.put(KEGS_Settings.SENDTIME, enResources.getString("ONCE_PER_HOUR"));
		defaults.put(KEGS_Settings.SENDTRANS, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.SERVERADDRESS0, "");
		defaults.put(KEGS_Settings.SERVERADDRESS1, "");
		defaults.put(KEGS_Settings.SERVERADDRESS2, "");
		defaults.put(KEGS_Settings.SERVERADDRESS3, "");
		defaults.put(KEGS_Settings.SERVERADDRESS4, "");
		defaults.put(KEGS_Settings.SERVERADDRESS5, "");
		defaults.put(KEGS_Settings.SERVERADDRESS6, "");
		defaults.put(KEGS_Settings.SERVERADDRESS7, "");
		defaults.put(KEGS_Settings.SERVERADDRESS8, "");
		defaults.put(KEGS_Settings.SERVERADDRESS9, "");
		defaults.put(KEGS_Settings.SERVERPORT0, "");
		defaults.put(KEGS_Settings.SERVERPORT1, "");
		defaults.put(KEGS_Settings.SERVERPORT2, "");
		defaults.put(KEGS_Settings.SERVERPORT3, "");
		defaults.put(KEGS_Settings.SERVERPORT4, "");
		defaults.put(KEGS_Settings.SERVERPORT5, "");
		defaults.put(KEGS_Settings.SERVERPORT6, "");
		defaults.put(KEGS_Settings.SERVERPORT7, "");
		defaults.put(KEGS_Settings.SERVERPORT8, "");
		defaults.put(KEGS_Settings.SERVERPORT9, "");
		defaults.put(KEGS_Settings.SIZEX, "947");
		defaults.put(KEGS_Settings.SIZEY, "262");
		defaults.put(KEGS_Settings.TEXTONLY, KEGS_Settings.YES);
		defaults.put(KEGS_Settings.UNIVERSALMAILRECEIVER, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.UTF8DATA, KEGS_Settings.NO);
		// The settings format version written as a decimal string, "351".
		defaults.put(KEGS_Settings.VERSION, Integer.toString(351));
		defaults.put(KEGS_Settings.VIAFILETRANSFER, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.VIAMAIL, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.VIATCPIP, KEGS_Settings.YES);

		defaults.put(KEGS_Settings.FVIADROPDATA, KEGS_Settings.NO);
		defaults.put(KEGS_Settings.FVIAFTP, KEGS_Settings.YES);

		// "!NONE!" stands for no connection package; any code that tests this key must use the
		// same marker.
		defaults.put(KEGS_Settings.CONNPACK, "!NONE!");
	}

	/**
	 * Refreshed by the constructor, load, save and any put of LogPurge.
	 */
	public boolean isLogPurge()
	{
		return logPurge;
	}

	/**
	 * After a put of LogPurgeSize, including the one inside save, this is at least 1000. After the
	 * constructor or load alone it is whatever parsed, with 0 or unparsable replaced by 3000.
	 */
	public int getLogPurgeSize()
	{
		return logPurgeSize;
	}

	/**
	 * Refreshed by the constructor, load, save and any put of Logging.
	 */
	public boolean isLogging()
	{
		return logging;
	}
}
