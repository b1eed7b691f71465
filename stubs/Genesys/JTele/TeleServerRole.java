// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleServerRole with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleServerRole implements java.io.Serializable
{
    private static final String[] NAMES = { "ServerRolePrimary", "ServerRoleBackup" };
    private static final TeleServerRole[] VALUES = new TeleServerRole[NAMES.length];

    public static final TeleServerRole ServerRolePrimary = new TeleServerRole(0, "ServerRolePrimary");
    public static final TeleServerRole ServerRoleBackup = new TeleServerRole(1, "ServerRoleBackup");

    private final int value;

    private TeleServerRole(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleServerRole fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleServerRole: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleServerRole && ((TeleServerRole)other).value == value;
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
