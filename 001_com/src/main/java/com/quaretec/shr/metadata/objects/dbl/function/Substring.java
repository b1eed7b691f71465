package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords substring, string.
 * @DBLFunction.description This function returns a substring of a string. The first argument is the string, the second is the starting index, and the third argument is the end index of the substring to return.
 */
public class Substring extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public Substring(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * The third argument is an end index, not a length, despite the variable name. A null string
	 * gives null.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		Object ind = evaluateArgument(1, context);
		Object len = evaluateArgument(2, context);
		
		if (str == null) return null;
		if (ind == null) throwNullArgException(context, 1);
		// Error positions count from 1, while evaluateArgument counts from 0.
		if (!(str instanceof String)) throwInvalidArgException(context, 1, "String", str);
		if (!(ind instanceof Integer)) throwInvalidArgException(context, 2, "Integer", ind);
		if (!(len instanceof Integer)) throwInvalidArgException(context, 3, "Integer", len);
		
		int length = len == null ? -1 : ((Integer)len).intValue();
		// A negative end, or one past the string length, means to the end of the string. For
		// example, ("abcdef", 2, 4) gives "cd", and ("abcdef", 2, 99) gives "cdef".
		if (length < 0 || length > ((String)str).length())
		{
			return ((String)str).substring(((Integer)ind).intValue());
		}
		else
		{
			return ((String)str).substring(((Integer)ind).intValue(), length);
		}
	}
}
