/*
 * Row accessors for a form_slot_usage record, indexed as in FormSlotUsageFactoryBase: id 0, name
 * 1, app_module_id 2, masked_attributes 3. setup must run before the lazy accessors because it
 * allocates their one parent slot and one child slot. Both lazy accessors are synchronized on this
 * object and resolve related rows through the meta factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormSlotUsageBase extends BaseMetaObject {
	public String getID() {
		return (String) this.row[0];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	}

	/**
	 * A null app_module_id returns null with no lookup. The slot may hold a WeakReference, and a
	 * cleared one reads as null and forces a reload. It may also hold the NULL_PARENT marker,
	 * which yields null. Otherwise the module is fetched by id and stored through wrapIfNeeded.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (this.row[2] == null) {
			return null;
		}
		Object retValue = this.parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) this.row[2]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * Reads childObjs[0] and unwraps a WeakReference; when nothing is there, it queries form slots
	 * by this row's id.
	 */
	public synchronized FormSlot[] getFormSlotByFormSlotUsageId() throws MetaLoadRuntimeException {
		Object retValue = this.childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = this.getMetaFactory().getFormSlotFactory().getByFormSlotUsageId(this.getID());
			if (retValue == null) {
				retValue = this.getMetaFactory().getFormSlotFactory().allocateEmptyArray(0);
				this.childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (FormSlot[]) retValue;
	}

	public String getFormSlotUsageId() {
		return (String) this.row[0];
	}
	public String getFormSlotUsageName() {
		return (String) this.row[1];
	}
	public Integer getMaskedAttributes() {
		return (Integer) this.row[3];
	}
	public void init() {
	}
}
