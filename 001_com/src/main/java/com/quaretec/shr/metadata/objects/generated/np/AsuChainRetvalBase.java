/*
 * Wraps one asu_chain_retval row, read by position (0 key, 1 chain key, 2 name, 3 bio attribute
 * name, 4 app module id). It resolves its AsuChain parent on demand into parentObjs slot 0.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainRetvalBase extends BaseMetaObject {
    public String getID() { return (String) row[0]; }
    public void setup(BaseFactory fact, Object[] rows) {
        super.setup(fact, rows);
        parentObjs = new Object[1];
        childObjs = new Object[3];
    } 
    public String getAppModuleId() { return (String) row[4]; }
    public String getAsuChainBioAttrName() { return (String) row[3]; }
    /**
    * Get the parent AsuChain
    *
    * @return AsuChain
    */
    
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        // A null chain key means no parent, and the getter returns without querying.
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        // The slot may hold a weak reference; if it has been cleared, the value becomes null and
        // the parent is loaded again from row[1].
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuChain) retValue;
    }
    public String getAsuChainRetvalKey() { return (String) row[0]; }
    public String getAsuChainRetvalName() { return (String) row[2]; }
    public void init() {}
}
