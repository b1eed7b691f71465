package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Generated code, do not edit.
 */
public class KmParentMappingBase extends BaseMetaObject {
    
    /**
     * Pass through for public Object getId(), if ID exists for the current
     * class.
     */
    public String getID() {
        return (String) row[0];
    }
    
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[3];
        childObjs = new Object[1];
    }
    
    /**
     * Get the APP_MODULE parent object from its foreign key field
     * (column 3).
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[3] == null) return null;
        
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        
        return (AppModule) retValue; 
    }
    
    /**
     * Get the KM_ATTRIBUTE parent BioAttribute from its foreign key field
     * (column 1).
     */
    public synchronized BioAttribute getKmAttribute() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        
        return (BioAttribute) retValue; 
    }
    
    /**
     * Get the KM_CHILD_BIO_CLASS parent BioClass from its foreign key field
     * (column 2).
     */
    public synchronized BioClass getKmChildBioClass() throws MetaLoadRuntimeException {
        if (row[2] == null) return null;
        
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[2]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        
        return (BioClass) retValue; 
    }
    
    /**
     * Get the field of class "String".
     */
    public String getKmParentMappingId() {
        return (String) row[0];
    }
    
    /**
     * Use this init method to initialize any default
     * parameters you want set for all objects of this type.
     */
    public void init() {
    }

}
