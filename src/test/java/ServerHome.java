import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * A home for a server under test: a copy of the project's home/ with its own server.set. The
 * server is started as the README starts it, as its own process (start), or it is the home of
 * the test JVM's own working directory (here) for a server built in the test.
 */
public class ServerHome
{
   /**
    * Uses the basedir property when the JVM has it, else the working directory.
    */
   public static final File PROJECT = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
   public static final long TIMEOUT = 30000;

   public final File dir;
   public final Properties settings = new Properties();
   private Process process;
   private final List<String> properties = new ArrayList<>();

   /** A new home under target/homes. */
   public ServerHome(String name) throws IOException
   {
      // nanoTime in the name gives every home its own directory, so no two tests share files.
      this(new File(PROJECT, "target/homes/" + name + "-" + System.nanoTime()));
   }

   private ServerHome(File dir) throws IOException
   {
      this.dir = dir;
      dir.mkdirs();
      // settings starts as the copied server.set. set() changes only memory until writeSettings or
      // start writes it back.
      copy(new File(PROJECT, "home"), dir);
      try (FileInputStream in = new FileInputStream(file("server.set")))
      {
         settings.load(in);
      }
   }

   /** The test JVM's working directory, emptied, as the home of a server built in this JVM. */
   public static ServerHome here() throws IOException
   {
      // Everything in the working directory is deleted before home/ is copied into it.
      File dir = new File(".").getCanonicalFile();
      for (File f : dir.listFiles())
         delete(f);
      return new ServerHome(dir);
   }

   public ServerHome set(String key, String value)
   {
      settings.setProperty(key, value);
      return this;
   }

   /** A -D option (keg.*) for the server's JVM. */
   public ServerHome property(String key, String value)
   {
      properties.add("-D" + key + "=" + value);
      return this;
   }

   public File file(String path)
   {
      return new File(dir, path);
   }

   public void writeSettings() throws IOException
   {
      try (FileOutputStream out = new FileOutputStream(file("server.set")))
      {
         // store rewrites the whole file with a "test" comment and a timestamp, so comments in the
         // copied file are lost.
         settings.store(out, "test");
      }
   }

   /** Starts KEGS_Server -silent (and the given options) in this home; waits for its port. */
   public Process start(String... options) throws Exception
   {
      writeSettings();
      List<String> cmd = new ArrayList<>(Arrays.asList(java(), "-cp", System.getProperty("java.class.path"),
            "-Dkeg.localaddr=127.0.0.1", "KEGS_Server", "-silent"));
      // Index 4 is the main class. Inserting there puts the -D options before it, so they reach
      // the JVM and not the program's arguments.
      cmd.addAll(4, properties);
      cmd.addAll(Arrays.asList(options));
      process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(file("stdout.txt")).start();
      try
      {
         // With ViaTCPIP not Yes there is no port to poll, and only the log message is awaited. An
         // unset ViaTCPIP counts as Yes.
         if ("Yes".equals(settings.getProperty("ViaTCPIP", "Yes")))
         {
            // it logs that it listens just before it binds the port: wait for a session
            waitForLog("MSG_SWD001", "127.0.0.1", settings.getProperty("Port"));
            int port = Integer.parseInt(settings.getProperty("Port"));
            waitFor(() -> {
               try
               {
                  // A refused connection means the port is not bound yet. Any other exception ends
                  // the wait and kills the server below.
                  return !Agent.send(port).isEmpty();
               }
               catch (java.net.ConnectException notYet)
               {
                  return false;
               }
            });
         }
         else
            waitForLog("MSG_SVR005");
      }
      catch (Throwable e)
      {
         // A server that fails to come up is killed, so it does not hold its port for later tests.
         kill();
         throw e;
      }
      return process;
   }

   /** Runs KEGS_Modify in this home, as the README stops a silent server; waits for the exit. */
   public String stop() throws Exception
   {
      Process modify = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"), "KEGS_Modify")
            .directory(dir).redirectErrorStream(true).start();
      // All output is read before waitFor, so a full pipe cannot block KEGS_Modify.
      String out = new String(modify.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      modify.waitFor();
      // The server gets TIMEOUT to exit after KEGS_Modify, then it is forced.
      if (process != null && !process.waitFor(TIMEOUT, java.util.concurrent.TimeUnit.MILLISECONDS))
         process.destroyForcibly();
      return out;
   }

   /** Ends the server process, if it still runs. */
   public void kill()
   {
      if (process != null)
         process.destroyForcibly();
   }

   public String read(String path) throws IOException
   {
      File f = file(path);
      return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
   }

   /** The lines of a file that are not blank, trimmed. */
   public List<String> lines(String path) throws IOException
   {
      List<String> lines = new ArrayList<>();
      // Splits on "\n" only. The trim removes the "\r" of CRLF lines and surrounding blanks.
      for (String line : read(path).split("\n"))
         if (line.trim().length() > 0)
            lines.add(line.trim());
      return lines;
   }

   public String log() throws IOException
   {
      return read("msg.log");
   }

   /** The text of a message as the server writes it. */
   public static String message(String key, String... args)
   {
      return KEG_Format.format(KEG_Resource.englishResources, key, args);
   }

   public void waitForLog(String key, String... args) throws Exception
   {
      String text = message(key, args);
      // On failure, the message shows msg.log and stdout.txt, so a startup error is visible.
      if (!waitFor(() -> log().contains(text)))
         throw new AssertionError("no \"" + text + "\" in msg.log:\n" + log() + read("stdout.txt"));
   }

   public static boolean waitFor(Callable<Boolean> condition) throws Exception
   {
      // Polls every 100 ms for up to TIMEOUT (30000 ms), then checks once more, so a condition met
      // at the deadline still passes.
      long end = System.currentTimeMillis() + TIMEOUT;
      while (System.currentTimeMillis() < end)
      {
         if (condition.call())
            return true;
         Thread.sleep(100);
      }
      return condition.call();
   }

   /** The test database: -Dkegs.test.jdbc.url, .user, .password, with loopback defaults. */
   public ServerHome useDatabase()
   {
      return set("ODBCOnly", "Yes").set("ODBCBridge", "No").set("JDBCDriverName", "org.postgresql.Driver")
            .set("ODBCDataSourceName", System.getProperty("kegs.test.jdbc.url", "jdbc:postgresql://127.0.0.1:5432/kegs"))
            .set("LoginName", System.getProperty("kegs.test.jdbc.user", "postgres"))
            .set("Password", System.getProperty("kegs.test.jdbc.password", ""));
   }

   private static String java()
   {
      return System.getProperty("java.home") + "/bin/java";
   }

   private static void copy(File from, File to) throws IOException
   {
      for (File f : from.listFiles())
      {
         File target = new File(to, f.getName());
         if (f.isDirectory())
         {
            target.mkdirs();
            copy(f, target);
         }
         else
            Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
   }

   private static void delete(File f)
   {
      if (f.isDirectory())
         for (File c : f.listFiles())
            delete(c);
      // Children go first because a directory must be empty before File.delete removes it.
      f.delete();
   }
}
