import java.util.StringTokenizer;

/**
 * Checks that a '^'-separated record has an accepted number of separators, throwing from the
 * constructor when it does not.
 */
public class KEGS_ValidateTransAvg
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateTransAvg.java,v 1.1.1.1 2004/09/03 16:36:12 cvsuser Exp $";	/* Identifier */
	public static String MAINT = "1-1IP55,1-27HYO,862.004";		/* Maintenance */

  private static final String KEGSVD030 	// Invalid Transaction Average record encountered
    = "KEGSVD030 Invalid Transaction Average record encountered";
  private static final String KEGSVD031 	// Invalid Transaction Average record. Field count: 
    = "KEGSVD031 Invalid Transaction Average record. Field count: ";

	// Specifies the number of fields in a record of each possible type

  // VTT: ete120 & ete130
  public static final int ETE120_FIELD_COUNT = 22;
  public static final int ETE130_FIELD_COUNT = 26;

	protected boolean valid = true;
        protected int count;
        protected String token;

/**
* Instantiates a new instance of the Transaction Average validation object
* for use in verifying a Transaction Average record.
* 
* @param	record	A string to be tested for validity as a Transaction Average record.
*
* @exception	KEGS_InvalidRecordException	Record is invalid
*/
public KEGS_ValidateTransAvg( String record) throws KEGS_InvalidRecordException
	{

	//Create a tokenizer to test for desired fields and values.
	StringTokenizer detailST = new StringTokenizer( record, "^", true );

        try {
            while (detailST.hasMoreTokens()) {
                token = detailST.nextToken();
                if (token.equals("^")) {
                    // Only separators are counted, so the count is one less than the number of
                    // fields; a record of 23 fields gives a count of 22, and an empty record gives
                    // 0.
                    count++;
                }
	    }
	} catch( Exception mentalMeltdownException ) { 
	    // The flag is cleared before the throw, but a caller only reaches isValid on an object
	    // whose constructor completed.
	    valid = false;
	    throw new KEGS_InvalidRecordException( KEGSVD030 );
	}

        // Any count from 22 to 26 inclusive is accepted, so counts between the two record layouts
        // pass too.
        if ((count >= ETE120_FIELD_COUNT) && (count <= ETE130_FIELD_COUNT)) {
		return;
	}
	else {
	   valid = false;
	   throw new KEGS_InvalidRecordException( KEGSVD031 + count );
	}
	} // [end]

/**
* Returns the valid flag to determine if the provided data is
* a valid Transaction Average record or not.
*
* @return	True if record is valid otherwise false.
*/
public boolean isValid()  
	{
	return valid;
	} // [end]

} // [end]
