// Stand-in for the Cisco CTI OS client interface library (com.cisco.cti.ctios), which no registry serves:
// one value of an Arguments list: a string, an integer, a nested list or an object reference.
package com.cisco.cti.ctios.cil;

public class Arg
{
    protected Object value;

    public Arg()
    {
    }

    public Arg(Object value)
    {
        this.value = value;
    }

    /** The value as an Integer (a string of digits is read as a number), or null. */
    public Integer GetValueIntObj()
    {
        if (value instanceof Integer)
        {
            return (Integer)value;
        }
        if (value instanceof String)
        {
            try
            {
                return Integer.valueOf(((String)value).trim());
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return null;
    }

    public String GetValueString()
    {
        return value == null ? null : value.toString();
    }

    public String toString()
    {
        return String.valueOf(value);
    }
}
