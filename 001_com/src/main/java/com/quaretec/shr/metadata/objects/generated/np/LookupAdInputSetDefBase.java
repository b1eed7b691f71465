/*
 * Wraps one input set definition row, exposing its id, input value and lookup id columns. It also
 * resolves three parents on demand: an AppModule, a LookupAdInput and a LookupAdInputSet. Each
 * parent getter reads a foreign key from a literal row position, reuses a cached object from
 * parentObjs, and otherwise loads the parent by id through the matching factory. setup must run
 * first, since it creates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LookupAdInputSetDefBase extends BaseMetaObject {

    public LookupAdInputSetDefBase() {
    }

    // Return the column value for  getLookupAdInputSetDefId
    public java.lang.String getID() {
        return (java.lang.String) row[0];
    }

    /**
     * Initialize the MetaObject.
     * @param values
     */

    public void setup(BaseFactory myFactory, java.lang.Object[] values) {
        super.setup(myFactory, values);

        // Three parent slots (0 app module, 1 lookup ad input, 2 input set), matching the indices
        // in the getters below.
        this.parentObjs = new java.lang.Object[3];
        this.childObjs = new java.lang.Object[1];
    }
    /**
     * row[1] holds the app module id. A null there returns null without a query, and NULL_PARENT
     * in the slot also returns null. An empty or cleared slot loads the parent by id and stores
     * the result.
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

    // Return the column value for  getInputValue
    public java.lang.String getInputValue() {
        return (java.lang.String) row[4];
    }
    /**
     * Same pattern, with row[2] as the LookupAdInput id and parentObjs[1] as its slot.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAdInput getLookupAdInput() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getLookupAdInputFactory().getById( (String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAdInput) retValue;
    }
    /**
     * Same pattern, with row[3] as the LookupAdInputSet id and parentObjs[2] as its slot.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSet getLookupAdInputSet() throws MetaLoadRuntimeException {
        if (row[3] == null) return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getLookupAdInputSetFactory().getById( (String) row[3]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSet) retValue;
    }

    // Return the column value for  getLookupAdInputSetDefId
    public java.lang.String getLookupAdInputSetDefId() {
        // Reads the same slot as getID.
        return (java.lang.String) row[0];
    }

    // Return the column value for  getLookupId
    public java.lang.String getLookupId() {
        return (java.lang.String) row[5];
    }

    public void init() {
    }
}
