import java.util.StringTokenizer;

/**
 * Singlepoint Predictive Server for <i>product</i>
 *
 * <p><b>Description:</b> <br>
 *   Checks an alert record using the alert field count.
 *
 * @see KEGS_InvalidRecordException
 */
public class KEGS_ValidateAlert {
	
	/** <code>ID</code> String */
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateAlert.java,v 1.1.1.1 2004/09/03 16:36:12 devuser Exp $";
	/** Maintenance information */
	public static String MAINT = "@(#) 1-1IP55,1-27HYO,862.003,862.004,904.001";

	//  Error messages.
	private static final String KEGSVD010 =
			"KEGSVD011 Invalid alert record encountered";
	private static final String KEGSVD011 =
			"KEGSVD012 Invalid alert record. Field count: ";

	protected static int ETE110_FIELD_COUNT = 22;
	
	protected static int ETE120_FIELD_COUNT = 24;
	
	protected static int ETE130_FIELD_COUNT = 28;
	
	protected static int ETE135_FIELD_COUNT = 30;
	
	protected static int EBA101_FIELD_COUNT = 22;
	
	protected static int EBA110_FIELD_COUNT = 44;
	
	protected static int EBASM3_FIELD_COUNT1 = 43;
	protected static int EBASM3_FIELD_COUNT2 = 45;


	protected boolean valid = true;
	protected int count=0;
	protected String token;

	/**
	 * Validates an alert record.
	 * @param  record  - Alert record to be validated.
	 * @exception  KEGS_InvalidRecordException
	 */
	public KEGS_ValidateAlert(String record) 
		throws KEGS_InvalidRecordException {

		// Delimiters come back as tokens, so count is the number of "^" characters, not the number
		// of fields.
		StringTokenizer dbgTokens = new StringTokenizer(record,"^",true);
		
		try {
		    while(dbgTokens.hasMoreTokens()){
				token = dbgTokens.nextToken();
			    if(token.equals("^")){
			    	count++;
			    }
		    }
		}catch(Exception e){
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD010);
		}				 
			
		// The count must match one of these values exactly; EBA101 and ETE110 share 22.
		if(count == ETE135_FIELD_COUNT || count == ETE130_FIELD_COUNT || 
		   count == ETE120_FIELD_COUNT || count == ETE110_FIELD_COUNT || 
		   count == EBA101_FIELD_COUNT || count == EBA110_FIELD_COUNT  ||
		   count == EBASM3_FIELD_COUNT1 ||
		   count == EBASM3_FIELD_COUNT2) {
			//Record is valid.
			valid = true;
		}else{
			valid = false;
			// The message includes the count it found, for example "...Field count: 23".
			throw new KEGS_InvalidRecordException(KEGSVD011+count);
		}
	}
	 
	/**
	 * Returns valid
	 * @return valid boolean
	 */
	public boolean isValid() { 
		return valid; 
	}
	
	
}
