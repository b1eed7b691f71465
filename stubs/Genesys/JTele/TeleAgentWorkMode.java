// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleAgentWorkMode with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleAgentWorkMode implements java.io.Serializable
{
    private static final String[] NAMES = { "AgentManualIn", "AgentAutoIn", "AgentAfterCallWork", "AgentAuxWork" };
    private static final TeleAgentWorkMode[] VALUES = new TeleAgentWorkMode[NAMES.length];

    public static final TeleAgentWorkMode AgentManualIn = new TeleAgentWorkMode(0, "AgentManualIn");
    public static final TeleAgentWorkMode AgentAutoIn = new TeleAgentWorkMode(1, "AgentAutoIn");
    public static final TeleAgentWorkMode AgentAfterCallWork = new TeleAgentWorkMode(2, "AgentAfterCallWork");
    public static final TeleAgentWorkMode AgentAuxWork = new TeleAgentWorkMode(3, "AgentAuxWork");

    private final int value;

    private TeleAgentWorkMode(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleAgentWorkMode fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleAgentWorkMode: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleAgentWorkMode && ((TeleAgentWorkMode)other).value == value;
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
