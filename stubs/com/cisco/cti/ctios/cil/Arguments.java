// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// an ordered list of values keyed by keyword ID (or by name). Elements are numbered from 1.
package com.cisco.cti.ctios.cil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds keys and values in two parallel lists, so insertion order is kept. Setting a key that
 * already exists replaces its value in place, and a null key or value is refused with false. An
 * integer keyword and a string of the same digits are different keys, because lookup uses equals
 * on the key objects.
 */
public class Arguments extends Arg
{
    private final List keys = new ArrayList();
    private final List values = new ArrayList();

    public synchronized boolean SetValue(int key, String value)
    {
        return put(new Integer(key), new Arg(value));
    }

    public synchronized boolean SetValue(int key, int value)
    {
        return put(new Integer(key), new Arg(new Integer(value)));
    }

    public synchronized boolean SetValue(int key, Arguments value)
    {
        return put(new Integer(key), value);
    }

    public synchronized boolean SetValue(String key, String value)
    {
        return put(key, new Arg(value));
    }

    public synchronized boolean SetValue(String key, int value)
    {
        return put(key, new Arg(new Integer(value)));
    }

    synchronized boolean SetValue(int key, Object reference)
    {
        return put(new Integer(key), new CilRefArg(reference));
    }

    private boolean put(Object key, Arg value)
    {
        if (key == null || value == null)
        {
            return false;
        }
        int index = keys.indexOf(key);
        if (index >= 0)
        {
            values.set(index, value);
        }
        else
        {
            keys.add(key);
            values.add(value);
        }
        return true;
    }

    /** The value under the keyword ID, or null. */
    public synchronized Arg GetValue(int key)
    {
        int index = keys.indexOf(new Integer(key));
        return index < 0 ? null : (Arg)values.get(index);
    }

    public synchronized Arg GetValue(String key)
    {
        int index = keys.indexOf(key);
        return index < 0 ? null : (Arg)values.get(index);
    }

    public String GetValueString(int key)
    {
        Arg arg = GetValue(key);
        return arg == null ? null : arg.GetValueString();
    }

    public Integer GetValueIntObj(int key)
    {
        Arg arg = GetValue(key);
        return arg == null ? null : arg.GetValueIntObj();
    }

    public Arguments GetValueArray(int key)
    {
        Arg arg = GetValue(key);
        return arg instanceof Arguments ? (Arguments)arg : null;
    }

    public synchronized int NumElements()
    {
        return keys.size();
    }

    /** The element at a position from 1 to NumElements(), or null. */
    public synchronized Arg GetElement(int position)
    {
        return position < 1 || position > values.size() ? null : (Arg)values.get(position - 1);
    }

    public synchronized String GetElementKey(int position)
    {
        return position < 1 || position > keys.size() ? null : keys.get(position - 1).toString();
    }

    public String GetElementString(int position)
    {
        Arg arg = GetElement(position);
        return arg == null ? null : arg.GetValueString();
    }

    /** Copies every element of the other list in, replacing those with the same key. */
    public synchronized boolean AddOrUpdate(Arguments other)
    {
        for (int i = 1; other != null && i <= other.NumElements(); i++)
        {
            Object key = other.keys.get(i - 1);
            put(key, (Arg)other.values.get(i - 1));
        }
        return true;
    }

    public synchronized String DumpArgs()
    {
        StringBuffer dump = new StringBuffer();
        for (int i = 0; i < keys.size(); i++)
        {
            if (i > 0)
            {
                dump.append(';');
            }
            Object value = values.get(i);
            dump.append(keys.get(i)).append('=');
            dump.append(value instanceof Arguments ? "(" + ((Arguments)value).DumpArgs() + ")" : String.valueOf(value));
        }
        return dump.toString();
    }

    public String GetValueString()
    {
        return DumpArgs();
    }

    public String toString()
    {
        return DumpArgs();
    }
}
