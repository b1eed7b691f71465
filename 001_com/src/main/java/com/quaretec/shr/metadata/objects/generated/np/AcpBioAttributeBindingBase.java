/*
 * Wraps one acp_bio_attribute_binding row, exposes its columns and loads related objects on
 * demand. The three parent getters share one pattern. Each returns null when its id column is null
 * and reuses its parentObjs slot, unwrapping a WeakReference. Otherwise it fetches by id from the
 * matching factory and stores the result in the slot. The wire list is fetched through the wire
 * factory by this row's own id.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public  class AcpBioAttributeBindingBase extends BaseMetaObject {
	public String getID() {
		return (String)row[0];
	}

	/**
	 * Sizes the caches after super.setup: three parent slots and one child slot, all used by the
	 * getters below.
	 */
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		parentObjs = new Object[3];
		childObjs = new Object[1];
	}

	public String getAcpBioAttributeBindingId() {
		return (String)row[0];
	}

	/**
	 * Reads childObjs[0] first. When that is empty, it asks the wire factory for the wires whose
	 * binding id equals getID(), and that finder already turns a null answer into an empty array.
	 */
	public synchronized AcpBioAttrWire[] getAcpBioAttrWireByAcpBioAttributeBindingId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAcpBioAttrWireFactory().getByAcpBioAttributeBindingId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getAcpBioAttrWireFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (AcpBioAttrWire[]) retValue;
	}

	/**
	 * Uses column 2 and slot 1; NULL_PARENT in the slot returns null without a lookup.
	 */
	public synchronized AcpNugget getAcpNugget ()  throws MetaLoadRuntimeException {
		if (row[2] == null) {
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
			retValue = getMetaFactory().getAcpNuggetFactory().getById((String) row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (AcpNugget) retValue;
	}

	public String getActUserPrefRefCode() {
		return (String)row[5];
	}

	/**
	 * Same pattern, using column 3 and slot 0.
	 */
	public synchronized AppModule getAppModule ()  throws MetaLoadRuntimeException {
		if (row[3] == null) {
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
			retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * Same pattern, using column 1 and slot 2.
	 */
	public synchronized BioAttribute getBioAttribute ()  throws MetaLoadRuntimeException {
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
			retValue = getMetaFactory().getBioAttributeFactory().getById((String) row[1]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (BioAttribute) retValue;
	}

	/**
	 * Cast directly from column 4, so the row must hold an Integer or null there.
	 */
	public Integer getMaskedAttribute() {
		return (Integer)row[4];
	}

	public String getQvUserPrefRefCode() {
		return (String)row[6];
	}


	public void init() {
	}

}
