import java.util.StringTokenizer;

/**
 * Checks that a '^'-separated object record has the accepted separator count.
 */
public class KEGS_ValidateVob
{
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateVob.java,v 1.1.1.1 2004/09/03 16:36:12 cvsuser Exp $";	/* Identifier */
	public static String MAINT = "@(#) 1-1IP55,1-27HYO,862.004";		/* Maintenance */

  private static final String KEGSVD060 	// Invalid eBA* object record encountered
    = "KEGSVD060 Invalid eBA* object record encountered";
  private static final String KEGSVD061 	// Invalid eBA* object record.  Field count: 
    = "KEGSVD061 Invalid eBA* object record.  Field count: ";

	// Specifies the valid counts for different versions of 
	// the agent.
		// VOB: ebadb100 & ebadb101:
        protected static int EBA100_FIELD_COUNT = 22;
        protected static int EBA101_FIELD_COUNT = 22;
	// VOB: ebadb110:
	protected static int EBA110_FIELD_COUNT = 22;

	protected int count;
        protected String token;
	protected boolean valid = true;

/**
* Instantiates a new instance of the object record validation object
* for use in verifying an object record.
* 
* @param	record	A string to be tested for validity as an object record.
*
* @exception	KEGS_InvalidRecordException	Record is invalid
*/
public KEGS_ValidateVob( String record) throws KEGS_InvalidRecordException
	{

	//Create a tokenizer to test for desired fields and values.
	StringTokenizer detailST = new StringTokenizer( record, "^", true );
        
	try {
            while (detailST.hasMoreTokens()) {
                token = detailST.nextToken();
                if (token.equals("^")) {
                    // Counting includes the separators around empty fields, since delimiters come
                    // back as tokens of their own.
                    count++;
                }
	    }
	} catch( Exception mentalMeltdownException ) { 
	    valid = false;
	    throw new KEGS_InvalidRecordException( KEGSVD060 );
	}

	// All three layouts share the value 22, so only a count of exactly 22 passes and an empty
	// record, with a count of 0, fails.
	if (count == EBA110_FIELD_COUNT) {
	   return;
	}
	else {
	   valid = false;
   	   throw new KEGS_InvalidRecordException( KEGSVD061 + count );
	}
	} // [end]

/**
* Returns the valid flag to determine if the provided data is
* a valid object record or not.
*
* @return	True if record is valid otherwise false.
*/
public boolean isValid()  
	{
	return valid;
	} // [end]

} // [end]
