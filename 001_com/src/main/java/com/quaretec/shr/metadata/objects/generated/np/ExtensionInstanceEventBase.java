/*
 * Wraps one extension-instance-event row, reads its columns by fixed numeric offsets, and resolves
 * four foreign-key columns into parent objects on demand. Each synchronized parent getter returns
 * null when its key column is null or its slot holds NULL_PARENT. Otherwise it reuses a cached
 * object, and on a miss it loads the parent through the matching factory's getById and stores the
 * result in its slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExtensionInstanceEventBase extends BaseMetaObject {

	public String getID() {
		return (String)row[0];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Parent slots: 0 app module (column 6), 1 extension instance (column 1), 2 event category
		// (column 3), 3 event type mapping (column 2); two child slots are also allocated.
		parentObjs = new Object[4];
		childObjs = new Object[2];
	}
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException {
		if (row[6] == null) return null;
		Object retValue = parentObjs[0];
		// A WeakReference in the slot is unwrapped; once cleared it reads as null and the parent
		// is reloaded.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getAppModuleFactory()
					.getById((String)row[6]);
			parentObjs[0] = wrapIfNeeded(retValue );
		}
		
		return (AppModule)retValue;
	}
	public synchronized EventCategory getEventCategory()
		throws MetaLoadRuntimeException {
		if (row[3] == null) return null;
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getEventCategoryFactory()
					.getById((String)row[3]);
			parentObjs[2] = wrapIfNeeded(retValue );
		}
		
		return (EventCategory)retValue;
	}
	public synchronized EventTypeMapping getEventTypeMapping()
		throws MetaLoadRuntimeException {
		if (row[2] == null) return null;
		Object retValue = parentObjs[3];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getEventTypeMappingFactory()
					.getById((String)row[2]);
			parentObjs[3] = wrapIfNeeded(retValue );
		}
		
		return (EventTypeMapping)retValue;
	}
	public synchronized ExtensionInstance getExtensionInstance()
		throws MetaLoadRuntimeException {
		if (row[1] == null) return null;
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getExtensionInstanceFactory()
					.getById((String)row[1]);
			parentObjs[1] = wrapIfNeeded(retValue );
		}
		
		return (ExtensionInstance)retValue;
	}
	public String getExtensionInstanceEventId() {
		return (String)row[0];
	}
	/**
	 * Column 4 is cast to Integer and column 5, read by getIsDfltValue, to Boolean; a null column
	 * yields null.
	 */
	public Integer getExtensionInstancePriority() {
		return (Integer)row[4];
	}
	public Boolean getIsDfltValue() {
		return (Boolean)row[5];
	}
	/**
	 * Optional initialize method called when your instance is first initialized.
	 */
	public void init() {
	}

}
