import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * KEGS_JdbcGeneric is an abstract class for jdbc driver.  
 * All concrete personality jdbc classes are subclasses of this class.
 * <p>
*/
abstract public class KEGS_JdbcGeneric implements KEG_ResourceTable{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcGeneric.java,v 1.2 2005/01/15 00:41:44 tuser Exp $";

    public static String MAINT = "@(#) keg350,1-15747707,862.011,1-27914705,1-31989855,1-42460553,132517";
    private java.text.NumberFormat numF = java.text.NumberFormat.getInstance();

    // variables that define the table and how to match
    protected String url, query, update, password, loginName;
    /**
     * Grows by each table name plus three spaces, so with two tables it holds "A   B   "; only
     * used in messages.
     */
    protected String allTableName = ""; 

    protected String [] tableName;
    /**
     * Matched to tableName by position: purgeIndex[i] picks the time column of tableName[i] that
     * purge() compares against.
     */
    protected int [] purgeIndex;

    // variable that define the components of the jdbc object
    protected KEGS_Server parent; 
    /**
     * Left null when the driver fails to load, connection fails or the table check fails; insert()
     * then sends records to the reserve file and purge/delete do nothing.
     */
    protected Connection con;
    protected DatabaseMetaData dma;  
    protected Statement stmt;
    protected ResultSet rs;

    /**
     * Path of the append-only file that insert() writes records to when they cannot be stored in
     * the database.
     */
    protected java.lang.String reserveFileName;


    /** constructor of the base class.  Initialize variables that are common 
	to all concrete classes.  The tableName and purgeIndex are assigned values  
	here.
    */
    public KEGS_JdbcGeneric(KEGS_Server parent, String tableName[], 
			    int purgeIndex[], String reserveFileName){

        this.parent = parent;

	this.tableName = tableName;
	this.purgeIndex = purgeIndex;
	this.reserveFileName = reserveFileName;

	// print all tables name in the initial message
        for (int i = 0; i < this.tableName.length; i++){
            allTableName += (this.tableName[i] + "   ");
        }

        // ODBC Source Name is identified in the Settings properties file
        url = parent.settings.getProperty("ODBCDataSourceName");
	
        if (parent.isDebug()){
	    KEG_Message.put("MSG_SJG001", url);
        }

        // if SQL Server bridge type is ODBC prefix the URL
        // with the ODBC definition.
        if (parent.settings.getProperty("ODBCBridge").equals("Yes")){
            // The length test keeps substring(0, 10) from throwing on short names; a URL that
            // already starts with "jdbc:odbc:" in any case is not prefixed twice.
            if ( url.length() < 10 || 
                 ! url.substring(0, 10).equalsIgnoreCase("jdbc:odbc:") ) {
                url = "jdbc:odbc:" + url;
            }
        }
        loginName = parent.settings.getProperty("LoginName");
        password = parent.settings.getProperty("Password");

        // Every two-digit field of CandleTime relies on this pad, so month 3 prints as "03".
        numF.setMinimumIntegerDigits(2);

        try {
	    // load JDBC driver 
            // if SQL server bridge type is ODBC, set the driver name like this:
            // "sun.jdbc.odbc.JdbcOdbcDriver"
            // otherwise use property supplied name.
            String sqlServerDriver;

            if (parent.settings.getProperty("ODBCBridge").equals("Yes")){
               sqlServerDriver = "sun.jdbc.odbc.JdbcOdbcDriver";  
            } else {
               sqlServerDriver = parent.settings.getProperty("JDBCDriverName");
            }
            Class.forName (sqlServerDriver);

            // Replaced with empty strings so getConnection and the debug message never get null
            // credentials.
            if (loginName == null) {
               loginName = new String();
            }
            if (password == null) {
               password = new String();
            }
	    if (parent.isDebug()){
	       KEG_Message.put("MSG_SJG002", 
                       sqlServerDriver, url, loginName, "********");
            }

	    // connect to the database
            if (! connectToDb()){
		KEG_Message.put("MSG_SJG003");
                // A failed connect leaves con null, and the table check is skipped because it
                // needs stmt.
                return; 
            }

            // create the tables if the table doesn't exist
            if (validateTableVersion()){
		return;             
            } else {
                KEG_Message.put("MSG_SJG004");
                // When the tables do not match, the connection is dropped so records go to the
                // reserve file rather than to a table of the wrong shape.
                close();
                con = null;
                return; 
            }

        } catch(ClassNotFoundException e){
	    KEG_Message.put("MSG_SJG005");
            con = null;
            return; 
        }  // end of try
    }  

    /** parse the record of the concrete classes
    */
    abstract protected String parse(String record);


    /** connect to the database taking the data base name, user name and password
     * from the configuration file.
     */   
    public synchronized boolean connectToDb(){
        try {
            try {
                if (con != null)
                    con.close();
            } catch(SQLException e){
	        KEG_Message.put("MSG_SJG006");
                displaySQLErrMsg(e);
            }
	    
            // After the close above, con is closed or null, so this branch runs on every
            // successful call.
            if (con == null || con.isClosed()){
                con = DriverManager.getConnection (url, loginName, password);
                dma = con.getMetaData ();
                stmt = con.createStatement(); 
                KEG_Message.put("MSG_SJG007", allTableName);
                KEG_Message.put("MSG_SJG008", dma.getURL());
	            KEG_Message.put("MSG_SJG009", dma.getDatabaseProductName());
                // Driver name is put under the same message key as the product name.
                KEG_Message.put("MSG_SJG009", dma.getDriverName());
                KEG_Message.put("MSG_SJG010", dma.getDriverVersion());
            }
            return true;
        } catch(SQLException e){
      	    KEG_Message.put("MSG_SJG007", allTableName);
            displaySQLErrMsg(e);
	    try {
                if (con != null && (! con.isClosed()))
                    con.close();
            } catch(SQLException e2){
                displaySQLErrMsg(e2);
            }
            con = null;
            // Callers test con for null, so it is cleared even when closing after the error also
            // fails.
            return false;
        }  
    } 


    /** close the database resources and connections
     */
    public void close(){
	try {
            // stmt is closed before the null check on con, so calling this with no statement goes
            // to the generic catch and the stack trace.
            stmt.close();
            if (con == null) return;
                con.close();
	    } catch(SQLException e){
	    KEG_Message.put("MSG_SJG007", allTableName);
              KEG_Message.put("MSG_SJG006");
            displaySQLErrMsg(e);
          } catch(Exception e) {
            parent.putStackTrace(e);
	    } 
    }


    /** delete the tables identified to be purged
    */
    public synchronized boolean deleteTable(){
       String sql; 
       boolean retCd = true;

       if (con == null){
	   KEG_Message.put("MSG_SJG027", allTableName);
           return false;
       }

       // Every table is tried even after a failure; the result is false when any drop failed.
       for (int i = 0; i < tableName.length; i++){
           sql = "DROP TABLE " + tableName[i];
           try {
               stmt.executeUpdate(sql);
	       KEG_Message.put("MSG_SJG026", tableName[i]);
           } catch(SQLException e){
               // print out message and continue with the next table
               displaySQLErrMsg(e);
               retCd = false;
           }
       }
       return retCd;
    }
    

    /** delete the table and re-create it
     */
    public synchronized boolean purgeAll(){
      // Tables are re-created only when every drop worked, so a partly dropped set returns false
      // and is not rebuilt.
      if (deleteTable())
           return createTable();
      else
           return false;
    }


    /** purge the database based on the days passed in.  If day is zero,
     * the criteria to delete is to delete all rows that are in the past
     * @day number of days to be kept, i.e., the value of day will not be purged
     */
    public synchronized void purge(int day) {
        // calculating the delete criteria
	java.util.Date today = new java.util.Date();
        String sql;
	// Times are in seconds since 1970; with day = 2 the cutoff is now minus 172800, and rows with
	// an earlier time column value are deleted.
	long deleteTime = today.getTime()/1000 - day * 86400;
        String deleteTimeSt = (new Long (deleteTime)).toString();

        if (con == null){
	    KEG_Message.put("MSG_SJG028", allTableName);
            return;
        }

        // perform the deleting where applicable        
        for (int i = 0; i < tableName.length; i++){
            // The column name comes from the schema using purgeIndex[i] and the cutoff is a
            // literal number, so the time column must hold epoch seconds.
            sql = "DELETE FROM " + tableName[i] 
                + " WHERE " + parent.jdbcSchema.getColName(
                                      tableName[i], purgeIndex[i]) 
                + " < " + deleteTimeSt;

            try {
                if (parent.isDebug())
		    KEG_Message.put("MSG_SJG011", sql);                                   
                stmt.executeUpdate(sql);
	        KEG_Message.put("MSG_SJG012", tableName[i]);
            } catch(SQLException e) {
                // print out error message and continue with the next table
	        KEG_Message.put("MSG_SJG013", tableName[i]);
		KEG_Message.put("MSG_SJG011", sql);
                displaySQLErrMsg(e);
            } 
        }
    }


    /** format the '^' separated fields of the line to be insertable to
     *  the table specified. Return null if the table is unknown or a
     *  field doesn't fit its column.
     */
    public  String genericValueStr(String line, String st){
        String colName;
        String colValue = "";

        Vector colType = parent.jdbcSchema.getColType(st);
        if ( colType == null) return null;
        Vector colLen = parent.jdbcSchema.getColLen(st);
        int numsCol = parent.jdbcSchema.getNoOfCol(st);

        StringTokenizer regToken = new StringTokenizer(line, "^");
        int tindex = 0;

        try {
            // StringTokenizer skips empty tokens, so "a^^b" gives two values, not three with an
            // empty one between them.
            while (regToken.hasMoreTokens() && tindex < numsCol ) {
                colName = regToken.nextToken().trim();
                // double each quote in the text field
                // support text and number fields only
                if ( ((String)colType.elementAt(tindex)).equals("text")){ 
                    // truncate the field if needed and double the quote
                    int len = ((Integer)colLen.elementAt(tindex)).intValue();                    if ( colName.length() > len){
                        colName = colName.substring(0, len);
                    }
		    colName = replaceSingleQuote(colName);
                    colValue += "'" + colName + "',";
                }
                else if ( ((String)colType.elementAt(tindex)).equals("number")){
                    // Parsed only to validate: a non-integer makes this throw, and the catch
                    // returns null for the whole line.
                    Integer.parseInt(colName);
                    colValue = colValue.concat(" " + colName + " ,");
                } else {
                    // Any other column type must parse as a decimal number and is inserted without
                    // quotes.
                    new java.math.BigDecimal(colName);
                    colValue += (" " + colName + " ,");  
                }
                tindex++;
            }
            // Drops the trailing comma; the caller adds the closing parenthesis.
            colValue = colValue.substring(0, colValue.length()-1);
            return colValue;
        } catch (Exception e){
            KEG_Message.put("MSG_SJG032", line);
            return null;
        } 
    }


    /** if the table doesn't exist, create it; otherwise check that its
     *  column count matches the schema
     */
    synchronized public boolean validateTableVersion(){
        String sql;
        boolean retCd = true;
        int colCount = 0;

        if (con == null){
	    KEG_Message.put("MSG_SJG030", allTableName);
	}

        for (int i = 0; i < tableName.length; i++){
            // perform the select to see if the table exists
            sql = "SELECT * FROM " + tableName[i];
            try {
                // A failing SELECT is read as "table missing", and the table is then created from
                // the schema.
                rs = stmt.executeQuery(sql);
            } catch(SQLException e) {
                 // if the select fails, create the table
                 try {
                      sql = parent.jdbcSchema.getCreateStmt(tableName[i]);
                      if ( sql != null){
                          stmt.executeUpdate(sql);
                          KEG_Message.put("MSG_SJG016", tableName[i]);
                      } else {
                          KEG_Message.put("MSG_SJG031", tableName[i]);
                          // A missing create statement or a create error ends the check at once
                          // with false, leaving the remaining tables unchecked.
                          return false;
                      }
                 } catch(SQLException et) {
                      KEG_Message.put("MSG_SJG017", tableName[i]);
                      displaySQLErrMsg(et);
                      return false;
                 }
                 continue;
            }

            try {
                // colCount stays at its last value if this fails, so the comparison below may use
                // the previous table's count.
                colCount =  rs.getMetaData().getColumnCount();
                rs.close();
            } catch(SQLException e) {
                displaySQLErrMsg(e);
            } catch(Exception e) {
                KEG_Message.put("MSG_SJG014", e.getMessage());
            } 
            
            int numsCol = parent.jdbcSchema.getNoOfCol(tableName[i]);
            // -1 from the schema skips the column-count check for this table.
            if (numsCol != -1){
                if ( colCount != numsCol ){
                    KEG_Message.put("MSG_SJG015", tableName[i]);
                    retCd = false;
                }
	    }
        }
        return retCd;
    }


    /** create all the tables of this object
     */
    protected boolean createTable(){
       String sql;
       boolean retCd = true;

       if (con == null){
           KEG_Message.put("MSG_SJG029", allTableName);
       }

       for (int i = 0; i < tableName.length; i++){
           try {
               sql = parent.jdbcSchema.getCreateStmt(tableName[i]);
               if ( sql != null){
                   stmt.executeUpdate(sql);
                   KEG_Message.put("MSG_SJG016", tableName[i]);
               } else {
                   KEG_Message.put("MSG_SJG031", tableName[i]);
                   retCd = false;
               }
           } catch(SQLException et) {
               KEG_Message.put("MSG_SJG017", tableName[i]);
               displaySQLErrMsg(et);
               retCd = false;
           }
       }
       return retCd;
    }


    /** call the parse to initialize and build the sql string 
     */
    public synchronized boolean insert(String record) {

        String sql;
        boolean insertDone = false;

        if (con == null){
            reservePutString(record, reserveFileName);
            return insertDone;
        }

        // parse() returns null for a record it rejects, and nothing is written to the reserve file
        // in that case.
        if ( (sql = parse(record)) == null){
            return insertDone;
        }

        try {
            if (parent.isDebug()) {
                KEG_Message.put("MSG_SJG018", toString(), sql);
            }
            stmt.executeUpdate(sql);
            insertDone = true;
        } catch(SQLException e) {
            KEG_Message.put("MSG_SJG019", sql);
            displaySQLErrMsg(e);
            reservePutString(record, reserveFileName);
        } catch (Exception e) {
            parent.putStackTrace(e);
        } 
        return insertDone;
    }


    /** put unsent record to the reserve file in case the DB is broken/shut
     * down before reaching the scheduled purging event. 
     */
    public synchronized void reservePutString(
                             String toPut, String fileName){
	String putStr=toPut;

        if (parent.isDebug()){
            KEG_Message.put("MSG_SJG020", putStr);
        }

        BufferedWriter out;
        try {
            // Opened in append mode, with one record per line; the writer is not closed when write
            // fails.
            out = new BufferedWriter(new FileWriter(fileName, true));
            out.write (putStr, 0, putStr.length());
            out.newLine();
            out.close();
        } catch(IOException e) {
            KEG_Message.put("MSG_SJG021", e.getMessage());
        }
    }


    /** specialize the checking of the closing of the database
     */
    public synchronized boolean isClosed(){
        try {
            if (con == null) return true;
                return con.isClosed();
        } catch(SQLException e) {            
            displaySQLErrMsg(e);
            return true;
        }
    }


    /** renameReserve - rename file.  We do not consider it to be 
     * a fatal error if this fails. Note that some systems will not 
     * allow renaming over an existing file.  
     */
    public synchronized boolean renameReserve(File nSrc, File nDst) {
        boolean retCd;

        if (nSrc.exists()) {
            try {
                // renameTo reports failure as false and throws only when a security manager
                // refuses.
                retCd = nSrc.renameTo(nDst);
            } catch (SecurityException se) {
                retCd = false;
                parent.putStackTrace(se);
            }
            if (parent.isDebug()){
                if (retCd) {
                    KEG_Message.put("MSG_SJG033", nSrc.getName(), 
                                    nDst.getName());
                } else {
                    KEG_Message.put("MSG_SJG034", nSrc.getName(), 
                                    nDst.getName());
                }
            }
        } else {
            retCd = false;
            if (parent.isDebug()){
                KEG_Message.put("MSG_SJG034", nSrc.getName(), nDst.getName());
                KEG_Message.put("MSG_SJG035", nSrc.getName());
            }
        }
        return retCd;
    }


    /** dumps a SQLException chain as messages
     */
    public void displaySQLErrMsg(SQLException e) {

        KEG_Message.put("MSG_SJG022");
        // Follows the chain of getNextException so that every linked driver error is reported.
        while(e != null) {
            KEG_Message.put("MSG_SJG023", e.getSQLState());
	    KEG_Message.put("MSG_SJG024", e.getMessage());            
	    KEG_Message.put("MSG_SJG025", String.valueOf(e.getErrorCode()));
            e = e.getNextException();
        }
    }


    /* return java time in Jan 1, 1970 to CandleTime
     * @param the time, in seconds, from January 1, 1970
     */
    public String CandleTime(int   g_time){
        String mytime =  new String();         
        java.util.Date candleTime = new java.util.Date ( 
                        ((long) g_time) * 1000 );
        java.util.Calendar candleCal = new java.util.GregorianCalendar(
                            java.util.TimeZone.getTimeZone("GMT"));
        candleCal.setTime(candleTime);
        Integer myCandleYear =  new Integer(candleCal.get 
                                  (java.util.Calendar.YEAR));
        int myCandleMonth = candleCal.get(java.util.Calendar.MONTH) + 1;
        int myCandleDay = candleCal.get(java.util.Calendar.DAY_OF_MONTH);
        int myCandleHour = candleCal.get(java.util.Calendar.HOUR_OF_DAY);
        int myCandleMinute = candleCal.get(java.util.Calendar.MINUTE);
        int myCandleSec = candleCal.get(java.util.Calendar.SECOND) ;

        // century digit: 0 before 2000, 1 from 2000 on
        if (myCandleYear.intValue() < 2000 )
            mytime = mytime + "0";
        else
            mytime = mytime + "1";

        // Relies on a four-digit year, which holds for any time an int of seconds can express.
        mytime += myCandleYear.toString().substring(2 , 4);
        mytime = mytime + numF.format(myCandleMonth);
        mytime = mytime + numF.format(myCandleDay);
        mytime = mytime + numF.format(myCandleHour);
        mytime = mytime + numF.format(myCandleMinute);
        mytime = mytime + numF.format(myCandleSec);
        mytime = mytime + "000";
        return mytime;
    }


    /** replace single quote with a pair of single quote; no change 
     * if no single quote 
     */
    public String replaceSingleQuote(String toOrig) {
        String temp;
        int counter = 0;

        counter = toOrig.indexOf("'");
        while (counter != -1){
            temp =  toOrig.substring(0, counter +1);
            temp = temp + "'" + toOrig.substring(counter+1);
            toOrig = temp;

            // skip the next character and continue with the look up
            counter = toOrig.indexOf("'", counter + 2);
        }
        return toOrig;
    }

} // end KEGS_JdbcGeneric.
