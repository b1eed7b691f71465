/*
 * Wraps one asu_chain_param row and resolves related objects on demand. The AsuChain parent lives
 * in parentObjs slot 0. Three child arrays (action query params, function call args, query params)
 * live in childObjs slots 0 to 2, the same indices as AsuChainParamFactoryBase's
 * *_BY_ASU_CHAIN_PARAM_KEY constants. Every relation getter is synchronized, so its
 * check-then-load on these shared slots runs one thread at a time per object.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainParamBase extends BaseMetaObject {
    public String getID() { return (String) row[0]; }
    public void setup(BaseFactory fact, Object[] rows) {
        super.setup(fact, rows);
        parentObjs = new Object[1];
        // Three slots, one per child getter; changing the size or order breaks the index each
        // getter hard-codes.
        childObjs = new Object[3];
    } 
    public String getAppModuleId() { return (String) row[4]; }
    /**
    * Get the child collection AsuActionQueryParam
    * @return AsuActionQueryParam[]
    */
    
    public synchronized AsuActionQueryParam[] getAsuActionQueryParamByAsuChainParamKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[0];
        // A cleared weak reference yields null, which sends the getter into a fresh load.
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            // Children are found by this param's own id, getID() or row[0], through the child
            // factory's non-unique key lookup.
            retValue = getMetaFactory().getAsuActionQueryParamFactory().getByAsuChainParamKey(getID());
            if (retValue == null) {
                // A null answer becomes a zero-length array of the child type, so the caller gets
                // an array rather than null.
                retValue = getMetaFactory().getAsuActionQueryParamFactory().allocateEmptyArray(0);
                childObjs[0] = wrapIfNeeded(retValue);
            }
        }
        return (AsuActionQueryParam[]) retValue;
    }
    public String getAsuChainBioAttrName() { return (String) row[3]; }
    /**
    * Get the parent AsuChain
    *
    * @return AsuChain
    */
    
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        // Without a foreign key there is no parent, so the getter returns null without querying.
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        // A NULL_PARENT sentinel in the slot also returns null without querying.
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            // Loads the parent by the chain id in row[1] and stores it through wrapIfNeeded for
            // later calls.
            retValue = getMetaFactory().getAsuChainFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuChain) retValue;
    }
    public String getAsuChainParamKey() { return (String) row[0]; }
    public String getAsuChainParamName() { return (String) row[2]; }
    /**
    * Get the child collection AsuFunctionCallArg
    * @return AsuFunctionCallArg[]
    */
    
    public synchronized AsuFunctionCallArg[] getAsuFunctionCallArgByAsuChainParamKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[1];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAsuFunctionCallArgFactory().getByAsuChainParamKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuFunctionCallArgFactory().allocateEmptyArray(0);
                childObjs[1] = wrapIfNeeded(retValue);
            }
        }
        return (AsuFunctionCallArg[]) retValue;
    }
    /**
    * Get the child collection AsuQueryParam
    * @return AsuQueryParam[]
    */
    
    public synchronized AsuQueryParam[] getAsuQueryParamByAsuChainParamKey() throws MetaLoadRuntimeException {
        Object retValue = childObjs[2];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == null) {
            retValue = getMetaFactory().getAsuQueryParamFactory().getByAsuChainParamKey(getID());
            if (retValue == null) {
                retValue = getMetaFactory().getAsuQueryParamFactory().allocateEmptyArray(0);
                childObjs[2] = wrapIfNeeded(retValue);
            }
        }
        return (AsuQueryParam[]) retValue;
    }
    public void init() {}
}
