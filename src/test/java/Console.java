import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A remote console on loopback sockets. Its listening side takes the records a server pushes
 * (answering each "??!!351??!!^" record, and the lock owner's REMOTECHECK, with #OK); its
 * commanding side sends one session of the receiver's protocol and keeps all the server wrote
 * back (plain lines, and zipped replies as a new zip stream on the same socket).
 */
public class Console extends Thread
{
   public static final String RECORD = "??!!351??!!^";

   public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
   private final ServerSocket listener;

   /** Listens on the console's port (the ctrlPort of its REMOTEREQUEST). */
   public Console(int port) throws IOException
   {
      // Binding in the constructor makes the port listen before any server is told about it.
      listener = new ServerSocket(port);
      // Daemon, so the accept loop never keeps the JVM alive.
      setDaemon(true);
      start();
   }

   public void run()
   {
      while (!listener.isClosed())
      {
         try (Socket s = listener.accept())
         {
            // A connection left open without data ends in a timeout, and the loop goes back to
            // accept.
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            for (String line; (line = readLine(in)) != null; )
            {
               lines.add(line);
               // Only records and REMOTECHECK get #OK. Batch headers and !!END get no answer.
               if (line.equals("REMOTECHECK") || line.startsWith(RECORD))
               {
                  out.write("#OK\n".getBytes(StandardCharsets.UTF_8));
                  out.flush();
               }
            }
         }
         catch (IOException e)
         {
         }
      }
   }

   /** The lines pushed so far, without the lock checks. */
   public List<String> pushed()
   {
      // Copying a synchronized list takes its lock, so the listener thread cannot change it
      // mid-copy.
      List<String> pushed = new ArrayList<>(lines);
      pushed.removeAll(Collections.singleton("REMOTECHECK"));
      return pushed;
   }

   /** The first pushed record that contains the text, or null. */
   public String record(String text)
   {
      for (String line : pushed())
         if (line.startsWith(RECORD) && line.contains(text))
            return line;
      return null;
   }

   public int count(String line)
   {
      return Collections.frequency(new ArrayList<>(lines), line);
   }

   public void close() throws IOException
   {
      // Closing makes accept throw, and the loop then ends on isClosed.
      listener.close();
   }

   /** One session: a zip entry, the lines, BYE; returns all the server wrote until it closed. */
   public static byte[] session(int port, String... lines) throws IOException
   {
      return session(port, true, lines);
   }

   /** A session with one command and no BYE, for a command that ends the server (STOPSERVER). */
   public static byte[] last(int port, String command) throws IOException
   {
      return session(port, false, command);
   }

   private static byte[] session(int port, boolean bye, String... lines) throws IOException
   {
      try (Socket socket = new Socket("127.0.0.1", port))
      {
         socket.setSoTimeout(30000);
         OutputStream raw = socket.getOutputStream();
         ZipOutputStream zip = Agent.lineZip(raw);
         zip.putNextEntry(new ZipEntry("console.fil"));
         // The entry header reaches the server before the first line.
         raw.flush();
         for (String line : lines)
         {
            zip.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            // Flushed after each line, so the server sees every line as it is sent.
            zip.flush();
         }
         // Without BYE the zip is never finished.
         if (bye)
         {
            zip.write("BYE\n".getBytes(StandardCharsets.UTF_8));
            zip.finish();
            raw.flush();
         }
         // a server that ends the session by closing (a zipped reply, STOPSERVER) may leave the
         // BYE unread and reset the connection: what came before counts
         ByteArrayOutputStream replies = new ByteArrayOutputStream();
         InputStream in = socket.getInputStream();
         try
         {
            // Reads until the server closes the connection.
            for (int c; (c = in.read()) != -1; )
               replies.write(c);
         }
         catch (SocketException e)
         {
         }
         return replies.toByteArray();
      }
   }

   /** The plain reply lines of a session. */
   public static List<String> lines(byte[] replies) throws IOException
   {
      List<String> lines = new ArrayList<>();
      InputStream in = new ByteArrayInputStream(replies);
      for (String line; (line = readLine(in)) != null; )
         lines.add(line);
      return lines;
   }

   /** The first line of the zipped reply that follows the plain GO. */
   public static String zipReply(byte[] replies) throws IOException
   {
      // A zipped reply must start with the plain "GO\n". The zip stream begins at byte 3.
      if (!new String(replies, 0, Math.min(3, replies.length), StandardCharsets.UTF_8).equals("GO\n"))
         throw new AssertionError("no GO: " + new String(replies, StandardCharsets.UTF_8));
      ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(replies, 3, replies.length - 3));
      if (zip.getNextEntry() == null)
         throw new AssertionError("no zipped reply");
      return lines(zip.readAllBytes()).get(0);
   }

   /** The host name a server gives a peer that connects from loopback. */
   public static String localName() throws IOException
   {
      InetAddress addr = InetAddress.getLocalHost();
      // Lowercased name of the local address by reverse lookup, as the server writes it in lock
      // replies and file names.
      return InetAddress.getByName(addr.getHostAddress()).getHostName().toLowerCase();
   }

   private static String readLine(InputStream in) throws IOException
   {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      int c;
      while ((c = in.read()) != -1 && c != '\n')
         b.write(c);
      // Null only at end of stream with nothing read. A last line without '\n' is still returned,
      // and '\r' is dropped.
      if (c == -1 && b.size() == 0)
         return null;
      return new String(b.toByteArray(), StandardCharsets.UTF_8).replace("\r", "");
   }
}
