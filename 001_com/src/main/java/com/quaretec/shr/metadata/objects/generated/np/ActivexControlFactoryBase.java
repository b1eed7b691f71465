/*
 * Describes the activex_control table to BaseFactory and answers lookups for its rows through the
 * storage manager reached via getMetaFactory(). Static maps built in the static initializer map
 * the six column names to row positions and the app_module_id foreign key to parent slot 0.
 * Lookups by primary key, by either of two alternate keys, or by app module all become queryMeta
 * calls with TABLE_NAME, a key-column array and matching values. convert normalizes the raw values
 * of a fetched row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class ActivexControlFactoryBase extends BaseFactory {

/**
 * Shared by all instances of this class; getColNameToIndex returns this same map object.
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
public static final String TABLE_NAME = "activex_control";

// column indexes
public static final int ACTIVEX_CONTROL_ID = 0;
public static final int ACTIVEX_NAME = 1;
public static final int FILE_NAME = 2;
public static final int CLASS_ID = 3;
public static final int VERSION_NO = 4;
public static final int APP_MODULE_ID = 5;

// parent indexes
public static final int APP_MODULE_OBJ = 0;

public static final String [] PRIMARY_KEY = {"activex_control_id"};
/**
 * Alternate key index 0 is activex_name and index 1 is class_id; getByActivexName and getByClassId
 * depend on this order.
 */
public static final String [][] aks = {{"activex_name"}, {"class_id"}};
public static final String [][] nonUniqueKeys = {{"app_module_id"}};
public static final String SORT_COLUMN = null;

static {
	colNameToIndex.put("activex_control_id", new Integer(0));
	colNameToIndex.put("activex_name", new Integer(1));
	colNameToIndex.put("file_name", new Integer(2));
	colNameToIndex.put("class_id", new Integer(3));
	colNameToIndex.put("version_no", new Integer(4));
	colNameToIndex.put("app_module_id", new Integer(5));
	// foreign key column -> {parent object slot, column index, parent table}
	parentNameToIndex = new HashMap();
	parentNameToIndex.put("app_module_id", new Object[]{new Integer(0), new Integer(5), "app_module"});
	// No child relations are registered, so this map stays empty.
	childNameToIndex = new HashMap();
}

public ActivexControlFactoryBase(MetaFactory metaFactory) {
	super(metaFactory);
}

public boolean useWeakRefs() {
	return true;
}

public ActivexControl getById(String id) {
	return (ActivexControl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});

}
/**
 * akID picks the key columns from aks, and values must give one value per column in the same
 * order. An akID outside 0..1 throws ArrayIndexOutOfBoundsException.
 */
public ActivexControl getByAK(int akID, Object[] values) {
	return (ActivexControl)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
}
public BaseMetaObject allocateEmpty() {
	return new ActivexControl();
}
public BaseMetaObject [] allocateEmptyArray(int numItems) {
	return new ActivexControl[numItems];
}
public ActivexControl [] getAll() {
	return (ActivexControl [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
}

public void init() {

}

/*************************************************************
 * Public Methods
 ************************************************************/

public ActivexControl getByActivexName(String activex_name) throws MetaLoadRuntimeException {
	return getByAK(0, new Object[]{activex_name});
}

public ActivexControl getByClassId(String class_id) throws MetaLoadRuntimeException {
	// For example, getByClassId("x") becomes queryMeta(TABLE_NAME, {"class_id"}, {"x"}).
	return getByAK(1, new Object[]{class_id});
}
public ActivexControl [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
	// A null query result is replaced by a zero-length array, so callers never receive null from
	// this method.
	ActivexControl [] ans = (ActivexControl [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
	if (ans == null) return new ActivexControl [0];
	return ans;
}

/*************************************************************
 * Converts the raw column values of a row.
 ************************************************************/

public void convert(Object[] values) {
	// Key columns 0 and 5 go through getGUIDasString, and the four text columns go through
	// getString. Each write touches its own slot, so the order does not matter.
	values[0] = DBConvert.getGUIDasString(values[0]);
	values[1] = DBConvert.getString(values[1]);
	values[5] = DBConvert.getGUIDasString(values[5]);
	values[3] = DBConvert.getString(values[3]);
	values[2] = DBConvert.getString(values[2]);
	values[4] = DBConvert.getString(values[4]);
}

}
