import com.rallanix.art.common.KEG_Message;
import com.rallanix.art.common.KEG_ResourceTable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the class for alert data. It builds insert statements for the ALERT table.
 * Utility methods are located in the KEGS_JdbcGeneric class.
 */
public class KEGS_JdbcAlr extends KEGS_JdbcGeneric implements KEG_ResourceTable
{
    public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_JdbcAlr.java,v 1.1.1.1 2004/09/03 16:35:51 builder Exp $";
    public static String MAINT = "@(#) keg350,1-15747707,1-19070602,1-27914705,1-31989855,1-33054712,1-42395281";

    /* ALERT DATA */
    public static final String[] ALR_TABLE_NAME = {"ALERT"};
    // column number of TimeStamp for ALERT
    // count starts with 1.
    public static final int[] ALR_PURGE_INDEX = {4};

    public static final String ALR_RES_FILE = "reserve.alr";
    protected KEGS_Server parent;	//reference to Server object

  /**
   *  Constructor.
   *  @param serv reference to Server object.
   *
   */
  public  KEGS_JdbcAlr(KEGS_Server serv)
  {
        // ALR_PURGE_INDEX is 1-based: index 4 is the fourth column of ALERT.
        super(serv,ALR_TABLE_NAME,ALR_PURGE_INDEX,ALR_RES_FILE);
	parent = serv;
  }

  /**
   * Builds the SQL insert statement for one "^"-separated alert record.
   * Returns null if there is no insert statement or the record is invalid.
   */
  public String parse(String infile)
  {
    // parse the input
    StringTokenizer tokenizer = new StringTokenizer(infile, "^");

	int toknum = 0;    // token number
	int colnum = 0;    // table column number
	String insertStmt = null;
	String typeCode = null;
    	String withQuote = "'";
	insertStmt = parent.jdbcSchema.getInsertStmt(ALR_TABLE_NAME[0]);
	// The schema lookups on these lines run outside the try, so exceptions they throw are not
	// caught by the handler below.
	if (insertStmt == null) return null;
	// Column 1 always gets 0 and is not taken from the record; colnum counts it so that token 1
	// maps to column 2.
	insertStmt = insertStmt.concat(" 0 ,");
	colnum ++;

	Vector colType = parent.jdbcSchema.getColType(ALR_TABLE_NAME[0]);
	Vector colLen = parent.jdbcSchema.getColLen(ALR_TABLE_NAME[0]);
	int numcol = parent.jdbcSchema.getNoOfCol(ALR_TABLE_NAME[0]);
    try
    {
    	// colnum is 1-based, so colType.elementAt(colnum-1) is the current column. Tokens left
    	// over once numcol columns are filled are ignored.
    	while (tokenizer.hasMoreTokens() && colnum < numcol)
    	{
        	toknum ++;
        	colnum ++;
        	if( toknum == 3 )
        	{
			String tmp = tokenizer.nextToken();
			// A token shorter than two characters throws here and the record returns null. Token 3
			// always comes before the YV check at token 25, so typeCode is set by then.
			typeCode = tmp.substring(0,2);
            		insertStmt = insertStmt.concat(withQuote + replaceSingleQuote(tmp) + withQuote+",");
        	} else if( toknum == 4 )
        	{
			String s = tokenizer.nextToken().trim();
			// Token 4 fills two columns, its integer value and the CandleTime of that value, so
			// colnum is advanced a second time to keep the type lookups aligned.
			insertStmt = insertStmt.concat(" "+new Integer(s).intValue()+" ,");
			insertStmt = insertStmt.concat(withQuote+CandleTime(new Integer(s).intValue())+withQuote+",");
			colnum ++;
        	} else if (((String)colType.elementAt(colnum-1)).equals("time"))
        	{
			String thelongValue = tokenizer.nextToken().trim();
			// change value from .06 to 60 ms
			if ( (thelongValue.indexOf(".") ) != -1)
			{
                		// A decimal value is taken as seconds, e.g. "1.5" gives 1500. Values
                		// without a point are used as they are.
                		Float f = new Float(thelongValue);
				f = new Float(f.floatValue()*1000.0);
				insertStmt = insertStmt.concat(" "+f.longValue()+ " ,");
			} else
			{
				insertStmt = insertStmt.concat(" "+new Integer(thelongValue).intValue()+ " ,");
			}
        	} else if (((String)colType.elementAt(colnum-1)).equals("text"))
        	{
			String insertValue=tokenizer.nextToken();
			// The limit comes from the schema, e.g. a 40-character value in a column of length 32
			// keeps its first 32 characters. The length is checked before quote replacement.
			int alen = ((Integer)colLen.elementAt(colnum-1)).intValue();
			int len = insertValue.length();
			if ( len > alen )
			{
				// truncate string
				insertValue = insertValue.substring(0,alen);
			}
			String newStr = replaceSingleQuote(insertValue);
			insertStmt = insertStmt.concat(withQuote+ newStr +withQuote+",");
			
        	} else if (((String)colType.elementAt(colnum-1)).equals("number"))
        	{
			String thelongValue = tokenizer.nextToken().trim();
			// validate that the value is an integer
                	int i = new Integer(thelongValue).intValue();
			// The raw trimmed text goes into the statement; the parse only rejects anything that
			// is not an int.
			insertStmt = insertStmt.concat(" "+thelongValue+ " ,");
        	} else if (((String)colType.elementAt(colnum-1)).equals("float"))
        	{
			String thelongValue = tokenizer.nextToken().trim();
                	Float f = new Float(thelongValue);
			// Float also accepts forms such as NaN, Infinity, hex and a trailing f or d; this
			// check keeps those out of the SQL text.
			if (!isNumericLiteral(thelongValue))
				throw new NumberFormatException(thelongValue);
			insertStmt = insertStmt.concat(" "+thelongValue+ " ,");
        	} else
        	{
			insertStmt = insertStmt.concat(withQuote+ replaceSingleQuote(tokenizer.nextToken()) +withQuote+",");
        	}
		// YV records end after token 25; fill the remaining columns with dummy fields
		if ( toknum == 25 && typeCode.equalsIgnoreCase("YV"))
		{
			// Six values: four for segmentation and two for R3. colnum is set to numcol, so none
			// of the fill-in branches below match.
			insertStmt = insertStmt.concat("'01', 0 , 0 , 0 ,"); // segmentation dummy fields
			insertStmt = insertStmt.concat("'07','N/A',");
			colnum = numcol;
			break;
		}
    	}
	// Each branch appends exactly the values that are still missing: 8 (citrix 2, segmentation 4,
	// R3 2), 6, or 2. Any other shortfall appends nothing.
	if ( colnum == numcol-8)  // only dummy citrix data
	{
		insertStmt = insertStmt.concat("' ', 0.00 ,"+"'01', 0 , 0 , 0 ,"+"'07','N/A',"); // dummy citrix and segmentation and r3
	} else if ( colnum == numcol-6)  // no segmentation either
	{
		insertStmt = insertStmt.concat("'01', 0 , 0 , 0 ,"+"'07','N/A',"); // segmentation and r3 dummy fields
	} else if ( colnum == numcol-2)  // no r3 either
	{
		insertStmt = insertStmt.concat("'07','N/A',"); // r3 dummy field
	}
	// Removes the trailing comma left by the last value.
	insertStmt=insertStmt.substring(0,insertStmt.length()-1);
	insertStmt = insertStmt.concat(")");
	return insertStmt;

    }
    catch (Exception e)
    {
        // report the record that could not be parsed
        KEG_Message.put("MSG_SJE001", infile);
	return null;
    }
  }

  // true if the value consists only of digits, signs, decimal point and exponent marks
  private static boolean isNumericLiteral(String s)
  {
	// An empty string is rejected. Signs and exponent marks are allowed in any position; the
	// earlier Float parse rejects malformed orderings.
	if (s.length() == 0) return false;
	for (int i = 0; i < s.length(); i++)
	{
		char c = s.charAt(i);
		if (!((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E'))
			return false;
	}
	return true;
  }

  // Dummy fields
  private static final String dummyCitrixFields="' ', 0.00 ,";
  private static final String dummySegmentationFields="'01', 0 , 0 , 0 ,";
  private static final String dummyR3Fields="'07','N/A',";
}
