/*
 * Keeps one value per server name for a single object, created on first request through the
 * inherited add methods and cached in counterMap.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.impl.PerfHashMap;

class AggPerfObjectValue extends PerfObjectValue {
    private PerfHashMap counterMap = new PerfHashMap();
	
    
	AggregatorNormalValue getNormalValue(String server) {
		AggregatorNormalValue nValue = (AggregatorNormalValue) counterMap.get(server);
		if(nValue == null) {
			synchronized(this) {
				// The second lookup under the lock stops two threads that both missed from each
				// adding a value for the same server.
				if ((nValue = (AggregatorNormalValue)counterMap.get(server)) == null) {
					nValue = addNormalValue(server);
					counterMap.put(server, nValue);
				}
			}
		}
		return nValue;
	}
	
	AggregatorAvgValue getAveragingValue(String server) {
		AggregatorAvgValue aValue = (AggregatorAvgValue) counterMap.get(server);
		if(aValue == null) {
			synchronized(this) {
				if ((aValue = (AggregatorAvgValue) counterMap.get(server)) == null) {
					aValue = addAveragingValue(server);
					counterMap.put(server, aValue);
				}
			}
		}
		return aValue;
	}
}
