/*
 * Queues text records bound for one remote control endpoint and forwards them over a socket from
 * its own low-priority thread. Producers call the Add, CheckBefore, Delete and loop methods, which
 * store a record in one of ten hashtables under that queue's lock and then wake the thread through
 * WaitNotifyObj. The run loop connects only when some queue holds entries. processQueues then
 * sends the queues in a fixed order, each as a heading line, one line per entry with a reply read
 * after each, and an end marker. Acknowledged entries are removed. On stop the remaining entries
 * are written to encrypted per-endpoint files, which RemoteControlRestoreData reads back.
 */
import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.common.KEG_WaitNotify;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Store/Forward info about a Remote Control detail.
 */

public class KEGS_RemoteControlInfoThread extends Thread implements KEG_ResourceTable {

public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_RemoteControlInfoThread.java,v 1.1.1.1 2004/09/03 16:36:00 jdoe Exp $";
public static String MAINT = "@(#) DCR861,862.007,1-5XFC5, 1-16254101, 1-19011403, DCR909";

/**
 * Labels for the debug log line written by RemoteControlDataSave, one per saved queue.
 */
private final String MSG12 = "ServerEntry--> ";
private final String MSG13 = "ClientEntry--> ";
private final String MSG14 = "CollectorEntry--> ";
private final String MSG15 = "CheckServerEntry--> ";
private final String MSG16 = "CheckClientEntry--> ";
private final String MSG17 = "CheckCollectorEntry--> ";
private final String MSG18 = "DeleteServerEntry--> ";
private final String MSG19 = "DeleteClientEntry--> ";
private final String MSG20 = "DeleteCollectorEntry--> ";
private final String MSG21 = "LoopEntry--> ";

/**
 * Queue identifiers passed to SendEntries, SendHeadings, getKey and RemoteControlDataSave; getKey
 * gives special treatment only to the value 3, COLLECTOR.
 */
private final int CLIENT = 1;
private final int SERVER = 2;
private final int COLLECTOR = 3;
private final int CHECKCLIENT = 4;
private final int CHECKSERVER = 5;
private final int CHECKCOLLECTOR = 6;
private final int DELETECLIENT = 7;
private final int DELETESERVER = 8;
private final int DELETECOLLECTOR = 9;
private final int LOOPSERVER = 10;
/**
 * Negative result codes, with 0 meaning success; ReadAck yields RESEND, DELETE, NOCONTROLPANEL and
 * ERROR, while run and processQueues set WAITFORNOTIFY and QUEUEEMPTY.
 */
private final int SENDINFOERROR = -20;
private final int RESEND= -10;
private final int ERROR= -30;
private final int DELETE = -40;
private final int RESTART = -50;
private final int WAITFORNOTIFY = -60;
private final int QUEUEEMPTY = -70;
private final int NOCONTROLPANEL = -80;

/**
 * Millisecond values; run resets WaitTime to SLEEP_MILLI_SECOND_LONG (15000 ms) at the start of
 * every pass.
 */
private final long SLEEP_MILLI_SECOND_SHORT = 30000;
private final long SLEEP_MILLI_SECOND_LONG = 15000;

/**
 * Set by NotifyToTerminate and cleared by Initialize; while true, producers drop new records and
 * run heads toward Stop.
 */
private boolean Terminate;
private boolean Suspend;
private boolean Time;
private boolean CreatedByRemoteRequest;
/**
 * Set only when the remote replies #DELETE and the parent's deleteRemoteControlEntry returns true;
 * while true, records are refused and the queues are discarded instead of saved.
 */
private boolean DeleteRemote;
private boolean Flow;
private boolean TerminateNow;
/**
 * Once true, run saves or discards the queues and leaves its loop.
 */
private boolean Stop;
/**
 * Set when any reply is #NOK and cleared at the top of each run pass; it makes processQueues close
 * the connection and run wait WaitTime before retrying.
 */
private boolean resend;
/**
 * Cleared after a failed connect or a #NOCONTROLPANEL reply, set by centralControlRunning; a
 * thread in WAITFORNOTIFY resumes only once this is true.
 */
private boolean centralControlUp;

/**
 * Result of the last processQueues call, or a state set directly by run; WAITFORNOTIFY and
 * QUEUEEMPTY are read back on the next pass.
 */
private int status;
/**
 * Suffix that makes loop keys unique; it is never reset, so keys made after a restore do not
 * collide with earlier ones.
 */
private int loopCount;

private long WaitTime;

private String RemoteRequestString;
private String RemoteHostName;
private String RemotePortNumber;
private String RemoteIPAddress;
/**
 * These three fields are prefixed as the first three caret fields of profile, delete and loop
 * records; the two name fields start as the text #NULL#.
 */
private String ServerHostName;
private String ServerIPAddress;
private String ServerPort;
private String Name;

/**
 * Each lock is built with new String, so it is a distinct object and is not shared with any
 * interned literal of the same text.
 */
private String ClientSync;
private String ServerSync;
private String CollectorSync;
private String CheckClientSync;
private String CheckServerSync;
private String CheckCollectorSync;
private String DeleteClientSync;
private String DeleteServerSync;
private String DeleteCollectorSync;
private String LoopServerSync;
/**
 * Held for a whole SendEntries call and by CleanUp and Initialize, so queues are never cleared
 * partway through a send.
 */
private String CleanUpSync;

/**
 * Keys come from getKey, so put replaces an unsent record with the same key; only the newest
 * record per key is forwarded.
 */
private Hashtable ClientList;
private Hashtable ServerList;
private Hashtable CollectorList;
private Hashtable CheckClientList;
private Hashtable CheckCollectorList;
private Hashtable CheckServerList;
private Hashtable DeleteClientList;
private Hashtable DeleteServerList;
private Hashtable DeleteCollectorList;
private Hashtable LoopServerList;

/**
 * Recreated by every ConnectToRemoteControl call and closed by CloseRemoteControlConnection at the
 * end of each processQueues run.
 */
private Socket incoming;
private Socket ServerSoc;
private Socket Soc;
private PrintWriter OutGoing;
private BufferedReader Receiving;
private KEGS_Server parent;

/**
 * Every producer method calls Notify on this object to wake run from GoToSleep.
 */
public KEG_WaitNotify WaitNotifyObj;
private KEGS_FlowList RemoteRequestFlowList;
private KEGS_CentralControlPortChange portChangeObject;

/**
 * parent.settings must be non-null here, because ServerPort is read from its Port property.
 */
public KEGS_RemoteControlInfoThread(KEGS_Server parent, String hostname, String portnumber, String ipaddress, String requestString) {
	
	this.parent = parent;
	
	RemoteHostName = hostname;
	RemotePortNumber = portnumber;
	RemoteIPAddress = ipaddress;
	RemoteRequestString = requestString;

	ClientList = new Hashtable();
	ServerList = new Hashtable();
	CollectorList = new Hashtable();
	
	CheckClientList = new Hashtable();
	CheckServerList = new Hashtable();
	CheckCollectorList = new Hashtable();
	
	DeleteClientList = new Hashtable();
	DeleteServerList = new Hashtable();
	DeleteCollectorList = new Hashtable();
	
	LoopServerList = new Hashtable();
	
	Terminate = false;
	Suspend = false;
	Time = false;
	DeleteRemote = false;
	
	WaitNotifyObj = new KEG_WaitNotify();
	
	ClientSync = new String("ClientSyncRemote");
	ServerSync = new String("ServerSyncRemote");
	CollectorSync = new String("CollectorSyncRemote");
	CheckClientSync = new String("CheckClientSyncRemote");
	CheckServerSync = new String("CheckServerSyncRemote");
	CheckCollectorSync = new String("CheckCollectorSyncRemote");
	DeleteClientSync = new String("DeleteClientSyncRemote");
	DeleteServerSync = new String("DeleteServerSyncRemote");
	DeleteCollectorSync = new String("DeleteCollectorSyncRemote");
	LoopServerSync = new String("LoopServerSyncRemote");
	CleanUpSync = new String("CleanUpSync");
	
	CreatedByRemoteRequest = false;
	Flow = false;
	TerminateNow = false;
	Stop = false;
	centralControlUp = false;
	
	RemoteRequestFlowList = null;
	portChangeObject = null;
	
	ServerHostName = "#NULL#";
	ServerIPAddress = "#NULL#";
	loopCount = 0;
	
	ServerPort = parent.settings.getProperty("Port");
}

	public String GetHostName() {
		
		return RemoteHostName;
	
	}
	
	public String GetIPAddress() {
	
	return RemoteIPAddress;
	
	}
	
	public String GetPortNumber() {
	
	return RemotePortNumber;
	
	}
	
	public void SetHostName(String hostname) {
	
	RemoteHostName = hostname;
	
	}
	
	public void SetIPAddress(String ipaddress) {
	
	RemoteIPAddress = ipaddress;
	
	}
	
	/**
	 * Terminates the previous port-change object, if any, before keeping the new one.
	 */
	public void SetPortNumber(String portnumber, KEGS_CentralControlPortChange portChangeObject) {
	
	RemotePortNumber = portnumber;
	if( this.portChangeObject != null ) this.portChangeObject.Terminate();
	this.portChangeObject = portChangeObject;
	}

	public void Notify() {
		
		WaitNotifyObj.Notify();
	
	}
	
	/**
	 * The record needs at least six caret-separated fields for getKey; fewer throw
	 * NoSuchElementException back to the caller, and a record arriving during termination or
	 * deletion is silently dropped.
	 */
	public void AddToClientList(String request) {
		
		synchronized(ClientSync) {
			
		if (!Terminate && !DeleteRemote) {
			
			String StringKey = getKey(CLIENT, request);
			
			ClientList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI012",request);
		}
		
		} //synchronized (Client)

		// Notify runs outside the lock and even when the record was dropped, so the worker always
		// rechecks its state.
		WaitNotifyObj.Notify();
	
	}
	
	public void AddToServerList(String request) {
		
		synchronized(ServerSync) {
		if (!Terminate && !DeleteRemote) {
			
			String StringKey = getKey(SERVER, request);
			
			ServerList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI011",request);
		}
		
		} //synchronized (Server)
	
		WaitNotifyObj.Notify();
		
	}
	
	public void AddToCollectorList(String request) {
		
		synchronized(CollectorSync)
		{
			
		if(!Terminate && !DeleteRemote)
		{
			String StringKey = getKey(COLLECTOR, request);

			CollectorList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI013",request);
		}
		
		} //synchronized(Collector) 

	WaitNotifyObj.Notify();
	
	}
	
	/**
	 * With createProfile the server host, IP and port become the first three fields, shifting the
	 * caller's fields by three before getKey picks the key.
	 */
	public void CheckBeforeAddingToClientList(String request, boolean createProfile) {

		if(createProfile)
		{
			request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
		}
		synchronized(CheckClientSync)
		{
			
		if(!Terminate && !DeleteRemote)
		{
			String StringKey = getKey(CHECKCLIENT, request);
			CheckClientList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI015",request);
		}
	} //synchronized(CheckClient) 
		
	WaitNotifyObj.Notify();
	
	}
	
	public void CheckBeforeAddingToServerList(String request, boolean createProfile) {

		if(createProfile) {
			
			request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
		}
		
		synchronized(CheckServerSync)
		{
			
		if(!Terminate  && !DeleteRemote)
		{
			
			String StringKey = getKey(CHECKSERVER, request);
			CheckServerList.put(StringKey, request); 
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI014",request);
		}
		} //synchronized(CheckServer) 
		
		WaitNotifyObj.Notify();
	
	}
	
	public void CheckBeforeAddingToCollectorList(String request, boolean createProfile) {

		if(createProfile)
		{
			request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
		}
		
		synchronized(CheckCollectorSync) {
			
		if(!Terminate && !DeleteRemote)
		{
			
			// Keyed with the COLLECTOR rule, so the key comes from the seventh and ninth fields,
			// not the fourth and sixth.
			String StringKey = getKey(COLLECTOR, request);
			CheckCollectorList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI016",request);
		}
		
		} //synchronized(CheckCollector) 
		
		WaitNotifyObj.Notify();
		
	}
	
	public void DeleteClientEntry(String request) {

		// Delete records are always prefixed with the server identity, unlike the plain Add
		// methods.
		request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;

		synchronized(DeleteClientSync)
		{
			
		if(!Terminate && !DeleteRemote)
		{
			
			String StringKey = getKey(DELETECLIENT, request);
			DeleteClientList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI018",request);
		}
		} //synchronized(DeleteClient) 
		
		WaitNotifyObj.Notify();
	
	}

	public void DeleteServerEntry(String request) {

		request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
		synchronized(DeleteServerSync)
		{
			
		if(!Terminate  && !DeleteRemote)
		{
			String StringKey = getKey(DELETESERVER, request);
			DeleteServerList.put(StringKey, request); 
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI017",request);
		}
		} //synchronized(DeleteServer) 
		
		WaitNotifyObj.Notify();
	
	}
	
	public void DeleteCollectorEntry(String request) {

		request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
		synchronized(DeleteCollectorSync) {
			
		if(!Terminate && !DeleteRemote)
		{
			
			String StringKey = getKey(DELETECOLLECTOR, request);
			DeleteCollectorList.put(StringKey, request);
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI019",request);
		}
		} //synchronized(DeleteCollector) 
		
		WaitNotifyObj.Notify();
	
	}
	
	public void AddToLoopServerList(String request) {

		String spointer;
		
		// The server prefix is added before the lock is taken; the map key does not come from the
		// record at all.
		request = ServerHostName+"^"+ServerIPAddress+"^"+ServerPort+"^"+request;
			
		synchronized(LoopServerSync) {
			
			if(!Terminate && !DeleteRemote)
			{
				// With ServerHostName #NULL# and loopCount 4 the key is #NULL#4; the counter is
				// only bumped while LoopServerSync is held, so concurrent callers get distinct
				// keys.
				spointer = new StringBuffer().append( ServerHostName ).append(loopCount).toString();
				
				loopCount++;
				LoopServerList.put(spointer, request);
				if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI020", request.toString());
			}
		
		} //synchronized(LoopServer)
			
		WaitNotifyObj.Notify();
	
	}

	public void centralControlRunning()
	{
		// Flag first, then Notify, so a thread parked in WAITFORNOTIFY sees the flag when it
		// wakes.
		centralControlUp = true;
		WaitNotifyObj.Notify();
	}

	/**
	 * Each pass connects only if some queue has entries, lets processQueues drain them, and then
	 * sleeps. The sleep is timed after ERROR, RESTART or a resend; otherwise it waits for a
	 * notify. Any exception escaping the loop is logged and ends the thread for good.
	 */
	public void run() {
		
		boolean Processingcomplete = false;
		boolean ConnectionStatus = false;
		
		int count = 0;
		int restartWaitCount = 0;
		boolean initialLoop = true;
		
		try {
			
			// Runs below the server's other threads, since forwarding is background work.
			setPriority(MIN_PRIORITY);

			while(true) {
				
				ConnectionStatus = false;
				
				resend = false;

				WaitTime = SLEEP_MILLI_SECOND_LONG;
				
				// Stop on the second pass after a terminate request, or at once while waiting for notify
				if( Terminate )
				{
					if( status == WAITFORNOTIFY )
					{
						Stop = true;
					}
					
					// The first terminate pass still reaches processQueues, where SendEntries
					// keeps sending server and check-server entries while other queues restart;
					// only the next pass stops.
					if( !initialLoop )
					{
						Stop = true;
					}
					
					initialLoop = false;
				}
				
				if (status == WAITFORNOTIFY) {
					
					if (!Stop) {
						
						if ( !centralControlUp ) {
							
							if( parent.isDebug() ) KEG_Message.put("MSG_SRI034",RemoteHostName,RemotePortNumber);
							// Parks until centralControlRunning or a producer notifies, then loops
							// to test centralControlUp again.
							WaitNotifyObj.GoToSleep(0L);	
							continue;
						}
							
						// Clearing status lets the next pass try to connect instead of waiting
						// again.
						status = 0;	
						KEG_Message.put("MSG_SRI033",RemoteHostName,RemotePortNumber);
						continue;
					}

					// After a remote-side delete, the queues are dropped instead of being written
					// to disk.
					if (!DeleteRemote) {
						
						SaveQueues();
						CleanUp();
					}
					break;
				
				}

				// With all ten queues empty no socket is opened; QUEUEEMPTY leads to an untimed
				// wait for the next record.
				if(ClientList.isEmpty() && ServerList.isEmpty() && CollectorList.isEmpty() &&
					CheckClientList.isEmpty() && CheckServerList.isEmpty() && CheckCollectorList.isEmpty() &&
					DeleteClientList.isEmpty() && DeleteServerList.isEmpty() && DeleteCollectorList.isEmpty() &&
					LoopServerList.isEmpty()) {
						
					status = QUEUEEMPTY;
					Processingcomplete = true;
				} else {
					
					ConnectionStatus = ConnectToRemoteControl(RemoteHostName, RemotePortNumber);
					
					if (!ConnectionStatus) {
						
						// A failed connect puts the thread into WAITFORNOTIFY, so no retry happens
						// until centralControlRunning is called.
						status =WAITFORNOTIFY;
						centralControlUp = false;
						KEG_Message.put("MSG_SRI032",RemoteHostName,RemotePortNumber);
						
					} else {
						
						status = 0;
						centralControlUp = true;
					}
				}

				if(ConnectionStatus) {

					// Only processQueues can return DELETE-driven stops, NOCONTROLPANEL mapped to
					// WAITFORNOTIFY, ERROR or RESTART.
					status = processQueues();
				}

				if(Stop)
				{
					if( !DeleteRemote )
					{
						SaveQueues();
						CleanUp();
					}
					break;
				}

				// While terminating, the sleep is skipped so the next pass reaches the Stop check
				// at once.
				if(Terminate)
				{
					continue;
				}

				// Failures and #NOK replies wait WaitTime (15000 ms) before the reconnect, which
				// spaces out retries.
				if(status == ERROR || status == RESTART || resend)
				{
					WaitNotifyObj.GoToSleep(WaitTime);
				}
				else
				{
					WaitNotifyObj.GoToSleep(0L);
				}
			}
		// Reached only through a break, after Stop or a WAITFORNOTIFY stop.
		KEG_Message.put("MSG_SRI035",RemoteHostName,RemotePortNumber);
		}
		catch(Exception ex) {
		KEG_Message.put("MSG_SRI025",RemoteHostName,RemotePortNumber,ex.toString());
		parent.putStackTrace(ex);
		return;
		}
	}

	/**
	 * Sends the queues in a fixed order: server, check-server, client, collector, check-client,
	 * check-collector, the three delete queues, then loop. The first ERROR, RESTART or
	 * NOCONTROLPANEL skips every later queue. The outer loop repeats on the same connection while
	 * new entries keep arriving, and ends by closing it.
	 */
	private int processQueues()
	{

		int result = ERROR;

		try {

			while (true) {

				result = SendEntries(SERVER, ServerSync, ServerList);
	
				// A DELETE reply becomes ERROR inside SendEntries when the parent refuses the
				// deletion; otherwise it sets DeleteRemote, which is handled after the queues.
				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(CHECKSERVER, CheckServerSync, CheckServerList);
				}

				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(CLIENT, ClientSync, ClientList);
				}

				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(COLLECTOR, CollectorSync, CollectorList);
				}

				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(CHECKCLIENT, CheckClientSync, CheckClientList);
				}
				
				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(CHECKCOLLECTOR, CheckCollectorSync, CheckCollectorList);
				}
				
				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(DELETECLIENT, DeleteClientSync, DeleteClientList);
				}

				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(DELETESERVER, DeleteServerSync, DeleteServerList);
				}

				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(DELETECOLLECTOR, DeleteCollectorSync, DeleteCollectorList);
				}
				
				if( result != ERROR && result != RESTART && result != NOCONTROLPANEL )
				{
					result = SendEntries(LOOPSERVER, LoopServerSync, LoopServerList);
				}

				// On termination one round is sent and the socket closed; run decides whether to
				// stop.
				if ( Terminate ) {
					
					CloseRemoteControlConnection();
					break;
				}

				// The remote was deleted: the flow list is terminated and every queue cleared, and
				// Stop makes run exit without saving.
				if (DeleteRemote)
				{
					CloseRemoteControlConnection();

					if(RemoteRequestFlowList != null)RemoteRequestFlowList.Terminate();

					CleanUp();
					Stop = true;
					break;
				}

				if(result == ERROR || result == RESTART || result == NOCONTROLPANEL || resend)
				{

					CloseRemoteControlConnection();
					break;
				}

				// The loop runs again only while entries remain; with all queues empty the socket
				// is closed and control returns to run.
				if( ClientList.isEmpty() && ServerList.isEmpty() && CollectorList.isEmpty() &&
					CheckClientList.isEmpty() && CheckServerList.isEmpty() && CheckCollectorList.isEmpty() &&
					DeleteClientList.isEmpty() && DeleteServerList.isEmpty() && DeleteCollectorList.isEmpty() &&
					LoopServerList.isEmpty())
				{
					CloseRemoteControlConnection();
					break;
				}
			}

		} // try
		
		catch(Exception ex) {
		KEG_Message.put("MSG_SRI024",RemoteHostName,RemotePortNumber,ex.toString());
		parent.putStackTrace(ex);
		}
		
		// NOCONTROLPANEL becomes WAITFORNOTIFY so run parks until centralControlRunning is called.
		if(result == NOCONTROLPANEL)result = WAITFORNOTIFY;
		
		return result;
	
	}

	/**
	 * Binds the local side to parent.getInetAddr with port 0, so the system picks the local port.
	 * A non-numeric port makes parseInt throw NumberFormatException, which is not an IOException
	 * and so reaches the catch in run.
	 */
	private boolean ConnectToRemoteControl(String host, String portnum) {
		
		boolean ConnectStatus = false;
		
		int SocketConnectionAttempts = 0;
		
		try {

			incoming = new Socket(host,Integer.parseInt(portnum),parent.getInetAddr(),0);
			OutGoing = new PrintWriter(incoming.getOutputStream());
			Receiving = new BufferedReader(new InputStreamReader(incoming.getInputStream()));
			
			ConnectStatus = true;
		
		} catch (SocketException e) {
			
			if ( parent.isDebug() ) {
				KEG_Message.putLog("MSG_SRI000",host,e.toString());
				parent.putStackTrace(e);
			}
			ConnectStatus = false;
			
		} catch (IOException e1) {
			
			if ( parent.isDebug() ) {
				KEG_Message.putLog("MSG_SRI000",host,e1.toString());
				parent.putStackTrace(e1);
			}
			ConnectStatus = false;
		}
		
		return ConnectStatus;
	
	}

	/**
	 * Called after every processQueues round, so each round uses a fresh connection.
	 */
	private void CloseRemoteControlConnection() {
		
		try {
			
			OutGoing.close();
			Receiving.close();
			incoming.close();
		} catch (Exception e) {
			
			parent.putText(e.getMessage());
		}
	
	}

	/**
	 * Sends one queue's entries in key-enumeration order and returns 0 or a result code. An entry
	 * is removed only on a plain acknowledgement. The whole call holds CleanUpSync, and each
	 * entry's send and read also holds that queue's own lock, so producers for this queue block
	 * until the reply arrives.
	 */
	private int SendEntries(int queueId, String syncStr, Hashtable hashable) {
		
		int returnValue = 0;
		int status = 0;
		int httpstatus = 0;

		synchronized(CleanUpSync) {
		
		try {
			
			// An empty queue sends nothing, not even a heading, and returns 0.
			if (!hashable.isEmpty() && !DeleteRemote) {
				
				// A failed heading falls through to the else branch below and returns ERROR
				// without sending the end marker.
				if (SendHeadings(queueId)) {
					
					String pointer;
					String pointerKey;
						
					Enumeration e = hashable.keys();
					boolean Initial = true;
					
					while (e.hasMoreElements()) {
						pointerKey = (String)e.nextElement();
						Initial = false;
						status = 0;
						
						// During termination only the server and check-server queues keep sending;
						// the others return RESTART.
						if ( Terminate ) {
							
							if( queueId != SERVER && queueId != CHECKSERVER ) {
								
								status = RESTART;
								break;
							}
						}

						// Server is highest priority queue.
						
						if (queueId == CLIENT) {
							
							// Server entries outrank client ones: a server record arriving
							// mid-send makes this return RESTART, processQueues closes the socket,
							// and the next run pass starts again with the server queue.
							if (!ServerList.isEmpty()){
								
								status = RESTART;
								break;
							}
						} else if (queueId == COLLECTOR) {
							
							if (!ServerList.isEmpty()) {
								
								status = RESTART; 	
								break;
								}
							if (!ClientList.isEmpty()) {
								
								status = RESTART; 	
								break;
							}
						}
						else if (queueId == CHECKCLIENT) {
							
							if (!CheckServerList.isEmpty()) {
								
								status = RESTART;
								break;
							}
						} else if (queueId == CHECKCOLLECTOR) {
							
							if (!CheckServerList.isEmpty()) {
							
								status = RESTART;
								break;
							}
							if (!CheckClientList.isEmpty()) {
								
								status = RESTART;
								break;
							}
						}
						
						// The lock is taken per entry, so producers can add to this queue between
						// entries.
						synchronized (syncStr)
						{
						 
							// Read the entry from the hashtable
							
							pointer = (String)hashable.get(pointerKey);
							
		 					if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI026",Integer.toString(queueId),pointer);

							// SendInfo returns 0 or ERROR; ERROR skips the read and ends the loop.
							status = SendInfo(pointer);
							
							if(status == 0) {
								
								status = ReadAck();
	
				 				if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI027",Integer.toString(queueId),Integer.toString(status));
				
								if (status == ERROR) {
									
									break;
								} else if (status == NOCONTROLPANEL) {
									
									centralControlUp = false;
									break;
								} else if (status == RESEND) {
									
									resend = true;
								
								} else if (status == DELETE) {
									
									// DELETE stops the queue here and is resolved after the loop
									// through the parent's central control.
									break;
								} else if (status == 0) {
									
									// Any reply not starting with one of the known # prefixes
									// counts as acknowledged, and only then is the entry removed.
									hashable.remove(pointerKey);
								}
							} else if (status != 0) {
									
								break;
							}
						} // synchronized (syncStr)
					} // while
					
					// The end marker follows the last entry even after a break, so the remote
					// always sees the heading closed.
					SendEndData();
				} // if (SendHeadings(queueId
				
			else {
						
				status = ERROR;
			}
			} // if (!hashable.isEmpty()
						
			if (status == DELETE) {
							
				// DeleteRemote takes the parent's answer; when it is false the result becomes
				// ERROR and the entries stay queued.
				DeleteRemote = parent.centralControl.deleteRemoteControlEntry(RemoteHostName,RemotePortNumber,RemoteIPAddress);
				if (!DeleteRemote) status = ERROR;
			}

		} // try
		catch (ArrayIndexOutOfBoundsException ie) {
			
			// Still closes the block with the end marker before returning the status gathered so
			// far.
			SendEndData();
		
		} catch (Exception ex) {

			parent.putText(ex.getMessage());
			SendEndData();
		}
		
		// After a #NOK on a collector queue, collector records whose client is no longer known are
		// pruned.
		if( status != RESTART && resend && (queueId == COLLECTOR || queueId == CHECKCOLLECTOR) )
		{
			checkClient(hashable);
		}
		returnValue = status;
		} // synchronized(CleanUpSync) 

		return returnValue;	
	}

	/**
	 * Writes the heading line for a queue id; any id not matched above is sent as LOOPSERVER.
	 * PrintWriter methods do not throw IOException, so this catch only sees runtime exceptions,
	 * such as a missing writer.
	 */
	private boolean SendHeadings(int identifier) {
		
		boolean returnValue = true;

		try {
			
			String Queue = "";

			if( identifier == CLIENT ) Queue ="CLIENTINFO";
			else if( identifier == SERVER ) Queue = "SERVERINFO";
			else if( identifier == COLLECTOR ) Queue = "COLLECTORINFO";
			else if( identifier == CHECKCLIENT ) Queue = "CHECKCLIENTINFO";
			else if( identifier == CHECKSERVER ) Queue = "CHECKSERVERINFO";
			else if( identifier == CHECKCOLLECTOR ) Queue = "CHECKCOLLECTORINFO";
			else if( identifier == DELETECLIENT ) Queue = "DELETECLIENT";
			else if( identifier == DELETESERVER ) Queue = "DELETESERVER";
			else if( identifier == DELETECOLLECTOR ) Queue = "DELETECOLLECTOR";
			else Queue = "LOOPSERVER";

			OutGoing.println(Queue);
			OutGoing.flush();
		
		} catch (Exception ex) {
			
			KEG_Message.put("MSG_SRI006",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
			returnValue = false;
		}

		return returnValue;
	
	}

	/**
	 * Each entry goes out as one line. For example, record a^b is sent as ??!!351??!!^a^b.
	 */
	private int SendInfo(String pointer) {

		int returnValue = 0;

		try {
			String buffer = "";
			buffer =  new String (new StringBuffer().append("??!!").append(351).append("??!!").append("^").append(pointer).toString()); 
			OutGoing.println(buffer);
			OutGoing.flush();
		
		} catch (Exception ex) {
			
			KEG_Message.put("MSG_SRI007",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
			returnValue = ERROR;
		}

		return returnValue;
	
	}

	/**
	 * Writes the block terminator !!END; returns ERROR only if the write throws.
	 */
	private int SendEndData() {
		
		int status = 0;

		String EndMsg = "!!END";
		
		try {
			
			OutGoing.println(EndMsg);
			OutGoing.flush();
		
		} catch (Exception ex) {
			
			status = ERROR;
			KEG_Message.put("MSG_SRI008",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
		}
		
		return status;
	
	}

	/**
	 * Reads one reply line and maps known prefixes to result codes; anything else returns 0. At
	 * end of stream readLine returns null, and the resulting NullPointerException is caught below
	 * as ERROR.
	 */
	private int ReadAck() {
		
		int status = 0;

		try {
			
			String ReadAck = Receiving.readLine();
			
			if (ReadAck.startsWith("#NOCONTROLPANEL")) {
				
				status = NOCONTROLPANEL;
			}
			else if(ReadAck.startsWith("#NOK")) {
				
				status =  RESEND;
			} else if (ReadAck.startsWith("#DELETE")) {
				
				status = DELETE;
			}
		} catch (InterruptedIOException ie)
		{
			status = ERROR;
			KEG_Message.put("MSG_SRI010",RemoteHostName,RemotePortNumber,ie.toString());
			parent.putStackTrace(ie);
		}
		catch (Exception ex) {
			
			status = ERROR;
			KEG_Message.put("MSG_SRI009",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
		}
		return status;
	}

	/**
	 * Splits each record into at least nine caret fields: the client host, IP and port are the
	 * fourth to sixth, and the server name is the ninth. It looks the client up by host and port,
	 * then by IP and port. If the client is unknown, it removes the record and tries to remove the
	 * collector from the parent's list, first by host, then by IP. A record with fewer fields
	 * throws, which is caught below and ends the scan.
	 */
	private void checkClient( Hashtable hashable ) {
		
		try {
			
			String pointer;
			String pointerKey;
			
			if (!hashable.isEmpty()) {
				
				Enumeration e = hashable.keys();
				
				while (e.hasMoreElements()) {
					
					pointerKey = (String)e.nextElement();
					pointer = (String)hashable.get( pointerKey );
					
 					if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI026",Integer.toString(COLLECTOR),pointer);

					StringTokenizer st = new StringTokenizer(pointer,"^");
					// parse for the entry test.

					String Protocol = st.nextToken();
					String Loop = st.nextToken();
					String Store = st.nextToken();

					String CLIENTHOSTNAME = st.nextToken();
					String CLIENTIPADD = st.nextToken();
					String ClientPort = st.nextToken();

					String poiname = st.nextToken();
					String Rpoint = st.nextToken();
					String ServerName = st.nextToken();

					// end of parser
					int lifeClientIndex = parent.clientServerList.clientList.find(CLIENTHOSTNAME, ClientPort);
			
					if ( parent.isDebug() ) parent.putText( new StringBuffer().append("Client Index Item--> ").append(lifeClientIndex).append(" ").append(CLIENTHOSTNAME).append(" ").append(ClientPort).append(poiname).append(" ").append(ServerName).toString());

					// A negative index means the host-name lookup failed, so the IP form is tried
					// next.
					if(lifeClientIndex < 0) {
							
						lifeClientIndex = parent.clientServerList.clientList.find(new KEG_IPAddress(CLIENTIPADD), ClientPort);
					}
					// Still negative: the client is gone, so its queued collector record is
					// dropped.
					if (lifeClientIndex < 0) {
						
						hashable.remove( pointerKey );
	
						if(parent.clientServerList.collectorList.remove(CLIENTHOSTNAME, ServerName) == true) {
							
							if ( parent.isDebug() ) parent.putText( new StringBuffer().append("Collector ").append(poiname).append(" removed").toString() );
						}
						else if(parent.clientServerList.collectorList.remove(new KEG_IPAddress(CLIENTIPADD), ServerName) == true) {
							
							if ( parent.isDebug() ) parent.putText( new StringBuffer().append("Collector ").append(poiname).append(" removed").toString() );
						}
						else
						{
							if ( parent.isDebug() ) parent.putText( new StringBuffer().append("Collector ").append(poiname).append(" NOT removed").toString() );
						}
					}
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException ie) {
		parent.putText(ie.getMessage());
		}
		catch (Exception ex) {
		parent.putText(ex.getMessage());
		}
	}

	/**
	 * Locks the table itself, not ServerSync; Hashtable.isEmpty is synchronized on the table
	 * anyway.
	 */
	public boolean ServerQueuehasEntry() {
		boolean present = false;

		synchronized(ServerList) {
			
			if(!ServerList.isEmpty()) {
				
				present = true;
			}
		
		} // synchronized(ServerList)
	
		return present;
	
	}
 	
	/**
	 * Clears all ten queues under CleanUpSync so it cannot run while SendEntries is part way
	 * through a queue.
	 */
	private void CleanUp() {

		synchronized(CleanUpSync) {

			ClientList.clear();
			ServerList.clear();
			CollectorList.clear();
			CheckClientList.clear();
			CheckServerList.clear();
			CheckCollectorList.clear();
			DeleteClientList.clear();
			DeleteServerList.clear();
			DeleteCollectorList.clear();
			LoopServerList.clear();
		}
	}

	private void SaveQueues() {

		// Queues are written only when the request string is the text NULL, which
		// TurnRemoteRequestFlowListOff sets; otherwise pending entries are lost on stop.
		if( GetRemoteRequestString().equals("NULL") )
		{
			RemoteControlDataSave(CLIENT);
			RemoteControlDataSave(SERVER);
			RemoteControlDataSave(COLLECTOR);
			RemoteControlDataSave(CHECKCLIENT);
			RemoteControlDataSave(CHECKSERVER);
			RemoteControlDataSave(CHECKCOLLECTOR);
			RemoteControlDataSave(DELETECLIENT);
			RemoteControlDataSave(DELETESERVER);
			RemoteControlDataSave(DELETECOLLECTOR);
			RemoteControlDataSave(LOOPSERVER);
		}
	}

	/**
	 * Writes one queue to a file named host_port.suffix; for host alpha, port 7000 and CLIENT the
	 * name is alpha_7000.clientlist. The old file is deleted first, so an empty queue leaves no
	 * file. Any id not matched falls through to the delete-collector queue.
	 */
	private void RemoteControlDataSave(int queueName) {
		String filename = "";
		String MSG = "";
		Hashtable hashtable = null;
		
		boolean open = false;
		
		EncryptStream ceds = null;
		
		try
		{
			String Directory ="";
			filename = RemoteHostName + "_" + RemotePortNumber + ".";

			if( queueName == LOOPSERVER )
			{
				hashtable = LoopServerList;
				Directory = new StringBuffer().append( filename ).append("looplist").toString();
				MSG = MSG21;
			}
			else if( queueName == CLIENT )
			{
				hashtable = ClientList;
				Directory = new StringBuffer().append( filename ).append("clientlist").toString();
				MSG = MSG13;
			}
			else if( queueName == SERVER )
			{
				hashtable = ServerList;
				Directory = new StringBuffer().append( filename ).append("serverlist").toString();
				MSG = MSG12;
			}
			else if( queueName == COLLECTOR )
			{
				hashtable = CollectorList;
				Directory = new StringBuffer().append( filename ).append("collectorlist").toString();
				MSG = MSG14;
			}
			else if( queueName == CHECKCLIENT )
			{
				hashtable = CheckClientList;
				Directory = new StringBuffer().append( filename ).append("checkclientlist").toString();	
				MSG = MSG16;
			}
			else if( queueName == CHECKSERVER )
			{
				hashtable = CheckServerList;
				Directory = new StringBuffer().append( filename ).append("checkserverlist").toString();
				MSG = MSG15;
			}
			else if( queueName == CHECKCOLLECTOR )
			{
				hashtable = CheckCollectorList;
				Directory = new StringBuffer().append( filename ).append("checkcollectorlist").toString();
				MSG = MSG17;
			}
			else if( queueName == DELETECLIENT )
			{
				hashtable = DeleteClientList;
				Directory = new StringBuffer().append( filename ).append("deleteclientlist").toString();
				MSG = MSG19;
			}
			else if( queueName == DELETESERVER )
			{
				hashtable = DeleteServerList;
				Directory = new StringBuffer().append( filename ).append("deleteserverlist").toString();
				MSG = MSG18;
			}
			else
			{
				hashtable = DeleteCollectorList;
				Directory = new StringBuffer().append( filename ).append("deletecollectorlist").toString();
				MSG = MSG20;
			}

			File file = new File(Directory);
			file.delete();

			if( hashtable.size() > 0 )
			{
				ceds = new EncryptStream( Directory );

				open = true;
				String data = "";

				Enumeration e = hashtable.keys();

				while ( e.hasMoreElements() )
				{
					data = ( String ) hashtable.get( e.nextElement() );
					// One record per line, in enumeration order; the keys are not written, because
					// restore rebuilds them.
					ceds.writeLine( data );
				}

				ceds.close();
				if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI030",MSG );
			}
		}
		catch( Exception ex )
		{
			KEG_Message.put("MSG_SRI021",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);

			try
			{
				// The stream is closed only if it was opened, which avoids a null dereference.
				if( open == false )  return;
				ceds.close();
			}
			catch(  Exception ex1  )
			{
				parent.putStackTrace(ex1);
			}
		}
	}

	/**
	 * Reloads the saved queues from their files and deletes each file after it has been read.
	 * Loop entries get a fresh counter key. Other entries are re-keyed with getKey, so a duplicate
	 * key keeps the last line read.
	 */
	public void RemoteControlRestoreData() {
		try
		{
			
			String location = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").toString();

			// Restored records are added to whatever the queue already holds; a matching key
			// replaces the current entry.
			Hashtable hashtable = LoopServerList;
			String Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("looplist").toString();
			String MSG = MSG21;
			PutinQueue(LOOPSERVER, Name,  hashtable); 

			hashtable = ClientList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("clientlist").toString();
			MSG = MSG13;
			PutinQueue(CLIENT, Name,  hashtable); 

			hashtable = ServerList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("serverlist").toString();
			MSG = MSG12;
			PutinQueue(SERVER, Name,  hashtable); 

			hashtable = CollectorList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("collectorlist").toString();
			MSG = MSG14;
			PutinQueue(COLLECTOR, Name,  hashtable); 

			hashtable = CheckClientList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("checkclientlist").toString();
			MSG = MSG16;
			// Check-client records are keyed with the CLIENT rule and check-server records with
			// the SERVER rule; both use the fourth and sixth fields, as getKey treats those ids
			// alike.
			PutinQueue(CLIENT, Name,  hashtable); 

			hashtable = CheckServerList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("checkserverlist").toString();
			MSG = MSG15;
			PutinQueue(SERVER, Name,  hashtable); 
						
			hashtable = CheckCollectorList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("checkcollectorlist").toString();
			MSG = MSG17;
			// Check-collector records are rebuilt with the COLLECTOR rule, matching how
			// CheckBeforeAddingToCollectorList keys them.
			PutinQueue(COLLECTOR, Name,  hashtable); 

			hashtable = DeleteClientList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("deleteclientlist").toString();
			MSG = MSG19;
			PutinQueue(DELETECLIENT, Name,  hashtable); 

			hashtable = DeleteServerList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("deleteserverlist").toString();
			MSG = MSG18;
			PutinQueue(DELETESERVER, Name,  hashtable); 

			hashtable = DeleteCollectorList;
			Name = new StringBuffer().append(RemoteHostName).append("_").append(RemotePortNumber).append(".").append("deletecollectorlist").toString();
			MSG = MSG20;
			PutinQueue(DELETECOLLECTOR, Name,  hashtable); 

		}//try
		catch( Exception ex )
		{
			KEG_Message.put("MSG_SRI023",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
		}
	}

	/**
	 * Reads lines until the decrypt stream throws EOFException, putting each into the table. Once
	 * the file has been opened it is closed and deleted even after another exception, so a partly
	 * read file is not read again.
	 */
	private void PutinQueue(int queueName, String Name, Hashtable hashtable) {
		String filename = "";
		boolean open = false;
		File file = null;
		DecryptStream Visa = null;

		try
		{

			file = new File(Name);
			
			if(file.exists())
			{
				Visa = new DecryptStream(Name);
				open = true;
				
				// Read until the stream signals end of file
				while(true)
				{
					
					filename = Visa.readLine();
					if( queueName == LOOPSERVER )
					{
						// Loop records get fresh keys from loopCount, like AddToLoopServerList.
						hashtable.put( new StringBuffer().append( ServerHostName ).append(loopCount++).toString() , filename );
					}
					else
					{
						hashtable.put( getKey(queueName, filename) , filename );
					}
				}
			}
		}
		catch( EOFException oef )
		{
			if ( parent.isDebug() ) KEG_Message.putLog("MSG_SRI031",Name );
		}
		catch( Exception ex )
		{
			KEG_Message.put("MSG_SRI022",RemoteHostName,RemotePortNumber,ex.toString());
			parent.putStackTrace(ex);
		}

		try
		{
			if( open == false )
			{
				return;
			}

			Visa.close();
			file.delete();
		}
		catch( Exception ex )
		{
			parent.putStackTrace(ex);
		}
	}

	private String getKey(int queueName, String value)
	{
		StringTokenizer st = new StringTokenizer(value,"^");
		st.nextToken();
		st.nextToken();
		st.nextToken();
		String SaveKey = st.nextToken();
		st.nextToken();
		String SavePort = st.nextToken();
		String whatkey = "";

		// Collector entries are keyed by the fields that follow the client part
		if( queueName == 3 )
		{
			SaveKey = st.nextToken();
			st.nextToken();
			SavePort = st.nextToken();
		}

		whatkey = new StringBuffer().append(SaveKey).append(SavePort).toString();

		return whatkey;

	}

	public void SetRemoteRequestFlag() {
		CreatedByRemoteRequest = true;
	}
	
	public boolean GetRemoteRequestFlag() {
		return CreatedByRemoteRequest;
	}
	
	/**
	 * Sets Terminate before notifying, so the woken thread sees it; the flow list, if set, is
	 * terminated too.
	 */
	public void NotifyToTerminate() {
		
		Terminate = true;
		
		if(RemoteRequestFlowList != null) {
			
			RemoteRequestFlowList.Terminate();
		}
		WaitNotifyObj.Notify();
	
	}
	
	public void TurnRemoteRequestFlagOff(){
		CreatedByRemoteRequest = false;
	}
	
	public void SetRemoteRequestFlowList(KEGS_FlowList requesterList) {
		RemoteRequestFlowList = requesterList;
	}

	public void SetCentralControlPortChange(KEGS_CentralControlPortChange centralControlPortChange) {
		
		this.portChangeObject = centralControlPortChange;
	}

	public KEGS_FlowList GetRemoteRequestFlowList() {
		return RemoteRequestFlowList;
	}
	
	/**
	 * Setting the request string to NULL is what allows SaveQueues to write files on stop.
	 */
	public void TurnRemoteRequestFlowListOff(){
		RemoteRequestFlowList = null;
		RemoteRequestString = "NULL";
	}
	
	/**
	 * Clears the client, server and collector queues and their check queues, but keeps the delete
	 * and loop queues. It then resets the terminate, delete and status state so producers are
	 * accepted again.
	 */
	public void Initialize() {
		
		synchronized(CleanUpSync) {
		
			ClientList.clear();
			ServerList.clear();
			CollectorList.clear();
			CheckClientList.clear();
			CheckServerList.clear();
			CheckCollectorList.clear();
		}
		
		DeleteRemote = false;
		Terminate = false;
		TerminateNow = false;
		status = 0;
	}
	
	public void SetRemoteRequestString(String message) {
		// Stores a separate String copy of the message.
		RemoteRequestString = new String(message);
	}
	
	public String GetRemoteRequestString() {
		return RemoteRequestString;
	}

	public void SetFlow(boolean flow)
	{
		Flow = flow;
	}
	
	public boolean isFlowActive()
	{
		return Flow;
	}
}
