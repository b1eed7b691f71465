/*
 * Row-backed view of one screenflow link. Link name and id come straight from the row, and five
 * parent getters follow id columns to an app module, begin and end steps, a navigation and the
 * owning screenflow. Each parent getter returns null for a null id and unwraps a WeakReference in
 * its slot. It returns null for the NULL_PARENT marker, and otherwise loads by id and stores the
 * result through wrapIfNeeded. Slot numbers do not follow column order, so both must be changed
 * together.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenflowLinkBase extends BaseMetaObject {
	
	
	
	public ScreenflowLinkBase(){
	}
	
	public String getID(){
		return (String)row[0];
	}
	
	public void setup(BaseFactory parentFactory, Object[] row){
		super.setup(parentFactory, row);
		// Five parent slots: 0 app module, 1 navigation, 2 end step, 3 begin step, 4 screenflow.
		parentObjs = new Object[5];
		childObjs = new Object[4];
	}
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
	   // Column 6 holds the app module id.
	   if (row[6] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[6]);
			
			parentObjs[0] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
	}
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep getBeginStep() throws MetaLoadRuntimeException {
	   // The begin step id is column 2 and is cached in parent slot 3.
	   if (row[2] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			retValue = getMetaFactory().getScreenflowStepFactory().getById((String)row[2]);
			
			parentObjs[3] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep)retValue;
	}
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep getEndStep() throws MetaLoadRuntimeException {
	   // The end step id is column 3 and is cached in parent slot 2; begin and end use the same
	   // step factory but separate slots.
	   if (row[3] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			retValue = getMetaFactory().getScreenflowStepFactory().getById((String)row[3]);
			
			parentObjs[2] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.ScreenflowStep)retValue;
	}
	
	
	      
    	/**
    	 * Column 1 holds the link name.
    	 */
    	public String 
getLinkName(){
         return (String)row[1];
    	}
	    	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Navigation getNavigation() throws MetaLoadRuntimeException {
	   // The navigation id is column 4 and is cached in parent slot 1.
	   if (row[4] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			retValue = getMetaFactory().getNavigationFactory().getById((String)row[4]);
			
			parentObjs[1] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.Navigation)retValue;
	}
	
	
	
	public synchronized com.quaretec.shr.metadata.objects.generated.np.Screenflow getScreenflow() throws MetaLoadRuntimeException {
	   // The owning screenflow id is column 5, loaded through the screenflow factory into slot 4.
	   if (row[5] == null){
	   	return null;
	   }
	   
      Object retValue = parentObjs[4];
		if (retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}		
		
		if(retValue == NULL_PARENT){
			return null;
		}else if (retValue == null){
			retValue = getMetaFactory().getScreenflowFactory().getById((String)row[5]);
			
			parentObjs[4] = wrapIfNeeded(retValue);
		}

		return (com.quaretec.shr.metadata.objects.generated.np.Screenflow)retValue;
	}
	
	
	      
    	public String 
getScreenflowLinkId(){
         return (String)row[0];
    	}
	    	
	
	public void init(){
		

	}
	
	      
	
}
