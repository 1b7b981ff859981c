/*
 * Holds one server record read from a delimited line and writes it back in the same field order.
 * The constructor splits the line into ten tokens in order: host name, IP address, port, version,
 * build number, settings time, maintenance level, maintenance time, server list and status. Number
 * fields that fail to parse fall back to defaults. toDelimitedString and toControlString join the
 * same fields with "^", so a line parsed with "^" as its delimiter comes back in the same order.
 * setStatus and setOnline keep the status text and the online flag in step, and records are
 * matched by host name or IP address together with the exact port text.
 */
import com.rallanix.art.common.KEG_IPAddress;

import java.util.StringTokenizer;

public class KEGS_ManagerServerItem {
    public static String ID =
    "@(#) $Header: /aimcvs/root/keg/KEGS_ManagerServerItem.java,v 1.1.1.1 2004/09/03 16:35:54 builder Exp $";
    public static String MAINT =
    "@(#) DCR861, 862.007,1-52WVS";

    /**
     * Used for port whenever the port text is not a valid integer, while portString keeps the
     * original text.
     */
    public static int DEFAULT_PORT = 8192;                  //the default listener port

    private String       hostName;
    private KEG_IPAddress ipAddress;
    private String       portString;                        //port number to listen on
    private int          port;
    private String       version;                           //version of the client software
    private int          buildNo;                           //build of client software
    private long         lastDateSettings;                  //last date time of settings
    private String       maintenance;                       //maintenance level of the client software
    private long         lastDateMaint;                     //last date time of maintenance
    private String       serverList;                        //list of servers to be monitored
    private transient String status;                        //status
    private transient boolean online;                       //status

    /**
     * Adjacent delimiters count as one, so an empty field is not a token and later fields shift
     * left. A line with fewer than ten tokens makes nextToken throw NoSuchElementException, which
     * is not caught here. Each token is trimmed.
     */
    public KEGS_ManagerServerItem(String delimitedString, String delimeter) {
        StringTokenizer st = new StringTokenizer(delimitedString, delimeter);

        this.hostName          = st.nextToken().trim();
        this.ipAddress         = new KEG_IPAddress(st.nextToken().trim());
        this.portString        = st.nextToken().trim();
        // For example, a port token of "abc" leaves portString as "abc" and sets port to 8192.
        try {
          this.port            = Integer.parseInt(this.portString);
        }
        catch (NumberFormatException nfe) {
          this.port            = DEFAULT_PORT;
        }
        this.version           = st.nextToken().trim();
        try {
          this.buildNo         = Integer.parseInt(st.nextToken().trim());
        }
        catch (NumberFormatException nfe) {
          this.buildNo         = 0;
        }
        // Both times are parsed as long; a value that does not parse gives 0, as a bad build
        // number does.
        try {
          this.lastDateSettings= Long.parseLong(st.nextToken().trim());
        }
        catch (NumberFormatException nfe) {
          this.lastDateSettings= 0;
        }
        this.maintenance       = st.nextToken().trim();
        try {
          this.lastDateMaint   = Long.parseLong(st.nextToken().trim());
        }
        catch (NumberFormatException nfe) {
          this.lastDateMaint   = 0;
        }
        this.serverList        = st.nextToken().trim();
        // The status is the last token read; any tokens after it are ignored.
        this.status            = st.nextToken().trim();
        setStatus( this.status );       //leave this here to handle transient members
    }

    public String toDelimitedString() {
        StringBuffer temp = new StringBuffer();
        temp.append(hostName);
        temp.append("^");
        temp.append(ipAddress.getAddress());
        temp.append("^");
        temp.append(portString);
        temp.append("^");
        temp.append(version);
        temp.append("^");
        temp.append(buildNo);
        temp.append("^");
        temp.append(lastDateSettings);
        temp.append("^");
        temp.append(maintenance);
        temp.append("^");
        temp.append(lastDateMaint);
        temp.append("^");
        temp.append(serverList);
        temp.append("^");
        temp.append(status);
        return temp.toString();
    }

    /**
     * Emits the same fields in the same order as toDelimitedString, so both strings are identical
     * for the same state.
     */
    public String toControlString() {
        StringBuffer temp = new StringBuffer();
        
        // clientHost, clientAddr, clientPort,
        // clientVer, clientBld,
        // lastSet, maintStr,
        // lastMaint, servertMon,
        // status
        temp.append(hostName);
        temp.append("^");
        temp.append(ipAddress.getAddress());
        temp.append("^");
        temp.append(portString);
        temp.append("^");
        temp.append(version);
        temp.append("^");
        temp.append(buildNo);
        temp.append("^");
        temp.append(lastDateSettings);
        temp.append("^");
        temp.append(maintenance);
        temp.append("^");
        temp.append(lastDateMaint);
        temp.append("^");
        temp.append(serverList);
        temp.append("^");
        temp.append(status);
        return temp.toString();
    }

    /**
     * Host names compare without regard to case, but the port text must match exactly, so "8192"
     * does not match "08192".
     */
    public boolean equals(String hostName, String port) {
        if (this.hostName.equalsIgnoreCase(hostName) &&
            this.portString.equals(port) )
           return true;
        else
           return false;
    }

    /**
     * Matches on the address text only; a null ipAddress argument throws NullPointerException at
     * the first call.
     */
    public boolean equals(KEG_IPAddress ipAddress, String port) {
        if (ipAddress.getAddress().equals(this.ipAddress.getAddress()) &&
            this.portString.equals(port) )
           return true;
        else
           return false;
    }

    public String getHostName() {
        return this.hostName;
    }

    public String getIPAddress() {
        return this.ipAddress.getAddress();
    }

    public int getBuildNumber() {
        return this.buildNo;
    }

    public String getPortString() {
        return this.portString;
    }

    public int getPort() {
        return this.port;
    }

    public String getVersion() {
        return this.version;
    }

    public long getLastDateSetting() {
        return this.lastDateSettings;
    }

    public String getMaintenance() {
        return this.maintenance;
    }

    public long getLastDateMaint() {
        return this.lastDateMaint;
    }

    public String getStatus() {
        return this.status;
    }

    public String getServerList() {
        return this.serverList;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setIPAddress(String address) {
        this.ipAddress = new KEG_IPAddress(address);
    }

    public void setBuildNumber(int buildNo) {
        this.buildNo = buildNo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Keeps port in step with the text; text that is not an integer falls back to DEFAULT_PORT, as
     * in the constructor.
     */
    public void setPortString(String portStr) {
        this.portString = portStr;
        try {
          this.port = Integer.parseInt(this.portString);
        }
        catch (NumberFormatException nfe) {
          this.port = DEFAULT_PORT;
        }
    }

    /**
     * Rewrites portString from the number, so later equals calls compare against its plain decimal
     * form, e.g. 8192 gives "8192".
     */
    public void setPort(int port) {
        this.port = port;
        this.portString = String.valueOf(this.port);
    }

    public void setLastDateSettings(long lastDateSettings) {
        this.lastDateSettings = lastDateSettings;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public void setLastDateMaint(long lastDateMaint) {
        this.lastDateMaint = lastDateMaint;
    }

    /**
     * Only the exact text "ON" sets online; "on", "OFF" or anything else means offline, and a null
     * status throws NullPointerException.
     */
    public void setStatus(String status) {
        this.status = status;
        if (this.status.equals("ON"))
            this.online = true;
        else
            this.online = false;
    }

    public boolean isOnline() {
        return this.online;
    }

    /**
     * Writes status as "ON" or "OFF" so toDelimitedString reflects the flag; returns the value
     * just set.
     */
    public boolean setOnline(boolean online) {
    this.online = online;
    if (online)
        this.status = "ON";
    else
        this.status = "OFF";
    return this.online;
    }

    public void setServerList(String serverList) {
        this.serverList = serverList;
    }
}
