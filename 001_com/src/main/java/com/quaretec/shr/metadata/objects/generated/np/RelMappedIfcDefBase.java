/*
 * Wraps one rel_mapped_ifc_def row, exposes its columns, and resolves four foreign-key columns to
 * parent objects lazily. Each parent getter returns null when its id column is null or its cache
 * slot holds NULL_PARENT. Otherwise it reuses a cached object, unwrapping a WeakReference if one
 * was stored, or fetches the parent by id from the relevant factory and caches the result. Column
 * positions match the constants in RelMappedIfcDefFactoryBase; for example, app_module_id is
 * column 6.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class RelMappedIfcDefBase extends BaseMetaObject {
    // Getter for REL_MAPPED_IFC_DEF_ID key
    public String getID() {
        return (String) row[0];
    }
    /**
     * The four parent slots match APP_MODULE_OBJ, RELATIONSHIP_OBJ,
     * INTERFACE_IMPLEMENTOR_CLASS_OBJ and REL_MAPPED_IFC_OBJ (0 to 3) in the factory.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    // Getter for APP_MODULE_OBJ parent
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[6] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            // On a cache miss or a cleared weak reference, the module is fetched again by its id
            // and the slot is overwritten.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Column 5 (CASCADE_DELETE_FLAG), which the factory's convert step normalizes with
     * DBConvert.getBoolean; a non-null value of another type would make the cast throw
     * ClassCastException.
     */
    public Boolean getCascadeDeleteFlag() {
        return (Boolean) row[5];
    }

    // Getter for INTERFACE_IMPLEMENTOR_CLASS_OBJ parent
    public synchronized BioClass getInterfaceImplementorClass() throws MetaLoadRuntimeException {
        // interface_implementor_class_id sits in column 2 and its cache slot is also 2; the parent
        // is a BioClass.
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (BioClass) retValue;
    }

    /**
     * Column 4 (LEFT_TO_RIGHT_FLAG), also normalized by DBConvert.getBoolean in the factory's
     * convert step.
     */
    public Boolean getLeftToRightFlag() {
        return (Boolean) row[4];
    }

    // Getter for RELATIONSHIP_OBJ parent
    public synchronized Relationship getRelationship() throws MetaLoadRuntimeException {
        if (row[3] == null)
            return null;
        // relationship_id is column 3 but caches in slot 1 (RELATIONSHIP_OBJ).
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getRelationshipFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (Relationship) retValue;
    }

    // Getter for REL_MAPPED_IFC_OBJ parent
    public synchronized RelMappedIfc getRelMappedIfc() throws MetaLoadRuntimeException {
        if (row[1] == null)
            return null;
        // Resolves the owning RelMappedIfc, the parent whose child getter queries by this same
        // rel_mapped_ifc_id column; column 1 caches in slot 3.
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getRelMappedIfcFactory().getById((String) row[1]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (RelMappedIfc) retValue;
    }

    /**
     * Same value as getID().
     */
    public String getRelMappedIfcDefId() {
        return (String) row[0];
    }

    public void init() {
    }
}
