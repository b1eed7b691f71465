// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// a change of a DN's agent status or work mode. Reason 0 (INIT) reports the status found when the
// DN was first seen, 1 (STATUS_CHANGED) a change.
package com.genesyslab.ail.event;

import java.util.Map;

import com.genesyslab.ail.Dn;

public class DnEvent extends AbstractDnEvent
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class EventReason implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final EventReason INIT = new EventReason(0, "INIT");
        public static final EventReason STATUS_CHANGED = new EventReason(1, "STATUS_CHANGED");
        public static final EventReason INFO_CHANGED = new EventReason(2, "INFO_CHANGED");

        private final int value;
        private final String name;

        private EventReason(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static EventReason getEventReason(int value)
        {
            return (EventReason)BY_INT.get(new Integer(value));
        }

        public int toInt()
        {
            return value;
        }

        public String toString()
        {
            return name;
        }
    }

    private final EventReason eventReason;
    private final Dn.Status status;
    private final Dn.Workmode workmode;

    public DnEvent(Dn dn, EventReason eventReason, Dn.Status status, Dn.Workmode workmode, Map tEventExtensions, Map tEventReasons)
    {
        super(dn, tEventExtensions, tEventReasons);
        this.eventReason = eventReason;
        this.status = status;
        this.workmode = workmode;
    }

    public Dn getDn()
    {
        return (Dn)getSource();
    }

    public EventReason getEventReason()
    {
        return eventReason;
    }

    public Dn.Status getStatus()
    {
        return status;
    }

    public Dn.Workmode getWorkmode()
    {
        return workmode;
    }

    public String toString()
    {
        return "DnEvent " + getDn().getId() + " " + status + " (" + eventReason + ")";
    }
}
