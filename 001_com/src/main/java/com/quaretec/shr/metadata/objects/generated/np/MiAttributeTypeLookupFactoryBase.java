/*
 * Maps the mi_attribute_type_lookup table for BaseFactory and turns its rows into
 * MiAttributeTypeLookup objects. Static metadata gives the two column positions, an app_module
 * parent, one child relation and one non-unique key on app_module_id. Every query routes through
 * getMetaFactory().getStorageManager().queryMeta with TABLE_NAME, a key column array and matching
 * values. convert normalises a raw row before the meta object reads it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class MiAttributeTypeLookupFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "mi_attribute_type_lookup";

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
	 * Must be created at its declaration: static initialisers run in textual order, and the static
	 * block below puts into this map before anything else creates it.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	public static final int MI_ATTRIBUTE_TYPE = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int APP_MODULE_OBJ = 0;
	public static final int MI_OBJECT_PARAM_BY_MI_ATTRIBUTE_TYPE = 0;

	static {
		colNameToIndex.put("mi_attribute_type", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("app_module_id",
				new Object[] { new Integer(0), new Integer(1), "app_module" });
		childNameToIndex = new HashMap();
		// Index 0 equals MI_OBJECT_PARAM_BY_MI_ATTRIBUTE_TYPE, the only child slot that
		// MiAttributeTypeLookupBase.setup allocates.
		childNameToIndex.put("mi_object_param_by_mi_attribute_type",
				new Integer(0));
	}

	public static final String[] PRIMARY_KEY = new String[] { "mi_attribute_type" };
	public static final String[][] aks = new String[][] {};
	/**
	 * Index 0 is the key that getByAppModuleId reads, so inserting a key in front of it would
	 * change which column that method queries.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" } };
	public static final String SORT_COLUMN = null;

	public MiAttributeTypeLookupFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}

	public MiAttributeTypeLookup getById(String id) {
		return (MiAttributeTypeLookup) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { id });
	}

	/**
	 * With no alternate keys declared, every akID indexes past the empty aks array and throws.
	 */
	public MiAttributeTypeLookup getByAK(int akID, Object[] values) {
		return (MiAttributeTypeLookup) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new MiAttributeTypeLookup();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new MiAttributeTypeLookup[num];
	}

	public MiAttributeTypeLookup[] getAll() {
		return (MiAttributeTypeLookup[]) getMetaFactory().getStorageManager()
				.queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}

	public MiAttributeTypeLookup[] getByAppModuleId(String app_module_id)
			throws MetaLoadRuntimeException {
		MiAttributeTypeLookup[] ans = (MiAttributeTypeLookup[]) getMetaFactory()
				.getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0],
						new Object[] { app_module_id });
		// The storage manager's null is turned into an empty array, so callers never need a null
		// check here.
		if (ans == null)
			return new MiAttributeTypeLookup[0];
		return ans;
	}

	/**
	 * Both key columns pass through DBConvert.getGUIDasString and are written back into the same
	 * array, so the String casts in MiAttributeTypeLookupBase read the converted values, not the
	 * raw database ones.
	 */
	public void convert(Object[] myRow) {
		myRow[APP_MODULE_ID] = DBConvert.getGUIDasString(myRow[APP_MODULE_ID]);
		myRow[MI_ATTRIBUTE_TYPE] = DBConvert
				.getGUIDasString(myRow[MI_ATTRIBUTE_TYPE]);
	}

}
