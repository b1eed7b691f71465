/*
 * Wraps one rel_mapped_ifc row, held in the inherited row array, and resolves its foreign keys to
 * related objects on demand. Each parent getter reads an id column and checks a cache slot in
 * parentObjs. On a miss it loads the object through the matching factory from getMetaFactory() and
 * stores it back through wrapIfNeeded. The child getter does the same for the RelMappedIfcDef rows
 * that point back at this id. Getters are synchronized on the instance because they fill the
 * shared cache arrays, which setup sizes.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class RelMappedIfcBase extends BaseMetaObject {
    // Getter for REL_MAPPED_IFC_ID key
    public String getID() {
        return (String) row[0];
    }
    /**
     * Sizes the caches after the base setup: three parent slots (the *_OBJ constants 0 to 2 in
     * RelMappedIfcFactoryBase) and one child slot (REL_MAPPED_IFC_DEF_BY_REL_MAPPED_IFC_ID).
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    // Getter for APP_MODULE_OBJ parent
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null app_module_id (column 3) means there is no parent, so nothing is looked up or
        // cached.
        if (row[3] == null)
            return null;
        Object retValue = parentObjs[0];
        // The slot may hold the object itself or a WeakReference stored through wrapIfNeeded; a
        // cleared reference yields null and forces a reload below.
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        // NULL_PARENT in the slot makes the getter return null without querying the factory.
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    // Getter for BIO_ATTRIBUTE_OBJ parent
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
        if (row[1] == null)
            return null;
        // Slot and column differ here: bio_attribute_id is column 1 but caches in slot 2
        // (BIO_ATTRIBUTE_OBJ), while the class-type attribute uses column 2 and slot 1.
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    // Getter for CLASS_TYPE_ATTRIBUTE_OBJ parent
    public synchronized BioAttribute getClassTypeAttribute() throws MetaLoadRuntimeException {
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            // Both attribute parents come from the same BioAttribute factory; only the id column
            // and the cache slot tell them apart.
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    // Getter for REL_MAPPED_IFC_DEF_BY_REL_MAPPED_IFC_ID child
    public synchronized RelMappedIfcDef[] getRelMappedIfcDefByRelMappedIfcId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            // Asks for the definitions whose rel_mapped_ifc_id column equals this row's primary
            // key; that factory method turns a null query answer into an empty array.
            retValue = getMetaFactory().getRelMappedIfcDefFactory().getByRelMappedIfcId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getRelMappedIfcDefFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (RelMappedIfcDef[]) retValue;
    }

    /**
     * Same value as getID(): column 0 is the primary key.
     */
    public String getRelMappedIfcId() {
        return (String) row[0];
    }

    public void init() {
    }
}
