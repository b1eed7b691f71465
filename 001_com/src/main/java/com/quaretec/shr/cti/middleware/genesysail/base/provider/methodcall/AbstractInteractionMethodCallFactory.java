/*
 * Maps the method name carried in a method-call snapshot to a small executor that calls the
 * matching method on a Genesys AIL AbstractInteraction, which is taken from the method-call info.
 * create checks the info and looks the name up in the inherited _methodCalls cache. On a miss it
 * builds the executor and caches it, so later requests for the same name share one instance. Each
 * executor's execute logs a will-execute trace through GenesysAilTrace, reads positional arguments
 * from the snapshot and then calls AIL. Where an executor catches RequestFailedException it turns
 * it into an EpiException, and void AIL calls report null.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider.methodcall;

import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodArgTypes;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilMethodName;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.AilVersion;
import com.quaretec.shr.cti.middleware.genesysail.base.provider.GenesysAilTrace;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.math.IntegerConstants;
import com.quaretec.shr.util.methodcall.AbstractMethodCall;
import com.quaretec.shr.util.methodcall.AbstractMethodCallFactory;
import com.quaretec.shr.util.methodcall.AbstractMethodCallWithMultipleArgSignatures;
import com.quaretec.shr.util.methodcall.MethodCall;
import com.quaretec.shr.util.methodcall.MethodCallFactory;
import com.quaretec.shr.util.methodcall.MethodCallInfo;
import com.genesyslab.ail.AbstractInteraction;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Map;

public class AbstractInteractionMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
	/**
	 * See the MethodCallFactory interface documentation
	 */
	public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {
		assertNonNullMethodCallInfo(methodCallInfo);
		
		// retval is returned only after a branch has assigned it, because the unsupported branch
		// throws instead, so a successful return from this method is not null.
		MethodCall retval = null;
		// Everything thrown in this block, including the unsupported-name EpiException below, is
		// caught by the handler after it and rethrown as an EpiException with code
		// EXP_METHODCALLFACTORY_CREATE_UNEXPECTED, with the original as cause.
		try {
			String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();
			// A hit returns the instance built by an earlier call, so one executor serves every
			// request for that name. The executors keep no per-call state, because each execute
			// reads everything from the info it is given; SetAttachedData's index table is filled
			// once, in its constructor.
			if (_methodCalls.containsKey(methodName)) { retval = (MethodCall) _methodCalls.get(methodName); }
			else { 
				// The name must equal an AilMethodName constant's toString exactly. For example, a
				// name matching SET_ATTACHED_DATA.toString() yields a new SetAttachedData, and any
				// other text falls through to the unsupported-name exception.
				if (methodName.equals(AilMethodName.ADD_INTERACTION_LISTENER.toString())) { retval = new AddInteractionListener();
				} else if (methodName.equals(AilMethodName.QUERY_STATUS.toString())) { retval = new QueryStatus();
				} else if (methodName.equals(AilMethodName.REMOVE_ATTACHED_DATA.toString())) { retval = new RemoveAttachedData();
				} else if (methodName.equals(AilMethodName.REMOVE_INTERACTION_LISTENER.toString())) { retval = new RemoveInteractionListener();
				} else if (methodName.equals(AilMethodName.SAVE_ATTACHED_DATA.toString())) { retval = new SaveAttachedData();
				} else if (methodName.equals(AilMethodName.SET_ATTACHED_DATA.toString())) { retval = new SetAttachedData();
				} else { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED", "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})", SuggestedCategory.CTI, new Object[] { methodCallInfo.toString() }); }
				// Only reached after a branch assigned retval, so only supported names and
				// non-null executors are added to the cache here.
				_methodCalls.put(methodName, retval);
			}
		} catch (Throwable t) { throw new EpiException("EXP_METHODCALLFACTORY_CREATE_UNEXPECTED", "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})", SuggestedCategory.CTI, t, new Object[] { methodCallInfo.toString() }); }
		return retval;
	}

	/**
	 * Registers the snapshot's first argument as a listener on the interaction. The value is
	 * passed without a cast, and no later argument is read.
	 */
	private class AddInteractionListener extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
			((AbstractInteraction) methodCallInfo.getCallingObject()).addInteractionListener(methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);
			return null;
		}
	}
	
	/**
	 * Takes no arguments, so only the info itself is asserted. A RequestFailedException from AIL
	 * is rethrown as an EpiException with code EXP_METHODCALL_EXECUTE_REQUESTFAILED.
	 */
	private class QueryStatus extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfo(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
			try {
				((AbstractInteraction) methodCallInfo.getCallingObject()).queryStatus();
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
	
	/**
	 * Removes attached data under the key given as the first argument. A non-String value fails
	 * the cast with ClassCastException, which is not wrapped in an EpiException.
	 */
	private class RemoveAttachedData extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
			((AbstractInteraction) methodCallInfo.getCallingObject()).removeAttachedData((String) methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);
			return null;
		}
	}
	
	/**
	 * Counterpart of AddInteractionListener: it passes the first argument, uncast, to
	 * removeInteractionListener.
	 */
	private class RemoveInteractionListener extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
			((AbstractInteraction) methodCallInfo.getCallingObject()).removeInteractionListener(methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]);
			return null;
		}
	}
	
	/**
	 * Like QueryStatus, this takes no arguments and wraps RequestFailedException in the same way.
	 */
	private class SaveAttachedData extends AbstractMethodCall implements MethodCall {
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfo(methodCallInfo);
			// Log will-execute trace
			((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
			try {
				((AbstractInteraction) methodCallInfo.getCallingObject()).saveAttachedData();
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
	
	/**
	 * One method name serves two AIL setAttachedData overloads. The choice between them comes from
	 * the argument-type signature recorded in the method-call info, not from inspecting the
	 * argument values.
	 */
	private class SetAttachedData extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
		public SetAttachedData() {
			super();
			// Add supported types to _argumentTypesIndexes so if this method-call is requested with a signature it knows how to handle, it will use appropriate execution path
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_OBJECT, IntegerConstants.getInteger(0));
			_argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(1));
		}
		
		public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
			// The recorded signature has to be one of the keys added in the constructor, because
			// the index fetched below is unboxed with intValue.
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
			Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Acquire the local variable to act as pointer for all trace and execution, get the switch index, and switch on it
			Integer iThisArgTypeIndex = (Integer) _argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
			try {
				// For example, two values ("k", v) recorded as STRING_OBJECT give index 0 and call
				// setAttachedData("k", v), while one Map recorded as MAP gives index 1 and calls
				// setAttachedData(map).
				switch (iThisArgTypeIndex.intValue()) {
					// The trace is logged inside each case, so nothing is logged when the default
					// branch rejects the signature.
					case 0:
						// Log will-execute trace
						((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
						((AbstractInteraction) methodCallInfo.getCallingObject()).setAttachedData((String) argumentValues[0], argumentValues[1]);
						break;
					case 1:
						// Log will-execute trace
						((GenesysAilTrace) methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, (AilVersion) methodCallInfo.getLibraryVersion(), methodCallInfo.getMethodCallSnapshot(), (AbstractInteraction) methodCallInfo.getCallingObject());
						((AbstractInteraction) methodCallInfo.getCallingObject()).setAttachedData((Map) argumentValues[0]);
						break;
					// Reached only if the table holds an index other than 0 or 1. This
					// EpiException passes through, because the handler below catches only
					// RequestFailedException.
					default: throw new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] { methodCallInfo.toString() }); 
				}
			} catch (RequestFailedException rfe) { throw new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, rfe); }
			return null;
		}
	}
}
