/*
 * Returns the first n characters of the first argument's string form, where n is the second
 * argument truncated to an int.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords string, substring
 * @DBLFunction.description This function returns the left portion of a string.
 */
public class StrLeft extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public StrLeft(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		Object len = evaluateArgument(1, context);
		// A null string yields null, a null length yields the empty string, and a non-numeric
		// length yields null.
		if (str == null) return null;
		if (len == null) return "";
		if (!(len instanceof Number)) return null;

		// A fractional length is truncated, so 2.7 becomes 2.
		int x = ((Number) len).intValue();
		String s = String.valueOf(str);
		// A length past the end returns the whole string: "abcdef" with 10 gives "abcdef", and
		// with 3 gives "abc".
		if (x > s.length()) return s;
		return s.substring(0, x);
	}
}
