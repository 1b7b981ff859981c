/*
 * Turns one caret-separated record line into an SQL insert for the single table ETEAPPAVG. The
 * constructor passes the table name, purge index and reserve file name to KEGS_JdbcGeneric and
 * keeps the server. The server's jdbcSchema supplies the statement prefix and each column's type,
 * length and count. parse appends a leading 0, then one literal per column in step with the
 * tokens. Any conversion failure is logged and gives a null result.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

/*****************************************************************************
 * The transaction data parse class for relational database
 *******************************************************************************
 */
public class KEGS_JdbcApp extends KEGS_JdbcGeneric implements KEG_ResourceTable {
    public static String ID="@(#) $Header: /aimcvs/root/keg/KEGS_JdbcApp.java,v 1.1.1.1 2004/09/03 16:35:51 devuser Exp $"							;
    public static String MAINT="@(#) keg350, 1-15747707,1-19070602,1-27914705,1-31989855";

    public static final String[] APP_TABLE_NAME={"ETEAPPAVG"};

    /**
     * Purge index for the table at the same position in APP_TABLE_NAME.
     */
    public static final int[] APP_PURGE_INDEX= {3};

    public static final String APP_RES_FILE = "reserve.app" ;

    protected KEGS_Server parent ;

    /**
     * Constructor
     */
	public KEGS_JdbcApp(KEGS_Server p) {
        super(p, APP_TABLE_NAME, APP_PURGE_INDEX, APP_RES_FILE);
        parent = p ;
	}

    /**
     * Override the default method
     * @param line   The input string parse from the reserve file
     * @return The insert statement, or null if the line could not be parsed
     */
    public String parse(String line) {
        int tokensCounter = 0;
        int fieldCounter = 0;

        StringTokenizer st = new StringTokenizer(line, "^");
        String sql = parent.jdbcSchema.getInsertStmt(APP_TABLE_NAME[0]);
        if (sql == null)
            return null;
        else
            sql += " 0 ,";
        // The leading 0 fills the first column, so one column is used before any token is read.
        // The loop compares this running column count, not the token count, with noOfCol, and
        // tokens beyond the last column are ignored.
        fieldCounter++;

        Vector colType = parent.jdbcSchema.getColType(APP_TABLE_NAME[0]);
        Vector colLen = parent.jdbcSchema.getColLen(APP_TABLE_NAME[0]);
        int noOfCol = parent.jdbcSchema.getNoOfCol(APP_TABLE_NAME[0]);

        try {
        while (st.hasMoreTokens() && fieldCounter < noOfCol) {
            tokensCounter++;
            fieldCounter++;
            // The third token fills two columns, its integer and CandleTime's text for it, so
            // fieldCounter moves twice and later type lookups stay aligned. Tokens 1, 2, 3 and 4
            // land at zero-based column positions 1, 2, 3-4 and 5.
            if (tokensCounter == 3) { // stored as number and as CandleTime string
                String str = st.nextToken().trim();
                sql += " " + new Integer(str).intValue() + " ," ;
                sql = sql + "'" + CandleTime(new Integer(str).intValue()) + "'," ;
                fieldCounter++;
                continue ;
            }
            if (((String) colType.elementAt(fieldCounter-1)).equals("time")) {
                String str = st.nextToken().trim();
                // A dotted value is read as seconds and stored as whole milliseconds, truncated:
                // 1.5 gives 1500 and 0.0004 gives 0.
                if (str.indexOf(".") != -1) {   // milliseconds
                     Float f = new Float(str) ;
                    Float x = new Float(f.floatValue() * 1000.0);
                    sql += " " + x.longValue() + " ," ;
                } else {
                    sql += " " + new Integer(str).intValue() + " ," ;
                }
            }
            else if (((String) colType.elementAt(fieldCounter-1)).equals("text")) {
                String str = st.nextToken();
                int len = ((Integer) colLen.elementAt(fieldCounter-1)).intValue();
                if (str.length() > len)
                    str = str.substring(0, len);
                str = replaceSingleQuote(str); // SQL breaks on single quotes
                sql += "'" + str + "'," ;
            }
            else if (((String) colType.elementAt(fieldCounter-1)).equals("number")) {
                String str = st.nextToken().trim();
                // Parsing only checks the token; the trimmed text itself goes into the statement,
                // and a non-integer throws into the catch below.
                int x = Integer.parseInt(str); // If number then int value should be sent in string.
                sql += " " + str + " ," ;
            }
            else {
               String str = st.nextToken().trim();
               new BigDecimal(str); // value must be a plain decimal number
               sql += " " + str + " ," ;
            }
        }
        // Drops the comma after the last value and closes the value list.
        return (sql.substring(0, sql.length()-1) + ")");
        } catch (Exception e) {
            KEG_Message.put("MSG_SJP001", line) ;
            return null ;
        }
    }
}
