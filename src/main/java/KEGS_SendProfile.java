/*
 * Sends a client its settings profile on a background thread. The thread connects to the client,
 * announces RECEIVE PROFILE and streams the decrypted lines of the profile file before closing the
 * connection. After a 13-second pause it opens a second connection that carries only the line
 * DUMMY. Each constructor picks the profile file under the profiles directory and falls back to
 * the default profile when no client-specific file exists. Connection and read failures are
 * reported through messages and the server's stack-trace log instead of being thrown.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Writer;
import com.rallanix.art.encryption.DecryptStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

public class KEGS_SendProfile extends Thread implements KEG_ResourceTable
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendProfile.java,v 1.1.1.1 2004/09/03 16:36:01 devuser Exp $ ";  
    public static String MAINT = "@(#) 1-3B8ZE,862.007,1-13157407";
      
    private final static String CID = KEGS_SendProfile.class.getName();

    /**
     * Profile names are a base name plus this suffix; PROFILE_DIRECTORY is relative, so files are
     * looked up against the process working directory.
     */
    private static final String PROFILE_SUFFIX = ".set";

    private static final String DEFAULT_PROFILE = "candle" + PROFILE_SUFFIX;

    private static final String PROFILE_DIRECTORY = "profiles";

    private String hostName;
    private Socket incoming;
    /**
     * Taken from the shared server when the object is created; used for debug checks, the local
     * bind address and stack-trace logging.
     */
    private KEGS_Server parent = KEGS_Server.sharedInstance();   // reference to home class
    private int port;
    private File profileFile;

    ResourceBundle res = KEG_Resource.localResources;   // resource string reference

    
    public KEGS_SendProfile(String host, int port) {
        
        // hostName is trimmed for connecting, while the profile name below is built from host as
        // passed.
        hostName = host.trim();
        this.port = port;
        
        // create fully qualified profile name
        
        profileFile = new File(PROFILE_DIRECTORY, host + PROFILE_SUFFIX);
        
        // if profile is not found, use generic profile then
        
        if (!profileFile.exists()) {
            
            // Example: for host alpha, profiles/alpha.set is used if it exists, otherwise the
            // default profile. The existence check runs once here, not when the thread starts.
            profileFile = new File(PROFILE_DIRECTORY, DEFAULT_PROFILE);
            
        }
        
    }
    
    public KEGS_SendProfile(KEGS_ManagerClientItem aClient) {
        
        hostName = aClient.getHostName();
        this.port = aClient.getPort();
        
        // create fully qualified profile name
        
        profileFile = new File(PROFILE_DIRECTORY, aClient.makeProfileName());
        
        // if profile is not found, use generic profile then
        
        if (!profileFile.exists()) {
            
            // Same fallback as the host constructor, but the file name comes from the client
            // item's makeProfileName().
            profileFile = new File(PROFILE_DIRECTORY, DEFAULT_PROFILE);
            
        }
        
        if (parent.isDebug()) {
            
            KEG_Message.putLog("MSG_SSF004", profileFile.getAbsolutePath());
        
	}
        
    }
    
    public void run() {
        
	try {

        // Runs at the lowest thread priority so the transfer competes least with other work.
        setPriority(MIN_PRIORITY);
        
        try {
            
            if (parent.isDebug()) {
                
                KEG_Message.putLog("MSG_SSP005", profileFile.getAbsolutePath());

            }
            
            // Binds locally to the server's chosen address, with port 0 so the system picks the
            // local port.
            incoming = new Socket(hostName, port, parent.getInetAddr(), 0);
            
            // send notification of profile
            
            KEG_Writer writer = new KEG_Writer(incoming.getOutputStream());
            // Header line sent ahead of the profile contents on the same connection.
            writer.println("RECEIVE PROFILE");
            writer.flush();  
            
            // send the profile file line by line until end of file
            
            DecryptStream pread = null;
        
            
            try {
                
                pread = new DecryptStream(profileFile.getAbsolutePath());
                
                // The loop has no exit of its own. It ends when reading throws: EOFException is
                // handled below as the normal end of the file, and any other exception is shown as
                // MSG_SSP000.
                while (true) {
                    
                    // Each line is flushed as soon as it is written.
                    writer.println(pread.readLine());
                    writer.flush();
                    
                }
                
            } catch (EOFException eof) {
                    
                if (parent.isDebug()) {
                    
                    KEG_Message.putLog("MSG_SSP006",profileFile.getAbsolutePath());

                }
                
            } catch (Exception e) {
                    
                KEG_Message.put("MSG_SSP000", e.getMessage());                    
                
                parent.putStackTrace(e);
                
            }
                
            // Closing the reader has its own handler, so a failure here is logged and the
            // connection is still closed below.
            try {
                
                pread.close();
            
            } catch (Exception ep) {

                if (parent.isDebug()) {
                    
                    KEG_Message.putLog("MSG_SSP007", profileFile.getAbsolutePath());
                    
                }
                
                parent.putStackTrace(ep);
                
            }
            
            
            // close the connection

            writer.flush();
            writer.close();
            incoming.close();

            // The profile is reported as sent once the first connection is closed.
            KEG_Message.put("MSG_SSP004",hostName);
            
            // The 13-second pause comes before the second connection; an interrupted sleep is only
            // logged in debug mode, and the dummy connection still follows.
            try {
                
                // wait 13 seconds before the dummy connection
                
                sleep(13000);
                
            } catch (Exception e) {
                
                if (parent.isDebug()) {
                    
                    KEG_Message.putLog("MSG_SSP008");
                    
                }
            
	    }
            
            // A new socket is opened; this second connection writes only the line DUMMY and is
            // closed straight away.
            incoming = new Socket(hostName, port, parent.getInetAddr(), 0);
            
            // create dummy connection
            
            KEG_Writer dwriter = new KEG_Writer(incoming.getOutputStream());
            dwriter.println("DUMMY");
            dwriter.flush();  
            dwriter.close();
            incoming.close();
            
        } catch (SocketException s) {

            // SocketException and UnknownHostException extend IOException, so they are caught
            // first; each of the three cases shows its own message with the exception text.
            KEG_Message.put("MSG_SSP001",hostName, s.getMessage());                    
            parent.putStackTrace(s);
            
        } catch (UnknownHostException u) {
            
            KEG_Message.put("MSG_SSP002", u.getMessage());                    
            parent.putStackTrace(u);
            
        } catch (IOException i) {
            
            KEG_Message.put("MSG_SSP003", i.getMessage());                    
            parent.putStackTrace(i);     
            
        }

	} catch (Exception eex) {

            // Any other exception from the thread body, including runtime exceptions, ends up here
            // and is only logged.
            parent.putStackTrace(eex);

	}
        
    }
    
    /**
     * Loads a class by name and turns a missing class into the unchecked NoClassDefFoundError.
     */
    static Class class$(String className) {
        
        try {
            
            return Class.forName(className);
            
        } catch (ClassNotFoundException e) {
            
            throw new NoClassDefFoundError(e.getMessage());

        }
    
    }

}
