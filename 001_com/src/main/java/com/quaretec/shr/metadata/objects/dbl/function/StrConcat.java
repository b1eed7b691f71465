/*
 * Joins the string forms of all arguments in order and skips any that evaluate to null, so "a",
 * null and 5 give "a5". With no arguments or only nulls it returns the empty string, never null.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords concatenate, string, combine
 * @DBLFunction.description This function concatenates its arguments as strings, skipping null values. 
 */
public class StrConcat extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public StrConcat(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) throws EpiException
	{
		StringBuffer ret = new StringBuffer();
		int n = getNumArguments();
		for (int i = 0; i < n; i++)
		{
			Object str = evaluateArgument(i, context);
			// String.valueOf turns non-strings such as numbers into their toString text.
			if (str != null) ret.append(String.valueOf(str));
		}
		return ret.toString();
	}
}
