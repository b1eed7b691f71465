// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleLocationInfoType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleLocationInfoType implements java.io.Serializable
{
    private static final String[] NAMES = { "LocationInfoAllLocations", "LocationInfoLocationData" };
    private static final TeleLocationInfoType[] VALUES = new TeleLocationInfoType[NAMES.length];

    public static final TeleLocationInfoType LocationInfoAllLocations = new TeleLocationInfoType(0, "LocationInfoAllLocations");
    public static final TeleLocationInfoType LocationInfoLocationData = new TeleLocationInfoType(1, "LocationInfoLocationData");

    private final int value;

    private TeleLocationInfoType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleLocationInfoType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleLocationInfoType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleLocationInfoType && ((TeleLocationInfoType)other).value == value;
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
