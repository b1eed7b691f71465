/*
 * Holds one bio_format row in the inherited row array and resolves its related objects on demand,
 * using column and slot positions from BioFormatFactory's constants. Each parent getter reads a
 * foreign-key column, checks a per-instance cache slot in parentObjs that may hold the object
 * itself or a WeakReference, treats NULL_PARENT as a known absence, and otherwise loads the parent
 * through the matching factory reached from getMetaFactory(). Each child getter checks a slot in
 * childObjs and otherwise asks a child factory for every row whose bio_format_id equals this row's
 * id. Every relation getter is synchronized, so calls on one instance take turns reading and
 * writing these shared cache arrays. setup sizes the two cache arrays, so their lengths must match
 * the factory's slot constants.
 */
package com.quaretec.shr.metadata.objects.generated.np;

public class BioFormatBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

    public BioFormatBase() {
    }

    /**
     * Reads column 0 (BIO_FORMAT_ID). The child lookups below pass this value as the foreign key
     * they filter on.
     */
    public String getID() {
        return (String) row[BioFormatFactory.BIO_FORMAT_ID];
    }

    public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Two parent slots match APP_MODULE_OBJ = 0 and BIO_CLASS_OBJ = 1, and three child slots
        // match child indexes 0 to 2. A new relation needs both a new constant and a larger array
        // here.
        parentObjs = new Object[2];
        childObjs = new Object[3];
    }

    /* parent */ 
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.AppModule
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[BioFormatFactory.APP_MODULE_ID] == null) {
            // A null foreign-key column means there is no parent, so no cache read or factory
            // query happens.
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[BioFormatFactory.APP_MODULE_OBJ];
        // A cleared WeakReference yields null from get(), which falls through to the reload below.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            // NULL_PARENT marks a parent already known to be absent, so null is returned without
            // querying again.
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            // The app module id sits in column 2 (APP_MODULE_ID) but is cached in parent slot 0
            // (APP_MODULE_OBJ); the column and slot numbers are separate.
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioFormatFactory.APP_MODULE_ID]);
            // Storing the result through wrapIfNeeded is why reads above must check for a
            // WeakReference before using the slot.
            parentObjs[BioFormatFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    }
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioClass
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioClass getBioClass() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[BioFormatFactory.BIO_CLASS_ID] == null) {
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[BioFormatFactory.BIO_CLASS_OBJ];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            // Same steps as getAppModule, here with column 1 and parent slot 1, which happen to
            // share the same number.
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioFormatFactory.BIO_CLASS_ID]);
            parentObjs[BioFormatFactory.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.BioClass) retValue;
    }

    /* dependents */ 
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail array
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail [] getBioFormatDetailByBioFormatId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // we may need to get this
        Object retValue = childObjs[BioFormatFactory.BIO_FORMAT_DETAIL_BY_BIO_FORMAT_ID];
        // Child slots are read the same way as parent slots, unwrapping a WeakReference if one is
        // stored.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        if (retValue == null) {
            // BioFormatDetailFactory's getByBioFormatId replaces a null query result with a
            // zero-length array, so this call returns an array rather than null.
            retValue = getMetaFactory().getBioFormatDetailFactory().getByBioFormatId(getID());
            if (retValue == null) {
                // Falls back to a zero-length typed array so the cast on return succeeds and
                // callers receive an array, not null.
                retValue = getMetaFactory().getBioFormatDetailFactory().allocateEmptyArray(0);
                childObjs[BioFormatFactory.BIO_FORMAT_DETAIL_BY_BIO_FORMAT_ID] = wrapIfNeeded(retValue);
            }
        }
        return ( com.quaretec.shr.metadata.objects.generated.np.BioFormatDetail []) retValue;
    }
    /**
     * Reads the same column 0 as getID.
     */
    public String getBioFormatId() {return (String) row[BioFormatFactory.BIO_FORMAT_ID];}

    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.Form array
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.Form [] getFormByBioFormatId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // we may need to get this
        Object retValue = childObjs[BioFormatFactory.FORM_BY_BIO_FORMAT_ID];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        if (retValue == null) {
            // Same pattern as the detail lookup, keyed on child slot FORM_BY_BIO_FORMAT_ID (1).
            retValue = getMetaFactory().getFormFactory().getByBioFormatId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getFormFactory().allocateEmptyArray(0);
                childObjs[BioFormatFactory.FORM_BY_BIO_FORMAT_ID] = wrapIfNeeded(retValue);
            }
        }
        return ( com.quaretec.shr.metadata.objects.generated.np.Form []) retValue;
    }

    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.Menu array
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.Menu [] getMenuByBioFormatId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // we may need to get this
        Object retValue = childObjs[BioFormatFactory.MENU_BY_BIO_FORMAT_ID];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        if (retValue == null) {
            // Same pattern again, using child slot MENU_BY_BIO_FORMAT_ID (2).
            retValue = getMetaFactory().getMenuFactory().getByBioFormatId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getMenuFactory().allocateEmptyArray(0);
                childObjs[BioFormatFactory.MENU_BY_BIO_FORMAT_ID] = wrapIfNeeded(retValue);
            }
        }
        return ( com.quaretec.shr.metadata.objects.generated.np.Menu []) retValue;
    }

    public void init() {}

}
