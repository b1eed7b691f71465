// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the telephone functions of a DN: do-not-disturb, call forwarding, hook status.
package com.genesyslab.ail;

import java.util.Map;

import com.genesyslab.ail.event.DnFunctionListener;
import com.genesyslab.ail.exception.RequestFailedException;

public interface DnFunction
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Action implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Action DND_ON = new Action(0, "DND_ON");
        public static final Action DND_OFF = new Action(1, "DND_OFF");
        public static final Action FORWARD = new Action(2, "FORWARD");
        public static final Action CANCEL_FORWARD = new Action(3, "CANCEL_FORWARD");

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
    public static final class FunctionStatus implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final FunctionStatus OFF = new FunctionStatus(0, "OFF");
        public static final FunctionStatus ON = new FunctionStatus(1, "ON");
        public static final FunctionStatus UNKNOWN = new FunctionStatus(2, "UNKNOWN");

        private final int value;
        private final String name;

        private FunctionStatus(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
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

    Dn getDn();

    FunctionStatus getDNDStatus();

    FunctionStatus getHookStatus();

    FunctionStatus getForwardStatus();

    String getForwardNumber();

    void setDNDOn(Map reasons, Map extensions) throws RequestFailedException;

    void setDNDOff(Map reasons, Map extensions) throws RequestFailedException;

    void setForward(String number, Map reasons, Map extensions) throws RequestFailedException;

    void cancelForward(Map reasons, Map extensions) throws RequestFailedException;

    void addDnFunctionListener(DnFunctionListener listener);

    void removeDnFunctionListener(DnFunctionListener listener);
}
