/*
 * Wraps one row of path-mapped attribute definition metadata: column 0 is its id, column 3 a list
 * order, and columns 1, 2, 4 and 5 hold ids of an app module, a path mapped attribute, a rel
 * mapped bio and a bio attribute. Each reference getter resolves its id through the matching
 * factory on first call and caches the result, possibly weakly, in parentObjs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class PathMappedAttributeDefBase extends BaseMetaObject {

    public String getID() {
        return (String) row[0];
    }

    /**
     * Sizes four parent cache slots, one per reference getter; this must follow super.setup and
     * come before any getter call.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[4];
        childObjs = new Object[1];
    }

    /**
     * Returns null at once when row[1] is null; a cached NULL_PARENT marker also yields null
     * without a new query.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Reads the last column, row[5], but caches in slot 0; slots are not in column order, so keep
     * each getter's row and slot pairing intact when editing.
     */
    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
        if (row[5] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[5]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    public synchronized PathMappedAttribute getPathMappedAttribute() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[3];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getPathMappedAttributeFactory().getById((String) row[2]);
            parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (PathMappedAttribute) retValue;
    }

    public String getPathMappedAttributeDefId() {
        return (String) row[0];
    }

    /**
     * A plain column read with no conversion; the stored value must already be an Integer or the
     * cast fails.
     */
    public Integer getPmadListorder() {
        return (Integer) row[3];
    }

    public synchronized RelMappedBio getRelMappedBio() throws MetaLoadRuntimeException {
        if (row[4] == null) return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getRelMappedBioFactory().getById((String) row[4]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (RelMappedBio) retValue;
    }

    public void init() {
    }

}
