/*
 * Sibling of the recoverable replication exception: it too extends EpiReplicationException with no
 * added state or behaviour, so its meaning lies entirely in the type a handler catches. Its eight
 * constructors mirror the parent's one for one and forward every argument unchanged.
 */
package com.quaretec.shr.replication;

/**
 * Shares no type with the recoverable variant beyond their common parent, so a handler catching
 * one never receives the other, while a catch of EpiReplicationException receives both.
 */
public class EpiReplicationUnrecoverableException extends EpiReplicationException
{
    /**
     * Shortest form: only the error name and message, with no category, cause or message
     * arguments.
     */
    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage)
    {
        super(a_errorName, a_ErrorMessage);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, Throwable throwable)
    {
        super(a_errorName, a_ErrorMessage, throwable);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, Throwable throwable, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, throwable, errorArguments);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, errorArguments);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, errorArguments);
    }

    public EpiReplicationUnrecoverableException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object[] errorArguments)
    {
        super(a_errorName, a_ErrorMessage, a_SuggestedCategory, throwable, errorArguments);
    }
}
