/*
 * Typed view of one asu_chain_entrypoint row, linked on demand to its owning chain and its node.
 * Key columns 1 and 3 are resolved through the meta factory into parent slots 0 and 1, which setup
 * allocates. The remaining getters cast row positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainEntrypointBase extends BaseMetaObject {

    public java.lang.String getID() {
        return (java.lang.String) row[0];
    }

    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory,values);
        parentObjs = new Object[2];
        childObjs = new Object[9];
    }
    public java.lang.String getAppModuleId() {
        return (java.lang.String) row[4];
    }
    public java.lang.String getAsuChainEntrypointKey() {
        return (java.lang.String) row[0];
    }
    public java.lang.String getAsuChainEntrypointName() {
        return (java.lang.String) row[2];
    }
    /**
     * Returns null without a query when column 1 is null. Otherwise it uses parent slot 0: the
     * NULL_PARENT marker yields null, and an empty or cleared slot loads the chain by ID and
     * stores it back through wrapIfNeeded.
     */
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        if (row[1] == null) {
            return null;
        }
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainFactory().getById((java.lang.String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuChain) retValue;
    }
    /**
     * Same pattern for column 3 and parent slot 1, loading the node through the node factory.
     */
    public synchronized AsuNode getAsuNodeKey() throws MetaLoadRuntimeException {
        if (row[3] == null) {
            return null;
        }
        Object retValue = parentObjs[1];
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference) retValue).get();
        }
        if (retValue == NULL_PARENT) {
            return null;
        }
        if (retValue == null) {
            retValue = getMetaFactory().getAsuNodeFactory().getById((java.lang.String) row[3]);
            parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (AsuNode) retValue;
    }




    public void init() {
    }
}
