/*
 * Row-backed object for one mi_object_param record, read by fixed positions in the row array
 * rather than by named constants. Four foreign keys (app module, parent object param, attribute
 * type, method param) resolve on demand into parentObjs slots 0, 1, 2 and 3. Two reverse relations
 * (child object params and param maps) resolve into childObjs slots 0 and 1. All loads go through
 * the per-table factories of the MetaFactory. Each loading getter is synchronized, so the slots of
 * one object are filled by one caller at a time.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Customize the implementation in the MiObjectParam class.
 */

public class MiObjectParamBase extends BaseMetaObject {

	/**
	 * Position 0 holds the primary key, and getMiObjectParamId reads the same entry.
	 */
	public String getID() { return (String) row[0]; }


	@Override
	public void setup(BaseFactory myFactory, Object[] row) {  
		super.setup(myFactory, row); // must be essentially first line;
		// The array sizes must cover the highest slot used below: parent slots 0 to 3 and child
		// slots 0 and 1.
		parentObjs = new Object[4];

		childObjs = new Object[2];

	}

	// returns parent object specified by AppModuleId
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// Slot 0 caches the app module for the id at position 1. The slot may hold a
		// WeakReference, the NULL_PARENT marker or the object itself, and only an empty or cleared
		// slot causes a getById load.
		if (row[1] == null) return null;
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[1]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * These are plain column reads: 3 is the attribute name, 6 the factory class name, 7 the
	 * is-primitive flag, 8 the object type and 9 the mapped field. The casts assume the row holds
	 * these types.
	 */
	public String getAttributeName() { return (String) row[3]; }

	public String getFactoryClassname() { return (String) row[6]; }

	public Integer getIsPrimitive() { return (Integer) row[7]; }

	public String getMappedField() { return (String) row[9]; }

	// returns parent object specified by MiAttributeType
	public synchronized MiAttributeTypeLookup getMiAttributeType() throws MetaLoadRuntimeException {
		// Position 5 holds the attribute type id, and its parent is kept in slot 2, because parent
		// slots are numbered apart from columns.
		if (row[5] == null) return null;
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			retValue = getMetaFactory().getMiAttributeTypeLookupFactory().getById((String)row[5]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (MiAttributeTypeLookup) retValue;
	}

	// returns parent object specified by MiMethodParamId
	public synchronized MiMethodParam getMiMethodParam() throws MetaLoadRuntimeException {
		if (row[2] == null) return null;
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			retValue = getMetaFactory().getMiMethodParamFactory().getById((String)row[2]);
			parentObjs[3] = wrapIfNeeded(retValue);
		}
		return (MiMethodParam) retValue;
	}

	// returns child objects specified by ParentMiObjectParamId
	public synchronized MiObjectParam[] getMiObjectParamByParentMiObjectParamId() throws MetaLoadRuntimeException  {
		// The children are the object params whose parent id equals getID(). When the factory
		// returns null, a zero-length array is allocated and stored in slot 0, so a later call
		// finds it without querying.
		Object retValue = childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getMiObjectParamFactory().getByParentMiObjectParamId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getMiObjectParamFactory().allocateEmptyArray(0);
				childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (MiObjectParam[]) retValue;
	}

	// returns the PK for MiObjectParam
	public String getMiObjectParamId() { return (String) row[0]; }

	// returns child objects specified by MiObjectParamId
	public synchronized MiObjectParamMap[] getMiObjectParamMapByMiObjectParamId() throws MetaLoadRuntimeException  {
		Object retValue = childObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = getMetaFactory().getMiObjectParamMapFactory().getByMiObjectParamId(getID());
			if (retValue == null)
			{
				retValue = getMetaFactory().getMiObjectParamMapFactory().allocateEmptyArray(0);
				childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (MiObjectParamMap[]) retValue;
	}

	public String getMiObjectType() { return (String) row[8]; }

	// returns parent object specified by ParentMiObjectParamId
	public synchronized MiObjectParam getParentMiObjectParam() throws MetaLoadRuntimeException {
		// This relation points into the same table. Position 4 is null for a top-level param,
		// which returns null with no lookup; otherwise the parent MiObjectParam is cached in slot
		// 1.
		if (row[4] == null) return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) return null;
		if (retValue == null) {
			retValue = getMetaFactory().getMiObjectParamFactory().getById((String)row[4]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (MiObjectParam) retValue;
	}




	public void init() {

		// initialize this object.  Called after all setup methods are called
	}

}
