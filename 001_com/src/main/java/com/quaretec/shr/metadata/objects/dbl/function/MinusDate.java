package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.List;

/**
 * This class represents the DBL MinusDate function.
 * An inline function takes arguments as Objects and returns
 * its result with an Object (and thus pays no notice to particular
 * types as such).  The calling function must then know the return type
 * of the inline function.
 */
public class MinusDate
extends DBLFunction
implements DBLFunction.DBLInlineFunction
{

    /**
     * Constructs the MinusDate function, but does not initialize it.
     *
     * @param repository The metadata repository containing this object.
     * @param id The object's ID.
     * @param name The object's name.
     * @param retType The function's return type.  This is currently unused, and
     * overwritten by the DBLFunction.init method.  Parameter types are determined
     * by the function arguments.
     * @param args A list of DBLExpression IDs representing the function's arguments.
     * @param dblFunctionName The name of the MinusDate function.
     */
	public MinusDate(Metadata repository, GUID id, String name,
            String retType, List args, String dblFunctionName)
	{
		// retType is not passed on. The superclass receives only the argument IDs and the function
		// name.
		super(repository, id, name, args, dblFunctionName);
	}

    /**
     * Evaluates the DBL MinusDate function with the arguments in the passed in DBL context.
     *
     * @param ctx The DBL context.
     * @return The two calendars (not just the millis), for the caller to subtract.
     * The dates are in a Calendar array (but because this is an inline function,
     * it is up to the calling function to know that this is the case).
     * @exception com.quaretec.shr.util.exceptions.EpiException If evaluation of the arguments fails.
     */
    public Object evaluate(DBLContext ctx) throws EpiException {
    	
		// Both arguments are evaluated in order before anything is returned. An error in the first
		// argument stops evaluation before the second is read.
		Calendar cal1 = evaluateRequiredCalendarArgument(0, ctx);
		Calendar cal2 = evaluateRequiredCalendarArgument(1, ctx);

    	// Index 0 holds the first argument and index 1 the second. Callers rely on this order and
    	// on the array having exactly two elements.
    	return new Calendar[] {cal1,cal2};
	}
	
}
