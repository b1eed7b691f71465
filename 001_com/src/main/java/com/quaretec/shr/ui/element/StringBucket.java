/*
 * Holds one String under type code 4. getObjectFromString returns its argument unchanged, so saved
 * text is restored as is, and getStringValue returns the stored string or null.
 */
package com.quaretec.shr.ui.element;

import com.quaretec.shr.ui.util.UIConstants;

/**
 * Simple bucket for simple strings
 */
public class StringBucket extends SimpleBucket implements UIConstants
{

	private static final char SERIALIZED_CHAR_NULL = 'N';
	private static final char SERIALIZED_CHAR_NON_NULL = '-';
	
	public StringBucket(String value)
	{
		super(4, value);
	}
	
	public StringBucket()
	{
		super(4);
	}
	
	public String getStringValue()
	{
		return (String)getValue(null);
	}


	protected Object getObjectFromString(String val)
	{
		return val;
	}
	
	public void setStringValue(String value)
	{
		setValue(value);
	}
	
	
}
