// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleForwardMode with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleForwardMode implements java.io.Serializable
{
    private static final String[] NAMES = { "ForwardModeNone", "ForwardModeAll" };
    private static final TeleForwardMode[] VALUES = new TeleForwardMode[NAMES.length];

    public static final TeleForwardMode ForwardModeNone = new TeleForwardMode(0, "ForwardModeNone");
    public static final TeleForwardMode ForwardModeAll = new TeleForwardMode(1, "ForwardModeAll");

    private final int value;

    private TeleForwardMode(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleForwardMode fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleForwardMode: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleForwardMode && ((TeleForwardMode)other).value == value;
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
