package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for sort_order_lookup rows. It has four parent relations, four non-unique key finders
 * and no alternate keys. All metadata is static and shared.
 */
public class SortOrderLookupFactoryBase extends

        BaseFactory

{ 

 public static final String TABLE_NAME = "sort_order_lookup";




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

  protected static Map colNameToIndex = new HashMap();
  /**
   * Indices 0 to 6 must equal the values put in colNameToIndex. The convert method and the object
   * getters index rows by these constants.
   */
  public static final int SORT_ORDER_LOOKUP_ID=0;
  public static final int LOCALE_ID=1;
  public static final int DATA_SOURCE_TYPE_ID=2;
  public static final int TYPE_IN_DATA_SOURCE=3;
  public static final int VALUE=4;
  public static final int LISTORDER=5;
  public static final int APP_MODULE_ID=6;

  /**
   * Slot numbers do not follow column order. TYPE_IN_DATA_SOURCE_OBJ is 2 while its column is 3,
   * and DATA_SOURCE_TYPE_OBJ is 3 while its column is 2.
   */
  public static final int APP_MODULE_OBJ=0;
  public static final int LOCALE_OBJ=1;
  public static final int TYPE_IN_DATA_SOURCE_OBJ=2;
  public static final int DATA_SOURCE_TYPE_OBJ=3;


  static {
  colNameToIndex.put("sort_order_lookup_id", new Integer(0));
  colNameToIndex.put("locale_id", new Integer(1));
  colNameToIndex.put("data_source_type_id", new Integer(2));
  colNameToIndex.put("type_in_data_source", new Integer(3));
  colNameToIndex.put("value", new Integer(4));
  colNameToIndex.put("listorder", new Integer(5));
  colNameToIndex.put("app_module_id", new Integer(6));
}

  protected static Map parentNameToIndex;
  static {
      parentNameToIndex = new HashMap();
       // Each entry is {parent slot, foreign key column, parent table}. For example, locale_id
       // maps to {1, 1, "locale"} and type_in_data_source maps to {2, 3,
       // "type_in_data_source_lookup"}.
       parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ),
                                                           new Integer(APP_MODULE_ID),
                                                           "app_module"});
      parentNameToIndex.put("locale_id", new Object[]{new Integer(LOCALE_OBJ),
                                                           new Integer(LOCALE_ID),
                                                           "locale"});
      parentNameToIndex.put("type_in_data_source", new Object[]{new Integer(TYPE_IN_DATA_SOURCE_OBJ),
                                                           new Integer(TYPE_IN_DATA_SOURCE),
                                                           "type_in_data_source_lookup"});
      parentNameToIndex.put("data_source_type_id", new Object[]{new Integer(DATA_SOURCE_TYPE_OBJ),
                                                           new Integer(DATA_SOURCE_TYPE_ID),
                                                           "data_source_type"});
  }

  protected static Map childNameToIndex;
  static {

   // No child relations, so the map stays empty.
   childNameToIndex = new HashMap();
  }

  public static final String PRIMARY_KEY[] = new String[] {"sort_order_lookup_id"};

  public static final String aks[][] = new String[][] {};

  /**
   * Array order fixes the index that each finder reads: 0 is app_module_id, 1 data_source_type_id,
   * 2 locale_id and 3 type_in_data_source. Reordering sends the finders to the wrong column.
   */
  public static final String nonUniqueKeys[][] = new String[][] { {"app_module_id"
                                                               },
    {"data_source_type_id"
                                                               },
    {"locale_id"
                                                               },
    {"type_in_data_source"
                                                               } };

  /**
   * No sort column, so getSortColumn returns null.
   */
  public static final String SORT_COLUMN = null;



  public SortOrderLookupFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
  }

 /**
  * Gets a single SortOrderLookup object which has the provided
  * primary key.
  *
  * @param pk the object's primary key
  * @return the SortOrderLookup object for the primary key, null if none
  */
  public SortOrderLookup getById(java.lang.String pk) {
      // The key is the single sort_order_lookup_id column, matching the one-element value array.
      return (SortOrderLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, PRIMARY_KEY, new Object[]{pk});
  }

 /**
  * Gets a single SortOrderLookup object which has the provided
  * alternate key.
  *
  * @param akID the index in the array of alternate keys
  * @param values the values to match in the alternate key's columns
  * @return the SortOrderLookup object for the alternate key, null if none
  */
  public SortOrderLookup getByAK (int akID, Object[] values) {
      // With no alternate keys, every akID throws before a query runs.
      return (SortOrderLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, aks[akID], values);
  }

 /**
  * Allocates an empty object of the type managed.
  *
  * @return the new, empty object
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
      return new SortOrderLookup();
  }

 /**
  * Allocates an empty array of the type managed.
  *
  * @return the new, empty array
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray (int num) {
      return new SortOrderLookup[num];
  }

 /**
  * Gets all of the meta objects from the table.
  *
  * @return the array of objects
  */
  public SortOrderLookup[] getAll() {
      // Passes no key columns or values; the result is cast to SortOrderLookup[].
      return (SortOrderLookup[]) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, null, null);
  }

 public void init() {
 }

     public SortOrderLookup[] getByAppModuleId (java.lang.String app_module_id) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  SortOrderLookup[] ans =  (SortOrderLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[0], new Object[]{app_module_id});
    // A null result becomes an empty array; the other three finders do the same.
    if (ans == null) ans = new SortOrderLookup[0];
    return ans;
}
public SortOrderLookup[] getByDataSourceTypeId (java.lang.String data_source_type_id) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // Reads nonUniqueKeys[1], the data_source_type_id column.
  SortOrderLookup[] ans =  (SortOrderLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[1], new Object[]{data_source_type_id});
    if (ans == null) ans = new SortOrderLookup[0];
    return ans;
}
public SortOrderLookup[] getByLocaleId (java.lang.String locale_id) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // Reads nonUniqueKeys[2], the locale_id column.
  SortOrderLookup[] ans =  (SortOrderLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[2], new Object[]{locale_id});
    if (ans == null) ans = new SortOrderLookup[0];
    return ans;
}
public SortOrderLookup[] getByTypeInDataSource (java.lang.String type_in_data_source) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  // Reads nonUniqueKeys[3], the type_in_data_source column.
  SortOrderLookup[] ans =  (SortOrderLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[3], new Object[]{type_in_data_source});
    if (ans == null) ans = new SortOrderLookup[0];
    return ans;
}


    // converts the raw column values of a row to their Java types
    public void convert (Object[] values) {
       // Converts in place. Each step touches only its own slot, so the order of the lines does
       // not matter. Ids end up as GUID strings, listorder as an Integer and value as a String.
       values[APP_MODULE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[APP_MODULE_ID] );
       values[DATA_SOURCE_TYPE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[DATA_SOURCE_TYPE_ID] );
       values[LISTORDER] = com.quaretec.shr.metadata.lazy.DBConvert.getInteger(values[LISTORDER]);
       values[LOCALE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[LOCALE_ID] );
       values[SORT_ORDER_LOOKUP_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[SORT_ORDER_LOOKUP_ID] );
       values[TYPE_IN_DATA_SOURCE] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[TYPE_IN_DATA_SOURCE] );
       values[VALUE] = com.quaretec.shr.metadata.lazy.DBConvert.getString(values[VALUE]);
    }

}
