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
 *  The Or predicate returns true if at least one predicate clause is true or returns false if all predicate clauses are false, otherwise 
 *  throws an exception.
 *
 *	<p>
 *	Example:
 *	<pre>
 *		${HadDiarrhea} not equals Null OR ${HadJaundice} not equals Null 
 *	</pre>
 *	OR returns true if HadDiarrhea OR HadJaundice return true, false if both return false, or throws an exception.
 */
public class Or extends DBLPredicate implements DBLFunction.DBLBooleanFunction
{
	/**
	 *  Version 1 of the Or function with Booleans as the only arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_OR = "Or";

	/**
	 *  Version 1 of the Or function with the first Boolean argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_BOOL1 = "OR_BOOL1";	
	
	/**
	 *  Version 1 of the Or function with the second Boolean argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_BOOL2 = "OR_BOOL2";		
	
	/**
	 *  Version 2 of the Or function with two Variant arguments.  The MetaModel name.
	 */
	public static final String MM2NAME_OR_VARIANT = "OrVariant";

	/**
	 *  Version 2 of the Or function with the first Variant argument.  The MetaModel name.
	 */
	public static final String MM2ARG1NAME_VAR1 = "OR_VAR1";	
	
	/**
	 *  Version 2 of the Or function with the second Variant argument.  The MetaModel name.
	 */
	public static final String MM2ARG2NAME_VAR2 = "OR_VAR2";		

	/**
	 *	Creates a new Or internal object.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public Or(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		super(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}

	
	/**
	 *	Creates a new Or object with no arguments yet defined.
	 *
	 *	Parameters are as defined in the super class, DBLPredicate.
	 */	
	public Or(Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}
	
	
	/**
	 * 	Evaluates the <code>Or</code> predicate on the arguments specified.
	 *  Returns true if at least one boolean value true or if there are no arguments, false if all
	 *  arguments are false, otherwise throw an exception.
	 *  
	 *	@param context access to information about the current DBL statement execution.
	 * 	@return the result of evaluating the <code>Or</code> predicate.
	 */

	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		// With no arguments the result is true, not false.
		if (getNumArguments() == 0)
			return true;
			
		int n = getNumArguments();

		// Arguments are evaluated left to right and evaluation stops at the first true. Later
		// arguments are never evaluated or checked: (true, null) returns true, while (false, null)
		// is a null-argument error for argument 2.
		for (int i = 0; i < n; ++i)
		{
			Object arg = evaluateArgument(i, context);
			// Positions in error reports are one based.
			if (arg == null)
				throwNullArgException(context, i + 1);

			if (!(arg instanceof Boolean))
				throwInvalidArgException(context, i + 1, "Boolean", arg);

			if (arg.equals(Boolean.TRUE))
			return true;
		}
		
		// if we got here then all of the arguments are false.
		return false;
	}
}
