/*
 * Describes the form_slot table to the lazy metadata layer and runs its lookups. The static block
 * fills the column map, the parent and child relation maps, the primary key, one alternate key and
 * four non-unique keys once, and the getters hand them to the base factory. Every lookup goes
 * through the meta factory's storage manager with the table name, an array of key columns and a
 * matching array of values. convert normalises a raw row array in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormSlotFactoryBase extends BaseFactory {
	public static final String TABLE_NAME = "form_slot";
	/**
	 * Uses alternate key 0, {form_id, form_slot_name}, so the first value pairs with form_id and
	 * the second with form_slot_name; ("F1", "main") looks up slot "main" of form F1.
	 */
	public FormSlot getByFormIdAndFormSlotName(String form_id, String form_slot_name) throws MetaLoadRuntimeException {
		return getByAK(0, new Object[] { form_id, form_slot_name });
	}
	public String getTableName() {
		return TABLE_NAME;
	}
	public Map getColNameToIndex() {
		return colNameToIndex;
	}
	public Map getChildNameToIndex() {
		return FormSlotFactoryBase.childNameToIndex;
	}
	public Map getParentNameToIndex() {
		return FormSlotFactoryBase.parentNameToIndex;
	}
	public String[] getPK() {
		return FormSlotFactoryBase.PRIMARY_KEY;
	}
	public String[] getAK(int i) {
		return FormSlotFactoryBase.aks[i];
	}
	public String[][] getAKs() {
		return FormSlotFactoryBase.aks;
	}
	public String[] getNonUniqueKey(int i) {
		return FormSlotFactoryBase.nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys() {
		return FormSlotFactoryBase.nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}
	/**
	 * Set once by the static block. colNameToIndex maps a column name to its row index,
	 * childNameToIndex maps a child relation name to its childObjs slot, and parentNameToIndex
	 * maps a foreign-key column to {parentObjs slot, row index, parent table}.
	 */
	protected static Map colNameToIndex;
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Positions in the row array; they agree with colNameToIndex and with the indices convert
	 * rewrites.
	 */
	public static final int FORM_SLOT_ID = 0;
	public static final int PANE_ID = 1;
	public static final int FORM_ID = 2;
	public static final int FORM_SLOT_NAME = 3;
	public static final int FORM_SLOT_USAGE_ID = 4;
	public static final int APP_MODULE_ID = 5;
	/**
	 * Slots in a FormSlot's parentObjs array, matching the first element of each parentNameToIndex
	 * entry; PANE_OBJ 0 goes with pane_id.
	 */
	public static final int PANE_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int FORM_SLOT_USAGE_OBJ = 2;
	public static final int FORM_OBJ = 3;
	/**
	 * Slots in a FormSlot's childObjs array, the values stored in childNameToIndex.
	 */
	public static final int FORM_PLACEMENT_BY_FORM_SLOT_ID = 0;
	public static final int FORM_SLOT_DEF_BY_FORM_SLOT_ID = 1;
	public static final int NAVIGATION_DEF_BY_FORM_SLOT_ID = 2;
	public static final int PROPERTY_VALUE_BY_OBJECT_ID = 3;
	public static final int TAB_IDENTIFIER_BY_FORM_SLOT_ID = 4;
	/**
	 * Final, so each is assigned exactly once in the static block at the end of the class.
	 */
	public static final String[] PRIMARY_KEY;
	public static final String[][] aks;
	public static final String[][] nonUniqueKeys;
	public static final String SORT_COLUMN;
	public FormSlotFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	public boolean useWeakRefs() {
		return true;
	}
	/**
	 * Unlike the list lookups, whatever the storage manager returns is passed back after the cast,
	 * with no empty-array substitute.
	 */
	public FormSlot getById(String id) {
		return (FormSlot) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.PRIMARY_KEY, new Object[] { id });
	}
	public FormSlot getByAK(int akID, Object[] values) {
		return (FormSlot) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.aks[akID], values);
	}
	public BaseMetaObject allocateEmpty() {
		return new FormSlot();
	}
	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new FormSlot[num];
	}
	/**
	 * No key columns or values are passed, so no key filter is given, and the cast result is
	 * returned without a null check.
	 */
	public FormSlot[] getAll() {
		return (FormSlot[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot", null, null);
	}
	public void init() {
	}

	/**
	 * Uses nonUniqueKeys[0], {app_module_id}. All four list lookups depend on the order of that
	 * array, so reordering it would change which column each method queries. A null result becomes
	 * an empty array, so these methods never return null.
	 */
	public FormSlot[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		FormSlot[] ans = (FormSlot[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null) {
			return new FormSlot[0];
		}
		return ans;
	}

	/**
	 * nonUniqueKeys[1] is {form_id}; a null result becomes an empty array.
	 */
	public FormSlot[] getByFormId(String form_id) throws MetaLoadRuntimeException {
		FormSlot[] ans = (FormSlot[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.nonUniqueKeys[1], new Object[] { form_id });
		if (ans == null) {
			return new FormSlot[0];
		}
		return ans;
	}

	/**
	 * nonUniqueKeys[2] is {form_slot_usage_id}; a null result becomes an empty array.
	 */
	public FormSlot[] getByFormSlotUsageId(String form_slot_usage_id) throws MetaLoadRuntimeException {
		FormSlot[] ans = (FormSlot[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.nonUniqueKeys[2], new Object[] { form_slot_usage_id });
		if (ans == null) {
			return new FormSlot[0];
		}
		return ans;
	}

	/**
	 * nonUniqueKeys[3] is {pane_id}; a null result becomes an empty array.
	 */
	public FormSlot[] getByPaneId(String pane_id) throws MetaLoadRuntimeException {
		FormSlot[] ans = (FormSlot[]) this.getMetaFactory().getStorageManager().queryMeta("form_slot", FormSlotFactoryBase.nonUniqueKeys[3], new Object[] { pane_id });
		if (ans == null) {
			return new FormSlot[0];
		}
		return ans;
	}

	/**
	 * Rewrites the raw columns in place: the five id columns go through DBConvert.getGUIDasString
	 * and form_slot_name (index 3) through getString. Each line touches only its own slot, so
	 * their order does not matter, but values needs at least six entries.
	 */
	public void convert(Object[] values) {
		values[5] = DBConvert.getGUIDasString(values[5]);
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[3] = DBConvert.getString(values[3]);
		values[4] = DBConvert.getGUIDasString(values[4]);
		values[1] = DBConvert.getGUIDasString(values[1]);
	}
	static {
		FormSlotFactoryBase.colNameToIndex = new HashMap();
		FormSlotFactoryBase.colNameToIndex.put("form_slot_id", new Integer(0));
		FormSlotFactoryBase.colNameToIndex.put("pane_id", new Integer(1));
		FormSlotFactoryBase.colNameToIndex.put("form_id", new Integer(2));
		FormSlotFactoryBase.colNameToIndex.put("form_slot_name", new Integer(3));
		FormSlotFactoryBase.colNameToIndex.put("form_slot_usage_id", new Integer(4));
		FormSlotFactoryBase.colNameToIndex.put("app_module_id", new Integer(5));
		FormSlotFactoryBase.parentNameToIndex = new HashMap();
		// Each value is {parentObjs slot, row index of the key column, parent table}; pane_id
		// gives slot 0 (PANE_OBJ), column 1 (PANE_ID), table pane.
		FormSlotFactoryBase.parentNameToIndex.put("pane_id", new Object[] { new Integer(0), new Integer(1), "pane" });
		FormSlotFactoryBase.parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(5), "app_module" });
		FormSlotFactoryBase.parentNameToIndex.put("form_slot_usage_id", new Object[] { new Integer(2), new Integer(4), "form_slot_usage" });
		FormSlotFactoryBase.parentNameToIndex.put("form_id", new Object[] { new Integer(3), new Integer(2), "form" });
		FormSlotFactoryBase.childNameToIndex = new HashMap();
		// The int slot constants are autoboxed into Integer map values.
		FormSlotFactoryBase.childNameToIndex.put("form_placement_by_form_slot_id", FormSlotFactoryBase.FORM_PLACEMENT_BY_FORM_SLOT_ID);
		FormSlotFactoryBase.childNameToIndex.put("form_slot_def_by_form_slot_id", FormSlotFactoryBase.FORM_SLOT_DEF_BY_FORM_SLOT_ID);
		FormSlotFactoryBase.childNameToIndex.put("navigation_def_by_form_slot_id", FormSlotFactoryBase.NAVIGATION_DEF_BY_FORM_SLOT_ID);
		FormSlotFactoryBase.childNameToIndex.put("property_value_by_object_id", FormSlotFactoryBase.PROPERTY_VALUE_BY_OBJECT_ID);
		FormSlotFactoryBase.childNameToIndex.put("tab_identifier_by_form_slot_id", FormSlotFactoryBase.TAB_IDENTIFIER_BY_FORM_SLOT_ID);
		PRIMARY_KEY = new String[] { "form_slot_id" };
		aks = new String[][] { { "form_id", "form_slot_name" } };
		nonUniqueKeys = new String[][] { { "app_module_id" }, { "form_id" }, { "form_slot_usage_id" }, { "pane_id" } };
		// No sort column is set, so getSortColumn returns null.
		SORT_COLUMN = null;
	}
}
