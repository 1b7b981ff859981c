/*
 * Opens help for one module by launching a platform script from its own thread at minimum
 * priority. The constructor only stores the server and module name. run() picks help.bat when
 * KEGS_Server.bOsWindow is true and help.sh otherwise, logs the command in debug mode, launches
 * it, and reports success or failure through KEG_Message.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

//////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////
////                                                                          ////
////  Class  - KEGS_HelpIndex                                                 ////
////                                                                          ////
////  Function - runs the platform help script (help.bat on Windows,          ////
////             help.sh elsewhere) for the given module.                     ////
//////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////

public final class KEGS_HelpIndex extends Thread implements KEG_ResourceTable
{
    public static   String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_HelpIndex.java,v 1.1.1.1 2004/09/03 16:35:50 builder Exp $ ";
    public static   String MAINT = "@(#) 1-5TY9A";

    private KEGS_Server parent;
    private String moduleName;

    public KEGS_HelpIndex( KEGS_Server KEG_Server, String strModuleName) {
        setPriority(MIN_PRIORITY);
        parent = KEG_Server;
        moduleName = strModuleName;
    }


    ///////////////////////////////////
    //  Method - run
    ///////////////////////////////////
    public void run()
    {
        try
        {
            String command;
            if(KEGS_Server.bOsWindow == true)
            	command = "help.bat " + moduleName;
            else
            	command = "help.sh " + moduleName;

            if (parent.isDebug())
                KEG_Message.putLog("MSG_SHI003", command);

            // Runtime.exec(String) splits the command on whitespace, so a module name with spaces
            // becomes several arguments. The process is started but not waited for.
            Runtime.getRuntime().exec(command);

            // This message follows the launch, not the script's completion.
            KEG_Message.put("MSG_SHI001");
        }
        catch (Exception eSendFile)  { KEG_Message.put("MSG_SHI002", eSendFile.toString()); parent.putStackTrace(eSendFile);}

    }  // end run

}
