/*
 * Runs as a low-priority background thread that announces this server to the peer servers named in
 * the settings and asks dropped peers, or peers listed in an encrypted delete file read once at
 * start, to remove this server's entry. Peers are kept as space-separated strings in two Vectors:
 * ServerVector holds "address port status", with status NEW until the info is sent and DONE after
 * it is sent, and ServerDeleteVector holds "address port" pairs that still need a delete request.
 * Each send first calls ConnectToServer, which opens a socket, starts a zip entry on its output
 * and waits for a GO reply. SendDataToServer or SendDeleteEntryToServer then writes one order line
 * plus BYE into that same stream and closes the connection. Resolved address_port keys of
 * successful sends go into ipAddressVector, so a later entry that resolves to the same address and
 * port is skipped; run waits on a shared wait/notify object between passes until Notify or
 * NotifyToTerminate wakes it.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_WaitNotify;
import com.rallanix.art.encryption.DecryptStream;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File Name:        KEGS_ServerInfo.java<br>
 *
 * Description:       <br>
 *
 *         Thread that sends server information to the configured servers
 *         and sends delete-entry requests to servers that were removed from
 *         the configuration or are listed in deleteserver.lst.
 *
 * @see         KEGS_Server
 * @see         KEGS_Settings
 */
public class  KEGS_ServerInfo extends Thread implements KEG_ResourceTable
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ServerInfo.java,v 1.1.1.1 2004/09/03 16:36:06 devuser Exp $";
	public static String MAINT = "@(#) DCR861,862.007,1-591OP,1-13157407,1-18963603";


	/**
	 * Socket read timeout used while ConnectToServer waits for the peer's first reply line; 30000
	 * ms is 30 seconds.
	 */
	private static final long SLEEP_MILLI_SECOND = 30000;       // waiting for reply from other server
	/**
	 * Wait length passed to the wait/notify object in run when a send failed, so failed peers are
	 * retried after 900000 ms (15 minutes) unless Notify wakes the thread sooner.
	 */
	private static final long WAIT_15_MIN = 900000;             // 15 minutes

	// for delete server.
	// kegs will delete servername that listed in this file
	private static final String SERVER_DELETE_FILE  = "deleteserver.lst";

	/**
	 * Status words stored as the third token of ServerVector entries; a peer's status also decides
	 * whether removing it needs a delete request.
	 */
	private static final String ORDER_NEW  = "NEW";
	private static final String ORDER_DONE = "DONE";
	private static final String ORDER_NULL = "NULL";
	/**
	 * Wrapped NULL used as the first field of the status line handed to central control in run;
	 * the bare ORDER_NULL is what GetDeletedServerList returns when nothing is queued.
	 */
	private static final String ORDER_NULLX = "#" +ORDER_NULL+ "#";

	/**
	 * Order words written as the first field of the single line sent to a peer, always followed by
	 * a BYE line.
	 */
	private static final String ORDER_SERVERINFO = "SERVERINFO";
	private static final String ORDER_BYE = "BYE";

	private static final String ORDER_SERVERDELETEENTRY = "SERVERDELETEENTRY";

	/**
	 * Replies ConnectToServer compares with the peer's first line: GO lets the send go ahead, BUSY
	 * and STOP end the attempt with false.
	 */
	private static final String ORDER_GO = "GO";
	private static final String ORDER_BUSY = "BUSY";
	private static final String ORDER_STOP = "STOP";

	private static final String ORDER_ON = "ON";

	private int    ServerCount,ServerDeleteCount;
	private int[]  Stat,DelStat;
	private String[] Servers, DeleteServer;
	private String outStr;
	private String LHostName;
	private String LocalHostName;
	private String ServerListeningPort;
	/**
	 * Percent-separated "address%port%" list built by GetServerList and sent as the last field of
	 * the SERVERINFO line.
	 */
	private String ListServers;


	/**
	 * MoreServer and MoreDeleteServer mark that a send failed and another pass is due;
	 * ServerMirroring records whether sending was enabled at the last settings change, so turning
	 * sending off moves the peers already sent to into the delete list.
	 */
	private boolean Terminate, MoreServer, MoreDeleteServer, ServerMirroring;


	// -----------------------------------------------------------
	// Object
	// -----------------------------------------------------------
	private Socket     incoming;
	/**
	 * Per-connection objects shared between ConnectToServer and the send method called after it:
	 * ConnectToServer opens them and the send method writes through zo and closes them, so the two
	 * calls must come in that order.
	 */
	private ZipOutputStream zo;
	private ZipEntry   ze;
	private PrintWriter  out;


	private InetAddress IPAddress;


	private StringTokenizer Htoken;
	private BufferedReader light;

	private Vector ServerDeleteVector, ServerVector, ipAddressVector;

	private KEGS_Server parent;

	/**
	 * Shared with Notify and NotifyToTerminate, which other threads call to wake run out of its
	 * wait.
	 */
	private KEG_WaitNotify WaitNotifyObj;

	private boolean infoSent = false;


	//------------------------------------------------------------------------------------
	/**
	 * This class KEG Server Thread Info constructor
	 */
	public KEGS_ServerInfo(KEGS_Server p)
	{

		try
		{
			parent = p;
			Terminate = false;
			Stat = new int[10];
			DelStat = new int[10];
			Servers = new String[10];
			DeleteServer = new String[10];

			ServerCount=0;
			ServerDeleteCount=0;

			MoreServer = false;
			MoreDeleteServer=false;

			ServerMirroring=false;

			// The short host name is the local host name up to its first dot, e.g.
			// "host.example.com" gives "host"; it prefixes the zip entry name sent to peers.
			IPAddress = InetAddress.getLocalHost();
			LHostName = IPAddress.getHostName();

			Htoken = new StringTokenizer(LHostName, ".");
			LocalHostName = Htoken.nextToken();

			ServerDeleteVector = new Vector(2,1);
			ServerVector = new Vector(3,1);

			ipAddressVector = new Vector(3,1);
			WaitNotifyObj = new KEG_WaitNotify();
		}
		catch (Exception e)
		{
			// Any failure here falls back to the name "server" so the zip entry name still has a
			// prefix.
			LocalHostName = "server";
			p.putStackTrace(e);
		}

	}


	//------------------------------------------------------------------------------------
	/**
	 * This method is the method that is activated when this thread is called<br>
	 */
	public void run()
	{
		try
		{
			setPriority(MIN_PRIORITY);

			// process SERVER_DELETE_FILE
			ProcessServerDeleteFile();

			while (true)
			{
				// Settings changes are picked up only here; the flag is cleared first, so a change
				// made while this pass runs raises it again for the next pass.
				if (parent.getSettingsChangeFlag())
				{
					parent.setSettingsChangeFlag(false);
					ServerListeningPort = parent.settings.getProperty("Port");

					if (new String(parent.settings.getProperty("Send2Server")).equals("Yes"))
					{
						if (Terminate)
						{
							return;
						}

						// CheckServers runs while ServerMirroring still holds the previous state,
						// so on the first enable it does nothing, and on later changes it compares
						// the old ServerVector with the new settings.
						CheckServers();
						ServerMirroring=true;
						// GetServerList clears ipAddressVector and marks every configured peer
						// NEW, so all configured peers are sent the info again after each settings
						// change.
						ListServers = GetServerList();

						ProcessServers();
						ProcessDeleteServers();
					}
					else
					{
						// With sending turned off, no peer counts as already contacted.
						ipAddressVector.removeAllElements();							// clean vector

						// transfer this list to Delete Vector
						if (ServerMirroring)
						{
							ServerMirroring=false;
							// Peers already sent to (DONE) are queued for deletion and
							// ServerVector is emptied; MoreDeleteServer makes the block below send
							// the delete requests in this same pass.
							GetServerintoDeleteVector();
							MoreDeleteServer=true;
						}

						MoreServer = false;
					}

					// Status line for central control, fields joined by "^", e.g.
					// "#NULL#^5000^build^servers^ON^0^5000".
					String req = ORDER_NULLX 	            +"^"+
							parent.getPort() 	        +"^"+
							parent.loadBuildData()      +"^"+
							parent.getListOfServers()   +"^"+
							ORDER_ON                    +"^"+ "0"    +"^"+
							parent.getPort();
					parent.centralControl.addToRemoteControlServerList(req);


				}


				// Retry passes for sends that failed earlier; each process call may set its flag
				// again if a peer still fails.
				if (MoreServer)
				{
					MoreServer = false;
					ProcessServers();
				}

				if (MoreDeleteServer)
				{
					MoreDeleteServer = false;
					ProcessDeleteServers();
				}

				if (Terminate)
				{
					return;
				}

				// Nothing pending gives a wait argument of 0; pending retries give the 15-minute
				// wait.
				if (!MoreServer && !MoreDeleteServer)
				{
					WaitNotifyObj.GoToSleep(0);
				}
				else
				{
					WaitNotifyObj.GoToSleep(WAIT_15_MIN);
				}

				if (Terminate)
					break;
			}
		}
		catch (Exception e)
		{
			parent.putStackTrace(e);
		}

	}

	private void ProcessServerDeleteFile()
	{
		boolean streamOpened = false;
		File f = null;
		DecryptStream ds   = null;

		try
		{

			// The file name is relative, so it is looked up in the process's working directory.
			f = new File(SERVER_DELETE_FILE);

			if (f.exists())
			{
				ds = new DecryptStream(SERVER_DELETE_FILE);

				streamOpened  = true;

				while (true)
				{
					// The loop ends only through an exception; EOFException is taken as the normal
					// end of the file, while any other exception is logged.
					String s = ds.readLine();

					if (s != null)
					{
						StringTokenizer st = new StringTokenizer(s, "%" );

						while (st.hasMoreElements())
						{
							AddToDeleteVector(st.nextToken(), st.nextToken() );
							MoreDeleteServer = true;
						}
					}
				}
			}  // File exist
		}
		catch (EOFException eof)
		{
			// end of file reached
		}
		catch (Exception e)
		{
			KEG_Message.putLog("MSG_SSI013", e.toString());
			parent.putStackTrace(e);
		}


		try
		{

			// If no file was opened there is nothing to close or delete.
			if (streamOpened == false)
			{
				return;
			}

			ds.close();

			// The file is deleted once read, since its entries are now held in ServerDeleteVector
			// until they are sent.
			if (f.delete())
			{
				KEG_Message.put("MSG_SSI011");
			}
			else
			{
				KEG_Message.put("MSG_SSI012");
			}

		}
		catch (Exception e)
		{
			parent.putStackTrace(e);
		}
	} // ProcessServerDeleteFile

	/**
	 * This method CheckServers. It will check the previous server list
	 * against the new list of servers in the settings.
	 * If an address in the previous server list is not in the new server list
	 * then it is removed and, if its info was already sent, queued for deletion.
	 *
	 */
	private void  CheckServers()
	{
		int i=0,j=0;

		String serveraddressport;
		StringTokenizer st1;
		String ipaddress, portnumber, status;

		if (ServerMirroring)
		{
			// The index advances only when an entry is kept, because removeElementAt shifts the
			// next entry into position i.
			while (i < ServerVector.size() )
			{
				serveraddressport = (String)ServerVector.elementAt(i);
				st1  = new StringTokenizer(serveraddressport, " ");
				ipaddress  = st1.nextToken();
				portnumber = st1.nextToken();
				status     = st1.nextToken();

				if (!isItinList(ipaddress,portnumber))
				{
					// Only DONE peers get a delete request; a NEW peer was never sent the info.
					if (status.equals(ORDER_DONE))
					{
						AddToDeleteVector(ipaddress, portnumber);
					}

					ServerVector.removeElementAt(i);
				}
				else
				{
					i++;
				}
			}
		}

	}



	private boolean isItinList(String address,
	                           String port)
	{
		boolean found = false;
		String a, p;

		// Scans the ten configured address/port slots and matches by exact string, so a host name
		// in ServerVector does not match the same host's IP in the settings.
		for (int i = 0; i < 10; i++)
		{
			a =new String(parent.settings.getProperty(KEGS_Settings.SERVERADDRESS_ENUM[i]));

			if (!a.equals(""))
			{
				p = parent.settings.getProperty(KEGS_Settings.SERVERPORT_ENUM[i]);

				if (!p.equals(""))
				{
					if (address.equals(a) && port.equals(p))
					{
						return true;
					}
				}

			}
		}

		return found;
	}



	/**
	 * This method will get the server list from the server address and port settings.
	 * This is the new list of servers.
	 */
	private String GetServerList()
	{
		String serverlist = new String();
		String adr, ROuT;

		// Clearing this vector lets every configured peer be contacted again in the pass that
		// follows.
		ipAddressVector.removeAllElements();

		for (int i = 0; i < 10; i++)
		{
			adr=  new String(parent.settings.getProperty(KEGS_Settings.SERVERADDRESS_ENUM[i]));

			if (!adr.equals(""))
			{
				ROuT = parent.settings.getProperty(KEGS_Settings.SERVERPORT_ENUM[i]);
				if (!ROuT.equals(""))
				{
					AddToServerVector(adr, ROuT); // build a dynamic vector

					// Two configured peers give e.g. "a%7000%b%7001%".
					serverlist = serverlist.concat(adr + "%" + ROuT + "%");
				}
			}
		}

		return serverlist;

	}


	private void  GetServerintoDeleteVector()
	{
		String serveraddressport;
		StringTokenizer st1;
		String ipaddress, portnumber, status;


		int i=0;
		// The index stays 0: each pass removes element 0 until the vector is empty.
		while ( i < ServerVector.size() )
		{


			serveraddressport = (String)ServerVector.elementAt(i);

			st1  = new StringTokenizer(serveraddressport, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();
			status     = st1.nextToken();

			if (status.equals(ORDER_DONE))
			{
				AddToDeleteVector(ipaddress, portnumber);
			}

			ServerVector.removeElementAt(i);
		}

	}

	//------------------------------------------------------------------------------------
	/**
	 * This method ProcessServers. It will go through the list of servers to which
	 * server info is to be sent. It will check if the information was already
	 * sent.
	 *
	 */
	private void  ProcessServers()
	{
		int i=0,j=0;

		String serveraddressport;
		StringTokenizer st1;
		String ipaddress, portnumber, status;
		String tempstr;
		boolean notdoneyet;
		int k;

		// The size is taken once; setElementAt replaces entries in place, so it stays valid during
		// the loop.
		int size = ServerVector.size();
		for (int z=0; z < size; z++)
		{

			notdoneyet = false;

			serveraddressport = (String)ServerVector.elementAt(z);

			st1  = new StringTokenizer(serveraddressport, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();
			status     = st1.nextToken();


			if (status.equals(ORDER_NEW))
			{
				// A peer whose resolved address and port were already reached under another name
				// is skipped but keeps status NEW.
				if (!checkIPAddress(ipaddress, portnumber))
				{
					if (ConnectToServer(ipaddress, portnumber,"MSG_SSI007")==true)
					{

						// The send uses the connection that ConnectToServer just left open.
						if (SendDataToServer(ipaddress, portnumber)==0)
						{
							infoSent = true;
							tempstr = ipaddress + " " + portnumber + " " + ORDER_DONE;

							ServerVector.setElementAt(tempstr,z);
							addToIPAddressVector(ipaddress, portnumber);
						}
						else
						{
							// A failed send leaves the entry NEW and sets MoreServer, so run
							// retries it after the 15-minute wait.
							MoreServer = true;
						}
					}
					else
					{
						MoreServer = true;
					}
				}
			}

		}

	}

	//------------------------------------------------------------------------------------
	/**
	 * This method ProcessDeleteServers. It will go through the list of servers which
	 * have to delete this server's entry.
	 *
	 */
	private void  ProcessDeleteServers()
	{
		String serveraddressport,ipaddress, portnumber, status, tempstr;
		StringTokenizer st1;

		boolean notdoneyet=false;
		int i=0,j=0;
		boolean found = false;

		// The index advances only when an entry stays for a retry; every removal shifts the next
		// entry into position i.
		while (i < ServerDeleteVector.size() )
		{
			notdoneyet=false;
			serveraddressport = (String)ServerDeleteVector.elementAt(i);

			st1  = new StringTokenizer(serveraddressport, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();

			// check against the current server list in the settings;
			// if it exists in the list then do NOT delete the entry

			if (new String(parent.settings.getProperty("Send2Server")).equals("Yes"))
			{
				// A peer that is configured again is not asked to delete this server's entry and
				// is dropped from the queue.
				found = isItinList(ipaddress, portnumber);
			}

			if (found == false)
			{

				// A peer already reached in this round, by an info or delete send under any name
				// resolving to the same address and port, is dropped without a new request.
				if (checkIPAddress(ipaddress, portnumber))
				{
					ServerDeleteVector.removeElementAt(i);
				}
				else
				{
					if (ConnectToServer(ipaddress,portnumber,"MSG_SSI008")==true)
					{
						if (SendDeleteEntryToServer(ipaddress)==0)
						{
							ServerDeleteVector.removeElementAt(i);
							addToIPAddressVector(ipaddress, portnumber);
						}
						else
						{
							MoreDeleteServer = true;
							i++;
						}
					}
					else
					{
						MoreDeleteServer = true;
						i++;
					}
				}
			}
			else
			{
				ServerDeleteVector.removeElementAt(i);
			}
		}
	}


	private boolean ConnectToServer(String IPAddressServer,
	                                String PortNum,
	                                String messagekey)
	{

		boolean Connected=false;

		String inline;
		Random generator;

		boolean socketOpened = false;

		try
		{
			// The loop repeats when the reply is neither GO, BUSY nor STOP, opening a new socket
			// each time.
			while (Connected==false)
			{
				KEG_Message.put(messagekey,IPAddressServer);
				// The local side binds to the parent's address; port 0 lets the system pick a free
				// local port.
				incoming = new Socket(IPAddressServer, Integer.parseInt(PortNum), parent.getInetAddr(),0);

				socketOpened = true;

				// For host "host" and port 5000 the entry is named "host50008.fil".
				String zipArchiveName = LocalHostName + parent.getPort() + "8.fil";
				// The zip entry is started before the reply is read; every line written later by
				// the send methods goes into this entry.
				zo = new ZipOutputStream(incoming.getOutputStream());

				zo.setMethod(zo.DEFLATED);

				ze = new ZipEntry(zipArchiveName);

				ze.setMethod(ze.DEFLATED);

				zo.putNextEntry(ze);

				// set TimeOut to 30 sec
				incoming.setSoTimeout((int)SLEEP_MILLI_SECOND);


				light   = new BufferedReader(new InputStreamReader(incoming.getInputStream()));

				// A null reply (peer closed the stream at once) is handled as an I/O failure by
				// the IOException catch clause below.
				inline = light.readLine();
				if (inline == null)
					throw new EOFException();


				if (inline.equals(ORDER_STOP))
				{
					light.close();
					incoming.close();
					KEG_Message.put("MSG_SSI014");
					return false;

				}
				else if ( inline.equals(ORDER_BUSY)) // ===== BUSY ======================
				{

					light.close();
					incoming.close();

					generator = new Random();

					// Logs a random value from 0 to 299 with the busy message; no wait happens
					// here, and the retry comes from the caller's MoreServer or MoreDeleteServer
					// flag.
					KEG_Message.put("MSG_SSI015", Integer.toString(Math.abs(generator.nextInt()) % 300));

					return false;

				} // ===== BUSY
				else
				{
					if (inline.equals(ORDER_GO))
					{
						Connected=true;
					}
				}

			} // while (Connected==false)

			return true;
		}
		catch (SocketException ue)  // socket problems
		{

			// Connection refused and similar socket errors end here; the socket is closed only if
			// it was created.
			KEG_Message.put("MSG_SSI003", IPAddressServer);

			if ( parent.isDebug() )
				parent.putStackTrace(ue);

			try
			{

				if (socketOpened)
					incoming.close();
			}
			catch (Exception e)
			{
				parent.putStackTrace(e);
			}

			return false;
		}
		catch (IOException es)
		{
			// The 30-second read timeout, an unknown host name and the EOFException for a null
			// reply all arrive here as IOException.
			KEG_Message.put("MSG_SSI003", IPAddressServer);

			try
			{

				if (socketOpened)
					incoming.close();
			}
			catch (Exception e)
			{
				parent.putStackTrace(e);
			}

			return false;
		}

	} // ConnectToServer


	private int  SendDataToServer(String IPAddressServer,
	                              String PortNum)
	{
		int ret = 0;

		try
		{
			KEG_Message.put("MSG_SSI006",IPAddressServer);
			// Closing this writer closes zo, which ends the zip entry and the socket's output
			// stream.
			out = new PrintWriter(zo);

			// Example line: "SERVERINFO^5000^build^a%7000%b%7001%".
			outStr = ORDER_SERVERINFO   +"^"+
			         parent.getPort()   +"^"+
			         parent.loadBuildData() +"^"+
			         ListServers;


			out.println(outStr);
			out.flush();

			out.println(ORDER_BYE);
			out.flush();

			out.close();
			light.close();
			incoming.close();
			KEG_Message.put("MSG_SSI004", IPAddressServer);
		}
		catch (Exception ie)
		{

			// Any failure returns -1; ProcessServers then keeps the entry NEW and sets MoreServer.
			ret = -1;

			if ( parent.isDebug() )
				parent.putStackTrace(ie);

		}

		return ret;
	}




	private int  SendDeleteEntryToServer(String IPAddressServer)
	{
		try
		{
			KEG_Message.put("MSG_SSI009",IPAddressServer);
			out = new PrintWriter(zo);

			// Identifies this server to the peer by its listening port, e.g.
			// "SERVERDELETEENTRY^5000".
			outStr = ORDER_SERVERDELETEENTRY +"^"+ parent.getPort();

			out.println(outStr);
			out.flush();

			out.println(ORDER_BYE);
			out.flush();

			out.close();
			light.close();
			incoming.close();
			KEG_Message.put("MSG_SSI010", IPAddressServer);
		}
		catch (Exception ie)
		{

			if ( parent.isDebug() )
				parent.putStackTrace(ie);

			return -1;
		}

		return 0;
	}

	//------------------------------------------------------------------------------------
	/**
	 *
	 * described vector element into string vector form
	 *
	 */
	private void AddToDeleteVector(String s1, String s2)
	{
		boolean found = false;
		String elem;
		StringTokenizer st1;
		String ipaddress, portnumber;

		for (int i=0; i < ServerDeleteVector.size();i++ )
		{

			elem = (String)ServerDeleteVector.elementAt(i);

			st1  = new StringTokenizer(elem, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();

			// The address is compared ignoring case and the port exactly, so a pair already queued
			// is not added twice.
			if ( s1.equalsIgnoreCase(ipaddress) && s2.equals(portnumber))
			{
				found = true;
				break;
			}
		}

		if (found==false)
		{
			ServerDeleteVector.addElement(s1 + " " + s2);
		}
	}

	//------------------------------------------------------------------------------------
	/**
	 * described vector element into string vector form
	 *
	 */
	private void AddToServerVector(String s1, String s2)
	{
		boolean found = false;
		String elem;

		StringTokenizer st1;

		String ipaddress, portnumber;

		for (int i=0; i < ServerVector.size();i++ )
		{

			elem = (String)ServerVector.elementAt(i);

			st1  = new StringTokenizer(elem, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();

			if (s1.equalsIgnoreCase(ipaddress) && s2.equals(portnumber))
			{
				found = true;
				// An existing entry is reset to NEW, keeping the spelling already stored, so the
				// peer is sent the info again.
				ServerVector.setElementAt(ipaddress + " " + portnumber +" " +ORDER_NEW,i);
				break;
			}
		}  // for loop

		// Not in vector
		if (found==false)
		{

			ServerVector.addElement(s1 + " " + s2 + " " +ORDER_NEW);

		}
	}

	//------------------------------------------------------------------------------------
	/**
	 *	add to IPAddressVector
	 *
	 */
	private void addToIPAddressVector(String ip, String rout)
	{
		String localaddress = null;
		boolean resolved = false;
		String lhostName;

		try
		{

			lhostName = null;
			if (ip.equals("localhost") || ip.equals("127.0.0.1"))
			{
				InetAddress inetAddress = InetAddress.getLocalHost();
				lhostName = InetAddress.getByName(inetAddress.getHostAddress()).getHostName().toLowerCase();
				localaddress = inetAddress.getHostAddress();
			}
			else
			{
				localaddress = InetAddress.getByName(ip).getHostAddress();
			}    // end-if

			resolved = true;

		}
		catch (UnknownHostException ue)
		{

			// A name that cannot be resolved is not recorded.
			parent.putStackTrace(ue);
		}

		if (resolved)
		{
			boolean found = false;
			int i=0;

			String ipx = localaddress +"_"+rout;

			while (i < ipAddressVector.size() )
			{

				if ( ipx.equals((String)ipAddressVector.elementAt(i) ))
				{

					found = true;
					break;
				}

				i++;
			}


			// if not in vector, add it.
			if (!found)
			{

				ipAddressVector.addElement(ipx);

			}
		}    // end-if resolved
	} // addToIPAddressVector

	//------------------------------------------------------------------------------------
	/**
	 * check IPAddress
	 *
	 */
	private boolean checkIPAddress(String ip, String rout)
	{
		String localaddress = null;
		boolean resolved = false;

		try
		{

			String lhostName = null;

			// Uses the same address normalisation as addToIPAddressVector, so keys built by the
			// two methods compare equal.
			if (ip.equals("localhost") || ip.equals("127.0.0.1"))
			{
				InetAddress inetAddress = InetAddress.getLocalHost();
				lhostName = InetAddress.getByName(inetAddress.getHostAddress()).getHostName().toLowerCase();
				localaddress = inetAddress.getHostAddress();
			}
			else
			{
				localaddress = InetAddress.getByName(ip).getHostAddress();
			}    // end-if

			resolved = true;

		}
		catch (UnknownHostException ue)
		{

			// An unresolvable name gives false, so the caller still tries to connect to that peer.
			parent.putStackTrace(ue);
		}

		boolean found = false;

		if (resolved)
		{
			found = false;
			int i=0;

			// create a string
			String ipx = localaddress +"_"+rout;

			while (i < ipAddressVector.size() )
			{

				if ( ipx.equals((String)ipAddressVector.elementAt(i)))
				{

					return true;
				}
				i++;
			}


		}
		return found;
	}  // checkIPAddress

	private void GoToSleep(long n)
	{

		try
		{
			// Sleeps with Thread.sleep rather than the wait/notify object, so Notify does not wake
			// this sleep.
			Thread.sleep(n);
		}
		catch (Exception e)
		{
			parent.putStackTrace(e);
		}

	}

	/**
	 * Returns the pending deletions as "address%port%" pairs, e.g. "a%7000%b%7001%", or "NULL"
	 * when none are queued.
	 */
	public String GetDeletedServerList()
	{
		String serverlist= new String();

		String serveraddressport;
		StringTokenizer st1;
		String ipaddress, portnumber;
		int i;

		boolean GotIt=false;

		for (i=0; i < ServerDeleteVector.size();i++ )
		{

			serveraddressport = (String)ServerDeleteVector.elementAt(i);

			st1  = new StringTokenizer(serveraddressport, " ");

			ipaddress  = st1.nextToken();
			portnumber = st1.nextToken();

			serverlist = serverlist.concat(ipaddress + "%" + portnumber + "%");
			GotIt=true;
		}

		if (GotIt==false)
		{
			serverlist = ORDER_NULL;
		}

		return serverlist;

	}


	/**
	 * getServerVector
	 */
	public Vector GetServerVector()
	{
		// Returns the live Vector field itself, so callers see and can change the entries this
		// thread updates.
		return ServerVector;
	}

	public String GetListeningPort()
	{
		return ServerListeningPort;
	}                                            // getListeningPort()


	public void NotifyToTerminate()
	{
		// The flag is set before the wake-up so that run sees it right after its wait returns and
		// exits.
		Terminate = true;
		Notify();
	}    // NotifyToTerminate

	public void Notify()
	{
		WaitNotifyObj.Notify();
	}

}
