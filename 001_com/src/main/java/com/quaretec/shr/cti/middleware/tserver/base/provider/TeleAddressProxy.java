package com.quaretec.shr.cti.middleware.tserver.base.provider;

import Genesys.JTele.TeleAddress;
import Genesys.JTele.TeleAddressException;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleLine;

/**
 * Wrapper class for TeleAddress. This class implements TServerTeleObject interface to help map the
 * JTele object to its TServerDN.
 */
public class TeleAddressProxy extends TeleAddress implements TServerTeleObject
{

    /**
     * Every TServerTeleObject method below is forwarded to this DN, so it must be set before any
     * of them is called. A null here fails on first use.
     */
    TServerDN _DN;

    /**
     * Constructs a TeleAddressProxy, which wraps around a Genesys.JTele.TeleAddress, for a
     * TServerDN object.
     */
    TeleAddressProxy(TeleLine inTeleLine, TServerDN inTServerDN) throws TeleAddressException
    {
        // If the JTele superclass throws TeleAddressException, no proxy exists and _DN is never
        // assigned.
        super(inTeleLine);

        _DN = inTServerDN;
    }

    /**
     * Gets the associated TServerDN.
     */
    public TServerDN getTServerDN()
    {
        return _DN;
    }

    /**
     * Gets the activation state of the associated TServerDN.
     */
    public String getActivationState()
    {
        return _DN.getActivationState();
    }

    /**
     * Sets the activation state of the associated TServerDN.
     */
    public void setActivationState(String inActivationState)
    {
        _DN.setActivationState(inActivationState);
    }

    /**
     * Passes the TeleEvent on to the associated TServerDN.
     */
    public void teleDispatchHandler(TeleEvent inTeleEvent)
    {
        _DN.teleDispatchHandler(inTeleEvent);
    }
}
