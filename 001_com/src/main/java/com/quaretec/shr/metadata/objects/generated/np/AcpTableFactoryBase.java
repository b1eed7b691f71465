package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the generated table: acp_table.   This class will be extended
 * by the manual AcpTableFactory class.
 *
 * @jmi.name factory
 */

public  class AcpTableFactoryBase extends BaseFactory
{
// -------------- PUBLIC FIELDS -------------- 

    /**
     * @jmi.name default_factory
     */

      static final public String TABLE_NAME="acp_table";

// -------------- CONSTRUCTORS -------------- 

    public AcpTableFactoryBase(MetaFactory metaFactory)
    {
      super(metaFactory);
    }

// -------------- ABSTRACT METHODS --------------

/**
 * get the AcpTable by  name
 * @jmi.name default_get
 */

    public  AcpTable getByName( String  name )
    throws MetaLoadRuntimeException 
    {
     // name is the only column of aks[0], so one value is passed.
     return getByAK(0, new Object[] { name  });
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
 * get the AcpTable by  acp_table_id
 * @jmi.name default_get
 */

    public  AcpTable getById( String  acp_table_id )
    {
     return (AcpTable) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] { acp_table_id  });
    }

/**
 * get the AcpTable by the alternative key with the index it has
 * @jmi.name default_get
 */

    public  AcpTable getByAK( int akID, Object[] values )
    {
     // Only akID 0 exists here. The values array must line up with that key's columns.
     return (AcpTable) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], values);
    }

/**
 * Create a new empty AcpTable
 */

    public BaseMetaObject allocateEmpty()
    {
      return new AcpTable();
    }

/**
 * Create an empty array of AcpTable
 */
    public BaseMetaObject [] allocateEmptyArray(int size)
    {
      return new AcpTable[size];
    }

/**
 * returns all AcpTable:s defined in the repository
 * @jmi.name default_getAll
 */

    public AcpTable[] getAll()
    {
      // A null key and null values select every row. The result is returned without replacing null
      // with an empty array.
      return (AcpTable []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
    }

/**
 * custom initialization method - to be implemented by extending class
 */

    public void init()
    {
    }

/**
 * Get a list of children depending on an app_module_id parent
 */

    public  AcpTable[] getByAppModuleId( String  app_module_id )
    throws MetaLoadRuntimeException
    {
    // Here nonUniqueKeys[0] is app_module_id. In the acp_table_data factory the same column sits
    // at index 1, so indexes are not interchangeable between factories.
    AcpTable [] returnArray = (AcpTable []) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME,
                                  nonUniqueKeys[0], new Object[] { app_module_id });

    // A missing result becomes a zero-length array, so callers never receive null from this
    // method.
    if (returnArray == null)
      return new AcpTable[0];

    return returnArray;
    }

// The different column indexes
/**
 * @jmi.name colIndex
 */
      static final public int ACP_TABLE_ID=0;
/**
 * @jmi.name colIndex
 */
      static final public int NAME=1;
/**
 * @jmi.name colIndex
 */
      static final public int APP_MODULE_ID=2;

// The different parent object indexes
/**
 * @jmi.name parentObjIndex
 */
      static final public int APP_MODULE_OBJ=0;

// The different child object indexes
/**
 * @jmi.name childObjIndex
 */
      static final public int ACP_BIO_ATTR_TABLE_REL_BY_ACP_TABLE_ID=0;
/**
 * @jmi.name childObjIndex
 */
      static final public int ACP_TABLE_DATA_BY_ACP_TABLE_ID=1;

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

      static final public String [] PRIMARY_KEY = new String [] { "acp_table_id"};

/**
 * The alternative key:s
 */

      static final public String [][] aks = new String [][] {
{ "name" }};

/**
 * Non unique keys (foreign keys etc)
 */

      static final public String [][] nonUniqueKeys = new String [][] { { "app_module_id" } };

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
    // Slots 0 (acp_table_id) and 2 (app_module_id) become GUID strings. Slot 1 (name) becomes a
    // plain string, and the array is changed in place.
    values[0] = DBConvert.getGUIDasString(values[0]);
    values[2] = DBConvert.getGUIDasString(values[2]);
    values[1] = DBConvert.getString(values[1]);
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
     colNameToIndex.put("acp_table_id", new Integer(ACP_TABLE_ID));
     colNameToIndex.put("name", new Integer(NAME));
     colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));

     parentNameToIndex = new HashMap();
     // The entry reads {parent slot 0, column 2, "app_module"}. The column index must match
     // APP_MODULE_ID.
     parentNameToIndex.put("app_module_id", new Object [] { new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module" });


      // Handle the children
        childNameToIndex = new HashMap();
        // The keys name the child table and its foreign key. Their values are child slots 0 and 1.
        childNameToIndex.put("acp_bio_attr_table_rel_by_acp_table_id", new Integer(ACP_BIO_ATTR_TABLE_REL_BY_ACP_TABLE_ID));
        childNameToIndex.put("acp_table_data_by_acp_table_id", new Integer(ACP_TABLE_DATA_BY_ACP_TABLE_ID));

     }
}
