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
 *  The NotHas predicate returns true if none of the substrings in the collection exists within the string (specifically
 *  if the Java String.indexOf(String) is -1 for each of them.) If the collection (the second argument) argument is null
 *  then it is an error.
 *  If the string (first argument) argument is null then true is returned unless the collection contains null.
 *  If an element in the collection is not a String then it is an error.
 *
 *	<p>
 *	Example:
 *	<pre>
 *		${FirstName} not has [ "zippy" ] 
 *	</pre>
 *	NOT HAS returns true if FirstName doesn't have the substring "zippy" in it.
 *	<p>
 *	
 *	<p>
 *	NotHas is a builtin function of the SHR Core core domain.
 *	<p>
 */
public class NotHas extends DBLPredicate implements DBLFunction.DBLComparisonFunction
{
	/**
	 *  Version 1 of the NotHas function with String and list of String arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_NOTHASSTRING = "NotHasString";

	/**
	 *  Version 1 of the NotHas function (NotHasString) with the first String argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_STRING = "NOTHASSTRING_STRING";

	/**
	 *  Version 1 of the NotHas function (NotHasString) with the second list argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_LIST = "NOTHASSTRING_LIST";
			
	
	/**
	 *	Creates a new NotHas internal object.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public NotHas(Metadata metadata, GUID id, String name, DBLExpression arg1, DBLExpression arg2) 
	{
		// The function name is fixed to the same value as MM1NAME_NOTHASSTRING, since there is
		// only one version. Keep the two identical.
		super(metadata, id, name, Arrays.asList(new Object [] {arg1.getID(), arg2.getID()}), "NotHasString");
	}

	/**
	 *	Creates a new NotHas object with no arguments yet defined.
	 *
	 *	Parameters are as defined in the super class, DBLPredicate.
	 */	
	public NotHas (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}
	
	
	/**
	 *	Evaluates the <code>NotHas</code> predicate on the strings specified.
	 *	If the collection is null then it is an error.
	 *  If the string is null then true is returned unless the collection
	 *  contains null.
	 *	If an element in the collection is not a String then it is an error.
	 *
	 *	@param context access to information about the current DBL statement execution.
	 *	@return the result of evaluating the <code>NotHas</code> predicate.
	 */
	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		// Both arguments are evaluated before any check. An error raised while evaluating the
		// string surfaces before any problem with the collection.
		Object arg1 = evaluateArgument(0, context);
		Object arg2 = evaluateArgument(1, context);

		// The collection is validated before the string is looked at. A null or non-List second
		// argument is an error even when the string is null.
		if (arg2 == null)
		  throwNullArgException(context, 2);
		if (!(arg2 instanceof java.util.List))
		throwInvalidArgException(context, 2, "List", arg2);
			  
		// if string is null then true unless the list contains null
		if (arg1 == null)
			return !((List)arg2).contains(arg1);
		    
		// Now string must be non null
		if (!(arg1 instanceof String))
		throwInvalidArgException(context, 1, "String", arg1);

		// now go through all of the arguments - see if the string has them
		java.util.Iterator iterator = ((List)arg2).iterator();
		String mainstr = (String)arg1;
		// One-based position of the current element, reported when an element is not a String. A
		// list of ["a", "b", 7] reports position 3.
		int i = 1;
		while (iterator.hasNext())
		{
		   Object temp = iterator.next();   
           // A null element fails this instanceof test. Null in the list is therefore an error for
           // a non-null string, although it is accepted when the string is null.
           if (!(temp instanceof String))
             throwInvalidListArgException(context, 2, i, "String", temp);
             
           String substr = (String)temp;
           // Matching is case sensitive and returns at the first hit, so elements after it are
           // never type checked. "abc" with ["ab", 5] returns false with no error. An empty
           // substring always matches: "zippy".indexOf("") is 0, so [""] makes the result false.
           if (mainstr.indexOf(substr) != -1)
             return false;
             
           ++i;  
		}
		
        // Also reached for an empty list, which gives true for any string.
        return true;
	}	
}
