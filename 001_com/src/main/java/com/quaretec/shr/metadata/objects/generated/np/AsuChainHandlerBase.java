package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row-backed object for one chain handler record. Columns are addressed by literal positions here:
 * 0 handler key, 1 chain key, 2 event name, 3 handler source, 4 app module id.
 */
public class AsuChainHandlerBase  extends BaseMetaObject {



    /**
     * Class Constructor
     *
     */
    public AsuChainHandlerBase() {

        super();

        return;

    }

    public String getID() {

        return (String) row[0];

    }

    public void setup(BaseFactory myFactory, Object[] values) {

        super.setup(myFactory, values);
        
        // Parent slot 0 caches the AsuChainEvent and slot 1 the AsuChain.
        this.parentObjs = new Object[2];
        this.childObjs = new Object[1];

        return;

    }    

    /**
     * Getters
     */

    /**
     * APP_MODULE_ID getter
     *
     * @return String value for the column
     */
    public String getAppModuleId() {
        
        return (String)row[4];

        
    }

    /**
     * ASU_CHAIN_EVENT_NAME AsuChainHandler-AsuChainEvent parent getter
     *
     * @return AsuChainEvent object that is the parent
     */
    public synchronized AsuChainEvent getAsuChainEventName() throws MetaLoadRuntimeException {
        
        // A null event name column means there is no parent. The cache is never consulted or
        // filled in that case.
        if (row[2] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[0];

        // The slot may hold a WeakReference. Once it has been collected, get() yields null, which
        // forces a fresh lookup.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return the cached parent, or null if it is known to be missing
        if (retValue == NULL_PARENT)
            return null;
        if (retValue != null)
            return (AsuChainEvent)retValue;

        // On a cache miss, load the parent by column 2 and store it in the form chosen by
        // wrapIfNeeded.
        retValue = getMetaFactory().getAsuChainEventFactory().getById((String) row[2]);
        
        parentObjs[0] = wrapIfNeeded(retValue);
        
        return (AsuChainEvent)retValue;
    }

    /**
     * ASU_CHAIN_HANDLER_KEY getter
     *
     * @return String value for the column
     */
    public String getAsuChainHandlerKey() {
        
        return (String)row[0];

        
    }

    /**
     * ASU_CHAIN_KEY AsuChainHandler-AsuChain parent getter
     *
     * @return AsuChain object that is the parent
     */
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        
        // Same caching rules as the event getter, but using column 1 and parent slot 1.
        if (row[1] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[1];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return the cached parent, or null if it is known to be missing
        if (retValue == NULL_PARENT)
            return null;
        if (retValue != null)
            return (AsuChain)retValue;

        retValue = getMetaFactory().getAsuChainFactory().getById((String) row[1]);
        
        parentObjs[1] = wrapIfNeeded(retValue);
        
        return (AsuChain)retValue;
    }

    /**
     * HANDLER_SOURCE getter
     *
     * @return String value for the column
     */
    public String getHandlerSource() {
        
        return (String)row[3];

        
    }

    /**
     * Initializes this object.
     *
     */
    public void init() {
    }

}
