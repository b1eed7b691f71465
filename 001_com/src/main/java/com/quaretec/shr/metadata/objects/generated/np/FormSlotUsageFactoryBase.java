/*
 * Describes the form_slot_usage table to the lazy metadata layer: four columns, one parent
 * (app_module), one child relation (form_slot), primary key form_slot_usage_id, alternate key
 * form_slot_usage_name and one non-unique key app_module_id. The static block builds these once,
 * and the getters expose them to the base factory. Lookups pass the table name, key columns and
 * values to the meta factory's storage manager, and convert normalises a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormSlotUsageFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "form_slot_usage";
	/**
	 * The name is the sole column of alternate key 0, so the lookup yields at most the single row
	 * cast to FormSlotUsage.
	 */
	public FormSlotUsage getByFormSlotUsageName(String form_slot_usage_name) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] { form_slot_usage_name });
	}
	public String getTableName() {
		return TABLE_NAME;
	}
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	public Map getChildNameToIndex() {
		return FormSlotUsageFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex() {
		return FormSlotUsageFactoryBase.parentNameToIndex;
	}
	public String[] getPK() {
		return FormSlotUsageFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i) {
		return FormSlotUsageFactoryBase.aks[i];
	}
	public String[][] getAKs() {
		return FormSlotUsageFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i) {
		return FormSlotUsageFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys() {
		return FormSlotUsageFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	/**
	 * Static lookup maps filled once below: column name to row index, child relation to childObjs
	 * slot, and foreign key to {parentObjs slot, row index, parent table}.
	 */
	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row indices; they must match colNameToIndex and convert.
	 */
	public static final int FORM_SLOT_USAGE_ID = 0;
	public static final int FORM_SLOT_USAGE_NAME = 1;
	public static final int APP_MODULE_ID = 2;
	public static final int MASKED_ATTRIBUTES = 3;
	/**
	 * APP_MODULE_OBJ is parentObjs slot 0 and FORM_SLOT_BY_FORM_SLOT_USAGE_ID is childObjs slot 0,
	 * the slots FormSlotUsageBase reads.
	 */
	public static final int APP_MODULE_OBJ = 0;
	public static final int FORM_SLOT_BY_FORM_SLOT_USAGE_ID = 0;
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	public FormSlotUsageFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}
	/**
	 * Returns the storage manager's result after the cast, null included.
	 */
	public FormSlotUsage getById(String id) {
		return (FormSlotUsage) this.getMetaFactory().getStorageManager().queryMeta("form_slot_usage", FormSlotUsageFactoryBase.PRIMARY_KEY, new Object[] { id });
	}
	public FormSlotUsage getByAK(int akID, Object[] values) {
		return (FormSlotUsage) this.getMetaFactory().getStorageManager().queryMeta("form_slot_usage", FormSlotUsageFactoryBase.aks[akID], values);
	}
	public BaseMetaObject allocateEmpty() {
		return new FormSlotUsage();
	}
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new FormSlotUsage[num];
	}
	/**
	 * No key columns or values are given, and the array is returned without a null check.
	 */
	public FormSlotUsage[] getAll() {
		return (FormSlotUsage[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot_usage", null, null);
	}
	public void init() {
	}

	/**
	 * nonUniqueKeys[0] is {app_module_id}; a null result becomes an empty array, so callers can
	 * iterate without checking.
	 */
	public FormSlotUsage[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		FormSlotUsage[] ans = (FormSlotUsage[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot_usage", FormSlotUsageFactoryBase.nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null) {
			return new FormSlotUsage[0];
		}
		return ans;
	}

	/**
	 * Converts in place: the ids at 0 and 2 through getGUIDasString, the name at 1 through
	 * getString, and masked_attributes at 3 through getInteger, which is what getMaskedAttributes
	 * casts to.
	 */
	public void convert(Object[] values) {
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[1] = DBConvert.getString(values[1]);
		values[3] = DBConvert.getInteger(values[3]);
	}
	static {
		FormSlotUsageFactoryBase.colNameToIndex = new HashMap();
		FormSlotUsageFactoryBase.colNameToIndex.put("form_slot_usage_id", new Integer(0));
		FormSlotUsageFactoryBase.colNameToIndex.put("form_slot_usage_name", new Integer(1));
		FormSlotUsageFactoryBase.colNameToIndex.put("app_module_id", new Integer(2));
		FormSlotUsageFactoryBase.colNameToIndex.put("masked_attributes", new Integer(3));
		FormSlotUsageFactoryBase.parentNameToIndex = new HashMap();
		// {0, 2, "app_module"} means parentObjs slot 0, key in row column 2, parent table
		// app_module.
		FormSlotUsageFactoryBase.parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(2), "app_module" });
		FormSlotUsageFactoryBase.childNameToIndex = new HashMap();
		FormSlotUsageFactoryBase.childNameToIndex.put("form_slot_by_form_slot_usage_id", FormSlotUsageFactoryBase.FORM_SLOT_BY_FORM_SLOT_USAGE_ID);
		PRIMARY_KEY = new String[] { "form_slot_usage_id" };
		aks = new String[][] { { "form_slot_usage_name" } };
		nonUniqueKeys = new String[][] { { "app_module_id" } };
		// No sort column, so getSortColumn returns null.
		SORT_COLUMN = null;
	}
}
