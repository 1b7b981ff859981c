/*
 * Counts the rows of a named database table over one JDBC connection that is opened when the
 * object is built. The constructor reads the bridge choice, driver name and login from the parent
 * server's settings, loads the driver and connects. Count then queries that connection and walks
 * the result rows, and close releases the connection. Exceptions are written out through the
 * parent's putText instead of being thrown, so a missing connection or table gives a message and a
 * count of 0.
 */
import com.rallanix.art.common.KEG_NLS;
import com.rallanix.art.common.KEG_Resource;
import com.rallanix.art.common.KEG_ResourceTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 * Get Request Set Count Object
 *
 */
public class KEGS_RecordNumber implements KEG_ResourceTable {
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_RecordNumber.java,v 1.1.1.1 2004/09/03 16:36:00 devuser Exp $";
    public static String MAINT = "@(#) 862.007";

    private ResourceBundle res;
    private String url;
    private String query;
    private String password;
    private String loginName;

    private Connection con ;
    private KEGS_Server parent;

    private static final String DEBUG_MESSAGE1 = "No prefix added. JDBC url is:  %1";
    private static final String DEBUG_MESSAGE2 = "JDBC url is: %1 ";
    private static final String DEBUG_MESSAGE3 = "No prefix added, JDBC url is:  %1";

    private static final String CON_ERROR_MESSAGE1 = "Error : Problem with ODBC Driver. Please consult your ODBC Driver manual :   %1";

    private static final String CON_ERROR_MESSAGE2 = "Error :  %1";

    private static final String CON_ERROR_MESSAGE3 = " %1  does not exist. Will be created when needed.";

    private static final String CON_ERROR_MESSAGE4 =
    "ETE table does not exist. Will be created when needed.";

    /**
     * Constructor
     *
     * @param _parent       KEGS_Server parent object
     * @param logonURL      JDBC data base name string.
     * @param password      JDBC data base password string.
     */
    public KEGS_RecordNumber(KEGS_Server _parent, String logonURL, String talbeName, String password) {
        this.parent = _parent ;
        this.res = KEG_Resource.localResources ;

        // The ODBCBridge setting must be present, because the check after this line sits outside
        // any try and a null value throws NullPointerException out of the constructor.
        url = parent.settings.getProperty("ODBCDataSourceName");

        /** add the prefix if using the bridge */
        if (parent.settings.getProperty("ODBCBridge").equals("Yes")) {
            /** add bridge prefix if needed */
            if ((logonURL.length() >= 10) &&
                (logonURL.substring(0, 10).equalsIgnoreCase("jdbc:odbc:"))) {
                // logonURL already starts with the bridge prefix (case ignored), so it is used
                // unchanged.
                if (parent.isDebug()) {
                    parent.putText(KEG_NLS.getStringFrom(DEBUG_MESSAGE1, logonURL));
                }
            } else {
                // Adds the prefix, so for example "Sales" becomes "jdbc:odbc:Sales".
                logonURL = new StringBuffer("jdbc:odbc:").append(logonURL).toString();
                if (parent.isDebug()) {
                    parent.putText(KEG_NLS.getStringFrom(DEBUG_MESSAGE2, logonURL));
                }
            }
        } else {
            if (parent.isDebug()) {
                parent.putText(KEG_NLS.getStringFrom(DEBUG_MESSAGE3, logonURL));
            }
        }

        // Inside the constructor the name password refers to the parameter, so getConnection below
        // is given the constructor's argument rather than this settings value.
        loginName = parent.settings.getProperty("LoginName");
        this.password = parent.settings.getProperty("Password");

        try {
            String driverName;

            if (parent.settings.getProperty("ODBCBridge").equals("Yes")) {
                driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
            } else {
                driverName = parent.settings.getProperty("JDBCDriverName");
            }

            // Loading the class lets the driver register itself with DriverManager before
            // getConnection looks it up. A missing JDBCDriverName gives a null name, which ends in
            // the NullPointerException branch.
            Class.forName(driverName) ;

            // If the connect fails, con stays null, and Count and close then land in their
            // NullPointerException branches.
            con = DriverManager.getConnection(logonURL, loginName, password);
        } catch ( NullPointerException c)  {
     parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE1, c.getMessage())) ;
        } catch ( SQLException c)  {
            SQLException e = c ;

            // Walks the chain of SQLExceptions so that every driver message is reported, not just
            // the first.
            while ( e != null ) {
                parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage() ));
                e = e.getNextException() ;
            }
        } catch (Exception e) {
    parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage())) ;
        }
    }


    public long Count( final String tableName) {
        long Count = 0 ;
        // The table name is appended as it is, so tableName must be a valid identifier for this
        // database.
        query = new String("SELECT recordNum FROM ") ;
        query = new StringBuffer(query + tableName).toString() ;

        try {
            Statement stmt = con.createStatement() ;

            ResultSet rs = stmt.executeQuery(query)  ;
            // Rows are counted by stepping the cursor rather than with SQL COUNT, so a query
            // returning three rows gives 3.
            Count = CountRequestSet(rs) ;
            rs.close() ;
            stmt.close() ;
        } catch ( NullPointerException c)  {
            // A null con, left by a failed connect, is reported as the table not existing, and
            // Count then returns 0.
            parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE3, tableName));
        } catch ( SQLException c)  {
            SQLException e = c ;

            while ( e != null ) {
                parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage())) ;
                e = e.getNextException() ;
            }
        } catch (Exception e) {
            parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage())) ;
        }

        // The result is 0 both for an empty table and after any failure, so callers cannot tell
        // the two apart from the value alone.
        return Count ;
    }


    private long CountRequestSet( ResultSet rs)
    throws java.sql.SQLException  {
        long Count = 0 ;

        while ( rs.next() == true) Count++;  //while

        return Count ;
    }


    public void close() {
        try {
            // With no connection this throws NullPointerException, which is reported with the
            // fixed table message.
            con.close();
        } catch ( NullPointerException c)  {
            parent.putText(CON_ERROR_MESSAGE4) ;
        } catch ( SQLException c)  {
            SQLException e = c ;

            while ( e != null ) {
                parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage() )) ;
                e = e.getNextException() ;
            }
        } catch (Exception e) {
            parent.putText(KEG_NLS.getStringFrom(CON_ERROR_MESSAGE2, e.getMessage())) ;
        }
    }
}
