package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Cells are read by literal index: 0 id, 1 embedded layout key, 2 container layout key, 3 list
 * order, 4 pixels, 5 percent, 6 app module key.
 */
public class ScreenSlotPositionBase extends BaseMetaObject {

	public String getID(){
		return (String)(row[0]);
	}

	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// three parents (app module, container and embedded layout)
		parentObjs = new Object[3];
		childObjs = new Object[2];
	}
			
	/**
	 * This is the getter method for the 'screen_slot_position_id' column,
	 * the primary key.
	 *
	 * @return String
	 */
	public String getScreenSlotPositionId() {
		return ((String) row[0]);
	}
						
			
	/**
	 * This is the getter method for the 'screen_slot_position_listorder' column,
	 * the display order of this position.
	 *
	 * @return Integer
	 */
	public Integer getScreenSlotPositionListorder() {
		return ((Integer) row[3]);
	}
		
			
	/**
	 * This is the getter method for the 'size_in_pixels' column,
	 * the fixed size of this position in pixels.
	 *
	 * @return Integer
	 */
	public Integer getSizeInPixels() {
		return ((Integer) row[4]);
	}
		
			
	/**
	 * This is the getter method for the 'size_in_percent' column,
	 * the relative size of this position in percent.
	 *
	 * @return Double
	 */
	public Double getSizeInPercent() {
		return ((Double) row[5]);
	}
		
			

	public void init() {
	}

	// PARENTS

	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// Index 6 holds the app module key; a null key means there is no parent.
		if (row[6] == null)
			return null;

		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		// NULL_PARENT marks a parent already known to be absent, so the lookup is skipped.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = (getMetaFactory().getAppModuleFactory()
					.getById(
							(String) (row[6])));
			parentObjs[0] = this.wrapIfNeeded(retValue);
		}

		return (AppModule) retValue;
	}
			public synchronized ScreenSlotLayout getContainerLayout() throws MetaLoadRuntimeException {
		// The container layout key is at index 2 and is cached in parentObjs slot 1.
		if (row[2] == null)
			return null;

		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			retValue = (getMetaFactory().getScreenSlotLayoutFactory()
					.getById(
							(String) (row[2])));
			parentObjs[1] = this.wrapIfNeeded(retValue);
		}

		return (ScreenSlotLayout) retValue;
	}
			public synchronized ScreenSlotLayout getEmbeddedLayout() throws MetaLoadRuntimeException {
		// The embedded layout key is at index 1 and is cached in slot 2; swapping these indexes
		// swaps the two parents.
		if (row[1] == null)
			return null;

		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference) retValue).get();
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			// Both layout parents load by primary key through ScreenSlotLayoutFactory.getById.
			retValue = (getMetaFactory().getScreenSlotLayoutFactory()
					.getById(
							(String) (row[1])));
			parentObjs[2] = this.wrapIfNeeded(retValue);
		}

		return (ScreenSlotLayout) retValue;
	}
			
	    

}
