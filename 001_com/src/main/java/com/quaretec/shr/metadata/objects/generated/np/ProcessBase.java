/*
 * Wraps one row of the process table as an object. Scalar getters read fixed positions of the
 * inherited row array, and relation getters load related rows the first time they are asked for.
 * setup must run before the relation getters, since it creates the parentObjs and childObjs arrays
 * they index; both have three slots, matching the slot constants in ProcessFactory. Parent getters
 * follow a foreign key column to a single object through another factory's getById, and child
 * getters fetch arrays keyed by this row's ID. Relation getters are synchronized, so one thread at
 * a time reads and fills a given instance's cache slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ProcessBase extends BaseMetaObject {

    /*
     * Accessors - scalars
     */

    /** Getter for primary key columns */
    public String getID() {
        // Column 0 is process_id (ProcessFactory.PROCESS_ID), so this returns the same value as
        // getProcessId and is the key passed to each child query in this class.
        return (String) row[0];
    }

    /** Setup */
    public void setup(BaseFactory myFactory, Object[] values) {
        // super.setup runs first; the two arrays below are then assigned fresh, so after any later
        // setup call on this instance every relation slot starts empty.
        super.setup(myFactory, values);
        // Three parent slots, indexed by EXEC_LOCATION_OBJ (0), PROCESS_TYPE_OBJ (1) and
        // APP_MODULE_OBJ (2).
        parentObjs = new Object[3];
        // Three child slots, indexed by ACTIVITY_BY_SUBWORKFLOW_PROCESS_ID (0),
        // PROCESS_VER_BY_PROCESS_ID (1) and WF_CATEGORY_MAPPING_BY_PROCESS_ID (2); adding a
        // relation means growing this size and the constants together.
        childObjs = new Object[3];

    }

    /*
     * Accessors for activity children.
     */

    synchronized public Activity[] getActivityBySubworkflowProcessId() throws MetaLoadRuntimeException {

        // A slot holds the array itself, a WeakReference to it, or null if never loaded; a
        // WeakReference whose referent has been collected unwraps to null and so triggers a reload
        // just like an empty slot.
        Object retValue = childObjs[ProcessFactory.ACTIVITY_BY_SUBWORKFLOW_PROCESS_ID];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getActivityFactory().getBySubworkflowProcessId(getID());
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
                childObjs[ProcessFactory.ACTIVITY_BY_SUBWORKFLOW_PROCESS_ID] = wrapIfNeeded(retValue);
            }
        }

        return (Activity[]) retValue;

    }

    /*
     * Accessors for parent relationships
     */

    // app_module- 1:M
    synchronized public AppModule getAppModule()
     throws MetaLoadRuntimeException {

        // A null foreign key in column APP_MODULE_ID (4) means there is no parent, so null is
        // returned without touching the cache or querying.
        if ( row[ProcessFactory.APP_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[ProcessFactory.APP_MODULE_OBJ];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        // When the slot holds the shared NULL_PARENT marker, null is returned without another
        // lookup.
        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            // Loads the app module by the key in column 4; the result, found or not, is stored in
            // slot APP_MODULE_OBJ (2) through wrapIfNeeded.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[ProcessFactory.APP_MODULE_ID]);
            // 0 or 1
            parentObjs[ProcessFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    /** Getter for async_flag */
    public Integer getAsyncFlag() {
        // Holds the value convert produced with DBConvert.getInteger, so the Integer cast matches
        // what was stored.
        return (Integer) row[ProcessFactory.ASYNC_FLAG];
    }

    /** Getter for dflt_activity_completion_flag */
    public Integer getDfltActivityCompletionFlag() {
        return (Integer) row[ProcessFactory.DFLT_ACTIVITY_COMPLETION_FLAG];
    }

    // wf_exec_location_lookup- 1:M
    synchronized public WfExecLocationLookup getExecLocation()
     throws MetaLoadRuntimeException {

        // Same lazy steps as getAppModule, using column EXEC_LOCATION (1) and parent slot
        // EXEC_LOCATION_OBJ (0), resolved through the wf_exec_location_lookup factory.
        if ( row[ProcessFactory.EXEC_LOCATION] == null ) return null;
        Object retValue = parentObjs[ProcessFactory.EXEC_LOCATION_OBJ];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getWfExecLocationLookupFactory().getById((String) row[ProcessFactory.EXEC_LOCATION]);
            // 0 or 1
            parentObjs[ProcessFactory.EXEC_LOCATION_OBJ] = wrapIfNeeded(retValue);
        }

        return (WfExecLocationLookup) retValue;
    }

    /** Getter for process_id */
    public String getProcessId() {
        // Reads column 0 directly, the same position getID uses.
        return (String) row[ProcessFactory.PROCESS_ID];
    }

    /** Getter for process_name */
    public String getProcessName() {
        // Column 3, process_name, is also the single alternate key that
        // ProcessFactoryBase.getByProcessName looks up.
        return (String) row[ProcessFactory.PROCESS_NAME];
    }

    // process_type- 1:M
    synchronized public ProcessType getProcessType()
     throws MetaLoadRuntimeException {

        // Uses column PROCESS_TYPE_ID (2) and slot PROCESS_TYPE_OBJ (1), and resolves through
        // ProcessTypeFactory.getById.
        if ( row[ProcessFactory.PROCESS_TYPE_ID] == null ) return null;
        Object retValue = parentObjs[ProcessFactory.PROCESS_TYPE_OBJ];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getProcessTypeFactory().getById((String) row[ProcessFactory.PROCESS_TYPE_ID]);
            // 0 or 1
            parentObjs[ProcessFactory.PROCESS_TYPE_OBJ] = wrapIfNeeded(retValue);
        }

        return (ProcessType) retValue;
    }

    /*
     * Accessors for process_ver children.
     */

    synchronized public ProcessVer[] getProcessVerByProcessId() throws MetaLoadRuntimeException {

        // Same unwrap-and-reload steps as getActivityBySubworkflowProcessId, for child slot
        // PROCESS_VER_BY_PROCESS_ID (1).
        Object retValue = childObjs[ProcessFactory.PROCESS_VER_BY_PROCESS_ID];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getProcessVerFactory().getByProcessId(getID());
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getProcessVerFactory().allocateEmptyArray(0);
                childObjs[ProcessFactory.PROCESS_VER_BY_PROCESS_ID] = wrapIfNeeded(retValue);
            }
        }

        return (ProcessVer[]) retValue;

    }

    /** Getter for publish_task_flag */
    public Integer getPublishTaskFlag() {
        return (Integer) row[ProcessFactory.PUBLISH_TASK_FLAG];
    }

    /** Getter for usage_category_lkp */
    public String getUsageCategoryLkp() {
        return (String) row[ProcessFactory.USAGE_CATEGORY_LKP];
    }

    /*
     * Accessors for wf_category_mapping children.
     */

    synchronized public WfCategoryMapping[] getWfCategoryMappingByProcessId() throws MetaLoadRuntimeException {

        // Child slot WF_CATEGORY_MAPPING_BY_PROCESS_ID (2), loaded by this process's ID like the
        // other child getters.
        Object retValue = childObjs[ProcessFactory.WF_CATEGORY_MAPPING_BY_PROCESS_ID];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getWfCategoryMappingFactory().getByProcessId(getID());
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getWfCategoryMappingFactory().allocateEmptyArray(0);
                childObjs[ProcessFactory.WF_CATEGORY_MAPPING_BY_PROCESS_ID] = wrapIfNeeded(retValue);
            }
        }

        return (WfCategoryMapping[]) retValue;

    }

    /**
     * No per-object initialization is done for this table.
     */
    public void init() {

    }

}
