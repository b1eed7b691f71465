package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TsyPropertiesBase extends BaseMetaObject {
	public TsyPropertiesBase() {
		super();
	} // Of constructor

	/**
	 * Wrapper for get of primary key
	 */
	public String getID() {
		return (String)this.row[0] ;
	} // Of function getID

	public void setup(BaseFactory myFactory,java.lang.Object[] results) {
		super.setup(myFactory,results);

		// Initialize object array to hold parent and child objects
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	} // Of setup(BaseFactory,Object[])

	/**
	 * The method is synchronized so the check and reload of parentObjs[0] happen as one step per
	 * object.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// If the parent is null in the reference column then return null
		if (super.row[TsyPropertiesFactoryBase.APP_MODULE_ID] == null) return null;

		// Load object from factory
		Object retValue = this.parentObjs[0];
		// The cached slot may hold a WeakReference. A cleared one yields null, which forces a
		// reload below.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		// NULL_PARENT marks a parent already known to be absent, so no query is repeated.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			// Get object(s) from the factory
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)super.row[TsyPropertiesFactoryBase.APP_MODULE_ID]);
			// The slot keeps whatever form wrapIfNeeded returns, while the caller gets the strong
			// reference in retValue.
			parentObjs[0] = this.wrapIfNeeded(retValue);
		} // Of if

		return (AppModule)retValue;
	} // Of getAppModule()

	public String getDatabaseId() {
		return (String)super.row[1];
	} // Of getDatabaseId()

	public Integer getPropAttributes() {
		// This slot holds an Integer because convert runs DBConvert.getInteger on prop_attributes.
		return (Integer)super.row[4];
	} // Of getPropAttributes()

	public String getPropDflt() {
		return (String)super.row[5];
	} // Of getPropDflt()

	public String getPropId() {
		return (String)super.row[0];
	} // Of getPropId()

	public String getPropName() {
		return (String)super.row[2];
	} // Of getPropName()

	public String getPropValue() {
		return (String)super.row[3];
	} // Of getPropValue()

		/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
	} // Of init()

}
