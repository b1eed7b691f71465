package com.quaretec.shr.sf.perf;

import java.io.Serializable;

/**
 * The abstract class for all performance counter
 * values.
 * 
 *
 */
public abstract class CounterValue implements Serializable
{
    /**
     * Subclasses pass the counter name through super(name); null is stored as given.
     */
    public CounterValue(String name)
    {
        counterName = name;
    }
    
    public String getCounterName()
    {
        return counterName;
    }
    public String counterName;    
}
