package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.IWfStateAction;
import com.quaretec.shr.workflow.WfProcessState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/**
 * This extension is used to control the Process BIO state.
 * <p>Depending on the transition requested through ui_state, the
 * suspendProcess, resumeProcess or terminateProcess API is called
 * after the update.
 * </p>
 * If any of these calls fail, the extension returns a failure code.
 */
public class ProcessBioExtension extends BioExtensionBase
{
	/**
	 * Sentinel meaning no process call is pending; bioAfterUpdate returns 0 immediately while
	 * state_action holds it.
	 */
	private static int INVALID_STATEACTION = -1;

	public static ILoggerCategory log = LoggerFactory.getInstance(ProcessBioExtension.class);

	/**
	 * Set in bioBeforeUpdate and consumed in bioAfterUpdate, so both hooks must run on the same
	 * instance.
	 */
	private int state_action = INVALID_STATEACTION;  // 1 : terminate, 3 : suspend, 4 : resume

	/**
	 * This method encapsulates the logic for determining which action needs to be performed
	 * based on the new ui_state and the current workflow_state of the process.  It is expected that the
	 * bioAfterUpdate method will take appropriate action based on this value.
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio)
		throws EpiException
	{
		// The process state is read from workflow_state, not activity_state; both fields must be
		// non-null Integers.
		int to_state = ((Integer) bio.get("ui_state")).intValue();
		int from_state = ((Integer) bio.get("workflow_state")).intValue();

		// 3 : suspended, 1 : active, 4 : terminated
		if (to_state == IWfState.STATE_SUSPENDED
			|| to_state == IWfState.STATE_RUNNING
			|| to_state == IWfState.STATE_TERMINATED)
		{
			// Both values index state_names directly and must be in range.
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_PROCESS_BIOBEFOREUPDATE",
					"ProcessBioExtension is called.\n Process Name: {0}\n To State: {1}\n From State: {2}\n", 0,
					new Object[] {
						bio.getString("process_name"),
						IWfState.state_names[to_state],
						IWfState.state_names[from_state]});

			if (to_state == IWfState.STATE_SUSPENDED) 
			{
				// The call is scheduled only if the process is currently in the state the command
				// expects.
				if (from_state == WfProcessState.getPrevState_SuspendCmd())
				{
				   state_action = IWfStateAction.ACTION_SUSPEND;   // Suspend is to be called
				}
			}
			else if (to_state == IWfState.STATE_RUNNING) 
			{
				if (from_state == WfProcessState.getPrevState_ResumeCmd())
				{
				  state_action = IWfStateAction.ACTION_RESUME; // resume is to be called
				}
			}
			else if (to_state == IWfState.STATE_TERMINATED) 
			{
				if (from_state == WfProcessState.getPrevState_TerminateCmd())
				{
					state_action = IWfStateAction.ACTION_TERMINATE; // Terminate Process is to be called
				}
			}
		}
		// The workflow service calls are made in bioAfterUpdate.  Reset the UI State
		// to an illegal value so that the requested state does not stay in there.
		bio.set("ui_state", new Integer(IWfState.INVALID_STATE));

		// Always returns 0, so a rejected transition does not block the update.
		return 0;
	}

	/**
	 * This method acts upon the action defined in bioBeforeUpdate with respect to the UI State (as a Workflow State)
	 * transitions of the Process.
	 */
	protected int bioAfterUpdate(EpnyServiceContext context, Bio process_bio)
		throws EpiException
	{
		WorkflowService wfservice = null;
		try
		{
		  // Nothing was scheduled, so no service is obtained and finally has nothing to release.
		  if (state_action == INVALID_STATEACTION)
			return 0;

		  if (state_action == IWfStateAction.ACTION_SUSPEND) // suspend process is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_SUSPENDPROCESS","suspendProcess API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  // Every branch returns from inside its own try, so at most one service call is made.
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.suspendProcess(new GUID(process_bio.getBioRef().getKeyBytes()));
			  return 0;
			}
                        catch (Throwable t)
			{
			  // All three actions share this error key; only the debug message before the call
			  // identifies which one failed.
			  log.error("LOG_WF_EXTENSION_PROCESS_STATE_CHANGE_FAILED.",
				"The process BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }

		  if (state_action == IWfStateAction.ACTION_RESUME) // resume process is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_RESUMEPROCESS","resumeProcess API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.resumeProcess(new GUID(process_bio.getBioRef().getKeyBytes()));
			  return 0;
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_PROCESS_STATE_CHANGE_FAILED.",
					"The process BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }

		  if (state_action == IWfStateAction.ACTION_TERMINATE) // terminate process is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_TERMINATEPROCESS","terminateProcess API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.terminateProcess(new GUID(process_bio.getBioRef().getKeyBytes()));			
			  return 0;
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_PROCESS_STATE_CHANGE_FAILED.",
					"The process BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }
		}
        finally
        {
           // Runs on every return path, including the return inside each branch.
           if(wfservice != null)
              WfUtil.cleanupService(wfservice);
        }

		return 0;
	}

	public ProcessBioExtension()
	{

	}
}
