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
 * This class represents the DBL Like predicate.
 */

public class Like
    extends DBLPredicate
    implements DBLFunction.DBLComparisonFunction
{

	/** Morphet names, parameter names, descriptions **/
	public static final String MM1NAME_LIKESTR = "Like";
	/**
	 * The value and the pattern have separate argument names for each morphet. The pattern is
	 * always the second argument.
	 */
	public static final String MM1ARG1NAME_VALSTR = "LIKE_VALUE_STRING";
	public static final String MM1ARG2NAME_PATSTR = "LIKE_PATTERN_STRING";

	public static final String MM2NAME_LIKEVAR = "LikeVariant";
	public static final String MM2ARG1NAME_VALVAR = "LIKE_VALUE_VARIANT";
	public static final String MM2ARG2NAME_PATVAR = "LIKE_PATTERN_VARIANT";

    /** Exception parameters **/
    public static final String XP_BAD_SYNTAX = "EXP_IBR_FN_LIKE_BAD_SYNTAX";

    /**
     * Constructs the Like function, but does not initialize it.
     * 
     * @param repository
     *            The metadata repository containing this object.
     * @param id
     *            The object's ID.
     * @param name
     *            The object's name.
     * @param arg1
     *            The first argument.
     * @param arg2
     *            The second argument.
     * @param dblFunctionName
     *            The name of the Like function.
     */
    public Like(Metadata repository, GUID id, String name, DBLExpression arg1,
                DBLExpression arg2, String dblFunctionName)
    {
        super(repository, id, name,
             Arrays.asList(new Object[]
                 { arg1.getID(), arg2.getID() }), dblFunctionName);
    }

    /**
     * Constructs the Like function, but does not initialize it. This method is
     * used for MMRecords (reserved for metadata code). For non-admin
     * applications, use one of the other constructors.
     * 
     * @param repository
     *            The metadata repository containing this object.
     * @param id
     *            The object's ID.
     * @param name
     *            The object's name.
     * @param retType
     *            The function's return type. This is currently unused, and
     *            overwritten by the DBLFunction.init method. Parameter types
     *            are determined by the function arguments.
     * @param args
     *            A list of DBLExpression IDs representing the function's
     *            arguments.
     * @param dblFunctionName
     *            The name of the Like function.
     */
    public Like(Metadata repository, GUID id, String name, String retType,
                List args, String dblFunctionName)
    {
        super(repository, id, name, args, dblFunctionName);
    }

    /**
     * Evaluates whether the value string matches the pattern string.
     * 
     * @param ctx
     *            The current DBLContext.
     * @return Whether the value string matches the pattern string.
     * @exception com.quaretec.shr.util.exceptions.EpiException
     *                If the evaluation fails.
     */
    public boolean evaluatePredicate(DBLContext ctx)
        throws EpiException
    {

        /* Get the values of the args. */
        Object arg1 = evaluateArgument(0, ctx);
        // Both arguments are evaluated before any null check. An error in evaluating either one
        // surfaces even when the other is null.
        Object arg2 = evaluateArgument(1, ctx);

        /*
         * Identical values (including both null) match; if only one of them
         * is null there is no match.
         */
        if (arg1 == arg2)
        {
            // The test is identity, not equals. Equal but distinct Strings go on to the pattern
            // match, where the pattern's wildcards and escapes apply.
            return true;
        }
        else if (arg1 == null || arg2 == null)
        {
            return false;
        }

        /* Both arguments must be Strings. */
        if (!(arg1 instanceof String))
        {
            // Argument positions in the exception are 1-based: 1 is the value and 2 is the
            // pattern.
            throwInvalidArgException(ctx, 1, "String", arg1);
        }
        String value = (String)arg1;
        if (!(arg2 instanceof String))
        {
            throwInvalidArgException(ctx, 2, "String", arg2);
        }
        // Only the pattern is translated. The value is matched as it stands.
        String pattern = likeQueryToRegExpQuery(ctx, (String)arg2);

        /* Prove the boolean */
        try
        {
            // A new RE is compiled on every evaluation. A RESyntaxException is reported with the
            // same bad-syntax code as a trailing backslash.
            RE matcher = new RE(pattern);
            return matcher.match(value);
        }
        catch (RESyntaxException ex)
        {
            throwBadSyntaxException(ctx);
        }

        // Better be an exception already thrown, but this is safe.
        return false;
    }

    /**
     * Finds the RE query equivalent to the argument Like query
     */
    private String likeQueryToRegExpQuery(DBLContext ctx, String likeQuery)
        throws EpiException
    {

        // These characters are special in the regex syntax. Outside an escape each one is prefixed
        // with a backslash so that it matches itself. For example, the like pattern "a.b%" becomes
        // "a\.b.*".
        final String reChars = "\\[].^$*+?{}|()";

        StringBuffer rePattern = new StringBuffer();
        // The scanner has two states: normal, or just after a backslash. The escaped state lasts
        // for exactly one character.
        int normal = 0;
        int likeEscaped = 1;
        int state = normal;
        for (int i = 0; i < likeQuery.length(); i++)
        {
            if (state == normal)
            {
                // '?' matches exactly one character, and '%' matches any run of characters,
                // including none.
                if (likeQuery.charAt(i) == '?')
                {
                    rePattern.append('.');
                }
                else if (likeQuery.charAt(i) == '%')
                {
                    rePattern.append(".*");
                }
                else if (likeQuery.charAt(i) == '\\')
                {
                    // The backslash itself emits nothing. It only changes how the next character
                    // is read.
                    state = likeEscaped;
                }
                else if (reChars.indexOf(likeQuery.charAt(i)) >= 0)
                {
                    rePattern.append('\\').append(likeQuery.charAt(i));
                }
                else
                {
                    rePattern.append(likeQuery.charAt(i));
                }
            }
            else if (state == likeEscaped)
            {
                // After a backslash, "\?" becomes the regex "\?", "\%" becomes a plain "%", "\\"
                // becomes an escaped backslash, and any other character is emitted as itself
                // (escaped if special). For example, "50\%" becomes "50%".
                state = normal;
                if (likeQuery.charAt(i) == '?')
                {
                    rePattern.append('\\').append('?');
                }
                else if (likeQuery.charAt(i) == '%')
                {
                    rePattern.append('%');
                }
                else if (reChars.indexOf(likeQuery.charAt(i)) >= 0)
                {
                    rePattern.append('\\').append(likeQuery.charAt(i));
                }
                else
                {
                    rePattern.append(likeQuery.charAt(i));
                }
            }
        }
        // An unpaired trailing backslash leaves the scanner in the escaped state. For example,
        // "ab\" is rejected but "ab\\" is accepted.
        if (state == likeEscaped) throwBadSyntaxException(ctx);

        return "^" + rePattern.toString() + "$";
    }
    
    /**
     * This method never returns normally. The message placeholders {0} to {7} are filled, in the
     * order listed, from the context and from this function's name, ID and arguments.
     */
    private void throwBadSyntaxException(DBLContext ctx) throws EpiException {

        throw new EpiException(

        XP_BAD_SYNTAX,

        "EpiExtension error: A DBL Like function was evaluated "

        + "with a pattern argument which ended in an odd sequence of "

        + "backslashes (\\).  " + "This is an invalid like pattern.  "

        + "Name of UI object or type of bio object that the extension, if any, is registered on: {0}.  "

        + "Type of extension, if any, being run: {1}.  "

        + "Name of the statement, if any, being run: {2}.  "

        + "During check of predicate number: {3}.  " + "Info about arguments:  {4}.  "

        + "Name of this DBL function: {5}.  " + "ID of this DBL function: {6}.  "

        + "ID of the statement, if any, being run: {7}.",

        new String[] { ctx.getETOName(), ctx.getExtensionType(), ctx.getStatementName(),

        ctx.getPredNumAsString(), getArgsInfo(), String.valueOf(this.getName()),

        String.valueOf(this.getID()), ctx.getStatementID() });
    }

}
