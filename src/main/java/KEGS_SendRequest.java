/*
 * Sends one request line to a client on a background thread: it connects, writes the request
 * string, flushes and closes the connection. One constructor takes an explicit host, port and
 * server. The other takes a client item, uses its host and port, and gets the shared server
 * instance. Each failure is logged as MSG_SSR000 with the host and port, plus a stack trace;
 * nothing is reported back to the caller.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_Writer;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

public class KEGS_SendRequest extends Thread implements KEG_ResourceTable {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_SendRequest.java,v 1.1.1.1 2004/09/03 16:36:01 devuser Exp $ ";    
    public static String MAINT = "@(#) 862.007,1-13157407";
    
    private String hostName;    
    private KEGS_Server parent;   
    private int port;
    private String requestString;

    ResourceBundle res; // Configure locale
    
    public KEGS_SendRequest(String host, int port, KEGS_Server dad, String requestString) {
	res = KEG_Resource.localResources;   // set resourceBundle        
        // Only this constructor trims the host; the client-item constructor uses getHostName() as
        // returned.
        this.hostName = host.trim();
        this.port = port;
        this.parent = dad;
        this.requestString =requestString;
    }

    public KEGS_SendRequest(KEGS_ManagerClientItem aClient, String requestString) {
	// Here the server reference comes from the shared instance instead of a parameter.
	parent = KEGS_Server.sharedInstance();  // get reference to the server            
        res = KEG_Resource.localResources;   // set resourceBundle        
        hostName = aClient.getHostName();
        port = aClient.getPort();
        this.requestString = requestString;
    }

    public void run() {

	try {

            setPriority(MIN_PRIORITY);
            
            try {

                if (parent.isDebug()) {
            
                    KEG_Message.putLog("MSG_SSR001", hostName, String.valueOf(port), requestString);
        
		}

                // Binds to the server's local address with a system-chosen port; a fresh socket is
                // opened for each request and closed after the single line is sent.
                Socket incoming = new Socket(hostName, port, parent.getInetAddr(), 0);
                KEG_Writer writer = new KEG_Writer(incoming.getOutputStream());
                writer.println(requestString);
                writer.flush();
                writer.close();
                incoming.close();

            } catch (SocketException s) {
                
                // The three I/O cases log the same message; SocketException and
                // UnknownHostException must come before IOException because they are its
                // subclasses.
                KEG_Message.putLog("MSG_SSR000", hostName, String.valueOf(port)); 
                parent.putStackTrace(s);

            } catch (UnknownHostException u) {

                KEG_Message.putLog("MSG_SSR000", hostName, String.valueOf(port)); 
                parent.putStackTrace(u);

            } catch (IOException i) {

                KEG_Message.putLog("MSG_SSR000", hostName, String.valueOf(port)); 
                parent.putStackTrace(i);

            }

	} catch (Exception ee) {
	    
            // Catches anything else thrown by the body, such as runtime exceptions, and logs it
            // with the same message.
            KEG_Message.putLog("MSG_SSR000", hostName, String.valueOf(port)); 
            parent.putStackTrace(ee);

	}

    }

}
