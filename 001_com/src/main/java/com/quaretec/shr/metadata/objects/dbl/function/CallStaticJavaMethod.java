/*
 * Calls a static method named at run time on a class named at run time. evaluate evaluates
 * argument 0 as a fully qualified class name and loads it with Class.forName. It then evaluates
 * the method name and the remaining arguments in order and passes them to
 * DBLCallJavaMethodAction.invoke with a null target object. Too few arguments, a non-String class
 * name or a non-String method name is logged and yields null. An unknown class, or a
 * NullPointerException from the call, is raised as an EpiException.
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
 * A statics java call, with a given CLASS name (in arg0) ; method name (in arg1); parms (in arg2...n)
 */
public class CallStaticJavaMethod extends DBLFunction implements DBLFunction.DBLInlineFunction
{
	private int OBJECT = 0;
	private int METHOD = 1;
	private int PARAM = 2;

	public CallStaticJavaMethod (Metadata metadata, GUID id, String name, String retType, List args, String dblFunctionName)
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
			_log.error("LOG_EPI_EXT_CALLSTATICJAVAMETHOD_INSUFFICIENT_ARGS",
					"Insufficient arguments for IBR CallJavaMethod",
					SuggestedCategory.DBL);
			return null;
		}
		Object callee = evaluateArgument( OBJECT , context );

		if (callee == null || !(callee instanceof String)) {
			_log.error("LOG_EPI_EXT_CALLSTATICJAVA_CALLEE_CLASS_INCORRECT",
					"Called Class was incorrectly specified.  Must be a String",
					SuggestedCategory.DBL);
			return null;
		}

		Class calleeClass = null;

		try
		{
			// The class is loaded before the method name is evaluated, so an unknown class name
			// raises an exception even when the method name argument is invalid.
			calleeClass = Class.forName((String)callee);
		}
		catch (ClassNotFoundException e)
		{
			throw new EpiException("EXP_EPI_EXT_CALLSTATICJAVA_CLASS_NOT_FOUND",
					"Class not found: {0}",
					SuggestedCategory.DBL, e,
					new Object[] { e.getMessage() });

		}

		Object methodName = evaluateArgument( METHOD , context );

		if (!(methodName instanceof String)) {
			_log.error("LOG_EPI_EXT_CALLJAVAMETHOD_INVALID_METHOD_NAME",
					"Invalid methodName {0} for this class {1}",
					SuggestedCategory.DBL, String.valueOf(methodName), calleeClass.getName());
			return null;
		}

		List args = new ArrayList(getNumArguments() - PARAM);

		for(int index = PARAM; index < getNumArguments(); index++) {
			args.add(evaluateArgument( index , context));
		}

		try
		{
			// A null target means only a static method can be invoked; a NullPointerException from
			// the call is reported as the method not being static.
			return DBLCallJavaMethodAction.invoke(context,calleeClass, null, (String)methodName, args);
		}
		catch (NullPointerException ex)
		{
			throw new EpiException("EXP_EPI_EXT_CALLSTATICJAVA_METHOD_NOT_STATIC",
					"Method {0}.{1} ( {2} ) is not static",
					ex, new String[] {calleeClass.getName(), (String)methodName, args.toString() } );
		}

	}
}
