/*
 * Wraps one eai_consumer row, reading its columns from the inherited row array, and lazily
 * resolves the related app module and the child handler and data provider arrays through the meta
 * factory. Each resolver is synchronized on the object and reads its cache slot in parentObjs or
 * childObjs, unwrapping a WeakReference if one is there. It queries the matching factory only on a
 * miss. setup must run before any resolver, because it creates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * META GENERATED
 */
public class EaiConsumerBase 
  extends BaseMetaObject
{
    public String       getID()
    {
        return (String)row[0];
    }

    /**
     * Sizes the caches to one parent slot (app module) and two child slots (handlers at 0, data
     * providers at 1), matching the factory's APP_MODULE_OBJ and child index constants.
     */
    public void setup(BaseFactory myFactory, Object[] values)
    {  
        super.setup(myFactory, values); 
        parentObjs =  new Object[1];
        childObjs =  new Object[2];
    }
    
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException
    {
        // A null app_module_id means there is no parent, so no lookup is attempted.
        if (row[1] == null)
          return null;
          
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        // NULL_PARENT is a sentinel meaning the parent was looked up earlier and not found.
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }
    
    public synchronized EaiConsumerHandler[] getEaiConsumerHandlerByEaiConsumerId()
            throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        // Null here means nothing is cached yet, or a weakly held array was collected; an empty
        // query result is replaced by a zero-length array, never null.
        if (retValue == null)
        {   
            retValue = getMetaFactory().getEaiConsumerHandlerFactory().getByEaiConsumerId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getEaiConsumerHandlerFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (EaiConsumerHandler[])retValue;
    }
    
    public String getEaiConsumerId()
    {
        return (String)row[0];
    }

    public String getEaiConsumerName()
    {
        return (String)row[2];
    }

    public synchronized EaiDataprovider[] getEaiDataproviderByEaiConsumerId()
            throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == null)
        {   
            retValue = getMetaFactory().getEaiDataproviderFactory().getByEaiConsumerId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getEaiDataproviderFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (EaiDataprovider[])retValue;
    }
    
    public void init()
    {
    }
}
