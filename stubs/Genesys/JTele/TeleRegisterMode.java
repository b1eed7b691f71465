// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleRegisterMode with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleRegisterMode implements java.io.Serializable
{
    private static final String[] NAMES = { "RegisterDefault", "RegisterPrivate" };
    private static final TeleRegisterMode[] VALUES = new TeleRegisterMode[NAMES.length];

    public static final TeleRegisterMode RegisterDefault = new TeleRegisterMode(0, "RegisterDefault");
    public static final TeleRegisterMode RegisterPrivate = new TeleRegisterMode(1, "RegisterPrivate");

    private final int value;

    private TeleRegisterMode(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleRegisterMode fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleRegisterMode: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleRegisterMode && ((TeleRegisterMode)other).value == value;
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
