import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;

/** 
 *  KEGS_JdbcM3a inserts m3a records into the SM3HTTPALR table.  
 */

public class KEGS_JdbcM3a extends  KEGS_JdbcGeneric 
                          implements  KEG_ResourceTable{

    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcM3a.java,v 1.1.1.1 2004/09/03 16:35:52 ruser Exp $";
    public static String MAINT = "@(#) 904.001,1-31989855";

    /**
     * One table, while M3A_PURGE_INDEX has four entries; only the first is used because loops run
     * on the table count.
     */
    public static final String [] M3A_TABLE_NAME 
                                = { "SM3HTTPALR" };  
    public static final int [] M3A_PURGE_INDEX = {5, 5, 5, 5};
    public static final String M3A_RES_FILE = "reserve.m3a";

    public static final String DUMMY_PAGE_TITLE = "N/A";
    public static final String DUMMY_METHOD = "0";
    public static final String DELIM = "^";

    protected KEGS_Server parent;

    /** call base class constructor.
     *  @param parent parent of this class. 
     */ 
    public KEGS_JdbcM3a(KEGS_Server parent) {
        super(parent, M3A_TABLE_NAME, M3A_PURGE_INDEX, M3A_RES_FILE); 
        this.parent = parent;
    } 


    /** m3a parse. Real transaction data is sent to one of the table. 
     * @param st string buffer to be parsed and inserted. 
     */ 
    public String parse(String st){

        String reportString = null;
        String streamStr;

        // pick up the leading tag and ending tag
        if ( st.startsWith("<") && st.endsWith(">") ){
            try {
                // isolate the application level 
                int tokenIndex = st.indexOf("<");
                int tokenIndexT = st.indexOf(">", tokenIndex);
                String sourceFlag = st.substring(tokenIndex+1, tokenIndexT);

                // isolate the transaction data from Tag
                st = st.substring(tokenIndexT+1);
                // Cuts at the last "<" before the final ">", removing the closing tag.
                int end = st.lastIndexOf("<", st.lastIndexOf(">"));
                st = st.substring(0, end);

                // always assign version to the first field
                StringTokenizer regToken = new StringTokenizer(st, "^");
                // Throws on an empty body and goes to the catch, which returns null.
                String version = regToken.nextToken();

                if (sourceFlag.equals("hpage")) {
                    // insert it to the transaction tables
                    streamStr = M3A_TABLE_NAME[0];
                    // for v120 records where page title and method are not sent,
                    // append dummy entries
                    if (version.equals("v120")){
                        // v120 records lack the last two columns, so filler values keep the field
                        // count matched to the schema.
                        st += (DELIM + DUMMY_PAGE_TITLE 
                                     + DELIM + DUMMY_METHOD);
                    }
                } else {
                    return reportString;
                }

                // pre-build to the insertion statement
                String insertBase = parent.jdbcSchema.getInsertStmt(
                                            streamStr);
                String insertData = genericValueStr(st, streamStr);
                if (insertBase == null || insertData == null){
                    return reportString;
                }
                // insertBase must end with the opening parenthesis of the VALUES list that this
                // closes.
                reportString = insertBase + insertData + ")";
            } catch (Exception e){
                KEG_Message.put("MSG_SJF002", st);
                return reportString;
            }
        } else {
            KEG_Message.put("MSG_SJF001", st);
            return reportString;
        }
        return reportString;
    }

} // end KEGS_JdbcM3a
