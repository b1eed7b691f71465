package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 * Tests whether the first string contains the second.
 */
public class Contains extends DBLPredicate implements DBLFunction.DBLComparisonFunction
{
	// -----------------------------------------------
	// Names for the method-matchers in the action mm.
	// -----------------------------------------------

	public static final String MM1NAME_CONTAINSSTR = "Contains";
	/**
	 * Method-matcher names: one pair of argument names for strings, one for variants.
	 */
	public static final String MM1ARG1NAME_VALSTR = "CONTAINS_VALUE_STRING";
	public static final String MM1ARG2NAME_PATSTR = "CONTAINS_PATTERN_STRING";
	public static final String MM2NAME_CONTAINSVAR = "ContainsVariant";
	public static final String MM2ARG1NAME_VALVAR = "CONTAINS_VALUE_VARIANT";
	public static final String MM2ARG2NAME_PATVAR = "CONTAINS_PATTERN_VARIANT";
	
	/**
	 * This constructor is provided for DBL extensions that build this predicate programmatically.
	 */
	public Contains(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		super(metadata,id,name, Arrays.asList(new Object[]{arg1.getID(),arg2.getID()}),dblFunctionName);
	}
	
	/**
	 * Constructor from various argument types. This is for use by the Metadata management code.
	 */
	public Contains (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata,id,name,args,dblFunctionName);
	}

	
	/**
	 * The Contains function test for a pattern's existence in a passed in string.  Case sensitive.
	 */
	public boolean evaluatePredicate(DBLContext context) throws EpiException 
	{
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);
		// A null value is simply false, but a null pattern is an error. The value is checked
		// first, so a null value with a null pattern is false.
		if (arg1 == null)
		{
			return false;
		}
		else if (arg2 == null)
		{
			throwNullArgException(context, 2);
		}
		
		
		if (!(arg1 instanceof String))
		{
			throwInvalidArgException(context, 1, "String", arg1);
		}
		final String value = (String) arg1;

		if (!(arg2 instanceof String))
		{
			throwInvalidArgException(context, 2, "String", arg2);
		}
		final String pattern = (String) arg2;
		
		// The match is case sensitive: "abc" with "B" gives -1, so false. An empty pattern matches
		// any string, since indexOf("") is 0.
		return (value.indexOf(pattern) >  -1);
		
	}
	
}
