/*
 * Describes the acp_table_path_type_lookup table to the shared BaseFactory code and fetches its
 * rows through the storage manager reached via getMetaFactory(). Static maps, filled once by the
 * static initializer, turn column, parent and child names into the array positions that row
 * objects use. Every query method passes TABLE_NAME, a key-column array and matching values to
 * queryMeta, then casts the result. convert rewrites the raw column values of a fetched row in
 * place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpTablePathTypeLookupFactoryBase extends BaseFactory {

/**
 * Static, so every factory instance shares this one map; the static block below fills it before
 * any instance exists.
 */
protected static Map colNameToIndex = new HashMap();
protected static Map childNameToIndex;
protected static Map parentNameToIndex;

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
/**
 * aks is an empty array here, so this method and getByAK throw ArrayIndexOutOfBoundsException for
 * any index.
 */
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
public static final String TABLE_NAME = "acp_table_path_type_lookup";

// column indexes
public static final int TYPE = 0;
public static final int APP_MODULE_ID = 1;

// parent indexes
public static final int APP_MODULE_OBJ = 0;

// child indexes
public static final int ACP_TABLE_PATH_BY_TYPE = 0;

public static final String [] PRIMARY_KEY = {"type"};
public static final String [][] aks = new String[0][];
public static final String [][] nonUniqueKeys = {{"app_module_id"}};
public static final String SORT_COLUMN = null;

static {
	// Each index equals the matching column constant above; for example "app_module_id" maps to 1,
	// the same as APP_MODULE_ID.
	colNameToIndex.put("type", new Integer(0));
	colNameToIndex.put("app_module_id", new Integer(1));
	// foreign key column -> {parent object slot, column index, parent table}
	parentNameToIndex = new HashMap();
	// Here the entry gives slot 0 (APP_MODULE_OBJ) and column 1 (APP_MODULE_ID) for a parent that
	// lives in app_module.
	parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(1), "app_module"});
	childNameToIndex = new HashMap();
	childNameToIndex.put("acp_table_path_by_type", new Integer(0));
}

public AcpTablePathTypeLookupFactoryBase(MetaFactory metaFactory) {
	super(metaFactory);
}

public boolean useWeakRefs() {
	return true;
}

public AcpTablePathTypeLookup getById(String id) {
	return (AcpTablePathTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});

}
public AcpTablePathTypeLookup getByAK(int akID, Object[] values) {
	return (AcpTablePathTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
}
public BaseMetaObject allocateEmpty() {
	return new AcpTablePathTypeLookup();
}
public BaseMetaObject [] allocateEmptyArray(int numItems) {
	return new AcpTablePathTypeLookup[numItems];
}
public AcpTablePathTypeLookup [] getAll() {
	return (AcpTablePathTypeLookup [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
}

public void init() {

}

/*************************************************************
 * Public Methods
 ************************************************************/

public AcpTablePathTypeLookup [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
	// Uses the first and only non-unique key, {"app_module_id"}. A null result becomes a
	// zero-length array, so callers can loop without a null check.
	AcpTablePathTypeLookup [] ans = (AcpTablePathTypeLookup [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
	if (ans == null) return new AcpTablePathTypeLookup [0];
	return ans;
}

/*************************************************************
 * Converts the raw column values of a row.
 ************************************************************/

public void convert(Object[] values) {
	// Both columns, the type key and the app module reference, are replaced in place by
	// DBConvert.getGUIDasString. The two writes touch different slots, so their order does not
	// matter.
	values[1] = DBConvert.getGUIDasString(values[1]);
	values[0] = DBConvert.getGUIDasString(values[0]);
}

}
