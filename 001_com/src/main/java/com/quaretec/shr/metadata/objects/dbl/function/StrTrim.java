/*
 * Strips leading and trailing whitespace from the argument's string form and returns null for a
 * null argument.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords string, trim
 * @DBLFunction.description This function trims the leading and trailing white spaces from a string. 
 */
public class StrTrim extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public StrTrim(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		if (str == null) return null;
		// String.trim removes every character at or below the space code, including tabs and line
		// breaks, from both ends. Non-strings are converted first, so 12 becomes "12".
		return String.valueOf(str).trim();
	}
}
