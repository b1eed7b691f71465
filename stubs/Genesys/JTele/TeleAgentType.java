// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAgentType with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAgentType implements java.io.Serializable
{
    private static final String[] NAMES = { "AgentTypeNone", "AgentTypeACD" };
    private static final TeleAgentType[] VALUES = new TeleAgentType[NAMES.length];

    public static final TeleAgentType AgentTypeNone = new TeleAgentType(0, "AgentTypeNone");
    public static final TeleAgentType AgentTypeACD = new TeleAgentType(1, "AgentTypeACD");

    private final int value;

    private TeleAgentType(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAgentType fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAgentType: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAgentType && ((TeleAgentType)other).value == value;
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
