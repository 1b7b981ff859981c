/*
 * Background thread that makes one pass over the client list and probes each client still marked
 * online. For each candidate, checkStatus calls checkClientEntry, which sends CHECKCLIENT and
 * treats a reply starting with #OK as alive. The result is written back with setOnline. A client
 * found dead is queued with the parent's central control and the list is saved. An error on one
 * client is logged and the pass moves on.
 */
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;

public class KEGS_CheckClient extends Thread implements KEG_ResourceTable
{
	public static String ID =
		"@(#) $Header: /aimcvs/root/keg/KEGS_CheckClient.java,v 1.1.1.1 2004/09/03 16:35:45 devuser Exp $";
	public static String MAINT = "@(#)1-525HL,1-13157407,1-18963603,909.000";
	public static String CID = KEGS_CheckClient.class.getName();

	KEGS_Server parent;
	KEGS_ManagerClientList clients;

	public KEGS_CheckClient(KEGS_ManagerClientList clientList)
	{
		super(CID);
		clients = clientList;
		parent = (KEGS_Server) KEG_InstanceManager.getContext();
	}

	public void run()
	{
		try
		{
			// Low priority keeps this pass, which can wait up to 90 seconds per client, from
			// competing with other threads.
			setPriority(MIN_PRIORITY);
			if (parent.isDebug())
				KEG_Message.put("MSG_SHL001");

			for (Enumeration e = clients.elements(); e.hasMoreElements();)
			{
				KEGS_ManagerClientItem client = (KEGS_ManagerClientItem)e.nextElement();
				checkStatus(client);
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHL003", ex.toString());
			parent.putStackTrace(ex);
		}
	}

	private void checkStatus(KEGS_ManagerClientItem client)
	{
		String port = parent.settings.getProperty("Port");

		try
		{
			if (!client.isOnline())
				return;	// skip if already down

			// Clients with a build number below 300 are left untouched and keep their current
			// status.
			if (client.getBuildNumber() < 300)
				return;	// skip old clients

			client.setOnline(checkClientEntry(client));

			if (parent.isDebug())
				KEG_Message.put(
					"MSG_SHL002",
					client.getHostName(),
					client.getPortString(),
					String.valueOf(client.isOnline()));

			if (!client.isOnline())
			{
				// Control string is the client's own form plus ^0^ and this manager's Port
				// setting, e.g. "X" with port "5000" gives "X^0^5000".
				String toBeStopped = client.toControlString() + "^0^" + port;
				parent.centralControl.addToRemoteControlClientList(toBeStopped);
				clients.save();
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHL003", ex.toString());
			parent.putStackTrace(ex);
			return;
		}
	}

	private boolean checkClientEntry(KEGS_ManagerClientItem client)
	{
		boolean alive = false;
		PrintWriter out = null;
		BufferedReader in = null;
		Socket sock = null;

		try
		{
			sock = new Socket(client.getHostName(), client.getPort(), parent.getInetAddr(), 0);

			out = new PrintWriter(sock.getOutputStream());
			out.println("CHECKCLIENT");
			out.flush();

			// The timeout is set after the request is flushed, so it bounds only the reply read;
			// resetting to 0 afterwards restores an unlimited wait.
			sock.setSoTimeout(90000); // wait max. 90 sec.
			in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			String line = in.readLine();
			sock.setSoTimeout(0);

			// A null line from a closed connection throws here, and the catch reports not alive.
			if (line.startsWith("#OK"))
			{
				alive = true;
			}
		}
		catch (Exception ex)
		{
			if(parent.isDebug())
			{
				KEG_Message.put("MSG_SHL003", ex.toString());
				parent.putStackTrace(ex);
			}
			alive = false;
		}
		try
		{
			// If the socket was never created, this close throws and the empty catch absorbs it,
			// so the method still returns false.
			sock.close();
		}
		catch (Exception iex)
		{
		}
		return alive;
	}
}
