/*
 * Row-backed metadata object for one copy/paste history detail. Its getters read fixed positions
 * of row: 0 id, 1 history key, 2 object type key, 3 object id, 4 created order, 5 description, 6
 * new label text and 7 old label text. The two relation getters resolve the history and object
 * type keys on first call and keep the results in parentObjs slots 0 and 1, which setup allocates.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class CopyPasteHistDetailBase extends BaseMetaObject  {

    public String getID() {
        return (String) row[0];
    }

    /**
     * Allocates the scratch caches for the parent and child objects.
     * These are NON-PERSISTENT and only used as scratch.
     */
    public void setup(BaseFactory myFactory, Object[] values){
        super.setup(myFactory,values);
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }

    /*** access methods for attributes ***/

	/**
	 * No additional initialization is needed for this class.
	 */
    public void init () {
    }
    public String getCopyPasteHistDetailId(){
        return (String) row[0];
    }

    public synchronized CopyPasteHistory getCopyPasteHistory() throws MetaLoadRuntimeException{
        // no foreign key, no parent
        if (null == row[1]){
            return null;
        }
        // This follows the same cache steps as the other relation getters: a WeakReference is
        // unwrapped, NULL_PARENT yields null, and null means load by id and store back through
        // wrapIfNeeded.
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }
        if (retValue == NULL_PARENT){
            return null;
        }
        else if (retValue == null) {
            retValue = getMetaFactory().
                getCopyPasteHistoryFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (CopyPasteHistory) retValue;
    }
    public String getCpDetailDesc(){
        return (String) row[5];
    }
    public Integer getCreatedOrder(){
        // The cast needs an Integer at this position; any other type throws ClassCastException.
        return (Integer) row[4];
    }
    public String getNewLabelColText(){
        return (String) row[6];
    }
    /**
     * This is a plain value, not resolved to an object, unlike the keys in columns 1 and 2.
     */
    public String getObjectId(){
        return (String) row[3];
    }
    public synchronized ObjectType getObjectType() throws MetaLoadRuntimeException{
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
                getObjectTypeFactory().getById((String)row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (ObjectType) retValue;
    }
    public String getOldLabelColText(){
        return (String) row[7];
    }

}
