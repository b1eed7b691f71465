// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleOpenMode with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleOpenMode implements java.io.Serializable
{
    private static final String[] NAMES = { "OpenModeDefault" };
    private static final TeleOpenMode[] VALUES = new TeleOpenMode[NAMES.length];

    public static final TeleOpenMode OpenModeDefault = new TeleOpenMode(0, "OpenModeDefault");

    private final int value;

    private TeleOpenMode(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleOpenMode fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleOpenMode: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleOpenMode && ((TeleOpenMode)other).value == value;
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
