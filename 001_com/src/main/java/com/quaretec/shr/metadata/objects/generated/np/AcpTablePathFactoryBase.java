package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the generated table: acp_table_path.   This class will be extended
 * by the manual AcpTablePathFactory class.
 *
 * @jmi.name factory
 */

public  class AcpTablePathFactoryBase extends BaseFactory
{
// -------------- PUBLIC FIELDS -------------- 

    /**
     * @jmi.name default_factory
     */

      static final public String TABLE_NAME="acp_table_path";

// -------------- CONSTRUCTORS -------------- 

    public AcpTablePathFactoryBase(MetaFactory metaFactory)
    {
      super(metaFactory);
    }

// -------------- ABSTRACT METHODS --------------

/**
 * get the AcpTablePath by  bio_reference_path_id
 * @jmi.name default_get
 */

    public  AcpTablePath getByBioReferencePathId( String  bio_reference_path_id )
    throws MetaLoadRuntimeException 
    {
     // bio_reference_path_id is the only column of aks[0], so one value is passed and one
     // AcpTablePath is returned.
     return getByAK(0, new Object[] { bio_reference_path_id  });
    }

/**
 * Get the table name.
 */

    public  String getTableName()
    {
	  return TABLE_NAME;
    }

/**
 * Get a map of column names to index.
 */

    public  Map getColNameToIndex()
    {
      return colNameToIndex;
    }

/**
 * Get a map of child fk:s names to index.
 */

    public  Map getChildNameToIndex()
    {
      return childNameToIndex;
    }

/**
 * Get a map of parent names to index.
 */

    public  Map getParentNameToIndex()
    {
      return parentNameToIndex;
    }

/**
 * Get the primary key.
 */

    public  String[] getPK()
     {
      return PRIMARY_KEY;
     }

/**
 * Get the ak with the index
 */

    public  String[] getAK(int i)
    {
     return aks[i];
    }

/**
 * Get all the ak:s
 */

    public  String[][] getAKs()
    {
     return aks;
    }

/**
 * Get the non unique key with the index
 */

    public  String[] getNonUniqueKey(int i)
    {
     return nonUniqueKeys[i];
    }

/**
 * Get all the non unique keys
 */

    public  String[][] getNonUniqueKeys()
    {
     return nonUniqueKeys;
    }


/**
 * Get the sort column name - null if undefined
 */
    public String getSortColumn()
    {
      return SORT_COLUMN;
    }

// -------------- GENERATED ABSTRACT METHODS --------------

/**
 * get the AcpTablePath by  acp_table_path_id
 * @jmi.name default_get
 */

    public  AcpTablePath getById( String  acp_table_path_id )
    {
     // Looks up by the single primary key column acp_table_path_id.
     return (AcpTablePath) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { acp_table_path_id  });
    }

/**
 * get the AcpTablePath by the alternative key with the index it has
 * @jmi.name default_get
 */

    public  AcpTablePath getByAK( int akID, Object[] values )
    {
     // Only akID 0 exists. Other indexes throw ArrayIndexOutOfBoundsException.
     return (AcpTablePath) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

/**
 * Create a new empty AcpTablePath
 */

    public BaseMetaObject allocateEmpty()
    {
      return new AcpTablePath();
    }

/**
 * Create an empty array of AcpTablePath
 */
    public BaseMetaObject [] allocateEmptyArray(int size)
    {
      return new AcpTablePath[size];
    }

/**
 * returns all AcpTablePath:s defined in the repository
 * @jmi.name default_getAll
 */

    public AcpTablePath[] getAll()
    {
      // A null key and null values select every row. The result is returned without replacing null
      // with an empty array.
      return (AcpTablePath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

/**
 * custom initialization method - to be implemented by extending class
 */

    public void init()
    {
    }

/**
 * Get a list of children depending on an acp_table_data_id parent
 */

    public  AcpTablePath[] getByAcpTableDataId( String  acp_table_data_id )
    throws MetaLoadRuntimeException
    {
    // nonUniqueKeys[0] is acp_table_data_id. The index must stay aligned with the nonUniqueKeys
    // array.
    AcpTablePath [] returnArray = (AcpTablePath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[0], new Object[] { acp_table_data_id });

    // A missing result becomes a zero-length array, so callers never receive null from this
    // method.
    if (returnArray == null)
      return new AcpTablePath[0];

    return returnArray;
    }

/**
 * Get a list of children depending on an app_module_id parent
 */

    public  AcpTablePath[] getByAppModuleId( String  app_module_id )
    throws MetaLoadRuntimeException
    {
    // nonUniqueKeys[1] is app_module_id.
    AcpTablePath [] returnArray = (AcpTablePath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[1], new Object[] { app_module_id });

    if (returnArray == null)
      return new AcpTablePath[0];

    return returnArray;
    }

/**
 * Get a list of children depending on an type parent
 */

    public  AcpTablePath[] getByType( String  type )
    throws MetaLoadRuntimeException
    {
    // nonUniqueKeys[2] is type. The value passed is the lookup row's type string, as
    // AcpTablePathTypeLookup does with getID().
    AcpTablePath [] returnArray = (AcpTablePath []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[2], new Object[] { type });

    if (returnArray == null)
      return new AcpTablePath[0];

    return returnArray;
    }

// The different column indexes
/**
 * @jmi.name colIndex
 */
      static final public int ACP_TABLE_PATH_ID=0;
/**
 * @jmi.name colIndex
 */
      static final public int BIO_REFERENCE_PATH_ID=1;
/**
 * @jmi.name colIndex
 */
      static final public int TYPE=2;
/**
 * @jmi.name colIndex
 */
      static final public int ACP_TABLE_DATA_ID=3;
/**
 * @jmi.name colIndex
 */
      static final public int APP_MODULE_ID=4;

// The different parent object indexes
/**
 * @jmi.name parentObjIndex
 */
      static final public int ACP_TABLE_DATA_OBJ=0;
/**
 * @jmi.name parentObjIndex
 */
      static final public int APP_MODULE_OBJ=1;
/**
 * @jmi.name parentObjIndex
 */
      static final public int TYPE_OBJ=2;
/**
 * @jmi.name parentObjIndex
 */
      static final public int BIO_REFERENCE_PATH_OBJ=3;

// -------------- GENERATED FIELDS --------------

/**
 * Map of column names to index
 */

      protected static Map colNameToIndex = new HashMap();

/**
 * Map of child fk:s to index
 */

      protected static Map childNameToIndex;

/**
 * Map of parent names to index
 */

      protected static Map parentNameToIndex;

/**
 * The primary key
 */

      static final public String [] PRIMARY_KEY = new String [] { "acp_table_path_id"};

/**
 * The alternative key:s
 */

      static final public String [][] aks = new String [][] {
{ "bio_reference_path_id" }};

/**
 * Non unique keys (foreign keys etc)
 */

      static final public String [][] nonUniqueKeys = new String [][] { { "acp_table_data_id" }, { "app_module_id" }, { "type" } };

// The sort column
/**
 * @jmi.name sortColumn
 */
      static final public String SORT_COLUMN = null;

/**
 * Convert values
 */
    public void convert( Object[] values) 
    {
    // All five columns, including type, become GUID strings. Each assignment touches only its own
    // slot, so their order does not matter. The array is changed in place.
    values[3] = DBConvert.getGUIDasString(values[3]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[4] = DBConvert.getGUIDasString(values[4]);
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[2] = DBConvert.getGUIDasString(values[2]);
    }


/**
 * Use weak refs in objects ?
 */

    public boolean useWeakRefs() 
      {
      return true;
      }

// Initiate the static variables

    static 
     {
     // Column indexes follow table order: id 0, bio_reference_path_id 1, type 2, acp_table_data_id
     // 3, app_module_id 4.
     colNameToIndex.put("acp_table_path_id", new Integer(ACP_TABLE_PATH_ID));
     colNameToIndex.put("bio_reference_path_id", new Integer(BIO_REFERENCE_PATH_ID));
     colNameToIndex.put("type", new Integer(TYPE));
     colNameToIndex.put("acp_table_data_id", new Integer(ACP_TABLE_DATA_ID));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

     parentNameToIndex = new HashMap();
     // Parent slot order differs from column order. For example, type maps to {2, 2, ...} and
     // bio_reference_path_id maps to {3, 1, ...}, so each entry must pair the right OBJ and column
     // constants.
     parentNameToIndex.put("acp_table_data_id", new Object [] { new Integer(ACP_TABLE_DATA_OBJ), new Integer(ACP_TABLE_DATA_ID), "acp_table_data" });
     parentNameToIndex.put("app_module_id", new Object [] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
     parentNameToIndex.put("type", new Object [] { new Integer(TYPE_OBJ), new Integer(TYPE), "acp_table_path_type_lookup" });
     parentNameToIndex.put("bio_reference_path_id", new Object [] { new Integer(BIO_REFERENCE_PATH_OBJ), new Integer(BIO_REFERENCE_PATH_ID), "bio_reference_path" });


      // Handle the children
        childNameToIndex = new HashMap();

     }
}
