/*
 * Collects per-object value lists for transfer, with plain counters and averaging counters kept in
 * two separate serializable lists.
 */
package com.quaretec.shr.sf.perf.impl;

import com.quaretec.shr.sf.perf.PerfObjectValues;

import java.io.Serializable;
import java.util.ArrayList;

public class CounterValueInfo implements Serializable {
    public ArrayList normalList;  // a list of PerfObjectValues
    public ArrayList avgList;  // a list of PerfObjectValues
    
    public CounterValueInfo() {
        normalList = new ArrayList();
        avgList = new ArrayList();
    }
    
    /**
     * Creates a PerfObjectValues for the id, appends it to normalList and returns that object's
     * valueList, so the caller fills in values in place; a repeated id is appended again, not
     * merged.
     */
    public ArrayList addNormalPerfObject(int objectId) {
        PerfObjectValues perfObject = new PerfObjectValues(objectId);
        normalList.add(perfObject);
        return perfObject.valueList;
    }

    public ArrayList addAvgPerfObject(int objectId) {
        PerfObjectValues perfObject = new PerfObjectValues(objectId);
        avgList.add(perfObject);
        return perfObject.valueList;
    }
}
