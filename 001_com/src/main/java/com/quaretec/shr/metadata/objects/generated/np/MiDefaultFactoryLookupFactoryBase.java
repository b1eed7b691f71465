/*
 * Describes the mi_default_factory_lookup table, with three columns, two parent links and no child
 * relations, and loads its rows as MiDefaultFactoryLookup objects. Static maps give column
 * positions and parent slot layout, and two non-unique keys support lookup by app module and by
 * method param type. All queries go to the storage manager through getMetaFactory() with
 * TABLE_NAME, a key array and values. convert rewrites all three columns of a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiDefaultFactoryLookupFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "mi_default_factory_lookup";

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
	 * Initialised here because the static block writes into it, and static initialisers run top to
	 * bottom.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Column positions and parent slots are numbered differently: mi_method_param_type is column 1
	 * but slot 0, and app_module_id is column 2 but slot 1.
	 */
	public static final int MI_DEFAULT_FACTORY_NAME = 0;
	public static final int MI_METHOD_PARAM_TYPE = 1;
	public static final int APP_MODULE_ID = 2;
	public static final int MI_METHOD_PARAM_TYPE_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;

	static {
		colNameToIndex.put("mi_default_factory_name", new Integer(0));
		colNameToIndex.put("mi_method_param_type", new Integer(1));
		colNameToIndex.put("app_module_id", new Integer(2));
		parentNameToIndex = new HashMap();
		// Layout is {slot, column, parent table}; here {0, 1, ...} pairs MI_METHOD_PARAM_TYPE_OBJ
		// with MI_METHOD_PARAM_TYPE.
		parentNameToIndex.put("mi_method_param_type", new Object[] {
				new Integer(0), new Integer(1), "mi_method_param_type_lookup" });
		parentNameToIndex.put("app_module_id",
				new Object[] { new Integer(1), new Integer(2), "app_module" });
		// Left empty because this table declares no child relations.
		childNameToIndex = new HashMap();
	}

	public static final String[] PRIMARY_KEY = new String[] { "mi_default_factory_name" };
	public static final String[][] aks = new String[][] {};
	/**
	 * Order matters: index 0 serves getByAppModuleId and index 1 serves getByMiMethodParamType, so
	 * swapping them would make each method query the other column.
	 */
	public static final String[][] nonUniqueKeys = new String[][] {
			{ "app_module_id" }, { "mi_method_param_type" } };
	public static final String SORT_COLUMN = null;

	public MiDefaultFactoryLookupFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public MiDefaultFactoryLookup getById(String id) {
		return (MiDefaultFactoryLookup) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	/**
	 * aks has no entries, so any akID throws ArrayIndexOutOfBoundsException.
	 */
	public MiDefaultFactoryLookup getByAK(int akID, Object[] values) {
		return (MiDefaultFactoryLookup) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new MiDefaultFactoryLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new MiDefaultFactoryLookup[num];
	}

	/**
	 * Passes no key columns or values, unlike the keyed lookups, and casts the result to this
	 * table's array type.
	 */
	public MiDefaultFactoryLookup[] getAll() {
		return (MiDefaultFactoryLookup[]) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}

	public MiDefaultFactoryLookup[] getByAppModuleId(String app_module_id)
			throws MetaLoadRuntimeException {
		MiDefaultFactoryLookup[] ans = (MiDefaultFactoryLookup[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
						new Object[] { app_module_id });
		// A null result becomes a zero-length array; getByMiMethodParamType below does the same.
		if (ans == null)
			return new MiDefaultFactoryLookup[0];
		return ans;
	}

	public MiDefaultFactoryLookup[] getByMiMethodParamType(
			String mi_method_param_type) throws MetaLoadRuntimeException {
		MiDefaultFactoryLookup[] ans = (MiDefaultFactoryLookup[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1],
						new Object[] { mi_method_param_type });
		if (ans == null)
			return new MiDefaultFactoryLookup[0];
		return ans;
	}

	/**
	 * The primary-key name column is converted too, along with both foreign keys, so getID and the
	 * parent lookups read the converted values.
	 */
	public void convert(Object[] myRow) {
		myRow[APP_MODULE_ID] = DBConvert.getGUIDasString(myRow[APP_MODULE_ID]);
		myRow[MI_DEFAULT_FACTORY_NAME] = DBConvert
				.getGUIDasString(myRow[MI_DEFAULT_FACTORY_NAME]);
		myRow[MI_METHOD_PARAM_TYPE] = DBConvert
				.getGUIDasString(myRow[MI_METHOD_PARAM_TYPE]);
	}

}
