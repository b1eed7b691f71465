// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the enumeration TeleDNRole with the constants the CTI provider uses; a value is known by its number.
package Genesys.JTele;

public class TeleDNRole implements java.io.Serializable
{
    private static final String[] NAMES = { "RoleOrigination", "RoleDestination", "RoleConferenceMember", "RoleAddedBy" };
    private static final TeleDNRole[] VALUES = new TeleDNRole[NAMES.length];

    public static final TeleDNRole RoleOrigination = new TeleDNRole(0, "RoleOrigination");
    public static final TeleDNRole RoleDestination = new TeleDNRole(1, "RoleDestination");
    public static final TeleDNRole RoleConferenceMember = new TeleDNRole(2, "RoleConferenceMember");
    public static final TeleDNRole RoleAddedBy = new TeleDNRole(3, "RoleAddedBy");

    private final int value;

    private TeleDNRole(int value, String name)
    {
        this.value = value;
        VALUES[value] = this;
    }

    public static TeleDNRole fromInt(int value) throws TeleTypeException
    {
        if (value < 0 || value >= VALUES.length)
        {
            throw new TeleTypeException("TeleDNRole: no value " + value);
        }
        return VALUES[value];
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleDNRole && ((TeleDNRole)other).value == value;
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
