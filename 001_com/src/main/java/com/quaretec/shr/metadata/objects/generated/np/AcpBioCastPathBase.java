/*
 * Represents one acp_bio_cast_path row held in row, with parents loaded only when first asked for.
 * setup must run before any getter because it allocates the parentObjs and childObjs caches. Each
 * parent getter reads a foreign key from row and reuses the object in its parentObjs slot,
 * unwrapping a WeakReference if one is stored. Otherwise it loads the parent by id from the
 * matching factory and caches it. Column positions follow AcpBioCastPathFactoryBase: 1 is
 * bio_class_id, 2 is bio_reference_path_id and 3 is app_module_id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;

public class AcpBioCastPathBase extends BaseMetaObject {


    public String getID() {
        return (String)row[0];
    }

        public void setup(BaseFactory myFactory,Object [] values) {
        super.setup(myFactory,values);
        
	    // Three slots, one per parent: 0 AppModule, 1 BioClass, 2 BioReferencePath, matching the
	    // *_OBJ constants in the factory.
	    parentObjs = new Object[3];
	
        childObjs = new Object [1];
	   }

    public	String getAcpBioCastPathId() {
	      return (String)row[0];
	    }	
	
    public	synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      // A null foreign key means there is no parent, which is answered without touching the
	      // cache.
	      if (row[3] == null) return null;
	     Object retValue = parentObjs[0];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     // A NULL_PARENT marker in the slot returns null without another lookup.
	     if (retValue == NULL_PARENT) return null;
	     // An empty slot, or a WeakReference whose get() returned null, triggers a reload by id.
	     // Because the method is synchronized, two callers cannot interleave on the same slot.
	     if (retValue == null) {
		     retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
		     parentObjs[0] = wrapIfNeeded(retValue);
	     }
	     return (AppModule)retValue;
	    }	
	
    public	synchronized BioClass getBioClass() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      if (row[1] == null) return null;
	     Object retValue = parentObjs[1];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == NULL_PARENT) return null;
	     if (retValue == null) {
		     retValue = getMetaFactory().getBioClassFactory().getById((String)row[1]);
		     parentObjs[1] = wrapIfNeeded(retValue);
	     }
	     return (BioClass)retValue;
	    }	
	
    public	synchronized BioReferencePath getBioReferencePath() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
	      if (row[2] == null) return null;
	     Object retValue = parentObjs[2];
	     if (retValue instanceof WeakReference) {
		     retValue = ((WeakReference)retValue).get();
	     }
	     if (retValue == NULL_PARENT) return null;
	     if (retValue == null) {
		     retValue = getMetaFactory().getBioReferencePathFactory().getById((String)row[2]);
		     parentObjs[2] = wrapIfNeeded(retValue);
	     }
	     return (BioReferencePath)retValue;
	    }	
	          
        
    public void init() {
        //blank init
    }

}
