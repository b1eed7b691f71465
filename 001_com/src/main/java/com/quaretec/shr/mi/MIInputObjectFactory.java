/*
 * Contract for collecting keyed, indexed values and then creating an object of a named class.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIException;

public interface MIInputObjectFactory
{
	public void addObject(String key, int index, String type, Object value, boolean isField) throws MIException;
	public Object create(String classname) throws MIException;
}
