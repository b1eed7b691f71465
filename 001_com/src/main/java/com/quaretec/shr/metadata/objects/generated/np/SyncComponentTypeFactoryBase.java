/*
 * Describes the sync_component_type table to the lazy metadata layer and loads its rows as
 * SyncComponentType objects. Static maps and arrays fix each column's position in a row, the two
 * foreign keys to parent tables, the two child relations, the primary key and two non-unique
 * lookup keys, and the getters hand these to BaseFactory. Every lookup goes through
 * getMetaFactory().getStorageManager().queryMeta with the table name, key column names and values,
 * and casts the answer to one object or an array. convert normalizes the eleven cells of a raw row
 * array in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class SyncComponentTypeFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "sync_component_type";

	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public String[] getAK(int i) {
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}

	/**
	 * Built at declaration because the static block below fills it and static initializers run in
	 * source order; moved under the block, the first put would throw NullPointerException.
	 */
	protected static Map colNameToIndex = new HashMap();

	protected static Map childNameToIndex; // FKs on other tables pointing at

	// this one

	protected static Map parentNameToIndex; // FKs on this table pointing at

	// other ones

	public final static int SYNC_COMPONENT_TYPE_ID = 0;

	/**
	 * Positions in the row array, the same ones colNameToIndex assigns and convert normalizes, so
	 * sync_component_desc sits at 1.
	 */
	public final static int SYNC_COMPONENT_DESC = 1;

	public final static int SYNC_ERROR_ACTION_TYPE_ID = 2;

	public final static int SYNC_TREATMENT_TYPE_ID = 3;

	public final static int LOGGING_PLUGIN_CLASS_NAME = 4;

	public final static int REPLAY_PLUGIN_CLASS_NAME = 5;

	public final static int CONFLICT_RESOLVE_CLASS_NAME = 6;

	public final static int SYNCED_FLAG = 7;

	public final static int LOG_BY_DEFAULT_FLAG = 8;

	public final static int PARENT_SYNC_COMPONENT_TYPE_ID = 9;

	public final static int APP_MODULE_ID = 10;

	/**
	 * Slots in a SyncComponentType's parentObjs, a separate index space from the column positions;
	 * they match the first element of each parentNameToIndex entry.
	 */
	public final static int SYNC_TREATMENT_TYPE_OBJ = 0;

	public final static int SYNC_ERROR_ACTION_TYPE_OBJ = 1;

	/**
	 * Slots in childObjs for the relations whose foreign keys on other tables point here, matching
	 * the childNameToIndex values.
	 */
	public final static int SYNC_COMPONENT_BY_SYNC_COMPONENT_TYPE_ID = 0;

	public final static int SYNC_COMPONENT_TYPE_FILTER_BY_SYNC_COMPONENT_TYPE_ID = 1;

	static {
		colNameToIndex.put("sync_component_type_id", new Integer(0));
		colNameToIndex.put("sync_component_desc", new Integer(1));
		colNameToIndex.put("sync_error_action_type_id", new Integer(2));
		colNameToIndex.put("sync_treatment_type_id", new Integer(3));
		colNameToIndex.put("logging_plugin_class_name", new Integer(4));
		colNameToIndex.put("replay_plugin_class_name", new Integer(5));
		colNameToIndex.put("conflict_resolve_class_name", new Integer(6));
		colNameToIndex.put("synced_flag", new Integer(7));
		colNameToIndex.put("log_by_default_flag", new Integer(8));
		colNameToIndex.put("parent_sync_component_type_id", new Integer(9));
		colNameToIndex.put("app_module_id", new Integer(10));

		parentNameToIndex = new HashMap();
		// Entry layout is {parent slot, foreign key column position, parent table}, so
		// sync_treatment_type_id gives slot 0, column 3 and table sync_treatment_type.
		parentNameToIndex.put("sync_treatment_type_id", new Object[] {
				new Integer(0), new Integer(3), "sync_treatment_type" });
		parentNameToIndex.put("sync_error_action_type_id", new Object[] {
				new Integer(1), new Integer(2), "sync_error_action_type" });

		childNameToIndex = new HashMap();
		childNameToIndex.put("sync_component_by_sync_component_type_id",
				new Integer(0));
		childNameToIndex.put(
				"sync_component_type_filter_by_sync_component_type_id",
				new Integer(1));

	}

	public final static String[] PRIMARY_KEY = new String[] { "sync_component_type_id" };

	/**
	 * No alternate keys exist, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
	 * index.
	 */
	public final static String[][] aks = new String[0][];

	/**
	 * Order matters: getBySyncErrorActionTypeId queries with entry 0 and getBySyncTreatmentTypeId
	 * with entry 1, the reverse of the parent slot order.
	 */
	public final static String[][] nonUniqueKeys = new String[][] {
			new String[] { "sync_error_action_type_id" },
			new String[] { "sync_treatment_type_id" } };

	public final static String SORT_COLUMN = null;

	public SyncComponentTypeFactoryBase(MetaFactory metaFactoryIn) {
		super(metaFactoryIn);
	}

	public boolean useWeakRefs() {
		return true;
	}

	/**
	 * Queries on the single primary key column with the given id and casts the answer to one
	 * object.
	 */
	public SyncComponentType getById(String sync_component_type_id) {
		return (SyncComponentType) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, PRIMARY_KEY,
						new Object[] { sync_component_type_id });
	}

	public SyncComponentType getByAK(int akID, Object[] values) {
		return (SyncComponentType) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new SyncComponentType();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new SyncComponentType[size];
	}

	public SyncComponentType[] getAll() {
		return (SyncComponentType[]) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
		// do nothing for now
	}

	public SyncComponentType[] getBySyncErrorActionTypeId(
			String sync_error_action_type_id) throws MetaLoadRuntimeException {
		SyncComponentType[] ans = (SyncComponentType[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
						new Object[] { sync_error_action_type_id });
		// A null answer is replaced by an empty array, so callers can loop over the result without
		// a null check.
		if (ans == null) {
			return new SyncComponentType[0];
		}
		return ans;
	}

	public SyncComponentType[] getBySyncTreatmentTypeId(
			String sync_treatment_type_id) throws MetaLoadRuntimeException {
		SyncComponentType[] ans = (SyncComponentType[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
						new Object[] { sync_treatment_type_id });
		if (ans == null) {
			return new SyncComponentType[0];
		}
		return ans;
	}

	/**
	 * Cells 0, 2 and 3 become GUID strings, 7 and 8 booleans, the rest strings; each cell is
	 * written once, so statement order does not matter, and the array needs at least 11 cells.
	 */
	public void convert(Object[] values) {
		values[10] = DBConvert.getString(values[10]);
		values[6] = DBConvert.getString(values[6]);
		values[8] = DBConvert.getBoolean(values[8]);
		values[4] = DBConvert.getString(values[4]);
		values[9] = DBConvert.getString(values[9]);
		values[5] = DBConvert.getString(values[5]);
		values[1] = DBConvert.getString(values[1]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[7] = DBConvert.getBoolean(values[7]);
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[3] = DBConvert.getGUIDasString(values[3]);

	}

}
