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
 * This class represents the DBL Not predicate.
 * 
 * 
 */
public class Not
    extends DBLPredicate
    implements DBLFunction.DBLBooleanFunction
{

	/** Morphet names, parameter names, descriptions **/
	public static final String MM1NAME_NOT = "Not";
	/**
	 * Not takes a single argument, so each morphet defines only one argument name.
	 */
	public static final String MM1ARG1NAME_BOOL = "NOT_BOOL";

	public static final String MM2NAME_NOT_VARIANT = "NotVariant";
	public static final String MM2ARG1NAME_VAR = "NOT_VARIANT";

	/**
	 * Constructs the Not function, but does not initialize it.
	 * 
	 * @param repository
	 *            The metadata repository containing this object.
	 * @param id
	 *            The object's ID.
	 * @param name
	 *            The object's name.
	 * @param arg1
	 *            The first argument.
	 * @param dblFunctionName
	 *            The name of the Not function.
	 */
	public Not(Metadata repository, GUID id, String name, DBLExpression arg1,
			String dblFunctionName) {
		// The argument list holds exactly one ID. A null arg1 fails here with a
		// NullPointerException.
		super(repository, id, name, Arrays.asList(new Object[] { arg1.getID() }),
				dblFunctionName);
	}

    /**
     * Constructs the Not function, but does not initialize it.
     * This method is used for MMRecords (reserved for metadata code).  For non-admin
     * applications, use one of the other constructors.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and
     * overwritten by the DBLFunction.init method.  Parameter types are determined
     * by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the Not function.
     */
    public Not(Metadata repository, GUID id, String name,
                    String retType, List args, String dblFunctionName) {
        super(repository, id, name, args, dblFunctionName);
    }

    /**
	 * Evaluates the negation of a boolean.
	 * 
	 * @param ctx
	 *            The current DBLContext.
	 * @return The negation of the input boolean.
	 * @exception com.quaretec.shr.util.exceptions.EpiException
	 *                If the evaluation fails.
	 */
	public boolean evaluatePredicate(DBLContext ctx) throws EpiException {

		/* Get the value of the arg */
		Object arg1 = evaluateArgument(0, ctx);
		if (arg1 == null)
        {
            // Argument positions in the exception are 1-based.
            throwNullArgException(ctx, 1);
        }
		if (!(arg1 instanceof Boolean))
        {
            throwInvalidArgException(ctx, 1, "Boolean", arg1);
        }

		// Boolean.TRUE yields false and Boolean.FALSE yields true. Comparing with equals rather
		// than identity also handles Boolean instances that are not the cached constants.
		return !arg1.equals(Boolean.TRUE);
	}
}
