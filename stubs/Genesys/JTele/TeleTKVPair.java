// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// one key with a string, integer, binary or nested-list value (call data, reasons, extensions).
package Genesys.JTele;

public class TeleTKVPair implements java.io.Serializable
{
    private final String key;
    private final TeleTKVType type;
    private final Object value;

    public TeleTKVPair(String key, String value)
    {
        this(key, new TeleTKVType(0), value);
    }

    public TeleTKVPair(String key, int value)
    {
        this(key, new TeleTKVType(1), new Integer(value));
    }

    public TeleTKVPair(String key, byte[] value)
    {
        this(key, new TeleTKVType(2), value);
    }

    public TeleTKVPair(String key, TeleTKVList value)
    {
        this(key, new TeleTKVType(3), value);
    }

    private TeleTKVPair(String key, TeleTKVType type, Object value)
    {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public TeleTKVType getType()
    {
        return type;
    }

    /** The value of a string pair, or null for a pair of another type. */
    public String getStringValue()
    {
        return value instanceof String ? (String)value : null;
    }

    /** The value of an integer pair, or 0 for a pair of another type. */
    public int getNumValue()
    {
        return value instanceof Integer ? ((Integer)value).intValue() : 0;
    }

    public byte[] getBinaryValue()
    {
        return value instanceof byte[] ? (byte[])value : null;
    }

    public TeleTKVList getListValue()
    {
        return value instanceof TeleTKVList ? (TeleTKVList)value : null;
    }

    public String toString()
    {
        return key + "=" + (value instanceof byte[] ? ((byte[])value).length + " bytes" : String.valueOf(value));
    }
}
