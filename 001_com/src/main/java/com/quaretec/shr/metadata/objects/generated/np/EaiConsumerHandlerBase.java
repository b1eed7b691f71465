/*
 * Wraps one eai_consumer_handler row and lazily resolves its three parents (app module, consumer,
 * handler type) and its child property values. Each parent resolver is synchronized and returns
 * null at once when its foreign-key column is null. Otherwise it reads its cache slot, unwraps a
 * WeakReference, and treats NULL_PARENT as a known miss. It queries the matching factory only when
 * the slot is empty. Row columns are: 0 handler id, 1 consumer id, 2 app module id, 3 handler
 * value, 4 handler type id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * META GENERATED
 */
public class EaiConsumerHandlerBase 
  extends BaseMetaObject
{
    public String       getID()
    {
        return (String)row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values)
    {  
        super.setup(myFactory, values); 
        // Three parent slots (0 app module, 1 consumer, 2 handler type) and one child slot
        // (property values), numbered like the factory's *_OBJ and child constants.
        parentObjs =  new Object[3];
        childObjs =  new Object[1];
    }
    
    public synchronized AppModule getAppModule()
            throws MetaLoadRuntimeException
    {
        if (row[2] == null)
          return null;
          
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AppModule)retValue;
    }
    
    public synchronized EaiConsumer getEaiConsumer()
            throws MetaLoadRuntimeException
    {
        if (row[1] == null)
          return null;
          
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getEaiConsumerFactory().getById((String)row[1]);
            // The looked-up consumer goes into slot 1 so later calls skip the query; if the slot
            // is weakly held and gets collected, the next call queries again.
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (EaiConsumer)retValue;
    }
    
    public String getEaiConsumerHandlerId()
    {
        return (String)row[0];
    }

    /**
     * Reads column 4 into slot 2; the column and slot numbers differ, so any edit must keep both
     * in step with the factory constants.
     */
    public synchronized EaiHandlerType getEaiHandlerType()
            throws MetaLoadRuntimeException
    {
        if (row[4] == null)
          return null;
          
        Object retValue = parentObjs[2];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT)
            return null;
        if (retValue == null)
        {
            retValue = getMetaFactory().getEaiHandlerTypeFactory().getById((String)row[4]);
            parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (EaiHandlerType)retValue;
    }
    
    public String getEaiHandlerValue()
    {
        return (String)row[3];
    }

    public synchronized PropertyValue[] getPropertyValueByObjectId()
            throws MetaLoadRuntimeException
    {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference) retValue).get();
        
        if (retValue == null)
        {   
            // Property values are matched on this row's ID as their object id; a null result is
            // replaced with a zero-length array.
            retValue = getMetaFactory().getPropertyValueFactory().getByObjectId(getID());
            if (retValue == null)
            {
                retValue = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (PropertyValue[])retValue;
    }
    
    public void init()
    {
    }
}
