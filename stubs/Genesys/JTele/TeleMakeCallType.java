// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleMakeCallType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleMakeCallType implements java.io.Serializable
{
    private static final String[] NAMES = { "MakeCallRegular", "MakeCallDirectAgent" };
    private static final TeleMakeCallType[] VALUES = new TeleMakeCallType[NAMES.length];

    public static final TeleMakeCallType MakeCallRegular = new TeleMakeCallType(0, "MakeCallRegular");
    public static final TeleMakeCallType MakeCallDirectAgent = new TeleMakeCallType(1, "MakeCallDirectAgent");

    private final int value;

    private TeleMakeCallType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleMakeCallType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleMakeCallType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleMakeCallType && ((TeleMakeCallType)other).value == value;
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
