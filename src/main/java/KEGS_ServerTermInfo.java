/*
 * Runs the shutdown exchange with peer servers. ProcessDeleteInfo reads each "name port status"
 * entry from the server info thread and handles only those whose status is DONE. For each of them,
 * ConnectToServer opens a socket and a deflated zip entry, then waits for a GO reply.
 * SendDataToServer then writes SERVEROFFLINE, for servers configured under Send2Server, or
 * SERVERDELETEENTRY for the rest, followed by BYE. The socket, zip, reader, outStr and inList
 * fields are shared between these calls, so they must run in this order for each entry.
 * Unreachable, unconfigured servers are collected and saved in encrypted form to deleteserver.lst.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.EncryptStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Notify servers that are done of the server going offline or of its deletion,
 * and save the list of servers to delete.
 */
public class KEGS_ServerTermInfo implements KEG_ResourceTable
{
	// revision information
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerTermInfo.java,v 1.1.1.1 2004/09/03 16:36:09 devuser Exp $";
	public static String MAINT = "@(#) DCR861,862.007,1-13157407";

	private final String SERVER_FILE_NAME	= "deleteserver.lst";

	private boolean inList = false;

    // Connection state
    private String outStr, serverName, port;
    private String LHostName, LocalHostName, ServerDeleteList;
    private InetAddress IPAddress;
    private StringTokenizer Htoken;
    private BufferedReader  light;

	private KEGS_Server parent;
    private Socket incoming;
    private ZipOutputStream zo;
    private ZipEntry   ze;
    private PrintWriter out;



/**
 * Keeps only the first dot-separated label of the local host name, so "host1.lab.local" becomes
 * "host1". Any failure here falls back to "server".
 */
public KEGS_ServerTermInfo(KEGS_Server s)
{
    try
    {
		parent = s;
		serverName = new String();
		port = new String();
		ServerDeleteList = new String();
		IPAddress = InetAddress.getLocalHost();
		LHostName = IPAddress.getHostName();
		Htoken = new StringTokenizer(LHostName, ".");
		LocalHostName = Htoken.nextToken();
    }
	catch (Exception e)
    {
		// default name for localhost
		LocalHostName = "server";
	}
}


public void ProcessDeleteInfo()
{
    int i = 0, x;

    try
    {
		Vector vList = parent.serverInfoThread.GetServerVector();

		if (vList.size() > 0)
		{
			for (x = 0; x < vList.size(); x++)
			{
				inList = false;
				outStr = (String)vList.elementAt(x);
				// Each entry needs at least three space-separated tokens. A shorter entry throws
				// to the outer catch, which skips the remaining entries and the save.
				StringTokenizer t = new StringTokenizer(outStr," ");
				serverName = t.nextToken();
				port = t.nextToken();
				outStr = t.nextToken();

                // Determine if this server is one of the monitored servers
				String send2Server = new String(parent.settings.getProperty("Send2Server"));
				if (send2Server.equals("Yes"))
					inList = isItinList(serverName, port);

				if (outStr.equals("DONE"))
				{
					if (ConnectToServer(serverName, port))
					{
						int ready = 0;
	 					SendDataToServer(parent.getPort(), serverName, port);
					}
					else
					{
						  // Entries are only queued for deletion when the connection fails and the
						  // server is not a configured one. They are stored as "name%port%".
						  KEG_Message.put("MSG_STI000", serverName, port);

						  // do not add monitor server to list
						  if (inList == false)
						  {
							  ServerDeleteList = ServerDeleteList.concat(serverName + "%" + port + "%");
							  KEG_Message.put("MSG_STI012", serverName, port);
						  }
					}
            	}
			}

            // Empties the shared vector, but only when it held entries.
            vList.removeAllElements();

		}

        // Runs even when there were no entries, so a list from the info thread is still saved.
        SaveDeletedServerList();

    }
    catch (Exception e)
    {
        KEG_Message.put("MSG_STI009", e.toString());
    }
}


//isItinList determines if the server is one of the configured servers
private boolean isItinList(String nm, String pt)
	{
	String name, port;
	boolean val = false;

	String send2Server = new String(parent.settings.getProperty("Send2Server"));
	if (send2Server.equals("Yes")) {
		for (int i=0; i < 10; i++) {
			name = new String(parent.settings.getProperty("ServerAddress" + i));
			if (! name.equals("")) {
				port = parent.settings.getProperty("ServerPort"+ i);
				if (! port.equals("")) {
					if (nm.equalsIgnoreCase(name) && pt.equals(port)) {
						return true;
					}
				}
			}
		}
	}
	return val;
}


private boolean ConnectToServer(String ServerName, String portNum)
{
    boolean retrn = false, open = false;
    int count = 0;

    try
    {
		KEG_Message.put("MSG_STI003", serverName);

		// Binds the local end to the parent's address on an ephemeral port.
		incoming = new Socket(serverName, Integer.parseInt(portNum), parent.getInetAddr(), 0);
		open = true;

		// With local name "host1" and port "5000" the entry is named "host15000B.fil".
		String zipName = new String(LocalHostName+ portNum +"B.fil");
		zo = new ZipOutputStream(incoming.getOutputStream());
		zo.setMethod(ZipOutputStream.DEFLATED);

		ze = new ZipEntry(zipName);
		ze.setMethod(ZipEntry.DEFLATED);
		zo.putNextEntry(ze);

		// A read timeout surfaces as an IOException and is handled by the second catch.
		incoming.setSoTimeout(30000);

		light = new BufferedReader (new InputStreamReader(incoming.getInputStream()));

		outStr = light.readLine();
		if (outStr == null)
			throw new IOException("connection closed without reply");

		// A null reply is reported as an I/O failure; an unknown reply returns false with the socket
		// left open.
		if (outStr.equals("STOP"))
		{
			light.close();
			incoming.close();
			KEG_Message.put("MSG_STI008");
			retrn = false;
		}
		else if (outStr.equals("BUSY"))
		{
			light.close();
			incoming.close();
			retrn = false;
		}
		else if (outStr.equals("GO"))
		{
			// Only GO returns true. The socket, zip stream and reader are left open for
			// SendDataToServer to use.
			retrn = true;
		}
	}
    catch(SocketException e)
    {
        KEG_Message.put("MSG_STI005", e.toString());
        retrn = false;
		try
		{
			if (open)
				incoming.close();
		}
		catch (Exception n1)
		{
		}
    }
    catch(IOException e)
    {
        KEG_Message.put("MSG_STI004", serverName, e.toString());
        retrn = false;
		try
		{
			if (open)
				incoming.close();
		}
		catch (Exception n1)
		{
		}
    }
    return retrn;
}


private void SendDataToServer(String listeningPort, String inc, String port)
{
    try
    {
		KEG_Message.put("MSG_STI002", serverName);
		// The writer wraps the zip stream, so both messages are deflated into the entry opened
		// during the connection.
		out = new PrintWriter(zo);
		String tmpStr = parent.getListOfServers();

		if (inList == true)
		{
			// Fields are joined with "^": listening port, build data, then the server list.
			outStr = new String("SERVEROFFLINE" +"^"+ listeningPort + "^"+ parent.loadBuildData() +"^" + tmpStr);
			if (parent.isDebug())
				KEG_Message.putLog("MSG_STI013", inc, port, outStr.toString());
		}
		else
		{
			//--SERVERDELETEENTRY
			outStr = new String("SERVERDELETEENTRY" +"^"+ listeningPort);
			if (parent.isDebug())
				KEG_Message.putLog("MSG_STI014", inc, port, outStr.toString());
		}

		out.println(outStr);

		out.println("BYE");
		out.flush();
		// Closing the writer also closes the zip stream it wraps.
		out.close();
		light.close();
		incoming.close();

		KEG_Message.put("MSG_STI001", serverName);

    }
    catch (Exception e)
    {
        KEG_Message.put("MSG_STI006", e.toString());
		try
		{
			out.println("BYE");
			incoming.close();
			out.close();
	    }
	    catch (Exception n1)
		{
			KEG_Message.put("MSG_STI007", n1.toString());
	    }
    }
	return;
}


/**
 * The old file is deleted first, so an empty list leaves no file behind.
 */
private void SaveDeletedServerList()
{
    EncryptStream pfstream = null;
	String buf;

	// clear out existing file, if any
	File tmp = new File(SERVER_FILE_NAME);
	tmp.delete ();

	buf = parent.serverInfoThread.GetDeletedServerList();
	// The literal "NULL" marks that the info thread has no list to add.
	if (! buf.equals("NULL"))
		ServerDeleteList = ServerDeleteList.concat(buf);

    try
    {
		if (ServerDeleteList.length() > 0)
		{
			// create new file, if necessary
			pfstream = new EncryptStream (SERVER_FILE_NAME);
			pfstream.writeLine (ServerDeleteList);
			pfstream.close ();
		}
    }
    catch (Exception e)
    {
        KEG_Message.put("MSG_STI011", e.toString());
    }
}

}
