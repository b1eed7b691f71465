/*
 * Wraps one lookup_ad_input row and resolves the rows it refers to on demand. Typed getters read
 * row through the LookupAdInputFactoryBase column constants. Parent getters load an AppModule,
 * AttributeDomain or LookupAttributeDomain by the foreign key in row and keep it in parentObjs.
 * The child getter queries LookupAdInputSetDef rows by this object's id and uses childObjs as its
 * slot. setup must run before any getter, because it sizes those slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class LookupAdInputBase extends BaseMetaObject {

    public LookupAdInputBase() {
    }

    // Return the column value for  getLookupAdInputId
    public java.lang.String getID() {
        // Returns the same value as getLookupAdInputId; both read the primary key column.
        return (java.lang.String) row[LookupAdInputFactoryBase.LOOKUP_AD_INPUT_ID];
    }

    /**
     * Initialize the MetaObject.
     * @param values
     */

    public void setup(BaseFactory myFactory, java.lang.Object[] values) {
        super.setup(myFactory, values);

        // Three parent slots (0 to 2) for APP_MODULE_OBJ, LOOKUP_ATTRIBUTE_DOMAIN_OBJ and
        // ATTRIBUTE_DOMAIN_OBJ, plus one child slot; adding a relation means growing the matching
        // array.
        this.parentObjs = new java.lang.Object[3];
        this.childObjs = new java.lang.Object[1];
    }
    /**
     * Synchronized so that, for this object, the slot read, the load and the store happen as one
     * step per call.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null foreign key means there is no parent, so no lookup is tried.
        if (row[LookupAdInputFactoryBase.APP_MODULE_ID] == null) return null;
        Object retValue = parentObjs[LookupAdInputFactoryBase.APP_MODULE_OBJ];
        // A cleared weak reference yields null here, which falls through to a fresh load below.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        // NULL_PARENT in the slot is returned as null without any query.
        if (retValue == NULL_PARENT) {
            return null;
        }
        // Loads the parent by id through the app module factory and stores the result, wrapped as
        // wrapIfNeeded decides, so later calls can reuse it from the slot.
        if (retValue == null) {   retValue = getMetaFactory().getAppModuleFactory().getById( (String) row[LookupAdInputFactoryBase.APP_MODULE_ID]);
            parentObjs[LookupAdInputFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    }
    /**
     * Same lookup pattern as getAppModule, using ATTRIBUTE_DOMAIN_ID and the slot
     * ATTRIBUTE_DOMAIN_OBJ.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.AttributeDomain getAttributeDomain() throws MetaLoadRuntimeException {
        if (row[LookupAdInputFactoryBase.ATTRIBUTE_DOMAIN_ID] == null) return null;
        Object retValue = parentObjs[LookupAdInputFactoryBase.ATTRIBUTE_DOMAIN_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getAttributeDomainFactory().getById( (String) row[LookupAdInputFactoryBase.ATTRIBUTE_DOMAIN_ID]);
            parentObjs[LookupAdInputFactoryBase.ATTRIBUTE_DOMAIN_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AttributeDomain) retValue;
    }

    // Return the column value for  getInputListorder
    public java.lang.Integer getInputListorder() {
        return (java.lang.Integer) row[LookupAdInputFactoryBase.INPUT_LISTORDER];
    }

    // Return the column value for  getLookupAdInputId
    public java.lang.String getLookupAdInputId() {
        return (java.lang.String) row[LookupAdInputFactoryBase.LOOKUP_AD_INPUT_ID];
    }

    /**
     * Fetches the set definitions whose lookup_ad_input_id equals getID(), reusing the slot value
     * when one is present.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSetDef[] getLookupAdInputSetDefByLookupAdInputId() throws MetaLoadRuntimeException {
        Object retValue = this.childObjs[LookupAdInputFactoryBase.LOOKUP_AD_INPUT_SET_DEF_BY_LOOKUP_AD_INPUT_ID];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getLookupAdInputSetDefFactory().getByLookupAdInputId(getID());
            // A null query result is replaced by a zero-length array from the factory and stored,
            // so this getter never returns null.
            if (retValue == null) {
            retValue = getMetaFactory().getLookupAdInputSetDefFactory().allocateEmptyArray(0);
            this.childObjs[LookupAdInputFactoryBase.LOOKUP_AD_INPUT_SET_DEF_BY_LOOKUP_AD_INPUT_ID] = wrapIfNeeded(retValue);
            }
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAdInputSetDef []) retValue;
    }
    /**
     * Same pattern again, with LOOKUP_ATTRIBUTE_DOMAIN_ID and the slot
     * LOOKUP_ATTRIBUTE_DOMAIN_OBJ.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.LookupAttributeDomain getLookupAttributeDomain() throws MetaLoadRuntimeException {
        if (row[LookupAdInputFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_ID] == null) return null;
        Object retValue = parentObjs[LookupAdInputFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_OBJ];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {   retValue = getMetaFactory().getLookupAttributeDomainFactory().getById( (String) row[LookupAdInputFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_ID]);
            parentObjs[LookupAdInputFactoryBase.LOOKUP_ATTRIBUTE_DOMAIN_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.LookupAttributeDomain) retValue;
    }

    public void init() {
    }
}
