/*
 * Serves one accepted socket connection for a server that gathers data records and control
 * messages from clients, collectors and other servers. run opens the socket input as a zip stream,
 * writes GO, then reads lines until BYE, CBYE or end of stream. Keyword lines go to Process*
 * helpers, which update the parent's client, collector and server lists, the central control
 * object and the profile and filter files. Header lines such as DETAIL or GENERIC set the record
 * type for the data lines that follow. Each data line is counted, optionally mirrored and queued,
 * validated, then written to dated text logs and/or inserted through a JDBC object, depending on
 * settings. Fields such as clientHostName, clientAcceptPort, clientItem, Signal and the reader are
 * shared by every helper, and each call can overwrite what the next one reads.
 */
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Date;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Translate;
import com.rallanix.art.common.KEG_TypeEnum;
import com.rallanix.art.common.KEG_UTF8Reader;
import com.rallanix.art.common.KEG_Writer;
import com.rallanix.art.connpack.KEGP_ConnPack;
import com.rallanix.art.connpack.KEGP_Control;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The KEGS_ReceiverThread thread class.
 */

public class  KEGS_ReceiverThread extends Thread implements KEG_ResourceTable  {

    public static String  ID     = "@(#) " +
                                  "$Header: /aimcvs/root/keg/KEGS_ReceiverThread.java,v 1.1.1.1 2004/09/03 16:35:59 devuser Exp $";

    public static String  MAINT  = "@(#) 862.002," +
                                  "1-177K4,"    +
                                  "1-19NFY,"    +
                                  "1-1IP55,"    +
                                  "1-1OQKX,"    +
                                  "1-2370Z,"    +
                                  "1-2371F,"    +
                                  "862.006,"    +
                                  "1-35YFB,"    +
                                  "1-36TQ2,"    +
                                  "1-3B8ZE,"    +
                                  "1-3L8V6,"    +
                                  "DCR861,"     +
                                  "862.007,"    +
                                  "1-4VLDQ,"    +
                                  "1-4WBUA,"    +
                                  "1-4W54P,"    +
                                  "1-502QN,"    +
                                  "1-525HL,"    +
                                  "1-52WVS,"    +
                                  "1-5OL20,"    +
                                  "1-502QJ,"    +
                                  "1-5SIMX,"    +
                                  "1-5TPRP,"    +
                                  "1-65NYC,"    +
                                  "1-10433412," +
                                  "1-12460901," +
                                  "1-13157407," +
                                  "KEG350,"     +
                                  "1-19011403," +
                                  "1-18963603," +
				  "909.000,"    +
				  "904.001,"    +
				  "1-32045231," +
                                  "1-38297307";

    private   ResourceBundle  res;

    private final int    XOR_VALUE_FOR_CLIENT_LIMIT = 0xa0ce0f0b;
    private final int    CLIENT_LIMIT               =     1000000;
    private final int    EXCESS_CLIENT_LIMIT        =     1000000;
    /**
     * Marker added after a "^" to every line forwarded to the OMA port.
     */
    private final String END_OMA                    = "****!!!!\n";
    /**
     * Directories are relative to the working directory. profiles and filters hold the current
     * copy of each client's settings. newprofiles and newfilters hold pending settings, which are
     * handed to the client on its next CLIENTINFO line and then deleted.
     */
    private final String PROFILE_DIRECTORY          = "profiles";
    private final String FILTER_DIRECTORY           = "filters";
    private final String NEW_PROFILE_DIRECTORY      = "newprofiles";
    private final String NEW_FILTER_DIRECTORY       = "newfilters";
    /**
     * Sleep lengths in milliseconds: 1 s after BYE and 3 s after CBYE; ProcessCheckServer sleeps
     * five times MS01SEC.
     */
    private final int    MS01SEC                    = 1000;
    private final int    MS03SEC                    = 3000;

    /**
     * First zip entry read in run; the in-line comment there gives the case where it is null.
     */
    private ZipEntry                 ze;
    private ZipInputStream           zin;
    /**
     * Line-based reply channel on the socket output (GO, ACK, YES/NO, #OK, #NOK, #LOCK, #RESEND).
     * Every write here is followed by flush, so its buffer is empty when a helper opens a separate
     * writer on the same stream.
     */
    private BufferedWriter           Signal;
    private String                   ListIndex;
    /**
     * Set as a side effect of checkRemoteControlLock to the host named by central control. Callers
     * put it into their "#LOCK^" replies.
     */
    private String                   LockedHost;
    /**
     * First dot-separated label of the client host name, or the whole name when it is only an
     * address. Used as the prefix of zip entry names in replies.
     */
    private String                   FirstQualifiedName;

    private static String            ClientSync = new String("ClientSync");

    /**
     * Shared tokenizer, reused by run and ProcessNewClientSettings just to split a host name at
     * its dots.
     */
    private StringTokenizer          Htoken;
    private boolean                  RemoteRequestor   = false;
    /**
     * Set to true before each central-control command is dispatched, and never reset within the
     * session.
     */
    private boolean                  centralControlCommand = false;
    private Socket                   incoming;
    private long                     counter;
    private KEGS_Server              parent;
    /**
     * Settings read once at the start of run. TextOnly and ODBCOnly are compared with equals on
     * every data line, and schedule at the end of the session, so these properties must be
     * present.
     */
    private String                   ODBCOnly;
    private String                   TextOnly;
    private String                   schedule;
    private String                   ViaMail;
    private String                   ViaSocket;
    private String                   ViaTCPMail;
    private String                   Send2Server;
    /**
     * Identity of the peer. Resolved in run, but HEARTBEAT, CLIENTDATA, CLIENTSETTINGS,
     * ProcessBroadcast and others overwrite it while the session runs.
     */
    private String                   clientHostName;
    private String                   clientIPAddr;
    private String                   clientAcceptPort;
    private boolean                  OMA  = false;
    private boolean                  SendToITO = false;
    /**
     * File name taken from the last GENERIC or "EXCEPTION <name>" header. A bare EXCEPTION header
     * leaves the previous value in place.
     */
    private String                   genFile;
    /**
     * Text after the first dot of genFile, recomputed on each GENERIC data line and passed to
     * parent.isGenericAlert.
     */
    private String                   genFileType;
    /**
     * Type of the most recent header line. It stays null until a header arrives, so data lines
     * sent before any header match no typed branch below.
     */
    private KEG_TypeEnum             currentType;
    /**
     * Key for parent.jdbcMgr.getJdbcObj and parent.summaryManager; a fixed three-letter code per
     * header, or the file extension for GENERIC and named EXCEPTION headers.
     */
    private String                   jdbcFileType;
    private int                      dotIndex;
    private KEGS_JdbcGeneric         genJdbcObj;

    /**
     * Counts every non-empty data line of every type in the session, including lines that later
     * fail validation.
     */
    long	                     dataCounter;
    private int                      ITOCount;
    private short                    RecordType;
    /**
     * A new OMA socket and writer are made for each forwarded line and closed after it; these
     * fields only keep the latest one until run clears them.
     */
    private Socket                   OMASock;
    private KEG_Writer               OMAWriter;
    private int                      OMAPort;
    /**
     * Parsed from NumberofConcurrentClient; a missing or non-numeric value throws before GO is
     * sent.
     */
    private int                      conClientLimit;
    /**
     * Set in run to at least two integer digits, so CandleTime pads each field; for example 7 is
     * formatted as "07".
     */
    private NumberFormat             nf = NumberFormat.getInstance();
    /**
     * UTF-8 line reader over the zip stream, buffer size 24820. ProcessBroadcast reads from the
     * same reader, so the lines it consumes never reach the main loop.
     */
    private KEG_UTF8Reader           in;
    /**
     * True when Send2Server is Yes. Together with mirror_this_record, which each header sets from
     * its Send* property, it decides whether data lines go to parent.sgw.
     */
    private boolean                  mirror = false;
    private boolean                  mirror_this_record = false;
    private boolean                  jdbcFirst = true;
    /**
     * Number returned by parent.SetReceiverThreadUp; used only in debug messages.
     */
    private int                      ReceiverThreadId;

    /**
     * Created on the first data line whose record type the connection package wants; cpDataQueued
     * marks that sendData must be called when the session ends.
     */
    KEGP_Control                     cpControl;
    private boolean                  cpInterest = false;
    private boolean                  cpDataQueued = false;
    /**
     * Code passed to the connection package for each header: DETAIL 1, APP_AVERAGE 2,
     * TRANS_AVERAGE 3, EXCEPTION 4, VLO 5, VLD 6, ROMA 7, GENERIC 8.
     */
    private short                    cpRecordType;

    /**
     * Current entry in the client list. Many branches reassign it, and it may be null when a
     * lookup fails.
     */
    private KEGS_ManagerClientItem   clientItem;
    private KEGS_ManagerClientList   clientList;
    private String                   threadName;
    /**
     * Lines rejected by a validator, plus generic lines whose path resolves outside the log
     * directory; reported once at the end of run.
     */
    private int                      invalid_record_count;

    /**
     * Passes parent.receiver and the name "Receiver" to the Thread constructor and registers with
     * the parent's receiver count. ThreadExit, at the end of run, makes the matching
     * SetReceiverThreadDown call.
     */
    public KEGS_ReceiverThread(Socket incoming, KEGS_Server parent) {
        super(parent.receiver, "Receiver");
        res = KEG_Resource.localResources;
        ReceiverThreadId = parent.SetReceiverThreadUp();
	this.parent = parent;
	this.incoming = incoming;
    }

    /**
     * Runs the whole session: resolve the peer, read settings, open the zip input, send GO,
     * dispatch lines until the session ends, log the summaries, flush the mirrored and queued
     * data, then call ThreadExit.
     */
    public void run() {
      try {
        // Priority 1 equals Thread.MIN_PRIORITY.
        setPriority(1);
	// A 300000 ms (5 minute) read timeout. A silent peer makes readLine throw, the catch below
	// logs it, and the session ends.
	incoming.setSoTimeout(300000);

        // determine the client host information
        clientIPAddr = incoming.getInetAddress().getHostAddress();

	// Reverse lookup. Lowercased, because this name is the key for client-list lookups and appears
	// in the thread name, for example "Receiver[alpha.lab-51234]".
	clientHostName  = incoming.getInetAddress().getHostName();
	clientHostName  = clientHostName.toLowerCase();
        threadName      = "Receiver[" + clientHostName + "-" +
					String.valueOf(incoming.getPort()) + "]";

        if (parent.isDebug())
          KEG_Message.put("MSG_SRT013", threadName + ":" +
                                        ReceiverThreadId);

        setName(threadName);
        clientList = parent.clientServerList.clientList;
        clientAcceptPort = parent.settings.getProperty("RequestDataPort", 
									"9200");
	// A loopback connection is recorded under this machine's real name and address instead of
	// "localhost".
	if (clientHostName.equals("localhost") || clientIPAddr.equals("127.0.0.1"))
	{
	  try
	  {
	    InetAddress	addr = InetAddress.getLocalHost();
	    // Turns the local address back into a name, so a local client gets the same form of name
	    // as a remote one.
	    clientHostName = InetAddress.getByName(addr.getHostAddress()).getHostName().toLowerCase();
	    clientIPAddr   = addr.getHostAddress();
            if (parent.isDebug())
              KEG_Message.put("MSG_SRT072", clientHostName, clientIPAddr);
	  }
	  catch(UnknownHostException e)
	  {
	    // On a lookup failure the loopback name and address are kept.
	    KEG_Message.put("MSG_SRT003", e.toString());
	    parent.putStackTrace(e);
	  }
	}
	// getHostName returns the address text when reverse lookup fails, so equal strings mean "no
	// name". Otherwise the first label is used; for example "alpha.lab.net" gives "alpha".
	if (!clientHostName.equals(clientIPAddr))
	{
	  Htoken = new StringTokenizer(clientHostName, ".");
          FirstQualifiedName = Htoken.nextToken();
	}
	else
        	FirstQualifiedName   = clientHostName;
        // trim runs on the property value, so a missing property throws here and the outer catch
        // ends the session.
        conClientLimit       = Integer.parseInt(parent.settings
					.getProperty("NumberofConcurrentClient").trim());

        nf.setMinimumIntegerDigits(2);

        // Send2Server must be present; equalsIgnoreCase is called on it directly.
        if (parent.settings.getProperty("Send2Server").equalsIgnoreCase("Yes"))
		mirror = true;

        try {
          schedule       = parent.settings.getProperty("SendTime");
          ViaMail        = parent.settings.getProperty("FirstMail");
          ViaSocket      = parent.settings.getProperty("FirstTCPIP");
          ViaTCPMail     = parent.settings.getProperty("FirstTCPMail");
          ODBCOnly       = parent.settings.getProperty("ODBCOnly");
          TextOnly       = parent.settings.getProperty("TextOnly");
          Send2Server    = parent.settings.getProperty("Send2Server");

          // getNextEntry blocks until the client has sent the zip local header, or enough bytes to
          // rule one out. The client therefore sends first, and only then receives GO.
          zin = new ZipInputStream(incoming.getInputStream());
	  ze  = zin.getNextEntry();  // ze will be null if only text input
                                	                   
	  in = new KEG_UTF8Reader(zin, 24820);       

          // Signal writes straight to the socket output, uncompressed, while the input side is
          // read through the zip stream.
          Signal  = new BufferedWriter(new OutputStreamWriter(incoming.getOutputStream()));

          // check the licensed client limit
          int     VerifyNumberConcurrentClient = CLIENT_LIMIT;
          try {
              KEGS_UpdateData dummy = new KEGS_UpdateData();
	      if ((dummy.getLimit() ^ XOR_VALUE_FOR_CLIENT_LIMIT) >= EXCESS_CLIENT_LIMIT) {
                  VerifyNumberConcurrentClient = CLIENT_LIMIT;
              }
	  } catch (NullPointerException e) {
	       VerifyNumberConcurrentClient = CLIENT_LIMIT;
               KEG_Message.put("MSG_SRT002", String.valueOf(VerifyNumberConcurrentClient));
               parent.putStackTrace(e);
	  }
	  catch (NoClassDefFoundError e) {
	       VerifyNumberConcurrentClient = CLIENT_LIMIT;
               KEG_Message.put("MSG_SRT002", String.valueOf(VerifyNumberConcurrentClient));
               parent.putStackTrace(e);
	  }
          // GO tells the client the server is ready for the record stream.
          Signal.write("GO", 0, 2);
          Signal.newLine();
          Signal.flush();

          KEG_Date  myDate   = new KEG_Date();
          // Initial log file name from the current date; each typed data line replaces it with a
          // name taken from its own timestamp.
          String    filename = KEG_Date.eteDataFileNameFromDate(myDate);

          KEG_Message.put("MSG_SRT001", clientHostName);

          KEGP_ConnPack connPack = KEGP_ConnPack.getInstance();

          String   BUF;
	  // Holds the last header line, which is put in front of each mirrored data line.
	  String   lastbuf = new String();
          boolean  done = false;

          mirror_this_record = false;

          // Reread with no default; HEARTBEAT, CLIENTDATA and other commands overwrite it with the
          // port they carry.
          clientAcceptPort = parent.settings.getProperty("RequestDataPort");

          while (!done) {

            // readLine returns null at end of stream, which ends the loop through the else branch
            // below.
            if ((BUF = in.readLine()) != null) {

	      if (parent.isDebug())
                KEG_Message.putLog("MSG_SRT064", BUF);

	      if (BUF.startsWith("BUILD:")) {		// for upgrading build #

	          if (parent.isDebug())
	              KEG_Message.put("MSG_SRT062", BUF);

                  // Parses "BUILD:<build>:<mode>[:<encoded settings>]". operatingSystem is always
                  // "BUILD" here, because the scan starts at index 0. For example,
                  // "BUILD:412:-send:abc" gives build "412" (412), mode "-send" and settings
                  // "abc". A line with fewer than two colons makes substring or parseInt throw,
                  // which ends the session.
                  int currentIndex = 0;
                  int lastIndex    = BUF.indexOf(':', currentIndex);
                  String operatingSystem = BUF.substring(currentIndex, lastIndex);
                  currentIndex = lastIndex + 1; 
                  lastIndex    = BUF.indexOf(':', currentIndex);
                  String buildString = BUF.substring(currentIndex, lastIndex);
                  int buildNumber = Integer.parseInt(buildString);
                  currentIndex = lastIndex + 1;
                  lastIndex    = BUF.indexOf(':', currentIndex);
                  String buildMode;

                  KEGS_ManagerClientList list = parent.clientServerList.clientList;

		  // Short form with no settings. The entry is keyed by RequestDataPort. An existing entry
		  // only gets its last-visit time, and continue skips list.save and message MSG_SRT012.
		  if (lastIndex == -1) {    // no ":" after the mode 
		       buildMode = BUF.substring(currentIndex);
		       clientItem = list.get(clientHostName, clientAcceptPort);
		       if (clientItem != null) {
		           setLastVisit(clientItem);
			   continue;
		       }           
		       // A new entry stores the build text and number and the mode. The remaining
		       // arguments are the fixed values 0, "NULL", 0, "" and the flags true and false.
		       list.addElement(clientItem = new KEGS_ManagerClientItem(
				clientHostName,
				clientIPAddr,
				clientAcceptPort,
				buildString,
				buildNumber,
				(long) 0,
				"NULL",
				(long) 0,
				buildMode,
				"",
				true,
				false));
		       continue;
		  }
		  else {
                       buildMode = BUF.substring(currentIndex, lastIndex);

                       currentIndex = lastIndex + 1;
                       // Everything after the third colon, so the encoded settings may themselves
                       // contain colons.
                       String etePropertiesString = BUF.substring(currentIndex);

                       // The settings are decoded with KEG_Translate.decode before parsing. The
                       // entry is keyed by their AcceptRequestPort (default 9200), not by the
                       // server's RequestDataPort.
                       KEG_ClientSettings  clientSettings = new KEG_ClientSettings(KEG_Translate.decode(etePropertiesString));
		       KEGS_ManagerClientList myList = parent.clientServerList.clientList;
		       String acceptPort = clientSettings.getProperty("AcceptRequestPort", "9200");
                       clientItem = myList.get(clientHostName, acceptPort);

                       // A known client only has its build, version and mode updated; an unknown
                       // one is added with the same fixed values as in the short form.
                       if (clientItem != null) {
                              clientItem.setBuildNumber(buildNumber);
                              clientItem.setVersion(String.valueOf(buildNumber));
                              clientItem.setMode(buildMode);
                       } else {
		       	      clientItem = new KEGS_ManagerClientItem(clientHostName, clientIPAddr,
					acceptPort, buildString,
                                        buildNumber, 0L, "NULL", 0L, buildMode, "" , true, false);
		       	      myList.addElement(clientItem);
		       }
                       clientItem.setHeartBeat(clientSettings.getHeartBeat());

		       // A client in "-send" mode gets a KEGS_SendRequest thread aimed at its host, on the
		       // server's RequestDataPort, carrying "STOP BATCH CLIENT".
		       if (clientItem.getMode().equalsIgnoreCase("-send")) {
                  	     KEGS_SendRequest sr = new KEGS_SendRequest(clientHostName,
					 Integer.parseInt(parent.settings.getProperty("RequestDataPort").trim()),
                                         parent, "STOP BATCH CLIENT");
                             sr.start();
		       }

                       // When the entry is flagged, the stored filters and profile are pushed in
                       // two separate threads and the flag is cleared so the push happens once.
                       // Otherwise the settings the client reported overwrite the server's copies
                       // in profiles and filters.
                       if (clientItem.getSendProfile()) {
                               //send filters
                               KEGS_SendFilters sendFilters = new KEGS_SendFilters(clientItem);
                               sendFilters.start();

                               //send profile
                               KEGS_SendProfile sendProfile = new KEGS_SendProfile(clientItem);
                               sendProfile.start();

                               clientItem.setSendProfile(false);
                       } else {
			       String pName = PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
			       String fName = FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();
			       clientSettings.saveSettings(pName); //write profile line to file
			       clientSettings.saveFilters(fName);
		       }
		  }

		  // Persists the client list after the long form; the short form returned through continue
		  // before this point.
		  list.save();

                  KEG_Message.put("MSG_SRT012", clientHostName);
	      }	      
    	      else if(BUF.startsWith("HEARTBEAT:")) {
		  // "HEARTBEAT:9300" sets the port to "9300". If no entry matches, clientItem is null and
		  // setLastVisit does nothing.
		  clientAcceptPort = BUF.substring(BUF.indexOf(":") + 1);
		  clientItem = clientList.get(clientHostName, clientAcceptPort);
		  setLastVisit(clientItem);
	      }
	      else if(BUF.startsWith("CLIENTDATA:")) {
		  // An unknown host and port pair is logged, and the line is skipped without touching the
		  // last-visit time.
		  clientAcceptPort = BUF.substring(BUF.indexOf(":") + 1);
		  clientItem = parent.clientServerList.clientList.get(clientHostName, clientAcceptPort);
		  if (clientItem == null) {
			  KEG_Message.put("MSG_SRT054", clientHostName, clientAcceptPort);
			  continue;
		  }
		  setLastVisit(clientItem);
	      }
	      else if(BUF.startsWith("CHECKSERVER")) {
		  ProcessCheckServer();	
	      }
              else if(BUF.startsWith("CLIENTINFO")) {
		  ProcessClientInfo(BUF);	
	      }
              else if(BUF.startsWith("COLLECTORINFO")) {
		  ProcessCollectorInfo(BUF);	
	      }
	      else if(BUF.startsWith("CLIENTSETTINGS")) {
		  ProcessClientSettings(BUF);
		  // clientItem is only non-null here if ProcessClientSettings found the client; it is then
		  // queued on the KEGS_Broadcast singleton.
		  if (clientItem != null)
		  	KEGS_Broadcast.getInstance().queue(clientItem);
	      }
	      else if(BUF.startsWith("<BROADCAST>")) {
		  // ProcessBroadcast reads the nested lines itself, up to and including the closing tag.
		  // The closing-tag branch below only covers a tag that reaches the main loop on its own.
		  ProcessBroadcast(BUF);
	      }
	      else if(BUF.startsWith("</BROADCAST>")) {
		  // nothing to do
	      }
	      else if(BUF.startsWith("CLIENTDELSETTINGS")) {
		  ProcessClientDelSettings(BUF);
	      }
	      else if(BUF.startsWith("CLIENTSTATUS")) {
		  ProcessClientStatus(BUF);
	      }
	      else if(BUF.startsWith("SERVERINFO")) {
		  ProcessServerInfo(BUF);
	      }
	      else if(BUF.startsWith("SERVEROFFLINE")) {
		  ProcessServerOffline(BUF);
	      }
	      else if(BUF.startsWith("SERVERDELETEENTRY")) {
		  ProcessServerDeleteEntry(BUF);
	      }
	      else if(BUF.startsWith("CLIENTDELINFO")) {
		  ProcessClientDeleteInfo(BUF);
	      }
	      else if(BUF.startsWith("CLIENTDELETEENTRY")) {
		  ProcessClientDeleteEntry(BUF);
	      }
	      else if(BUF.startsWith("REMOTEREQUEST")) {
		  ProcessRemoteRequest(BUF);
	      }
	      else if(BUF.startsWith("REMOTEFLOW")) {
		  ProcessRemoteFlow(BUF);
	      }
	      else if(BUF.startsWith("PORTCHANGEFROMCENTRAL")) {
		  centralControlCommand = true;
		  ProcessPortChangeCentral(BUF);
	      }
	      else if(BUF.startsWith("PORTCHANGEFROMSERVER")) {
		  ProcessPortChangeServer(BUF);
	      }
	      else if(BUF.startsWith("FINDTOPLEVEL")) {
		  // FINDTOPLEVEL replies with an "#OK^" prefix; SERVERFINDTOPLEVEL replies without one.
		  ProcessFindTopLevel(BUF, true);
	      }
	      else if(BUF.startsWith("SERVERFINDTOPLEVEL")) {
		  ProcessFindTopLevel(BUF, false);
	      }
	      else if(BUF.startsWith("CLIENTQUERYSETTINGS")) {
		  centralControlCommand = true;
		  ProcessClientQuerySettings(BUF);
	      }
	      else if(BUF.startsWith("NEWCLIENTSETTINGS")) {
		  centralControlCommand = true;
		  ProcessNewClientSettings(BUF);
	      }
	      else if(BUF.startsWith("SERVERQUERYSETTINGS")) {
		  centralControlCommand = true;
		  ProcessServerQuerySettings(BUF);
	      }
	      else if(BUF.startsWith("NEWSERVERSETTINGS")) {
		  centralControlCommand = true;
		  ProcessNewServerSettings(BUF);
	      }
	      else if(BUF.startsWith("STOPSERVER")) {
		  centralControlCommand = true;
		  ProcessStopServer(BUF);
	      }
	      else if(BUF.startsWith("CENTRALCONTROLNOTIFY")) {
		  centralControlCommand = true;
		  processCentralControlNotify(BUF);
	      }
              else if (BUF.equals("CBYE"))
              {
                  // CBYE ends the session after a 3 s pause, without a reply.
                  try {
                      Thread.sleep(MS03SEC);
                  } catch (InterruptedException e1) {
			parent.putStackTrace(e1);
		  }

	          done = true;
              }
	      else if (BUF.equals("BYE"))
              {
		  try {
	              // BYE is acknowledged with ACK, then the thread waits 1 s before the loop ends
	              // and ThreadExit closes the socket. A failed write is logged and still ends the
	              // session.
	              Signal.write("ACK", 0, 3);
		      Signal.newLine();
	              Signal.flush();

		      if (parent.isDebug())
                      	KEG_Message.putLog("MSG_SRT065");

		      try {
                        	Thread.sleep(MS01SEC);
                      } catch (InterruptedException e1) { 
				parent.putStackTrace(e1); 
			}

		  } catch (IOException e1) { 
                        	 KEG_Message.put("MSG_SRT011", clientHostName);
                        	 KEG_Message.put("MSG_SRT003", e1.toString());
                         	 parent.putStackTrace(e1);
		  }

	          done = true;
              }
	      else if(BUF.startsWith("GENERIC")) {
		  currentType   = KEG_TypeEnum.GENERIC;
		  lastbuf       = BUF;
	          // substring(8) skips "GENERIC" and one separator character; for example "GENERIC
	          // app1.log" gives genFile "app1.log" and jdbcFileType "log". With no dot, indexOf
	          // returns -1 and the whole name becomes the type. A bare "GENERIC" gives empty
	          // strings.
	          genFile       = (BUF.length() > "GENERIC".length()) ? BUF.substring(8) : "";
		  dotIndex      = genFile.indexOf(".");
		  jdbcFileType  = genFile.substring(dotIndex + 1);

                  // Each header sets mirror_this_record from its own Send* property, defaulting to
                  // Yes; mirroring happens only when mirror is also set.
                  if (parent.settings.getProperty("SendGeneric", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;

                  cpInterest = connPack.checkConnPackInterest(8);
                  cpRecordType = 8;

	      }
	      else if(BUF.equals("EXCEPTION")) {
		  currentType   = KEG_TypeEnum.EXCEPTION;
		  // A bare EXCEPTION header uses the fixed type "alr" and keeps genFile from an earlier
		  // header.
		  jdbcFileType = "alr";
		  lastbuf     = BUF;

                  if (parent.settings.getProperty("SendExcept", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(4);
                  cpRecordType = 4;
	      }
	      else if(BUF.startsWith("EXCEPTION")) {
		  currentType   = KEG_TypeEnum.EXCEPTION;
		  lastbuf   = BUF;
	          // substring(10) skips "EXCEPTION" plus one separator; the exact line "EXCEPTION" was
	          // already caught by the branch above, so any line here has at least 10 characters.
	          genFile       = BUF.substring(10);
		  dotIndex      = genFile.indexOf(".");
		  jdbcFileType  = genFile.substring(dotIndex + 1);

                  if (parent.settings.getProperty("SendExcept", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(4);
                  cpRecordType = 4;
	      }
	      else if(BUF.equals("TRANS_AVERAGE")) {
		  currentType   = KEG_TypeEnum.TRANS_AVERAGE;
		  jdbcFileType  = "tra";
		  lastbuf     = BUF;

                  if (parent.settings.getProperty("SendTrans", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(3);
                  cpRecordType = 3;
	      }
	      else if(BUF.equals("APP_AVERAGE")) {
		  currentType   = KEG_TypeEnum.APP_AVERAGE;
		  jdbcFileType  = "app";
		  lastbuf     = BUF;

                  cpInterest = connPack.checkConnPackInterest(2);
                  cpRecordType = 2;

                  if (parent.settings.getProperty("SendApp", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
	      }
	      else if(BUF.equals("DETAIL")) {
		  currentType   = KEG_TypeEnum.DETAIL;
		  jdbcFileType  = "dtl";
		  lastbuf     = BUF;

                  if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(1);
                  cpRecordType = 1;
	      }
	      else if(BUF.equals("ROMA")) {
		  currentType   = KEG_TypeEnum.ROMA;
		  jdbcFileType  = "rom";
		  lastbuf     = BUF;

                  if (parent.settings.getProperty("SendRoma", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(7);
                  cpRecordType = 7;
	      }
	      else if(BUF.equals("VLD")) {	// VALIDATE Product Event Log Formats (Detail-type data)
		  currentType   = KEG_TypeEnum.EBA_DETAIL;
		  jdbcFileType  = "vdt";
		  lastbuf       = BUF;

                  // VLD and VLO data are mirrored according to SendDetail, the same property
                  // DETAIL uses.
                  if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(6);
                  cpRecordType = 6;
	      }
	      else if(BUF.equals("VLO")) {	// VALIDATE Product Event Log Formats (Object Data)
		  currentType   = KEG_TypeEnum.EBA_OBJECT;
		  jdbcFileType  = "vob";
		  lastbuf       = BUF;

                  if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
                  	mirror_this_record = true;
                  else
                  	mirror_this_record = false;
                  cpInterest = connPack.checkConnPackInterest(5);
                  cpRecordType = 5;
	      }
              else if (!(BUF.equals(""))) {

		  dataCounter++;

	          // Mirrored before validation, with the header in front: header "DETAIL" and line
	          // "a^b" are saved as "DETAIL:a^b".
	          if (mirror) {
		      if (mirror_this_record) {
		          parent.sgw.save(lastbuf + ":" + BUF);
		      }
	          }

                  if (cpInterest) 
                  {
                          // The control object is created once per session on the first interested
                          // line, and cpDataQueued records that sendData must run at the end.
                          if (cpControl == null)
                          {
                               cpControl = new KEGP_Control(parent);
			       cpDataQueued = true;
                          }
                          cpControl.queueData(cpRecordType, BUF);
                  }

	          if (currentType == KEG_TypeEnum.GENERIC) {
		      dotIndex      = genFile.indexOf(".");
		      genFileType   = genFile.substring(dotIndex + 1);
	          }

		  // A line is forwarded to the OMA port only when OMAEnable is Yes and the line is an
		  // exception record, or a generic record whose file type parent.isGenericAlert accepts.
		  if (((currentType == KEG_TypeEnum.EXCEPTION) ||
	  	       (currentType == KEG_TypeEnum.GENERIC && parent.isGenericAlert(genFileType)))
									&&
                      parent.settings.getProperty("OMAEnable").equalsIgnoreCase("Yes"))
		  {
		       try {
		            // OMA90 defaults to 0, which logs MSG_SRT058 and sends nothing. Otherwise each
		            // line opens its own connection to this host's name, bound to
		            // parent.getInetAddr() with local port 0 (any free port), and is closed after
		            // one write. A failure is logged and the record is still processed.
		            OMAPort = Integer.parseInt(parent.settings.getProperty("OMA90", "0").trim());
			    if (OMAPort > 0) {
				 InetAddress myAddr = InetAddress.getLocalHost();
				 OMASock = new Socket(myAddr.getHostName(), OMAPort, parent.getInetAddr(), 0);
				 OMAWriter = new KEG_Writer(OMASock.getOutputStream());
				 OMAWriter.println(BUF + "^" + END_OMA);

				 OMAWriter.flush();
		            	 OMAWriter.close();
		            } 
			    else
				 KEG_Message.put("MSG_SRT058");
		       } catch (IOException er) {
				 KEG_Message.put("MSG_SRT004", String.valueOf(OMAPort), er.toString());
                                 parent.putStackTrace(er);
		       } catch (Exception e) {
				 KEG_Message.put("MSG_SRT005", e.toString());
                                 parent.putStackTrace(e);
		       }
		  }

		  // Each validator's constructor throws KEGS_InvalidRecordException for a malformed line.
		  // GENERIC has no validator. A rejected line is counted and skipped before the log and
		  // JDBC writes, but by then it has already been mirrored and queued.
		  try {
		  	if (currentType == KEG_TypeEnum.DETAIL)
				new KEGS_ValidateDetail(BUF);
		  	else if (currentType == KEG_TypeEnum.EXCEPTION)
				new KEGS_ValidateAlert(BUF);
		  	else if (currentType == KEG_TypeEnum.APP_AVERAGE)
				new KEGS_ValidateAppAvg(BUF);
		  	else if (currentType == KEG_TypeEnum.TRANS_AVERAGE)
				new KEGS_ValidateTransAvg(BUF);
		  	else if (currentType == KEG_TypeEnum.ROMA)
				new KEGS_ValidateRoma(BUF);
		  	else if (currentType == KEG_TypeEnum.EBA_DETAIL)
				new KEGS_ValidateVdt(BUF);
		  	else if (currentType == KEG_TypeEnum.EBA_OBJECT)
				new KEGS_ValidateVob(BUF);

		  } catch (KEGS_InvalidRecordException irexception) {
			if (parent.isDebug()) {
				parent.putText(irexception.toString());
				parent.putText(BUF);
				parent.putStackTrace(irexception);
			}
		  	invalid_record_count++;
			continue;
		  }

                  // The log writers are shared objects on KEGS_Server.sharedInstance(), keyed by
                  // full path. Each typed branch derives the file name from the same field that
                  // CandleTime converts. For example, TRANS_AVERAGE uses token 2 (zero-based, as
                  // getLogFileName counts) and position 3 (one-based, as CandleTime counts), which
                  // both mean the third field.
                  if (TextOnly.equals("Yes")) {
                   if (currentType == KEG_TypeEnum.GENERIC)
		   {
			// genericLogPath returns null for names that resolve outside the log directory; such
			// lines are counted as invalid and not written.
			String genPath = genericLogPath(genFile);
			if (genPath != null)
				KEGS_Server.sharedInstance().genWriter.writeLine(genPath, BUF);
			else
				invalid_record_count++;
                   }
                   else if (currentType == KEG_TypeEnum.EXCEPTION)
		   {
			// Exception lines that start with "<" go to the generic file named by genFile. All
			// others go to a dated .alr file, with the CandleTime stamp appended.
			if (BUF.startsWith("<") || BUF.startsWith("EXCEPTION")) {
				String genPath = genericLogPath(genFile);
				if (genPath != null)
					KEGS_Server.sharedInstance().genWriter.writeLine(genPath, BUF);
				else
					invalid_record_count++;
			}
			else {
		      	        filename = getLogFileName(BUF, 3);
		   	        KEGS_Server.sharedInstance().exceptWriter.writeLine(parent.getLogPath()
	                   	   	+ File.separator + filename + ".alr", CandleTime(BUF,4));
			}
          	   }   

                   if (currentType == KEG_TypeEnum.TRANS_AVERAGE)
		   {
		      	filename = getLogFileName(BUF, 2);
			KEGS_Server.sharedInstance().tranWriter.writeLine(parent.getLogPath() 
			      + File.separator + filename + ".tra", CandleTime(BUF,3));
                   }
                   if (currentType == KEG_TypeEnum.APP_AVERAGE)
		   {
		      	filename = getLogFileName(BUF, 2);
			KEGS_Server.sharedInstance().appWriter.writeLine(parent.getLogPath() 
			      + File.separator + filename + ".app", CandleTime(BUF,3));
                   }
		   if (currentType == KEG_TypeEnum.DETAIL)
                   {
		      	filename = getLogFileName(BUF, 3);
		   	KEGS_Server.sharedInstance().detailWriter.writeLine(parent.getLogPath() 
                           	+ File.separator + filename + ".dtl", CandleTime(BUF,4));
		   }
                   if (currentType == KEG_TypeEnum.ROMA)
                   {
		      	// ROMA files are dated from field 25 (zero-based, so the 26th field), and the line
		      	// is written unchanged, without a CandleTime stamp.
		      	filename = getLogFileName(BUF, 25);
			KEGS_Server.sharedInstance().romaWriter.writeLine(parent.getLogPath() 
		           	+ File.separator + filename + ".rom", BUF);
		   }

		   if (currentType == KEG_TypeEnum.EBA_DETAIL)
                   {
		      	filename = getLogFileName(BUF, 3);
			KEGS_Server.sharedInstance().VLDWriter.writeLine(parent.getLogPath() 
		           	+ File.separator + filename + ".vdt", CandleTime(BUF,4));
		   }
		   if (currentType == KEG_TypeEnum.EBA_OBJECT)
                   {
		      	filename = getLogFileName(BUF, 3);
			KEGS_Server.sharedInstance().VLOWriter.writeLine(parent.getLogPath() 
		           	+ File.separator + filename + ".vob", CandleTime(BUF,4));
		   }
                  }

	          // The summary manager receives the line only when insert returns true. If no JDBC
	          // object is registered for jdbcFileType, the line is skipped without a message.
	          if (ODBCOnly.equals("Yes")) {

			if (parent.isDebug())
				KEG_Message.put("MSG_SRT060", jdbcFileType);
                        genJdbcObj = parent.jdbcMgr.getJdbcObj(jdbcFileType);
			if (genJdbcObj != null)
			   if (genJdbcObj.insert(BUF))
				parent.summaryManager.enqueue(jdbcFileType, BUF);
			if (parent.isDebug())
				KEG_Message.put("MSG_SRT061", jdbcFileType);

		  } 

              }
            }
	    else
		  done = true;

          } // done

          // One summary per session, chosen by the final header type. dataCounter covers lines of
          // every type received, not just that one. ROMA and GENERIC summaries appear only when
          // something arrived.
          if (currentType == KEG_TypeEnum.EXCEPTION)
                   KEG_Message.put("MSG_SRT019", String.valueOf(dataCounter),
							 clientHostName, clientAcceptPort);
          else if (currentType == KEG_TypeEnum.APP_AVERAGE || currentType == KEG_TypeEnum.TRANS_AVERAGE)
		   KEG_Message.put("MSG_SRT020", String.valueOf(dataCounter),
							 clientHostName, clientAcceptPort);
          else if (currentType == KEG_TypeEnum.DETAIL || currentType == KEG_TypeEnum.EBA_DETAIL || currentType == KEG_TypeEnum.EBA_OBJECT)
		   KEG_Message.put("MSG_SRT021", String.valueOf(dataCounter),
							 clientHostName, clientAcceptPort);
          else if (currentType == KEG_TypeEnum.ROMA && dataCounter > 0)
		   KEG_Message.put("MSG_SRT018", String.valueOf(dataCounter),
							 clientHostName, clientAcceptPort);
          else if (currentType == KEG_TypeEnum.GENERIC && dataCounter > 0)
		   KEG_Message.put("MSG_SRT073", String.valueOf(dataCounter),
							 clientHostName, clientAcceptPort);

          if (invalid_record_count > 0)
              KEG_Message.put("MSG_SRT078", String.valueOf(invalid_record_count), clientHostName, clientAcceptPort);

          // With SendTime set to "Immediately", mirrored lines are sent at session end; otherwise
          // they wait in parent.sgw.
          if (schedule.equals("Immediately") && mirror)
		parent.sgw.send();

          OMASock   = null;
          OMAWriter = null;
          // sendData runs only when the control object was created during this session.
          if(cpDataQueued)
              cpControl.sendData();

        } catch (Exception e) { 
                      // The inner catch covers the protocol loop and names the host. The outer one
                      // catches failures before it, such as setSoTimeout or the settings parse.
                      // Both fall through to ThreadExit.
                      KEG_Message.put("MSG_SRT003", e.toString());
                      KEG_Message.put("MSG_SRT006", clientHostName);
                      parent.putStackTrace(e);
        }
      } catch (Exception e) { 
                      KEG_Message.put("MSG_SRT003", e.toString());
                      parent.putStackTrace(e);
      }

      ThreadExit();
    }

    /**
     * Answers CHECKSERVER with "#OK" through a separate writer on the raw socket output; Signal's
     * buffer is always flushed, so the two do not interleave. It then waits 5 s, ignoring any
     * interrupt, and notifies parent.serverInfoThread.
     */
    private void ProcessCheckServer() {
          PrintWriter     writer;

	  if (parent.isDebug())
          	KEG_Message.put("MSG_SRT030", clientHostName);

          try {
	      writer = new PrintWriter(incoming.getOutputStream());

              writer.println("#OK");
  	      writer.flush();
          } catch (Exception e) {
                KEG_Message.put("MSG_SRT028", e.toString());
                parent.putStackTrace(e);
          }
	  try { Thread.sleep(MS01SEC*5); }
	  catch (InterruptedException e) {}
	  parent.serverInfoThread.Notify();
    }

    /**
     * Reads a block of the form <CLIENT>^host^port^ip^status, CLIENTINFO, CLIENTSETTINGS and
     * COLLECTORINFO lines, then </CLIENT>, repeated until </BROADCAST>. The block describes other
     * clients, and this session's clientHostName, clientAcceptPort and clientIPAddr are
     * overwritten with their values for the rest of the connection.
     */
    private void ProcessBroadcast(String buf) throws Exception {
          StringTokenizer token;
	  boolean add = true;
	  String	clientStatus = "OFF";

	  if (parent.isDebug())
	  	KEG_Message.put("MSG_SRT076", clientHostName, clientAcceptPort);

	  try {
	  while ((buf = in.readLine()) != null) {
	      if (parent.isDebug())
	      	KEG_Message.put("MSG_SRT064", buf);

	      if (buf.startsWith("<CLIENT>")) {
	         token = new StringTokenizer(buf, "^");
		 try {
		     token.nextToken();
	             clientHostName   = token.nextToken();
	             clientAcceptPort = token.nextToken();
	             clientIPAddr     = token.nextToken();
	             clientStatus     = token.nextToken();
		} catch (NoSuchElementException e) {
		     // A short <CLIENT> line ends block handling at once, and any remaining block lines go
		     // to the main loop.
		     KEG_Message.put("MSG_SRT003", "Malformed broadcast string:" + buf);
		     return;
		}
	      }
	      else if (buf.startsWith("CLIENTINFO")) {

	         // "CLIENTINFO^9300^..." takes the port, and everything after the first "^", port
	         // included, forms the brief "host^ip^<rest>^status" given to clientList.update.
	         token = new StringTokenizer(buf, "^");
	         token.nextToken();
		 int firstDelimiter = buf.indexOf('^');
	         clientAcceptPort   = token.nextToken();
	         String  ete = buf.substring(firstDelimiter+1);

		 String brief = new String(clientHostName + "^" + clientIPAddr + "^" + ete + "^" + clientStatus);
		 clientItem = clientList.update(brief, add);

	      } 
	      else if (buf.startsWith("CLIENTSETTINGS")) {
		 // Needs an earlier CLIENTINFO line in the block; otherwise clientItem may be null and the
		 // exception leaves through the throws clause into run's catch.
		 clientHostName = clientItem.getHostName();
		 ProcessClientSettings(buf);
	      }
              else if(buf.startsWith("COLLECTORINFO")) {
		 clientHostName = clientItem.getHostName();
		 ProcessCollectorInfo(buf);	
	      }
	      else if (buf.startsWith("</CLIENT>")) {
                 // Publishes the finished client entry to central control when its sub-block
                 // closes.
                 parent.centralControl.addToRemoteControlClientList(clientItem.toControlString());
	      }
	      else if (buf.startsWith("</BROADCAST>")) {
		return;
	      }
	  }
	  } catch (IOException e) {
		// A read failure, including the socket timeout, ends the block quietly; the main loop's
		// next read decides whether the session continues.
		if (parent.isDebug())
			KEG_Message.put("MSG_SRT000", "Broadcast receiverthread closed");
		return;
	  }
    }

    /**
     * Registers the sender of "CLIENTINFO^port^..." as ON, publishes it to central control with
     * "^0^<server Port>" appended, then replies "YES:<settings>" if pending settings exist in
     * newprofiles, or "NO" if not. The pending files are deleted after a YES, so each pending
     * change is delivered once. The lock on clientItem orders this with ProcessNewClientSettings,
     * which writes the same files under the same lock.
     */
    private void ProcessClientInfo(String buf) {
	  KEG_ClientSettings clientSettings = null;
	  boolean	add			  = true;
	  boolean	processed		  = false;
	  boolean	settingsLoaded		  = false;

          try {
	     StringTokenizer token = new StringTokenizer(buf, "^");
	     token.nextToken();
             clientAcceptPort = token.nextToken();

	     if (parent.isDebug())
	     	KEG_Message.put("MSG_SRT031", clientHostName, clientAcceptPort);

	     int firstDelimiter = buf.indexOf('^');
	     // Everything after the first "^", starting with the port itself.
	     String  ete = buf.substring(firstDelimiter+1);
	     String  port = parent.settings.getProperty("Port");
	     
	     String info = new String(clientHostName + "^" + clientIPAddr + "^" +
                                        ete + "^" + "ON");
	     clientItem = clientList.update(info, add);

	     info = new String(info + "^0^" + port);

	     parent.centralControl.addToRemoteControlClientList(info);

	     synchronized(clientItem) {

	         String pName   =  NEW_PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
	         String fName   =  NEW_FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();

                 /* load the new profile */
                 try {
                   File pFile = new File(pName);

                   // Loading is tried only when the pending profile file exists; a missing filter
                   // file is left to the KEG_ClientSettings constructor.
                   if ( pFile.exists()){
                     clientSettings = new KEG_ClientSettings(pName,fName);
	             settingsLoaded = true;
                   }
                 } catch (Exception e) {
                   KEG_Message.put("MSG_SRT029",  e.toString());
	           parent.putStackTrace(e);
                   settingsLoaded = false;
                 }
		 if (settingsLoaded)
		 {
                   String txt = new String("YES:" + clientSettings.toDelimitedString());
                   Signal.write(txt, 0, txt.length());
                   Signal.newLine();
                   Signal.flush();
		   processed = true;

                   File pFile = new File(pName);
                   File fFile = new File(fName);

                   pFile.delete();
                   fFile.delete();
		} 
		else
		{
                   Signal.write("NO", 0, 2);
                   Signal.newLine();
                   Signal.flush();
		   processed = true;
		}
	     }
          }
	  catch (Exception e) {
                    KEG_Message.put("MSG_SRT029",  e.toString());
                    parent.putStackTrace(e);

		    // Sends a fallback reply only if the exception came before the normal reply was
		    // flushed, so the client still gets an answer.
		    if (!processed)
		    {
                        try {
			    if (settingsLoaded) {
                                  String txt = new String("YES^" + clientSettings.toDelimitedString());
                                  Signal.write(txt, 0, txt.length());
                                  Signal.newLine();
                                  Signal.flush();
			    }
			    else {
                                  Signal.write("NO", 0, 2);
                                  Signal.newLine();
                                  Signal.flush();
			    }
                        }
	    		catch (Exception e1) {
                            	KEG_Message.put("MSG_SRT003", e1.toString());
                            	parent.putStackTrace(e1);
			}
		   }
	   }
    }

    /**
     * Handles "COLLECTORINFO^..." by building "host^ip^<rest>^0^<server Port>" from the current
     * client identity. It hands that string to central control and to the collector list, and
     * returns the list's item.
     */
    private KEGS_CollectorItem ProcessCollectorInfo(String buf) {
	 StringTokenizer token = new StringTokenizer(buf, "^");
	 token.nextToken();
         String port = parent.settings.getProperty("Port");

	 if (parent.isDebug())
          	KEG_Message.put("MSG_SRT032", clientHostName, clientAcceptPort);


	 int firstDelimiter = buf.indexOf('^');
	 String  ete = buf.substring(firstDelimiter+1);
	     
	 String info = new String(clientHostName + "^" + clientIPAddr + "^" +
                                        ete + "^0" + "^" + port);

	 parent.centralControl.addToRemoteControlCollectorList(info);
         return parent.clientServerList.collectorList.update(info);
    }


    /**
     * Stores settings from "CLIENTSETTINGS^port^<settings>" for an already known client.
     * StringTokenizer keeps only the third "^" field, so the settings text cannot contain "^". An
     * unknown client leaves clientItem null; the exception is logged as MSG_SRT049 and nothing is
     * stored.
     */
    private void ProcessClientSettings(String buf) {
	KEG_ClientSettings clientSettings;
          
	try {
	   StringTokenizer token = new StringTokenizer(buf, "^");

	   token.nextToken();
           clientAcceptPort = token.nextToken();

	   if (parent.isDebug())
	     KEG_Message.put("MSG_SRT033", clientHostName, clientAcceptPort);

	   clientItem = clientList.get(clientHostName, clientAcceptPort);

           String etePropertiesString = token.nextToken();

           clientSettings = new KEG_ClientSettings(etePropertiesString);
	   clientItem.setServerList(clientSettings); 
           clientItem.setHeartBeat(clientSettings.getHeartBeat());

           // Same choice as in the BUILD branch: push the stored filters and profile once when
           // flagged, otherwise save the reported settings as the server's copy.
           if (clientItem.getSendProfile()) {
               //send filters
               KEGS_SendFilters sendFilters = new KEGS_SendFilters(clientItem);
               sendFilters.start();

               //send profile
               KEGS_SendProfile sendProfile = new KEGS_SendProfile(clientItem);
               sendProfile.start();

               clientItem.setSendProfile(false);
           } else {
               String pName = PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
               String fName = FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();

               clientSettings.saveSettings(pName); //write profile to file
               clientSettings.saveFilters(fName);
           }
	} catch (Exception e) {
	   KEG_Message.put("MSG_SRT049", clientHostName);
                     KEG_Message.put("MSG_SRT003", e.toString());
           parent.putStackTrace(e);
        }
    }

    /**
     * "CLIENTSTATUS^host^port^status", where status "1" means online. The host is resolved to an
     * address, and the client is looked up by that address, not by name. A line with missing
     * fields throws out to run's catch.
     */
    private void ProcessClientStatus(String buf) {
	if (parent.isDebug())
		KEG_Message.put("MSG_SRT066");

	StringTokenizer token = new StringTokenizer(buf, "^");

	token.nextToken();
        String clientHost = token.nextToken();
        String clientPort = token.nextToken();
	String status     = token.nextToken();
	boolean	   clientOnline	  = (status.equals("1")) ? true : false;

	InetAddress clientAddr = null;

	try {
		clientAddr = InetAddress.getByName(clientHost);
	} catch (UnknownHostException e) {
		KEG_Message.put("MSG_SRT067", clientHost);
		return;
	}

	KEG_IPAddress key = new KEG_IPAddress(clientAddr.getHostAddress());
	KEGS_ManagerClientItem clientItem = clientList.get(key, clientPort);
	if (clientItem == null)
	{
		KEG_Message.put("MSG_SRT068", clientHost, key.getAddress());
		return;
	}
	// Only an online-to-offline change is acted on: the entry is marked offline and republished. A
	// report that a client is online changes nothing here.
	if (clientItem.isOnline() && !clientOnline) {
			clientItem.setOnline(false);
			if (parent.isDebug())
				KEG_Message.put("MSG_SRT069", clientItem.getHostName(), clientItem.getPortString());
			String info = clientItem.toControlString();
                 	parent.centralControl.addToRemoteControlClientList(info);
		}
    }

    /**
     * "CLIENTDELSETTINGS^port" deletes the pending settings files for this host and port, so
     * nothing is delivered on the next CLIENTINFO.
     */
    private void ProcessClientDelSettings(String buf) {
	if (parent.isDebug())
		KEG_Message.put("MSG_SRT034", clientHostName, clientAcceptPort);

	StringTokenizer token = new StringTokenizer(buf, "^");
	token.nextToken();
        String port = token.nextToken();

	clientItem = clientList.get(clientHostName, port);
	if (clientItem != null) {
	   String pName   =  NEW_PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
	   String fName   =  NEW_FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();

	   File pFile = new File(pName);
	   File fFile = new File(fName);

	   pFile.delete();
	   fFile.delete();
	}
	else
		KEG_Message.put("MSG_SRT063", clientHostName, port);
    }

    /**
     * "CLIENTDELINFO^port^..." marks the client offline, zeroes its last-visit time, queues it on
     * parent.broadcastThread, flags the list for saving, and publishes an OFF line to central
     * control.
     */
    private void ProcessClientDeleteInfo(String buf) {
	    KEG_Message.put("MSG_SRT037", clientHostName);
	    int firstDelimiter = buf.indexOf('^');
	    String  emptyString = new String();
	    String  ete = buf.substring(firstDelimiter+1);
	    String  port = parent.settings.getProperty("Port");

	    StringTokenizer token = new StringTokenizer(buf, "^");
	    token.nextToken();
	    String clientPort = token.nextToken();

	    clientItem = parent.clientServerList.clientList.get(clientHostName, clientPort);

	    if (clientItem == null)
	    {
		KEG_Message.put("MSG_SRT055", clientHostName, clientPort);
		return;
	    }

	    clientItem.setOnline(false);
	    clientItem.setLastVisit(0L);

	    parent.broadcastThread.queue(clientItem);

	    parent.clientServerList.clientList.setChanged(true);

	    String info = new String(clientHostName + "^" + clientIPAddr + "^" +
                                         	    ete + "^" + "OFF");

	    info = new String(info + "^0^" + port);

	    parent.centralControl.addToRemoteControlClientList(info);
    }

    /**
     * "CLIENTDELETEENTRY^port^collector" tells central control to delete the client, removes its
     * stored profile and filter files, and drops it from the list. A collector name other than
     * "NULL" is also deleted remotely and removed from the collector list.
     */
    private void ProcessClientDeleteEntry(String buf) {
	KEG_Message.put("MSG_SRT038", clientHostName);
	StringTokenizer token = new StringTokenizer(buf, "^");

	token.nextToken();
        String clientPort = token.nextToken();
        String collectorName = token.nextToken();

        parent.centralControl.notifyRemoteToDeleteClient(clientHostName + "^" + 
                                        clientIPAddr + "^" + clientPort);

        KEGS_ManagerClientItem client = parent.clientServerList.clientList.get
                (clientHostName, clientPort);

        if (client != null) {
            String pName   =  PROFILE_DIRECTORY + File.separator + client.makeProfileName();
            String fName   =  FILTER_DIRECTORY + File.separator + client.makeProfileName();

            File pFile = new File(pName);
            File fFile = new File(fName);

            pFile.delete();
            fFile.delete();
        }

	parent.clientServerList.clientList.remove(clientHostName, clientPort);

	if (!collectorName.equals("NULL"))
	{
		parent.centralControl.notifyRemoteToDeleteCollector(clientHostName + "^" +
                                        	clientIPAddr + "^" + collectorName);
        	parent.clientServerList.collectorList.remove(clientHostName, collectorName);
	}
    }

    /**
     * Builds "host^ip^<rest>^ON^0^<server Port>". The third token of that string is the first
     * field after "SERVERINFO"; for example "SERVERINFO^9200^x" gives serverInfo "9200".
     */
    private void ProcessServerInfo(String buf) {
	KEG_Message.put("MSG_SRT035", clientHostName);

	int firstDelimiter = buf.indexOf('^');
	String  emptyString = new String();
	String  ete = buf.substring(firstDelimiter+1);
	String  port = parent.settings.getProperty("Port");

	String info = new String(clientHostName + "^" + clientIPAddr + "^" +
                                        ete + "^" + "ON" + "^" + "0" + "^" + port);

	parent.centralControl.addToRemoteControlServerList(info);
        parent.clientServerList.serverList.update(info);

	StringTokenizer token = new StringTokenizer(info, "^");
	token.nextToken();
	token.nextToken();
	String serverInfo = token.nextToken();
	parent.centralControl.addToRemoteControlServerList(clientHostName,
					clientIPAddr, serverInfo, info);

    }

    /**
     * Same record as SERVERINFO but with OFF. It only updates the local server list and is not
     * pushed to central control.
     */
    private void ProcessServerOffline(String buf) {
	KEG_Message.put("MSG_SRT047", clientHostName);

	int firstDelimiter = buf.indexOf('^');
	String  emptyString = new String();
	String  ete = buf.substring(firstDelimiter+1);
	String  port = parent.settings.getProperty("Port");

	String info = new String(clientHostName + "^" + clientIPAddr + "^" + ete + 
							"^" + "OFF" + "^" + "0" + "^" + port);

	parent.clientServerList.serverList.update(info);
    }

    /**
     * "SERVERDELETEENTRY^port" tells central control to delete the server, then removes it from
     * the local list.
     */
    private void ProcessServerDeleteEntry(String buf) {
	KEG_Message.put("MSG_SRT036", clientHostName, clientAcceptPort);
	StringTokenizer token = new StringTokenizer(buf, "^");

	token.nextToken();
        String serverPort = token.nextToken();
	parent.centralControl.notifyRemoteToDeleteServer
		(clientHostName + "^" + clientIPAddr + "^" + serverPort);
	parent.clientServerList.serverList.remove(clientHostName, serverPort);
    }

    private void ProcessRemoteRequest(String buf) {
	KEG_Message.put("MSG_SRT039", clientHostName);
	parent.centralControl.processRemoteRequest(buf, clientHostName, clientIPAddr);
    }

    private void ProcessRemoteFlow(String buf) {
	KEG_Message.put("MSG_SRT040", clientHostName);
	parent.centralControl.processRemoteFlow(buf, clientHostName, clientIPAddr);
    }

    /**
     * "PORTCHANGEFROMCENTRAL^old^new" for the sending host, run under central control's
     * remote-control lock. All servers are notified only when the change is accepted. The reply is
     * "#OK" unless an exception occurs, including when the change is refused.
     */
    private void ProcessPortChangeCentral(String buf) {

	String  response = "#OK";

	try {

	    synchronized(parent.centralControl.GetRemoteControlSync())
	    {
		KEG_Message.put("MSG_SRT050", clientHostName);
		StringTokenizer token = new StringTokenizer(buf, "^");
		token.nextToken();

		String originalPort = token.nextToken();
		String newPort      = token.nextToken();
		KEGS_CentralControlPortChange portChangeThread =
						 new KEGS_CentralControlPortChange(parent,
							 		clientHostName,
									originalPort,
									newPort,
									clientIPAddr);

		if (parent.centralControl.changeCentralControlPortNumber(clientHostName,
							  originalPort,
							  newPort,
						    	  clientIPAddr,
							  portChangeThread))
			portChangeThread.NotifyAllServers();
	    }
	} catch (Exception e) {
		KEG_Message.put("MSG_SRT052", e.toString());
                parent.putStackTrace(e);
		response = "#NOK";
	}
	
	try {
		Signal.write(response, 0, response.length());
		Signal.newLine();
		Signal.flush();
	} catch (Exception e) {
		KEG_Message.put("MSG_SRT052", e.toString());
                parent.putStackTrace(e);
	}
    }

    /**
     * Like the central variant, but the server name and address come from the line
     * "PORTCHANGEFROMSERVER^name^ip^old^new", and no reply is written.
     */
    private void ProcessPortChangeServer(String buf) {

	try {

	    synchronized(parent.centralControl.GetRemoteControlSync())
	    {
		KEG_Message.put("MSG_SRT051", clientHostName);
		StringTokenizer token = new StringTokenizer(buf, "^");
		token.nextToken();

		String serverName   = token.nextToken();
		String serverIP     = token.nextToken();
		String originalPort = token.nextToken();
		String newPort      = token.nextToken();
		KEGS_CentralControlPortChange portChangeThread =
						 new KEGS_CentralControlPortChange(parent,
							 		serverName,
									originalPort,
									newPort,
									serverIP);
		if (parent.centralControl.changeCentralControlPortNumber(serverName,
							  originalPort,
							  newPort,
							  serverIP,
							  portChangeThread))

			portChangeThread.NotifyAllServers();
	    }

	} catch (Exception e) {
		KEG_Message.put("MSG_SRT053", e.toString());
                parent.putStackTrace(e);
	}
    }

    /**
     * Replies inside a one-entry zip named "<FirstQualifiedName>4.fle". Closing the writer closes
     * the socket's output stream, and in Java that closes the socket, so this reply ends the
     * connection.
     */
    private void ProcessFindTopLevel(String buf, boolean	okResponse) {

	String			topLevel = "NULL";
	String			dummyName    = "NULL";
	int			status	 = 0;
        String                  serverName;
	PrintWriter             writer = null;
	ZipOutputStream		zout   = null;
	ZipEntry		ze	 = null;

        try {

	    KEG_Message.put("MSG_SRT041", clientHostName);

            String entry = FirstQualifiedName + "4.fle";
	    zout = new ZipOutputStream(incoming.getOutputStream());
	    zout.setMethod(ZipOutputStream.DEFLATED);

	    ze = new ZipEntry(entry);
	    ze.setMethod(ZipEntry.DEFLATED);
	    zout.putNextEntry(ze);
	    writer = new PrintWriter(zout);

	    StringTokenizer token = new StringTokenizer(buf, "^");

	    token.nextToken();
            dummyName = serverName   = token.nextToken();
            topLevel   = token.nextToken();

            String response;
            // When parent.getTopLevel() is false, KEGS_TopLevelServer finds the answer and
            // setTopLevel(false) runs afterwards. status stays 1 during that search, so the catch
            // can make the same reset. Otherwise the reply is "serverName^topLevel" from the
            // request, for example "#OK^srv^top".
            if (!parent.getTopLevel()) {
		status = 1;
		response = new KEGS_TopLevelServer(parent, serverName).FindTopLevelServer();

		if (okResponse)
			response = "#OK" + "^" + response;

		parent.setTopLevel(false);
		status = 0;
	    }
            else    {
                KEG_Message.put("MSG_SRT048", clientHostName);
		response = serverName + "^" + topLevel;

		if (okResponse)
			response = "#OK" + "^" + response;
	    }


	    writer.println(response);
	    writer.flush();
	    // finish writes the zip trailer before close, so the peer can read the complete entry.
	    zout.finish();
	    writer.close();

        } catch (Exception  e) {
            try {
                KEG_Message.put("MSG_SRT022", e.toString());
                parent.putStackTrace(e);

		// Error reply with the same layout, using "#NOK" for the prefixed variant and the values
		// parsed so far, or "NULL".
		if (okResponse)
			topLevel = "#NOK" + "^" + dummyName   + "^" + topLevel;
		else
			topLevel =  dummyName + "^" + topLevel;

		writer.println(topLevel);
                writer.flush();
                zout.finish();
                writer.close();

	    } catch (Exception e1) {
                KEG_Message.put("MSG_SRT003", e.toString());
                parent.putStackTrace(e1);
	    }

	    if (status == 1)
		parent.setTopLevel(false);
        }
    }

    /**
     * "CLIENTQUERYSETTINGS^client^port^key" replies inside a zip entry
     * "<FirstQualifiedName><key>5.fle". The reply is "#LOCK^<host>" when another host or key holds
     * the remote-control lock, "#OK:<settings>" from the stored profile, or "#NOK" when no profile
     * file exists. An unknown client throws on purpose, so the catch sends "#NOK".
     */
    private void ProcessClientQuerySettings(String buf) {
	String	Key;
	String	clientName;
	String	clientPort;
	ZipEntry	ze	 = null;
	ZipOutputStream	zout   = null;
	PrintWriter	writer = null;
	KEG_ClientSettings clientSettings = null;
	boolean	settingsLoaded		  = false;
	KEGS_ManagerClientItem     clientItem;
	    
	try {

	    KEG_Message.put("MSG_SRT042", clientHostName);

	    StringTokenizer token = new StringTokenizer(buf, "^");
	    token.nextToken();
	    clientName     = token.nextToken();
	    clientPort      = token.nextToken();
	    Key            = token.nextToken();

	    String entry = FirstQualifiedName + Key + "5.fle";

	    zout = new ZipOutputStream(incoming.getOutputStream());
	    zout.setMethod(ZipOutputStream.DEFLATED);

	    ze = new ZipEntry(entry);
	    ze.setMethod(ZipEntry.DEFLATED);
	    zout.putNextEntry(ze);
	    writer = new PrintWriter(zout);

	    /* Check our Lock first */
	    String txt = new String();
	    if (checkRemoteControlLock(clientHostName, Key, clientIPAddr)){
		txt = "#LOCK^" + LockedHost;
	    }
            else {
	        clientItem = parent.clientServerList.clientList.get(clientName, clientPort);
		if (clientItem == null)
		{
			KEG_Message.put("MSG_SRT071", clientName, clientPort);		    
			throw new NullPointerException();
		}
	        String pName   =  PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
	        String fName   =  FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();                 
	    
		/* load the profile */
                try {
                    clientSettings = new KEG_ClientSettings(pName, fName);
	            settingsLoaded = true;
                } catch (FileNotFoundException e){
                    settingsLoaded = false;
                }
	        if (settingsLoaded)
	            txt = "#OK:" + clientSettings.toDelimitedString();
	        else
                    txt = "#NOK";
	     }

	     writer.println(txt);
             writer.flush();
	     zout.finish();
	     writer.close();
	} catch (Exception e) {
		try {
                    	KEG_Message.put("MSG_SRT022", e.toString());
	                writer.println("#NOK");
	     		writer.flush();
	     		zout.finish();
	     		writer.close();
		}
	    	catch (Exception e1) {
                    	parent.putStackTrace(e1);
		}
        }
    }

    /**
     * Colon-separated: "NEWCLIENTSETTINGS:client:hostName:port:key:<settings>". For example
     * "NEWCLIENTSETTINGS:a.b:a.b:9300:K:x=1:y=2" gives settings "x=1:y=2". The settings are saved
     * both as pending (newprofiles, delivered on the next CLIENTINFO) and as the current copy
     * (profiles).
     */
    private void ProcessNewClientSettings(String buf) {
	KEG_ClientSettings clientSettings = null;
	String	clientName;
	String	shortName;
	String	Key;
	String	hName;
	KEGS_ManagerClientItem     clientItem;

	try {
	    StringTokenizer token = new StringTokenizer(buf, ":");
	    token.nextToken();
            clientName     = token.nextToken();
            hName          = token.nextToken();

            if (!clientName.equals(hName))
				   {
					    Htoken = new StringTokenizer(clientName, ".");
					    shortName = Htoken.nextToken();
				    }
				    else
            				shortName   = clientName;

	    clientAcceptPort = token.nextToken();

            KEG_Message.put("MSG_SRT043", clientHostName);

	    Key            = token.nextToken();

	    /* Check our Lock first */
	    String txt = new String();
	    if (checkRemoteControlLock(clientHostName, Key, clientIPAddr)){
		txt = "#LOCK^" + LockedHost;
	    }
            else {

	        clientItem = parent.clientServerList.clientList.get(clientName, clientAcceptPort);
		if (clientItem == null)
		{
			KEG_Message.put("MSG_SRT056");
			throw new NullPointerException();
		}

	        // Holds the same lock as ProcessClientInfo, so a pending file is never read while it
	        // is being written.
	        synchronized(clientItem) {
		     // CheckManagerClient returns true when the client answers its own port with "#OK". In
		     // that case nothing is saved and the reply is "#RESEND"; files are written only when
		     // the probe fails.
		     if (!CheckManagerClient(hName, clientAcceptPort))
		     {
		          File pDir = new File ("newprofiles");
		          if ( ! pDir.exists())
			    pDir.mkdir();

		          File fDir = new File ("newfilters");
		          if ( ! fDir.exists())
			    fDir.mkdir();

	                  String pName = NEW_PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
	                  String fName = NEW_FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();

                          int indexfield = 0;

		          // the settings start after the fifth ':'
		          for(int index=0;index < 5;++index) {
                                   // Finds the fifth ':' in the whole line. If there are too few
                                   // colons, "#NOK" is written and the exception sends the catch's
                                   // reply too.
                                   indexfield = buf.indexOf(':', indexfield+1);
                                   if (indexfield == -1) {
                                        Signal.write("#NOK", 0, 4);
                                        Signal.newLine();
                                        Signal.flush();
                        	        throw new Exception("invalid settings string");
                                   }
                          }

                          clientSettings = new KEG_ClientSettings(buf.substring(indexfield+1));

		          clientSettings.saveSettings(pName);
		          clientSettings.saveFilters(fName);

		          txt = "#OK";

	                  pName   =  PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
	                  fName   =  FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();                 
	            
                          clientSettings.saveSettings(pName);
                          clientSettings.saveFilters(fName);
                     }
		     else
			txt = "#RESEND";
                }
	     }

             Signal.write(txt, 0, txt.length());
             Signal.newLine();
             Signal.flush();
          } catch (Exception e) {
               try {
                     KEG_Message.put("MSG_SRT024", e.toString());

                     Signal.write("#NOK", 0, 4);
                     Signal.newLine();
                     Signal.flush();
               }
               	    catch (Exception e1) {
                    	parent.putStackTrace(e1);
		    }
          }
    }

    /**
     * "SERVERQUERYSETTINGS^key" replies inside a zip entry "<FirstQualifiedName><key>10.fle" with
     * "#OK:k1=v1:k2=v2...". Keys and values are URL-encoded, so ':' and '=' in them do not break
     * the format, and pairs come in whatever order keys() enumerates them. A lock held by another
     * host or key gives "#LOCK^<host>".
     */
    private void ProcessServerQuerySettings(String buf) {

	    String	txt = "";
	    String	Delimiter	= ":";
	    ZipEntry	ze	 = null;
	    ZipOutputStream	zout   = null;
	    PrintWriter	writer = null;

            try {

		KEG_Message.put("MSG_SRT044", clientHostName);

	        StringTokenizer token = new StringTokenizer(buf, "^");
	        token.nextToken();
	        String Key   = token.nextToken();

	        String entry = FirstQualifiedName + Key + "10.fle";

	    	zout = new ZipOutputStream(incoming.getOutputStream());
	    	zout.setMethod(ZipOutputStream.DEFLATED);

	    	ze = new ZipEntry(entry);
	    	ze.setMethod(ZipEntry.DEFLATED);
	    	zout.putNextEntry(ze);
		writer = new PrintWriter(zout);
                
	        /* Check our Lock first */
	        if (!checkRemoteControlLock(clientHostName, Key, clientIPAddr)){
		   txt = "#OK";
		   Enumeration propertiesList = parent.settings.keys();
		   while (propertiesList.hasMoreElements())
		   {
                           Object propertyKey = propertiesList.nextElement();
		           Object value       = parent.settings.get(propertyKey);
			   String encodedKey   = KEG_Translate.URLencode((String) propertyKey);
			   String encodedValue = KEG_Translate.URLencode((String) value);
		           txt = txt + Delimiter + encodedKey + "=" + encodedValue;
		   }
	        }
		else
		   txt = "#LOCK^" + LockedHost;

		writer.println(txt);
		writer.flush();
		zout.finish();
		writer.close();

	     }
	     catch (Exception e) {
		try {
                    	KEG_Message.put("MSG_SRT025", e.toString());

			writer.println("#NOK");
			writer.flush();
			zout.finish();
			writer.close();
	     		
		}
		catch (Exception e1) {
	   		parent.putText(e1.getMessage());
	     	}
    } 
	  }

    /**
     * "NEWSERVERSETTINGS:key:name=value:..." writes each pair into parent.settings. Values are
     * URL-decoded, and a blank name is skipped. "a=" stores an empty value, and only text up to a
     * second '=' is kept, so values must arrive encoded. The reply is "#OK^<GMT time>", after
     * which parent.refresh runs.
     */
    private void ProcessNewServerSettings(String buf) {

          try {

	    KEG_Message.put("MSG_SRT045", clientHostName);

	    StringTokenizer token = new StringTokenizer(buf, ":");
	    token.nextToken();
	    String Key = token.nextToken();

	    /* Check our Lock first */
	    String txt ;
	    if (!checkRemoteControlLock(clientHostName, Key, clientIPAddr))
	    {
		while (token.hasMoreElements())
		{
		    String property = new String();
		    String value    = new String();
		    String tempValue = token.nextToken();
		    try {
		       StringTokenizer strkTokenized = new StringTokenizer(tempValue, "=");
		       property  = strkTokenized.nextToken().trim();
		       value     = "";
		       if (strkTokenized.hasMoreElements())
		       {
                           value = strkTokenized.nextToken().trim();
			   value = KEG_Translate.URLdecode(value);
                       }
		    } catch (NoSuchElementException e) {;}
		    if (!property.equals(""))
		    	parent.settings.put(property, value);
		}

		String BuildTime = UpdateBuildDate();
		txt = "#OK^" + BuildTime;
	    }
	    else 
		txt = "#LOCK^" + LockedHost;

	    Signal.write(txt, 0, txt.length());
            Signal.newLine();
            Signal.flush();

	    parent.refresh();
	   } catch (Exception e) {
                    KEG_Message.put("MSG_SRT026", e.toString());

                    try {
                    	Signal.write("#NOK", 0, 4);
			Signal.newLine();
                    	Signal.flush();
		    }
	    	    catch (Exception e1) {
                    	KEG_Message.put("MSG_SRT003", e.toString());
                    	parent.putStackTrace(e1);
		    }

         }

    }


    /**
     * "STOPSERVER^key" replies before acting, so the peer sees "#OK" before parent.processExit
     * runs; a lock held by another host or key gives "#LOCK^<host>" and no exit.
     */
    private void ProcessStopServer(String buf)
    {
	    try
	    {
        	KEG_Message.put("MSG_SRT046", clientHostName);

		StringTokenizer token = new StringTokenizer(buf, "^");
		token.nextToken();
		String Key   = token.nextToken();

		/* Check our Lock first */
		String      txt;
		if (checkRemoteControlLock(clientHostName, Key, clientIPAddr))
		    txt = "#LOCK^" + LockedHost;
		else 
		    txt = "#OK";

		Signal.write(txt, 0, txt.length());
		Signal.newLine();
		Signal.flush();

		if (txt.equals("#OK")) {
		    parent.setForceExit();
            	    parent.processExit();
		}
	   } catch (Exception e) {
                    KEG_Message.put("MSG_SRT027", e.toString());
                    parent.putStackTrace(e);

         try {
            Signal.write("#NOK", 0, 4);
            Signal.newLine();
            Signal.flush();
         }
	    catch (Exception e1) {
                    KEG_Message.put("MSG_SRT003", e.toString());
                    parent.putStackTrace(e1);
         }
		
         }
    } 

    /**
     * Passes everything after the first "^", trimmed, to central control together with the
     * sender's name and address.
     */
    private void processCentralControlNotify(String buf)
    {
            KEG_Message.put("MSG_SRT074", clientHostName);

            int firstDelimiter    = buf.indexOf('^');
	    String  notifiedString = buf.substring(firstDelimiter+1);

	    if (parent.isDebug())
           	 KEG_Message.put("MSG_SRT075", notifiedString.trim());

	    parent.centralControl.notifyCentralControlThread(clientHostName,
								 notifiedString.trim(),
								 clientIPAddr);
    }
    /**
     * Current time in GMT, in the default locale's short date and time format; sent back after
     * server settings change.
     */
    private String UpdateBuildDate()
    {	
 	 Date	      currentTime;
         DateFormat   df;
         TimeZone     tz;

	 currentTime    = new Date();
         tz             = TimeZone.getTimeZone("GMT");
         df             = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

         df.setTimeZone(tz);

         String BuildTime = df.format(currentTime);

	 return BuildTime;
    }

    /**
     * Central control returns "holder^key". The lock counts as free only when both match the
     * caller, ignoring case. For example "alpha^K1" is free for alpha with K1, but locked for
     * beta, leaving LockedHost "alpha". A reply without two tokens throws.
     */
    private boolean checkRemoteControlLock(String host, String key, String IP)
    {
	boolean		Lock   = false;

	String      txt = parent.centralControl.checkRemoteControlLock(host, key, IP);

	StringTokenizer token = new StringTokenizer(txt, "^");

	LockedHost = token.nextToken();

	String ports = token.nextToken();

	if (!LockedHost.equalsIgnoreCase(host) || !ports.equalsIgnoreCase(key))
		Lock = true;

	return Lock;
    }

    /**
     * Opens a connection to the given host and port from parent.getInetAddr(), sends
     * "CHECKCLIENT", and waits up to 30 s for one line. Returns true only on "#OK". A refused
     * connection, timeout, closed stream or any other error gives false after closing any socket
     * that was opened.
     */
    private boolean CheckManagerClient(String clientHostName, String clientAcceptPort) {
        boolean retval = false;
        Socket serverSock = null;
        boolean created = false;

        try {
            serverSock = new Socket(clientHostName,
                                   Integer.parseInt(clientAcceptPort),
                                   parent.getInetAddr(),0);

            created = true;

            PrintWriter writer = new PrintWriter(serverSock.getOutputStream());
            writer.println("CHECKCLIENT");
            writer.flush();

            serverSock.setSoTimeout(30000);

            BufferedReader rd = new BufferedReader(new InputStreamReader(serverSock.getInputStream()));

            String strLine = rd.readLine();

            if (strLine.equals("#OK"))
                    retval = true;

            serverSock.close();

        } catch (Exception e1) {
                try {
                    if (created) {
                        serverSock.close();
                    }

                } catch (Exception e4) {
                    if (parent.isDebug()) {
                        parent.putStackTrace(e4);
                    }
                }
        }

        return retval;
    }

    /**
     * Rebuilds a "^" record with field 11 (zero-based) replaced by the first 255 characters of
     * title; a shorter title throws. StringTokenizer merges adjacent delimiters, so empty fields
     * are dropped from the result.
     */
    private String trimTitle(String buf, String title)
    {
	String  trimBuf = "";
	StringTokenizer tk = new StringTokenizer(buf, "^");

	for (int i = 0; i < 11; ++i)
		trimBuf += tk.nextToken() + "^";

	tk.nextToken();

	trimBuf += title.substring(0, 255) + "^";

	for (; tk.hasMoreTokens();)
		trimBuf += tk.nextToken() + "^";

	return trimBuf.substring(0, trimBuf.length()-1);
    }

    /**
     * Returns the path only when its canonical form lies under the canonical log directory. A
     * separator is added to the base first, so a sibling such as "logs2" does not pass as "logs".
     * Otherwise returns null, and callers count the line as invalid.
     */
    private String genericLogPath(String name) throws IOException
    {
	String path = parent.getLogPath() + File.separator + name;
	String basePath = new File(parent.getLogPath() + File.separator).getCanonicalPath();
	if (!basePath.endsWith(File.separator))
		basePath += File.separator;
	if (name == null || !new File(path).getCanonicalPath().startsWith(basePath))
		return null;
	return path;
    }

    /**
     * Scans characters to field tokenNumber (zero-based), where empty fields count, reads it as
     * Unix seconds, and names the dated log file from it. For example, "x^y^z^1000^..." with
     * tokenNumber 3 gives 1000 s, which is 1000000 ms. The field must be followed by a "^",
     * because the scan stops only at a delimiter. Any failure logs the line and falls back to the
     * file for time 0.
     */
    private String getLogFileName(String buf, int tokenNumber)
    {
             int   index   = 0;
	     int   i       = 0;
	     int   j	   = 0;
	     long  dataTime;
	     String  logBuf = buf;
             String  timeStamp = new String();
             String     delim = "^";

	    try {
	          for (; i < tokenNumber+1; ++i) {
		       j = index;
                       while(delim.indexOf(logBuf.charAt(index)) < 0)
			     ++index;
		       timeStamp = logBuf.substring(j, index);
		       ++index;
		  }

                  dataTime = Long.parseLong(timeStamp.trim());

		  return KEG_Date.eteDataFileNameFromDate
			(new KEG_Date(dataTime * 1000L));

	    } catch (Exception e) {
		    KEG_Message.put("MSG_SRT007", e.toString());
		    KEG_Message.put("MSG_SRT008", buf);
                    parent.putStackTrace(e);
	    }

	    return KEG_Date.eteDataFileNameFromDate(new KEG_Date(0L));

    }

    /**
     * Appends "^" and a 16-digit GMT stamp to the line: a century digit (0 before 2000, 1 from
     * 2000 on), two year digits, month, day, hour, minute and second padded to two digits by nf,
     * then "000". pos is one-based, and StringTokenizer skips empty fields. The seconds must fit
     * an int. On any error the stamp is 14 zeros.
     */
    public String CandleTime(String input, int pos) {

           int		  i 		 = 0;
	   int            DateTime = 0;
           String         holdCurrentDate   = new String();

           try {
                 StringTokenizer nstk  = new StringTokenizer(input, "^");

		 for (; i < pos-1 ; i++) {
             	 	nstk.nextToken();
		 }
            	 DateTime =  Integer.parseInt(nstk.nextToken().trim());

                 Date currentDate = new Date((long)DateTime*1000);

                 String  Century  = "";

                 // set the current date/time data
                 Calendar myCal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

                 myCal.setTime(currentDate);

                 Integer Year  = new Integer(myCal.get(Calendar.YEAR));
                 int     Month = myCal.get(Calendar.MONTH) + 1;
                 int     Day   = myCal.get(Calendar.DAY_OF_MONTH);
                 int     Hour  = myCal.get(Calendar.HOUR_OF_DAY);
                 int     Min   = myCal.get(Calendar.MINUTE);
                 int     Sec   = myCal.get(Calendar.SECOND);

                 // generate the current CandleDate
                 if (Year.intValue() < 2000)
                     Century = Century + "0";
                 else
                     Century = Century + "1";

                 String ESZ = Century + Year.toString().substring(2,4);
                        ESZ = ESZ + nf.format(Month);
                        ESZ = ESZ + nf.format(Day);
                        ESZ = ESZ + nf.format(Hour);
                        ESZ = ESZ + nf.format(Min);
                        ESZ = ESZ + nf.format(Sec);
                        ESZ = ESZ + "000";

		return input + "^" + ESZ;  } 

          catch (Exception e) {
                  KEG_Message.put("MSG_SRT009", input);
                  KEG_Message.put("MSG_SRT010", String.valueOf(pos), e.toString());
		  parent.putStackTrace(e);
	  }
	  return input + "^" + "00000000000000";
    }

    /**
     * Ignores null. Otherwise stores the current time and flags the client list as changed so it
     * is saved later.
     */
    public void setLastVisit(KEGS_ManagerClientItem item) {
	    if (item != null) {
	    	item.setLastVisit((new Date()).getTime());
	    	clientList.setChanged(true);
	    }
    }

    private void insertSettings(KEG_ETESettings etepro, String Key, String value)
    {

            etepro.put(Key, value);

    }

    /**
     * Lowers the parent's receiver count, then closes the reader and the socket; a close failure
     * is logged.
     */
    private void ThreadExit() {
          parent.SetReceiverThreadDown();

	  if (parent.isDebug())
                  KEG_Message.put("MSG_SRT014", threadName + ":" +
					ReceiverThreadId);

          try {
              in.close();
              incoming.close();
          } catch (Exception e) { 
                  KEG_Message.put("MSG_SRT003", e.toString());
                  parent.putStackTrace(e);
         }
    }
}
