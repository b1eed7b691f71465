// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleXRouteType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleXRouteType implements java.io.Serializable
{
    private static final String[] NAMES = { "XRouteTypeDefault", "XRouteTypeRoute" };
    private static final TeleXRouteType[] VALUES = new TeleXRouteType[NAMES.length];

    public static final TeleXRouteType XRouteTypeDefault = new TeleXRouteType(0, "XRouteTypeDefault");
    public static final TeleXRouteType XRouteTypeRoute = new TeleXRouteType(1, "XRouteTypeRoute");

    private final int value;

    private TeleXRouteType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleXRouteType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleXRouteType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleXRouteType && ((TeleXRouteType)other).value == value;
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
