/*
 * Base for method-call factories. It gives subclasses a shared map and a null check on
 * MethodCallInfo that throws EpiException.
 */
package com.quaretec.shr.util.methodcall;

import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMethodCallFactory {

    /**
     * The synchronized wrapper guards only single map calls. Iterating over it still needs a lock
     * on the map itself.
     */
    protected Map _methodCalls = Collections.synchronizedMap (new HashMap ());

    public void assertNonNullMethodCallInfo(MethodCallInfo methodCallInfo) throws EpiException {
        if (methodCallInfo == null) {
            throw new EpiException("EXP_ABSTRACTMETHODCALLFACTORY_ASSERTNONNULLMETHODCALLINFO", "AbstractMethodCallFactory found a null value for the method-call info.  Method-call info must be non-null");
        }
    }

}
