package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Predicate that is true when the string argument contains every list element as a substring.
 * A null or non-list collection is an error; a null string is true only if the list is empty or
 * holds nothing but null; a list element that is not a String is an error.
 */
public class HasAll extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {
	public static final String MM1NAME_HASALLSTRING = "HasAllString";
	public static final String MM1ARG1NAME_STRING = "HASALLSTRING_STRING";
	public static final String MM1ARG2NAME_LIST = "HASALLSTRING_LIST";

 	public HasAll(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, DBLExpression arg2) {
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID(), arg2.getID()}), MM1NAME_HASALLSTRING);
	}


	public HasAll(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}



	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);
		// The list argument is validated before the string, so a bad list fails even when the
		// string is null.
		if (arg2 == null)
			throwNullArgException(context, 2);
		if (!(arg2 instanceof List))
			throwInvalidArgException(context, 2, "List", arg2);
		
		// A null string has all the elements only if every element is null
		if (arg1 == null) {
			for (Iterator it = ((List) arg2).iterator(); it.hasNext();) {
				if (it.next() != null)
					return false;
			}
			return true;
		}
		if (!(arg1 instanceof String))
			throwInvalidArgException(context, 1, "String", arg1);

		
		Iterator iterator = ((List) arg2).iterator();
		
		String mainstr = (String) arg1;
		
		// One-based position of the current element, reported in the error for a non-String
		// element.
		int i = 1;

		// Stops at the first element the string lacks; an empty list returns true.
		while (iterator.hasNext()) {
			Object temp = iterator.next();
			if ( ! (temp instanceof String) )
				throwInvalidListArgException(context, 2, i, "String", temp);
			
			String substr = (String) temp;
			
			if (mainstr.indexOf(substr) == -1)
				return false;
			
			i++;
		}

		return true;
	}
}
