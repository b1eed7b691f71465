// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// an event of an interaction: whether its status changed, and the extensions of the event.
package com.genesyslab.ail.event;

import java.util.Map;

import com.genesyslab.ail.IdObject;

public class AbstractInteractionEvent implements java.io.Serializable
{
    private final IdObject source;
    private final boolean statusChanged;
    private final Map extensions;
    private final Map tEventExtensions;
    private final Map tEventReasons;

    public AbstractInteractionEvent(IdObject source, boolean statusChanged, Map extensions, Map tEventExtensions, Map tEventReasons)
    {
        this.source = source;
        this.statusChanged = statusChanged;
        this.extensions = extensions;
        this.tEventExtensions = tEventExtensions;
        this.tEventReasons = tEventReasons;
    }

    public IdObject getSource()
    {
        return source;
    }

    public boolean isStatusChanged()
    {
        return statusChanged;
    }

    /** What changed, e.g. the keys "Party Added", "Party Changed", "Attached Data Changed". */
    public Map getExtensions()
    {
        return extensions;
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
