import com.rallanix.art.common.KEG_MailProtocolException;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_UTF8Reader;
import com.rallanix.art.common.KEG_Writer;
import com.rallanix.art.encryption.Encrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ResourceBundle;

//
// @(#) $Header: /aimcvs/root/keg/KEGS_ServerMailer.java,v 1.1.1.1 2004/09/03 16:36:07 Exp $
// @(#) 1-3FVYH,862.007,1-5OL20,1-656YW,1-5PEOI,1-11178804,1-13157407,1-14021605,904.001,1-27498901
//****************************************************************
// KEGS_ServerMailer
//****************************************************************
// This thread performs all elements related to the sending of
// the server archive data files (.DAT) to an email account (usu-
// ally monitoring an e-mail address for network traffic). The
// main run method controls suspension of the thread, while the
// sendData method sends the data files over SMTP.
//****************************************************************
public class KEGS_ServerMailer extends Thread implements KEG_ResourceTable
{
   //*****************************************************************
   // Module Information
   //*****************************************************************

   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerMailer.java,v 1.1.1.1 2004/09/03 16:36:07 devuser Exp $";
   /**
    * Build identification strings kept for reference; nothing in this class reads them.
    */
   public static String MAINT = "@(#) 1-3FVYH,862.007,1-5OL20,1-656YW,1-5PEOI,1-11178804,1-13157407,1-14021605,904.001,1-27498901";

   //*****************************************************************
   // Variable and Constant Declarations
   //*****************************************************************

   private ResourceBundle res;

   /**
    * Relative path, so archive files are looked up under the process working directory.
    */
   private static final String DATA_DIRECTORY = "data";
   // Contains all of the 'raw' data files to be subesequently processed

   private static final String DETAIL_DATA = "DETAIL.DAT";
   /**
    * Only the part before ".DAT" is used, as the archive type name; the files read are TYPE.nn,
    * not these names.
    */
   private static final String TRANSACTION_DATA = "TRANS_AVERAGE.DAT";
   private static final String APPLICATION_DATA = "APP_AVERAGE.DAT";
   private static final String EXCEPTION_DATA = "EXCEPTION.DAT";
   private static final String ROMA_DATA = "ROMA.DAT";
   private static final String VLD_DATA = "VLD.DAT";
   private static final String VLO_DATA = "VLO.DAT";
   // .DAT files for their respective data primes

   private static final String DEFAULT_SENDER = "DEFAULT CLIENT NAME";
   // Default name of the sending host (client)

   private static final int MAX_CONTENT_LENGTH = 900;
   // Maximum length of each line of sent data

   private String Home;
   // Name of the local machine for identification by the mail server

   private String MailServer;
   private String MailAccount;
   private String dataServer;
   private String encrypt;
   private String responseString;
   private String MailFrom;
   private int MailRetry;
   private int MailTimeout;
   private int MailPort;
   /**
    * A batch ends after this many records; the next batch goes out as a new mail message on a new
    * connection.
    */
   private int MailCounter;                       // Number of records sent per mail message

   private KEGS_Server parent;                    // Reference to the server object
   private Socket MailSock;                       // Connection resource for sending mail

   private KEG_Writer writer;                     // Writer used to send mail
   private BufferedReader reader;                 // Reader used as mail server response

   /**
    * Reset at the start of every mail message, so it counts only the records of the current
    * message.
    */
   private int sentInBatch;                       // Counter for lines sent in a given batch
   /**
    * Reset at the start of each round and reported once the round is done.
    */
   private int totalSent;                         // Counter for total lines sent by thread

   /**
    * Cleared when each data type starts; set when a file fails, which stops the scan for further
    * files of that type.
    */
   private boolean connectionError = false;       // State flag for errors noted (for higher level detection)
   private String sendBuffer;                     // Holds temporary string value of raw data

   //******************************************************************************
   // KEGS_ServerMailer - Class constructor to establish user-specific properties
   //******************************************************************************

   public KEGS_ServerMailer(KEGS_Server parent) {

      // The thread joins the server's sender thread group, so it lives alongside the sender
      // threads.
      super(parent.sender,"SendMail");

      this.parent = parent;

      res = KEG_Resource.localResources;

      MailServer = parent.settings.getProperty("SendMailServerAddress");

      // These settings must exist and be numeric, or the constructor throws and no mailer is
      // built.
      MailRetry = Integer.parseInt(parent.settings.getProperty("SendMailRetry").trim());
      MailTimeout = Integer.parseInt(parent.settings.getProperty("SendMailTimeout").trim());
      MailPort = Integer.parseInt(parent.settings.getProperty("SendMailPort").trim());
      MailCounter = Integer.parseInt(parent.settings.getProperty("MailSize"));

      MailAccount = parent.settings.getProperty("SendMailAccount");
      MailFrom = parent.settings.getProperty("SendMailFrom","ART");
      // MailDataServer must be set; it only fills the "To:" header, while the envelope recipient
      // is SendMailAccount.
      dataServer = parent.settings.getProperty("MailDataServer").trim();
      encrypt = parent.settings.getProperty("MailEncryptedData");

      }

   //***************************************************************************
   // run - Main driver that controls the run and suspension of the sender thread
   //***************************************************************************
   // This method contains the main logic that initiates the sending of the data
   // files to the defined email account; once the files have been sent, the
   // thread will suspend itself and wait for the next interval to come.
   //***************************************************************************

   public void run() {

      try {
      while (true) {

         // Cleared before suspending, so the server sees the mailer as idle while it waits to be
         // resumed.
         parent.serverMailerActive = false;

         // Blocks until another thread calls resume(); each resume runs one full round over all
         // data types.
         suspend();

         // Most of the properties for this class are re-evaluated and adjusted

         MailServer = parent.settings.getProperty("SendMailServerAddress");

         // Settings are read again each round, so changes take effect without restarting the
         // thread.
         MailRetry = Integer.parseInt(parent.settings.getProperty("SendMailRetry").trim());
         MailTimeout = Integer.parseInt(parent.settings.getProperty("SendMailTimeout").trim());
         MailPort = Integer.parseInt(parent.settings.getProperty("SendMailPort").trim());
         MailCounter = Integer.parseInt(parent.settings.getProperty("MailSize"));

         MailAccount = parent.settings.getProperty("SendMailAccount");
         MailFrom = parent.settings.getProperty("SendMailFrom","ART");
         dataServer = parent.settings.getProperty("MailDataServer").trim();
         encrypt = parent.settings.getProperty("MailEncryptedData");

         // Initialize the sent counter

         totalSent = 0;

         // Set only after the settings have been reloaded, just before any file is touched.
         parent.serverMailerActive = true;

         if (parent.isDebug())
            KEG_Message.put("MSG_SSM018");

         // Lower the priority of the sender thread to allow for more important processes

         setPriority(Thread.MIN_PRIORITY);

         // Send each of the types of data found in the data archive directory

         if (parent.settings.getProperty("SendDetail","Yes").equalsIgnoreCase("Yes")) {
            // Strips the ".DAT" suffix to get the type name, so "DETAIL.DAT" gives "DETAIL" and
            // files DETAIL.00 to DETAIL.99 are scanned.
            sendArchiveData(DETAIL_DATA.substring(0,DETAIL_DATA.indexOf(".DAT")));
            sendArchiveData(VLD_DATA.substring(0,VLD_DATA.indexOf(".DAT")));
            sendArchiveData(VLO_DATA.substring(0,VLO_DATA.indexOf(".DAT")));
         } // end if

         // Each flag defaults to "Yes", so a type is sent unless its setting explicitly says
         // otherwise.
         if (parent.settings.getProperty("SendTrans","Yes").equalsIgnoreCase("Yes"))
            sendArchiveData(TRANSACTION_DATA.substring(0,TRANSACTION_DATA.indexOf(".DAT")));

         if (parent.settings.getProperty("SendApp","Yes").equalsIgnoreCase("Yes"))
            sendArchiveData(APPLICATION_DATA.substring(0,APPLICATION_DATA.indexOf(".DAT")));

         if (parent.settings.getProperty("SendExcept","Yes").equalsIgnoreCase("Yes"))
            sendArchiveData(EXCEPTION_DATA.substring(0,EXCEPTION_DATA.indexOf(".DAT")));

         if (parent.settings.getProperty("SendRoma","Yes").equalsIgnoreCase("Yes"))
            sendArchiveData(ROMA_DATA.substring(0,ROMA_DATA.indexOf(".DAT")));

         if (parent.settings.getProperty("SendGeneric","Yes").equalsIgnoreCase("Yes"))
            sendArchiveData("GENERIC");

         // Display the finish message for the server sender thread

         KEG_Message.put("MSG_SSM001",String.valueOf(totalSent));

         }
      }

      catch(Exception ex) {parent.putStackTrace(ex);}

      }

   //**********************************************************************
   // sendArchiveData - Determines the existence of the archive data files
   //**********************************************************************

   private void sendArchiveData(String dataType) {

      // lastFile starts at 0, so with no files found the scan covers 0 to 99 once and ends back at
      // 0.
      int i = 0, lastFile = 0;
      String ext = null, fileName = null;

      connectionError = false;

      do {

                 // Create the next name for the archive file to be sent
                 // (should ALWAYS be of the type TYPE.nn where 'nn' is the
                 //  number appended to the data type [ROMA.nn]

                 if (connectionError) break;

                 // Pads to two digits, so 7 gives "07" and the name becomes, for example,
                 // "ROMA.07".
                 ext = i < 10 ? new StringBuffer("0").append(String.valueOf(i)).toString() : String.valueOf(i);
                 fileName = new StringBuffer(dataType).append(".").append(ext).toString();

                 // Missing numbers are skipped; the numbers need not be contiguous.
                 if (new File(DATA_DIRECTORY,fileName).exists()) {
                    sendData(dataType,fileName);
                    // Moving lastFile to each file found makes the scan run a full circle past the
                    // most recent file, so files written behind it during the round are still
                    // picked up.
                    lastFile = i;
                    }

                 // Wraps 99 back to 0, so the loop ends only after a whole cycle with nothing new
                 // found.
                 i = (i + 1) % 100;

                 } while (i != lastFile);

      }

   //**********************************************************************************
   // sendData - Manages the login/send/logout routines for sending data files via SMTP
   //**********************************************************************************
   // This method sends the records of the given data file to the mail account, with
   // at most MailCounter records per mail message, and deletes the file once all of
   // its records have been sent.
   //**********************************************************************************

   private void sendData(String dataType, String datFile)  {

      // Local reader for the data file; it hides the socket reader field of the same name inside
      // this method.
      KEG_UTF8Reader reader = null;

         try {

         File fileHandle = new File(DATA_DIRECTORY,datFile);
         if (!fileHandle.exists())
            return;

         // The existence check above returns quietly if the file vanished between the scan and
         // this call.
         KEG_Message.put("MSG_SSM002",datFile,MailAccount,MailServer);

         reader = new KEG_UTF8Reader(new FileInputStream(fileHandle));

         // Set flag pending total number that can be sent

         boolean cont = false;
         String next = null;              // the record read ahead after a full batch

    // Opens the mail socket connection and passes the appropriate commands through, to include
    // the head, mail from, receipt to and data, header lines; on a protocol error the bracket
    // style of the sender address is toggled and the connection is tried once more


        while (!cont) {

           // On a protocol error the bracket style of the sender address is flipped and one more
           // attempt is made; a second failure goes to the outer catch and marks a connection
           // error. The flipped style stays in the server for later messages.
           try { initMail(); }

           catch(KEG_MailProtocolException kmpe) {
              parent.useBrackets = !parent.useBrackets;
              KEG_Message.put("MSG_SSM009",kmpe.getMessage());
              initMail();
           }  // end catch

           // cont is used in two ways: true here lets the record loop run, and true after the loop
           // means the file is finished.
           cont = true;

        if (parent.isDebug())
            KEG_Message.put("MSG_SSM010",dataType);

        // The first body line names the data type; each record follows with its
        // type prefix removed, until the batch size has been reached

            String s = null;
            // The count starts again for each message, so MailCounter limits records per message,
            // not per file.
            sentInBatch = 0;

            boolean More = false;
            // Runs until the batch is full or the file ends; a full batch leaves cont false and
            // reads the next record ahead, so the outer loop opens a new message only for it.
            while (cont && ((s = next) != null || (s = reader.readLine()) != null)) {
               next = null;

               String t = "";
               // Only the first record of each message writes this line; it names the data type so
               // the receiver can tell which kind of records follow.
               if (More == false && s.startsWith(new StringBuffer(dataType).append(":").toString())) {
                          writer.println(dataType);
                          writer.flush();
                          More = true;
                          } // end if
                else if (More == false && !s.startsWith(new StringBuffer(dataType).append(":").toString())) {
                          // When the first record carries another prefix, that prefix is written
                          // instead; the record must then contain a colon.
                          t = s.substring(0,s.indexOf(":"));
                          writer.println(t);
                          writer.flush();
                          More = true;
                          } // end elseif

        // Removes every leading copy of the prefix, so with type "ROMA" the record "ROMA:ROMA:x"
        // becomes "x".
        while (s.startsWith(new StringBuffer(dataType).append(":").toString()))
        {
   	       s = s.substring(dataType.length() + 1);
        }
        // end while

        if (parent.isDebug()) KEG_Message.put("MSG_SSM003",s);

       //If client selected encrypted data, then encrypt data with the Encrypt class
       if (encrypt.equals("Yes"))
       {
        // The marker shows the receiver whether the rest of the line is hex-encrypted or plain
        // text.
        writer.write("ETEENCRYPTEDDATA:");
        // Twelve spaces are put in front of the record before encryption, so the encrypted form
        // always carries them ahead of the data.
        sendBuffer = encryptData("            " + s);
        }
       else
       {
        writer.write("ETEDATA:");
        sendBuffer = s;
       }

       // Long records are split into lines of at most 900 characters; a 2000-character record goes
       // out as lines of 900, 900 and 200, with only the first one carrying the marker.
       for(int i=0; i<sendBuffer.length();)
       {
         int aRest = sendBuffer.length() - i;
         writer.write(sendBuffer, i, aRest > MAX_CONTENT_LENGTH ? MAX_CONTENT_LENGTH : aRest);
         writer.newLine();
         i+=MAX_CONTENT_LENGTH;
       }
       writer.flush();
       sentInBatch++;

       // Compared for equality, so a MailCounter of zero or below never ends a batch early and the
       // whole file goes into one message.
       if (sentInBatch == MailCounter) {
          cont = false;
          next = reader.readLine();
       }
         }
       //end while

       totalSent += sentInBatch;

       // Every message, full or partial, is ended and its connection closed before the next batch
       // or file.
       closeMail();

       if (sentInBatch > 0)
         KEG_Message.put("MSG_SSM004",String.valueOf(sentInBatch),dataType);

       // No record read ahead means end of file, which ends the outer loop; otherwise the loop
       // goes round again for the next batch.
       if (next == null)
          cont = true;

         } // end while

         // All of the data has been sent at this point, so the file is deleted

         reader.close();
         // The file is removed only after every batch has been sent; on any error it stays and the
         // whole file is sent again in a later round, including batches already mailed.
         boolean delete = fileHandle.delete();
         if (delete) {
            if (parent.isDebug()) {
               KEG_Message.put("MSG_SSM005",datFile);
               } // end if
            } // end if
         else {
            KEG_Message.put("MSG_SSM006",datFile);
            } // end else
         } // end try

     // If an error occurs during the processing, post the attendant message and flag the connection error

     catch(Exception io) {

        // Any failure in connection, sending or file reading ends this file and is reported here.
        KEG_Message.put("MSG_SSM007",io.toString());

        try { if (reader != null) reader.close(); }
        catch(Exception finl) {KEG_Message.put("MSG_SSM008",datFile,finl.getMessage());}

        // Tells sendArchiveData to stop scanning further files of this type in the current round.
        connectionError = true;
        }

     } // end sendData method

   //**************************************************************************
   // encryptData - Encrypts the data to format expected by the End to End side
   //**************************************************************************
   private String encryptData(String s)
    {

      try
      {
       // The bytes use the platform default charset; the hex string is built from the array after
       // encrypt_start has run on it.
       byte[] ba = s.getBytes();
       Encrypt.encrypt_start(ba,ba.length);
       return Encrypt.toHexString(ba);
      }
      catch(Exception ex)
      {
         KEG_Message.put("MSG_SSM007",ex.getMessage());
         // On failure the caller gets null as its send buffer.
         return null;
      }

    }

   //*****************************************************************************************
   // closeMail - Sends a quit command and close the connections in use; normally called upon
   //             the completion of a mail round when it has proceeded properly.
   //*****************************************************************************************

   private void closeMail() throws IOException {

   // A lone "." line ends the message body of the SMTP DATA section.
   String comString = ".";

   if (parent.isDebug()) {
         KEG_Message.put("MSG_SSM010",comString);
         }

   // Send the transaction termination characters (<CR><LF>.<CR><LF>)

      writer.println(comString);
      writer.flush();

   // Read the response back from the mail server for interpretation

          if (parent.isDebug()) {
             // The reply is read so the QUIT is not sent before the server has accepted the
             // message; in debug mode it is also logged.
             KEG_Message.put("MSG_SSM011",reader.readLine());
             }
          else {
            // Read and thrown away; the reply code is not checked.
            reader.readLine();
          }

   // Send the QUIT command to conclude the login

          comString = "QUIT";
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM010",comString);
             }
          writer.println(comString);
          writer.flush();

          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM011",reader.readLine());
             }
          else {
            reader.readLine();
          }

     // Closing all three ends this connection; the next batch or file opens a new one through
     // initMail.
     reader.close();
     writer.close();
     MailSock.close();

     } // end closeMail method

   //******************************************************************
   // initMail - Initiates mail account and sends commands to server
   //******************************************************************
   // Method sends the necessary commands to initially set up the IP
   // connection and set up the mailbox and receipt addresses for the
   // test transactions; throws an exception in the event of socket
   // communications problems between the client and remote host.
   //******************************************************************

   private void initMail() throws IOException, KEG_MailProtocolException {

   // Reused for each command line so the debug log shows exactly what was sent.
   String comString = "";

   // Address the socket connection which will be used to pipe commands
   // back and forth between the home host and the remote host

   if (parent.isDebug())
         KEG_Message.put("MSG_SSM013");

      // Binds to the local address the server provides and lets the system choose the local port
      // (0).
      MailSock = new Socket(InetAddress.getByName(MailServer),MailPort,parent.getInetAddr(),0);

      if (parent.isDebug())
         KEG_Message.put("MSG_SSM014",MailSock.getInetAddress().toString());

         writer = new KEG_Writer(MailSock.getOutputStream());

      if (parent.isDebug())
         KEG_Message.put("MSG_SSM015");

         reader = new BufferedReader(new InputStreamReader(MailSock.getInputStream()));

      if (parent.isDebug())
         KEG_Message.put("MSG_SSM016");

   // Set the configurable timeout value for the socket

         MailSock.setSoTimeout(MailTimeout);

   // Obtain the name of the local (home) host

         Home = MailSock.getLocalAddress().getHostName();

         if (parent.isDebug())
            KEG_Message.put("MSG_SSM017",Home);

   // Read the response back from the mail server for interpretation

          responseString = reader.readLine();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM012",responseString);
             }

          // 220 is the SMTP greeting; anything else is a protocol error, which lets the caller try
          // again with the other bracket style.
          if (!responseString.startsWith("220"))
             throw new KEG_MailProtocolException("Invalid response to socket connection.");

   // Send the HELO command to the mail server specifying the home host

          comString = new StringBuffer("HELO ").append(Home).toString();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM010",comString);
             }
          writer.println(comString);
          writer.flush();

          responseString = reader.readLine();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM011",responseString);
             }

          // 250 is the SMTP success code; the same test is used for MAIL FROM and RCPT TO below.
          if (!responseString.startsWith("250"))
             throw new KEG_MailProtocolException("Mail server rejected HELO command.");

   // Send the MAIL FROM command specifying the sender's address;
   // without a domain the local host name is appended, and the
   // address is enclosed in brackets when useBrackets is set

          if (MailFrom.indexOf("@") == -1)
             if (parent.useBrackets) comString = new StringBuffer("MAIL FROM: <").append(MailFrom).append("@").append(Home).append(">").toString();
             else comString = new StringBuffer("MAIL FROM: ").append(MailFrom).append("@").append(Home).toString();
          else
             if (parent.useBrackets) comString = new StringBuffer("MAIL FROM: <").append(MailFrom).append(">").toString();
             else comString = new StringBuffer("MAIL FROM: ").append(MailFrom).toString();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM010",comString);
             }

          writer.println(comString);
          writer.flush();

          responseString = reader.readLine();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM011",responseString);
             }

          if (!responseString.startsWith("250"))
             throw new KEG_MailProtocolException("Mail server rejected MAIL FROM command");

   // Send the RCPT TO command specifying the recipient's address

          comString = new StringBuffer("RCPT TO: <").append(MailAccount).append(">").toString();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM010",comString);
             }

          writer.println(comString);
          writer.flush();

          responseString = reader.readLine();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM011",responseString);
             }

          if (!responseString.startsWith("250"))
             throw new KEG_MailProtocolException("Mail server rejected RCPT TO command");

   // Send the DATA command to the mail server to initiate the body text of the message

          comString = "DATA";
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM010",comString);
             }
          writer.println(comString);
          writer.flush();

          // The reply to DATA is read so the headers are sent after it; its code is not checked.
          responseString = reader.readLine();
          if (parent.isDebug()) {
             KEG_Message.put("MSG_SSM011",responseString);
             }

   // Forge header information that is transferred as text information for the message

          comString = "X-Mailer: Centralizer-Mail v1.0";
          if (parent.isDebug()) {
          KEG_Message.put("MSG_SSM010",comString);
          }
          writer.println(comString);
          writer.flush();

          comString = new StringBuffer("From: ").append(Home).toString();
          if (parent.isDebug()) {
          KEG_Message.put("MSG_SSM010",comString);
          }
          writer.println(comString);
          writer.flush();

          comString = new StringBuffer("To: ").append(dataServer).toString();
          if (parent.isDebug()) {
          KEG_Message.put("MSG_SSM010",comString);
          }
          writer.println(comString);
          writer.flush();

          comString = "Subject: CANDLE NETWORK DATA";
          if (parent.isDebug()) {
          KEG_Message.put("MSG_SSM010",comString);
          }
          writer.println(comString);
          writer.flush();

   // Terminate the header with an empty line; the body text follows

          writer.println();
          writer.flush();

          } // end initMail method

  } // end KEGS_ServerMailer class
