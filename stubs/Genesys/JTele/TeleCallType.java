// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleCallType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleCallType implements java.io.Serializable
{
    private static final String[] NAMES = { "CallTypeUnknown", "CallTypeInternal", "CallTypeInbound", "CallTypeOutbound" };
    private static final TeleCallType[] VALUES = new TeleCallType[NAMES.length];

    public static final TeleCallType CallTypeUnknown = new TeleCallType(0, "CallTypeUnknown");
    public static final TeleCallType CallTypeInternal = new TeleCallType(1, "CallTypeInternal");
    public static final TeleCallType CallTypeInbound = new TeleCallType(2, "CallTypeInbound");
    public static final TeleCallType CallTypeOutbound = new TeleCallType(3, "CallTypeOutbound");

    private final int value;

    private TeleCallType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleCallType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleCallType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleCallType && ((TeleCallType)other).value == value;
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
