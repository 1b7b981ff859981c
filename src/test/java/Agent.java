import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A client agent's reporting side: one session of the receiver's protocol on a loopback socket
 * (a zip entry, the plain GO, UTF-8 lines, BYE, the plain ACK).
 */
public class Agent
{
   /** Sends the lines in one session; returns the plain replies (GO ... ACK). */
   public static List<String> send(int port, String... lines) throws IOException
   {
      List<String> replies = new ArrayList<>();
      try (Socket socket = new Socket("127.0.0.1", port))
      {
         // A missing reply fails with SocketTimeoutException after 30 s rather than hanging.
         socket.setSoTimeout(30000);
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
         OutputStream raw = socket.getOutputStream();
         ZipOutputStream zip = lineZip(raw);
         zip.putNextEntry(new ZipEntry("agent.fil"));
         // The session opens with the entry's header, and GO comes after it, so the header is sent
         // before the blocking read.
         raw.flush();
         String go = in.readLine();
         replies.add(go);
         // Any reply but GO ends the session with no lines sent; the reply is returned for
         // checking.
         if (!"GO".equals(go))
            return replies;
         for (String line : lines)
         {
            zip.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            // Each line is pushed out on its own, so the receiver can read it before the next one.
            zip.flush();
         }
         zip.write("BYE\n".getBytes(StandardCharsets.UTF_8));
         // finish writes the rest of the zip but leaves the socket open, so ACK can still be read.
         zip.finish();
         raw.flush();
         // Stops at ACK or at the end of the stream; anything between GO and ACK is kept.
         for (String line; !replies.contains("ACK") && (line = in.readLine()) != null; )
            replies.add(line);
      }
      return replies;
   }

   /** A zip stream whose flush sends what was written so far, as the agents' lines need. */
   static ZipOutputStream lineZip(OutputStream raw)
   {
      return new ZipOutputStream(raw)
      {
         public void flush() throws IOException
         {
            int len;
            // A plain flush leaves data inside the deflater. SYNC_FLUSH drains it, and the loop
            // runs until deflate has nothing left.
            while ((len = def.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH)) > 0)
               out.write(buf, 0, len);
            out.flush();
         }
      };
   }
}
