package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * Table-level metadata and lookups for path_mapped_attribute_def rows. The column constants,
 * colNameToIndex and convert must all agree on the same row positions.
 */
public class PathMappedAttributeDefFactoryBase extends BaseFactory
{
    /**
    * The name of the table this factory wraps
    **/
    public static final String TABLE_NAME = "path_mapped_attribute_def";


/**
 * Maps a column name to its row position. It is filled once in the static block and shared by
 * every instance of the factory.
 */
protected static Map colNameToIndex = new HashMap();
/**
 * Stays empty for this table, so no child collections are keyed here.
 */
protected static Map childNameToIndex;
/**
 * Maps a column name to {parent slot, column position, parent table}. For example,
 * bio_attribute_id maps to slot 0, column 5, table bio_attribute.
 */
protected static Map parentNameToIndex;


/**
* The column index of path_mapped_attribute_def_id
**/
public static final int PATH_MAPPED_ATTRIBUTE_DEF_ID = 0;

/**
* The column index of app_module_id
**/
public static final int APP_MODULE_ID = 1;

/**
* The column index of path_mapped_attribute_id
**/
public static final int PATH_MAPPED_ATTRIBUTE_ID = 2;

/**
* The column index of pmad_listorder
**/
public static final int PMAD_LISTORDER = 3;

/**
* The column index of rel_mapped_bio_id
**/
public static final int REL_MAPPED_BIO_ID = 4;

/**
* The column index of bio_attribute_id
**/
public static final int BIO_ATTRIBUTE_ID = 5;


/**
* The parent index of bio attribute
**/
public static final int BIO_ATTRIBUTE_OBJ = 0;

/**
* The parent index of app module
**/
public static final int APP_MODULE_OBJ = 1;

/**
* The parent index of rel mapped bio
**/
public static final int REL_MAPPED_BIO_OBJ = 2;

/**
* The parent index of path mapped attribute
**/
public static final int PATH_MAPPED_ATTRIBUTE_OBJ = 3;

static{
    // The boxed values must equal the int constants above. A mismatch would make name-based access
    // read a different column than constant-based access.
    colNameToIndex.put("path_mapped_attribute_def_id",new Integer(0));
    colNameToIndex.put("app_module_id",new Integer(1));
    colNameToIndex.put("path_mapped_attribute_id",new Integer(2));
    colNameToIndex.put("pmad_listorder",new Integer(3));
    colNameToIndex.put("rel_mapped_bio_id",new Integer(4));
    colNameToIndex.put("bio_attribute_id",new Integer(5));
    parentNameToIndex = new HashMap();
    // Parent slots follow the *_OBJ constants, not column order, so bio_attribute takes slot 0
    // even though its column is 5.
    parentNameToIndex.put("bio_attribute_id", new Object[] { new Integer(0), new Integer(5),"bio_attribute" }); 
    parentNameToIndex.put("app_module_id", new Object[] { new Integer(1), new Integer(1),"app_module" }); 
    parentNameToIndex.put("rel_mapped_bio_id", new Object[] { new Integer(2), new Integer(4),"rel_mapped_bio" }); 
    parentNameToIndex.put("path_mapped_attribute_id", new Object[] { new Integer(3), new Integer(2),"path_mapped_attribute" }); 
    // Created empty rather than left null, so getChildNameToIndex never returns null.
    childNameToIndex = new HashMap();
}
    
/**
* Primary Key constant
**/
public static final String[] PRIMARY_KEY = new String[]{"path_mapped_attribute_def_id"};


/**
 * Alternate Key definition:
{path_mapped_attribute_id;pmad_listorder}

 **/

public static final  String[][] aks = new String[][]{
{"path_mapped_attribute_id","pmad_listorder"}
};


/**
* Non-unique reference key constant
**/
public static final String[][] nonUniqueKeys = new String[][]{
    {"app_module_id"}, //parent
{"bio_attribute_id"}, //parent
{"path_mapped_attribute_id"}, //parent
{"rel_mapped_bio_id"}, //parent
};

/**
* Sort column if any - null is no sort column
**/
public static final String SORT_COLUMN=null;


    /**
    * Creates a new factory reference for the PathMappedAttributeDef table
    **/
    public PathMappedAttributeDefFactoryBase(MetaFactory metaFactory)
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
    * Finds the path mapped attribute def object based on it's primary key
    * @return  PathMappedAttributeDef - will be null if not found
    **/
    public PathMappedAttributeDef getById(String path_mapped_attribute_def_id)
    {
        // The single key value pairs with the single PRIMARY_KEY column. The doc states a missing
        // row comes back as null.
        return (PathMappedAttributeDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,PRIMARY_KEY,new Object[] {
            path_mapped_attribute_def_id,});
    }

    /**
    * Returns by AK
    **/

    public PathMappedAttributeDef getByPathMappedAttributeIdAndPmadListorder(String path_mapped_attribute_id,Integer pmad_listorder) throws MetaLoadRuntimeException
    {
        // Values must follow the alternate key column order: path_mapped_attribute_id, then
        // pmad_listorder. pmad_listorder is an Integer, matching the type convert gives that
        // column.
        return getByAK(0,new Object[] {path_mapped_attribute_id,pmad_listorder});
    }
    
    /**
    * Finds the path mapped attribute def object based on an alternate key
    * @param akID - the id of the alternate key used for the search (0, based)
    * @param vals - the values to pass to the query based on the order specified in the metadata
    * @return PathMappedAttributeDef - will be null if not found
    **/
    public PathMappedAttributeDef getByAK(int akID,Object[] vals)
    {
        // Only alternate key 0 is defined, so any other akID throws
        // ArrayIndexOutOfBoundsException.
        return (PathMappedAttributeDef)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                aks[akID],vals);
    }
    
    
    /**
    * Allocate an empty meta object
    **/
    public BaseMetaObject allocateEmpty()
    {
        return new PathMappedAttributeDef();
    }
    
    /**
    * Allocate a empty meta object array
    **/
    public BaseMetaObject[] allocateEmptyArray(int size)
    {
        return new PathMappedAttributeDef[size];
    }

    /**
    * Returns all metadata
    **/
    public PathMappedAttributeDef[] getAll()
    {
        // Null key columns and null values ask for every row. Unlike the foreign key finders, a
        // null result is returned as is rather than as an empty array.
        return (PathMappedAttributeDef[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,null,null);
    }

    public void init()
    {

    }

    

    /**
    * Finds the path mapped attribute def objects based on the foreign key app_module_id
    **/
    public PathMappedAttributeDef[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException
    {
        // nonUniqueKeys[0] is app_module_id. Each finder is tied to its array position, so
        // reordering nonUniqueKeys changes which column each finder queries.
        PathMappedAttributeDef[] ans=(PathMappedAttributeDef[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[0],new Object[]{app_module_id});
        // A null from the storage manager becomes an empty array, so callers can iterate without a
        // null check.
        if(ans==null)
        {
            return new PathMappedAttributeDef[0];
        }
        return ans;
    }

    /**
    * Finds the path mapped attribute def objects based on the foreign key bio_attribute_id
    **/
    public PathMappedAttributeDef[] getByBioAttributeId(String bio_attribute_id) throws MetaLoadRuntimeException
    {
        PathMappedAttributeDef[] ans=(PathMappedAttributeDef[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[1],new Object[]{bio_attribute_id});
        if(ans==null)
        {
            return new PathMappedAttributeDef[0];
        }
        return ans;
    }

    /**
    * Finds the path mapped attribute def objects based on the foreign key path_mapped_attribute_id
    **/
    public PathMappedAttributeDef[] getByPathMappedAttributeId(String path_mapped_attribute_id) throws MetaLoadRuntimeException
    {
        PathMappedAttributeDef[] ans=(PathMappedAttributeDef[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[2],new Object[]{path_mapped_attribute_id});
        if(ans==null)
        {
            return new PathMappedAttributeDef[0];
        }
        return ans;
    }

    /**
    * Finds the path mapped attribute def objects based on the foreign key rel_mapped_bio_id
    **/
    public PathMappedAttributeDef[] getByRelMappedBioId(String rel_mapped_bio_id) throws MetaLoadRuntimeException
    {
        PathMappedAttributeDef[] ans=(PathMappedAttributeDef[])
        getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,nonUniqueKeys[3],new Object[]{rel_mapped_bio_id});
        if(ans==null)
        {
            return new PathMappedAttributeDef[0];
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
        // Every id column is normalized to a GUID string, so stored ids have the same form as the
        // String parameters the finders take.
        row[APP_MODULE_ID]=DBConvert.getGUIDasString(row[APP_MODULE_ID]);
        row[BIO_ATTRIBUTE_ID]=DBConvert.getGUIDasString(row[BIO_ATTRIBUTE_ID]);
        row[PATH_MAPPED_ATTRIBUTE_ID]=DBConvert.getGUIDasString(row[PATH_MAPPED_ATTRIBUTE_ID]);
        row[PATH_MAPPED_ATTRIBUTE_DEF_ID]=DBConvert.getGUIDasString(row[PATH_MAPPED_ATTRIBUTE_DEF_ID]);
        // pmad_listorder is the only numeric column here and is converted to an Integer. Every
        // other column in this table is a GUID.
        row[PMAD_LISTORDER]=DBConvert.getInteger(row[PMAD_LISTORDER]);
        row[REL_MAPPED_BIO_ID]=DBConvert.getGUIDasString(row[REL_MAPPED_BIO_ID]);
    }

}
