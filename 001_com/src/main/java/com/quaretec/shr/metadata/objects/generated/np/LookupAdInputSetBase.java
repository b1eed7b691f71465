/*
 * Wraps one input-set row and resolves related rows on demand. It loads an AppModule and a
 * LookupAdOutputSet by foreign key into parentObjs, and its LookupAdInputSetDef rows by this set's
 * id into childObjs. Row and slot positions are numeric literals, not factory constants. setup
 * must run before any getter, because it sizes the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LookupAdInputSetBase extends BaseMetaObject {

    public LookupAdInputSetBase() {
    }

    // Return the column value for  getLookupAdInputSetId
    public java.lang.String getID() {
        // row[0] is the id; getLookupAdInputSetId reads the same slot.
        return (java.lang.String) row[0];
    }

    /**
     * Initialize the MetaObject.
     * @param values
     */

    public void setup(BaseFactory myFactory, java.lang.Object[] values) {
        super.setup(myFactory, values);

        // Two parent slots (0 for the app module, 1 for the output set) and one child slot.
        this.parentObjs = new java.lang.Object[2];
        this.childObjs = new java.lang.Object[1];
    }
    /**
     * row[1] holds the app module id. NULL_PARENT in the slot returns null, while an empty slot or
     * a cleared weak reference triggers a load by that id, and the result is stored in
     * parentObjs[0].
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    }

    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSetDef[] getLookupAdInputSetDefByLookupAdInputSetId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            // A null result is swapped for a zero-length array and stored, so callers always get
            // an array.
            retValue = getMetaFactory().getLookupAdInputSetDefFactory().getByLookupAdInputSetId(getID());
            if (retValue == null) {
            retValue = getMetaFactory().getLookupAdInputSetDefFactory().allocateEmptyArray(0);
            this.childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSetDef []) retValue;
    }

    // Return the column value for  getLookupAdInputSetId
    public java.lang.String getLookupAdInputSetId() {
        return (java.lang.String) row[0];
    }
    /**
     * Same pattern, with row[2] as the output set id and parentObjs[1] as its slot.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAdOutputSet getLookupAdOutputSet() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getLookupAdOutputSetFactory().getById( (String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAdOutputSet) retValue;
    }

    public void init() {
    }
}
