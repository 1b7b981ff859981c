/*
 * Command-line client that asks a running server to shut down. main parses the switches into
 * static fields, then either prints usage or builds an instance whose constructor calls setup().
 * setup() works out the target address and port, starts a minimum-priority worker thread and joins
 * it, so the constructor returns only after the exchange ends. On that thread, run() calls
 * process(), which opens a KEG_Connection through makeConnexion(), sends the stop request when the
 * server greets with "GO", reads the server's reply and closes the connection. Every message,
 * error and stack trace goes to standard output through putText().
 */
import com.rallanix.art.common.KEG_Connection;
import com.rallanix.art.common.KEG_Format;
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Parent;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Also serves as its own KEG_Parent, giving fixed answers to the parent queries at the end of the
 * class.
 */
public class KEGS_Modify implements Runnable, KEG_Parent
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_Modify.java,v 1.1.1.1 2004/09/03 16:35:54 devuser Exp $ ";
    public static String MAINT   = "@(#) 862.007";
    public static final String CID = KEGS_Modify.class.getName();

    /**
     * Message templates whose %1, %2 and %3 placeholders are matched to the arguments given to
     * KEG_Format.format at each call site.
     */
    private static final String MSG_XCX001  = "KEGXCX001 Host: %1[%2]  Host socket: %3";
    private static final String MSG_XCX002  = "KEGXCX002 Socket info:";
    private static final String MSG_XCX003  = "KEGXCX003 - Remote Host: %1[%2]";
    private static final String MSG_XCX004  = "KEGXCX004 - Remote Port: %1";
    private static final String MSG_XCX005  = "KEGXCX005 Data from server: <%1>";
    private static final String MSG_XCX006  = "KEGXCX006 Data for server : <%1>";
    private static final String MSG_XCX020  = "KEGXCX020 Usage:\n%1";
    private static final String MSG_XCX097  = "KEGCCX097 Stack Trace for Exception:  %1";
    private static final String MSG_XCX098  = "KEGXCX098 Gronk!: %1";
    private static final String MSG_XCX099  = "KEGXCX099 Interrupted.  %1";

    private static final String SERVER_SET = "server.set";

    /**
     * Usage text shown when extended mode is off; printUsage() fills its %1 with the class name.
     */
    private static final String USAGE_NOTES =
    "\t%1 [{-h|-?} -debug]\n\n"
    + "\t     Shuts down an ETEWatch Manager Server running in \"silent\" mode\n"
    + "\t     in an orderly fashion.\n"
    + "\t     Control switches:\n"
    + "\t       -h             displays the usage message.  (-? is a synonym.)\n"
    + "\t       -debug         display debugging information.\n";

    /**
     * Usage text shown only when superUser is true; %1 becomes the class name and %2 the default
     * port.
     */
    private static final String USAGE_NOTES_EXTENDED =
    "\t%1 [{-s:servername -p:serverport|{-h|-?}} -debug]\n\n"
    + "\t     Shuts down an ETEWatch Manager Server running in \"silent\" mode\n"
    + "\t     in an orderly fashion.\n"
    + "\t     Control switches:\n"
    + "\t       -s:servername  is the name of the server you wish to control.\n"
    + "\t       -p:serverport  is the server's listening port number.\n"
    + "\t       -h             displays the usage message.  (-? is a synonym.)\n"
    + "\t       -debug         display debugging information.\n"
    + "\t     Note:\n"
    + "\t       All parameters are optional.  If none are supplied, the default\n"
    + "\t       action is to attempt to connect to the server which is installed\n"
    + "\t       in the same directory as this command.\n"
    + "\t       If the -s switch is employed without an accompanying -p switch\n"
    + "\t       then a default port number of %2 will be assumed.\n";

    private static final String SWITCH_DEBUG     = "-debug";
    private static final String SWITCH_SERVER    = "-s:";
    private static final String SWITCH_PORT      = "-p:";
    private static final String SWITCH_HELP      = "-h";
    private static final String SWITCH_HELP_ALT  = "-?";
    /**
     * System property that, when equal to "yes" in any case, makes the -s and -p switches take
     * effect and selects the extended usage text.
     */
    private static final String SUPERUSER_PROPERTY = "kegs.extended";
    private static final String YES = "yes";
    private static final String NO = "no";
    /**
     * Kept as a string because setup() parses it the same way as a -p value.
     */
    private static final String DEFAULT_PORT = "8192";


    // local class copies of the thread instance management variables
    private ThreadGroup runGroup;
    /**
     * Worker thread that executes this object's run(); setup() waits for it with join().
     */
    private Thread      runnable;

    // server IP and port
    private InetAddress hostIP;
    /**
     * Target port, set in setup() from inPort or from the settings file before the worker thread
     * starts.
     */
    private int         hostPort;
    /**
     * Decides whether inHost and inPort are honoured and which usage text printUsage() prints.
     */
    private boolean     superUser;

    // declare local objects
    private KEG_Connection connection;

    /**
     * Static so main can set it from -debug before any instance exists; isDebug() reports it to
     * gate the data traces in process().
     */
    private static boolean bDebug=false;

    /**
     * Filled by main from the -s: and -p: switches before any instance is built, since setup()
     * reads them; both stay null when those switches are absent.
     */
    private static String inHost = null;
    private static String inPort = null;


    /**
     * Reads the extended-mode property first because setup() depends on superUser. With bSlurpArgs
     * false, as on the help path, no connection is attempted and the object only serves
     * printUsage().
     */
    public KEGS_Modify(boolean bSlurpArgs)
    {
        String methodName = "(boolean)";
        makeMID(CID + methodName);
        // Done before setup(), so the context is in place by the time the worker thread starts.
        KEG_InstanceManager.setContext(this);

        String tempString = System.getProperty(SUPERUSER_PROPERTY, NO);
        superUser = tempString.equalsIgnoreCase(YES);
        
        if (bSlurpArgs)
        {
            setup();
        }

        return;
    }


    /**
     * Runs the full shutdown exchange through this(true); the lines after it execute only once
     * setup() has joined the worker thread.
     */
    public KEGS_Modify()
    {
        this(true);
        String methodName = "()";
        makeMID(CID + methodName);

        return;
    }


    public static void main(String[] asArgs)
    {
        String methodName = "main(String[])";
        makeMID(methodName);
        
        boolean bPrintUsage = false;
        
        // Switch names are compared without regard to case. The -s: and -p: prefixes are matched
        // on a lowercased copy, so "-S:host" is accepted and parseSwitch still receives the value
        // in its original case.
        for (int i=0; i<asArgs.length; i++)
        {
            if (asArgs[i].equalsIgnoreCase(SWITCH_HELP) || asArgs[i].equalsIgnoreCase(SWITCH_HELP_ALT))
            {
                bPrintUsage = true;
                // Parsing stops at the first help switch, so a -debug after it is ignored while
                // one before it still takes effect.
                break;
            }
            if (asArgs[i].equalsIgnoreCase(SWITCH_DEBUG))
            {
                bDebug = true;
            } else if (asArgs[i].toLowerCase().startsWith(SWITCH_SERVER))
            {
                inHost = parseSwitch(asArgs[i]);
                
                // The default applies only if no -p came earlier, and a later -p overwrites it.
                // For example, "-p:9000 -s:h" keeps 9000, while "-s:h" alone gives 8192.
                if (inPort == null)
                {
                    inPort = DEFAULT_PORT;
                }
            } else if (asArgs[i].toLowerCase().startsWith(SWITCH_PORT))
            {
                inPort = parseSwitch(asArgs[i]);
            }
        }

        if (bPrintUsage)
        {
            // On the help path the constructor is told not to run setup(), so only the usage text
            // is printed.
            KEGS_Modify tempInstance = new KEGS_Modify(false);
            tempInstance.printUsage();
        } else
        {
            new KEGS_Modify();
        }

        return;
    }
    
    
    /**
     * Formats in two passes. The first places the chosen usage text into MSG_XCX020; the second
     * fills that text's %1 with the class name and %2 with DEFAULT_PORT. The short text has no %2,
     * so the port does not appear there.
     */
    private void printUsage()
    {
        String sUsageNotesTemp = superUser
                                 ? KEG_Format.format(MSG_XCX020, USAGE_NOTES_EXTENDED)
                                 : KEG_Format.format(MSG_XCX020, USAGE_NOTES);
        
        putText(KEG_Format.format(sUsageNotesTemp,
                                  CID,
                                  DEFAULT_PORT));

        return;
    }
    
    
    /**
     * Returns the last colon-separated token. "-s:myhost" gives "myhost" and "-s:a:b" gives "b". A
     * bare "-s:" gives "-s", because StringTokenizer skips empty tokens.
     */
    private static String parseSwitch(String sInput)
    {
        String sReturn = null;
        
        StringTokenizer st = new StringTokenizer(sInput, ":");
        
        while (st.hasMoreTokens())
        {
            sReturn = st.nextToken();
        }
        
        return sReturn;
    }


    /**
     * Exceptions from name lookup, port parsing or reading the settings are reported here, and
     * setup() then returns without starting the worker thread.
     */
    private void setup()
    {
        String methodName = "setup()";
        makeMID(methodName);

        try
        {
            // The command-line host is used only in extended mode and only when -s was given. A -p
            // switch on its own leaves inHost null, so the port comes from the settings file
            // instead.
            if (superUser && inHost != null)
            {
                // "localhost" in any case is mapped to getLocalHost(), the machine's own address,
                // rather than resolved by name.
                if (inHost.equalsIgnoreCase("localhost"))
                {
                    hostIP = InetAddress.getLocalHost();
                } else
                {
                    hostIP = InetAddress.getByName(inHost);
                }
                
                // Convert the port from a String to a valid int.
                hostPort = Integer.parseInt(inPort);
            }
            else
            {
                // Otherwise the port is read from the Port property in server.set. A missing
                // property or a non-numeric value makes parseInt throw NumberFormatException,
                // which is caught below.
                KEGS_Settings settings = new KEGS_Settings(SERVER_SET);
    
                String tempString = settings.getProperty("Port");
    
                // fetch local host ip and port
                hostIP   = InetAddress.getLocalHost();
                hostPort = Integer.parseInt(tempString);
            }

            // Instantiate runnable elements
            runGroup = new ThreadGroup(CID + "TG");
            // The thread runs this object's run(), so process() executes on it rather than on the
            // thread that called the constructor.
            runnable = new Thread(runGroup, this, CID);
            runnable.setPriority(Thread.MIN_PRIORITY);

            runnable.start();

            try
            {
                // Blocks until the worker finishes. An interrupt here is only reported; the worker
                // itself is not stopped.
                runnable.join();
            } catch(InterruptedException ie)
            {
                putText(KEG_Format.format(MSG_XCX099, ie.toString()));
            }

        } catch (UnknownHostException uhe)
        {
            putText(KEG_Format.format(MSG_XCX098, uhe.toString()));
            putStackTrace(uhe);
        } catch (NumberFormatException nfe)
        {
            putText(KEG_Format.format(MSG_XCX098, nfe.toString()));
            putStackTrace(nfe);
        } catch (IOException ioe)
        {
            putText(KEG_Format.format(MSG_XCX098, ioe.toString()));
            putStackTrace(ioe);
        }

        return;
    }



    private void process() throws Exception
    {
        String methodName = "process()";
        makeMID(methodName);

        if (makeConnexion())
        {
            putText(KEG_Format.format(MSG_XCX001,
                                      hostIP.getHostName(),
                                      hostIP.getHostAddress(),
                                      Integer.toString(hostPort)));
            putText(KEG_Format.format(MSG_XCX002, ""));
            putText(KEG_Format.format(MSG_XCX003,
                                      connection.getHostName(),
                                      connection.getIPAddress()));
            putText(KEG_Format.format(MSG_XCX004,
                                      connection.getPortString()));
            
            // connect and get data from server
            String sConnexion = connection.connect(true);
            if (isDebug())
            {
                putText(KEG_Format.format(MSG_XCX005, sConnexion));
            }

            // The stop request is sent only after a "GO" greeting, matched in any case. With any
            // other greeting nothing is sent, but ack() is still awaited.
            if (sConnexion.equalsIgnoreCase("GO"))
            {
                // Fixed stop command; in debug mode it is printed before being sent.
                String sTarget = "STOPSERVER^0000";
                if (isDebug())
                {
                    putText(KEG_Format.format(MSG_XCX006, sTarget));
                }
                connection.send(sTarget);
            }

            // Wait for a response from the server.
            String sResults = connection.ack();
            if (isDebug())
            {
                putText(KEG_Format.format(MSG_XCX005, sResults));
            }

        }

        // no connection exists when makeConnexion() failed
        if (connection != null)
        {
            // Reached only when connect(), send() and ack() return normally; an exception from any
            // of them propagates to run(), which reports it.
            connection.close();
        }
    }


    /**
     * Builds the connection from hostIP's host name and hostPort. Lookup and I/O failures are
     * reported here and turn into false, leaving connection unassigned, so process() skips the
     * exchange.
     */
    private boolean makeConnexion() throws Exception
    {
        boolean result = false;

        try
        {
            // Create a socket connexion with the server.
            connection = new KEG_Connection(hostIP.getHostName(), hostPort);
            result = true;
        } catch (UnknownHostException uhe)
        {
            putText(KEG_Format.format(MSG_XCX098, uhe.toString()));
            putStackTrace(uhe);
        } catch (IOException ioe)
        {
            putText(KEG_Format.format(MSG_XCX098, ioe.toString()));
            putStackTrace(ioe);
        }

        return result;
    }



    /**
     *  This method is the constructor's worker routine.  It is called after the
     *  Thread.start() method is called, just as if this had been a daemonized
     *  server
     */
    public void run()
    {
        String methodName = "run()";
        makeMID(methodName);

        try
        {
            // Any exception from process() is reported here, so the worker ends normally and the
            // join() in setup() returns.
            process();
        } catch(Exception e)
        {
            putText(KEG_Format.format(MSG_XCX098, e.toString()));
            putStackTrace(e);
        }

        return;
    }

    
    
    /***************************************************************
     ***************************************************************
     ******
     ******    Helper routines
     ******
     ***************************************************************
     ***************************************************************/

    private static String makeMID(String procName)
    {
        // Joins CID and the procedure name with a dot, for example "KEGS_Modify" + "." +
        // "setup()".
        return (CID + "." + procName);
    }

    /**
     * All output paths end here. The instance lock keeps writes from the constructor's thread and
     * from the worker thread from running at the same time.
     */
    public synchronized void putText(String sText)
    {
        System.out.println(sText);
    }

    public synchronized void putCon(String sText)
    {
        putText(sText);
    }

    public synchronized void logText(String sText)
    {
        putText(sText);
    }

    /**
     * Holds the lock across both the message and the trace, so they stay together; the lock is
     * reentrant, which lets logText() take it again.
     */
    public synchronized void putStackTrace(Throwable e)
    {
        logText((KEG_Format.format(MSG_XCX097, e.toString())));
        e.printStackTrace(System.out);
    }
    
    /**
     * Reports this object as neither a client nor a server.
     */
    public boolean isClient()
    {
        return false;
    }
    
    public boolean isServer()
    {
        return false;
    }
    
    public boolean isDebug()
    {
        return bDebug;
    }
    
    /**
     * No window or address is supplied; both queries return null.
     */
    public Frame getFrame()
    {
        return null;
    }
    
    public InetAddress getInetAddr()
    {
        return null;
    }
}
