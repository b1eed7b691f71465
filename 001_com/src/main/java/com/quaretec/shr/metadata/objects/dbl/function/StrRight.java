/*
 * Returns the last n characters of the first argument's string form. A null string gives null, a
 * null length gives the empty string, and a non-numeric length gives null.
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
 * @DBLFunction.description This function returns the right portion of a string.
 */
public class StrRight extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public StrRight(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		Object len = evaluateArgument(1, context);

		if (str == null) return null;
		if (len == null) return "";
		if (!(len instanceof Number)) return null;

		int x = ((Number) len).intValue();
		String s = String.valueOf(str);
		int y = s.length();
		// A length beyond the string returns the string whole.
		if (x > y) return s;
		// The start index is the length minus n: "abcdef" with 2 gives y=6, and substring(4, 6) is
		// "ef".
		return s.substring(y - x, y);
	}
}
