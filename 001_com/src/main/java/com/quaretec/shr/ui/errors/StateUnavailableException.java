/*
 * Exception with the fixed code EXP_STATE_UNAVAILABLE that records whether it was raised because a
 * request was the first one. Every public constructor funnels into the private one, and the flag
 * defaults to false unless passed explicitly.
 */
package com.quaretec.shr.ui.errors;

import com.quaretec.shr.util.exceptions.EpiException;

public class StateUnavailableException extends EpiException
{

    private final boolean _isExceptionBecauseItIsFirstRequest;

    public StateUnavailableException(boolean isExceptionBecauseItIsFirstRequest)
    {
        this(null, isExceptionBecauseItIsFirstRequest);
    }

    public StateUnavailableException()
    {
        this(null, false);
    }

    public StateUnavailableException(Throwable t)
    {
        this(t, false);
    }

    private StateUnavailableException(
        Throwable t,
        boolean isExceptionBecauseItIsFirstRequest)
    {
        super("EXP_STATE_UNAVAILABLE", "State unavailable", t);
        _isExceptionBecauseItIsFirstRequest = isExceptionBecauseItIsFirstRequest;
    }


    public boolean isExceptionBecauseItIsFirstRequest()
    {
        return _isExceptionBecauseItIsFirstRequest;
    }
}
