package com.quaretec.shr.data.query;

import com.quaretec.shr.data.dm.UserInfo;
import com.quaretec.shr.data.error.EpiDataException;

/**
 * Represents a list of other query elements 
 */
public interface QueryListableElement
{

	/**
	 * Gets the values of this list.
	 * @param userInfo Info about the user performing this action.
	 * @return the values of this list
	 * @throws EpiDataException if the values cannot be retrieved
	 */
	public Object[] getValues(UserInfo userInfo) throws EpiDataException;
	
	/**
	 * Append this list into the StringBuffer
	 * @param sb
	 */
	public void appendString(StringBuffer sb);
	
	/**
	 * Returns a clone of this list
	 * @return
	 */
	public Object clone();
}
