/*
 * Lazily loaded object for one mapping_type_lookup row, reading its values by the positions
 * defined in MappingTypeLookupFactoryBase. The parent AppModule and the child BioAttribute list
 * are fetched on first request through the MetaFactory's factories and kept in slot arrays that
 * may hold a WeakReference. Getters are synchronized on the object, so the check-then-load of a
 * slot is not interleaved between threads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MappingTypeLookupBase extends BaseMetaObject
{
    public void setup( BaseFactory myFactory, Object[] values )
    {
        super.setup( myFactory, values );
        // One parent slot (APP_MODULE_OBJ = 0) and one child slot (BIO_ATTRIBUTE_BY_MAPPING_TYPE =
        // 0); they must be sized after super.setup, before any getter runs.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    }

    public String getID() { return (String) row[ MappingTypeLookupFactoryBase.MAPPING_TYPE ]; }
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException
    { 
        // A null app_module_id means no parent, so nothing is loaded.
        if ( row[MappingTypeLookupFactoryBase.APP_MODULE_ID] == null ) return null;
        Object retValue = parentObjs[MappingTypeLookupFactoryBase.APP_MODULE_OBJ];
        // If the referent has been collected, get() yields null and the parent is loaded again
        // below.
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == NULL_PARENT ) return null;
        if ( retValue == null )
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String) row[MappingTypeLookupFactoryBase.APP_MODULE_ID]);
            parentObjs[MappingTypeLookupFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
        }
        return (AppModule) retValue;
    }


    public synchronized BioAttribute[] getBioAttributeByMappingType() throws MetaLoadRuntimeException
    { 
        Object retValue = childObjs[MappingTypeLookupFactoryBase.BIO_ATTRIBUTE_BY_MAPPING_TYPE];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if ( retValue == null ) 
        {
            retValue = getMetaFactory().getBioAttributeFactory().getByMappingType( getID() );
            // When the factory finds nothing, a zero-length BioAttribute array is allocated and
            // stored in the slot, so the caller gets an empty array instead of null.
            if ( retValue == null ) 
            {
                retValue = getMetaFactory().getBioAttributeFactory().allocateEmptyArray(0);
                childObjs[MappingTypeLookupFactoryBase.BIO_ATTRIBUTE_BY_MAPPING_TYPE] = wrapIfNeeded(retValue);
            }
        }
        return  (BioAttribute[]) retValue;
    }


	public String getMappingType() { return (String) row[MappingTypeLookupFactoryBase.MAPPING_TYPE]; }

	public void init() {}
}
