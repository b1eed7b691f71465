// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAddrStatus with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAddrStatus implements java.io.Serializable
{
    private static final String[] NAMES = { "LOGGEDOUT", "LOGGEDIN" };
    private static final TeleAddrStatus[] VALUES = new TeleAddrStatus[NAMES.length];

    public static final TeleAddrStatus LOGGEDOUT = new TeleAddrStatus(0, "LOGGEDOUT");
    public static final TeleAddrStatus LOGGEDIN = new TeleAddrStatus(1, "LOGGEDIN");

    private final int value;

    private TeleAddrStatus(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAddrStatus fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAddrStatus: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAddrStatus && ((TeleAddrStatus)other).value == value;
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
