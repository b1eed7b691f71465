package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.util.GUID;

/**
 * 
 * Interface for objects which can describe themselves as text.
 *  
 */
public interface StringSummarizable
{
	public String toString(DBLContext context);

	public String toString();
	
	public GUID getID();
	
	/**
	 * Appends this object's summary to text and returns the buffer, so calls can be chained.
	 */
	public StringBuffer toString(DBLContext context, StringBuffer text, int depth);

}
