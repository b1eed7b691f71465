package com.quaretec.shr.metadata.objects.generated.np;

/**
 * Lazy wrapper over a bio interface row, addressed by literal indexes: column 0 id, 1 bio class, 2
 * class type attribute, 3 app module.
 */
public class BioInterfaceBase extends com.quaretec.shr.metadata.lazy.BaseMetaObject {

    public BioInterfaceBase() {
    }

    public String getID() {
        return (String) row[0];
    }

    /**
     * Parent slots: 0 class type attribute, 1 app module, 2 bio class. Child slot 0 holds the
     * implementations.
     */
    public void setup(com.quaretec.shr.metadata.lazy.BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /* parent */ 
    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.AppModule
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[3] == null) {
            // Column 3 holds the app module key, and its cached object lives in parentObjs[1].
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[1];
        if (retValue instanceof java.lang.ref.WeakReference) {
            // A cleared weak reference gives null, so the parent is fetched again.
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            // NULL_PARENT means the parent is known to be absent, so no query is made.
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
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
        if (row[1] == null) {
            // Column 1 holds the bio class key, and its object is cached in parentObjs[2].
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[2];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[1]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.BioClass) retValue;
    }

    /**
     * Same column as getID.
     */
    public String getBioInterfaceId() {return (String) row[0];}

    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioInterfaceImpl array
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioInterfaceImpl [] getBioInterfaceImplByBioInterfaceId() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // we may need to get this
        Object retValue = childObjs[0];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getBioInterfaceImplFactory().getByBioInterfaceId(getID());
            if (retValue == null) {
                // A null from the factory becomes a zero-length array, so this getter never
                // returns null.
                retValue = getMetaFactory().getBioInterfaceImplFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return ( com.quaretec.shr.metadata.objects.generated.np.BioInterfaceImpl []) retValue;
    }

    /**
     * @return com.quaretec.shr.metadata.objects.generated.np.BioAttribute
     *
     *         This object will be available when non-null.
     */
    public synchronized com.quaretec.shr.metadata.objects.generated.np.BioAttribute getClassTypeAttribute() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
        // col must be populated
        if (row[2] == null) {
            // Column 2 holds a second parent key, resolved as a BioAttribute and cached in slot 0,
            // apart from getBioClass.
            return null;
        }
        // object must be either populated  or null
        Object retValue = parentObjs[0];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }
        // is this a "known" NULL
        if (retValue == com.quaretec.shr.metadata.lazy.BaseMetaObject.NULL_PARENT) {
            return null;
        }
        // do the work to get the real parent
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[2]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (com.quaretec.shr.metadata.objects.generated.np.BioAttribute) retValue;
    }

    public void init() {}

}
