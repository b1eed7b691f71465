/*
 * Wraps one screen_slot_layout row and lazily resolves its two parents, the app module and the
 * screen slot, and its two lists of ScreenSlotPosition children. Column and cache slot positions
 * come from ScreenSlotLayoutFactory constants. Each relation getter is synchronized on this
 * object, so concurrent callers fill a given cache one at a time. Cached entries may be
 * WeakReferences, and a cleared one triggers a fresh lookup.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenSlotLayoutBase extends BaseMetaObject {

	/**
	 * This is the getter method for the 'screen_slot_layout_id' column,
	 * the primary key.
	 *
	 * @return String
	 */
	
	public String getID(){
		// Column 0; both child getters pass this value as the key to the position factory.
		return (String)(row[ScreenSlotLayoutFactory.SCREEN_SLOT_LAYOUT_ID]);
	}
	
			
			
	public String getScreenSlotLayoutId() {
		return ((String) row[ScreenSlotLayoutFactory.SCREEN_SLOT_LAYOUT_ID]);

	}

	
	

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// two parents (app module, screen slot) and two child collections
		parentObjs = new Object[2];
		childObjs = new Object[2];
	}

	// PARENTS

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// Column 3 holds app_module_id; a null value means no module, and no lookup is made.
		if (row[ScreenSlotLayoutFactory.APP_MODULE_ID] == null)
			return null;

		Object retValue = parentObjs[ScreenSlotLayoutFactory.APP_MODULE_OBJ];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		// A cached NULL_PARENT marker answers null without querying the factory.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = (getMetaFactory().getAppModuleFactory()
					.getById(
							(String) (row[ScreenSlotLayoutFactory.APP_MODULE_ID])));
			parentObjs[ScreenSlotLayoutFactory.APP_MODULE_OBJ] = this.wrapIfNeeded(retValue);
		}

		return (AppModule) retValue;
	}
			public synchronized ScreenSlot getScreenSlot() throws MetaLoadRuntimeException {
		// Column 1 holds screen_slot_id; the parent comes from ScreenSlotFactory.getById and is
		// cached in slot SCREEN_SLOT_OBJ (1).
		if (row[ScreenSlotLayoutFactory.SCREEN_SLOT_ID] == null)
			return null;

		Object retValue = parentObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_OBJ];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = (getMetaFactory().getScreenSlotFactory()
					.getById(
							(String) (row[ScreenSlotLayoutFactory.SCREEN_SLOT_ID])));
			parentObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_OBJ] = this.wrapIfNeeded(retValue);
		}

		return (ScreenSlot) retValue;
	}

	// CHILDREN: only an empty result is kept in childObjs

	public synchronized ScreenSlotPosition[] getScreenSlotPositionByContainerLayoutId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_POSITION_BY_CONTAINER_LAYOUT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			// Finds positions that reference this layout as their container. The getter below runs
			// the same id against the embedded-layout column, so the two lists are separate
			// queries with separate cache slots.
			retValue = getMetaFactory().getScreenSlotPositionFactory()
					.getByContainerLayoutId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getScreenSlotPositionFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_POSITION_BY_CONTAINER_LAYOUT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (ScreenSlotPosition[]) retValue;
	}
			public synchronized ScreenSlotPosition[] getScreenSlotPositionByEmbeddedLayoutId()
			throws MetaLoadRuntimeException {

				Object retValue = childObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_POSITION_BY_EMBEDDED_LAYOUT_ID];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == null) {
			retValue = getMetaFactory().getScreenSlotPositionFactory()
					.getByEmbeddedLayoutId(getID());
			if (retValue == null) {
				retValue = getMetaFactory().getScreenSlotPositionFactory()
						.allocateEmptyArray(0);
			
				childObjs[ScreenSlotLayoutFactory.SCREEN_SLOT_POSITION_BY_EMBEDDED_LAYOUT_ID] = this
						.wrapIfNeeded(retValue);
			}
		}

		return (ScreenSlotPosition[]) retValue;
	}
						
	/**
	 * This is the getter method for the 'has_horizontal_split' column,
	 * telling whether the split of this layout is horizontal.
	 *
	 * @return Boolean
	 */
	public Boolean getHasHorizontalSplit() {
		// Reads column 2, which convert fills through DBConvert.getBoolean.
		return ((Boolean) row[ScreenSlotLayoutFactory.HAS_HORIZONTAL_SPLIT]);
	}
				

	public void init() {
	}
	    

}
