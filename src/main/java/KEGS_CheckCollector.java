/*
 * Background thread that makes one pass over the collector list and probes each collector marked
 * online. checkCollectorEntry connects, sends CHECKCOLLECTOR and counts a reply starting with #OK
 * as alive. checkStatus stores that with setOnline. For a dead collector it queues a stop string
 * with the parent's central control and saves the list. The start message is logged always, while
 * per-collector results are logged only in debug mode.
 */
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;

public class KEGS_CheckCollector extends Thread implements KEG_ResourceTable
{
	public static String ID =
		"@(#) $Header: /aimcvs/root/keg/KEGS_CheckCollector.java,v 1.1.1.1 2004/09/03 16:35:45 devuser Exp $";
	public static String MAINT = "@(#)1-525HL,1-13157407";
	public static String CID = KEGS_CheckCollector.class.getName();

	private KEGS_Server parent;
	private KEGS_CollectorList collectors;
	/**
	 * Holds the item being checked; run overwrites it on each step.
	 */
	private KEGS_CollectorItem collector;

	public KEGS_CheckCollector(KEGS_CollectorList collectorList)
	{
		super(CID);
		collectors = collectorList;
		parent = (KEGS_Server) KEG_InstanceManager.getContext();
	}

	public void run()
	{
		try
		{
			setPriority(MIN_PRIORITY);
			KEG_Message.put("MSG_SHC001");

			for (Enumeration e = collectors.elements(); e.hasMoreElements();)
			{
				collector = (KEGS_CollectorItem)e.nextElement();
				checkStatus(collector);
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHC003",ex.toString());
			parent.putStackTrace(ex);
		}
	}

	private void checkStatus(KEGS_CollectorItem collector)
	{
		String port = parent.settings.getProperty("Port");
		try
		{
			// Collectors already offline are not probed, so this pass never brings one back
			// online; unlike the client check, no build-number filter applies.
			if(!collector.isOnline())
				return;	// skip if already down

			collector.setOnline(checkCollectorEntry(collector));

			if (parent.isDebug())
				KEG_Message.put("MSG_SHC002",
												collector.getHostName(),
												collector.getPortString(),
												String.valueOf(collector.isOnline()));

			if (!collector.isOnline())
			{
				// For example, control string "Y" with Port "5000" gives "Y^0^5000".
				String toBeStopped = collector.toControlString() + "^0^" + port;
				parent.centralControl.addToRemoteControlCollectorList(toBeStopped);
				collectors.save();
			}
		}
		catch (Exception ex)
		{
			KEG_Message.put("MSG_SHC003", ex.toString());
			parent.putStackTrace(ex);
			return;
		}
	}

	private boolean checkCollectorEntry(KEGS_CollectorItem collector)
	{
		boolean alive = false;
		PrintWriter out = null;
		BufferedReader in = null;
		Socket sock = null;

		try
		{
			sock = new Socket(collector.getHostName(),collector.getPort(),parent.getInetAddr(),0);

			out = new PrintWriter(sock.getOutputStream());
			out.println("CHECKCOLLECTOR");
			out.flush();

			sock.setSoTimeout(90000); // wait max. 90 sec.
			in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			String line = in.readLine();
			// Resets to no timeout once the reply line has been read.
			sock.setSoTimeout(0);

			// Only the first reply line is checked; a null line throws, and the catch reports not
			// alive.
			if (line.startsWith("#OK"))
				alive = true;
		}
		catch (Exception ex)
		{
			if (parent.isDebug())
			{
				KEG_Message.put("MSG_SHC003",ex.toString());
				parent.putStackTrace(ex);
			}
			alive = false;
		}
		// Runs after both the success and failure paths; if the socket was never created, the
		// exception from close is swallowed.
		try {sock.close();}catch (Exception iex){}
		return alive;
	}
}
