/*
 * Returns the number of characters in the argument's string form as an Integer.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords string, length, size
 * @DBLFunction.description This function returns the number of characters in a string.
 */
public class StrLen extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public StrLen(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		// A null argument counts as length 0 rather than producing null.
		if (str == null) return new Integer(0);
		// Non-string values are measured by their text, so the Integer 1234 gives 4.
		return new Integer(String.valueOf(str).length());
	}
}
