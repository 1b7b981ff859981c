import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The OMA listener of a server started with OMAEnable=Yes: an OMA agent registers its port, the
 * receiver forwards the agent's EXCEPTION records to it, and an OFF line stops that.
 */
public class OmaListenerTest
{
   static final String RECORD = "host^agent^cpu^1700000000^05^f6^f7^f8^f9^f10^f11^f12^f13^f14^f15^f16^f17^f18^f19^f20^f21^f22^f23";

   static void register(int omaPort, String line) throws Exception
   {
      try (Socket s = new Socket("127.0.0.1", omaPort))
      {
         OutputStream out = s.getOutputStream();
         out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
         out.flush();
      }
   }

   @Test
   public void registeredPortReceivesExceptionsUntilOff() throws Exception
   {
      ServerHome home = new ServerHome("oma").set("Port", "18530").set("OMAEnable", "Yes").set("OMAPort", "18531");
      home.file("log").mkdirs();
      // the OMA agent: the server connects to the local host's name, which may not be 127.0.0.1
      try (ServerSocket oma = new ServerSocket(18532))
      {
         home.start();
         oma.setSoTimeout(30000);

         // a line that names another setting, or a port that is not a number, changes nothing
         register(18531, "OMA:ON:Enable:No");
         register(18531, "OMA:ON:91:x");
         register(18531, "OMA:ON:90:18532");
         assertTrue(ServerHome.waitFor(() -> home.read("server.set").contains("OMA90=18532")));
         assertTrue(home.read("server.set").contains("OMAEnable=Yes"));
         assertFalse(home.read("server.set").contains("OMA91"));
         Agent.send(18530, "EXCEPTION", RECORD);
         try (Socket c = oma.accept())
         {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            assertEquals(RECORD + "^****!!!!", in.readLine());
         }

         register(18531, "OMA:OFF:90:18532");
         assertTrue(ServerHome.waitFor(() -> home.read("server.set").contains("OMA90=0")));
         Agent.send(18530, "EXCEPTION", RECORD);
         home.waitForLog("MSG_SRT058");
         oma.setSoTimeout(500);
         try
         {
            oma.accept().close();
            fail("a record was forwarded after OFF");
         }
         catch (SocketTimeoutException expected)
         {
         }
      }
      finally
      {
         home.kill();
      }
   }
}
