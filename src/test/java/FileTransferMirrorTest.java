/*
 * Runs an embedded FTP server whose one user writes into the receiver's incoming directory, starts
 * a sender mirroring by encrypted FTP and one mirroring by plain drop directory, and keeps the
 * first two bytes of each zip they produce. Only then is the receiver started on that directory,
 * because it reads the files at its start and takes them away, so the bytes must be captured
 * first. The tests compare those bytes with a zip's "PK" signature, the receiver's dated .dtl
 * files with the records, and the FTP server's connection count around a refused login.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Data by file transfer: one server mirrors the records it receives as an encrypted zip to a real
 * FTP server (127.0.0.1:21, fixed in the code), another as a plain zip into a drop directory; both
 * land in the ReceiveDir of a third server, which reads them at its start into its text files.
 */
public class FileTransferMirrorTest
{
   static final String FTP_RECORD = detail("byftp", 1700000000L);      // 2023-11-14 22:13:20 GMT
   static final String DROP_RECORD = detail("bydrop", 1600000000L);    // 2020-09-13 12:26:40 GMT

   static FtpServer ftp;
   static UserManager users;
   static BaseUser user;
   static ServerHome ftpSender, dropSender, receiver;
   static File receiveDir;
   static byte[] ftpFileStart, dropFileStart;

   /**
    * Every field is "x" but the name in field 0 and the epoch seconds in field 3, and the receiver
    * files the record under that time's GMT day.
    */
   static String detail(String name, long time)
   {
      String[] f = new String[23];
      Arrays.fill(f, "x");
      f[0] = name;
      f[3] = String.valueOf(time);
      return String.join("^", f);
   }

   @BeforeClass
   public static void transferAndReceive() throws Exception
   {
      receiver = new ServerHome("ft-receiver");
      receiveDir = receiver.file("incoming");
      receiveDir.mkdirs();

      FtpServerFactory factory = new FtpServerFactory();
      ListenerFactory listener = new ListenerFactory();
      listener.setServerAddress("127.0.0.1");
      listener.setPort(21);
      factory.addListener("default", listener.createListener());
      // The user and its manager are kept in fields so a test can change the password and save it
      // while the FTP server runs.
      users = new PropertiesUserManagerFactory().createUserManager();
      user = new BaseUser();
      user.setName("kegs");
      user.setPassword("secret");
      // With the home at the receiver's incoming directory, the sender's FTPSendDir "/" puts
      // uploads straight where the receiver looks.
      user.setHomeDirectory(receiveDir.getPath());
      user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
      users.save(user);
      factory.setUserManager(users);
      ftp = factory.createServer();
      ftp.start();

      // Mail and TCP/IP are off and only FTP is on, so the record leaves by one route, and
      // PrefixLocalServer "ftp" gives the zip the prefix that waitForFile matches.
      ftpSender = new ServerHome("ft-sender").set("Port", "18420").set("Send2Server", "Yes")
            .set("FirstMail", "No").set("FirstTCPIP", "No").set("SendTime", "Immediately")
            .set("fViaFTP", "Yes").set("fViaDropData", "No").set("FTPEncrypted", "Yes")
            .set("FTPServer", "127.0.0.1").set("FTPUser", "kegs").set("FTPPwd", "secret")
            .set("FTPSendDir", "/").set("PrefixLocalServer", "ftp");
      ftpSender.start();
      assertTrue(Agent.send(18420, "DETAIL", FTP_RECORD).contains("ACK"));
      ftpFileStart = waitForFile("ftp.");

      dropSender = new ServerHome("dd-sender").set("Port", "18421").set("Send2Server", "Yes")
            .set("FirstMail", "No").set("FirstTCPIP", "No").set("SendTime", "Immediately")
            .set("fViaFTP", "No").set("fViaDropData", "Yes").set("FTPEncrypted", "No")
            .set("DDSendDir", receiveDir.getPath()).set("PrefixLocalServer", "drop");
      dropSender.start();
      assertTrue(Agent.send(18421, "DETAIL", DROP_RECORD).contains("ACK"));
      dropFileStart = waitForFile("drop.");

      // The receiver reuses the home made first because its incoming directory had to exist before
      // the FTP user could point at it.
      receiver.set("Port", "18422").set("ViaFileTransfer", "Yes").set("CheckFileAtStartup", "Yes")
            .set("ReceiveDir", receiveDir.getPath());
      receiver.start();
      // The tests read the receiver's files only after this log entry.
      receiver.waitForLog("MSG_SRF005", "2");
   }

   /** The first bytes of the one file of that prefix in the ReceiveDir, once it is complete. */
   static byte[] waitForFile(String prefix) throws Exception
   {
      // A one-element array lets the polling lambda hand the file out.
      File[] found = new File[1];
      assertTrue(ServerHome.waitFor(() -> {
         File[] files = receiveDir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".zip"));
         // More than one matching file counts as none, so the wait goes on.
         found[0] = files.length == 1 ? files[0] : null;
         // A non-empty file only shows that writing has begun; the sender's log entry below marks
         // it as complete.
         return found[0] != null && found[0].length() > 0;
      }));
      // the sender's log tells when the file is complete
      ServerHome sender = prefix.equals("ftp.") ? ftpSender : dropSender;
      if (prefix.equals("ftp."))
         sender.waitForLog("MSG_SFT001", "1");
      else
         sender.waitForLog("MSG_SFT003", "1", receiveDir.getPath());
      try (FileInputStream in = new FileInputStream(found[0]))
      {
         // Two bytes are enough to test for the zip signature "PK".
         return in.readNBytes(2);
      }
   }

   @AfterClass
   public static void stopAll()
   {
      // The null checks cover a setup that threw before every server was made.
      for (ServerHome home : new ServerHome[] { ftpSender, dropSender, receiver })
         if (home != null)
            home.kill();
      if (ftp != null)
         ftp.stop();
   }

   @Test
   public void encryptedZipByFtpIsReceived() throws IOException
   {
      // encrypted: not a zip's "PK" on the wire
      assertTrue(ftpFileStart[0] != 'P' || ftpFileStart[1] != 'K');
      assertEquals(Collections.singletonList(FTP_RECORD + "^1231114221320000"),
            receiver.lines("log/20231114.dtl"));
      // An empty directory shows the receiver removed the files it read.
      assertEquals(0, receiveDir.list().length);
   }

   @Test
   public void ftpSessionIsClosedAfterTheSendAndAfterARefusedLogin() throws Exception
   {
      // The setup's session must be closed first; the changed password then makes the next login
      // fail, and after the sender logs MSG_SFP010 for the user no connection may remain.
      assertTrue(ServerHome.waitFor(() -> connections() == 0));
      user.setPassword("changed");
      users.save(user);
      assertTrue(Agent.send(18420, "DETAIL", FTP_RECORD).contains("ACK"));
      ftpSender.waitForLog("MSG_SFP010", "kegs");
      assertTrue(ServerHome.waitFor(() -> connections() == 0));
   }

   static int connections()
   {
      // The cast reaches the statistics, whose current count is the number of open FTP sessions.
      return ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics().getCurrentConnectionNumber();
   }

   @Test
   public void plainZipByDropDirectoryIsReceived() throws IOException
   {
      assertEquals('P', dropFileStart[0]);
      assertEquals('K', dropFileStart[1]);
      assertEquals(Collections.singletonList(DROP_RECORD + "^1200913122640000"),
            receiver.lines("log/20200913.dtl"));
   }
}
