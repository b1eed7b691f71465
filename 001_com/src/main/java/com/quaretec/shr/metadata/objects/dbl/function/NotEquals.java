package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

/**
 *  The NotEquals function returns true if the values of the left and right hand operands not equal one another.
 *  Implemented as the logical negation of Equals.  Result is true if Equals returns false.
 *
 *  NotEquals is a builtin function of the SHR Core core domain.
 */
public class NotEquals extends Equals
{

	/**
	 *  Version 1 of the NotEquals function with two Integer arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_NEINT = "NotEqualsInt";
	
	/**
	 *  Version 1 of the NotEquals function (NotEqualsInt) with the first Integer argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_INT1 = "NEINT_INT1";
	
	/**
	 *  Version 1 of the NotEquals function (NotEqualsInt) with the second Integer argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_INT2 = "NEINT_INT2";
	
	/**
	 *  Version 2 of the NotEquals function with two Decimal arguments.  The MetaModel name. 
	 */
	public static final String MM2NAME_NEDECIMAL = "NotEqualsDecimal";
	
	/**
	 *  Version 2 of the NotEquals function (NotEqualsDecimal) with the first Decimal argument.  The MetaModel name.
	 */
	public static final String MM2ARG1NAME_DECIMAL1 = "NEDECIMAL_DECIMAL1";
	
	/**
	 *  Version 2 of the NotEquals function (NotEqualsDecimal) with the second Decimal argument.  The MetaModel name.
	 */
	public static final String MM2ARG2NAME_DECIMAL2 = "NEDECIMAL_DECIMAL2";
	
	/**
	 *  Version 3 of the NotEquals function with two String arguments.  The MetaModel name. 
	 */
	public static final String MM3NAME_NESTRING = "NotEqualsString";
	
	/**
	 *  Version 3 of the NotEquals function (NotEqualsString) with the first String argument.  The MetaModel name.
	 */
	public static final String MM3ARG1NAME_STRING1 = "NESTRING_STRING1";
	
	/**
	 *  Version 3 of the NotEquals function (NotEqualsString) with the second String argument.  The MetaModel name.
	 */
	public static final String MM3ARG2NAME_STRING2 = "NESTRING_STRING2";

	/**
	 *  Version 4 of the NotEquals function with two Date arguments.  The MetaModel name. 
	 */
	public static final String MM4NAME_NEDATE = "NotEqualsDate";
	
	/**
	 *  Version 4 of the NotEquals function (NotEqualsDate) with the first Date argument.  The MetaModel name.
	 */
	public static final String MM4ARG1NAME_DATE1 = "NEDATE_DATE1";
	
	/**
	 *  Version 4 of the NotEquals function (NotEqualsDate) with the second Date argument.  The MetaModel name.
	 */
	public static final String MM4ARG2NAME_DATE2 = "NEDATE_DATE2";

	/**
	 *  Version 5 of the NotEquals function with two Boolean arguments.  The MetaModel name. 
	 */
	public static final String MM5NAME_NEBOOLEAN = "NotEqualsBoolean";
	
	/**
	 *  Version 5 of the NotEquals function (NotEqualsBoolean) with the first Boolean argument.  The MetaModel name.
	 */
	public static final String MM5ARG1NAME_BOOLEAN1 = "NEBOOLEAN_BOOL1";
	
	/**
	 *  Version 5 of the NotEquals function (NotEqualsBoolean) with the second Boolean argument.  The MetaModel name.
	 */
	public static final String MM5ARG2NAME_BOOLEAN2 = "NEBOOLEAN_BOOL2";
	/**
	 *  Version 6 of the NotEquals function with two Variant arguments.  The MetaModel name. 
	 */
	public static final String MM6NAME_NEVARIANT = "NotEqualsVariant";
	
	/**
	 *  Version 6 of the NotEquals function (NotEqualsVariant) with the first Variant argument.  The MetaModel name.
	 */
	public static final String MM6ARG1NAME_VARIANT1 = "NEBOOLEAN_VAR1";
	
	/**
	 *  Version 6 of the NotEquals function (NotEqualsVariant) with the second Variant argument.  The MetaModel name.
	 */
	public static final String MM6ARG2NAME_VARIANT2 = "NEBOOLEAN_VAR2";
	
	
	/**
	 *  Version 7 of the NotEquals function with two Date arguments where time of day portion is ignored. 
	 *  The MetaModel name. 
	 */
	public static final String MM7NAME_NEDAY = "NotEqualsDay";
	
	/**
	 *  Version 7 of the NotEquals function (NotEqualsDay) with the first Date argument.  The MetaModel name.
	 */
	public static final String MM7ARG1NAME_DATE1 = "NEDAY_DATE1";
	
	/**
	 *  Version 7 of the NotEquals function (NotEqualsDay) with the second Date argument.  The MetaModel name.
	 */
	public static final String MM7ARG2NAME_DATE2 = "NEDAY_DATE2";
	

	/**
	 * 	Creates a new NotEquals internal object.
	 *
	 * 	Parameters are as defined in the super class, DBLFunction.
	 */	
	public NotEquals(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName)
	{
		// Only the IDs of the two expressions reach Equals, left operand first and right second. A
		// null expression throws NullPointerException here, before the super constructor runs.
		super(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}


	/**
	 * 	Creates a new NotEquals object with no arguments yet defined.
	 *
	 * 	Parameters are as defined in the super class, DBLFunction.
	 */	
	public NotEquals(Metadata metadata, GUID id, String name,  String retType, List args, String dblFunctionName) 
	{
		super(metadata, id, name, args, dblFunctionName);
	}

			
	/**
	 * 	Evaluates the <code>NotEquals</code> predicate on the arguments specified.
	 *  This implementation is simply the logical negation of the results of
	 *  the super class implementation of Equals.
	 *  
	 *	@param context access to information about the current DBL statement execution.
	 * 	@return the result of evaluating the <code>NotEquals</code> predicate.
	 *
	 *  @see com.quaretec.shr.metadata.objects.dbl.function.Equals#evaluatePredicate(DBLContext)
	 */

	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		// Every result of Equals is inverted, including its handling of null operands: where
		// Equals returns true for a pair of nulls, NotEquals returns false. Exceptions thrown by
		// Equals for missing or mistyped arguments propagate unchanged, so invalid input stays an
		// error and never becomes true. This method adds no type checks of its own. Any change to
		// Equals.evaluatePredicate changes NotEquals for all seven versions, from NotEqualsInt to
		// NotEqualsDay.
		return !super.evaluatePredicate(context);
	}

}
