package com.quaretec.shr.util.exceptions;

/**
 *  Exception should be thrown when the session object is not available,
 *  invalid, no longer in use, or of any other bad condition related to
 *  manipulation or use of the session object.
 */
public class EpiInvalidSessionException extends EpiSecurityException
{
    /**
     * Creates an invalid session exception.
     */
    public EpiInvalidSessionException( String a_errorName, String a_ErrorMessage)
    {
        // This passes through to EpiSecurityException, so the suggested category is always the
        // security one.
        super( a_errorName, a_ErrorMessage);
    }

    /**
     * Creates an invalid session exception.
     */
    public EpiInvalidSessionException( String a_errorName, String a_ErrorMessage, Object[] args)
    {
        // The arguments become strings at construction, as in EpiException.
        super( a_errorName, a_ErrorMessage, args);
    }

    /**
     * Creates an invalid session exception.
     */
    public EpiInvalidSessionException( String a_errorName, String a_ErrorMessage, Throwable throwable)
    {
        // The throwable becomes the first link of the nested chain.
        super( a_errorName, a_ErrorMessage, throwable);
    }

    /**
     * Creates an invalid session exception.
     */
    public EpiInvalidSessionException( String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] args)
    {
        super( a_errorName, a_ErrorMessage, throwable, args);
    }
}
