/*
 * Runs a one-shot batch of SQL statements at construction: when jdbcupdate.sql exists in the
 * working directory, it reads connection settings from the server, loads the driver, connects,
 * executes the file line by line and then closes. After a connection has succeeded, the file is
 * renamed to a numbered backup so it does not run again. The constructor makes the calls in that
 * fixed order, and each step uses fields the previous one set: url and login data, then con and
 * stmt, then br.
 */
import com.rallanix.art.common.KEG_InstanceManager;
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class KEGS_JdbcUpdate implements KEG_ResourceTable { 

    public static final String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcUpdate.java,v 1.3 2004/12/08 03:10:07 dev2 Exp $";
    public static final String MAINT = "@(#) IY63994,131753";
    protected static String SQL_FILENAME = "jdbcupdate.sql";
    protected File  sqlFile ;
    protected BufferedReader br ;
    protected Connection con ;
    protected String url ;
    protected String query ;
    protected String update ;
    protected String  password ;
    protected  String loginName ;
    protected DatabaseMetaData dma ;
    protected Statement stmt ;
    protected ResultSet rs ;
    protected KEGS_Server parent ;
    protected  String sql ;
    /**
     * Set only by a successful connectToDb; close() renames the SQL file only when this is true.
     */
    protected boolean bConnected = false;


public KEGS_JdbcUpdate(){
    try {
    	parent = (KEGS_Server)KEG_InstanceManager.getContext();
	sqlFile = new File(SQL_FILENAME);

        // With no update file, the constructor returns before opening a reader or a connection.
        if(!sqlFile.exists()) {
	   return;
	}

        br = new BufferedReader(new FileReader(sqlFile));

	url = parent.settings.getProperty("ODBCDataSourceName");

    	loginName = parent.settings.getProperty("LoginName");
    	password = parent.settings.getProperty("Password");

    	loadDriver();

    	connectToDb();

	readSqlFile();
	close();
    }
    catch (Exception e) {
	KEG_Message.put("MSG_SJU001", KEGS_JdbcUpdate.class.getName(), e.toString());
	parent.putStackTrace(e);
    }
}

 public boolean readSqlFile(){
    boolean bRet = true;
    String newLine="";
    try{
     // Each line is one statement, trimmed and executed alone. A failing statement is logged and
     // the loop moves on, while any other exception ends the read. The method returns true in
     // every case.
     while((newLine=br.readLine()) != null) {
        sql = newLine.trim();
        KEG_Message.put("MSG_SJU000", sql);
        try{
          stmt.execute(sql);
        }//try
        catch(SQLException se) {
          KEG_Message.put("MSG_SJU004", sql);
          displaySQLErrMsg(se);
        }

     } //while

    }//try
    catch(Exception e){
       KEG_Message.put("MSG_SJU007", newLine);
       parent.putStackTrace(e);
    }
   return bRet;
}//readSqlFile


 public synchronized void loadDriver( ) {

    /* Load the JDBC driver
    */
     String driverName;
    try {
	// With the bridge enabled, the URL gets the "jdbc:odbc:" prefix unless it already starts with
	// it, ignoring case: "MyDSN" becomes "jdbc:odbc:MyDSN". Any URL shorter than 10 characters is
	// always prefixed.
	if(parent.settings.getProperty("ODBCBridge").equals("Yes"))
		if(url.length()<10||!(new String(url.substring(0,10))).equalsIgnoreCase("jdbc:odbc:"))
			url = "jdbc:odbc:"+url;
	loginName = parent.settings.getProperty("LoginName");
	password = parent.settings.getProperty("Password");
	if(parent.settings.getProperty("ODBCBridge").equals("Yes"))
		driverName = "sun.jdbc.odbc.JdbcOdbcDriver";
	else{
		driverName = parent.settings.getProperty("JDBCDriverName");
	}
	Class.forName(driverName);
	// Missing credentials become empty strings, so getConnection receives non-null values.
	if(loginName==null) loginName = new String();
        if(password==null) password = new String();
  	if (parent.isDebug()) {
        	KEG_Message.put("MSG_SJU002", driverName, url, loginName, "********");
	}
     }
     catch(ClassNotFoundException e) {
	KEG_Message.put("MSG_SJU005");
	con = null;
	return;
     }
 }//loadDriver


 public synchronized boolean connectToDb() {
	try {
        // An open connection is closed first, so the check below is true and a new connection,
        // metadata and statement are always created.
        try{
          if(con != null)
            con.close();
        } catch(SQLException e){
          KEG_Message.put("MSG_SJU006");
	  displaySQLErrMsg(e);
	}

	if(con == null || con.isClosed()){
	   con = DriverManager.getConnection(url, loginName, password);
	   dma = con.getMetaData();
	   stmt = con.createStatement();
	   KEG_Message.put("MSG_SJU008", dma.getURL());
	   KEG_Message.put("MSG_SJU009", dma.getDriverName());
	   KEG_Message.put("MSG_SJU010", dma.getDriverVersion());
	}
	bConnected = true;

	return true;
	}
	catch (SQLException e) {
	  displaySQLErrMsg(e);
	  // On failure, the partly opened connection is closed and con is cleared, so later calls see
	  // no connection.
	  try {
	    if(con != null && !con.isClosed())
		con.close();
	  } catch (SQLException s) {
	    displaySQLErrMsg(s);
	  }
	  con = null;
	  bConnected = false;
	  return false;
	}

 }

 //close the statement and connection, then back up the processed SQL file
 public void close() {
  try{
	stmt.close();
	if(con !=null)
   		con.close();

  }//try
  catch (SQLException se){
	KEG_Message.put("MSG_SJU006");
	displaySQLErrMsg(se);
  }//catch
  catch (Exception e) {
	parent.putStackTrace(e);
  }
  // The reader is closed before the file it reads is renamed.
  try{
  	br.close();
	if (bConnected){
		// Tries jdbcupdate.0 through jdbcupdate.9 and stops at the first rename that succeeds. If
		// none succeeds, the file stays in place and runs again at the next construction.
		for(int i=0; i<10; i++) {
			try{
 			    String jdbcUpdateBackup = "jdbcupdate."+i;
			    if(sqlFile.renameTo (new File(jdbcUpdateBackup))) {
				KEG_Message.put("MSG_SJU003", SQL_FILENAME, jdbcUpdateBackup);
				return;
			    }
			}
			catch (Exception fe) {
				KEG_Message.put("MSG_SJU014", fe.toString());
				parent.putStackTrace(fe);
			}
		}
	}
  }
  catch(Exception e) {
  	KEG_Message.put("MSG_SJU014", e.toString());
	parent.putStackTrace(e);
  }


 }   //close

 public void displaySQLErrMsg( SQLException e)
 {
    KEG_Message.put("MSG_SJU022");

    // Walks the chain of SQL exceptions and logs the state, message and vendor code of each.
    while ( e != null) {
      KEG_Message.put("MSG_SJU023", e.getSQLState()); 
      KEG_Message.put("MSG_SJU024", e.getMessage ()); 
      KEG_Message.put("MSG_SJU025", String.valueOf(e.getErrorCode ()));
      e = e.getNextException (); 
    }

 }//displaySQLErrMsg

}
