/*
 * Wraps one nugget row, exposes its columns by fixed positions, and resolves four parent objects
 * and three child arrays on demand through the meta factory's per-type factories. Parents are
 * looked up by the foreign key held in the row and stored in parentObjs, while child arrays are
 * fetched by this row's id. A slot may hold a WeakReference, so each getter unwraps it first and
 * reloads when the referent has been cleared. The getters are synchronized, so the read and fill
 * of a slot is not interleaved between threads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpNuggetBase extends BaseMetaObject{



	public String getID() {
		return (String) row[0];
	}

	/**
	 * must extend setup to correctly allocate arrays
	 */
	public void setup(BaseFactory myFactory, Object[] values){
		super.setup(myFactory, values);
		// Four parent slots: 0 category, 1 perspective, 2 bio class, 3 app module. Three child
		// slots: 0 attribute bindings, 1 steps, 2 labels.
		parentObjs	= new Object[4];
		childObjs	= new Object[3];
	}

	public synchronized AcpBioAttributeBinding[]			getAcpBioAttributeBindingByAcpNuggetId			() throws MetaLoadRuntimeException {

				Object retValue = childObjs[0];

				if(retValue instanceof WeakReference){
					retValue = ((WeakReference)retValue).get();
				}

				// When the factory returns null, an empty array is allocated and stored in slot 0,
				// so later calls reuse it instead of querying again.
				if(retValue==null){

					// Children are matched against this nugget's id, taken from column 0.
					retValue = getMetaFactory().getAcpBioAttributeBindingFactory().getByAcpNuggetId(getID());
					if( retValue == null){
						retValue = getMetaFactory().getAcpBioAttributeBindingFactory().allocateEmptyArray(0);
						childObjs[0] = wrapIfNeeded(retValue);
					}

				}

			return (AcpBioAttributeBinding[]) retValue;
		}

	public String 			getAcpNuggetId			() {
		return (String) row[0];	
	}

	public synchronized AcpStep[]			getAcpStepByAcpNuggetId			() throws MetaLoadRuntimeException {

				Object retValue = childObjs[1];

				if(retValue instanceof WeakReference){
					retValue = ((WeakReference)retValue).get();
				}

				if(retValue==null){

					retValue = getMetaFactory().getAcpStepFactory().getByAcpNuggetId(getID());
					if( retValue == null){
						retValue = getMetaFactory().getAcpStepFactory().allocateEmptyArray(0);
						childObjs[1] = wrapIfNeeded(retValue);
					}

				}

			return (AcpStep[]) retValue;
		}

	public synchronized AppModule			getAppModule			() throws MetaLoadRuntimeException {


		// Column 6 holds the app module id; a null id returns null before the slot is read.
		if(row[6]==null) return null;


		Object retValue = parentObjs[3];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		// NULL_PARENT marks a slot known to have no parent, so no query is issued.
		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[6]);

			parentObjs[3] = wrapIfNeeded(retValue);

		}

		return (AppModule) retValue;
	}

	public synchronized BioClass			getBioClass			() throws MetaLoadRuntimeException {


		if(row[2]==null) return null;


		Object retValue = parentObjs[2];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			retValue = getMetaFactory().getBioClassFactory().getById((String) row[2]);

			parentObjs[2] = wrapIfNeeded(retValue);

		}

		return (BioClass) retValue;
	}

	public synchronized Category			getCategory			() throws MetaLoadRuntimeException {


		if(row[5]==null) return null;


		// The category id is in column 5 but is cached in slot 0; row column and slot numbers
		// differ for each parent.
		Object retValue = parentObjs[0];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			retValue = getMetaFactory().getCategoryFactory().getById((String) row[5]);

			parentObjs[0] = wrapIfNeeded(retValue);

		}

		return (Category) retValue;
	}

	public synchronized Label[]			getLabelByObjectId			() throws MetaLoadRuntimeException {

				Object retValue = childObjs[2];

				if(retValue instanceof WeakReference){
					retValue = ((WeakReference)retValue).get();
				}

				if(retValue==null){

					// Labels are looked up by their object id against this nugget's id.
					retValue = getMetaFactory().getLabelFactory().getByObjectId(getID());
					if( retValue == null){
						retValue = getMetaFactory().getLabelFactory().allocateEmptyArray(0);
						childObjs[2] = wrapIfNeeded(retValue);
					}

				}

			return (Label[]) retValue;
		}

	public Integer 			getMaskedAttribute			() {
		return (Integer) row[4];	
	}

	public String 			getName			() {
		return (String) row[1];	
	}

	public synchronized Perspective			getPerspective			() throws MetaLoadRuntimeException {


		if(row[3]==null) return null;


		Object retValue = parentObjs[1];


		if(retValue instanceof WeakReference){
			retValue = ((WeakReference)retValue).get();
		}


		if(retValue==NULL_PARENT) return null;

		if(retValue==null){

			// The perspective id comes from column 3 and is cached in slot 1.
			retValue = getMetaFactory().getPerspectiveFactory().getById((String) row[3]);

			parentObjs[1] = wrapIfNeeded(retValue);

		}

		return (Perspective) retValue;
	}


	public void init(){
	}

}
