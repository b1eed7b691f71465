package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpBioAttrTableRelBase extends BaseMetaObject {
	public String getID() {
		// Row slot 0 holds the primary key. Row indexes in this class are literals and must follow
		// the factory's column order.
		return ((String) row[0]);
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Three parent slots: 0 for the app module, 1 for the ACP table and 2 for the bio
		// attribute. Slot numbers differ from row columns: the app module key is row[3] but uses
		// slot 0.
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}

	//accessors for attributes 
	public String getAcpBioAttrTableRelId() {
		return ((String) row[0]);
	}

	//accessors for parent attribute types 
	public synchronized AcpTable getAcpTable() throws MetaLoadRuntimeException {
		// A null foreign key in row[1] returns null with no cache access or query.
		if (row[1] == null) {
			return null;
		}
		Object retValue = parentObjs[1];
		// A cleared weak reference reads as null and causes a reload below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) { // parent is known to be absent
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAcpTableFactory().getById((String)row[1]);
			//store the result in the object cache
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (AcpTable)retValue;
	}
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// The app module key sits in row[3] while its cache slot is parentObjs[0]. Keep the two
		// paired if the layout changes.
		if (row[3] == null) {
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) { // parent is known to be absent
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[3]);
			//store the result in the object cache
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	public synchronized BioAttribute getBioAttribute() throws MetaLoadRuntimeException {
		if (row[2] == null) {
			return null;
		}
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) { // parent is known to be absent
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getBioAttributeFactory().getById((String)row[2]);
			//store the result in the object cache
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (BioAttribute)retValue;
	}

	//init method called after the metadata object is created
	public void init() {
	}
}
