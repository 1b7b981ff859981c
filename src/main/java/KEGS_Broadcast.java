/*
 * Keeps, for each remote server, a list of registered client items still waiting to be sent, and
 * pushes those lists to the servers from a dedicated thread. Callers hand client items to queue(),
 * which pushes them onto a shared stack. The broadcast thread waits on that stack until post(),
 * terminate(), queue() with a zero interval or the KEGS_BroadcastTimer sets bPosted and notifies
 * it. When woken, it drains the stack into broadcastServerList through update(), sends each
 * server's clients as a BROADCAST packet through broadcast(), drops servers left with no clients
 * and calls save(). load() restores broadcast.xml through a SAX handler when the object is built,
 * and save() rewrites the file through export().
 */
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_Connection;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_Properties;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class for broadcasting the registered clients to the servers named
 * in each client's server list.  The pending broadcast list is kept
 * in an XML file between runs.
 */
public class KEGS_Broadcast implements Runnable, KEG_ResourceTable {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_Broadcast.java,v 1.2 2005/01/15 00:40:36 jdoe Exp $ ";
    public static String MAINT = "@(#) 909.000,1-19609114,1-20685407,131963,140887";

    /**
     * Held in minutes and shared by every instance. The constructor overwrites it from the
     * keg.broadcastinterval property, which defaults to 15 when unset. A value of 0 makes queue()
     * wake the thread at once.
     */
    private static long interval = 10;  // interval in minutes
    /**
     * This is a relative name, so the file is read and written in the process's working directory.
     */
    private static String BROADCAST_XML = "broadcast.xml";

    private KEGS_ManagerClientList clientList;
    private KEGS_CollectorList collectorList;

    /**
     * Holds one KEGS_BroadcastServerItem per distinct server IP and port, each with the clients
     * still to send it. update() and load() fill it, broadcast() empties each item's clients, and
     * the thread and export() remove empty items.
     */
    protected Vector broadcastServerList;

    protected String thisServerName;
    protected String thisServerPort;

    private KEGS_Server parent;

    /**
     * Set whenever update() adds a client or broadcast() empties a server. The thread reads it to
     * decide whether to prune and save, and save() clears it only after a successful write, so a
     * failed save is retried on the next pass.
     */
    private boolean bChanged = false;

    private static KEGS_Broadcast sharedInstance;
    private File broadcastfile = new File(BROADCAST_XML);
    
    private KEG_Properties props;

    /**
     * Returns the last instance whose constructor reached its final step, or null before that
     * happens; the timer posts through it.
     */
    public static KEGS_Broadcast getInstance () { return sharedInstance; }

    public KEGS_Broadcast (KEGS_Server parent)
    {
        try {
        	// The stack is created before the broadcast check because post() and terminate()
        	// synchronize on it even when broadcasting is off.
        	stack = new Stack();
        	
        	props = new KEG_Properties();
        	
        	// check properties for interval and broadcast
        	String broadcast = props.getProperty("keg.broadcast", "Yes");
        	// Any value other than exactly "Yes" (case-sensitive) turns broadcasting off.
        	bBroadcast = broadcast.equals("Yes");
        	
        	// interval is set in minutes
        	try {
        		// A non-numeric property logs MSG_SBR003 and leaves interval at its current value,
        		// which is 10 on the first construction.
        		interval = Long.parseLong(props.getProperty("keg.broadcastinterval", "15"));
        	} catch (NumberFormatException nfe) {
        		KEG_Message.put("MSG_SBR003");
        	}
        	
        	// When broadcasting is off, parent and broadcastServerList stay null and no threads
        	// start; queue() returns early for that reason.
        	if (bBroadcast == true) {
	            this.parent = parent;
	            broadcastServerList = new Vector(5, 1);
	
	            // load() runs before the thread starts, so restored servers are already listed
	            // when the first post arrives.
	            load();
	            new Thread(this).start();
	            // The timer starts itself in its constructor and posts every interval minutes.
	            new KEGS_BroadcastTimer(this, interval);
        	}
            sharedInstance = this;

        }
        catch (Exception e) {
            // Uses the constructor argument, because the parent field may not be set yet.
            parent.putStackTrace(e);
        }
    }

    /**
     * The following stack contains client objects queued for the
     * broadcast thread.  They are processed when the thread is posted.
     */
    private Stack stack;
    boolean bQueue = false;
    /**
     * Set under the stack lock by every waker and cleared by the thread once it wakes, so a post
     * that arrives while the thread is sending is kept for the next loop rather than lost.
     */
    boolean bPosted = false;
    boolean bBroadcast = true;
    
    public void run ()
    {
        // Logs the interval once when the thread starts.
        KEG_Message.put("MSG_SBR001", String.valueOf(interval));
        
        // The outer loop restarts the inner one after an InterruptedException. The thread ends
        // only through the return taken during exit.
        for (;;) {
            try {
                for (;;) {
                    synchronized (stack) {
                        // The loop guards against spurious wakeups; wait(0) waits with no timeout.
                        while (!bPosted)
                            stack.wait(0);
                        bPosted = false;
                        if (parent.isDebug())
                            KEG_Message.put("MSG_SBR000", "Broadcast thread posted");
                        // Draining happens while holding the stack lock, so queue() callers block
                        // until every pending item is merged. Items come out newest first.
                        while (!stack.empty()) {
                            KEGS_ManagerClientItem item = (KEGS_ManagerClientItem)stack.pop();
                            update(item);
                        }
                        // The exit check follows the drain, so items queued before shutdown are
                        // merged and saved; no broadcast is attempted on that pass.
                        if (parent.isExitInProgress()) {
                            KEG_Message.put("MSG_SBR006");
                            save();
                            return;
                        }
                    }

                    // loop thru servers registered with broadcast
                    // and send list of registered clients
                    Enumeration e = broadcastServerList.elements();
                    // Sending happens outside the stack lock, so new items can be queued
                    // meanwhile. broadcast() catches its own failures, so one unreachable server
                    // does not stop the others.
                    while (e.hasMoreElements()) {
                        KEGS_BroadcastServerItem s =
                          (KEGS_BroadcastServerItem)e.nextElement();
                        broadcast(s);
                    }

                    // check broadcastServerList for any empty (expired agents)
                    if (bChanged == true) {
                        // j advances only when nothing is removed, because removeElementAt shifts
                        // the next element into slot j. For client counts [0,3], index 0 is
                        // removed and the former index 1 is then checked at 0 and kept.
                        int j = 0;
                        while (j < broadcastServerList.size() )
                        {
                            KEGS_BroadcastServerItem deleteSvrItem = (KEGS_BroadcastServerItem)broadcastServerList.elementAt(j);
                            if (deleteSvrItem.clients.size() == 0)
                            {
                                broadcastServerList.removeElementAt(j);
                            }
                            else
                                j++;
                        }
                        // Saves after the prune, so the file lists only servers that still have
                        // pending clients.
                        save();
                    }
                }
                
            } catch (InterruptedException ie) {
                // do nothing at this time
            }
        }
    }

    /**
     * Add to the stack.
     * Will exit immediately if broadcast setting isn't on.
     * If interval setting is set to 0 then doesn't wait for
     * the timed wake-up call.
     */
    public void queue (KEGS_ManagerClientItem item)
    {
    	// don't process if broadcast setting is off
    	if (bBroadcast == false)
    		return;
    	
        synchronized (stack) {
            stack.push(item);
            
            // if interval set to 0 then don't need
            // to wait for the timer to post update to broadcast
            // server list
            if (interval == 0) {
            	bPosted = true;
            	stack.notify();
            }
        }
    }

    /** Wakes the broadcast thread so it can finish */
    public void terminate ()
    {
        synchronized (stack) {
            bPosted = true;
            stack.notify();
        }
    }

    /** Use this method to notify a waiting thread */
    public void post ()
    {
        synchronized (stack) {
            bPosted = true;
            stack.notify();
        }
    }

    /**
     * Create a list of clients to send to each server in the broadcast
     * server list.  This merely creates the list so the broadcast
     * threads can begin sending.
     */
    private void update (KEGS_ManagerClientItem item)
    {
        if (parent.isDebug()) KEG_Message.put("MSG_SBR000", new StringBuffer("Updating broadcast list with:").append(item.getHostName()).append("[").append(item.getPortString()).append("]").toString());
        // The client and collector lists are re-read from the parent on every call rather than
        // cached at construction.
        clientList = parent.clientServerList.clientList;
        collectorList = parent.clientServerList.collectorList;
        KEGS_BroadcastServerItem serverItem = null;

        thisServerName = parent.localHostName;
        thisServerPort = parent.getPort();

        // The list alternates names and ports separated by %. For example, "hostA%5000%hostB%5001"
        // yields (hostA,5000) and (hostB,5001). A null list or the literal "null" adds nothing.
        String list = item.getServerList();
        if ((list != null) && (!list.equals("null"))) {
            StringTokenizer st = new StringTokenizer(list, "%");

            while (st.hasMoreTokens()) {
                String serverName;
                String serverPort;
                // A trailing name with no port throws NoSuchElementException, which ends the parse
                // for this item.
                try {
                    serverName = st.nextToken();
                    serverPort = st.nextToken();
                } catch (NoSuchElementException nse) {
                    // end of list
                    break;
                }

                // check if it is our own port since it will attempt
                // to register itself and create a problem
                boolean found = false;
                // Names are resolved through the client list's server cache. A miss logs
                // MSG_SBR007 and skips only this name/port pair.
                InetAddress iaddr =
                    parent.clientServerList.clientList.getFromServerCache(serverName);
                if (iaddr == null) {
                    // can't get server info so skip
                    KEG_Message.put("MSG_SBR007",
                                    serverName,
                                    item.getHostName());
                    continue;
                }
                String serverIP = iaddr.getHostAddress();
                // The comparison uses the resolved IP rather than the name, so any alias of the
                // local address with this port is also skipped.
                if (serverIP.equals(parent.localIPAddr) &&
                    serverPort.equals(parent.getPort())) {
                    // don't add self
                    continue;
                }

                // see if this server is in the broadcastServerList
                Enumeration e = broadcastServerList.elements();
                // Servers are matched by IP and port, so two names that resolve to the same
                // address share one entry.
                while( e.hasMoreElements()) {
                    serverItem = (KEGS_BroadcastServerItem)e.nextElement();
                    if (serverItem.equals(serverIP, serverPort) == true) {
                        found  = true;
                        break;
                    }
                }
                // When no entry matched, serverItem still holds the last element scanned, so it
                // must be replaced here before clients are touched.
                if (found == false) {
                    // add to the broadcastServerList and create a
                    // new item and first we need our own client to add
                    serverItem = new KEGS_BroadcastServerItem(serverName,
                                                              serverPort,
                                                              serverIP);
                    broadcastServerList.addElement(serverItem);
                }
                
                // add or replace client list in current server
                boolean updated = false;
                // Matches are decided by the item's own equals. Each matching entry is
                // overwritten, and the item is appended only when none matched, so queuing the
                // same client again does not grow the list.
                for (int i=0; i<serverItem.clients.size();i++) {
                    KEGS_ManagerClientItem clientItem = (KEGS_ManagerClientItem)serverItem.clients.elementAt(i);
                    if (clientItem.equals(item) == true) {
                        // replace less recent client data with most recent
                        serverItem.clients.setElementAt(item, i);
                        updated = true;
                    }
                }
                if (updated == false) {
                    // add to list since it isn't a replace
                    serverItem.clients.addElement(item);
                }

                // Set for every accepted pair, so the next pass saves the file.
                bChanged = true;
            }
        }
    }

    /**
     * Broadcast the current list of managers and agents to the server
     * specified in the argument if the server list has something in it.
     */
    public void broadcast (KEGS_BroadcastServerItem item)
    {
        // Starts as null so the outer catch can tell whether a connection needs closing.
        KEG_Connection connection = null;

        try {
            // Servers with nothing pending are skipped without connecting.
            if (item.clients.size() > 0) {
                try {
                    // A SocketException is logged and leaves connection null, so this server is
                    // skipped this pass. getConnection() also returns null when the remote does
                    // not answer GO.
                    connection = item.getConnection();
                }
                catch (SocketException se) {
                    KEG_Message.put("MSG_SBR011", item.serverName);
                }
                if (connection != null) {
                    // Locks this instance, which export() also locks, so save() cannot write the
                    // list while a packet is being sent or cleared.
                    synchronized (this) {
                        connection.send("<BROADCAST>");
    
                        // loop thru clients and send out XML packet
                        Enumeration e = item.clients.elements();
                        while (e.hasMoreElements()) {
                            KEGS_ManagerClientItem clientItem =
                              (KEGS_ManagerClientItem)e.nextElement();
    
                            // Both paths are relative names under the profiles and filters
                            // folders, built from the client's profile name and passed to
                            // KEG_ClientSettings.
                            String nameVer1 =
                              new StringBuffer("profiles").append(File.separator).append(clientItem.makeProfileName()).toString();
                            String nameVer2 =
                              new StringBuffer("filters").append(File.separator).append(clientItem.makeProfileName()).toString();
    
                            // Each client has its own try block, so a failure logs MSG_SBR005 with
                            // its host and port and the loop goes on to the next client.
                            try {
                                /*
                                 * Refer to KEGM_Agent for the format of the
                                 * following data.  Format is as follows:
                                 * referenceType^clientItem^
                                 * data1^data2^data3...
                                 */

                                String sClient =
                                  new StringBuffer("<CLIENT>^").append(clientItem.getHostName()).append("^").append(clientItem.getPortString()).append("^").append(clientItem.getIPAddress()).append("^").append(new String(clientItem.isOnline() ? "ON" : "OFF")).toString();

                                // The fields are joined with ^, so hostA on port 5000 that is
                                // online gives "<CLIENT>^hostA^5000^<ip>^ON". The records that
                                // follow are keyed by port string only.
                                connection.send(sClient);
                                if (parent.isDebug()) KEG_Message.put("MSG_SBR000", sClient);

                                String sClientInfo =
                                  new StringBuffer("CLIENTINFO").append("^").append(clientItem.getPortString()).append("^").append(clientItem.getBuildData()).append("^").append(clientItem.getMode()).append("^").append(clientItem.getServerList()).toString();
                                connection.send(sClientInfo);
                                if (parent.isDebug()) KEG_Message.put("MSG_SBR000", sClientInfo);
    
                                KEG_ClientSettings clientSettings =
                                  new KEG_ClientSettings(nameVer1, nameVer2);

                                String sClientSettings =
                                  new StringBuffer("CLIENTSETTINGS").append("^").append(clientItem.getPortString()).append("^").append(clientSettings.toDelimitedString()).toString();
                                if (parent.isDebug()) KEG_Message.put("MSG_SBR000", sClientSettings);
                                connection.send(sClientSettings);

                                // A collector record is sent only when collectorList has an entry
                                // for this host and port. Unlike the other records, it is logged
                                // whether or not debug is on.
                                KEGS_CollectorItem collItem =
                                  parent.clientServerList.collectorList.get(clientItem.getHostName(),
                                                                            clientItem.getPortString());
                                if (collItem != null) {
                                    String sCollectorData =
                                      new StringBuffer("COLLECTORINFO").append("^").append(clientItem.getPortString()).append("^").append(collItem.toCollectorInfo()).toString();
                                    connection.send(sCollectorData);
                                    KEG_Message.put("MSG_SBR000", sCollectorData);
                                }

                                String sEndClient = "</CLIENT>";
                                connection.send(sEndClient);
                                if (parent.isDebug()) KEG_Message.put("MSG_SBR000", sEndClient);
                            }
                            catch (Exception se) {
                                KEG_Message.put("MSG_SBR005",
                                                clientItem.getHostName(),
                                                clientItem.getPortString());
                            }
                        }
    
                        String sEndBroadcast = "</BROADCAST>";
                        connection.send(sEndBroadcast);
                        if (parent.isDebug()) KEG_Message.put("MSG_SBR000", sEndBroadcast);
                        // The acknowledgement is read before closing. The clients are cleared only
                        // after every step here succeeds, so an exception leaves them pending for
                        // the next pass.
                        connection.ack();
                        connection.close();
                        item.clients.removeAllElements();
    
                        // Marks the list changed so the thread prunes this now-empty server and
                        // saves.
                        bChanged = true;
                    }
                }
            }
        }
        catch (Exception e) {
            // Logs the server, prints the trace and closes any opened connection. The clients are
            // left in place to be retried.
            KEG_Message.put("MSG_SBR004",
                            item.serverName,
                            item.serverPort);

            parent.putStackTrace(e);

            if (connection != null) {
                connection.close();
            }
        }
    }
    
    /**
     * Represents one remote server, identified by IP and port, with its pending clients and the
     * last connection opened to it. It is an inner class because getConnection() reads the owner's
     * parent.
     */
    private class KEGS_BroadcastServerItem
    {
        String serverName;
        String serverPort;
        String serverIP;

        Vector clients;
        KEG_Connection connection;

        KEGS_BroadcastServerItem (String serverName,
                                  String serverPort,
                                  String serverIP)
        {
            this.serverName = serverName;
            this.serverPort = serverPort;
            this.serverIP = serverIP;

            clients = new Vector(50, 10);
        }

        void add (KEGS_ManagerClientItem item)
        {
            clients.addElement(item);
        }

        /**
         * Compares IP and port strings only; the stored name is ignored.
         */
        boolean equals (String thatIP, String thatPort)
        {
            boolean bEquals = false;

            if (serverIP.equals(thatIP) && thatPort.equals(serverPort)) {
                bEquals = true;
            }

            return bEquals;
        }

        /**
         * Opens a NORETRY connection and returns it only when the remote's first response is GO.
         * STOP or any other answer closes it, logs MSG_SBR001 and returns null. A non-numeric port
         * or a connect failure throws to broadcast().
         */
        KEG_Connection getConnection ()
          throws Exception
        {
            connection =
              new KEG_Connection(serverName,
                                 Integer.parseInt(serverPort));
            String response = connection.connect(KEG_Connection.NORETRY);

            if (parent.isDebug()) {
                KEG_Message.put("MSG_SBR000",
                                new StringBuffer("Broadcast response from:").append(serverName).append("[").append(serverPort).append("]=").append(response).toString());
            }

            if (response.equals("STOP")) {
                connection.close();
                KEG_Message.put("MSG_SBR001", serverName, serverPort);
                connection = null;
            }
            else if (!response.equals("GO")) {
                connection.close();
                KEG_Message.put("MSG_SBR001", serverName, serverPort);
                connection = null;
            }

            return connection;
        }
    }

    /**
     * Writes one server element per server with pending clients, followed by each client's own
     * export output. Servers with no clients are removed as they are met, and i advances only
     * after a write, because removal shifts the next server into slot i.
     */
    public synchronized void export (BufferedWriter output) throws IOException
    {
        // loop thru servers and send out XML packet
        int i = 0;
        while (i < broadcastServerList.size()) {
            KEGS_BroadcastServerItem broadServerItem =
              (KEGS_BroadcastServerItem)broadcastServerList.elementAt(i);
            // if there are no clients we should
            // remove the server from the broadcastServerList vector
            if (broadServerItem.clients.size() == 0) {
                broadcastServerList.removeElementAt(i);
                continue;
            }
            // Produces a line like `  <server name="hostA" port="5000">`, which the parser reads
            // back by these attribute names.
            output.write(new StringBuffer("  <server name=\"").append(broadServerItem.serverName).append("\"").append(" port=\"").append(broadServerItem.serverPort).append("\">\n").toString());

            // loop thru clients and send out XML packet
            Enumeration e = broadServerItem.clients.elements();
            while (e.hasMoreElements()) {
                KEGS_ManagerClientItem clientItem =
                  (KEGS_ManagerClientItem)e.nextElement();
                output.write("    ");
                clientItem.export(output);
            }
            output.write("  </server>\n");
            i++;
        }
    }

    /**
     * Load the broadcast server and client list from the XML file,
     * if the file exists.
     */
    public void load ()
    {
        File file = new File (BROADCAST_XML);
        
        // A missing file leaves the list empty.
        if (! file.exists())
        	return;
        
        FileInputStream fis = null;
        
        try {
        	fis = new FileInputStream(file);
        	
        	// The handler parses inside its constructor and adds servers and clients straight into
        	// broadcastServerList, so the returned object is not kept.
        	new KEGS_BroadcastXMLParser(this, fis);
        	
        	fis.close();
        }
        catch (Exception e) {
            parent.putStackTrace(e);
            
            try {
            	fis.close();
            }
            catch (Exception ignoreAll) {}
        }
    }

    /**
     * Save the contents of the broadcast server and client list to
     * an XML file, replacing its previous contents.
     */
    public void save ()
    {
        File file = new File(BROADCAST_XML);
        if (parent.isDebug()) KEG_Message.put("MSG_SBR000", "Saving broadcast data");

        try {
            // FileOutputStream truncates the file, so the whole list is rewritten in UTF-8 each
            // time.
            BufferedWriter output =
            	new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));

            // Export to the XML file
            output.write( "<?xml version=\"1.0\"?>\n" );
            // The loader does not read this version attribute; it only tracks entering and leaving
            // the element.
            output.write( "<broadcast version=\"350.001\">\n" );
            export(output);
            output.write( "</broadcast>" );
            output.close();

            bChanged = false;
        }
        catch (IOException ioe) {
            parent.putStackTrace(ioe);
        }
    }

    /**
     * Callback handler for XML document elements.
     */
    private static class KEGS_BroadcastXMLParser extends DefaultHandler
    {
        /**
         * Parse state for the SAX callbacks. server is the item currently receiving clients, and
         * inServer is true only between a server tag that resolved and its end tag.
         */
        private KEGS_Broadcast owner;
        KEGS_BroadcastServerItem server;
        private boolean inBroadcast;
        private boolean inServer;
        private boolean inClient;

        public KEGS_BroadcastXMLParser (KEGS_Broadcast owner, InputStream is)
        {
            this.owner = owner;

            this.owner = owner;
            inBroadcast = false;
            inServer = false;
            inClient = false;

            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();

                // Namespace awareness makes the parser fill in the local name, which startElement
                // and endElement match on.
                factory.setNamespaceAware( true );
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                xmlReader.setContentHandler( this );
                xmlReader.setErrorHandler(
                  new KEGS_BroadcastErrorHandler(owner.parent));
                // Errors from the error handler come back as SAXException and are caught below.
                // Elements added before the error stay in the list.
                parser.parse( is, this );
            }
            catch (Exception e) {
                owner.parent.putStackTrace(e);
            }
        }

        public void startDocument()
          throws SAXException
        {
        }

        public void startElement( String nsURI, String strippedName,
                                  String tagName, Attributes attributes)
          throws SAXException
        {
            KEGS_ManagerClientItem item;

            // Element names are matched case-insensitively on the local name.
            if (strippedName.equalsIgnoreCase("server")) {
                String serverName = null;
                String serverPort = null;
                String serverIP = null;
                try {
                    serverName = attributes.getValue("", "name");
                    serverPort = attributes.getValue("", "port");
                    // If the cache returns null, calling getHostAddress throws
                    // NullPointerException. It is caught as a RuntimeException, which logs
                    // MSG_SBR008 and leaves inServer false, so this element's clients are skipped.
                    serverIP =
                      owner.parent.clientServerList.clientList.getFromServerCache(serverName).getHostAddress();
                    server =
                      owner.new KEGS_BroadcastServerItem(
                                        serverName,
                                        serverPort,
                                        serverIP);
                    // The server is listed before any of its clients are read.
                    owner.broadcastServerList.addElement(server);
                    inServer = true;
                }
                catch (RuntimeException re) {
                    inServer = false;
                    KEG_Message.put("MSG_SBR008",
                                    serverName != null ? serverName : "null",
                                    serverPort != null ? serverPort : "null",
                                    serverIP != null ? serverIP : "null");
                    if (owner.parent.isDebug()) {
                        owner.parent.putStackTrace(re);
                    };
                }
            }

            else if (strippedName.equalsIgnoreCase("client")) {
                // A client outside a resolved server element is ignored.
                if (inServer) {
                    inClient = true;
                    item = new KEGS_ManagerClientItem();

                    // Configure all the fields of the class.
                    // Note that the validity is not checked in any way.

                    item.setHostName(attributes.getValue("", "name"));
                    item.setIPAddress(attributes.getValue("", "ip"));
                    item.setPortNumber(attributes.getValue("", "port"));
                    item.setVersion(attributes.getValue("", "version"));

                    String buildNum = attributes.getValue("", "buildno");
                    try {
                        // Integer.parseInt and Long.parseLong throw NumberFormatException on null
                        // as well as on non-numeric text, so a missing or bad number becomes 0.
                        item.setBuildNumber(Integer.parseInt(buildNum));
                    }
                    catch (NumberFormatException nbe) {
                        item.setBuildNumber(0);
                    }

                    String lastDateSettings =
                      attributes.getValue("", "datesettings");
                    try {
                        item.setLastDateSettings(Long.parseLong(lastDateSettings));
                    }
                    catch (NumberFormatException nbe) {
                        item.setLastDateSettings(0L);
                    }

                    item.setMaintenance(attributes.getValue("", "maint"));

                    String lastDateMaint = attributes.getValue("", "datemaint");
                    try {
                        item.setLastDateMaint(Long.parseLong(lastDateMaint));
                    }
                    catch (NumberFormatException nbe) {
                        item.setLastDateMaint(0L);
                    }

                    item.setMode(attributes.getValue("", "mode"));
                    item.setServerList(attributes.getValue("", "servers"));

                    String online = attributes.getValue("", "online");
                    // new Boolean(String) is true only for "true" in any case. A missing or
                    // different value gives false.
                    item.setOnline(new Boolean(online));
                    
                    String send = attributes.getValue("", "send");
                    boolean bSend = (new Boolean(send)).booleanValue();
                    
                    // Appends to the server opened by the enclosing server element.
                    server.clients.addElement(item);
                }
            }

            else if (strippedName.equalsIgnoreCase("broadcast")) {
                inBroadcast = true;
            }
        }

        /**
         * All data comes from attributes, so text content is ignored.
         */
        public void characters( char[] buf, int offset, int len )
          throws SAXException
        {
        }

        public void endElement( String nsURI, String strippedName,
                                String tagName )
          throws SAXException
        {
            if (strippedName.equalsIgnoreCase("server")) {
                inServer = false;
            }
            else if (strippedName.equalsIgnoreCase("client")) {
                inClient = false;
            }
            else if (strippedName.equalsIgnoreCase("broadcast")) {
                inBroadcast = false;
            }
        }
    }

    /**
     * Warnings are logged and parsing continues. Errors and fatal errors are thrown as
     * SAXException, which stops the parse.
     */
    private static class KEGS_BroadcastErrorHandler
      implements ErrorHandler
    {
        private PrintStream out;
        private KEG_Parent parent;

        KEGS_BroadcastErrorHandler (KEG_Parent parent)
        {
            this.parent = parent;
        }

        /**
         * Formats the location as, for example, "URI=null Line=3: message" when the stream has no
         * system id.
         */
        private String getParseExceptionInfo(SAXParseException spe)
        {
            String systemId = spe.getSystemId();

            if (systemId == null) {
                systemId = "null";
            }

            String info =
              new StringBuffer("URI=").append(systemId).append(" Line=").append(spe.getLineNumber()).append(": ").append(spe.getMessage()).toString();

            return info;
        }

        public void warning(SAXParseException spe)
          throws SAXException
        {
            KEG_Message.put("MSG_SBR001", getParseExceptionInfo(spe));
        }

        public void error(SAXParseException spe)
          throws SAXException
        {
            String message = new StringBuffer("Error: ").append(getParseExceptionInfo(spe)).toString();
            throw new SAXException(message);
        }

        public void fatalError(SAXParseException spe)
          throws SAXException
        {
            String message = new StringBuffer("Fatal Error: ").append(getParseExceptionInfo(spe)).toString();
            throw new SAXException(message);
        }
    }

    /**
     * Posts the shared instance each time its wait on its own monitor ends. Exceptions are
     * swallowed and the loop restarts.
     */
    private static class KEGS_BroadcastTimer extends Thread
    {
        private KEGS_Broadcast owner;
        long interval;

        public KEGS_BroadcastTimer (KEGS_Broadcast owner, long interval) {
            this.owner = owner;
            this.owner = owner;
            this.interval = interval;
            this.start();
        }

        public void run() {
            for (;;) {
                try {
                    for (;;) {
                        synchronized (this) {
                            // Waits interval*60*1000 ms, so 15 minutes is 900000 ms. Nothing
                            // notifies this monitor, so an interval of 0 waits forever and only
                            // queue() posts in that mode.
                            wait(interval * 60 * 1000);
                        }
                        getInstance().post();
                    }
                }
                catch (Exception e) {
                }
            }
        }
    }
}
