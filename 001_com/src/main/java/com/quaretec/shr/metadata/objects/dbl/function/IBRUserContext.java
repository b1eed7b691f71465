/*
 * Returns the current user context from the first source the DBL context holds: the action
 * context's service manager, then the form state's service manager, then the service context
 * itself. When none of these is set, it falls back to the factory's shared service manager
 * instance.
 */
package com.quaretec.shr.metadata.objects.dbl.function;

import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.dbl.DBLFunction;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

public class IBRUserContext extends DBLFunction 
		implements DBLFunction.DBLGlobalFunction {

	public IBRUserContext(Metadata metadata, GUID id, String name, 
		String retType, List args, String dblFunctionName) {
		super(metadata, id, name, args, dblFunctionName);
	}

	public Object evaluate(DBLContext context) 
		throws EpiException {
		if (context.getActionContext() != null) {
			return context.getActionContext().getServiceManager().getUserContext();
		} else if (context.getFormState() != null) {
			return context.getFormState().getServiceManager().getUserContext();
		} else if (context.getEpnyServiceContext() != null) {
			return context.getEpnyServiceContext().getUserContext();
		}
		return EpnyServiceManagerFactory.getInstance().getUserContext();
	}
}
