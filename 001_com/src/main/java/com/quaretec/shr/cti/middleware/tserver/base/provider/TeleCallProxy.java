package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddress;
import Genesys.JTele.TeleCall;
import Genesys.JTele.TeleCallException;
import Genesys.JTele.TeleEvent;

/**
 * Wrapper class for TeleCall. This class implements TServerTeleObject interface to help map the
 * JTele object to its TServerLine.
 */
public class TeleCallProxy extends TeleCall implements TServerTeleObject
{

    /**
     * Every TServerTeleObject method below is forwarded to this line, so it must be set before any
     * of them is called. A null here fails on first use.
     */
    TServerLine _line;

    /**
     * Constructs a TeleCallProxy, which wraps around a Genesys.JTele.TeleCall, for a
     * TServerLine object.
     */
    TeleCallProxy(TeleAddress inTeleAddress, TServerLine inTServerLine) throws TeleCallException
    {
        // If the JTele superclass throws TeleCallException, no proxy exists and _line is never
        // assigned.
        super(inTeleAddress);

        _line = inTServerLine;
    }

    /**
     * Gets the associated TServerLine.
     */
    public TServerLine getTServerLine()
    {
        return _line;
    }

    /**
     * Gets the activation state of the associated TServerLine.
     */
    public String getActivationState()
    {
        return _line.getActivationState();
    }

    /**
     * Sets the activation state of the associated TServerLine.
     */
    public void setActivationState(String inActivationState)
    {
        _line.setActivationState(inActivationState);
    }

    /**
     * Passes the TeleEvent on to the associated TServerLine.
     */
    public void teleDispatchHandler(TeleEvent inTeleEvent)
    {
        _line.teleDispatchHandler(inTeleEvent);
    }
}
