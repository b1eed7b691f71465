package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

/**
 * One tsy_module_dependency row. Getters read row by position, and each position must match the
 * index constants in TsyModuleDependencyFactoryBase.
 */
public class TsyModuleDependencyBase extends BaseMetaObject {
	public TsyModuleDependencyBase() {
		super();
	} // Of constructor

	/**
	 * Wrapper for get of primary key
	 */
	public String getID() {
		return (String)this.row[0] ;
	} // Of function getID

	/**
	 * The arrays are assigned after super.setup, so whatever it left in parentObjs and childObjs
	 * is replaced with one empty slot each.
	 */
	public void setup(BaseFactory myFactory,java.lang.Object[] results) {
		super.setup(myFactory,results);

		// Initialize object array to hold parent and child objects
		this.parentObjs = new Object[1];
		this.childObjs = new Object[1];
	} // Of setup(BaseFactory,Object[])

	public String getFromAppModuleId() {
		return (String)super.row[1];
	} // Of getFromAppModuleId()

	public String getFromAppModuleName() {
		return (String)super.row[2];
	} // Of getFromAppModuleName()

	public String getFromObjectId() {
		return (String)super.row[4];
	} // Of getFromObjectId()

	public String getFromObjectName() {
		return (String)super.row[5];
	} // Of getFromObjectName()

	/**
	 * The type id sits at 3, before the object id at 4, so these getters are not in column order.
	 */
	public String getFromObjectTypeId() {
		return (String)super.row[3];
	} // Of getFromObjectTypeId()

	/**
	 * This slot holds an Integer because convert runs DBConvert.getInteger on this column.
	 */
	public Integer getMaskedAttribute() {
		return (Integer)super.row[11];
	} // Of getMaskedAttribute()

	public String getToAppModuleId() {
		return (String)super.row[6];
	} // Of getToAppModuleId()

	public String getToAppModuleName() {
		return (String)super.row[7];
	} // Of getToAppModuleName()

	public String getToObjectId() {
		return (String)super.row[9];
	} // Of getToObjectId()

	public String getToObjectName() {
		return (String)super.row[10];
	} // Of getToObjectName()

	public String getToObjectTypeId() {
		return (String)super.row[8];
	} // Of getToObjectTypeId()

	public String getTsyModuleDependencyId() {
		return (String)super.row[0];
	} // Of getTsyModuleDependencyId()

		/**
	 * Init method
	 * Once the object is setup and initialized with data, this method can do any initialization thing
	 * that is required for the rest of the factory to work.
	 */
	public void init() {
	} // Of init()

}
