/*
 * Row accessors for a form_type record, indexed as in FormTypeFactoryBase: id 0, name 1, Java
 * class 2, app_module_id 3. setup allocates one parent slot and two child slots, child slot 0 for
 * forms and slot 1 for parameters, and must run before the lazy accessors. These accessors are
 * synchronized on the object, unwrap weakly held cache entries and load missing rows through the
 * meta factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class FormTypeBase extends BaseMetaObject {
	public String getID() {
		return (String) this.row[0];
	}
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		this.parentObjs = new Object[1];
		this.childObjs = new Object[2];
	}

	/**
	 * Returns null at once when app_module_id is null, or when the slot holds the NULL_PARENT
	 * marker. A missing or cleared entry triggers a load by id that is stored through
	 * wrapIfNeeded.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		if (this.row[3] == null) {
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
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String) this.row[3]);
			this.parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	 * Reads child slot 0 and unwraps a WeakReference; when it is empty, it asks the form factory
	 * for forms whose form type id is this row's id.
	 */
	public synchronized Form[] getFormByFormTypeId() throws MetaLoadRuntimeException {
		Object retValue = this.childObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = this.getMetaFactory().getFormFactory().getByFormTypeId(this.getID());
			if (retValue == null) {
				retValue = this.getMetaFactory().getFormFactory().allocateEmptyArray(0);
				this.childObjs[0] = wrapIfNeeded(retValue);
			}
		}
		return (Form[]) retValue;
	}

	public String getFormTypeId() {
		return (String) this.row[0];
	}
	public String getFormTypeJavaClass() {
		return (String) this.row[2];
	}
	public String getFormTypeName() {
		return (String) this.row[1];
	}

	/**
	 * Uses child slot 1; parameters are looked up by object id, with this form type's id as the
	 * object id.
	 */
	public synchronized Parameter[] getParameterByObjectId() throws MetaLoadRuntimeException {
		Object retValue = this.childObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == null) {
			retValue = this.getMetaFactory().getParameterFactory().getByObjectId(this.getID());
			if (retValue == null) {
				retValue = this.getMetaFactory().getParameterFactory().allocateEmptyArray(0);
				this.childObjs[1] = wrapIfNeeded(retValue);
			}
		}
		return (Parameter[]) retValue;
	}

	public void init() {
	}
}
