/*
 * Unchecked failure exception that chains its cause through EpiRuntimeException and also keeps it
 * in m_ex for getRootException; most constructors reuse one string as both error name and message.
 */
package com.quaretec.shr.util.exceptions;

/**
 * General unchecked failure exception that remembers its root cause.
 */
public class EpnyRuntimeException extends EpiRuntimeException
{
    protected Throwable m_ex = null;
    public EpnyRuntimeException()
    {
        super(null,null);
    }

    /**
     * t must not be null, since its message is read first; a null message leaves name and message
     * empty.
     */
    public EpnyRuntimeException(Throwable t)
    {
        super(t.getMessage(), t.getMessage(), t);
        m_ex =t;
    }

    public EpnyRuntimeException(String error)
    {
        super(error, error);
    }

    public EpnyRuntimeException(String error, Throwable ex)
    {
        super(error, error, ex);
        m_ex =ex;
    }

    public EpnyRuntimeException(String errorName, Throwable ex, Object[] args)
    {
        super(errorName, errorName, ex, args);
        m_ex =ex;
    }

    public EpnyRuntimeException(String errorName, Object[] args)
    {
        super(errorName, errorName, args);
    }

    public EpnyRuntimeException(String a_errorName, String a_ErrorMessage, long a_SuggestedCategory, Throwable throwable, Object args[])
    {

        super(a_errorName,a_ErrorMessage,a_SuggestedCategory,throwable,args);
        m_ex =throwable;

    }


    /**
     * Null when built without a cause; later setNextException calls leave it unchanged.
     */
    public Throwable getRootException(){
        return m_ex;
    }

}
