/*
 * Holds an averaging counter as a dividend/divider pair and reports the pair only when the divider
 * has changed since the last report.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.CounterValue;

class ServerAvgCounterValue extends CounterValue implements ServerCounterValue {

	private long []values = new long[2];
	private long oldValue;
	
	protected ServerAvgCounterValue(String name, long dividendInit, 
	      long dividerInit){
		super(name);
		values[0] = dividendInit;
		values[1] = dividerInit;
		oldValue = -1;
	}
	protected synchronized void setValue(long dividendValue, long dividerValue,
	      boolean isDelta){
		if (isDelta) 
			values[0] = values[0]+dividendValue;
		else 
			values[0] = dividendValue;
		// The divider is always replaced; the isDelta flag affects only the dividend.
		values[1] = dividerValue;
	}
	protected synchronized void increase(long dividendValue, long dividerValue,
	      boolean isDelta){
		// Adds to the divider here, for example values {10,4} with increase(5,1,true) become
		// {15,5}.
		setValue(dividendValue, values[1] + dividerValue, isDelta);
	}
	protected synchronized long[] getValues(){
		// Returns the internal array itself, so callers see later updates.
		return values;
	}
	protected synchronized long[] getIfDifferent(){
		long[] vs = null;
		// Only the divider is compared. The initial -1 makes the first call report the pair,
		// unless the divider is itself -1.
		if (oldValue != values[1]){
			oldValue = values[1];
			vs = values;
		}
		return vs;
	}
	public synchronized void resetOldValue(){
		oldValue = -1;
	}
}
