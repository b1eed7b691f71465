/*
 * Thrown by ContextVariablesImpl when request variables are read or written outside beginRequest
 * and endRequest; it adds nothing to EpiRuntimeException.
 */
package com.quaretec.shr.sf.util.variables;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class NoRequestContextException extends EpiRuntimeException {
    public NoRequestContextException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }
}
