// Stand-in for the Genesys T-Server low-level library (Genesys.TLib), which no registry serves:
// a key-value list as a raw event carries it; values are String, Integer, byte[] or TKVList.
package Genesys.TLib;

import java.util.ArrayList;
import java.util.List;

public class TKVList implements java.io.Serializable
{
    private final List keys = new ArrayList();
    private final List values = new ArrayList();

    public void add(String key, Object value)
    {
        keys.add(key);
        values.add(value);
    }

    public int size()
    {
        return keys.size();
    }

    public String getKey(int index)
    {
        return (String)keys.get(index);
    }

    public Object getValue(int index)
    {
        return values.get(index);
    }
}
