// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleMonitorNextCallType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleMonitorNextCallType implements java.io.Serializable
{
    private static final String[] NAMES = { "MonitorOneCall", "MonitorAllCalls" };
    private static final TeleMonitorNextCallType[] VALUES = new TeleMonitorNextCallType[NAMES.length];

    public static final TeleMonitorNextCallType MonitorOneCall = new TeleMonitorNextCallType(0, "MonitorOneCall");
    public static final TeleMonitorNextCallType MonitorAllCalls = new TeleMonitorNextCallType(1, "MonitorAllCalls");

    private final int value;

    private TeleMonitorNextCallType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleMonitorNextCallType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleMonitorNextCallType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleMonitorNextCallType && ((TeleMonitorNextCallType)other).value == value;
    }

    public int hashCode()
    {
        return value;
    }

    public String toString()
    {
        return NAMES[value];
    }
}
