// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleMediaType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleMediaType implements java.io.Serializable
{
    private static final String[] NAMES = { "MediaVoice", "MediaEmail", "MediaChat" };
    private static final TeleMediaType[] VALUES = new TeleMediaType[NAMES.length];

    public static final TeleMediaType MediaVoice = new TeleMediaType(0, "MediaVoice");
    public static final TeleMediaType MediaEmail = new TeleMediaType(1, "MediaEmail");
    public static final TeleMediaType MediaChat = new TeleMediaType(2, "MediaChat");

    private final int value;

    private TeleMediaType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleMediaType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleMediaType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleMediaType && ((TeleMediaType)other).value == value;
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
