import com.rallanix.art.common.KEG_Connection;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_UTF8Reader;
import com.rallanix.art.common.KEG_UTF8Writer;

import java.io.File;
import java.io.FileInputStream;
import java.net.SocketException;
import java.util.ResourceBundle;

//
// @(#) $Header: /aimcvs/root/keg/KEGS_ServerSender.java,v 1.1.1.1 2004/09/03 16:36:08 Exp $
// @(#) 668220,1-33II9,1-36TQ2,1-39U4T,862.007,1-5OL20,1-11178814,KEG350
//****************************************************************
// KEGS_ServerSender
//****************************************************************
// This thread performs all elements related to the extraction
// and transferring of data from the server archive data files
// to the data collector server; it looks for the numbered
// archive files of its data type and executes the code
// necessary to transfer the data; it's primary form of
// transmission is TCP/IP sockets, with SMTP as the secondary
// form of transmission (in the case a socket connection is
// unavailable). The main run method controls suspension of the
// thread and performs the actual sending of the server data.
//****************************************************************
public class KEGS_ServerSender extends Thread implements KEG_ResourceTable
{
   //*****************************************************************
   // Module Information
   //*****************************************************************

   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerSender.java,v 1.1.1.1 2004/09/03 16:36:08 devuser Exp $";
   /**
    * Build identification strings kept for reference; nothing in this class reads them.
    */
   public static String MAINT = "@(#) 668220,1-33II9,1-36TQ2,1-39U4T,862.007,1-5OL20,1-11178814,KEG350";

   //*****************************************************************
   // Variable and Constant Declarations
   //*****************************************************************

   public static final String CID = KEGS_ServerSender.class.getName();

   private ResourceBundle res;

   /**
    * Same relative directory as the mailer, so both threads read and delete the same archive
    * files.
    */
   private static final String DATA_DIRECTORY = "data";
   // Contains all of the 'raw' data files to be subesequently processed

   private KEG_Connection connection;
   /**
    * Not set anywhere in this class; all traffic goes through connection.
    */
   private KEG_UTF8Writer utf8Writer;
   private KEG_UTF8Reader utf8Reader;
   private String[] serverName;
   private String[] port;
   private String dataType;
   private KEGS_Server parent;

   /**
    * The number of servers read from the settings this round; it is the bound for trying servers.
    */
   private int senderCounter;
   /**
    * The server that accepted the connection; used for the file messages below.
    */
   private int currentServer;

   //******************************************************************************
   // KEGS_ServerSender - Class constructor to establish user-specific properties
   //******************************************************************************

   public KEGS_ServerSender(KEGS_Server parent, String dataType) {

      super(parent.sender,CID);

      this.parent = parent;

      res = KEG_Resource.localResources;

      this.dataType = dataType;

      // Marks the thread as up at creation; run marks it down just before the first suspend.
      parent.SetSenderThreadUp();

      }

   //***************************************************************************
   // run - Main driver that controls the run and suspension of the sender thread
   //***************************************************************************
   // This method contains the main logic that initiates the sending of the data
   // files to the data collector and contains no other code beyond that; once
   // the files have been sent, the thread will suspend itself and wait for the
   // next interval to come.
   //***************************************************************************

   private boolean cont = false;

   public void run() {

      try {

      setPriority(Thread.MIN_PRIORITY);

      while (true) {
         // Marked down before suspending so the server can tell no transfer is in progress.
         parent.SetSenderThreadDown();                           //Thread goes idle, nowhere to go

         // Wait until the thread is resumed

         suspend();

         // Each resume runs one full transfer round for this thread's data type.
         parent.SetSenderThreadUp();                             // Thread is now up and running

         // Determines how many servers are to be used for TCP/IP (sender),
         // at most 10

            serverName = new String[10];
            port = new String[10];
            senderCounter = 0;

            for (int i=0; i < 10; i++) {
                // Reads ServerAddress0 to ServerAddress9; the first empty entry ends the list, so
                // later entries after a gap are ignored.
                String dollar = new String(parent.settings.getProperty(new StringBuffer("ServerAddress").append(i).toString()));
                dollar.trim();

                if (dollar.equals("") || dollar == null) break;

                serverName[i] = new String(dollar);
                port[i] = parent.settings.getProperty(new StringBuffer("ServerPort").append(i).toString());
                senderCounter++;
                } // end for

            if (parent.isDebug())
               KEG_Message.putLog("MSG_SSS017",dataType);

         // Try each configured server in turn until a connection has been established

            int i = 0;                                      // Set i to 0
            // Servers are tried in list order; the first one that answers ends the loop through
            // the break below.
            while (i < senderCounter) {

            // Flag ends the connection attempt once the collector has answered

            boolean ConnectionFlag = false;

            // Set again for each server; STOP, BUSY or a failed connect clears it so no data is
            // sent.
            cont = true;
            try {

               while (!ConnectionFlag) {

            // Announce our presence to the server we're addressing at the moment
            // so they know who we are

               KEG_Message.put("MSG_SSS009",serverName[i],dataType);
               connection = new KEG_Connection(serverName[i],Integer.parseInt(port[i]));
               String knot = connection.connect(true);

            // A STOP response means the collector does not accept data at the moment

               if (knot.equals("STOP")) {
                  // STOP and BUSY end the attempts without trying further servers or falling back
                  // to mail.
                  KEG_Message.put("MSG_SSS002");
                  cont = false;
                  ConnectionFlag = true;
                  }

            // A BUSY response indicates that the collector is refusing attempts to connect

               else if (knot.equals("BUSY")) {
                  KEG_Message.put("MSG_SSS003");
                  cont = false;
                  ConnectionFlag = true;
                  } // end else if

               else if (!knot.equals("GO")) {
                  // Any reply other than GO closes the connection.
                  connection.close();
                  KEG_Message.put("MSG_SSS004",serverName[i]);
                  connection = null;
                  throw new Exception(knot);
                  }

               else
                  ConnectionFlag = true;

               }

               } // end try

            catch(Exception connEx) {

            // The connection failed; go on with the next server, and after the last
            // one fall back to sending by mail when that is configured

               cont = false;
               KEG_Message.put("MSG_SSS010",serverName[i]);
               // Only after the last server has failed does the transfer fall back to mail, and
               // only when FirstTCPMail or FirstMail is "Yes".
               if (i == senderCounter - 1)
                  if (parent.settings.getProperty("FirstTCPMail").equals("Yes") || parent.settings.getProperty("FirstMail").equals("Yes")) {
                     KEG_Message.put("MSG_SSS008");
                     // Wakes the mailer thread, which then mails the files that could not be sent
                     // over TCP/IP.
                     parent.serverMailer.resume();
                     cont = false;
                     }
               if (connection != null) connection.close();
               i++;
               continue;
               } // end catch

               // Reached only when the server answered, so no other server is tried.
               break;

               }

            // Following should be read as:  IF no problems occurred with the socket setup,
            // THEN proceed to procedure to send any available data to the designated host

               if (cont) {

                  // Kept so the file messages name the server actually in use.
                  currentServer = i;

                  boolean cont2 = false;
                  int counter = 0;

            // Reader for the archive data file currently being sent

                  KEG_UTF8Reader reader = null;

                  try {

                     boolean rtn = false;
                     int fName = 0, endD = 0;
                     // endD starts at 0, so with no files the scan covers 0 to 99 once and stops
                     // when the number wraps back to 0.
                     while (fName < 100) {

                        // Create the next name for the archive file to be sent
                        // (should ALWAYS be of the type TYPE.nn where 'nn' is the
                        //  number appended to the data type [ROMA.nn]

                        String ext = fName < 10 ? new StringBuffer("0").append(String.valueOf(fName)).toString() : String.valueOf(fName);
                        String fileName = new StringBuffer(dataType).append(".").append(ext).toString();

                        // Check to make sure the argument specified corresponds to an actual file entry

                        File fileHandle = new File(DATA_DIRECTORY,fileName);
                        if (fileHandle.exists()) {

                           KEG_Message.put("MSG_SSS005",fileName,serverName[currentServer],port[currentServer]);
                           // Reset for each file, so the first record of every file sends its type
                           // prefix again.
                           preamble = "";
                           rtn = true;

                           reader = new KEG_UTF8Reader(new FileInputStream(fileHandle));

                        // Send the type prefix of the records whenever it changes, then
                        // each record without its prefix

                           String s = null;

                           while ((s = reader.readLine()) != null) {

                              String t = s;

                               // The prefix is sent only when it changes, so a run of "ROMA:"
                               // records sends "ROMA" once and then only the record bodies. Each
                               // record must contain a colon.
                               if (!preamble.equals(t.substring(0,t.indexOf(":"))))
                              {
                                 preamble = t.substring(0,t.indexOf(":"));
                                 connection.send(preamble);
                               }
                              if (t.startsWith(new StringBuffer(preamble).append(":").toString()))
                              {
                                 s = t.substring(preamble.length() + 1);
                              }
                              connection.send(s);
                              counter++;

                            if (parent.isDebug())
                              parent.putText(s);

                            }   //end while

                        reader.close();

                        // Each file is deleted right after all its records have been sent, before
                        // the transfer is acknowledged.
                        boolean delete = fileHandle.delete();
                        if (delete) {
                           if (parent.isDebug())
                              KEG_Message.putLog("MSG_SSS016",fileName);
                           } // end if
                        else
                           KEG_Message.put("MSG_SSS012",fileName);

                        // Records the number of the file just sent, so "ROMA.07" gives 7; the scan
                        // then goes on until it wraps back to that number, covering the other 99
                        // numbers.
                        endD = fileName.endsWith(".99") ? 99 : Integer.parseInt(fileName.substring(fileName.indexOf(dataType) + dataType.length() + 1));
                        }

            // Move to the next file number; stop once the numbers have wrapped around
            // to the last file sent

                  fName = ((fName + 1) % 100);
                  if (fName == endD)
                     break;

                  }

            // Acknowledge the end of the transfer

                  connection.ack();

                  if (rtn) KEG_Message.put("MSG_SSS006",String.valueOf(counter),dataType);
                  else
                     if (parent.isDebug())
                        KEG_Message.put("MSG_SSS007",dataType);

                  // Marks the transfer as complete, so a later socket error here does not cause a
                  // mail fallback.
                  cont2 = true;
                  connection.close();

                  try {
                     if (reader != null) reader.close();
                     }

                  catch(Exception rc) {
                     parent.putStackTrace(rc);
                     }

                     } // end try

            // If an I/O error occurs during the processing, post the attendant message and continue

               catch(SocketException io){
                  KEG_Message.put("MSG_SSS011",io.toString());
                  parent.putStackTrace(io);

                  try {
                     connection.close();
                     if (reader != null) reader.close();
                     }

                  catch(Exception finl){
                     KEG_Message.put("MSG_SSS013",finl.toString());
                     parent.putStackTrace(finl);
                     }

                  // A socket error before completion triggers the mail fallback only when
                  // FirstTCPMail is "Yes"; files not yet deleted stay for the mailer.
                  if (cont2 == false && parent.settings.getProperty("FirstTCPMail").equalsIgnoreCase("Yes")) {
                  KEG_Message.put("MSG_SSS008");
                  parent.serverMailer.resume();
                  } // end if

                  }

               catch(Exception ae) {
                  KEG_Message.put("MSG_SSS014",ae.toString());
                  parent.putStackTrace(ae);

                  try {
                     connection.close();
                     if (reader != null) reader.close();
                     }

                  catch(Exception finl){
                     KEG_Message.put("MSG_SSS013",finl.toString());
                     }

                  } //end try
               } // end if

      }  // end while (true) loop
         }

      catch(Exception ex) {parent.putStackTrace(ex);}

      } // end control of run routine

      private String preamble = "";

   //******************************************************************
   // GoToSleep - Causes the thread to execute the provided sleep time
   //******************************************************************

   private void GoToSleep(long sleepTime) {

      try {
         // Nothing in this class calls this method.
         Thread.sleep(sleepTime);
         }

      catch(Exception sl) {KEG_Message.put("MSG_SSS011",sl.toString());}

      } // end sleep control

} // end KEGS_ServerSender class
