package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.keywords tolowercase, lowercase, tie, bind, converts
 * @DBLFunction.description This function converts the characters in a string to lower case. 
 */
public class ToLowerCase extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	public ToLowerCase(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Null stays null. The no-argument toLowerCase uses the default locale, so under Turkish "I"
	 * becomes a dotless i.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		Object str = evaluateArgument(0, context);
		if (str == null) return null;
		return String.valueOf(str).toLowerCase();
	}
}
