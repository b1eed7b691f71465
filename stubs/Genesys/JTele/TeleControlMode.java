// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleControlMode with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleControlMode implements java.io.Serializable
{
    private static final String[] NAMES = { "ControlModeNone", "ControlModeMonitor" };
    private static final TeleControlMode[] VALUES = new TeleControlMode[NAMES.length];

    public static final TeleControlMode ControlModeNone = new TeleControlMode(0, "ControlModeNone");
    public static final TeleControlMode ControlModeMonitor = new TeleControlMode(1, "ControlModeMonitor");

    private final int value;

    private TeleControlMode(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleControlMode fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleControlMode: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleControlMode && ((TeleControlMode)other).value == value;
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
