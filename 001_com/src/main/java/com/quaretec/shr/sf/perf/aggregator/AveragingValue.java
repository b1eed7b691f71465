package com.quaretec.shr.sf.perf.aggregator;

import com.quaretec.shr.sf.perf.CounterValue;

import java.io.Serializable;

/**
 * This class represents the counter value
 * which is an average value combined by two values.
 * If the <code>dValues[1]</code> is non-zero, the 
 * returned value will be <code>dValues[0]/dValues[1]</code>;
 * otherwise, the return value will be zero.
 * 
 *
 */
public class AveragingValue extends CounterValue implements Serializable {
    public AveragingValue(String name)
    {
        super(name);        
    }    
    /**
     * Both halves are set under one lock, so getAvgValue never sees a dividend from one call
     * paired with a divider from another.
     */
    public synchronized void setValue(long dividendValue, long dividerValue)
    {
        dValues[0] = dividendValue;
        dValues[1] = dividerValue;
    }    
    public synchronized long[] getValues()
    {
        return dValues;
    }    
    public synchronized double getAvgValue()
    {
        // Example: dividend 10 and divider 4 give 2.5; a zero divider yields 0 rather than NaN or
        // infinity.
        return (dValues[1] != 0) ? ((double)dValues[0])/dValues[1] : 0;
    }    
    public long[] dValues = new long[2];
}
