// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAddressType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAddressType implements java.io.Serializable
{
    private static final String[] NAMES = { "AddressTypeDN", "AddressTypePosition" };
    private static final TeleAddressType[] VALUES = new TeleAddressType[NAMES.length];

    public static final TeleAddressType AddressTypeDN = new TeleAddressType(0, "AddressTypeDN");
    public static final TeleAddressType AddressTypePosition = new TeleAddressType(1, "AddressTypePosition");

    private final int value;

    private TeleAddressType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAddressType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAddressType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAddressType && ((TeleAddressType)other).value == value;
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
