/*
 * Serializable carrier for a selection change: the ids to enable, the ids to disable and a period,
 * stored by reference as passed.
 */
package com.quaretec.shr.sf.perf.impl;

import java.io.Serializable;

public class SelectedObjectInfo implements Serializable {
    public int[] enabledObjects = null;
    public int[] disabledObjects = null;
    public long period = 0;
    
    public SelectedObjectInfo(int[] enabledObjects, int[] disabledObjects, long period) {
        this.enabledObjects = enabledObjects;
        this.disabledObjects = disabledObjects;
        this.period = period;
    }
}
