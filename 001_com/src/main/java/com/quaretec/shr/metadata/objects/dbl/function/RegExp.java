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

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 *  The RegExp function returns true if the string value matches the regular expression pattern given, or
 *  false if the string does not.  Regular Expression syntax is based on the Jakarta Regular Expression engine.
 *  See {@link org.apache.regexp.RE Jakarta Regular Expression engine} for details about valid expressions.
 *
 *	<p>
 *	Example:
 *	<pre>
 *		"jdoe42" regexp "j.+[0-9]+"
 *	</pre>
 *	"jdoe42" is a String, 1 or more characters, followed by some digits, so RegExp returns true.
 *  <p>
 *
 */
public class RegExp extends DBLPredicate implements DBLFunction.DBLComparisonFunction
{
	/**
	 *  Version 1 of the RegExp function with two String arguments.  The MetaModel name.
	 */
	public static final String MM1NAME_REGEXPSTR = "Regular Expression";

	/**
	 *  Version 1 of the RegExp function (RegExpString) with the first String argument.  The MetaModel name.
	 */
	public static final String MM1ARG1NAME_PATSTR = "REGEX_PATTERN";
	
	/**
	 *  Version 1 of the RegExp function (RegExpString) with the second String  argument.  The MetaModel name.
	 */
	public static final String MM1ARG2NAME_VALSTR = "REGEX_VALUE";
				
	/**
	 *  Version 2 of the RegExp function with two Variant arguments.  The MetaModel name.
	 */
	public static final String MM2NAME_REGEXPVAR = "RegularExpressionVariant";

	/**
	 *  Version 2 of the RegExp function (RegExpVariant) with the first Variant argument.  The MetaModel name.
	 */
	public static final String MM2ARG1NAME_PATVAR = "REGEX_PATVAR";

	/**
	 *  Version 2 of the RegExp function (RegExpVariant) with the second Variant  argument.  The MetaModel name.
	 */
	public static final String MM2ARG2NAME_VALVAR = "REGEX_VALVAR";
				
	/**
	 *  Exception name, EXP_IBR_FN_RE_BAD_SYNTAX.
	 *  Indicates that the regular expression given does not have correct syntax.
	 */
	public static final String XP_BAD_SYNTAX = "EXP_IBR_FN_RE_BAD_SYNTAX";
	

	/**
	 *	Creates a new RegExp internal object.
	 *
	 *	Parameters are as defined in the super class, DBLFunction.
	 */	
	public RegExp(Metadata metadata, GUID id, String name, DBLExpression value, DBLExpression pattern, String dblFunctionName)
	{
		// Argument 0 holds the value and argument 1 the pattern. evaluatePredicate reads them in
		// that order.
		super(metadata, id, name, Arrays.asList(new Object [] {value.getID(), pattern.getID()}), dblFunctionName);
	}


	/**
	 *	Creates a new RegExp object with no arguments yet defined.
	 *
	 *	Parameters are as defined in the super class, DBLPredicate.
	 */	
	public RegExp (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata, id, name, args, dblFunctionName);
	}
	
	
	/**
	 *	Evaluates the <code>RegExp</code> <i>regular expression</i> predicate on the strings specified.
	 *  Returns true if the first string matches the regular expression given as the second string.
	 *  It is an error if either string argument is null, or if the syntax of the regular expression is invalid.
	 *
	 *	@param context access to information about the current DBL statement execution.
	 *	@return the result of evaluating the <code>RegExp</code> predicate.
	 */

	public boolean evaluatePredicate(DBLContext context) throws EpiException
	{
		Object valueObj = evaluateArgument(0, context);
		Object patternObj = evaluateArgument(1, context);

		// Both null checks come before any type check, so a null pattern is reported as null even
		// when the value is not a String.
		if (valueObj == null)
		  throwNullArgException(context, 1);
		if (patternObj == null)
		  throwNullArgException(context, 2);
		  
		if (!(valueObj instanceof String))
		throwInvalidArgException(context, 1, "String", valueObj);
		String value = (String)valueObj;
		
		if (!(patternObj instanceof String))
		throwInvalidArgException(context, 2, "String", patternObj);
		String pattern = (String)patternObj;
		
		try 
		{
			// The pattern is compiled again on every evaluation. Nothing is cached between calls.
			RE expression = new RE(pattern);			// create the expression.
			// RE.match(String) succeeds if the pattern matches anywhere in the value. "j.+[0-9]+"
			// also matches "xxjdoe42yy"; use ^ and $ to require a whole-string match.
			return expression.match(value);				// see if it matches
		}
		catch (RESyntaxException ex)
		{
			// Only a syntax error in the pattern is converted here. The pattern is echoed in
			// quotes as {0}, and the parameter array must keep the order {0} to {8}.
			throw new EpiException(XP_BAD_SYNTAX, "EpiExtension error: A DBL RegExp function was evaluated with an invalid pattern argument."
			   + "  The invalid pattern, enclosed in double quotes: \"{0}\"."
				+"  Name of UI object or type of bio object that the extension, if any, is registered on: {1}."
				+"  Type of extension, if any, being run: {2}."
				+"  Name of the statement, if any, being run: {3}."
				+"  During check of predicate number: {4}."
				+"  Info about arguments:{5}."
				+"  Name of this DBL function: {6}."
				+"  ID of this DBL function: {7}."
				+"  ID of the statement, if any, being run: {8}."
			,new String[] {
					  pattern,
					  context.getETOName(),
					  context.getExtensionType(),
					  context.getStatementName(),
					  context.getPredNumAsString(),
					  getArgsInfo(),
					  String.valueOf(getName()),
					  String.valueOf(getID()),
					  context.getStatementID()
			});
		}
	}	
}
