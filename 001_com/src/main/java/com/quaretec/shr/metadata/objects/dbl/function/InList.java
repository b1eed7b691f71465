/*
 * Tests whether a value equals any element of a list, as one DBL predicate shared by the int,
 * decimal, date, string and variant forms named in its constants. Each form passes its name in as
 * dblFunctionName, and evaluation is the same for all of them.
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
import java.util.Calendar;
import java.util.List;

public class InList extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {
	public static final String MM1NAME_INLISTINT = "InListInt";
	public static final String MM1ARG1NAME_INT = "INLISTINT_INT";
	public static final String MM1ARG2NAME_LIST = "INLISTINT_LIST";
	public static final String MM2NAME_INLISTDECIMAL = "InListDecimal";
	public static final String MM2ARG1NAME_DECIMAL = "INLISTDECIMAL_DECIMAL";
	public static final String MM2ARG2NAME_LIST = "INLISTDECIMAL_LIST";
	public static final String MM3NAME_INLISTDATE = "InListDate";
	public static final String MM3ARG1NAME_DATE = "INLISTDATE_DATE";
	public static final String MM3ARG2NAME_LIST = "INLISTDATE_LIST";
	public static final String MM4NAME_INLISTSTRING = "InListString";
	public static final String MM4ARG1NAME_STRING = "INLISTSTRING_STRING";
	public static final String MM4ARG2NAME_LIST = "INLISTSTRING_LIST";
	public static final String MM5NAME_INLISTVARIANT = "InListVariant";
	public static final String MM5ARG1NAME_VARIANT = "INLISTVARIANT_VARIANT";
	public static final String MM5ARG2NAME_LIST = "INLISTVARIANT_LIST";

 	public InList(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, DBLExpression arg2, String dblFunctionName) {
		// Keeps only the IDs of the two argument expressions; the caller picks which named form
		// this is.
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}


	public InList(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}



	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		// The first argument is not type-checked and may be null, in which case the result is true
		// only when the list holds a null.
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);
		if (arg2 == null)
			throwNullArgException(context, 2);
		if (!(arg2 instanceof List))
			throwInvalidArgException(context, 2, "List", arg2);
		if (arg1 instanceof Calendar)
			arg1 = ((Calendar) arg1).getTime();  // compare Calendar values as Dates
		// List.contains matches by equals, so an Integer 5 does not equal a Long 5, and a Date in
		// the list matches a converted Calendar only when their millisecond times are equal.
		return ((List) arg2).contains(arg1);
	}
}
