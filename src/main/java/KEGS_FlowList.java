/*
 * Sends this server's lists to a remote server as caret-separated records queued through
 * Parent.centralControl, and probes each known server to report changes in its online state. The
 * constructor chosen sets the mode: REMOTEREQUEST answers a requesting server, and REMOTEFLOW
 * relays for a top server. The mode then decides Stat, RemoteRequestFlag and the lead fields
 * AddPrefix adds. GetAllList drives a run in a fixed order: a header record, then the server,
 * client and collector lists, then CheckEachServer. CheckEachServer copies each server into the
 * Server* fields that RemoteRequest and the socket helpers read. Terminate() sets a flag that the
 * list loops poll between records.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KEGS_FlowList implements KEG_ResourceTable
{
	public static String ID    = "@(#) $Header: /aimcvs/root/keg/KEGS_FlowList.java,v 1.1.1.1 2004/09/03 16:35:49 jdoe Exp $";
	public static String MAINT = "@(#) DCR861,862.007,1-4YXTO,1-5IN05,1-13157407";

    private ResourceBundle res; 
	private final  String REMOTEREQUEST  = "REMOTEREQUEST";
	private final  String REMOTEFLOW     = "REMOTEFLOW";

	/**
	 * Set by Terminate(). GetAllList and each list walk check it between steps, and GetAllList
	 * returns it to its caller.
	 */
	private boolean Terminate = false;

	private int     Index;
	/**
	 * Each constructor overwrites this default. The value travels with every queued record and
	 * selects the prefix in AddPrefix and the payload in RemoteRequest.
	 */
	private String  Stat = REMOTEREQUEST;
	private String  RemoteRequestServerHostName;
	private String  RemoteRequestServerIPAddress;
	private String  RemoteRequestServerPortNumber;

	/**
	 * In REMOTEFLOW mode the constructor seeds these, then CheckEachServer overwrites them for
	 * each server it probes. RemoteRequest connects to ServerIPAddress and ServerPortNumber.
	 */
	private String  ServerHostName;
	private String  ServerPortNumber;
	private String  ServerIPAddress;

	private String  TopServerHostName;
	private String  TopServerPortNumber;
	private String  TopServerIPAddress;

	private String  RemoteHostName;
	private String  RemotePortNumber;
	private String  RemoteIPAddress;

	/**
	 * The remote host name up to its first dot, used in the zip entry name sent by RemoteRequest.
	 */
	private String FirstQualifiedName;
	/**
	 * Holds host^IP^port of the top server. Only the REMOTEFLOW constructor builds it, and only
	 * that mode reads it.
	 */
	private String TopServerInfo;

	/**
	 * "1" in REMOTEREQUEST mode and "0" in REMOTEFLOW; appended after the fields of every item
	 * record.
	 */
	private String RemoteRequestFlag;
	private String CheckServerEntries;
	/**
	 * Percent-separated host%IP%port triples read by checkLoopEntries, or the literal "NULL" for
	 * none.
	 */
	private String PeerEntries;
	private String MirrorServerList;


	/**
	 * Opened by ConnectToManagerServer, written by RemoteRequest and closed by
	 * CloseManagerServerConnection. It is held in a field, so all three work on the socket opened
	 * last.
	 */
	private Socket Soc;
    private StringTokenizer Htoken;

	private KEGS_Server Parent;


	/**
	 * Sets up a REMOTEREQUEST instance for the server named by the RequestServer* arguments;
	 * TopServerInfo stays null. Every record is queued to the server named by rhn, rpn and ria.
	 */
	public KEGS_FlowList(KEGS_Server parent, String RequestServerHost, String RequestServerIPAddress, String RequestServerPort, String rhn, String rpn, String ria, String ms, String cse, String pe)
	{
		Parent = parent;
    	res = KEG_Resource.localResources;
		Stat = REMOTEREQUEST;
		RemoteRequestServerHostName   = RequestServerHost;
		RemoteRequestServerIPAddress  = RequestServerIPAddress;
		RemoteRequestServerPortNumber = RequestServerPort;

		RemoteHostName = rhn;
		RemotePortNumber = rpn;
		RemoteIPAddress  = ria;
		MirrorServerList = ms;
		CheckServerEntries = cse;
		PeerEntries = pe;

		RemoteRequestFlag = "1";
		// Keeps the text before the first dot, so "alpha.example.com" gives "alpha". A name with
		// no dot is kept whole. A null name, an empty one, or one made only of dots throws here.
		Htoken = new StringTokenizer(RemoteHostName, ".");
        FirstQualifiedName = Htoken.nextToken();
	}

	/**
	 * Sets up a REMOTEFLOW instance relaying for the top server named by thn, tia and tpn. The
	 * shn, sia and spn arguments seed the Server* fields until CheckEachServer replaces them.
	 */
	public KEGS_FlowList(KEGS_Server parent, String thn, String tia, String tpn, String shn, String sia, String spn, String rhn, String rpn, String ria, String ms, String cse, String pe)
	{
		Parent  = parent;
    	res = KEG_Resource.localResources;
		Stat = REMOTEFLOW;
		ServerHostName = shn;
		ServerPortNumber  = spn;
		ServerIPAddress = sia;

		TopServerHostName = thn;
		TopServerPortNumber = tpn;
		TopServerIPAddress = tia;

		RemoteHostName   = rhn;
		RemotePortNumber = rpn;
		RemoteIPAddress  = ria;

		MirrorServerList = ms;
		CheckServerEntries = cse;
		PeerEntries = pe;

		RemoteRequestFlag = "0";
		Htoken = new StringTokenizer(RemoteHostName, ".");
        FirstQualifiedName = Htoken.nextToken();
		// Joined once because GetAllList and AddPrefix put these three fields at the front of
		// every REMOTEFLOW record.
		TopServerInfo = TopServerHostName+"^"+TopServerIPAddress+"^"+TopServerPortNumber;
	}

	/**
	 * Queues a header record and then every list, and returns the Terminate flag. An exception
	 * from any step is logged and ends the run without being rethrown. The method is synchronized,
	 * so two runs on one instance cannot interleave their records.
	 */
	public synchronized boolean GetAllList()
	{
		String mdata;

		try {
			// The local port goes into the header twice: once after #NULL# and once as the last
			// field.
			String Port = Parent.settings.getProperty("Port");
     			String servlist = Parent.getListOfServers();
			// Both header forms lead with host^IP^port, the same three fields AddPrefix puts
			// before item records. This is the requesting server in REMOTEREQUEST mode and the top
			// server in REMOTEFLOW.
			if (Stat.equals(REMOTEREQUEST)) {
				mdata = RemoteRequestServerHostName  + "^" 
					+ RemoteRequestServerIPAddress + "^" + RemoteRequestServerPortNumber
					+ "^" + "#NULL#" + "^" + Port
					+ "^" + Parent.loadBuildData() + "^" + servlist + "^" + "ON" + "^" + RemoteRequestFlag
					+ "^" + Port;
			}
			else {
				mdata = TopServerInfo + "^" + "#NULL#" + "^" + Port
					+ "^" + Parent.loadBuildData() + "^" + servlist + "^" + "ON" + "^" + RemoteRequestFlag
					+ "^" + Port;
			}

    		// The header is queued as type "1", the same type used for server records.
    		Parent.centralControl.queueToRemoteControl(mdata, "1", RemoteHostName, RemotePortNumber, Stat);

			if (!Terminate)
    			ProcessServerList();
			if (!Terminate)
    			ProcessClientList();
			if (!Terminate)
    			ProcessCollectorList();
			if (!Terminate)
    			CheckEachServer();
        }
        catch (Exception e) {
            KEG_Message.put("MSG_SFL013", e.toString());
            Parent.putStackTrace(e);
        }
		return Terminate;
	}

	/**
	 * Queues each entry of the shared server list as a type "1" record. The vector stays locked
	 * for the whole walk, so code that synchronizes on it cannot change it mid-enumeration. The
	 * walk stops at the first record the queue refuses, or once Terminate is set.
	 */
	private void ProcessServerList()
	{
		Object o = null;
        Vector v = Parent.clientServerList.serverList;
        KEGS_ManagerServerItem server;
        boolean check=true;

        synchronized(v) {
            try {
                int sz = v.size();
                Enumeration e = v.elements();
                for ( ; e.hasMoreElements() ; ) {
					if (Terminate) break;

					server = (KEGS_ManagerServerItem)e.nextElement();
					// Each record is the item's fields plus the mode flag. AddPrefix then adds the
					// host^IP^port lead and appends the local port.
					String rndata = server.toControlString() + "^" + RemoteRequestFlag;
					rndata = AddPrefix(rndata);
					check = Parent.centralControl.queueToRemoteControl(rndata, "1", RemoteHostName, RemotePortNumber, Stat);
					if (Parent.isDebug()) 
						KEG_Message.putLog("MSG_SFL016", rndata.toString());

					if (!check) break;

					if (Terminate) break;
				}
			}
			catch (Exception e) {
                KEG_Message.put("MSG_SFL012", e.toString());
                Parent.putStackTrace(e);
            }
        }
	}

	/**
	 * Walks the client list the same way as ProcessServerList, queueing records as type "2".
	 */
	private void ProcessClientList()
	{
		Object o = null;
        Vector v = Parent.clientServerList.clientList;
        KEGS_ManagerClientItem client;
        boolean check = true;

		synchronized(v) {
			try  {
				Enumeration e = v.elements();
				for ( ; e.hasMoreElements() ; ) {
					if (Terminate) break;

					client = (KEGS_ManagerClientItem)e.nextElement();
					// Clients with a build number below 300 or a port of 0 are not forwarded.
					if (client.getBuildNumber() < 300)
						continue;

					if (client.getPort() == 0)
						continue;

					String rndata = client.toControlString() + "^" + RemoteRequestFlag;
					rndata = AddPrefix(rndata);
					check = Parent.centralControl.queueToRemoteControl(rndata, "2", RemoteHostName, RemotePortNumber, Stat);
					if (Parent.isDebug()) 
						KEG_Message.putLog("MSG_SFL017", rndata.toString());

					if (!check) break;
					if (Terminate) break;
				}
			}
			catch (Exception e) {
				KEG_Message.put("MSG_SFL005", e.toString());
				Parent.putStackTrace(e);
			}
		}
    }

    /**
     * Walks the collector list the same way, queueing records as type "3" with no filtering.
     */
    private void ProcessCollectorList()
    {
        Object o = null;
        Vector v = Parent.clientServerList.collectorList;
        KEGS_CollectorItem collector;
        boolean check = true;

        synchronized(v) {
            try {
                Enumeration e = v.elements();
                for ( ; e.hasMoreElements() ; ) {
					if (Terminate) break;

                	collector = (KEGS_CollectorItem)e.nextElement();
					String rndata = collector.toControlString() + "^" + RemoteRequestFlag;
					rndata = AddPrefix(rndata);
                	check = Parent.centralControl.queueToRemoteControl(rndata, "3", RemoteHostName, RemotePortNumber, Stat);
					if (Parent.isDebug()) 
						KEG_Message.putLog("MSG_SFL018", rndata.toString());

					if (!check) break;
					if (Terminate) break;
                }
            }
            catch (Exception e) {
                KEG_Message.put("MSG_SFL009", e.toString());
                Parent.putStackTrace(e);
            }
        }
    }



	/**
	 * Probes each listed server and queues a type "1" record only when its state changes. That
	 * means reachable but not yet online, or unreachable but still reported "ON". A refused queue
	 * ends the walk. This walk has no catch of its own, so an exception, such as one from
	 * malformed PeerEntries, reaches GetAllList.
	 */
	private void CheckEachServer()
	{
		int idx = 0;
		KEGS_ManagerServerItem server;
		String online;
		boolean check = true;

        Vector sl = Parent.clientServerList.serverList;
        synchronized(sl) {
			int slsz = sl.size();
            Enumeration e = sl.elements();
	
			for ( ; e.hasMoreElements(); ) {
				if (Terminate)
					break;
				
				server = (KEGS_ManagerServerItem)e.nextElement();
				// These must be set before the calls below, because RemoteRequest connects and
				// logs with ServerIPAddress, ServerPortNumber and ServerHostName instead of taking
				// arguments.
				ServerHostName   = server.getHostName();
				ServerPortNumber = server.getPortString();
				ServerIPAddress  = server.getIPAddress();
				// The status is read before the probe, so the offline branch tests the state held
				// before this pass.
				online = server.getStatus();

				// A server that matches a peer entry is neither probed nor reported.
				if (!checkLoopEntries(ServerHostName, ServerIPAddress, ServerPortNumber)) continue;
				// A true result only means the socket opened; the GO exchange may still have
				// failed.
				if (RemoteRequest()) {
					if (server.isOnline()) continue;
					server.setOnline(true);
					String rndata = server.toControlString() + "^" + RemoteRequestFlag;
					rndata = AddPrefix(rndata);
					check = Parent.centralControl.queueToRemoteControl(rndata, "1", RemoteHostName, RemotePortNumber, Stat);
					if (check) {
						if (Terminate) break;
						continue;
					}
					break;
				}
				else {
					// Only a server last reported "ON" is marked offline, so a server already
					// offline produces no record.
					if (!online.equals("ON")) continue;
					server.setOnline(false);
					String rndata = server.toControlString() + "^" + RemoteRequestFlag;
					rndata = AddPrefix(rndata);
					check = Parent.centralControl.queueToRemoteControl(rndata, "1", RemoteHostName, RemotePortNumber, Stat);
					if (check) {
						if (Terminate) break;
						continue;
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns false when the host and port match a PeerEntries triple. Before returning, it logs
	 * the loop for the current mode and passes CheckServerEntries to notifyRemoteForLoopServer.
	 * Neither the tia argument nor the IP token is compared. For example,
	 * "hostA%ipA%7000%hostB%ipB%7001" with hostB and "7001" matches the second triple, giving
	 * false. A token count that is not a multiple of three makes nextToken throw
	 * NoSuchElementException.
	 */
	private boolean checkLoopEntries(String thn, String tia, String tpn)
	{
		StringTokenizer tokens;
		boolean firstCheck = true;
		String hostName;
		String IPAddress;
		String portNumber;

		if (!PeerEntries.equals("NULL")) {
			tokens = new StringTokenizer(PeerEntries, "%");
			while (tokens.hasMoreElements()) {
				hostName = tokens.nextToken();
				IPAddress = tokens.nextToken();
				portNumber = tokens.nextToken();
				if (thn.equals(hostName)) {
					if (tpn.equals(portNumber)) {
						firstCheck = false;
						if (Stat.equals(REMOTEREQUEST)) {
							KEG_Message.put("MSG_SFL014", thn, tpn);
						} 
						else {
							KEG_Message.put("MSG_SFL015", thn, tpn);
						}
						Parent.centralControl.notifyRemoteForLoopServer(CheckServerEntries);
						break;
					}
				}
			}
		}
		return firstCheck;
	}


	/**
	 * Connects to the server in the Server* fields and waits up to 10 seconds for a "GO" line. It
	 * then sends one REMOTEFLOW line and "BYE" inside a single deflated zip entry. It returns
	 * whether the connection opened, and closes the socket only in that case. Read, timeout and
	 * write failures are logged by type but leave the result unchanged.
	 */
	public boolean RemoteRequest()
	{
		String host = null;
		String Port = null;
		String hdrline = null;
		String rline = null;
		String comparison;
		String rndata;

		boolean success = false;

		try {
			comparison = new String();
		    success = ConnectToManagerServer(ServerIPAddress, ServerPortNumber);
    		if ( success ) {
        		String ZipFileName = "";

        		// The entry name is the short host name, the remote port and "1", so "alpha" with
        		// "7000" gives "alpha70001.fil".
        		ZipFileName = FirstQualifiedName+RemotePortNumber+"1"+".fil";
        		// get output stream for Zip file
        		ZipOutputStream ZipDataOutputStream = new ZipOutputStream(Soc.getOutputStream());
        		ZipDataOutputStream.setMethod(ZipOutputStream.DEFLATED);
        		// create Zip file entry for our data
        		ZipEntry ZipFileEntry = new ZipEntry(ZipFileName);
        		ZipFileEntry.setMethod(ZipEntry.DEFLATED);
        		ZipDataOutputStream.putNextEntry(ZipFileEntry);
        		PrintWriter out = new PrintWriter(ZipDataOutputStream);
       			// This timeout governs the GO read. A silent peer raises SocketTimeoutException,
       			// which is an InterruptedIOException and is logged as MSG_SFL001.
       			Soc.setSoTimeout(10000); // wait 10 seconds before giving up 
				BufferedReader in = new BufferedReader(new InputStreamReader(Soc.getInputStream()));
				String msg = "";
			// Any reply other than "GO" sends nothing. A closed stream makes readLine return null,
			// and the resulting NullPointerException lands in the generic catch.
			if (( msg = in.readLine()).equals("GO") ) {
				String port = Parent.settings.getProperty("Port");
				if (Stat.equals(REMOTEREQUEST)) {
					// The fields are: the REMOTEFLOW tag, origin host and IP, remote host, port
					// and IP, mode, origin port, local port, CheckServerEntries and
					// MirrorServerList. The REMOTEFLOW form also appends the top server's host, IP
					// and port.
					rndata = REMOTEFLOW+"^"+RemoteRequestServerHostName + "^"+RemoteRequestServerIPAddress+"^" + RemoteHostName + "^" + RemotePortNumber+"^"+RemoteIPAddress+"^"+Stat+"^"+RemoteRequestServerPortNumber+"^"+port+"^"+CheckServerEntries+"^"+MirrorServerList;
				}
				else {
					rndata = REMOTEFLOW+"^"+ServerHostName + "^"+ServerIPAddress+"^" + RemoteHostName + "^" + RemotePortNumber+"^"+RemoteIPAddress+"^"+Stat+"^"+ServerPortNumber+"^"+port+"^"+CheckServerEntries+"^"+MirrorServerList
									+"^"+TopServerHostName+"^"+TopServerIPAddress+"^"+TopServerPortNumber;
				}
       			out.println(rndata);
       			out.println("BYE");
       			out.flush();
       			// finish writes the zip trailer without closing the socket; the socket is closed
       			// after the try.
       			ZipDataOutputStream.finish();
				if (Parent.isDebug()) 
					KEG_Message.putLog("MSG_SFL019", ServerHostName, ServerPortNumber, rndata.toString());
       		}
		}
		}
		catch (InterruptedIOException ex) {
			KEG_Message.put("MSG_SFL001", ServerHostName, ex.toString());
			Parent.putStackTrace(ex);
		}
		catch (IOException ex) {
			KEG_Message.put("MSG_SFL002", ServerHostName, ex.toString());
			Parent.putStackTrace(ex);
		}
		catch (Exception e) {
			KEG_Message.put("MSG_SFL003", e.toString());
			Parent.putStackTrace(e);
		}

		if (success) {
			CloseManagerServerConnection();
		}
    	return success;
	}

	/**
	 * Opens Soc to the given host and port from local address Parent.getInetAddr() on an ephemeral
	 * local port. A non-numeric port throws NumberFormatException, which is not caught here and
	 * reaches RemoteRequest's generic handler. Other I/O failures leave only a stack trace, with
	 * no message.
	 */
	private boolean ConnectToManagerServer(String hostName, String pn)
    {
        int portNumber;
        boolean success = false;

        try {
                portNumber = Integer.parseInt( pn );
                Soc =  new Socket( hostName, portNumber, Parent.getInetAddr(), 0 );
                success = true;
        }
        catch( UnknownHostException e )  {
                success = false;
				KEG_Message.put("MSG_SFL000", hostName, e.toString());
				Parent.putStackTrace(e);
        }
        catch( IOException e )  {
                Parent.putStackTrace(e);
				success = false;
        }
        return success;
    }


	private void CloseManagerServerConnection()
    {
        try    {
               Soc.close();
        }
        catch (IOException ex) {
			KEG_Message.put("MSG_SFL006", ServerHostName, ex.toString());
			Parent.putStackTrace(ex);
        }
    }

	/**
	 * Prepends three lead fields and appends the local port. REMOTEFLOW uses TopServerInfo, and
	 * REMOTEREQUEST uses the requesting server's host, IP and port. For example, TopServerInfo
	 * "top^ipT^6000", record "x^0" and port "7000" give "top^ipT^6000^x^0^7000".
	 */
	private String AddPrefix(String rqst)
	{
		String rndata;
		String port = Parent.settings.getProperty("Port");

    	if (Stat.equals(REMOTEFLOW)) {
        	rndata = TopServerInfo + "^" + rqst + "^" + port;
    	}
    	else {
        	rndata = RemoteRequestServerHostName + "^" + RemoteRequestServerIPAddress
                	+ "^" + RemoteRequestServerPortNumber +"^" + rqst + "^" + port;
    	}
    	return rndata;
	}



	/**
	 * Only sets the flag, so a walk in progress stops at its next check rather than at once.
	 */
	public void Terminate() { Terminate = true; }

	


}
