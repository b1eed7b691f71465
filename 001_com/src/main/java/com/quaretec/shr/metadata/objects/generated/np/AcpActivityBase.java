/*
 * Wraps one acp_activity row and serves its columns plus lazily resolved related objects. Column
 * values are read by position from row, using the index constants of AcpActivityFactory. Parent
 * objects and child arrays are fetched through the MetaFactory's per-table factories on first use
 * and kept in the parentObjs and childObjs slots that setup allocates, so setup must run before
 * any relation accessor is called.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AcpActivityBase extends BaseMetaObject {
	public String getID() {
		// The primary key also serves as the lookup value for both child collections below.
		return ((String) row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.ACP_ACTIVITY_ID]);
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Two slots each: parentObjs holds CATEGORY_OBJ (0) and APP_MODULE_OBJ (1), childObjs
		// holds ACP_STEP_BY_ACP_ACTIVITY_ID (0) and LABEL_BY_OBJECT_ID (1); adding a relation
		// means growing these sizes as well.
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	//accessors for attributes 
	public String getAcpActivityId() {
		return ((String) row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.ACP_ACTIVITY_ID]);
	}

	//accessors for child collection types 
	public synchronized AcpStep[] getAcpStepByAcpActivityId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.ACP_STEP_BY_ACP_ACTIVITY_ID];
		// A cache slot may hold a WeakReference; once its referent has been collected, get()
		// returns null, which sends control into the reload branch below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			// Steps are found by this activity's own ID, not by a foreign key column of this row.
			retValue = getMetaFactory().getAcpStepFactory().getByAcpActivityId(getID());
			if (retValue == null) {
				//only an allocated empty array is stored in the object cache
				retValue = getMetaFactory().getAcpStepFactory().allocateEmptyArray(0);
				childObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.ACP_STEP_BY_ACP_ACTIVITY_ID] = wrapIfNeeded(retValue);
			}
		}
		return (AcpStep[])retValue;
	}
	//accessors for parent attribute types 
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// A null app_module_id column means there is no parent, so no lookup is attempted.
		if (row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.APP_MODULE_ID] == null) {
			return null;
		}
		// The parent slot index differs from the column index: the object sits in parentObjs[1]
		// while its key sits in row[4].
		Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) { // parent is known to be absent
			return null;
		}
		if (retValue == null) {
			// Lookup by primary key; the factory's convert step turns column 4 into a GUID string,
			// which matches the String cast here.
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.APP_MODULE_ID]);
			//store the result in the object cache
			parentObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
		}
		return (AppModule)retValue;
	}
	/**
	 * Same lazy pattern as getAppModule, with the key in row[3] (CATEGORY_ID) and the cached
	 * object in parentObjs[0] (CATEGORY_OBJ).
	 */
	public synchronized Category getCategory() throws MetaLoadRuntimeException {
		if (row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.CATEGORY_ID] == null) {
			return null;
		}
		Object retValue = parentObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.CATEGORY_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == NULL_PARENT) { // parent is known to be absent
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getCategoryFactory().getById((String)row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.CATEGORY_ID]);
			//store the result in the object cache
			parentObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.CATEGORY_OBJ] = wrapIfNeeded(retValue);
		}
		return (Category)retValue;
	}

	//accessors for child collection types 
	public synchronized Label[] getLabelByObjectId() throws MetaLoadRuntimeException {
		Object retValue = childObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.LABEL_BY_OBJECT_ID];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue == null) {
			// Labels are looked up by this activity's ID through the label factory's object-id
			// query.
			retValue = getMetaFactory().getLabelFactory().getByObjectId(getID());
			if (retValue == null) {
				//only an allocated empty array is stored in the object cache
				retValue = getMetaFactory().getLabelFactory().allocateEmptyArray(0);
				childObjs[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.LABEL_BY_OBJECT_ID] = wrapIfNeeded(retValue);
			}
		}
		return (Label[])retValue;
	}
	//accessors for other attributes 
	public String getName() {
		return ((String) row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.NAME]);
	}

	public Integer getSortorder() {
		// The cast relies on convert having turned column 2 into an Integer.
		return ((Integer) row[com.quaretec.shr.metadata.objects.generated.np.AcpActivityFactory.SORTORDER]);
	}

	//init method called after the metadata object is created
	public void init() {
	}
}
