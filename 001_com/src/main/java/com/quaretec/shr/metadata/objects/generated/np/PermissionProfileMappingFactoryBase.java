package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/** 
* An object mapping a profile to a permission for some object type
**/
public class PermissionProfileMappingFactoryBase extends BaseFactory
{
    /**
    * The name of the table this factory wraps
    **/
    public static final String TABLE_NAME = "permission_profile_mapping";


/**
 * Maps a column name to its row position. It is filled once in the static block and shared by all
 * instances.
 */
protected static Map colNameToIndex = new HashMap();
/**
 * Left empty because this table has no child collections.
 */
protected static Map childNameToIndex;
/**
 * Maps a column name to {parent slot, column position, parent table}. For example, object_type_id
 * maps to slot 0, column 4, table object_type.
 */
protected static Map parentNameToIndex;


/**
* The column index of permission_profile_mapping_id
**/
public static final int PERMISSION_PROFILE_MAPPING_ID = 0;

/**
* The column index of user_permission_id
**/
public static final int USER_PERMISSION_ID = 1;

/**
* The column index of user_profile_id
**/
public static final int USER_PROFILE_ID = 2;

/**
* The column index of object_id
**/
public static final int OBJECT_ID = 3;

/**
* The column index of object_type_id
**/
public static final int OBJECT_TYPE_ID = 4;

/**
* The column index of app_module_id
**/
public static final int APP_MODULE_ID = 5;


/**
* The parent index of object type
**/
public static final int OBJECT_TYPE_OBJ = 0;

/**
* The parent index of app module
**/
public static final int APP_MODULE_OBJ = 1;

/**
* The parent index of user permission
**/
public static final int USER_PERMISSION_OBJ = 2;

/**
* The parent index of user profile
**/
public static final int USER_PROFILE_OBJ = 3;

static{
    // The boxed positions must equal the int constants above and the row indexes that
    // PermissionProfileMappingBase reads, such as app_module_id at 5.
    colNameToIndex.put("permission_profile_mapping_id",new Integer(0));
    colNameToIndex.put("user_permission_id",new Integer(1));
    colNameToIndex.put("user_profile_id",new Integer(2));
    colNameToIndex.put("object_id",new Integer(3));
    colNameToIndex.put("object_type_id",new Integer(4));
    colNameToIndex.put("app_module_id",new Integer(5));
    parentNameToIndex = new HashMap();
    // Slot numbers follow the *_OBJ constants and match the parentObjs slots used by the row
    // object's parent getters.
    parentNameToIndex.put("object_type_id", new Object[] { new Integer(0), new Integer(4),"object_type" }); 
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(5),"app_module" }); 
    parentNameToIndex.put("user_permission_id", new Object[] { new Integer(2), new Integer(1),"user_permission" }); 
    parentNameToIndex.put("user_profile_id", new Object[] { new Integer(3), new Integer(2),"user_profile" }); 
    childNameToIndex = new HashMap();
}
    
/**
* Primary Key constant
**/
public static final String[] PRIMARY_KEY = new String[]{"permission_profile_mapping_id"};


/**
 * Alternate Key definition:
{user_profile_id;user_permission_id;object_id;object_type_id}

 **/

public static final  String[][] aks = new String[][]{
{"user_profile_id","user_permission_id","object_id","object_type_id"}
};


/**
* Non-unique reference key constant
**/
public static final String[][] nonUniqueKeys = new String[][]{
    {"app_module_id"}, //parent
{"object_type_id"}, //parent
{"user_permission_id"}, //parent
{"user_profile_id"}, //parent
};

/**
* Sort column if any - null is no sort column
**/
public static final String SORT_COLUMN=null;


    /**
    * Creates a new factory reference for the PermissionProfileMapping table
    **/
    public PermissionProfileMappingFactoryBase(MetaFactory metaFactory)
    {
        super(metaFactory);
    }

    /**
    * @return true - use WeakReferences on this factory
    **/
    public boolean useWeakRefs()
    {
        return true;
    }


    

    /**
    * Finds the permission profile mapping object based on it's primary key
    * @return  PermissionProfileMapping - will be null if not found
    **/
    public PermissionProfileMapping getById(String permission_profile_mapping_id)
    {
        // The trailing comma in the initializer adds no element, so one value pairs with the one
        // PRIMARY_KEY column.
        return (PermissionProfileMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {
            permission_profile_mapping_id,});
    }

    /**
    * Returns by AK
    **/

    public PermissionProfileMapping getByUserProfileIdAndUserPermissionIdAndObjectIdAndObjectTypeId(String user_profile_id,String user_permission_id,String object_id
    ,String object_type_id) throws MetaLoadRuntimeException
    {
        // Values must follow the alternate key column order: profile, permission, object id, then
        // object type. Swapping two String ids still compiles but matches different rows.
        return getByAK(0,new Object[] {user_profile_id,user_permission_id,object_id
        ,object_type_id});
    }
    
    /**
    * Finds the permission profile mapping object based on an alternate key
    * @param akID - the id of the alternate key used for the search (0, based)
    * @param vals - the values to pass to the query based on the order specified in the metadata
    * @return PermissionProfileMapping - will be null if not found
    **/
    public PermissionProfileMapping getByAK(int akID,Object[] vals)
    {
        // Only alternate key 0 is defined, so any other akID throws
        // ArrayIndexOutOfBoundsException.
        return (PermissionProfileMapping)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                aks[akID],vals);
    }
    
    
    /**
    * Allocate an empty meta object
    **/
    public BaseMetaObject allocateEmpty()
    {
        return new PermissionProfileMapping();
    }
    
    /**
    * Allocate a empty meta object array
    **/
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new PermissionProfileMapping[size];
    }

    /**
    * Returns all metadata
    **/
    public PermissionProfileMapping[] getAll()
    {
        // A null key asks for all rows. A null result passes through unchanged, unlike in the
        // foreign key finders.
        return (PermissionProfileMapping[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    public void init()
    {

    }

    

    /**
    * Finds the permission profile mapping objects based on the foreign key app_module_id
    **/
    public PermissionProfileMapping[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is app_module_id. Each finder below is tied to its array position, so
        // reordering nonUniqueKeys changes what each finder queries.
        PermissionProfileMapping[] ans=(PermissionProfileMapping[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        // A null from the storage manager becomes an empty array, so callers can iterate without a
        // null check.
        if(ans==null)
        {
            return new PermissionProfileMapping[0];
        }
        return ans;
    }

    /**
    * Finds the permission profile mapping objects based on the foreign key object_type_id
    **/
    public PermissionProfileMapping[] getByObjectTypeId(String object_type_id) throws MetaLoadRuntimeException
    {
        PermissionProfileMapping[] ans=(PermissionProfileMapping[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[]{object_type_id});
        if(ans==null)
        {
            return new PermissionProfileMapping[0];
        }
        return ans;
    }

    /**
    * Finds the permission profile mapping objects based on the foreign key user_permission_id
    **/
    public PermissionProfileMapping[] getByUserPermissionId(String user_permission_id) throws MetaLoadRuntimeException
    {
        PermissionProfileMapping[] ans=(PermissionProfileMapping[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[]{user_permission_id});
        if(ans==null)
        {
            return new PermissionProfileMapping[0];
        }
        return ans;
    }

    /**
    * Finds the permission profile mapping objects based on the foreign key user_profile_id
    **/
    public PermissionProfileMapping[] getByUserProfileId(String user_profile_id) throws MetaLoadRuntimeException
    {
        PermissionProfileMapping[] ans=(PermissionProfileMapping[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3],new Object[]{user_profile_id});
        if(ans==null)
        {
            return new PermissionProfileMapping[0];
        }
        return ans;
    }


    /**
    * Returns the column offset by name
    **/
    public Map getColNameToIndex()
    {
        return colNameToIndex;
    }

    /**
    * Returns the child index by name
    **/
    public Map getChildNameToIndex()
    {
        return childNameToIndex;
    }

    /**
    * Returns the parent info by column name
    * maps to an array of parent index, colIndex, table name
    **/
    public Map getParentNameToIndex()
    {
        return parentNameToIndex;
    }

    /**
    * Returns the table name
    **/
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
    * Returns the primary key as an array
    **/
    public String[] getPK()
    {
        return PRIMARY_KEY;
    }


    /**
    * Returns an alternate key definition
    **/
    public String[] getAK(int i)
    {
        // Only index 0 exists, so any other i throws ArrayIndexOutOfBoundsException.
        return aks[i];
    }

    /**
    * Returns all alternate key definitions
    **/
    public String[][] getAKs()
    {
        return aks;
    }

    /**
    * Returns an nonuniquekey definition
    **/
    public String[] getNonUniqueKey(int i)
    {
        return nonUniqueKeys[i];
    }

    public String[][] getNonUniqueKeys()
    {
        return nonUniqueKeys;
    }

    /**
    * Returns the sort column if any
    **/
    public String getSortColumn()
    {
        return SORT_COLUMN;
    }

    /**
    * Converts any column values that need it based on the column type
    **/
    public void convert(Object[] row)
    {
        // Every id except object_id is a GUID normalized to a string. object_id goes through
        // getString instead and has no parent mapping.
        row[APP_MODULE_ID]=DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[OBJECT_ID]=DBConvert.getString(row[OBJECT_ID]);
        row[OBJECT_TYPE_ID]=DBConvert.getGUIDasString(row[OBJECT_TYPE_ID]);
        row[PERMISSION_PROFILE_MAPPING_ID]=DBConvert.getGUIDasString(row[PERMISSION_PROFILE_MAPPING_ID]);
        row[USER_PERMISSION_ID]=DBConvert.getGUIDasString(row[USER_PERMISSION_ID]);
        row[USER_PROFILE_ID]=DBConvert.getGUIDasString(row[USER_PROFILE_ID]);
    }

}
