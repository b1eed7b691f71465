/*
 * Decides whether a string contains at least one of the strings in a list, as a DBL predicate.
 * evaluatePredicate evaluates both arguments and checks that the second is a List and the first a
 * String. It then scans the list in order and stops at the first element found inside the string.
 */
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

public class HasAny extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {
	public static final String MM1NAME_HASANYSTRING = "HasAnyString";
	public static final String MM1ARG1NAME_STRING = "HASANYSTRING_STRING";
	public static final String MM1ARG2NAME_LIST = "HASANYSTRING_LIST";

 	public HasAny(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, DBLExpression arg2) {
		// Keeps only the IDs of the two argument expressions, and always names the function with
		// the HasAnyString constant.
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID(), arg2.getID()}), MM1NAME_HASANYSTRING);
	}


	public HasAny(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}



	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);
		if (arg2 == null)
			throwNullArgException(context, 2);
		if (!(arg2 instanceof List))
			throwInvalidArgException(context, 2, "List", arg2);
		
		// A null string matches only if the list contains null
		if (arg1 == null)
			return ((List) arg2).contains(arg1);
		if (!(arg1 instanceof String))
			throwInvalidArgException(context, 1, "String", arg1);

		
		// Elements are type-checked one at a time as they are reached, so elements after a match
		// are never checked; an empty list yields false.
		Iterator iterator = ((List) arg2).iterator();
		
		String mainstr = (String) arg1;
		
		// One-based position of the current element, used only in the error report for a
		// non-String element.
		int i = 1;

		while (iterator.hasNext()) {
			Object temp = iterator.next();
			if ( ! (temp instanceof String) )
				throwInvalidListArgException(context, 2, i, "String", temp);
			
			String substr = (String) temp;
			
			// A plain substring test: "abcdef" with ["xy", "cd"] is true at the second element,
			// and an empty element matches any string because indexOf("") is 0.
			if (mainstr.indexOf(substr) != -1)
				return true;
			
			i++;
		}

		return false;
	}
}
