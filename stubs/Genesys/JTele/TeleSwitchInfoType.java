// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleSwitchInfoType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleSwitchInfoType implements java.io.Serializable
{
    private static final String[] NAMES = { "SwitchInfoClassifierStat", "SwitchInfoDateTime" };
    private static final TeleSwitchInfoType[] VALUES = new TeleSwitchInfoType[NAMES.length];

    public static final TeleSwitchInfoType SwitchInfoClassifierStat = new TeleSwitchInfoType(0, "SwitchInfoClassifierStat");
    public static final TeleSwitchInfoType SwitchInfoDateTime = new TeleSwitchInfoType(1, "SwitchInfoDateTime");

    private final int value;

    private TeleSwitchInfoType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleSwitchInfoType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleSwitchInfoType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleSwitchInfoType && ((TeleSwitchInfoType)other).value == value;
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
