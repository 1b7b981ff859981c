import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Writer;

import java.io.File;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * Send filters to the client.  Read the locally stored
 * set file and take the filters from it and send them
 * to the specified client.
 *
 */
public class KEGS_SendFilters extends Thread implements KEG_ResourceTable {
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendFilters.java,v 1.1.1.1 2004/09/03 16:36:00 devuser Exp $ ";
    public static String MAINT = "@(#) 862.007,1-13157407";

    /**
     * Not read in the code shown.
     */
    private static final String CID = KEGS_SendFilters.class.getName();

    /** <i>The file extension used for profiles of specific known client machines.</i> */
    private static final String PROFILE_SUFFIX = ".set";

    /** <i>The name of the default profile for unknown client machines.</i> */
    private static final String DEFAULT_PROFILE = "candle.set";

    /** The sub directory name used to hold the set and filter files. */
    private static final String PROFILE_DIRECTORY = "profiles";


    private String hostName;

    /** Reference the parent. */
    private KEGS_Server parent = KEGS_Server.sharedInstance();

    /** port number of the client receiver. */
    private int port;

    /** The settings file for the client. */
    private File settingsFile;

    /** Application settings for this client. */
    private KEG_ClientSettings settings;

    private KEGS_LocalFilter localFilter;

    ResourceBundle res = KEG_Resource.localResources ;

    /** Constructor. */
    public KEGS_SendFilters(String name, int port) {
        // The profile file and local filter use the untrimmed name, while the socket uses the
        // trimmed one.
        this.hostName = name.trim();
        this.port = port;
        localFilter = new KEGS_LocalFilter(name);
        settings = new KEG_ClientSettings();
        settingsFile = new File(PROFILE_DIRECTORY, 
                                name + PROFILE_SUFFIX);
        // if profile is not found, use generic profile then
        if (!settingsFile.exists())
            settingsFile = new File(PROFILE_DIRECTORY, DEFAULT_PROFILE);
        if (parent.isDebug())
            KEG_Message.putLog("MSG_SSF004", settingsFile.getAbsolutePath());
    }

    public KEGS_SendFilters(KEGS_ManagerClientItem managerClient) {
        this.hostName = managerClient.getHostName();
        this.port = managerClient.getPort();
        localFilter = new KEGS_LocalFilter(managerClient);
        settings = new KEG_ClientSettings();
        settingsFile = new File(PROFILE_DIRECTORY, managerClient.makeProfileName());
        if (!settingsFile.exists())
            settingsFile = new File(PROFILE_DIRECTORY, DEFAULT_PROFILE);
        if (parent.isDebug())
            KEG_Message.putLog("MSG_SSF004", settingsFile.getAbsolutePath());
    }

    public void run() {
        // Runs in the background at the lowest priority so sending does not compete with serving.
        setPriority(MIN_PRIORITY);
        try {
          localFilter.Load();	  // load the Filter file
          settings.load(settingsFile.getAbsolutePath());

          // Binds the local side to the server's own address on any free port (0), so the client
          // sees a known source address.
          Socket socket = new Socket(this.hostName, this.port, parent.getInetAddr(), 0);
          KEG_Writer send = new KEG_Writer(socket.getOutputStream());
          // send the request header and the intervals
          send.println("RECEIVE FILTER");
          // A missing property sends the text "null".
          send.println(settings.getProperty("FilterInterval"));
          send.println(settings.getProperty("AverageInterval"));
          send.flush();
          // send each filter
          for (int i = 0; i < localFilter.size(); i++) {
            send.println(localFilter.getLocalFilter(i));
            send.flush();
          }
          send.flush();
          send.close();
          socket.close();

          // Success is reported only after every filter has been sent and the socket has closed.
          KEG_Message.put("MSG_SSF000", hostName);
        } catch (SocketException se) {
          KEG_Message.put("MSG_SSF001", se.getMessage());
        } catch (UnknownHostException se) {
          KEG_Message.put("MSG_SSF002", se.getMessage());
        } catch (Exception e) {
          KEG_Message.put("MSG_SSF003", e.getMessage());
        }
    } // run
}  // KEGS_SendFilters
