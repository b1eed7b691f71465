/*
 * Holds one monitor's selection: a time interval, a deduplicated list of object ids, and the value
 * lists fetched for them from the counter table. setCounterTable must come before setSelection;
 * otherwise setSelection returns false and leaves the selection as it was. getCounterValue then
 * copies each selected list into PerfObjectValues entries. A null server name marks the setting as
 * aggregated.
 */
package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.perf.PerfObjectValues;
import com.quaretec.shr.sf.perf.impl.PerfArrayList;

import java.util.ArrayList;

class MonitorSetting {
    private long timeInterval;      // frequency of the monitor
    private int[] selectedObjectIds;    // object ids in this setting
    private boolean bIsAggregated;  // it's a aggregated setting
    private String serverName;
    private PerfArrayList[] selectedObjects;  // object lists of the above object ids
    private AggregatorCounterTable counterTable;
    private AggregatorObjectSettingTable settingTable;

    MonitorSetting(String name) {
        this.serverName = name;
    }

    void setCounterTable(AggregatorCounterTable counterTable) {
        this.counterTable = counterTable;
    }

    void setSettingTable(AggregatorObjectSettingTable settingTable) {
        this.settingTable = settingTable;
    }

    void setPerfServerName(String serverName){
        this.serverName = serverName;
    }

    boolean setSelection(int[] objectIds) {
        boolean rc = true;

        if (counterTable != null) {
            int[] uniqueIds = new int[objectIds.length];
            int i,j,count = 0;

            // Deduplication keeps first-seen order and uses -1 as the empty-slot marker, so an id
            // of -1 is never stored. Example: [4, 2, 4, 9] gives [4, 2, 9] with count 3.
            for(i=0; i<uniqueIds.length; i++) uniqueIds[i] = -1;
            for(i=0; i<objectIds.length;i++) {
                for(j=0; j<uniqueIds.length; j++) {
                    if(uniqueIds[j] == objectIds[i])
                        break;
                    else if(uniqueIds[j] == -1) {
                        uniqueIds[j] =objectIds[i];
                        count++;
                        break;
                    }
                }
            }

            selectedObjectIds = new int[count];
            for(i=0; i<count; i++)
                selectedObjectIds[i] = uniqueIds[i];

            selectedObjects = new PerfArrayList[selectedObjectIds.length];
            for (i = 0; i < selectedObjectIds.length; i++) {
                // Fetches each id's value list from the counter table, which creates the id's
                // holder if it is absent.
                selectedObjects[i] = counterTable.getCounterValues(selectedObjectIds[i]);
            }
        } else {
            rc = false;
        }
        return rc;
    }

    long getTimeInterval() {
        return timeInterval;
    }

    PerfArrayList[] getObjectSelection() {
        return selectedObjects;
    }

    int[] getSelectObjectIds() {
        return selectedObjectIds;
    }

    /**
     * Returns whether the interval changed; the new value is stored either way.
     */
    boolean setTimeInterval(long timeInterval) {
        boolean bIsModified = true;

        if(this.timeInterval == timeInterval) bIsModified = false;

        this.timeInterval = timeInterval;

        return bIsModified;
    }

    // decompose this setting into value list subsets, one subset for one object
    ArrayList getCounterValue() {
        // Copies each selected list element by element into a fresh ArrayList, so later growth of
        // the counter lists does not show in the result, though the elements themselves are
        // shared. This requires a prior successful setSelection.
        ArrayList valueTable = new ArrayList();
        int numObjects = selectedObjects.length;

        for (int i = 0; i < numObjects; i++) {
            PerfArrayList counterTable = selectedObjects[i];

            ArrayList newCounterTable = new ArrayList();
            valueTable.add(new PerfObjectValues(selectedObjectIds[i], newCounterTable));

            int size = counterTable.size();
            for (int j = 0; j < size; j++) {
                newCounterTable.add(counterTable.get(j));
            }
        }
        return valueTable;
    }

    AggregatorObjectSettingTable getSettingTable() {
        return settingTable;
    }

    /**
     * A setting built with a null name, or later set to null, counts as aggregated.
     */
    boolean isAggregatedSetting() {
        return (serverName == null);
    }

    String getPerfServerName() { return serverName; }
}
