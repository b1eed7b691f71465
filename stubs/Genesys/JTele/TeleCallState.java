// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleCallState with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleCallState implements java.io.Serializable
{
    private static final String[] NAMES = { "CallStateOk", "CallStateTransferred", "CallStateConferenced" };
    private static final TeleCallState[] VALUES = new TeleCallState[NAMES.length];

    public static final TeleCallState CallStateOk = new TeleCallState(0, "CallStateOk");
    public static final TeleCallState CallStateTransferred = new TeleCallState(1, "CallStateTransferred");
    public static final TeleCallState CallStateConferenced = new TeleCallState(2, "CallStateConferenced");

    private final int value;

    private TeleCallState(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleCallState fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleCallState: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleCallState && ((TeleCallState)other).value == value;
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
