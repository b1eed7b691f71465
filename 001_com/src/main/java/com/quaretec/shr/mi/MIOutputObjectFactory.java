/*
 * Wraps an object with create, then reads its members by key through get.
 */
package com.quaretec.shr.mi;

import com.quaretec.shr.mi.exception.MIException;

public interface MIOutputObjectFactory
{
	public void create(Object object) throws MIException;

	public Object get(String key, boolean isField) throws MIException;
}
