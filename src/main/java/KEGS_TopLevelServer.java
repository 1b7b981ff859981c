import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Determines the top level server by contacting the configured
 * Manager Servers.
 * @see KEGS_Server
 */
public class KEGS_TopLevelServer extends Object implements KEG_ResourceTable {
	
	/** <code>ID</code> String */
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_TopLevelServer.java,v 1.1.1.1 2004/09/03 16:36:10 devuser Exp $";
	/** Maintenance information */
	public static String MAINT = "@(#) DCR861,862.007,1-13157407";
	
	// Error Messages
	final private String MSG1 = "Connection Error to ";
	final private String MSG2 = "ClientServer List From ";
	final private String MSG3 = "Socket Error ";
	final private String MSG4 = "Error: ";
	final private String MSG5 = "Connection closed with ";
	final private String MSG6 = " for Top Level Search";
	final private String MSG7 = "Close Socket Error: ";
	final private String MSG8 = "Socket Error: ";
	final private String MSG9 = " not running";
	final private String MSG10 = "Client list: ";
	final private String MSG11 = "Connection Error to ";
	final private String MSG12 = "IO Error on Socket for ";
	final private String MSG13 = "Permission denied to access Manager Server ";
	final private String MSG14 = "Possible Socket time out for searching top level server - ";

	// Technical Information regarding Servers
	private String RequestedHostName;
	private String ServerHostName;
	private String ServerPortNumber;
	private int Index;
	private Socket Soc;
	private KEGS_Server Parent;
	private StringTokenizer Htoken;

	private String LHostName;
	private InetAddress IPAddress;
	private String Ipaddress;
	private String LocalHostName;

	/**
	 * KEGS_TopLevelServer constructor.
	 * @param SV KEGS_Server
	 * @param LHostName String
	 */
	public KEGS_TopLevelServer(KEGS_Server SV,String LHostName){
		super();
		try {
			Parent = SV;
			RequestedHostName = LHostName;
			IPAddress = InetAddress.getLocalHost();
			/* Get the Name of the local machine */
			this.LHostName = IPAddress.getHostName();
			/* Strip out the Machine Name */
			Htoken = new StringTokenizer(this.LHostName,".");	  
			// Only the first label of the host name is kept, for example "host1.example.com" gives
			// "host1".
			LocalHostName = Htoken.nextToken();
		} catch (Exception e) {
			// The fallback name is used in the zip entry name sent to the Manager Server.
			LocalHostName = "server";
			Parent.putStackTrace(e);		
		}
	}

	/**
	 * Manages the search of top level server.
	 * @return String RC
	 */
	public String FindTopLevelServer() {
		boolean found = false;
		String RC = new String();

		/* try to contact a server on our Top Level */
		if(new String(Parent.settings.getProperty("Send2Server")).equals("Yes")) {
			// Up to ten numbered entries, ServerAddress0 to ServerAddress9, are tried in order;
			// the first one that answers wins.
			for (int Index = 0; Index < 10; Index++) {
				// Wrapping the value in new String throws NullPointerException when the property
				// is missing, so all ten keys must be present, even if empty.
				ServerHostName = new String(Parent.settings.getProperty("ServerAddress" + Index));
				/* skip empty server addresses */
				if (ServerHostName.equals(""))
					continue;
				else {
					/* See if we can contact this host */	  
					ServerPortNumber = Parent.settings.getProperty("ServerPort" + Index);
					/* Connect to Manager Server */
					if(ConnectToManagerServer(ServerHostName,ServerPortNumber) == 0) {
						RC = getTopLevel();
						if (RC != null) {
							// close connection to server
							CloseManagerServerConnection();
							found = true;
							break;
						} else {
							// close connection to server
							CloseManagerServerConnection();
						}
					}
				}
			}     // for Index
		}

		/* if we can't contact the ManageServer then use the
		RequestedHostName */
		if (found == false) {
			// The fallback answer has the same "host^port" form as a Manager Server reply.
			RC = RequestedHostName + "^" + 
					Parent.settings.getProperty("Port");
		 } 
		
		// Cleared on both paths, whether or not a Manager Server answered.
		Parent.setTopLevel(false);

		return(RC);
	}

	/**
	 * Does a socket connection to Manage Server.
	 */
	private int ConnectToManagerServer(String ServerHostName,String ServerPortNumber) {
		int RC = 0;
		try {
			int SPortNumber = Integer.parseInt(ServerPortNumber);
			// Binds to the parent's local address on an ephemeral port.
			Soc = new Socket(ServerHostName,SPortNumber,Parent.getInetAddr(),0);
		} catch (UnknownHostException U) {
			RC = -1;
			Parent.putText(MSG1 + ServerHostName + " " + U.getMessage());
		} catch (NumberFormatException N) {
			RC = -1;
			Parent.putText(MSG1 + ServerHostName + " " + N.getMessage());
		}catch (IOException I) {
			RC = -1;
			Parent.putStackTrace(I);
		}				
		return(RC);
	}

	/**
	 * Sends a message to the ManagerServer.
	 * Retrieves Top Level Server node.
	 */
	private String getTopLevel() {
		String RC = null;
		String Top;
		String Response3 = null;
		String Delimiter = "^";
		String Command = "SERVERFINDTOPLEVEL"; 

		ZipOutputStream out;
      BufferedReader reader;
      ZipInputStream in;
		PrintWriter writer;
	   
		try {
			String Port = Parent.settings.getProperty("Port");
			// Not used; the zip entry below is named from the host name without the port.
			String zipFile = LocalHostName + Port + "9.fil"; 
			out = new ZipOutputStream(Soc.getOutputStream());
			out.setMethod(ZipOutputStream.DEFLATED);
		  
			ZipEntry inEntry = new ZipEntry(LocalHostName + "9" + ".fil");
			inEntry.setMethod(ZipOutputStream.DEFLATED);
			out.putNextEntry(inEntry);

			writer = new PrintWriter(out);
			// Waits at most 30 seconds for the server's GO line.
			Soc.setSoTimeout(30*1000);


			reader = new BufferedReader(new InputStreamReader (Soc.getInputStream()));
		 	// Any reply other than GO counts as refused access; a closed stream gives null and
		 	// lands in the generic catch.
		 	if(new String (reader.readLine()).equals("GO")) {
				Response3 = Command + Delimiter + ServerHostName + Delimiter + ServerPortNumber;
				writer.println(Response3);
				writer.println("BYE");
				writer.flush();
				// finish completes the zip entry without closing the socket, so the reply can
				// still be read.
				out.finish();

				in = new ZipInputStream(Soc.getInputStream());
				in.getNextEntry();
				reader = new BufferedReader(new InputStreamReader (in));
				
				// The reply gets up to 90 seconds.
				Soc.setSoTimeout(90*1000);
				RC = new String();
					
				Top = reader.readLine();
				// A reply with no line gives null, which the caller treats as no answer and moves
				// on to the next server.
				RC = Top;

				in.close();
				reader.close();

			} else {
				Parent.putText(MSG13 + ServerHostName);
			}

 		} catch (InterruptedIOException S) {
			Parent.putText(MSG14 + ServerHostName + " - " + S.getMessage());
			Parent.putStackTrace(S);
			RC = null;

		} catch (IOException IO) {
			Parent.putText(MSG3 + ServerHostName + " " + IO.getMessage());
			Parent.putStackTrace(IO);
			RC = null;

		} catch (Exception E) {
			Parent.putText(MSG4 + E.getMessage());
			Parent.putStackTrace(E);
			RC = null;
		}
		return (RC);
	}

	/** 
	 * Close the socket to the ServerManager.
	 */
	private void CloseManagerServerConnection() {
		try {
			Soc.close(); 
			Parent.putText(MSG5 + ServerHostName + MSG6);
		} catch (IOException IO) {
			Parent.putText(MSG7 + ServerHostName + " " + IO.getMessage());
			Parent.putStackTrace(IO);
		}
	} // CloseManagerServerConnection
}
