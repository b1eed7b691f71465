/*
 * Turns a described method call into a reusable command object that invokes the matching operation
 * on a Genesys AIL Dn. create() reads the method name from the call snapshot and returns the
 * instance cached in _methodCalls when there is one. Otherwise it builds one of ten inner command
 * classes and caches it under that name. Each command's execute() takes the Dn from
 * getCallingObject(), writes a will-execute trace entry, and then calls the Dn method with values
 * cast from the snapshot's argument array. Commands with several overloads pick one by looking up
 * the call's argument types in _argumentTypesIndexes, which their constructors fill; a
 * RequestFailedException becomes an EpiException, and only CreateInteraction returns a value.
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
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Map;

/**
 * Dispatches on the exact string form of AilMethodName constants and keeps no state of its own
 * apart from the inherited name-to-command cache.
 */
public class DnMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
	/**
	 * Every request with a given method name gets the same command object, so a command has to
	 * read everything it needs from the MethodCallInfo passed to execute, never from per-call
	 * fields.
	 */
	public MethodCall create(final MethodCallInfo methodCallInfo) throws EpiException {
		// This check runs before the try, so a null argument is reported by the inherited check
		// itself and is not wrapped as an unexpected failure below.
		assertNonNullMethodCallInfo(methodCallInfo);
		
		MethodCall methodCall = null;
		
		try {
			// Matching uses String.equals against each constant's toString(), so the name must
			// match exactly, including case.
			final String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();
			
			// On a cache hit the command built by an earlier call is reused as it is, and the
			// comparison chain is skipped.
			if (_methodCalls.containsKey(methodName)) {
				methodCall = (MethodCall)_methodCalls.get(methodName);
				
			} else {
				// To add an operation you need both a new branch here and a new inner class;
				// without the branch the name falls through to the unsupported case and is never
				// cached.
				if (methodName.equals(AilMethodName.AFTER_CALL_WORK.toString())) {
					methodCall = new AfterCallWork();
					
				} else if (methodName.equals(AilMethodName.CREATE_INTERACTION.toString())) {
					methodCall = new CreateInteraction();
					
				} else if (methodName.equals(AilMethodName.LOGIN.toString())) {
					methodCall = new Login();
					
				} else if (methodName.equals(AilMethodName.LOGOUT.toString())) {
					methodCall = new Logout();
					
				} else if (methodName.equals(AilMethodName.NOT_READY.toString())) {
					methodCall = new NotReady();
					
				} else if (methodName.equals(AilMethodName.READY.toString())) {
					methodCall = new Ready();
					
				} else if (methodName.equals(AilMethodName.RELEASE_DN.toString())) {
					methodCall = new ReleaseDn();
					
				} else if (methodName.equals(AilMethodName.RELEASE_INTERACTION.toString())) {
					methodCall = new ReleaseInteraction();
					
				} else if (methodName.equals(AilMethodName.SEND_USER_EVENT.toString())) {
					methodCall = new SendUserEvent();
					
				} else if (methodName.equals(AilMethodName.SET_IDLE_REASON.toString())) {
					methodCall = new SetIdleReason();
					
				} else {
					// This is thrown inside the try, so the catch below wraps it again as
					// EXP_METHODCALLFACTORY_CREATE_UNEXPECTED with this exception as the cause;
					// callers therefore see the unexpected code for an unsupported name.
					throw new EpiException(
							"EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED",
							"MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})",
							SuggestedCategory.CTI,
							new Object[] { methodCallInfo.toString() }
					);
				}
			
				// Reached only after a command was constructed, so unsupported names are never
				// stored and fail again on each request.
				_methodCalls.put(methodName, methodCall);
			}
		} catch (final Throwable throwable) {
			// Catching Throwable means any failure during lookup, comparison or construction,
			// including a NullPointerException from a missing method name, reaches the caller as
			// an EpiException carrying the original as its cause.
			throw new EpiException(
					"EXP_METHODCALLFACTORY_CREATE_UNEXPECTED",
					"MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})",
					SuggestedCategory.CTI,
					throwable,
					new Object[] { methodCallInfo.toString() }
			);
		}

		// Not null on a normal return, because each path that gets here has assigned a command;
		// every other path throws.
		return methodCall;
	}

	/**
	 * Wraps afterCallWork with three overloads, picked by the call's argument-type signature.
	 */
	private class AfterCallWork
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {

		/**
		 * The indexes stored here must match the case labels in execute; if one changes without
		 * the other, calls are routed to the wrong overload.
		 */
		public AfterCallWork() {
			// A null argument-type key selects the no-argument overload: a call whose
			// getArgumentTypes() is null resolves to index 0 and runs afterCallWork().
			_argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
			// STRING_MAP resolves to index 1, which reads argumentValues[0] as a String and
			// argumentValues[1] as a Map.
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(1));
			// STRING_MAP_MAP resolves to index 2 and reads three values, with the second Map at
			// position 2.
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(2));
		}

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// Runs before the lookup below, whose result is unboxed with intValue() and so must
			// not be null.
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);

			// Positions in this array follow the chosen overload's parameter order. Each element
			// is cast where it is used, so a value of the wrong type raises ClassCastException,
			// which the catch below does not translate.
			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// The key is the signature object taken from MethodCallInfo, and the lookup depends on
			// it being equal to one of the keys registered in the constructor.
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());

			// The catch handles only RequestFailedException raised by the Dn calls; other
			// exceptions leave this method unchanged.
			try {
				switch (index.intValue()) {
					// Each case writes the trace with library version, snapshot and Dn before the
					// call, so the log records the attempt even when the Dn call then fails.
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).afterCallWork();
						break;
					// Two-argument form; the snapshot must hold at least two values, or the array
					// access fails before the Dn is reached.
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).afterCallWork(
								(String)argumentValues[0],
								(Map)argumentValues[1]
						);
						break;
					// Three-argument form; the extra Map comes from argumentValues[2], so the
					// snapshot must hold at least three values here.
					case 2:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).afterCallWork(
								(String)argumentValues[0],
								(Map)argumentValues[1],
								(Map)argumentValues[2]
						);
						break;
					// Reached only if the constructor registers an index that has no matching case
					// label.
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				// Wraps the AIL failure as its cause. The message carries no method-call details,
				// so the trace entry written just before the call is what ties the failure to a
				// request.
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
			
			// Any result of afterCallWork is not passed back; this command always returns null.
			return null;
		}
	}

	/**
	 * Single signature: forwards the first argument value as an Interaction and returns what the
	 * Dn creates.
	 */
	private class CreateInteraction
			extends AbstractMethodCall
			implements MethodCall {

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// Checks the argument values rather than looking up a signature, because there is only
			// one overload to call.
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

			// Only argumentValues[0] is read; any further values are ignored.
			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

			((GenesysAilTrace)methodCallInfo.getTrace()).info(
					methodCallInfo.getTraceExecutionValue(),
					"LOG_METHODCALL_TRACE_WILL_EXECUTE",
					"MethodCall will execute {0} {1}",
					SuggestedCategory.CTI,
					(AilVersion)methodCallInfo.getLibraryVersion(),
					methodCallInfo.getMethodCallSnapshot(),
					(Dn)methodCallInfo.getCallingObject()
			);

			// The trace above runs outside this try, so only the createInteraction call itself is
			// guarded.
			try {
				// The only command in this factory that passes the Dn's result back to the caller.
				return ((Dn)methodCallInfo.getCallingObject()).createInteraction((Interaction)argumentValues[0]);
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
		}
	}

	/**
	 * Both login signatures begin with three Strings, a Dn.Workmode and a Map; the second adds a
	 * trailing Map.
	 */
	private class Login
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {
		
		/**
		 * No null-key entry is registered, so there is no login overload for a call without
		 * argument types.
		 */
		public Login() {
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(0));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(1));
		}
		
		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// Same pre-check as the other multi-signature commands; it guards the unboxing of the
			// index a few lines down.
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
			
			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());

			try {
				switch (index.intValue()) {
					// Index 0 passes five values and index 1 passes six; for example, a
					// STRING_STRING_STRING_DNWORKMODE_MAP_MAP call reads argumentValues[0] through
					// [5].
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).login(
								(String)argumentValues[0],
								(String)argumentValues[1],
								(String)argumentValues[2],
								(Dn.Workmode)argumentValues[3],
								(Map)argumentValues[4]
						);
						break;
					// Same as case 0 plus the second Map at position 5; the Workmode is taken from
					// position 3 in both cases.
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).login(
								(String)argumentValues[0],
								(String)argumentValues[1],
								(String)argumentValues[2],
								(Dn.Workmode)argumentValues[3],
								(Map)argumentValues[4],
								(Map)argumentValues[5]
						);
						break;
					// Reached only if the constructor's map and these case labels drift apart.
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				// As in the other commands, the AIL exception is kept as the cause, so its details
				// survive the wrap.
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
			
			// A login result is reported only through exceptions; on success the caller gets null.
			return null;
		}
	}

	/**
	 * Uses the same three-signature layout as AfterCallWork, mapping to logout(), logout(String,
	 * Map) and logout(String, Map, Map).
	 */
	private class Logout
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {
		
		public Logout() {
			// As in AfterCallWork, index 0 is the no-argument overload chosen when the argument
			// types are null.
			_argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(1));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(2));
		}

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);

			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());

			try {
				// Case 0 reads no argument values at all, so an empty or absent array does not
				// matter on that path.
				switch (index.intValue()) {
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).logout();
						break;
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).logout(
								(String)argumentValues[0],
								(Map)argumentValues[1]
						);
						break;
					// The second Map is read from position 2, so this signature needs three values
					// in the snapshot.
					case 2:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).logout(
								(String)argumentValues[0],
								(Map)argumentValues[1],
								(Map)argumentValues[2]
						);
						break;
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
			
			// Returns null on every successful path.
			return null;
		}
	}

	/**
	 * Signatures mirror Ready: no arguments, or String, Dn.Workmode and Map, with an optional
	 * trailing Map.
	 */
	private class NotReady
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {
		
		public NotReady() {
			// A null signature selects notReady() with no arguments.
			_argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
			// STRING_DNWORKMODE_MAP maps to index 1, so three values are read: String at 0,
			// Workmode at 1, Map at 2.
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(1));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(2));
		}

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);

			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());

			try {
				// Case 1 reads three values and case 2 reads four; the Workmode is at position 1
				// in both.
				switch (index.intValue()) {
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).notReady();
						break;
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).notReady(
								(String)argumentValues[0],
								(Dn.Workmode)argumentValues[1],
								(Map)argumentValues[2]
						);
						break;
					// Adds the second Map from argumentValues[3] to the case 1 arguments.
					case 2:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).notReady(
								(String)argumentValues[0],
								(Dn.Workmode)argumentValues[1],
								(Map)argumentValues[2],
								(Map)argumentValues[3]
						);
						break;
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
			
			// No value from notReady is passed back.
			return null;
		}
	}

	/**
	 * Registers the same three signatures as NotReady, mapped to the same indexes, but calls ready
	 * instead.
	 */
	private class Ready
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {

		public Ready() {
			// The null key gives index 0, so a call without argument types runs ready() with no
			// arguments.
			_argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(1));
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(2));
		}
		
		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
			
			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
			
			try {
				// For example, STRING_DNWORKMODE_MAP_MAP resolves to index 2 and passes
				// argumentValues[0] through [3].
				switch (index.intValue()) {
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).ready();
						break;
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).ready(
								(String)argumentValues[0],
								(Dn.Workmode)argumentValues[1],
								(Map)argumentValues[2]
						);
						break;
					case 2:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).ready(
								(String)argumentValues[0],
								(Dn.Workmode)argumentValues[1],
								(Map)argumentValues[2],
								(Map)argumentValues[3]
						);
						break;
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
			
			// Returns null after a successful ready call.
			return null;
		}
	}

	/**
	 * Takes no arguments, so only the MethodCallInfo itself is checked and the argument array is
	 * never read.
	 */
	private class ReleaseDn
			extends AbstractMethodCall
			implements MethodCall {

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// The argument-values check is skipped on purpose: releaseDn uses no values, so an
			// absent array must not fail this call.
			assertNonNullMethodCallInfo(methodCallInfo);

			((GenesysAilTrace)methodCallInfo.getTrace()).info(
					methodCallInfo.getTraceExecutionValue(),
					"LOG_METHODCALL_TRACE_WILL_EXECUTE",
					"MethodCall will execute {0} {1}",
					SuggestedCategory.CTI,
					(AilVersion)methodCallInfo.getLibraryVersion(),
					methodCallInfo.getMethodCallSnapshot(),
					(Dn)methodCallInfo.getCallingObject()
			);

			// The trace above runs outside this try; only releaseDn itself is guarded.
			try {
				((Dn)methodCallInfo.getCallingObject()).releaseDn();
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
	
			return null;
		}
	}

	/**
	 * Passes the first argument value, cast to String, to releaseInteraction on the Dn.
	 */
	private class ReleaseInteraction
			extends AbstractMethodCall
			implements MethodCall {

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// Requires argument values because position 0 is read below.
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

			((GenesysAilTrace)methodCallInfo.getTrace()).info(
					methodCallInfo.getTraceExecutionValue(),
					"LOG_METHODCALL_TRACE_WILL_EXECUTE",
					"MethodCall will execute {0} {1}",
					SuggestedCategory.CTI,
					(AilVersion)methodCallInfo.getLibraryVersion(),
					methodCallInfo.getMethodCallSnapshot(),
					(Dn)methodCallInfo.getCallingObject()
			);

			// The cast to String happens inside the try, but a ClassCastException is not caught
			// here.
			try {
				((Dn)methodCallInfo.getCallingObject()).releaseInteraction((String)argumentValues[0]);
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
					"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
					"MethodCall encountered a request-failed exception while trying to execute",
					SuggestedCategory.CTI,
					requestFailedException
				);
			}
	
			return null;
		}
	}

	/**
	 * Sends the first argument value, cast to Map, as the user event.
	 */
	private class SendUserEvent
			extends AbstractMethodCall
			implements MethodCall {

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			// Requires argument values because the event Map is read from position 0.
			assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);

			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();

			((GenesysAilTrace)methodCallInfo.getTrace()).info(
					methodCallInfo.getTraceExecutionValue(),
					"LOG_METHODCALL_TRACE_WILL_EXECUTE",
					"MethodCall will execute {0} {1}",
					SuggestedCategory.CTI,
					(AilVersion)methodCallInfo.getLibraryVersion(),
					methodCallInfo.getMethodCallSnapshot(),
					(Dn)methodCallInfo.getCallingObject()
			);

			// Only the Dn call is guarded; the trace before it has already been written.
			try {
				((Dn)methodCallInfo.getCallingObject()).sendUserEvent((Map)argumentValues[0]);
			} catch (final RequestFailedException requestFailedException) {
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
	
			// The user event has no result to pass back, so this returns null.
			return null;
		}
	}

	/**
	 * Two signatures: two Strings and a Map, or the same plus a trailing Map. There is no null-key
	 * entry, so a call without argument types is not supported.
	 */
	private class SetIdleReason
			extends AbstractMethodCallWithMultipleArgSignatures
			implements MethodCall {

		public SetIdleReason() {
			// Index 0 calls the three-argument setIdleReason.
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP, IntegerConstants.getInteger(0));
			// Index 1 calls the four-argument overload.
			_argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
		}

		public Object execute(final MethodCallInfo methodCallInfo) throws EpiException {
			assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
			
			final Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
			// Lookup by signature object; the result selects the case below.
			final Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());

			try {
				// For example, a STRING_STRING_MAP_MAP call resolves to index 1 and passes
				// argumentValues[0] through [3].
				switch (index.intValue()) {
					case 0:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
						
						((Dn)methodCallInfo.getCallingObject()).setIdleReason(
								(String)argumentValues[0],
								(String)argumentValues[1],
								(Map)argumentValues[2]
						);
						break;
					// The only difference from case 0 is the trailing Map at position 3.
					case 1:
						((GenesysAilTrace)methodCallInfo.getTrace()).info(
								methodCallInfo.getTraceExecutionValue(),
								"LOG_METHODCALL_TRACE_WILL_EXECUTE",
								"MethodCall will execute {0} {1}",
								SuggestedCategory.CTI,
								(AilVersion)methodCallInfo.getLibraryVersion(),
								methodCallInfo.getMethodCallSnapshot(),
								(Dn)methodCallInfo.getCallingObject()
						);
					
						((Dn)methodCallInfo.getCallingObject()).setIdleReason(
								(String)argumentValues[0],
								(String)argumentValues[1],
								(Map)argumentValues[2],
								(Map)argumentValues[3]
						);
						break;
					default:
						throw new EpiException(
								"EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED",
								"MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})",
								SuggestedCategory.CTI,
								new Object[] { methodCallInfo.toString() }
						);
				}
			} catch (final RequestFailedException requestFailedException) {
				// Turns the AIL request failure into the shared
				// EXP_METHODCALL_EXECUTE_REQUESTFAILED code used by every command here.
				throw new EpiException(
						"EXP_METHODCALL_EXECUTE_REQUESTFAILED",
						"MethodCall encountered a request-failed exception while trying to execute",
						SuggestedCategory.CTI,
						requestFailedException
				);
			}
				
			// No result is passed back; success is signalled only by the absence of an exception.
			return null;
		}
	}

}
