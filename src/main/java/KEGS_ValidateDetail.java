import java.util.StringTokenizer;

/**
 * Singlepoint Predictive Server for <i>product</i>
 *
 * <p><b>Description:</b> <br>
 *   Checks a detail record using the field count as the measuring
 *   stick.
 *
 * @see KEGS_InvalidRecordException
 */


public class KEGS_ValidateDetail {

	/** <code>ID</code> String */
	public static String ID = "@(#) $Header: /aimcvs/root/keg/KEGS_ValidateDetail.java,v 1.1.1.1 2004/09/03 16:36:12 devuser Exp $";
	/** Maintenance information */
	public static String MAINT = "@(#) 1-1IP55,1-27HYO,862.003,862.004";

	//  Error messages.
	private static final String KEGSVD001 =
			"KEGSVD001 Invalid detail record encountered";
	private static final String KEGSVD002 =
			"KEGSVD002 Invalid detail record. Field count: ";

	public static int ETE135_FIELD_COUNT = 30;
	public static int ETE130_FIELD_COUNT = 28;
	public static int ETE120_FIELD_COUNT = 24;
	public static int ETE110_FIELD_COUNT = 22;

	protected int count=0;
	protected String token;
	protected boolean valid = true;

	/**
	 * Validates a detail record.
	 *
	 * @param  record  - Detail record to be validated.
	 * @exception  KEGS_InvalidRecordException
	 */
	public KEGS_ValidateDetail(String record) 
			throws KEGS_InvalidRecordException{
		
		
		// Counts "^" delimiters; empty fields still count because each delimiter is returned as a
		// token.
		StringTokenizer dbgTokens = new StringTokenizer(record,"^",true);	
		
		try {
			while(dbgTokens.hasMoreTokens()){
				token = dbgTokens.nextToken();
				if(token.equals("^"))
				   count++;
			}
		}catch(Exception e){
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD001);
		}
		 
		// Only exactly 22, 24, 28 or 30 delimiters pass; anything else throws.
		if(count == ETE135_FIELD_COUNT || count == ETE130_FIELD_COUNT ||
		   count == ETE120_FIELD_COUNT || count == ETE110_FIELD_COUNT){
			//Record is valid.
			valid = true;
		}else{
			valid = false;
			throw new KEGS_InvalidRecordException(KEGSVD002+count);
		}
		
	}
	/**
	 * Returns valid
	 *
	 * @return valid boolean
	 */
	public boolean isValid() { return valid; }


}
