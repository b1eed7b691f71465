/*
 * Wraps one row of the extension_event_category link table and resolves its three foreign-key
 * columns into parent objects on demand. Each parent getter reads its key from row using the
 * column offsets in ExtensionEventCategoryFactoryBase. It reuses the object cached in its parent
 * slot when there is one. Otherwise it loads the parent through the matching factory's getById and
 * stores it in that slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ExtensionEventCategoryBase extends BaseMetaObject {

	/**
	 * Reads the primary-key column, offset 0; getExtensionEventCategoryId returns the same value.
	 */
	public String getID() {
		return (String)row[ExtensionEventCategoryFactoryBase.EXTENSION_EVENT_CATEGORY_ID];
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// Three parent slots, addressed by the factory's APP_MODULE_OBJ (0), EVENT_CATEGORY_OBJ
		// (1) and EXTENSION_OBJ (2); slot numbers differ from column offsets, e.g. the app module
		// key is column 3 but uses slot 0.
		parentObjs = new Object[3];
		childObjs = new Object[5];
	}
	/**
	 * Synchronized so that reading, loading and storing the cached slot happen as one step per
	 * instance.
	 */
	public synchronized AppModule getAppModule()
		throws MetaLoadRuntimeException {
		if (row[ExtensionEventCategoryFactoryBase.APP_MODULE_ID] == null) return null;
		Object retValue = parentObjs[ExtensionEventCategoryFactoryBase.APP_MODULE_OBJ];
		// The slot may hold a WeakReference; a cleared reference reads as null and so forces a
		// fresh lookup below.
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		// A cached NULL_PARENT marker returns null without querying the factory.
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getAppModuleFactory()
					.getById((String)row[ExtensionEventCategoryFactoryBase.APP_MODULE_ID]);
			parentObjs[ExtensionEventCategoryFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue );
		}
		
		return (AppModule)retValue;
	}
	public synchronized EventCategory getEventCategory()
		throws MetaLoadRuntimeException {
		if (row[ExtensionEventCategoryFactoryBase.EVENT_CATEGORY_ID] == null) return null;
		Object retValue = parentObjs[ExtensionEventCategoryFactoryBase.EVENT_CATEGORY_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getEventCategoryFactory()
					.getById((String)row[ExtensionEventCategoryFactoryBase.EVENT_CATEGORY_ID]);
			parentObjs[ExtensionEventCategoryFactoryBase.EVENT_CATEGORY_OBJ] = wrapIfNeeded(retValue );
		}
		
		return (EventCategory)retValue;
	}
	public synchronized Extension getExtension()
		throws MetaLoadRuntimeException {
		if (row[ExtensionEventCategoryFactoryBase.EXTENSION_ID] == null) return null;
		Object retValue = parentObjs[ExtensionEventCategoryFactoryBase.EXTENSION_OBJ];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference)retValue).get();
		}
		if (retValue==NULL_PARENT) return null;
		if (retValue == null) {
			retValue =
				getMetaFactory()
					.getExtensionFactory()
					.getById((String)row[ExtensionEventCategoryFactoryBase.EXTENSION_ID]);
			parentObjs[ExtensionEventCategoryFactoryBase.EXTENSION_OBJ] = wrapIfNeeded(retValue );
		}
		
		return (Extension)retValue;
	}
	public String getExtensionEventCategoryId() {
		return (String)row[ExtensionEventCategoryFactoryBase.EXTENSION_EVENT_CATEGORY_ID];
	}
	/**
	 * Optional initialize method called when your instance is first initialized.
	 */
	public void init() {
	}

}
