import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Properties;

/**
 * KEGS_JdbcManager instantiates the JDBC objects that do the
 * SQL Insert operations.
 *
 *<p>It does this by reading the jdbc.properties file, which
 * contains an entry for each file type that can be passed to the SQL inserter.
 * Each value in the file contains the class name of the Keg class that can
 * handle the file type specified by the key.
 *<p>This class uses that class name to create an instance of the object.
 * It provides access to the objects through convenience methods.
 */

public class KEGS_JdbcManager implements KEG_ResourceTable {

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcManager.java,v 1.6 2004/12/07 22:44:28 tuser Exp $";

    public static String MAINT = "@(#) keg350,1-16737505,904.001,IY63994,131753";

    // get the property file of java object names:

    public static final String inserterPropertyFile = "jdbc.properties";

    public static final String JDBC_DETAIL = "dtl";
    public static final String JDBC_EXCEPTION = "alr";
    public static final String JDBC_APP_AVG = "app";
    public static final String JDBC_TRANS_AVG = "tra";
    public static final String JDBC_EBA_DETAIL = "vdt";
    public static final String JDBC_EBA_OBJECT = "vob";
    public static final String JDBC_ROMA = "rom";

    private boolean valid = false;
    protected KEGS_Server parent;
    protected Properties inserterProperties;
    protected propertyDef jdbcObjDef[];


    /**
    * Instantiate a Jdbc Manager that will instantiate the jdbc classes
    * of interest for jdbc to ODBC inserts.
    *
    */

    public KEGS_JdbcManager(KEGS_Server pp) {

        parent = pp;

        // The instance is not kept; only its construction is wanted here.
        new KEGS_JdbcUpdate();

        inserterProperties = new Properties();

        FileInputStream sp = null;
        // get file handle for base file.
        try {
            sp =  new FileInputStream(inserterPropertyFile);
        } catch(Exception e){
            KEG_Message.put("MSG_SJM001");
            KEG_Message.put("MSG_SJM002", e.toString());
            // If the file is missing, jdbcObjDef stays null and valid stays false, and the
            // accessors below would throw on it.
            return;
        } // end try file not found

        // load file contents as properties
        try {
            inserterProperties.load(sp);
        } catch(Exception e){
            KEG_Message.put("MSG_SJM003");
            KEG_Message.put("MSG_SJM002", e.toString());
            pp.putStackTrace(e);
            return;
        } // end try unable to load attribute file
        
        try {

            if (parent.isDebug()){
              dumpSettings(inserterProperties);
            }

            int noOfProp = inserterProperties.size();
            // Sized from size(), which matches the number of names propertyNames() returns for a
            // Properties object with no defaults.
            jdbcObjDef = new propertyDef[noOfProp];
            String key, value;

            Enumeration enu = inserterProperties.propertyNames();

            // store the data in the array.  This looping will be finished
            // in linear time of the no of property in the inserterProperty
            int index = 0;
            key = null;
            value = null;

            while (enu.hasMoreElements()) {
                try {

                    key = null; value = null;
                    key = (String) enu.nextElement();

                    // trim keys and values of extra spaces to avoid
                    // inserter not finding them.
                    key = key.trim();
                    value = inserterProperties.getProperty(key);
                    // A RuntimeException here leaves this slot null while index still moves on,
                    // and the debug loop below then throws, so the manager is not marked valid.
                    value = value.trim();

                    jdbcObjDef[index] = new propertyDef(
                                  key, value, null);
                } catch(RuntimeException e) {

                    KEG_Message.put("MSG_SJM012", (key != null ? key : "null"),
                            (value != null ? value : "null") );
                    KEG_Message.put("MSG_SJM002", e.toString());
                    pp.putStackTrace(e);
                }
                // Increments outside the try so that later entries keep their own slots when one
                // fails.
                index++;
            }

            // instantiate the jdbc objects

            createJdbcObj();

            if (pp.isDebug()){
                KEG_Message.put("MSG_SJM004");
                for (int i = 0; i < jdbcObjDef.length; i++){
                  KEG_Message.put("MSG_SJM005", jdbcObjDef[i].fileType);
                  KEG_Message.put("MSG_SJM006", jdbcObjDef[i].className);
                  // A class that failed to load leaves jdbcObj null, which makes this line throw
                  // in debug mode.
                  KEG_Message.put("MSG_SJM007",
                     jdbcObjDef[i].jdbcObj.toString());
                }
            }

            // class works if we get this far
            setValid(true);

        } catch(RuntimeException e) {
               // fall through on any error... no jdbc personality available
               KEG_Message.put("MSG_SJM002", e.toString());
               pp.putStackTrace(e);
        }
    } // end KEGS_JdbcManager


    /**
     * Return a String array of all the filetypes that
     * have Inserters loaded on this run.
     */

    public String[] getAllFileType() {
        String types[] = new String[jdbcObjDef.length];
        for (int i = 0; i < jdbcObjDef.length; i++) {
               types[i] = jdbcObjDef[i].fileType;
        }

        return (types);
    }


    /**
     * Return number of inserters that are supported.
     */
    public int NumTypeSupported() {
       return (jdbcObjDef.length);
    }


    /**
     * Return an array of all the KEGS_JdbcGeneric
     * objects that this manager has.
     */

    public KEGS_JdbcGeneric[] getAllJdbcObj() {
        KEGS_JdbcGeneric types[] = new KEGS_JdbcGeneric[jdbcObjDef.length];
        for (int i = 0; i < jdbcObjDef.length; i++) {
               types[i] = jdbcObjDef[i].jdbcObj;
        }

        return (types);
    }


    /**
     * If a worker class has been loaded for this filetype, return it.
     * @param cl which class to return
     * @return class with specified type. null if that class is not present.
     */
    public KEGS_JdbcGeneric getJdbcObj(String cl) {

        for (int i = 0; i < jdbcObjDef.length; i++) {
            if (jdbcObjDef[i].fileType.equals(cl)) {
               return (jdbcObjDef[i].jdbcObj);
            }
        }

        KEG_Message.put("MSG_SJM009", cl);
        return (null);
    }



    /**
     * Cached on first use by createJdbcObj.
     */
    static Class kegsServerClass;
    /**
     * Create inserter class instances.  Since all inserter classes
     * take a parent object that is a KEGS_Server instance,
     * we instantiate the classes by
     * looking for one that has such a constructor.
     */
    public void createJdbcObj() {

        Class constructorArgs[] = new Class[1];

        constructorArgs[0] = ((kegsServerClass != null) ? kegsServerClass : (kegsServerClass = classForName("KEGS_Server")));

        Object initArgs[] = new Object[1];

        initArgs[0] = parent;

        for (int i = 0; i < jdbcObjDef.length; i++) {

             try {
                Class jdbcClass =  Class.forName(jdbcObjDef[i].className);
                Constructor jc = jdbcClass.getConstructor(constructorArgs);
                jdbcObjDef[i].jdbcObj = (KEGS_JdbcGeneric) jc.newInstance(initArgs);
             } catch(Exception e) {
                    KEG_Message.put("MSG_SJM008", jdbcObjDef[i].className);
                    KEG_Message.put("MSG_SJM002", e.toString());
                    parent.putStackTrace(e);
             } // end try - failed inserters
        } // end for
    } // end createJdbcObj


    /**
     * @return value of the validity of current class construction.
     * If true, class is ready to use.  Else, failure to construct
     */
    public boolean isValid() {
        return (valid);
    }


    /**
     * @param query sets value of the validity of current class construction.
     */
    public void setValid(boolean query) {
        valid = query;
    }


    /**
     * Array entry that defines the file type and the class
     * of an inserter.  Allows a generic inserter to
     * be built.
     */
    class propertyDef {
        String fileType;
        String className;
        KEGS_JdbcGeneric jdbcObj;


        /**
         * Constructor to handle empty inserter.
         * @param query filetype identifier
         * @param cl name of the class that handles the filetype
         * @param in jdbc object handling the filetype
         */
        public propertyDef(String query, String cl,
             KEGS_JdbcGeneric in)

        {
               fileType = query;
               className = cl;
               jdbcObj = in;
        }

    } // end keg Inserter file Property class


    private synchronized void dumpSettings(Properties settings) {

        StringWriter fvwriter = new StringWriter();
        PrintWriter pw = new PrintWriter(fvwriter);
        settings.list(pw);
        pw.flush();
        pw.close();
        KEG_Message.put("MSG_SJM010",
                                inserterPropertyFile,
                                fvwriter.getBuffer().toString());
        KEG_Message.put("MSG_SJM011", inserterPropertyFile);
        fvwriter = null;

    }


   /**
    * Turns a missing class into an Error, so it is not caught by the RuntimeException handler in
    * the constructor.
    */
   static Class classForName(String args) {

      try{
          return Class.forName(args);
      }
      catch (ClassNotFoundException x) {
          throw new NoClassDefFoundError(x.getMessage());
      }
   }

} // end KEGS_JdbcManager
