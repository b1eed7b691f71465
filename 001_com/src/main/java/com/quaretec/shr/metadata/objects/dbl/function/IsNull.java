/*
 * Tests whether its single argument evaluates to null, as one predicate shared by the string,
 * decimal, date, int, boolean and variant forms named in its constants. IsNotNull inherits this
 * class and inverts the result.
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
import java.util.List;

public class IsNull extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {

	/**
	 * Each form pairs a function name with its argument name; the caller chooses the form by
	 * passing a name as dblFunctionName.
	 */
	public static final String MM1NAME_ISNULLSTRING = "IsNullString";
	public static final String MM1ARG1NAME_STRING = "ISNULL_STRING";
	public static final String MM2NAME_ISNULLDECIMAL = "IsNullDecimal";
	public static final String MM2ARG1NAME_DECIMAL = "ISNULL_DECIMAL";
	public static final String MM3NAME_ISNULLDATE = "IsNullDate";
	public static final String MM3ARG1NAME_DATE = "ISNULL_DATE";
	public static final String MM4NAME_ISNULLINT = "IsNullInt";
	public static final String MM4ARG1NAME_INT = "ISNULL_INT";
	public static final String MM5NAME_ISNULLBOOLEAN = "IsNullBoolean";
	public static final String MM5ARG1NAME_BOOLEAN = "ISNULL_BOOLEAN";
	public static final String MM6NAME_ISNULLVARIANT = "IsNullVariant";
	public static final String MM6ARG1NAME_VARIANT = "ISNULL_VARIANT";

	public IsNull(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, String dblFunctionName) {
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID()}), dblFunctionName);
	}

	public IsNull(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}

	/**
	 * Works like the previous constructor but takes no return type; IsNotNull's single-expression
	 * constructor relies on it.
	 */
	public IsNull(Metadata metadata, GUID id, String name, List args,
			String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}


	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		Object arg1 = evaluateArgument(0, context);
		// No type check is made, so any value, including an empty string or zero, counts as not
		// null.
		return null == arg1;
	}
}
