package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.HashMap;

public abstract class AbstractMethodCallWithMultipleArgSignatures extends AbstractMethodCall {

    /**
     * Keys are Class[] arrays, which compare by identity. A lookup matches only the same array
     * instance that was registered, not an equal copy.
     */
    protected HashMap _argumentTypesIndexes = new HashMap ();

    public void assertNonNullMethodCallInfoAndKnownArgumentTypes(MethodCallInfo methodCallInfo) throws EpiException{
        assertNonNullMethodCallInfo(methodCallInfo);

        // A null argument-types array passes only if null itself was registered as a key.
        if (_argumentTypesIndexes.containsKey (methodCallInfo.getArgumentTypes()) == false)

            // either the client specified an invalid set of argument-types, or
            // this method-call does not support the specified set of argument-types.
            // no warning is logged

            throw new EpiException("EXP_ABSTRACTMETHODCALLWITHMULTIPLEARGSIGS_EXECUTE_ASSERTKNOWNARGTYPES",
                                   "AbstractMethodCallWithMultipleArgSignatures found that the specified set of argument-types is unknown. Either a faulty set of argument-types was specified, or they are currently not supported by this method-call implementation (method-call info) ({0})",
                                   new Object [] {methodCallInfo.toString()});
    }

}
