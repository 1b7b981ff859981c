/*
 * Restarts the server from a background thread. The constructor picks a start script name by
 * operating system, and run shuts the current server down, launches the script as a new process
 * and exits this JVM. Failures are reported as a message plus a stack trace, and the JVM then
 * keeps running.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.ResourceBundle;

public class KEGS_RestartServer extends Thread implements 
                   KEG_ResourceTable{
      public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_RestartServer.java,v 1.1.1.1 2004/09/03 16:36:00 devuser Exp $";
      public static String MAINT = "DCR861,862.007";


      private ResourceBundle res ;

      String startcmd;
      String cmdext;
      KEGS_Server parent  ;


    /**
    * Default constructor.
    *
    * @param _parent    KEGS_Server parent object.
    */
    public KEGS_RestartServer (KEGS_Server _parent)
    {
       parent = _parent ;

       this.res = KEG_Resource.localResources ;

       // Windows uses .bat, OS/2 uses .cmd, and UNIX or any other system uses .sh. For example,
       // Windows gives "server.bat " with a trailing space, which the tokenising in exec drops.
       if (KEGS_Server.bOsWindow)
           cmdext = ".bat ";
       else if (KEGS_Server.bOsUNIX)
           cmdext = ".sh ";
       else if (KEGS_Server.bOsOS2)
           cmdext = ".cmd "; 
       else 
           cmdext = ".sh ";

        startcmd = new StringBuffer("server").append(cmdext).toString();
    } // constructor

/**
 * <p>This will stop the current server and restart
 * <i>in a new process</i>.
 */
  public void run()
   {
      try {
         setPriority(Thread.MIN_PRIORITY);
         // Recycle is set before processExit, and the start command runs only after processExit
         // returns.
         parent.setRecycle();
         parent.processExit();

         try {
         	// exec does not wait for the script, so the new process starts while this one exits.
         	// System.exit is reached only if exec did not throw.
         	Runtime.getRuntime().exec(startcmd);
        	System.exit(0);
         } catch (Exception e) {
         KEG_Message.put("MSG_SRK000", res.getString("PRODUCT_NAME"), res
                 .getString("ETEWATCH_MANAGER_SERVER"));
 parent.putStackTrace(e);
             }

         } catch (Exception e)
             {
 KEG_Message.put("MSG_SRK000", res.getString("PRODUCT_NAME"), res
     .getString("ETEWATCH_MANAGER_SERVER"));
 parent.putStackTrace(e);
         }
    } // run
}  // KEGS_RestartServer
