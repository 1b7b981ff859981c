import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_WaitNotify;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Client list held in memory as a Vector of KEGS_ManagerClientItem and mirrored to an encrypted
 * file; a background thread marks clients online or offline from their heartbeats. Public methods
 * that touch the list or the file are synchronized on this object.
 */
public class KEGS_ManagerClientList extends Vector implements Runnable, KEG_ResourceTable {
    public static String   ID =
        "@(#) $Header: /aimcvs/root/keg/KEGS_ManagerClientList.java,v 1.1.1.1 2004/09/03 16:35:53 builder Exp $";
    public static String   MAINT =
        "@(#) 862.007,1-51HPZ,1-18930203,DCR909,1-19609114,1-43435846";

    private static final String CID = KEGS_ManagerClientList.class.getName( );

    private static final String  DIRNAME_FILTERS      = "filters";     //subdirectory for filter and alert files
    private static final String  DIRNAME_PROFILES     = "profiles";     //subdirectory for files written from broadcasts

    public static final String  CLIENT_LIST_FILE      = "client.lst";	//file to store client list into

    private KEGS_Server         parent;          //objects parent (the Server)

    private EncryptStream       outFile;         //file stream out for client file
    private DecryptStream       inFile;          //file stream for reading client file
    private boolean             fileIsOpen = false;
    private boolean             changed    = false;

    private KEGS_CheckClient    status;          //object to check the status of a client
    private Vector              ServerCache;     //cache of servers to be checked
    /**
     * Index i in InetCache always holds the address resolved for the name at index i in
     * ServerCache, so both vectors must always be added to together.
     */
    private Vector              InetCache;       //corresponding cache of InetAddresses to
                                                 //  above, kept at the same indexes

    /**
     * Default constructor - loads the Vector from client list file and starts the status
     * checker thread
     */
    public KEGS_ManagerClientList() {
        super(50, 10);
        parent   = KEGS_Server.sharedInstance();
        ServerCache = new Vector(10);
        InetCache   = new Vector(10);
        // The list is loaded before the checker thread starts, so the first status pass already
        // sees every stored client.
        load( );

        Thread t = new Thread(this);
        t.setName(CID);
        t.start();
    }

    /**
     * Add/update the client list from a delimited string representing a client item
     *
     * @param delimitedString   delimited (^) string with fields as follows:<br />
     *                          host address^IP address^port number^version^build number
     *                          ^ last date^status
     * @return the updated item, or the newly added item if it was not found
     */
    public KEGS_ManagerClientItem update(String delimitedString) {
        return update(delimitedString, false );
    }

    /**
     * Add/update the client list from a delimited string representing a client item
     *
     * @param delimitedString   delimited (^) string with fields as follows:<br />
     *                          host address^IP address^port number^version^build number
     *                          ^ last date^status
     * @param rebuild true only if this is a client rebuilding a file
     * @return the updated item, or the newly added item if it was not found
     */
    public synchronized KEGS_ManagerClientItem update(String delimitedString, boolean rebuild) {
        boolean needsSave = false;
        KEGS_ManagerClientItem temp = new KEGS_ManagerClientItem(delimitedString);
        // Matching is by host name (case-insensitive) plus the exact port string, not by IP
        // address.
        KEGS_ManagerClientItem item = get( temp.getHostName( ),
                                           temp.getPortString( ));
        if ( item == null ) {
            item = temp;
            // When rebuilding, an older entry with the same IP address and port but a different
            // host name is dropped first, so one address and port never appear twice.
            if( rebuild ) {
                remove( new KEG_IPAddress(item.getIPAddress()), item.getPortString() );
            }
            addElement(item);
            // A new client is only appended to the open file; the whole file is rewritten only
            // when an existing entry changes.
            append( item );
        }
        else {
            // Fields are copied onto the existing object rather than replacing it, so callers
            // already holding a reference see the new values.
            item.setIPAddress(    temp.getIPAddress()    );
            item.setBuildNumber(  temp.getBuildNumber()  );
            item.setPortNumber(   temp.getPortString()   );
            item.setMode( 		  temp.getMode() 		);
            item.setVersion(      temp.getVersion()      );
            item.setLastDateSettings(temp.getLastDateSetting());
            item.setMaintenance(  temp.getMaintenance()  );
            item.setLastDateMaint(temp.getLastDateMaint());
            item.setServerList(   temp.getServerList()   );
            item.setOnline(       temp.isOnline()        );
            needsSave = true;
        }

        //create an updated file only if update() was successful
        if( needsSave )
            save( );
        return item;
    }

    /**
     * Add an entry to the client list w/o regeneration of the client list.
     *
     * @param item the pre-built client item
     * @return true if item was added, false if it was already in list
     */
    public synchronized boolean add( KEGS_ManagerClientItem item ) {
        boolean added = false;
        if( find( item.getHostName(), item.getPortString() ) < 0 ) {
            addElement( item );
            added = true;
        }
        return added;
    }

    /**
     * Remove an entry from the client list and regenerate the client list
     *
     * @param   address     search argument - IP address
     * @param   port        search argument - port number
     * @return  true if item was removed, false if the item was not found
     */
    public synchronized boolean remove(KEG_IPAddress address, String port) {
        boolean removed = false;
        int index = -1;

        index = find( address, port );
        if (index > -1) {
            KEGS_ManagerClientItem item = (KEGS_ManagerClientItem)elementAt( index );
            // Files are removed before the element, because the profile name is built from the
            // item that is about to be dropped.
            removeFiles( item );		//remove all profile and filter files
            removeElementAt(index);		//remove the item from the Vector
            removed = true;
            // Rewrites the whole file so the removed client does not reappear at the next load.
            save();
            if( parent.isDebug() )
                KEG_Message.putLog("MSG_SLC008",
                		item.getHostName(), item.getPortString());
        }
        else
            if( parent.isDebug() )
	            KEG_Message.put("MSG_SLC017", address.getAddress( ), port);
        return removed;
    }

    /**
     * Remove an entry from the client list and regenerate the client list
     *
     * @param   hostname    search argument - host name
     * @param   port        search argument - port number
     * @return  true if item was removed, false if the item was not found
     */
    public synchronized boolean remove(String hostname, String port) {
        boolean removed = false;
        int index = -1;

        if ((index = find(hostname, port)) > -1) {
            KEGS_ManagerClientItem item = (KEGS_ManagerClientItem)elementAt( index );
            removeFiles( item );		//remove all profile and filter files
            removeElementAt(index);		//remove the item from the Vector
            removed = true;
            save();
            if( parent.isDebug() )
                KEG_Message.putLog("MSG_SLC008",
                		item.getHostName(), item.getPortString());
        }
        else
            if( parent.isDebug() )
            	KEG_Message.put("MSG_SLC017", hostname, port);
        return removed;
    }

    /**
     * Delete the profile and filter files from all holding directories associated with this item
     *
     * @param item  object to be cleaned
     */
    private void removeFiles( KEGS_ManagerClientItem item ) {
    	// Both paths are relative to the working directory and share one file name taken from
    	// makeProfileName.
    	File[] files = { new File(DIRNAME_FILTERS, item.makeProfileName()),
    					 new File(DIRNAME_PROFILES, item.makeProfileName()) };
    	for( int i = 0; i < files.length; i++ ) {
    		if( files[i].exists() ) {
    			// A failed delete is always reported; a successful delete is logged only in debug
    			// mode.
    			if( files[i].delete() ) {
					if( parent.isDebug() )
			            KEG_Message.putLog("MSG_SLC016",
			            	item.getHostName(), item.getPortString(),
			            	files[i].getAbsolutePath());
    			}
    			else {
		            KEG_Message.put("MSG_SLC015",
		            	item.getHostName(), item.getPortString(),
		            	files[i].getAbsolutePath());
    			}
    		}
    	}

    }
    /**
     * Search for a client item.
     *
     * @param   hostName    hostname of the item
     * @param   port        port number (string) associated with the item
     * @return  index>=0 if found, index<0 if not found
     */
    public synchronized int find(String hostName, String port) {
        KEGS_ManagerClientItem item;
        int index = -1;

        // Linear scan returning the first match, or -1 when the list is empty or nothing matches.
        for (int i = 0; i < size(); i++) {
            item = (KEGS_ManagerClientItem)elementAt(i);
            if (item.equals(hostName, port)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Search for a client item.
     *
     * @param   address     IP address (KEG_IPAddress object) of the item
     * @param   port        port number (string) associated with the item
     * @return  index>=0 if found, index<0 if not found
     */
    public synchronized int find(KEG_IPAddress address, String port) {
        int index = -1;
        KEGS_ManagerClientItem item;

        for (int i = 0; i < size(); i++) {
            item = (KEGS_ManagerClientItem)elementAt(i);
            if (item.equals(address, port)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Search for a specific item in the list and return the item, if found.
     *
     * @param   hostName    hostname of the item
     * @param   port        port number (string) associated with the item
     * @return  reference to the item if found, null if not in list
     */
    public synchronized KEGS_ManagerClientItem get(String hostName, String port) {
        KEGS_ManagerClientItem item = null;
        int index = -1;

        index = find(hostName, port);
        if (index >= 0) {
            try {
                item = (KEGS_ManagerClientItem)elementAt(index);
            }
            catch (Exception e) {
                item = null;
                parent.putStackTrace(e);
            }
        }
        return item;
    }

    /**
     * Search for a specific item in the list and return the item, if found.
     *
     * @param   address     IP address (KEG_IPAddress object) of the item
     * @param   port        port number (string) associated with the item
     * @return  reference to the item if found, null if not in list
     */
    public synchronized KEGS_ManagerClientItem get(KEG_IPAddress address, String port) {
        KEGS_ManagerClientItem item;
        int index = -1;

        index = find(address, port);
        // When find returns -1, elementAt(-1) throws; the catch turns that into a null result and
        // also logs the stack trace.
        try {
            item = (KEGS_ManagerClientItem)elementAt(index);
        }
        catch (Exception e) {
            item = null;
            parent.putStackTrace(e);
        }
        return item;
    }

    /**
     * Read the client list file (encrypted) to load the client list.
     */
    private synchronized void load() {
        boolean lstIsOpen = false;
        String line;
        KEGS_ManagerClientItem listItem;

        KEG_Message.put("MSG_SLC005");
        try {
            if ( ! new File(CLIENT_LIST_FILE).exists() )
                throw new FileNotFoundException(CLIENT_LIST_FILE);
            inFile = new DecryptStream(CLIENT_LIST_FILE);
            lstIsOpen = true;
            // Each line is one delimited record. An exception on a malformed line stops the load;
            // records read before it stay in the list.
            while ((line = inFile.readLine()) != null) {
                listItem = new KEGS_ManagerClientItem(line);
                addElement(listItem);
            }
        }
        catch (EOFException eof) {
            //nothing to log here
        }
        catch (FileNotFoundException fnf) {
            // A missing file is normal on first start: the list stays empty and only debug mode
            // logs it.
            lstIsOpen = false;
            if( parent.isDebug() )
                KEG_Message.put("MSG_SLC006");
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLC001",e.toString());
            parent.putStackTrace(e);
        }
        try {
            if (lstIsOpen)
                inFile.close();
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLC002",e.toString());
            parent.putStackTrace(e);
        }
    }



    /**
     * Write the Vector (client list) as records into the client list file.
     */
    public synchronized void save() {
        Enumeration items;
        KEGS_ManagerClientItem item;
        String line;
        int rc;

        try {
            // The file is deleted and recreated before every item is written again, so the file
            // holds exactly the current list.
            if( (rc=closeAndOpenFile()) == 0 ) {
                if( parent.isDebug() )
                    KEG_Message.put("MSG_SLC003");
                items = this.elements();
                while (items.hasMoreElements()) {
                    item = (KEGS_ManagerClientItem)items.nextElement();
                    line = item.toDelimitedString();
                    outFile.writeLine(line);
                }
            }
            changed = false;
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLC004",e.toString());
            parent.putStackTrace(e);
        }
    }

    /**
     * Append a client list entry to the client file.
     *
     * @param   item reference to KEGS_ManagerClientItem to be written
     */
    public synchronized void append(KEGS_ManagerClientItem item) {
        String line = null;

        try {
            // Reuses the stream left open by the last save or append, so the new line goes after
            // the records already written.
            if( ! fileIsOpen ) {
                outFile = new EncryptStream(CLIENT_LIST_FILE);
                fileIsOpen = true;
            }
            line = item.toDelimitedString();
            outFile.writeLine(line);
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLC007",e.toString());
            parent.putStackTrace(e);
        }
    }

    /**
     * Utility from parent and internal methods to serialize closing and opening client file
     *
     * @return  0 if file was opened, other otherwise
     */
    protected synchronized int closeAndOpenFile() {
        int rc = -1;
        try {
            // outFile is still null until the first save or append, so a failing close is ignored
            // here.
            outFile.close();
        } catch(Exception e) {}
        fileIsOpen = false;
        try {
            // The file is deleted first so the new stream starts with an empty file.
            new File(CLIENT_LIST_FILE).delete();
            outFile = new EncryptStream(CLIENT_LIST_FILE);
            fileIsOpen = true;
            rc = 0;
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLC009",e.toString());
            parent.putStackTrace(e);
        }
        return rc;
    }

    /**
     * Mark the Vector as changed (save will be called at next timer interval)
     * @param isChanged should true always
     */
    public void setChanged( boolean isChanged ) {
        changed = isChanged;
    }

    /**
     * Check the status of clients - basically the last heart beat
     */
    public void run() {
        // The loop sleeps first, so the first check happens one minute after startup.
        long nap = 60000;   //one minute
        KEGS_ManagerClientItem item;

        try {
			KEG_WaitNotify wn = new KEG_WaitNotify();
	        KEG_Message.put("MSG_SLC011");
			while( true ) {
				try {
					//wait one interval between checks
					wn.GoToSleep( nap );
					Enumeration conf = elements();
					while (conf.hasMoreElements()) {
						item = (KEGS_ManagerClientItem)conf.nextElement();
						checkStatus(item);
					}
					if( changed )
						save();
				} catch (Exception e) {
					KEG_Message.put("MSG_SLC014",e.toString());
					parent.putStackTrace(e);
				}
			}
		}
		catch (Exception e) {
		    parent.putStackTrace(e);
		}
	}


    /**
     * Determine if the client is online and send a status change notification if necessary
     *
     * @param item  reference to the item to be checked
     */
    private void checkStatus(KEGS_ManagerClientItem item) {
        long now = (new Date()).getTime();
        long heartBeat = item.getHeartBeat();
        boolean isKnownHost = false;
        boolean statusChanged = false;
        boolean doCheck = false;

        //only check clients whose first monitored server is this server
        String serverList = item.getServerList();
        // The server list is expected as "host%port%..."; only the first host and port pair is
        // used.
        StringTokenizer st = new StringTokenizer(serverList,"%");
        try {
            String hostName = st.nextToken();
            String portStr  = st.nextToken();
            // getFromServerCache returns null for an unknown host, and a short list makes
            // nextToken throw. Both land in the catches below, leaving the client unchecked.
            if( (getFromServerCache(hostName)).getHostAddress().equals(parent.localIPAddr) &&
                portStr.equalsIgnoreCase(parent.getPort()) )
                isKnownHost = true;
        }
        catch (NoSuchElementException e) {}
        catch (Exception e) {}		//anything off with the string...
        if ( isKnownHost )
            if( item.getPort() != 0 && heartBeat != 0 )
                doCheck = true;

        if( doCheck ) {
            // A client is timely if it reported within its heartbeat plus two minutes; e.g. a
            // 300000 ms heartbeat allows lastVisit up to 420000 ms before now.
            boolean isTimely = (item.getLastVisit() > (now-heartBeat-120000)) ? true:false;
            if( item.isOnline() == true && isTimely == false ) {
                item.setOnline(false);
                statusChanged = true;
                if( parent.isDebug() )
                    KEG_Message.put("MSG_SLC012", item.getHostName(), item.getPortString());
            }
            if( item.isOnline() == false && isTimely == true ) {
                item.setOnline(true);
                statusChanged = true;
                if( parent.isDebug() )
                    KEG_Message.put("MSG_SLC013", item.getHostName(), item.getPortString());
            }
            //issue status change notification
            if( statusChanged ) {
                parent.broadcastThread.queue(item);
                	String s = item.toControlString();
                	parent.centralControl.addToRemoteControlClientList( s );
            }
        }
    }

/**
 * This procedure will export the client list as a XML stream
 *
 * @param out the writer to use
 * @exception IOException writes returns this exception
 */
public synchronized void export(BufferedWriter out) throws IOException{

    out.write("<clientlist version=\"350.001\">\n");
    for (Enumeration e = this.elements(); e.hasMoreElements();) {
        KEGS_ManagerClientItem conf = (KEGS_ManagerClientItem)e.nextElement();
        conf.export(out);
    }
    out.write("</clientlist>\n");
}
/**
 * Resolve a server name to its InetAddress, caching the result
 *
 * @param servername the server name to resolve
 * @return the address, or null if the host is unknown
 */
public synchronized InetAddress getFromServerCache(String servername){
	InetAddress ret = null;
	boolean inList = false;
	int idx = 0;
	// Names are matched case-insensitively, so "Host" and "host" share one cached address.
	for(int i=0;i<ServerCache.size();i++){
		if (servername.equalsIgnoreCase((String)ServerCache.elementAt(i))){
			inList = true;
			ret = (InetAddress) InetCache.elementAt(i);
			break;
		}
	}
	if (!inList){
		try{
			// Only successful lookups are cached; an unknown host is looked up again on every call
			// and null is returned.
			ret = InetAddress.getByName(servername);
			InetCache.addElement(ret);
			ServerCache.addElement(servername);
		}catch (UnknownHostException uhe){}
	}
	return ret;
}

static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException err) {
      // Turns the checked exception into an Error, so callers need no try block.
      throw new NoClassDefFoundError(err.getMessage( ));
    }
}
}
