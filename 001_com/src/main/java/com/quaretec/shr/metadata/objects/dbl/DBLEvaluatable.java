package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Must be implemented by any object that will can be part of a DBL.
 */
public interface DBLEvaluatable {
	/**
	 * The result may be null; DBLBlank always returns null.
	 */
	Object evaluate(DBLContext context) throws EpiException;

	public GUID getID();
}
