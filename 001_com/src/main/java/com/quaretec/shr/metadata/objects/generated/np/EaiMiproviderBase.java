/*
 * Wraps one miprovider row and loads on demand its three parents (app module, data recordset,
 * operation lookup) and two child lists (external operations, MI methods). Each synchronized
 * getter checks its cache slot, unwraps a WeakReference, queries the matching factory through the
 * MetaFactory on a miss, and stores the result with wrapIfNeeded. Positions are hard-coded
 * integers, not named constants, so slot numbers and the column order listed below must be kept in
 * step by hand.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

// row columns: 0 eai_miprovider_id, 1 data_recordset_id, 2 dp_operation, 3 service_uri, 4 app_module_id
public class EaiMiproviderBase extends BaseMetaObject{
	public String getID() {
		return (String)row [0];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory,values);
		// Parent slots are 0 for the operation lookup, 1 for the data recordset and 2 for the app
		// module; child slots are 0 for external operations and 1 for MI methods.
		parentObjs = new Object [] { null,null,null};
		childObjs = new Object [] { null,null};
	}
	/**
	 * @return Parent APP_MODULE_ID as a AppModule 
	 * @throws MetaLoadRuntimeException
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.AppModule getAppModule() throws MetaLoadRuntimeException {
		if (row[4] == null) return null; //null foreign key
		// Parent slot 2 caches the app module even though its key sits in column 4, so slot and
		// column numbers differ.
		Object retValue = parentObjs [2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT) return null; 
		if(retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[4]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.AppModule)retValue;
	}
	/**
	 * @return Parent DATA_RECORDSET_ID as a DataRecordset 
	 * @throws MetaLoadRuntimeException
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DataRecordset getDataRecordset() throws MetaLoadRuntimeException {
		if (row[1] == null) return null; //null foreign key
		Object retValue = parentObjs [1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		// The NULL_PARENT marker in the slot means the getter returns null without a query.
		if(retValue == NULL_PARENT) return null; 
		if(retValue == null) {
			retValue = getMetaFactory().getDataRecordsetFactory().getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DataRecordset)retValue;
	}
	/**
	 * @return Parent DP_OPERATION as a DpOperationLookup 
	 * @throws MetaLoadRuntimeException
	 */
	public synchronized com.quaretec.shr.metadata.objects.generated.np.DpOperationLookup getDpOperation() throws MetaLoadRuntimeException {
		if (row[2] == null) return null; //null foreign key
		// Slot 0 pairs with column 2 here; the slot order does not follow the column order.
		Object retValue = parentObjs [0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == NULL_PARENT) return null; 
		if(retValue == null) {
			retValue = getMetaFactory().getDpOperationLookupFactory().getById((String)row[2]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (com.quaretec.shr.metadata.objects.generated.np.DpOperationLookup)retValue;
	}

	/**
	 * primary key fields: 	EAI_MIPROVIDER_ID
	 */
	public String getEaiMiproviderId() {
		return (String)row[0];
	}
	public synchronized com.quaretec.shr.metadata.objects.generated.np.ExternalOperation[] getExternalOperationByEaiMiproviderId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == null) {
			// Children are looked up by this row's primary key in column 0.
			retValue = getMetaFactory().getExternalOperationFactory().getByEaiMiproviderId((String)row[0]);
			// A null result is swapped for a zero-length array, and that array is what the slot
			// stores.
			if (retValue == null) {
				retValue = getMetaFactory().getExternalOperationFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.ExternalOperation[])retValue;
	}
	public synchronized com.quaretec.shr.metadata.objects.generated.np.MiMethod[] getMiMethodByEaiMiproviderId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		if(retValue == null) {
			retValue = getMetaFactory().getMiMethodFactory().getByEaiMiproviderId((String)row[0]);
			if (retValue == null) {
				retValue = getMetaFactory().getMiMethodFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (com.quaretec.shr.metadata.objects.generated.np.MiMethod[])retValue;
	}

	/**
	 * non-primary fields: 	SERVICE_URI
	 */
	public String getServiceUri() {
		// Column 3 per the layout above; no conversion happens here, so the stored value must
		// already be a String or the cast throws ClassCastException.
		return (String)row[3];
	}
	public void init() {
	}
}
