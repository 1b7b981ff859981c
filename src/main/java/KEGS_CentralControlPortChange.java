/*
 * Tells every known manager server that this host's listening port has moved, one server after
 * another. NotifyAllServers walks the parent's server list and calls PortChangeRequest for each
 * entry. PortChangeRequest opens a socket through ConnectToManagerServer, which keeps it in the
 * shared Soc field, and sends the request once the peer answers GO. CloseManagerServerConnection
 * then closes that same field. Terminate sets a flag that stops the walk before the next server.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KEGS_CentralControlPortChange implements KEG_ResourceTable
{
	public static String ID =  "@(#) $Header: /aimcvs/root/keg/KEGS_CentralControlPortChange.java,v 1.1.1.1 2004/09/03 16:35:45 devuser Exp $";
	public static String MAINT = "@(#) DCR861,862.007,1-13157407";
	private boolean Terminate;
	private String RemoteHostName;
	private String RemoteOldPortNumber;
	private String RemoteNewPortNumber;
	private String RemoteIPAddress;
 	private Socket Soc;
	private KEGS_Server Parent;

	/**
	 * Hostname, ports and IP describe this host's own change and are the same for every server
	 * notified; the per-server address comes from the list items.
	 */
	public KEGS_CentralControlPortChange(KEGS_Server parent,String hostname,String oldPort, String newPort, String ip)
	{
		Parent = parent;
		Terminate = false;
		RemoteHostName = hostname;
		RemoteOldPortNumber = oldPort;
		RemoteNewPortNumber = newPort;
		RemoteIPAddress = ip;
	}

	public void NotifyAllServers()
	{
		// Holding the list's monitor keeps threads that also synchronize on it from changing it
		// mid-walk; the lock stays held across every connect and reply wait.
		synchronized(Parent.clientServerList.serverList)
		{	
			Enumeration e = Parent.clientServerList.serverList.elements();
			// Terminate is read only between servers, so a request already under way runs to its
			// end.
			while(e.hasMoreElements() && !Terminate)
			{	
				KEGS_ManagerServerItem item = (KEGS_ManagerServerItem) e.nextElement();
				String hostname = item.getHostName();
				String port = item.getPortString();				
				String ipAddress = item.getIPAddress();
				// The boolean result is dropped; failures are only logged inside the request.
				PortChangeRequest(hostname,ipAddress,port);
			}
		}
	}

	private boolean PortChangeRequest(String hostname,String ipAddress,String remoteport)
	{
		boolean success = false;
	  BufferedReader buffered = null;

		try 
		{ 
			String filename = new String();
			success = ConnectToManagerServer(ipAddress,remoteport);
			if(success)
			{	
				// Zip entry name is host plus old port plus "1.fil", e.g. host "alpha" and old
				// port "4000" give "alpha40001.fil".
				filename = RemoteHostName + RemoteOldPortNumber + "1.fil";
				// Request lines go out through a deflated zip stream on the socket, while the GO
				// reply is read as plain text from the same socket.
				ZipOutputStream zos = new ZipOutputStream(Soc.getOutputStream());
				zos.setMethod(ZipOutputStream.DEFLATED);
				ZipEntry zze = new ZipEntry(filename);
				zze.setMethod(ZipEntry.DEFLATED);
				zos.putNextEntry(zze);
				PrintWriter ps2 = new PrintWriter(zos);
				// Waits at most 60 seconds (1000 ms × 60) for the reply; a timeout arrives as
				// InterruptedIOException and is logged under MSG_SZP002.
				Soc.setSoTimeout(1000 * 60);
				buffered = new BufferedReader(new InputStreamReader(Soc.getInputStream()));		
				String line = buffered.readLine();
				// Any reply other than GO sends nothing; a closed stream gives a null line, which
				// ends in the generic Exception branch.
				if(line.equals("GO"))
				{
					// Fields are joined with ^ in the order host, IP, old port, new port, and BYE
					// follows; finish writes the zip trailer without closing the socket.
					ps2.println("PORTCHANGEFROMSERVER^" + RemoteHostName+ "^" +RemoteIPAddress+ "^" +RemoteOldPortNumber+ "^" +RemoteNewPortNumber);
					ps2.println("BYE");			
					ps2.flush();
					zos.finish();
					if (Parent.isDebug())
      		{
						KEG_Message.putLog("MSG_SZP006",hostname,remoteport,RemoteOldPortNumber,RemoteNewPortNumber);
					}
				}
				 				
			}				
		} 
		catch (InterruptedIOException ie)
		{
			KEG_Message.put("MSG_SZP002",remoteport,ie.toString());
			if (Parent.isDebug())
    	{
				Parent.putStackTrace(ie);
			}
		} 
		catch (IOException ie3)
		{
			KEG_Message.put("MSG_SZP003",remoteport,ie3.toString());
			Parent.putStackTrace(ie3);
		} 
		catch(Exception e2)
		{
			KEG_Message.put("MSG_SZP004",remoteport,e2.toString());
			Parent.putStackTrace(e2);
		}
		// Closes whenever connecting succeeded, even if the exchange then failed, so each server's
		// socket is released before the next connect replaces Soc.
		if(success)
			CloseManagerServerConnection(hostname);
		return success;
	}
	
	private boolean ConnectToManagerServer(String ipaddress,String remoteport)
	{
		boolean success = false;
	  try 
	  { 
			// A non-numeric port throws NumberFormatException, which is not caught here and
			// reaches the generic handler in PortChangeRequest.
			int port = Integer.parseInt(remoteport);
			// Binds the local side to the parent's address with port 0, so the system picks a free
			// local port.
			Soc = new Socket(ipaddress,port,Parent.getInetAddr(),0);
			success = true;
		}
		catch (UnknownHostException u)
		{
			KEG_Message.put("MSG_SZP001",ipaddress,u.toString());
			Parent.putStackTrace(u);
	  }
	  catch (IOException io)
	  {
			// Connect failures other than an unknown host are silent outside debug mode and just
			// return false.
			if (Parent.isDebug())
    	{
				Parent.putStackTrace(io);
			}
		}		
		return success;
	}

	private void CloseManagerServerConnection(String hostname)
	{
		try
		{	
			Soc.close();
		}
		catch (IOException ie)
		{	
			KEG_Message.put("MSG_SZP005",hostname,ie.toString());
		 	Parent.putStackTrace(ie);
		}		
	}		

 	public void Terminate()
	{
		Terminate = true;
	}

}  /* End Class KEGS_CentralControlPortChange */
