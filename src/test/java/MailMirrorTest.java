import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Translate;

import jakarta.mail.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Data by mail: a server mails the records it mirrors (encrypted, in batches of MailSize) through
 * a real SMTP server; a second server, started with CheckMailatStartup, reads the same mailbox
 * over POP3 and writes the records to its text files. An agent's own mail (plain records and a
 * profile) and more than a batch of messages that are not agent data (the first with its Subject
 * before its From) wait in the same mailbox. The receiver mirrors what it reads on to an upper server over TCP/IP.
 */
public class MailMirrorTest
{
   /**
    * Fixed loopback ports; the sender's SendMailPort and the receiver's MailPort are taken from
    * these.
    */
   static final ServerSetup SMTP = new ServerSetup(18410, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
   static final ServerSetup POP3 = new ServerSetup(18411, "127.0.0.1", ServerSetup.PROTOCOL_POP3);
   static final String MAILBOX = "kegs@localhost";

   // the second one long enough that its encrypted hex goes out as several lines
   static final String[] MIRRORED = { detail("one", 1700000000L, 10), detail("two", 1700000000L, 1200),
         detail("three", 1700000000L, 10), detail("four", 1700000000L, 10) };
   /**
    * 1600000000 is 2020-09-13 12:26:40 GMT, so this record lands in log/20200913.dtl.
    */
   static final String AGENT_RECORD = detail("agent", 1600000000L, 10);

   static GreenMail mail;
   static ServerHome sender, receiver, upper;
   static List<String> mailedBodies = new ArrayList<>();

   /** A DETAIL record of 23 fields, its time in field 3. */
   static String detail(String name, long time, int padding)
   {
      String[] f = new String[23];
      Arrays.fill(f, "x");
      f[0] = name;
      f[3] = String.valueOf(time);
      // The padding in field 5 sets the record's length.
      f[5] = String.join("", Collections.nCopies(padding, "p"));
      return String.join("^", f);
   }

   @BeforeClass
   public static void mailAndReceive() throws Exception
   {
      mail = new GreenMail(new ServerSetup[] { SMTP, POP3 });
      mail.start();
      // The login and password match the receiver's MailAccount and MailPassWord; mail to MAILBOX
      // lands in this user's box.
      GreenMailUser user = mail.setUser(MAILBOX, "kegs", "secret");

      // Mail is the first route and MailSize 2 sets the batch size; SendMailAccount is where the
      // mail goes.
      sender = new ServerHome("mail-sender").set("Port", "18412")
            .set("Send2Server", "Yes").set("FirstMail", "Yes").set("FirstTCPIP", "No")
            .set("SendTime", "Immediately").set("MailSize", "2").set("MailEncryptedData", "Yes")
            .set("SendMailServerAddress", "127.0.0.1").set("SendMailPort", String.valueOf(SMTP.getPort()))
            .set("SendMailAccount", MAILBOX);
      sender.start();

      List<String> lines = new ArrayList<>();
      lines.add("DETAIL");
      lines.addAll(Arrays.asList(MIRRORED));
      // each record names its own file; a mail's first record gives its type line
      lines.addAll(Arrays.asList("GENERIC abc.csv", "g1,alpha,100", "GENERIC other.txt", "g3,gamma,300",
            "GENERIC abc.csv", "g2,beta,200"));
      assertTrue(Agent.send(18412, lines.toArray(new String[0])).contains("ACK"));

      // four DETAIL and three GENERIC records in batches of two: four messages
      sender.waitForLog("MSG_SSM001", "7");
      // Bodies are copied now, before the receiver reads and deletes these messages over POP3.
      for (Message m : mail.getReceivedMessages())
         mailedBodies.add(GreenMailUtil.getBody(m));

      // A mail with a DETAIL body but its Subject first. It must stay in the mailbox (left[0]
      // below), and its record must not be written.
      user.deliver(GreenMailUtil.newMimeMessage("Subject: Lunch\r\nFrom: someone@localhost\r\nTo: " + MAILBOX
            + "\r\n\r\nDETAIL\r\nETEDATA:" + AGENT_RECORD + "\r\n"));
      // the first check reads twenty messages and keeps these; the next one reads on after them
      for (int i = 0; i < 20; i++)
         user.deliver(GreenMailUtil.newMimeMessage("From: someone@localhost\r\nTo: " + MAILBOX + "\r\nSubject: Note\r\n\r\nHello\r\n"));
      KEG_ClientSettings profile = new KEG_ClientSettings();
      profile.put("Port", "9300");
      // The agent's mail holds one valid record, one of a wrong field count, and a profile whose
      // settings are URL-encoded.
      user.deliver(GreenMailUtil.newMimeMessage("From: agent7\r\nTo: *\r\nSubject: ETE Data\r\n\r\n"
            + "DETAIL\r\n"
            + "ETEDATA:" + AGENT_RECORD + "\r\n"
            + "ETEDATA:short^record\r\n"
            + "ETEPROFILE:agent7:351:NORMAL:" + KEG_Translate.URLencode(profile.toDelimitedString()) + "\r\n"));

      // Started first so the receiver has somewhere to mirror to.
      upper = new ServerHome("mail-upper").set("Port", "18414");
      upper.start();
      receiver = new ServerHome("mail-receiver").set("Port", "18413")
            .set("Send2Server", "Yes").set("SendTime", "Immediately")
            .set("ServerAddress0", "127.0.0.1").set("ServerPort0", "18414")
            .set("ViaMail", "Yes").set("CheckMailatStartup", "Yes")
            .set("MailServerAddress", "127.0.0.1").set("MailPort", String.valueOf(POP3.getPort()))
            .set("MailAccount", "kegs").set("MailPassWord", "secret");
      receiver.start();
      // The agent's mail lies past the first twenty messages, so only a check after the first can
      // read it.
      receiver.waitForLog("MSG_SRM026", "4", "127.0.0.1");
      receiver.waitForLog("MSG_SRM026", "1", "127.0.0.1");
   }

   @AfterClass
   public static void stopAll()
   {
      if (sender != null)
         sender.kill();
      if (receiver != null)
         receiver.kill();
      if (upper != null)
         upper.kill();
      mail.stop();
   }

   @Test
   public void mirroredRecordsAreMailedEncryptedAndWrittenByTheReceiver() throws Exception
   {
      assertEquals(4, mailedBodies.size());
      for (String body : mailedBodies)
      {
         assertTrue(body, body.contains("ETEENCRYPTEDDATA:"));
         // No '^' in any body: no record went out in plain text.
         assertFalse(body, body.contains("^"));
      }

      List<String> expected = new ArrayList<>();
      // The receiver appends "1" + yyMMdd + HHmmss + "000" of the record's time: 1700000000 gives
      // 1231114221320000.
      for (String r : MIRRORED)
         expected.add(r + "^1231114221320000");
      assertEquals(expected, receiver.lines("log/20231114.dtl"));
      // as the sender wrote them: the writer's type line, then the records
      assertEquals(Arrays.asList("<csv>", "g1,alpha,100", "g2,beta,200"), receiver.lines("log/abc.csv"));
      assertEquals(Arrays.asList("<txt>", "g3,gamma,300"), receiver.lines("log/other.txt"));

      // mirrored on: the upper server writes the same files
      assertTrue(upper.log() + receiver.log(), ServerHome.waitFor(() -> upper.file("log/20200913.dtl").exists()
            && upper.file("log/other.txt").exists() && upper.lines("log/abc.csv").size() == 3));
      // The upper server's files must equal the receiver's line for line. The wait above is needed
      // because mirroring on runs after the receiver writes; abc.csv has its type line and two
      // records.
      for (String file : new String[] { "log/20231114.dtl", "log/20200913.dtl", "log/abc.csv", "log/other.txt" })
         assertEquals(file, receiver.lines(file), upper.lines(file));
   }

   /**
    * There is only one line in 20200913.dtl, though the Lunch mail carries the same record, so
    * that mail was not read as data.
    */
   @Test
   public void agentMailIsReadAndDeletedAndOtherMailStays() throws Exception
   {
      // the valid plain record is written, the one of a wrong field count is not
      assertEquals(Collections.singletonList(AGENT_RECORD + "^1200913122640000"),
            receiver.lines("log/20200913.dtl"));

      // The profile is saved by agent name as agent7_0.set under profiles and filters.
      KEG_ClientSettings saved = new KEG_ClientSettings(receiver.file("profiles/agent7_0.set").getPath(),
            receiver.file("filters/agent7_0.set").getPath());
      assertEquals("9300", saved.getProperty("Port"));

      Message[] left = mail.getReceivedMessages();
      // Left are Lunch and the twenty Notes, in order; the sender's mails and the agent's were
      // deleted.
      assertEquals(21, left.length);
      assertEquals("Lunch", left[0].getSubject());
      assertEquals("Note", left[20].getSubject());
   }
}
