/*
 * String constants for asynchronous workflow events: the attribute names of an event record, and
 * the lookup codes that identify each kind of event.
 */
package com.quaretec.shr.workflow;

/**
 * Static constants for attribute paths and event codes of asynchronous workflow events
 *
 */
public class WfAsyncEvent {

    public static final String ATTRPATH_EVENT_ID = "e_wf_asyn_event_id";
    public static final String ATTRPATH_EVENT_TYPE = "wf_async_event_type";
    /**
     * These instance ID attribute names match those used by audit entries; for example,
     * "process_instance_id" equals WfAudit.ATTRPATH_PROCESS_ID.
     */
    public static final String ATTRPATH_EVENT_TASK_INSTANCE_ID = "task_instance_id";
    public static final String ATTRPATH_EVENT_PROCESS_INSTANCE_ID = "process_instance_id";
    public static final String ATTRPATH_PROCESSDEF_ID = "processdef_id";
    public static final String ATTRPATH_APP_BIOREF = "app_bioref";
    public static final String ATTRPATH_EVENT_TIME = "event_time";

    /**
     * Event kind codes are lowercase and underscored, unlike the uppercase audit event type names.
     */
    public static final String LKP_CODE_ASYNC_EVENT_STARTPROCESS = "create_process";
    public static final String LKP_CODE_ASYNC_EVENT_COMPLETETASK = "complete_task";
    public static final String LKP_CODE_ASYNC_EVENT_COMPLETEACTIVITY = "complete_activity";
    public static final String LKP_CODE_ASYNC_EVENT_CREATEREMAININGTASKS = "create_remaining_tasks";
}
