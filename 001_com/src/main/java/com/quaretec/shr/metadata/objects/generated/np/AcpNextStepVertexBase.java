/*
 * Wraps one acp_next_step_vertex row, exposes its columns by fixed positions, and loads the parent
 * AcpNextStep and AppModule on demand through the meta factory. Parents are held in parentObjs,
 * possibly behind a WeakReference, so a cleared parent is fetched again.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpNextStepVertexBase extends BaseMetaObject{



	public String getID() {
		return (String) row[0];
	}

	/**
	 * must extend setup to correctly allocate arrays
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory, values);
		// Two parent slots: 0 for the app module and 1 for the next step, matching the factory's
		// slot constants.
		parentObjs	= new Object[2];
		childObjs	= new Object[3];
	}

	public synchronized AcpNextStep			getAcpNextStep			() throws MetaLoadRuntimeException {


		// A null foreign key returns null without reading or filling the slot.
		if(row[1]==null) return null;


		Object retValue = parentObjs[1];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		// NULL_PARENT marks a slot that has no parent, so the getter returns null without a query.
		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			retValue = getMetaFactory().getAcpNextStepFactory().getById((String) row[1]);

			parentObjs[1] = wrapIfNeeded(retValue);

		}

		return (AcpNextStep) retValue;
	}

	public String 			getAcpNextStepVertexId			() {
		return (String) row[0];	
	}

	public synchronized AppModule			getAppModule			() throws MetaLoadRuntimeException {


		if(row[5]==null) return null;


		Object retValue = parentObjs[0];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			// Column 5 holds the app module id and slot 0 caches the object, as in the factory's
			// parent map.
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[5]);

			parentObjs[0] = wrapIfNeeded(retValue);

		}

		return (AppModule) retValue;
	}

	public Integer 			getSortorder			() {
		return (Integer) row[4];	
	}

	public Integer 			getX			() {
		return (Integer) row[2];	
	}

	public Integer 			getY			() {
		return (Integer) row[3];	
	}


	public void init(){
	}

}
