package com.quaretec.shr.metadata.objects.dbl;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * Super-type for representing a DBL predicate function.
 */
public abstract class DBLPredicate extends DBLFunction {
    /**
     * Construct a new DBL predicate.
     *
     * @param id a GUID uniquely representing this function in the database.
     * @param name the name of the DBLPredicate, which is also its type name
     * @param args a List of DBLExpressions to be used as the arguments to the function
     * @param dblFunctionName
     */
    public DBLPredicate(Metadata metadata, GUID id, String name, List args, String dblFunctionName)
    {
        // Subclasses supply only evaluatePredicate; generic evaluation is provided below.
        super(metadata, id, name, args, dblFunctionName);
    }

    /**
     * Evaluate this predicate in the given DBLContext.
     * @param context the DBL context to evaluate in
     * @return a boolean value
     */
    public abstract boolean evaluatePredicate(DBLContext context) throws EpiException;

    /**
     * Evaluate this expression.
     * @param context the DBL context to evaluate in
     * @return the result of {@link #evaluatePredicate(DBLContext)}.
     */
    public Object evaluate(DBLContext context) throws EpiException
    {
        // The boolean is boxed to the shared Boolean constants, so a predicate can be used
        // anywhere a general expression value is expected.
        return evaluatePredicate(context) ? Boolean.TRUE : Boolean.FALSE;
    }
}
