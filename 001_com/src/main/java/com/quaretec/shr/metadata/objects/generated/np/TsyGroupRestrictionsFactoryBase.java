/*
 * Describes tsy_group_restrictions to the lazy-loading layer: five column positions, primary key
 * dbsyncid, a non-unique key on app_module_id and one App Module parent link. The static maps turn
 * names into the positions used by TsyGroupRestrictionsBase. The lookups pass the table name, key
 * columns and values to the storage manager from MetaFactory. convert rewrites raw rows into the
 * String and Integer types that the getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class TsyGroupRestrictionsFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "tsy_group_restrictions";

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Static, so one map serves every instance. It is created at declaration, before the static
	 * block fills it.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();

	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;

	/**
	 * dbsyncid
	 */
	public static final int	DBSYNCID = 0;
	/**
	 * Group ID
	 */
	public static final int	GROUP_ID = 1;
	/**
	 * Related ID
	 */
	public static final int	RELATED_ID = 2;
	/**
	 * Security flags
	 */
	public static final int	SECR_FLAGS = 3;
	/**
	* FK to App Modules
	*/
	public static final int	APP_MODULE_ID = 4;
	/**
	 * Index into parentObjs rather than the row; APP_MODULE_ID (4) is the row column.
	 */
	public static final int	APP_MODULE_OBJ = 0;

	static {
		colNameToIndex.put("dbsyncid", new Integer(DBSYNCID));
		colNameToIndex.put("group_id", new Integer(GROUP_ID));
		colNameToIndex.put("related_id", new Integer(RELATED_ID));
		colNameToIndex.put("secr_flags", new Integer(SECR_FLAGS));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	static {
		parentNameToIndex = new java.util.HashMap();
		// Holds slot 0, column 4 and the name "app_module" for the app_module_id link.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ),
			new Integer(APP_MODULE_ID), "app_module" });
	}

	static {
		// Left empty: no child relations.
		childNameToIndex = new java.util.HashMap();
	}

	public java.util.Map getColNameToIndex() {
		return colNameToIndex;
	}

	public java.util.Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public java.util.Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public static final String[] PRIMARY_KEY =
		{ "dbsyncid" };

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public static final String[][] aks = new String[][] {

	};

	public String[] getAK(int i) {
		// aks has no rows, so any index throws ArrayIndexOutOfBoundsException; getByAK shares
		// this.
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public static final String[][] nonUniqueKeys = new String[][] {
		{ "app_module_id" },
	};

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public static final String SORT_COLUMN = null;

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	public boolean useWeakRefs() { return true; }

	public TsyGroupRestrictionsFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public TsyGroupRestrictions getById(String pk) {
		// PRIMARY_KEY names one column, so the value array carries just the given key.
		return (TsyGroupRestrictions) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
			new Object[] { pk });
	}

	public TsyGroupRestrictions getByAK(int which, Object[] values) {
		return (TsyGroupRestrictions) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[which], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new TsyGroupRestrictions();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		// Typed TsyGroupRestrictions[] so that the array casts in getAll and getByAppModuleId can
		// accept it.
		return new TsyGroupRestrictions[size];
	}

	public TsyGroupRestrictions[] getAll() {
		return (TsyGroupRestrictions []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}


	public TsyGroupRestrictions []  getByAppModuleId(String arg) throws MetaLoadRuntimeException {
		TsyGroupRestrictions [] ans = (TsyGroupRestrictions [])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
				new Object[] { arg });
		// A null from the storage manager is turned into an empty array.
		return (ans == null) ? new TsyGroupRestrictions[0] : ans;
	}


	public void convert(Object [] other) {
		// The GUID columns app_module_id and dbsyncid become Strings, group_id and related_id pass
		// through getString, and secr_flags goes through getInteger. Each slot is handled on its
		// own, so order does not matter.
		other[TsyGroupRestrictionsFactoryBase.APP_MODULE_ID] =
			DBConvert.getGUIDasString(other[TsyGroupRestrictionsFactoryBase.APP_MODULE_ID]);
		other[TsyGroupRestrictionsFactoryBase.DBSYNCID] =
			DBConvert.getGUIDasString(other[TsyGroupRestrictionsFactoryBase.DBSYNCID]);
		other[TsyGroupRestrictionsFactoryBase.GROUP_ID] =
			DBConvert.getString(other[TsyGroupRestrictionsFactoryBase.GROUP_ID]);
		other[TsyGroupRestrictionsFactoryBase.RELATED_ID] =
			DBConvert.getString(other[TsyGroupRestrictionsFactoryBase.RELATED_ID]);
		other[TsyGroupRestrictionsFactoryBase.SECR_FLAGS] =
			DBConvert.getInteger(other[TsyGroupRestrictionsFactoryBase.SECR_FLAGS]);
	}


}
