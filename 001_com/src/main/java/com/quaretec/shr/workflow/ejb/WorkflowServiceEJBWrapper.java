package com.quaretec.shr.workflow.ejb;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.workflow.EpiWorkflowException;

import java.rmi.RemoteException;

/**
 * Client-side wrapper of the workflow service EJB. Each call is forwarded to the remote bean together with
 * the user context of the service manager; security and remote errors are rethrown as EpnyServiceRemoteException.
 */
 
public class WorkflowServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.workflow.WorkflowService
{
    /**
     * Typed against the remote interface of this package, which shares its simple name with the
     * interface this class implements. Its methods take the user context as first argument and
     * declare RemoteException, which the implemented interface does not.
     */
    private WorkflowService _ejb;
    /**
     * Only used to label each EpnyServiceRemoteException, so a failure can be traced to the
     * service that raised it.
     */
    private String _serviceName;
    
    public WorkflowServiceEJBWrapper(String serviceName, WorkflowService ejb, EpnyServiceManagerInternal serviceManager)
    {
        // The base class keeps the same bean and the service manager; every method below reads the
        // user context back through getServiceManager().
        super(ejb,serviceManager);
        _ejb = ejb;
        _serviceName = serviceName;
    }
    

    
    /**
     * Creates a Process from the WorkflowSchema described by the given Bio.
    *
    * @param processDefId  				the GUID of the process definition.
    * @param b 						A valueObject containing the values for the attributes of the BIO corresponding to the WorkflowSchema.
    * @param autostart		whether the process is started as soon as it is created.
    */
    public com.quaretec.shr.data.bio.BioRef createProcess_withExp(com.quaretec.shr.util.GUID processDefId, com.quaretec.shr.data.bio.Bio b, boolean autostart) throws com.quaretec.shr.util.exceptions.EpiException
    {
        // The user context is looked up on each call rather than cached, so a change made through
        // the service manager applies to the next call. Because the lookup sits inside the try, a
        // security or remote failure from it is wrapped just like one from the bean. Every method
        // below follows this pattern.
        try
        {
            return _ejb.createProcess_withExp(super.getServiceManager().getUserContext(), processDefId, b, autostart);
        }
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            // Security failures are not passed on as they are: callers get the same
            // EpnyServiceRemoteException type as for transport failures, tagged with the service
            // name.
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            // RemoteException is not in this method's throws clause, so it has to be converted
            // before it leaves.
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }

    /**
     * Creates a Process for the Bio represented by the given BioRef.
     *
     * @param processDefId  						the GUID of the process definition.
     * @param processToAssociateBioRef		A BioRef to the Bio for which to create the Process.
     * @param autostart			whether the process is started as soon as it is created.
     */
    public com.quaretec.shr.data.bio.BioRef createProcess(com.quaretec.shr.util.GUID processDefId, com.quaretec.shr.data.bio.BioRef processToAssociateBioRef, boolean autostart) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try
        {
            // Same process definition GUID and autostart flag as createProcess_withExp, but the target is
            // named by a BioRef instead of a Bio value object.
            return _ejb.createProcess(super.getServiceManager().getUserContext(), processDefId, processToAssociateBioRef,
                  autostart);
        }
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }
    
    /**
    * Creates a Process for the Bio represented by the given BioRef.
    *
    * @param processDefId  						the GUID of the process definition.
    * @param processToAssociateBioRef  	A BioRef to the Bio for which to create the Process.
    * @param taskBioRef				The task the created Process runs under.
    * @param autostart			whether the process is started as soon as it is created.
    */
    public com.quaretec.shr.data.bio.BioRef createProcess(com.quaretec.shr.util.GUID processDefId, com.quaretec.shr.data.bio.BioRef processToAssociateBioRef, com.quaretec.shr.data.bio.BioRef taskBioRef, boolean autostart) throws com.quaretec.shr.util.exceptions.EpiException
    {
        try
        {
            // taskBioRef goes between the target ref and the flag, matching the remote
            // signature; a null ref is forwarded unchanged.
            return _ejb.createProcess(super.getServiceManager().getUserContext(), processDefId, processToAssociateBioRef,
                  taskBioRef, autostart);
        }
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }

    /**
    * Creates a Process corresponding to the WorkflowSchema with the given name.
    *
    * @param workflowSchemaName		The name of the desired WorkflowSchema.
    * @param workflowBio  			A BioRef to the Bio for which to create the Process.
    * @param autostart		whether the process is started as soon as it is created.
    */
    public com.quaretec.shr.data.bio.BioRef createProcess(String workflowSchemaName,
            BioRef workflowBio,
            boolean autostart) throws EpiException
  {
    try
    {
      // Selects the schema by name instead of by definition GUID; the name is forwarded with no check
      // for null or empty.
      return _ejb.createProcess(super.getServiceManager().getUserContext(),
                                workflowSchemaName,
                                workflowBio,
                                autostart);
    }
    catch(EpiSecurityException ese)
    {
      throw new EpnyServiceRemoteException(ese,_serviceName);
    }
    catch(RemoteException rex)
    {
      throw new EpnyServiceRemoteException(rex,_serviceName);
    }
  }

    /**
    * Creates a Process corresponding to the WorkflowSchema with the given name.
    *
    * @param workflowSchemaName		The name of the desired WorkflowSchema.
    * @param aRef  					A BioRef to the Bio for which to create the Process.
    * @param taskBioRef		The task the created Process runs under.
    * @param autostart		whether the process is started as soon as it is created.
    */
    public com.quaretec.shr.data.bio.BioRef createProcess(String workflowSchemaName,
            BioRef aRef,
            BioRef taskBioRef,
            boolean autostart) throws EpiException
    {
      try
      {
        // Both refs are BioRefs, so swapping aRef and taskBioRef still compiles; the order
        // must follow the remote signature.
        return _ejb.createProcess(super.getServiceManager().getUserContext(),
                workflowSchemaName,
                aRef,
                taskBioRef,
                autostart);
      }
      catch(EpiSecurityException ese)
      {
        throw new EpnyServiceRemoteException(ese,_serviceName);
      }
      catch(RemoteException rex)
      {
        throw new EpnyServiceRemoteException(rex,_serviceName);
      }
    }
    
	public com.quaretec.shr.data.bio.BioRef createProcessForDBL(com.quaretec.shr.util.GUID processDefId, com.quaretec.shr.data.bio.BioRef workflowPlaceholderRef) throws com.quaretec.shr.util.exceptions.EpiException
	{
		try
		{
			// This variant has no autostart flag; only the definition GUID and the placeholder ref
			// are sent.
			return _ejb.createProcessForDBL(super.getServiceManager().getUserContext(), processDefId, workflowPlaceholderRef);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}
      
    /**
    * Starts the process defined within the bio.
    *
    * @param processBio the Bio that describes the process to start
    */
    public void startProcess(Bio processBio) throws EpiException
    {
        try
        {
            // The Bio is sent as given; nothing here checks it for null before the remote call.
            _ejb.startProcess(super.getServiceManager().getUserContext(), processBio);
        }
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }      

    /**
    * Completes the workitem defined by the given runtime id.
    *
    * @param runtimeId the runtime ID of the workitem to complete
    */
    public void completeWorkitem(com.quaretec.shr.util.GUID runtimeId) throws EpiException
    {
        try
        {
            // Identifies the workitem by runtime id only; no Bio is needed on this side.
            _ejb.completeWorkitem(super.getServiceManager().getUserContext(), runtimeId);
        }
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }      
	
	/**
	 * A separate remote operation from completeWorkitem; this wrapper handles both identically, so
	 * any difference lies in the bean.
	 */
	public void completeWorkitem_locally(com.quaretec.shr.util.GUID runtimeId) throws EpiException
	{
		try
		{
			_ejb.completeWorkitem_locally(super.getServiceManager().getUserContext(), runtimeId);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	public void completeWorkitem_sync(com.quaretec.shr.data.bio.Bio processBio) throws EpiException
	{
		try
		{
			// Takes the process Bio rather than a runtime id, unlike the other completeWorkitem
			// variants.
			_ejb.completeWorkitem_sync(super.getServiceManager().getUserContext(), processBio);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	* Terminates the process defined by the given runtime id.
	*
	* @param runtimeId the runtime ID of the process to be terminated
	*/
	public void terminateProcess(com.quaretec.shr.util.GUID runtimeId) throws EpiWorkflowException
	{
		// Only EpiWorkflowException is declared here, so any other checked exception the remote
		// method adds must be caught in this method or it will not compile. The same holds for
		// every method below that declares EpiWorkflowException.
		try
		{
			_ejb.terminateProcess(super.getServiceManager().getUserContext(), runtimeId);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	 * A separate remote operation from terminateProcess, with the same argument and the same
	 * wrapping here.
	 */
	public void terminateProcess_locally(com.quaretec.shr.util.GUID runtimeId) throws EpiWorkflowException
	{
		try
		{
			_ejb.terminateProcess_locally(super.getServiceManager().getUserContext(), runtimeId);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	* Terminates the activity defined by the given runtime id.
	*
	* @param targetProcess the runtime ID of the process for which the activity is to be terminated
	* @param targetActivity the activity to be terminated
	*/
	public void terminateActivity(com.quaretec.shr.util.GUID targetProcess, com.quaretec.shr.util.GUID targetActivity) throws EpiWorkflowException
	{
		try
		{
			// Both arguments are GUIDs: the process comes first and the activity second. Swapping
			// them still compiles, so the order must be kept by hand.
			_ejb.terminateActivity(super.getServiceManager().getUserContext(), targetProcess, targetActivity);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}     

	/**
	* Restarts the activity defined by the given element runtime id.
	*
	* @param targetProcess the runtime ID of the process for which the activity is to be restarted
	* @param targetActivity the activity to be restarted
	*/
	public void restartActivity(com.quaretec.shr.util.GUID targetProcess, com.quaretec.shr.util.GUID targetActivity) throws EpiWorkflowException
	{
		try
		{
			// Same argument order as terminateActivity: process GUID, then activity GUID.
			_ejb.restartActivity(super.getServiceManager().getUserContext(), targetProcess, targetActivity);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	* Suspends the process defined by the given runtime id.
	*
	* @param runtimeId the runtime ID of the process to be suspended
	*/
	public void suspendProcess(com.quaretec.shr.util.GUID runtimeId) throws EpiWorkflowException
	{
		try
		{
			_ejb.suspendProcess(super.getServiceManager().getUserContext(), runtimeId);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	* Suspends the activity defined by the given element runtime id.
	*
	* @param targetProcess the runtime ID of the process for which the activity is to be suspended
	* @param targetActivity the activity to be suspended
	*/
	public void suspendActivity(com.quaretec.shr.util.GUID targetProcess, com.quaretec.shr.util.GUID targetActivity) throws EpiWorkflowException
	{
		try
		{
			// Same argument order as terminateActivity: process GUID, then activity GUID.
			_ejb.suspendActivity(super.getServiceManager().getUserContext(), targetProcess, targetActivity);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Resumes the process defined by the given runtime id.
	*
	* @param runtimeId The runtime ID of the process to be resumed.
	*/
	public void resumeProcess(com.quaretec.shr.util.GUID runtimeId) throws EpiWorkflowException
	{
		try
		{
			_ejb.resumeProcess(super.getServiceManager().getUserContext(), runtimeId);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Resumes the activity defined by the given element runtime id.
	*
	* @param targetProcess The runtime ID of the process of the activity to be resumed.
	* @param targetActivity The activity to be resumed.
	*/
	public void resumeActivity(com.quaretec.shr.util.GUID targetProcess, com.quaretec.shr.util.GUID targetActivity) throws EpiWorkflowException
	{
		try
		{
			// Same argument order as terminateActivity: process GUID, then activity GUID.
			_ejb.resumeActivity(super.getServiceManager().getUserContext(), targetProcess, targetActivity);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Completes the automatic tasks for the given Bio.
	*
	* @param triggerBio the Bio that triggers the completion
	*/
	public void automaticCompleteTasks(Bio triggerBio) throws EpiWorkflowException
	{
		try
		{
			_ejb.automaticCompleteTasks(super.getServiceManager().getUserContext(), triggerBio);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Completes the automatic tasks for the given Bio.
	*
	* @param triggerBioRef the BioRef of the Bio that triggers the completion
	*/
	 public void automaticCompleteTasks(com.quaretec.shr.data.bio.BioRef triggerBioRef) throws EpiWorkflowException
	{
		try
		{
			// Overload taking a BioRef; Java chooses between this and the Bio overload by the
			// argument's static type.
			_ejb.automaticCompleteTasks(super.getServiceManager().getUserContext(), triggerBioRef);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Rechecks the tasks for triggers that have been fulfilled.
	*/
	public void combThroughTasksForCompletion() throws EpiWorkflowException
	{
		try
		{
			// The only argument sent is the user context, so which tasks get rechecked is decided
			// entirely by the bean.
			_ejb.combThroughTasksForCompletion(super.getServiceManager().getUserContext());
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      

	/**
	* Creates the delayed activity based on the delayed activity Event.
	*/
	public void createDelayedActivity(Event delayedEvent) throws EpiWorkflowException
	{
		try
		{
			// The Event is forwarded unchanged; this wrapper reads none of its fields.
			_ejb.createDelayedActivity(super.getServiceManager().getUserContext(), delayedEvent);
		}
		catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
		{
			throw new EpnyServiceRemoteException(ese,_serviceName);
		}
		catch (RemoteException rex)
		{
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}      
	
	/**
	* Attempts to recover from a state change error from a process
	*
	* @param processBios The process Bios that caused the state change error
	*/
    public void recoverProcessChangeStateError(BioCollection processBios) throws EpiWorkflowException
    {
    	try
    	{
    		// The collection is forwarded as given; nothing here checks for null or empty, so that
    		// handling is left to the remote method.
    		_ejb.recoverProcessChangeStateError(super.getServiceManager().getUserContext(), processBios);
    	}
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }

	/**
	* Attempts to recover from a state change error from an activity
	*
	* @param activityBios The activity Bios that caused the state change error
	*/
    public void recoverActivityChangeStateError(BioCollection activityBios) throws EpiWorkflowException
    {
    	try
    	{
    		// Same forwarding as recoverProcessChangeStateError, with no null or empty check on
    		// the collection.
    		_ejb.recoverActivityChangeStateError(super.getServiceManager().getUserContext(), activityBios);
    	}
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }

	/**
	* Attempts to recover from a state change error from a task
	*
	* @param taskBios The task Bios that caused the state change error
	*/
    public void recoverTaskChangeStateError(BioCollection taskBios) throws EpiWorkflowException
    {
    	try
    	{
    		// Same forwarding as recoverProcessChangeStateError, with no null or empty check on
    		// the collection.
    		_ejb.recoverTaskChangeStateError(super.getServiceManager().getUserContext(), taskBios);
    	}
        catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese,_serviceName);
        }
        catch (RemoteException rex)
        {
            throw new EpnyServiceRemoteException(rex,_serviceName);
        }
    }

	/**
	* Creates a Process within the given unit of work.
	*
	* @param uows  						unit of work used to create the process instance.
	* @param processDefId  						the GUID of the process definition.
	* @param processToAssociateBioRef  	A BioRef to the Bio for which to create the Process.
	* @param autostart			whether the process is started as soon as it is created.
	*/
	public com.quaretec.shr.data.bio.BioRef createProcess_sync(com.quaretec.shr.data.bio.UnitOfWork uows, com.quaretec.shr.util.GUID processDefId, BioRef processToAssociateBioRef, boolean autostart) throws EpiException {
		try {
			// The unit of work is handed to the remote call with the context; this wrapper never
			// opens, commits or closes it, so the caller keeps ownership of it.
			return _ejb.createProcess_sync(super.getServiceManager().getUserContext(), uows, processDefId, processToAssociateBioRef, autostart);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to find the status of the process in the workflow.
	 *
	 * @param runtimeId The runtime ID of the process.
	 * @return int The status value of the process.
	 */
	public int getProcessStatus(GUID runtimeId) throws EpiException {
		try {
			// The int is returned exactly as the remote call gives it; no status value is mapped
			// or checked here.
			return _ejb.getProcessStatus(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to find the status of the activity in the workflow.
	 *
	 * @param runtimeId The runtime ID of the process.
	 * @param activityName The activity name for which the status is needed.
	 * @return int The status value of the activity with the given name.
	 */
	public int getActivityStatus(GUID runtimeId, String activityName) throws EpiException {
		try {
			// activityName is passed through without any lookup or validation in this wrapper.
			return _ejb.getActivityStatus(super.getServiceManager().getUserContext(), runtimeId, activityName);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to find the status of the task in the workflow.
	 *
	 * @param runtimeId The runtime ID of the process.
	 * @param activityName The activity name for which the status is needed.
	 * @param taskName The task name for which the status is needed.
	 * @return int The status value of the task with the given name.
	 */
	public int getTaskStatus(GUID runtimeId, String activityName, String taskName) throws EpiException {
		try {
			// Activity and task names are two Strings in a fixed order; swapping them still
			// compiles but sends different arguments.
			return _ejb.getTaskStatus(super.getServiceManager().getUserContext(), runtimeId, activityName, taskName);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to reopen an already closed activity. This method complements the method {@link #completeActivity}.
	 *
	 * @param runtimeId the runtime ID of the activity to be reopened.
	 */
	public void reopenActivity(GUID runtimeId) throws EpiException {
		try {
			_ejb.reopenActivity(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * A separate remote operation from reopenActivity, forwarded and wrapped the same way.
	 */
	public void reopenActivity_locally(GUID runtimeId) throws EpiException {
		try {
			_ejb.reopenActivity_locally(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to reopen an already closed task.
	 *
	 * @param runtimeId the runtime ID of the task to be reopened.
	 */
	public void reopenTask(GUID runtimeId) throws EpiException {
		try {
			_ejb.reopenTask(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * A separate remote operation from reopenTask, forwarded and wrapped the same way.
	 */
	public void reopenTask_locally(GUID runtimeId) throws EpiException {
		try {
			_ejb.reopenTask_locally(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 *  This method is used to complete an activity in the workflow.
	 *
	 * @param runtimeId the runtime ID of the activity to be completed.
	 */

	public void completeActivity(GUID runtimeId) throws EpiException {
		try {
			_ejb.completeActivity(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * A separate remote operation from completeActivity, forwarded and wrapped the same way.
	 */
	public void completeActivity_locally(GUID runtimeId) throws EpiException {
		try {
			_ejb.completeActivity_locally(super.getServiceManager().getUserContext(), runtimeId);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * This method is used to complete an activity in the workflow.
	 *
	 * @param targetWorkflowBio The Bio of the activity to be completed.
	 */
	public void completeActivity_sync(Bio targetWorkflowBio) throws EpiException {
		try {
			// Takes the activity's Bio rather than a runtime id, unlike completeActivity.
			_ejb.completeActivity_sync(super.getServiceManager().getUserContext(), targetWorkflowBio);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}

	/**
	 * Creates the remaining tasks of the given workflow.
	 */
	public void createRemainingTasks_sync(Bio workflowBio) throws EpiException {
		try {
			// Forwards the workflow Bio; which tasks count as remaining is decided by the bean.
			_ejb.createRemainingTasks_sync(super.getServiceManager().getUserContext(), workflowBio);
		} catch (com.quaretec.shr.util.exceptions.EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException rex) {
			throw new EpnyServiceRemoteException(rex,_serviceName);
		}
	}
}
