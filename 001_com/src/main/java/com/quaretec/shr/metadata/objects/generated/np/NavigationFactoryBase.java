package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata and lookups for the navigation table. The column constants, the map entries in the
 * static block and the slots written in convert must all use the same positions.
 */
public class NavigationFactoryBase extends BaseFactory
{
	//**Constants
	public static final String TABLE_NAME = "navigation";

	//**Lookup functions
	public Navigation getByEventTypeIdAndFormPlacementIdAndNavigationNameAndObjectId(String event_type_id,String form_placement_id,String navigation_name,String object_id) throws MetaLoadRuntimeException
	{
		// Index 0 selects aks[0]. The values must follow its column order: event_type_id,
		// form_placement_id, navigation_name, object_id.
		return getByAK(0,new Object[]{event_type_id,form_placement_id,navigation_name,object_id});
	}

	public Navigation getByEventTypeIdAndFormPlacementIdAndNavigationListorderAndObjectId(String event_type_id,String form_placement_id,Integer navigation_listorder,String object_id) throws MetaLoadRuntimeException
	{
		// Index 1 selects aks[1], where navigation_listorder takes the place of navigation_name.
		// The listorder is an Integer to match the type convert stores in column 7.
		return getByAK(1,new Object[]{event_type_id,form_placement_id,navigation_listorder,object_id});
	}

	public String getTableName() {return TABLE_NAME;} 
	public Map getColNameToIndex() {return colNameToIndex;} 
	public Map getChildNameToIndex() {return childNameToIndex;} 
	public Map getParentNameToIndex() {return parentNameToIndex;} 
	public String[] getPK() {return PRIMARY_KEY;} 
	/**
	 * i must lie in 0..aks.length-1, here 0 or 1. Any other value raises
	 * ArrayIndexOutOfBoundsException.
	 */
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
	public static final int NAVIGATION_ID = 0;
	public static final int OBJECT_ID = 1;
	public static final int OBJECT_TYPE_ID = 2;
	public static final int EVENT_TYPE_ID = 3;
	public static final int FORM_PLACEMENT_ID = 4;
	public static final int NAVIGATION_NAME = 5;
	public static final int NAVIGATION_TYPE_LOOKUP_ID = 6;
	public static final int NAVIGATION_LISTORDER = 7;
	public static final int APP_MODULE_ID = 8;

	//** Parent object indexes
	public static final int OBJECT_OBJ = 0;
	public static final int OBJECT_TYPE_OBJ = 1;
	public static final int EVENT_TYPE_OBJ = 2;
	public static final int FORM_PLACEMENT_OBJ = 3;
	public static final int APP_MODULE_OBJ = 4;
	public static final int NAVIGATION_TYPE_LOOKUP_OBJ = 5;

	//** Child collection indexes
	public static final int NAVIGATION_DEF_BY_NAVIGATION_ID = 0;
	public static final int PROPERTY_VALUE_BY_OBJECT_ID = 1;
	public static final int SCREENFLOW_LINK_BY_NAVIGATION_ID = 2;

	/**
	 * Runs once when the class loads, so every factory instance shares these maps. Keys are
	 * lower-case names.
	 */
	static 
	{
		//Database column name.lowercased) => index of corresponding object field
		colNameToIndex.put("navigation_id",new Integer(0));
		colNameToIndex.put("object_id",new Integer(1));
		colNameToIndex.put("object_type_id",new Integer(2));
		colNameToIndex.put("event_type_id",new Integer(3));
		colNameToIndex.put("form_placement_id",new Integer(4));
		colNameToIndex.put("navigation_name",new Integer(5));
		colNameToIndex.put("navigation_type_lookup_id",new Integer(6));
		colNameToIndex.put("navigation_listorder",new Integer(7));
		colNameToIndex.put("app_module_id",new Integer(8));

		//refName.lowercased()) => objectArray with
		//[0] = index of corresponding object parent field
		//[1] = index of the referring column
		//[2] = parent table name
		parentNameToIndex = new HashMap();
		// Each entry is {parent slot, referring column, parent table}. Here column 1 (object_id)
		// fills parent slot 0 and points at the menu table.
		parentNameToIndex.put("object_id",new Object[]{new Integer(0),new Integer(1),"menu"});
		parentNameToIndex.put("object_type_id",new Object[]{new Integer(1),new Integer(2),"object_type"});
		parentNameToIndex.put("event_type_id",new Object[]{new Integer(2),new Integer(3),"event_type"});
		parentNameToIndex.put("form_placement_id",new Object[]{new Integer(3),new Integer(4),"form_placement"});
		// Parent slots do not follow column order. app_module_id is column 8 but slot 4, and
		// navigation_type_lookup_id is column 6 but slot 5.
		parentNameToIndex.put("app_module_id",new Object[]{new Integer(4),new Integer(8),"app_module"});
		parentNameToIndex.put("navigation_type_lookup_id",new Object[]{new Integer(5),new Integer(6),"navigation_type_lookup"});

		//refName.lowercased()) => index of corresponding object child collection field
		childNameToIndex = new HashMap();
		// The child indexes must match the child collection constants declared above.
		childNameToIndex.put("navigation_def_by_navigation_id",new Integer(0));
		childNameToIndex.put("property_value_by_object_id",new Integer(1));
		childNameToIndex.put("screenflow_link_by_navigation_id",new Integer(2));
	}

	//** Metadata for Table/primary key
	public static final String[] PRIMARY_KEY = new String[]{"navigation_id"};

	//** Metadata for alternate keys
	public static final String[][] aks = new String[][]{{"event_type_id","form_placement_id","navigation_name","object_id"},{"event_type_id","form_placement_id","navigation_listorder","object_id"}};

	//** Metadata for non-unique keys
	public static final String[][] nonUniqueKeys = new String[][]{{"app_module_id"},{"event_type_id"},{"form_placement_id"},{"navigation_type_lookup_id"},{"object_id"},{"object_type_id"}};

	//** Metadata for Default SortColumn
	public static final String SORT_COLUMN = null;

	//**Public constructor
	public NavigationFactoryBase(MetaFactory metaFactory)
	{
		super(metaFactory);
	}

	//** True if all objects should be accessed via WeakRef()s
	public boolean useWeakRefs() { return true; }


	//**Fast find by primary key
	/**
	 * Return an object via a unique key (values as follows)
	 * 
	 * PK= navigation_id 
	 */
	public Navigation getById(String id)
	{
		// PRIMARY_KEY names one column, so the value array holds just the id.
		return (Navigation)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[]{id});
	}

	//**Fast find by alternate key
	public Navigation getByAK(int akID,Object[] values) 
	{
		// akID picks a row of aks. values must have that row's length and column order.
		return (Navigation)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,aks[akID],values);
	}

	//** Allocate an empty stub object
	public BaseMetaObject allocateEmpty() 
	{
		return new Navigation();
	}

	//** Allocate an array of the given size
	public BaseMetaObject[] allocateEmptyArray(int num) 
	{
		return new Navigation[num];
	}

	//** Perform a select * query
	public Navigation[] getAll()
	{
		// Null columns and values select every row. Unlike the non-unique lookups, a null result
		// is passed back unchanged.
		return (Navigation[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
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
	public Navigation[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// Each getBy method depends on the position of its key in nonUniqueKeys; here index 0 is
		// app_module_id. Reordering that array would make these methods query the wrong columns.
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],
			new Object[]{app_module_id});

		// A null result becomes an empty array, so callers can loop without a null check.
		if (ans==null) 
			return new Navigation[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  event_type_id =  String
	 */
	public Navigation[] getByEventTypeId(String event_type_id) throws MetaLoadRuntimeException
	{
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],
			new Object[]{event_type_id});

		if (ans==null) 
			return new Navigation[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  form_placement_id =  String
	 */
	public Navigation[] getByFormPlacementId(String form_placement_id) throws MetaLoadRuntimeException
	{
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],
			new Object[]{form_placement_id});

		if (ans==null) 
			return new Navigation[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  navigation_type_lookup_id =  String
	 */
	public Navigation[] getByNavigationTypeLookupId(String navigation_type_lookup_id) throws MetaLoadRuntimeException
	{
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3],
			new Object[]{navigation_type_lookup_id});

		if (ans==null) 
			return new Navigation[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  object_id =  String
	 */
	public Navigation[] getByObjectId(String object_id) throws MetaLoadRuntimeException
	{
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[4],
			new Object[]{object_id});

		if (ans==null) 
			return new Navigation[0];
		return ans;
	}
        
	/**
	 * Return an array of objects via a non-unique key (values as follows)
	 * parameters: 
	 *  object_type_id =  String
	 */
	public Navigation[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
	{
		Navigation[] ans = (Navigation[])
			getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[5],
			new Object[]{object_type_id});

		if (ans==null) 
			return new Navigation[0];
		return ans;
	}

	/**
	 * Post process row, converting field values to desired format.
	 */
	public void convert(Object[] values)
	{
		// Converts the raw row in place. It needs at least 9 entries, laid out as in the column
		// constants. Column 7 becomes an Integer, column 5 a String, and every other column a GUID
		// string. Each line touches only its own slot, so their order does not matter.
		values[8] = DBConvert.getGUIDasString(values[8]);
		values[3] = DBConvert.getGUIDasString(values[3]);
		values[4] = DBConvert.getGUIDasString(values[4]);
		values[0] = DBConvert.getGUIDasString(values[0]);
		values[7] = DBConvert.getInteger(values[7]);
		values[5] = DBConvert.getString(values[5]);
		values[6] = DBConvert.getGUIDasString(values[6]);
		values[1] = DBConvert.getGUIDasString(values[1]);
		values[2] = DBConvert.getGUIDasString(values[2]);
	}
}
