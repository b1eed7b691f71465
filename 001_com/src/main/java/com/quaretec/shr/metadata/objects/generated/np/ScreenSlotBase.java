/*
 * Wraps one screen_slot row and resolves its related metadata on demand. Column values are read
 * from the inherited row array at positions given by ScreenSlotFactory constants. The module
 * getter and the four child getters are synchronized, reach the matching factory through
 * getMetaFactory, and keep results in the parentObjs and childObjs arrays that setup sizes. A
 * cached entry may be a WeakReference, and once that reference is cleared the lookup runs again.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenSlotBase extends BaseMetaObject {

	/**
	 * This is the getter method for the 'screen_slot_id' column,
	 * the primary key.
	 *
	 * @return String
	 */
	
	public String getID(){
		// Reads column 0 (SCREEN_SLOT_ID), the same entry getScreenSlotId returns; the child
		// getters pass this value as the key to each factory.
		return (String)(row[ScreenSlotFactory.SCREEN_SLOT_ID]);
	}
	
			
			
	public String getScreenSlotId() {
		return ((String) row[ScreenSlotFactory.SCREEN_SLOT_ID]);

	}

	
	

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// one parent (app module) and four child collections
		parentObjs = new Object[1];
		// The lengths must cover the index constants used below: APP_MODULE_OBJ is 0, and the
		// child constants run from 0 to 3.
		childObjs = new Object[4];
	}

	// PARENTS

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// A null app_module_id column means the slot has no module, so no lookup is attempted.
		if (row[ScreenSlotFactory.APP_MODULE_ID] == null)
			return null;

		Object retValue = parentObjs[ScreenSlotFactory.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		// A cached NULL_PARENT marker also answers null without querying the factory.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			// On a cache miss or a cleared weak reference, load the module by its id and store it,
			// as wrapIfNeeded returns it, for the next call.
			retValue = (getMetaFactory().getAppModuleFactory()
					.getById(
							(String) (row[ScreenSlotFactory.APP_MODULE_ID])));
			parentObjs[ScreenSlotFactory.APP_MODULE_OBJ] = this.wrapIfNeeded(retValue);
		}

		return (AppModule) retValue;
	}

	// CHILDREN: only an empty result is kept in childObjs

	public synchronized FormPlacement[] getFormPlacementByScreenSlotId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotFactory.FORM_PLACEMENT_BY_SCREEN_SLOT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			// A non-empty result skips the cache write below, so each such call queries the form
			// placement factory again.
			retValue = getMetaFactory().getFormPlacementFactory()
					.getByScreenSlotId(getID());
			if (retValue == null) {
				// A zero-length array is stored instead of null, so callers can loop over the
				// result and later calls find a non-null cache entry while it stays reachable.
				retValue = getMetaFactory().getFormPlacementFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotFactory.FORM_PLACEMENT_BY_SCREEN_SLOT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (FormPlacement[]) retValue;
	}
			public synchronized NavigationDef[] getNavigationDefByScreenSlotId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotFactory.NAVIGATION_DEF_BY_SCREEN_SLOT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			retValue = getMetaFactory().getNavigationDefFactory()
					.getByScreenSlotId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getNavigationDefFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotFactory.NAVIGATION_DEF_BY_SCREEN_SLOT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (NavigationDef[]) retValue;
	}
			public synchronized ScreenScreenSlot[] getScreenScreenSlotByScreenSlotId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotFactory.SCREEN_SCREEN_SLOT_BY_SCREEN_SLOT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			retValue = getMetaFactory().getScreenScreenSlotFactory()
					.getByScreenSlotId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getScreenScreenSlotFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotFactory.SCREEN_SCREEN_SLOT_BY_SCREEN_SLOT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (ScreenScreenSlot[]) retValue;
	}
			public synchronized ScreenSlotLayout[] getScreenSlotLayoutByScreenSlotId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotFactory.SCREEN_SLOT_LAYOUT_BY_SCREEN_SLOT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			// Uses ScreenSlotLayoutFactory.getByScreenSlotId, which queries layouts on their
			// screen_slot_id column with this id.
			retValue = getMetaFactory().getScreenSlotLayoutFactory()
					.getByScreenSlotId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getScreenSlotLayoutFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotFactory.SCREEN_SLOT_LAYOUT_BY_SCREEN_SLOT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (ScreenSlotLayout[]) retValue;
	}
				
	/**
	 * This is the getter method for the 'screen_slot_name' column,
	 * the alternate key of this table.
	 *
	 * @return String
	 */
	public String getScreenSlotName() {
		// Column 1, the alternate key that getByScreenSlotName looks up through aks[0].
		return ((String) row[ScreenSlotFactory.SCREEN_SLOT_NAME]);
	}
						

	public void init() {
	}
	    

}
