package com.quaretec.shr.util.exceptions;

import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 *  Exception should be thrown by code detecting a security failure.
 *  It is created with the security category (32768).
 */
public class EpiSecurityException extends EpiException
{
    /**
     * Creates a security exception.
     */
    public EpiSecurityException( String a_errorName, String a_ErrorMessage)
    {
        // Every constructor passes this same category, so it cannot be chosen by callers or by the
        // session subclasses.
        super(a_errorName, a_ErrorMessage, SuggestedCategory.SECURITY, null, null);
    }

    /**
     * Creates a security exception.
     */
    public EpiSecurityException( String a_errorName, String a_ErrorMessage, Throwable throwable)
    {
        // The throwable becomes the first link of the nested chain.
        super(a_errorName, a_ErrorMessage, SuggestedCategory.SECURITY, throwable, null);
    }

    /**
     * Creates a security exception.
     */
    public EpiSecurityException( String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, SuggestedCategory.SECURITY, throwable, errorArguments);
    }

    /**
     * Creates a security exception.
     */
    public EpiSecurityException( String a_errorName, String a_ErrorMessage, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, SuggestedCategory.SECURITY, null, errorArguments);
    }
}
