package com.quaretec.shr.util.exceptions;

/**
 *  Exception should be thrown by code finding a session that
 *  is expired.
 */
public class EpiSessionExpiredException extends EpiSecurityException
{
    /**
     * Creates a session expired exception.
     */
    public EpiSessionExpiredException( String a_errorName, String a_ErrorMessage)
    {
        // This inherits the fixed security category from EpiSecurityException.
        super( a_errorName, a_ErrorMessage);
    }

    /**
     * Creates a session expired exception.
     */
    public EpiSessionExpiredException( String a_errorName, String a_ErrorMessage, Object[] args)
    {
        // The arguments become strings at construction, as in EpiException.
        super( a_errorName, a_ErrorMessage, args);
    }

    /**
     * Creates a session expired exception.
     */
    public EpiSessionExpiredException( String a_errorName, String a_ErrorMessage, Throwable throwable)
    {
        super( a_errorName, a_ErrorMessage, throwable);
    }

    /**
     * Creates a session expired exception.
     */
    public EpiSessionExpiredException( String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] args)
    {
        super( a_errorName, a_ErrorMessage, throwable, args);
    }
}
