package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Lazy wrapper over one bio_format_detail row with three parents: app module, attribute and
 * format.
 */
public class BioFormatDetailBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

    public BioFormatDetailBase() {
    }

    public String getID() {
        return (String) row[BioFormatDetailFactory.BIO_FORMAT_DETAIL_ID];
    }

    public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // One parent slot for each *_OBJ constant (0 to 2) in BioFormatDetailFactoryBase. The slot
        // index differs from the column index of the key.
        parentObjs = new Object[3];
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
        if (row[BioFormatDetailFactory.APP_MODULE_ID] == null) {
            // An empty key column returns null with no lookup and no cache change.
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[BioFormatDetailFactory.APP_MODULE_OBJ];
        if (retValue instanceof java.lang.ref.WeakReference) {
            // A cleared weak reference gives null and forces a reload below.
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            // NULL_PARENT is a cached "no parent" marker, so it returns null without a query.
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioFormatDetailFactory.APP_MODULE_ID]);
            parentObjs[BioFormatDetailFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.AppModule) retValue;
    }
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioAttribute
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioAttribute getBioAttribute() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[BioFormatDetailFactory.BIO_ATTRIBUTE_ID] == null) {
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[BioFormatDetailFactory.BIO_ATTRIBUTE_OBJ];
        // Same steps as getAppModule, using BIO_ATTRIBUTE_OBJ and the bio_attribute_id column.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[BioFormatDetailFactory.BIO_ATTRIBUTE_ID]);
            parentObjs[BioFormatDetailFactory.BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.BioAttribute) retValue;
    }
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioFormat
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioFormat getBioFormat() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[BioFormatDetailFactory.BIO_FORMAT_ID] == null) {
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[BioFormatDetailFactory.BIO_FORMAT_OBJ];
        // Same steps again, using BIO_FORMAT_OBJ and the bio_format_id column.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getBioFormatFactory().getById((String) row[BioFormatDetailFactory.BIO_FORMAT_ID]);
            parentObjs[BioFormatDetailFactory.BIO_FORMAT_OBJ] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.BioFormat) retValue;
    }

    public String getBioFormatDetailId() {return (String) row[BioFormatDetailFactory.BIO_FORMAT_DETAIL_ID];}

    public void init() {}

}
