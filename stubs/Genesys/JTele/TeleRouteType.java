// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleRouteType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleRouteType implements java.io.Serializable
{
    private static final String[] NAMES = { "RouteTypeDefault", "RouteTypeAgent" };
    private static final TeleRouteType[] VALUES = new TeleRouteType[NAMES.length];

    public static final TeleRouteType RouteTypeDefault = new TeleRouteType(0, "RouteTypeDefault");
    public static final TeleRouteType RouteTypeAgent = new TeleRouteType(1, "RouteTypeAgent");

    private final int value;

    private TeleRouteType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleRouteType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleRouteType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleRouteType && ((TeleRouteType)other).value == value;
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
