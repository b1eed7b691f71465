/*
 * Describes the tsy_dbsync table to the lazy-loading layer: ten column positions, primary key
 * database_id, one non-unique key on app_module_id and one parent link to App Module. Static maps
 * translate column and relation names to array positions, and the same constants index rows in
 * TsyDbsyncBase. Lookup methods hand the table name, key columns and values to the storage manager
 * from MetaFactory and cast what comes back. convert turns each raw row into the GUID strings,
 * strings, integers and dates that the getters cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

public class TsyDbsyncFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "tsy_dbsync";

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Static and created at declaration, so the first static block can fill it. One map is shared
	 * by all instances.
	 */
	protected static java.util.Map colNameToIndex = new java.util.HashMap();

	protected static java.util.Map childNameToIndex;
	protected static java.util.Map parentNameToIndex;

	/**
	* DATABASE_ID
	*/
	public static final int	DATABASE_ID = 0;
	/**
	* Master ID
	*/
	public static final int	MASTER_ID = 1;
	/**
	* Master transaction ID
	*/
	public static final int	MASTER_TRANS_ID = 2;
	/**
	* Replica transaction ID
	*/
	public static final int	REPLICA_TRANS_ID = 3;
	/**
	* Event transaction ID
	*/
	public static final int	EVENT_TRANS_ID = 4;
	/**
	* DB version
	*/
	public static final int	DB_VER = 5;
	/**
	* Last sync datetime up
	*/
	public static final int	DT_LAST_SYNC_UP = 6;
	/**
	* Last sync datetime down
	*/
	public static final int	DT_LAST_SYNC_DN = 7;
	/**
	* Mask attributes
	*/
	public static final int	MASK_ATTRS = 8;
	/**
	* FK to App Modules
	*/
	public static final int	APP_MODULE_ID = 9;
	/**
	 * Index into parentObjs, not into the row, so it can share the value 0 with DATABASE_ID.
	 */
	public static final int	APP_MODULE_OBJ = 0;

	static {
		colNameToIndex.put("database_id", new Integer(DATABASE_ID));
		colNameToIndex.put("master_id", new Integer(MASTER_ID));
		colNameToIndex.put("master_trans_id", new Integer(MASTER_TRANS_ID));
		colNameToIndex.put("replica_trans_id", new Integer(REPLICA_TRANS_ID));
		colNameToIndex.put("event_trans_id", new Integer(EVENT_TRANS_ID));
		colNameToIndex.put("db_ver", new Integer(DB_VER));
		colNameToIndex.put("dt_last_sync_up", new Integer(DT_LAST_SYNC_UP));
		colNameToIndex.put("dt_last_sync_dn", new Integer(DT_LAST_SYNC_DN));
		colNameToIndex.put("mask_attrs", new Integer(MASK_ATTRS));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	static {
		parentNameToIndex = new java.util.HashMap();
		// The value array holds the parentObjs slot, the foreign-key column in the row (9) and the
		// name "app_module".
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ),
			new Integer(APP_MODULE_ID), "app_module" });
	}

	static {
		// The map stays empty, so no child relations are registered for tsy_dbsync.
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
		{ "database_id" };

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public static final String[][] aks = new String[][] {

	};

	public String[] getAK(int i) {
		// aks is empty, so every index throws ArrayIndexOutOfBoundsException, and getByAK does
		// too.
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

	/**
	 * Null: no sort column is declared.
	 */
	public static final String SORT_COLUMN = null;

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	public boolean useWeakRefs() { return true; }

	public TsyDbsyncFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public TsyDbsync getById(String pk) {
		// The one-element value array lines up with the single PRIMARY_KEY column, database_id.
		return (TsyDbsync) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY,
			new Object[] { pk });
	}

	public TsyDbsync getByAK(int which, Object[] values) {
		return (TsyDbsync) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[which], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new TsyDbsync();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		// Made as TsyDbsync[], the concrete array type that the casts in getAll and
		// getByAppModuleId accept.
		return new TsyDbsync[size];
	}

	public TsyDbsync[] getAll() {
		return (TsyDbsync []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}


	public TsyDbsync []  getByAppModuleId(String arg) throws MetaLoadRuntimeException {
		TsyDbsync [] ans = (TsyDbsync [])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
				new Object[] { arg });
		// A null result from the storage manager becomes an empty array, so callers never get null
		// here.
		return (ans == null) ? new TsyDbsync[0] : ans;
	}


	public void convert(Object [] other) {
		// Each slot is rewritten in place and on its own, so step order has no effect. For
		// example, a raw GUID at DATABASE_ID (index 0) becomes its String form, which getID then
		// casts.
		other[TsyDbsyncFactoryBase.APP_MODULE_ID] =
			DBConvert.getGUIDasString(other[TsyDbsyncFactoryBase.APP_MODULE_ID]);
		other[TsyDbsyncFactoryBase.DATABASE_ID] =
			DBConvert.getGUIDasString(other[TsyDbsyncFactoryBase.DATABASE_ID]);
		other[TsyDbsyncFactoryBase.DB_VER] =
			DBConvert.getInteger(other[TsyDbsyncFactoryBase.DB_VER]);
		other[TsyDbsyncFactoryBase.DT_LAST_SYNC_DN] =
			DBConvert.getDate(other[TsyDbsyncFactoryBase.DT_LAST_SYNC_DN]);
		other[TsyDbsyncFactoryBase.DT_LAST_SYNC_UP] =
			DBConvert.getDate(other[TsyDbsyncFactoryBase.DT_LAST_SYNC_UP]);
		other[TsyDbsyncFactoryBase.EVENT_TRANS_ID] =
			DBConvert.getInteger(other[TsyDbsyncFactoryBase.EVENT_TRANS_ID]);
		other[TsyDbsyncFactoryBase.MASK_ATTRS] =
			DBConvert.getInteger(other[TsyDbsyncFactoryBase.MASK_ATTRS]);
		other[TsyDbsyncFactoryBase.MASTER_ID] =
			DBConvert.getString(other[TsyDbsyncFactoryBase.MASTER_ID]);
		other[TsyDbsyncFactoryBase.MASTER_TRANS_ID] =
			DBConvert.getInteger(other[TsyDbsyncFactoryBase.MASTER_TRANS_ID]);
		other[TsyDbsyncFactoryBase.REPLICA_TRANS_ID] =
			DBConvert.getInteger(other[TsyDbsyncFactoryBase.REPLICA_TRANS_ID]);
	}


}
