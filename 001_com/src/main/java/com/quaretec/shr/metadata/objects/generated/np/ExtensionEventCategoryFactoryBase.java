package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for extension_event_category rows. It holds the column, parent and key metadata and runs
 * lookups through the storage manager.
 */
public class ExtensionEventCategoryFactoryBase extends BaseFactory {


	// name of database table backing up this data type
	public static final String TABLE_NAME = "extension_event_category";


	/**
	 * Gets the instance of the object using its alternate key 0
	 *
	 * @param event_category_id Column event_category_id - identifies a specific EventCategory
	 * @param extension_id Column extension_id - identifies a specific Extension
	 *
	 * @return The matching instance of this database table; null if not found.
	 *
	 */
	public ExtensionEventCategory getByEventCategoryIdAndExtensionId(java.lang.String event_category_id,java.lang.String extension_id)
		throws MetaLoadRuntimeException {
		// Values must follow the column order of aks[0]: event category id first, then extension
		// id.
		return getByAK(0, new Object[] { event_category_id, extension_id});
	}

	/**
	 * Gets the name of the EPIM backed database table name.
	 *
	 */
	public String getTableName() {return TABLE_NAME;}

	/**
	 * Returns a Map of column indices from the column names for columns in the
	 * extension_event_category table.
	 *
	 * @return The map that defines the mappings from column names to the database
	 * column index numbers.
	 *
	 */
	public Map getColNameToIndex() {
		return colNameToIndex;
	}

	/**
	 * Returns a Map of column indices from the child index numbers for all
	 * UI visible children of the extension_event_category table.
	 *
	 * @return The map that defines the mappings from child object type names
	 * to the child object index numbers.
	 *
	 */
	public Map getChildNameToIndex() {
		return childNameToIndex;
	}

	/**
	 * Returns a Map of parent index numbers from columns names to all
	 * visible parent objects of the extension_event_category table.
	 *
	 * @return The map that defines the mappings from parent object type
	 * names to the parent object index numbers.
	 *
	 */
	public Map getParentNameToIndex() {
		return parentNameToIndex;
	}

	/*
	 * Key definitions
	 */

	public String[] getPK() {
		return PRIMARY_KEY;
	}
	/**
	 * Only alternate key 0 is defined, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}
	public String[][] getAKs() {
		return aks;
	}
	/**
	 * Valid indices are 0 to 2: app_module_id, event_category_id and extension_id, as used by the
	 * getBy*Id methods below.
	 */
	public String[] getNonUniqueKey(int i) {
		return nonUniqueKeys[i];
	}
	public String[][] getNonUniqueKeys() {
		return nonUniqueKeys;
	}
	public String getSortColumn() {
		return SORT_COLUMN;
	}

	// Map for looking up column-to-index offset by [String colName]; stores (int) offset
	protected static Map colNameToIndex = new HashMap();
	// Map for looking up subobject-to-index offset; stores (int) offset
	protected static Map childNameToIndex;
	// Map for looking up parent-to-index offset; stores Object[]: | (Integer)parentIndex | (Integer)offset | (String)parentName |
	protected static Map parentNameToIndex;

	static {
		// These offsets must match the column constants below and the order of values passed to
		// convert.
		colNameToIndex.put("extension_event_category_id",new Integer(0));
		colNameToIndex.put("event_category_id",new Integer(1));
		colNameToIndex.put("extension_id",new Integer(2));
		colNameToIndex.put("app_module_id",new Integer(3));
		parentNameToIndex = new HashMap();
		// Each entry is parent slot, column offset, parent table. For example, app_module_id uses
		// slot 0 (APP_MODULE_OBJ) and column 3 (APP_MODULE_ID).
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(3), "app_module" });
		parentNameToIndex.put("event_category_id", new Object[] { new Integer(1), new Integer(1), "event_category" });
		parentNameToIndex.put("extension_id", new Object[] { new Integer(2), new Integer(2), "extension" });
		// Left empty because this type defines no children.
		childNameToIndex = new HashMap();
	}

	// Primary Key column offset
	public static final int EXTENSION_EVENT_CATEGORY_ID = 0;

	// Column offset definitions
	public static final int EVENT_CATEGORY_ID = 1;
	public static final int EXTENSION_ID = 2;
	public static final int APP_MODULE_ID = 3;

	// definitions for all object parents - ORDER IS IMPORTANT!
	// Do not change the order of the parent index numbers!
	public static final int APP_MODULE_OBJ = 0;
	public static final int EVENT_CATEGORY_OBJ = 1;
	public static final int EXTENSION_OBJ = 2;


	// Array of columns that make up the Primary Key
	public static final String [] PRIMARY_KEY = new String[] { "extension_event_category_id"};

	// Array of arrays for all Alternate Keys
	public static final String [][] aks = new String[][] {new String[] {"event_category_id", "extension_id"},
	};

	// Arrays for all nonUniqueKeys
	public static final String [][] nonUniqueKeys = new String[][] {new String[] {"app_module_id"},
		new String[] {"event_category_id"},
		new String[] {"extension_id"},
	};

	public static final String SORT_COLUMN = null;


	/**
	 * Constructor of the extension_event_category data type.
	 *
	 * @param metaFactory The MetaFactory that this factory is created from.
	 *
	 */
	public ExtensionEventCategoryFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}


	/**
	 * Gets a instance of this object by primary key.
	 *
	 * @param extension_event_category_id Column extension_event_category_id - identifies the specific EventCategory and Extension pair.
	 *
	 * @return The matching instance of this database table; null if not found.
	 *
	 */
	public ExtensionEventCategory getById(String extension_event_category_id) {
		return (ExtensionEventCategory)getMetaFactory().getStorageManager().queryMeta("extension_event_category", PRIMARY_KEY, new Object[] {extension_event_category_id} );
	}

	/**
	 * Gets the instance of the object using the specified alternate key
	 * columns.
	 *
	 */
	public ExtensionEventCategory getByAK(int akID, Object [] values) {
		// akID indexes aks, and values must line up one-to-one with that key's columns.
		return (ExtensionEventCategory) getMetaFactory().getStorageManager().queryMeta("extension_event_category", aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new ExtensionEventCategory();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new ExtensionEventCategory[num];
	}

	/**
	 * Gets all the instances of this database table.
	 *
	 */
	public ExtensionEventCategory[] getAll()  {
		return (ExtensionEventCategory[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/**
	 * Optional initialize method called when your instance is first initialized.
	 */
	public void init() {}
		
	/**
	 * Never returns null. A null result from the storage manager becomes an empty array, so
	 * callers can iterate directly.
	 */
	public ExtensionEventCategory[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException {
		ExtensionEventCategory [] ans = (ExtensionEventCategory [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if (ans==null) {
			return new ExtensionEventCategory[0];
		}	
		return ans;
	}
	/**
	 * Same empty-array rule, keyed on nonUniqueKeys[1].
	 */
	public ExtensionEventCategory[] getByEventCategoryId(java.lang.String event_category_id) throws MetaLoadRuntimeException {
		ExtensionEventCategory [] ans = (ExtensionEventCategory [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{event_category_id});
		if (ans==null) {
			return new ExtensionEventCategory[0];
		}	
		return ans;
	}
	/**
	 * Same empty-array rule, keyed on nonUniqueKeys[2].
	 */
	public ExtensionEventCategory[] getByExtensionId(java.lang.String extension_id) throws MetaLoadRuntimeException {
		ExtensionEventCategory [] ans = (ExtensionEventCategory [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[]{extension_id});
		if (ans==null) {
			return new ExtensionEventCategory[0];
		}	
		return ans;
	}
	/**
	 * Custom conversions of the raw column values.
	 * @param values
	 */
	public void convert(Object[] values) {
		// Converts every id column in place to its GUID string form, because the getters cast
		// these columns to String. Each slot is converted independently, so the order of these
		// lines does not matter.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[EVENT_CATEGORY_ID] = DBConvert.getGUIDasString(values[EVENT_CATEGORY_ID]);
		values[EXTENSION_ID] = DBConvert.getGUIDasString(values[EXTENSION_ID]);
		values[EXTENSION_EVENT_CATEGORY_ID] = DBConvert.getGUIDasString(values[EXTENSION_EVENT_CATEGORY_ID]);
		
	}
}
