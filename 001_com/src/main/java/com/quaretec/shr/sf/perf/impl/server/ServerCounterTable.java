package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.CounterValue;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.PerfArrayList;
import com.quaretec.shr.sf.perf.impl.PerfHashMap;
import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

/**
 * This class manages information that the server keeps about performance
 * objects.
 */
class ServerCounterTable {
    /**
     * Position in this list is the object id. addPerfObject sets each id to the list size just
     * before appending, so ids run 0, 1, 2 with no gaps, and this class never removes an entry.
     */
    private PerfArrayList objectList = null;

    /**
     * Maps the full name from PerfObjectSettingInfo.generateFullName to the same ServerPerfObject
     * that is stored in objectList, so one name resolves to one id.
     */
    private PerfHashMap objectTable = null;

    /**
     * Constructor.
     */
    ServerCounterTable() {
        objectList = new PerfArrayList();
        objectTable = new PerfHashMap();
    }

    /**
     * Initialize a new performance object. If the specified performance object
     * has already been initialized, the settings of the existing performance
     * object are returned and the newly created one is not stored in this
     * class.
     * 
     * @param serviceName
     *            the service name of the performance object.
     * @param categoryName
     *            the category name of the performance object.
     * @param objectName
     *            the object name of the performance object.
     * @param initialValue
     *            the initial value of the performance object.
     * @return the settings of the performance object.
     */
    protected PerfObjectSetting initializePerfObject(String serviceName, String categoryName,
            String objectName, long initialValue) {
        // The full name is the lookup key. A second call with the same three names returns the
        // settings of the first object, and the initialValue passed here is not applied.
        String fullName = PerfObjectSettingInfo.generateFullName(serviceName, categoryName,
                objectName);
        ServerPerfObject perfObject = new ServerPerfObject(serviceName, categoryName, objectName,
                initialValue);
        return addPerfObject(fullName, perfObject);
    }

    /**
     * Initialize a new averaging performance object. If the specified
     * performance object has already been initialized, the settings of the
     * existing performance object are returned and the newly created one is
     * not stored in this class.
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
     * @return the settings of the performance object.
     */
    protected PerfObjectSetting initializeAveragingPerfObject(String serviceName,
            String categoryName, String perfObjectName, String dividendName,
            long dividendInitialValue, String dividerName, long dividerInitialValue) {
        String fullName = PerfObjectSettingInfo.generateFullName(serviceName, categoryName,
                perfObjectName);
        ServerPerfObject avgObject = new ServerPerfObject(serviceName, categoryName,
                perfObjectName, dividendName, dividendInitialValue, dividerName,
                dividerInitialValue);
        // Same sharing rule as initializePerfObject. The table is keyed only by full name, so if
        // the name already exists, even as a normal object, its settings are returned. The
        // dividend and divider names and initial values given here are then dropped.
        return addPerfObject(fullName, avgObject);
    }

    /**
     * Set the value of a counter associated with a normal performance object.
     * 
     * @param perfObjectId
     *            the object id of the performance object which the counter
     *            belongs to.
     * @param counterName
     *            the counter name of the counter for which the new value is to
     *            be set.
     * @param value
     *            the new value or the amount to be added to the old value to
     *            form the new value of the counter specified.
     * @param bIsDelta
     *            whether the above value is to be added to the old value
     *            rather than replace it.
     * @exception EpiException
     */
    protected void setNormalCounterValue(int perfObjectId, String counterName, long value,
            boolean bIsDelta) throws EpiException {
        // obtain the performance object
        ServerPerfObject object = (ServerPerfObject) objectList.get(perfObjectId);
        if (object == null) {
            throw new EpiException("EXP_UNFOUND_PERF_OBJECT",
                    "Performance object with id {0} cannot be found",
                    SuggestedCategory.SERVICE_FRAMEWORK, new Object[] { Integer
                            .toString(perfObjectId) });
        }
        // set value for the specified counter.
        object.setNormalCounterValue(counterName, value, bIsDelta);
    }

    /**
     * Set the dividend and divider values of a counter associated with an
     * averaging performance object.
     * 
     * @param perfObjectId
     *            the object id of the performance object which the counter
     *            belongs to.
     * @param counterName
     *            the counter name of the counter for which the new value is to
     *            be set.
     * @param dividendValue
     *            the new dividend value or the amount to be added to the old
     *            dividend value.
     * @param bDividendIsDelta
     *            whether the above dividend value is to be added to the old
     *            value rather than replace it.
     * @param dividerValue
     *            the new divider value or the amount to be added to the old
     *            divider value.
     * @param bDividerIsDelta
     *            whether the above divider value is to be added to the old
     *            value rather than replace it.
     * @exception EpiException
     */
    protected void setAvgCounterValue(int perfObjectId, String counterName, long dividendValue,
            boolean bDividendIsDelta, long dividerValue, boolean bDividerIsDelta)
            throws EpiException {
        // obtain the performance object
        ServerPerfObject object = (ServerPerfObject) objectList.get(perfObjectId);
        if (object == null) {
            throw new EpiException("EXP_UNFOUND_PERF_OBJECT",
                    "Performance object with id {0} cannot be found",
                    SuggestedCategory.SERVICE_FRAMEWORK, new Object[] { Integer
                            .toString(perfObjectId) });
        }
        // set value for the specified counter.
        object.setAvgCounterValue(counterName, dividendValue, bDividendIsDelta, dividerValue,
                bDividerIsDelta);
    }

    /**
     * Get the counter value of a normal performance object.
     * 
     * @param id
     *            the object id of the performance object which the counter
     *            belongs to.
     * @param name
     *            the counter name of the counter for which the value is to be
     *            obtained.
     * @return the specified counter value.
     * @exception EpiException
     */
    protected long getNormalCounterValue(int id, String name) throws EpiException {
        // getPerfObject reports an id the list rejects with IndexOutOfBoundsException as
        // EXP_INVALID_PERF_OBJECT_ID. Only a null entry reaches the EXP_UNFOUND_PERF_OBJECT branch
        // below.
        ServerPerfObject object = getPerfObject(id);
        long value = 0;
        if (object != null) {
            // obtain counter value
            value = object.getValue(name);
        } else {
            throw new EpiException("EXP_UNFOUND_PERF_OBJECT",
                    "Performance object with id {0} cannot be found",
                    SuggestedCategory.SERVICE_FRAMEWORK, new Object[] { Integer.toString(id) });
        }

        return value;
    }

    /**
     * Get the performance object represented by the object id.
     * 
     * @param id
     *            the object id of the performance object.
     * @return The specified performance object.
     * @exception EpiException
     */
    protected ServerPerfObject getPerfObject(int id) throws EpiException {
        ServerPerfObject object = null;
        try {
            // The id is used directly as the list index, since addPerfObject assigns each id as
            // the object's position in objectList.
            object = (ServerPerfObject) objectList.get(id);
        }
        catch (java.lang.IndexOutOfBoundsException e) {
            throw new EpiException("EXP_INVALID_PERF_OBJECT_ID",
                    "{0} is not a valid performance object id.", SuggestedCategory.SERVICE_FRAMEWORK, e,
                    new Object[] { Integer.toString(id) });
        }

        return object;
    }

    /**
     * Get counter names from a performance object.
     * 
     * @param perfObjectId
     *            the id of the performance object.
     * @param startingPos
     *            starting position in the counter list of the performance
     *            object specified where scanning of counters is to start.
     * @param numCounters
     *            the number of counter names to obtain.
     * @return the obtained counter names.
     * @exception EpiException
     */
    protected String[] getCounterNames(int perfObjectId, int startingPos, int numCounters)
            throws EpiException {
        ServerPerfObject object = getPerfObject(perfObjectId);
        // Counters are listed in the order they were first written, because ServerPerfObject
        // appends each counter when it is created.
        PerfArrayList counterList = object.getCounterList();

        // Example: startingPos 2 and numCounters 3 read counter positions 2, 3 and 4 into names[0]
        // to names[2]. A numCounters of 0 returns an empty array.
        String[] names = new String[numCounters];
        // loop for all counters to be obtained
        int endIndex = startingPos + numCounters;
        int count = 0;
        int i;
        CounterValue valueObject = null;
        for (i = startingPos; i < endIndex; i++) {
            try {
                valueObject = (CounterValue) counterList.get(i);
            }
            catch (IndexOutOfBoundsException e) {
                // Any position past the end fails the whole call, so no partly filled array is
                // returned.
                throw new EpiException("EXP_INVALID_COUNTER_POS",
                        "For performance object {0}, there is no counter at position {1}.",
                        SuggestedCategory.SERVICE_FRAMEWORK, e, new Object[] {
                                Integer.toString(perfObjectId), Integer.toString(i) });
            }

            names[count++] = valueObject.getCounterName();
        }

        return names;
    }

    /**
     * Add a new server performance object.
     * 
     * @param fullName
     *            the full name of the performance object.
     * @param perfObject
     *            a ServerPerfObject representing the performance object.
     * @return The performance object settings of the newly created performance
     *         object or the existing performance object found.
     */
    private PerfObjectSetting addPerfObject(String fullName, ServerPerfObject perfObject) {
        PerfObjectSetting setting = null;
        // first check if the performance object already exists
        ServerPerfObject object = (ServerPerfObject) objectTable.get(fullName);
        if (object == null) {
            // the performance object does not exist yet. Synchronize and check
            // again to find out whether some other thread has added the
            // performance object already.
            synchronized (this) {
                // Checked again under the lock so that two threads registering the same name
                // cannot both append it and get two ids. The losing thread returns the winner's
                // settings, and its own perfObject is discarded.
                object = (ServerPerfObject) objectTable.get(fullName);
                // In this branch the id is the list size before appending, so it equals the
                // object's index in objectList, which the id-based methods use for lookup. The
                // name is put into objectTable only after the object is in the list.
                if (object == null) {
                    // set the object id
                    perfObject.setObjectId(objectList.size());
                    // store the new performance object
                    objectList.add(perfObject);
                    // store table entry for quick lookup
                    objectTable.put(fullName, perfObject);
                    setting = perfObject.getSetting();
                } else {
                    // the performance object was just added by some other
                    // thread. Simply retrieve the settings information
                    setting = object.getSetting();
                }
            }
        } else {
            // the performance object already exist. Simply retrieve the
            // settings information
            setting = object.getSetting();
        }
        return setting;
    }

    /**
     * Get the total number of performance objects stored in this server.
     * 
     * @return the total number of performance objects.
     */
    protected synchronized int getNumPerfObjects() {
        // Uses the same lock as the registration block in addPerfObject, so the count never
        // includes an object whose id is still being assigned.
        return objectList.size();
    }

    /**
     * Get the settings of a performance object.
     * 
     * @param id
     *            the object id.
     * @return the performance object settings.
     * @exception EpiException
     */
    protected PerfObjectSetting getObjectSetting(int id) throws EpiException {
        PerfObjectSetting setting = null;
        try {
            ServerPerfObject object = (ServerPerfObject) objectList.get(id);
            setting = object.getSetting();
        }
        catch (IndexOutOfBoundsException e) {
            throw new EpiException("EXP_INVALID_PERF_OBJECT_ID",
                    "{0} is not a valid performance object id.", SuggestedCategory.SERVICE_FRAMEWORK, e,
                    new Object[] { Integer.toString(id) });
        }

        return setting;
    }

    /**
     * Obtain the performance object id of a performance object.
     * 
     * @param serviceName
     *            the service name of the performance object.
     * @param categoryName
     *            the category name of the performance object.
     * @param objectName
     *            the object name of the performance object.
     * @return the performance object id.
     * @exception EpiException
     */
    int getPerfObjectId(String serviceName, String categoryName, String objectName)
            throws EpiException {
        String fullName = PerfObjectSettingInfo.generateFullName(serviceName, categoryName,
                objectName);
        // The lookup is by name only. The returned id is the index to pass to the id-based methods
        // of this class.
        ServerPerfObject object = (ServerPerfObject) objectTable.get(fullName);
        if (object == null) {
            throw new EpiException("EXP_INVALID_PERF_OBJECT",
                    "Cannot find performance object with serviceName: {0}, categoryName {1}, "
                            + "objectName {2}.", SuggestedCategory.SERVICE_FRAMEWORK,
                    new Object[] { serviceName, categoryName, objectName });
        }

        return object.getObjectId();
    }

    /**
     * Reset the values of all the counters of a performance object. If dividend
     * and divider is used, reset to initial dividend and divider values.
     * Otherwise, reset to initial object value.
     * 
     * @param perfObjectId
     *            the performance object id.
     * @exception EpiException
     */
    void resetAllCounters(int perfObjectId) throws EpiException {
        // obtain the performance object
        ServerPerfObject object = (ServerPerfObject) objectList.get(perfObjectId);
        if (object == null) {
            throw new EpiException("EXP_UNFOUND_PERF_OBJECT",
                    "Performance object with id {0} cannot be found",
                    SuggestedCategory.SERVICE_FRAMEWORK, new Object[] { Integer
                            .toString(perfObjectId) });
        }

        // get the settings info of the performance object
        PerfObjectSetting setting = object.getSetting();
        PerfArrayList valueList = object.getCounterList();
        int size = valueList.size();
        int i;
        // object type 1 denotes an averaging performance object
        if (setting.getObjectType() == 1) {
            // These casts assume an averaging object holds only ServerAvgCounterValue counters and
            // a normal one only ServerNormalCounterValue counters. That holds when counters are
            // created through the ServerPerfObject setter for the matching kind.
            AvgPerfObjectSetting avgSetting = (AvgPerfObjectSetting) setting;
            ServerAvgCounterValue valueObject;
            for (i = 0; i < size; i++) {
                valueObject = (ServerAvgCounterValue) valueList.get(i);
                // The third argument is the dividend delta flag, as in
                // ServerPerfObject.setAvgCounterValue. false makes the initial dividend replace
                // the current one rather than be added to it.
                valueObject.setValue(avgSetting.getDividendInitValue(), avgSetting
                        .getDividerInitValue(), false);
            }
        } else {
            ServerNormalCounterValue valueObject;
            for (i = 0; i < size; i++) {
                valueObject = (ServerNormalCounterValue) valueList.get(i);
                // Every counter goes back to the object's single initial value, whatever its name.
                // The old values used by getIfDifferent are not reset here, so a counter whose
                // value changes through the reset is reported on its next check.
                valueObject.setValue(setting.getInitialValue());
            }
        }
    }
}
