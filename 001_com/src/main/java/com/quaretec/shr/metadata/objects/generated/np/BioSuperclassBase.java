/*
 * Wraps one bio_superclass row as a lazily linked metadata object. setup stores the row through
 * the base class and sizes the relation caches. Plain getters cast row cells by the column indexes
 * in BioSuperclassFactoryBase. The synchronized relation getters resolve foreign keys through the
 * MetaFactory's sibling factories on first use and cache the result in a parentObjs or childObjs
 * slot, either directly or as a WeakReference, so setup must run before any relation getter.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioSuperclassBase extends BaseMetaObject {
    /**
     * Column 0 is bio_superclass_id, so this returns the same value as getBioSuperclassId; it is
     * also the key used to look up subclass children.
     */
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // The three parent slots match APP_MODULE_OBJ, CLASS_TYPE_ATTRIBUTE_OBJ and BIO_CLASS_OBJ
        // (0 to 2), and the one child slot matches BIO_SUBCLASS_BY_BIO_SUPERCLASS_ID; adding a
        // slot constant without growing these arrays would throw ArrayIndexOutOfBoundsException.
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: APP_MODULE_ID -> APP_MODULE.APP_MODULE_ID
     */
    synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
        // A null foreign key returns before the cache is touched, so no lookup is made for a row
        // without an app module.
        if (row[BioSuperclassFactoryBase.APP_MODULE_ID] == null)
            return null;
        Object retValue = parentObjs[BioSuperclassFactoryBase.APP_MODULE_OBJ];
        // A cleared WeakReference yields null here, which falls through to a fresh getById whose
        // result is cached again.
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        // NULL_PARENT is a marker distinct from null: it records that the slot was already
        // resolved to no parent, so null is returned without querying again.
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioSuperclassFactoryBase.APP_MODULE_ID]);
            parentObjs[BioSuperclassFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: BIO_CLASS_ID -> BIO_CLASS.BIO_CLASS_ID
     */
    synchronized public BioClass getBioClass() throws MetaLoadRuntimeException {
        if (row[BioSuperclassFactoryBase.BIO_CLASS_ID] == null)
            return null;
        Object retValue = parentObjs[BioSuperclassFactoryBase.BIO_CLASS_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[BioSuperclassFactoryBase.BIO_CLASS_ID]);
            parentObjs[BioSuperclassFactoryBase.BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        return (BioClass) retValue;
    }

    /**
     * Returns the array of child objects related to this object by
     * matching BIO_SUPERCLASS_ID in the child to
     * BIO_SUPERCLASS_ID here.
     */
    synchronized public BioSubclass[] getBioSubclassByBioSuperclassId() throws MetaLoadRuntimeException {
        // No null check is made on the key here; getID() is passed as it is. When the factory
        // returns null, a zero-length BioSubclass array is built and stored through wrapIfNeeded,
        // so callers get an empty array rather than null on that path.
        Object retValue = childObjs[BioSuperclassFactoryBase.BIO_SUBCLASS_BY_BIO_SUPERCLASS_ID];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getBioSubclassFactory().getByBioSuperclassId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getBioSubclassFactory().allocateEmptyArray(0);
                childObjs[BioSuperclassFactoryBase.BIO_SUBCLASS_BY_BIO_SUPERCLASS_ID] = wrapIfNeeded(retValue);
            }
        }
        return (BioSubclass[]) retValue;
    }


    public String getBioSuperclassId() {
        return (String) row[BioSuperclassFactoryBase.BIO_SUPERCLASS_ID];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: CLASS_TYPE_ATTRIBUTE_ID -> BIO_ATTRIBUTE.BIO_ATTRIBUTE_ID
     */
    synchronized public BioAttribute getClassTypeAttribute() throws MetaLoadRuntimeException {
        if (row[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_ID] == null)
            return null;
        Object retValue = parentObjs[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_ID]);
            parentObjs[BioSuperclassFactoryBase.CLASS_TYPE_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }


    /**
     * The cast holds because the factory's convert turns this cell into a Boolean through
     * DBConvert.getBoolean.
     */
    public Boolean getIsAbstractFlag() {
        return (Boolean) row[BioSuperclassFactoryBase.IS_ABSTRACT_FLAG];
    }

    public void init() {
    }

}
