/*
 * Calls an instance method chosen at run time on an object produced by a DBL expression. evaluate
 * evaluates the callee (argument 0), then the method name (argument 1), then each remaining
 * argument in order. It passes the callee's runtime class, the callee, the name and the value list
 * to DBLCallJavaMethodAction.invoke and returns its result. Too few arguments, a null callee or a
 * non-String method name are logged as errors and yield null without calling anything.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.actions.DBLCallJavaMethodAction;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.List;

/*
 * A java instance method call, with a given callee object (in arg0) ; method name (in arg1); parms (in arg2...n)
 */
public class CallJavaMethod extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	/**
	 * Argument positions; PARAM is both the index of the first method parameter and the minimum
	 * argument count.
	 */
	private int OBJECT = 0;
	private int METHOD = 1;
	private int PARAM = 2;

	public CallJavaMethod (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
	{
		super(metadata,id,name,args,dblFunctionName);
	}

	/* (non-Javadoc)
	 * @see com.quaretec.shr.metadata.objects.dbl.DBLExpression#evaluate(com.quaretec.shr.dbl.DBLContext)
	 */
	public Object evaluate(DBLContext context) throws EpiException
	{
	if (getNumArguments() < PARAM)
		{
			_log.error("LOG_EPI_EXT_CALLJAVAMETHOD_INSUFFICIENT_ARGS",
					"Insufficient arguments for CallJavaMethod",
					SuggestedCategory.DBL);
			return null;
		}
		Object callee = evaluateArgument( OBJECT , context );

		if (callee == null) {
			_log.error("LOG_EPI_EXT_CALLJAVAMETHOD_CALLEE_IS_NULL",
					"Callee was null",
					SuggestedCategory.DBL);
			return null;
		}

		Object methodName = evaluateArgument( METHOD , context );

		if (!(methodName instanceof String)) {
			_log.error("LOG_EPI_EXT_CALLJAVAMETHOD_INVALID_METHOD_NAME",
					"Invalid methodName {0} for this class {1}",
					SuggestedCategory.DBL, String.valueOf(methodName), callee.getClass().getName());
			return null;
		}

		List args = new ArrayList(getNumArguments() - PARAM);

		for(int index = PARAM; index < getNumArguments(); index++) {
			args.add(evaluateArgument( index , context));
		}

		// The lookup uses callee.getClass(), so the method is resolved on the object's actual
		// class, not on a declared type.
		return DBLCallJavaMethodAction.invoke(context, callee.getClass(), callee, (String)methodName, args);
	}

}
