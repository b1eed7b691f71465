/*
 * A runtime error type that passes an error name, a message pattern and its arguments unchanged to
 * EpiRuntimeException.
 */
package com.quaretec.shr.sf.util.variables;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class NestedScopeException extends EpiRuntimeException {
    public NestedScopeException(String a_errorName, String a_ErrorMessage, Object[] errorArguments) {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }
}
