/*
 * Wraps one sync_component_type_filter row held in row; plain getters read fixed positions, and
 * two synchronized parent getters load the referenced SyncComponentType and SyncFilter through the
 * metadata factories and keep them in parentObjs.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncComponentTypeFilterBase extends BaseMetaObject {

	public String getID() {
		return (String) row[0];
	}

	public void setup(BaseFactory factory, Object[] r) {
		super.setup(factory, r);
		// Parent slot 0 holds the sync component type and slot 1 the sync filter, matching
		// SYNC_COMPONENT_TYPE_OBJ and SYNC_FILTER_OBJ.
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	// getAppModuleId (non-key column)

	public String getAppModuleId() {
		return (String) row[3];
	}

	// getSyncComponentType (parent via FK field on this table)

	public synchronized SyncComponentType getSyncComponentType()
			throws MetaLoadRuntimeException {
		// A null foreign key means there is no parent, so no lookup is made.
		if (row[1] == null) {
			return null;
		}

		Object retValue = parentObjs[0];
		// The slot may hold a WeakReference; once it is cleared, get() returns null and the parent
		// is loaded again below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		// A stored NULL_PARENT marker also yields null without a query.
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getSyncComponentTypeFactory().getById(
					(String) row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (SyncComponentType) retValue;
	}

	// getSyncComponentTypeFilterId (primary key column)

	public String getSyncComponentTypeFilterId() {
		return (String) row[0];
	}

	// getSyncFilter (parent via FK field on this table)

	public synchronized SyncFilter getSyncFilter()
			throws MetaLoadRuntimeException {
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
			retValue = getMetaFactory().getSyncFilterFactory().getById(
					(String) row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (SyncFilter) retValue;
	}

	public void init() {
		// do nothing for now
	}
}
