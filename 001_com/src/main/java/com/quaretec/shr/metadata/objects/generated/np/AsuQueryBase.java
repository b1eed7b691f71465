/*
 * Row-backed metadata object for one asu_query record. Plain getters cast columns of the row
 * array, indexed by AsuQueryFactory constants, to String. Two synchronized getters resolve the
 * owning node content and the query's parameters through the MetaFactory. They keep these in
 * parentObjs and childObjs slots allocated by setup. Slots may hold WeakReferences, which are
 * unwrapped first; a cleared one reads as null and leads to a fresh lookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuQueryBase
	extends BaseMetaObject {
	
  public String getID() {
  	return (String) row[AsuQueryFactory.ASU_QUERY_KEY];
  }
  
  public void setup(BaseFactory myFactory, Object[] row) {
  	super.setup(myFactory, row);
		// One parent slot (ASU_NODE_CONTENT_KEY_OBJ) and one child slot
		// (ASU_QUERY_PARAM_BY_ASU_QUERY_KEY), both index 0.
		parentObjs = new Object[1];
		childObjs = new Object[1];
	}
  
  public String getAppModuleId() {
  	return (String) row[AsuQueryFactory.APP_MODULE_ID];
  }
	  
	  
	
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuNodeContent getAsuNodeContentKey() throws MetaLoadRuntimeException {
	    	// No lookup runs for a null foreign key. A NULL_PARENT marker in the slot also yields
	    	// null without querying.
	    	if (row[AsuQueryFactory.ASU_NODE_CONTENT_KEY] == null) {
					return null;
				}
			
		    Object retValue = parentObjs[AsuQueryFactory.ASU_NODE_CONTENT_KEY_OBJ];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
		    
		    if (retValue == NULL_PARENT) {
		    	return null;
		    }
		    
		    if (retValue == null) {
		    	retValue = this.getMetaFactory().getAsuNodeContentFactory().getById((String) row[AsuQueryFactory.ASU_NODE_CONTENT_KEY]);
		    	parentObjs[AsuQueryFactory.ASU_NODE_CONTENT_KEY_OBJ] = wrapIfNeeded(retValue);
		    }
			
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuNodeContent) retValue;
	    }
	
	  public String getAsuQueryKey() {
	  	return (String) row[AsuQueryFactory.ASU_QUERY_KEY];
	  }
	  
	  
	    public synchronized com.quaretec.shr.metadata.objects.generated.np.AsuQueryParam[] getAsuQueryParamByAsuQueryKey() throws MetaLoadRuntimeException {
	    	Object retValue = childObjs[AsuQueryFactory.ASU_QUERY_PARAM_BY_ASU_QUERY_KEY];
		
		    if (retValue instanceof WeakReference) {
			    retValue = ((WeakReference) retValue).get();
		    }
			
			if (retValue == null) {
				// getID supplies this record's key. A null result is replaced by a zero-length
				// array, which is then stored in the slot.
				retValue = getMetaFactory().getAsuQueryParamFactory().getByAsuQueryKey(getID());
				if (retValue == null) {
					retValue = getMetaFactory().getAsuQueryParamFactory().allocateEmptyArray(0);
					childObjs[AsuQueryFactory.ASU_QUERY_PARAM_BY_ASU_QUERY_KEY] = wrapIfNeeded(retValue);
				}
			}
		
		    return (com.quaretec.shr.metadata.objects.generated.np.AsuQueryParam[]) retValue;
	    }
	
	  public String getLocale() {
	  	return (String) row[AsuQueryFactory.LOCALE];
	  }
	  
	  public String getQueryString() {
	  	return (String) row[AsuQueryFactory.QUERY_STRING];
	  }
	  
	  public String getRenderClass() {
	  	return (String) row[AsuQueryFactory.RENDER_CLASS];
	  }
	  
	  public String getRenderTemplate() {
	  	return (String) row[AsuQueryFactory.RENDER_TEMPLATE];
	  }
	  
	  public String getXdpName() {
	  	return (String) row[AsuQueryFactory.XDP_NAME];
	  }
	  	
	public void init() { }
	
	
}
