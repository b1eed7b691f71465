// Stand-in for the Genesys T-Server client library (Genesys.JTele), which no registry serves:
// an ordered list of key-value pairs, as the server sends call data, reasons and extensions.
package Genesys.JTele;

import java.util.ArrayList;
import java.util.List;

import Genesys.TLib.TKVList;

public class TeleTKVList implements java.io.Serializable
{
    private final List pairs = new ArrayList();

    public TeleTKVList()
    {
    }

    /** Copies a list as the low-level library delivers it; null gives an empty list. */
    public TeleTKVList(TKVList list)
    {
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                String key = list.getKey(i);
                Object value = list.getValue(i);
                if (value instanceof String)
                {
                    pairs.add(new TeleTKVPair(key, (String)value));
                }
                else if (value instanceof Integer)
                {
                    pairs.add(new TeleTKVPair(key, ((Integer)value).intValue()));
                }
                else if (value instanceof byte[])
                {
                    pairs.add(new TeleTKVPair(key, (byte[])value));
                }
                else if (value instanceof TKVList)
                {
                    pairs.add(new TeleTKVPair(key, new TeleTKVList((TKVList)value)));
                }
            }
        }
    }

    public int getCount()
    {
        return pairs.size();
    }

    public boolean empty()
    {
        return pairs.isEmpty();
    }

    public TeleTKVPair get(int index)
    {
        return (TeleTKVPair)pairs.get(index);
    }

    public void addTail(TeleTKVPair pair) throws TeleTKVListException
    {
        if (pair == null || pair.getKey() == null)
        {
            throw new TeleTKVListException("a pair needs a key");
        }
        pairs.add(pair);
    }

    /** The pair with this key, or null. */
    TeleTKVPair find(String key)
    {
        for (int i = 0; i < pairs.size(); i++)
        {
            TeleTKVPair pair = (TeleTKVPair)pairs.get(i);
            if (pair.getKey().equals(key))
            {
                return pair;
            }
        }
        return null;
    }

    /** Puts the pairs of another list in, replacing those with the same key when replace is set. */
    void merge(TeleTKVList other, boolean replace)
    {
        for (int i = 0; other != null && i < other.pairs.size(); i++)
        {
            TeleTKVPair pair = (TeleTKVPair)other.pairs.get(i);
            TeleTKVPair old = find(pair.getKey());
            if (old != null && replace)
            {
                pairs.set(pairs.indexOf(old), pair);
            }
            else if (old == null)
            {
                pairs.add(pair);
            }
        }
    }

    boolean remove(String key)
    {
        TeleTKVPair old = find(key);
        return old != null && pairs.remove(old);
    }

    void clear()
    {
        pairs.clear();
    }

    TeleTKVList copy()
    {
        TeleTKVList copy = new TeleTKVList();
        copy.pairs.addAll(pairs);
        return copy;
    }

    public String toString()
    {
        return pairs.toString();
    }
}
