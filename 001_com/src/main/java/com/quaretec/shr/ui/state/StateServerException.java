package com.quaretec.shr.ui.state;

import com.quaretec.shr.util.exceptions.EpiRuntimeException;

/**
 * A run-time exception used to encapsulate any run-time exceptions thrown from SessionState.
 *
 */
public class StateServerException extends EpiRuntimeException
{
    public StateServerException(String msgName, Exception nested,
                                  Object[] msgArguments)
    {
        super(msgName, null, nested, msgArguments);
    }

} // End of class
