/*
 * Checked exception for session state service failures; each constructor passes a message name,
 * default text and arguments to EpiException, and the second also keeps a nested cause.
 */
package com.quaretec.shr.ui.state.service;

import com.quaretec.shr.util.exceptions.EpiException;

public class SessionStateException extends EpiException
{
    public SessionStateException(String messageName, String defaultMessage, Object[] messageArguments)
    {
        super(messageName, defaultMessage, messageArguments);
    }
    
    /**
     * Used when wrapping a failed service lookup, so the original exception stays attached.
     */
    public SessionStateException(String messageName, String defaultMessage,
                         Throwable nested, Object[] messageArguments)
    {
        super(messageName, defaultMessage, nested, messageArguments);
    }
}
