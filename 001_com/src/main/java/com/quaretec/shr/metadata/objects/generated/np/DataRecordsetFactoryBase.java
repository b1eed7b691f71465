/*
 * Describes the data_recordset metadata table to the lazy-loading factory layer and runs typed
 * lookups against it. Column, parent and child positions are kept twice, as int constants and as
 * name-to-index maps filled in the static block, and the two must agree. Every lookup goes through
 * the meta factory's storage manager via queryMeta with the table name, a key column array
 * (primary, alternate or non-unique) and matching values, and the result is cast to DataRecordset
 * or DataRecordset[]. convert rewrites a raw row in place into the Java types that the rest of the
 * code reads.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class DataRecordsetFactoryBase extends BaseFactory {

	public DataRecordsetFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	/**
	 * Looks up one row by data_recordset_id, with the single id wrapped to match the one-column
	 * PRIMARY_KEY array. Unlike the non-unique getters below, nothing is null-checked, so the
	 * caller receives whatever queryMeta yields, cast to DataRecordset.
	 */
	public DataRecordset getById(String id) {
		return (DataRecordset)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {id});
	}

	public static final String TABLE_NAME = "data_recordset";

	// column indexes
	public static final int DATA_RECORDSET_ID = 0;
	public static final int DATA_SOURCE_ID = 1;
	public static final int DATA_RECORDSET_NAME = 2;
	public static final int RECORDSET_PHYSICAL_NAME = 3;
	public static final int LOCKING_STRATEGY = 4;
	public static final int SUPPORTS_LOGICAL_DELETE = 5;
	public static final int IS_LOGICAL_DELETE_DEFAULT = 6;
	public static final int FETCH_METHOD_CLASS_ID = 7;
	public static final int QUERY_METHOD_CLASS_ID = 8;
	public static final int UPDATE_METHOD_CLASS_ID = 9;
	public static final int INSERT_METHOD_CLASS_ID = 10;
	public static final int DELETE_METHOD_CLASS_ID = 11;
	public static final int CACHING_TYPE = 12;
	public static final int CACHE_EXPIRATION_PERIOD = 13;
	public static final int HAS_PK_FLAG = 14;
	public static final int PRIMARY_KEY_AUTO_FLAG = 15;
	public static final int AUTO_PK_DM_GEN_FLAG = 16;
	/**
	 * The highest column index is 17, so a row array passed to convert needs at least 18 slots.
	 */
	public static final int APP_MODULE_ID = 17;

	// parent indexes
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * Parent positions follow their own order, not the column order: CACHING_TYPE_OBJ is 1 while
	 * the CACHING_TYPE column is 12, and parentNameToIndex ties the two together.
	 */
	public static final int CACHING_TYPE_OBJ = 1;
	public static final int UPDATE_METHOD_CLASS_OBJ = 2;
	public static final int INSERT_METHOD_CLASS_OBJ = 3;
	public static final int QUERY_METHOD_CLASS_OBJ = 4;
	public static final int DELETE_METHOD_CLASS_OBJ = 5;
	public static final int FETCH_METHOD_CLASS_OBJ = 6;
	public static final int LOCKING_STRATEGY_OBJ = 7;
	public static final int DATA_SOURCE_OBJ = 8;

	// child indexes
	public static final int BIO_CLASS_BY_DATA_RECORDSET_ID = 0;
	/**
	 * These numbers match the values stored under the lower-case names in childNameToIndex.
	 */
	public static final int DATA_FIELD_BY_DATA_RECORDSET_ID = 1;
	public static final int DATA_SOURCE_VIEW_BY_OBJECT_ID = 2;
	public static final int DATA_SOURCE_VIEW_NODE_BY_DATA_RECORDSET_ID = 3;
	public static final int EAI_DATAPROVIDER_BY_DATA_RECORDSET_ID = 4;
	public static final int EAI_MIPROVIDER_BY_DATA_RECORDSET_ID = 5;
	public static final int FIELD_SET_BY_DATA_RECORDSET_ID = 6;
	public static final int MI_OBJECT_PARAM_MAP_DEF_BY_DATA_RECORDSET_ID = 7;

	/**
	 * Key arrays hold database column names, which are also the keys of colNameToIndex.
	 */
	public static final String[] PRIMARY_KEY = { "data_recordset_id" };
	/**
	 * There is only one alternate key, so 0 is the only valid index for getByAK and getAK; any
	 * other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[][] aks = { { "data_recordset_name" } };
	/**
	 * Entries are in alphabetical order, and each getByXxx method below hard-codes a position in
	 * this array, from nonUniqueKeys[0] = app_module_id for getByAppModuleId up to
	 * nonUniqueKeys[8] = update_method_class_id for getByUpdateMethodClassId. Inserting or
	 * reordering an entry therefore shifts every one of those lookups.
	 */
	public static final String[][] nonUniqueKeys = { { "app_module_id" }, { "caching_type" }, { "data_source_id" }, { "delete_method_class_id" }, { "fetch_method_class_id" }, { "insert_method_class_id" }, { "locking_strategy" }, { "query_method_class_id" }, { "update_method_class_id" } };
	public static final String SORT_COLUMN = null;	//null value means no sort column, otherwise a column name

	/**
	 * Passes the column array of alternate key akID and the caller's values straight to queryMeta,
	 * so values needs one entry per column of that key.
	 */
	public DataRecordset getByAK(int akID, Object[] values) {
		return (DataRecordset)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	/**
	 * Alternate key 0 is the single column data_recordset_name. For example, "X" is queried with
	 * the columns {"data_recordset_name"} and the values {"X"}.
	 */
	public DataRecordset getByDataRecordsetName(String data_recordset_name) throws MetaLoadRuntimeException {
		return getByAK(0,new Object[] { data_recordset_name});
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	public String[] getPK() {
		return PRIMARY_KEY;
	}

	public String[] getAK(int i) {
		return aks[i];
	}

	/**
	 * Returns the static array itself, as getPK, getAK and the non-unique key getters do, so a
	 * caller that writes into it changes the keys for every later lookup.
	 */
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

	public BaseMetaObject allocateEmpty() {
		return new DataRecordset();
	}
	/**
	 * The array's runtime type is DataRecordset[], so code that casts it back from
	 * BaseMetaObject[] to DataRecordset[] succeeds.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new DataRecordset[size];
	}

	/**
	 * Created at its declaration, while the other two maps are created inside the static block.
	 * Java runs static initializers in source order, so this map exists before the block's first
	 * put.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	/**
	 * Passes null key columns and null values to queryMeta, and, unlike the filtered getters
	 * below, does not replace a null result.
	 */
	public DataRecordset[] getAll() {
		return (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/**
	 * A null result from queryMeta becomes an empty array, so callers can loop without a null
	 * check. Every non-unique getter below repeats this pattern with its own nonUniqueKeys slot.
	 */
	public DataRecordset[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByCachingType(String caching_type) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { caching_type });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByDataSourceId(String data_source_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { data_source_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByDeleteMethodClassId(String delete_method_class_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { delete_method_class_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByFetchMethodClassId(String fetch_method_class_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] { fetch_method_class_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByInsertMethodClassId(String insert_method_class_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[] { insert_method_class_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByLockingStrategy(String locking_strategy) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[] { locking_strategy });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByQueryMethodClassId(String query_method_class_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[7], new Object[] { query_method_class_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	public DataRecordset[] getByUpdateMethodClassId(String update_method_class_id) throws MetaLoadRuntimeException {
		DataRecordset[] ans = (DataRecordset[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[8], new Object[] { update_method_class_id });
		if (ans == null) {
			return new DataRecordset[0];
		}
		return ans;
	}

	static {
		// Each Integer here must equal the matching column constant above; a mismatch would make
		// name-based access and constant-based access read different slots.
		colNameToIndex.put("data_recordset_id", new Integer(0));
		colNameToIndex.put("data_source_id", new Integer(1));
		colNameToIndex.put("data_recordset_name", new Integer(2));
		colNameToIndex.put("recordset_physical_name", new Integer(3));
		colNameToIndex.put("locking_strategy", new Integer(4));
		colNameToIndex.put("supports_logical_delete", new Integer(5));
		colNameToIndex.put("is_logical_delete_default", new Integer(6));
		colNameToIndex.put("fetch_method_class_id", new Integer(7));
		colNameToIndex.put("query_method_class_id", new Integer(8));
		colNameToIndex.put("update_method_class_id", new Integer(9));
		colNameToIndex.put("insert_method_class_id", new Integer(10));
		colNameToIndex.put("delete_method_class_id", new Integer(11));
		colNameToIndex.put("caching_type", new Integer(12));
		colNameToIndex.put("cache_expiration_period", new Integer(13));
		colNameToIndex.put("has_pk_flag", new Integer(14));
		colNameToIndex.put("primary_key_auto_flag", new Integer(15));
		colNameToIndex.put("auto_pk_dm_gen_flag", new Integer(16));
		colNameToIndex.put("app_module_id", new Integer(17));

		// parent column name -> { parent index, column index, parent table }
		parentNameToIndex = new HashMap();
		// Each value is {parent index, column index, parent table}. For example,
		// "locking_strategy" maps to parent 7 and column 4, which match LOCKING_STRATEGY_OBJ and
		// LOCKING_STRATEGY. Five columns share the dp_impl_class_type parent table, so the column
		// name, not the table, identifies the parent.
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(17), "app_module"});
		parentNameToIndex.put("caching_type", new Object[] { new Integer(1), new Integer(12), "caching_type_lookup"});
		parentNameToIndex.put("update_method_class_id", new Object[] { new Integer(2), new Integer(9), "dp_impl_class_type"});
		parentNameToIndex.put("insert_method_class_id", new Object[] { new Integer(3), new Integer(10), "dp_impl_class_type"});
		parentNameToIndex.put("query_method_class_id", new Object[] { new Integer(4), new Integer(8), "dp_impl_class_type"});
		parentNameToIndex.put("delete_method_class_id", new Object[] { new Integer(5), new Integer(11), "dp_impl_class_type"});
		parentNameToIndex.put("fetch_method_class_id", new Object[] { new Integer(6), new Integer(7), "dp_impl_class_type"});
		parentNameToIndex.put("locking_strategy", new Object[] { new Integer(7), new Integer(4), "locking_strategy_lookup"});
		parentNameToIndex.put("data_source_id", new Object[] { new Integer(8), new Integer(1), "data_source"});

		childNameToIndex = new HashMap();
		// Child keys are the lower-case forms of the child index constants and carry the same
		// numbers.
		childNameToIndex.put("bio_class_by_data_recordset_id", new Integer(0));
		childNameToIndex.put("data_field_by_data_recordset_id", new Integer(1));
		childNameToIndex.put("data_source_view_by_object_id", new Integer(2));
		childNameToIndex.put("data_source_view_node_by_data_recordset_id", new Integer(3));
		childNameToIndex.put("eai_dataprovider_by_data_recordset_id", new Integer(4));
		childNameToIndex.put("eai_miprovider_by_data_recordset_id", new Integer(5));
		childNameToIndex.put("field_set_by_data_recordset_id", new Integer(6));
		childNameToIndex.put("mi_object_param_map_def_by_data_recordset_id", new Integer(7));
	}

	/**
	 * Replaces each slot of a raw row in place with the DBConvert result for that column's type.
	 * GUID columns become strings, flags become booleans, cache_expiration_period becomes an
	 * integer and the two names become strings. The statements are sorted by constant name rather
	 * than by index, but all 18 slots from 0 to 17 are covered, so a new column needs its own line
	 * here.
	 */
	public void convert(Object[] values) {
		values[APP_MODULE_ID] = DBConvert.getGUIDasString( values[APP_MODULE_ID]);
		values[AUTO_PK_DM_GEN_FLAG] = DBConvert.getBoolean( values[AUTO_PK_DM_GEN_FLAG]);
		values[CACHE_EXPIRATION_PERIOD] = DBConvert.getInteger( values[CACHE_EXPIRATION_PERIOD]);
		values[CACHING_TYPE] = DBConvert.getGUIDasString( values[CACHING_TYPE]);
		values[DATA_RECORDSET_ID] = DBConvert.getGUIDasString( values[DATA_RECORDSET_ID]);
		values[DATA_RECORDSET_NAME] = DBConvert.getString( values[DATA_RECORDSET_NAME]);
		values[DATA_SOURCE_ID] = DBConvert.getGUIDasString( values[DATA_SOURCE_ID]);
		values[DELETE_METHOD_CLASS_ID] = DBConvert.getGUIDasString( values[DELETE_METHOD_CLASS_ID]);
		values[FETCH_METHOD_CLASS_ID] = DBConvert.getGUIDasString( values[FETCH_METHOD_CLASS_ID]);
		values[HAS_PK_FLAG] = DBConvert.getBoolean( values[HAS_PK_FLAG]);
		values[INSERT_METHOD_CLASS_ID] = DBConvert.getGUIDasString( values[INSERT_METHOD_CLASS_ID]);
		values[IS_LOGICAL_DELETE_DEFAULT] = DBConvert.getBoolean( values[IS_LOGICAL_DELETE_DEFAULT]);
		values[LOCKING_STRATEGY] = DBConvert.getGUIDasString( values[LOCKING_STRATEGY]);
		values[PRIMARY_KEY_AUTO_FLAG] = DBConvert.getBoolean( values[PRIMARY_KEY_AUTO_FLAG]);
		values[QUERY_METHOD_CLASS_ID] = DBConvert.getGUIDasString( values[QUERY_METHOD_CLASS_ID]);
		values[RECORDSET_PHYSICAL_NAME] = DBConvert.getString( values[RECORDSET_PHYSICAL_NAME]);
		values[SUPPORTS_LOGICAL_DELETE] = DBConvert.getBoolean( values[SUPPORTS_LOGICAL_DELETE]);
		values[UPDATE_METHOD_CLASS_ID] = DBConvert.getGUIDasString( values[UPDATE_METHOD_CLASS_ID]);
	}

	public void init() {
    }

}
