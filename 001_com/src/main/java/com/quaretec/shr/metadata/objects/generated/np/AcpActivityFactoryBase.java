/*
 * Describes the acp_activity table to the lazy-loading framework and runs its queries. Static maps
 * and arrays tie column names to row positions, parent keys to parent slots and child names to
 * child slots, and they name the primary, alternate and non-unique keys. Every lookup hands the
 * table name, one set of key columns and the matching values to the storage manager's queryMeta,
 * then casts the result to AcpActivity or AcpActivity[].
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AcpActivityFactoryBase extends BaseFactory {

	public final static String TABLE_NAME = "acp_activity";

	/* --- AKs --- */

	public AcpActivity getByName(String name) throws MetaLoadRuntimeException {
		// Alternate key 0 is the name column, and the result is cast to a single AcpActivity.
		return getByAK(0, new Object[] {name});
	}
	public AcpActivity getBySortorder(Integer sortorder) throws MetaLoadRuntimeException {
		// Index 1 selects the sortorder column from aks.
		return getByAK(1, new Object[] {sortorder});
	}

	/* --- Metadata --- */

	public String getTableName() {
		return TABLE_NAME;
	}

	public Map getColNameToIndex() {
		// The returned maps and arrays are the shared static instances, so a caller that changes
		// one changes it for every instance of this factory.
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
		// There is no bounds check: aks has two entries, so i must be 0 or 1, and any other value
		// throws ArrayIndexOutOfBoundsException.
		return aks[i];
	}

	public String[][] getAKs() {
		return aks;
	}

	public String[] getNonUniqueKey(int i) {
		// Index 0 is app_module_id and index 1 is category_id; other values throw as in getAK.
		return nonUniqueKeys[i];
	}

	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		// Null means this table has no default sort column.
		return SORT_COLUMN;
	}

	//column, parent and child indexes for the object
	public static final int ACP_ACTIVITY_ID = 0;
	/**
	 * Row positions 0 to 4 match the slots that convert normalizes.
	 */
	public static final int NAME = 1;
	public static final int SORTORDER = 2;
	public static final int CATEGORY_ID = 3;
	public static final int APP_MODULE_ID = 4;
	/**
	 * These two constants index parentObjs, and the last two index childObjs, so equal numbers
	 * here point into different arrays.
	 */
	public static final int CATEGORY_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int ACP_STEP_BY_ACP_ACTIVITY_ID = 0;
	public static final int LABEL_BY_OBJECT_ID = 1;
	//maps column names to indexes in the objects
	protected static Map colNameToIndex = new HashMap();
	//maps child names to index in child objects array
	protected static Map childNameToIndex;
	static
	{
		// Keys are the lower-case column names also used in PRIMARY_KEY, aks and nonUniqueKeys.
		colNameToIndex.put("acp_activity_id", new Integer(ACP_ACTIVITY_ID));
		colNameToIndex.put("name", new Integer(NAME));
		colNameToIndex.put("sortorder", new Integer(SORTORDER));
		colNameToIndex.put("category_id", new Integer(CATEGORY_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}
	//map parent names to index in parent objects array
	protected static Map parentNameToIndex;
	static
	{
		parentNameToIndex = new HashMap();
		// Each entry holds the parentObjs slot, the row column of the foreign key and a name
		// string; for category_id that is {0, 3, "category"}.
		parentNameToIndex.put("category_id", new Object[] {new Integer(CATEGORY_OBJ), new Integer(CATEGORY_ID) , "category" });
		parentNameToIndex.put("app_module_id", new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID) , "app_module" });
	}
	static
	{
		childNameToIndex = new HashMap();
		// Each name joins the child table with the column it is matched on.
		childNameToIndex.put("acp_step_by_acp_activity_id", new Integer(ACP_STEP_BY_ACP_ACTIVITY_ID));
		childNameToIndex.put("label_by_object_id", new Integer(LABEL_BY_OBJECT_ID));
	}
	//the primary key column for the object
	public static final String[] PRIMARY_KEY = { "acp_activity_id" };
	//the alternate keys for the object
	public static final String[][] aks = {
	{ "name" }, //0
	{ "sortorder" }, //1
	};
	//the non unique keys for the object
	public static final String[][] nonUniqueKeys = {
	{ "app_module_id" }, //0
	{ "category_id" }, //1
	};
	//the default sort column
	public static final String SORT_COLUMN = null;


	/*--- Constructors --- */

	public AcpActivityFactoryBase(MetaFactory metaFac) {
		super(metaFac);
	}

	public boolean useWeakRefs() {
		// Fixed at true for acp_activity; the accessors in AcpActivityBase check every cache slot
		// for a WeakReference before using it.
		return true;
	}

	/* --- Accessors --- */

	public AcpActivity getById(String aAcpActivityId) {
		// The single key value is wrapped in a one-element array so that it lines up with the one
		// column in PRIMARY_KEY.
		return (AcpActivity)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { aAcpActivityId });
	}

	public AcpActivity getByAK(int akID, Object[] values) {
		// akID picks the key columns, and values must hold one entry per column; for example,
		// getByName passes {name} against aks[0] = {"name"}.
		return (AcpActivity)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	/* --- Methods for BaseFactory  --- */

	public BaseMetaObject allocateEmpty() {
		return new AcpActivity();
	}

	public BaseMetaObject[] allocateEmptyArray(int size) {
		// Yields a typed AcpActivity array, so callers can cast the result to AcpActivity[].
		return new AcpActivity[size];
	}

	public AcpActivity[] getAll() {
		// Null key columns and values ask queryMeta for the whole table; the result is returned
		// without the empty-array substitution used below.
		return (AcpActivity[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	//method called to initialize the factory
	public void init() {
	}

	public AcpActivity[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException  {
		AcpActivity[] ans = (AcpActivity[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		// A null query result becomes a fresh zero-length array, so callers can loop over it
		// without a null check.
		if (ans == null) return new AcpActivity[0];
		return ans;
	}

	public AcpActivity[] getByCategoryId(String category_id) throws MetaLoadRuntimeException  {
		// nonUniqueKeys[1] is category_id, so getByCategoryId(c) asks for every row whose
		// category_id equals c.
		AcpActivity[] ans = (AcpActivity[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { category_id });
		if (ans == null) return new AcpActivity[0];
		return ans;
	}
	/**
	 * Normalizes raw column values in place, by position: columns 0, 3 and 4 become GUID strings,
	 * column 1 a String and column 2 an Integer; each statement touches only its own slot, so
	 * their order has no effect.
	 */
	public void convert(Object[] values) {
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[4] = DBConvert.getGUIDasString(values[4]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[1] = DBConvert.getString(values[1]);
		values[2] = DBConvert.getInteger(values[2]);
	}
}
