/*
 * Turns a method-call description into an object that runs one operation on an AIL
 * InteractionVoice, then runs it. create reads the method name from the call snapshot and builds
 * the matching private inner class the first time that name is seen. It stores that object in the
 * inherited _methodCalls map, so later requests for the same name reuse it. Each inner class's
 * execute casts the calling object to InteractionVoice, logs a will-execute trace, calls the AIL
 * method with the snapshot's argument values by position, and rethrows RequestFailedException as
 * EpiException. Classes with several overloads choose one by looking up the reported argument
 * types in a map their constructor fills.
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
import com.genesyslab.ail.InteractionVoice;
import com.genesyslab.ail.exception.RequestFailedException;

import java.util.Map;

/**
 * Every inner class below is a non-static member class, so each instance that create builds keeps
 * a hidden reference to this factory. The only state the factory touches is the inherited
 * _methodCalls map, which create reads and writes. The execute methods read nothing from the
 * factory and depend only on the MethodCallInfo passed to them and on the index map their own
 * constructor filled.
 */
public class InteractionVoiceMethodCallFactory extends AbstractMethodCallFactory implements MethodCallFactory {
    
    /**
     * @see com.quaretec.shr.util.methodcall.MethodCallFactory#create(MethodCallInfo)
     * @throws EpiException
     */
    public MethodCall create(MethodCallInfo methodCallInfo) throws EpiException {
    	
        // This check sits outside the try, so a failure here reaches the caller as raised. Every
        // failure after this point comes back wrapped in the
        // EXP_METHODCALLFACTORY_CREATE_UNEXPECTED exception. A null info that got past this line
        // would fail at getMethodCallSnapshot, and then again in the catch, where
        // methodCallInfo.toString() builds the error message.
        assertNonNullMethodCallInfo(methodCallInfo);
        
        // This is assigned either from the cache or by the one branch whose name matches. For an
        // unsupported name, the else branch throws instead of assigning, so nothing is stored or
        // returned.
        MethodCall methodCall = null;
        
        // The catch takes Throwable, so runtime exceptions, Errors and the EpiException thrown
        // below for an unknown name all leave this method as one new EpiException. That new
        // exception carries the original as its cause.
        try {
            
            // Names are matched against each AilMethodName constant's toString text with
            // String.equals, so the snapshot must carry that exact, case-sensitive text. A null
            // name ends in a NullPointerException, either from the map lookup or from the first
            // equals call, and the catch below wraps it.
            String methodName = methodCallInfo.getMethodCallSnapshot().getMethodName();

            // The cache is keyed by the method name string. For example, the first request for the
            // hold-call name builds a HoldCall and stores it, and every later request with that
            // name gets the same object back. So an inner class must never keep per-call data in
            // its fields, because one instance serves all calls with its name.
            if (_methodCalls.containsKey(methodName)) {
                
                // In this class the only write to the map is the put further down, which stores
                // MethodCall instances, so the cast holds for entries this method added.
                methodCall = (MethodCall)_methodCalls.get(methodName);
            
            } else {
                
                // The chain has twenty-six branches, tested from top to bottom, so a name's first
                // request may cost up to twenty-six comparisons; the cache removes that cost
                // afterwards. A new operation needs a branch here and a new inner class. Without
                // the branch, the name falls to the unsupported-name exception.
                if (methodName.equals(AilMethodName.ALTERNATE_CALL.toString())) {
                    
                    // Multi-signature classes such as this one register their argument-type
                    // signatures while they are constructed. The cached instance is therefore
                    // ready to dispatch with no further setup.
                    methodCall = new AlternateCall();
                
                } else if (methodName.equals(AilMethodName.ANSWER_CALL.toString())) {
                    
                    // AnswerCall declares no constructor and registers no signatures. Its execute
                    // always reads two map arguments, whatever argument types the caller reports.
                    methodCall = new AnswerCall();
                
                } else if (methodName.equals(AilMethodName.COMPLETE_CONFERENCE.toString())) {
                    
                    methodCall = new CompleteConference();

                } else if (methodName.equals(AilMethodName.COMPLETE_TRANSFER.toString())) {
                    
                    methodCall = new CompleteTransfer();

                } else if (methodName.equals(AilMethodName.DELETE_FROM_CONFERENCE.toString())) {
                    
                    methodCall = new DeleteFromConference();
                
                } else if (methodName.equals(AilMethodName.HOLD_CALL.toString())) {
                    
                    methodCall = new HoldCall();
                
                } else if (methodName.equals(AilMethodName.INITIATE_CONFERENCE.toString())) {
                    
                    // InitiateConference and InitiateTransfer are the two classes here whose
                    // execute returns the AIL call's result instead of null. The factory treats
                    // them the same as the rest.
                    methodCall = new InitiateConference();
                
                } else if (methodName.equals(AilMethodName.INITIATE_TRANSFER.toString())) {
                    
                    methodCall = new InitiateTransfer();
                
                } else if (methodName.equals(AilMethodName.LEAVE_CONFERENCE.toString())) {
                    
                    methodCall = new LeaveConference();
                
                } else if (methodName.equals(AilMethodName.MAKE_CALL.toString())) {
                    
                    // MakeCall expects an InteractionVoice.MakeCallType object in the third
                    // argument slot. A string naming the type would fail the cast inside execute.
                    methodCall = new MakeCall();
                
                } else if (methodName.equals(AilMethodName.MUTE_OFF.toString())) {
                    
                    methodCall = new MuteOff();

                } else if (methodName.equals(AilMethodName.MUTE_ON.toString())) {
                    
                    methodCall = new MuteOn();

                } else if (methodName.equals(AilMethodName.MUTE_TRANSFER.toString())) {
                    
                    // MuteTransfer accepts three signatures with the same leading three strings
                    // and one, two or three trailing maps.
                    methodCall = new MuteTransfer();
                
                } else if (methodName.equals(AilMethodName.NETWORK_ALTERNATE.toString())) {
                    
                    methodCall = new NetworkAlternate();
                
                } else if (methodName.equals(AilMethodName.NETWORK_CONFERENCE.toString())) {
                    
                    methodCall = new NetworkConference();
                
                } else if (methodName.equals(AilMethodName.NETWORK_CONSULT.toString())) {
                    
                    // NetworkConsult and NetworkSingleStepTransfer read two strings followed by
                    // two maps. The other network classes read exactly two maps.
                    methodCall = new NetworkConsult();
                
                } else if (methodName.equals(AilMethodName.NETWORK_RECONNECT.toString())) {
                    
                    methodCall = new NetworkReconnect();
                
                } else if (methodName.equals(AilMethodName.NETWORK_SINGLE_STEP_TRANSFER.toString())) {
                    
                    methodCall = new NetworkSingleStepTransfer();
                
                } else if (methodName.equals(AilMethodName.NETWORK_TRANSFER.toString())) {
                    
                    methodCall = new NetworkTransfer();
                
                } else if (methodName.equals(AilMethodName.RECONNECT_CALL.toString())) {
                    
                    methodCall = new ReconnectCall();
                
                } else if (methodName.equals(AilMethodName.REDIRECT_CALL.toString())) {
                    
                    methodCall = new RedirectCall();
                
                } else if (methodName.equals(AilMethodName.RELEASE_CALL.toString())) {
                    
                    methodCall = new ReleaseCall();
                
                } else if (methodName.equals(AilMethodName.RETRIEVE_CALL.toString())) {
                    
                    methodCall = new RetrieveCall();
                
                } else if (methodName.equals(AilMethodName.SEND_DTMF.toString())) {
                    
                    // The signal travels as a plain String in the first argument slot and is
                    // passed through unchanged.
                    methodCall = new SendDTMF();
                
                } else if (methodName.equals(AilMethodName.SINGLE_STEP_CONFERENCE.toString())) {
                    
                    methodCall = new SingleStepConference();
                
                } else if (methodName.equals(AilMethodName.SINGLE_STEP_TRANSFER.toString())) {
                    
                    methodCall = new SingleStepTransfer();
                
                } else {
                    
                    // An unknown name raises this exception inside the try, so the catch below
                    // wraps it again. Callers therefore receive
                    // EXP_METHODCALLFACTORY_CREATE_UNEXPECTED, with this UNSUPPORTED exception as
                    // its cause rather than this exception directly.
                    throw new EpiException(
                        "EXP_METHODCALLFACTORY_CREATE_UNSUPPORTED"
                        , "MethodCallFactory failed to construct method-call from method-call info. Method name not supported (method-call info) ({0})"
                        , SuggestedCategory.CTI
                        , new Object[]{methodCallInfo.toString()}
                    );
                    
                }
                
                // The put happens only after a branch has produced an instance. An unsupported
                // name throws before this point, so the map never gains an entry for it, and each
                // retry with that name walks the whole chain and throws again.
                _methodCalls.put(methodName, methodCall);
                
            }
            
            // This returns the shared cached instance, not a fresh one, so two requests for the
            // same name receive the same object.
            return methodCall;

        } catch (Throwable t) {
            
            // This wraps any Throwable raised inside the try and passes the info's text as message
            // parameter {0}. The original throwable is kept as the cause, so the first failure can
            // still be found in the chain.
            throw new EpiException(
                "EXP_METHODCALLFACTORY_CREATE_UNEXPECTED"
                , "MethodCallFactory encountered an exception while trying to create a method-call for the specified method-call info (method-call info) ({0})"
                , SuggestedCategory.CTI
                , t
                , new Object[]{methodCallInfo.toString()}
            );
            
        }
        
    }
    
    /**
     * The alternateCall(Map tcall) method call implementation.
     */
    private class AlternateCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public AlternateCall() {
            
            // The explicit super() only restates what Java does implicitly. The superclass part,
            // which owns _argumentTypesIndexes, is fully constructed before the puts below write
            // to that map.
            super();
            
            // The key is the argument-type signature that the caller reports through
            // getArgumentTypes, and the value is the case number in execute. A single map argument
            // therefore selects case 0.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // Two maps select case 1. The numbers put here and the case labels in execute must
            // stay in step. An index with no matching case would land in the default branch at run
            // time.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This runs before the lookup because the switch unboxes the Integer found there.
            // Argument types with no entry would yield null, and intValue on null throws
            // NullPointerException, which the RequestFailedException catch below does not handle.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: argument types MAP_MAP with values [tcall, attachedData] look up 1, so
                // the second case calls alternateCall(values[0], values[1]). Values are taken by
                // position only, so the array must be at least as long as the chosen signature. A
                // shorter array throws ArrayIndexOutOfBoundsException.
                switch (index.intValue()) {
                    
                    case 0: { // alternateCall(Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).alternateCall((Map)argumentValues[0]);
                        // The break leads to the shared return null; nothing from alternateCall is
                        // passed back to the caller.
                        break;
                    }
                
                    // The trace call is repeated in each case so that the entry is written just
                    // before the overload that actually runs. It is therefore logged even if that
                    // request then fails.
                    case 1: { // alternateCall(Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).alternateCall((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    // This branch is reachable only if the constructor registers an index that has
                    // no case here. Adding a signature means both a put in the constructor and a
                    // matching case in this switch.
                    default: {
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // Only RequestFailedException from the AIL call is translated here, with the
                // original kept as the cause. Unlike the argument-type error above, no method-call
                // info text is attached. A ClassCastException from a mismatched argument value
                // passes through unwrapped.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // This is reached after either case breaks, so every successful alternate request
            // yields null.
            return null;
            
        }
        
    }
    
    /**
     * The answerCall(Map callParams, Map attachedData) method call implementation.
     */
    private class AnswerCall extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // Only the info and its argument values are checked here; the reported argument types
            // are never consulted. The values array is read as two maps whatever types accompany
            // it.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // Only the AIL call sits inside the try. The trace above has already run, so a
            // will-execute entry exists even when the request then fails. An array shorter than
            // two elements throws ArrayIndexOutOfBoundsException, which is not wrapped.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).answerCall((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // A request failure becomes EXP_METHODCALL_EXECUTE_REQUESTFAILED with the AIL
                // exception as its cause. Callers see only EpiException for this kind of failure.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // answerCall gives the caller nothing back; execute always returns null after a
            // successful answer.
            return null;
            
        }
        
    }
    
    /**
     * The completeConference(Map conferenceID) method call implementation.
     */
    private class CompleteConference extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public CompleteConference() {
            
            super();
            
            // This _argumentTypesIndexes map belongs to this CompleteConference instance alone.
            // The same MAP key used by other classes points into their own maps, so equal keys in
            // different classes never collide.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // MAP_MAP selects the overload that also passes attached data. The conference-ID map
            // stays in slot 0 and the attached data goes in slot 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The check has to come first, because a null info would already fail at
            // getMethodCallSnapshot on the next statement.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP with values [conferenceIdMap] look up 0, and
                // completeConference receives that single map. Reporting MAP_MAP with only one
                // value would select case 1 and throw ArrayIndexOutOfBoundsException when slot 1
                // is read.
                switch (index.intValue()) {
                    
                    case 0: { // completeConference(Map conferenceID)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).completeConference((Map)argumentValues[0]);
                        // After the break, control goes to the final return null, since no result
                        // is handed back.
                        break;
                    }
                
                    // The two-argument form differs from case 0 only by the attached-data map in
                    // the second slot. The trace entry and the error handling are the same.
                    case 1: { // completeConference(Map conferenceID, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).completeConference((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This is hit only when an index is registered in the constructor without
                        // a case here. The info text is included as {0} so the mismatched
                        // signature can be seen in the message.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // This wraps the AIL failure with the same code that every class in this factory
                // uses, so callers cannot tell from the code alone which operation failed. The
                // cause keeps that detail.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both successful cases end here with null.
            return null;
            
        }
        
    }
    
    /**
     * The completeTransfer(Map destConn) method call implementation.
     */
    private class CompleteTransfer extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public CompleteTransfer() {
            
            super();
            
            // A single map argument selects the one-argument completeTransfer. The map is passed
            // straight through as the destination connection data.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // The two-map signature adds attached data as the second argument. Its index of 1 must
            // match the case label below.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates the info and its argument types before any value is read or cast.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP_MAP with values [destConn, attachedData] give index 1, so
                // completeTransfer(values[0], values[1]) runs. A value in either slot that is not
                // a Map throws ClassCastException before the request is sent.
                switch (index.intValue()) {
                    
                    case 0: { // completeTransfer(Map destConn)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).completeTransfer((Map)argumentValues[0]);
                        break;
                    }
                
                    // The attached-data map rides in slot 1; the destination map stays in slot 0
                    // as in case 0.
                    case 1: { // completeTransfer(Map destConn, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).completeTransfer((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This is reachable only through a registered index without a case, so it
                        // points to a mismatch inside this class rather than bad caller input.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The AIL exception is kept as the cause; no method-call info is attached to this
                // message.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // A successful transfer completion always yields null.
            return null;
            
        }
        
    }
    
    /**
     * The deleteFromConference(String connID, Map tcall) method call implementation.
     */
    private class DeleteFromConference extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public DeleteFromConference() {
            
            super();
            
            // Signatures that start with a String select the deleteFromConference forms. Index 0
            // passes a connection ID string plus one map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(0));
            // One more trailing map selects the three-argument form, whose third slot carries
            // attached data.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The argument types are validated before the lookup, because an unknown signature
            // would give a null index that the switch cannot unbox.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_MAP_MAP with values ["connId", tcall, attachedData] give
                // 1, so the three-argument call runs. A String in the first slot is required; any
                // other type fails the cast before the AIL call.
                switch (index.intValue()) {
                    
                    case 0: { // deleteFromConference(String connID, Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).deleteFromConference((String)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                
                    // This adds the attached-data map as the third argument after the connection
                    // ID and call map.
                    case 1: { // deleteFromConference(String connID, Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).deleteFromConference((String)argumentValues[0], (Map)argumentValues[1], (Map)argumentValues[2]);
                        break;
                    }
                    
                    default: {
                        // The default branch is never taken while every registered index has a
                        // case. It guards against future edits that break that pairing.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // This turns the AIL request failure into EpiException; other runtime exceptions
                // from casts or indexing are not caught here.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both deleteFromConference forms return no value to the caller.
            return null;
            
        }
        
    }
    
    /**
     * The holdCall(Map tcall) method call implementation.
     */
    private class HoldCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public HoldCall() {
            
            super();
            
            // A single map selects holdCall with one argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // Two maps select holdCall with attached data as the second argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This rejects a null info or argument types this class does not know before anything
            // is read.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP with values [tcall] give 0, and holdCall(tcall) runs. Extra
                // trailing values beyond the signature are ignored, because the code reads by
                // position only.
                switch (index.intValue()) {
                    
                    case 0: { // holdCall(Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).holdCall((Map)argumentValues[0]);
                        break;
                    }
                
                    // The attached data goes in the second slot; everything else matches case 0.
                    case 1: { // holdCall(Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).holdCall((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This signals an index registered without a case, and includes the info
                        // text for diagnosis.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The request failure is wrapped with the AIL exception as its cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Hold requests produce no value, so null is returned after either case.
            return null;
            
        }
        
    }
    
    /**
     * The initiateConference(String connID, String consBusy, Map tcall) method call implementation.
     */
    private class InitiateConference extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public InitiateConference() {
            
            super();
            
            // Three signatures share two leading strings, a connection ID and a consultation flag,
            // followed by one, two or three maps. The count of maps alone decides the index, here
            // 0 for one map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP, IntegerConstants.getInteger(0));
            // Two maps give index 1, the form that also takes attached data.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
            // Three maps give index 2, which passes user data and attached data after the call
            // map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP_MAP_MAP, IntegerConstants.getInteger(2));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The validation comes before the lookup, because the switch unboxes whatever the
            // lookup returns.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Each case returns directly from inside the try, so there are no breaks and no
                // trailing return. If a case is added, it must return or throw, or the method
                // stops compiling.
                switch (index.intValue()) {
                    
                    case 0: { // initiateConference(String connID, String consBusy, Map tcall)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // The AIL call's result is handed back as execute's result. This is the
                        // only place in the class where a caller receives a value.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                        );
                        
                    }
                
                    // This is the four-argument form: two strings, the call map, then attached
                    // data.
                    case 1: { // initiateConference(String connID, String consBusy, Map tcall, Map attachedData)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // It returns the result of the four-argument overload to the caller
                        // unchanged.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                            , (Map)argumentValues[3]
                        );
                        
                    }
                    
                    // Example: types STRING_STRING_MAP_MAP_MAP with five values give index 2, and
                    // values[3] and values[4] fill the two extra map slots.
                    case 2: { // initiateConference(String connID, String consBusy, Map tcall, Map udata, Map attachedData)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // This returns the five-argument overload's result; all five values are
                        // cast by position.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        
                    }
                    
                    default: {
                        // This is reached only if a registered index lacks a case; it throws
                        // rather than returning null.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The exception rethrown here replaces the missing return value when the AIL
                // request fails.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
        }
        
    }
    
    /**
     * The initiateTransfer(String connID, String consBusy, String destination, Map tcall) method call implementation.
     */
    private class InitiateTransfer extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public InitiateTransfer() {
            
            super();
            
            // Three leading strings with one map select index 0. The same key maps to 0 in
            // MuteTransfer and SingleStepTransfer too, but each class keeps its own map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP, IntegerConstants.getInteger(0));
            // A second trailing map selects index 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
            // A third trailing map selects index 2, the six-argument form.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP_MAP, IntegerConstants.getInteger(2));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This makes sure the argument types are present and registered before the index is
            // unboxed below.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Every case returns directly from within the try, so the result of the AIL call
                // flows straight back to the caller.
                switch (index.intValue()) {
                    
                    case 0: { // initiateTransfer(String connID, String consBusy, String destination, Map tcall)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // Example: types STRING_STRING_STRING_MAP with values [connId, consBusy,
                        // destination, tcall] give 0, and this four-argument call's result is
                        // returned.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                        );
                        
                    }
                
                    case 1: { // initiateTransfer(String connID, String consBusy, String destination, Map tcall, Map attachedData)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // This returns the five-argument overload's result; slot 4 carries the
                        // extra map.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        
                    }
                    
                    // This is the six-argument form, used when the caller reports three trailing
                    // maps.
                    case 2: { // initiateTransfer(String connID, String consBusy, String destination, Map tcall, Map udata, Map attachedData)
                        
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        // All six values are cast by position. A mismatch throws
                        // ClassCastException, which the catch below does not handle.
                        return ((InteractionVoice)methodCallInfo.getCallingObject()).initiateTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                            , (Map)argumentValues[5]
                        );
                        
                    }
                    
                    default: {
                        // This throws when an index has no case; no value is returned on this
                        // path.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The AIL request failure is wrapped. The caller gets this exception instead of a
                // result.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
        }
        
    }
    
    /**
     * The leaveConference(Map destConn) method call implementation.
     */
    private class LeaveConference extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public LeaveConference() {
            
            super();
            
            // A single map selects leaveConference with one argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // Two maps add attached data as the second argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The info and argument types are validated before they are used.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP_MAP with values [destConn, attachedData] give 1, so the
                // two-argument leaveConference runs.
                switch (index.intValue()) {
                    
                    case 0: { // leaveConference(Map destConn)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).leaveConference((Map)argumentValues[0]);
                        // The break leads to return null, since leaving a conference gives the
                        // caller no value.
                        break;
                    }
                
                    case 1: { // leaveConference(Map destConn, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).leaveConference((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This is reachable only when an index is registered without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The original AIL failure is kept as the cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both leaveConference forms return null.
            return null;
            
        }
        
    }
    
    /**
     * The makeCall(String destination, String consBusy, MakeCallType mcType, Map udata, Map tcall) method call implementation.
     */
    private class MakeCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public MakeCall() {
            
            super();
            
            // Five arguments, two strings, a MakeCallType and two maps, select index 0.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP, IntegerConstants.getInteger(0));
            // A sixth, map-typed argument for attached data selects index 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates before any cast. The third value must be an
            // InteractionVoice.MakeCallType, or the cast throws ClassCastException.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types ending MAP_MAP_MAP with six values give 1, so values[5] is passed
                // as attached data after udata and tcall.
                switch (index.intValue()) {
                    
                    case 0: { // makeCall(String destination, String consBusy, MakeCallType mcType, Map udata, Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).makeCall(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (InteractionVoice.MakeCallType)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        // The break means that nothing from makeCall reaches the caller; execute
                        // returns null.
                        break;
                    }
                
                    // This form differs from case 0 only by the extra attached-data map in the
                    // last slot.
                    case 1: { // makeCall(String destination, String consBusy, MakeCallType mcType, Map udata, Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).makeCall(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (InteractionVoice.MakeCallType)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                            , (Map)argumentValues[5]
                        );
                        break;
                    }
                    
                    default: {
                        // This is thrown only if an index is registered without a matching case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // A failed AIL request is rethrown as EpiException with the original exception as
                // its cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both makeCall forms yield null.
            return null;
            
        }
        
    }
    
    /**
     * The muteOff(Map mdata, Map attachedData) method call implementation.
     */
    private class MuteOff extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // There is no signature table here: two map values are read by position, whatever
            // argument types are reported.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // Only the AIL call is guarded; the trace has already been written. Fewer than two
            // values throws ArrayIndexOutOfBoundsException, which is not wrapped.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).muteOff((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // This is the same request-failed wrapping that every class in the file uses.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // muteOff gives the caller nothing back.
            return null;
            
        }
        
    }
    
    /**
     * The muteOn(Map mdata, Map attachedData) method call implementation.
     */
    private class MuteOn extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // As in MuteOff, only the presence of the info and its values is checked; the types
            // are never looked up.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The two maps are passed in slot order: the first as the mute data, the second as
            // attached data.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).muteOn((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // The AIL failure is wrapped, with the original as its cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Returns null after a successful muteOn.
            return null;
            
        }
        
    }
    
    /**
     * The muteTransfer(String heldConn, String callConn, String destination, Map destConn) method call implementation.
     */
    private class MuteTransfer extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public MuteTransfer() {
            
            super();
            
            // Three strings and one map select index 0, the four-argument muteTransfer.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP, IntegerConstants.getInteger(0));
            // One extra map selects index 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
            // Two extra maps select index 2, the six-argument form.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP_MAP, IntegerConstants.getInteger(2));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates the argument types before the switch unboxes the looked-up index.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_STRING_STRING_MAP_MAP with five values give 1, and
                // muteTransfer receives values[0] through values[4].
                switch (index.intValue()) {
                    
                    case 0: { // muteTransfer(String heldConn, String callConn, String destination, Map destConn)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).muteTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                        );
                        // Unlike InitiateTransfer, which uses the same signatures, this class
                        // returns nothing from the call; the break leads to return null.
                        break;
                    }
                
                    case 1: { // muteTransfer(String heldConn, String callConn, String destination, Map destConn, Map udata)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).muteTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        break;
                    }
                    
                    // This six-argument form is chosen when three trailing maps are reported.
                    case 2: { // muteTransfer(String heldConn, String callConn, String destination, Map destConn, Map udata, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).muteTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                            , (Map)argumentValues[5]
                        );
                        break;
                    }
                    
                    default: {
                        // This is hit only for an index registered without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // Request failures become EpiException with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Every successful muteTransfer yields null.
            return null;
            
        }
        
    }
    
    /**
     * The networkAlternate(Map tnetworktarget, Map attachedData) method call implementation.
     */
    private class NetworkAlternate extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // Single-signature call: two map values are read by position, and the argument types
            // are not consulted.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The first value goes as the network target map and the second as attached data; both
            // must be Maps or the cast throws.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkAlternate((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // Only RequestFailedException is converted here.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // networkAlternate gives the caller no value.
            return null;
            
        }
        
    }
    
    /**
     * The networkConference(Map tnetworktarget, Map attachedData) method call implementation.
     */
    private class NetworkConference extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The same two-map pattern as NetworkAlternate; only the presence of the info and its
            // values is checked.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The trace has already run, so even a failed network conference request leaves a
            // will-execute entry.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkConference((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // The AIL failure is wrapped, with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Returns null after a successful request.
            return null;
            
        }
        
    }
    
    /**
     * The networkConsult(String timeout, String qsize, Map tnetworkinfo, Map attachedData) method call implementation.
     */
    private class NetworkConsult extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This expects four values, two strings then two maps, and reads them without
            // consulting the argument types.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The first two slots must hold Strings and the last two Maps, or the casts throw
            // ClassCastException before the request is sent.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkConsult(
                    (String)argumentValues[0]
                    , (String)argumentValues[1]
                    , (Map)argumentValues[2]
                    , (Map)argumentValues[3]
                );
            } catch (RequestFailedException e) {
                
                // Request failures are rethrown as EpiException.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // networkConsult yields no value to the caller.
            return null;
            
        }
        
    }
    
    /**
     * The networkReconnect(Map userData, Map attachedData) method call implementation.
     */
    private class NetworkReconnect extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // Two map values are read by position; there is no signature index.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The trace precedes this call, so the reconnect attempt is logged whether or not it
            // succeeds.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkReconnect((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // The AIL exception is wrapped, with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Returns null after networkReconnect.
            return null;
            
        }
        
    }
    
    /**
     * The networkSingleStepTransfer(String timeout, String qsize, Map tnetworkinfo, Map attachedData) method call implementation.
     */
    private class NetworkSingleStepTransfer extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The value layout is the same as NetworkConsult: two strings followed by two maps.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The values are passed in slot order. An array with fewer than four elements throws
            // ArrayIndexOutOfBoundsException, which is not wrapped.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkSingleStepTransfer(
                    (String)argumentValues[0]
                    , (String)argumentValues[1]
                    , (Map)argumentValues[2]
                    , (Map)argumentValues[3]
                );
            } catch (RequestFailedException e) {
                
                // Only the request-failed case is translated.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // networkSingleStepTransfer returns nothing to the caller.
            return null;
            
        }
        
    }
    
    /**
     * The networkTransfer(Map tnetworktarget, Map attachedData) method call implementation.
     */
    private class NetworkTransfer extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // Two maps are read by position, with no signature lookup.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The first map is the network target and the second is attached data; both are cast
            // before the request is sent.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).networkTransfer((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // The AIL failure is rethrown as EpiException.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Returns null after networkTransfer.
            return null;
            
        }
        
    }
    
    /**
     * The reconnectCall(Map tAgentInitPar) method call implementation.
     */
    private class ReconnectCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public ReconnectCall() {
            
            super();
            
            // A single map selects reconnectCall with one argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // Two maps add attached data in the second slot.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates the info and argument types before the lookup.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP with values [tAgentInitPar] give 0, so the one-argument
                // reconnectCall runs.
                switch (index.intValue()) {
                    
                    case 0: { // reconnectCall(Map tAgentInitPar)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).reconnectCall((Map)argumentValues[0]);
                        break;
                    }
                
                    // The two-argument form takes attached data after the first map.
                    case 1: { // reconnectCall(Map tAgentInitPar, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).reconnectCall((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This is thrown only if an index is registered without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The AIL request failure is wrapped, with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // reconnectCall yields null in both forms.
            return null;
            
        }
        
    }
    
    /**
     * The redirectCall(String dnisDest, Map udata) method call implementation.
     */
    private class RedirectCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public RedirectCall() {
            
            super();
            
            // A string followed by one map selects the two-argument redirectCall.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(0));
            // A string followed by two maps selects the form with attached data.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates before the switch unboxes the looked-up index.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_MAP with values [dnisDest, udata] give 0. The destination
                // string goes first and the user data second.
                switch (index.intValue()) {
                    
                    case 0: { // redirectCall(String dnisDest, Map udata)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        ((InteractionVoice)methodCallInfo.getCallingObject()).redirectCall(
                            (String)argumentValues[0]
                            , (Map)argumentValues[1]
                        );
                        
                        // The break leads to return null, since nothing is returned from a
                        // redirect.
                        break;
                    }
                    
                    case 1: { // redirectCall(String dnisDest, Map udata, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        
                        ((InteractionVoice)methodCallInfo.getCallingObject()).redirectCall(
                            (String)argumentValues[0]
                            , (Map)argumentValues[1]
                            , (Map)argumentValues[2]
                        );
                        
                        break;
                    }
                    
                    default: {
                        // This is reachable only through a registered index without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // A failed redirect request is rethrown as EpiException.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both redirect forms yield null.
            return null;
            
        }
        
    }
    
    /**
     * The releaseCall(Map udata, Map attachedData) method call implementation.
     */
    private class ReleaseCall extends AbstractMethodCall implements MethodCall {
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // Two map values are read by position; the argument types are not checked.
            assertNonNullMethodCallInfoAndArgumentValues(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                methodCallInfo.getTraceExecutionValue()
                , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                , "MethodCall will execute {0} {1}"
                , SuggestedCategory.CTI
                , (AilVersion)methodCallInfo.getLibraryVersion()
                , methodCallInfo.getMethodCallSnapshot()
                , (InteractionVoice)methodCallInfo.getCallingObject()
            );
            
            // The first map goes as user data and the second as attached data. Missing values
            // throw ArrayIndexOutOfBoundsException, which is not wrapped.
            try {
                ((InteractionVoice)methodCallInfo.getCallingObject()).releaseCall((Map)argumentValues[0], (Map)argumentValues[1]);
            } catch (RequestFailedException e) {
                
                // Only RequestFailedException is translated.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // releaseCall gives nothing back; null is returned.
            return null;
            
        }
        
    }
    
    /**
     * The retrieveCall(Map tcall) method call implementation.
     */
    private class RetrieveCall extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public RetrieveCall() {
            
            super();
            
            // A single map selects retrieveCall with one argument.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP, IntegerConstants.getInteger(0));
            // Two maps add attached data.
            _argumentTypesIndexes.put(AilMethodArgTypes.MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates before the index lookup.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types MAP_MAP with values [tcall, attachedData] give 1, so
                // retrieveCall(values[0], values[1]) runs.
                switch (index.intValue()) {
                    
                    case 0: { // retrieveCall(Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).retrieveCall((Map)argumentValues[0]);
                        break;
                    }
                
                    // This is the two-argument form; the attached data sits in slot 1.
                    case 1: { // retrieveCall(Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).retrieveCall((Map)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                    
                    default: {
                        // This signals a registered index without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The request failure is wrapped, with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Both retrieveCall forms yield null.
            return null;
            
        }
        
    }
    
    /**
     * The sendDTMF(String signal, Map udata) method call implementation.
     */
    private class SendDTMF extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public SendDTMF() {
            
            super();
            
            // A string signal plus one map selects index 0.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP, IntegerConstants.getInteger(0));
            // A string plus two maps selects index 1, adding attached data.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_MAP_MAP, IntegerConstants.getInteger(1));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The argument types must be known before the switch unboxes the index.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_MAP_MAP with values [signal, udata, attachedData] give 1,
                // and all three are passed in that order.
                switch (index.intValue()) {
                    
                    case 0: { // sendDTMF(String signal, Map udata)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).sendDTMF((String)argumentValues[0], (Map)argumentValues[1]);
                        break;
                    }
                
                    // This form adds the attached-data map as the third argument.
                    case 1: { // sendDTMF(String signal, Map udata, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).sendDTMF((String)argumentValues[0], (Map)argumentValues[1], (Map)argumentValues[2]);
                        break;
                    }
                    
                    default: {
                        // This is reachable only for an index registered without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // A failed DTMF request becomes EpiException with the original as its cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // sendDTMF yields null in both forms.
            return null;
            
        }
        
    }
    
    /**
     * The singleStepConference(String connID, String dest, Map tcall) method call implementation.
     */
    private class SingleStepConference extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public SingleStepConference() {
            
            super();
            
            // Two strings and one map select index 0. The same keys map to the same indexes in
            // InitiateConference, but in a separate map.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP, IntegerConstants.getInteger(0));
            // A second map selects index 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
            // A third map selects index 2, the five-argument form.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_MAP_MAP_MAP, IntegerConstants.getInteger(2));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // This validates before any value is read or cast.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_STRING_MAP_MAP_MAP with five values give 2, so values[3]
                // and values[4] supply user data and attached data.
                switch (index.intValue()) {
                    
                    case 0: { // singleStepConference(String connID, String dest, Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                        );
                        // Unlike InitiateConference with identical signatures, nothing is returned
                        // here; the break leads to return null.
                        break;
                    }
                
                    case 1: { // singleStepConference(String connID, String dest, Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                            , (Map)argumentValues[3]
                        );
                        break;
                    }
                    
                    // The five-argument form is used when three trailing maps are reported.
                    case 2: { // singleStepConference(String connID, String dest, Map tcall, Map udata, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepConference(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (Map)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        break;
                    }
                    
                    default: {
                        // This is thrown only for a registered index without a case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // The AIL request failure is wrapped, with the cause kept.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // Every successful singleStepConference yields null.
            return null;
            
        }
        
    }
    
    /**
     * The singleStepTransfer(String connID, String dest, String timeout, Map tcall) method call implementation.
     */
    private class SingleStepTransfer extends AbstractMethodCallWithMultipleArgSignatures implements MethodCall {
        
        /**
         * Default constructor.
         */
        public SingleStepTransfer() {
            
            super();
            
            // Three strings and one map select index 0; the third string is passed as-is in the
            // third slot.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP, IntegerConstants.getInteger(0));
            // One extra map selects index 1.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP, IntegerConstants.getInteger(1));
            // Two extra maps select index 2.
            _argumentTypesIndexes.put(AilMethodArgTypes.STRING_STRING_STRING_MAP_MAP_MAP, IntegerConstants.getInteger(2));
            
        }
        
        /**
         * @see MethodCall#execute(MethodCallInfo)
         * @throws EpiException
         */
        public Object execute(MethodCallInfo methodCallInfo) throws EpiException {
            
            // The argument types are validated before the switch unboxes the index.
            assertNonNullMethodCallInfoAndKnownArgumentTypes(methodCallInfo);
            
            // Extract argument values
            Object[] argumentValues = methodCallInfo.getMethodCallSnapshot().getArgumentValues();
            
            // Map argument types to a signature index
            Integer index = (Integer)_argumentTypesIndexes.get(methodCallInfo.getArgumentTypes());
            
            // Execute proper method call
            try {
                
                // Example: types STRING_STRING_STRING_MAP with values [connId, dest, timeout,
                // tcall] give 0, and the four-argument singleStepTransfer runs.
                switch (index.intValue()) {
                    
                    case 0: { // singleStepTransfer(String connID, String dest, String timeout, Map tcall)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                        );
                        // The break leads to return null; the transfer call's outcome is not
                        // passed back.
                        break;
                    }
                
                    case 1: { // singleStepTransfer(String connID, String dest, String timeout, Map tcall, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                        );
                        break;
                    }
                    
                    // The six-argument form adds user data and attached data after the call map.
                    case 2: { // singleStepTransfer(String connID, String dest, String timeout, Map tcall, Map udata, Map attachedData)
                        ((GenesysAilTrace)methodCallInfo.getTrace()).info(
                            methodCallInfo.getTraceExecutionValue()
                            , "LOG_METHODCALL_TRACE_WILL_EXECUTE"
                            , "MethodCall will execute {0} {1}"
                            , SuggestedCategory.CTI
                            , (AilVersion)methodCallInfo.getLibraryVersion()
                            , methodCallInfo.getMethodCallSnapshot()
                            , (InteractionVoice)methodCallInfo.getCallingObject()
                        );
                        ((InteractionVoice)methodCallInfo.getCallingObject()).singleStepTransfer(
                            (String)argumentValues[0]
                            , (String)argumentValues[1]
                            , (String)argumentValues[2]
                            , (Map)argumentValues[3]
                            , (Map)argumentValues[4]
                            , (Map)argumentValues[5]
                        );
                        break;
                    }
                    
                    default: {
                        // This is reachable only if an index is registered without a matching
                        // case.
                        throw new EpiException(
                            "EXP_METHODCALL_EXECUTE_ARGTYPES_UNEXPECTED"
                            , "MethodCall failed to execute. Argument types not indexed. Possible programming error in this method-call implementation class (method-call info) ({0})"
                            , SuggestedCategory.CTI
                            , new Object[]{methodCallInfo.toString()}
                        );
                    }
                    
                }
                
            } catch (RequestFailedException e) {
                
                // A failed transfer request is rethrown as EpiException with its cause.
                throw new EpiException(
                    "EXP_METHODCALL_EXECUTE_REQUESTFAILED"
                    , "MethodCall encountered a request-failed exception while trying to execute"
                    , SuggestedCategory.CTI
                    , e
                );
                
            }
            
            // All three singleStepTransfer forms yield null.
            return null;
            
        }
        
    }
    
}
