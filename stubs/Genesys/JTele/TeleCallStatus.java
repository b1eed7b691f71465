// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleCallStatus with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleCallStatus implements java.io.Serializable
{
    private static final String[] NAMES = { "UNKNOWN", "DIALING", "RINGING", "ESTABLISHED", "HELD", "DESTINATIONBUSY", "ERROR" };
    private static final TeleCallStatus[] VALUES = new TeleCallStatus[NAMES.length];

    public static final TeleCallStatus UNKNOWN = new TeleCallStatus(0, "UNKNOWN");
    public static final TeleCallStatus DIALING = new TeleCallStatus(1, "DIALING");
    public static final TeleCallStatus RINGING = new TeleCallStatus(2, "RINGING");
    public static final TeleCallStatus ESTABLISHED = new TeleCallStatus(3, "ESTABLISHED");
    public static final TeleCallStatus HELD = new TeleCallStatus(4, "HELD");
    public static final TeleCallStatus DESTINATIONBUSY = new TeleCallStatus(5, "DESTINATIONBUSY");
    public static final TeleCallStatus ERROR = new TeleCallStatus(6, "ERROR");

    private final int value;

    private TeleCallStatus(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleCallStatus fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleCallStatus: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleCallStatus && ((TeleCallStatus)other).value == value;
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
