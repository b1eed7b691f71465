/*
 * Describes the ui_handler table to the lazy metadata layer and runs its queries. Static maps
 * translate column names to row positions, foreign-key columns to parent slots, and relation names
 * to child slots. These numbers must agree with the ones UiHandlerBase hard-codes. Every lookup
 * goes through the storage manager's queryMeta with this table name, a key column array and
 * matching values, whether it uses the primary key, the single alternate key or a non-unique
 * foreign key. convert normalizes a raw row in place.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Generated object UiHandler factory.
 */
public class UiHandlerFactoryBase extends BaseFactory {
	/**
	 * This is the real table name from the database.
	 */
	public static final String TABLE_NAME = "ui_handler";

	/**
	 * This map is shared by all factory instances, and getColNameToIndex returns it as it is, so
	 * any change a caller makes is seen everywhere.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	/**
	 * Row positions run from 0 to 8; convert and UiHandlerBase index the row with these same
	 * numbers.
	 */
	public static final int UI_HANDLER_ID = 0;
	public static final int SCREENFLOW_ID = 1;
	public static final int BIO_CLASS_ID = 2;
	public static final int ACP_IC_ID = 3;
	public static final int PERSPECTIVE_ID = 4;
	public static final int SPECIAL_FORM_TYPE_ID = 5;
	public static final int FORM_ID = 6;
	public static final int MENU_ID = 7;
	public static final int APP_MODULE_ID = 8;

	/**
	 * These are positions in UiHandlerBase's parentObjs, numbered apart from the column positions
	 * above: screenflow is column 1 but slot 0.
	 */
	public static final int SCREENFLOW_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;
	public static final int SPECIAL_FORM_TYPE_OBJ = 2;
	public static final int BIO_CLASS_OBJ = 3;
	public static final int MENU_OBJ = 4;
	public static final int FORM_OBJ = 5;
	public static final int PERSPECTIVE_OBJ = 6;

	/**
	 * These are positions in childObjs for the three child arrays.
	 */
	public static final int FORM_SLOT_DEF_BY_UI_HANDLER_ID = 0;
	public static final int NAVIGATION_DEF_BY_UI_HANDLER_ID = 1;
	public static final int SCREENFLOW_STEP_BY_UI_HANDLER_ID = 2;

	static {
		// Keys are database column names and values are boxed column positions.
		colNameToIndex.put("ui_handler_id", new Integer(UI_HANDLER_ID));
		colNameToIndex.put("screenflow_id", new Integer(SCREENFLOW_ID));
		colNameToIndex.put("bio_class_id", new Integer(BIO_CLASS_ID));
		colNameToIndex.put("acp_ic_id", new Integer(ACP_IC_ID));
		colNameToIndex.put("perspective_id", new Integer(PERSPECTIVE_ID));
		colNameToIndex.put("special_form_type_id", new Integer(SPECIAL_FORM_TYPE_ID));
		colNameToIndex.put("form_id", new Integer(FORM_ID));
		colNameToIndex.put("menu_id", new Integer(MENU_ID));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	static {
		parentNameToIndex = new HashMap();
		// Each entry holds three items: the parentObjs slot, the row column that holds the key,
		// and the parent table name. For example, screenflow_id maps to slot 0, column 1 and table
		// screenflow.
		parentNameToIndex.put("screenflow_id", new Object[] { new Integer(SCREENFLOW_OBJ), new Integer(SCREENFLOW_ID), "screenflow" });
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("special_form_type_id", new Object[] { new Integer(SPECIAL_FORM_TYPE_OBJ), new Integer(SPECIAL_FORM_TYPE_ID), "special_form_type" });
		parentNameToIndex.put("bio_class_id", new Object[] { new Integer(BIO_CLASS_OBJ), new Integer(BIO_CLASS_ID), "bio_class" });
		parentNameToIndex.put("menu_id", new Object[] { new Integer(MENU_OBJ), new Integer(MENU_ID), "menu" });
		parentNameToIndex.put("form_id", new Object[] { new Integer(FORM_OBJ), new Integer(FORM_ID), "form" });
		parentNameToIndex.put("perspective_id", new Object[] { new Integer(PERSPECTIVE_OBJ), new Integer(PERSPECTIVE_ID), "perspective" });
	}

	static {
		childNameToIndex = new HashMap();
		// Child relation names map only to childObjs slots; no column or table is stored here.
		childNameToIndex.put("form_slot_def_by_ui_handler_id", new Integer(FORM_SLOT_DEF_BY_UI_HANDLER_ID));
		childNameToIndex.put("navigation_def_by_ui_handler_id", new Integer(NAVIGATION_DEF_BY_UI_HANDLER_ID));
		childNameToIndex.put("screenflow_step_by_ui_handler_id", new Integer(SCREENFLOW_STEP_BY_UI_HANDLER_ID));
	}

	public static final String[] PRIMARY_KEY = new String[] { "ui_handler_id" };

	/**
	 * One alternate key of four columns; getByAK(0, ...) must pass its values in exactly this
	 * order.
	 */
	public static final String[][] aks = new String[][] { { "bio_class_id", "acp_ic_id", "perspective_id", "special_form_type_id" } };

	/**
	 * Order matters: the getBy...Id methods below pick entries by position, from 0 for
	 * app_module_id to 6 for special_form_type_id.
	 */
	public static final String[][] nonUniqueKeys = new String[][] { { "app_module_id" }, { "bio_class_id" }, { "form_id" }, { "menu_id" }, { "perspective_id" }, { "screenflow_id" }, { "special_form_type_id" } };

	/**
	 * No sort column is defined for this table.
	 */
	public static final String SORT_COLUMN = null;

	/**
	 * Constructor
	 */
	public UiHandlerFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}
	/**
	 * Cached objects of this type are held through weak references.
	 */
	public boolean useWeakRefs() {
		return true;
	}

	public UiHandler getById(String p_ui_handler_id) {

		// Looks up by the single primary-key column and casts the result to one UiHandler.
		return (UiHandler) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { p_ui_handler_id});
	}

	public UiHandler getByBioClassIdAndAcpIcIdAndPerspectiveIdAndSpecialFormTypeId(String p_bio_class_id, String p_acp_ic_id, String p_perspective_id, String p_special_form_type_id)
	throws MetaLoadRuntimeException {
		// This is alternate key 0, so the four arguments must line up with the columns in aks[0].
		return getByAK(0, new Object[] { p_bio_class_id, p_acp_ic_id, p_perspective_id, p_special_form_type_id });
	}

	public UiHandler getByAK(int akIndex, Object[] values) {

		// akIndex must be a valid index into aks; only 0 exists, so any other value throws
		// ArrayIndexOutOfBoundsException.
		return (UiHandler) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, aks[akIndex], values);
	}

	public UiHandler[] getAll() {
		// Null key columns and values take the place of a key, and the result is cast to an array,
		// not to a single object.
		return (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, null, null);
	}

	/**
	 * This method can be overriden by the auto-generated class to perform any
	 * additional initialization on the class.
	 */
	public void init() {

	}

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Get the column names mapped to their index.
	 */
	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	/**
	 * Return the index of the child based on the name.
	 */
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	/**
	 * return the index of the parent based on the FK name.
	 */
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	/**
	 * Return the PK for the table.
	 */
	public String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * Return the array of column names used in the requested key.
	 */
	public String[] getAK(int index) {
		// Only index 0 is valid.
		return aks[index];
	}

	/**
	 * Return the array of all alternate keys.
	 */
	public String[][] getAKs() {
		return aks;
	}

	/**
	 * For querying nonUniqueKeys
	 */
	public String[] getNonUniqueKey(int index) {
		// The index runs from 0 to 6 over nonUniqueKeys.
		return nonUniqueKeys[index];
	}

	/**
	 * For querying nonUniqueKeys
	 */
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	public String getSortColumn() {
		return SORT_COLUMN;
	}


	/**
	 * Create an empty UiHandler.  This will NOT be in the cache, but
	 * can be used to write new objects to the database.
	 */
	public BaseMetaObject allocateEmpty() {

		// The new instance has not been through setup, and its relationship getters need setup
		// before they can run.
		return new UiHandler();
	}

	/**
	 * Return an empty array for this object.  Primarily for generator use.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new UiHandler[size];
	}

	/**
	 * Rewrites the row in place, so values needs at least nine entries in column order. acp_ic_id
	 * is read as plain text, while the eight ID columns go through the GUID-to-string conversion.
	 */
	public void convert(Object[] values) {
		values[ACP_IC_ID] = DBConvert.getString(values[ACP_IC_ID]);
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[BIO_CLASS_ID] = DBConvert.getGUIDasString(values[BIO_CLASS_ID]);
		values[FORM_ID] = DBConvert.getGUIDasString(values[FORM_ID]);
		values[MENU_ID] = DBConvert.getGUIDasString(values[MENU_ID]);
		values[PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PERSPECTIVE_ID]);
		values[SCREENFLOW_ID] = DBConvert.getGUIDasString(values[SCREENFLOW_ID]);
		values[SPECIAL_FORM_TYPE_ID] = DBConvert.getGUIDasString(values[SPECIAL_FORM_TYPE_ID]);
		values[UI_HANDLER_ID] = DBConvert.getGUIDasString(values[UI_HANDLER_ID]);
	}

	/**
	 * Query by parent id UiHandler[] getByAppModuleId(String)
	 */
	public UiHandler[] getByAppModuleId(String p_app_module_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[0] is { app_module_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { p_app_module_id });
		// A null query result becomes a zero-length array, so callers can loop without a null
		// check.
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getByBioClassId(String)
	 */
	public UiHandler[] getByBioClassId(String p_bio_class_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[1] is { bio_class_id }, and a null result is again turned into an empty
		// array.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { p_bio_class_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getByFormId(String)
	 */
	public UiHandler[] getByFormId(String p_form_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[2] is { form_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { p_form_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getByMenuId(String)
	 */
	public UiHandler[] getByMenuId(String p_menu_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[3] is { menu_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { p_menu_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getByPerspectiveId(String)
	 */
	public UiHandler[] getByPerspectiveId(String p_perspective_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[4] is { perspective_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] { p_perspective_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getByScreenflowId(String)
	 */
	public UiHandler[] getByScreenflowId(String p_screenflow_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[5] is { screenflow_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[] { p_screenflow_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

	/**
	 * Query by parent id UiHandler[] getBySpecialFormTypeId(String)
	 */
	public UiHandler[] getBySpecialFormTypeId(String p_special_form_type_id)
	throws MetaLoadRuntimeException {
		// nonUniqueKeys[6] is { special_form_type_id }.
		UiHandler[] values = (UiHandler[]) getMetaFactory().getStorageManager()
			.queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[] { p_special_form_type_id });
		if (values == null) {
			return new UiHandler[0];
		}
		return values;
	}

}
