/*
 * Wraps one caching_type_lookup row and resolves its related objects on demand. setup must run
 * before any getter, because it creates the one-slot parentObjs and childObjs arrays they read.
 * getAppModule follows the app_module_id column to its parent, and getDataRecordsetByCachingType
 * asks the data recordset factory for rows matching this row's caching type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class CachingTypeLookupBase extends BaseMetaObject {

    public String getID() {
        return (String) row[CachingTypeLookupFactoryBase.CACHING_TYPE]; 
    }

    public void setup(BaseFactory myFactory, Object [] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }


    /**
     * Returns null at once when the row has no app module id. Otherwise a NULL_PARENT slot also
     * yields null, and an empty or collected slot triggers a lookup by id whose result is written
     * back to the slot.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
        if(row[CachingTypeLookupFactoryBase.APP_MODULE_ID] == null) return null;
        Object retValue = parentObjs[CachingTypeLookupFactoryBase.APP_MODULE_OBJ];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if(retValue == NULL_PARENT) return null;
        if(retValue == null) {
            retValue = getMetaFactory().getAppModuleFactory().
                getById((String) row[CachingTypeLookupFactoryBase.APP_MODULE_ID]);
            parentObjs[CachingTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }
    public String getCachingType() {
        return (String) row[CachingTypeLookupFactoryBase.CACHING_TYPE]; 
    }
    
    public synchronized DataRecordset[] getDataRecordsetByCachingType() throws MetaLoadRuntimeException {
        Object retValue = childObjs[CachingTypeLookupFactoryBase.DATA_RECORDSET_BY_CACHING_TYPE];
        if(retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        // Only a null factory result is replaced, by a stored empty array, so a caching type with
        // no recordsets is not queried again; a non-null result is returned directly.
        if(retValue == null) {
            retValue = getMetaFactory().getDataRecordsetFactory().
                getByCachingType(getID());
            if(retValue == null) {
                retValue = getMetaFactory().getDataRecordsetFactory().allocateEmptyArray(0);
                childObjs[CachingTypeLookupFactoryBase.DATA_RECORDSET_BY_CACHING_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return (DataRecordset[]) retValue;
    }
    public void init() {
        
    }
    
}
