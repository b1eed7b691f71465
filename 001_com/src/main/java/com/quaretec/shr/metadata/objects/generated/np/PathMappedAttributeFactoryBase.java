package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Table-level metadata and lookups for path_mapped_attribute rows. The column constants,
 * colNameToIndex and convert must agree on row positions.
 */
public class PathMappedAttributeFactoryBase extends BaseFactory
{
    /**
    * The name of the table this factory wraps
    **/
    public static final String TABLE_NAME = "path_mapped_attribute";


/**
 * Maps a column name to its row position. It is filled once in the static block and shared by all
 * instances.
 */
protected static Map colNameToIndex = new HashMap();
/**
 * Holds one child collection: path_mapped_attribute_defs keyed by their path_mapped_attribute_id,
 * at child slot 0.
 */
protected static Map childNameToIndex;
/**
 * Maps a column name to {parent slot, column position, parent table}.
 */
protected static Map parentNameToIndex;


/**
* The column index of path_mapped_attribute_id
**/
public static final int PATH_MAPPED_ATTRIBUTE_ID = 0;

/**
* The column index of app_module_id
**/
public static final int APP_MODULE_ID = 1;

/**
* The column index of bio_attribute_id
**/
public static final int BIO_ATTRIBUTE_ID = 2;

/**
* The column index of mapped_attribute_id
**/
public static final int MAPPED_ATTRIBUTE_ID = 3;


/**
* The parent index of app module
**/
public static final int APP_MODULE_OBJ = 0;

/**
* The parent index of mapped attribute
**/
public static final int MAPPED_ATTRIBUTE_OBJ = 1;

/**
* The parent index of bio attribute
**/
public static final int BIO_ATTRIBUTE_OBJ = 2;

/**
* The child index of path mapped attribute defs by path_mapped_attribute_id
**/
public static final int PATH_MAPPED_ATTRIBUTE_DEF_BY_PATH_MAPPED_ATTRIBUTE_ID = 0;

static{
    colNameToIndex.put("path_mapped_attribute_id",new Integer(0));
    colNameToIndex.put("app_module_id",new Integer(1));
    colNameToIndex.put("bio_attribute_id",new Integer(2));
    colNameToIndex.put("mapped_attribute_id",new Integer(3));
    parentNameToIndex = new HashMap();
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(0), new Integer(1),"app_module" }); 
    // mapped_attribute_id also points at the bio_attribute table. This table therefore has two
    // parents in that table, told apart by slot 1 and slot 2.
    parentNameToIndex.put("mapped_attribute_id", new Object[] { new Integer(1), new Integer(3),"bio_attribute" }); 
    parentNameToIndex.put("bio_attribute_id", new Object[] { new Integer(2), new Integer(2),"bio_attribute" }); 
    childNameToIndex = new HashMap();
    // Child slot 0 must stay equal to PATH_MAPPED_ATTRIBUTE_DEF_BY_PATH_MAPPED_ATTRIBUTE_ID.
    childNameToIndex.put("path_mapped_attribute_def_by_path_mapped_attribute_id",new Integer( 0)); 
}
    
/**
* Primary Key constant
**/
public static final String[] PRIMARY_KEY = new String[]{"path_mapped_attribute_id"};


/**
 * Alternate Key definition:
{bio_attribute_id}

 **/

public static final  String[][] aks = new String[][]{
{"bio_attribute_id"}
};


/**
* Non-unique reference key constant
**/
public static final String[][] nonUniqueKeys = new String[][]{
    {"app_module_id"}, //parent
{"mapped_attribute_id"}, //parent
};

/**
* Sort column if any - null is no sort column
**/
public static final String SORT_COLUMN=null;


    /**
    * Creates a new factory reference for the PathMappedAttribute table
    **/
    public PathMappedAttributeFactoryBase(MetaFactory metaFactory)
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
    * Finds the path mapped attribute object based on it's primary key
    * @return  PathMappedAttribute - will be null if not found
    **/
    public PathMappedAttribute getById(String path_mapped_attribute_id)
    {
        return (PathMappedAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {
            path_mapped_attribute_id,});
    }

    /**
    * Returns by AK
    **/

    public PathMappedAttribute getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
    {
        // bio_attribute_id alone forms alternate key 0, so this lookup yields a single object
        // rather than an array.
        return getByAK(0,new Object[] {bio_attribute_id});
    }
    
    /**
    * Finds the path mapped attribute object based on an alternate key
    * @param akID - the id of the alternate key used for the search (0, based)
    * @param vals - the values to pass to the query based on the order specified in the metadata
    * @return PathMappedAttribute - will be null if not found
    **/
    public PathMappedAttribute getByAK(int akID,Object[] vals)
    {
        // Only alternate key 0 is defined, so any other akID throws
        // ArrayIndexOutOfBoundsException.
        return (PathMappedAttribute)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                aks[akID],vals);
    }
    
    
    /**
    * Allocate an empty meta object
    **/
    public BaseMetaObject allocateEmpty()
    {
        return new PathMappedAttribute();
    }
    
    /**
    * Allocate a empty meta object array
    **/
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new PathMappedAttribute[size];
    }

    /**
    * Returns all metadata
    **/
    public PathMappedAttribute[] getAll()
    {
        // A null key asks for every row. A null result is returned as is, not replaced by an empty
        // array.
        return (PathMappedAttribute[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    public void init()
    {

    }

    

    /**
    * Finds the path mapped attribute objects based on the foreign key app_module_id
    **/
    public PathMappedAttribute[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is app_module_id. bio_attribute_id has no array finder because the
        // alternate key lookup covers it.
        PathMappedAttribute[] ans=(PathMappedAttribute[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        // A null from the storage manager becomes an empty array, so callers can iterate without a
        // null check.
        if(ans==null)
        {
            return new PathMappedAttribute[0];
        }
        return ans;
    }

    /**
    * Finds the path mapped attribute objects based on the foreign key mapped_attribute_id
    **/
    public PathMappedAttribute[] getByMappedAttributeId(String mapped_attribute_id) throws MetaLoadRuntimeException
    {
        PathMappedAttribute[] ans=(PathMappedAttribute[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[]{mapped_attribute_id});
        if(ans==null)
        {
            return new PathMappedAttribute[0];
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
        // All four columns are GUIDs, normalized to strings to match the String parameters of the
        // lookups.
        row[APP_MODULE_ID]=DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[BIO_ATTRIBUTE_ID]=DBConvert.getGUIDasString(row[BIO_ATTRIBUTE_ID]);
        row[MAPPED_ATTRIBUTE_ID]=DBConvert.getGUIDasString(row[MAPPED_ATTRIBUTE_ID]);
        row[PATH_MAPPED_ATTRIBUTE_ID]=DBConvert.getGUIDasString(row[PATH_MAPPED_ATTRIBUTE_ID]);
    }

}
