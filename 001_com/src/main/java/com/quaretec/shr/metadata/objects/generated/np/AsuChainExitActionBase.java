package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Row-backed object for one asu_chain_exit_action record. Column positions come from
 * AsuChainExitActionFactoryBase constants, and parent objects are cached in parentObjs.
 */
public class AsuChainExitActionBase  extends BaseMetaObject {



    /**
     * Class Constructor
     *
     */
    public AsuChainExitActionBase() {

        super();

        return;

    }

    public String getID() {

        return (String) row[AsuChainExitActionFactoryBase.ASU_CHAIN_EXIT_ACTION_KEY];

    }

    public void setup(BaseFactory myFactory, Object[] values) {

        super.setup(myFactory, values);
        
        // Parent slots are indexed by ASU_CHAIN_KEY_OBJ (0) and ASU_ACTION_KEY_OBJ (1), not by
        // column position. ASU_CHAIN_KEY is column 2 but slot 0. The arrays are replaced after
        // super.setup, so they start empty for each row.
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
        
        return (String)row[AsuChainExitActionFactoryBase.APP_MODULE_ID];

        
    }

    /**
     * ASU_ACTION_KEY AsuChainExitAction-AsuAction parent getter
     *
     * @return AsuAction object that is the parent
     */
    public synchronized AsuAction getAsuActionKey() throws MetaLoadRuntimeException {
        
        // A null foreign key column means there is no parent. The cache is never consulted or
        // filled in that case.
        if (row[AsuChainExitActionFactoryBase.ASU_ACTION_KEY] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[AsuChainExitActionFactoryBase.ASU_ACTION_KEY_OBJ];

        // The slot may hold a WeakReference. Once it has been collected, get() yields null, which
        // falls through to a fresh lookup.
        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return the cached parent, or null if it is known to be missing
        if (retValue == NULL_PARENT)
            return null;
        if (retValue != null)
            return (AsuAction)retValue;

        // On a cache miss, load the parent by key. wrapIfNeeded decides the stored form, so the
        // slot may later hold a WeakReference or NULL_PARENT.
        retValue = getMetaFactory().getAsuActionFactory().getById((String) row[AsuChainExitActionFactoryBase.ASU_ACTION_KEY]);
        
        parentObjs[AsuChainExitActionFactoryBase.ASU_ACTION_KEY_OBJ] = wrapIfNeeded(retValue);

        return (AsuAction)retValue;
    }

    /**
     * ASU_CHAIN_EXIT_ACTION_KEY getter
     *
     * @return String value for the column
     */
    public String getAsuChainExitActionKey() {
        
        return (String)row[AsuChainExitActionFactoryBase.ASU_CHAIN_EXIT_ACTION_KEY];

        
    }

    /**
     * ASU_CHAIN_KEY AsuChainExitAction-AsuChain parent getter
     *
     * @return AsuChain object that is the parent
     */
    public synchronized AsuChain getAsuChainKey() throws MetaLoadRuntimeException {
        
        // Same caching rules as getAsuActionKey, but using column ASU_CHAIN_KEY and parent slot
        // ASU_CHAIN_KEY_OBJ.
        if (row[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY] == null) {
            return null;
        }

        Object retValue;

        retValue = parentObjs[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY_OBJ];

        if (retValue instanceof WeakReference) {
            retValue = ((WeakReference)retValue).get();
        }

        // Return the cached parent, or null if it is known to be missing
        if (retValue == NULL_PARENT)
            return null;
        if (retValue != null)
            return (AsuChain)retValue;

        retValue = getMetaFactory().getAsuChainFactory().getById((String) row[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY]);
        
        parentObjs[AsuChainExitActionFactoryBase.ASU_CHAIN_KEY_OBJ] = wrapIfNeeded(retValue);

        return (AsuChain)retValue;
    }

    /**
     * EXIT_ACTION_LABEL getter
     *
     * @return String value for the column
     */
    public String getExitActionLabel() {
        
        return (String)row[AsuChainExitActionFactoryBase.EXIT_ACTION_LABEL];

        
    }

    /**
     * LISTORDER getter
     *
     * @return Integer value for the column
     */
    public Integer getListorder() {
        
        return (Integer)row[AsuChainExitActionFactoryBase.LISTORDER];

        
    }

    /**
     * Initializes this object.
     *
     */
    public void init() {
    }

}
