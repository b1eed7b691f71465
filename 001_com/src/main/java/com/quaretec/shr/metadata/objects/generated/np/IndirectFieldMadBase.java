/*
 * Holds one converted indirect_field_mad row and resolves its foreign-key columns to parent
 * objects on demand. Each parent getter reads the key from row, checks the cache slot in
 * parentObjs, and otherwise loads the parent through the matching factory's getById and caches it
 * through wrapIfNeeded. The getters are synchronized, so a check and fill of a slot is not
 * interleaved with another getter on the same object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class IndirectFieldMadBase extends BaseMetaObject {

    public String getID() { return (String) row[0]; }

    /**
     * Sizes the caches after the base setup: three parent slots, matching APP_MODULE_OBJ 0,
     * RELATIONSHIP_OBJ 1 and IFMA_OBJ 2 in the factory.
     */
    public void setup(BaseFactory myFactory, Object[] values){
        super.setup(myFactory,values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /**
     * A null row[5] returns null without a lookup. A cached WeakReference is unwrapped first, and
     * the NULL_PARENT sentinel returns null. An empty or cleared slot triggers getById and caches
     * the result.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[5] == null) return null;
        Object retValue = parentObjs[0]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    /**
     * Same pattern, using foreign-key column 4 and cache slot 2.
     */
    public synchronized IndirectFieldMappedAttr getIfma() throws MetaLoadRuntimeException {
        if (row[4] == null) return null;
        Object retValue = parentObjs[2]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getIndirectFieldMappedAttrFactory().getById((String) row[4]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (IndirectFieldMappedAttr) retValue;
    }


    public String getIfmadId() { return (String) row[0]; }

    public Integer getIfmadListorder() { return (Integer) row[3]; }

    public Boolean getLeftToRightFlag() { return (Boolean) row[2]; }

    /**
     * Same pattern, using foreign-key column 1 and cache slot 1.
     */
    public synchronized Relationship getRelationship() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[1]; 
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null; 
        if (retValue == null) {
            retValue = getMetaFactory().getRelationshipFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (Relationship) retValue;
    }


    public void init() {}

}
