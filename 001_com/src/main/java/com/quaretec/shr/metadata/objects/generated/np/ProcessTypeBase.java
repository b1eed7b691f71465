/*
 * Wraps one row of the process_type table, with scalar getters over the row array and lazily
 * loaded, synchronized relation getters. setup creates two parent slots (app module and bio class)
 * and one child slot (processes of this type), matching the slot constants in ProcessTypeFactory,
 * and it must run before those getters. Parent getters resolve a foreign key column through
 * another factory's getById. The child getter asks ProcessFactory for processes by this row's ID.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ProcessTypeBase extends BaseMetaObject {

    /*
     * Accessors - scalars
     */

    /** Getter for primary key columns */
    public String getID() {
        // Column 0 is process_type_id, so this equals getProcessTypeId and is the key that
        // getProcessByProcessTypeId passes on.
        return (String) row[0];
    }

    /** Setup */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        childObjs = new Object[1];

    }

    /*
     * Accessors for parent relationships
     */

    // app_module- 1:M
    synchronized public AppModule getAppModule()
     throws MetaLoadRuntimeException {

        // A null key in column APP_MODULE_ID (2) means no parent; otherwise slot APP_MODULE_OBJ
        // (0) is unwrapped, checked for NULL_PARENT, and filled by getById on a miss.
        if ( row[ProcessTypeFactory.APP_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[ProcessTypeFactory.APP_MODULE_OBJ];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[ProcessTypeFactory.APP_MODULE_ID]);
            // 0 or 1
            parentObjs[ProcessTypeFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    // bio_class- 1:M
    synchronized public BioClass getBioClass()
     throws MetaLoadRuntimeException {

        // Same steps as getAppModule, with column BIO_CLASS_ID (1) and slot BIO_CLASS_OBJ (1).
        if ( row[ProcessTypeFactory.BIO_CLASS_ID] == null ) return null;
        Object retValue = parentObjs[ProcessTypeFactory.BIO_CLASS_OBJ];

        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == BaseMetaObject.NULL_PARENT ) return null;

        if ( retValue == null ) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[ProcessTypeFactory.BIO_CLASS_ID]);
            // 0 or 1
            parentObjs[ProcessTypeFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }

        return (BioClass) retValue;
    }

    /*
     * Accessors for process children.
     */

    synchronized public Process[] getProcessByProcessTypeId() throws MetaLoadRuntimeException {

        Object retValue = childObjs[ProcessTypeFactory.PROCESS_BY_PROCESS_TYPE_ID];
        // Unwrap
        if ( retValue instanceof WeakReference ) retValue = ((WeakReference) retValue).get();

        if ( retValue == null ) {
            // Reload
            retValue = getMetaFactory().getProcessFactory().getByProcessTypeId(getID());
            if ( retValue == null ) {
                // Nothing found - create an empty array - this "zero length array" is used to indicate no results
                retValue = getMetaFactory().getProcessFactory().allocateEmptyArray(0);
                childObjs[ProcessTypeFactory.PROCESS_BY_PROCESS_TYPE_ID] = wrapIfNeeded(retValue);
            }
        }

        return (Process[]) retValue;

    }

    /** Getter for process_type_id */
    public String getProcessTypeId() {
        return (String) row[ProcessTypeFactory.PROCESS_TYPE_ID];
    }

    /** Getter for process_type_name */
    public String getProcessTypeName() {
        // Column 3, process_type_name, which is also the alternate key used by
        // ProcessTypeFactoryBase.getByProcessTypeName.
        return (String) row[ProcessTypeFactory.PROCESS_TYPE_NAME];
    }

    public void init() {

    }

}
