/*
 * Background thread that makes one pass over the manager server list and probes each server of
 * build 300 or later. checkServerEntry connects, sends CHECKSERVER and treats a reply starting
 * with #OK as alive. checkStatus records that with setOnline. For a dead server it queues a stop
 * string with the parent's central control and saves the list. An error on one server is logged
 * and the pass continues.
 */
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;

public class KEGS_CheckServer extends Thread implements KEG_ResourceTable
{
	public static String ID =
		"@(#) $Header: /aimcvs/root/keg/KEGS_CheckServer.java,v 1.1.1.1 2004/09/03 16:35:45 devuser Exp $";
	public static String MAINT = "@(#)1-525HL,1-13157407,1-18963603";
	public static String CID = KEGS_CheckServer.class.getName();

	KEGS_Server parent;
	KEGS_ManagerServerList servers;
	/**
	 * Item currently being checked, overwritten on each step of run.
	 */
	KEGS_ManagerServerItem server;

	public KEGS_CheckServer(KEGS_ManagerServerList serverList)
	{
		super(CID);
		servers = serverList;
		parent = (KEGS_Server) KEG_InstanceManager.getContext();
	}

	public void run()
	{
		try
		{
			if (parent.isDebug())
				KEG_Message.put("MSG_SHS001");

			setPriority(MIN_PRIORITY);
			for (Enumeration e = servers.elements(); e.hasMoreElements();)
			{
				server = (KEGS_ManagerServerItem)e.nextElement();
				checkStatus(server);
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHS003", ex.toString());
			parent.putStackTrace(ex);
		}
	}

	private void checkStatus(KEGS_ManagerServerItem server)
	{
		String port = parent.settings.getProperty("Port");
		try
		{
			// There is no isOnline check here, unlike the client and collector checks, so servers
			// marked offline are probed too and become online again when they answer.
			if (server.getBuildNumber() < 300)
				return;	// Skip old Servers

			server.setOnline(checkServerEntry(server));
			if (parent.isDebug())
				KEG_Message.put(
					"MSG_SHS002",
					server.getHostName(),
					server.getPortString(),
					String.valueOf(server.isOnline()));

			if (!server.isOnline())
			{
				// For example, control string "Z" with Port "5000" gives "Z^0^5000".
				String toBeStopped = server.toControlString() + "^0^" + port;
				parent.centralControl.addToRemoteControlServerList(toBeStopped);
				servers.save();
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHS003", ex.toString());
			parent.putStackTrace(ex);
		}
	}

	private boolean checkServerEntry(KEGS_ManagerServerItem server)
	{
		boolean alive = false;
		PrintWriter out = null;
		BufferedReader in = null;
		Socket sock = null;

		try
		{
			sock = new Socket(server.getHostName(),server.getPort(),parent.getInetAddr(),0);
			out = new PrintWriter(sock.getOutputStream());
			out.println("CHECKSERVER");
			out.flush();
			// The timeout is set after the request is flushed, so it covers only the reply read
			// and is cleared to 0 once a line arrives.
			sock.setSoTimeout(90000); // wait max. 90 sec.
			in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			String line = in.readLine();
			sock.setSoTimeout(0);
			// A null reply throws here, and the catch turns it into not alive.
			if (line.startsWith("#OK"))
				alive = true;
		}
		catch (Exception ex)
		{
			if(parent.isDebug())
			{
				KEG_Message.put("MSG_SHS003", ex.toString());
				parent.putStackTrace(ex);
			}
			alive = false;
		}
		finally
		{
			// The socket is closed on every path.
			if (sock != null)
			{
				try
				{
					sock.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
		// False for any connect, send or read failure as well as for a reply without the #OK
		// prefix.
		return alive;
	}
}
