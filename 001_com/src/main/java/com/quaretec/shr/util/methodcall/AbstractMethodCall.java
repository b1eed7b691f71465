/*
 * Provides precondition checks that method-call implementations can run on a MethodCallInfo before
 * using it. Each check throws an EpiException with its own message code when it fails.
 */
package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

public abstract class AbstractMethodCall {

    public void assertNonNullMethodCallInfoAndArgumentValues(MethodCallInfo methodCallInfo) throws EpiException {

        // The info is checked first because the argument-value check dereferences it, and a null
        // there would otherwise surface as a NullPointerException instead of an EpiException.
        assertNonNullMethodCallInfo(methodCallInfo);
        assertNonNullArgumentValues(methodCallInfo);
    }

    public void assertNonNullMethodCallInfo(MethodCallInfo methodCallInfo) throws EpiException {
        if (methodCallInfo == null) {
            throw new EpiException("EXP_ABSTRACTMETHODCALL_ASSERTNONNULLMETHODCALLINFO", "AbstractMethodCall found a null value for the method-call info.  Method-call info must be non-null");
        }
    }

    public void assertNonNullArgumentValues(MethodCallInfo methodCallInfo) throws EpiException{

        // Only the argument-values array itself must be non-null here. An empty array passes, and
        // null elements inside it are not checked.
        if (methodCallInfo.getMethodCallSnapshot().getArgumentValues() == null)
            throw new EpiException("EXP_ABSTRACTMETHODCALL_ASSERTNONNULLARGVALUES",
                                   "AbstractMethodCall found a null value for the array of argument-values when it expected it to be non-null (method-call info) ({0})", new Object [] {methodCallInfo.toString()});
    }

}
