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
 * Class			: And
 *
 * Description		: A DBLPredicate implementation of the And function. This returns
 *					  a value of "true" if all boolean arguments are true otherwise "false".
 *					  A null or non-boolean argument raises an error. If there are no arguments,
 *					  the result is "true".
 */
public class And extends DBLPredicate implements DBLFunction.DBLBooleanFunction {

	public static final String MM2NAME_AND_VARIANT = "AndVariant";
	public static final String MM2ARG1NAME_VAR1 = "AND_VAR1";
	public static final String MM2ARG2NAME_VAR2  = "AND_VAR2";
	public static final String MM1NAME_AND = "And";
	public static final String MM1ARG1NAME_BOOL1 = "AND_BOOL1";
	public static final String MM1ARG2NAME_BOOL2 = "AND_BOOL2";

	// CONSTRUCTORS
	public And(Metadata metadata,  GUID id, String name, DBLExpression var1, DBLExpression var2, String dblFunctionName) {
		// This is the two-operand form. The argument list holds the ids of the operand
		// expressions, not the expressions themselves.
		super(metadata, id, name, Arrays.asList(new Object[] { var1.getID(), var2.getID() }), dblFunctionName);
	}

  	public And(Metadata metadata,  GUID id, String name, String returnType, List args, String dblFunctionName) {
  	  super(metadata, id, name, args, dblFunctionName);
  	}
	
	
	
	/**
	 * Method <B>evaluatePredicate</B>
	 *
	 * <PRE>
	 * <B>Description</B>
	 *		@see com.quaretec.shr.metadata.objects.dbl.DBLPredicate#evaluatePredicate
	 * </PRE>
	 * 
	 * <PRE>
	 * <B>Return</B>
	 		boolean
	 * </PRE>
	 */
		
    public boolean evaluatePredicate(DBLContext dblContext) throws EpiException {
 		
 		// if there are no arguments, return true
 		
        if (getNumArguments() == 0) {

            // With no arguments the conjunction is vacuously true.
            return true;
        }

        int n = getNumArguments();
        // Arguments are evaluated left to right, and the loop stops at the first false. Later
        // arguments are then neither evaluated nor checked, so a null or non-Boolean after a false
        // raises no error. Error positions are 1-based.
        for (int i = 0; i < n; i++) {
            Object arg = evaluateArgument(i, dblContext);
            if (arg == null) throwNullArgException(dblContext, i+1);
            if (!(arg instanceof Boolean)) throwInvalidArgException(dblContext, i+1, "Boolean", arg);            
            if (arg.equals(Boolean.FALSE)) return false;
        }

        return true;
    }

}
