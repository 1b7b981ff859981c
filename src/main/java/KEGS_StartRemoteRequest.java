/*
 * Runs one request from a remote host on its own thread: once the request string has a first
 * token, it is handed with the host name and IP address to the parent's centralControl. The
 * handler is chosen by the string's prefix.
 */
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;

//------------------------------------------------------------------------------
//  Class:   KEGS_StartRemoteRequest
//
//  Description:
//	This class is just a thread that checks a request string and hands off the
//  request to the central control manager.
//
//------------------------------------------------------------------------------
public class KEGS_StartRemoteRequest extends Thread implements KEG_ResourceTable
{
   public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_StartRemoteRequest.java,v 1.1.1.1 2004/09/03 16:36:09 devuser Exp $";
   public static String MAINT = "@(#) DCR861,862.007";

   private String remoteRequestString;
   private String remoteHostName;
   private String remoteIPAddress;

   private KEGS_Server parent;

   public KEGS_StartRemoteRequest(String remoteRequestString, String remoteHostName, String remoteIPAddress, KEGS_Server parent)
   {
      this.parent = parent;
      this.remoteRequestString = remoteRequestString;
      this.remoteHostName = remoteHostName;
      this.remoteIPAddress = remoteIPAddress;
   }

   public void run()
   {
      try
      {

         // Tokens are split on "^"; only the first is consumed, as a check that one exists.
         StringTokenizer st = new StringTokenizer(remoteRequestString, "^");
         st.nextToken();	// Throws if the request string holds no keyword.

         // Tests the whole string, not the token, so any string starting with REMOTEREQUEST
         // matches. Strings matching neither prefix are dropped without any message.
         if (remoteRequestString.startsWith("REMOTEREQUEST"))
         {
            parent.centralControl.processRemoteRequest(remoteRequestString, remoteHostName, remoteIPAddress);
         } else if (remoteRequestString.startsWith("REMOTEFLOW"))
         {
            parent.centralControl.processRemoteFlow(remoteRequestString, remoteHostName, remoteIPAddress);
         }

      } catch (Exception e)
      {
         // An empty or all-"^" string ends up here through nextToken, as does any failure in the
         // handlers; each is reported through the parent.
         parent.putStackTrace(e);
      }
   }

}
