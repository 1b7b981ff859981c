import java.util.StringTokenizer;

/**
 * Singlepoint Predictive Server for <i>product</i>
 *
 * <p><b>Description:</b> <br>
 *   Checks a roma record using
 *   the field count. 
 *
 * @see KEGS_InvalidRecordException
 */


public class KEGS_ValidateRoma {

	/** <code>ID</code> String */
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateRoma.java,v 1.1.1.1 2004/09/03 16:36:12 devuser Exp $";
	/** Maintenance information */
	public static String MAINT = "@(#) 1-1IP55,1-1SIZY,1-27HYO,1-2CQDX,862.004";

	//  Error messages.
	private static final String KEGSVD040 =
			"KEGSVD040 Invalid Roma record encountered";
	private static final String KEGSVD041 =
			"KEGSVD041 Invalid Roma record. Field count: ";

	public final static int ETE130_FIELD_COUNT = 45;

	protected boolean valid = true;
	protected int count=0;
	protected String token;
	/**
	 * Validates a roma record.
	 *
	 * @param  record  - roma record to be validated.
	 * @exception  KEGS_InvalidRecordException
	 */
	public KEGS_ValidateRoma(String record) 
			throws KEGS_InvalidRecordException {
		
		// Counts "^" delimiters, including those around empty fields.
		StringTokenizer dbgTokens = new StringTokenizer(record,"^",true);
		
		try {
		   while(dbgTokens.hasMoreTokens()){
			  token = dbgTokens.nextToken();
			  if(token.equals("^"))
				count++;
			}
		}catch(Exception e){
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD040);
		}
		
		// Exactly 45 delimiters are required.
		if (count == ETE130_FIELD_COUNT){
			valid = true;
		}else{
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD041+count);
		}
	}


	/**
	 * Returns valid
	 *
	 * @return valid boolean
	 */
	public boolean isValid() { return valid; }
}
