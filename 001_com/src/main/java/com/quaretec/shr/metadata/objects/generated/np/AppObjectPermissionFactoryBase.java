/*
 * Describes the app_object_permission table to BaseFactory and runs its typed queries through the
 * storage manager's queryMeta. Static maps built at class load translate column names to row
 * positions and the three foreign-key columns to parent slots, while the child map stays empty.
 * Lookups are by primary key or by one of three non-unique foreign-key columns, and convert
 * normalizes each raw row before the getters' casts read it.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** Table Description:<br/>
    The app_object_permission table stores information about the type of permission the user has on a particular object.
 */
public class AppObjectPermissionFactoryBase extends BaseFactory
{
	public static final String TABLE_NAME = "app_object_permission";
	
	/**
	 * Column name to row position, filled in the static block to match the offset constants.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	// Column Index Offsets
	public static final int APP_OBJECT_PERMISSION_ID = 0;
	public static final int APP_MODULE_ID = 1;
	public static final int APP_APPLICATION_ID = 2;
	public static final int USER_PERMISSION_ID = 3;
	public static final int OBJECT_ID = 4;
	
	// Parent Index Offsets
	public static final int APP_MODULE_OBJ = 0;
	/**
	 * Parent offsets differ from column offsets: app_module_id is column 1 but parent slot 0.
	 */
	public static final int APP_APPLICATION_OBJ = 1;
	public static final int USER_PERMISSION_OBJ = 2;
	
	static
	{
		colNameToIndex.put("app_object_permission_id", new Integer(0));
		colNameToIndex.put("app_module_id", new Integer(1));
		colNameToIndex.put("app_application_id", new Integer(2));
		colNameToIndex.put("user_permission_id", new Integer(3));
		colNameToIndex.put("object_id", new Integer(4));
		
		parentNameToIndex = new HashMap();
		
		// Entries are {parent slot, foreign-key column, parent table}; app_module_id maps to {0,
		// 1, "app_module"}.
		parentNameToIndex.put("app_module_id", new Object []{ new Integer(AppObjectPermissionFactoryBase.APP_MODULE_OBJ), new Integer(AppObjectPermissionFactoryBase.APP_MODULE_ID), "app_module" });
		parentNameToIndex.put("app_application_id", new Object []{ new Integer(AppObjectPermissionFactoryBase.APP_APPLICATION_OBJ), new Integer(AppObjectPermissionFactoryBase.APP_APPLICATION_ID), "app_application" });
		parentNameToIndex.put("user_permission_id", new Object []{ new Integer(AppObjectPermissionFactoryBase.USER_PERMISSION_OBJ), new Integer(AppObjectPermissionFactoryBase.USER_PERMISSION_ID), "user_permission" });
		
		// Left empty, since no child relations are registered for this table, so
		// getChildNameToIndex still returns a non-null map.
		childNameToIndex = new HashMap();
		
	}
	
	public AppObjectPermissionFactoryBase(MetaFactory mf)
	{ super(mf); }
	
	public String getTableName()
	{  return TABLE_NAME; }
	
	public boolean useWeakRefs()
	{ return true; }
	
	public Map getColNameToIndex()
	{ return colNameToIndex; }
	
	public Map getChildNameToIndex()
	{ return childNameToIndex; }
	
	public Map getParentNameToIndex()
	{ return parentNameToIndex; }
	
	/**
	 * Loads one permission by its primary key through queryMeta.
	 */
	public AppObjectPermission getById(String _id)
	{
		return (AppObjectPermission)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] {_id});
	}
	public static final String [] PRIMARY_KEY = new String [] { "app_object_permission_id" };

	/**
	 * No alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any index.
	 */
	public static final String [][] aks = new String [][] {  };
	/**
	 * Index order used by the getBy methods: 0 app_application_id, 1 app_module_id, 2
	 * user_permission_id.
	 */
	public static final String [][] nonUniqueKeys = new String [][] { {"app_application_id"}, {"app_module_id"}, {"user_permission_id"} };
	public static final String SORT_COLUMN = null;
	public String [] getPK()
	{ return PRIMARY_KEY; }
	public String [] getAK(int _index)
	{ return aks[_index]; }
	public String [][] getAKs()
	{ return aks; }
	public String [] getNonUniqueKey(int _index)
	{ return nonUniqueKeys[_index]; }
	public String [][] getNonUniqueKeys()
	{ return nonUniqueKeys; }
	public String getSortColumn()
	{ return SORT_COLUMN; }
	
	
	public AppObjectPermission getByAK(int _indexNumber, Object [] _values)
	{
		return (AppObjectPermission)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[_indexNumber], _values);
	}
	public BaseMetaObject allocateEmpty()
	{ return new AppObjectPermission(); }
	public BaseMetaObject [] allocateEmptyArray(int num)
	{ return new AppObjectPermission [num]; }
	
	public AppObjectPermission [] getAll()
	{
		return (AppObjectPermission [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	public void init()
	{ }
	
	
	/**
	 * Backs AppApplicationBase's permission getter; a null query result becomes a zero-length
	 * array, so this never returns null.
	 */
	public AppObjectPermission [] getByAppApplicationId(String app_application_id) throws MetaLoadRuntimeException
	{
		AppObjectPermission [] ans = (AppObjectPermission [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[0], new Object [] { app_application_id });
		
		if (ans == null)
			return new AppObjectPermission [0];
		
		return ans;
	}
	
	public AppObjectPermission [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		AppObjectPermission [] ans = (AppObjectPermission [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[1], new Object [] { app_module_id });
		
		if (ans == null)
			return new AppObjectPermission [0];
		
		return ans;
	}
	
	public AppObjectPermission [] getByUserPermissionId(String user_permission_id) throws MetaLoadRuntimeException
	{
		AppObjectPermission [] ans = (AppObjectPermission [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[2], new Object [] { user_permission_id });
		
		if (ans == null)
			return new AppObjectPermission [0];
		
		return ans;
	}
	
	/**
	 * Rewrites the raw row in place: the four id columns from GUID form to strings and object_id
	 * to a String, matching the casts in AppObjectPermissionBase. Each assignment touches only its
	 * own position, so their order does not matter.
	 */
	public void convert(Object [] row)
	{
		row[AppObjectPermissionFactoryBase.APP_APPLICATION_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppObjectPermissionFactoryBase.APP_APPLICATION_ID]);
		row[AppObjectPermissionFactoryBase.APP_MODULE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppObjectPermissionFactoryBase.APP_MODULE_ID]);
		row[AppObjectPermissionFactoryBase.APP_OBJECT_PERMISSION_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppObjectPermissionFactoryBase.APP_OBJECT_PERMISSION_ID]);
		row[AppObjectPermissionFactoryBase.OBJECT_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[AppObjectPermissionFactoryBase.OBJECT_ID]);
		row[AppObjectPermissionFactoryBase.USER_PERMISSION_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppObjectPermissionFactoryBase.USER_PERMISSION_ID]);
	}
}
