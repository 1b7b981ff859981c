/*
 * Starts one server process in its own home for the whole class, plays agent messages at it with
 * Agent.send, and checks what it wrote by reading its encrypted files back through decrypt.
 * settings and build turn a port, nickname and optional filter into the URL-encoded settings field
 * of a BUILD line, and agentFile finds the per-agent file the server named after that port. The
 * first test checks that the client list and profile hold the agent and survive a restart; the
 * second plants a waiting profile and filter and checks that CLIENTINFO hands them over once. Both
 * tests share the one server, so their agents use separate ports, 18501 and 18502.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Translate;
import com.rallanix.art.encryption.DecryptStream;

import java.io.EOFException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A client agent's reports (BUILD, CLIENTINFO, CLIENTSETTINGS) to a server started as its own
 * process: the client list (client.lst) and the agent's profile and filters (profiles/, filters/).
 */
public class ClientReportTest
{
   static final int PORT = 18500;
   static ServerHome home;

   @BeforeClass
   public static void start() throws Exception
   {
      home = new ServerHome("clients").set("Port", String.valueOf(PORT));
      home.start();
   }

   @AfterClass
   public static void stop()
   {
      home.kill();
   }

   /** The lines of a file written with EncryptStream. */
   static List<String> decrypt(File f) throws Exception
   {
      List<String> lines = new ArrayList<>();
      // The loop below has no exit of its own: it ends only when readLine throws EOFException, and
      // the lines read until then are returned; finally closes the stream whatever is thrown.
      DecryptStream in = new DecryptStream(f.getPath());
      try
      {
         while (true)
            lines.add(in.readLine());
      }
      catch (EOFException e)
      {
      }
      finally
      {
         in.close();
      }
      return lines;
   }

   /** An agent's settings as its BUILD line carries them. */
   static String settings(int agentPort, String nickName, String filter)
   {
      KEG_ClientSettings s = new KEG_ClientSettings();
      s.put("AcceptRequestPort", String.valueOf(agentPort));
      s.put("NickName", nickName);
      // With a null filter the settings carry no Filter0 entry at all.
      if (filter != null)
         s.put("Filter0", filter);
      return s.toDelimitedString();
   }

   static String build(int agentPort, String nickName, String filter)
   {
      // The encoded settings form the field that follows "BUILD:351:-norm:".
      return "BUILD:351:-norm:" + KEG_Translate.URLencode(settings(agentPort, nickName, filter));
   }

   /** The file the server named after the agent in dir (host_port.set). */
   static File agentFile(ServerHome home, String dir, int agentPort)
   {
      // Only the suffix is matched, since the host part of the name is the server's choice; the
      // first match wins, so each agent in one home needs its own port.
      for (File f : home.file(dir).listFiles())
         if (f.getName().endsWith("_" + agentPort + ".set"))
            return f;
      throw new AssertionError("no " + dir + " file for port " + agentPort);
   }

   @Test
   public void buildAndClientInfoReachListAndProfileAndSurviveRestart() throws Exception
   {
      List<String> replies = Agent.send(PORT, build(18501, "first", "Title = \"x\""),
            "CLIENTINFO^18501^351^351^0^NULL^0^-norm^localhost%" + PORT + "%");
      // NO means nothing waits for this agent in newprofiles; the second test gets YES once it
      // plants a waiting profile.
      assertEquals("[GO, NO, ACK]", replies.toString());

      List<String> list = decrypt(home.file("client.lst"));
      assertEquals(1, list.size());
      // The first two fields may be any non-empty text without '^', being the host and address the
      // server recorded; the CLIENTINFO fields then follow in order, then ON and anything after
      // it.
      assertTrue(list.get(0), list.get(0).matches("[^^]+\\^[^^]+\\^18501\\^351\\^351\\^0\\^NULL\\^0\\^-norm\\^localhost%"
            + PORT + "%\\^ON\\^.*"));
      File profile = agentFile(home, "profiles", 18501);
      assertTrue(decrypt(profile).contains("NickName=first"));
      assertEquals("[Title = \"x\"]", decrypt(agentFile(home, "filters", 18501)).toString());

      home.stop();
      home.file("msg.log").delete(); // so that start waits for the new server's listener
      home.start();
      // The list read after the restart must equal the one read before it, line for line.
      assertEquals(list, decrypt(home.file("client.lst")));
      // CLIENTSETTINGS updates the profile of an agent the list holds (of no other)
      Agent.send(PORT, "CLIENTSETTINGS^18501^" + settings(18501, "second", null));
      // The profile is read again on each poll until the new nickname appears or waitFor gives up.
      assertTrue(ServerHome.waitFor(() -> decrypt(profile).contains("NickName=second")));
   }

   @Test
   public void clientInfoAnswersYesOnceWithTheSettingsWaitingForTheAgent() throws Exception
   {
      Agent.send(PORT, build(18502, "agent", null));
      // The server's own file name is reused so the files planted below sit under the name it
      // looks for.
      String name = agentFile(home, "profiles", 18502).getName();
      KEG_ClientSettings waiting = new KEG_ClientSettings();
      waiting.put("AcceptRequestPort", "18502");
      waiting.put("NickName", "waiting");
      waiting.put("Filter0", "Status = \"Failed\"");
      home.file("newprofiles").mkdirs();
      home.file("newfilters").mkdirs();
      waiting.saveSettings(home.file("newprofiles/" + name).getPath());
      waiting.saveFilters(home.file("newfilters/" + name).getPath());

      String info = "CLIENTINFO^18502^351^351^0^NULL^0^-norm^localhost%" + PORT + "%";
      List<String> replies = Agent.send(PORT, info);
      assertEquals(3, replies.size());
      assertTrue(replies.get(1), replies.get(1).startsWith("YES:"));
      // substring(4) drops the "YES:" prefix, leaving the settings string.
      KEG_ClientSettings sent = new KEG_ClientSettings(replies.get(1).substring(4));
      assertEquals("waiting", sent.getProperty("NickName"));
      assertEquals("Status = \"Failed\"", sent.getProperty("Filter0"));
      // Once sent, the waiting profile and filter are deleted, which is why the repeated
      // CLIENTINFO below answers NO.
      assertFalse(home.file("newprofiles/" + name).exists());
      assertFalse(home.file("newfilters/" + name).exists());

      assertEquals("[GO, NO, ACK]", Agent.send(PORT, info).toString());
   }
}
