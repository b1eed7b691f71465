/*
 * Wraps one row of the process_ver table. Scalar getters cast fixed positions of the row array,
 * and synchronized getters load related rows the first time they are asked for. Positions and
 * slots here are literal numbers, not factory constants: columns 1, 2 and 7 are the keys for
 * duration unit, process and app module. parentObjs holds app module at 0, process at 1 and
 * duration unit at 2, and childObjs holds activities at 0 and workflow variables at 1. setup
 * creates those arrays and must run before the relation getters, which unwrap a WeakReference slot
 * and query the related factory on a miss.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ProcessVerBase extends BaseMetaObject {

    /*
     * Accessors - scalars
     */

    /** Getter for primary key columns */
    public String getID() {
        // Same column as getProcessVerId; each child query passes this value as its key.
        return (String) row[0];
    }

    /** Setup */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Three parent slots and two child slots; the literal indexes in the getters below must
        // stay inside these sizes.
        parentObjs = new Object[3];
        childObjs = new Object[2];

    }

    /*
     * Accessors for activity children.
     */

    synchronized public Activity[] getActivityByProcessVerId() throws MetaLoadRuntimeException {

        // Slot 0 holds this version's activities, either directly or as a WeakReference, or null
        // before loading or after collection.
        Object retValue = childObjs[0];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getActivityFactory().getByProcessVerId(getID());
            // When the lookup gives null, a typed empty Activity array is stored and returned
            // instead, so callers see zero length rather than null.
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getActivityFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }

        return (Activity[]) retValue;

    }

    // app_module- 1:M
    synchronized public AppModule getAppModule()
     throws MetaLoadRuntimeException {

        // Column 7 is the key passed to the app module factory's getById below; when it is null
        // there is no parent and the cache is not touched.
        if ( row[7] == null ) return null;
        Object retValue = parentObjs[0];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            // The result, found or not, goes into slot 0 through wrapIfNeeded.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[7]);
            // 0 or 1
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    /** Getter for author_refcode */
    public String getAuthorRefcode() {
        return (String) row[8];
    }

    /** Getter for creation_date */
    public Date getCreationDate() {
        // Column 5 is cast to java.util.Date, so the row must hold a Date or null there; any other
        // type throws ClassCastException.
        return (Date) row[5];
    }

    // duration_unit_lookup- 1:M
    synchronized public DurationUnitLookup getDurationUnit()
     throws MetaLoadRuntimeException {

        // Column 1 keys the duration unit, but its object sits in parent slot 2, so column and
        // slot numbers differ here.
        if ( row[1] == null ) return null;
        Object retValue = parentObjs[2];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getDurationUnitLookupFactory().getById((String) row[1]);
            // 0 or 1
            parentObjs[2] = wrapIfNeeded(retValue);
        }

        return (DurationUnitLookup) retValue;
    }

    /** Getter for expected_duration */
    public Integer getExpectedDuration() {
        // Columns 3, 4 and 6 are all cast to Integer, so the row must hold Integer or null at
        // those positions.
        return (Integer) row[4];
    }

    // process- 1:M
    synchronized public Process getProcess()
     throws MetaLoadRuntimeException {

        // Column 2 holds the owning process's ID, which is resolved through the process factory's
        // getById and cached in slot 1.
        if ( row[2] == null ) return null;
        Object retValue = parentObjs[1];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getProcessFactory().getById((String) row[2]);
            // 0 or 1
            parentObjs[1] = wrapIfNeeded(retValue);
        }

        return (Process) retValue;
    }

    /** Getter for process_ver_id */
    public String getProcessVerId() {
        return (String) row[0];
    }

    /** Getter for publication_status */
    public Integer getPublicationStatus() {
        return (Integer) row[6];
    }

    /** Getter for responsible_user_refcode */
    public String getResponsibleUserRefcode() {
        return (String) row[9];
    }

    /** Getter for version */
    public Integer getVersion() {
        return (Integer) row[3];
    }

    /*
     * Accessors for workflow_variable children.
     */

    synchronized public WorkflowVariable[] getWorkflowVariableByProcessVerId() throws MetaLoadRuntimeException {

        // Slot 1 caches workflow variables keyed by this version's ID, with the same empty-array
        // handling as getActivityByProcessVerId.
        Object retValue = childObjs[1];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getWorkflowVariableFactory().getByProcessVerId(getID());
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getWorkflowVariableFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }

        return (WorkflowVariable[]) retValue;

    }

    /**
     * No extra initialization is done for this object.
     */
    public void init() {

    }

}
