package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for service_type_lookup rows. Key lists and name maps are static, so every instance
 * shares them, and the getters return them without copying.
 */
public class ServiceTypeLookupFactoryBase extends BaseFactory { 

 public static final String TABLE_NAME = "service_type_lookup";




 /**
  * Gets the database table name for the factory's objects
  *
  * @return the table name
  */
  public String getTableName() {
      return TABLE_NAME;


  }
 /**
  * Gets the column name to index map for the factory objects.
  *
  * @return the column name to index map
  */
  public Map getColNameToIndex() {
      // Shared static map; a change made through this reference reaches every instance.
      return colNameToIndex;
  }

  public Map getChildNameToIndex() {
   return childNameToIndex;
  }
  public Map getParentNameToIndex() {
   return parentNameToIndex;
  }

 /**
  * Gets the names of the table's primary key.
  *
  * @return the primary key names
  */
  public String[] getPK() {
      return PRIMARY_KEY;
  }

 /**
  * Gets a list of the columns in an alternate key at a specific
  * index in the overall array of alternate keys.
  *
  * @return the names of the columns in the alternate key
  */
  public String[] getAK(int i) {
      // aks is empty, so any index throws ArrayIndexOutOfBoundsException.
      return aks[i];
  }

 /**
  * Gets a list of all of the table's alternate keys.
  *
  * @return a two-dimension array of column names
  */
  public String[][] getAKs() {
      return aks;
  }

 /**
  * Gets a list of the columns in a non-unique key at a specific
  * index in the overall array of non-unique keys.
  *
  * @return the names of the columns in the non-unique key
  */
  public String[] getNonUniqueKey(int i) {
      return nonUniqueKeys[i];
  }
 /**
  * Gets a list of all of the table's non-unique keys.
  *
  * @return a two-dimension array of column names
  */
  public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
  }

  public boolean useWeakRefs() {
         return true;
  }

 /**
  * Gets the name of the optional sorting column.
  *
  * @return the names of the sorting column, or null
  */
  public String getSortColumn() {
      return SORT_COLUMN;
  }

  /**
   * Column indices must equal the Integer values stored in colNameToIndex: service_type is 0 and
   * app_module_id is 1. The convert method and the object getters index rows by these constants.
   */
  protected static Map colNameToIndex = new HashMap();
  public static final int SERVICE_TYPE=0;
  public static final int APP_MODULE_ID=1;

  /**
   * Slot in the object's parentObjs array. Slots are numbered apart from the column indices.
   */
  public static final int APP_MODULE_OBJ=0;
  static { colNameToIndex.put ("service_type",new Integer(0)); }
  static {colNameToIndex.put ("app_module_id",new Integer(1)); }

  protected static Map childNameToIndex;
  static {
   
   childNameToIndex = new HashMap();
   
   // The single child relation takes child slot 0, the same as SERVICE_DEFINITION_BY_SERVICE_TYPE.
   childNameToIndex.put ("service_definition_by_service_type",new Integer(0));
  }
  public static final int SERVICE_DEFINITION_BY_SERVICE_TYPE=0;

  protected static Map parentNameToIndex;
  static {
      parentNameToIndex = new HashMap();
       // Each parent entry is {parent slot, foreign key column, parent table}, here {0, 1,
       // "app_module"}.
       parentNameToIndex.put ("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
}

 public static final String PRIMARY_KEY[] = new String[] {"service_type"};

 public static final String aks[][] = new String[][] {};

 /**
  * getByAppModuleId reads nonUniqueKeys[0], so app_module_id must stay first.
  */
 public static final String nonUniqueKeys[][] = new String[][] { {"app_module_id"}  };

 public static final String SORT_COLUMN = null;



  public ServiceTypeLookupFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
  }

 /**
  * Gets a single ServiceTypeLookup object which has the provided
  * primary key.
  *
  * @param pk the object's primary key
  * @return the ServiceTypeLookup object for the primary key, null if none
  */
  public ServiceTypeLookup getById(java.lang.String pk) {
      // The primary key has one column, so a one-element value array lines up with PRIMARY_KEY.
      return (ServiceTypeLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, PRIMARY_KEY, new Object[]{ pk});
  }

 /**
  * Gets a single ServiceTypeLookup object which has the provided
  * alternate key.
  *
  * @param akID the index in the array of alternate keys
  * @param values the values to match in the alternate key's columns
  * @return the ServiceTypeLookup object for the alternate key, null if none
  */
  public ServiceTypeLookup getByAK (int akID, Object[] values) {
      // With no alternate keys, every akID throws here before any query runs.
      return (ServiceTypeLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
      aks[akID], values);
  }

 /**
  * Allocates an empty object of the type managed.
  *
  * @return the new, empty object
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
      return new ServiceTypeLookup();
  }

 /**
  * Allocates an empty array of the type managed.
  *
  * @return the new, empty array
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray (int num) {
      return new ServiceTypeLookup[num];
  }

 /**
  * Gets all of the meta objects from the table.
  *
  * @return the array of objects
  */
  public ServiceTypeLookup[] getAll() {
      // Passes no key columns or values; the result is cast to an array of the managed type.
      return (ServiceTypeLookup[]) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
      null, null);
  }

 public void init() {
 }

     public ServiceTypeLookup[] getByAppModuleId (java.lang.String app_module_id) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  ServiceTypeLookup[] ans =  (ServiceTypeLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[0], new Object[]{app_module_id});
    // A null query result becomes an empty array, so callers can loop over it without a null
    // check.
    if (ans == null) ans = new ServiceTypeLookup[0];
    return ans;
}


    // converts the raw column values of a row to their Java types
    public void convert (Object[] values) {
       // Works in place on the row array. Both columns end up as GUID strings, which matches the
       // String keys that getById and getByAppModuleId take.
       values[APP_MODULE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[APP_MODULE_ID] );
       values[SERVICE_TYPE] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[SERVICE_TYPE] );
    }


    }
