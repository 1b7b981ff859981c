import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
* Parses data taken out of reserve directory and builds insert statements
*  for the EBADETAIL table
*
* The data parsing is handled by the parse() methode.
*
* @see KEGS_JdbcGeneric
 */

public class KEGS_JdbcVdt extends KEGS_JdbcGeneric implements KEG_ResourceTable {
	public static String  ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcVdt.java,v 1.1.1.1 2004/09/03 16:35:52 dev1 Exp $";
	public static String MAINT = "@(#) keg350,1-15747707,1-19070602,1-27914705,1-31989855,1-33054712";

	public static final String VDT_TABLE_NAME[] = {"EBADETAIL"}; 
	public static final int    VDT_PURGE_INDEX[] = {4}; //common column time(ms)
	public static final String VDT_RES_FILE = "reserve.vdt"; 
	protected KEGS_Server parent;

	/**
        * c'tor for KEGS_JdbcVdt
        *
	* @see KEGS_Server
	* @param parentServer Server from which this instance is created
        */
	public KEGS_JdbcVdt(KEGS_Server parentServer) {
		super(parentServer, VDT_TABLE_NAME, VDT_PURGE_INDEX, VDT_RES_FILE);
		this.parent = parentServer;
	}//Constructor

	/**
	* parse() parses one record and builds the statement inserting it
	* into EBADETAIL.
	*
	* @param buf data to be parsed
	* @return Query string to be used to insert data into EBADETAIL, or null on error
	*/
	public String parse(String buf) {
		StringTokenizer st2 = new StringTokenizer(buf, "^");
		String retStr = null;
		int count = 0;
		int numColumn = 0;
		String strCmd = parent.jdbcSchema.getInsertStmt(VDT_TABLE_NAME[0]);
		if(strCmd == null) {
		  return null;
		}
		// The first column is always the literal 0 and is counted here, so field tokens start at
		// column 2.
		retStr = strCmd.concat(" 0 ,");
		numColumn++;
		Vector VecColType = parent.jdbcSchema.getColType(VDT_TABLE_NAME[0]);
        	Vector VecColLen = parent.jdbcSchema.getColLen(VDT_TABLE_NAME[0]);
		int noofColumn = parent.jdbcSchema.getNoOfCol(VDT_TABLE_NAME[0]); 
		// Stays null when a record has fewer than three fields. The check after the loop then
		// throws, and the record is rejected.
		String strKeyTag=null;

		try {
			// Stops at the schema's column count, so extra trailing fields are ignored.
			while (st2.hasMoreTokens() && numColumn < noofColumn ){
				count++;
				numColumn++;
				// The third field is always written as quoted text, whatever the schema type, and
				// is never truncated.
				if (count==3) {
					strKeyTag = st2.nextToken();
					retStr = retStr.concat("'" + replaceSingleQuote(strKeyTag) + "'" + ",");
				} else if (count==4) {
					String strTime = st2.nextToken().trim();
					retStr = retStr.concat(" " + new Integer(strTime).intValue() + " ,");
					retStr = retStr + "'" + CandleTime(new Integer(strTime).intValue()) + "'" + ",";
					numColumn++;
				} else if (((String)VecColType.elementAt(numColumn - 1)).equals("text")) {
					String strTemp2 = st2.nextToken();
					int iLen = ((Integer)VecColLen.elementAt(numColumn - 1)).intValue();
					// Text is cut to the schema column length before quotes are handled.
					if( strTemp2.length() > iLen ) {
						strTemp2 = strTemp2.substring(0,iLen);
					}
					strTemp2 = replaceSingleQuote(strTemp2);
					retStr = retStr.concat("'" + strTemp2 + "'" + ",");
				}
				   else if (((String)VecColType.elementAt(numColumn - 1)).equals("number")) {
					String strTemp2 = st2.nextToken().trim();
					Integer.parseInt(strTemp2); // rejects non-numeric values
					retStr = retStr.concat(" " + strTemp2 + " ,");
				}
				else if (((String)VecColType.elementAt(numColumn - 1)).equals("number")) {
					String strTemp2 = st2.nextToken().trim();
					new Float(strTemp2);
					retStr = retStr.concat(" " + strTemp2 + " ,");
				}
				else {
					String strTemp2 = st2.nextToken().trim();
					new java.math.BigDecimal(strTemp2); // value must be a plain decimal number
					retStr = retStr.concat(" " + strTemp2 + " ,");
				}
	  	 	}//while

			// YV102 records, matched in any case, get one more 'N/A' value. It is added after the
			// loop and is not counted against noofColumn.
			if (strKeyTag.equalsIgnoreCase("YV102"))
				retStr = retStr + "'N/A'" + ",";
			// Removes the comma left after the last value.
			retStr = retStr.substring(0, retStr.length() - 1);
			retStr = retStr + ")";
		} //try
		catch (Exception e) {
			KEG_Message.put("MSG_SJV001", buf);
			return null;
		}
		return retStr;
	}

}
//class
