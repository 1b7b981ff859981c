/*
 * Scans a receive directory on a timer and loads the records inside each file found there. Each
 * file is decrypted into work.tmp when possible, then read as a zip archive whose entry names pick
 * the record type. Every line of an entry has its type prefix removed and is then passed on by
 * each enabled path: mirrored to parent.sgw, sent over a local socket for exception records,
 * queued to the connector pack, inserted through a JDBC object, and appended to a dated log file.
 * run drives the cycle and uses the parent's checkFTDirectoryActive flag so only one scan runs at
 * a time; checkForInput performs one scan. The per-record steps share the current line and its
 * type through fields (incoming, currentType, jdbcFileType, genFile), while getLogFileName and
 * CandleTime derive file names and timestamps from caret-separated fields.
 */
import com.rallanix.art.common.KEG_Date;
import com.rallanix.art.common.KEG_ETESettings;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_TypeEnum;
import com.rallanix.art.common.KEG_UTF8Reader;
import com.rallanix.art.common.KEG_Writer;
import com.rallanix.art.connpack.KEGP_ConnPack;
import com.rallanix.art.connpack.KEGP_Control;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 *
 * This class handles the opening of FTED files and 
 * parses the information inside to send to detail file.
 *
 */

public final class KEGS_ReceiveFileTransfer
            extends Thread
            implements KEG_ResourceTable
{
  public static final String ID          = "@(#) $Header: /aimcvs/root/keg/KEGS_ReceiveFileTransfer.java,v 1.1.1.1 2004/09/03 16:35:57 jdoe Exp $";
  public static final String MAINT       = "@(#)1-ZDEB,DCR862.002,1-177K4,1-1OQKX, 1-2370Z,862.006,1-3424M,1-3CDEZ,1-3B8ZE,862.007,1-5OL20,1-5WSNJ,1-13157407,KEG350,1-18695903,1-21771924,904.001,862.011";

  private ResourceBundle res;

// Record type indicators in the input
  private final String END_OMA = "****!!!!\n";
  private final String TYPE_EXCEPTION = "EXCEPTION:";

  private final String TYPE_DETAIL    = "DETAIL:";
  private final String TYPE_TRANSAVG  = "TRANS_AVERAGE:";
  private final String TYPE_APPAVG    = "APP_AVERAGE:";
  private final String TYPE_ROMA      = "ROMA:";
  private final String TYPE_VLD       = "VLD:";
  private final String TYPE_VLO       = "VLO:";
  private final String TYPE_GENERIC   = "GENERIC ";
  private final String TYPE_EXCEPTION2= "EXCEPTION ";

  private int ITO_QUEUE_SIZE = 4096;
  private boolean SendToITO        = false;
  private int     ITOCount;

  private InputStream       in;
  private OutputStream      out;
  private BufferedReader    din;
  private KEG_Writer        prout;
  /**
   * Minutes between scans, reread from CheckInterval each cycle; run sleeps Frequency * 60000 ms,
   * so a value of 5 waits 300000 ms.
   */
  private int Frequency;
  /**
   * Current record line, rewritten in place as its prefix is stripped; every later step of the
   * line loop reads this field rather than a local copy.
   */
  private String incoming = new String();

  /**
   * When checkst is false, run waits one full interval before its first scan.
   */
  private boolean checkst, del, done;
  private KEGS_Server parent;
  /**
   * Set once per zip entry from the entry name; it chooses both the prefix stripping and the log
   * writer for every line of that entry.
   */
  private KEG_TypeEnum currentType;
  /**
   * File name taken from a 'GENERIC name.ext:' or 'EXCEPTION name.ext:' prefix; as a field it
   * keeps its last value for later lines that carry no such prefix.
   */
  private String genFile;

  /**
   * Key for parent.jdbcMgr and parent.summaryManager; fixed per entry type, except that a GENERIC
   * or EXCEPTION name prefix replaces it with the text after the dot, e.g. 'GENERIC log.gen:'
   * gives 'gen'.
   */
  private String  jdbcFileType;
  private int     colonIndex, dotIndex;
  private KEGS_JdbcGeneric genJdbcObj;

  /**
   * When true, run performs a single scan and then returns instead of looping.
   */
  private boolean Once = true;
  /**
   * True only while run is blocked in Thread.sleep; package visibility lets other classes in the
   * package read it.
   */
  boolean Sleeping = false;
  private KEG_ETESettings settings = new KEG_ETESettings();

  private String LoginName, Password;
  private String ODBCOnly, TextOnly, ODBCDriver;
  private String FTDirectoryName;
  /**
   * Pads integers to at least two digits, so 7 formats as 07; used for every date part below.
   */
  private NumberFormat nf = NumberFormat.getInstance();
  /**
   * Set when Send2Server is Yes; together with a per-entry send flag it makes each raw line go to
   * parent.sgw.save, and run's scan ends with parent.sgw.send when SendTime is Immediately.
   */
  private boolean mirror = false;

  /***  Connector Pack  ***/
  KEGP_Control cpControl;
  /**
   * Whether the connector pack wants the current entry's record type; checked again for each
   * entry.
   */
  private boolean cpInterest = false;
  /**
   * Becomes true once cpControl exists, and from then on run calls sendData after every scan.
   */
  private boolean cpDataQueued = false;
  /**
   * Numeric code handed to queueData with each record: 1 DETAIL, 2 APP_AVERAGE, 3 TRANS_AVERAGE, 4
   * EXCEPTION, 5 VLO, 6 VLD, 7 ROMA, 8 GENERIC.
   */
  private short cpRecordType;
  /***  end Connector Pack **/

  public KEGS_ReceiveFileTransfer (KEGS_Server parent,
                                   boolean checkst,
                                   boolean Once)
  {
    super (parent.receiver, "ReceiveFT");

    // Most of the work reads settings, writers and managers through parent, so this reference must
    // be non-null before the thread starts.
    this.parent = parent;
    this.checkst = checkst;
    this.Once = Once;
 
    res = KEG_Resource.localResources;

    if (parent.settings.getProperty ("Send2Server").equalsIgnoreCase("Yes"))
      mirror = true;

    // Two-digit padding is required so getTodayFileName and CandleTime produce fixed-width fields.
    nf.setMinimumIntegerDigits(2);

    if (parent.settings.getProperty ("Send2Server").equalsIgnoreCase ("Yes"))
      mirror = true;
  }

   /**
   * Periodically checks the receive directory and processes the
   * files found there.
   */

  public void run()
  {
    try {
        // Lowest priority so directory scanning yields to the server's other threads.
        setPriority (Thread.MIN_PRIORITY);
        try {
            // Uses the parent's settings object itself, so property changes made there are seen on
            // the next loop pass.
            settings = parent.settings;

            // A non-numeric CheckInterval throws NumberFormatException here; the outer catch logs
            // it and the thread ends without scanning.
            Frequency = Integer.parseInt(settings.getProperty("CheckInterval"));
            if (!checkst) {
                Sleeping = true;
                Thread.sleep(Frequency * (60 * 1000));
                Sleeping = false;
            }

            while (true)
            {
                // All of these are reread each cycle so edited settings take effect on the next
                // scan without a restart.
                TextOnly   = settings.getProperty ("TextOnly");
                ODBCOnly   = settings.getProperty ("ODBCOnly");
                LoginName = settings.getProperty ("LoginName");
                Password = settings.getProperty ("Password");
                ODBCDriver = settings.getProperty("ODBCDataSourceName");
                FTDirectoryName = settings.getProperty ("ReceiveDir");
                Frequency = Integer.parseInt (settings.getProperty ("CheckInterval"));

                // The parent's receive-data state is false for the whole scan and set back to true
                // afterwards, even when the scan is skipped.
                parent.setReceiveData (false);
                // If another scan holds the parent's flag, this cycle only logs MSG_SRF001 and
                // skips to the sleep.
                if (parent.checkFTDirectoryActive) {
                    KEG_Message.put ("MSG_SRF001");
                } else {
                    parent.checkFTDirectoryActive = true;
                    checkForInput();
                    // cpDataQueued is set only after cpControl is created, so sendData is called
                    // only on an existing control.
                    if (cpDataQueued)
                        cpControl.sendData();  //for Connector Pack
                    parent.checkFTDirectoryActive = false;
                }

                parent.setReceiveData (true);

                // With Once set, the thread ends after one pass and never sleeps.
                if (Once)
                    break;

                Sleeping = true;
                // For example, a CheckInterval of 15 sleeps 900000 ms before the next scan.
                Thread.sleep (Frequency * (60 * 1000));
                Sleeping = false;
            }
        }
        catch (InterruptedException ex) {
            // An interrupt, whether in either sleep, ends the loop and the thread; the stack trace
            // is logged only in debug mode.
            if ( parent.isDebug() )  parent.putStackTrace(ex);

        } // end try/catch

    } //end try Start process

    catch (Exception ex) {
	    // Any other exception, such as a bad CheckInterval or a null property, also ends the
	    // thread after logging.
	    parent.putStackTrace(ex);
    } // end try/catch

  } // end run

   /**
    * Checks the input directory for files that have been ftpd to this site.
    */
   private int checkForInput()
   {
       // cnt counts the lines read from the current archive across all its entries and is reset
       // after the archive's count is logged.
       int cnt = 0, i;

       File myDir = new File(FTDirectoryName);
       // A missing or non-directory ReceiveDir logs MSG_SRF007 and ends the scan with 0.
       if (!myDir.isDirectory())  {
           KEG_Message.put("MSG_SRF007");
           return 0;
       }

       String[] files = myDir.list();

       // An empty directory logs MSG_SRF004; no connector pack lookup or mirror send happens in
       // that case.
       if (files.length == 0)  {
           KEG_Message.put("MSG_SRF004");
           return 0;
       }

       final String UNKNOWN = "UNKNOWN TYPE";
       String fileType = UNKNOWN;
       int    totalCnt = 0;

       KEG_Message.put ("MSG_SRF002");
       KEGP_ConnPack  cp;

       // One connector pack instance is asked about interest for each entry.
       cp = KEGP_ConnPack.getInstance();

       getTodayFileName();

       for (i=0; i<files.length; i++)
       {
           String file1 = files[i];

           if (parent.isDebug())
              KEG_Message.putLog("MSG_SRF015", file1);

           boolean sendToServer = false;

           File myFile1 = new File(FTDirectoryName + File.separator + file1);
           // All files share this one temporary path; it is deleted after each file so the next
           // decrypt starts from an empty name.
           File tmpFile = new File(FTDirectoryName + File.separator + "work.tmp");
           File myFile2 = myFile1;

           /***  Read the file and decrypt if needed ***/
           try {
               // On success the decrypted copy in work.tmp is read; on any exception myFile2 stays
               // as the original file, which is then read as it is.
               KEGS_FileTransfer.readEncrypted( FTDirectoryName  + File.separator + file1 ,
                                  FTDirectoryName + File.separator + "work.tmp");
               myFile2 = tmpFile;
           } catch (Exception ex)  {
               if ( parent.isDebug() ) {
                   KEG_Message.putLog( "MSG_SRF023" , ex.toString() );
                   parent.putStackTrace(ex);
               }
           }

           ZipInputStream in1 = null;
           ZipEntry entry = null;
           try {
             // If the file cannot be opened it is logged and skipped, and the loop moves on
             // without deleting it.
             in1 = new ZipInputStream( new FileInputStream(myFile2) );
           } catch (FileNotFoundException ex) {
             KEG_Message.put("MSG_SRF009", file1);
             parent.putStackTrace(ex);
             continue;
           }

          // Loop through all the useable files in the compressed file
           try
          {
            // Entries are handled in archive order; each is read to its end before closeEntry.
            while ( (entry = in1.getNextEntry()) != null )
            {
              // The reader is built on the zip stream itself, so readLine returns null at the end
              // of the current entry, not of the whole archive.
              KEG_UTF8Reader cr1 = new KEG_UTF8Reader(in1, (1000 * 128));

              // Reset for each entry so an unrecognized entry leaves no type or send flag from the
              // entry before it.
              fileType = UNKNOWN;
              sendToServer = false;
              String entryName = entry.getName();
              if (parent.isDebug())
                KEG_Message.putLog("MSG_SRF016", entryName);

              // The entry-name prefix selects type, JDBC key, connector pack code and the setting
              // that controls mirroring; each Send setting defaults to Yes when absent.
              if  (entryName.startsWith("DETAIL")) {
                fileType = "DETAIL";
                currentType = KEG_TypeEnum.DETAIL;
                jdbcFileType = "dtl";
                cpInterest = cp.checkConnPackInterest(1);
                cpRecordType = 1;

                if (parent.settings.getProperty("SendDetail","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else if (entryName.startsWith("TRANS_AVERAGE")) {
                fileType = "TRANS_AVERAGE";
                currentType = KEG_TypeEnum.TRANS_AVERAGE;
                jdbcFileType = "tra";
                cpInterest = cp.checkConnPackInterest(3);
                cpRecordType = 3;

                if (parent.settings.getProperty("SendTrans","Yes").equalsIgnoreCase("Yes"))
                     sendToServer = true;
              }

              else if (entryName.startsWith("APP_AVERAGE")) {
                fileType = "APP_AVERAGE";
                currentType = KEG_TypeEnum.APP_AVERAGE;
                jdbcFileType = "app";
                cpInterest = cp.checkConnPackInterest(2);
                cpRecordType = 2;

                if (parent.settings.getProperty("SendApp","Yes").equalsIgnoreCase("Yes"))
                     sendToServer = true;
              }

              else if (entryName.startsWith("EXCEPTION")) {
                fileType = "EXCEPTION";
                currentType = KEG_TypeEnum.EXCEPTION;
                jdbcFileType = "alr";
                cpInterest = cp.checkConnPackInterest(4);
                cpRecordType = 4;

                if (parent.settings.getProperty("SendExcept","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else if (entryName.startsWith("ROMA"))  {
                fileType = "ROMA";
                currentType = KEG_TypeEnum.ROMA;
                jdbcFileType = "rom";
                cpInterest = cp.checkConnPackInterest(7);
                cpRecordType = 7;

                if (parent.settings.getProperty("SendRoma","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else if (entryName.startsWith("VLD"))  {
                // VLD and VLO entries are mirrored according to SendDetail, not a setting of their
                // own.
                fileType = "VLD";
                currentType = KEG_TypeEnum.EBA_DETAIL;
                jdbcFileType = "vdt";
                cpInterest = cp.checkConnPackInterest(6);
                cpRecordType = 6;

                // Currently, any Vortel record type is send to
                // server based on this indicator
                if (parent.settings.getProperty("SendDetail","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else if (entryName.startsWith("VLO"))  {
                fileType = "VLO";
                currentType = KEG_TypeEnum.EBA_OBJECT;
                jdbcFileType = "vob";
                cpInterest = cp.checkConnPackInterest(5);
                cpRecordType = 5;

                // Currently, any Vortel record type is send to
                // server based on this indicator
                if (parent.settings.getProperty("SendDetail","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else if (entryName.startsWith("GENERIC"))  {
                fileType = "GENERIC";
                currentType = KEG_TypeEnum.GENERIC;
                // jdbcFileType is taken from the record prefix below
                cpInterest = cp.checkConnPackInterest(8);
                // GENERIC sets no jdbcFileType here, so until a 'GENERIC name.ext:' prefix is seen
                // it keeps the key from the previous entry.
                cpRecordType = 8;

                if (parent.settings.getProperty("SendGeneric","Yes").equalsIgnoreCase("Yes"))
                    sendToServer = true;
              }

              else {
                  // An unrecognized entry is logged and its lines are never read; getNextEntry
                  // then skips past it.
                  KEG_Message.put ("MSG_SRF008");
                  continue;
              }

              while ( (incoming = cr1.readLine()) != null ) {

                // The raw line, prefix included, is what gets mirrored.
                if (mirror && sendToServer)
                    parent.sgw.save (incoming);

                /**** Remove the leading identifier of the records,
                  * for example the 'DETAIL:' prefix.
                  * Repeated prefixes are all removed.
                  */

                 if (currentType == KEG_TypeEnum.EXCEPTION) {
                     // Repeated prefixes are all removed, e.g. 'EXCEPTION:EXCEPTION:abc' becomes
                     // 'abc'.
                     while (  incoming.startsWith("EXCEPTION:") )
                         incoming = incoming.substring("EXCEPTION:".length() );

                     // Exceptions carrying a file name: 'EXCEPTION name.ext:'

                     while (  incoming.startsWith("EXCEPTION ") && incoming.indexOf(":") >= 0 )  {
                         colonIndex = incoming.indexOf(":");
                         // 'EXCEPTION:' and 'EXCEPTION ' have the same length, so for 'EXCEPTION
                         // app.xyz:data' genFile is 'app.xyz', jdbcFileType 'xyz' and incoming
                         // 'data'; with no dot in the name, indexOf gives -1 and the whole name
                         // becomes the key.
                         genFile = incoming.substring("EXCEPTION:".length() , colonIndex);
                         dotIndex = genFile.indexOf(".");
                         jdbcFileType = genFile.substring(dotIndex+1);
                         incoming = incoming.substring(colonIndex+1);
                     }
                 }

                 else if (currentType == KEG_TypeEnum.TRANS_AVERAGE) {
                     while (  incoming.startsWith("TRANS_AVERAGE:") )
                     {
                         incoming = incoming.substring("TRANS_AVERAGE:".length() );
                     }
                 }

                 else if (currentType == KEG_TypeEnum.APP_AVERAGE) {
                     while (  incoming.startsWith("APP_AVERAGE:") )
                     {
                         incoming = incoming.substring("APP_AVERAGE:".length() );
                     }
                 }

                 else if (currentType == KEG_TypeEnum.DETAIL) {
                     while (  incoming.startsWith("DETAIL:") )
                     {
                         incoming = incoming.substring("DETAIL:".length() );
                     }
                 }

                 else if (currentType == KEG_TypeEnum.ROMA) {
                     while (  incoming.startsWith("ROMA:") ) {
                         incoming = incoming.substring("ROMA:".length() );
                    }
                 }

                 /***  Vortel records ***/
                 else if (currentType == KEG_TypeEnum.EBA_DETAIL) {
                     while (  incoming.startsWith("VLD:") ) {
                        incoming = incoming.substring("VLD:".length() );
                     }
                 }

                 else if (currentType == KEG_TypeEnum.EBA_OBJECT) {
                     while (  incoming.startsWith("VLO:") ) {
                         incoming = incoming.substring("VLO:".length() );
                     }
                 }

                 else if (currentType == KEG_TypeEnum.GENERIC) {
                     // A line without a colon keeps its 'GENERIC ' prefix; the loop repeats while
                     // nested prefixes remain.
                     while (  incoming.startsWith("GENERIC ") && incoming.indexOf(":") >= 0 ) {
                        colonIndex = incoming.indexOf(":");
                        // For 'GENERIC log.gen:rest' this gives genFile 'log.gen', jdbcFileType
                        // 'gen' and incoming 'rest'.
                        genFile = incoming.substring("GENERIC ".length(), colonIndex);
                        dotIndex = genFile.indexOf(".");
                        jdbcFileType = genFile.substring(dotIndex+1);
                        incoming = incoming.substring(colonIndex+1);
                     }
                 }


                 /** OMA Processing for exceptions **/
                 if (currentType == KEG_TypeEnum.EXCEPTION
                     &&  parent.settings.getProperty("OMAEnable").equalsIgnoreCase("Yes"))
                 {
                   // Declared outside the try so the IOException message can report the port that
                   // failed.
                   int OMAPort = 0;
                   try {
                      StringTokenizer st;
                      // Fields are caret-separated; the fifth is the application ID. A line with
                      // fewer than five fields throws NoSuchElementException, which the general
                      // catch reports as MSG_SRF006.
                      st = new StringTokenizer (incoming , "^");
                      st.nextToken(); //TimeStamp
                      st.nextToken(); //Symbolic name
                      st.nextToken(); //CPU ID
                      st.nextToken(); //Application name
                      String applID = st.nextToken().trim();
                      if (parent.isDebug())
                          KEG_Message.putLog("MSG_SRF000", "applid: " + applID);
                      // The port is looked up per application, e.g. applID 07 reads property
                      // OMA07; an absent property defaults to 0 and falls through to the OMA90
                      // path.
                      String port = parent.settings.getProperty ("OMA"+applID, "0");
                      if (parent.isDebug())
                          KEG_Message.putLog("MSG_SRF000", "port: " + port);
                      OMAPort = Integer.parseInt (port.trim());
                      if (parent.isDebug())
                          KEG_Message.putLog("MSG_SRF000", "OMAPort: " + OMAPort);

                      /*** If specific port is found, send OMA record ***/
                      if (OMAPort > 0)
                      {
                        if (parent.isDebug())
                            KEG_Message.putLog("MSG_SRF019", String.valueOf(OMAPort));

                        // Connects to this host's own name on the chosen port, binding the local
                        // side to the parent's address with an ephemeral port (0).
                        InetAddress IP = InetAddress.getLocalHost();
                        Socket oSocket    = new Socket ( IP.getHostName(),
                                                              OMAPort,
                                                              parent.getInetAddr(),
                                                              0 );
                        KEG_Writer eOut       = new KEG_Writer( oSocket.getOutputStream() );
                        // Each record goes on a fresh connection, followed by a caret and the
                        // END_OMA terminator.
                        eOut.println (incoming + "^" + END_OMA);
                        eOut.flush();
                        eOut.close();
                      }

                      /*** Otherwise, send the record to OMA90 (Unattended clients) if the
                        *** port is available.
                        *** Users 01, 02, 03 & 04 are not sent to OMA90.
                        ***/
                      else {
                        // OMA90 is read without a default, so an absent or non-numeric value
                        // throws and is reported as MSG_SRF006.
                        int profile = Integer.parseInt(parent.settings.getProperty ("OMA90").trim());
                        if (profile > 0
                            && !applID.equals("01")
                            && !applID.equals("02")
                            && !applID.equals("03")
                            && !applID.equals("04"))
                        {
                          if (parent.isDebug())
                              KEG_Message.putLog("MSG_SRF020", applID, String.valueOf(profile));

                          InetAddress IP = InetAddress.getLocalHost();
                          Socket oSocket = new Socket (IP.getHostName(),
                                                              profile,
                                                              parent.getInetAddr(),
                                                              0 );
                          KEG_Writer eOut = new KEG_Writer( oSocket.getOutputStream() );
                          eOut.println (incoming + "^" + END_OMA);
                          eOut.flush();
                          eOut.close();
                        } // end if profile > 0
                        else
                          if (parent.isDebug())
                              KEG_Message.putLog("MSG_SRF021", applID);
                      } // end else profile > 0
                     }
                     catch (java.io.IOException ex) {
                          // On the OMA90 path OMAPort is still 0, so this message shows 0 instead
                          // of the profile port.
                          KEG_Message.put("MSG_SRF022", String.valueOf(OMAPort), ex.toString());
                          parent.putStackTrace (ex);
                     }
                     catch (Exception ex) {
                          KEG_Message.put("MSG_SRF006");
                          parent.putStackTrace (ex);
                     }

                   } /*** end if for OMA processing ***/

                  /*** Connector Pack  Data **/
                  if (cpInterest)   {
                      // One KEGP_Control is created on the first interested record and reused.
                      // Setting cpDataQueued here is what makes run send the data after each scan.
                      if (cpControl == null) {
                          cpControl = new KEGP_Control(parent);
                          cpDataQueued = true;
                      }

                      // Records are only buffered here; the actual send happens in run after the
                      // whole scan.
                      cpControl.queueData(cpRecordType, incoming);
                  }

                  /*** Write the content into the database
                   ***/
                  if (ODBCOnly.equals("Yes")) {
                        // ODBCOnly is compared case-sensitively, unlike the other Yes settings; an
                        // unknown key gives a null object and the record is not inserted.
                        genJdbcObj = parent.jdbcMgr.getJdbcObj (jdbcFileType);
                        if (genJdbcObj != null && genJdbcObj.insert(incoming) ) {
                          // Only records the JDBC object reports as inserted reach the summary
                          // manager.
                          parent.summaryManager.enqueue(jdbcFileType, incoming);
                        }
                  }


                  if ( parent.isDebug() )  KEG_Message.putLog("MSG_SRF024", incoming);

                  // TextOnly is also an exact, case-sensitive match.
                  if (TextOnly.equals("Yes"))
                  {
                      if  (currentType == KEG_TypeEnum.EXCEPTION ) {
                          // Exception lines starting with '<' go to the file named by the last
                          // 'EXCEPTION name.ext:' prefix, but only when that name resolves inside
                          // the log directory.
                          if(incoming.startsWith("<")) { // Generic alerts
                              if (isInLogPath(genFile))
                                  KEGS_Server.sharedInstance().genWriter.write (parent.getLogPath() + File.separator +genFile,
                                      incoming + "\r\n");
                          } else {
                              // The daily .alr name comes from zero-based field 3, and
                              // CandleTime's startFld 4 names the same field counted from one.
                              String candleTime = getLogFileName(incoming, 3);
                              KEGS_Server.sharedInstance().exceptWriter.write (parent.getLogPath() + File.separator +candleTime + ".alr",
                                  CandleTime(incoming, 4) + "\r\n");
                          }
                      } else if  (currentType == KEG_TypeEnum.TRANS_AVERAGE ) {
                          // Average records keep their time one field earlier: zero-based field 2,
                          // startFld 3.
                          String candleTime = getLogFileName(incoming, 2);
                          KEGS_Server.sharedInstance().tranWriter.write (parent.getLogPath() + File.separator +candleTime + ".tra",
                              CandleTime(incoming, 3) + "\r\n");
                      } else if  (currentType == KEG_TypeEnum.APP_AVERAGE) {
                          String candleTime = getLogFileName(incoming, 2);
                          KEGS_Server.sharedInstance().appWriter.write (parent.getLogPath() + File.separator +candleTime + ".app",
                              CandleTime(incoming, 3) + "\r\n");
                      } else if  (currentType == KEG_TypeEnum.DETAIL) {
                          String candleTime = getLogFileName(incoming, 3);
                          KEGS_Server.sharedInstance().detailWriter.write (parent.getLogPath() + File.separator +candleTime + ".dtl",
                              CandleTime(incoming, 4) + "\r\n");
                      }  else if  (currentType == KEG_TypeEnum.ROMA) {
                          // ROMA takes its time from zero-based field 25 and writes the line
                          // unchanged, with no formatted timestamp appended.
                          String candleTime = getLogFileName(incoming, 25);
                          KEGS_Server.sharedInstance().romaWriter.write (parent.getLogPath() + File.separator+candleTime + ".rom",
                              incoming + "\r\n");

                      } else if  (currentType == KEG_TypeEnum.EBA_DETAIL) {
                          // VLD and VLO records use the same field positions as DETAIL.
                          String candleTime = getLogFileName(incoming, 3);
                          KEGS_Server.sharedInstance().VLDWriter.write (parent.getLogPath() + File.separator +candleTime + ".vdt",
                              CandleTime(incoming, 4) + "\r\n");

                      } else if  (currentType == KEG_TypeEnum.EBA_OBJECT) {
                          String candleTime = getLogFileName(incoming, 3);
                          KEGS_Server.sharedInstance().VLOWriter.write (parent.getLogPath() + File.separator +candleTime + ".vob",
                              CandleTime(incoming, 4) + "\r\n");

                      } else if  (currentType == KEG_TypeEnum.GENERIC) {
                          // Generic lines go to genFile, the name from the most recent 'GENERIC
                          // name.ext:' prefix, checked against the log directory.
                          if (isInLogPath(genFile))
                              KEGS_Server.sharedInstance().genWriter.write (parent.getLogPath() + File.separator +genFile,
                                  incoming + "\r\n");
                      }
                  }
                // Every line read from a recognized entry is counted, whether or not any output
                // path accepted it.
                cnt++;
              }

              // Skips any unread rest of the entry so the next getNextEntry starts cleanly.
              in1.closeEntry();
           } //end while
              // Reported once per archive, labelled with the type of its last recognized entry.
              KEG_Message.put("MSG_SRF003", String.valueOf(cnt), fileType);
              totalCnt += cnt;
              cnt =0;
          } catch (IOException ex) {
                  // A read error stops the rest of this archive, but the file is still closed and
                  // deleted below.
                  KEG_Message.put("MSG_SRF010", file1);
                  parent.putStackTrace (ex);
          } catch (IllegalArgumentException ex) {
                  // Logged without a stack trace; the file is still deleted below.
                  KEG_Message.put("MSG_SRF025", file1);
          }

          try {
              // The original file is deleted whether or not its records were processed; the delete
              // result is logged only in debug mode.
              in1.close();
              if (myFile1.delete() == true)  {
                 if ( parent.isDebug() )  KEG_Message.putLog("MSG_SRF017", file1);
              } else {
                 if ( parent.isDebug() )  KEG_Message.putLog("MSG_SRF018", file1);
              }
              /* delete tmp file if exists */
              tmpFile.delete();
          } catch (IOException ex) {
                  KEG_Message.put("MSG_SRF011", file1);
                  parent.putStackTrace (ex);
          }
       }


        // Total lines over all archives in this scan.
        KEG_Message.put("MSG_SRF005", String.valueOf(totalCnt));
		    // Mirrored lines are sent at the end of the scan only when SendTime is exactly
		    // Immediately.
		    if (settings.getProperty("SendTime").equals("Immediately") && mirror)
		       parent.sgw.send();

        // The result is always 0, and run does not use it.
        return 0;
   }

   /**
    * Returns true if the named file resolves to a location inside the log directory.
    */
   private boolean isInLogPath(String name) {
       try {
           // Canonical paths resolve '..' and links, so a name like '../x' lands outside the base
           // and the check returns false.
           String basePath = new File(parent.getLogPath() + File.separator).getCanonicalPath();
           String target = new File(parent.getLogPath() + File.separator + name).getCanonicalPath();
           // The trailing separator keeps a sibling such as 'logs2' from matching a base of
           // 'logs'.
           if (!basePath.endsWith(File.separator))
               basePath += File.separator;
           return target.startsWith(basePath);
       } catch (IOException ex) {
           // If a path cannot be resolved, the record is not written.
           return false;
       }
   }

   /**
    * This gets today's date from the system and formats
    * the data into a file string name.
    */
  private String getTodayFileName() {

    // Builds yyyymmdd from the current GMT date; Calendar months start at 0, so month 2 becomes 3
    // and is padded to 03.
    String retstring = new String();
    TimeZone m = TimeZone.getTimeZone("GMT");
    Calendar calendar = new GregorianCalendar(m);
    Integer Day = new Integer(calendar.get (calendar.DATE) );
    Integer month = new Integer(calendar.get (calendar.MONTH) + 1);
    Integer Year = new Integer(calendar.get (calendar.YEAR));

    retstring = retstring + Year.toString()+ nf.format(month) + nf.format(Day);

    return(retstring);

  } // end getTodayFileName

    /**
     * Walks the caret-separated fields of cpuString and keeps field timeFld, counted from zero;
     * for 'a^b^c^1700^x' with timeFld 3 it takes '1700', reads it as seconds, converts to
     * milliseconds, and returns the log file name for that date from KEG_Date.
     */
    private String getLogFileName(String cpuString, int timeFld)  {
        int startPos = 0;
        int curPos   = 0;
        String timeStr = new String();
        String segLimit = "^";

        try {
            // Runs timeFld + 1 times; each pass copies one field into timeStr and steps past its
            // caret.
            for (int i = 0; i < (timeFld+1); i++)   {
                startPos = curPos;
                // segLimit.indexOf(char) is negative for every character except '^'; if the wanted
                // field has no caret after it, charAt runs past the end and the fallback is used.
                while (segLimit.indexOf(cpuString.charAt(curPos) ) < 0) {
                    curPos++;
                }

                timeStr = cpuString.substring(startPos, curPos);
                curPos++;
            }

            // Empty fields count as fields here, since positions move one caret at a time.
            return KEG_Date.eteDataFileNameFromDate(new KEG_Date(Long.parseLong(timeStr.trim()) * 1000L) );
        } catch (Exception ex) {
            KEG_Message.put ("MSG_SRF012", ex.toString());
            KEG_Message.put ("MSG_SRF013", cpuString);
            parent.putStackTrace (ex);
            // Any failure, such as a non-numeric field, yields the file name for time 0 after
            // logging the bad line.
            return KEG_Date.eteDataFileNameFromDate(new KEG_Date(0L));
        }
    }

    /**
     * Skips startFld - 1 caret tokens and parses the next as seconds, so startFld counts from one;
     * StringTokenizer skips empty fields, unlike getLogFileName.
     */
    public String CandleTime(String cpuString, int startFld)    {
        try {
            StringTokenizer st = new StringTokenizer (cpuString , "^");

            for (int i = 0; i < startFld-1; i++)
                st.nextToken();

            String  time = st.nextToken().trim();

            // Parsed as int, so a value outside int range throws and the fallback string is
            // returned.
            long  l = Integer.parseInt(time.trim());
            String      X0 = new String();
      Date d = new Date (l * 1000);

            TimeZone m = TimeZone.getTimeZone("GMT");
            Calendar calendar = new GregorianCalendar(m);
          calendar.setTime(d);
            Integer year = new Integer(calendar.get (calendar.YEAR));
            int nmonth = calendar.get (calendar.MONTH) + 1;
            int ndom =  calendar.get (calendar.DAY_OF_MONTH);
            int nhour  = calendar.get (calendar.HOUR_OF_DAY);
            int nmin = calendar.get (calendar.MINUTE);
            int nsec = calendar.get (calendar.SECOND);

            // The first character marks the century: 0 for years before 2000, 1 otherwise,
            // followed by the year's last two digits.
            if (year.intValue() < 2000)
                X0 += "0";
            else
                X0 += "1";

            // Produces 16 characters: flag, two-digit year, month, day, hour, minute, second, then
            // 000; e.g. the 2000s, month 3, day 5, 14:07:09 gives 1yy0305140709000.
            X0 += year.toString().substring(2,4)
                     +nf.format(nmonth)
                     +nf.format(ndom)
                     +nf.format(nhour)
                     +nf.format(nmin)
                     +nf.format(nsec)
                     +"000";

            // The original line is kept and the formatted time is appended as a new last field.
            return cpuString + "^" + X0;

        } catch (Exception ex) {
            KEG_Message.put ("MSG_SRF014", String.valueOf(startFld), ex.toString());
            parent.putStackTrace (ex);
            // On failure a field of 14 zeros is appended instead, after logging which startFld
            // failed.
            return cpuString + "^00000000000000";
        }
    }
}
