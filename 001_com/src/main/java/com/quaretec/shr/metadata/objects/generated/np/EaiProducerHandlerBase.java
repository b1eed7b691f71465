/*
 * Holds one producer handler row and resolves, on first request, its app module, handler type and
 * producer as parents and its property values as a child. Row slots are read by position: 0 is the
 * handler id, 1 the producer id, 2 the app module id, 3 the handler value and 4 the handler type
 * id. setup sizes parent slots 0 to 2 and child slot 0, and it must run before the getters.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EaiProducerHandlerBase extends BaseMetaObject {

        public String getID() { return (String)row[0]; }

	public void setup(BaseFactory myFactory,Object[] myRow) {
		 super.setup(myFactory,myRow);
      parentObjs = new Object[3];
      childObjs = new Object[1];
	}

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
			// A null app module id returns null without touching the cache. A NULL_PARENT marker
			// also returns null, and an empty or cleared slot triggers a lookup by id.
			if(row[2] == null) return null;
		    	Object retObj = parentObjs[0]; 
			if(retObj instanceof WeakReference) retObj = ((WeakReference)retObj).get();
			if(retObj == NULL_PARENT) return null;
			if(retObj == null) {
				 retObj = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
				 parentObjs[0] = wrapIfNeeded(retObj); 	
			}
			return (AppModule)retObj;					
  }
  
  
	
	
	
	
	
	
  /**
   * EaiProducer.getProducerHandler calls this for each handler and keys its map by the returned
   * type's value.
   */
  public synchronized EaiHandlerType getEaiHandlerType() throws MetaLoadRuntimeException {
			if(row[4] == null) return null;
		    	Object retObj = parentObjs[2]; 
			if(retObj instanceof WeakReference) retObj = ((WeakReference)retObj).get();
			if(retObj == NULL_PARENT) return null;
			if(retObj == null) {
				 retObj = getMetaFactory().getEaiHandlerTypeFactory().getById((String)row[4]);
				 parentObjs[2] = wrapIfNeeded(retObj); 	
			}
			return (EaiHandlerType)retObj;					
  }
  
  public String getEaiHandlerValue() { return (String)row[3]; }

  /**
   * Caches the producer in parent slot 1, and uses the same null and NULL_PARENT handling as the
   * other parent getters.
   */
  public synchronized EaiProducer getEaiProducer() throws MetaLoadRuntimeException {
			if(row[1] == null) return null;
		    	Object retObj = parentObjs[1]; 
			if(retObj instanceof WeakReference) retObj = ((WeakReference)retObj).get();
			if(retObj == NULL_PARENT) return null;
			if(retObj == null) {
				 retObj = getMetaFactory().getEaiProducerFactory().getById((String)row[1]);
				 parentObjs[1] = wrapIfNeeded(retObj); 	
			}
			return (EaiProducer)retObj;					
  }
  
  public String getEaiProducerHandlerId() { return (String)row[0]; }

   /**
    * Queries property values whose object id equals this handler's id; a null result is replaced
    * by an empty array, and that array is also cached.
    */
   public synchronized PropertyValue[] getPropertyValueByObjectId() throws MetaLoadRuntimeException {

		 Object retVal = childObjs[0];	
     if (retVal instanceof WeakReference) retVal = ((WeakReference)retVal).get();
		 if (retVal == null) {
			         retVal = getMetaFactory().getPropertyValueFactory().getByObjectId(this.getID());
			         if (retVal == null) {
			         	retVal = getMetaFactory().getPropertyValueFactory().allocateEmptyArray(0);
                          childObjs[0] = wrapIfNeeded(retVal);  				
			         }
		  }

         return (PropertyValue[])retVal;						
	}
	

    public void init() {

    }
    
}
// end of base class
