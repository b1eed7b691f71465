/*
 * Describes the form_slot_def table and answers queries for FormSlotDef rows by delegating to the
 * MetaFactory's storage manager. Static tables give each column's position in a row, the
 * parentObjs and childObjs slot for each relation, the primary key, one alternate key and eight
 * single-column indexes. The query methods pass one of these key arrays, plus matching values, to
 * queryMeta and cast the result. convert normalises a raw row in place, and allocateEmpty and
 * allocateEmptyArray let generic code create objects of this type.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class FormSlotDefFactoryBase extends BaseFactory {

	public FormSlotDefFactoryBase( MetaFactory metaFactory ) {
		super(metaFactory);
	}

	public static final String TABLE_NAME = "form_slot_def";

	public boolean useWeakRefs() {
		return true;
	}

	/**
	 * Shared by every instance of this factory and filled once in the static block below. The
	 * getters hand out these same mutable HashMaps.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;

	/**
	 * Positions of each column in a row array. FormSlotDefBase reads row[n] with these numbers and
	 * convert rewrites the same positions, so changing one means changing all three places.
	 */
	public static final int FORM_SLOT_DEF_ID = 0;
	public static final int UI_HANDLER_ID = 1;
	public static final int FORM_SLOT_ID = 2;
	public static final int FORM_PLACEMENT_ID = 3;
	public static final int FORM_SLOT_DEF_NAME = 4;
	public static final int BIO_REFERENCE_ID = 5;
	public static final int PERSPECTIVE_ID = 6;
	public static final int SPECIAL_FORM_TYPE_ID = 7;
	public static final int TAB_IDENTIFIER_ID = 8;
	public static final int FORM_SLOT_DEF_LISTORDER = 9;
	public static final int APP_MODULE_ID = 10;

	/**
	 * Slots in parentObjs, independent of column order. FormSlotDefBase hard-codes the same
	 * numbers; for example, getTabIdentifier uses slot 0 while its key is column 8.
	 */
	public static final int TAB_IDENTIFIER_OBJ=0;
	public static final int UI_HANDLER_OBJ=1;
	public static final int FORM_PLACEMENT_OBJ=2;
	public static final int APP_MODULE_OBJ=3;
	public static final int SPECIAL_FORM_TYPE_OBJ=4;
	public static final int PERSPECTIVE_OBJ=5;
	public static final int BIO_REFERENCE_OBJ=6;
	public static final int FORM_SLOT_OBJ=7;

	/**
	 * The only child slot; it must stay below the childObjs length of 1 set in
	 * FormSlotDefBase.setup.
	 */
	public static final int DATA_BINDING_MAPPING_BY_FORM_SLOT_DEF_ID=0;

	static {
		colNameToIndex.put("form_slot_def_id",new Integer(FORM_SLOT_DEF_ID));
		colNameToIndex.put("ui_handler_id",new Integer(UI_HANDLER_ID));
		colNameToIndex.put("form_slot_id",new Integer(FORM_SLOT_ID));
		colNameToIndex.put("form_placement_id",new Integer(FORM_PLACEMENT_ID));
		colNameToIndex.put("form_slot_def_name",new Integer(FORM_SLOT_DEF_NAME));
		colNameToIndex.put("bio_reference_id",new Integer(BIO_REFERENCE_ID));
		colNameToIndex.put("perspective_id",new Integer(PERSPECTIVE_ID));
		colNameToIndex.put("special_form_type_id",new Integer(SPECIAL_FORM_TYPE_ID));
		colNameToIndex.put("tab_identifier_id",new Integer(TAB_IDENTIFIER_ID));
		colNameToIndex.put("form_slot_def_listorder",new Integer(FORM_SLOT_DEF_LISTORDER));
		colNameToIndex.put("app_module_id",new Integer(APP_MODULE_ID));

		// Each entry maps a foreign-key column to {parentObjs slot, row index, parent table}. For
		// form_slot_id that is {7, 2, "form_slot"}, matching getFormSlot reading row[2] and
		// caching in parentObjs[7].
		parentNameToIndex = new HashMap();
		parentNameToIndex.put("tab_identifier_id",new Object[] {new Integer(TAB_IDENTIFIER_OBJ), new Integer(TAB_IDENTIFIER_ID),"tab_identifier"});
		parentNameToIndex.put("ui_handler_id",new Object[] {new Integer(UI_HANDLER_OBJ), new Integer(UI_HANDLER_ID),"ui_handler"});
		parentNameToIndex.put("form_placement_id",new Object[] {new Integer(FORM_PLACEMENT_OBJ), new Integer(FORM_PLACEMENT_ID),"form_placement"});
		parentNameToIndex.put("app_module_id",new Object[] {new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID),"app_module"});
		parentNameToIndex.put("special_form_type_id",new Object[] {new Integer(SPECIAL_FORM_TYPE_OBJ), new Integer(SPECIAL_FORM_TYPE_ID),"special_form_type"});
		parentNameToIndex.put("perspective_id",new Object[] {new Integer(PERSPECTIVE_OBJ), new Integer(PERSPECTIVE_ID),"perspective"});
		parentNameToIndex.put("bio_reference_id",new Object[] {new Integer(BIO_REFERENCE_OBJ), new Integer(BIO_REFERENCE_ID),"bio_reference"});
		parentNameToIndex.put("form_slot_id",new Object[] {new Integer(FORM_SLOT_OBJ), new Integer(FORM_SLOT_ID),"form_slot"});

		childNameToIndex = new HashMap();
		childNameToIndex.put("data_binding_mapping_by_form_slot_def_id",new Integer(DATA_BINDING_MAPPING_BY_FORM_SLOT_DEF_ID));
	}

	public String getTableName(){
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

	public static final String[] PRIMARY_KEY = new String[] { "form_slot_def_id" };
	/**
	 * The single alternate key, at position 0, is the three columns form_slot_id,
	 * form_placement_id and form_slot_def_name taken together; getAK and getByAK take that
	 * position.
	 */
	public static final String[][] aks = new String[][]
	{ {
		"form_slot_id","form_placement_id","form_slot_def_name"
	}
	};
	/**
	 * Order matters: the getByXxxId methods below index this array by position, from 0 for
	 * app_module_id through 7 for ui_handler_id. Reordering or inserting entries silently
	 * redirects those lookups.
	 */
	public static final String[][] nonUniqueKeys = new String[][]
	{ 
		{ "app_module_id" },
		{ "bio_reference_id" },
		{ "form_placement_id" },
		{ "form_slot_id" },
		{ "perspective_id" },
		{ "special_form_type_id" },
		{ "tab_identifier_id" },
		{ "ui_handler_id" }
	};
	/**
	 * null means no default sort column is declared.
	 */
	public static final String SORT_COLUMN = null;

	/**
	 * Get the Primary Key column names for this metadata type.
	 */
	public String[] getPK() {
		return PRIMARY_KEY;
	}

	/**
	 * Get the Alternate Key column names for a given Alternate Key position.
	 */
	public String[] getAK(int akPos) {
		// Returns the shared static array, not a copy; any position other than 0 throws
		// ArrayIndexOutOfBoundsException.
		return aks[akPos];
	}

	/**
	 * Get all of the Alternate Keys for this meta type.
	 */
	public String[][] getAKs() {
		return aks;
	}

	/**
	 * Get the non-unique key column names for a given non-unique key position.
	 */
	public String[] getNonUniqueKey(int nukPos) {
		return nonUniqueKeys[nukPos];
	}

	/**
	 * Get all of the non-unique Keys for this meta type.
	 */
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}

	/**
	 * Get the column to be used for default result set sorting.
	 */
	public String getSortColumn() {
		return SORT_COLUMN;
	}


	/**
	 * Unique key query methods to return only a single FormSlotDef.
	 */
	public FormSlotDef getByFormSlotIdAndFormPlacementIdAndFormSlotDefName(String form_slot_id,String form_placement_id,String form_slot_def_name)
		throws MetaLoadRuntimeException
	{
		// The three values must come in the same order as the columns in aks[0], since getByAK
		// passes them to queryMeta alongside those columns.
		return this.getByAK(0, new Object[] { form_slot_id,form_placement_id,form_slot_def_name });
	}


	/**
	 * Get the metadata by its primary key.
	 */
	public FormSlotDef getById(String idKey) {
		// Passes the one-column PRIMARY_KEY and a one-element value array to queryMeta. The result
		// is only cast, so a null from the storage manager comes back as null.
		return (FormSlotDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {idKey});
	}

	/**
	 * Get metadata by its alternate key. The value(s) parameter should be the alternate key values.
	 */
	public FormSlotDef getByAK(int akIndex, Object[] values ) {
		return (FormSlotDef) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akIndex], values);
	}

	/**
	 * Get an empty FormSlotDef.  The app should call setup(myFactory,values) before accessing the object.
	 */    
	public BaseMetaObject allocateEmpty() {
		// Until setup runs, the relation getters cannot be used, because FormSlotDefBase.setup is
		// what allocates parentObjs and childObjs.
		return new FormSlotDef();
	}

	/**
	 * allocateEmptyArray(0) yields a zero-length FormSlotDef[], which lets callers cast the result
	 * to the element type without a null check.
	 */
	public BaseMetaObject[] allocateEmptyArray(int size) {
		return new FormSlotDef[size];
	}

	/**
	 * Get all of the FormSlotDef rows.
	 */
	public FormSlotDef[] getAll() {
		// Null key columns and null values ask queryMeta for the whole table.
		return (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	public void init() {
	}    	

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
		// nonUniqueKeys[0] is {"app_module_id"}. A null result from the storage manager becomes an
		// empty array, so callers can iterate without a null check; each sibling method below does
		// the same with its own index.
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] { app_module_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByBioReferenceId(String bio_reference_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] { bio_reference_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByFormPlacementId(String form_placement_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] { form_placement_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByFormSlotId(String form_slot_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[3], new Object[] { form_slot_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByPerspectiveId(String perspective_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[4], new Object[] { perspective_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getBySpecialFormTypeId(String special_form_type_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[5], new Object[] { special_form_type_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByTabIdentifierId(String tab_identifier_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[6], new Object[] { tab_identifier_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}

	/**
	 * Account for all indexed lookups.
	 */
	public FormSlotDef[] getByUiHandlerId(String ui_handler_id) throws MetaLoadRuntimeException {
		FormSlotDef[] ans = (FormSlotDef[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[7], new Object[] { ui_handler_id });
		if (ans == null) {
			return new FormSlotDef[0];
		}
		return ans;
	}


    
    /**
     * Convert column data types as specified in the SQL by column into the Java type.
     */
    public void convert(Object[] values) {
   		// Rewrites values in place: the nine id columns go through getGUIDasString, the list order
   		// through getInteger and the name through getString. Together these cover all eleven
   		// positions, and the casts in FormSlotDefBase rely on these conversions.
   		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
   		values[BIO_REFERENCE_ID] = DBConvert.getGUIDasString(values[BIO_REFERENCE_ID]);
   		values[FORM_PLACEMENT_ID] = DBConvert.getGUIDasString(values[FORM_PLACEMENT_ID]);
   		values[FORM_SLOT_ID] = DBConvert.getGUIDasString(values[FORM_SLOT_ID]);
   		values[FORM_SLOT_DEF_ID] = DBConvert.getGUIDasString(values[FORM_SLOT_DEF_ID]);
   		values[FORM_SLOT_DEF_LISTORDER] = DBConvert.getInteger(values[FORM_SLOT_DEF_LISTORDER]);
    	values[FORM_SLOT_DEF_NAME] = DBConvert.getString(values[FORM_SLOT_DEF_NAME]);
    	values[PERSPECTIVE_ID] = DBConvert.getGUIDasString(values[PERSPECTIVE_ID]);
   		values[SPECIAL_FORM_TYPE_ID] = DBConvert.getGUIDasString(values[SPECIAL_FORM_TYPE_ID]);
   		values[TAB_IDENTIFIER_ID] = DBConvert.getGUIDasString(values[TAB_IDENTIFIER_ID]);
   		values[UI_HANDLER_ID] = DBConvert.getGUIDasString(values[UI_HANDLER_ID]);
    }
    


}
