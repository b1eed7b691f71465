/*
 * Holds one eai_producer row and resolves its links on demand: the owning app module as a parent,
 * and the data providers and producer handlers as children. setup must run before any getter,
 * because it sizes the parent and child caches to match the factory's slot constants. Each link
 * getter is synchronized on the object. It reads its cache slot, unwraps a WeakReference if one is
 * present, and queries the related factory when the slot holds nothing.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class EaiProducerBase extends BaseMetaObject {

        /**
         * Index 0 is EAI_PRODUCER_ID, so this returns the same value as getEaiProducerId.
         */
        public String getID() { return (String)row[0]; }

	public void setup(BaseFactory myFactory,Object[] myRow) {
		 super.setup(myFactory,myRow);
      parentObjs = new Object[1];
      childObjs = new Object[2];
	}

  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
			// A null foreign key returns null before the cache is read. The NULL_PARENT marker
			// also yields null without a new query, while a cleared weak reference gives null from
			// get() and causes a fresh lookup.
			if(row[EaiProducerFactory.APP_MODULE_ID] == null) return null;
		    	Object retObj = parentObjs[EaiProducerFactory.APP_MODULE_OBJ]; 
			if(retObj instanceof WeakReference) retObj = ((WeakReference)retObj).get();
			if(retObj == NULL_PARENT) return null;
			if(retObj == null) {
				 retObj = getMetaFactory().getAppModuleFactory().getById((String)row[EaiProducerFactory.APP_MODULE_ID]);
				 parentObjs[EaiProducerFactory.APP_MODULE_OBJ] = wrapIfNeeded(retObj); 	
			}
			return (AppModule)retObj;					
  }
  
  
	
	
		
   public synchronized EaiDataprovider[] getEaiDataproviderByEaiProducerId() throws MetaLoadRuntimeException {

		 Object retVal = childObjs[EaiProducerFactory.EAI_DATAPROVIDER_BY_EAI_PRODUCER_ID];	
     if (retVal instanceof WeakReference) retVal = ((WeakReference)retVal).get();
		 if (retVal == null) {
			         retVal = getMetaFactory().getEaiDataproviderFactory().getByEaiProducerId(this.getID());
			         // When the factory returns null, an empty array is stored, so later calls
			         // find a non-null slot and skip the query.
			         if (retVal == null) {
			         	retVal = getMetaFactory().getEaiDataproviderFactory().allocateEmptyArray(0);
                          childObjs[EaiProducerFactory.EAI_DATAPROVIDER_BY_EAI_PRODUCER_ID] = wrapIfNeeded(retVal);  				
			         }
		  }

         return (EaiDataprovider[])retVal;						
	}
	
	
		
   public synchronized EaiProducerHandler[] getEaiProducerHandlerByEaiProducerId() throws MetaLoadRuntimeException {

		 Object retVal = childObjs[EaiProducerFactory.EAI_PRODUCER_HANDLER_BY_EAI_PRODUCER_ID];	
     if (retVal instanceof WeakReference) retVal = ((WeakReference)retVal).get();
		 if (retVal == null) {
			         retVal = getMetaFactory().getEaiProducerHandlerFactory().getByEaiProducerId(this.getID());
			         // Same handling as for data providers: a null result is replaced by an empty
			         // array, and that array is cached in the slot.
			         if (retVal == null) {
			         	retVal = getMetaFactory().getEaiProducerHandlerFactory().allocateEmptyArray(0);
                          childObjs[EaiProducerFactory.EAI_PRODUCER_HANDLER_BY_EAI_PRODUCER_ID] = wrapIfNeeded(retVal);  				
			         }
		  }

         return (EaiProducerHandler[])retVal;						
	}
   public String getEaiProducerId() { return (String)row[EaiProducerFactory.EAI_PRODUCER_ID]; }
   public String getEaiProducerName() { return (String)row[EaiProducerFactory.EAI_PRODUCER_NAME]; }

    public void init() {

    }
    
}
// end of base class
