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
 *  The NotInList predicate returns true if the value does not appear in the list of elements. If
 *  the value is NULL, then NOT IN LIST returns true unless the list contains NULL.
 *
 *	<p>
 *	Example:
 *	<pre>
 *		${Color} notInList [ "blue", "green" ]
 *	</pre>
 *	NOT IN LIST returns true, assuming Color does not contain "blue" or "green".
 *	<p>
 *	
 *	<p>
 *	NOT IN LIST is a builtin function of the SHR Core core domain.
 *<p>
 */
public class NotInList extends DBLPredicate implements DBLFunction.DBLComparisonFunction
{
	/**
	 *  Version 1 of the NotInList function with Integer and list arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_NOTINLISTINT = "NotInListInt";

	/**
	 *  Version 1 of the NotInList function (NotInListInt) with the Integer argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_INT = "NOTINLISTINT_INT";
	
	/**
	 *  Version 1 of the NotInList function (NotInListInt) with the list argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_LIST = "NOTINLISTINT_LIST";
		
	/**
	 *  Version 2 of the NotInList function with Decimal and list arguments.  The MetaModel name.
	 */
	public static final String MM2NAME_NOTINLISTDECIMAL = "NotInListDecimal";

	/**
	 *  Version 2 of the NotInList function (NotInListDecimal) with the Decimal argument.  The MetaModel name.
	 */
	public static final String MM2ARG1NAME_DECIMAL = "NOTINLISTDECIMAL_DECIMAL";
	
	/**
	 *  Version 2 of the NotInList function (NotInListDecimal) with the list argument.  The MetaModel name.
	 */
	public static final String MM2ARG2NAME_LIST = "NOTINLISTDECIMAL_LIST";
		
	/**
	 *  Version 3 of the NotInList function with Date and list arguments.  The MetaModel name.
	 */
	public static final String MM3NAME_NOTINLISTDATE = "NotInListDate";

	/**
	 *  Version 3 of the NotInList function (NotInListDate) with the Date argument.  The MetaModel name.
	 */
	public static final String MM3ARG1NAME_DATE = "NOTINLISTDATE_DATE";
	
	/**
	 *  Version 3 of the NotInList function (NotInListDate) with the list argument.  The MetaModel name.
	 */
	public static final String MM3ARG2NAME_LIST = "NOTINLISTDATE_LIST";
		
	/**
	 *  Version 4 of the NotInList function with String and list arguments.  The MetaModel name.
	 */
	public static final String MM4NAME_NOTINLISTSTRING = "NotInListString";
	
	/**
	 *  Version 4 of the NotInList function (NotInListString) with the String argument.  The MetaModel name.
	 */
	public static final String MM4ARG1NAME_STRING = "NOTINLISTSTRING_STRING";
	
	/**
	 *  Version 4 of the NotInList function (NotInListString) with the list argument.  The MetaModel name.
	 */
	public static final String MM4ARG2NAME_LIST = "NOTINLISTSTRING_LIST";

	/**
	 *  Version 5 of the NotInList function with Variant and list arguments.  The MetaModel name.
	 */
	public static final String MM5NAME_NOTINLISTVARIANT = "NotInListVariant";
	
	/**
	 *  Version 5 of the NotInList function (NotInListVariant) with the Variant argument.  The MetaModel name.
	 */
	public static final String MM5ARG1NAME_VARIANT = "NOTINLISTVARIANT_VARIANT";
	
	/**
	 *  Version 5 of the NotInList function (NotInListVariant) with the list argument.  The MetaModel name.
	 */
	public static final String MM5ARG2NAME_LIST = "NOTINLISTVARIANT_LIST";
		
					
				
	/**
	 *	Creates a new NotInList internal object.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public NotInList(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2, String dblFunctionName) 
	{
		super(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), dblFunctionName);
	}

	
	/**
	 *	Creates a new NotInList object with no arguments yet defined.
	 *
	 *	Parameters are as defined in the super class, DBLPredicate.
	 */	
	public NotInList (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}
	
	
	/**
	 *	Evaluates the <code>NotInList</code> predicate on the arguments specified.
	 * 
	 *	@param context access to information about the current DBL statement execution.
	 *	@return the result of evaluating the <code>NotInList</code> predicate.
	 */

	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		// Both arguments are evaluated before validation, so evaluation errors in the value come
		// first.
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);

		// The list is validated first. A null or non-List second argument is an error even when
		// the value is null.
		if (arg2 == null)
		  throwNullArgException(context, 2);
		if (!(arg2 instanceof List))
		  throwInvalidArgException(context, 2, "List", arg2);

		// A Calendar value is turned into a Date before the type check, so it is compared by
		// instant with Date elements. Calendar elements in the list are not converted, and a Date
		// never equals a Calendar, so those elements never match.
		if (arg1 instanceof java.util.Calendar)
		  arg1 = ((java.util.Calendar)arg1).getTime();
				
		// Null passes this check on purpose. Other numeric types such as Long or BigDecimal are
		// rejected.
		if (arg1 != null &&
			!(arg1 instanceof java.lang.Integer) &&
			!(arg1 instanceof java.lang.Double) &&
			!(arg1 instanceof java.util.Date) &&
			!(arg1 instanceof java.lang.String))
		     throwInvalidArgException(context, 1, "Integer, Double, Date, String", arg1);
		
		// List.contains uses equals(), so types must agree: Integer 5 is not equal to Double 5.0,
		// and 5 notInList [5.0] is true. Elements are not type checked. An empty list gives true,
		// and a null value gives true unless the list holds null.
		return !((List)arg2).contains(arg1);
	}	
}
