// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// the type of a key-value pair's value: 0 string, 1 integer, 2 binary, 3 nested list.
package Genesys.JTele;

public class TeleTKVType implements java.io.Serializable
{
    private final int value;

    public TeleTKVType(int value)
    {
        this.value = value;
    }

    public int getEnumValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        return other instanceof TeleTKVType && ((TeleTKVType)other).value == value;
    }

    public int hashCode()
    {
        return value;
    }

    public String toString()
    {
        switch (value)
        {
            case 0: return "TKVTypeString";
            case 1: return "TKVTypeInt";
            case 2: return "TKVTypeBinary";
            case 3: return "TKVTypeList";
            default: return "TKVType" + value;
        }
    }
}
