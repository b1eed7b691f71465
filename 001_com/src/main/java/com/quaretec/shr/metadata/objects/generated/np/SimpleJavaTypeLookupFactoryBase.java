package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for simple_java_type_lookup rows. Key lists and name maps are static and shared by every
 * instance, and the getters return them uncopied.
 */
public class SimpleJavaTypeLookupFactoryBase extends BaseFactory

{ 

 public static final String TABLE_NAME = "simple_java_type_lookup";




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
   * Column indices must equal the values put in colNameToIndex below. Rows are indexed by these
   * constants in convert and in the object getters.
   */
  public static final int SIMPLE_JAVA_TYPE=0;
  public static final int APP_MODULE_ID=1;

  /**
   * Slot in parentObjs, numbered apart from the column indices.
   */
  public static final int APP_MODULE_OBJ=0;

  static {
    colNameToIndex.put("simple_java_type", new Integer(0));
  colNameToIndex.put("app_module_id", new Integer(1));

}

  protected static Map parentNameToIndex;
  static {
      parentNameToIndex = new HashMap();
       // Entry {parent slot 0, column 1, "app_module"}. Slot 0 must fit inside the one-element
       // parentObjs that the object allocates in setup.
       parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ),
                                                           new Integer(APP_MODULE_ID),
                                                           "app_module"});
  }

  protected static Map childNameToIndex;
  static {

   // This table has no child relations, so the map stays empty.
   childNameToIndex = new HashMap();
  }

  public static final String PRIMARY_KEY[] = new String[] {"simple_java_type"};

  public static final String aks[][] = new String[][] {};

  /**
   * getByAppModuleId reads index 0, so app_module_id must stay first.
   */
  public static final String nonUniqueKeys[][] = new String[][] { {"app_module_id"
                                                               } };

  public static final String SORT_COLUMN = null;



  public SimpleJavaTypeLookupFactoryBase(MetaFactory metaFactory) {
      super(metaFactory);
  }

 /**
  * Gets a single SimpleJavaTypeLookup object which has the provided
  * primary key.
  *
  * @param pk the object's primary key
  * @return the SimpleJavaTypeLookup object for the primary key, null if none
  */
  public SimpleJavaTypeLookup getById(java.lang.String pk) {
      // The key is the single simple_java_type column, matching the one-element value array.
      return (SimpleJavaTypeLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, PRIMARY_KEY, new Object[]{pk});
  }

 /**
  * Gets a single SimpleJavaTypeLookup object which has the provided
  * alternate key.
  *
  * @param akID the index in the array of alternate keys
  * @param values the values to match in the alternate key's columns
  * @return the SimpleJavaTypeLookup object for the alternate key, null if none
  */
  public SimpleJavaTypeLookup getByAK (int akID, Object[] values) {
      // With no alternate keys, every akID throws before a query runs.
      return (SimpleJavaTypeLookup) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, aks[akID], values);
  }

 /**
  * Allocates an empty object of the type managed.
  *
  * @return the new, empty object
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject allocateEmpty() {
      return new SimpleJavaTypeLookup();
  }

 /**
  * Allocates an empty array of the type managed.
  *
  * @return the new, empty array
  */
  public com.quaretec.shr.metadata.lazy.BaseMetaObject[] allocateEmptyArray (int num) {
      return new SimpleJavaTypeLookup[num];
  }

 /**
  * Gets all of the meta objects from the table.
  *
  * @return the array of objects
  */
  public SimpleJavaTypeLookup[] getAll() {
      return (SimpleJavaTypeLookup[]) getMetaFactory().getStorageManager().queryMeta (TABLE_NAME, null, null);
  }

 public void init() {
 }

     public SimpleJavaTypeLookup[] getByAppModuleId (java.lang.String app_module_id) throws
com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
  SimpleJavaTypeLookup[] ans =  (SimpleJavaTypeLookup[])
getMetaFactory().getStorageManager().queryMeta (TABLE_NAME,
    nonUniqueKeys[0], new Object[]{app_module_id});
    // A null result becomes an empty array, never null.
    if (ans == null) ans = new SimpleJavaTypeLookup[0];
    return ans;
}


    // converts the raw column values of a row to their Java types
    public void convert (Object[] values) {
       // Converts in place; both the key and the app module id end up as GUID strings.
       values[APP_MODULE_ID] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[APP_MODULE_ID] );
       values[SIMPLE_JAVA_TYPE] = com.quaretec.shr.metadata.lazy.DBConvert.getGUIDasString( values[SIMPLE_JAVA_TYPE] );
    }

}
