import com.rallanix.art.common.KEG_IPAddress;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;

/** Collector Item is a construct to hold collector information.
 */
public class KEGS_CollectorItem implements KEG_ResourceTable
{
  /** Identify */
  public static String ID = "@(#)$Header $";
  /** Maintenance Information */
  public static String MAINT = "@(#) DCR861,909.000";

  /** Default collector port */
  public static int DEFAULT_COLLECTOR_PORT = 5100;

  /** Host Name */
  private String hostName;
  /** IP Address */
  private KEG_IPAddress ipAddress;
  /** Port in string */
  private String portString;
  /** Port */
  private int    port;
  /** Version */
  private String version;
  /** Build Number */
  private int buildNo;
  /** Product mode */
  private String mode;
  /** Last date settings */
  private long lastDateSettings;
  /** Maintenance */
  private String maintenance;
  /** Last date maintenance */
  private long lastDateMaint;
  /** Online flag */
  private boolean online;
  /** State */
  private String state;
  /** Manager Client Host */
  private String managerClientHost;
  /** Manager Client IP */
  private KEG_IPAddress managerClientIPAddress;
  /** Manager Client Port String */
  private String managerClientPortString;
  /** Manager Client Port */
  private int managerClientPort;
  /** Server List */
  private String serverList;

  /** Collector Item Construtor.
   * It constructs the collector item.
   * @param name Name,e.g. KEG-DCR-MANAGER^xxx.xxx.xxx.xxx^9200^host^xxx.xxx.xxx.xxx
   * @param delim Delimiter
   */
  public KEGS_CollectorItem(String name, String delim)
  {
    // Expects exactly 15 delim-separated fields in the order written by toDelimitedString; fewer
    // fields throw NoSuchElementException, and empty fields collapse because StringTokenizer skips
    // repeated delimiters.
    StringTokenizer st = new StringTokenizer(name, delim);
    this.managerClientHost = st.nextToken().trim();
    this.managerClientIPAddress = new KEG_IPAddress(st.nextToken().trim());
    this.managerClientPortString = st.nextToken().trim();
    try
    {
      this.managerClientPort = Integer.parseInt(this.managerClientPortString);
    }
    catch (NumberFormatException nfe)
    {
      // A manager client port that is not a number falls back to 9200, while the text stays as
      // given in managerClientPortString.
      this.managerClientPort = 9200;
    }; // end try;
    this.hostName = st.nextToken().trim();
    this.ipAddress = new KEG_IPAddress(st.nextToken().trim());
    this.portString = st.nextToken().trim();
    try
    {
      this.port = Integer.parseInt(this.portString);
    }
    catch (NumberFormatException nfe)
    {
      // A collector port that is not a number falls back to DEFAULT_COLLECTOR_PORT, 5100;
      // portString keeps the raw text.
      this.port = DEFAULT_COLLECTOR_PORT;
    }; // end try;
    this.version = st.nextToken().trim();
    try
    {
      this.buildNo = Integer.parseInt(st.nextToken().trim());
    }
    catch (NumberFormatException nfe)
    {
      // A build number or date that fails to parse becomes 0.
      this.buildNo = 0;
    }; // end try
    this.mode = st.nextToken().trim();
    try
    {
      this.lastDateSettings = Long.parseLong(st.nextToken().trim());
    }
    catch (NumberFormatException nfe)
    {
      this.lastDateSettings = 0L;
    }; // end try
    this.maintenance = st.nextToken().trim();
    try
    {
      this.lastDateMaint = Long.parseLong(st.nextToken().trim());
    }
    catch (NumberFormatException nfe)
    {
      this.lastDateMaint = 0L;
    }; // end try
    // Only the exact text "ON" marks the collector online; anything else is offline.
    this.online = (st.nextToken().trim().equals("ON"));
    this.state = st.nextToken().trim();
    this.serverList = st.nextToken().trim();
  }

  /** Convert collector item into a '^' delimited string. */
  public String toDelimitedString()
  {
     // Writes the same 15 fields in the same order the constructor reads them, joined with "^", so
     // the output can be parsed back with "^" as the delimiter.
     return new StringBuffer(String.valueOf(this.managerClientHost))
             .append("^")
             .append(this.managerClientIPAddress.getAddress())
             .append("^")
             .append(this.managerClientPortString)
             .append("^")
             .append(this.hostName)
             .append("^")
             .append(this.ipAddress.getAddress())
             .append("^")
             .append(this.portString)
             .append("^")
             .append(this.version)
             .append("^")
             .append(this.buildNo)
             .append("^")
             .append(this.mode)
             .append("^")
             .append(this.lastDateSettings)
             .append("^")
             .append(this.maintenance)
             .append("^")
             .append(this.lastDateMaint)
             .append("^")
             .append((this.online)?"ON":"OFF")
             .append("^")
             .append(this.state)
             .append("^")
             .append(this.serverList)
             .toString();
  }

  /** Collector Info String */
  public String toCollectorInfo()
  {
    // Same as the delimited string without the three leading manager client fields, leaving 12
    // fields.
    return new StringBuffer(String.valueOf(this.hostName))
            .append("^")
            .append(this.ipAddress.getAddress())
            .append("^")
            .append(this.portString)
            .append("^")
            .append(this.version)
            .append("^")
            .append(this.buildNo)
            .append("^")
            .append(this.mode)
            .append("^")
            .append(this.lastDateSettings)
            .append("^")
            .append(this.maintenance)
            .append("^")
            .append(this.lastDateMaint)
            .append("^")
            .append((this.online)?"ON":"OFF")
            .append("^")
            .append(this.state)
            .append("^")
            .append(this.serverList).toString();
  }

  /** SocketCollector format */
  public String toControlString()
  {
    // Field for field the same output as toDelimitedString; a null managerClientHost is written as
    // "null" here as well.
    return new StringBuffer()
            .append(this.managerClientHost)
            .append("^")
            .append(this.managerClientIPAddress.getAddress())
            .append("^")
            .append(this.managerClientPortString)
            .append("^")
            .append(this.hostName)
            .append("^")
            .append(this.ipAddress.getAddress())
            .append("^")
            .append(this.portString)
            .append("^")
            .append(this.version)
            .append("^")
            .append(this.buildNo)
            .append("^")
            .append(this.mode)
            .append("^")
            .append(this.lastDateSettings)
            .append("^")
            .append(this.maintenance)
            .append("^")
            .append(this.lastDateMaint)
            .append("^")
            .append((this.online)?"ON":"OFF")
            .append("^")
            .append(this.state)
            .append("^")
            .append(this.serverList).toString();
  }

  /** Equals */
  public boolean equals(String clientHost,String clientPort)
  {
    // Host names match ignoring case; ports are compared as the stored text, so "09200" does not
    // match "9200".
    if (this.managerClientHost.equalsIgnoreCase(clientHost) && this.managerClientPortString.equals(clientPort))
      return true;
    return false;
  }

  /** Equals */
  public boolean equals(KEG_IPAddress clientIAddress, String clientPort)
  {
    // Compares the given address with the manager client IP address and the port with the manager
    // client port.
    if ((clientIAddress.getAddress().equals(this.managerClientIPAddress.getAddress())) && this.managerClientPortString.equals(clientPort))
      return true;
    return false;
  }
  /** Get the host name */
  public String getHostName()
  {
    return(this.hostName);
  }
  /** Get the IP address */
  public String getIPAddress()
  {
    return(this.ipAddress.getAddress());
  }

  /** Get port */
  public String getPortString()
  {
    return(this.portString);
  }

  /** Get port number */
  public int getPort()
  {
    return(this.port);
  }
  /** Get build number */
  public int getBuildNumber()
  {
    return(this.buildNo);
  }
  /** Get Version */
  public String getVersion()
  {
    return(this.version);
  }
  /** Get mode */
  public String getMode()
  {
    return(this.mode);
  }
  /** Get last date settings */
  public long getLastDateSetting()
  {
    return(this.lastDateSettings);
  }
  /** Get Maintenance */
  public String getMaintenance()
  {
    return(this.maintenance);
  }
  /** Get last date maintenance */
  public long getLastDateMaint()
  {
    return(this.lastDateMaint);
  }
  /** Get boolean whether the collector is online */
  public boolean isOnline()
  {
    return(this.online);
  }
  /** Get the state */
  public String getState()
  {
    return(this.state);
  }
  /** Get Manager Client Host Name */
  public String getManagerClientHostName()
  {
    return(this.managerClientHost);
  }
  /** Get Manager Client IP Address */
  public String getManagerClientIPAddress()
  {
    return(this.managerClientIPAddress.getAddress());
  }
  /** Get Manager Client Port String*/
  public String getManagerClientPortString()
  {
    return(this.managerClientPortString);
  }

  /** Get Server List */
  public String getServerList() { return(this.serverList);}

  /** Set host name */
  public void setHostName(String host)
  {
    this.hostName = host;
  }
  /** Set IP */
  public void setIPAddress(String ip)
  {
    this.ipAddress = new KEG_IPAddress(ip);
  }
  /** Set Build Number */
  public void setBuildNumber(int buildNo)
  {
    this.buildNo = buildNo;
  }
  /** Set Mode */
  public void setMode(String mode)
  {
    this.mode = mode;
  }
  /** Set Port String */
  public void setPortString(String port)
  {
    // The numeric port is kept in step with the text; text that does not parse gives 5100.
    this.portString = port;
    try
    {
      this. port = Integer.parseInt(this.portString);
    }
    catch (NumberFormatException e)
    {
      this.port = DEFAULT_COLLECTOR_PORT;
    };
  }
  /** Set last date settings */
  public void setLastDateSettings(long date)
  {
    this.lastDateSettings = date;
  }
  /** Set the Version */
  public void setVersion(String version)
  {
    this.version = version;
  }
  /** Set maintenance */
  public void setMaintenance(String maint)
  {
    this.maintenance = maint;
  }
  /** Set last date maintenance */
  public void setLastDateMaint(long date)
  {
    this.lastDateMaint = date;
  }
  /** Set the online flag */
  public void setOnline(boolean online)
  {
    this.online = online;
  }
  /** Set the state */
  public void setState(String state)
  {
    this.state = state;
  }
  /** Set the manager client host name */
  public void setManagerClientHostName(String clientHostName)
  {
    this.managerClientHost = clientHostName;
  }
  /** Set the manager client ip address */
  public void setManagerClientIPAddress(String clientIP)
  {
    this.managerClientIPAddress = new KEG_IPAddress(clientIP);
  }
  /** Set the manager client port string */
  public void setManagerClientPortString(String clientPort)
  {
    // The numeric manager client port is kept in step; text that does not parse gives 9200.
    this.managerClientPortString = clientPort;

    try
    {
      this.managerClientPort = Integer.parseInt(this.managerClientPortString);
    }
    catch (NumberFormatException nfe)
    {
     this.managerClientPort = 9200;
    }
  }
  /** Set the server list */
  public void setServerList(String serverList)
  {
    this.serverList =serverList;
  };
}
