/**
 * Exception thrown when a record fails validation.
 */

public class KEGS_InvalidRecordException extends Exception 
{
	/**
	 * The constructors are package-private, so only classes in the same package can create this
	 * exception.
	 */
	KEGS_InvalidRecordException ( String s)
	{
		super ( s);
	}

	KEGS_InvalidRecordException ()
	{
		super ( "Validation failed");
	}
}
