/*
 * Describes the reminder-time table for the lazy loader and runs its queries. Static maps are
 * filled once in the static initializer and shared by every instance. They translate column names
 * to row indices and parent columns to cache slots, and the index constants they use must match
 * the slots WfReminderTimeBase reads. convert types a fetched row in place. Lookups by primary
 * key, by alternate key, or by one of three non-unique foreign keys then go through the storage
 * manager of the MetaFactory passed to the constructor.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;

import java.util.HashMap;
import java.util.Map;


public class WfReminderTimeFactoryBase extends BaseFactory {

  
  public boolean useWeakRefs() {
    // Constant true for every instance, regardless of the factory's state.
    return true;
  }
  public String getTableName() {
    return TABLE_NAME;
  }



  public static final String TABLE_NAME = "wf_reminder_time";
  /**
   * Created at declaration because the static block below fills it; the parent and child maps are
   * instead created inside that block.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  //accessor methods for col/child/parent name maps, below...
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
     * Row positions that convert, colNameToIndex and WfReminderTimeBase's getters all rely on. For
     * example, getReminderTime reads row[5], which convert has already turned into a Date through
     * REMINDER_TIME.
     */
    public static final int REMINDER_TIME_ID = 0;


    public static final int APP_MODULE_ID = 1;


    public static final int REMINDER_OFFSET_UNIT = 2;


    public static final int TASK_ID = 3;


    public static final int REMINDER_OFFSET = 4;


    public static final int REMINDER_TIME = 5;


    public static final int ALERT_SUBSCRIPTION_NAME = 6;

    //now define the index values for parent objects into the parentObjs array

        public static final int APP_MODULE_OBJ = 0;

        public static final int REMINDER_OFFSET_UNIT_OBJ = 1;

        public static final int TASK_OBJ = 2;

  static {
    colNameToIndex.put("reminder_time_id", new Integer(REMINDER_TIME_ID));
    colNameToIndex.put("app_module_id", new Integer(APP_MODULE_ID));
    colNameToIndex.put("reminder_offset_unit", new Integer(REMINDER_OFFSET_UNIT));
    colNameToIndex.put("task_id", new Integer(TASK_ID));
    colNameToIndex.put("reminder_offset", new Integer(REMINDER_OFFSET));
    colNameToIndex.put("reminder_time", new Integer(REMINDER_TIME));
    colNameToIndex.put("alert_subscription_name", new Integer(ALERT_SUBSCRIPTION_NAME));
    
    // parent entry: {index into parentObjs, column index, parent table}
    parentNameToIndex = new HashMap();
    // Worked example for the task entry: "task_id" maps to {2, 3, "task"}, meaning parentObjs[2]
    // caches the Task whose id sits in row[3], the same pair getTask uses.
    parentNameToIndex.put("app_module_id", new Object[]{new Integer(APP_MODULE_OBJ), new Integer(APP_MODULE_ID), "app_module"});
    parentNameToIndex.put("reminder_offset_unit", new Object[]{new Integer(REMINDER_OFFSET_UNIT_OBJ), new Integer(REMINDER_OFFSET_UNIT), "duration_unit_lookup"});
    parentNameToIndex.put("task_id", new Object[]{new Integer(TASK_OBJ), new Integer(TASK_ID), "task"});
    
    // This table has no child relations, so the child map stays empty but non-null.
    childNameToIndex = new HashMap();
    
  }

    //declare PK/AK/Non-Unique columns
    public static final String[] PRIMARY_KEY = new String[]{"reminder_time_id"};
    
    /**
     * No alternate keys are declared, so getAK and getByAK index an empty array and any akID
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] aks = new String[][]{};
    /**
     * Order matters: getByAppModuleId, getByReminderOffsetUnit and getByTaskId read entries 0, 1
     * and 2 by position.
     */
    public static final String[][] nonUniqueKeys = new String[][]{
                                                       {"app_module_id"}, 
                                                       {"reminder_offset_unit"}, 
                                                       {"task_id"} 
                                                    };
    //accessor methods for keys/non-unique keys
    public String[] getPK() {
      // Returns the shared static array itself, so writing into it changes the key used by every
      // lookup.
      return PRIMARY_KEY;
    }
    public String[] getAK(int i) {
      return aks[i];
    }
    public String[][] getAKs() {
      return aks;
    }
    public String[] getNonUniqueKey(int i) {
      return nonUniqueKeys[i];
    }
    public String[][] getNonUniqueKeys() {
      return nonUniqueKeys;
    }
   
    //sort column
    public static final String SORT_COLUMN = null;
    public String getSortColumn() {
      return SORT_COLUMN;
    }


  
  public WfReminderTimeFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
    
  }
  
  /**
   * converts the raw column values of a row in place to their column types
   */
  public void convert(Object[] row) {
    // Each assignment touches only its own column, so their order does not matter. The GUID
    // columns become strings, which is the type getById and the parent getters cast foreign keys
    // to.
    row[ALERT_SUBSCRIPTION_NAME] = DBConvert.getString(row[ALERT_SUBSCRIPTION_NAME]);
    row[APP_MODULE_ID] = DBConvert.getGUIDasString(row[APP_MODULE_ID]);
    row[REMINDER_OFFSET] = DBConvert.getInteger(row[REMINDER_OFFSET]);
    row[REMINDER_OFFSET_UNIT] = DBConvert.getGUIDasString(row[REMINDER_OFFSET_UNIT]);
    row[REMINDER_TIME] = DBConvert.getDate(row[REMINDER_TIME]);
    row[REMINDER_TIME_ID] = DBConvert.getGUIDasString(row[REMINDER_TIME_ID]);
    row[TASK_ID] = DBConvert.getGUIDasString(row[TASK_ID]);
  }
  
  //build accessor methods for each getByIndex method
  public WfReminderTime getById(java.lang.String reminder_time_id) {
    // The one-column key array is paired with a one-element value array, and the result is cast to
    // WfReminderTime with no null check.
    return (WfReminderTime)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, PRIMARY_KEY, new Object[] {reminder_time_id});
  }
  
  
  //build a polymorphic getByIndex method for AK
  public WfReminderTime getByAK(int akID, Object[] vals) {
    return (WfReminderTime)getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, aks[akID], vals);
  }
  
  
  public BaseMetaObject allocateEmpty() {
    return new WfReminderTime();
  }
  
  public BaseMetaObject[] allocateEmptyArray(int size) {
    return new WfReminderTime[size];
  }
  
  /**
   * returns an array of all objects
   */
  public WfReminderTime[] getAll() {
    // Passes null for both key columns and values. The result is cast as returned, without the
    // null-to-empty substitution the non-unique lookups below perform.
    return (WfReminderTime[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }


  
  public void init() {
    
  }


  public WfReminderTime[] getByAppModuleId(java.lang.String app_module_id)  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
    WfReminderTime[] ans = (WfReminderTime[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[0], new Object[] {app_module_id});
    // A null result becomes a new zero-length array so callers can iterate without null checks;
    // the two lookups below do the same.
    if (ans == null) {
      return new WfReminderTime[0];
    }
    return ans;
  }
  public WfReminderTime[] getByReminderOffsetUnit(java.lang.String reminder_offset_unit)  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
    WfReminderTime[] ans = (WfReminderTime[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[1], new Object[] {reminder_offset_unit});
    if (ans == null) {
      return new WfReminderTime[0];
    }
    return ans;
  }
  public WfReminderTime[] getByTaskId(java.lang.String task_id)  throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException{
    WfReminderTime[] ans = (WfReminderTime[])getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, nonUniqueKeys[2], new Object[] {task_id});
    if (ans == null) {
      return new WfReminderTime[0];
    }
    return ans;
  }
}
