package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for extension rows. It holds the column, parent, child and key metadata and runs lookups
 * through the storage manager.
 */
public class ExtensionFactoryBase extends BaseFactory {


	// name of database table backing up this data type
	public static final String TABLE_NAME = "extension";


	/**
	 * Gets the instance of the object using its alternate key 0
	 *
	 * @param extension_name Column extension_name - identifies a specific Extension
	 *
	 * @return The matching instance of this database table; null if not found.
	 *
	 */
	public Extension getByExtensionName(java.lang.String extension_name)
		throws MetaLoadRuntimeException {
		// extension_name is the only alternate key, so it is aks[0].
		return getByAK(0, new Object[] { extension_name});
	}

	/**
	 * Gets the name of the EPIM backed database table name.
	 *
	 */
	public String getTableName() {return TABLE_NAME;}

	/**
	 * Returns a Map of column indices from the column names for columns in the
	 * extension table.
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
	 * UI visible children of the extension table.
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
	 * visible parent objects of the extension table.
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
	 * Only index 0 exists; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public String[] getAK(int i) {
		return aks[i];
	}
	public String[][] getAKs() {
		return aks;
	}
	/**
	 * Index 0 is app_module_id and index 1 is extension_type; any other index throws.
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
		colNameToIndex.put("extension_id",new Integer(0));
		colNameToIndex.put("extension_type",new Integer(1));
		colNameToIndex.put("extension_name",new Integer(2));
		colNameToIndex.put("extension_code",new Integer(3));
		colNameToIndex.put("app_module_id",new Integer(4));
		colNameToIndex.put("package_name",new Integer(5));
		parentNameToIndex = new HashMap();
		// Entry layout is parent slot, column offset, parent table. extension_type is slot 0 read
		// from column 1, and app_module_id is slot 1 read from column 4.
		parentNameToIndex.put("extension_type", new Object[] { new Integer(0), new Integer(1), "extension_type_lookup" });
		parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(4), "app_module" });
		childNameToIndex = new HashMap();
		// Child slots 0 to 4 must match the *_BY_* constants below. Each key is the child table
		// plus its linking column.
		childNameToIndex.put("computed_attribute_by_extension_id", new Integer(0));
		childNameToIndex.put("data_binding_variable_by_object_id", new Integer(1));
		childNameToIndex.put("extension_event_category_by_extension_id", new Integer(2));
		childNameToIndex.put("extension_instance_by_extension_id", new Integer(3));
		childNameToIndex.put("parameter_by_object_id", new Integer(4));
	}

	// Primary Key column offset
	public static final int EXTENSION_ID = 0;

	// Column offset definitions
	public static final int EXTENSION_TYPE = 1;
	public static final int EXTENSION_NAME = 2;
	public static final int EXTENSION_CODE = 3;
	public static final int APP_MODULE_ID = 4;
	public static final int PACKAGE_NAME = 5;

	// definitions for all object parents - ORDER IS IMPORTANT!
	// Do not change the order of the parent index numbers!
	public static final int EXTENSION_TYPE_OBJ = 0;
	public static final int APP_MODULE_OBJ = 1;

	// definitions for all object children
	// Do not change the order of the children index nubers!
	public static final int COMPUTED_ATTRIBUTE_BY_EXTENSION_ID = 0;
	public static final int DATA_BINDING_VARIABLE_BY_OBJECT_ID = 1;
	public static final int EXTENSION_EVENT_CATEGORY_BY_EXTENSION_ID = 2;
	public static final int EXTENSION_INSTANCE_BY_EXTENSION_ID = 3;
	public static final int PARAMETER_BY_OBJECT_ID = 4;


	// Array of columns that make up the Primary Key
	public static final String [] PRIMARY_KEY = new String[] { "extension_id"};

	// Array of arrays for all Alternate Keys
	public static final String [][] aks = new String[][] {new String[] {"extension_name"},
	};

	// Arrays for all nonUniqueKeys
	public static final String [][] nonUniqueKeys = new String[][] {new String[] {"app_module_id"},
		new String[] {"extension_type"},
	};

	public static final String SORT_COLUMN = null;


	/**
	 * Constructor of the extension data type.
	 *
	 * @param metaFactory The MetaFactory that this factory is created from.
	 *
	 */
	public ExtensionFactoryBase(MetaFactory metaFactory) {
		super(metaFactory);
	}

	public boolean useWeakRefs() {
		return true;
	}


	/**
	 * Gets a instance of this object by primary key.
	 *
	 * @param extension_id Column extension_id - identifies the specific extension definition.
	 *
	 * @return The matching instance of this database table; null if not found.
	 *
	 */
	public Extension getById(String extension_id) {
		return (Extension)getMetaFactory().getStorageManager().queryMeta("extension", PRIMARY_KEY, new Object[] {extension_id} );
	}

	/**
	 * Gets the instance of the object using the specified alternate key
	 * columns.
	 *
	 */
	public Extension getByAK(int akID, Object [] values) {
		return (Extension) getMetaFactory().getStorageManager().queryMeta("extension", aks[akID], values);
	}

	public BaseMetaObject allocateEmpty() {
		return new Extension();
	}

	public BaseMetaObject[] allocateEmptyArray(int num) {
		return new Extension[num];
	}

	/**
	 * Gets all the instances of this database table.
	 *
	 */
	public Extension[] getAll()  {
		return (Extension[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}

	/**
	 * Optional initialize method called when your instance is first initialized.
	 */
	public void init() {}
		
	/**
	 * Never returns null. A null storage result becomes an empty array.
	 */
	public Extension[] getByAppModuleId(java.lang.String app_module_id) throws MetaLoadRuntimeException {
		Extension [] ans = (Extension [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[]{app_module_id});
		if (ans==null) {
			return new Extension[0];
		}	
		return ans;
	}
	/**
	 * Same empty-array rule, keyed on nonUniqueKeys[1].
	 */
	public Extension[] getByExtensionType(java.lang.String extension_type) throws MetaLoadRuntimeException {
		Extension [] ans = (Extension [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[]{extension_type});
		if (ans==null) {
			return new Extension[0];
		}	
		return ans;
	}
	/**
	 * Custom conversions of the raw column values.
	 * @param values
	 */
	public void convert(Object[] values) {
		// Id columns become GUID strings and text columns become plain strings. extension_type is
		// converted as a GUID because it refers to an extension_type_lookup row.
		values[APP_MODULE_ID] = DBConvert.getGUIDasString(values[APP_MODULE_ID]);
		values[EXTENSION_CODE] = DBConvert.getString(values[EXTENSION_CODE]);
		values[EXTENSION_ID] = DBConvert.getGUIDasString(values[EXTENSION_ID]);
		values[EXTENSION_NAME] = DBConvert.getString(values[EXTENSION_NAME]);
		values[EXTENSION_TYPE] = DBConvert.getGUIDasString(values[EXTENSION_TYPE]);
		values[PACKAGE_NAME] = DBConvert.getString(values[PACKAGE_NAME]);
		
	}
}
