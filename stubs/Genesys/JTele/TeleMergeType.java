// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleMergeType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleMergeType implements java.io.Serializable
{
    private static final String[] NAMES = { "MergeForTransfer", "MergeForConference" };
    private static final TeleMergeType[] VALUES = new TeleMergeType[NAMES.length];

    public static final TeleMergeType MergeForTransfer = new TeleMergeType(0, "MergeForTransfer");
    public static final TeleMergeType MergeForConference = new TeleMergeType(1, "MergeForConference");

    private final int value;

    private TeleMergeType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleMergeType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleMergeType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleMergeType && ((TeleMergeType)other).value == value;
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
