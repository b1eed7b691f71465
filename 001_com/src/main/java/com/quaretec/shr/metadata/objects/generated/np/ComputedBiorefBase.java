/*
 * Row-backed metadata object for one computed_bioref record, linking a computed attribute to two
 * bio attributes and an app module. Values sit in row as ComputedBiorefFactoryBase.convert leaves
 * them: 0 id, 1 computed attribute, 2 bio type attr, 3 key attr, 4 app module. Each relation
 * getter loads its parent on first use into its own parentObjs slot, so setup has to run first.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ComputedBiorefBase extends BaseMetaObject  {

    public String getID() {
        return (String) row[0];
    }

    /**
     * Allocates the scratch caches for the parent and child objects.
     * These are NON-PERSISTENT and only used as scratch.
     */
    public void setup(BaseFactory myFactory, Object[] values){
        super.setup(myFactory,values);
        // Slots follow item 0 of parentNameToIndex, not column order: 0 app module (column 4), 1
        // bio type attr (column 2), 2 key attr (column 3), 3 computed attribute (column 1). A
        // getter given a mismatched slot and column would hand back the cached object of another
        // relation.
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    /*** access methods for attributes ***/

	/**
	 * No additional initialization is needed for this class.
	 */
    public void init () {
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[4]){
            return null;
        }
        // If the WeakReference was cleared, unwrapping leaves null here, so the parent is simply
        // loaded again.
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            retValue = getMetaFactory().
                getAppModuleFactory().getById((String)row[4]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }
    public synchronized BioAttribute getBioTypeAttr() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[2]){
            return null;
        }
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            // getBioTypeAttr and getKeyAttr both load through the bio attribute factory but cache
            // in separate slots, 1 and 2, so each can point to a different bio_attribute row.
            retValue = getMetaFactory().
                getBioAttributeFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }
    public synchronized ComputedAttribute getComputedAttribute() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[1]){
            return null;
        }
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            retValue = getMetaFactory().
                getComputedAttributeFactory().getById((String)row[1]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (ComputedAttribute) retValue;
    }
    public String getComputedBiorefId(){
        return (String) row[0];
    }

    public synchronized BioAttribute getKeyAttr() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[3]){
            return null;
        }
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            retValue = getMetaFactory().
                getBioAttributeFactory().getById((String)row[3]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

}
