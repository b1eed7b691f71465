// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleTreatmentType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleTreatmentType implements java.io.Serializable
{
    private static final String[] NAMES = { "TreatmentNone", "TreatmentMusic" };
    private static final TeleTreatmentType[] VALUES = new TeleTreatmentType[NAMES.length];

    public static final TeleTreatmentType TreatmentNone = new TeleTreatmentType(0, "TreatmentNone");
    public static final TeleTreatmentType TreatmentMusic = new TeleTreatmentType(1, "TreatmentMusic");

    private final int value;

    private TeleTreatmentType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleTreatmentType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleTreatmentType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleTreatmentType && ((TeleTreatmentType)other).value == value;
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
