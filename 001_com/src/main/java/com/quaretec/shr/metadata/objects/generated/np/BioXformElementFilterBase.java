/*
 * Wraps one bio_xform_element_filter row as a lazily linked metadata object and reads its cells by
 * literal row indexes. Three synchronized parent getters take the app-module key from row[7], the
 * attribute key from row[2] and the path-element key from row[1]. Each resolves its key through a
 * sibling factory and caches the result in its own parentObjs slot. The remaining getters cast
 * cells directly.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class BioXformElementFilterBase extends BaseMetaObject {
    public String getID() {
        return (String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // The getters below use slot 0 for the attribute, slot 1 for the path element and slot 2
        // for the app module.
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: APP_MODULE_ID -> APP_MODULE.APP_MODULE_ID
     */
    synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
        // row[7] holds the app-module key and parentObjs[2] caches its object; changing either
        // literal alone would fetch or cache the wrong relation.
        if (row[7] == null)
            return null;
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[7]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: BIO_ATTRIBUTE_ID -> BIO_ATTRIBUTE.BIO_ATTRIBUTE_ID
     */
    synchronized public BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
        // As in the other parent getters, a null key returns null at once, and a cleared
        // WeakReference leads to a new getById on row[2].
        if (row[2] == null)
            return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[2]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (BioAttribute) retValue;
    }


    /**
     * row[3] is cast to String without conversion here; a cell of another type would throw
     * ClassCastException.
     */
    public String getBioAttributeValue() {
        return (String) row[3];
    }


    public String getBioXformElementFilterId() {
        return (String) row[0];
    }

    /**
     * Returns the parent object related to this object by the
     * foreign key: BIO_XFORM_PATH_ELEMENT_ID -> BIO_XFORM_PATH_ELEMENT.BIO_XFORM_PATH_ELEMENT_ID
     */
    synchronized public BioXformPathElement getBioXformPathElement() throws MetaLoadRuntimeException {
        if (row[1] == null)
            return null;
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null) {
            retValue = getMetaFactory().getBioXformPathElementFactory().getById((String) row[1]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (BioXformPathElement) retValue;
    }


    public String getLookupAttrDomainName() {
        return (String) row[4];
    }


    /**
     * The code cell is split by type: row[6] is read as an Integer and row[5] as a String.
     */
    public Integer getLookupCodeInt() {
        return (Integer) row[6];
    }


    public String getLookupCodeString() {
        return (String) row[5];
    }

    public void init() {
    }

}
