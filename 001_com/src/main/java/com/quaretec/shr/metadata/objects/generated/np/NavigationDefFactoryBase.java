/*
 * Maps rows of the navigation_def table onto NavigationDef objects. The integer constants are
 * positions in a row's value array (the FIELD indexes), in NavigationDefBase's parent cache (the
 * OBJ indexes) and in its child cache. Static blocks fill name-to-index maps from those constants
 * at class load. Every lookup hands the table name, a column list and matching values to the
 * storage manager's queryMeta and casts the result. convert normalizes a raw row in place, so
 * NavigationDefBase's getters can cast each slot to String or Integer.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Server object for managing instances in table navigation_def.
 * 
 */
public class NavigationDefFactoryBase extends BaseFactory
{

	/**
	 * Creates the factory for navigation_def instances.
	 * 
	 * @param metaFactory
	 */
	public NavigationDefFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	/** Table Name */
	public static final String TABLE_NAME = "navigation_def";

	/**
	 * Get the actual table name
	 * 
	 * @return
	 */
	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/** Column Field Indexes */
	public static final int NAVIGATION_DEF_ID = 0;
	/**
	 * With NAVIGATION_DEF_ID at 0, these run 0 to 11, so a row array needs at least 12 slots.
	 * convert and the NavigationDefBase getters index rows only through these names.
	 */
	public static final int UI_HANDLER_ID = 1;
	public static final int NAVIGATION_ID = 2;
	public static final int SCREEN_SLOT_ID = 3;
	public static final int FORM_SLOT_ID = 4;
	public static final int TAB_IDENTIFIER_ID = 5;
	public static final int TAB_LISTORDER = 6;
	public static final int BIO_REFERENCE_ID = 7;
	public static final int PERSPECTIVE_ID = 8;
	public static final int SPECIAL_FORM_TYPE_ID = 9;
	public static final int IS_REFERENCE_FROM_RESULT = 10;
	public static final int APP_MODULE_ID = 11;

	/** Column FKey Indexes */
	public static final int TAB_IDENTIFIER_OBJ = 0;
	/**
	 * Cache-slot numbers are independent of column numbers; for example APP_MODULE_ID is column 11
	 * but its parent is cached in slot 2. The nine slots 0 to 8 must fit the parentObjs array of
	 * size 9 that NavigationDefBase.setup allocates.
	 */
	public static final int UI_HANDLER_OBJ = 1;
	public static final int APP_MODULE_OBJ = 2;
	public static final int SPECIAL_FORM_TYPE_OBJ = 3;
	public static final int FORM_SLOT_OBJ = 4;
	public static final int NAVIGATION_OBJ = 5;
	public static final int PERSPECTIVE_OBJ = 6;
	public static final int BIO_REFERENCE_OBJ = 7;
	public static final int SCREEN_SLOT_OBJ = 8;

	/** Children Table Index List */
	public static final int DATA_BINDING_MAPPING_BY_NAVIGATION_DEF_ID = 0;

	/** Column Name To Field Index */
	protected static Map colNameToIndex = new HashMap();

	/**
	 * Hands back the shared static map itself, so any change a caller makes is seen by every
	 * instance of this factory.
	 */
	public Map getColNameToIndex()
	{
		return colNameToIndex;
	}

	static
	{
		// Keys are the lower-case column names; values are boxed FIELD indexes.
		colNameToIndex.put("navigation_def_id", new Integer(NAVIGATION_DEF_ID));
		colNameToIndex.put("ui_handler_id", new Integer(UI_HANDLER_ID));
		colNameToIndex.put("navigation_id", new Integer(NAVIGATION_ID));
		colNameToIndex.put("screen_slot_id", new Integer(SCREEN_SLOT_ID));
		colNameToIndex.put("form_slot_id", new Integer(FORM_SLOT_ID));
		colNameToIndex.put("tab_identifier_id", new Integer(TAB_IDENTIFIER_ID));
		colNameToIndex.put("tab_listorder", new Integer(TAB_LISTORDER));
		colNameToIndex.put("bio_reference_id", new Integer(BIO_REFERENCE_ID));
		colNameToIndex.put("perspective_id", new Integer(PERSPECTIVE_ID));
		colNameToIndex.put("special_form_type_id", new Integer(SPECIAL_FORM_TYPE_ID));
		colNameToIndex.put("is_reference_from_result", new Integer(IS_REFERENCE_FROM_RESULT));
		colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
	}

	/** Parent Field Index to Table Name List */
	protected static Map parentNameToIndex = new HashMap();

	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	/**
	 * Each entry holds three things: the cache slot, the column index and the parent table name.
	 * For example, "app_module_id" maps to {2, 11, "app_module"}.
	 */
	static
	{
		//First item is the parent object index, second is the field index, third is the table name.
		parentNameToIndex.put("tab_identifier_id",
				new Object[]{new Integer(TAB_IDENTIFIER_OBJ), new Integer(TAB_IDENTIFIER_ID), "tab_identifier"});
		parentNameToIndex
						.put("ui_handler_id", new Object[]{new Integer(UI_HANDLER_OBJ), new Integer(UI_HANDLER_ID), "ui_handler"});
		parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
		parentNameToIndex.put("special_form_type_id",
				new Object[]{new Integer(SPECIAL_FORM_TYPE_OBJ), new Integer(SPECIAL_FORM_TYPE_ID), "special_form_type"});
		parentNameToIndex.put("form_slot_id", new Object[]{new Integer(FORM_SLOT_OBJ), new Integer(FORM_SLOT_ID), "form_slot"});
		parentNameToIndex.put("navigation_id", new Object[]{new Integer(NAVIGATION_OBJ), new Integer(NAVIGATION_ID), "navigation"});
		parentNameToIndex.put("perspective_id", new Object[]{new Integer(PERSPECTIVE_OBJ), new Integer(PERSPECTIVE_ID), "perspective"});
		parentNameToIndex.put("bio_reference_id",
				new Object[]{new Integer(BIO_REFERENCE_OBJ), new Integer(BIO_REFERENCE_ID), "bio_reference"});
		parentNameToIndex.put("screen_slot_id", new Object[]{new Integer(SCREEN_SLOT_OBJ), new Integer(SCREEN_SLOT_ID), "screen_slot"});
	}

	/** Children Field Index to Table Name List */
	protected static Map childNameToIndex = new HashMap();

	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}

	static
	{
		// Slot 0 is the only child slot, matching the childObjs array of size 1 in
		// NavigationDefBase.setup.
		childNameToIndex.put("data_binding_mapping_by_navigation_def_id", new Integer(DATA_BINDING_MAPPING_BY_NAVIGATION_DEF_ID));
	}

	/** Primary Key Column List */
	public static final String[] PRIMARY_KEY = new String[]{"navigation_def_id"};

	public String[] getPK()
	{
		return PRIMARY_KEY;
	}

	/** Alternative Key Column List */
	public static final String[][] aks = new String[][]{{"navigation_id", "bio_reference_id", "perspective_id",
			"special_form_type_id", "screen_slot_id", "form_slot_id"}};

	/**
	 * aks holds only one key, so any index other than 0 throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i)
	{
		return aks[i];
	}

	/** Alternative Key Lists */
	public String[][] getAKs()
	{
		return aks;
	}

	/** Non-Unique Key Column List */
	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"}, {"bio_reference_id"}, {"form_slot_id"}, {"navigation_id"}, {"perspective_id"}, {"screen_slot_id"}, {"special_form_type_id"}, {"tab_identifier_id"}, {"ui_handler_id"}};

	/**
	 * The nine lists are in alphabetical column order, and each getByXxxId method below picks its
	 * list by position. For example, getByNavigationId uses index 3. Reordering this array
	 * silently changes which column those methods query.
	 */
	public String[] getNonUniqueKey(int i)
	{
		return nonUniqueKeys[i];
	}

	/**Non-unique Key Lists */
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys;
	}

	/**Sort Column Name */
	public static final String SORT_COLUMN = null;

	/**
	 * SORT_COLUMN is null, so this returns null.
	 */
	public String getSortColumn()
	{
		return SORT_COLUMN;
	}

	/** Looks up a NavigationDef by its alternative key */
	public NavigationDef getByNavigationIdAndBioReferenceIdAndPerspectiveIdAndSpecialFormTypeIdAndScreenSlotIdAndFormSlotId(String navigation_id,
			String bio_reference_id, String perspective_id, String special_form_type_id, String screen_slot_id,
			String form_slot_id) throws MetaLoadRuntimeException
	{
		// Values are passed in the order of the columns in aks[0], so the parameter order must
		// stay aligned with that array.
		return getByAK(0, new Object[]{navigation_id, bio_reference_id, perspective_id,
				special_form_type_id, screen_slot_id, form_slot_id});
	}

	public boolean useWeakRefs()
	{
		// Returns true on every call. NavigationDefBase's cached relations unwrap WeakReference
		// entries and query again when the referent has been cleared.
		return true;
	}

	public NavigationDef getById(String id)
	{
		// Queries by the single primary-key column. There is no fallback here, so a missing row
		// yields whatever queryMeta returns, cast to NavigationDef.
		return (NavigationDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
	}

	public NavigationDef getByAK(int akID, Object[] values)
	{
		// Indexes aks directly, so only akID 0 is valid; values must line up with that key's six
		// columns.
		return (NavigationDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
	}

	public BaseMetaObject allocateEmpty()
	{
		// Supplies a blank NavigationDef of the concrete type for this table.
		return new NavigationDef();
	}

	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		// Creates arrays of the concrete NavigationDef type, so later casts to NavigationDef[]
		// succeed.
		return new NavigationDef[num];
	}

	/**
	 * Retrieve all
	 * 
	 * @return
	 */
	public NavigationDef[] getAll()
	{
		// Passes null for both the columns and the values, unlike the keyed lookups, and has no
		// empty-array fallback.
		return (NavigationDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init()
	{
		//EMPTY METHOD FOR USER AUGMENTATION
	}

	/** Equality Accesor */
	public NavigationDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// Queries on the app_module_id list (nonUniqueKeys[0]). A null result is replaced with a
		// zero-length array, so callers get a non-null array.
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByBioReferenceId(String bio_reference_id) throws MetaLoadRuntimeException
	{
		// Same pattern as above, on nonUniqueKeys[1], bio_reference_id.
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[1], new Object[]{bio_reference_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByFormSlotId(String form_slot_id) throws MetaLoadRuntimeException
	{
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[2], new Object[]{form_slot_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByNavigationId(String navigation_id) throws MetaLoadRuntimeException
	{
		// Same pattern, on nonUniqueKeys[3], navigation_id.
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[3], new Object[]{navigation_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByPerspectiveId(String perspective_id) throws MetaLoadRuntimeException
	{
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[4], new Object[]{perspective_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByScreenSlotId(String screen_slot_id) throws MetaLoadRuntimeException
	{
		// Same pattern, on nonUniqueKeys[5], screen_slot_id.
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[5], new Object[]{screen_slot_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getBySpecialFormTypeId(String special_form_type_id) throws MetaLoadRuntimeException
	{
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[6], new Object[]{special_form_type_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByTabIdentifierId(String tab_identifier_id) throws MetaLoadRuntimeException
	{
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[7], new Object[]{tab_identifier_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/** Equality Accesor */
	public NavigationDef[] getByUiHandlerId(String ui_handler_id) throws MetaLoadRuntimeException
	{
		// Uses the last list, nonUniqueKeys[8], ui_handler_id; a null result again becomes an
		// empty array.
		Object ans = getMetaFactory().getStorageManager().queryMeta(

		TABLE_NAME, nonUniqueKeys[8], new Object[]{ui_handler_id}

		);
		if (ans == null)
			return new NavigationDef[0];
		return (NavigationDef[]) ans;
	}

	/**
	 * convert the object to its preferred type
	 * 
	 * @param values
	 */
	public void convert(Object[] values)
	{
		// Rewrites all twelve slots of the array in place, so values must have at least twelve
		// entries. ID columns pass through getGUIDasString, which matches the String casts in
		// NavigationDefBase. TAB_LISTORDER and IS_REFERENCE_FROM_RESULT pass through getInteger,
		// which matches its Integer casts.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[BIO_REFERENCE_ID] = DBConvert.getGUIDasString(values[BIO_REFERENCE_ID]);
		values[FORM_SLOT_ID] = DBConvert.getGUIDasString(values[FORM_SLOT_ID]);
		values[IS_REFERENCE_FROM_RESULT] = DBConvert.getInteger(values[IS_REFERENCE_FROM_RESULT]);
		values[NAVIGATION_ID] = DBConvert.getGUIDasString(values[NAVIGATION_ID]);
		values[NAVIGATION_DEF_ID] = DBConvert.getGUIDasString(values[NAVIGATION_DEF_ID]);
		values[PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PERSPECTIVE_ID]);
		values[SCREEN_SLOT_ID] = DBConvert.getGUIDasString(values[SCREEN_SLOT_ID]);
		values[SPECIAL_FORM_TYPE_ID] = DBConvert.getGUIDasString(values[SPECIAL_FORM_TYPE_ID]);
		values[TAB_IDENTIFIER_ID] = DBConvert.getGUIDasString(values[TAB_IDENTIFIER_ID]);
		values[TAB_LISTORDER] = DBConvert.getInteger(values[TAB_LISTORDER]);
		values[UI_HANDLER_ID] = DBConvert.getGUIDasString(values[UI_HANDLER_ID]);
	}
}
