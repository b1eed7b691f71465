/*
 * Describes the task table to the lazy metadata layer and turns storage queries into Task objects.
 * Static tables record each column's position in a row array and five foreign-key parents with
 * their cache slots and tables. They also record one child list, the primary key, one two-column
 * alternate key and five one-column non-unique keys. Every lookup passes TABLE_NAME, one of these
 * key arrays and matching values to the storage manager's queryMeta, then casts the answer.
 * convert normalizes a raw row in place into the String and Integer types that TaskBase's getters
 * cast to.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.DBConvert;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class TaskFactoryBase extends BaseFactory {

  /**
   * Alternate key 0 is (activity_id, task_name). The argument order must stay the same as in the
   * aks entry.
   */
  public Task getByActivityIdAndTaskName(String activity_id, String task_name) throws MetaLoadRuntimeException {
    return this.getByAK(0, new Object[] { activity_id, task_name });
  }

  public static final String TABLE_NAME = "task";

  public String getTableName() {
    return "task";
  }

  public Map getColNameToIndex() {
    return colNameToIndex;
  }

  public Map getChildNameToIndex() {
    return childNameToIndex;
  }

  public Map getParentNameToIndex() {
    return parentNameToIndex;
  }

  public String[] getPK() {
    return PRIMARY_KEY;
  }

  /**
   * aks has one entry, so only i == 0 is valid.
   */
  public String[] getAK(int i) {
    return aks[i];
  }

  public String[][] getAKs() {
    return aks;
  }

  /**
   * Valid i runs from 0 to 4, in the order of nonUniqueKeys.
   */
  public String[] getNonUniqueKey(int i) {
    return nonUniqueKeys[i];
  }

  public String[][] getNonUniqueKeys() {
    return nonUniqueKeys;
  }

  public String getSortColumn() {
    return SORT_COLUMN;
  }

  /**
   * Filled by the static block after the column constants and indexed by their values; for
   * example, "task_name" maps to 4.
   */
  protected static Map colNameToIndex = new HashMap();
  protected static Map childNameToIndex;
  protected static Map parentNameToIndex;

  public TaskFactoryBase(MetaFactory metaFactory) {
    super(metaFactory);
  }

  public boolean useWeakRefs() {
    return true;
  }

  /**
   * Queries by the one-column primary key task_id, with the id as the only value.
   */
  public Task getById(String id) {
    return (Task) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.PRIMARY_KEY, new Object[] {id});
  }

  /**
   * akID indexes aks. values must supply one entry per key column, in the same order.
   */
  public Task getByAK(int akID, Object[] values) {
    return (Task) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.aks[akID], values);
  }


  public BaseMetaObject allocateEmpty() {
    return new Task();
  }


  public BaseMetaObject[] allocateEmptyArray(int num) {
    return new Task[num];
  }

  /**
   * Passes a null key and null values to queryMeta. Unlike the getBy... list methods, this method
   * does not replace a null result with an empty array.
   */
  public Task[] getAll() {
    return (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, null, null);
  }

  public void init() {  }

  /**
   * Row positions 0 to 11 for the twelve columns. TaskBase's getters and convert index the row
   * with these, so changing one shifts every reader of that slot.
   */
  public static final int TASK_ID = 0;
  public static final int DUEDATE_OFFSET_TYPE = 1;
  public static final int DUEDATE_OFFSET_UNIT = 2;
  public static final int ACTIVITY_ID = 3;
  public static final int TASK_NAME = 4;
  public static final int WORKFLOW_TASK_TYPE_ID = 5;
  public static final int APP_MODULE_ID = 6;
  public static final int ASSIGNMENT_AGENT_REFCODE = 7;
  public static final int ASSIGNMENT_GROUP_QUEUE_REFCODE = 8;
  public static final int REQUIRED_FLAG = 9;
  public static final int ROUTE_FLAG = 10;
  public static final int DUEDATE_OFFSET = 11;
  static {
    colNameToIndex.put("task_id", new Integer(TaskFactoryBase.TASK_ID));
    colNameToIndex.put("duedate_offset_type", new Integer(TaskFactoryBase.DUEDATE_OFFSET_TYPE));
    colNameToIndex.put("duedate_offset_unit", new Integer(TaskFactoryBase.DUEDATE_OFFSET_UNIT));
    colNameToIndex.put("activity_id", new Integer(TaskFactoryBase.ACTIVITY_ID));
    colNameToIndex.put("task_name", new Integer(TaskFactoryBase.TASK_NAME));
    colNameToIndex.put("workflow_task_type_id", new Integer(TaskFactoryBase.WORKFLOW_TASK_TYPE_ID));
    colNameToIndex.put("app_module_id", new Integer(TaskFactoryBase.APP_MODULE_ID));
    colNameToIndex.put("assignment_agent_refcode", new Integer(TaskFactoryBase.ASSIGNMENT_AGENT_REFCODE));
    colNameToIndex.put("assignment_group_queue_refcode", new Integer(TaskFactoryBase.ASSIGNMENT_GROUP_QUEUE_REFCODE));
    colNameToIndex.put("required_flag", new Integer(TaskFactoryBase.REQUIRED_FLAG));
    colNameToIndex.put("route_flag", new Integer(TaskFactoryBase.ROUTE_FLAG));
    colNameToIndex.put("duedate_offset", new Integer(TaskFactoryBase.DUEDATE_OFFSET));
  }

  /**
   * Cache slots in TaskBase's parentObjs, numbered apart from column positions. For example,
   * APP_MODULE_OBJ is 2 while the app_module_id column is 6.
   */
  public static final int DUEDATE_OFFSET_TYPE_OBJ = 0;
  public static final int DUEDATE_OFFSET_UNIT_OBJ = 1;
  public static final int APP_MODULE_OBJ = 2;
  public static final int ACTIVITY_OBJ = 3;
  public static final int WORKFLOW_TASK_TYPE_OBJ = 4;
  static {
    // Each entry has the layout {parent slot, column position, parent table}. For example,
    // activity_id maps to {3, 3, "activity"} and duedate_offset_type maps to {0, 1,
    // "delay_type_lookup"}.
    TaskFactoryBase.parentNameToIndex = new HashMap();
    TaskFactoryBase.parentNameToIndex.put("duedate_offset_type", new Object[] { new Integer(DUEDATE_OFFSET_TYPE_OBJ), new Integer(TaskFactoryBase.DUEDATE_OFFSET_TYPE), "delay_type_lookup" });
    TaskFactoryBase.parentNameToIndex.put("duedate_offset_unit", new Object[] { new Integer(DUEDATE_OFFSET_UNIT_OBJ), new Integer(TaskFactoryBase.DUEDATE_OFFSET_UNIT), "duration_unit_lookup" });
    TaskFactoryBase.parentNameToIndex.put("app_module_id", new Object[] { new Integer(APP_MODULE_OBJ), new Integer(TaskFactoryBase.APP_MODULE_ID), "app_module" });
    TaskFactoryBase.parentNameToIndex.put("activity_id", new Object[] { new Integer(ACTIVITY_OBJ), new Integer(TaskFactoryBase.ACTIVITY_ID), "activity" });
    TaskFactoryBase.parentNameToIndex.put("workflow_task_type_id", new Object[] { new Integer(WORKFLOW_TASK_TYPE_OBJ), new Integer(TaskFactoryBase.WORKFLOW_TASK_TYPE_ID), "workflow_task_type" });
  }

  /**
   * Index into TaskBase's childObjs for the reminder-time list; setup sizes that array to 1 to fit
   * it.
   */
  public static final int WF_REMINDER_TIME_BY_TASK_ID = 0;
  static {
    TaskFactoryBase.childNameToIndex = new HashMap();
    TaskFactoryBase.childNameToIndex.put("wf_reminder_time_by_task_id", new Integer(WF_REMINDER_TIME_BY_TASK_ID));
  }

  public static final String[] PRIMARY_KEY = { "task_id" };


  /**
   * The single alternate key, read by getByActivityIdAndTaskName through getByAK(0, ...).
   */
  public static final String[][] aks = new String[][] {
    { "activity_id", "task_name" }
  };


  /**
   * Positional: five getBy... methods read entries 0 to 4 in this order, so inserting a key shifts
   * them all. The methods are getByActivityId, getByAppModuleId, getByDuedateOffsetType,
   * getByDuedateOffsetUnit and getByWorkflowTaskTypeId.
   */
  public static final String[][] nonUniqueKeys = new String[][] {
    { "activity_id" },
    { "app_module_id" },
    { "duedate_offset_type" },
    { "duedate_offset_unit" },
    { "workflow_task_type_id" }
  };

  /**
   * A null from queryMeta becomes new Task[0], so callers always get an array, possibly empty, and
   * never null.
   */
  public Task[] getByActivityId(String activity_id) throws MetaLoadRuntimeException {
    Task[] ans = (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.nonUniqueKeys[0], new Object[] {activity_id});
    if (ans == null)
      return new Task[0];
    return ans;
  }

  public Task[] getByAppModuleId(String app_module_id) throws MetaLoadRuntimeException {
    Task[] ans = (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.nonUniqueKeys[1], new Object[] {app_module_id});
    if (ans == null)
      return new Task[0];
    return ans;
  }

  public Task[] getByDuedateOffsetType(String duedate_offset_type) throws MetaLoadRuntimeException {
    Task[] ans = (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.nonUniqueKeys[2], new Object[] {duedate_offset_type});
    if (ans == null)
      return new Task[0];
    return ans;
  }

  public Task[] getByDuedateOffsetUnit(String duedate_offset_unit) throws MetaLoadRuntimeException {
    Task[] ans = (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.nonUniqueKeys[3], new Object[] {duedate_offset_unit});
    if (ans == null)
      return new Task[0];
    return ans;
  }

  /**
   * Uses entry 4, the last in nonUniqueKeys, with the same null-to-empty rule as getByActivityId.
   */
  public Task[] getByWorkflowTaskTypeId(String workflow_task_type_id) throws MetaLoadRuntimeException {
    Task[] ans = (Task[]) getMetaFactory().getStorageManager().queryMeta(TABLE_NAME, TaskFactoryBase.nonUniqueKeys[4], new Object[] {workflow_task_type_id});
    if (ans == null)
      return new Task[0];
    return ans;
  }


  /**
   * null: the task table declares no sort column.
   */
  public static final String SORT_COLUMN = null;

  /**
   * Normalizes the raw row in place, slot by slot. Six GUID columns go through getGUIDasString,
   * three text columns through getString and three numeric columns through getInteger.
   */
  public void convert(Object[] values) {
    values[TaskFactoryBase.ACTIVITY_ID] = DBConvert.getGUIDasString(values[TaskFactoryBase.ACTIVITY_ID]);
    values[TaskFactoryBase.APP_MODULE_ID] = DBConvert.getGUIDasString(values[TaskFactoryBase.APP_MODULE_ID]);
    values[TaskFactoryBase.ASSIGNMENT_AGENT_REFCODE] = DBConvert.getString(values[TaskFactoryBase.ASSIGNMENT_AGENT_REFCODE]);
    values[TaskFactoryBase.ASSIGNMENT_GROUP_QUEUE_REFCODE] = DBConvert.getString(values[TaskFactoryBase.ASSIGNMENT_GROUP_QUEUE_REFCODE]);
    values[TaskFactoryBase.DUEDATE_OFFSET] = DBConvert.getInteger(values[TaskFactoryBase.DUEDATE_OFFSET]);
    values[TaskFactoryBase.DUEDATE_OFFSET_TYPE] = DBConvert.getGUIDasString(values[TaskFactoryBase.DUEDATE_OFFSET_TYPE]);
    values[TaskFactoryBase.DUEDATE_OFFSET_UNIT] = DBConvert.getGUIDasString(values[TaskFactoryBase.DUEDATE_OFFSET_UNIT]);
    values[TaskFactoryBase.REQUIRED_FLAG] = DBConvert.getInteger(values[TaskFactoryBase.REQUIRED_FLAG]);
    values[TaskFactoryBase.ROUTE_FLAG] = DBConvert.getInteger(values[TaskFactoryBase.ROUTE_FLAG]);
    // TASK_ID is converted like the foreign keys, so getID's String cast applies to the primary
    // key too.
    values[TaskFactoryBase.TASK_ID] = DBConvert.getGUIDasString(values[TaskFactoryBase.TASK_ID]);
    values[TaskFactoryBase.TASK_NAME] = DBConvert.getString(values[TaskFactoryBase.TASK_NAME]);
    values[TaskFactoryBase.WORKFLOW_TASK_TYPE_ID] = DBConvert.getGUIDasString(values[TaskFactoryBase.WORKFLOW_TASK_TYPE_ID]);
  }
}
