import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Server list held in memory as a Vector of KEGS_ManagerServerItem and mirrored to an encrypted
 * file. Unlike the client list, it runs no status thread.
 */
public class KEGS_ManagerServerList extends Vector implements KEG_ResourceTable {
    public static String   ID =
        "@(#) $Header: /aimcvs/root/keg/KEGS_ManagerServerList.java,v 1.1.1.1 2004/09/03 16:35:54 builder Exp $";
    public static String   MAINT =
        "@(#) 862.007,1-51HPZ,1-52WVS,1-18930203,DCR909";

    public String CID = this.getClass().getName();

    public static final String  SERVER_LIST_FILE      = "server.lst";	//file to store server list into

    private KEG_Parent      parent;          //objects parent (the Server)

    private EncryptStream       outFile;         //file stream out for server file
    private DecryptStream       inFile;          //file stream for reading server file
    private boolean             fileIsOpen = false;

    private KEGS_CheckServer    checkServer;          //object to check the status of a server

    /**
     * Default constructor - loads the Vector from server list file
     */
    public KEGS_ManagerServerList() {
        super(5, 2);
        parent   = KEG_InstanceManager.getContext();
        // Loads at construction; a missing file leaves the list empty.
        load( );
    }

    /**
     * Add/update the server list from a delimited string representing a server item
     *
     * @param delimitedString   delimited (^) string with fields as follows:<br />
     *                          host address^IP address^port number^version^build number
     *                          ^ last date^status
     * @return true if list was updated, false if item was not found and an add was needed
     */
    public boolean update(String delimitedString) {
        return update(delimitedString, false );
    }

    /**
     * Add/update the server list from a delimited string representing a server item
     *
     * @param delimitedString   delimited (^) string with fields as follows:<br />
     *                          host address^IP address^port number^version^build number
     *                          ^ last date^status
     * @param rebuild true only if this is a server rebuilding a file
     * @return true if list was updated, false if item was not found and an add was needed
     */
    public synchronized boolean update(String delimitedString, boolean rebuild) {
        boolean retval = false;
        KEGS_ManagerServerItem temp = new KEGS_ManagerServerItem(delimitedString,"^");
        // Lookup is by host name (case-insensitive) and exact port string.
        KEGS_ManagerServerItem item = get( temp.getHostName( ),
                                           temp.getPortString( ));

        if ( item == null ) {
            item = temp;
            // When rebuilding, an entry with the same IP address and port is removed first, so the
            // new host name replaces it.
            if( rebuild ) {
                remove( item.getIPAddress(), item.getPortString() );
            }
            addElement(item);
            // A new server is only appended to the file. The method returns false in this case and
            // does not rewrite the file.
            append( item );
        }
        else {
            item.setIPAddress(    temp.getIPAddress()    );
            item.setBuildNumber(  temp.getBuildNumber()  );
            // setPortString keeps the numeric port in step with the text.
            item.setPortString(   temp.getPortString()   );
            item.setVersion(      temp.getVersion()      );
            item.setLastDateSettings(temp.getLastDateSetting());
            item.setMaintenance(  temp.getMaintenance()  );
            item.setLastDateMaint(temp.getLastDateMaint());
            item.setServerList(   temp.getServerList()   );
            // setStatus also sets the online flag from the status text.
            item.setStatus(       temp.getStatus()       );
            retval = true;
        }

        //create an updated file only if update() was successful
        if( retval )
            save( );
        return retval;
    }

    /**
     * Add an entry to the server list w/o regeneration of the server list.
     *
     * @param item the pre-built server item
     * @return true if item was added, false if it was already in list
     */
    public synchronized boolean add( KEGS_ManagerServerItem item ) {
        boolean added = false;
        if( find( item.getHostName(), item.getPortString() ) < 0 ) {
            addElement( item );
            added = true;
        }
        return added;
    }

    /**
     * Remove an entry from the server list and regenerate the server list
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
            // No profile or filter files are removed for servers; only the entry and the file
            // record go.
            removeElementAt(index);
            removed = true;
            // The whole file is rewritten so the removed entry is gone at the next load.
            save();
        }
        return removed;
    }

    /**
     * Remove an entry from the server list and regenerate the server list
     *
     * @param   hostname    search argument - host name
     * @param   port        search argument - port number
     * @return  true if item was removed, false if the item was not found
     */
    public synchronized boolean remove(String hostname, String port) {
        boolean removed = false;
        int index = -1;

        if ((index = find(hostname, port)) > -1) {
            removeElementAt(index);
            removed = true;
            save();
        }
        return removed;
    }

    /**
     * Search for a server item.
     *
     * @param   hostName    hostname of the item
     * @param   port        port number (string) associated with the item
     * @return  index>=0 if found, index<0 if not found
     */
    public synchronized int find(String hostName, String port) {
        KEGS_ManagerServerItem item;
        int index = -1;

        // Linear scan returning the first match, or -1 if none.
        for (int i = 0; i < size(); i++) {
            item = (KEGS_ManagerServerItem)elementAt(i);
            if (item.equals(hostName, port)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Search for a server item.
     *
     * @param   address     IP address (KEG_IPAddress object) of the item
     * @param   port        port number (string) associated with the item
     * @return  index>=0 if found, index<0 if not found
     */
    public synchronized int find(KEG_IPAddress address, String port) {
        int index = -1;
        KEGS_ManagerServerItem item;

        for (int i = 0; i < size(); i++) {
            item = (KEGS_ManagerServerItem)elementAt(i);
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
    public synchronized KEGS_ManagerServerItem get(String hostName, String port) {
        KEGS_ManagerServerItem item = null;
        int index = -1;

        index = find(hostName, port);
        if (index >= 0) {
            try {
                item = (KEGS_ManagerServerItem)elementAt(index);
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
    public synchronized KEGS_ManagerServerItem get(KEG_IPAddress address, String port) {
        KEGS_ManagerServerItem item;
        int index = -1;

        index = find(address, port);
        // A -1 index makes elementAt throw; the catch turns that into null and logs a stack trace.
        try {
            item = (KEGS_ManagerServerItem)elementAt(index);
        }
        catch (Exception e) {
            item = null;
            parent.putStackTrace(e);
        }
        return item;
    }

    /**
     * Read the server list file (encrypted) to load the server list.
     */
    private synchronized void load() {
        boolean lstIsOpen = false;
        String line;
        KEGS_ManagerServerItem listItem;

        KEG_Message.put("MSG_SLS005");
        try {
            if ( ! new File(SERVER_LIST_FILE).exists() )
                throw new FileNotFoundException(SERVER_LIST_FILE);
            inFile = new DecryptStream(SERVER_LIST_FILE);
            lstIsOpen = true;
            // A malformed line throws out of the loop; entries read before it are kept.
            while ((line = inFile.readLine()) != null) {
                listItem = new KEGS_ManagerServerItem(line,"^");
                addElement(listItem);
            }
        }
        catch (EOFException eof) {
            //nothing to log here
        }
        catch (FileNotFoundException fnf) {
            lstIsOpen = false;
            if( parent.isDebug() )
                KEG_Message.put("MSG_SLS006", fnf.toString());
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLS001",e.toString());
            parent.putStackTrace(e);
        }
        try {
            if (lstIsOpen)
                inFile.close();
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLS002",e.toString());
            parent.putStackTrace(e);
        }
    }

    /**
     * Write the Vector (server list) as records into the server list file.
     */
    public synchronized void save() {
        Enumeration items;
        KEGS_ManagerServerItem item;
        String line;
        int rc;

        try {
            // Every save deletes and recreates the file, then writes every entry in list order.
            if( (rc=closeAndOpenFile()) == 0 ) {
                // Unlike the client list, this message is logged on every save, not only in debug
                // mode.
                KEG_Message.put("MSG_SLS003");
                items = this.elements();
                while (items.hasMoreElements()) {
                    item = (KEGS_ManagerServerItem)items.nextElement();
                    line = item.toDelimitedString();
                    outFile.writeLine(line);
                }
            }
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLS004",e.toString());
            parent.putStackTrace(e);
        }
    }

    /**
     * Append a server list entry to the server file.
     *
     * @param   item reference to KEGS_ManagerServerItem to be written
     */
    public synchronized void append(KEGS_ManagerServerItem item) {
        String line = null;

        try {
            // Reuses the stream left open by the last save or append, so the line goes after the
            // existing records.
            if( ! fileIsOpen ) {
                outFile = new EncryptStream(SERVER_LIST_FILE);
                fileIsOpen = true;
            }
            line = item.toDelimitedString();
            outFile.writeLine(line);
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLS007",e.toString());
            parent.putStackTrace(e);
        }
    }

    /**
     * Utility from internal methods to serialize closing and opening server file
     *
     * @return  0 if file was opened, other otherwise
     */
    private synchronized int closeAndOpenFile() {
        int rc = -1;
        try {
            // outFile is null before the first write, so a failing close is ignored.
            outFile.close();
        } catch(Exception e) {}
        fileIsOpen = false;
        try {
            // The file is deleted first so the rewrite starts with an empty file.
            new File(SERVER_LIST_FILE).delete();
            outFile = new EncryptStream(SERVER_LIST_FILE);
            fileIsOpen = true;
            rc = 0;
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SLS009",e.toString());
            parent.putStackTrace(e);
        }
        return rc;
    }
}
