/*
 * Builds and caches executors that call methods on a Genesys AIL DnFunction taken from the
 * method-call info. They cover adding and removing a DnFunctionListener, setting and cancelling
 * forwarding, and switching DND on and off. create checks the info and reuses an executor cached
 * in the inherited _methodCalls under the method name, or builds and caches one for the six
 * supported names; any failure leaves as an EpiException. Each execute logs a will-execute trace
 * and then calls DnFunction with positional arguments from the snapshot. The forwarding and DND
 * executors wrap RequestFailedException in an EpiException, and every executor returns null.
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
import com.genesyslab.ail.DnFunction;
import com.genesyslab.ail.event.DnFunctionListener;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Map;

public class DnFunctionMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
	/**
	 * See the MethodCallFactory interface documentation
	 */
	public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {
		assertNonNullMethodCallInfo(methodCallInfo);
		
		MethodCall retval = null;
		// Any throwable in this block, including the unsupported-name EpiException below, is
		// rethrown by the handler after it with code EXP_METHODCALLFACTORY_CREATE_UNEXPECTED and
		// the original as cause.
		try {
			String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();
			// A cache hit returns the instance built by an earlier request for the same name. The
			// executors take all their input from the info passed to execute, so sharing them
			// across requests carries no per-call state.
			if (_methodCalls.containsKey(methodName)) { retval = (MethodCall) _methodCalls.get(methodName); }
			else { 
				// Names must equal an AilMethodName constant's toString exactly. For example, a
				// name matching SET_FORWARD.toString() yields a new SetForward.
				if (methodName.equals(AilMethodName.ADD_DN_FUNCTION_LISTENER.toString())) { retval = new AddDnFunctionListener();
				} else if (methodName.equals(AilMethodName.CANCEL_FORWARD.toString())) { retval = new CancelForward();
				} else if (methodName.equals(AilMethodName.REMOVE_DN_FUNCTION_LISTENER.toString())) { retval = new RemoveDnFunctionListener();
				} else if (methodName.equals(AilMethodName.SET_DND_OFF.toString())) { retval = new SetDNDOff();
				} else if (methodName.equals(AilMethodName.SET_DND_ON.toString())) { retval = new SetDNDOn();
				} else if (methodName.equals(AilMethodName.SET_FORWARD.toString())) { retval = new SetForward();
				} else { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED", "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})", SuggestedCategory.CTI, new Object[] { methodCallInfo.toString() }); }
				// Only reached once a supported branch has assigned retval, so unsupported names
				// are never cached.
				_methodCalls.put(methodName, retval);
			}
		} catch (Throwable t) { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNEXPECTED", "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})", SuggestedCategory.CTI, t, new Object[] { methodCallInfo.toString() }); }
		return retval;
	}

	/**
	 * The first argument is cast to DnFunctionListener. A value of another type fails with
	 * ClassCastException, which is not wrapped in an EpiException.
	 */
	private class AddDnFunctionListener extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			((DnFunction) methodCallInfo.getCallingObject()).addDnFunctionListener((DnFunctionListener) methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);
			return null;
		}
	}
	
	/**
	 * Expects two Map arguments at positions 0 and 1. A null element passes the cast and reaches
	 * AIL as null. A shorter array fails with ArrayIndexOutOfBoundsException, which is not
	 * wrapped.
	 */
	private class CancelForward extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// The array is read once so that the trace and the AIL call work from the same
			// snapshot arguments.
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			try {
				((DnFunction) methodCallInfo.getCallingObject()).cancelForward((Map) argumentValues[0], (Map) argumentValues[1]);
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
	
	/**
	 * Counterpart of AddDnFunctionListener, applying the same cast to the first argument.
	 */
	private class RemoveDnFunctionListener extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			((DnFunction) methodCallInfo.getCallingObject()).removeDnFunctionListener((DnFunctionListener) methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);
			return null;
		}
	}
	
	/**
	 * Same two-Map argument shape and RequestFailedException wrapping as CancelForward.
	 */
	private class SetDNDOff extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			try {
				((DnFunction) methodCallInfo.getCallingObject()).setDNDOff((Map) argumentValues[0], (Map) argumentValues[1]);
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
	
	/**
	 * Same two-Map argument shape and RequestFailedException wrapping as SetDNDOff.
	 */
	private class SetDNDOn extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			try {
				((DnFunction) methodCallInfo.getCallingObject()).setDNDOn((Map) argumentValues[0], (Map) argumentValues[1]);
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
	
	/**
	 * Needs three arguments: a String at position 0, then Maps at positions 1 and 2. A missing
	 * position raises ArrayIndexOutOfBoundsException and a wrong type raises ClassCastException.
	 * Neither is wrapped, because the handler catches only RequestFailedException.
	 */
	private class SetForward extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (DnFunction) methodCallInfo.getCallingObject());
			try {
				((DnFunction) methodCallInfo.getCallingObject()).setForward((String) argumentValues[0], (Map) argumentValues[1], (Map) argumentValues[2]);
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
}
