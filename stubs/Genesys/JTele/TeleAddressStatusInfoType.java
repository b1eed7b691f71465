// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAddressStatusInfoType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAddressStatusInfoType implements java.io.Serializable
{
    private static final String[] NAMES = { "AddressStatusIdle", "AddressStatusDialing", "AddressStatusRinging", "AddressStatusTalking", "AddressStatusHeld" };
    private static final TeleAddressStatusInfoType[] VALUES = new TeleAddressStatusInfoType[NAMES.length];

    public static final TeleAddressStatusInfoType AddressStatusIdle = new TeleAddressStatusInfoType(0, "AddressStatusIdle");
    public static final TeleAddressStatusInfoType AddressStatusDialing = new TeleAddressStatusInfoType(1, "AddressStatusDialing");
    public static final TeleAddressStatusInfoType AddressStatusRinging = new TeleAddressStatusInfoType(2, "AddressStatusRinging");
    public static final TeleAddressStatusInfoType AddressStatusTalking = new TeleAddressStatusInfoType(3, "AddressStatusTalking");
    public static final TeleAddressStatusInfoType AddressStatusHeld = new TeleAddressStatusInfoType(4, "AddressStatusHeld");

    private final int value;

    private TeleAddressStatusInfoType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAddressStatusInfoType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAddressStatusInfoType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAddressStatusInfoType && ((TeleAddressStatusInfoType)other).value == value;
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
