/**
 * UpdateData class contains information on the Data Transfer 
 * limitations.
 */
class KEGS_UpdateData {
	/**
	 * Mask applied by getLimit; XOR with the same mask reverses it.
	 */
	private final int XOR_VALUE_FOR_CLIENT_LIMIT = 0xA0CE0F0B;
	private int limit = 1000000;
	private int build = 110;
	
	/** 
	 * Retrieves limit. 
	 * The stored limit is xored with XOR_VALUE_FOR_CLIENT_LIMIT.
	 */
	public int getLimit() {
		// The stored value is XORed with the mask, so this is not 1000000.
		return this.limit^XOR_VALUE_FOR_CLIENT_LIMIT;
	}
	
	/** 
	 * Retrieves build.
	 */
	public int getBuild() {
		return build;
	}
}
