package com.calravio.cs.exceptions;

public class OperationFailedException extends GenException
{
    /**
     * Default constructor for OperationFailedException.
     */
    public OperationFailedException()
    {
        // Unlike the cause constructor, this one leaves the cause null and does not log.
        super();
    }

    /**
     * Constructor for OperationFailedException.
     * @param exc
     */
    public OperationFailedException(final Throwable exc)
    {
        super(exc);
    }

}
