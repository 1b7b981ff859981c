/*
 * Checks whether remote manager servers, clients and collectors respond, using TCP sockets bound
 * to the parent's local address. Each Check method connects, sends one command, waits up to 90
 * seconds for a reply line beginning with "#OK", and closes, returning 0 on success and -1
 * otherwise. Server connections send through a deflate-compressed ZIP entry and need the server to
 * answer "GO" first, while client and collector connections exchange plain text lines. The
 * connection lives in fields (serverSoc, zipOut, serverRead, clientCollectorSoc), so Connect, Send
 * and Close must run in that order for one peer before another check reuses those fields.
 */
import com.rallanix.art.encryption.EncryptStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KEGS_ClientServerList
{
    public static String ID =
            "@(#) $Header: /aimcvs/root/keg/KEGS_ClientServerList.java,v 1.1.1.1 2004/09/03 16:35:47 devuser Exp $";
    public static String MAINT = "@(#)DCR861,862.0007,1-13157407";

    /**
     * MSG20 and MSG30 prefix close failures, followed by name(port); MSG35 and MSG36 prefix send
     * failures, followed by the exception message.
     */
    private final String MSG20 = "Socket Error while closing a manager server ";
    private final String MSG30 = "Socket Error while closing a manager client/collector ";
    private final String MSG35 = "Error while sending status data to server - ";
    private final String MSG36 = "Error while sending status data to client/collector - ";

    private final int CLIENT = 1;
    private final int SERVER = 2;
    private final int COLLECTOR = 3;
    private final String SERVERFILE = "server.lst";
    private final String CLIENTFILE = "client.lst";
    private final String COLLECTORFILE = "collector.lst";
    private boolean initialization;
    private boolean terminate;
    private boolean clientFileOpen;
    private boolean serverFileOpen;
    private boolean collectorFileOpen;

    /**
     * The three list fields are set by their declarations, which run before this body, so a new
     * instance already holds empty lists.
     */
    public KEGS_ClientServerList(KEGS_Server parent)
    {
        this.parent = parent;
        this.terminate = false;
        this.clientFileOpen = false;
        this.serverFileOpen = false;
        this.collectorFileOpen = false;
    }

    public KEGS_ManagerClientList clientList = new KEGS_ManagerClientList();
    public KEGS_ManagerServerList serverList = new KEGS_ManagerServerList();
    public KEGS_CollectorList collectorList = new KEGS_CollectorList();
    private ZipOutputStream zipOut;
    private ZipEntry zipEntry;
    private BufferedReader serverRead;
    private Socket clientCollectorSoc;
    private Socket serverSoc;
    private EncryptStream serverOut;
    private EncryptStream clientOut;
    private EncryptStream collectorOut;
    private KEGS_Server parent;

    /**
     * CloseConnection runs only when the connect returned 0. When the server does not answer GO,
     * ConnectToServer has already closed the socket itself.
     */
    private int CheckServerEntry(String managerName,
                                 String managerAddress,
                                 String managerPort)
    {
        int returnStatus = 0;
        int status = ConnectToServer(managerName, managerAddress, managerPort);
        if (status == 0)
        {
            status = SendToServer("CHECKSERVER",
                                  managerName,
                                  managerPort);
            CloseConnection(managerName, managerPort);
        }
        return (status);
    }

    /**
     * This uses the same path as CheckCollectorEntry and differs only in the command text, because
     * clients and collectors share the clientCollectorSoc field and the plain-text send.
     */
    private int CheckClientEntry(String managerName,
                                 String managerAddress,
                                 String managerPort)
    {
        int returnStatus = 0;
        int status = ConnectToClientCollector(managerName,
                                              managerAddress,
                                              managerPort);
        if (status == 0)
        {
            status = SendToClientCollector("CHECKCLIENT",
                                           managerName,
                                           managerPort);
            CloseClientCollectorConnection(managerName, managerPort);
        }
        return (status);
    }

    private int CheckCollectorEntry(String managerName,
                                    String managerAddress,
                                    String managerPort)
    {
        int returnStatus = 0;
        int status = ConnectToClientCollector(managerName,
                                              managerAddress,
                                              managerPort);
        if (status == 0)
        {
            status = SendToClientCollector("CHECKCOLLECTOR",
                                           managerName,
                                           managerPort);
            CloseClientCollectorConnection(managerName, managerPort);
        }
        return (status);
    }

    public int ConnectToServer(String managerName,
                               String managerAddress,
                               String managerPort)
    {
        int returnStatus = 0;
        try
        {
            // Binding to parent.getInetAddr() with local port 0 sends from the parent's chosen
            // interface and lets the system pick the local port. A port string that is not a
            // number throws NumberFormatException, which none of the catch blocks below handle, so
            // it reaches the caller.
            serverSoc = new Socket(managerAddress,
                                   Integer.parseInt(managerPort),
                                   parent.getInetAddr(), 0);

            // get a socket, zip stream and buffered reader
            // if an error occurs, get outta here
            String fName = new StringBuffer(String.valueOf(managerName)).append(managerPort).append("Z1.fil").toString();
            // The ZIP entry name joins the manager name and port, for example "hostA" and "5000"
            // give "hostA5000Z1.fil". Every later write to the server goes into this single
            // compressed entry.
            zipOut = new ZipOutputStream(serverSoc.getOutputStream());
            zipOut.setMethod(ZipOutputStream.DEFLATED);
            zipEntry = new ZipEntry(fName);
            zipEntry.setMethod(ZipEntry.DEFLATED);
            zipOut.putNextEntry(zipEntry);

            serverRead = new BufferedReader(new InputStreamReader(serverSoc.getInputStream()));
            // No read timeout is set yet, so this waits until the server sends a line or closes
            // the connection. If the server closes, readLine returns null, equals fails, and the
            // connection is closed with -1.
            if ("GO".equals(serverRead.readLine()))
            {
                returnStatus = 0;
            }
            else
            {
                // server did not answer GO; close the connection
                CloseConnection(managerName, managerPort);
                returnStatus = -1;
            }
        }
        catch (SocketException se)
        {
            // SocketException and UnknownHostException both extend IOException, so they have to be
            // caught before the general IOException block.
            returnStatus = -1;
            parent.putStackTrace(se);
        }
        catch (UnknownHostException ue)
        {
            returnStatus = -1;
            parent.putStackTrace(ue);
        }
        catch (IOException ie)
        {
            returnStatus = -1;
            parent.putStackTrace(ie);
        }
        return (returnStatus);
    }

    public int ConnectToClientCollector(String managerName,
                                        String managerAddress,
                                        String managerPort)
    {
        int returnStatus = 0;
        try
        {

            // get a socket
            // if an error occurs, get outta here
            clientCollectorSoc = new Socket(managerAddress,
                                            Integer.parseInt(managerPort),
                                            parent.getInetAddr(), 0);
        }
        catch (SocketException se)
        {
            returnStatus = -1;
            parent.putStackTrace(se);
        }
        catch (UnknownHostException ue)
        {
            returnStatus = -1;
            parent.putStackTrace(ue);
        }
        catch (IOException ie)
        {
            returnStatus = -1;
            parent.putStackTrace(ie);
        }
        return (returnStatus);
    }

    public int SendToServer(String command, String managerName, String managerPort)
    {
        int returnStatus = 0;
        String line = new String();
        String commandString6 = "#OK";
        try
        {
            // The writer is flushed but never closed. Closing it would close zipOut and the
            // socket's output stream before the reply could be read.
            PrintWriter zipPrintWriter =
                    new PrintWriter(zipOut);
            zipPrintWriter.println(command);
            // BYE follows the command so the server knows the request is finished, and finish()
            // then completes the ZIP entry and the deflate data without closing the socket. After
            // this, zipOut takes no more entries, so each send needs a new ConnectToServer.
            zipPrintWriter.println("BYE");
            zipPrintWriter.flush();
            zipOut.finish();
            // The reply wait is limited to 90000 ms (90 seconds) and then reset to 0, which means
            // no timeout. An expired wait raises a SocketTimeoutException, which the
            // InterruptedIOException block catches.
            serverSoc.setSoTimeout(90000);
            String respString = serverRead.readLine();
            serverSoc.setSoTimeout(0);
            // If the server closed without replying, respString is null, and the resulting
            // NullPointerException is caught by the general block and logged with MSG35. A reply
            // such as "#OK done" counts as success.
            if (respString.startsWith(commandString6))
            {
                returnStatus = 0;
            }
            else
            {
                returnStatus = -1;
            }
        }
        catch (InterruptedIOException ie)
        {
            returnStatus = -1;
            parent.putStackTrace(ie);
        }
        catch (Exception e)
        {
            returnStatus = -1;
            parent.putText(MSG35 + e.getMessage());
            parent.putStackTrace(e);
        }
        return (returnStatus);
    }

    public int SendToClientCollector(String command, String managerName, String managerPort)
    {
        int returnStatus = 0;
        String commandString6 = "#OK";
        PrintWriter freezePrintWriter = null;
        BufferedReader freezeBufferedReader = null;
        try
        {
            // Send the command to the client/collector and wait for its answer
            freezePrintWriter =
                    new PrintWriter(clientCollectorSoc.getOutputStream());
            // Clients and collectors get only the command line, with no GO handshake, no BYE line
            // and no compression. The reader is opened after the command is flushed.
            freezePrintWriter.println(command);
            freezePrintWriter.flush();
            clientCollectorSoc.setSoTimeout(90000);
            freezeBufferedReader =
                    new BufferedReader(new InputStreamReader(clientCollectorSoc.getInputStream()));
            String respString = freezeBufferedReader.readLine();
            clientCollectorSoc.setSoTimeout(0);
            // The same "#OK" prefix rule applies here. A null reply after the peer closes ends in
            // the general block with MSG36.
            if (respString.startsWith(commandString6))
            {
                returnStatus = 0;
            }
            else
            {
                returnStatus = -1;
            }
        }
        catch (InterruptedIOException ie)
        {
            returnStatus = -1;
            parent.putStackTrace(ie);
        }
        catch (Exception e)
        {
            returnStatus = -1;
            parent.putText(MSG36 + e.getMessage());
            parent.putStackTrace(e);
        }
        return (returnStatus);
    }

    public void CloseConnection(String managerName, String managerPort)
    {
        try
        {
            // Closing the socket also closes its streams, including zipOut and serverRead, so they
            // are not closed one by one. On failure the log reads like "hostA(5000) - reason".
            serverSoc.close();
        }
        catch (IOException se)
        {
            parent.putText(MSG20 + managerName + "(" + managerPort + ")" + " - " + se.getMessage());
            parent.putStackTrace(se);
        }
    }

    public void CloseClientCollectorConnection(String managerName, String managerPort)
    {
        try
        {
            clientCollectorSoc.close();
        }
        catch (IOException se)
        {
            parent.putText(MSG30 + managerName + "(" + managerPort + ")" + " - " + se.getMessage());
            parent.putStackTrace(se);
        }
    }

    /**
     * Only sets the terminate flag. The method does not close any open socket.
     */
    public void Terminate()
    {
        terminate = true;
    }
}
