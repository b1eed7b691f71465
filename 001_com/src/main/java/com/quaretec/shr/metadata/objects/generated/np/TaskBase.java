/*
 * Wraps one row of the task table and exposes its columns through typed getters. Each getter casts
 * a slot of the row array, indexed by TaskFactoryBase's constants. Foreign-key columns get lazy
 * accessors: on a cache miss they fetch the parent by id from the matching factory and store it in
 * parentObjs. The reminder-time children are kept in childObjs. setup allocates both arrays, sized
 * to the five parent slots and the one child slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class TaskBase extends BaseMetaObject {

  /**
   * Returns the same value as getTaskId, since the task_id column is this object's identifier.
   */
  public String getID() {
    return (String) row[TaskFactoryBase.TASK_ID];
  }

  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Sized to the five _OBJ indices, 0 to 4, in TaskFactoryBase. A new parent slot needs a larger
    // array here, or its accessor throws ArrayIndexOutOfBoundsException.
    parentObjs = new Object[5];
    childObjs = new Object[1];
  }


  /**
  * Get the Activity
  */
  public synchronized Activity getActivity() throws MetaLoadRuntimeException {

    // A null activity_id means there is no parent, so no lookup is attempted.
    if ((row[TaskFactoryBase.ACTIVITY_ID] == null))
      return null;

    // The slot may hold a WeakReference. If its referent was cleared, get() yields null and the
    // parent is loaded again below.
    Object retValue = parentObjs[TaskFactoryBase.ACTIVITY_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    // NULL_PARENT is a sentinel kept in the slot; it makes this getter return null without
    // querying.
    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      // On a cache miss, fetches the parent by the stored id and stores it back through
      // wrapIfNeeded, so later calls can reuse it.
      retValue = getMetaFactory().getActivityFactory().getById((String)row[TaskFactoryBase.ACTIVITY_ID]);
      parentObjs[TaskFactoryBase.ACTIVITY_OBJ] = wrapIfNeeded(retValue);
    }
    return (Activity) retValue;
  }

  /**
  * Get the AppModule
  */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {

    if ((row[TaskFactoryBase.APP_MODULE_ID] == null))
      return null;

    Object retValue = parentObjs[TaskFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      // Same lookup-and-cache steps as getActivity, using slot APP_MODULE_OBJ and the
      // app_module_id column.
      retValue = getMetaFactory().getAppModuleFactory().getById((String)row[TaskFactoryBase.APP_MODULE_ID]);
      parentObjs[TaskFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
  * Get the assignment_agent_refcode
  */
  public String getAssignmentAgentRefcode() {
    return (String) row[TaskFactoryBase.ASSIGNMENT_AGENT_REFCODE];
  }

  /**
  * Get the assignment_group_queue_refcode
  */
  public String getAssignmentGroupQueueRefcode() {
    return (String) row[TaskFactoryBase.ASSIGNMENT_GROUP_QUEUE_REFCODE];
  }

  /**
  * Get the DuedateOffset
  */
  public Integer getDuedateOffset() {
    // A plain cast with no parent lookup; DUEDATE_OFFSET is read as an Integer, like the two flag
    // columns.
    return (Integer) row[TaskFactoryBase.DUEDATE_OFFSET];
  }

  /**
  * Get the DuedateOffsetType
  */
  public synchronized DelayTypeLookup getDuedateOffsetType() throws MetaLoadRuntimeException {

    if ((row[TaskFactoryBase.DUEDATE_OFFSET_TYPE] == null))
      return null;

    Object retValue = parentObjs[TaskFactoryBase.DUEDATE_OFFSET_TYPE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      // Resolves duedate_offset_type through the DelayTypeLookup factory. This matches the
      // "delay_type_lookup" table recorded for this column in TaskFactoryBase.
      retValue = getMetaFactory().getDelayTypeLookupFactory().getById((String)row[TaskFactoryBase.DUEDATE_OFFSET_TYPE]);
      parentObjs[TaskFactoryBase.DUEDATE_OFFSET_TYPE_OBJ] = wrapIfNeeded(retValue);
    }
    return (DelayTypeLookup) retValue;
  }

  /**
  * Get the DuedateOffsetUnit
  */
  public synchronized DurationUnitLookup getDuedateOffsetUnit() throws MetaLoadRuntimeException {

    if ((row[TaskFactoryBase.DUEDATE_OFFSET_UNIT] == null))
      return null;

    Object retValue = parentObjs[TaskFactoryBase.DUEDATE_OFFSET_UNIT_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      // Resolves duedate_offset_unit through the DurationUnitLookup factory, the
      // "duration_unit_lookup" table in parentNameToIndex.
      retValue = getMetaFactory().getDurationUnitLookupFactory().getById((String)row[TaskFactoryBase.DUEDATE_OFFSET_UNIT]);
      parentObjs[TaskFactoryBase.DUEDATE_OFFSET_UNIT_OBJ] = wrapIfNeeded(retValue);
    }
    return (DurationUnitLookup) retValue;
  }

  /**
  * Get the RequiredFlag
  */
  public Integer getRequiredFlag() {
    return (Integer) row[TaskFactoryBase.REQUIRED_FLAG];
  }

  /**
  * Get the RouteFlag
  */
  public Integer getRouteFlag() {
    return (Integer) row[TaskFactoryBase.ROUTE_FLAG];
  }

  /**
  * Get the task_id
  */
  public String getTaskId() {
    return (String) row[TaskFactoryBase.TASK_ID];
  }

  /**
  * Get the task_name
  */
  public String getTaskName() {
    return (String) row[TaskFactoryBase.TASK_NAME];
  }

  /**
  * Get the WfReminderTimeByTaskId
  */
  public synchronized WfReminderTime[] getWfReminderTimeByTaskId() throws MetaLoadRuntimeException {

    // Child list slot. Unlike the parent getters, there is no foreign-key test and no NULL_PARENT
    // check, because the query key is this task's own id.
    Object retValue = childObjs[TaskFactoryBase.WF_REMINDER_TIME_BY_TASK_ID];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == null) {
      retValue = getMetaFactory().getWfReminderTimeFactory().getByTaskId(this.getID());
      // When the query yields null, a zero-length array from allocateEmptyArray(0) is returned and
      // stored in the slot, so a later call can find it without querying.
      if (retValue == null) {
        retValue = getMetaFactory().getWfReminderTimeFactory().allocateEmptyArray(0);
        childObjs[TaskFactoryBase.WF_REMINDER_TIME_BY_TASK_ID] = wrapIfNeeded(retValue);
      }
    }
    return (WfReminderTime[]) retValue;
  }

  /**
  * Get the WorkflowTaskType
  */
  public synchronized WorkflowTaskType getWorkflowTaskType() throws MetaLoadRuntimeException {

    if ((row[TaskFactoryBase.WORKFLOW_TASK_TYPE_ID] == null))
      return null;

    Object retValue = parentObjs[TaskFactoryBase.WORKFLOW_TASK_TYPE_OBJ];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference) retValue).get();

    if (retValue == NULL_PARENT)
      return null;

    if (retValue == null) {
      // Same pattern again, for the workflow_task_type_id column and slot WORKFLOW_TASK_TYPE_OBJ.
      retValue = getMetaFactory().getWorkflowTaskTypeFactory().getById((String)row[TaskFactoryBase.WORKFLOW_TASK_TYPE_ID]);
      parentObjs[TaskFactoryBase.WORKFLOW_TASK_TYPE_OBJ] = wrapIfNeeded(retValue);
    }
    return (WorkflowTaskType) retValue;
  }


  public void init() {  }

}
