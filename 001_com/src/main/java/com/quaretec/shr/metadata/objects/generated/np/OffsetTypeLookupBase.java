/*
 * Wraps one offset type lookup row whose column 0 serves as both its ID and its offset type value.
 * It lazily resolves column 1 to an AppModule through its single parent slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class OffsetTypeLookupBase extends BaseMetaObject
{

    public String getID() { return (String) row[ 0 ]; }
    public void init() { }

    public void setup(BaseFactory _f, Object [] _row)
    {
        super.setup(_f, _row);
    
        parentObjs = new Object[1]; // there are 1 parent(s)
        childObjs = new Object[34]; // there are 34 children.
    }



    public OffsetTypeLookupBase() {}

    /**
     * A null key returns null and a NULL_PARENT slot returns null; a cleared WeakReference
     * triggers a factory reload, which is cached in slot 0.
     */
    public synchronized AppModule getAppModule() throws MetaLoadRuntimeException 
    {
        String fk_value = (String) row[1];
        if (fk_value == null) return null;
        Object obj_ref = parentObjs[ 0 ];
        Object ret = obj_ref;

        if (obj_ref instanceof java.lang.ref.WeakReference)
        ret = ((java.lang.ref.WeakReference)obj_ref).get();

        if (ret == NULL_PARENT) return null;
        if (ret == null)
        {
            ret = getMetaFactory().getAppModuleFactory().getById(fk_value);
            parentObjs[ 0 ] = wrapIfNeeded( ret );
        }
       return (AppModule) ret;
    }

    public String  getOffsetType() { return (String) row[0]; }



}
