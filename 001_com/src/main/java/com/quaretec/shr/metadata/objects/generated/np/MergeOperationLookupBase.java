/*
 * Wraps one lookup row and reads fixed positions: slot 0 is returned by both getID and
 * getMergeOpLookupType, and slot 1 holds an app module id. getAppModule resolves that id to its
 * AppModule parent through the AppModule factory and caches it in parentObjs[0].
 * getMergeDetailByMergeOpLookupType asks the MergeDetail factory for the MergeDetail rows keyed by
 * this object's id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class MergeOperationLookupBase extends BaseMetaObject {
	public String getID() { return (String) this.row[0]; }

	public void setup(BaseFactory factory, Object[] row) {
			super.setup(factory, row);
			this.parentObjs = new Object[1];
			this.childObjs = new Object[1];
		}
	
	/**
	 * A null id in row[1] and the NULL_PARENT marker both yield null. A cleared WeakReference or
	 * an empty slot triggers getById on the AppModule factory, and the result is stored back
	 * through wrapIfNeeded.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		    if (row[1] == null) return null;
		    Object retValue = parentObjs[0];
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get();
		    if (retValue == NULL_PARENT) return null;
		    if (retValue == null) {
		      	retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[1]);
		    	parentObjs[0] = wrapIfNeeded(retValue);
		    }
		    return ((AppModule) retValue);
		}

		/**
		 * Reads childObjs[0] and dereferences a WeakReference. On a miss it queries the
		 * MergeDetail factory by this object's id, and it replaces a null answer with
		 * allocateEmptyArray(0), so a null query result is not passed to the caller.
		 */
		public synchronized MergeDetail[] getMergeDetailByMergeOpLookupType() throws MetaLoadRuntimeException {
		    Object retValue = childObjs[0]; 
		    if (retValue instanceof WeakReference) retValue = ((WeakReference) retValue).get(); 
		    if (retValue == null) {
		    	retValue = this.getMetaFactory().getMergeDetailFactory().getByMergeOpLookupType(this.getID());
		    	if (retValue == null) { 
		    		retValue = this.getMetaFactory().getMergeDetailFactory().allocateEmptyArray(0);
		    		childObjs[0] = wrapIfNeeded(retValue);
		    	}
		    }
			return (MergeDetail[]) retValue;
		}
	
	/**
	 * Reads the same slot 0 that getID returns.
	 */
	public String getMergeOpLookupType() { return (String) row[0]; }
	public void init() {
        ;
    }
    
	}
