package com.quaretec.shr.workflow;

/**
 * <p>
 * Previous-state lookups for Workflow entities.
 * <p>
 * Can only be used on process instances, tasks and activity instances.
 * Every lookup currently returns 1.
 */
public class Audit {





  /**
   * Returns the process's previous state. It is always 1 for any process_id, including null,
   * because the argument is never read.
   */
  public static int getProcessPreviousState(com.quaretec.shr.util.GUID process_id){
    return 1;
  }

			/**
			 * Returns the activity's PREVIOUS state; always 1.
			 */

  public static  int getActivityPreviousState(com.quaretec.shr.util.GUID activity_id){
    return 1;
  }

			/**
			 * Returns the tasks's PREVIOUS state; always 1.
			 */
  public static int getTaskPreviousState(com.quaretec.shr.util.GUID task_id){
    return 1;
  }

  /**
   * Returns the tasks's PREVIOUS state for a resume; always 1.
   */
  public static int getTaskPreviousStateForResume(com.quaretec.shr.util.GUID  task_id){
    return 1;
  }
}
