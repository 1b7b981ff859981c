import java.awt.TextField;

/**
 * This class extends the functionality of the java.awt.TextField by
 * adding an isNumber method that verifies that the text in the text
 * field is a valid number.
 */
class KEGS_ExceptionTextField extends TextField
{
	/**
	 * Constructor defines a TextField with the given number of columns.
	 */
	public KEGS_ExceptionTextField( int size )
	{
		super( size );
	}

	/**
	 * Determine whether the text contained in this TextField is a number.
	 * @return  <code>true</code> if this field contains an integer value,
	 *          or <code>false</code> if it does not.
	 */
	public boolean isNumber()
	{
		try
		{
			// Accepts only a decimal int within int range, with an optional sign. Surrounding
			// spaces make it fail.
			new Integer(getText());
			return true;
		}
		catch( NumberFormatException ex )
		{
			return false;
		}
	}

	/**
	 * Returns true if any entry matches the trimmed text. A leading "*" matches by suffix, a
	 * trailing "*" by prefix, and both by substring. For example, "*abc*" matches "xabcy". A lone
	 * "*" leaves empty text, which matches every entry.
	 */
	public boolean isValidStatus( String[] x )
	{
    	String 
			text = getText();

		final int exact = 0;
		final int prefix = 1;
		final int suffix = 2;
		final int within = 3;
		int 
			type = exact;

    	text = text.trim();

		if( text.startsWith("*") )  // ends with
		{
			//strip off the asterisk
			text = text.substring(1,text.length());
			if( text.endsWith("*") )    // surrounded
			{
				type = within;
				text = text.substring(0,text.length()-1);
			}
   		   	else
			{
				type = suffix;
			}


		}
		else if( text.endsWith("*") )   // begins with
		{
			type = prefix;
			text = text.substring(0,text.length()-1);
		}
		else
		{
			type = exact;
		}

        for( int i=0 ; i<x.length ; i++ )
        {
			switch(type)
			{
			case exact:
				if( x[i].equals(text) )
				{
      				return true;
				}
				break;

			case prefix:
				if( x[i].startsWith(text) )
				{
                	return true;
				}
				break;

			case suffix:
				if( x[i].endsWith(text) )
				{
                	return true;
				}
				break;

			case within:
				if( x[i].indexOf(text) != -1 )
				{
                	return true;
				}
				break;

			default:
   				return false;
			}
        }

		return false;
	};

}
