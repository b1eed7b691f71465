/*
 * Row-backed metadata object for one computed_attribute record. The plain getters read column
 * values from row, in the layout that ComputedAttributeFactoryBase.convert leaves. The relation
 * getters load the linked Extension, AppModule, BioAttribute or ComputedBioref on first use and
 * keep each one in its own parentObjs or childObjs slot. setup must run before any relation
 * getter, because it allocates those slots.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ComputedAttributeBase extends BaseMetaObject  {

    public String getID() {
        return (String) row[0];
    }

    /**
     * Allocates the scratch caches for the parent and child objects.
     * These are NON-PERSISTENT and only used as scratch.
     */
    public void setup(BaseFactory myFactory, Object[] values){
        super.setup(myFactory,values);
        // There are three parent slots, ordered by item 0 of parentNameToIndex: 0 extension, 1 app
        // module, 2 bio attribute.
        parentObjs = new Object[3];
        // One child slot holds the computed bioref that refers back to this attribute.
        childObjs = new Object[1];
    }

    /*** access methods for attributes ***/

	/**
	 * No additional initialization is needed for this class.
	 */
    public void init () {
    }

    public synchronized Extension getExtension() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[1]){
            return null;
        }
        // The slot may hold the object, a WeakReference from wrapIfNeeded, or the NULL_PARENT
        // marker; a cleared reference reads as null and triggers a fresh load.
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            // The parent is loaded by primary key. synchronized makes the check, load and store of
            // this slot one step, so two callers on the same object do not both query.
            retValue = getMetaFactory().
                getExtensionFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (Extension) retValue;
    }
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException{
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
            retValue = getMetaFactory().
                getAppModuleFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException{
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
    public String getImplementationClassName(){
        return (String) row[4];
    }
    public Boolean getCachedFlag(){
        return (Boolean) row[5];
    }
    /**
     * This reads the same column as getID.
     */
    public String getComputedAttributeId(){
        return (String) row[0];
    }

    public synchronized ComputedBioref getComputedBiorefByComputedAttributeId(){
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null){
            // ComputedBiorefFactoryBase looks this up on its alternate key computed_attribute_id,
            // matched against this object's id in row[0].
            retValue = getMetaFactory().
                getComputedBiorefFactory().
                getByComputedAttributeId(getID());
            childObjs[0] = wrapIfNeeded(retValue);
        }
        return (ComputedBioref) retValue;
    }

}
