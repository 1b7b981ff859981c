import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;
import com.rallanix.art.encryption.DecryptStream;
import com.rallanix.art.encryption.EncryptStream;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This object handles remote request events.<br>
 * <br>
 */
public class KEGS_CentralControl implements KEG_ResourceTable {
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_CentralControl.java,v 1.1.1.1 2004/09/03 16:35:44 devuser Exp $";
    public static String MAINT = "@(#) 862.007,1-13157407,1-19011403,DCR909,1-20520116";

    public static final String CID = KEGS_CentralControl.class.getName();

    private static final String LockRemoteFile = "remote.lck";
    private static final String ListRemoteFile = "remote.lst";

    // Class constants.
    public static final String CMD_CHECKSERVER = "CHECKSERVER";
    public static final String CMD_REMOTECHECK = "REMOTECHECK";
    public static final String CMD_REMOTEREQUEST = "REMOTEREQUEST";
    public static final String CMD_REMOTEFLOW = "REMOTEFLOW";
    public static final String CMD_P_OK = "#OK";
    public static final String CMD_P_NULL_P = "#NULL#";
    public static final String CMD_NULL = "NULL";
    public static final String CMD_ON = "ON";

    // Members
    private String remoteHostName;
    private String remotePortNumber;
    private String remoteIPAddress;
    private String remoteControlSync;
    private Vector remoteControlList;
    private KEGS_Server parent;

    /**
     * Creates a new centralControl object to handle remote request.
     * 
     * @param parent -
     *            initial parameters
     */
    public KEGS_CentralControl(KEGS_Server parent) {
        this.parent = parent;
        this.remoteHostName = null;
        this.remotePortNumber = null;
        this.remoteIPAddress = null;
        // new String makes a separate object from the interned literal of the same text.
        this.remoteControlSync = new String("RemoteControlSync");
        // Starts with room for two controllers and grows by one at a time.
        this.remoteControlList = new Vector(2, 1);
    }

    /**
     * Returns the base name and portnumber of the owning remote controller.
     * 
     * @param hostName -
     *            base host name of current remote controller.
     * @param portNumber -
     *            port number of current remote controller.
     * @param ipAddress -
     *            ip address of current remote controller.
     * @return The name of the owning remote controller and its port number separated by a "^".
     */
    public synchronized String checkRemoteControlLock(String hostName, String portNumber, String ipAddress) {
        String remoteCheckString = CMD_REMOTECHECK;
        boolean getNewLockOwner = true;
        boolean isCurrentOwner = false;
        Socket sock;
        try {
            // With no recorded owner, the caller becomes the owner at once and no remote check is
            // made.
            if (this.remoteHostName == null) {
                getNewLockOwner = false;
                this.remoteHostName = new String(hostName);
                this.remotePortNumber = new String(portNumber);
                this.remoteIPAddress = new String(ipAddress);
            } else {
                // The same host and port, with the port compared case-insensitively, counts as the
                // current owner reconnecting. The ip address is refreshed but the lock is not
                // contested.
                if (portNumber.equalsIgnoreCase(this.remotePortNumber) && hostName.equals(this.remoteHostName)) {
                    getNewLockOwner = false;
                    this.remoteHostName = new String(hostName);
                    this.remotePortNumber = new String(portNumber);
                    this.remoteIPAddress = new String(ipAddress);
                } else {
                    // A different host name at the same ip address is taken as the same machine
                    // under another name, so the caller takes the lock without asking the old
                    // owner.
                    if (!hostName.equals(this.remoteHostName) && ipAddress.equalsIgnoreCase(this.remoteIPAddress)) {
                        getNewLockOwner = false;
                        this.remoteHostName = new String(hostName);
                        this.remotePortNumber = new String(portNumber);
                        this.remoteIPAddress = new String(ipAddress);
                    }
                }
            }
            // Any other caller is a contender. The recorded owner is asked over a socket, bound to
            // this server's local address on any local port, whether it still holds the lock.
            if (getNewLockOwner) {
                sock = new Socket(this.remoteHostName, Integer.parseInt(this.remotePortNumber), parent.getInetAddr(), 0);
                PrintWriter sout = new PrintWriter(sock.getOutputStream());
                BufferedReader sin = new BufferedReader(new InputStreamReader(sock.getInputStream()));
                sout.println(remoteCheckString);
                sout.flush();
                // The timeout is set after the request is sent and before the read, so only the
                // wait for the reply is bounded, at 30 seconds. A timeout raises an IOException,
                // and the caller then takes the lock.
                sock.setSoTimeout(30000); // 30 seconds
                String lockHere = sin.readLine();
                if (lockHere != null) {
                    // A reply starting with "#OK" means the old owner is alive. It keeps the lock,
                    // and the caller is told the old owner's host and port.
                    if (lockHere.startsWith(CMD_P_OK)) {
                        isCurrentOwner = true;
                        sock.close();
                    } else {
                        this.remoteHostName = new String(hostName);
                        this.remotePortNumber = new String(portNumber);
                        this.remoteIPAddress = new String(ipAddress);
                    }
                } else {
                    this.remoteHostName = new String(hostName);
                    this.remotePortNumber = new String(portNumber);
                    this.remoteIPAddress = new String(ipAddress);
                }
            }
        } catch (UnknownHostException uhe) {
            this.remoteHostName = new String(hostName);
            this.remotePortNumber = new String(portNumber);
            this.remoteIPAddress = new String(ipAddress);
        } catch (IOException ie) {
            this.remoteHostName = new String(hostName);
            this.remotePortNumber = new String(portNumber);
            this.remoteIPAddress = new String(ipAddress);
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC016", ex.getMessage());
            this.remoteHostName = new String(hostName);
            this.remotePortNumber = new String(portNumber);
            this.remoteIPAddress = new String(ipAddress);
            parent.putStackTrace(ex);
        }
        // Host and port are always set by this point. The result is "host^port" of whoever owns
        // the lock after the check, for example "hostA^1920".
        return new StringBuffer(String.valueOf(this.remoteHostName)).append("^").append(this.remotePortNumber).toString();
    }

    /**
     * Saves off the current "lock" host/port on this local agent.
     */
    public void saveRemoteControlLockInfo() {
        try {
            if (this.remoteHostName != null) {
                // delete existing file
                File f = new File(LockRemoteFile);
                // The old file is deleted first so that the new single line replaces it. When no
                // owner is recorded the method does nothing and any earlier file stays in place.
                f.delete();
                // add the current lock info
                EncryptStream efos = new EncryptStream(LockRemoteFile);
                // Written as host^port^ip. processLastRemoteControlLock accepts only a line with
                // exactly these three fields.
                efos.writeLine(new StringBuffer(String.valueOf(this.remoteHostName)).append("^").append(this.remotePortNumber).append(
                        "^").append(this.remoteIPAddress).toString());
                efos.close();
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC018", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Saves off the current information relating to remote systems.
     */
    public void remoteControlDataSave() {
        String hostName, portNumber, ipAddress, remoteRequestString;

        try {
            // delete existing file
            File f = new File(ListRemoteFile);
            // Deleted even when the list is empty, so an empty list leaves no file and nothing is
            // restored on the next start.
            f.delete();

            // read list
            if (this.remoteControlList.size() > 0) {
                EncryptStream efos = new EncryptStream(ListRemoteFile);
                for (int i = 0; i < this.remoteControlList.size(); i++) {
                    KEGS_RemoteControlInfoThread r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                    hostName = r.GetHostName();
                    portNumber = r.GetPortNumber();
                    ipAddress = r.GetIPAddress();
                    remoteRequestString = r.GetRemoteRequestString();
                    // One line per controller: host^port^ip^request. The request string may
                    // contain "^", which is why the reader cuts it out by length instead of by
                    // token.
                    efos.writeLine(new StringBuffer(String.valueOf(hostName)).append("^").append(portNumber).append("^").append(ipAddress)
                            .append("^").append(remoteRequestString).toString());
                }
                // The list is emptied once it has been written, so this is meant as a final save.
                // Later calls write nothing until entries are added again.
                this.remoteControlList.removeAllElements();
                efos.close();
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC019", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Processes a remote control request by the current controller<br>
     * 1). adds/updates entry in the "remote control" vector<br>
     * 2). launches remote control thread.<br>
     * 
     * @param hostName -
     *            host name of controller.
     * @param portNumber -
     *            port number of controller.
     * @param ipAddress -
     *            ip address of controller.
     * @param remoteRequestString -
     *            remote controller request.
     * @param saveRemoteString -
     *            true if the remote request is to be saved off.
     * @return always false.
     */
    public synchronized boolean saveRemoteControlData(String hostName, String portNumber, String ipAddress,
            String remoteRequestString, boolean saveRemoteString) {
        boolean found = false, createdOneNow = false;
        int i = 0;
        while (i < this.remoteControlList.size()) {
            KEGS_RemoteControlInfoThread r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            String hostNamePeek = r.GetHostName();
            String portNumberPeek = r.GetPortNumber();
            String ipAddressPeek = r.GetIPAddress();
            // An entry matches on an equal port plus either the host name (trimmed,
            // case-insensitive) or the ip address. So a controller that changes its name but keeps
            // its ip still updates its existing entry.
            if (portNumberPeek.equals(portNumber) && (hostNamePeek.equalsIgnoreCase(hostName.trim()) || ipAddressPeek.equals(ipAddress))) {
                found = true;
                r.SetHostName(hostName);
                r.SetIPAddress(ipAddress);
                r.SetRemoteRequestString(remoteRequestString);
                // A new saved request replaces an earlier one. Any flow list still running for the
                // earlier request is terminated before the flag is set again.
                if (saveRemoteString) {
                    if (r.GetRemoteRequestFlag()) {
                        if (parent.isDebug())
                            KEG_Message.putLog("MSG_SZC024");
                        KEGS_FlowList flowList = r.GetRemoteRequestFlowList();
                        if (flowList != null) {
                            if (parent.isDebug())
                                KEG_Message.putLog("MSG_SZC025");
                            flowList.Terminate();
                        } else {
                            if (parent.isDebug())
                                KEG_Message.putLog("MSG_SZC026");
                        }
                    }
                    r.SetRemoteRequestFlag();
                }
                // Reinitialized on every match, whether or not the request is saved.
                r.Initialize();
                break;
            }
            i++;
        }
        if (!found) {
            // No existing entry matched, so a new thread is started and then added to the list.
            // The flag is set after start, so the thread can briefly run with the flag off.
            KEGS_RemoteControlInfoThread newr = new KEGS_RemoteControlInfoThread(this.parent, hostName, portNumber, ipAddress,
                    remoteRequestString);
            newr.start();
            this.remoteControlList.addElement(newr);
            if (saveRemoteString)
                newr.SetRemoteRequestFlag();
        }
        // Never changed after its initial value, so this method always returns false.
        return createdOneNow;
    }

    /**
     * Deletes a specified client entry from the list of each remote controller.
     * 
     * @param clientName -
     *            client entry to be deleted from all remote controllers.
     */
    public synchronized void notifyRemoteToDeleteClient(String clientName) {
        int i;
        try {
            if (!this.remoteControlList.isEmpty()) {
                for (i = 0; i < this.remoteControlList.size(); i++) {
                    ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).DeleteClientEntry(clientName);
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC004", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Deletes a specified server entry from the list of each remote controller.
     * 
     * @param serverName -
     *            server entry to be deleted from all remote controllers.
     */
    public synchronized void notifyRemoteToDeleteServer(String serverName) {
        int i;
        try {
            if (!this.remoteControlList.isEmpty()) {
                for (i = 0; i < this.remoteControlList.size(); i++) {
                    ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).DeleteServerEntry(serverName);
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC005", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Deletes a specified collector entry from the list of each remote controller.
     * 
     * @param collectorName -
     *            collector entry to be deleted from all remote controllers.
     */
    public synchronized void notifyRemoteToDeleteCollector(String collectorName) {
        int i;
        try {
            if (!this.remoteControlList.isEmpty()) {
                for (i = 0; i < this.remoteControlList.size(); i++) {
                    ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).DeleteCollectorEntry(collectorName);
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC006", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Notify each remote controller to place this server in its "loop" server list.
     * 
     * @param serverName -
     *            remote server to be placed in the "loop" server list.
     */
    public synchronized void notifyRemoteForLoopServer(String serverName) {
        int i;
        try {
            if (!this.remoteControlList.isEmpty()) {
                for (i = 0; i < this.remoteControlList.size(); i++) {
                    ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).AddToLoopServerList(serverName);
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC017", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Looks up the remote controller by host name and port number and queues the request to it.
     * 
     * @param r_value -
     *            specific remote request.
     * @param type -
     *            either collector, client, or server.
     * @param hostName -
     *            name of host to process the request.
     * @param portNumber -
     *            port number of controller to process the request.
     * @param ipAddress -
     *            request kind passed on to queueRemoteEntry.
     * @return whether the request was saved to one of the remote control threads.
     */
    public synchronized boolean queueToRemoteControl(String r_value, String type, String hostName, String portNumber, String ipAddress) {
        KEGS_RemoteControlInfoThread r;
        boolean found = false;
        String hostNamepeek, portNumberPeek;
        int i;

        try {
            // process specific remote request
            for (i = 0; i < this.remoteControlList.size(); i++) {
                r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                hostNamepeek = r.GetHostName();
                portNumberPeek = r.GetPortNumber();
                // Matches on host and port only; the ip address is not compared here. Only the
                // first match is queued.
                if (hostName.equalsIgnoreCase(hostNamepeek.trim()) && portNumber.equals(portNumberPeek)) {
                    queueRemoteEntry(r_value, type, ipAddress, r);
                    found = true;
                    break;
                }
            }
            // send error message that an entry to the controller could not be found.
            if (!found)
                KEG_Message.put("MSG_SZC001", hostName, portNumber);
            return found;
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC008", ex.getMessage());
            parent.putStackTrace(ex);
        }
        return found;
    }

    /**
     * Places the remote entry data in the matching list of the remote controller.
     * 
     * @param r_value -
     *            specific remote request.
     * @param type -
     *            "2" for client, "1" for server, "3" for collector.
     * @param ipAddress -
     *            request kind; CMD_REMOTEREQUEST adds the entry without checking first.
     * @param r -
     *            remote controller information thread object.
     */
    private void queueRemoteEntry(String r_value, String type, String ipAddress, KEGS_RemoteControlInfoThread r) {
        try {
            if (type == "2") {
                // The ipAddress argument carries the request kind here. REMOTEREQUEST adds the
                // entry directly, and any other value goes through the checking add without
                // forcing.
                if (ipAddress.equals(CMD_REMOTEREQUEST))
                    r.AddToClientList(r_value);
                else
                    r.CheckBeforeAddingToClientList(r_value, false);
            } else if (type == "1") {
                if (ipAddress.equals(CMD_REMOTEREQUEST))
                    r.AddToServerList(r_value);
                else
                    r.CheckBeforeAddingToServerList(r_value, false);
            } else if (type == "3") {
                if (ipAddress.equals(CMD_REMOTEREQUEST))
                    r.AddToCollectorList(r_value);
                else
                    r.CheckBeforeAddingToCollectorList(r_value, false);
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC008", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Changes the port number of a remote controller entry.<br>
     * 1). if the new port number is already in the list, the entry with the old port number is removed and terminated.<br>
     * 2). otherwise the entry with the old port number is switched to the new port number.<br>
     * 3). while that entry still has a flow list, sleep 10 seconds and check again.<br>
     * <br>
     * 
     * @param hostName -
     *            remote host name to change the port number.
     * @param oldPortNumber -
     *            old port name to be changed.
     * @param newPortNumber -
     *            new port number of the particular controller.
     * @param ipAddress -
     *            ip address of the controller.
     * @param x -
     *            port change object passed on to the remote control thread.
     * @return whether the port number was changed successfully.
     */
    public synchronized boolean changeCentralControlPortNumber(String hostName, String oldPortNumber, String newPortNumber,
            String ipAddress, KEGS_CentralControlPortChange x) {
        KEGS_RemoteControlInfoThread r;
        boolean okayport = false, found = true;
        int i = 0;
        String hostNamePeek, portNumberPeek;

        try {

            // check the new port number first
            okayport = checkNewRemoteControlPort(hostName, oldPortNumber, newPortNumber);
            if (!okayport) {
                // Repeats until the old-port entry is gone or has no flow list. The wait has no
                // limit, and during each 10-second wait the object lock is released so that other
                // synchronized calls on this object can run.
                while (found) {
                    found = false;
                    i = 0;
                    while (i < this.remoteControlList.size()) {
                        r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                        hostNamePeek = r.GetHostName();
                        portNumberPeek = r.GetPortNumber();
                        if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && oldPortNumber.equals(portNumberPeek)) {
                            // The port is switched only when no flow list is attached. Otherwise
                            // the loop sleeps, then rescans from the start, because the list may
                            // have changed.
                            if (r.GetRemoteRequestFlowList() == null) {
                                // okay to change port number
                                r.SetPortNumber(newPortNumber, x);
                                portNumberPeek = r.GetPortNumber();
                                okayport = true;
                                KEG_Message.put("MSG_SZC012", hostName, oldPortNumber, newPortNumber);
                            } else {
                                // put a sleep to let the remote control thread terminate, then run
                                found = true;
                            }
                            break;
                        }
                        i++;
                    }
                    if (found) {
                        try {
                            KEG_Message.put("MSG_SZC014");
                            this.wait(10000);
                        } catch (Exception ex) {
                            parent.putStackTrace(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC013", ex.getMessage());
            parent.putStackTrace(ex);
        }
        return okayport;
    }

    /**
     * Checking the new remote control port to make sure it has not already been taken.
     * 
     * @param hostName -
     *            new remote control host name.
     * @param oldPortNumber -
     *            old remote control port number.
     * @param newPortNumber -
     *            new remote control port number
     * @return whether the new remote control port is taken by another control thread.
     */
    private boolean checkNewRemoteControlPort(String hostName, String oldPortNumber, String newPortNumber) {
        int i = 0;
        boolean found = false;
        KEGS_RemoteControlInfoThread r;
        String hostNamePeek, portNumberPeek;

        i = 0;
        while (i < this.remoteControlList.size()) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && newPortNumber.equals(portNumberPeek)) {
                found = true;
                break;
            }
            i++;
        }

        if (found) {
            i = 0;
            while (i < this.remoteControlList.size()) {
                r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                hostNamePeek = r.GetHostName();
                portNumberPeek = r.GetPortNumber();
                if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && oldPortNumber.equals(portNumberPeek)) {
                    // The entry is taken out of the list before its thread is told to stop, so no
                    // later lookup can find a terminating thread. Only the first old-port match is
                    // removed.
                    this.remoteControlList.removeElementAt(i);
                    r.NotifyToTerminate();
                    break;
                }
                i++;
            }
        }
        return found;
    }

    /**
     * Delete the specified controller information from the remote control list.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     * @return whether the entry was removed from the list.
     */
    public synchronized boolean deleteRemoteControlEntry(String hostName, String portNumber, String ipAddress) {
        KEGS_RemoteControlInfoThread r;
        boolean found = false;
        int i;
        String hostNamePeek, portNumberPeek;

        i = 0;
        while (i < this.remoteControlList.size()) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            // The ip address is ignored. Only the first host/port match is removed and terminated.
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                this.remoteControlList.removeElementAt(i);
                r.NotifyToTerminate();
                found = true;
                KEG_Message.put("MSG_SZC002", hostName, portNumber);
                break;
            }
            i++;
        }
        return found;
    }

    /**
     * Turn off the saved remote request for the specified controller.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     */
    private synchronized void turnRemoteRequestFlagOff(String hostName, String portNumber, String ipAddress) {
        KEGS_RemoteControlInfoThread r;
        int i;
        String hostNamePeek, portNumberPeek;

        for (i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                r.TurnRemoteRequestFlagOff();
                break;
            }
        }
    }

    /**
     * Save the flow list request for the specified controller.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     * @param remoteRequestFlowList -
     *            flow list object to save for the remote controller.
     */
    private synchronized void setRemoteRequestFlowList(String hostName, String portNumber, String ipAddress,
            KEGS_FlowList remoteRequestFlowList) {
        KEGS_RemoteControlInfoThread r;
        int i;
        String hostNamePeek, portNumberPeek;

        for (i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                r.SetRemoteRequestFlowList(remoteRequestFlowList);
                break;
            }
        }
    }

    /**
     * Turn off the saved remote flow list for the specified controller.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     */
    private synchronized void turnRemoteRequestFlowListOff(String hostName, String portNumber, String ipAddress) {
        KEGS_RemoteControlInfoThread r;
        int i;
        String hostNamePeek, portNumberPeek;

        for (i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                r.TurnRemoteRequestFlowListOff();
                break;
            }
        }
    }

    /**
     * Set the status of a specified remote controller.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     * @param rstatus -
     *            status to set for the remote controller.
     */
    private synchronized void setRemoteControlFlow(String hostName, String portNumber, String ipAddress, boolean rstatus) {
        KEGS_RemoteControlInfoThread r;
        int i;
        String hostNamePeek, portNumberPeek;

        for (i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                r.SetFlow(rstatus);
                break;
            }
        }
    }

    /**
     * Get the status of a specified remote controller.
     * 
     * @param hostName -
     *            name of host representing the remote controller.
     * @param portNumber -
     *            port number of the remote controller.
     * @param ipAddress -
     *            ip address of the remote controller.
     * @return the current remote controller status.
     */
    public synchronized boolean isRemoteControlFlowActive(String hostName, String portNumber, String ipAddress) {
        KEGS_RemoteControlInfoThread r;
        boolean runstatus = false;
        int i;
        String hostNamePeek, portNumberPeek;

        for (i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            if (hostName.equalsIgnoreCase(hostNamePeek.trim()) && portNumber.equals(portNumberPeek)) {
                runstatus = r.isFlowActive();
                break;
            }
        }
        return runstatus;
    }

    /**
     * Adds a client to each remote controller client list.
     * 
     * @param clientName -
     *            client entry to be added from all remote controllers.
     */
    public synchronized void addToRemoteControlClientList(String clientName) {
        int i;

        if (!this.remoteControlList.isEmpty()) {
            for (i = 0; i < this.remoteControlList.size(); i++) {
                ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).CheckBeforeAddingToClientList(clientName, true);
            }
        }
    }

    /**
     * Adds a collector to each remote controller collector list.
     * 
     * @param collectorName -
     *            collector entry to be added from all remote controllers.
     */
    public synchronized void addToRemoteControlCollectorList(String collectorName) {
        int i;

        if (!this.remoteControlList.isEmpty()) {
            for (i = 0; i < this.remoteControlList.size(); i++) {
                ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).CheckBeforeAddingToCollectorList(collectorName,
                        true);
            }
        }
    }

    /**
     * Sends a remote request to each remote controller and adds the server to the server list of every controller for
     * which the request fails.
     * 
     * @param hostName -
     *            host name of the parent controller.
     * @param portNumber -
     *            port number of the parent controller.
     * @param ipAddress -
     *            ip address of the parent controller.
     * @param serverName -
     *            server entry to be added to the remote controllers.
     */
    public synchronized void addToRemoteControlServerList(String hostName, String portNumber, String ipAddress, String serverName) {
        String hostNamePeek, portNumberPeek, ipAddressPeek;
        String zErr = CMD_P_NULL_P;
        String zzErr = CMD_P_NULL_P;
        KEGS_FlowList flowList;
        KEGS_RemoteControlInfoThread r;
        int i;
        String sportNumber = portNumber;
        String property = parent.settings.getProperty("Port");

        if (!this.remoteControlList.isEmpty()) {
            for (i = 0; i < this.remoteControlList.size(); i++) {
                r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                hostNamePeek = r.GetHostName();
                portNumberPeek = r.GetPortNumber();
                // A new flow list from this server to each controller is built and run in turn,
                // with both error fields starting as "#NULL#".
                ipAddressPeek = r.GetIPAddress();
                flowList = new KEGS_FlowList(this.parent, zErr, zzErr, property, hostName, sportNumber, ipAddress, hostNamePeek,
                        portNumberPeek, ipAddressPeek, this.parent.getListOfServers(), CMD_NULL, CMD_NULL);
                // The server is added, forcing the check, only to the controllers for which the
                // remote request returned false.
                if (!flowList.RemoteRequest()) {
                    r.CheckBeforeAddingToServerList(serverName, true);
                }
            }
        }
    }

    /**
     * Adds a server to each remote controller server list.
     * 
     * @param serverName -
     *            server entry to be added from all remote controllers.
     */
    public synchronized void addToRemoteControlServerList(String serverName) {
        int i;

        if (!this.remoteControlList.isEmpty()) {
            for (i = 0; i < this.remoteControlList.size(); i++) {
                ((KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i)).CheckBeforeAddingToServerList(serverName, true);
            }
        }
    }

    /**
     * Restores the remote control lock host/port information saved in the lock file.
     */
    public void processLastRemoteControlLock() {
        String hotlineEntry;

        try {
            File remoteLckFile = new File(LockRemoteFile);
            if (!remoteLckFile.exists())
                return;

            DecryptStream edis = new DecryptStream(LockRemoteFile);
            hotlineEntry = edis.readLine();
            // The line is used only when it has exactly three fields. Anything else leaves the
            // owner fields as they were, and the stream is still closed.
            StringTokenizer parse = new StringTokenizer(hotlineEntry, "^");
            if (parse.countTokens() == 3) {
                this.remoteHostName = new String(parse.nextToken());
                this.remotePortNumber = new String(parse.nextToken());
                this.remoteIPAddress = new String(parse.nextToken());
            }
            edis.close();
        } catch (EOFException eof) {
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC020", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Restores the remote control data to each remote control thread.<br>
     * These entries are stored in remoteControlList.<br>
     */
    public void processRemoteControlList() {
        String hostName = CMD_P_NULL_P;
        String portNumber = CMD_P_NULL_P;
        String ipAddress = CMD_P_NULL_P;
        String remoteRequestString = CMD_NULL;
        String serverList;
        boolean loadedOnce = false;
        DecryptStream edis = null;

        try {
            serverList = this.parent.getListOfServers();
            File remoteLstFile = new File(ListRemoteFile);
            if (!remoteLstFile.exists())
                return;
            edis = new DecryptStream(ListRemoteFile);
            // reads until the end of the file ends the loop with an EOFException
            while (true) {
                // Set only after the DecryptStream has been built. If opening the file throws,
                // edis is still null and the close below is skipped.
                loadedOnce = true;
                remoteRequestString = edis.readLine();
                StringTokenizer parse = new StringTokenizer(remoteRequestString, "^");
                hostName = parse.nextToken();
                portNumber = parse.nextToken();
                ipAddress = parse.nextToken();
                remoteRequestString = remoteRequestString.substring(hostName.length() + portNumber.length() + ipAddress.length() + 3);

                KEGS_RemoteControlInfoThread r = new KEGS_RemoteControlInfoThread(this.parent, hostName, portNumber, ipAddress,
                        remoteRequestString);
                this.remoteControlList.addElement(r);
                r.RemoteControlRestoreData();
                String property = this.parent.settings.getProperty("Port");
                // Every restored controller is given this server's own entry, in the form
                // #NULL#^port^build^servers^ON^0^port, with the configured "Port" appearing twice.
                r.CheckBeforeAddingToServerList(CMD_P_NULL_P + "^" + property + "^" + this.parent.loadBuildData() + "^" + serverList
                        + "^" + CMD_ON + "^" + "0" + "^" + property, true);
            }
        } catch (EOFException eof) {
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC021", ex.getMessage());
            parent.putStackTrace(ex);
        }

        try {
            if (loadedOnce)
                edis.close();
        } catch (Exception ex) {
            parent.putStackTrace(ex);
        }
    }

    /**
     * Starts all the remote control threads.
     */
    public void startRemoteControlThread() {
        KEGS_RemoteControlInfoThread r;
        String remoteRequestString;
        int i;

        if (!this.remoteControlList.isEmpty()) {
            for (i = 0; i < this.remoteControlList.size(); i++) {
                r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                // The thread is started before its saved request is replayed. A request string of
                // "NULL" means nothing was saved for that controller.
                r.start();

                remoteRequestString = r.GetRemoteRequestString();
                if (!remoteRequestString.equals(CMD_NULL)) {
                    (new KEGS_StartRemoteRequest(remoteRequestString, r.GetHostName(), r.GetIPAddress(), this.parent)).start();
                }
            }
        }
    }

    /**
     * Processes a remote request from a controller.<br>
     * <br>
     * 1). save the request for the controller.<br>
     * 2). set up a flow list for the request and save it to the remote controller object.<br>
     * 3). if the flow list fails, turn off the remote request flow list and the remote request flag.<br>
     * 4). on errors, turn off the flow and the remote request flag of the controller.<br>
     * 
     * @param receivedEntry -
     *            the received remote request string.
     * @param host -
     *            host name of the remote controller.
     * @param port -
     *            used as the ip address of the remote controller.
     */
    public void processRemoteRequest(String receivedEntry, String host, String port) {
        String senderHost = CMD_P_NULL_P;
        String senderPort = CMD_P_NULL_P;
        String senderIP = CMD_P_NULL_P;
        String fromName;
        String fromHost;
        String fromPort;
        KEGS_FlowList flowList;
        StringTokenizer parse;

        try {
            // The received layout is: skipped first field, then fromName, fromHost, fromPort, and
            // the controller's port. Any further fields are ignored. Too few fields throws
            // NoSuchElementException, which the catch below handles.
            parse = new StringTokenizer(receivedEntry, "^");
            parse.nextToken();
            fromName = parse.nextToken();
            fromHost = parse.nextToken();
            fromPort = parse.nextToken();
            senderPort = parse.nextToken(); // port number of remote controller
            senderHost = host;
            // The "port" parameter is stored as the controller's ip address.
            senderIP = port;

            // save this request
            saveRemoteControlData(senderHost, senderPort, senderIP, receivedEntry, true);

            flowList = new KEGS_FlowList(this.parent, fromName, fromHost, fromPort, senderHost, senderPort, senderIP,
                    this.parent.getListOfServers(), CMD_NULL, CMD_NULL);

            setRemoteRequestFlowList(senderHost, senderPort, senderIP, flowList);
            // When the flow list fails, the flow list is detached and the flag cleared so the
            // request is not treated as pending.
            if (!flowList.GetAllList()) {
                turnRemoteRequestFlowListOff(senderHost, senderPort, senderIP);
                turnRemoteRequestFlagOff(senderHost, senderPort, senderIP);
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC022", ex.getMessage());
            parent.putText(ex.getMessage());
            // turn collector off for remote request from controller
            setRemoteControlFlow(senderHost, senderPort, senderIP, false);
            turnRemoteRequestFlagOff(senderHost, senderPort, senderIP);
        }
    }

    /**
     * Processes a remote request or remote flow passed on from another server.<br>
     *
     * @param receivedEntry -
     *            the received remote string entry.
     * @param host -
     *            host name of the sender.
     * @param port -
     *            port number of the sender.
     */
    public void processRemoteFlow(String receivedEntry, String host, String port) {
        String remoteControllerHost = CMD_P_NULL_P;
        String remoteControllerPort = CMD_P_NULL_P;
        String remoteControllerIP = CMD_P_NULL_P;
        String fromName = null, fromHost = null, fromPort = null;
        String localhost = null;
        String localport = null;
        String localip = null;
        String pathList;
        String validServerList = new String();
        String requestType;
        String senderId;
        String path;
        KEGS_FlowList flowList;
        StringTokenizer parse, scan;
        boolean all = true;
        int i = 0;
        boolean foundcheck = false;

        try {
            // The received layout is: skipped, fromName, fromHost, controller host, controller
            // port, controller ip, request type, fromPort, senderId, path, skipped. A REMOTEFLOW
            // has three more fields: local host, port and ip.
            parse = new StringTokenizer(receivedEntry, "^");
            parse.nextToken();
            fromName = parse.nextToken();
            fromHost = parse.nextToken();
            remoteControllerHost = parse.nextToken(); // base host name
            remoteControllerPort = parse.nextToken(); // port number of remote controller
            remoteControllerIP = parse.nextToken(); // ip address of remote controller
            requestType = parse.nextToken();
            fromPort = parse.nextToken();
            senderId = parse.nextToken();
            path = parse.nextToken();
            parse.nextToken();

            if (!path.equals(CMD_NULL)) {
                // The path is a "!"-separated list of host%port%id hops, and the current sender is
                // appended as the last hop. For example, "a%1%x" from sender b, port 2, id y
                // becomes "a%1%x!b%2%y".
                pathList = path + "!" + host + "%" + port + "%" + senderId;
                scan = new StringTokenizer(pathList, "!");
                while (scan.hasMoreElements()) {
                    StringTokenizer scanToo = new StringTokenizer(scan.nextToken(), "%");
                    String entryHost = scanToo.nextToken();
                    String entryPort = scanToo.nextToken();
                    String entryId = scanToo.nextToken();
                    if (this.parent.clientServerList.serverList.find(entryHost, entryId) >= 0) {
                        // Only hops found in this server's own server list are kept. Each kept hop
                        // starts with "%", so the result looks like "%a%1%x%b%2%y".
                        validServerList += "%" + entryHost + "%" + entryPort + "%" + entryId;
                        foundcheck = true;
                    }
                }
            } else {
                if (this.parent.clientServerList.serverList.find(host, senderId) >= 0) {
                    validServerList = "%" + host + "%" + port + "%" + senderId;
                    foundcheck = true;
                }
                pathList = host + "%" + port + "%" + senderId;
            }
            // When no hop is known, "NULL" is passed on instead of an empty string.
            if (!foundcheck)
                validServerList = CMD_NULL;
            if (requestType.equals(CMD_REMOTEFLOW)) {
                all = false;
                localhost = parse.nextToken(); // host
                localport = parse.nextToken(); // port
                localip = parse.nextToken(); // ip address
                // "#NULL#" as the local host means the flow came straight from the sender, so the
                // sender's host and port are used. The local ip is kept as received.
                if (localhost.equals(CMD_P_NULL_P)) {
                    localhost = host;
                    localport = port;
                }
            }

            // save this request
            saveRemoteControlData(remoteControllerHost, remoteControllerPort, remoteControllerIP, receivedEntry, all);

            if (requestType.equals(CMD_REMOTEREQUEST)) {
                flowList = new KEGS_FlowList(this.parent, fromName, fromHost, fromPort, remoteControllerHost, remoteControllerPort,
                        remoteControllerIP, this.parent.getListOfServers(), pathList, validServerList);
                setRemoteRequestFlowList(remoteControllerHost, remoteControllerPort, remoteControllerIP, flowList);
                if (!flowList.GetAllList()) {
                    turnRemoteRequestFlowListOff(remoteControllerHost, remoteControllerPort, remoteControllerIP);
                    turnRemoteRequestFlagOff(remoteControllerHost, remoteControllerPort, remoteControllerIP);
                }
            } else {
                flowList = new KEGS_FlowList(this.parent, localhost, localport, localip, fromName, fromHost, fromPort,
                        remoteControllerHost, remoteControllerPort, remoteControllerIP, this.parent.getListOfServers(), pathList,
                        validServerList);
                setRemoteRequestFlowList(remoteControllerHost, remoteControllerPort, remoteControllerIP, flowList);
                // For a flow the result is ignored, and the flow list is always detached
                // afterwards, while the flag stays as it was.
                flowList.GetAllList();
                turnRemoteRequestFlowListOff(remoteControllerHost, remoteControllerPort, remoteControllerIP);
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC023", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Gets the remote control sync string.
     * 
     * @return the remote control sync string.
     */
    public String GetRemoteControlSync() {
        return this.remoteControlSync;
    }

    /**
     * Stop all the remote control threads.
     */
    public void stop() {
        KEGS_RemoteControlInfoThread r;
        int i;

        try {
            if (!this.remoteControlList.isEmpty()) {
                // Threads are stopped one after another. Each join waits up to 30 seconds, so the
                // worst case is 30 seconds per thread.
                for (i = 0; i < this.remoteControlList.size(); i++) {
                    r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
                    if (r.isAlive()) {
                        r.NotifyToTerminate();
                        r.join(30000); // 30 second timeout
                    }
                }
            }
        } catch (Exception ex) {
            KEG_Message.put("MSG_SZC003", ex.getMessage());
            parent.putStackTrace(ex);
        }
    }

    /**
     * Tells every matching remote control thread that its central controller is running.
     * 
     * @param originName -
     *            host name of the controller.
     * @param originPort -
     *            port number of the controller.
     * @param originIP -
     *            ip address of the controller.
     */
    public void notifyCentralControlThread(String originName, String originPort, String originIP) {
        KEGS_RemoteControlInfoThread r;
        String hostNamePeek, portNumberPeek, ip;

        // Not synchronized, unlike the other list scans. Every matching entry is notified, not
        // just the first, using the same matching rule as saveRemoteControlData.
        for (int i = 0; i < this.remoteControlList.size(); i++) {
            r = (KEGS_RemoteControlInfoThread) this.remoteControlList.elementAt(i);
            hostNamePeek = r.GetHostName();
            portNumberPeek = r.GetPortNumber();
            ip = r.GetIPAddress();
            if (portNumberPeek.equals(originPort) && (hostNamePeek.equalsIgnoreCase(originName.trim()) || ip.equals(originIP))) {
                r.centralControlRunning();
                KEG_Message.put("MSG_SZC027", hostNamePeek, portNumberPeek);
            }
        }
    }
}
