/*
 * Maps object ids to value holders, creating each one on first lookup. An aggregated table creates
 * AggPerfObjectValue holders that keep per-server values; otherwise it creates plain
 * PerfObjectValue.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.impl.PerfArrayList;
import com.quaretec.shr.sf.perf.impl.PerfHashMap;

class AggregatorCounterTable {
  boolean bIsAggregatedTable;
  private PerfHashMap objectTable = null;

  AggregatorCounterTable(boolean bIsAggregated) {
    objectTable = new PerfHashMap();
    bIsAggregatedTable = bIsAggregated;
  }

  PerfArrayList getCounterValues(int objectId) {
    return getPerfObjectValue(objectId).getValueList();
  }

  PerfObjectValue getPerfObjectValue(int objectId) {
    PerfObjectValue perfObjectValue = null;
    Integer key = new Integer(objectId);

    perfObjectValue = (PerfObjectValue) objectTable.get(key);
    if(perfObjectValue == null) {
      synchronized(this) {
        // The second lookup under the table's lock stops two threads that both missed from
        // installing different holders for one id, so every caller gets the same holder for that
        // id.
        if ((perfObjectValue = (PerfObjectValue)objectTable.get(key)) == null) {
          if(bIsAggregatedTable) perfObjectValue = new AggPerfObjectValue();
          else perfObjectValue = new PerfObjectValue();
          objectTable.put(key, perfObjectValue);
        }
      }
    }
    return perfObjectValue;
  }
}
