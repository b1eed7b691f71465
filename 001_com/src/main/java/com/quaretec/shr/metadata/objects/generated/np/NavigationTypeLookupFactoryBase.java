package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata and lookups for navigation_type_lookup, with three columns, one parent (app_module) and
 * one child collection (navigation rows).
 */
public class NavigationTypeLookupFactoryBase extends BaseFactory
{
	//**Constants
	public static final String TABLE_NAME = "navigation_type_lookup";

	//**Lookup functions
	public NavigationTypeLookup getByNavigationTypeLookupName(String navigation_type_lookup_name) throws MetaLoadRuntimeException
	{
		// Alternate key 0 is the single column navigation_type_lookup_name, so the name alone
		// selects one row.
		return getByAK(0,new Object[]{navigation_type_lookup_name});
	}

	public String getTableName() {return TABLE_NAME;} 
	public Map getColNameToIndex() {return colNameToIndex;} 
	public Map getChildNameToIndex() {return childNameToIndex;} 
	public Map getParentNameToIndex() {return parentNameToIndex;} 
	public String[] getPK() {return PRIMARY_KEY;} 
	public String[] getAK(int i) {return aks[i];} 
	public String[][] getAKs() {return aks;} 
	public String[] getNonUniqueKey(int i) {return nonUniqueKeys[i];} 
	public String[][] getNonUniqueKeys() {return nonUniqueKeys;} 
	public String getSortColumn() {return SORT_COLUMN;} 

	//** Map of (Database column name.lowercased) => index of corresponding object field
	protected static Map colNameToIndex = new HashMap();

	//** Map of (refName.lowercased()) => index of corresponding object child collection field
	protected static Map childNameToIndex;

	//** Map of (refName.lowercased()) => objectArray with
	//** [0] = index of corresponding object parent field
	//** [1] = index of the referring column
	//** [2] = parent table name
	protected static Map parentNameToIndex;

	//** Column indexes
	public static final int NAVIGATION_TYPE_LOOKUP_ID = 0;
	public static final int NAVIGATION_TYPE_LOOKUP_NAME = 1;
	public static final int APP_MODULE_ID = 2;

	//** Parent object indexes
	public static final int APP_MODULE_OBJ = 0;

	//** Child collection indexes
	public static final int NAVIGATION_BY_NAVIGATION_TYPE_LOOKUP_ID = 0;

	/**
	 * Runs once at class load; the maps are shared by all instances and keyed by lower-case names.
	 */
	static 
	{
		//Database column name.lowercased) => index of corresponding object field
		colNameToIndex.put("navigation_type_lookup_id",new Integer(0));
		colNameToIndex.put("navigation_type_lookup_name",new Integer(1));
		colNameToIndex.put("app_module_id",new Integer(2));

		//refName.lowercased()) => objectArray with
		//[0] = index of corresponding object parent field
		//[1] = index of the referring column
		//[2] = parent table name
		parentNameToIndex = new HashMap();
		// app_module_id is column 2 but parent slot 0, the slot
		// NavigationTypeLookupBase.getAppModule reads.
		parentNameToIndex.put("app_module_id",new Object[]{new Integer(0),new Integer(2),"app_module"});

		//refName.lowercased()) => index of corresponding object child collection field
		childNameToIndex = new HashMap();
		// Child slot 0 holds the navigation rows that refer to this row through
		// navigation_type_lookup_id.
		childNameToIndex.put("navigation_by_navigation_type_lookup_id",new Integer(0));
	}

	//** Metadata for Table/primary key
	public static final String[] PRIMARY_KEY = new String[]{"navigation_type_lookup_id"};

	//** Metadata for alternate keys
	public static final String[][] aks = new String[][]{{"navigation_type_lookup_name"}};

	//** Metadata for non-unique keys
	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"}};

	//** Metadata for Default SortColumn
	public static final String SORT_COLUMN = null;

	//**Public constructor
	public NavigationTypeLookupFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	//** True if all objects should be accessed via WeakRef()s
	public boolean useWeakRefs() { return true; }


	//**Fast find by primary key
	/**
	 * Return an object via a unique key (values as follows)
	 * 
	 * PK= navigation_type_lookup_id 
	 */
	public NavigationTypeLookup getById(String id)
	{
		// PRIMARY_KEY has one column, so the value array holds just the id.
		return (NavigationTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[]{id});
	}

	//**Fast find by alternate key
	public NavigationTypeLookup getByAK(int akID,Object[] values) 
	{
		// aks has one row, so akID must be 0. values then holds the name.
		return (NavigationTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
	}

	//** Allocate an empty stub object
	public BaseMetaObject allocateEmpty() 
	{
		return new NavigationTypeLookup();
	}

	//** Allocate an array of the given size
	public BaseMetaObject[] allocateEmptyArray(int num) 
	{
		return new NavigationTypeLookup[num];
	}

	//** Perform a select * query
	public NavigationTypeLookup[] getAll()
	{
		return (NavigationTypeLookup[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
	}

	public void init()
	{
		// do nothing
	}

	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  app_module_id =  String
	 */
	public NavigationTypeLookup[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// nonUniqueKeys[0] is app_module_id. A null result becomes an empty array.
		NavigationTypeLookup[] ans = (NavigationTypeLookup[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],
			new Object[]{app_module_id});

		if (ans==null) 
			return new NavigationTypeLookup[0];
		return ans;
	}

	/**
	 * Post process row, converting field values to desired format.
	 */
	public void convert(Object[] values)
	{
		// Converts a three-column row in place: columns 0 and 2 become GUID strings, and column 1,
		// the name, becomes a String.
		values[2] = DBConvert.getGUIDasString(values[2]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[1] = DBConvert.getString(values[1]);
	}
}
