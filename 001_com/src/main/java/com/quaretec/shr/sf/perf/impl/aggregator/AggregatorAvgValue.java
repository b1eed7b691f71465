/*
 * Averaging value whose dividend and divider pair can be replaced while reporting how far each
 * moved, or shifted by given deltas.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.aggregator.AveragingValue;

class AggregatorAvgValue extends AveragingValue {
    AggregatorAvgValue(String objectName) {
        super(objectName);
    }

	protected synchronized void updateDeltas(long [] deltas) {
		dValues[0] += deltas[0];
		dValues[1] += deltas[1];
	}

	/**
	 * Example: stored (10, 4) and new (15, 6) return deltas (5, 2).
	 */
	protected synchronized long[] setValueWithReturn(long dividendValue, long dividerValue) {
		long []delta = new long[2];
		delta[0] = dividendValue - dValues[0];
		dValues[0] = dividendValue;
		delta[1] = dividerValue - dValues[1];
		dValues[1] = dividerValue;
		return delta;
	}
}
