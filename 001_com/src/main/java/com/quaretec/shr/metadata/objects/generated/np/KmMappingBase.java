package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Generated code, do not edit.
 */
public class KmMappingBase extends BaseMetaObject {
    
    /**
     * Pass through for public Object getId(), if ID exists for the current
     * class.
     */
    public String getID() {
        return (String) row[KmMappingFactory.KM_MAPPING_ID];
    }
    
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[5];
        childObjs = new Object[1];
    }
    
    /**
     * Get the APP_MODULE parent object from foreign key field APP_MODULE_ID.
     * Field KM_MAPPING.APP_MODULE_ID points to parent AppModule
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if (row[KmMappingFactory.APP_MODULE_ID] == null) return null;
        
        Object retValue = parentObjs[KmMappingFactory.APP_MODULE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[KmMappingFactory.APP_MODULE_ID]);
            parentObjs[KmMappingFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (AppModule) retValue; 
    }
    
    /**
     * Get the KM_BIO_ATTRIBUTE parent object from foreign key field KM_BIO_ATTRIBUTE_ID.
     * Field KM_MAPPING.KM_BIO_ATTRIBUTE_ID points to parent BioAttribute
     */
    public synchronized BioAttribute getKmBioAttribute() throws MetaLoadRuntimeException {
        if (row[KmMappingFactory.KM_BIO_ATTRIBUTE_ID] == null) return null;
        
        Object retValue = parentObjs[KmMappingFactory.KM_BIO_ATTRIBUTE_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[KmMappingFactory.KM_BIO_ATTRIBUTE_ID]);
            parentObjs[KmMappingFactory.KM_BIO_ATTRIBUTE_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioAttribute) retValue; 
    }
    
    /**
     * Get the KM_BIO_CLASS parent object from foreign key field KM_BIO_CLASS_ID.
     * Field KM_MAPPING.KM_BIO_CLASS_ID points to parent BioClass
     */
    public synchronized BioClass getKmBioClass() throws MetaLoadRuntimeException {
        if (row[KmMappingFactory.KM_BIO_CLASS_ID] == null) return null;
        
        Object retValue = parentObjs[KmMappingFactory.KM_BIO_CLASS_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[KmMappingFactory.KM_BIO_CLASS_ID]);
            parentObjs[KmMappingFactory.KM_BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioClass) retValue; 
    }
    
    /**
     * Get the KM_INDEX_FIELD parent object from foreign key field KM_INDEX_FIELD_ID.
     * Field KM_MAPPING.KM_INDEX_FIELD_ID points to parent KmIndexField
     */
    public synchronized KmIndexField getKmIndexField() throws MetaLoadRuntimeException {
        if (row[KmMappingFactory.KM_INDEX_FIELD_ID] == null) return null;
        
        Object retValue = parentObjs[KmMappingFactory.KM_INDEX_FIELD_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getKmIndexFieldFactory().getById((String) row[KmMappingFactory.KM_INDEX_FIELD_ID]);
            parentObjs[KmMappingFactory.KM_INDEX_FIELD_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (KmIndexField) retValue; 
    }
    
    /**
     * Get the field of class "Integer".
     */
    public Integer getKmIsBioAttributeMapping() {
        return (Integer) row[KmMappingFactory.KM_IS_BIO_ATTRIBUTE_MAPPING];
    }
    
    /**
     * Get the field of class "Integer".
     */
    public Integer getKmMapIfChildOnly() {
        return (Integer) row[KmMappingFactory.KM_MAP_IF_CHILD_ONLY];
    }
    
    /**
     * Get the field of class "String".
     */
    public String getKmMappingId() {
        return (String) row[KmMappingFactory.KM_MAPPING_ID];
    }
    
    /**
     * Get the KM_PARENT_BIO_CLASS parent object from foreign key field KM_PARENT_BIO_CLASS_ID.
     * Field KM_MAPPING.KM_PARENT_BIO_CLASS_ID points to parent BioClass
     */
    public synchronized BioClass getKmParentBioClass() throws MetaLoadRuntimeException {
        if (row[KmMappingFactory.KM_PARENT_BIO_CLASS_ID] == null) return null;
        
        Object retValue = parentObjs[KmMappingFactory.KM_PARENT_BIO_CLASS_OBJ];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == NULL_PARENT)
            return null;
        else if (retValue == null) {
            retValue = getMetaFactory().getBioClassFactory().getById((String) row[KmMappingFactory.KM_PARENT_BIO_CLASS_ID]);
            parentObjs[KmMappingFactory.KM_PARENT_BIO_CLASS_OBJ] = wrapIfNeeded(retValue);
        }
        
        return (BioClass) retValue; 
    }
    
    /**
     * Use this init method to initialize any default
     * parameters you want set for all objects of this type.
     */
    public void init() {
    }

}
