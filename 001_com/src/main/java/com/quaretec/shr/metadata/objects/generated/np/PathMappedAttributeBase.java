/*
 * Wraps one row of path-mapped attribute metadata and resolves the rows it references on demand.
 * Each parent getter turns an id column into an object through the matching factory on first call
 * and caches it in parentObjs, possibly behind a WeakReference, so an entry that has been
 * collected is simply fetched again. Getters are synchronized because they read and fill these
 * shared caches.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class PathMappedAttributeBase extends BaseMetaObject {

    public String getID() {
        return (String) row[0];
    }

    /**
     * Must run before any getter, since the three parent slots and one child slot sized here,
     * after super.setup fills row, are what the getters index into.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        // NULL_PARENT is a cached marker meaning the lookup already found nothing, so null is
        // returned without querying again.
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[2]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    /**
     * Slot indices do not follow column order: this getter reads row[3] but caches in slot 1,
     * while getBioAttribute pairs row[2] with slot 2, so keep each pairing intact.
     */
    public synchronized BioAttribute getMappedAttribute() throws MetaLoadRuntimeException {
        if (row[3] == null) return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == BaseMetaObject.NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }

    /**
     * Finds defs whose path mapped attribute id equals getID(); a null factory result is replaced
     * by a zero-length array, so callers get an empty array rather than null.
     */
    public synchronized PathMappedAttributeDef[] getPathMappedAttributeDefByPathMappedAttributeId() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getPathMappedAttributeDefFactory().getByPathMappedAttributeId(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getPathMappedAttributeDefFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (PathMappedAttributeDef[]) retValue;
    }

    public String getPathMappedAttributeId() {
        return (String) row[0];
    }

    public void init() {
    }

}
