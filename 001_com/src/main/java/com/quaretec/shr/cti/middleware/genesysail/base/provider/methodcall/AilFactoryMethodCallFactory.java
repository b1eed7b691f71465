/*
 * Builds and caches the executor for a method call on a Genesys AIL AilFactory, and supports only
 * the ADD_SERVICE_LISTENER name. create follows the same pattern as the interaction factory above.
 * It checks the info, reuses an executor cached in the inherited _methodCalls under the method
 * name, or builds and caches a new one. Anything thrown while doing so is wrapped in an
 * EpiException. The executor logs a will-execute trace, then registers a service listener and
 * returns the AIL result.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall;

import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTrace;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.methodcall.AbstractMethodCall;
import com.quaretec.shr.util.methodcall.AbstractMethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCall;
import com.quaretec.shr.util.methodcall.MethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.AilFactory;
import com.genesyslab.ail.ServiceStatus;
import com.genesyslab.ail.event.ServiceListener;

public class AilFactoryMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
	/**
	 * See the MethodCallFactory interface documentation
	 */
	public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {
		assertNonNullMethodCallInfo(methodCallInfo);
		
		MethodCall retval = null;
		// Any throwable here, including the unsupported-name EpiException, is rethrown by the
		// handler below with code EXP_METHODCALLFACTORY_CREATE_UNEXPECTED.
		try {
			String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();
			if (_methodCalls.containsKey(methodName)) { retval = (MethodCall) _methodCalls.get(methodName); }
			else { 
				if (methodName.equals(AilMethodName.ADD_SERVICE_LISTENER.toString())) { retval = new AddServiceListener();
				} else { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED", "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})", SuggestedCategory.CTI, new Object[] { methodCallInfo.toString() }); }
				// Only ADD_SERVICE_LISTENER gets this far, so this method adds at most one entry
				// to the cache.
				_methodCalls.put(methodName, retval);
			}
		} catch (Throwable t) { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNEXPECTED", "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})", SuggestedCategory.CTI, t, new Object[] { methodCallInfo.toString() }); }
		return retval;
	}

	private class AddServiceListener extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AilFactory) methodCallInfo.getCallingObject());
			// Argument 0 must be a ServiceStatus.Type and argument 1 a ServiceListener. Wrong
			// types fail with ClassCastException, which is not wrapped in an EpiException.
			boolean retval = ((AilFactory) methodCallInfo.getCallingObject()).addServiceListener((ServiceStatus.Type) argumentValues[0], (ServiceListener) argumentValues[1]);
			// Boxes the primitive result into the shared Boolean constants, so callers receive a
			// Boolean, unlike the void calls elsewhere that yield null.
			return retval ? Boolean.TRUE : Boolean.FALSE;
		}
	}
}
