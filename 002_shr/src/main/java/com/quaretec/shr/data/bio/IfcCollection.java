package com.quaretec.shr.data.bio;

import com.quaretec.shr.data.error.EpiDataException;

import java.util.Map;

/** 
 * This interface can be used by IfcCollections being returned from a fetchBioCollection request.
 */
public interface IfcCollection {

	/** 
	 * Normally Interface collections swallow exceptions from underlying interface queries scattered through
	 * the objects in this collection.  This method is a mechanism for finding out which queries failed due
	 * primarily to a lack of permissions on an interface.  If no failures were encountered this method will
	 * return a Map of size zero.
	 * @return A Map of key JSON queries strings and values of the exceptions thrown.
	 */
	public Map getInterfaceQueryErrors() throws EpiDataException;
}
