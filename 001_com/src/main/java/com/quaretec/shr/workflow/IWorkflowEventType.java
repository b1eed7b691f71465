/*
 * String names for workflow audit event types, grouped by level: process, activity and task. Each
 * state-change name is its level's prefix followed by a verb. For example, TASK_ plus COMPLETE
 * gives TASK_COMPLETE.
 */
package com.quaretec.shr.workflow;

public interface IWorkflowEventType {

   // Event type prefix 
   String PROCESS_EVENT_PREFIX = "PROCESS_";
   String ACTIVITY_EVENT_PREFIX = "ACTIVITY_";
   String TASK_EVENT_PREFIX = "TASK_";
    
   // State-change events 
   String PROCESS_CREATE = "PROCESS_CREATE";
   String ACTIVITY_CREATE = "ACTIVITY_CREATE";
   String TASK_CREATE = "TASK_CREATE";
   String PROCESS_RUNNING = "PROCESS_RUNNING";
   String ACTIVITY_RUNNING = "ACTIVITY_RUNNING";
   String TASK_RUNNING = "TASK_RUNNING";
   String PROCESS_COMPLETE = "PROCESS_COMPLETE";
   String ACTIVITY_COMPLETE = "ACTIVITY_COMPLETE";
   String TASK_COMPLETE = "TASK_COMPLETE";
   String PROCESS_TERMINATE = "PROCESS_TERMINATE";
   String ACTIVITY_TERMINATE = "ACTIVITY_TERMINATE";
   String TASK_TERMINATE = "TASK_TERMINATE";
   String PROCESS_SUSPEND = "PROCESS_SUSPEND";
   String ACTIVITY_SUSPEND = "ACTIVITY_SUSPEND";
   String TASK_SUSPEND = "TASK_SUSPEND";
   String PROCESS_RESUME = "PROCESS_RESUME";
   String ACTIVITY_RESUME = "ACTIVITY_RESUME";
   String TASK_RESUME = "TASK_RESUME";
   String PROCESS_ERROR = "PROCESS_ERROR";
   String ACTIVITY_ERROR = "ACTIVITY_ERROR";
   String TASK_ERROR = "TASK_ERROR";
   
   // States that are not expected
   String PROCESS_UNEXPECTED = "PROCESS_UNEXPECTED";
   /**
    * WfAudit's error lookups search for these unexpected types to find the last audit entry before
    * an error.
    */
   String ACTIVITY_UNEXPECTED = "ACTIVITY_UNEXPECTED";   
   String TASK_UNEXPECTED = "TASK_UNEXPECTED";

   // Other events
   String TASK_ACQUIRE = "TASK_ACQUIRE";
   /**
    * Acquire, release and reassign are defined only for tasks, and restart only for activities.
    */
   String TASK_RELEASE = "TASK_RELEASE";
   String TASK_REASSIGN = "TASK_REASSIGN";
   String ACTIVITY_RESTART = "ACTIVITY_RESTART";
}
