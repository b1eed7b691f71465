/*
 * Wraps one bio_xform_attr_map row, which links a transform map to a source and a target path, as
 * a lazily linked metadata object. Plain getters cast row cells by the indexes in
 * BioXformAttrMapFactoryBase. Each of the four synchronized parent getters reads a foreign-key
 * cell, reuses the object cached in its own parentObjs slot or fetches it by id from the matching
 * sibling factory, and stores it through wrapIfNeeded. The child getter looks up the paths that
 * reference this map by its id. setup must run first because it allocates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioXformAttrMapBase extends BaseMetaObject {
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // Parent slots are TARGET_BIO_XFORM_PATH_OBJ 0, SOURCE_BIO_XFORM_PATH_OBJ 1,
        // BIO_XFORM_MAP_OBJ 2 and APP_MODULE_OBJ 3. This order differs from the row column order,
        // so every access goes through the named constants.
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: APP_MODULE_ID -> APP_MODULE.APP_MODULE_ID
     */
    synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
        // The key is read from row index 6 (APP_MODULE_ID) but cached in parent slot 3; the row
        // indexes and the slot indexes are separate numbering schemes.
        if (row[BioXformAttrMapFactoryBase.APP_MODULE_ID] == null)
            return null;
        Object retValue = parentObjs[BioXformAttrMapFactoryBase.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[BioXformAttrMapFactoryBase.APP_MODULE_ID]);
            parentObjs[BioXformAttrMapFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    public String getBioXformAttrMapId() {
        return (String) row[BioXformAttrMapFactoryBase.BIO_XFORM_ATTR_MAP_ID];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: BIO_XFORM_MAP_ID -> BIO_XFORM_MAP.BIO_XFORM_MAP_ID
     */
    synchronized public BioXformMap getBioXformMap() throws MetaLoadRuntimeException {
        if (row[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_ID] == null)
            return null;
        Object retValue = parentObjs[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        // Returning null for NULL_PARENT avoids repeating a query for a key that was already found
        // to have no parent object.
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformMapFactory().getById((String) row[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_ID]);
            parentObjs[BioXformAttrMapFactoryBase.BIO_XFORM_MAP_OBJ] = wrapIfNeeded(retValue);
        }
        return (BioXformMap) retValue;
    }

    /**
     * Returns the array of child objects related to this object by
     * matching BIO_XFORM_ATTR_MAP_ID in the child to
     * BIO_XFORM_ATTR_MAP_ID here.
     */
    synchronized public BioXformPath[] getBioXformPathByBioXformAttrMapId() throws MetaLoadRuntimeException {
        // The cached array may sit behind a WeakReference; a cleared one reads as null and
        // triggers a new lookup by getID(). If that lookup returns null, a zero-length
        // BioXformPath array is built and stored, so callers get an empty array instead of null on
        // that path.
        Object retValue = childObjs[BioXformAttrMapFactoryBase.BIO_XFORM_PATH_BY_BIO_XFORM_ATTR_MAP_ID];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformPathFactory().getByBioXformAttrMapId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getBioXformPathFactory().allocateEmptyArray(0);
                childObjs[BioXformAttrMapFactoryBase.BIO_XFORM_PATH_BY_BIO_XFORM_ATTR_MAP_ID] = wrapIfNeeded(retValue);
            }
        }
        return (BioXformPath[]) retValue;
    }


    /**
     * list_order is this factory's sort column and, with bio_xform_map_id, forms the unique
     * alternate key, so inside one map each value picks out at most one attribute mapping.
     */
    public Integer getListOrder() {
        return (Integer) row[BioXformAttrMapFactoryBase.LIST_ORDER];
    }


    /**
     * convert passes this cell through DBConvert.getInteger, which makes the Integer cast valid.
     */
    public Integer getMaskedAttributes() {
        return (Integer) row[BioXformAttrMapFactoryBase.MASKED_ATTRIBUTES];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: SOURCE_BIO_XFORM_PATH_ID -> BIO_XFORM_PATH.BIO_XFORM_PATH_ID
     */
    synchronized public BioXformPath getSourceBioXformPath() throws MetaLoadRuntimeException {
        // Source and target both resolve through getBioXformPathFactory but use separate slots (1
        // and 0), so loading one never fills the other, even when both keys name the same path.
        if (row[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_ID] == null)
            return null;
        Object retValue = parentObjs[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformPathFactory().getById((String) row[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_ID]);
            parentObjs[BioXformAttrMapFactoryBase.SOURCE_BIO_XFORM_PATH_OBJ] = wrapIfNeeded(retValue);
        }
        return (BioXformPath) retValue;
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: TARGET_BIO_XFORM_PATH_ID -> BIO_XFORM_PATH.BIO_XFORM_PATH_ID
     */
    synchronized public BioXformPath getTargetBioXformPath() throws MetaLoadRuntimeException {
        if (row[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_ID] == null)
            return null;
        Object retValue = parentObjs[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformPathFactory().getById((String) row[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_ID]);
            parentObjs[BioXformAttrMapFactoryBase.TARGET_BIO_XFORM_PATH_OBJ] = wrapIfNeeded(retValue);
        }
        return (BioXformPath) retValue;
    }


    public void init() {
    }

}
