/*
 * Turns one caret-separated record into an SQL insert for the single DETAIL table, using
 * jdbcSchema's statement prefix and per-column type, length and count. parse appends a leading 0,
 * then one literal per column in step with the tokens. Records that stop eight, six or two columns
 * short are then padded with fixed default values. Any conversion failure is logged with the line
 * and yields null.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;
import java.util.Vector;

/*****************************************************************************
 * The transaction data parse class for relational database
 *******************************************************************************
 */
public class KEGS_JdbcDtl extends KEGS_JdbcGeneric implements KEG_ResourceTable {
    public static String ID="@(#) $Header: /aimcvs/root/keg/KEGS_JdbcDtl.java,v 1.1.1.1 2004/09/03 16:35:51 devuser Exp $"							;
    public static String MAINT="@(#) keg350,1-15747707,1-19070602,1-27914705,1-31989855,1-33054712";

    public static final String[] DTL_TABLE_NAME={"DETAIL"};

    public static final int[] DTL_PURGE_INDEX= {4};

    public static final String DTL_RES_FILE = "reserve.dtl" ;

    protected KEGS_Server parent ;

    // default values for trailing columns missing from shorter records
    private static final String dummyCitrixFields = "' ', 0.00 ,";
    /**
     * The three default groups hold two, four and two values, each ending in a comma so the final
     * trim still works.
     */
    private static final String dummySegmentationFields = "'01', 0 , 0 , 0 ,";
    private static final String dummyR3Fields = "'07','N/A',";

    /**
     * Constructor
     */
	public KEGS_JdbcDtl(KEGS_Server p) {
        super(p, DTL_TABLE_NAME, DTL_PURGE_INDEX, DTL_RES_FILE);
        parent = p ;
	}

    /**
     * Override the default method
     * @param line   The input string parse from the reserve file
     * @return The insert statement, or null if the line could not be parsed
     */
    public String parse(String line) {
        StringTokenizer st = new StringTokenizer(line, "^");
        String sql = parent.jdbcSchema.getInsertStmt(DTL_TABLE_NAME[0]);

        int fieldCounter = 0;
        int tokensCounter = 0;

        if (sql == null)
            return null;
        else
            sql += " 0 ,";
        fieldCounter++;

        Vector colType = parent.jdbcSchema.getColType(DTL_TABLE_NAME[0]);
        Vector colLen = parent.jdbcSchema.getColLen(DTL_TABLE_NAME[0]);
        int noOfCol = parent.jdbcSchema.getNoOfCol(DTL_TABLE_NAME[0]);

        try {
        while (st.hasMoreTokens() && fieldCounter < noOfCol ) {
            tokensCounter++;
            fieldCounter++;
            // Token four fills two columns, its integer and CandleTime's text for it, so
            // fieldCounter moves by two and later type lookups stay aligned with the columns.
            if (tokensCounter == 4) { // stored as number and as CandleTime string
                String str = st.nextToken().trim();
                sql += " " + new Integer(str).intValue() + " ," ;
                sql = sql + "'" + CandleTime(new Integer(str).intValue()) + "'," ;
                fieldCounter++;
            }
            else if (((String) colType.elementAt(fieldCounter-1)).equals("time")) {
                String str = st.nextToken().trim();
                // Seconds with a fraction become truncated whole milliseconds, 2.25 giving 2250.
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
                str = replaceSingleQuote(str);
                sql += "'" + str + "'," ;
            }
            else if (((String) colType.elementAt(fieldCounter-1)).equals("number")) {
                String str = st.nextToken().trim();
                int x = Integer.parseInt(str); // If number then int value should be sent in string.
                sql += " " + str + " ," ;
            }
            else if (((String) colType.elementAt(fieldCounter-1)).equals("float")) {
                String str = st.nextToken().trim();
                // Only checks that the token parses as a float; the trimmed text is what is
                // appended.
                Float x = new Float(str); // If float then float value should be sent in string.
                sql += " " + str + " ," ;
            }
            else {
               // Other types are appended untrimmed and unchecked.
               sql += " " + st.nextToken() + " ," ;
            }
        }
        // fieldCounter counts filled columns, including the leading 0 and the extra CandleTime
        // column. With noOfCol 40, a record ending at 32 gets all eight defaults, and one ending
        // at 34 gets the six segmentation and R3 values. One ending at 38 gets the two R3 values,
        // and any other count is left as is.
        if (fieldCounter == (noOfCol - 8)){
            sql = sql.concat(dummyCitrixFields).concat(dummySegmentationFields).concat(dummyR3Fields);
        } else if (fieldCounter == (noOfCol - 6)){
            sql = sql.concat(dummySegmentationFields).concat(dummyR3Fields);
        } else if (fieldCounter == (noOfCol - 2)){
            sql = sql.concat(dummyR3Fields);
        }
        // Removes the last trailing comma and closes the value list.
        return (sql.substring(0, sql.length()-1)+")");
        } catch (Exception e) {
            KEG_Message.put("MSG_SJD001", line) ;
            return null ;
        }
    }
}
