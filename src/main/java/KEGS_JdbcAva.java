/*
 * Builds an SQL insert from a message wrapped in a tag pair, choosing one of four tables by the
 * opening tag's name. The constructor passes the table names, purge indexes and reserve file name
 * to KEGS_JdbcGeneric. parse strips the tags and asks jdbcSchema for the table's statement prefix
 * and genericValueStr for its values. It returns null when the message cannot be used, logging a
 * message for bad framing or a thrown exception.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

/*****************************************************************************
 * The transaction data parse class for relational database
 *******************************************************************************
 */
public class KEGS_JdbcAva extends KEGS_JdbcGeneric implements KEG_ResourceTable {
    public static String ID="@(#) $Header: /aimcvs/root/keg/KEGS_JdbcAva.java,v 1.1.1.1 2004/09/03 16:35:51 devuser Exp $";
    public static String MAINT="@(#) keg350,1-19070602";

    public static final String[] AVA_TABLE_NAME={"URLSAMPLE", "SCRSAMPLE",
                                                  "URLSUMMARY", "SCRSUMMARY"};
    /**
     * One purge index per table, in the order of AVA_TABLE_NAME.
     */
    public static final int[] AVA_PURGE_INDEX= {14, 14, 14, 14};

    public static final String AVA_RES_FILE = "reserve.ava" ;

    protected KEGS_Server parent ;

    /**
     * Constructor
     */
    public KEGS_JdbcAva(KEGS_Server p) {
        super(p, AVA_TABLE_NAME, AVA_PURGE_INDEX, AVA_RES_FILE);
        parent = p ;
    }

    /**
     * Override the default method
     * @param msg   The input string parse from the reserve file
     * @return The insert statement, or null if the message could not be parsed
     */
    public String parse(String msg) {
        String sql = null ;
        String tableName ;

        if(!(msg.startsWith("<") && msg.endsWith(">"))) {
            KEG_Message.put("MSG_SJA001", msg) ;
            return sql ;
        }

        try {
            int start = msg.indexOf("<") ;
            int end = msg.indexOf(">", start) ;
            String nodeName = msg.substring(start+1, end) ;

            // The closing tag's text is not checked: for <surl>a^b</surl> the node name is surl
            // and the body left is a^b. With no second tag, as in <surl>, the final substring gets
            // a negative end and throws into the catch.
            msg = msg.substring(end+1) ;
            int keyEnd = msg.lastIndexOf(">") ;
            end = msg.lastIndexOf("<", keyEnd) ;
            msg = msg.substring(0, end) ;

            if (nodeName.equals("surl"))
                tableName = AVA_TABLE_NAME[0] ;
            else if (nodeName.equals("sscr"))
                tableName = AVA_TABLE_NAME[1] ;
            else if (nodeName.equals("purl"))
                tableName = AVA_TABLE_NAME[2] ;
            else if (nodeName.equals("pscr"))
                tableName = AVA_TABLE_NAME[3] ;
            else
                return sql ;

            sql = parent.jdbcSchema.getInsertStmt(tableName) ;
            String values = genericValueStr(msg, tableName) ;
            if (sql == null || values == null)
                return null ;
            sql = sql + values + ")" ;
        } catch (Exception e) {
            // msg may already hold only the stripped body here, so that is what gets logged.
            KEG_Message.put("MSG_SJA002", msg) ;
            sql = null ;
        }
        return sql ;
    }
}
