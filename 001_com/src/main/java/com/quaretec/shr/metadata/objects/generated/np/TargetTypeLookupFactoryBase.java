package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

/** Default Factory for TargetTypeLookup.
  * Gives basic functionality - get methods.
  * @see TargetTypeLookup
*/
public class TargetTypeLookupFactoryBase extends BaseFactory
{

  /**
   * Table name used by every query in this factory.
   */
  public static final String TABLE_NAME = "target_type_lookup";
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

  protected static java.util.Map colNameToIndex = new java.util.HashMap(); // name to column index map

  /** Protected: Maps child names to positions. */
  protected static java.util.Map childNameToIndex = new java.util.HashMap();
  /** Protected: Maps parent names to positions. */
  protected static java.util.Map parentNameToIndex = new java.util.HashMap();

  /** ****************
    * Row data index.
    */
  public static final int TARGET_TYPE = 0;
  /** ****************
    * Row data index.
    */
  public static final int APP_MODULE_ID = 1;
  /** ****************
    * Parent object index.
    */
  public static final int APP_MODULE_OBJ = 0;

  /** ****************
    * Child object index.
    */
  public static final int OBJECT_TARGET_MAPPING_BY_TARGET_TYPE = 0;
  /**
   * Child object index. It must stay below the childObjs size of two set in
   * TargetTypeLookupBase.setup.
   */
  public static final int TARGET_TYPE_PROFILE_BY_TARGET_TYPE = 1;

  /** ****************
    * Primary Key field names.
    */
  public static final String[] PRIMARY_KEY = { "target_type"};
  /**
   * There are no alternate keys, so getByAK throws ArrayIndexOutOfBoundsException for any akID.
   */
  public static final String[][] aks = {
      
  };
  /**
   * getByAppModuleId reads position 0, so this entry must stay first.
   */
  public static final String[][] nonUniqueKeys = {
  { "app_module_id" },
  };
  public static final String SORT_COLUMN = null;

  static {
    // Positions 0 and 1 must match TARGET_TYPE and APP_MODULE_ID.
    colNameToIndex.put("target_type", new Integer(TARGET_TYPE));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
  }

  static {
    // Each value holds three things: the parent cache slot, the row index of the foreign key, and
    // the parent table name.
    parentNameToIndex.put("app_module_id", new Object[] {
      new Integer(APP_MODULE_OBJ), 
      new Integer(APP_MODULE_ID), 
      "app_module"
    });
  }

  static {
    // Maps child relation names to their slots in childObjs.
    childNameToIndex.put("object_target_mapping_by_target_type", new Integer(OBJECT_TARGET_MAPPING_BY_TARGET_TYPE));
    childNameToIndex.put("target_type_profile_by_target_type", new Integer(TARGET_TYPE_PROFILE_BY_TARGET_TYPE));
  }

  public TargetTypeLookupFactoryBase(MetaFactory metaFactory) {super(metaFactory);}

  /** Factory: Tells whether to use weak references in the cache for this object. */
  public boolean useWeakRefs() {return true;}

  /** Retrieves a single object of TargetTypeLookup.
    * @param theTARGET_TYPE The Primary Key.
    * @return A single object of TargetTypeLookup.
  */
  public TargetTypeLookup getById(String theTARGET_TYPE) {
    // The one-column primary key is paired with a one-element value array.
    return (TargetTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {theTARGET_TYPE});
  }

  public TargetTypeLookup getByAK(int akID, Object[] vals) {
    return (TargetTypeLookup)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
  }

  public BaseMetaObject allocateEmpty(){return new TargetTypeLookup();}
  public BaseMetaObject [] allocateEmptyArray(int num){return new TargetTypeLookup [num];}

  /** Retrieves all objects of TargetTypeLookup.
    * @return An array of objects of TargetTypeLookup.
    */
  public TargetTypeLookup [] getAll() {
    // Null key columns and values select every row.
    return (TargetTypeLookup [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

  /** Allows the programmer to retrieve 0..many objects of TargetTypeLookup based upon column name-value associations. 
    * @param theAPP_MODULE_ID Returned objects' app_module_id.
    * @return An array of instances of TargetTypeLookup.
    */
  public TargetTypeLookup [] getByAppModuleId(String theAPP_MODULE_ID)
  throws MetaLoadRuntimeException
  {

    TargetTypeLookup [] ans =
    (TargetTypeLookup [])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {theAPP_MODULE_ID});
    // A null query result becomes an empty array, so callers never receive null.
    if (ans == null) {
            ans = new TargetTypeLookup [0];
    }
    return ans;
    }

  /** Converts the raw values of a row to their column types.
    * @param valArr An array of values retrieved from the database which can be modified.
    */
  @Override
  public void convert(Object [] valArr) {
    // Back and Forth data type conversion.
    valArr[APP_MODULE_ID] = DBConvert.getGUIDasString(valArr[APP_MODULE_ID]);
    // Both columns become GUID strings, matching the String casts in TargetTypeLookupBase.
    valArr[TARGET_TYPE] = DBConvert.getGUIDasString(valArr[TARGET_TYPE]);
  }

}
