package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

/** Default Factory for SyncUserDefaults.
  * Gives basic functionality - get methods.
  * @see SyncUserDefaults
*/
public class SyncUserDefaultsFactoryBase extends BaseFactory
{

  /**
   * Table name passed to every storage-manager query in this factory.
   */
  public static final String TABLE_NAME = "sync_user_defaults";
  public String getTableName() {return TABLE_NAME;}

  public java.util.Map getColNameToIndex() {return colNameToIndex;}
  public java.util.Map getChildNameToIndex() {return childNameToIndex;}
  public java.util.Map getParentNameToIndex() {return parentNameToIndex;}
  public String[] getPK() {return PRIMARY_KEY;}
  public String[] getAK(int akID) {return aks[akID];}
  public String[][]getAKs() {return aks;}
  public String[] getNonUniqueKey(int nonUniqueKeyID) {return nonUniqueKeys[nonUniqueKeyID];}
  public String[][]getNonUniqueKeys() {return nonUniqueKeys;}
  public String getSortColumn() {return SORT_COLUMN;}

  /**
   * Filled once by the static block below and shared by all instances. Keys are column names and
   * values are row-array positions.
   */
  protected static java.util.Map colNameToIndex = new java.util.HashMap(); // name to column index map

  /** Protected: Maps child names to positions. */
  protected static java.util.Map childNameToIndex = new java.util.HashMap();
  /** Protected: Maps parent names to positions. */
  protected static java.util.Map parentNameToIndex = new java.util.HashMap();
  /** ****************
    * Row data index.
    */
  public static final int SYNC_USER_NAME = 0;
  /** ****************
    * Row data index.
    */
  public static final int DEFAULT_VALUE = 1;
  /** ****************
    * Row data index.
    */
  public static final int APP_MODULE_ID = 2;

  /** ****************
    * Primary Key field names.
    */
  public static final String[] PRIMARY_KEY = { "sync_user_name"};
  /**
   * There are no alternate keys, so getAK and getByAK throw ArrayIndexOutOfBoundsException for any
   * akID.
   */
  public static final String[][] aks = {
      
  };
  /**
   * There are no non-unique keys, so getAll is the only multi-row lookup.
   */
  public static final String[][] nonUniqueKeys = {
  };
  public static final String SORT_COLUMN = null;

  static {
    // Each name must map to the same index as its row constant, because convert and the getters
    // read the row through these constants.
    colNameToIndex.put("sync_user_name", new Integer(SYNC_USER_NAME));
    colNameToIndex.put("default_value", new Integer(DEFAULT_VALUE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
  }

  public SyncUserDefaultsFactoryBase(MetaFactory metaFactory) {super(metaFactory);}

  /** Factory: Tells whether to use weak references in the cache for this object. */
  public boolean useWeakRefs() {return true;}

  /** Retrieves a single object of SyncUserDefaults.
    * @param thePK The Primary Key.
    * @return A single object of SyncUserDefaults.
  */
  public SyncUserDefaults getById(String thePK) {
    // The one-column primary key is paired with a one-element value array.
    return (SyncUserDefaults)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {thePK});
  }

  public SyncUserDefaults getByAK(int akID, Object[] vals) {
    return (SyncUserDefaults)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
  }

  public BaseMetaObject allocateEmpty(){return new SyncUserDefaults();}
  public BaseMetaObject [] allocateEmptyArray(int num){return new SyncUserDefaults [num];}

  /** Retrieves all objects of SyncUserDefaults.
    * @return An array of objects of SyncUserDefaults.
    */
  public SyncUserDefaults [] getAll() {
    // Null key columns and values select every row of the table.
    return (SyncUserDefaults [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

  /** Converts the raw values of a row to their column types.
    * @param valArr An array of values retrieved from the database which can be modified.
    */
  @Override
  public void convert(Object [] valArr) {
    // Back and Forth data type conversion.
    valArr[APP_MODULE_ID] = DBConvert.getString(valArr[APP_MODULE_ID]);
    // Each column is converted in place, so the caller's array holds the typed values afterwards.
    valArr[DEFAULT_VALUE] = DBConvert.getString(valArr[DEFAULT_VALUE]);
    valArr[SYNC_USER_NAME] = DBConvert.getGUIDasString(valArr[SYNC_USER_NAME]);
  }

}
