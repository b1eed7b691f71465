// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleCallInfoType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleCallInfoType implements java.io.Serializable
{
    private static final String[] NAMES = { "CallInfoPartiesQuery", "CallInfoStatusQuery" };
    private static final TeleCallInfoType[] VALUES = new TeleCallInfoType[NAMES.length];

    public static final TeleCallInfoType CallInfoPartiesQuery = new TeleCallInfoType(0, "CallInfoPartiesQuery");
    public static final TeleCallInfoType CallInfoStatusQuery = new TeleCallInfoType(1, "CallInfoStatusQuery");

    private final int value;

    private TeleCallInfoType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleCallInfoType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleCallInfoType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleCallInfoType && ((TeleCallInfoType)other).value == value;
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
