package com.calravio.cs.util.exception;

/**
 * Refer to SSAException documentation for more information.
 * <p>
 * This class is derived from SSAException and represents a failure that
 * could not be recovered from.
 */
public class SSAFailureException extends SSAException
{
	/**
	 * Constructor that doesn't specify an error ID or an error message
	 *
	 */
	public SSAFailureException()
	{
		// Error name and message both become "". getMessage returns "" and the full name is the
		// bare class name.
		super(null, null);
	}
	
	/**
	 * @param error The error that could not be recovered from
	 * @param ex  The wrapped exception in case that an error came from an exception
	 */
	public SSAFailureException(String error, Throwable ex)
	{
		// The argument is the error name, not a message. The message stays "".
		super(error, null, ex);
	}

	/**
	 * @param error
	 */
	public SSAFailureException(String error)
	{
		super(error, null);
	}
	
    /**
     * @param a_errorName Error identifier.  For example, "LOG_ROLE_INVALID_NAME".
     * @param a_ErrorMessage Error message, typically in the default English locale.
     * @param a_nextException Another throwable that is closely related to this one.
     *  This can be used to link a caught throwable to this one, so that the origin
     *  can be found out later.
     */
    public SSAFailureException(String a_errorName, String a_ErrorMessage, Throwable a_nextException)
	{
		super(a_errorName, a_ErrorMessage, a_nextException);
	}

}
