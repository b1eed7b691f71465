package com.quaretec.rpbean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an event request of the offers server client (see RPManager). The event fields
 * are collected; sending answers from the client side default offers of the event when the
 * server is offline (which it always is here), and fails otherwise.
 */
public class RPRequest
{
    private final RPManager manager;
    private final String eventName;
    private final Map data = new HashMap();

    RPRequest(RPManager manager, String eventName)
    {
        this.manager = manager;
        this.eventName = eventName;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setData(String fieldName, String value)
    {
        data.put(fieldName, value);
    }

    public String getData(String fieldName)
    {
        return (String) data.get(fieldName);
    }

    public RPResponse sendRequest()
    {
        List defaults = manager.getDefaultOffers(eventName);
        if (!manager.isLoggedIn() && defaults.size() > 0)
            return new RPResponse(true, null, defaults, true);
        String error = manager.getLastError() != null ? manager.getLastError() : "Not logged in to the offers server";
        return new RPResponse(false, error, null, false);
    }

    /**
     * Sends the event without waiting for offers; without a server it is dropped.
     */
    public void sendRequestAsync()
    {
    }
}
