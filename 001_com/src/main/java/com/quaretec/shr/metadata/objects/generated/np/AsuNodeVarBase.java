/*
 * Row-backed metadata object for one asu_node_var record. Plain getters cast columns of the row
 * array, indexed by AsuNodeVarFactory constants, to String. Synchronized getters resolve related
 * records through the MetaFactory's other factories and keep them in the parentObjs and childObjs
 * slot arrays. Those arrays are allocated in setup, so setup must run before any relation getter.
 * A slot may hold a WeakReference, which is unwrapped before use; a cleared one reads as null and
 * leads to a lookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNodeVarBase
	extends BaseMetaObject {
	
  /**
   * Reads the same column as getAsuNodeVarKey; the child getters pass this value as the foreign
   * key to query on.
   */
  public String getID() {
  	return (String) row[AsuNodeVarFactory.ASU_NODE_VAR_KEY];
  }
  
  public void setup(BaseFactory myFactory, Object[] row) {
  	super.setup(myFactory, row);
		// Allocates one parent slot (ASU_NODE_KEY_OBJ = 0) and four child slots (indexes 0 to 3).
		// Adding a relation constant in the factory without growing these arrays would throw
		// ArrayIndexOutOfBoundsException.
		parentObjs = new Object[1];
		childObjs = new Object[4];
	}
  
  public String getAppModuleId() {
  	return (String) row[AsuNodeVarFactory.APP_MODULE_ID];
  }
	  
	  
	
	    /**
	     * synchronized keeps the read, load and store on the slot from interleaving between
	     * threads. If the query returns null, a zero-length array from the child factory is stored
	     * through wrapIfNeeded, and a later call that still finds it returns it without querying.
	     */
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuActionQueryParam[] getAsuActionQueryParamByAsuNodeVarKey() throws MetaLoadRuntimeException {
	    	Object retValue = childObjs[AsuNodeVarFactory.ASU_ACTION_QUERY_PARAM_BY_ASU_NODE_VAR_KEY];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
			
			if (retValue == null) {
				retValue = getMetaFactory().getAsuActionQueryParamFactory().getByAsuNodeVarKey(getID());
				if (retValue == null) {
					retValue = getMetaFactory().getAsuActionQueryParamFactory().allocateEmptyArray(0);
					childObjs[AsuNodeVarFactory.ASU_ACTION_QUERY_PARAM_BY_ASU_NODE_VAR_KEY] = wrapIfNeeded(retValue);
				}
			}
		
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuActionQueryParam[]) retValue;
	    }
	
	    /**
	     * Same pattern as the query-param getter above, on child slot 1 with the function-call-arg
	     * factory.
	     */
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallArg[] getAsuFunctionCallArgByAsuNodeVarKey() throws MetaLoadRuntimeException {
	    	Object retValue = childObjs[AsuNodeVarFactory.ASU_FUNCTION_CALL_ARG_BY_ASU_NODE_VAR_KEY];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
			
			if (retValue == null) {
				retValue = getMetaFactory().getAsuFunctionCallArgFactory().getByAsuNodeVarKey(getID());
				if (retValue == null) {
					retValue = getMetaFactory().getAsuFunctionCallArgFactory().allocateEmptyArray(0);
					childObjs[AsuNodeVarFactory.ASU_FUNCTION_CALL_ARG_BY_ASU_NODE_VAR_KEY] = wrapIfNeeded(retValue);
				}
			}
		
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallArg[]) retValue;
	    }
	
	    /**
	     * Single-valued child, so it does not substitute an empty array. A NULL_PARENT marker in
	     * the slot short-circuits to null. An empty slot triggers the query, and whatever the
	     * query returns, null included, passes through wrapIfNeeded into the slot.
	     */
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval getAsuFunctionCallRetvalByAsuNodeVarKey() {
	    	Object retValue = childObjs[AsuNodeVarFactory.ASU_FUNCTION_CALL_RETVAL_BY_ASU_NODE_VAR_KEY];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
			
			if (retValue == NULL_PARENT) {
				return null;
			}
			
			if (retValue == null) {
				retValue = getMetaFactory().getAsuFunctionCallRetvalFactory().getByAsuNodeVarKey(getID());
				childObjs[AsuNodeVarFactory.ASU_FUNCTION_CALL_RETVAL_BY_ASU_NODE_VAR_KEY] = wrapIfNeeded(retValue);
			}
		
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuFunctionCallRetval) retValue;
	    }
	
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuNode getAsuNodeKey() throws MetaLoadRuntimeException {
	    	// A null foreign key column returns null before the parent slot is read, so no lookup
	    	// runs for a record without a node.
	    	if (row[AsuNodeVarFactory.ASU_NODE_KEY] == null) {
					return null;
				}
			
		    Object retValue = parentObjs[AsuNodeVarFactory.ASU_NODE_KEY_OBJ];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
		    
		    if (retValue == NULL_PARENT) {
		    	return null;
		    }
		    
		    if (retValue == null) {
		    	// Looks the node up by the key in row column 1 (ASU_NODE_KEY) and stores the
		    	// result in parent slot 0.
		    	retValue = this.getMetaFactory().getAsuNodeFactory().getById((String) row[AsuNodeVarFactory.ASU_NODE_KEY]);
		    	parentObjs[AsuNodeVarFactory.ASU_NODE_KEY_OBJ] = wrapIfNeeded(retValue);
		    }
			
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuNode) retValue;
	    }
	
	  public String getAsuNodeVarKey() {
	  	return (String) row[AsuNodeVarFactory.ASU_NODE_VAR_KEY];
	  }
	  
	  /**
	  * AK 0
	  */
	  public String getAsuNodeVarName() {
	  	return (String) row[AsuNodeVarFactory.ASU_NODE_VAR_NAME];
	  }
	  
	  
	    /**
	     * Same pattern as getAsuActionQueryParamByAsuNodeVarKey, on child slot 3 with the
	     * query-param factory's getByAsuNodeVarKey.
	     */
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuQueryParam[] getAsuQueryParamByAsuNodeVarKey() throws MetaLoadRuntimeException {
	    	Object retValue = childObjs[AsuNodeVarFactory.ASU_QUERY_PARAM_BY_ASU_NODE_VAR_KEY];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
			
			if (retValue == null) {
				retValue = getMetaFactory().getAsuQueryParamFactory().getByAsuNodeVarKey(getID());
				if (retValue == null) {
					retValue = getMetaFactory().getAsuQueryParamFactory().allocateEmptyArray(0);
					childObjs[AsuNodeVarFactory.ASU_QUERY_PARAM_BY_ASU_NODE_VAR_KEY] = wrapIfNeeded(retValue);
				}
			}
		
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuQueryParam[]) retValue;
	    }
	
	public void init() { }
	
	
}
