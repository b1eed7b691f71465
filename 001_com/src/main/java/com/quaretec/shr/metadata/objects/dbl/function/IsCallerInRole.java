/*
 * Checks whether the calling user holds the role named by the single argument, and hands the check
 * to a service manager. The manager comes from the DBL context when the context carries one, and
 * otherwise from the factory's shared instance.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Arrays;
import java.util.List;

public class IsCallerInRole extends DBLPredicate implements
		DBLFunction.DBLComparisonFunction {
	public static final String MM1NAME_ICIR = "IsCallerInRole";
	public static final String MM1ARG1NAME_STRING = "ICIR_STRING";
	public static final String MM2NAME_ICIR_VARIANT = "IsCallerInRoleVariant";
	public static final String MM2ARG1NAME_VARIANT = "ICIR_VARIANT";

 	public IsCallerInRole(Metadata metadata, GUID id, String name, 
		DBLExpression arg1, String dblFunctionName) {
		// Wraps the single argument expression's ID in a one-element list.
		super(metadata, id, name, 
			Arrays.asList(new Object[] {arg1.getID()}), dblFunctionName);
	}


	public IsCallerInRole(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}



	public boolean evaluatePredicate(DBLContext context) throws EpiException {
		EpnyServiceManager esm;
		if (context.getEpnyServiceContext() != null) {
			esm = context.getEpnyServiceContext();
		} else {
			esm = EpnyServiceManagerFactory.getInstance();
		}
		
		// The role name must evaluate to a non-null String; null and other types are reported as
		// errors in argument 1.
		Object arg1 = evaluateArgument(0, context);
		if (arg1 == null)
			throwNullArgException(context, 1);
		if (! (arg1 instanceof String))
			throwInvalidArgException(context, 1, "String", arg1);
		String roleName = (String) arg1;
		
		// The answer comes entirely from the chosen service manager's isCallerInRole.
		return esm.isCallerInRole(roleName);
	}
}
