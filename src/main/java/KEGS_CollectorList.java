/*
 * Keeps the server's list of collectors in memory as a Vector of collector items and mirrors it to
 * an encrypted file, one caret-delimited line per item. The constructor loads every line from the
 * file through a decrypting stream. update parses an incoming record and either copies its fields
 * onto the entry the server's shared collector list already holds for the same manager client host
 * and port, then rewrites the whole file with save, or adds the new item and appends one line.
 * save and append share the outFile stream and its fileIsOpen flag, and closeAndOpenFile deletes
 * and reopens the file before each full rewrite.
 */
import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

/**
  *	Manage the collector.lst file.
  */
public class KEGS_CollectorList extends Vector implements KEG_ResourceTable
{
	public static String
	  ID = "@(#) $Header: /aimcvs/root/keg/KEGS_CollectorList.java,v 1.1.1.1 2004/09/03 16:35:47 devuser Exp $",
	  MAINT = "@(#) 862.007,1-51HPZ,1-18930203,DCR909";
	/**
	 * Relative name, so the file is read and written in the process's working directory.
	 */
	public static final String
	  COLLECTOR_LIST_FILE = "collector.lst";

	/**
	 * Shared server instance, used for the client and collector lookups in update, the debug flag
	 * and stack-trace logging.
	 */
	private KEGS_Server
          parent;
	/**
	 * Output stream kept open between calls so append can add lines; save replaces it through
	 * closeAndOpenFile.
	 */
	private EncryptStream
          outFile;
        private DecryptStream
          inFile;
        /**
         * True while outFile holds a stream opened here; append checks it to open the file on
         * first use.
         */
        private boolean
        	fileIsOpen = false;
        private KEGS_CheckCollector
        	checkCollector;

        /**
         * Starts with room for 50 items and grows by 10 at a time; parent must be set before load,
         * which uses it when reporting errors.
         */
        public KEGS_CollectorList()
        {
                super(50, 10);
                parent = KEGS_Server.sharedInstance();
                load();
        }

	/**
	 * Same as update(collectorString, false): a new collector is added without first removing an
	 * entry with the same IP address and port.
	 */
	public KEGS_CollectorItem update(String collectorString)
	{
		return(update(collectorString, false));
	}


	/**
	 * Parses a caret-delimited record and merges it by manager client host and port. Only the
	 * existing-entry branch calls save; the new-entry branch adds to memory and appends a single
	 * line instead of rewriting the file.
	 */
	public synchronized KEGS_CollectorItem update(String collectorString, boolean addNew)
        {
		KEGS_ManagerClientItem
        		aClient;
                KEGS_CollectorItem
                        aCollector = null,
                        aNewCollector;
                boolean
                        updated = false;

                aNewCollector = new KEGS_CollectorItem(collectorString, "^");

		// Both lookups go through the server's shared lists rather than this Vector directly,
		// keyed by the manager client's host name and port string.
		aClient = parent.clientServerList.clientList.get(aNewCollector.getManagerClientHostName(), aNewCollector.getManagerClientPortString());
		aCollector = parent.clientServerList.collectorList.get(aNewCollector.getManagerClientHostName(), aNewCollector.getManagerClientPortString());
		// A known manager client supplies its server list to the new item, and the existing-entry
		// branch then copies that list as well.
		if ( aClient != null )
			aNewCollector.setServerList(aClient.getServerList());

                if (aCollector == null)
                {
			aCollector = aNewCollector;
			// With addNew set, an entry with the same IP address and port is dropped first; remove
			// saves the file when it finds one, so the appended line follows a full rewrite.
			if (addNew)
				remove(aCollector.getIPAddress(),
				  aCollector.getPortString());

                        addElement(aCollector);
			append(aCollector);
                }
                else
                {
			// Copies each field onto the object already held, so code keeping a reference to it
			// sees the new values.
			aCollector.setIPAddress(aNewCollector.getIPAddress());
			aCollector.setBuildNumber(aNewCollector.getBuildNumber());
                        aCollector.setPortString(aNewCollector.getPortString());
                        aCollector.setMode(aNewCollector.getMode());
                        aCollector.setVersion(aNewCollector.getVersion());
                        aCollector.setLastDateSettings(aNewCollector.getLastDateSetting());
			aCollector.setMaintenance(aNewCollector.getMaintenance());
			aCollector.setLastDateMaint(aNewCollector.getLastDateMaint());
			aCollector.setServerList(aNewCollector.getServerList());
			aCollector.setOnline(aNewCollector.isOnline());
			aCollector.setState(aNewCollector.getState());
                        updated = true;
                }

		// updated is set only in the existing-entry branch.
		if (updated)
			save();

		return (aCollector);
        }

	/**
	  *	Adds the collector unless one with the same host and port is already listed.
	  */
        public synchronized boolean add(KEGS_CollectorItem aCollectorItem)
        {
        	boolean
			removed = false;

		// Matches on host name and port through the item's equals; returns true only when the item
		// was appended. Only memory changes, the file is not written.
		if (find( aCollectorItem.getHostName(),
		  aCollectorItem.getPortString()) < 0)
		{
			addElement(aCollectorItem);
                	removed = true;
		}

		return(removed);
        }
                                          
        /**
         * Removes the first entry whose IP address and port match and rewrites the file; returns
         * false and leaves the file alone when none matches.
         */
        public synchronized boolean remove(KEG_IPAddress anIPAddress, String portString)
        {
        	boolean
			removed = false;
		int
			max;

		max = find(anIPAddress, portString);
		if (max > -1)
		{
			removeElementAt(max);
                	removed = true;
			save();
		}

		return(removed);
        }
                                          
        /**
         * Same as the IP form, but matched on host name.
         */
        public synchronized boolean remove(String hostName, String portString)
        {
        	boolean
			removed = false;
		int
			max;

		max = find(hostName, portString);
		if (max > -1)
		{
			removeElementAt(max);
                	removed = true;
			save();
		}

		return(removed);
        }

        /**
         * Linear scan returning the index of the first item whose equals(host, port) is true, or
         * -1 when none matches, including on an empty list.
         */
        public synchronized int find(String hostName, String portString)
        {
		KEGS_CollectorItem
                        aCollector = null;
                int
                        i,
                        index = -1;

                for (i = 0;i < size(); i++)
                {
                        aCollector =(KEGS_CollectorItem)elementAt(i);
			if (aCollector.equals(hostName, portString))
                        {
                                index = i;
                                break;
                        }
                }

                return(index);
        }

        /**
         * Same scan keyed on IP address and port.
         */
        public synchronized int find(KEG_IPAddress anIPAddress, String portString)
        {
		KEGS_CollectorItem
                        aCollector = null;
                int
                        i,
                        rc = -1;

                for (i = 0;i < size(); i++)
                {
                        aCollector =(KEGS_CollectorItem)elementAt(i);
			if (aCollector.equals(anIPAddress, portString))
                        {
                                rc = i;
                                break;
                        }
                }

                return (rc);
        }

        /**
         * Returns null when find gives -1; the catch only logs, and null is then returned.
         */
        public synchronized KEGS_CollectorItem get(String hostName, String portString)
        {
                int
                        i = -1;
		KEGS_CollectorItem
                        aCollector = null;

		i = find(hostName, portString);
                if (i >= 0)
                {
                        try
                        {
                                aCollector =(KEGS_CollectorItem)elementAt(i);
                        }
                        catch(Exception E)
                        {
                                parent.putStackTrace(E);
                        }
                }

                return(aCollector);
        }

        public synchronized KEGS_CollectorItem get( KEG_IPAddress anIPAddress, String portString)
        {
                int
                        i;
                KEGS_CollectorItem
                        aCollector = null;

		// find is not checked here: a -1 makes elementAt throw, the catch logs the stack trace and
		// the method returns null, so callers see the same result as a miss.
		i = find(anIPAddress, portString);

		try
		{
                	aCollector =(KEGS_CollectorItem)elementAt(i);
		}
		catch(Exception E)
		{
			parent.putStackTrace(E);
			aCollector = null;
		}

                return(aCollector);
        }

        /**
         * Reads the file line by line and adds one item per line, parsed on '^'. A missing file
         * leaves the list empty. aRethrow is 1 only once the decrypting stream is open, so close
         * is attempted only then.
         */
        private synchronized void load()
        {
		int
			aRethrow = 0;
		File
			theFile;

		KEG_Message.put("MSG_SLE005");
		try
                {
                        theFile = new File(COLLECTOR_LIST_FILE);
                        // Throwing here routes a missing file to the FileNotFoundException handler
                        // before any stream is opened.
                        if (theFile.exists() == false)
			{
				FileNotFoundException aFNFE = new FileNotFoundException(COLLECTOR_LIST_FILE);
				throw aFNFE;
			}
			inFile = new DecryptStream(COLLECTOR_LIST_FILE);
			aRethrow = 1;
			String aLine;
			// Reading stops on a null line; an EOFException from the stream also ends the read and
			// keeps the items added so far.
			do
			{
				aLine = inFile.readLine();
				if (aLine != null)
					addElement(new KEGS_CollectorItem(aLine, "^"));

			} while (aLine != null);
		}
                catch(EOFException E){;}
		catch(FileNotFoundException E)
                {
                        if (parent.isDebug())
				KEG_Message.put("MSG_SLE006");
			aRethrow = 0;
                }
                catch(Exception E)
                {
			// Any other failure is logged; aRethrow keeps its value, so a stream that was opened
			// is still closed below.
			KEG_Message.put("MSG_SLE001", E.toString());
                        parent.putStackTrace(E);
                }
		try
		{
			if (aRethrow != 0)
				inFile.close();
		}
		catch(Exception A)
		{
			KEG_Message.put("MSG_SLE002", A.toString());
			parent.putStackTrace(A);
		}
		return;

        }

	/**
	 * Rewrites the whole file from the current contents in Vector order. When closeAndOpenFile
	 * returns -1 nothing is written.
	 */
	public synchronized void save()
	{
		String
			theString;

		try
		{
			if (closeAndOpenFile() == 0)
			{
				if (parent.isDebug())
					KEG_Message.put("MSG_SLE003");
				for (Enumeration collectorEnum = elements();collectorEnum.hasMoreElements();)
				{
					theString =((KEGS_CollectorItem)collectorEnum.nextElement()).toDelimitedString();
					outFile.writeLine(theString);
				}
			}
		}
		catch(Exception E)
		{
			KEG_Message.put("MSG_SLE004", E.toString());
			parent.putStackTrace(E);
		}

		return;
	}

        /**
         * Writes one line for the item, opening the output stream first if none is open; the item
         * is not added to the Vector here, update does that itself.
         */
        public synchronized void append(KEGS_CollectorItem aCollectorItem)
        {
                String
                        theString = null;

		try
                {
			if (fileIsOpen == false)
			{
                		outFile = new EncryptStream(COLLECTOR_LIST_FILE);
				fileIsOpen = true;
			}
                        theString = aCollectorItem.toDelimitedString();
                        outFile.writeLine(theString);
		}
		catch(Exception E)
		{
			KEG_Message.put("MSG_SLE007", E.toString());
			parent.putStackTrace(E);
		}
        }

	/**
	 * Returns 0 when a fresh output stream is open, -1 otherwise. The first close fails quietly
	 * when no stream was opened yet, since outFile is then null.
	 */
	protected synchronized int closeAndOpenFile()
	{
		int
			rc = -1;

		try
		{
			outFile.close();
		}
		catch(Exception A)
		{
			;
		}

		// Cleared before the reopen so that after a failed open append tries to open the file
		// again.
		fileIsOpen = false;
		try
		{
			File
				theFile = new File(COLLECTOR_LIST_FILE);

			// Deleting first means the new stream starts on a fresh file rather than one holding
			// the earlier lines.
			theFile.delete();
			outFile = new EncryptStream(COLLECTOR_LIST_FILE);
			fileIsOpen = true;
			rc = 0;
		}
		catch(Exception A)
		{
			KEG_Message.put("MSG_SLE009", A.toString());
			parent.putStackTrace(A);
		}

		return(rc);
	}

}
