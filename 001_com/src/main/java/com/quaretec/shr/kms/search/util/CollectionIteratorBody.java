package com.quaretec.shr.kms.search.util;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 Interface used to run code inside a transaction for each element of a collection of bios.

 @see com.quaretec.shr.kms.search.util.CollectionIteratorTx
 */

public interface CollectionIteratorBody
{
	/**
	 * Called once per bio, in ascending primary key order. An exception thrown here ends
	 * CollectionIteratorTx.run and is passed on to its caller.
	 */
	public void examine(Bio bio) throws EpiException, EpiDataException;
}
