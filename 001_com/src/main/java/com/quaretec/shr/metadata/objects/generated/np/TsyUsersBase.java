package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * One tsy_users row. Getters cast by position, so each slot must already hold the cast type: Dates
 * at 8 and 9, Integers at 5 to 7, and Strings elsewhere.
 */
public class TsyUsersBase extends BaseMetaObject {
	public TsyUsersBase() {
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
	 * This is the same cached parent lookup as TsyPropertiesBase.getAppModule, but it reads the
	 * parent id from row[11] directly. synchronized keeps the check and the reload together.
	 */
	public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
		// If the parent is null in the reference column then return null
		if (super.row[11] == null) return null;

		// Load object from factory
		Object retValue = this.parentObjs[0];
		// A cleared WeakReference yields null, which forces a reload below.
		if (retValue instanceof WeakReference)
			retValue = ((WeakReference)retValue).get();
		// NULL_PARENT marks a parent already known to be absent, so the factory is not queried
		// again.
		if (retValue == BaseMetaObject.NULL_PARENT)
			return null;
		if (retValue == null) {
			// Get object(s) from the factory
			retValue = this.getMetaFactory().getAppModuleFactory().getById((String)super.row[11]);
			// The slot keeps whatever form wrapIfNeeded returns, while the caller gets the strong
			// reference in retValue.
			parentObjs[0] = this.wrapIfNeeded(retValue);
		} // Of if

		return (AppModule)retValue;
	} // Of getAppModule()

	public String getDescription() {
		return (String)super.row[4];
	} // Of getDescription()

	public Date getDtLastuse() {
		return (Date)super.row[8];
	} // Of getDtLastuse()

	public Date getDtPwdexp() {
		return (Date)super.row[9];
	} // Of getDtPwdexp()

	public String getFullName() {
		return (String)super.row[3];
	} // Of getFullName()

	public Integer getLockOldpw() {
		return (Integer)super.row[5];
	} // Of getLockOldpw()

	public Integer getMaskAttrs() {
		return (Integer)super.row[6];
	} // Of getMaskAttrs()

	public Integer getNumSyncDays() {
		return (Integer)super.row[7];
	} // Of getNumSyncDays()

	public String getSecAlias() {
		return (String)super.row[10];
	} // Of getSecAlias()

	public String getUserId() {
		return (String)super.row[0];
	} // Of getUserId()

	public String getUserOldpw() {
		return (String)super.row[2];
	} // Of getUserOldpw()

	public String getUserPw() {
		return (String)super.row[1];
	} // Of getUserPw()

		/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
	} // Of init()

}
