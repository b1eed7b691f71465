package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.impl.PerfArrayList;
import com.quaretec.shr.sf.perf.impl.PerfHashMap;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * A class used to store performance object information on the server side. This
 * class manages the values of all the counters associated with the performance
 * object.
 */
class ServerPerfObject {
    /**
     * The setting also holds the object id, which ServerCounterTable.addPerfObject sets to the
     * object's index in its list.
     */
    private PerfObjectSetting setting;

    /**
     * This map and counterList hold the same counter objects: the map for lookup by name, the list
     * for access by position in first-use order. Entries are only ever added to both together,
     * under this object's lock.
     */
    private PerfHashMap hashedCounterTable;

    private PerfArrayList counterList;

    /**
     * Constructor.
     * 
     * @param serviceName
     *            the service name of the performance object.
     * @param categoryName
     *            the category name of the performance object.
     * @param perfObjectName
     *            the object name of the performance object.
     * @param initialValue
     *            the initial value of the performance object.
     */
    protected ServerPerfObject(String serviceName, String categoryName, String perfObjectName,
            long initialValue) {
        setting = new PerfObjectSetting(serviceName, categoryName, perfObjectName, initialValue);
        counterList = new PerfArrayList();
        hashedCounterTable = new PerfHashMap();
    }

    /**
     * Constructor for averaging performance object.
     * 
     * @param serviceName
     *            the service name of the performance object.
     * @param categoryName
     *            the category name of the performance object.
     * @param perfObjectName
     *            the object name of the performance object.
     * @param dividendName
     *            the name of the dividend to be used for averaging calculation.
     * @param dividendInitialValue
     *            the initial value of the dividend.
     * @param dividerName
     *            the name of the divider to be used for averaging calculation.
     * @param dividerInitialValue
     *            the initial value of the divider.
     */
    protected ServerPerfObject(String serviceName, String categoryName, String perfObjectName,
            String dividendName, long dividendInitialValue, String dividerName,
            long dividerInitialValue) {
        setting = new AvgPerfObjectSetting(serviceName, categoryName, perfObjectName, dividendName,
                dividendInitialValue, dividerName, dividerInitialValue);
        counterList = new PerfArrayList();
        hashedCounterTable = new PerfHashMap();
    }

    /**
     * Constructor by supplying the settings of a performance object.
     * 
     * @param objectSetting
     *            settings information of this performance object.
     */
    protected ServerPerfObject(PerfObjectSetting objectSetting) {
        // The setting is kept as given rather than copied, so a later setObjectId also changes the
        // caller's instance.
        setting = objectSetting;
        counterList = new PerfArrayList();
        hashedCounterTable = new PerfHashMap();
    }

    /**
     * Set the object id used to identify this performance object.
     * 
     * @param id
     *            the object id.
     */
    protected void setObjectId(int id) {
        setting.setObjectId(id);
    }

    /**
     * Get the id of this performance object.
     * 
     * @return the id of this performance object.
     */
    protected int getObjectId() {
        return setting.getObjectId();
    }

    /**
     * Get the settings of this performance object.
     * 
     * @return settings information of this performance object.
     */
    protected PerfObjectSetting getSetting() {
        return setting;
    }

    /**
     * Set the value of the counter specified.
     * 
     * @param counterName
     *            the counter name of the counter to be modified.
     * @param value
     *            the new value or the amount to be added to the old value to
     *            form the new value of the counter specified.
     * @param bIsDelta
     *            whether the above value is to be added to the old value
     *            rather than replace it.
     */
    protected void setNormalCounterValue(String counterName, long value, boolean bIsDelta) {
        // get the ServerNormalCounterValue
        ServerNormalCounterValue valueObject = getNormalValueObject(counterName);
        // set new value of the counter
        if (bIsDelta) {
            // A counter is created on first write with the object's initial value, so a delta on a
            // new counter is added to that value. Example: initial value 10 and a delta of 5 give
            // 15.
            valueObject.increase(value);
        } else {
            valueObject.setValue(value);
        }
    }

    /**
     * Set the dividend and divider values of the averaging counter specified.
     * The divider delta flag selects whether the values are increased or set;
     * the dividend delta flag is passed on to the counter value.
     */
    protected void setAvgCounterValue(String counterName, long dividendValue,
            boolean bDividendIsDelta, long dividerValue, boolean bDividerIsDelta) {
        // get the ServerAvgCounterValue
        ServerAvgCounterValue valueObject = getAvgValueObject(counterName);
        // set new value of the counter
        if (bDividerIsDelta) {
            valueObject.increase(dividendValue, dividerValue, bDividendIsDelta);
        } else {
            valueObject.setValue(dividendValue, dividerValue, bDividendIsDelta);
        }
    }

    /**
     * Obtain the list of counters.
     * 
     * @return the counter list.
     */
    protected PerfArrayList getCounterList() {
        // Returns the live list, so counters created later also appear in it.
        return counterList;
    }

    /**
     * Obtain the value of a counter associated with this object.
     * 
     * @param counterName
     *            the counter name.
     * @return the counter value.
     * @exception EpiException
     */
    protected long getValue(String counterName) throws EpiException {
        // Reads never create a counter. A name that has never been written throws
        // EXP_UNFOUND_PERF_COUNTER.
        ServerNormalCounterValue value = (ServerNormalCounterValue) hashedCounterTable
                .get(counterName);
        if (value == null) {
            throw new EpiException("EXP_UNFOUND_PERF_COUNTER",
                    "Performance object {0} does not have counter {1}.", SuggestedCategory.SERVICE_FRAMEWORK,
                    new Object[] { setting.getObjectFullName(), counterName });
        }

        return value.getValue();
    }

    /**
     * Obtain the ServerNormalCounterValue of the counter whose name is provided.
     * If this ServerNormalCounterValue is not found, create a new
     * ServerNormalCounterValue.
     * 
     * @param counterName
     *            the counter name.
     * @return the counter value of type ServerNormalCounterValue.
     */
    private ServerNormalCounterValue getNormalValueObject(String counterName) {
        // check if the counter has initialized
        ServerNormalCounterValue value = (ServerNormalCounterValue) hashedCounterTable
                .get(counterName);
        if (value == null) {
            // create new counter
            synchronized (this) {
                // Checked again under the lock so that concurrent first writes of one name create
                // a single counter and append it to counterList only once.
                value = (ServerNormalCounterValue) hashedCounterTable.get(counterName);
                if (value == null) {
                    value = new ServerNormalCounterValue(counterName, setting.getInitialValue());
                    hashedCounterTable.put(counterName, value);
                    counterList.add(value);
                }
            }
        }
        return value;
    }

    /**
     * Obtain dividend and divider values of a counter associated with an
     * averaging performance object.
     * 
     * @param counterName
     *            the counter name.
     * @return a long array with the dividend value and divider value,
     *         respectively
     * @exception EpiException
     */
    protected long[] getAvgValues(String counterName) throws EpiException {
        // Same rule as getValue: a counter must have been written before it can be read.
        ServerAvgCounterValue value = (ServerAvgCounterValue) hashedCounterTable.get(counterName);
        if (value == null) {
            throw new EpiException("EXP_UNFOUND_PERF_COUNTER",
                    "Performance object {0} does not have counter {1}.", SuggestedCategory.SERVICE_FRAMEWORK,
                    new Object[] { setting.getObjectFullName(), counterName });
        }

        return value.getValues();
    }

    /**
     * Reset the old values of counters. Every counter in the list is reset.
     */
    protected void resetOldValue() {
        ServerCounterValue value;
        for (int i = 0; i < counterList.size(); i++) {
            value = (ServerCounterValue) counterList.get(i);
            value.resetOldValue();
        }
    }

    /**
     * Obtain the ServerAvgCounterValue of the counter whose name is provided.
     * If this ServerAvgCounterValue is not previously created, a new
     * ServerAvgCounterValue is created with the initial dividend and divider
     * values.
     * 
     * @param counterName
     *            the counter name.
     * @return the counter value of type ServerAvgCounterValue.
     */
    private ServerAvgCounterValue getAvgValueObject(String counterName) {
        // check if the counter has initialized
        ServerAvgCounterValue value = (ServerAvgCounterValue) hashedCounterTable.get(counterName);
        if (value == null) {
            // create new counter
            synchronized (this) {
                value = (ServerAvgCounterValue) hashedCounterTable.get(counterName);
                if (value == null) {
                    // Only valid when this object was built with the averaging constructor or
                    // given an AvgPerfObjectSetting. Otherwise this cast throws
                    // ClassCastException.
                    AvgPerfObjectSetting avgSetting = (AvgPerfObjectSetting) setting;
                    value = new ServerAvgCounterValue(counterName, avgSetting
                            .getDividendInitValue(), avgSetting.getDividerInitValue());
                    hashedCounterTable.put(counterName, value);
                    counterList.add(value);
                }
            }
        }
        return value;
    }

}
