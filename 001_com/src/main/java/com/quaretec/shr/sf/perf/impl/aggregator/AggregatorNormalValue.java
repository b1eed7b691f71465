/*
 * Plain value that can be overwritten while returning the change, or bumped by a delta; both
 * update under this object's monitor.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.aggregator.NormalValue;

public class AggregatorNormalValue extends NormalValue {

	public AggregatorNormalValue(String objectName) {
		super(objectName);
	}
    
    synchronized public long setValueWithReturn(long newValue) {
        // Example: value 40 and new value 55 return 15.
        long delta = newValue - value;
        value = newValue;
        return delta;
    }
    
    synchronized public void updateDelta(long newDelta) {
        value += newDelta;
    }
}
