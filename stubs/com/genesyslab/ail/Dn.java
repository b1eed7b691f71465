// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// a DN an agent logs in on: agent state requests (login, logout, ready, not ready, after call
// work), its status and work mode, and user events. Map arguments are reasons and extensions.
package com.genesyslab.ail;

import java.util.Collection;
import java.util.Map;

import com.genesyslab.ail.exception.RequestFailedException;

public interface Dn extends AbstractDn
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Workmode implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Workmode UNKNOWN = new Workmode(0, "UNKNOWN");
        public static final Workmode AUTO_IN = new Workmode(1, "AUTO_IN");
        public static final Workmode MANUAL_IN = new Workmode(2, "MANUAL_IN");
        public static final Workmode AFTER_CALL_WORK = new Workmode(3, "AFTER_CALL_WORK");
        public static final Workmode AUX_WORK = new Workmode(4, "AUX_WORK");
        public static final Workmode NO_CALL_DISCONNECT = new Workmode(5, "NO_CALL_DISCONNECT");
        public static final Workmode WALK_AWAY = new Workmode(6, "WALK_AWAY");
        public static final Workmode RETURN_BACK = new Workmode(7, "RETURN_BACK");

        private final int value;
        private final String name;

        private Workmode(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Workmode getWorkmode(int value)
        {
            return (Workmode)BY_INT.get(new Integer(value));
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

    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Status implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Status OUT_OF_SERVICE = new Status(0, "OUT_OF_SERVICE");
        public static final Status LOGGED_OUT = new Status(1, "LOGGED_OUT");
        public static final Status LOGGED_IN = new Status(2, "LOGGED_IN");
        public static final Status READY = new Status(3, "READY");
        public static final Status NOTREADY = new Status(4, "NOTREADY");
        public static final Status AFTERCALLWORK = new Status(5, "AFTERCALLWORK");
        public static final Status BUSY_LOGGED_OUT = new Status(6, "BUSY_LOGGED_OUT");
        public static final Status BUSY_READY = new Status(7, "BUSY_READY");
        public static final Status BUSY_NOTREADY = new Status(8, "BUSY_NOTREADY");
        public static final Status BUSY_AFTERCALLWORK = new Status(9, "BUSY_AFTERCALLWORK");
        public static final Status UNKNOWN = new Status(10, "UNKNOWN");

        private final int value;
        private final String name;

        private Status(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Status getStatus(int value)
        {
            return (Status)BY_INT.get(new Integer(value));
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

    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Action implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Action LOGIN = new Action(0, "LOGIN");
        public static final Action LOGOUT = new Action(1, "LOGOUT");
        public static final Action READY = new Action(2, "READY");
        public static final Action NOT_READY = new Action(3, "NOT_READY");
        public static final Action AFTER_CALL_WORK = new Action(4, "AFTER_CALL_WORK");
        public static final Action SET_IDLE_REASON = new Action(5, "SET_IDLE_REASON");
        public static final Action SEND_USER_EVENT = new Action(6, "SEND_USER_EVENT");
        public static final Action MAKE_CALL = new Action(7, "MAKE_CALL");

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

    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Media implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Media VOICE = new Media(0, "VOICE");

        private final int value;
        private final String name;

        private Media(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Media getMedia(int value)
        {
            return (Media)BY_INT.get(new Integer(value));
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

    Agent getAgent();

    DnFunction getDnFunction();

    Collection getLoggedQueues();

    /** Indexed by work mode number: true for the work modes the switch accepts. */
    boolean[] getPossibleWorkmodes();

    Status getStatus();

    Workmode getWorkmode();

    void login(String loginId, String password, String queue, Workmode workmode, Map reasons) throws RequestFailedException;

    void login(String loginId, String password, String queue, Workmode workmode, Map reasons, Map extensions) throws RequestFailedException;

    void logout() throws RequestFailedException;

    void logout(String queue, Map reasons) throws RequestFailedException;

    void logout(String queue, Map reasons, Map extensions) throws RequestFailedException;

    void ready() throws RequestFailedException;

    void ready(String queue, Workmode workmode, Map reasons) throws RequestFailedException;

    void ready(String queue, Workmode workmode, Map reasons, Map extensions) throws RequestFailedException;

    void notReady() throws RequestFailedException;

    void notReady(String queue, Workmode workmode, Map reasons) throws RequestFailedException;

    void notReady(String queue, Workmode workmode, Map reasons, Map extensions) throws RequestFailedException;

    void afterCallWork() throws RequestFailedException;

    void afterCallWork(String queue, Map reasons) throws RequestFailedException;

    void afterCallWork(String queue, Map reasons, Map extensions) throws RequestFailedException;

    void setIdleReason(String queue, String reason, Map reasons) throws RequestFailedException;

    void setIdleReason(String queue, String reason, Map reasons, Map extensions) throws RequestFailedException;

    Interaction createInteraction(Interaction parent) throws RequestFailedException;

    void releaseDn() throws RequestFailedException;

    void releaseInteraction(String interactionId) throws RequestFailedException;

    void sendUserEvent(Map data) throws RequestFailedException;
}
