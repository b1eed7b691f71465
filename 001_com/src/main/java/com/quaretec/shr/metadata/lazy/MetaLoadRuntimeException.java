/*
 * Unchecked error for metadata loading that passes an error name, a message which StorageManager
 * writes with numbered placeholders such as {0}, and optionally a cause and the placeholder
 * arguments straight to EpiRuntimeException; the four constructors differ only in which of cause
 * and arguments they take.
 */
package com.quaretec.shr.metadata.lazy;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

public class MetaLoadRuntimeException extends EpiRuntimeException
{
    public MetaLoadRuntimeException(String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArgs)
    {
        super(a_errorName, a_ErrorMessage, throwable, errorArgs);
    }

    public MetaLoadRuntimeException(String a_errorName, String a_ErrorMessage, Object[] errorArgs)
    {
        super(a_errorName, a_ErrorMessage, errorArgs);
    }

    public MetaLoadRuntimeException(String a_errorName, String a_ErrorMessage)
    {
        super(a_errorName, a_ErrorMessage);
    }

    public MetaLoadRuntimeException(String a_errorName, String a_ErrorMessage, Throwable t)
    {
        super(a_errorName, a_ErrorMessage, t);
    }
}
