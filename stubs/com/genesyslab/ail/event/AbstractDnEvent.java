// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// an event of a DN, with the extensions and reasons of the telephony event behind it.
package com.genesyslab.ail.event;

import java.util.Map;

import com.genesyslab.ail.IdObject;

public class AbstractDnEvent implements java.io.Serializable
{
    private final IdObject source;
    private final Map tEventExtensions;
    private final Map tEventReasons;

    public AbstractDnEvent(IdObject source, Map tEventExtensions, Map tEventReasons)
    {
        this.source = source;
        this.tEventExtensions = tEventExtensions;
        this.tEventReasons = tEventReasons;
    }

    public IdObject getSource()
    {
        return source;
    }

    public Map getTEventExtensions()
    {
        return tEventExtensions;
    }

    public Map getTEventReasons()
    {
        return tEventReasons;
    }
}
