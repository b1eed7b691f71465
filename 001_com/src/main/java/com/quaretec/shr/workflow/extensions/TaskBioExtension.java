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
import com.quaretec.shr.workflow.WfTaskState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

public class TaskBioExtension extends BioExtensionBase
{
	private static int INVALID_STATEACTION = -1;
	static Class activityBioExtensionClass;
    public static ILoggerCategory log = LoggerFactory.getInstance(activityBioExtensionClass == null ? activityBioExtensionClass = loadClass("com.quaretec.shr.workflow.extensions.ActivityBioExtension") : activityBioExtensionClass);

	/**
	 * Only complete and reopen are handled for tasks; other ui_state values schedule nothing.
	 */
	private int state_action = INVALID_STATEACTION; // 10 : complete, 14 : reopen

	/**
	 * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeUpdate(EpnyServiceContext, Bio)
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio task_bio) throws EpiException
	{
		// Determine if the task has been closed.  If it has, then set the reminder date to a NULL value
		if (task_bio.hasBeenUpdated("task_state"))
		{
			// progress_status_lkp must be non-null here, since equals is called on it.
			String state_lkp = task_bio.getString("progress_status_lkp");
			// The closed lookup ID is resolved on every update that touches task_state.
			String state_lkp_closed = WfUtil.getLookupIDFromValue("workflow_task", "progress_status_lkp", "closed");
			if (state_lkp.equals(state_lkp_closed))
				task_bio.set("reminder_date", null);
		
			// also if it's a superceded task (state 3) then remove the reminder date as well
			Integer task_state = (Integer) task_bio.get("task_state");
			// task_state must be non-null once it has been updated, or unboxing throws.
			if (task_state.intValue() == 3)
				task_bio.set("reminder_date", null);
		}
		
		// The reminder clearing above depends only on task_state being updated, not on ui_state.
		int to_state = ((Integer)task_bio.get("ui_state")).intValue();
		int from_state = ((Integer) task_bio.get("task_state")).intValue();

		if (to_state == IWfState.STATE_COMPLETED) // completed
		{
			if (from_state == WfTaskState.getPrevState_CompleteCmd())
				state_action = IWfStateAction.ACTION_COMPLETE;
		}
		else if (to_state == IWfState.STATE_RUNNING) // ready
		{
			if (from_state == WfTaskState.getPrevState_ReopenCmd())
				state_action = IWfStateAction.ACTION_REOPEN;
		}

		// Unlike the activity and process extensions, this logs only when an action was actually
		// chosen.
		if(state_action != INVALID_STATEACTION)
		{
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_TASK_BIOBEFOREUPDATE","\nTaskBioExtension is called.\n Task Name: {0}\n To State: {1}\n From State: {2}\n", 0, new Object[]
					{
							task_bio.getString("task_name"),
							IWfState.state_names[to_state],
							IWfState.state_names[from_state]});
		}

		// The workflow service calls are made in bioAfterUpdate.  Reset the UI State
		// to an illegal value so that the requested state does not stay in there.
		task_bio.set("ui_state", new Integer(IWfState.INVALID_STATE));

		return 0;
	}

	/**
	 * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioAfterUpdate(EpnyServiceContext, Bio)
	 */
	protected int bioAfterUpdate(EpnyServiceContext context, Bio task_bio) throws EpiException
	{
		WorkflowService wfservice = null;
		try {
			if (state_action == INVALID_STATEACTION)
				return 0;

			if (state_action == IWfStateAction.ACTION_COMPLETE) // complete task (workitem) 
			{
				if (log.isDebugEnabled())
					log.debug("LOG_WF_EXTESNION_CALL_COMPLETEWORKITEM","completeWorkItem API is called.", 0);
				// Obtain a service connection.
				try
				{
					wfservice = WfUtil.getWorkflowService();
					// The GUID is built from the key string here, whereas the activity and process
					// extensions use the key bytes.
					wfservice.completeWorkitem(new GUID(task_bio.getBioRef().getKeyString()));
				}
				catch (Throwable t)
				{
					log.error("LOG_WF_EXTENSION_TASK_STATE_CHANGE_FAILED.",
						"The task BIO extension failed. See nested exception for more information.", 0, t);
					return 1;
				}
			}

			// A plain if, but state_action holds one value, so only one of the two calls runs.
			if (state_action == IWfStateAction.ACTION_REOPEN) // reopen task (workitem)
			{
				if (log.isDebugEnabled())
					log.debug("LOG_WF_EXTESNION_CALL_REOPENWORKITEM","reopenWorkItem API is called.", 0);
				// Obtain a service connection.
				try
				{
					wfservice = WfUtil.getWorkflowService();
					wfservice.reopenTask(new GUID(task_bio.getBioRef().getKeyString()));
				}
				catch (Throwable t)
				{
					log.error("LOG_WF_EXTENSION_TASK_STATE_CHANGE_FAILED.",
						"The task BIO extension failed. See nested exception for more information.", 0, t);
					return 1;
				}
			}
		} finally {
		    // Releases the service on both the success and failure paths.
		    if(wfservice != null)
	            WfUtil.cleanupService(wfservice);
		}
		return 0;
	}

	/**
	 * Converts the class name to a <code>Class</code> object.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public TaskBioExtension() {}
}
