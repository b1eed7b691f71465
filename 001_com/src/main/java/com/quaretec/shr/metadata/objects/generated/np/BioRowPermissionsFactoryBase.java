/*
 * Holds the table metadata for bio_row_permissions and looks rows up through the storage manager.
 * It has column positions, parent slot positions, name-to-index maps and key column lists. The
 * static maps and key arrays are filled once when the class loads and are shared by every factory
 * instance. Each lookup passes the table name, a key column list and matching values to queryMeta,
 * then casts the result. The non-unique key finders turn a null result into an empty array.
 * convert rewrites a raw row in place, using the same column positions that the meta objects later
 * read from their row array.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for the Bio row permissions table
 */
public class BioRowPermissionsFactoryBase extends BaseFactory
{

	public String getTableName()
	{
		return TABLE_NAME ;
	}
    
	public Map getColNameToIndex()
	{
		return colNameToIndex ;
	}

	public Map getChildNameToIndex()
	{
		return childNameToIndex;
	}

	public Map getParentNameToIndex()
	{
		return parentNameToIndex;
	}

	public String[] getPK()
	{
		return PRIMARY_KEY ;
	}

	public String[] getAK(int akID)
	{
		return aks[akID] ;
	}
	
	public String[][] getAKs()
	{
		return aks ;
	}

	public String[] getNonUniqueKey(int keyID)
	{
		// keyID selects by position in nonUniqueKeys, so 0 to 4 are valid; for example, 2 returns
		// {"object_id"}.
		return nonUniqueKeys[keyID] ;
	}
	
	public String[][] getNonUniqueKeys()
	{
		return nonUniqueKeys ;
	}
	
	public String getSortColumn()
	{
		return SORT_COLUMN ;
	}
	
	 /**
     * Constructor
     */
    public BioRowPermissionsFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    
    public boolean useWeakRefs()
    {
        return true;
    }

    public BioRowPermissions getById(String id)
    {
        // The id is wrapped in a one-element array so that it lines up with the single primary key
        // column, and the result is cast to one object rather than an array.
        return (BioRowPermissions) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[]{id});
    }
    
    public BioRowPermissions getByAK(int akID, Object[] values)
    {
        return (BioRowPermissions) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }


	public BaseMetaObject allocateEmpty()
	{
		return new BioRowPermissions() ;
	}
	
	public BaseMetaObject[] allocateEmptyArray(int num)
	{
		return new BioRowPermissions[num] ;
	}
	
	public BioRowPermissions[] getAll()
	{
		// No key columns and no values are passed, and the result is cast to an array of
		// BioRowPermissions.
		return (BioRowPermissions[]) getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,null, null);
	}

	
	public void	init()
	{
	}

	
	//============================================================================================
	//	Start of generated code 
	//============================================================================================ 
 
	protected static Map colNameToIndex = new HashMap();
	/**
	 * This map and parentNameToIndex are assigned only in the static block below, not at
	 * declaration.
	 */
	protected static Map childNameToIndex;
	protected static Map parentNameToIndex;
	
	public static final String TABLE_NAME = "bio_row_permissions";
	
	// column indices 
	public final static int BIO_ROW_PERMISSIONS_ID = 0 ;
	/**
	 * These are positions in the row array, and each must equal the Integer stored under the same
	 * column name in colNameToIndex.
	 */
	public final static int OBJECT_TYPE_ID = 1 ;
	public final static int OBJECT_ID = 2 ;
	public final static int USER_PERMISSION_ID = 3 ;
	public final static int QUERY_EXPRESSION_STR = 4 ;
	public final static int APP_MODULE_ID = 5 ;
	public final static int BIO_QUERY_EXPRESSION_ID = 6 ; 
	// parent indices
	public final static int BIO_QUERY_EXPRESSION_OBJ = 0 ;
	/**
	 * These are slots in a meta object's parentObjs array and are separate from the column
	 * positions; for example, OBJECT_OBJ is 3 while OBJECT_ID is 2.
	 */
	public final static int USER_PERMISSION_OBJ = 1 ;
	public final static int OBJECT_TYPE_OBJ = 2 ;
	public final static int OBJECT_OBJ = 3 ;
	/**
	 * APP_MODULE_OBJ is the highest parent slot, so BioRowPermissionsBase sizes parentObjs as
	 * APP_MODULE_OBJ+1, which gives five slots.
	 */
	public final static int APP_MODULE_OBJ = 4 ;

	//names and index to index for parent and children
	static {
		// colNameToIndex is created at its declaration, and static initializers run in source
		// order, so the map exists before these puts.
		colNameToIndex.put("bio_row_permissions_id", new Integer(0));
		colNameToIndex.put("object_type_id", new Integer(1));
		colNameToIndex.put("object_id", new Integer(2));
		colNameToIndex.put("user_permission_id", new Integer(3));
		colNameToIndex.put("query_expression_str", new Integer(4));
		colNameToIndex.put("app_module_id", new Integer(5));
		colNameToIndex.put("bio_query_expression_id", new Integer(6));
		parentNameToIndex = new HashMap();
		// Each parent entry holds the parent slot, the foreign key column position and the parent
		// table name; for example, object_id maps to {3, 2, "bio_attribute"}.
		parentNameToIndex.put("bio_query_expression_id", new Object[]{ new Integer(BIO_QUERY_EXPRESSION_OBJ),
			new Integer(BIO_QUERY_EXPRESSION_ID),"bio_query_expression"});
		parentNameToIndex.put("user_permission_id", new Object[]{ new Integer(USER_PERMISSION_OBJ),
			new Integer(USER_PERMISSION_ID),"user_permission"});
		parentNameToIndex.put("object_type_id", new Object[]{ new Integer(OBJECT_TYPE_OBJ),
			new Integer(OBJECT_TYPE_ID),"object_type"});
		parentNameToIndex.put("object_id", new Object[]{ new Integer(OBJECT_OBJ),
			new Integer(OBJECT_ID),"bio_attribute"});
		parentNameToIndex.put("app_module_id", new Object[]{ new Integer(APP_MODULE_OBJ),
			new Integer(APP_MODULE_ID),"app_module"});
		// Left empty but not null, so getChildNameToIndex returns a usable map with no entries.
		childNameToIndex = new HashMap();
	}
	

	public final static String[] PRIMARY_KEY = new String[]{"bio_row_permissions_id"};
	public final static String[][] aks = new String[][]{};
	/**
	 * The finder methods below pick their key by array position, for example index 4 for
	 * user_permission_id, so reordering these entries would send queries to the wrong column.
	 */
	public final static String[][] nonUniqueKeys = new String[][]{{"app_module_id"}, 
		{"bio_query_expression_id"}, 
		{"object_id"}, 
		{"object_type_id"}, 
		{"user_permission_id"}};
	public final static String SORT_COLUMN = null;
	
	
	// find methods for non unique keys
	
	public BioRowPermissions[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException 
	{
		BioRowPermissions[] ans = (BioRowPermissions[])
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,
			nonUniqueKeys[0], //find key for app_module_id
				new Object[]{app_module_id});
		// A null from queryMeta becomes a zero-length array, so callers of every getBy finder can
		// iterate the result without a null check.
		if (ans == null)
		{
			ans = new BioRowPermissions[0] ;
		}
		
		return ans ;
	}	
	public BioRowPermissions[] getByBioQueryExpressionId(String bio_query_expression_id) throws MetaLoadRuntimeException 
	{
		BioRowPermissions[] ans = (BioRowPermissions[])
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,
			nonUniqueKeys[1], //find key for bio_query_expression_id
				new Object[]{bio_query_expression_id});
		if (ans == null)
		{
			ans = new BioRowPermissions[0] ;
		}
		
		return ans ;
	}	
	public BioRowPermissions[] getByObjectId(String object_id) throws MetaLoadRuntimeException 
	{
		BioRowPermissions[] ans = (BioRowPermissions[])
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,
			nonUniqueKeys[2], //find key for object_id
				new Object[]{object_id});
		if (ans == null)
		{
			ans = new BioRowPermissions[0] ;
		}
		
		return ans ;
	}	
	public BioRowPermissions[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException 
	{
		BioRowPermissions[] ans = (BioRowPermissions[])
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,
			nonUniqueKeys[3], //find key for object_type_id
				new Object[]{object_type_id});
		if (ans == null)
		{
			ans = new BioRowPermissions[0] ;
		}
		
		return ans ;
	}	
	public BioRowPermissions[] getByUserPermissionId(String user_permission_id) throws MetaLoadRuntimeException 
	{
		BioRowPermissions[] ans = (BioRowPermissions[])
			getMetaFactory().getStorageManager().
			queryMeta(TABLE_NAME,
			nonUniqueKeys[4], //find key for user_permission_id
				new Object[]{user_permission_id});
		if (ans == null)
		{
			ans = new BioRowPermissions[0] ;
		}
		
		return ans ;
	}	

	/**
	 * The row array is changed in place and must hold at least seven entries at the column
	 * positions above. Six id columns go through getGUIDasString and the expression text goes
	 * through getString.
	 */
	public void convert(Object[] values)
	{
	values[APP_MODULE_ID]=DBConvert.getGUIDasString(values[APP_MODULE_ID]);
	values[BIO_QUERY_EXPRESSION_ID]=DBConvert.getGUIDasString(values[BIO_QUERY_EXPRESSION_ID]);
	values[BIO_ROW_PERMISSIONS_ID]=DBConvert.getGUIDasString(values[BIO_ROW_PERMISSIONS_ID]);
	values[OBJECT_ID]=DBConvert.getGUIDasString(values[OBJECT_ID]);
	values[OBJECT_TYPE_ID]=DBConvert.getGUIDasString(values[OBJECT_TYPE_ID]);
	values[QUERY_EXPRESSION_STR]=DBConvert.getString(values[QUERY_EXPRESSION_STR]);
	values[USER_PERMISSION_ID]=DBConvert.getGUIDasString(values[USER_PERMISSION_ID]);
	}

	
}
