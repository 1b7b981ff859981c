/*
 * Holds one managed client: its host name, IP address and port text, version, build, settings and
 * maintenance dates, mode, server list, online state, last visit, heartbeat and send-profile flag.
 * Records travel as caret-separated strings. update, which the string constructor also calls,
 * parses the layout that toDelimitedString writes, while toControlString and getBuildData produce
 * shorter variants. export writes the same state as an XML-style element. Every constructor takes
 * the parent context from KEG_InstanceManager, and toControlString later casts that context to a
 * server.
 */
import com.rallanix.art.common.KEG_ClientSettings;
import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Parent;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class KEGS_ManagerClientItem implements KEG_ResourceTable
{
	public static String ID="@(#) $Header: /aimcvs/root/keg/KEGS_ManagerClientItem.java,v 1.5 2004/12/07 22:16:43 builduser Exp $";
	public static String MAINT = "@(#) DCR861,862.007,1-4YXZ5,909.000,131962";
	/**
	 * This port is used whenever the port text doesn't parse as an integer, for example "abc" or
	 * an empty string.
	 */
	public static final int DEFAULT_PORT=9200;
	private String          hostName;
	private KEG_IPAddress   ipAddress;
	/**
	 * PortString keeps the text as given and is what serialisation, equality and the profile name
	 * use. port is its parsed form, or DEFAULT_PORT.
	 */
	private String          PortString;
	private int						  port;
	private String          Version;
	private int             buildNo;
	private long            lastDateSettings;
	private String          Maintenance;
	private long            lastDateMaint;
	private String          Mode;
	private String          ServerList;
	private boolean         online;
	private long            lastVisit;
	/**
	 * Measured in milliseconds. Only the string constructor sets it, so the other constructors
	 * leave it at 0 until setHeartBeat is called.
	 */
	private long						  heartBeat;
	private boolean					  sendProfile;

	private KEG_Parent      parent;
	
	private boolean 		  bBroadcast = false;

	public static final String ATT_NAME         = "name";
	public static final String ATT_IP           = "ip";
	public static final String ATT_PORT         = "port";
	public static final String ATT_VERSION      = "version";
	public static final String ATT_BUILDNO      = "buildno";
	public static final String ATT_DATESETTINGS = "datesettings";
	public static final String ATT_MAINT        = "maint";
	public static final String ATT_DATEMAINT    = "datemaint";
	public static final String ATT_MODE         = "mode";
	public static final String ATT_SERVERS      = "servers";
	public static final String ATT_ONLINE       = "online";
	public static final String ATT_VISIT        = "visit";
	public static final String ATT_HEARTBEAT		= "heartbeat";
	public static final String ATT_SEND         = "send";

	public KEGS_ManagerClientItem()
	{
		this.parent = KEG_InstanceManager.getContext();
	}

	/**
	 * Unlike the string form, this constructor leaves lastVisit and heartBeat at 0. A port such as
	 * "92x0" is stored as given, but getPort() then returns 9200.
	 */
	public KEGS_ManagerClientItem( String  hostName,
																 String  ip,
               											 String  Port,
																 String  Version,
																 int     buildNo,
						 									 long    lastDateSettings,
																 String  Maintenance,
																 long    lastDateMaint,
		      											 String  Mode,
																 String  ServerList,
																 boolean online,
																 boolean sendProfile
															 )
	{
		this.parent = KEG_InstanceManager.getContext();
		this.hostName = hostName;
		this.ipAddress = new KEG_IPAddress(ip);
		PortString = Port;
		try
		{
			port = Integer.parseInt(PortString);
		}
		catch (NumberFormatException nf)
		{
			port = DEFAULT_PORT;
		}
		this.Version = Version;
		this.buildNo = buildNo;
		this.lastDateSettings = lastDateSettings;
		this.Maintenance = Maintenance;
		this.lastDateMaint = lastDateMaint;
		this.Mode = Mode;
		this.ServerList = ServerList;
		this.online = online;
		this.sendProfile = sendProfile;
	}

	public KEGS_ManagerClientItem(String data)
	{
		this.parent = KEG_InstanceManager.getContext();
		update(data);
		heartBeat = 900000L; // 15 minutes
	}

	/**
	 * Produces thirteen caret-separated fields in the order update reads them, with online written
	 * as ON or OFF and sendProfile as 1 or 0. The result can therefore be passed back to update or
	 * to the string constructor.
	 */
	public String toDelimitedString()
	{
		return hostName+"^"+
		       ipAddress.getAddress()+"^"+
		       PortString+"^"+
		       Version+"^"+
		       buildNo+"^"+
		       lastDateSettings+"^"+
		       Maintenance+"^"+
		       lastDateMaint+"^"+
		       Mode+"^"+
		       ServerList+"^"+
		       new String(online?"ON":"OFF")+"^"+
		       lastVisit+"^"+
		       new String(sendProfile?"1":"0");
	}

	/**
	 * Carries the same first eleven fields as toDelimitedString, but the visit field is always "0"
	 * and the last field is the parent's port. The parent must be a KEGS_Server, or the cast
	 * throws ClassCastException.
	 */
	public String toControlString()
	{
		return hostName+"^"+
		       ipAddress.getAddress()+"^"+
		       PortString+"^"+
		       Version+"^"+
		       buildNo+"^"+
		       lastDateSettings+"^"+
		       Maintenance+"^"+
		       lastDateMaint+"^"+
		       Mode+"^"+
		       ServerList+"^"+
		       new String(online?"ON":"OFF")+"^"+
		       "0"+"^"+
		       ((KEGS_Server)parent).getPort();
	}
	
	public String getBuildData()
	{
		return 
		       Version+"^"+
		       buildNo+"^"+
		       "NULL"+"^"+
		       "NULL"+"^"+
		       "NULL";		
	}

	/**
	 * The input needs at least the eleven fields up to online; with fewer, nextToken throws
	 * NoSuchElementException. StringTokenizer drops empty fields, so "a^^b" yields two tokens and
	 * every field after an empty one shifts left.
	 */
	public void update(String data)
	{
		StringTokenizer          items;
		items = new StringTokenizer(data, "^");
		hostName = items.nextToken().trim();
		ipAddress = new KEG_IPAddress(items.nextToken().trim());
		PortString = items.nextToken().trim();
		try
		{
			port = Integer.parseInt(PortString);
		}
		catch (NumberFormatException nf)
		{
			port = DEFAULT_PORT;
		}

		Version = items.nextToken().trim();
    // Any failure here, including a missing token, sets the build number to 0.
    try
    {
      buildNo = Integer.parseInt(items.nextToken().trim());
    }
    catch (Exception e)
    {
      buildNo = 0;
    }
		try
		{
			lastDateSettings = Long.parseLong(items.nextToken().trim());
		}
		catch (NumberFormatException num)
		{
			lastDateSettings = 0;
		}
		Maintenance = items.nextToken().trim();
		try
		{
			lastDateMaint = Long.parseLong(items.nextToken().trim());
		}
		catch (NumberFormatException num)
		{
			lastDateMaint = 0;
		}
		Mode = items.nextToken().trim();
		ServerList = items.nextToken().trim();
		// Anything other than exactly ON after trimming, such as "on", counts as offline.
		online = items.nextToken().trim().equals("ON");
		// optional trailing fields: last visit and send-profile flag
		if (items.hasMoreElements())
		{
			// When this field is absent, lastVisit keeps its previous value. A non-numeric value
			// stamps the current time in milliseconds.
			String dt = items.nextToken().trim();

			try
			{
				lastVisit = Long.parseLong(dt);
			}
			catch (NumberFormatException e)
			{
				lastVisit = (new java.util.Date()).getTime();
			}
		}

		if (items.hasMoreElements())
		{
			String test;

			// This token is not trimmed, so only exactly "1" sets the flag. When the field is
			// absent, the previous value stays.
			test = items.nextToken();
			sendProfile = test.equals("1");
		}
	}

	/**
	 * This overloads rather than overrides Object.equals, so hash-based collections and
	 * List.contains don't use it.
	 */
	public boolean equals(KEGS_ManagerClientItem client)
	{
		return equals(client.getHostName(), client.getPortString());
	}

	/**
	 * The host compares ignoring case and the port text compares exactly. "HostA","9200" matches
	 * "hosta","9200" but not "hosta","09200".
	 */
	public boolean equals(String name, String port)
	{
		if (hostName.equalsIgnoreCase(name) && PortString.equals(port))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Matches on the address text and the port text, ignoring the host name.
	 */
	public boolean equals(KEG_IPAddress ipaddress, String port)
	{
		if (ipaddress.getAddress().equals(ipAddress.getAddress()) && PortString.equals(port))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getHostName()
	{
		return hostName;
	}
	
	public String getIPAddress()
	{
		return ipAddress.getAddress();
	}

	public String getPortString()
	{
		return PortString;
	}

	public int getPort()
	{
		return port;
	}

	public int getBuildNumber()
	{
		return buildNo;
	}

	public String getMode()
	{
		return Mode;
	}

	public String getVersion()
	{
		return Version;
	}

	public long getLastDateSetting()
	{
		return lastDateSettings;
	}

	public String getMaintenance()
	{
		return Maintenance;
	}

	public long getLastDateMaint()
	{
		return lastDateMaint;
	}

	public String getServerList()
	{
		return ServerList;
	}

	public boolean isOnline()
	{
		return online;
	}

	public void setHostName(String newname)
	{
		hostName=newname;
	}

	public void setIPAddress(String newip)
	{
		ipAddress = new KEG_IPAddress(newip);
	}

	public void setBuildNumber(int newval)
	{
		buildNo = newval;
	}

	/**
	 * Sets the port text and, as the constructor does, the integer getPort() returns.
	 */
	public void setPortNumber(String newport)
	{
		PortString = newport;
		try
		{
			port = Integer.parseInt(PortString);
		}
		catch (NumberFormatException nf)
		{
			port = DEFAULT_PORT;
		}
	}

	public void setMode(String newmode)
	{
		Mode = newmode;
	}

	public void setLastDateSettings(long newval)
	{
		lastDateSettings = newval;
	}

	public void setVersion(String newver)
	{
		Version = newver;
	}

	public void setMaintenance(String amaintmsg)
	{
		Maintenance = amaintmsg;
	}

	public void setLastDateMaint(long anewdate)
	{
		lastDateMaint = anewdate;
	}

	public void setServerList(String newlist)
	{
		ServerList = newlist;
	}

	/**
	 * Scans ServerAddress0 to ServerAddress9, skips blank addresses, and appends each address
	 * followed by its port between percent signs. With slots 0 and 2 set to hostA/9300 and
	 * hostB/9301, the list becomes "hostA%9300%hostB%9301%".
	 */
	public void setServerList(KEG_ClientSettings settings)
	{
		StringBuffer buffer = new StringBuffer(1024);
		for (int i = 0; i < 10; i++)
		{
			String key = "ServerAddress" + i;
			String serverAddress = settings.getProperty (key, "");
			if (!serverAddress.trim().equals(""))
			{
				buffer.append (serverAddress);
				key = "ServerPort" + i;
				buffer.append ("%" + settings.getProperty (key) + "%");
			}
		}
		this.ServerList = buffer.toString();

	}

	/**
	 * Returns the value just stored.
	 */
	public boolean setBroadcast(boolean bnewbroadcast)
	{
		bBroadcast = bnewbroadcast;
		return bBroadcast;
	}
	
	public boolean getBroadcast()
	{
		return bBroadcast;
	}

	/**
	 * Going offline also resets lastVisit to 0. Going online leaves it unchanged.
	 */
	public void setOnline(boolean a_onlinestatus)
	{
		online = a_onlinestatus;
		if (!a_onlinestatus)
		{
			setLastVisit(0);
		}
	}
	
	public void setLastVisit(long a_dateandtime)  // date and time in longform.
	{
		lastVisit = a_dateandtime;
	}

	public long getLastVisit()
	{
		return lastVisit;
	}
	
	public boolean getSendProfile()
	{
		return this.sendProfile;
	}
	
	public void setSendProfile(boolean sendProfile)
	{
		this.sendProfile = sendProfile;
	}

	public void setHeartBeat(long heartBeat)
	{
		this.heartBeat = heartBeat;
	}

	public long getHeartBeat()
	{
		return heartBeat;
	}

	/**
	 * Lower-cases the whole name, so host "HostA" with port "9200" gives "hosta_9200.set".
	 */
	public String makeProfileName()
	{
		return (hostName + "_" + getPortString() + ".set").toLowerCase();
	}

	/**
	 * Writes one self-closing client element with the field values inserted as they are. Booleans
	 * appear as true or false rather than the ON/OFF and 1/0 of the delimited form.
	 */
	public synchronized void export(BufferedWriter file) throws IOException
	{


		file.write("<client name=" +  '\"' + hostName + '\"' + ' ' +
		           ATT_IP + "=" + '\"' + ipAddress.getAddress() + '\"' +  ' ' +
		           ATT_PORT + "=" + '\"' + PortString + '\"' + ' ' +
		           ATT_VERSION + "=" + '\"' + Version + '\"' + ' ' +
							 ATT_BUILDNO + "=" + '\"' + buildNo + '\"' + ' ' +
		           ATT_DATESETTINGS + "=" + '\"' + lastDateSettings + '\"' + ' ' +
		           ATT_MAINT + "=" + '\"' + Maintenance + '\"' + ' ' +
		           ATT_DATEMAINT + "=" + '\"' + lastDateMaint + '\"' + ' ' +
		           ATT_MODE + "=" + '\"' + Mode + '\"' + ' ' +
		           ATT_SERVERS + "=" +  '\"' + ServerList + '\"' + ' ' +
		           ATT_ONLINE + "=" + '\"' + online + '\"' + ' ' +
		           ATT_VISIT + "=" + '\"' + lastVisit + '\"' + ' ' +
		           ATT_HEARTBEAT + "=" + '\"' + heartBeat + '\"' + ' ' +
		           ATT_SEND + "=" + '\"' + sendProfile + '\"' + ' ' +
		           "/>\n");
	}


}
