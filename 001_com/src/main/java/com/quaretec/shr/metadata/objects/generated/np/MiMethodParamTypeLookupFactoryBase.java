/*
 * Supplies table metadata and queries for mi_method_param_type_lookup and turns its rows into
 * MiMethodParamTypeLookup objects. Static maps built at class load give the column positions, the
 * one foreign key to app_module and the two child relations. The getters expose those maps and key
 * arrays to BaseFactory. Every query runs against TABLE_NAME through the storage manager of the
 * MetaFactory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for rows of the mi_method_param_type_lookup table.
 */
public class MiMethodParamTypeLookupFactoryBase extends BaseFactory {

	public static final String TABLE_NAME = "mi_method_param_type_lookup";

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


	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;


	// constants for column(sql) indexes
	public static final int MI_METHOD_PARAM_TYPE = 0;
	public static final int APP_MODULE_ID = 1;

	//constants for parent (foreign key)
	public static final int APP_MODULE_OBJ = 0;


	// constants for child (reverse foreign key)
	public static final int MI_DEFAULT_FACTORY_LOOKUP_BY_MI_METHOD_PARAM_TYPE = 0;
	/**
	 * These are child slot positions; MiMethodParamTypeLookupBase sizes childObjs to 2 to hold
	 * both.
	 */
	public static final int MI_METHOD_PARAM_BY_MI_METHOD_PARAM_TYPE = 1;

	static {
		// The type column is at position 0 and is the key that getID in the lookup object reads;
		// app_module_id is at position 1.
		colNameToIndex = new HashMap();
		colNameToIndex.put("mi_method_param_type", new Integer(MI_METHOD_PARAM_TYPE));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));


		parentNameToIndex = new HashMap();
		// Values use the layout {parent slot, column position, parent table}, so app_module_id
		// gives {0, 1, "app_module"}.
		parentNameToIndex.put("app_module_id",
				new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });

		childNameToIndex = new HashMap();
		childNameToIndex.put("mi_default_factory_lookup_by_mi_method_param_type", new Integer(MI_DEFAULT_FACTORY_LOOKUP_BY_MI_METHOD_PARAM_TYPE));
		childNameToIndex.put("mi_method_param_by_mi_method_param_type", new Integer(MI_METHOD_PARAM_BY_MI_METHOD_PARAM_TYPE));
	}


	/**
	 * The type value itself is the primary key, so getById takes the type string. The one
	 * non-unique key, app_module_id, is the one getByAppModuleId reads at index 0.
	 */
	public static final String[] PRIMARY_KEY = { "mi_method_param_type" };
	public static final String[][] aks = {};
	public static final String[][] nonUniqueKeys = { { "app_module_id" } };
	public static final String SORT_COLUMN = null;

	public MiMethodParamTypeLookupFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	// Utilize weak references for objects from this factory
	public boolean useWeakRefs() {
		return true;
	}

	public MiMethodParamTypeLookup getById(String pk) {
		return (MiMethodParamTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { pk });
	}

	public MiMethodParamTypeLookup getByAK(int akID, Object[] values) {
		return (MiMethodParamTypeLookup) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new MiMethodParamTypeLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int len) {
		return new MiMethodParamTypeLookup[len];
	}

	public MiMethodParamTypeLookup[] getAll() {
		return (MiMethodParamTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	// override in subclass instead of constructor
	public void init() { }

	/**
	 * A null answer from the storage manager is turned into an empty array, so a lookup with no
	 * match still returns an array.
	 */
	public MiMethodParamTypeLookup[] getByAppModuleId(String app_module_id)  throws MetaLoadRuntimeException {
		MiMethodParamTypeLookup[] ans = (MiMethodParamTypeLookup[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
				nonUniqueKeys[0],
				new Object[] { app_module_id });
		if (ans == null) {
			ans = new MiMethodParamTypeLookup[0];
		}
		return ans;
	}

	/**
	 * Both columns are ids, and both go through getGUIDasString, replacing the entries of the
	 * passed row.
	 */
	public void convert(Object[] row) {
		row[MI_METHOD_PARAM_TYPE] = DBConvert.getGUIDasString(row[MI_METHOD_PARAM_TYPE]);
		row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);

	}

}
