// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// the base of the library's objects (session, agent, call): a set of properties keyed by keyword ID.
package com.cisco.cti.ctios.cil;

public abstract class CtiOsObject
{
    protected final Arguments properties = new Arguments();

    public boolean SetValue(int key, String value)
    {
        return properties.SetValue(key, value);
    }

    public boolean SetValue(int key, int value)
    {
        return properties.SetValue(key, value);
    }

    public boolean SetValue(int key, Arguments value)
    {
        return properties.SetValue(key, value);
    }

    public Arg GetValue(int key)
    {
        return properties.GetValue(key);
    }

    public String GetValueString(int key)
    {
        return properties.GetValueString(key);
    }

    public Integer GetValueIntObj(int key)
    {
        return properties.GetValueIntObj(key);
    }

    public Arguments GetValueArray(int key)
    {
        return properties.GetValueArray(key);
    }

    public String toString()
    {
        return getClass().getName() + "(" + properties.DumpArgs() + ")";
    }
}
