/*
 * Describes the mi_method_param table to the generic factory layer and fetches its rows as
 * MiMethodParam objects. A static block runs once at class load and builds three maps: SQL column
 * names to row positions, foreign-key columns to their parent slot, column and parent table, and
 * child relation names to child slots. The getters hand these shared maps and the key arrays to
 * BaseFactory. Every query goes to the storage manager from the MetaFactory with TABLE_NAME plus a
 * column list, which is the primary key, an alternate key or one of the non-unique keys. convert
 * normalizes each fetched row in place by the same column positions.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiMethodParamFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "mi_method_param";

	@Override
	public String getTableName() { return TABLE_NAME; }


	// returns map of column(sql) names to column numbers for SQL columns
	// mapping should never be inserted or removed.
	public Map getColNameToIndex() { return colNameToIndex; }

	public Map getChildNameToIndex() { return childNameToIndex; }

	public Map getParentNameToIndex() { return parentNameToIndex; }

	public String[] getPK() { return PRIMARY_KEY; }

	public String[] getAK(int i) { return aks[i]; }

	public String[][] getAKs() { return aks; }

	public String[] getNonUniqueKey(int i) { return nonUniqueKeys[i]; }

	public String[][] getNonUniqueKeys() { return nonUniqueKeys; }

	public String getSortColumn() { return SORT_COLUMN; }


	/**
	 * These maps are shared by every instance and filled only in the static block below. The
	 * getters return these same map objects, so a change made through one factory is seen by all
	 * of them.
	 */
	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;


	// constants for column(sql) indexes
	public static final int MI_METHOD_PARAM_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int MI_METHOD_ID = 2;
	public static final int MI_METHOD_PARAM_TYPE = 3;
	public static final int ARG_POS = 4;
	public static final int MI_METHOD_PARAM_NAME = 5;

	//constants for parent (foreign key)
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * These are slot numbers for cached parent objects, a range kept apart from the column
	 * positions above.
	 */
	public static final int MI_METHOD_PARAM_TYPE_OBJ = 1;
	public static final int MI_METHOD_OBJ = 2;


	// constants for child (reverse foreign key)
	public static final int MI_OBJECT_PARAM_BY_MI_METHOD_PARAM_ID = 0;

	static {
		// Each value here must equal the matching column constant, because convert and the row
		// readers index the row array by those constants; for example, arg_pos maps to 4.
		colNameToIndex = new HashMap();
		colNameToIndex.put("mi_method_param_id", new Integer(MI_METHOD_PARAM_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
		colNameToIndex.put("mi_method_id", new Integer(MI_METHOD_ID));
		colNameToIndex.put("mi_method_param_type", new Integer(MI_METHOD_PARAM_TYPE));
		colNameToIndex.put("arg_pos", new Integer(ARG_POS));
		colNameToIndex.put("mi_method_param_name", new Integer(MI_METHOD_PARAM_NAME));


		// Each foreign-key column maps to {parent slot, column position, parent table}. For
		// example, mi_method_id gives {2, 2, "mi_method"}, so its parent is looked up in mi_method
		// and belongs in parent slot 2.
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id",
				new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("mi_method_param_type",
				new Object[] { new Integer(MI_METHOD_PARAM_TYPE_OBJ), new Integer(MI_METHOD_PARAM_TYPE), "mi_method_param_type_lookup" });
		parentNameToIndex.put("mi_method_id",
				new Object[] { new Integer(MI_METHOD_OBJ), new Integer(MI_METHOD_ID), "mi_method" });
		childNameToIndex = new HashMap();
		childNameToIndex.put("mi_object_param_by_mi_method_param_id", new Integer(MI_OBJECT_PARAM_BY_MI_METHOD_PARAM_ID));
	}


	/**
	 * The table has no alternate keys and no sort column. Each of the three non-unique keys is one
	 * column, and their order fixes the index the getBy methods below pass: 0 for app module, 1
	 * for method, 2 for param type.
	 */
	public static final String[] PRIMARY_KEY = { "mi_method_param_id" };
	public static final String[][] aks = {};
	public static final String[][] nonUniqueKeys = { { "app_module_id" }, { "mi_method_id" }, { "mi_method_param_type" } };
	public static final String SORT_COLUMN = null;

	public MiMethodParamFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	// Utilize weak references for objects from this factory
	public boolean useWeakRefs() {
		return true;
	}

	public MiMethodParam getById(String pk) {
		return (MiMethodParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { pk });
	}

	public MiMethodParam getByAK(int akID, Object[] values) {
		return (MiMethodParam) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new MiMethodParam();
	}

	/**
	 * Arrays are allocated with the MiMethodParam element type, so such an array can be cast to
	 * MiMethodParam[] the way getAll casts its result.
	 */
	public BaseMetaObject[] allocateEmptyArray(int len) {
		return new MiMethodParam[len];
	}

	public MiMethodParam[] getAll() {
		return (MiMethodParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	// override in subclass instead of constructor
	public void init() { }

	/**
	 * Matches on non-unique key 0, app_module_id. A null answer from the storage manager becomes a
	 * zero-length array, so callers can loop over the result without a null check. The next two
	 * methods follow the same pattern with keys 1 and 2.
	 */
	public MiMethodParam[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException {
		MiMethodParam[] ans = (MiMethodParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
				nonUniqueKeys[0],
				new Object[] { app_module_id });
		if (ans == null) {
			ans = new MiMethodParam[0];
		}
		return ans;
	}

	public MiMethodParam[] getByMiMethodId(String mi_method_id)  throws MetaLoadRuntimeException {
		MiMethodParam[] ans = (MiMethodParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
				nonUniqueKeys[1],
				new Object[] { mi_method_id });
		if (ans == null) {
			ans = new MiMethodParam[0];
		}
		return ans;
	}

	public MiMethodParam[] getByMiMethodParamType(String mi_method_param_type)  throws MetaLoadRuntimeException {
		MiMethodParam[] ans = (MiMethodParam[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
				nonUniqueKeys[2],
				new Object[] { mi_method_param_type });
		if (ans == null) {
			ans = new MiMethodParam[0];
		}
		return ans;
	}

	/**
	 * Rewrites the passed row in place, one entry per column constant. The four id columns go
	 * through getGUIDasString, arg_pos through getInteger and the name through getString. Adding a
	 * column means adding its constant, its colNameToIndex entry and a line here.
	 */
	public void convert(Object[] row) {
		row[MI_METHOD_PARAM_ID] = DBConvert.getGUIDasString(row[MI_METHOD_PARAM_ID]);
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
		row[MI_METHOD_ID] = DBConvert.getGUIDasString(row[MI_METHOD_ID]);
		row[MI_METHOD_PARAM_TYPE] = DBConvert.getGUIDasString(row[MI_METHOD_PARAM_TYPE]);
		row[ARG_POS] = DBConvert.getInteger(row[ARG_POS]);
		row[MI_METHOD_PARAM_NAME] = DBConvert.getString(row[MI_METHOD_PARAM_NAME]);

	}

}
