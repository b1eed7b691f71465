package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/**
 * <code>AsuFunctionCallRetval</code> is a meta object class for the com.quaretec.shr.metadata.AsuFunctionCallRetval meta class.
 * 
 * Refer to the meta model documentation for full details.
 */
public class AsuFunctionCallRetvalBase extends BaseMetaObject
{

    /**
     * Returns the value of the ID
     * @return the value of the ID
     */
    public String getID()
    {
        // The ID is the primary-key column asu_function_call_retval_key, the same value that
        // getAsuFunctionCallRetvalKey returns.
        return (String) row[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_RETVAL_KEY];
    }

    /**
     * The function initialization setup.
     */
    public void setup(BaseFactory myFactory, Object[] values) {
        super.setup(myFactory, values);
        // This array needs room for parent slots 0 to 2 from the *_KEY_OBJ constants. A smaller
        // array makes the parent getters raise ArrayIndexOutOfBoundsException.
        parentObjs = new Object[3];
        childObjs = new Object[2];
    }

    /**
     * Returns the value of app_module_id for this object
     * @see com.quaretec.shr.metadata.AsuFunctionCallRetval
     * @return value of app_module_id
     */
    public String getAppModuleId()
    {
        return (String) row[AsuFunctionCallRetvalFactory.APP_MODULE_ID];
    }



    /**
     * Returns the value of asu_chain_retval_name for this object
     * @see com.quaretec.shr.metadata.AsuFunctionCallRetval
     * @return value of asu_chain_retval_name
     */
    public String getAsuChainRetvalName()
    {
        return (String) row[AsuFunctionCallRetvalFactory.ASU_CHAIN_RETVAL_NAME];
    }



    /**
     * getAsuFunctionCallKey - Returns the value of ASU_FUNCTION_CALL_ASU_FUNCTION_CALL_RETVAL_ASU_FUNCTION_CALL_RETVAL_BY_ASU_FUNCTION_CALL_KEY
     *
     * @see AsuFunctionCallRetval
     *
     * @return value for getAsuFunctionCallKey
     */
    public synchronized AsuFunctionCall getAsuFunctionCallKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // The parent is looked up lazily. The method is synchronized so that reading, reloading
        // and storing the cache slot happen as one step. A null foreign key means there is no
        // parent, and the lookup is skipped.
        if (row[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_KEY] == null ) {
            return null;
        }

        Object retValue = parentObjs[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_KEY_OBJ];
        // The slot may hold a WeakReference. Once it is cleared it yields null, and the parent is
        // fetched again by id below.
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }

        // NULL_PARENT is a sentinel compared by identity. Finding it returns null without a query.
        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            // On a cache miss, load the parent by the key column and store it in the slot so later
            // calls reuse it.
            retValue = getMetaFactory().getAsuFunctionCallFactory().getById((String) row[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_KEY]);
            parentObjs[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_KEY_OBJ] = wrapIfNeeded(retValue);
        }

        // return from parent value
        return (AsuFunctionCall) retValue;
    }
    /**
     * Returns the value of asu_function_call_retval_key for this object
     * @see com.quaretec.shr.metadata.AsuFunctionCallRetval
     * @return value of asu_function_call_retval_key
     */
    public String getAsuFunctionCallRetvalKey()
    {
        return (String) row[AsuFunctionCallRetvalFactory.ASU_FUNCTION_CALL_RETVAL_KEY];
    }



    /**
     * getAsuNodeVarKey - Returns the value of ASU_NODE_VAR_ASU_FUNCTION_CALL_RETVAL_ASU_FUNCTION_CALL_RETVAL_BY_ASU_NODE_VAR_KEY
     *
     * @see AsuFunctionCallRetval
     *
     * @return value for getAsuNodeVarKey
     */
    public synchronized AsuNodeVar getAsuNodeVarKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // This follows the same pattern as getAsuFunctionCallKey, using column asu_node_var_key
        // and parent slot 1.
        if (row[AsuFunctionCallRetvalFactory.ASU_NODE_VAR_KEY] == null ) {
            return null;
        }

        Object retValue = parentObjs[AsuFunctionCallRetvalFactory.ASU_NODE_VAR_KEY_OBJ];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAsuNodeVarFactory().getById((String) row[AsuFunctionCallRetvalFactory.ASU_NODE_VAR_KEY]);
            parentObjs[AsuFunctionCallRetvalFactory.ASU_NODE_VAR_KEY_OBJ] = wrapIfNeeded(retValue);
        }

        // return from parent value
        return (AsuNodeVar) retValue;
    }
    /**
     * Returns the parent AsuSessionVar referenced by asu_session_var_key
     * @see com.quaretec.shr.metadata.AsuFunctionCallRetval
     * @return parent for asu_session_var_key
     */
    public synchronized AsuSessionVar getAsuSessionVarKey() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException
    {
        // The same pattern again, for asu_session_var_key and parent slot 0.
        if (row[AsuFunctionCallRetvalFactory.ASU_SESSION_VAR_KEY] == null ) {
            return null;
        }

        Object retValue = parentObjs[AsuFunctionCallRetvalFactory.ASU_SESSION_VAR_KEY_OBJ];
        if (retValue instanceof java.lang.ref.WeakReference) {
            retValue = ((java.lang.ref.WeakReference) retValue).get();
        }

        if (retValue == NULL_PARENT) {
            return null;
        }

        if (retValue == null) {
            retValue = getMetaFactory().getAsuSessionVarFactory().getById((String) row[AsuFunctionCallRetvalFactory.ASU_SESSION_VAR_KEY]);
            parentObjs[AsuFunctionCallRetvalFactory.ASU_SESSION_VAR_KEY_OBJ] = wrapIfNeeded(retValue);
        }

        // return from parent value
        return (AsuSessionVar) retValue;
    }
    /**
     * Post-load hook; parents are resolved lazily by their getters.
     */
    public void init() {
    }
}
