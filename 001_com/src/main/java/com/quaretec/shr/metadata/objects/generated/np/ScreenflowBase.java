/*
 * Row-backed view of one screenflow record. Plain getters cast a fixed column of the row array,
 * while link getters resolve related objects through the metadata factory and keep them in the
 * parentObjs and childObjs slots. Parent getters follow an id column to one object, and child
 * getters fetch arrays keyed by this screenflow's id. Both kinds unwrap a WeakReference held in a
 * slot before testing it, and they are synchronized, so one thread at a time fills a given
 * object's slots. setup must run before any link getter, because it creates the slot arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenflowBase extends BaseMetaObject {
	
	
	
	public ScreenflowBase(){
	}
	
	public String getID(){
		return (String)row[0];
	}
	
	public void setup(BaseFactory parentFactory, Object[] row){
		super.setup(parentFactory, row);
		// Two parent slots (0 start step, 1 app module) and four child slots, matching the indexes
		// declared in ScreenflowFactoryBase.
		parentObjs = new Object[2];
		childObjs = new Object[4];
	}
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
	   // Column 2 holds app_module_id; without an id there is no parent to look up.
	   if (row[2] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		// A slot holding the NULL_PARENT marker returns null without querying again.
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			// An empty slot or a cleared weak reference: load the parent by id and store it back
			// through wrapIfNeeded.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[2]);
			
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
	}
	
	
	
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataBindingVariable[] getDataBindingVariableByObjectId() throws MetaLoadRuntimeException{
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null){
			// Queries by this screenflow's id; a null result is swapped for a zero-length typed
			// array, and that array is what gets stored in slot 0.
			retValue = getMetaFactory().getDataBindingVariableFactory().getByObjectId(getID());
			if (retValue == null){
				retValue = getMetaFactory().getDataBindingVariableFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);		
			}
		}
		
		return (com.quaretec.shr.metadata.objects.generated.np.DataBindingVariable[])retValue; 
	}
				
	      
    	/**
    	 * The cast assumes the factory's convert has already turned column 5 into an Integer.
    	 */
    	public Integer 
getMaskedAttributes(){
         return (Integer)row[5];
    	}
	    	
	      
    	public String 
getScreenflowData(){
         return (String)row[4];
    	}
	    	
	      
    	public String 
getScreenflowId(){
         return (String)row[0];
    	}
	    	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScreenflowLink[] getScreenflowLinkByScreenflowId() throws MetaLoadRuntimeException{
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null){
			retValue = getMetaFactory().getScreenflowLinkFactory().getByScreenflowId(getID());
			if (retValue == null){
				retValue = getMetaFactory().getScreenflowLinkFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);		
			}
		}
		
		return (com.quaretec.shr.metadata.objects.generated.np.ScreenflowLink[])retValue; 
	}
				
	      
    	public String 
getScreenflowName(){
         return (String)row[3];
    	}
	    	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep[] getScreenflowStepByScreenflowId() throws MetaLoadRuntimeException{
		Object retValue = childObjs[2];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null){
			retValue = getMetaFactory().getScreenflowStepFactory().getByScreenflowId(getID());
			if (retValue == null){
				retValue = getMetaFactory().getScreenflowStepFactory().allocateEmptyArray(0);
				childObjs[2] = wrapIfNeeded(retValue);		
			}
		}
		
		return (com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep[])retValue; 
	}
				
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep getStartStep() throws MetaLoadRuntimeException {
	   if (row[1] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			// Column 1 (start_step_id) is resolved through the step factory into parent slot 0.
			retValue = getMetaFactory().getScreenflowStepFactory().getById((String)row[1]);
			
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep)retValue;
	}
	
	
	
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.UiHandler[] getUiHandlerByScreenflowId() throws MetaLoadRuntimeException{
		Object retValue = childObjs[3];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}
		
		if (retValue == null){
			retValue = getMetaFactory().getUiHandlerFactory().getByScreenflowId(getID());
			if (retValue == null){
				retValue = getMetaFactory().getUiHandlerFactory().allocateEmptyArray(0);
				childObjs[3] = wrapIfNeeded(retValue);		
			}
		}
		
		return (com.quaretec.shr.metadata.objects.generated.np.UiHandler[])retValue; 
	}
				
	      
    	public Integer 
getVersionNumber(){
         return (Integer)row[6];
    	}
	    	
	
	public void init(){
		

	}
	
	      
	
}
