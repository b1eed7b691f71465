/*
 * Wraps one asu_chain_keyword row, read by position (0 key, 1 chain key, 2 keyword, 3 app module
 * id). It resolves its AsuChain parent on demand into parentObjs slot 0, the ASU_CHAIN_KEY_OBJ
 * slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuChainKeywordBase extends BaseMetaObject {
    public String getID() { return (String) row[0]; }
    public void setup(BaseFactory fact, Object[] rows) {
        super.setup(fact, rows);
        // Must exist before getAsuChainKey runs, because that getter reads and writes slot 0.
        parentObjs = new Object[1];
        childObjs = new Object[1];
    } 
    public String getAppModuleId() { return (String) row[3]; }
    /**
    * Get the parent AsuChain
    *
    * @return AsuChain
    */
    
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        if (row[1] == null) return null;
        Object retValue = parentObjs[0];
        if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
        if (retValue == NULL_PARENT) return null;
        // Nothing is stored yet, or a weak reference was cleared, so the getter loads the chain by
        // the foreign key in row[1] and stores it wrapped.
        if (retValue == null) {
            retValue = getMetaFactory().getAsuChainFactory().getById((String) row[1]);
            parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (AsuChain) retValue;
    }
    public String getAsuChainKeywordKey() { return (String) row[0]; }
    public String getTheKeyword() { return (String) row[2]; }
    public void init() {}
}
