import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * Minimal FTP client used by the FTP sender. The control port and the data
 * port are not assumed to be on the same host, so the local address and
 * port are passed over the control port and the data connection is
 * accepted here.
 **/

public final class KEGS_FTPProtocol implements KEG_ResourceTable
{
  public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_FTPProtocol.java,v 1.1.1.1 2004/09/03 16:35:49 devuser Exp $";

  public static String MAINT = "@(#) 862.007,1-5WSNJ,1-13157407";

  private ResourceBundle res;
  /**
   * Returned when a reply cannot be read or parsed. Its first digit '0' matches no reply class, so
   * every caller's first-digit test treats it as a failure.
   */
  private static final String INVALID_REPLY = "000";

  // first digit of the reply code

  private static final char POSITIVE_PRELIMINARY_REPLY   = '1';
  private static final char POSITIVE_COMPLETION_REPLY    = '2';
  private static final char POSITIVE_INTERMEDIATE_REPLY  = '3';

  @SuppressWarnings("unused")
  private static final char TRANSIENT_NEGATIVE_REPLY     = '4';

  @SuppressWarnings("unused")
  private static final char PERMANENT_NEGATIVE_REPLY     = '5';

  public final static String TYPE_BINARY = "BINARY";
  public final static String TYPE_ASCII  = "ASCII";

  private Socket controlConnectionSocket = null;
  private BufferedReader      controlPortInput  = null;
  private BufferedWriter      controlPortOutput = null;

  private InetAddress localHost;
  private String   host;
  private String   user;
  private String   pass;
  private String   acct;

  public  boolean  IsConnected;
  public  KEGS_Server parent;

  /**
   * Connects to the control port of the host and logs in.
   **/

  public KEGS_FTPProtocol (KEGS_Server parent, 
                           String host, String user, String pass, String acct)
  {
    this.parent = parent;
    this.host   = host;
    this.user   = user;
    this.pass   = pass;
    this.acct   = acct;
    // Stays false unless both the control connection and the login succeed; a failed login still
    // sends QUIT and closes the connection.
    IsConnected = false;

    res = KEG_Resource.localResources;

    // (SFP006,SFP018,SFP003)

    if (! connectToControlPort (host)) return;

    // (SFP007,SFP008,SFP009,SFP010,SFP011)

    if (  login (user, pass, acct)) IsConnected = true;
    else                            disconnect ();
  }

  /**
   * Changes the remote working directory.
   **/

  public boolean changeDir (String dirName)
  {
    sendCommand ("CWD " + dirName);
    // Any 2xx reply counts as a completed directory change.
    if (getReplyCode ().charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
    else                                                         return false;
  }

  /**
   * Opens the control connection on port 21 and reads the greeting.
   **/

  public boolean connectToControlPort (String host)
  {
    try
      {
        // The control port is always 21. The local side is bound to the parent's address, and port
        // 0 takes any free local port.
        controlConnectionSocket = new Socket (host, 21, parent.getInetAddr () , 0);
        // Kept so the data listener in putFile is opened on the same local interface as the
        // control connection.
        localHost = controlConnectionSocket.getLocalAddress();
        controlPortInput = new BufferedReader (new InputStreamReader (
                                controlConnectionSocket.getInputStream  ()));
        controlPortOutput = new BufferedWriter (new OutputStreamWriter (
                                controlConnectionSocket.getOutputStream ()));

        if (getReplyCode ().charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
      }
    catch (UnknownHostException e)
      {
        KEG_Message.put ("MSG_SFP006", host);
        parent.putStackTrace (e);
      }
    catch (IOException e)
      {
        KEG_Message.put ("MSG_SFP018", host);
        parent.putStackTrace (e);
      }
    catch (Exception e)
      {
        KEG_Message.put ("MSG_SFP003");
        parent.putStackTrace (e);
      }

    return false;
  }

  /**
   * Sends QUIT and closes the control connection.
   **/

  public boolean disconnect ()
  {
    String ret = null;

    try
      {
        sendCommand ("QUIT");
        ret = getReplyCode ();
        controlPortOutput .close ();
        controlPortInput  .close ();
        controlConnectionSocket.close ();
      }
    catch (Exception e)
      {
        KEG_Message.put ("MSG_SFP004");
        parent.putStackTrace (e);
      }

    if (ret.charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
    else                                             return false;
  }

  /**
   *  given a local port number build the IP address and port number string
   *  in the form (h1,h2,h3,h4,p1,p2) for the data connection. 
   *
   *  @param serverSocket  - The server socket listening here.
   *
   **/

  private String getDataPort (ServerSocket serverSocket)
  {
    int localPort = serverSocket.getLocalPort ();
    String ips = null;

    try
      {
        // substitute , for .

        ips = parent.getInetAddress ().getHostAddress ().replace ('.', ',' );

        // first half of port number

        ips = new StringBuffer (ips).append (",").append (
                                 ((localPort & 0XFF00) >> 8)).toString();

        // second half of port number

        ips = new StringBuffer (ips).append (",").append (
                                 (localPort & 0XFF)).toString();
      }
    catch (Exception e)
      {
        KEG_Message.put ("MSG_SFP005");
        parent.putStackTrace (e);
        // On failure the PORT argument is left empty.
        ips = "";
      }

    return ips;
  }

  /**
   * Reads a reply from the control port and returns its three digit code.
   **/

  public String getReplyCode ()
  {
    String readLine = null;

    try
      {
        readLine = controlPortInput.readLine ();
          
        if (parent.isDebug())
          KEG_Message.putLog ("MSG_SFP001", readLine);
         
        // Assume the readLine contains a reply code:
        //   e.g. reads "540-BBN-A" as a reply from WindNT. The reply code
        //   will be followed by a space if the FTP response is only one line,
        //   or followed by a dash if multiple lines are in the response.
           
        if (readLine.length () >= 4      && 
            Character.isDigit  (readLine.charAt(0)) && 
            Character.isDigit  (readLine.charAt(1)) && 
            Character.isDigit  (readLine.charAt(2))) 
          {
            // A code followed by a space is a single-line reply.
            if (readLine.charAt(3) == ' ') return readLine.substring (0, 3);
               
            else if (readLine.charAt (3) == '-')
              {
                // A multi-line reply ends at the first line that starts with the same code and a
                // space. For example, "230-" lines continue until "230 ". If the stream ends
                // first, readLine gives null and the generic catch returns INVALID_REPLY.
                String pattern = new StringBuffer (readLine.substring (0,3)).append (
					        " ").toString();
                do
                  {
                    readLine = controlPortInput.readLine ();
                    if (parent.isDebug())
                      KEG_Message.putLog ("MSG_SFP001", readLine);
                  }
                while (! readLine.startsWith (pattern));
                return readLine.substring (0, 3);
              }
         }
      }
    catch (IOException e)
      {
         KEG_Message.put ("MSG_SFP007");
         parent.putStackTrace (e);
      }
    catch (Exception e)
      {
         KEG_Message.put ("MSG_SFP008", e.toString());
         parent.putStackTrace (e);
      }
      
    // Lines shorter than four characters, or not starting with three digits, also end up here.
    return INVALID_REPLY;
  }

  /**
   * Logs in with USER, PASS and, if asked for, ACCT.
   **/

  public boolean login (String user, String pass, String acct)
  {
    sendCommand ("USER " + user);

    String ret = getReplyCode ();
    // A 3xx reply to USER means a password is needed. A 2xx reply means the login is complete
    // without one.
    if       (ret.charAt (0) == POSITIVE_INTERMEDIATE_REPLY)
      {
        sendCommand ("PASS " + pass);
        ret = getReplyCode ();

        if    (ret.charAt (0) == POSITIVE_COMPLETION_REPLY)
          {
            return true;
          }
        else if (ret.charAt (0) == POSITIVE_INTERMEDIATE_REPLY)
          {
            // A 3xx reply to PASS means the host also wants an account.
            sendCommand ("ACCT " + acct);
            if (getReplyCode ().charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
            else
              {
                KEG_Message.put ("MSG_SFP009", user, "********");
                return false;
              }
          }
        else
          {
            KEG_Message.put ("MSG_SFP010", user);
            return false;
          }
      }
    else if  (ret.charAt (0) == POSITIVE_COMPLETION_REPLY) return true;

    KEG_Message.put ("MSG_SFP011", user);
    return false;
  }

  /**
   * Sends the file inputDir/fileName to the host with STOR.
   **/

  public boolean putFile (String inputDir, String fileName)
  {
    Socket             dataConnectionSocket = null;
    FileInputStream      sourceStream = null;
    BufferedOutputStream dataPortOutput = null;
    ServerSocket serverSocket = null;

    String filenameToSend = new String (inputDir + File.separatorChar + fileName);
    try
      {
        sourceStream = new FileInputStream (filenameToSend);
      }
    catch (Exception e)
      {
        KEG_Message.put ("MSG_SFP012", filenameToSend);
        parent.putStackTrace (e);
        return false;
      }

    try
      {
        // Port 0 picks any free port and 50 is the accept backlog. The listener is bound to the
        // control connection's local address, which the host is told to connect to.
        serverSocket = new ServerSocket (0, 50, localHost);
      }
    catch (IOException e)
      {
        KEG_Message.put ("MSG_SFP013");
        parent.putStackTrace (e);
        return false;
      }
     
    sendDataPort (serverSocket);
        
    sendCommand ("STOR " + fileName);
    String ret = getReplyCode ();
    // Only a 1xx reply means the host is about to open the data connection. For anything else
    // nobody will connect, so the listener and the file are closed here.
    if (ret.charAt (0) != POSITIVE_PRELIMINARY_REPLY) 
      {
        KEG_Message.put ("MSG_SFP014", ret);
        try
          {
            serverSocket.close ();
            sourceStream.close ();
          }
        catch (Exception e)
          {
            parent.putStackTrace (e);
          }
        return false;
      }

    try
      {
        // Blocks until the host connects to the address sent with PORT.
        dataConnectionSocket = serverSocket.accept ();
        dataPortOutput = new BufferedOutputStream (dataConnectionSocket.getOutputStream());
      }
    catch (Exception e)
      {
        KEG_Message.put ("MSG_SFP015");
        parent.putStackTrace (e);
        return false;
      }

    try
      {
        byte b1[] = new byte [1024];
        int bytesRead = 0;
        while( (bytesRead = sourceStream.read (b1)) > 0)
          {
            dataPortOutput.write (b1, 0, bytesRead);
          }
      }
    catch (Exception e)
      {
        // Consumes the host's reply to the broken transfer so it is not taken as the reply to a
        // later command.
        ret = getReplyCode ();
        KEG_Message.put ("MSG_SFP016");
        parent.putStackTrace (e);
        return false;
      }

    try
      {
        sourceStream.close ();
        // Closing the data connection marks end of file for STOR. The host sends its completion
        // reply only afterwards, so the closes must come before the read below.
        dataPortOutput.close ();
        dataConnectionSocket.close ();
        serverSocket.close ();
      }
    catch (Exception e)
      {
        parent.putStackTrace (e);
      }

    ret = getReplyCode ();
    if (ret.charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
    else                                             return false;
  }

  /**
   * Writes a command to the control port; the password is masked in the log.
   **/

  private void sendCommand (String ftpCommand)
  {
     try 
       {
         // FTP commands end with CRLF. The flush sends the command before the caller blocks
         // reading the reply.
         controlPortOutput.write (new StringBuffer (ftpCommand).append ("\r\n").toString());
         controlPortOutput.flush ();
       }
     catch (Exception e)
       {
         KEG_Message.put ("MSG_SFP017", e.toString());
         parent.putStackTrace (e);
       }

     if (parent.isDebug())
       {
         // Masking happens after sending, so only the log copy loses the password.
         if (ftpCommand.startsWith ("PASS ")) ftpCommand = "PASS ********";
         KEG_Message.putLog ("MSG_SFP002", ftpCommand);
       }
  }

  /**
   * Sends the PORT command for the listening data socket.
   **/

  private boolean sendDataPort (ServerSocket serverSocket)
  {
    sendCommand ("PORT " + getDataPort (serverSocket));
    if (getReplyCode ().charAt (0) == POSITIVE_PRELIMINARY_REPLY) return true;
    else                                                          return false;
  }

  /**
   * Sets the transfer type to ASCII or BINARY.
   **/

  public boolean setType (String type)
  {
    if    (type.equalsIgnoreCase (TYPE_ASCII))
      {
        // "A" is the ASCII transfer type and "I" (image) the binary one.
        sendCommand ("TYPE A");
      }
    else if (type.equalsIgnoreCase (TYPE_BINARY))
      {
        sendCommand ("TYPE I");
      }

    String ret = getReplyCode ();
    if    (ret.charAt (0) == POSITIVE_COMPLETION_REPLY) return true;
    else
      {
        if (parent.isDebug())
          KEG_Message.putLog ("MSG_SFP019", ret);
        return false;
      }
  }

}
