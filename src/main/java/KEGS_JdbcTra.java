/*
 * Turns one caret-separated record into an SQL INSERT for ETETRANSAVG, using the column types,
 * lengths and count that the server's schema object holds for that table. The constructor hands
 * the table name, purge column and reserve file to the generic base. parse() maps each token to
 * the schema column at the same position, and it logs the record and returns null when any value
 * fails.
 */
import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;
import java.util.Vector;

public class KEGS_JdbcTra extends KEGS_JdbcGeneric implements KEG_ResourceTable {
	public static String  ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcTra.java,v 1.1.1.1 2004/09/03 16:35:52 dev1 Exp $";
	public static String MAINT = "@(#) keg350,1-15747707,1-19070602,1-27914705,1-31989855";

	public static final String TRA_TABLE_NAME[] = {"ETETRANSAVG"}; 
	public static final int    TRA_PURGE_INDEX[] = {3}; //common column time(ms)
	public static final String TRA_RES_FILE = "reserve.tra";
	protected KEGS_Server parent;


	public KEGS_JdbcTra(KEGS_Server parentServer) {
	     	super(parentServer, TRA_TABLE_NAME, TRA_PURGE_INDEX, TRA_RES_FILE);
		this.parent = parentServer;
	}//Constructor

	public String parse(String buf) {
		StringTokenizer st2 = new StringTokenizer(buf, "^");
		String retStr = null;
		int count = 0;
		int numColumn = 0;
		// With no insert prefix for the table, parse returns null at once and logs nothing.
		String strCmd = parent.jdbcSchema.getInsertStmt(TRA_TABLE_NAME[0]);
		if(strCmd == null){
		  return null;
		}
		// Column 1 is always the literal 0, so tokens start filling at column 2; numColumn counts
		// the columns filled so far.
		retStr = strCmd.concat(" 0 ,");
		numColumn++;
		Vector VecColType = parent.jdbcSchema.getColType(TRA_TABLE_NAME[0]);
        	Vector VecColLen = parent.jdbcSchema.getColLen(TRA_TABLE_NAME[0]);
		int noofColumn = parent.jdbcSchema.getNoOfCol(TRA_TABLE_NAME[0]); 

		try{
			// Tokens beyond the schema's column count are ignored. An empty record skips the loop
			// and yields the prefix plus " 0 )".
			while (st2.hasMoreTokens() && numColumn < noofColumn ){ 
				count++;
				numColumn++;
				  // The third token is a whole-number time that fills two columns: the number,
				  // then its text form from the inherited formatter, so numColumn advances twice.
				  // Tokens 1 and 2 fill columns 2 and 3, the time fills 4 and 5, and token 4 is
				  // typed by column 6.
				  if (count==3) {
					String strTime = st2.nextToken().trim();
					retStr = retStr.concat(" " + new Integer(strTime).intValue() + " ,");
					retStr = retStr + "'" + CandleTime(new Integer(strTime).intValue()) + "'" + ",";
					numColumn++;
				  }
				  else if (((String)VecColType.elementAt(numColumn - 1)).equals("time")) {
					String strTime = st2.nextToken().trim();
					// A value with a decimal point is scaled by 1000, so "1.5" becomes 1500; a
					// plain integer is written unchanged.
					if (strTime.indexOf(".") != -1) {
						Float fTime = new Float(strTime);
						Float t = new Float(fTime.floatValue() * 1000);
						retStr = retStr + " " + t.longValue() + " ,";
					}
					else
						retStr = retStr + " " + new Integer(strTime).intValue() + " ,";
				  }
				  else if (((String)VecColType.elementAt(numColumn - 1)).equals("text")) {
					String strTemp = st2.nextToken();
					int iLen = ((Integer)VecColLen.elementAt(numColumn - 1)).intValue();
					// Text is cut to the schema length before quotes are escaped; with a limit of
					// 10, "abcdefghijkl" becomes "abcdefghij".
					if( strTemp.length() > iLen ) {
						strTemp = strTemp.substring(0,iLen);
					}
					strTemp = replaceSingleQuote(strTemp);
					retStr = retStr.concat("'" + strTemp + "'" + ",");
				   }
				   else if (((String)VecColType.elementAt(numColumn - 1)).equals("number")) {
					String strTemp = st2.nextToken().trim();
					Integer.parseInt(strTemp); // rejects non-numeric values
					retStr = retStr.concat(" " + strTemp + " ,");
				   }
				 else {
					String strTemp = st2.nextToken().trim();
					new java.math.BigDecimal(strTemp); // value must be a plain decimal number
					retStr = retStr.concat(" " + strTemp + " ,");
				 }
	  	 	}//while

			retStr = retStr.substring(0, retStr.length() - 1);
			retStr = retStr + ")";
		} //try
		catch (Exception e) {
			KEG_Message.put("MSG_SJT001", buf);
			return null;
		}
		return retStr;
	}//parse

}//class
