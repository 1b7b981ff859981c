import java.util.StringTokenizer;

/**
 * Singlepoint Predictive Server for <i>product</i>
 *
 * <p><b>Description:</b> <br>
 *   Checks an application average record using
 *   the field count. It must contain some, but not all of the fields
 *   from the detail record.
 *
 * @see KEGS_InvalidRecordException
 */


public class KEGS_ValidateAppAvg {
	//  Error messages.
	private static final String KEGSVD020 =
			"KEGSVD020 Invalid Application Average record encountered";
	private static final String KEGSVD021 =
			"KEGSVD021 Invalid Application Average record. Field count: ";

	/** <code>ID</code> String */
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateAppAvg.java,v 1.1.1.1 2004/09/03 16:36:12 devuser Exp $";
	/** Maintenance information */
	public static String MAINT = "@(#) 1-1IP55,1-27HYO,862.004";

	public final static int ETE120_FIELD_COUNT = 20;
	public final static int ETE130_FIELD_COUNT = 25;

	protected boolean valid = true;
	protected int count=0;
	protected String token;
	
	/**
	 * Validates an application average record.
	 *
	 * @param  record  - application average record to be validated.
	 * @exception  KEGS_InvalidRecordException
	 */
	public KEGS_ValidateAppAvg(String record) 
			throws KEGS_InvalidRecordException {
		
		// Counts "^" delimiters, so an empty record gives 0.
		StringTokenizer dbgTokens = new StringTokenizer(record,"^",true);
		
		try {
		   while(dbgTokens.hasMoreTokens()){
			  token = dbgTokens.nextToken();
			  if(token.equals("^"))
				count++;
			}
		}catch(Exception e){
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD020);
		}
		
		// Any count from 20 to 25 inclusive is accepted.
		if (count >= ETE120_FIELD_COUNT && count <= ETE130_FIELD_COUNT){
			valid = true;
		}else{
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD021+count);
		}
	}


	/**
	 * Returns valid
	 *
	 * @return valid boolean
	 */
	public boolean isValid() { return valid; }
}
