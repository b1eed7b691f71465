/*
 * Typed view of one asu_chain_event row whose primary key is the event name in column 0. The
 * handlers registered for that name are fetched on demand.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainEventBase extends BaseMetaObject {

    public java.lang.String getID() {
        return (java.lang.String) row[0];
    }

    /**
     * Runs the base setup, then allocates one child slot for the handler list, replacing any
     * earlier contents.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory,values);
        parentObjs = new Object[2];
        childObjs = new Object[1];
    }
    public java.lang.String getAppModuleId() {
        return (java.lang.String) row[1];
    }
    public java.lang.String getAsuChainEventName() {
        return (java.lang.String) row[0];
    }

    /**
     * If child slot 0 is empty or its weak referent was cleared, asks the handler factory for the
     * handlers keyed by this event name. A null answer becomes a zero-length array, which is
     * stored back in the slot through wrapIfNeeded.
     */
    public synchronized AsuChainHandler[] getAsuChainHandlerByAsuChainEventName() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainHandlerFactory().getByAsuChainEventName(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuChainHandlerFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AsuChainHandler[]) retValue;
    }


    public void init() {
    }
}
