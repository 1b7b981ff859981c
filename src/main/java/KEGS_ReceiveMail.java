/*
 * Polls a POP3 mailbox on a background thread, reads agent data messages from it and routes each
 * record they carry to validation, a control-panel queue, a mirror forwarder, a JDBC insert, OMA
 * sockets and daily text log files. run sleeps between checks, rereads its settings and calls
 * checkMail. checkMail logs in, reads the message count once with STAT and handles at most
 * MAX_MESSAGES messages per session before QUIT and a fresh login. retrieveMessage,
 * processHeaders, consumeMessage and processMessage share the current line through the incoming
 * field, so each one continues where the previous one stopped reading. processRecord relies on
 * type-token records to set currentType and related fields before the data records that follow
 * them, and refresh, wake and terminate notify the waiting thread.
 */
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Date;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Translate;
import com.rallanix.art.common.KEG_TypeEnum;
import com.rallanix.art.common.KEG_Writer;
import com.rallanix.art.connpack.KEGP_ConnPack;
import com.rallanix.art.connpack.KEGP_Control;
import com.rallanix.art.connpack.KEGP_Interface;
import com.rallanix.art.encryption.Encrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class KEGS_ReceiveMail extends Thread implements KEG_ResourceTable
{
  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ReceiveMail.java,v 1.1.1.1 2004/09/03 16:35:57 builder Exp $";
  public static String MAINT = "@(#) 1-12IWM, 862.002, 1-177K4, 1-1IP55,1-1OQKX, 1-2370Z,862.06,862.007,1-3AHQY,1-3B8ZE,1-45WJ2,1-502QG,1-5HGPZ,1-5OL20,1-5RUSS,1-5PEOI,1-10466104.1-11263806,1-13157407,keg350,1-19326703,904.001";
  public static String CID = KEGS_ReceiveMail.class.getName();
  private ResourceBundle res;
  final private static int XOR_VALUE_FOR_CLIENT_LIMIT = -1597108469;
  final private static String STAT = "STAT";
  final private static String RETR = "RETR ";
  final private static String DELE = "DELE ";
  final private static String QUIT = "QUIT";
  final private static String USER = "USER ";
  final private static String PASS = "PASS ";
  final private static String ETEPROFILE = "ETEPROFILE:";
  final private static String ETEPROFILEENCRYPTED = "ETEPROFILEENCRYPTED:";
  final private static String PROFILE_DIRECTORY = "profiles";
  final private static String FILTER_DIRECTORY = "filters";
  // OMA message terminator
  private final String END_OMA = "****!!!!\n";
  private InputStream in;
  private OutputStream out;
  private BufferedReader din;
  private KEG_Writer prout;
  /**
   * POPport and Frequency are refreshed from settings on each pass of run; Frequency is the wait
   * between mailbox checks, in minutes.
   */
  private int POPport, Frequency;
  /**
   * Last line read from the mail socket, shared by all the reading methods; a null here means the
   * read failed or the stream ended.
   */
  private String incoming = new String();
  private Socket mailSocket;
  private String mailHost, mailuser, mailpassword, HomeLabel;
  private boolean checkst, del, done;
  private KEGS_Server parent;
  private KEG_TypeEnum currentType;
  private String genFile;
  private String jdbcFileType;
  private int dotIndex;
  private KEGS_JdbcGeneric genJdbcObj;
  private String currentDataType = "";
  boolean Sleeping = false;
  private KEGS_Settings settings;
  private String LoginName, Password, ODBCOnly, TextOnly, ODBCDriver, mailFrom, mailTo, mailSubject;
  private String newClient = new String();
  private String localHostName;
  private NumberFormat nf = NumberFormat.getInstance();
  private boolean mirror = false;
  /**
   * Largest number of messages handled in one login session before QUIT is sent and the session is
   * reopened.
   */
  private int MAX_MESSAGES = 20;
  /**
   * counter counts RETR replies that began with +OK, recordCounter counts data and profile records
   * accepted in one checkMail call, and deleteCount counts DELE replies that began with +OK in the
   * current session.
   */
  private int counter, recordCounter, deleteCount;
  KEGP_ConnPack connPack;
  KEGP_Control cpControl;
  private boolean cpInterest = false;
  /**
   * Set when processRecord queues a record for the control panel, and cleared once run has called
   * sendData.
   */
  private boolean cpDataQueued = false;
  private short cpRecordType;
  private static boolean checkMailActive = false;
  private static final String STR_COLON = String.valueOf(':');
  private static final String STR_EQU = String.valueOf('=');
  private static final String STR_SPACE = String.valueOf(' ');
  private static final String STR_SITUATION = "Situation";
  private KEGS_ManagerClientList clientList;
  private KEGS_ManagerClientItem clientItem;
  private int messageNum;

  public KEGS_ReceiveMail(KEGS_Server parent, boolean checkst)
  {
    super(parent.receiver, CID);
    this.parent = parent;
    this.res = KEG_Resource.localResources;
    this.settings = parent.settings;
    this.checkst = checkst;

    // init number formatter
    nf.setMinimumIntegerDigits(2);

    // Initial value only; run recomputes mirror from the same setting on every pass.
    if (settings.getProperty("Send2Server").equalsIgnoreCase("Yes"))
    {
      mirror = true;
    }

    // get local host name for verification
    try
    {
      localHostName = InetAddress.getLocalHost().getHostName().trim();
    }
    catch (IOException ioe)
    {
      KEG_Message.put("MSG_SRM001", ioe.toString());
      // Used by isOurMessage as the name a recipient must match, so a failed lookup means only the
      // wildcard or universal receiver setting will accept messages.
      localHostName = "default Server";
    }

    clientList = parent.clientServerList.clientList;
  }

  public void run()
  {
    try
    {
      boolean first;
      first = true;
      // Settings are reread on every pass so edits take effect at the next check without
      // restarting the thread.
      setPriority(Thread.MIN_PRIORITY);

      settings = parent.settings;

      while (true)
      {
        try
        {
          TextOnly = settings.getProperty("TextOnly");
          ODBCOnly = settings.getProperty("ODBCOnly");
          LoginName = settings.getProperty("LoginName");
          Password = settings.getProperty("Password");
          ODBCDriver = settings.getProperty("ODBCDataSourceName");
          mailHost = settings.getProperty("MailServerAddress");
          mailuser = settings.getProperty("MailAccount");
          mailpassword = settings.getProperty("MailPassWord");
          POPport = Integer.parseInt(settings.getProperty("MailPort"));
          Frequency = Integer.parseInt(settings.getProperty("CheckMailFrequency"));

          if (settings.getProperty("Send2Server").equalsIgnoreCase("Yes"))
          {
            mirror = true;
          }
          else
          {
            mirror = false;
          }

          // When checkst is true the first pass checks mail at once; every later pass, or any pass
          // when checkst is false, first waits Frequency minutes, for example 5 gives
          // wait(300000). A Frequency of 0 makes wait block until refresh, wake or terminate
          // notifies.
          if (!first || !checkst)
          {
            Sleeping = true;
            // wait must be called while holding this object's monitor, the same monitor the
            // synchronized refresh, wake and terminate methods take before notify.
            synchronized (this)
            {
              wait(Frequency * 60000);
            }

            Sleeping = false;
          }

          // A refresh only restarts the loop so the new settings are read and the wait begins
          // again; no mail is checked on that pass.
          if (bRefresh)
          {
            bRefresh = false;
            continue;
          }

          first = false;

          if (bStop)
          {
            return;
          }
          
          checkMail();
          
          // Sends anything processRecord queued for the control panel during this check, then
          // clears the flag so it is not sent twice.
          if (cpDataQueued)
          {
            if (parent.isDebug())
            {
              KEG_Message.put("MSG_SRM030");
            }

            cpControl.sendData();
            cpDataQueued = false;
          }
        }
        catch (Exception e)
        {
          KEG_Message.put("MSG_SRM001", e.toString());
          parent.putStackTrace(e);
        }
      }
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM001", e.toString());
      parent.putStackTrace(e);
    }
  }

  /**
   * Test-and-set under the class lock: returns true only to the caller that switches the flag from
   * off to on, and always false when clearing it.
   */
  private static synchronized boolean setMailActive(boolean bActive)
  {
    if (bActive)
    {
      // Don't go traipsing into checkMail() if mail is already being checked
      if (checkMailActive)
      {
        return false;
      }
      else
      {
        checkMailActive = true;
        return true;
      }
    }
    else
    {
      checkMailActive = false;
      return false;
    }
  }

  /**
   * Starts with nMsgTotal at Integer.MAX_VALUE so the outer loop runs at least once; the real
   * count replaces it after the first login.
   */
  private void checkMail()
  {
    int nMsgTotal = Integer.MAX_VALUE;
    int numberofMessages = 0;
    boolean numMsgsRetrieved = false;
    int keptCount = 0;
    recordCounter = 0;
    counter = 0;

    try
    {
      // Each pass is one POP3 session: log in, handle up to MAX_MESSAGES messages, then QUIT. POP3
      // applies DELE marks on QUIT and renumbers the mailbox, so every batch needs its own
      // session.
      while (nMsgTotal > 0)
      {
        KEG_Message.put("MSG_SRM033", mailHost);

        // login to mail server.
        if (!mailServerLogin())
        {
          return;
        }

        deleteCount = 0;
        connPack = KEGP_ConnPack.getInstance();

        // get number of messages waiting.
        if (!numMsgsRetrieved)
        {
          nMsgTotal = getMailCount();
          numMsgsRetrieved = true;
        }
        
        numberofMessages = (MAX_MESSAGES < nMsgTotal) ? MAX_MESSAGES : nMsgTotal;
        // Messages that were kept stay at the front of the renumbered mailbox. With 45 waiting,
        // the first session reads 1 to 20 and deletes 15, so keptCount becomes 5 and the second
        // session reads 6 to 25 of the remaining 30.
        messageNum = keptCount;   // skip messages kept on the server by earlier sessions.

        while (numberofMessages > 0)
        {
          messageNum++;   // get latest message number.
          nMsgTotal--;    // decrement total with 1.
          numberofMessages--;    // decrement total for retrieving.

          // A failed RETR skips the message without draining any lines and without deleting it.
          if (retrieveMessage(messageNum))    //GET MESSAGE!!!
          {
            // processHeaders returns true only when it stopped on a record keyword line; otherwise
            // the rest of the message is drained so the next RETR reply lines up.
            if (!processHeaders())    //Look at the message headers sent from the client
            {
              consumeMessage();    //OTHERWISE,CONSUME THE MESSAGE FROM THE INCOMING STREAM
            }
            else
            {
              if (!bOurMessage)
              {
                consumeMessage();
              }
              else
              {
                if (!processMessage())
                {
                  consumeMessage();
                }

                // Only messages accepted by isOurMessage are deleted, and they are deleted even
                // when processMessage reported a failure; foreign mail is left on the server.
                if (bOurMessage)
                {
                  deleteMessage(messageNum);
                }
              }
            }
          }
        }

        if (cpDataQueued)      //If there is queued control panel data
          cpControl.sendData();      //SEND IT
        // A failed QUIT ends the whole check, since the kept-message count for this session cannot
        // be relied on.
        if (!quitMailServer())      //logoff mail host,reset for next set
          break;
        mailSocketClose();
        // deleteCount counts only DELE replies that began with +OK, so messages whose delete
        // failed are also counted as kept.
        keptCount = messageNum - deleteCount;
      }
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM001", e.toString());
      parent.putStackTrace(e);
    }
    finally
    {
      // Reports the totals for the whole check and closes whatever socket is still open, including
      // after an early return or an exception.
      KEG_Message.put("MSG_SRM025", String.valueOf(counter), String.valueOf(recordCounter), mailHost );
      mailSocketClose();
    }
  }

  /**
   * Reads header and body lines until one of these happens: the terminating dot or a failed read
   * (returns false), a Subject line that isOurMessage rejects (returns false), or a record keyword
   * line (returns true, leaving that line in incoming for processMessage).
   */
  private boolean processHeaders()
  {
    boolean messagePart = true;
    mailTo = "";
    mailFrom = "";
    mailSubject = "";
    newClient = "";
    bOurMessage = false;

    while (true)
    {
      // The same field is reset by each header read, so the caller sees the line that ended the
      // scan.
      incoming = mailSocketRead();

      if (incoming == null)
      {
        messagePart = false;
        break;
      }

      if (incoming.equals("."))
      {
        messagePart = false;
        break;
      }
      else if (incoming.startsWith("To:"))
      {
        mailTo = incoming;
      }
      else if (incoming.startsWith("From:"))
      {
        mailFrom = incoming;
        // Leave "From:" behind...
        newClient = mailFrom.substring( 6, mailFrom.length() );
      }
      else if (incoming.startsWith("Subject:"))
      {
        mailSubject = incoming;
        // Called while incoming still holds the Subject line, which isOurMessage also inspects.
        bOurMessage = isOurMessage();

        if (!bOurMessage )
        {
          messagePart = false;
          break;
        }
      }
      else if (incoming.equals("TRANS_AVERAGE")    ||
              incoming.equals("APP_AVERAGE")    ||
              incoming.equals("EXCEPTION")    ||
              incoming.equals("DETAIL")    ||
              incoming.equals("ROMA")    ||
              incoming.equals("VLD")    ||
              incoming.equals("VLO")    ||
              incoming.equals("GENERIC")    ||
              incoming.startsWith("GENERIC")    ||
              incoming.startsWith("EXCEPTION")    ||
              incoming.startsWith( ETEPROFILE ) ||
              incoming.startsWith( ETEPROFILEENCRYPTED ) ||
              incoming.startsWith("ETEENCRYPTEDDATA:") ||
              incoming.startsWith("ETEDATA:"))
      {
        break;
      }
    }

    return messagePart;
  }

  /**
   * Drains the remaining lines of the current message up to the dot or a failed read; when
   * incoming already holds either one, nothing more is read.
   */
  private void consumeMessage()
  {
    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM000", "Consuming message " + String.valueOf(messageNum));
    }

    while (!(incoming == null || incoming.equals(".")))
    {
      incoming = mailSocketRead();

      if (incoming == null || incoming.equals("."))
      {
        return;
      }
    }
  }

  /**
   * Starts from the keyword line left in incoming by processHeaders. Each keyword line begins a
   * new record, and other lines are joined to it with no separator. Each record is handed to
   * processRecord when the next keyword arrives, and the last one when the dot arrives.
   */
  private boolean processMessage()
  {
    boolean messagePart = true;
    String message = "";

    try
    {
      while (!incoming.equals("."))
      {
        if (incoming.equals("TRANS_AVERAGE")    ||
                incoming.equals("APP_AVERAGE")    ||
                incoming.equals("EXCEPTION")    ||
                incoming.equals("DETAIL")    ||
                incoming.equals("ROMA")    ||
                incoming.equals("VLD")    ||
                incoming.equals("VLO")    ||
                incoming.equals("GENERIC")    ||
                incoming.startsWith("GENERIC")    ||
                incoming.startsWith("EXCEPTION")    ||
                incoming.startsWith( ETEPROFILE ) ||
                incoming.startsWith( ETEPROFILEENCRYPTED ) ||
                incoming.startsWith("ETEENCRYPTEDDATA:") ||
                incoming.startsWith("ETEDATA:"))
        {
          // The empty check skips only the first keyword, before any record has been collected.
          if (!message.equals(""))
          {
            processRecord(message);
          }

          message = incoming;
        }
        else
        {
          // Continuation lines are joined with no separator, so a wrapped data line is rebuilt as
          // one string.
          message += incoming;    // message must be appended.
        }

        incoming = mailSocketRead();

        // A failed read ends the loop early, and the record collected so far is still passed to
        // processRecord below.
        if (incoming == null)
        {
          messagePart = false;
          break;
        }
      }

      processRecord(message);
    }
    catch (Exception e)
    {
      messagePart = false;
      KEG_Message.put("MSG_SRM001", e.toString());
      parent.putStackTrace(e);
    }

    return messagePart;
  }

  /**
   * sgwStr holds the last type token and is put in front of mirrored data records; bOurMessage is
   * the result from isOurMessage for the current message; mirror_this_record is chosen per type
   * from the Send* settings.
   */
  String sgwStr = "";
  boolean bStop = false;
  boolean bRefresh = false;
  boolean bOurMessage = false;
  boolean mirror_this_record = false;
  
  /**
   * Type tokens such as DETAIL or GENERIC only set the state fields (type, JDBC file type,
   * control-panel interest and mirror flag); the ETEDATA and ETEENCRYPTEDDATA records that follow
   * use that state to be validated, queued, mirrored, inserted and logged. Returns false only when
   * validation rejects a record.
   */
  private boolean processRecord(String currentToken) throws IOException
  {
    if (currentToken.equals("TRANS_AVERAGE"))
    {
      currentType = KEG_TypeEnum.TRANS_AVERAGE;
      jdbcFileType = "tra";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(3);
      cpRecordType = 3;

      if (parent.settings.getProperty("SendTrans", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("APP_AVERAGE"))
    {
      currentType = KEG_TypeEnum.APP_AVERAGE;
      jdbcFileType = "app";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(2);
      cpRecordType = 2;

      if (parent.settings.getProperty("SendApp", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("EXCEPTION"))
    {
      currentType = KEG_TypeEnum.EXCEPTION;
      jdbcFileType = "alr";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(4);
      cpRecordType = 4;

      if (parent.settings.getProperty("SendExcept", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("DETAIL"))
    {
      currentType = KEG_TypeEnum.DETAIL;
      jdbcFileType = "dtl";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(1);
      cpRecordType = 1;

      if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("ROMA"))
    {
      currentType = KEG_TypeEnum.ROMA;
      jdbcFileType = "rom";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(7);
      cpRecordType = 7;

      if (parent.settings.getProperty("SendRoma", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("VLD"))
    {
      currentType = KEG_TypeEnum.EBA_DETAIL;
      jdbcFileType = "vdt";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(6);
      cpRecordType = 6;

      if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.equals("VLO"))
    {
      currentType = KEG_TypeEnum.EBA_OBJECT;
      jdbcFileType = "vob";
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(5);
      cpRecordType = 5;

      if (parent.settings.getProperty("SendDetail", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.startsWith("GENERIC"))
    {
      // Skips "GENERIC" and the separator after it, so "GENERIC x.csv" gives genFile "x.csv"; a
      // bare "GENERIC" gives an empty name.
      genFile = (currentToken.length() > "GENERIC".length()) ? currentToken.substring("GENERIC".length() + 1) : "";
      currentType = KEG_TypeEnum.GENERIC;
      dotIndex = genFile.indexOf(".");
      // The text after the first dot picks the JDBC object, so "x.csv" gives "csv"; with no dot
      // indexOf returns -1 and the whole name is used.
      jdbcFileType = genFile.substring(dotIndex + 1);
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(8);
      cpRecordType = 8;

      if (parent.settings.getProperty("SendGeneric", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if (currentToken.startsWith("EXCEPTION"))
    {
      currentType = KEG_TypeEnum.EXCEPTION;
      // The exact token "EXCEPTION" was handled above, so this branch sees only longer tokens,
      // with the file name taken after one separator character.
      genFile = currentToken.substring("EXCEPTION".length() + 1);
      dotIndex = genFile.indexOf(".");
      jdbcFileType = genFile.substring(dotIndex + 1);
      sgwStr = currentToken;
      cpInterest = connPack.checkConnPackInterest(4);
      cpRecordType = 4;

      if (parent.settings.getProperty("SendExcept", "Yes").equalsIgnoreCase("Yes"))
      {
        mirror_this_record = true;
      }
      else
      {
        mirror_this_record = false;
      }
    }
    else if( currentToken.startsWith( ETEPROFILEENCRYPTED ) )
    {
      recordCounter++;
      // Encrypted profiles are decoded from hex first; the plain form only drops its prefix.
      getClientProfile( decryptData( currentToken ) );
    }
    else if( currentToken.startsWith( ETEPROFILE ) )
    {
      recordCounter++;
      getClientProfile( currentToken.substring( ETEPROFILE.length() ) );
    }
    else if (currentToken.startsWith("ETEENCRYPTEDDATA:") || currentToken.startsWith("ETEDATA:"))
    {
      recordCounter++;
      String msgstream = new String();

      if (currentToken.startsWith("ETEENCRYPTEDDATA:"))
      {
        msgstream = decryptData(currentToken);
      }
      else
      {
        // Index 8 is the length of "ETEDATA:", so only the payload remains.
        msgstream = new String(currentToken.substring(8, currentToken.length()));
      }

      try
      {
        // Each validator checks the record in its constructor and signals rejection by throwing
        // KEGS_InvalidRecordException; GENERIC records have no validator here.
        if (currentType == KEG_TypeEnum.DETAIL)
        {
          new KEGS_ValidateDetail(msgstream);
        }

        if (currentType == KEG_TypeEnum.EXCEPTION)
        {
          new KEGS_ValidateAlert(msgstream);
        }

        if (currentType == KEG_TypeEnum.APP_AVERAGE)
        {
          new KEGS_ValidateAppAvg(msgstream);
        }

        if (currentType == KEG_TypeEnum.TRANS_AVERAGE)
        {
          new KEGS_ValidateTransAvg(msgstream);
        }

        if (currentType == KEG_TypeEnum.ROMA)
        {
          new KEGS_ValidateRoma(msgstream);
        }

        if (currentType == KEG_TypeEnum.EBA_DETAIL)
        {
          new KEGS_ValidateVdt(msgstream);
        }

        if (currentType == KEG_TypeEnum.EBA_OBJECT)
        {
          new KEGS_ValidateVob(msgstream);
        }
      }
      catch (KEGS_InvalidRecordException e)
      {
        KEG_Message.put("MSG_SRM041", e.getMessage());
        KEG_Message.put("MSG_SRM042", msgstream);
        // Undoes the increment made above, so rejected records are not counted in the totals
        // reported by checkMail.
        recordCounter--;
        return false;
      }

      // queue data for the control panel
      if (cpInterest)
      {
        // The control-panel connection is created on first use and then reused for later records;
        // run and checkMail send what is queued.
        if (cpControl == null)
        {
          cpControl = new KEGP_Control(parent);
        }

        if (parent.isDebug())
        {
          KEG_Message.put("MSG_SRM043", KEGP_Interface.RecordTypeName[cpRecordType]);
        }

        cpDataQueued = true;
        cpControl.queueData(cpRecordType, msgstream);
      }

      if (mirror && mirror_this_record)
      {
        // A GENERIC record that names its own file (mirrored by mail) is saved as received.
        if (currentType == KEG_TypeEnum.GENERIC && msgstream.startsWith("GENERIC "))
        {
          parent.sgw.save(msgstream);
        }
        else
        {
          parent.sgw.save(sgwStr + ":" + msgstream);
        }
      }

      // send exception to OMA applid, only when OMAEnable is set
      if (currentType == KEG_TypeEnum.EXCEPTION && parent.settings.getProperty("OMAEnable").equalsIgnoreCase("Yes"))
      {
        String retApplId;
        int currentOMAPort = 0;

        try
        {
          // The fifth caret-separated field is the application id, for example "a^b^c^d^07^..."
          // gives "07", which chooses the port property OMA07.
          StringTokenizer wayCoolSt = new StringTokenizer(msgstream, "^");

          for (int j = 1; j < 5; j++)
          {
            wayCoolSt.nextToken();
          }

          retApplId = wayCoolSt.nextToken().trim();

          if (parent.isDebug())
          {
            KEG_Message.put("MSG_SRM099", ("applid: " + retApplId));
          }

          // Missing OMA entries default to "0", which falls through to the catch-all OMA90 port
          // below.
          String currentListItem = parent.settings.getProperty("OMA" + retApplId, "0");
          if (parent.isDebug())
          {
            KEG_Message.put("MSG_SRM099", ("port: " + currentListItem));
          }
          currentOMAPort = Integer.parseInt(currentListItem.trim());
          if (parent.isDebug())
          {
            KEG_Message.put("MSG_SRM099", ("OMAPort: " + currentOMAPort));
          }

          if (currentOMAPort > 0)
          {
            parent.isDebug();

            KEG_Message.put("MSG_SRM044", String.valueOf(currentOMAPort));

            // bind to the configured local interface
            InetAddress localHost = InetAddress.getLocalHost();
            // Opens a fresh connection to the local host for each exception record, bound to the
            // server's configured local address with an ephemeral port.
            Socket capSocket = new Socket(localHost.getHostName(), currentOMAPort, parent.getInetAddr(), 0);
            KEG_Writer outToCap = new KEG_Writer(capSocket.getOutputStream());
            outToCap.println(msgstream + "^" + END_OMA);
            outToCap.flush();
            outToCap.close();
          }
          else
          {
            // Check for default OMA destination (OMA90)
            int defaultOMAPort = Integer.parseInt(parent.settings.getProperty("OMA90").trim());

            // only send if the port is set and
            // the applid isn't 01 to 04
            if (defaultOMAPort > 0 && !retApplId.equals("01") && !retApplId.equals("02") && !retApplId.equals("03") && !retApplId.equals("04"))
            {
              parent.isDebug();

              KEG_Message.put("MSG_SRM044", retApplId, String.valueOf(defaultOMAPort));

              // bind to the configured local interface
              InetAddress localHost = InetAddress.getLocalHost();
              Socket capSocket = new Socket(localHost.getHostName(), defaultOMAPort, parent.getInetAddr(), 0);
              KEG_Writer outToCap = new KEG_Writer(capSocket.getOutputStream());
              outToCap.println(msgstream + "^" + END_OMA);
              outToCap.flush();
              outToCap.close();
            }
            else
            {
              if (parent.isDebug())
              {
                KEG_Message.put("MSG_SRM044", retApplId);
              }
            }
          }
        }
        catch (java.io.IOException cappe)
        {
          KEG_Message.put("MSG_SRM002", String.valueOf(currentOMAPort), cappe.toString());
        }
        catch (Exception e)
        {
          KEG_Message.put("MSG_SRM022");
        }
      }

      if (ODBCOnly.equals("Yes"))
      {
        if (parent.isDebug())
        {
          KEG_Message.put("MSG_SRM046", jdbcFileType);
        }

        // jdbcFileType was set by the last type token, for example "dtl" for DETAIL; when no JDBC
        // object exists for that type, the insert is skipped.
        genJdbcObj = parent.jdbcMgr.getJdbcObj(jdbcFileType);

        if (genJdbcObj != null)
        {
          genJdbcObj.insert(msgstream);
        }

        if (parent.isDebug())
        {
          KEG_Message.put("MSG_SRM047", jdbcFileType);
        }
      }

      if (parent.isDebug())
      {
        KEG_Message.put("MSG_SRM099", msgstream);
      }

      if (TextOnly.equals("Yes"))
      {
        if (currentType == KEG_TypeEnum.EXCEPTION)
        {
          // strip out all leading EXCEPTION definitions not just one
          while (msgstream.startsWith("EXCEPTION:"))
          {
            msgstream = msgstream.substring(10);      // take out leading 'EXCEPTION:'
          }

          // XML exception records go to the generic file named by the EXCEPTION token instead of
          // the dated .alr file.
          if (msgstream.startsWith("<"))  // XML format
          {
            String genPath = logFilePath(genFile);

            if (genPath != null)
            {
              KEGS_Server.sharedInstance().genWriter.writeLine( genPath, msgstream);
            }
          }
          else if (msgstream.startsWith("EXCEPTION "))
          {
            // For "EXCEPTION name:data" only the part after the first colon is written.
            String tmpStr = msgstream.substring(msgstream.indexOf(":") + 1);

            String genPath = logFilePath(genFile);

            if (genPath != null)
            {
              KEGS_Server.sharedInstance().genWriter.writeLine( genPath, tmpStr);
            }
          }
          else
          {
            // Field index 3 from zero, the same field as position 4 from one that CandleTime uses,
            // holds the epoch seconds that pick the dated file name.
            String tmpName = getLogFileName(msgstream, 3);
            KEGS_Server.sharedInstance().exceptWriter.write( parent.getLogPath() + File.separator + tmpName + ".alr", CandleTime(msgstream, 4) + "\r\n");
          }
        }
        else if (currentType == KEG_TypeEnum.TRANS_AVERAGE)
        {
          // strip out all leading TRANS_AVERAGE definitions not just one
          String tmpName = getLogFileName(msgstream, 2);

          while (msgstream.startsWith("TRANS_AVERAGE:"))
          {
            msgstream = msgstream.substring(14);      // take out leading 'TRANS_AVERAGE:'
          }

          KEGS_Server.sharedInstance().tranWriter.write( parent.getLogPath() + File.separator + tmpName + ".tra", CandleTime(msgstream, 3) + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.APP_AVERAGE)
        {
          // strip out all leading APP_AVERAGE definitions not just one
          String tmpName = getLogFileName(msgstream, 2);

          while (msgstream.startsWith("APP_AVERAGE:"))
          {
            msgstream = msgstream.substring(12);      // take out leading 'APP_AVERAGE:'
          }

          KEGS_Server.sharedInstance().appWriter.write( parent.getLogPath() + File.separator + tmpName + ".app", CandleTime(msgstream, 3) + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.DETAIL)
        {
          // strip out all leading DETAIL definitions not just one
          String tmpName = getLogFileName(msgstream, 3);

          while (msgstream.startsWith("DETAIL:"))
          {
            msgstream = msgstream.substring(7);      // take out leading 'DETAIL:'
          }

          KEGS_Server.sharedInstance().detailWriter.write( parent.getLogPath() + File.separator + tmpName + ".dtl", CandleTime(msgstream, 4) + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.ROMA)
        {
          // strip out all leading ROMA definitions not just one
          String tmpName = getLogFileName(msgstream, 25);

          while (msgstream.startsWith("ROMA:"))
          {
            msgstream = msgstream.substring(5);      // take out leading 'ROMA:'
          }

          KEGS_Server.sharedInstance().romaWriter.write( parent.getLogPath() + File.separator + tmpName + ".rom", msgstream + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.EBA_DETAIL)
        {
          String tmpName = getLogFileName(msgstream, 3);
          KEGS_Server.sharedInstance().VLDWriter.write( parent.getLogPath() + File.separator + tmpName + ".vdt", CandleTime(msgstream, 4) + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.EBA_OBJECT)
        {
          String tmpName = getLogFileName(msgstream, 3);
          KEGS_Server.sharedInstance().VLOWriter.write( parent.getLogPath() + File.separator + tmpName + ".vob", CandleTime(msgstream, 4) + "\r\n");
        }
        else if (currentType == KEG_TypeEnum.GENERIC)
        {
          // A record shaped "GENERIC name:data" overrides the file name set by the type token, for
          // example "GENERIC a.log:xyz" writes "xyz" to a.log.
          if (msgstream.startsWith("GENERIC ") && msgstream.indexOf(":") >= 0)
          {
            genFile = msgstream.substring(8, msgstream.indexOf(":"));
            msgstream = msgstream.substring(msgstream.indexOf(":") + 1);
          }

          String genPath = logFilePath(genFile);

          if (genPath != null)
          {
            KEGS_Server.sharedInstance().genWriter.writeLine( genPath, msgstream);
          }
        }
      }

      // With SendTime set to Immediately, mirrored data is sent after each record; otherwise it
      // waits for the forwarder's own schedule.
      if (settings.getProperty("SendTime").equals("Immediately"))
      {
        if (mirror)
        {
          parent.sgw.send();
        }
      }
    }

    return true;
  }

  /**
   * Returns the path of fileName inside the log directory, or null when its canonical form falls
   * outside it, for example "../x". The separator appended to the base stops a sibling such as
   * "logs2" from matching the prefix "logs".
   */
  private String logFilePath(String fileName)
  {
    String path = parent.getLogPath() + File.separator + fileName;

    try
    {
      String basePath = new File(parent.getLogPath() + File.separator).getCanonicalPath();

      if (!basePath.endsWith(File.separator))
      {
        basePath += File.separator;
      }

      if (new File(path).getCanonicalPath().startsWith(basePath))
      {
        return path;
      }
    }
    catch (IOException e)
    {
      parent.putStackTrace(e);
    }

    KEG_Message.put("MSG_SRM016", fileName);
    return null;
  }

  /**
   * Only a +OK reply counts toward deleteCount, which checkMail uses to work out how many messages
   * stay at the front of the mailbox.
   */
  private boolean deleteMessage(int i)
  {
    KEG_Message.put("MSG_SRM023", String.valueOf(i));
    mailSocketWrite(DELE + i);
    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM024", incoming);
    }

    if (incoming.startsWith("+OK"))
    {
      deleteCount++;
      return true;
    }

    return false;
  }

  private boolean quitMailServer()
  {
    // reset socket timeout for quiting.
    try
    {
      // Restores the four-minute (240000 ms) read timeout before QUIT, so a slow reply to the
      // final command does not hang the thread.
      mailSocket.setSoTimeout(240000);
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM001", e.toString());
      parent.putStackTrace(e);
      return false;
    }

    if (!mailSocketWrite(QUIT))
    {
      return false;
    }

    incoming = mailSocketRead();

    if (incoming == null)
    {
      return false;
    }

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM032", incoming);
    }

    // The deleted count is reported only after +OK, because the server applies the DELE marks as
    // part of a successful QUIT.
    if (incoming.startsWith("+OK"))
    {
      KEG_Message.put("MSG_SRM026", String.valueOf(deleteCount), mailHost);
      return true;
    }

    KEG_Message.put("MSG_SRM003", incoming);
    return false;
  }

  /**
   * Parses a STAT reply such as "+OK 5 1234": the text after "+OK" is " 5 1234" and its first
   * token, 5, is the count. Any failure returns 0, which ends checkMail's loop.
   */
  private int getNumberofMessagesfromString(String incoming)
  {
    int number = 0;
    incoming = incoming.trim();

    if (!incoming.startsWith("+OK"))
    {
      KEG_Message.put("MSG_SRM012");
    }
    else
    {
      try
      {
        // tokenizer second word which is the number of messages.
        number = Integer.parseInt(new StringTokenizer(incoming.substring(3)).nextToken());
      }
      catch (NoSuchElementException NoElem)
      {
        KEG_Message.put("MSG_SRM013");
        number=0;
      }
      catch (NumberFormatException NumForm)
      {
        KEG_Message.put("MSG_SRM014");
        number=0;
      }
      catch (Exception e)
      {
        KEG_Message.put("MSG_SRM001", e.toString());
        number=0;
      }
    }

    return number;
  }

  /**
   * Builds a GMT date name as year, two-digit month and two-digit day, so month 3 and day 7 of a
   * year give that year followed by "0307".
   */
  private String getTodayFileName()
  {
    String str = new String();
    Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    Integer day = new Integer(cal.get(Calendar.DATE));
    Integer month = new Integer((cal.get(Calendar.MONTH)) + 1);
    Integer year = new Integer(cal.get(Calendar.YEAR));
    return str + year.toString() + nf.format(month) + nf.format(day);
  }

  /**
   * Expects "ident:build:mode:encoded". The build must be an integer, and a missing colon or bad
   * number throws, ending this record's message in processMessage's handler. The remainder is
   * decoded by KEG_Translate into client settings.
   */
  private void getClientProfile(String msgstream)
  {
    int i = 0;
    i = msgstream.indexOf(':', i);
    msgstream.substring(0, i++);    // client ident, not used

    int j = i;
    i = msgstream.indexOf(':', j);
    String clientBuildStr = msgstream.substring(j, i++);
    int clientBuild = Integer.parseInt(clientBuildStr);
    j = i;

    i = msgstream.indexOf(':', j);
    String clientMode = msgstream.substring(j, i++);

    msgstream = msgstream.substring( i );
    msgstream = KEG_Translate.decode( msgstream );
      
    if ( parent.isDebug() )
      KEG_Message.put("MSG_SRM048", msgstream);
    
    KEG_ClientSettings newClientSettings = new KEG_ClientSettings(msgstream);

    // The client is keyed by the sender taken from the From header of the current message, so a
    // profile always attaches to whoever sent it.
    clientItem = clientList.get(newClient, "0");

    if (clientItem != null)    // existing client
    {
      clientItem.setBuildNumber(clientBuild);
      clientItem.setVersion(String.valueOf(clientBuild));
      clientItem.setMode(clientMode);

      Date d = new Date();
      clientItem.setLastVisit(d.getTime());
      clientItem.setOnline(false);
    }
    else    // new client
    {
      clientItem = new KEGS_ManagerClientItem(newClient, "0.0.0.0", "0", clientBuildStr, clientBuild, 0L, "NULL", 0L, clientMode, "", false, false);
      clientList.addElement(clientItem);
    }

    // The list is saved before the profile files are written, so the client entry exists even when
    // writing the files fails.
    clientList.save();    // make sure that client list file has the entry
    // Profile and filter files share a name from makeProfileName and differ only in the directory.
    String profileFileName = PROFILE_DIRECTORY + File.separator + clientItem.makeProfileName();
    String filterFileName = FILTER_DIRECTORY + File.separator + clientItem.makeProfileName();

    try
    {
      newClientSettings.saveSettings(profileFileName);
      newClientSettings.saveFilters(filterFileName);
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM016", e.toString());
      parent.putStackTrace(e);
    }
  }

  /**
   * Reads the connection settings again on each login, so a settings change also applies to the
   * next batch of the same check; the locals shadow the fields of the same names.
   */
  private boolean mailServerLogin()
  {
    int POPport;

    String mailHost = settings.getProperty("MailServerAddress");
    String mailuser = settings.getProperty("MailAccount");
    String mailpassword = settings.getProperty("MailPassWord");
    POPport = Integer.parseInt(settings.getProperty("MailPort"));

    String user = USER + mailuser;
    String pass = PASS + mailpassword;

    // bind to the configured local interface
    try
    {
      // Binds the client side to the server's configured local address with an ephemeral port.
      mailSocket = new Socket(mailHost, POPport, parent.getInetAddr(), 0);
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM001", e.toString());
      parent.putStackTrace(e);
      return false;
    }

    // Set socket timeout to 4 min, incase receive
    // never returns.
    try
    {
      // 240000 ms is four minutes; a read that times out makes mailSocketRead return null, which
      // each caller treats as failure.
      mailSocket.setSoTimeout(240000);
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM009", e.toString());
      parent.putStackTrace(e);
      return false;
    }

    try
    {
      in = mailSocket.getInputStream();
      din = new BufferedReader(new InputStreamReader(in));
      out = mailSocket.getOutputStream();
      prout = new KEG_Writer(out);
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM008", e.toString());
      parent.putStackTrace(e);
      return false;
    }

    // startup message.
    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM029", incoming);
    }

    if (incoming == null)
    {
      return false;
    }

    // login with USER command.
    if (!mailSocketWrite(user))
    {
      return false;
    }

    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM030", incoming);
    }

    if (incoming == null)
    {
      return false;
    }

    // send password command.
    mailSocketWrite(pass, "********");
    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM031", incoming);
    }

    // On a rejected login the session is closed with QUIT so the server does not hold the mailbox
    // lock until its own timeout.
    if (!incoming.startsWith("+OK"))
    {
      KEG_Message.put("MSG_SRM019");
      mailSocketWrite(QUIT);
      incoming = mailSocketRead();

      if (parent.isDebug())
      {
        KEG_Message.put("MSG_SRM032", incoming);
      }

      mailSocketClose();
      return false;
    }

    // message login successful.
    else
    {
      return true;
    }
  }

  /**
   * Issues STAT and returns the message count, or 0 when there is no reply; a count above
   * MAX_MESSAGES is only reported, and checkMail splits it into batches.
   */
  int getMailCount()
  {
    int nummsgs = 0;
    mailSocketWrite(STAT);
    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM034", incoming);
    }

    if (incoming == null)
    {
      return 0;
    }

    nummsgs = getNumberofMessagesfromString(incoming);
    KEG_Message.put("MSG_SRM020", String.valueOf(nummsgs), mailHost);

    if (nummsgs > MAX_MESSAGES)
    {
      KEG_Message.put("MSG_SRM021", String.valueOf(MAX_MESSAGES));
    }

    return nummsgs;
  }

  /**
   * Header fields are cleared before RETR so that values from the previous message cannot carry
   * over.
   */
  private boolean retrieveMessage(int i)
  {
    mailFrom = "";
    mailTo = "";
    mailSubject = "";

    if (!mailSocketWrite(RETR + i))
    {
      return false;
    }

    incoming = mailSocketRead();

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM035", incoming);
    }

    if (!incoming.startsWith("+OK"))
    {
      return false;
    }

    counter ++ ;    // increment counter for new messages.
    return true;
  }

  /**
   * Accepts a message when its Subject carries the expected marker or the "ETE Data" text, and
   * when it is addressed to this host. UniversalMailReceiver set to Yes accepts any marked
   * message, whatever its recipient.
   */
  private boolean isOurMessage()
  {
    boolean ours = false;

    if (mailSubject.indexOf("CANDLE NETWORK DATA") >= 0 || incoming.indexOf("ETE Data") >= 0)
    {
      // Any marked message from a known client refreshes its last-visit time, even one later found
      // to be for another host.
      if (newClient.length() > 0)
      {
        clientItem = clientList.get(newClient, "0");

        if (clientItem != null)
        {
          clientItem.setLastVisit((new Date()).getTime());
        }
      }

      String UniMailReceiver = parent.settings.getProperty("UniversalMailReceiver", "No");

      if (parent.isDebug())
      {
        KEG_Message.put("MSG_SRM000", "UniversalMailReceiever=" + UniMailReceiver);
      }

      if (UniMailReceiver.equals("Yes"))
      {
        ours = true;
      }
      else
      {
        //parse the "to" field and validate the host name 
        //from the mail recipient vs host place.
        StringTokenizer st = new StringTokenizer(mailTo, ":@");
        boolean hostEqual = false;

        try
        {
          st.nextToken();

          String tokenHostName = st.nextToken().trim();

          if (tokenHostName.startsWith("<"))
          {
            tokenHostName = tokenHostName.substring(1);
          }

          if (tokenHostName.endsWith(">"))
          {
            tokenHostName = tokenHostName.substring(0, tokenHostName.length() - 1);
          }

          // check if host name from mailTo field
          // matches the one obtained from the host place.
          if (tokenHostName.equalsIgnoreCase(localHostName) || tokenHostName.equals("*"))
          {
            hostEqual = true;
          }

          ours = hostEqual;
        }
        catch (NoSuchElementException e)
        {
          parent.putStackTrace(e);
          parent.logText("Mail error.  Incoming message text |" + mailTo + "|");
          ours = false;
        }
      }
    }

    if (parent.isDebug())
    {
      KEG_Message.put("MSG_SRM038", String.valueOf(ours));
    }

    return ours;
  }

  /**
   * Returns one line without its line ending, or null on end of stream, a timeout or any other
   * read error, so callers have only the null check to detect failure.
   */
  private String mailSocketRead()
  {
    String line;

    try
    {
      line = din.readLine();

      if (parent.isDebug())
      {
        KEG_Message.put("MSG_SRM037", line);
      }
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM005", e.toString());
      parent.putStackTrace(e);
      line = null;
    }

    return line;
  }

  private boolean mailSocketWrite(String strToWrite)
  {
    return mailSocketWrite(strToWrite, strToWrite);
  }

  /**
   * The separate log text lets the PASS command be logged masked while the real password is
   * written.
   */
  private boolean mailSocketWrite(String strToWrite, String strToLog)
  {
    try
    {
      if (parent.isDebug())
      {
        KEG_Message.put("MSG_SRM007", strToLog);
      }

      prout.println(strToWrite);
      prout.flush();
      return true;
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM006", e.toString());
      parent.putStackTrace(e);
      return false;
    }
  }

  private boolean mailSocketClose()
  {
    try
    {
      mailSocket.close();
      return true;
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM004", e.toString());
      parent.putStackTrace(e);
      return false;
    }
  }

  /**
   * Returns the dated file name for the epoch-seconds value in the caret-separated field at
   * fieldNumber, counting from 0; "A^B^C^123^x" with 3 gives the file for 123 seconds. The field
   * must be followed by a caret, or charAt throws and the name for time 0 is used.
   */
  private String getLogFileName(String msgstream, int fieldNumber)
  {
    int i = 0;
    int len = 0;
    String tmpStr = msgstream;
    String token = new String();
    String divider = "^";

    try
    {
      for (int x = 0; x < (fieldNumber + 1); x++)
      {
        int endIdx = i;

        while (divider.indexOf(tmpStr.charAt(i)) < 0)
        {
          i++;
        }

        token = tmpStr.substring(endIdx, i);
        i++;
      }

      // Seconds are scaled to milliseconds before KEG_Date is built.
      return KEG_Date.eteDataFileNameFromDate(new KEG_Date(Long.parseLong(token.trim()) * 1000L));
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM010", e.toString());
      KEG_Message.put("MSG_SRM011", msgstream);
      return (KEG_Date.eteDataFileNameFromDate(new KEG_Date(0L)));
    }
  }

  /**
   * Takes the text after the first colon as hex, decrypts the bytes in place and removes any
   * repeated type prefixes; returns an empty string on failure.
   */
  private String decryptData(String msgstream)
  {
    String OutLine = "";

    try
    {
      StringTokenizer st = new StringTokenizer(msgstream, ":");
      st.nextToken();

      if (st.hasMoreTokens())
      {
        byte[] b = Encrypt.fromString2Hex(st.nextToken());

        Encrypt.decrypt_start(b, b.length);
        OutLine = new String(b);
        OutLine = OutLine.trim();

        // The prefixes are removed type by type in this order, so a prefix only goes if no prefix
        // of a later type comes before it.
        while (OutLine.startsWith("TRANS_AVERAGE:"))
        {
          OutLine = OutLine.substring(14);
        }

        while (OutLine.startsWith("APP_AVERAGE:"))
        {
          OutLine = OutLine.substring(12);
        }

        while (OutLine.startsWith("EXCEPTION:"))
        {
          OutLine = OutLine.substring(10);
        }

        while (OutLine.startsWith("DETAIL:"))
        {
          OutLine = OutLine.substring(7);
        }

        while (OutLine.startsWith("VLD:"))
        {
          OutLine = OutLine.substring(4);
        }

        while (OutLine.startsWith("VLO:"))
        {
          OutLine = OutLine.substring(4);
        }

        OutLine = OutLine.trim();
      }
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM001", e.toString());
      OutLine = "";

      return OutLine;
    }

    return OutLine;
  }

  /**
   * Appends a 16-character stamp taken from the epoch-seconds field at fieldNumber, counting from
   * 1: a century digit (0 before 2000, 1 from 2000), two year digits, then month, day, hour,
   * minute and second in GMT, then "000". A year of 1999 starts the stamp "099" and 2005 starts it
   * "105".
   */
  public String CandleTime(String msgstream, int fieldNumber)
  {
    try
    {
      StringTokenizer st = new StringTokenizer(msgstream, "^");

      for (int i = 0; i < (fieldNumber - 1); i++)
      {
        st.nextToken();
      }

      String timeStamp = st.nextToken().trim();
      // Integer.parseInt limits the field to int range; a larger value throws and the zero stamp
      // below is used.
      long timeLong = Integer.parseInt(timeStamp);
      String tempDate = new String();
      Date tempTime = new Date(timeLong * 1000);
      Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
      cal.setTime(tempTime);
      Integer tmpYear = new Integer(cal.get(Calendar.YEAR));
      int tmpMonth = cal.get(Calendar.MONTH) + 1;
      int tmpDay = cal.get(Calendar.DATE);
      int tmpHour = cal.get(Calendar.HOUR_OF_DAY);
      int tmpMin = cal.get(Calendar.MINUTE);
      int tmpSec = cal.get(Calendar.SECOND);

      if (tmpYear.intValue() < 2000)
      {
        tempDate += "0";
      }
      else
      {
        tempDate += "1";
      }

      tempDate += tmpYear.toString().substring(2, 4);

      tempDate += nf.format(tmpMonth);
      tempDate += nf.format(tmpDay);
      tempDate += nf.format(tmpHour);
      tempDate += nf.format(tmpMin);
      tempDate += nf.format(tmpSec);
      tempDate += "000";
      return msgstream + "^" + tempDate;
    }
    catch (Exception e)
    {
      KEG_Message.put("MSG_SRM015", String.valueOf(fieldNumber), e.toString());
    }

    // Fallback when the field is missing or not a number, so the record is still written.
    return msgstream + "^" + "00000000000000";
  }

  /**
   * Makes run skip the next check and go back to rereading settings and waiting.
   */
  public synchronized void refresh()
  {
    bRefresh = true;
    notify();
  }

  /**
   * Ends the current wait early so the next check runs at once.
   */
  public synchronized void wake()
  {
    notify();
  }

  /**
   * Wakes the thread; run returns at its next bStop test, which comes before the mail check.
   */
  public synchronized void terminate()
  {
    bStop = true;
    notify();
  }
}
