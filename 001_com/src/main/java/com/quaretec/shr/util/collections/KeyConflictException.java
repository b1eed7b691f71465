package com.quaretec.shr.util.collections;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 *
 * KeyConflictException - special case of EpiRuntimeException raised if key conflict detected in HierarchicalMap.
 *
 */
public class KeyConflictException extends EpiRuntimeException
{
    /**
     * All three arguments go unchanged to EpiRuntimeException; errorArguments fill the message
     * placeholders.
     */
    public KeyConflictException(String a_errorName, String a_ErrorMessage, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }
}
