/*
 * Runs as a low-priority thread that opens a server socket on the OMAPort setting and serves one
 * client at a time. Each client sends one colon-separated line, whose second, third and fourth
 * fields are a flag, a numeric ID and a port. Under flag ON the port is stored under key OMA plus
 * the ID; any other flag stores "0". The settings are saved after each accepted line, and each
 * step is logged through KEG_Message.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public final class KEGS_OMAListener extends Thread implements KEG_ResourceTable

{
     public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_OMAListener.java,v 1.1.1.1 2004/09/03 16:35:55 devuser Exp $ ";
     public static String MAINT = "@(#) 1-65NYC,1-16888206,1-32045231" ;

     public static final String CID = KEGS_OMAListener.class.getName();
	 
     private int            port;
     private KEGS_Server    parent;
     private ServerSocket   OMASocket;
     private Socket         incoming;

     public KEGS_OMAListener(KEGS_Server parentObj)
     {


        this.parent = parentObj;

        // The port is read once here, so a later change to OMAPort is seen only by a new listener.
        port   = (Integer.parseInt(this.parent.settings.getProperty("OMAPort").trim()));

     }

     public void run()
     {

        this.setPriority(Thread.MIN_PRIORITY);
        try
        {
           KEG_Message.put("MSG_SOL001", String.valueOf(port));

           // A bind failure goes to the outer catch and the thread ends.
           OMASocket = new ServerSocket(port);
           while (true)
            {
                // No other client is accepted until this one is handled and closed.
                incoming = OMASocket.accept();

                KEG_Message.put("MSG_SOL002",incoming.getInetAddress().getHostName().trim());

                BufferedReader in = new BufferedReader(new InputStreamReader(incoming.getInputStream()));
                String answer = in.readLine();

                 try
                 {
                   // For the line "x:ON:05:8080", the first token is skipped and OMA05 is set to
                   // "8080".
                   StringTokenizer st = new StringTokenizer(answer,":");

                   st.nextToken();

                   String flag = st.nextToken();
                   String bits = st.nextToken();
                   // This local shadows the port field, so the log at MSG_SOL004 reports the
                   // requested string.
                   String port = st.nextToken().trim();
                   // Only the OMA setting of a numeric application ID is set, and only to a number.
                   if (!bits.matches("[0-9]+"))
                       throw new NumberFormatException(bits);

                   if (flag.equals("ON"))
                    {
                      // The result is discarded, so a non-numeric port throws before any setting
                      // changes.
                      Integer.parseInt(port);
                      // ID 01 also writes OMA02 with the same value.
                      if (bits.equals("01"))
                      {
                          parent.settings.put("OMA01",port);
                          parent.settings.put("OMA02",port);
                      }
                      else
                          parent.settings.put("OMA"+bits,port);


                      KEG_Message.put("MSG_SOL003",port);

                    }
                   else
                    {
                      if (bits.equals("01"))
                      {
                          parent.settings.put("OMA01","0");
                          parent.settings.put("OMA02","0");
                      }
                      else
                          parent.settings.put("OMA"+bits,"0");

                      KEG_Message.put("MSG_SOL004",String.valueOf(port));
                    }
                    parent.settings.save();
                 }

                  catch(Exception eE)
                    {
                       // A null line, too few fields or a bad number ends up here, and the loop
                       // goes on to the next client.
                       KEG_Message.put("MSG_SOL005",eE.toString());
                       parent.putStackTrace(eE);
                   }
                  // A failure here or in readLine reaches the outer catch and stops the listener.
                  incoming.close();

           }
        }
        catch(Exception e)
        {
           KEG_Message.put("MSG_SOL005",e.toString());
           parent.putStackTrace(e);
        }
    }
   
}
