/*
 * Describes the app_application table to the BaseFactory machinery and runs its typed queries.
 * Static maps, filled once at class load, translate column names to row positions and foreign-key
 * columns to parent slots. The key arrays name the primary, alternate and non-unique key columns
 * that each query hands to the storage manager's queryMeta. convert normalizes raw values in a
 * freshly read row, and the allocate methods give the storage layer correctly typed objects and
 * arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AppApplicationFactoryBase extends BaseFactory
{
	/**
	 * Table name passed to every queryMeta call here and returned by getTableName.
	 */
	public static final String TABLE_NAME = "app_application";
	
	/**
	 * Column name to row position, filled by the static block below with the same numbers as the
	 * column offset constants.
	 */
	protected static Map colNameToIndex = new HashMap();
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	// Column Index Offsets
	public static final int APP_APPLICATION_ID = 0;
	/**
	 * Each offset is an index into a row array; AppApplicationBase's getters read these same
	 * positions, so the two must change together.
	 */
	public static final int APP_APPLICATION_NAME = 1;
	public static final int SCREEN_ID = 2;
	public static final int FORM_ID = 3;
	public static final int URL = 4;
	public static final int IS_PORTAL = 5;
	public static final int IS_DEFAULT = 6;
	public static final int APP_MODULE_ID = 7;
	public static final int PRODUCT_ID = 8;
	public static final int CONTEXT_ID = 9;
	
	// Parent Index Offsets
	public static final int FORM_OBJ = 0;
	/**
	 * Parent offsets index the three-slot parentObjs array that AppApplicationBase.setup
	 * allocates: Form 0, Screen 1, AppModule 2.
	 */
	public static final int SCREEN_OBJ = 1;
	public static final int APP_MODULE_OBJ = 2;
	
	// Child Index Offsets
	public static final int APP_OBJECT_PERMISSION_BY_APP_APPLICATION_ID = 0;
	/**
	 * Child offsets index childObjs the same way: permissions 0, features 1, modules 2.
	 */
	public static final int APPLICATION_FEATURE_BY_APP_APPLICATION_ID = 1;
	public static final int APPLICATION_MODULE_BY_APP_APPLICATION_ID = 2;
	
	static
	{
		colNameToIndex.put("app_application_id", new Integer(0));
		colNameToIndex.put("app_application_name", new Integer(1));
		colNameToIndex.put("screen_id", new Integer(2));
		colNameToIndex.put("form_id", new Integer(3));
		colNameToIndex.put("url", new Integer(4));
		colNameToIndex.put("is_portal", new Integer(5));
		colNameToIndex.put("is_default", new Integer(6));
		colNameToIndex.put("app_module_id", new Integer(7));
		colNameToIndex.put("product_id", new Integer(8));
		colNameToIndex.put("context_id", new Integer(9));
		
		parentNameToIndex = new HashMap();
		
		// Each parent entry is {parent slot, column holding the foreign key, parent table name};
		// for form_id that is {0, 3, "form"}.
		parentNameToIndex.put("form_id", new Object []{ new Integer(AppApplicationFactoryBase.FORM_OBJ), new Integer(AppApplicationFactoryBase.FORM_ID), "form" });
		parentNameToIndex.put("screen_id", new Object []{ new Integer(AppApplicationFactoryBase.SCREEN_OBJ), new Integer(AppApplicationFactoryBase.SCREEN_ID), "screen" });
		parentNameToIndex.put("app_module_id", new Object []{ new Integer(AppApplicationFactoryBase.APP_MODULE_OBJ), new Integer(AppApplicationFactoryBase.APP_MODULE_ID), "app_module" });
		
		childNameToIndex = new HashMap();
		
		// Child entries map a relation name to its childObjs slot only.
		childNameToIndex.put("app_object_permission_by_app_application_id", new Integer(AppApplicationFactoryBase.APP_OBJECT_PERMISSION_BY_APP_APPLICATION_ID));
		childNameToIndex.put("application_feature_by_app_application_id", new Integer(AppApplicationFactoryBase.APPLICATION_FEATURE_BY_APP_APPLICATION_ID));
		childNameToIndex.put("application_module_by_app_application_id", new Integer(AppApplicationFactoryBase.APPLICATION_MODULE_BY_APP_APPLICATION_ID));
		
	}
	
	public AppApplicationFactoryBase(MetaFactory mf)
	{ super(mf); }
	
	/**
	 * Alternate key 0 is app_application_name, so this is a lookup by unique name.
	 */
	public AppApplication getByAppApplicationName(String app_application_name) throws MetaLoadRuntimeException
	{
		return getByAK(0, new Object [] { app_application_name });
	}
	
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
	
	public AppApplication getById(String _id)
	{
		// Primary-key lookup: queryMeta receives the key column list and a one-element value
		// array, and the result is cast to a single object.
		return (AppApplication)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object [] {_id});
	}
	public static final String [] PRIMARY_KEY = new String [] { "app_application_id" };

	/**
	 * One alternate key; getAK and getByAK accept only index 0, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String [][] aks = new String [][] { {"app_application_name"} };
	/**
	 * The order fixes the index each getBy method uses: 0 app_module_id, 1 form_id, 2 screen_id.
	 */
	public static final String [][] nonUniqueKeys = new String [][] { {"app_module_id"}, {"form_id"}, {"screen_id"} };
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
	
	
	public AppApplication getByAK(int _indexNumber, Object [] _values)
	{
		return (AppApplication)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[_indexNumber], _values);
	}
	public BaseMetaObject allocateEmpty()
	{ return new AppApplication(); }
	/**
	 * Returns a real AppApplication array, so a caller can cast the BaseMetaObject[] result to
	 * AppApplication[].
	 */
	public BaseMetaObject [] allocateEmptyArray(int num)
	{ return new AppApplication [num]; }
	
	public AppApplication [] getAll()
	{
		// Passes no key columns or values, unlike the keyed lookups, and casts the result to an
		// array.
		return (AppApplication [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
	}
	
	public void init()
	{ }
	
	
	public AppApplication [] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
	{
		// Queries by the first non-unique key; a null result becomes a zero-length array, so
		// callers can loop without a null check.
		AppApplication [] ans = (AppApplication [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[0], new Object [] { app_module_id });
		
		if (ans == null)
			return new AppApplication [0];
		
		return ans;
	}
	
	public AppApplication [] getByFormId(String form_id) throws MetaLoadRuntimeException
	{
		AppApplication [] ans = (AppApplication [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[1], new Object [] { form_id });
		
		if (ans == null)
			return new AppApplication [0];
		
		return ans;
	}
	
	public AppApplication [] getByScreenId(String screen_id) throws MetaLoadRuntimeException
	{
		AppApplication [] ans = (AppApplication [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, 
			nonUniqueKeys[2], new Object [] { screen_id });
		
		if (ans == null)
			return new AppApplication [0];
		
		return ans;
	}
	
	/**
	 * Rewrites a raw row in place by column type: GUID columns become strings, text columns
	 * Strings, both flags Booleans and product_id an Integer, which is what the getters' casts
	 * expect. The row needs at least ten positions.
	 */
	public void convert(Object [] row)
	{
		row[AppApplicationFactoryBase.APP_APPLICATION_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppApplicationFactoryBase.APP_APPLICATION_ID]);
		row[AppApplicationFactoryBase.APP_APPLICATION_NAME] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[AppApplicationFactoryBase.APP_APPLICATION_NAME]);
		row[AppApplicationFactoryBase.APP_MODULE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppApplicationFactoryBase.APP_MODULE_ID]);
		row[AppApplicationFactoryBase.CONTEXT_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[AppApplicationFactoryBase.CONTEXT_ID]);
		row[AppApplicationFactoryBase.FORM_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppApplicationFactoryBase.FORM_ID]);
		row[AppApplicationFactoryBase.IS_DEFAULT] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(row[AppApplicationFactoryBase.IS_DEFAULT]);
		row[AppApplicationFactoryBase.IS_PORTAL] = com.quaretec.shr.metadata.lazy.DBConvert.getBoolean(row[AppApplicationFactoryBase.IS_PORTAL]);
		row[AppApplicationFactoryBase.PRODUCT_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(row[AppApplicationFactoryBase.PRODUCT_ID]);
		row[AppApplicationFactoryBase.SCREEN_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString(row[AppApplicationFactoryBase.SCREEN_ID]);
		row[AppApplicationFactoryBase.URL] = com.quaretec.shr.metadata.lazy.DBConvert.getString(row[AppApplicationFactoryBase.URL]);
	}
}
