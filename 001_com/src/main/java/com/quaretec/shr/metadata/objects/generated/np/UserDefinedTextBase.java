package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * Generated object UserDefinedText
 */
public class UserDefinedTextBase extends BaseMetaObject {


	/**
	 * Return a Key for this object.
	 * Keys are set in a Factory.
	 */
	public String getID() {
		return (String) row[0];
	}

	/*
	* Used by the MetaFactory to set up the class, before any user code is executed.
	*/
	public void setup(BaseFactory myFactory, Object[] values) {
		super.setup(myFactory, values);
		// There are three parent slots: 0 is app module, 1 is object type, 2 is locale. These do
		// not match the row indexes; app_module_id is row 8 and locale is row 3.
		parentObjs = new Object[3];
		// Three child slots are allocated, but none of the getters here reads them.
		childObjs = new Object[3];
	}

	/**
	* Name of local function: getAppModule
	*/
	public synchronized AppModule getAppModule()
	throws MetaLoadRuntimeException {
		// A null key short-circuits to null before the cache is read, so no lookup runs.
		if (row[8] == null) {
			return null;
		}
		Object retValue = parentObjs[0];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getAppModuleFactory().getById((String)row[8]);
			parentObjs[0] = wrapIfNeeded(retValue);
		}
		return (AppModule) retValue;
	}

	/**
	* Name of local function: getLocale
	*/
	public synchronized Locale getLocale()
	throws MetaLoadRuntimeException {
		if (row[3] == null) {
			return null;
		}
		// Slot 2 holds the locale, and its key is in row[3].
		Object retValue = parentObjs[2];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getLocaleFactory().getById((String)row[3]);
			parentObjs[2] = wrapIfNeeded(retValue);
		}
		return (Locale) retValue;
	}

	public String getLongText() {
		return (String) row[6];
	}

	public Integer getMaskedAttributes() {
		// This is the only non-String column read here. The cast requires the stored value to be
		// an Integer or null.
		return (Integer) row[7];
	}

	public String getObjectId() {
		return (String) row[1];
	}

	/**
	* Name of local function: getObjectType
	*/
	public synchronized ObjectType getObjectType()
	throws MetaLoadRuntimeException {
		if (row[2] == null) {
			return null;
		}
		// Slot 1 holds the object type, and its key is in row[2].
		Object retValue = parentObjs[1];
		if (retValue instanceof WeakReference) {
			retValue = ((WeakReference) retValue).get();
		}
		if (retValue == NULL_PARENT) {
			return null;
		}
		if (retValue == null) {
			retValue = getMetaFactory().getObjectTypeFactory().getById((String)row[2]);
			parentObjs[1] = wrapIfNeeded(retValue);
		}
		return (ObjectType) retValue;
	}

	public String getShortText() {
		return (String) row[5];
	}

	public String getTextName() {
		return (String) row[4];
	}

	public String getUserDefinedTextId() {
		return (String) row[0];
	}

	/**
	 * This method can be overriden by the auto-generated class to perform any
	 * additional initialization on the class.
	 */
	public void init() {

	}


}
