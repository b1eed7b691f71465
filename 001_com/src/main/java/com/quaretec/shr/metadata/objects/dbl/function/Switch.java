package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * @DBLFunction.description This function evalutes expressions until a set of search criteria are met. For the criteria it uses == to test equality and if true returns the result (the next argument).
 * @DBLFunction.keywords switch, choice
 * @DBLFunction.examples &quot;switch(#sign#,'TAU', 1986, 'FIR', 1937, 'AMO', 1945, 'NA', 'NA<BR><BR>Maps values for the sign field to years.<BR>&quot;
 */
public class Switch extends DBLFunction implements DBLFunction.DBLInvisibleFunction, DBLExpression.DBLShortCacheExpression
{
	/**
	 * retType is not passed to the superclass, the same as in the other functions here.
	 */
	public Switch(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * This evaluate always returns null and reads none of its arguments.
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
		return null;
	}
}
