import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The README's start: a silent server listens and logs; KEGS_Modify stops it. */
public class ServerStartTest
{
   @Test
   public void silentServerStartsListensAndStopsWithModify() throws Exception
   {
      ServerHome home = new ServerHome("start").set("Port", "18201");
      Process server = home.start("-monitor");
      try
      {
         assertTrue(home.log().contains(ServerHome.message("MSG_SVR005")));
         assertTrue(home.file("server.se!").exists());

         home.stop();
         assertEquals(false, server.isAlive());
      }
      finally
      {
         home.kill();
      }
   }
}
