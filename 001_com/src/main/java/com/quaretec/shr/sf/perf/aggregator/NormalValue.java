/*
 * Holds one long counter reading under the name kept by CounterValue; it is the single-value
 * counterpart of AveragingValue, which stores a dividend and a divider.
 */
package com.quaretec.shr.sf.perf.aggregator;

import com.quaretec.shr.sf.perf.CounterValue;

import java.io.Serializable;

/**
 * This class represents the normal counter values.
 * 
 *
 */
public class NormalValue extends CounterValue implements Serializable
{
    public NormalValue(String name)
    {
        super(name);        
    }
    
    public synchronized void setValue(long value)
    {
        this.value = value;
    }
    
    public long getValue()
    {
        return value;
    }    
    public long value;
}
