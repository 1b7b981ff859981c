/*
 * Each test builds a home whose settings name KEGP_SamplePack as the connection pack, tell it
 * which record types to take and that it writes to pack.out, then starts the server, waits until
 * pack.out has content and checks it holds exactly the wanted record as TYPE:record. One test
 * sends records over TCP; the other leaves a zip in ReceiveDir for the file-transfer receiver.
 * Both kill the server in finally.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * A connection pack named in conn_pack (the stand-in KEGP_SamplePack) is handed the records of
 * the types it asked for, and no others, by the receivers.
 */
public class ConnPackTest
{
   static final int PORT = 18310;

   static final String DETAIL = TcpReceiveTest.record("d", 22, 3, TcpReceiveTest.DAY1);
   static final String ALERT = TcpReceiveTest.record("a", 22, 3, TcpReceiveTest.DAY1);
   static final String TRANS = TcpReceiveTest.record("t", 22, 2, TcpReceiveTest.DAY1);

   static ServerHome packHome(String name, String types)
   {
      try
      {
         // kegp_parms lists the pack's parameter names separated by '^', and each named parameter
         // is then set under the pack's name as prefix.
         return new ServerHome(name).set("conn_pack", "KEGP_SamplePack")
               .set("KEGP_SamplePackkegp_parms", "types^file^")
               .set("KEGP_SamplePacktypes", types)
               .set("KEGP_SamplePackfile", "pack.out");
      }
      catch (java.io.IOException e)
      {
         // Wrapping the IOException lets callers chain further set calls on the result without a
         // try block.
         throw new RuntimeException(e);
      }
   }

   @Test
   public void packGetsOnlyItsTypesOverTcp() throws Exception
   {
      ServerHome home = packHome("connpack-tcp", "EXCEPTION").set("Port", String.valueOf(PORT));
      home.start();
      try
      {
         // ALERT goes as an EXCEPTION record and DETAIL as a DETAIL record; only EXCEPTION is
         // asked for.
         assertEquals(Arrays.asList("GO", "ACK"), Agent.send(PORT, "DETAIL", DETAIL, "EXCEPTION", ALERT));
         assertTrue(ServerHome.waitFor(() -> home.read("pack.out").length() > 0));
         // Exact equality shows the DETAIL record never reached the pack.
         assertEquals("EXCEPTION:" + ALERT + "\n", home.read("pack.out"));
      }
      finally
      {
         home.kill();
      }
   }

   /** The periodic file-transfer receiver hands its records on after each scan of ReceiveDir. */
   @Test
   public void packGetsOnlyItsTypesFromTheFileTransferReceiver() throws Exception
   {
      ServerHome home = packHome("connpack-ft", "DETAIL").set("ViaTCPIP", "No")
            .set("ViaFileTransfer", "Yes").set("CheckFileAtStartup", "Yes").set("ReceiveDir", "ftin");
      home.file("ftin").mkdirs();
      // Each zip entry is named by the record type of the lines it holds.
      try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(home.file("ftin/agent.zip"))))
      {
         zip.putNextEntry(new ZipEntry("DETAIL"));
         zip.write((DETAIL + "\n").getBytes(StandardCharsets.UTF_8));
         zip.putNextEntry(new ZipEntry("TRANS_AVERAGE"));
         zip.write((TRANS + "\n").getBytes(StandardCharsets.UTF_8));
      }
      home.start();
      try
      {
         assertTrue(ServerHome.waitFor(() -> home.read("pack.out").length() > 0));
         assertEquals("DETAIL:" + DETAIL + "\n", home.read("pack.out"));
      }
      finally
      {
         home.kill();
      }
   }
}
