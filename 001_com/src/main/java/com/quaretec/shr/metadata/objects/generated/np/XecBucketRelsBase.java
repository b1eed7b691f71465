/*
 * Wraps one row of bucket relation data, reading each column by a literal position in row and
 * resolving one parent, the app module, on demand with the same caching steps as the other
 * generated objects.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * <p>The corresponding class that extend this one follows the naming convention
 * of XecBucketRels.</p>
 */
public class XecBucketRelsBase extends BaseMetaObject {
    /**
     * Column 0 serves as the id and is also returned by getBkrelId.
     */
    public String getID() {
        return (String) row[0];
    }

    /**
     * One parent slot, used by getAppModule at index 0, and one child slot.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    /**
     * Column 9 holds the app module id, and a null there returns null without a lookup. Otherwise
     * the cached slot 0 is reused, after dereferencing a WeakReference, or the module is loaded by
     * that id and cached.
     */
    public synchronized AppModule getAppModule()
        throws MetaLoadRuntimeException {
        if (row[9] == null) {
            return null;
        }

        Object retValue = parentObjs[0];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory()
                                           .getById((String) row[9]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }

        return (AppModule) retValue;
    }

    public String getBkrelId() {
        return (String) row[0];
    }

    public String getFltrCol() {
        return (String) row[6];
    }

    public String getFltrEnt() {
        return (String) row[4];
    }

    public String getFltrQual() {
        return (String) row[5];
    }

    public String getFltrRelid() {
        return (String) row[7];
    }

    /**
     * Casts column 8 to Integer; a value of another type throws ClassCastException.
     */
    public Integer getMaskAttrs() {
        return (Integer) row[8];
    }

    public String getRsltCol() {
        return (String) row[3];
    }

    public String getRsltEnt() {
        return (String) row[1];
    }

    public String getRsltQual() {
        return (String) row[2];
    }

    public void init() {
        // custom init can be done here
    }
}
