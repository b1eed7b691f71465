package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

/**
 * Column 0, the event name, is the identity; column 1 is app module id. Child slot 0 holds the
 * handlers keyed by event name.
 */
public class AsuNodeEventBase extends BaseMetaObject
{
    public String getID() { return (String) row[0]; }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }

    // Users of this class may override this method to add their
    // own initialization code.
    public void init() {}


/**
 * This method returns column <A>APP_MODULE_ID</A>.
  */
    public java.lang.String getAppModuleId()
    {
        return (java.lang.String) row[1];
    }


/**
 * This method returns column <A>ASU_NODE_EVENT_NAME</A>.
  */
    public java.lang.String getAsuNodeEventName()
    {
        return (java.lang.String) row[0];
    }


/**
 * This method is used to retrieve child object type <A>AsuNodeHandler</A> by asu_node_event_name.
 */
    public synchronized AsuNodeHandler[] getAsuNodeHandlerByAsuNodeEventName()
        throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // A reclaimed WeakReference reads as null and triggers a fresh lookup.
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference)
            retValue = ((WeakReference)retValue).get();
        if (retValue == null)
        {
            retValue = getMetaFactory().getAsuNodeHandlerFactory().getByAsuNodeEventName(getID());
            if (retValue == null)
            { // is empty
                // A null result becomes a zero-length typed array, so callers never receive null.
                retValue = getMetaFactory().getAsuNodeHandlerFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }

        }
        return((AsuNodeHandler[]) retValue);
    }

}
