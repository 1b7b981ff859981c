import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listener thread that accepts client connections on one port and hands each connection to its own
 * receiver thread.
 */
public class KEGS_WaitForData extends Thread implements KEG_ResourceTable
{
   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_WaitForData.java,v 1.1.1.1 2004/09/03 16:36:13 cvsuser Exp $";  /* Identifier */
   public static String MAINT = "@(#) 1-177K4,1-19NFY,1-1FW7M,1-1GGQL,862.004,DCR861,862.007," +
                               "1-5SG6A,1-10433412,1-12460901,1-13157407,1-29580519";   /* Maintenance */

  /**
   * Backlog passed to the ServerSocket: connections the system may hold queued while accept is not
   * being called.
   */
  private static final int SOCKET_QUEUE_DEPTH = 100;
  
  private int               port;
  private KEGS_Server      parent;
  private ServerSocket    serverSocket;
  private Socket         incoming;
  private boolean         End;
  private boolean         Status;
  private boolean         incomingClosed;
/**
* Constructor. The contructor is called to initialized a KEGS_WaitForData 
* thread.
* 
* @param port	port to accept data from user on 
* @param parent	the KEGS_Server object that created this KEGS_WaitForData thread
*
*/
   public KEGS_WaitForData(int port, KEGS_Server parent)
   {
      this.port = port;
      this.parent = parent;
      End = false;
      Status = true;
      incomingClosed = true;
   }

/**
* This method listens on a port for a connection, and starts a KEGS_ReceiverThread 
* for each connection requested.
* 
*/
   public void run()
   {
      setName("KEGS_WaitForData");

      KEG_Message.put( "MSG_SWD001", parent.getInetAddr().getHostAddress(), String.valueOf(port) );
      try {
          // Binds only to the parent's address, so the port listens on that interface alone.
          serverSocket = new ServerSocket(port, SOCKET_QUEUE_DEPTH, parent.getInetAddr());
      } catch (Exception e) {
         Status = false;
         KEG_Message.put( "MSG_SWD002", String.valueOf(port) );
      }

      // If we opened a connection successfully loop waiting for more.
      if (Status) {
          while (true) {
              try {
                  // accept blocks, so the End flag set by Terminate is only seen after the next
                  // connection arrives.
                  incoming = serverSocket.accept();
                  // Tracks whether the accepted socket still needs closing, so the error path does
                  // not close it a second time.
                  incomingClosed = false;
                  // The limit is re-read on every connection, so a settings change applies without
                  // restarting; a missing or non-numeric value throws and is handled by the catch
                  // below.
                  int maxClients = Integer.parseInt(parent.settings.getProperty(
                      "NumberofConcurrentClient").trim());
		   if (End) {
                      // connection endning should break the loop...
                      try {
                          serverSocket.close();
                          incoming.close();
                          incomingClosed = true;
                      } catch (IOException e) {
                          KEG_Message.put( "MSG_SWD004", e.toString() );
                      }

                      KEG_Message.put( "MSG_SWD006", String.valueOf(port) );
                      Status = false;
                      return;
                   }

                   // Pick up the reciever thread count and the max from the
                   // receiver and reject the connection if we are maxed out.
                   int currentReceiverThreads = KEGS_Server.sharedInstance().GetReceiverThreadCount();
                   // The connection is accepted before it is refused here, so a client at the
                   // limit sees its socket closed rather than a refused connect.
                   if (currentReceiverThreads >= maxClients) {
                       KEG_Message.put( "MSG_SWD007", incoming.getInetAddress().toString());
                       KEG_Message.put( "MSG_SWD008", String.valueOf(currentReceiverThreads));
                       KEG_Message.put( "MSG_SWD009", String.valueOf(maxClients));
                       incoming.close();
                       incomingClosed = true;
                       continue;
                   }

                   if (parent.isDebug()) {
                       KEG_Message.put( "MSG_SWD003", incoming.getInetAddress().getHostName() );
                   }
                   (new KEGS_ReceiverThread( incoming, parent)).start(); 
                   incomingClosed = true;
               } catch (Exception ee) {
                   KEG_Message.put( "MSG_SWD004", ee.toString() );
                   parent.putStackTrace(ee);
                   try {
                       // After any failure the loop keeps accepting; only the End path leaves it.
                       if (!incomingClosed)
                         incoming.close();
                   } catch (Exception eee) {
                       KEG_Message.put( "MSG_SWD004", eee.toString() );
                   }
               }
           }
       }
   }
   
/**
* This method method turns the instance variable "End" true which causes the main 
* loop in this threads run method to break.
* 
* @exception  none
* @param  none
* @return none
*/
   public void Terminate()
   {
      // Only sets a flag; the loop does not check it until another connection is accepted.
      End = true;
   } 
   
/**
* This method method returns the instance variable "Status".
* 
* @exception  none
* @param  none
* @return  value of instance variable "Status"
*/
   public boolean isListenSocketActive() {
         return (Status);  
   } 

/**
* This method method returns the instance variable "port".
* 
* @exception  none
* @param  none
* @return  value of instance variable "port"
*/
   public int getPort() {
      return(port);
   }

   /**
    * Closing the socket first makes a blocked accept fail before the thread is stopped; this
    * throws if run never created the socket.
    */
   public void stopManual() {
       // Close server socket
       try {
           serverSocket.close();
       } catch (IOException e) {
           KEG_Message.put( "MSG_SWD004", e.toString() );
       }
       stop();
   }

}
