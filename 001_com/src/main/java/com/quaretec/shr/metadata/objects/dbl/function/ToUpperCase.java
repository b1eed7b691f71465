package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords touppercase, uppercase, tie, bind, converts
 * @DBLFunction.description This function converts the characters in a string to upper case. 
 */
public class ToUpperCase extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public ToUpperCase(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Null stays null. The no-argument toUpperCase uses the default locale and can change the
	 * length, so "ß" becomes "SS".
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		if (str == null) return null;
		return String.valueOf(str).toUpperCase();
	}
}
