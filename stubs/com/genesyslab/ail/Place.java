// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a place (a workstation with its DNs). The agent requests on a place go to each of its DNs and
// return a map from DN name to the RequestFailedException of that DN (null when it succeeded).
// Place listeners receive the events of its DNs and interactions.
package com.genesyslab.ail;

import java.util.Collection;
import java.util.Map;

import com.genesyslab.ail.event.PlaceListener;
import com.genesyslab.ail.exception.RequestFailedException;
import com.genesyslab.ail.workflow.Workbin;

public interface Place extends IdObject
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Action implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Action LOGIN = new Action(0, "LOGIN");
        public static final Action LOGOUT = new Action(1, "LOGOUT");
        public static final Action READY = new Action(2, "READY");
        public static final Action NOT_READY = new Action(3, "NOT_READY");
        public static final Action AFTER_CALL_WORK = new Action(4, "AFTER_CALL_WORK");
        public static final Action CREATE_INTERACTION = new Action(5, "CREATE_INTERACTION");
        public static final Action LOGIN_MULTIMEDIA = new Action(6, "LOGIN_MULTIMEDIA");
        public static final Action LOGOUT_MULTIMEDIA = new Action(7, "LOGOUT_MULTIMEDIA");

        private final int value;
        private final String name;

        private Action(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Action getAction(int value)
        {
            return (Action)BY_INT.get(new Integer(value));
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

    Collection getDns();

    Collection getInteractions();

    boolean isEnabled();

    Map getMedia();

    boolean getDNDStatusMultimedia();

    Collection getPlaceGroups();

    void addPlaceListener(PlaceListener listener);

    void removePlaceListener(PlaceListener listener);

    Map login(String loginId, String password, String queue, Dn.Workmode workmode, Map reasons);

    Map login(String loginId, String password, String queue, Dn.Workmode workmode, Map reasons, Map extensions);

    Map logout();

    Map logout(String queue, Map reasons);

    Map logout(String queue, Map reasons, Map extensions);

    Map ready();

    Map ready(String queue, Dn.Workmode workmode, Map reasons);

    Map ready(String queue, Dn.Workmode workmode, Map reasons, Map extensions);

    Map notReady();

    Map notReady(String queue, Dn.Workmode workmode, Map reasons);

    Map notReady(String queue, Dn.Workmode workmode, Map reasons, Map extensions);

    Map afterCallWork();

    Map afterCallWork(String queue, Map reasons);

    Map afterCallWork(String queue, Map reasons, Map extensions);

    Interaction createInteraction(Dn.Media media, Interaction parent) throws RequestFailedException;

    Interaction createInteraction(Interaction.Type type, Interaction parent) throws RequestFailedException;

    Interaction createInteraction(MediaType media, Interaction parent, String queue) throws RequestFailedException;

    Interaction createInteractionOpenMedia(String type, String subtype, String queue, String subject, String text, String mimeType,
                                           Interaction parent, Map data) throws RequestFailedException;

    Interaction openInteraction(String interactionId) throws RequestFailedException;

    Interaction openInteraction(String interactionId, String queue, String reason) throws RequestFailedException;

    Map loginMultimedia(Agent agent, Collection media, String reason, String description);

    Map logoutMultimedia(Collection media, String reason, String description);

    Map readyMultimedia(Collection media, String reason, String description);

    Map notReadyMultimedia(Collection media, String reason, String description);

    void setDNDMultimedia(boolean on) throws RequestFailedException;

    void moveToWorkbin(String interactionId, Workbin workbin) throws RequestFailedException;

    void moveToWorkbin(String interactionId, Workbin workbin, String agentId, String placeId) throws RequestFailedException;
}
