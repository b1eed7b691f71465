package com.quaretec.shr.workflow.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.workflow.EpiWorkflowException;

/**
 * As a remote EJB interface extending EJBObject, every method must declare
 * java.rmi.RemoteException. Any method added here needs it too, and all arguments and return types
 * must be usable over RMI.
 */
public interface WorkflowService extends javax.ejb.EJBObject 
{
	/**
	 * Based on the Bio, will create the requested process
	 */
	public BioRef createProcess_withExp(EpnyUserContext context, GUID processDefId, Bio inBio, boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	/**
	 * Overloads keyed by process definition GUID. The two processName overloads below take the
	 * same references, but identify the process by name instead.
	 */
	public BioRef createProcess(EpnyUserContext context, GUID processDefId, BioRef inBioRef,boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	/**
	 * Same as the overload above, plus the BioRef of the task the process runs under.
	 */
	public BioRef createProcess(EpnyUserContext context, GUID processDefId, BioRef inBioRef, BioRef taskBioRef, boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	/**
	 * The process is chosen by name, not by definition GUID. Otherwise the parameters match the
	 * GUID form.
	 */
	public BioRef createProcess(EpnyUserContext context, String processName, BioRef inBioRef,boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	public BioRef createProcess(EpnyUserContext context, String processName, BioRef inBioRef, BioRef taskBioRef, boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Special method for use with DBL.
	 */
	public BioRef createProcessForDBL(EpnyUserContext context, GUID processDefId, BioRef inBioRef) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Actually let the process go so the BBs can execute
	 */
	public void startProcess(EpnyUserContext context, Bio processBio) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	/**
	 * Takes only the workitem GUID. The _sync variant below takes the workitem Bio itself.
	 */
	public void completeWorkitem(EpnyUserContext context, GUID workitemId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	/**
	 * Same parameters and exceptions as completeWorkitem. The two differ only by the _locally
	 * suffix.
	 */
	public void completeWorkitem_locally(EpnyUserContext context, GUID workitemId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Completes the given workitem synchronously.
	 */
	public void completeWorkitem_sync(EpnyUserContext context, Bio workitem) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * From here through combThroughTasksForCompletion, methods declare EpiWorkflowException
	 * instead of EpiException. Callers need a catch for that type.
	 */
	public void terminateProcess(EpnyUserContext context, GUID processId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void terminateProcess_locally(EpnyUserContext context, GUID processId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;

	/**
	 * Activity operations take both the process GUID and the activity GUID.
	 */
	public void terminateActivity(EpnyUserContext context, GUID processId, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void restartActivity(EpnyUserContext context, GUID processId, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void suspendProcess(EpnyUserContext context, GUID processId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void suspendActivity(EpnyUserContext context, GUID processId,GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void resumeProcess(EpnyUserContext context, GUID processId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void resumeActivity(EpnyUserContext context, GUID processId,GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;

	/**
	 * This takes the Bio that triggered the completion. The next overload takes a BioRef
	 * instead.
	 */
	public void automaticCompleteTasks(EpnyUserContext context, Bio triggerBio) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	public void automaticCompleteTasks(EpnyUserContext context, BioRef inBioRef) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	/**
	 * Takes no target identifier, only the caller's context.
	 */
	public void combThroughTasksForCompletion(EpnyUserContext context) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;

	/**
	 * Method to create an activity that has a delay time period
	 * @param event - Epiphany event object that has the delay times
	 */
	public void createDelayedActivity(EpnyUserContext context,Event event) throws java.rmi.RemoteException, 
			EpiSecurityException,EpiWorkflowException;

	/**
	 * Method to recover wf processes stuck in change state errors
	 */
	public void recoverProcessChangeStateError(EpnyUserContext context, BioCollection processBios) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	
	/**
	 * Method to recover wf activities stuck in change state errors
	 */
	public void recoverActivityChangeStateError(EpnyUserContext context, BioCollection activityBios) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	
	/**
	 * Method to recover wf tasks stuck in change state errors
	 */
	public void recoverTaskChangeStateError(EpnyUserContext context, BioCollection taskBios) throws java.rmi.RemoteException, EpiSecurityException,EpiWorkflowException;
	
	/**
	 * Special method to create a process using the incoming UnitOfWork
	 * @param buw - existing UnitOfWork
	 */
	public BioRef createProcess_sync(EpnyUserContext context, UnitOfWork buw, GUID processDefId, BioRef inBioRef, boolean autostart) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Method for getting the current statuses of various objects
	 */
	public int getProcessStatus(EpnyUserContext context, GUID processId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Unlike getProcessStatus, the activity is found by name within the given process, not by
	 * GUID.
	 */
	public int getActivityStatus(EpnyUserContext context, GUID processId, String activityName) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * The task is found by activity name and task name within the process.
	 */
	public int getTaskStatus(EpnyUserContext context, GUID processId, String activityName, String taskName) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Method to lock activity and set to ending status
	 */
	public void reopenActivity(EpnyUserContext context, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Same parameters as reopenActivity.
	 */
	public void reopenActivity_locally(EpnyUserContext context, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Method to lock task and set to ending status
	 */
	public void reopenTask(EpnyUserContext context, GUID taskId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Same parameters as reopenTask.
	 */
	public void reopenTask_locally(EpnyUserContext context, GUID taskId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

	/**
	 * Method to complete activity and any remaining tasks.
	 */
	public void completeActivity(EpnyUserContext context, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Same parameters as completeActivity. The _sync variant below takes the activity Bio instead
	 * of its GUID.
	 */
	public void completeActivity_locally(EpnyUserContext context, GUID activityId) throws java.rmi.RemoteException, EpiSecurityException,EpiException;


	/**
	 * Completes the given activity synchronously.
	 */
	public void completeActivity_sync(EpnyUserContext context, Bio activity) throws java.rmi.RemoteException, EpiSecurityException,EpiException;
	
	/**
	 * Creates the remaining tasks of the given activity synchronously.
	 */
	public void createRemainingTasks_sync(EpnyUserContext context, Bio activity) throws java.rmi.RemoteException, EpiSecurityException,EpiException;

}
