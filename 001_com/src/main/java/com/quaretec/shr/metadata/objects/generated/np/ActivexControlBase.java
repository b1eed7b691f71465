/*
 * Wraps one activex_control row and exposes its columns through typed getters, which index the row
 * array with ActivexControlFactory's column constants. The single parent, an AppModule, is loaded
 * on first request and cached in parentObjs slot APP_MODULE_OBJ.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ActivexControlBase extends BaseMetaObject {

/**
 * Column 0 holds ACTIVEX_CONTROL_ID, so this returns the same value as getActivexControlId.
 */
public String getID() {
	return (String)row[0];
}

public ActivexControlBase() {
	super();
}
public void setup(BaseFactory myFactory, Object[] values) {
	super.setup(myFactory, values);
	// The arrays must cover every slot constant the accessors use. APP_MODULE_OBJ is 0, so one
	// parent slot is enough; setup must run before any getter touches row or parentObjs.
	this.parentObjs = new Object[1];
	this.childObjs = new Object[1];
}
/*************************************************************
 * Column Access Methods
 ************************************************************/
public String getActivexControlId() {
	return (String)row[ActivexControlFactory.ACTIVEX_CONTROL_ID];
}
public String getActivexName() {
	return (String)row[ActivexControlFactory.ACTIVEX_NAME];
}
public String getClassId() {
	return (String)row[ActivexControlFactory.CLASS_ID];
}
public String getFileName() {
	return (String)row[ActivexControlFactory.FILE_NAME];
}
public String getVersionNo() {
	return (String)row[ActivexControlFactory.VERSION_NO];
}

/*************************************************************
 * Parent Access Methods
 ************************************************************/
public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
	// A null app_module_id returns null at once. Otherwise the cached slot is unwrapped if it
	// holds a WeakReference. The NULL_PARENT marker returns null. An empty or cleared slot makes
	// AppModuleFactory.getById load the parent, which is then stored back through wrapIfNeeded.
	if (this.row[ActivexControlFactory.APP_MODULE_ID] == null) {
		return null;
	}
	Object retValue = this.parentObjs[ActivexControlFactory.APP_MODULE_OBJ];
	if (retValue instanceof WeakReference) {
		retValue = ((WeakReference)retValue).get();
	}
	if (retValue == NULL_PARENT) {
		return null;
	}
	if (retValue == null) {
		retValue = getMetaFactory().getAppModuleFactory().getById((String)this.row[ActivexControlFactory.APP_MODULE_ID]);
		this.parentObjs[ActivexControlFactory.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
	}
	return (AppModule)retValue;

}

/*************************************************************
 * Public Methods
 ************************************************************/
public void init() {

}


}
