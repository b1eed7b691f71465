/*
 * Holds one row and resolves three foreign-key columns (6, 1, 2) to parent objects, plus one child
 * list of IndirectFieldMad. Each parent getter returns null for a null key, unwraps a
 * WeakReference in its cache slot, treats NULL_PARENT as null, and otherwise loads through a
 * factory's getById and caches via wrapIfNeeded. The child getter queries by this object's own ID.
 * All lookups are synchronized on the object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class IndirectFieldMappedAttrBase extends BaseMetaObject {

    public String getID() { return (String) row[0]; }

    /**
     * Three parent slots, 0 app module, 1 bio attribute and 2 data field, and one child slot for
     * the IndirectFieldMad list.
     */
    public void setup(BaseFactory myFactory, Object[] values){
        super.setup(myFactory,values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /**
     * Uses foreign-key column 6 and cache slot 0; a null key returns null without any factory
     * call.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[6] == null) return null;
        Object retValue = parentObjs[0]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    /**
     * Same pattern, using column 1 and slot 1.
     */
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[1]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }


    /**
     * Same pattern, using column 2 and slot 2.
     */
    public synchronized DataField getDataField() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[2]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getDataFieldFactory().getById((String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (DataField) retValue;
    }


    public Boolean getDeleteRecordWithBioFlag() { return (Boolean) row[5]; }

    public String getIfmaId() { return (String) row[0]; }

    /**
     * No key column check is needed: the children are found by this row's own ID through
     * getByIfmaId, which returns an empty array, not null, when nothing matches.
     */
    public synchronized IndirectFieldMad[] getIndirectFieldMadByIfmaId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getIndirectFieldMadFactory().getByIfmaId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getIndirectFieldMadFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (IndirectFieldMad[]) retValue;
    }


    public Boolean getInsertRecordOnUpdateFlag() { return (Boolean) row[4]; }

    public Boolean getLookupOnUpdateFlag() { return (Boolean) row[3]; }

    public void init() {}

}
