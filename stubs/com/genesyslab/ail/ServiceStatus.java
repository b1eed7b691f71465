// Stand-in for the Genesys Agent Interaction Layer (com.genesyslab.ail), which no registry serves:
// the status of one server the interaction layer uses (its type, status, host, port, switch).
// A status numbered 0 is ON, any other means the service is not available.
package com.genesyslab.ail;

public class ServiceStatus implements java.io.Serializable
{
    /** An enumeration value, known by its number (toInt) and its name (toString). */
    public static final class Type implements java.io.Serializable
    {
        private static final java.util.Map BY_INT = new java.util.HashMap();

        public static final Type TELEPHONY = new Type(0, "TELEPHONY");
        public static final Type CONFIGURATION = new Type(1, "CONFIGURATION");
        public static final Type INTERACTION = new Type(2, "INTERACTION");
        public static final Type STATISTICS = new Type(3, "STATISTICS");
        public static final Type DATABASE = new Type(4, "DATABASE");
        public static final Type CONTACT = new Type(5, "CONTACT");

        private final int value;
        private final String name;

        private Type(int value, String name)
        {
            this.value = value;
            this.name = name;
            BY_INT.put(new Integer(value), this);
        }

        /** The value with this number, or null. */
        public static Type getType(int value)
        {
            return (Type)BY_INT.get(new Integer(value));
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

        public static final Status ON = new Status(0, "ON");
        public static final Status OFF = new Status(1, "OFF");
        public static final Status UNKNOWN = new Status(2, "UNKNOWN");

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

    public Type mType;
    public Status mStatus;
    public String mHost;
    public String mPort;
    public Switch mSwitch;

    public ServiceStatus(Type type, Status status, String host, String port, Switch sw)
    {
        mType = type;
        mStatus = status;
        mHost = host;
        mPort = port;
        mSwitch = sw;
    }

    public String toString()
    {
        return mType + " " + mStatus + " " + mHost + ":" + mPort + (mSwitch == null ? "" : " " + mSwitch.getName());
    }
}
