package com.quaretec.shr.workflow;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

//***************************************************************************
public interface WorkflowService extends EpnyService
{
	/* 
	 * Create a process instance. wf_processdef_id / wf_processdef_name identify the process definition.
	 * 
	 * If task_bioref is not null, the process is a sub-process running as a task within another process.
	 * 
	 *  @param process_bioref - The input variable which in standard data format (bioref)
	 *  @param autostart - whether the process is started as soon as it is created
 	 *  @return BioRef of the process
	 *  @exception EpiException thrown for execution error
	 */  
	public BioRef createProcess_withExp(GUID wf_processdef_id, Bio service_invocation_context, boolean autostart)throws EpiException;	
	/**
	 * Takes the input as a bioref rather than a service invocation context bio, and identifies the
	 * definition by GUID.
	 */
	public BioRef createProcess(GUID wf_processdef_id, BioRef process_bioref, boolean autostart)throws EpiException;	
	/**
	 * Unlike the other creators, this one takes no autostart flag: the process is always started
	 * as soon as it is created.
	 */
	public BioRef createProcessForDBL(GUID wf_processdef_id, BioRef process_bioref)throws EpiException;
	/**
	 * Same as the GUID form, with the definition identified by its name.
	 */
	public BioRef createProcess(String wf_processdef_name, BioRef process_bioref, boolean autostart)throws EpiException;
	/**
	 * Definition identified by GUID, plus the reference to the parent task.
	 */
	public BioRef createProcess(GUID wf_processdef_id, BioRef process_bioref, BioRef task_bioref, boolean autostart)throws EpiException;
	/**
	 * Definition identified by name, plus the reference to the parent task.
	 */
	public BioRef createProcess(String wf_processdef_name, BioRef process_bioref, BioRef task_bioref, boolean autostart)throws EpiException;
	
	/* 
	 * Start a process instance  
	 * 
	 *  @param process_bio - The input process bio
	 *  @exception EpiException thrown for execution error
	 */
	public void startProcess(Bio process_bio)throws EpiException;
	
	
	
	
	/* 
	 * Complete a work item (task) identified by its task instance id.
	 * The _locally variant runs on the current server.
	 * 
	 * @param task_gid The task instance id
	 * @exception EpiException thrown when some action cannot be accepted given current state.
	 * @see WfProcess
	 */
	
	public void completeWorkitem (GUID task_gid)throws EpiException;	
	public void completeWorkitem_locally (GUID task_gid)throws EpiException;	
	
	/* 
	 * Complete a work item synchronously.
	 * 
	 * @param workitem_bio A work item obtained by workitem query.
	 * @exception EpiException thrown when some action cannot be accepted given current state.
	 * @see WfProcess
	 */
	
	public void completeWorkitem_sync (Bio workitem_bio)throws EpiException;	
	
	
	
	
		
	
	/**
	 ** The following methods are used for workflow client to self directly invoke them.
	 */
	/* 
	 * terminateProcess a process instance
	 * 
	 * @param wf_process_id The process instance id
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */ 
	public void terminateProcess(GUID wf_process_id)throws EpiWorkflowException;
	
	
	/* 
	 * terminateProcess a process on current server
	 * 
	 * @param wf_process_id The process instance id
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void terminateProcess_locally(GUID wf_process_id)throws EpiWorkflowException;
	
	
	/* 
	 * terminateProcess an activity (task) inside  a process
	 * 
	 * @param activitydef_id The activity definition id
	 * @param process_id The process instance id
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void terminateActivity(GUID activitydef_id, GUID process_id)throws EpiWorkflowException;
	
	
	/* 
	 * restart an activity (task) inside  a process
	 * 
	 * @param task_id The activity instance id, "task_instance_id" field
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void restartActivity(GUID activity_id, GUID task_id )throws EpiWorkflowException;
	
	
	/* 
	 * suspend a process instance
	 * 
	 * @param process_id The process instance id
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void suspendProcess(GUID process_id)throws EpiWorkflowException;
	
	
	/* 
	 * suspend an activity inside a process
	 * 
	 * @param task_id The activity instance id, "task_instance_id" field
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void suspendActivity(GUID activitydef_id, GUID task_id)throws EpiWorkflowException;
	
	
	
	
	/* 
	 * resume a process instance
	 * 
	 * @param process_id The process instance id
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void resumeProcess(GUID process_id)throws EpiWorkflowException;
	
	
	/* 
	 * resume an activity inside a process
	 * 
	 * @param task_id The activity instance id, "task_instance_id" field
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void resumeActivity(GUID activitydef_id, GUID task_id)throws EpiWorkflowException;
	
	
	/* 
	 * automaticCompleteTasks
	 * 
	 * @param app_bioref_bio / app_bioref_bioref, which refer to "App_BioRef" business attributes for the process instance
 	 * @exception EpiWorkflowException thrown for WF execution error
	 */
	public void automaticCompleteTasks(Bio app_bioref_bio)throws EpiWorkflowException;
	/**
	 * Same as the Bio form, for callers holding only a reference to the App_BioRef object.
	 */
	public void automaticCompleteTasks(BioRef app_bioref_bioref)throws EpiWorkflowException;
	
	
	
	/* 
	 * Combing through the process tree to find and complete tasks.
	 * 
	 *  @exception EpiWorkflowException thrown for WF execution error
	 */
	public void combThroughTasksForCompletion()throws EpiWorkflowException;
	
	
	
	
	/**
	 * Creates a delayed activity from the given event.
	 */
	public void createDelayedActivity (Event event)throws EpiWorkflowException;
	
	
	/**
	 ** The following methods are used for recovery.
	 */
	/**
	 * Recover process in ERROR_STATE_X state 
	 */
	public void recoverProcessChangeStateError (BioCollection proc_bios) throws EpiWorkflowException;
	
	
	/**
	 * <b> Call internal use only. <br>
	 * Recover activity in ERROR_STATE_X state 
	 */
	public void recoverActivityChangeStateError (BioCollection activity_bios) throws EpiWorkflowException;
	
	
	/**
	 * <b> Call internal use only. <br>
	 * Recover task in ERROR_STATE_X state 
	 */
	public void recoverTaskChangeStateError (BioCollection task_bios) throws EpiWorkflowException;
	
	
	
	/* 
	 * Create a process within the given uow, which is later saved by the calling code
	 * 
	 * @param uow The UOW for process creation 
	 * @param wf_processdef_id The process definition id
	 * @param process_bioref The input variable in standard data format, with all the business fields for the process to be created
	 * @param autostart whether the process is started as soon as it is created
	 * @return BioRef of the process
	 * @exception EpiException thrown for execution error
	 */
	public BioRef createProcess_sync(UnitOfWork uow, GUID wf_processdef_id, BioRef process_bioref, boolean autostart)throws EpiException;
	
	
	/** 
	 * get process status for both top-level and sub-level process
	 */
	public int getProcessStatus(GUID process_id) throws EpiException;
	
	
	/** 
	 * get activity status by its app bioref id and activity definition name
	 */
	public int getActivityStatus(GUID app_bioref_id, String activitydef_name) throws EpiException;
	
	
	/** 
	 * get task status by its app bioref id, activity definition name and task name
	 */
	public int getTaskStatus(GUID app_bioref_id, String activitydef_name, String task_name) throws EpiException;
	
	
	
	
	/** 
	 * ** Internal use. for recursive reopening an activity to top level activity
	 */
	public void reopenActivity (GUID activity_instance_id) throws EpiException;
	/**
	 * Same reopening, carried out on the current server, following the _locally convention.
	 */
	public void reopenActivity_locally (GUID activity_instance_id) throws EpiException;
	
	/** 
	 * ** Internal use. for recursive reopening a task to top level parent activity to 0 level parent process
	 */
	public void reopenTask (GUID task_instance_id) throws EpiException;
	/**
	 * Same reopening, carried out on the current server, following the _locally convention.
	 */
	public void reopenTask_locally  (GUID task_instance_id) throws EpiException;
	
	
	
	/** 
	 * completeActivity is used to complete an activity in a parallel fork. 
	 * 
	 * @param activity_instance_id: the id field of activity instance bio, available in wf_activity_instance
	 */
	public void completeActivity(GUID activity_instance_id) throws EpiException;
	/**
	 * Runs on the current server, like the other _locally methods.
	 */
	public void completeActivity_locally(GUID activity_instance_id) throws EpiException;
	/**
	 * Takes the activity bio itself rather than its instance id, like completeWorkitem_sync.
	 */
	public void completeActivity_sync(Bio activity_bio) throws EpiException;
	
	/**
	 * Takes an activity bio rather than an id, in line with the other _sync methods.
	 */
	public void createRemainingTasks_sync(Bio ltp_activity_bio) throws EpiException;
}
