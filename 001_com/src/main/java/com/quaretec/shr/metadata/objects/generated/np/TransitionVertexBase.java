/*
 * Holds one transition_vertex row in row, laid out as TransitionVertexFactoryBase numbers its
 * columns, and reads its cells as typed values. The two parent getters turn a foreign-key GUID
 * into the parent object through that type's factory getById and cache it in parentObjs, which
 * setup sizes, so setup must run before them.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TransitionVertexBase extends BaseMetaObject {

	public String getID() {
		return (String)row[0];
	}
		
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		
      /*allocate arrays for parent objects*/
      parentObjs = new Object[2];
		
      /*allocate arrays for child objects*/
      childObjs = new Object[1];
		
	}
	
	
	/**APP_MODULE_ID GUID (column 4, parent slot 0)
   *JAVA_TYPE=com.quaretec.shr.metadata.objects.generated.np.AppModule
	*/
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// A null foreign key means there is no parent, so no lookup is made and nothing is cached.
		if (row[4]==null) {
		   return null;
		}
		Object retValue = parentObjs[0];
		// The cached slot may hold a WeakReference; once its target is collected, get() returns
		// null and the parent is loaded again below.
		if (retValue instanceof WeakReference) {
	      retValue = ((WeakReference)retValue).get();
	   }
		if (retValue==NULL_PARENT) {
		   return null;
		}
		if (retValue==null) {
	   	// Loads the parent by id and stores it back, wrapped as wrapIfNeeded decides, while this
	   	// object's lock is held.
	   	retValue= getMetaFactory().getAppModuleFactory().getById((String)row[4]);
   	   parentObjs[0] = wrapIfNeeded(retValue);
   	}
   	return (AppModule)retValue;
	}
	
	
   /**<code>LISTORDER INT</code>
	*/
	public Integer getListorder() {
		return (Integer)row[5];
	}
	
	
	/**TRANSITION_ID GUID (column 3, parent slot 1)
   *JAVA_TYPE=com.quaretec.shr.metadata.objects.generated.np.Transition
	*/
	public synchronized Transition getTransition() throws MetaLoadRuntimeException {
		if (row[3]==null) {
		   return null;
		}
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
	      retValue = ((WeakReference)retValue).get();
	   }
		if (retValue==NULL_PARENT) {
		   return null;
		}
		if (retValue==null) {
	   	retValue= getMetaFactory().getTransitionFactory().getById((String)row[3]);
   	   parentObjs[1] = wrapIfNeeded(retValue);
   	}
   	return (Transition)retValue;
	}
	

	public String getTransitionVertexId() {
		return (String)row[0];
	}

	
   /**<code>X_POSITION INT</code>
	*/
	public Integer getXPosition() {
		// Column 2 is X_POSITION; Y_POSITION comes before it, at column 1.
		return (Integer)row[2];
	}
	
	
   /**<code>Y_POSITION INT</code>
	*/
	public Integer getYPosition() {
		return (Integer)row[1];
	}
	
	
	public void init() {
	}
   
}
