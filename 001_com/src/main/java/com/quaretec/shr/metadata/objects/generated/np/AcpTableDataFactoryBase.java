package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the generated table: acp_table_data.   This class will be extended
 * by the manual AcpTableDataFactory class.
 *
 * @jmi.name factory
 */

public  class AcpTableDataFactoryBase extends BaseFactory
{
// -------------- PUBLIC FIELDS -------------- 

    /**
     * @jmi.name default_factory
     */

      static final public String TABLE_NAME="acp_table_data";

// -------------- CONSTRUCTORS -------------- 

    public AcpTableDataFactoryBase(MetaFactory metaFactory)
    {
      super(metaFactory);
    }

// -------------- ABSTRACT METHODS --------------

/**
 * get the AcpTableData by  acp_table_id, header_string
 * @jmi.name default_get
 */

    public  AcpTableData getByAcpTableIdAndHeaderString( String  acp_table_id, 
                                                         String  header_string )
    throws MetaLoadRuntimeException 
    {
     // Values must follow the column order of aks[0], acp_table_id then header_string. Swapping
     // the two arguments would query each value against the wrong column.
     return getByAK(0, new Object[] { acp_table_id, header_string  });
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
 * get the AcpTableData by  acp_table_data_id
 * @jmi.name default_get
 */

    public  AcpTableData getById( String  acp_table_data_id )
    {
     // Looks up by the single primary key column, so the values array holds exactly one element.
     return (AcpTableData) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { acp_table_data_id  });
    }

/**
 * get the AcpTableData by the alternative key with the index it has
 * @jmi.name default_get
 */

    public  AcpTableData getByAK( int akID, Object[] values )
    {
     // akID indexes aks, which holds only index 0 here. Any other index throws
     // ArrayIndexOutOfBoundsException. The values must match that key's columns in order.
     return (AcpTableData) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

/**
 * Create a new empty AcpTableData
 */

    public BaseMetaObject allocateEmpty()
    {
      return new AcpTableData();
    }

/**
 * Create an empty array of AcpTableData
 */
    public BaseMetaObject [] allocateEmptyArray(int size)
    {
      return new AcpTableData[size];
    }

/**
 * returns all AcpTableData:s defined in the repository
 * @jmi.name default_getAll
 */

    public AcpTableData[] getAll()
    {
      // A null key and null values select every row. Unlike the child lookups below, this result
      // is not replaced with an empty array.
      return (AcpTableData []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

/**
 * custom initialization method - to be implemented by extending class
 */

    public void init()
    {
    }

/**
 * Get a list of children depending on an acp_table_id parent
 */

    public  AcpTableData[] getByAcpTableId( String  acp_table_id )
    throws MetaLoadRuntimeException
    {
    // nonUniqueKeys[0] is acp_table_id. Reordering nonUniqueKeys changes which column this method
    // filters on.
    AcpTableData [] returnArray = (AcpTableData []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[0], new Object[] { acp_table_id });

    // A missing result becomes a zero-length array, so callers can iterate without a null check.
    if (returnArray == null)
      return new AcpTableData[0];

    return returnArray;
    }

/**
 * Get a list of children depending on an app_module_id parent
 */

    public  AcpTableData[] getByAppModuleId( String  app_module_id )
    throws MetaLoadRuntimeException
    {
    // nonUniqueKeys[1] is app_module_id.
    AcpTableData [] returnArray = (AcpTableData []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[1], new Object[] { app_module_id });

    if (returnArray == null)
      return new AcpTableData[0];

    return returnArray;
    }

// The different column indexes
/**
 * @jmi.name colIndex
 */
      static final public int ACP_TABLE_DATA_ID=0;
/**
 * @jmi.name colIndex
 */
      static final public int ACP_TABLE_ID=1;
/**
 * @jmi.name colIndex
 */
      static final public int HEADER_STRING=2;
/**
 * @jmi.name colIndex
 */
      static final public int APP_MODULE_ID=3;

// The different parent object indexes
/**
 * @jmi.name parentObjIndex
 */
      static final public int APP_MODULE_OBJ=0;
/**
 * @jmi.name parentObjIndex
 */
      static final public int ACP_TABLE_OBJ=1;

// The different child object indexes
/**
 * @jmi.name childObjIndex
 */
      static final public int ACP_TABLE_PATH_BY_ACP_TABLE_DATA_ID=0;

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

      static final public String [] PRIMARY_KEY = new String [] { "acp_table_data_id"};

/**
 * The alternative key:s
 */

      static final public String [][] aks = new String [][] {
{ "acp_table_id", "header_string" }};

/**
 * Non unique keys (foreign keys etc)
 */

      static final public String [][] nonUniqueKeys = new String [][] { { "acp_table_id" }, { "app_module_id" } };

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
    // Array positions follow the column index constants. Slots 0, 1 and 3 hold ids and become GUID
    // strings, while slot 2 (header_string) becomes a plain string. The caller's array is changed
    // in place.
    values[1] = DBConvert.getGUIDasString(values[1]);
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[3] = DBConvert.getGUIDasString(values[3]);
    values[2] = DBConvert.getString(values[2]);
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
     colNameToIndex.put("acp_table_data_id", new Integer(ACP_TABLE_DATA_ID));
     colNameToIndex.put("acp_table_id", new Integer(ACP_TABLE_ID));
     colNameToIndex.put("header_string", new Integer(HEADER_STRING));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

     parentNameToIndex = new HashMap();
     // Each parent entry holds the parent object slot, the column index of the foreign key and the
     // parent table name. For example, app_module_id maps to {0, 3, "app_module"}.
     parentNameToIndex.put("app_module_id", new Object [] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });
     parentNameToIndex.put("acp_table_id", new Object [] { new Integer(ACP_TABLE_OBJ), new Integer(ACP_TABLE_ID), "acp_table" });


      // Handle the children
        childNameToIndex = new HashMap();
        // The single child relation uses child slot 0.
        childNameToIndex.put("acp_table_path_by_acp_table_data_id", new Integer(ACP_TABLE_PATH_BY_ACP_TABLE_DATA_ID));

     }
}
