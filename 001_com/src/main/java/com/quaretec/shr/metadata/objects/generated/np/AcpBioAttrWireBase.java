/*
 * Wraps one acp_bio_attr_wire row and resolves its four foreign keys to parent objects on demand.
 * Each parent getter reads a fixed id column and caches the loaded parent in its own parentObjs
 * slot. The slots and columns match the factory's parentNameToIndex.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public  class AcpBioAttrWireBase extends BaseMetaObject {
	public String getID() {
		return (String)row[0];
	}

	/**
	 * parentObjs is sized after super.setup because the parent getters below index slots 0 to 3.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		parentObjs = new Object[4];
		childObjs = new Object[2];
	}

	/**
	 * Column 2 holds the binding id and slot 3 caches the binding. A WeakReference whose get()
	 * returns null after clearing sends the call back to the factory, and NULL_PARENT returns null
	 * without a lookup. synchronized keeps the check and the fill of the slot under one lock.
	 */
	public synchronized AcpBioAttributeBinding getAcpBioAttributeBinding ()  throws MetaLoadRuntimeException {
		if (row[2] == null) {
			return null;
		}
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAcpBioAttributeBindingFactory().getById((String) row[2]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (AcpBioAttributeBinding) retValue;
	}

	public String getAcpBioAttrWireId() {
		return (String)row[0];
	}

	/**
	 * Same lazy pattern, using column 1 and slot 2.
	 */
	public synchronized AcpNextStep getAcpNextStep ()  throws MetaLoadRuntimeException {
		if (row[1] == null) {
			return null;
		}
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAcpNextStepFactory().getById((String) row[1]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (AcpNextStep) retValue;
	}

	/**
	 * Same pattern, using column 4 and slot 0.
	 */
	public synchronized AppModule getAppModule ()  throws MetaLoadRuntimeException {
		if (row[4] == null) {
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[4]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * Same pattern, using column 3 and slot 1.
	 */
	public synchronized BioReference getBioReference ()  throws MetaLoadRuntimeException {
		if (row[3] == null) {
			return null;
		}
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getBioReferenceFactory().getById((String) row[3]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (BioReference) retValue;
	}


	public void init() {
	}

}
