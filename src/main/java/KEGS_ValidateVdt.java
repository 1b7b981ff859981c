import java.util.StringTokenizer;

/**
 * Checks that a '^'-separated detail record has one of the accepted separator counts.
 */
public class KEGS_ValidateVdt
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateVdt.java,v 1.1.1.1 2004/09/03 16:36:12 cvsuser Exp $";	/* Identifier */
	public static String MAINT = "@(#) 1-1IP55,1-27HYO,862.004";		/* Maintenance */

  private static final String KEGSVD050 	// Invalid eBA* detail record encountered
    = "KEGSVD050 Invalid eBA* detail record encountered";
  private static final String KEGSVD051 	// Invalid eBA* detail record.  Field count: 
    = "KEGSVD051 Invalid eBA* detail record.  Field count: ";

	// Specifies the valid counts for the input fields for different 
	// versions of the agent.  
		// VDT: ebadb100 & ebadb101:
	protected static int EBA100_FIELD_COUNT = 36;
	protected static int EBA101_FIELD_COUNT = 36;
        protected static int EBA102_FIELD_COUNT = 43;
  // VDT: ebadb110:
	protected static int EBA110_FIELD_COUNT = 44;

	protected int count;
        protected String token;
	protected boolean valid = true;

/**
* Instantiates a new instance of the Detail validation object
* for use in verifying a detail record.
* 
* @param	record	A string to be tested for validity as a Detail record.
*
* @exception	KEGS_InvalidRecordException	Record is invalid
*/
public KEGS_ValidateVdt( String record) throws KEGS_InvalidRecordException
	{
	//Create a tokenizer to test for desired fields and values.
	StringTokenizer detailST = new StringTokenizer( record, "^", true );

	try {
            while (detailST.hasMoreTokens()) {
                token = detailST.nextToken();
                if (token.equals("^")) {
                    // Only '^' tokens are counted; because delimiters are returned as tokens,
                    // adjacent separators still count one each, so empty fields are included.
                    count++;
                }
	    }
	} catch( Exception mentalMeltdownException ) { 
	    valid = false;
	    throw new KEGS_InvalidRecordException( KEGSVD050 );
	}

	// Accepted counts are exactly 44, 43 or 36; the 36 test covers both the 100 and 101 layouts
	// because they share one value.
	if (count == EBA110_FIELD_COUNT) {
	   return;
	}
        else if (count == EBA102_FIELD_COUNT){
	   return;
	}
        else if (count == EBA101_FIELD_COUNT){
	   return;
	}
	else {
	   // Any other count, including 0 for an empty record, is rejected with the count appended to
	   // the message.
	   valid = false;
   	   throw new KEGS_InvalidRecordException( KEGSVD051 + count );
	}
	} // [end]

/**
* Returns the valid flag to determine if the provided data is
* a valid detail record or not.
*
* @return	True if record is valid otherwise false.
*/
public boolean isValid()  
	{
	return valid;
	} // [end]

} // [end]
