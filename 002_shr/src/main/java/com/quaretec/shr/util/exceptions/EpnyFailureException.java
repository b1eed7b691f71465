/*
 * Checked failure exception that hands its name, message and cause straight to EpiException, where
 * a null name or message becomes an empty string.
 */
package com.quaretec.shr.util.exceptions;

/**
 * General checked failure exception.
 */
public class EpnyFailureException extends EpiException
{
    /**
     * With no name, the full error name is just this class name.
     */
    public EpnyFailureException()
    {
        super(null, null);
    }

    public EpnyFailureException(String error, Throwable ex)
    {
        super(error, null, ex);
    }

    public EpnyFailureException(String error)
    {
        super(error, null);
    }

	public EpnyFailureException(String a_errorName, String a_ErrorMessage, Throwable throwable)
	{
		super( a_errorName, a_ErrorMessage, throwable);
	}

}
