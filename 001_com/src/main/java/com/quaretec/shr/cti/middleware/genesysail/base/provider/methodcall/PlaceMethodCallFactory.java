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
import com.genesyslab.ail.Agent;
import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Interaction;
import com.genesyslab.ail.InteractionMultimedia;
import com.genesyslab.ail.MediaType;
import com.genesyslab.ail.Place;
import com.genesyslab.ail.event.PlaceListener;
import com.genesyslab.ail.exception.RequestFailedException;
import com.genesyslab.ail.workflow.Workbin;

import java.util.Collection;
import java.util.Map;

/**
 * <p>The method-call factory for (AIL) place related method-calls</p>
 */
public class PlaceMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
    /* Method-Override */
    /**
     * Creates the method-call.
     *
     * @param methodCallInfo	the method-call info (non null)
     * @return the method-call
     * @throws EpiException exception
     */
    public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {
        /* Asserts */
        assertNonNullMethodCallInfo(methodCallInfo);
        // Stays null only when the try throws, so a normal return never yields null.
        MethodCall methodCall = null;
        try {
            /* Lookup an existing instance */
            String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();
            // Instances are cached per method name for the life of this factory, so one object
            // serves every later call with that name. The execute methods therefore keep no
            // per-call state; the only fields set are the signature indexes filled in the
            // constructors.
            if(_methodCalls.containsKey(methodName))
                methodCall = (MethodCall)_methodCalls.get(methodName);
            else {
                /* If not found, factory a new one and map it onto the methodname */
                if(methodName.equals(AilMethodName.ADD_PLACE_LISTENER.toString()))
                    methodCall = new AddPlaceListener();
                else
                if(methodName.equals(AilMethodName.AFTER_CALL_WORK.toString()))
                    methodCall = new AfterCallWork();
                else
                if(methodName.equals(AilMethodName.CREATE_INTERACTION.toString()))
                    methodCall = new CreateInteraction();
                else
                if(methodName.equals(AilMethodName.CREATE_INTERACTION_OPEN_MEDIA.toString()))
                    methodCall = new CreateInteractionOpenMedia();
                else
                if(methodName.equals(AilMethodName.LOGIN.toString()))
                    methodCall = new Login();
                else
                if(methodName.equals(AilMethodName.LOGIN_MULTIMEDIA.toString()))
                    methodCall = new LoginMultimedia();
                else
                if(methodName.equals(AilMethodName.LOGOUT.toString()))
                    methodCall = new Logout();
                else
                if(methodName.equals(AilMethodName.LOGOUT_MULTIMEDIA.toString()))
                    methodCall = new LogoutMultimedia();
                else
                if(methodName.equals(AilMethodName.MOVE_TO_WORKBIN.toString()))
                    methodCall = new MoveToWorkbin();
                else
                if(methodName.equals(AilMethodName.NOT_READY.toString()))
                    methodCall = new NotReady();
                else
                if(methodName.equals(AilMethodName.NOT_READY_MULTIMEDIA.toString()))
                    methodCall = new NotReadyMultimedia();
                else
                if(methodName.equals(AilMethodName.OPEN_INTERACTION.toString()))
                    methodCall = new OpenInteraction();
                else
                if(methodName.equals(AilMethodName.READY.toString()))
                    methodCall = new Ready();
                else
                if(methodName.equals(AilMethodName.READY_MULTIMEDIA.toString()))
                    methodCall = new ReadyMultimedia();
                else
                if(methodName.equals(AilMethodName.REMOVE_PLACE_LISTENER.toString()))
                    methodCall = new RemovePlaceListener();
                else
                if(methodName.equals(AilMethodName.SET_DND_MULTIMEDIA.toString()))
                    methodCall = new SetDNDMultimedia();
                else {
                    // This throws before the put below, so an unsupported name is never cached and
                    // every later request with it fails again the same way.
                    throw(new EpiException("EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED", "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
                }
                /* Map the method call so that the same instance can be reused */
                _methodCalls.put(methodName, methodCall);
            }
        }
        catch (Throwable t) {
            // Catches everything thrown in the try. That includes the unsupported-name
            // EpiException thrown above, so a caller receives
            // EXP_METHODCALLFACTORY_CREATE_UNEXPECTED with the unsupported-name exception as its
            // cause, not the unsupported code itself.
            throw(new EpiException("EXP_METHODCALLFACTORY_CREATE_UNEXPECTED", "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})", SuggestedCategory.CTI, t, new Object[] {methodCallInfo.toString()}));
        }
        // Always either the cached instance or the one just built and cached.
        return(methodCall);
    }

    /**
     * The place (AIL) method-call
     */
    private class AddPlaceListener extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            ((Place)methodCallInfo.getCallingObject()).addPlaceListener(((PlaceListener)methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]));
            // Any result of addPlaceListener is discarded. This call always returns null.
            return(null);
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class AfterCallWork extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public AfterCallWork() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
            // The null key above registers the no-argument form at index 0. Every index put here
            // must equal a case label in execute, or the call falls into the default branch.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(1));
            // This form reads argumentValues[0..2]: a String and two Map<String,String>. The map
            // casts are unchecked generic casts, so wrong key or value types are not caught here
            // and surface only when the maps are read.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(2));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Fetched for every signature, though the no-argument case never indexes it.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // The map lookup is unboxed straight into an int. An argument-types key with no entry
            // throws NullPointerException here, before the switch, so the default branch is
            // reached only for an index that is mapped but has no case.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // Each case writes its trace line before calling, so the trace appears even when the
            // AIL call then throws.
            switch (argumentTypesIndex) {
                // No-argument form, selected by a null argument-types key.
                case 0:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).afterCallWork());
                // Positions: String at 0, Map<String,String> at 1.
                case 1:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).afterCallWork(((String)argumentValues[0]), ((Map<String,String>)argumentValues[1])));
                // Same as index 1 plus a second Map<String,String> at position 2.
                case 2:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).afterCallWork(((String)argumentValues[0]), ((Map<String,String>)argumentValues[1]), ((Map<String,String>)argumentValues[2])));
                // Reached only if the constructor maps an index other than 0, 1 or 2.
                default:
                    // Unlike the RequestFailedException wrap in other classes, this message
                    // carries the method-call info for diagnosis.
                    throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class CreateInteraction extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public CreateInteraction() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(AilMethodArgTypes.DNMEDIA_INTERACTION, IntegerConstants.getInteger(0));
            // The key chooses the AIL overload; the values are still cast by position. Index 0
            // takes a Dn.Media and an Interaction, index 1 an Interaction.Type and an Interaction.
            _argumentTypesIndexes.put(AilMethodArgTypes.INTERACTIONTYPE_INTERACTION, IntegerConstants.getInteger(1));
            // Positions: MediaType at 0, Interaction at 1, String at 2.
            _argumentTypesIndexes.put(AilMethodArgTypes.MEDIATYPE_INTERACTION_STRING, IntegerConstants.getInteger(2));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Values are read by position; indexing past a shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch below does not convert.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // An unmapped key throws NullPointerException here, before the try, so it is never
            // wrapped as a request failure.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // Only RequestFailedException is converted to an EpiException. Other exceptions,
            // including a ClassCastException from a mismatched argument value, propagate
            // unchanged.
            try {
                // Every case returns or throws, so no statement is needed after the switch.
                switch (argumentTypesIndex) {
                    case 0:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        return(((Place)methodCallInfo.getCallingObject()).createInteraction(((Dn.Media)argumentValues[0]), ((Interaction)argumentValues[1])));
                    case 1:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        return(((Place)methodCallInfo.getCallingObject()).createInteraction(((Interaction.Type)argumentValues[0]), ((Interaction)argumentValues[1])));
                    case 2:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        return(((Place)methodCallInfo.getCallingObject()).createInteraction(((MediaType)argumentValues[0]), ((Interaction)argumentValues[1]), ((String)argumentValues[2])));
                    // Thrown inside the try, but it is an EpiException, so the
                    // RequestFailedException catch lets it through unchanged.
                    default:
                        throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
                }
            }
            catch (RequestFailedException e) {
                // The message has no argument list, so the method-call info is not included; the
                // detail travels only in the wrapped cause.
                throw(new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, e));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class CreateInteractionOpenMedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Eight positional values are used: Strings at 0 through 5, an Interaction at 6 and a
            // Map<String,String> at 7.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            // The trace call sits outside this try, so only the AIL call itself has a
            // RequestFailedException wrapped.
            try {
                /* Execute the method-call on the underlying relevant object instance */
                return(((Place)methodCallInfo.getCallingObject()).createInteractionOpenMedia(((String)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2]), ((String)argumentValues[3]), ((String)argumentValues[4]), ((String)argumentValues[5]), ((Interaction)argumentValues[6]), ((Map<String,String>)argumentValues[7])));
            }
            catch (RequestFailedException e) {
                // Same request-failed code as the other wrapping classes, so callers cannot tell
                // from the code alone which call failed.
                throw(new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, e));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class Login extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public Login() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(0));
            // Both forms share the first five positions: three Strings, a Dn.Workmode and a
            // Map<String,String>. The longer form adds a second Map at position 5.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(1));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Read before the switch. Each case indexes only as far as its own signature needs.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // As elsewhere, an unmapped key fails with NullPointerException on unboxing, not in
            // the default branch.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // No try here, so a RequestFailedException from login is not converted by this class.
            switch (argumentTypesIndex) {
                // Five-value form.
                case 0:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).login(((String)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2]), ((Dn.Workmode)argumentValues[3]), ((Map<String,String>)argumentValues[4])));
                // Six-value form; the extra Map is at position 5.
                case 1:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).login(((String)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2]), ((Dn.Workmode)argumentValues[3]), ((Map<String,String>)argumentValues[4]), ((Map<String,String>)argumentValues[5])));
                // Reached only if the constructor maps an index other than 0 or 1.
                default:
                    throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class LoginMultimedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Positions: Agent at 0, a raw Collection at 1, Strings at 2 and 3. The element type
            // of the Collection is not checked here.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            return(((Place)methodCallInfo.getCallingObject()).loginMultimedia(((Agent)argumentValues[0]), ((Collection)argumentValues[1]), ((String)argumentValues[2]), ((String)argumentValues[3])));
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class Logout extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public Logout() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
            // Same three signatures and positions as AfterCallWork. Keep the two in step if one
            // changes.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(1));
            // Three values: a String and two Map<String,String>.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(2));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Unused by the no-argument case 0.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // An unmapped key throws NullPointerException here rather than reaching the default
            // branch.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // No try here, so any exception from logout reaches the caller as thrown.
            switch (argumentTypesIndex) {
                case 0:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).logout());
                case 1:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).logout(((String)argumentValues[0]), ((Map<String,String>)argumentValues[1])));
                case 2:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).logout(((String)argumentValues[0]), ((Map<String,String>)argumentValues[1]), ((Map<String,String>)argumentValues[2])));
                // Reached only if the constructor maps an index other than 0, 1 or 2.
                default:
                    throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class LogoutMultimedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Positions: raw Collection at 0, Strings at 1 and 2. NotReadyMultimedia and
            // ReadyMultimedia use the same layout.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            return(((Place)methodCallInfo.getCallingObject()).logoutMultimedia(((Collection)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2])));
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class MoveToWorkbin extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public MoveToWorkbin() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_WORKBIN, IntegerConstants.getInteger(0));
            // Both forms start with a String and a Workbin. The longer form adds two Strings at
            // positions 2 and 3.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_WORKBIN_STRING_STRING, IntegerConstants.getInteger(1));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Values are read by position according to the index chosen below.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // An unmapped key fails here on unboxing, outside the try.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // Only RequestFailedException from moveToWorkbin is converted; the casts can still
            // throw ClassCastException unchanged.
            try {
                // Neither moveToWorkbin form returns a value to the caller; both paths end in
                // null.
                switch (argumentTypesIndex) {
                    case 0:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        ((Place)methodCallInfo.getCallingObject()).moveToWorkbin(((String)argumentValues[0]), ((Workbin)argumentValues[1]));
                        /* If no return */
                        return(null);
                    // Four-value form.
                    case 1:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        ((Place)methodCallInfo.getCallingObject()).moveToWorkbin(((String)argumentValues[0]), ((Workbin)argumentValues[1]), ((String)argumentValues[2]), ((String)argumentValues[3]));
                        // Leaves the switch for the shared return(null) below, while case 0
                        // returns null directly. The result is the same.
                        break;
                    // Reached only if the constructor maps an index other than 0 or 1.
                    default:
                        // An EpiException, so it passes the RequestFailedException catch
                        // unchanged.
                        throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
                }
                /* If no return */
                return(null);
            }
            catch (RequestFailedException e) {
                // Wraps only the request failure; the message carries no method-call info.
                throw(new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, e));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class NotReady extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public NotReady() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
            // Three values: String, Dn.Workmode, Map<String,String>. Ready uses the same
            // signatures and indexes.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(1));
            // As index 1, plus a second Map<String,String> at position 3.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(2));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Not indexed by the no-argument case 0.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // An unmapped key throws NullPointerException on unboxing before the switch.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // No try here, so exceptions from notReady reach the caller as thrown.
            switch (argumentTypesIndex) {
                // Selected by the null argument-types key.
                case 0:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).notReady());
                // Three-value form.
                case 1:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).notReady(((String)argumentValues[0]), ((Dn.Workmode)argumentValues[1]), ((Map<String,String>)argumentValues[2])));
                // Four-value form.
                case 2:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).notReady(((String)argumentValues[0]), ((Dn.Workmode)argumentValues[1]), ((Map<String,String>)argumentValues[2]), ((Map<String,String>)argumentValues[3])));
                // Reached only if the constructor maps an index other than 0, 1 or 2.
                default:
                    throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class NotReadyMultimedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Positions: raw Collection at 0, Strings at 1 and 2. There is no try, so exceptions
            // pass through as thrown.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            return(((Place)methodCallInfo.getCallingObject()).notReadyMultimedia(((Collection)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2])));
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class OpenInteraction extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public OpenInteraction() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING, IntegerConstants.getInteger(0));
            // One String for index 0, three Strings for index 1. Both read from position 0 onward.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING, IntegerConstants.getInteger(1));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Only the first one or three positions are read, depending on the index.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // Unmapped keys fail here on unboxing, outside the try.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // Only RequestFailedException is converted. The default-branch EpiException passes
            // through unchanged.
            try {
                // Both cases return the AIL result directly.
                switch (argumentTypesIndex) {
                    case 0:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        return(((Place)methodCallInfo.getCallingObject()).openInteraction(((String)argumentValues[0])));
                    // Three-String form.
                    case 1:
                        /* Trace */
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                        /* Execute the method-call on the underlying relevant object instance */
                        return(((Place)methodCallInfo.getCallingObject()).openInteraction(((String)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2])));
                    // Reached only if the constructor maps an index other than 0 or 1.
                    default:
                        throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
                }
            }
            catch (RequestFailedException e) {
                // The method-call info is not included; the cause carries the detail.
                throw(new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, e));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class Ready extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        /**
         * Instantiate this method-call
         */
        public Ready() {
            /* Setup each of the known arg types signatures */
            _argumentTypesIndexes.put(null, IntegerConstants.getInteger(0));
            // Same signatures and positions as NotReady: none; String, Dn.Workmode, Map; or the
            // same plus a second Map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP, IntegerConstants.getInteger(1));
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_DNWORKMODE_MAP_MAP, IntegerConstants.getInteger(2));
        }
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            // Unused by the no-argument case 0.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            // An unmapped key throws NullPointerException here, before the default branch could
            // run.
            int argumentTypesIndex = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            // No try, so exceptions from ready reach the caller as thrown.
            switch (argumentTypesIndex) {
                case 0:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).ready());
                // Three-value form.
                case 1:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).ready(((String)argumentValues[0]), ((Dn.Workmode)argumentValues[1]), ((Map<String,String>)argumentValues[2])));
                // Four-value form.
                case 2:
                    /* Trace */
                    ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
                    /* Execute the method-call on the underlying relevant object instance */
                    return(((Place)methodCallInfo.getCallingObject()).ready(((String)argumentValues[0]), ((Dn.Workmode)argumentValues[1]), ((Map<String,String>)argumentValues[2]), ((Map<String,String>)argumentValues[3])));
                // Reached only if the constructor maps an index other than 0, 1 or 2.
                default:
                    throw(new EpiException("EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED", "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})", SuggestedCategory.CTI, new Object[] {methodCallInfo.toString()}));
            }
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class ReadyMultimedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Positions: raw Collection at 0, Strings at 1 and 2, the same layout as the other
            // multimedia calls.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            return(((Place)methodCallInfo.getCallingObject()).readyMultimedia(((Collection)argumentValues[0]), ((String)argumentValues[1]), ((String)argumentValues[2])));
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class RemovePlaceListener extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            /* Execute the method-call on the underlying relevant object instance */
            ((Place)methodCallInfo.getCallingObject()).removePlaceListener(((PlaceListener)methodCallInfo.getMethodCallSnapshot().getArgumentValues()[0]));
            // Any result of removePlaceListener is discarded. This call always returns null.
            return(null);
        }
    }

    /**
     * The place (AIL) method-call
     */
    private class SetDNDMultimedia extends AbstractMethodCall implements MethodCall {
        /* Method-override */
        /**
         * Execute this method-call with the specified method-call info
         *
         * @param methodCallInfo	the method-call information (non null)
         * @return the method return (or <b>null</b> if no return)
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            /* Asserts */
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            // Only position 0 is read, cast to Boolean.
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            /* Trace */
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(methodCallInfo.getTraceExecutionValue(), "LOG_METHODCALL_TRACE_WILL_EXECUTE", "MethodCall will execute {0} {1}", SuggestedCategory.CTI, ((AilVersion)methodCallInfo.getLibraryVersion()), methodCallInfo.getMethodCallSnapshot(), ((Place)methodCallInfo.getCallingObject()));
            // The trace runs before this try, so only the AIL call has its RequestFailedException
            // wrapped.
            try {
                /* Execute the method-call on the underlying relevant object instance */
                ((Place)methodCallInfo.getCallingObject()).setDNDMultimedia(((Boolean)argumentValues[0]));
                /* If no return */
                return(null);
            }
            catch (RequestFailedException e) {
                // The same request-failed code is used by the other wrapping classes; the cause
                // identifies the failure.
                throw(new EpiException("EXP_METHODCALL_EXECUTE_REQUESTFAILED", "MethodCall encountered a request-failed exception while trying to execute", SuggestedCategory.CTI, e));
            }
        }
    }
}
