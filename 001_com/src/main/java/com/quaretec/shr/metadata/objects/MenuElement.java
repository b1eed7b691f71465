package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Shared by Menu and MenuItem; getType tells MenuContent which column the id belongs in.
 */
public interface MenuElement
{
	/**
	 * @return the type name of this menu element
	 */
	public String getType();
	/**
	 * @return GUID for this Menu Element.
	 */
	public GUID getID();
	/**
	 * Adds this element to the database.
	 */
	public void addToDB() throws EpiException;
}
