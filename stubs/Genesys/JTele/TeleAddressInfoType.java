// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAddressInfoType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAddressInfoType implements java.io.Serializable
{
    private static final String[] NAMES = { "AddressInfoAgentStatus", "AddressInfoCallsQuery", "AddressInfoDNStatus", "AddressInfoSendAllCallsStatus" };
    private static final TeleAddressInfoType[] VALUES = new TeleAddressInfoType[NAMES.length];

    public static final TeleAddressInfoType AddressInfoAgentStatus = new TeleAddressInfoType(0, "AddressInfoAgentStatus");
    public static final TeleAddressInfoType AddressInfoCallsQuery = new TeleAddressInfoType(1, "AddressInfoCallsQuery");
    public static final TeleAddressInfoType AddressInfoDNStatus = new TeleAddressInfoType(2, "AddressInfoDNStatus");
    public static final TeleAddressInfoType AddressInfoSendAllCallsStatus = new TeleAddressInfoType(3, "AddressInfoSendAllCallsStatus");

    private final int value;

    private TeleAddressInfoType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAddressInfoType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAddressInfoType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAddressInfoType && ((TeleAddressInfoType)other).value == value;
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
