// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail.event), which no registry serves:
// an event of an interaction on a DN: its new status and the reason. A call released normally
// has reason RELEASED (50); one dropped because the DN's telephony service failed has
// SERVICE_UNAVAILABLE (2).
package com.genesyslab.ail.event;

import java.util.Map;

import com.genesyslab.ail.Dn;
import com.genesyslab.ail.Interaction;

public class InteractionEvent extends AbstractInteractionEvent
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class EventReason implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final EventReason UNKNOWN = new EventReason(0, "UNKNOWN");
        public static final EventReason STATUS_CHANGED = new EventReason(1, "STATUS_CHANGED");
        public static final EventReason SERVICE_UNAVAILABLE = new EventReason(2, "SERVICE_UNAVAILABLE");
        public static final EventReason INFO_CHANGED = new EventReason(3, "INFO_CHANGED");
        public static final EventReason RETRIEVED = new EventReason(4, "RETRIEVED");
        public static final EventReason DESTINATION_BUSY = new EventReason(5, "DESTINATION_BUSY");
        public static final EventReason NETWORK_REACHED = new EventReason(6, "NETWORK_REACHED");
        public static final EventReason RELEASED = new EventReason(50, "RELEASED");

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

    private final Dn dn;
    private final EventReason eventReason;
    private final Interaction.Status status;

    public InteractionEvent(Interaction interaction, Dn dn, EventReason eventReason, Interaction.Status status, boolean statusChanged,
                            Map extensions)
    {
        super(interaction, statusChanged, extensions, null, null);
        this.dn = dn;
        this.eventReason = eventReason;
        this.status = status;
    }

    public Interaction getInteraction()
    {
        return (Interaction)getSource();
    }

    public Dn getDn()
    {
        return dn;
    }

    public EventReason getEventReason()
    {
        return eventReason;
    }

    public Interaction.Status getStatus()
    {
        return status;
    }

    public String toString()
    {
        return "InteractionEvent " + getInteraction().getId() + " " + status + " (" + eventReason + ")";
    }
}
