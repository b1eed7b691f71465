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
import com.quaretec.shr.workflow.WfActivityState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/**
 * This extension is used to control the Activity BIO state.
 * <p>Depending on the transition requested through ui_state, the
 * completeActivity, reopenActivity, terminateActivity, suspendActivity,
 * resumeActivity or restartActivity API is called after the update.
 * </p>
 * If any of these calls fail, the extension returns a failure code.
 */
public class ActivityBioExtension extends BioExtensionBase
{
	/**
	 * Sentinel meaning no workflow call is pending; bioAfterUpdate returns 0 at once while
	 * state_action holds it.
	 */
	private static int INVALID_STATEACTION = -1;

	static Class activityBioExtensionClass;

	/**
	 * The class is looked up by name once and cached in the static field, so the logger category
	 * is keyed to that class.
	 */
	public static ILoggerCategory log = LoggerFactory.getInstance(
		activityBioExtensionClass == null
			? activityBioExtensionClass =
				loadClass(
					"com.quaretec.shr.workflow.extensions.ActivityBioExtension")
			: activityBioExtensionClass);

	/**
	 * Written by bioBeforeUpdate and read by bioAfterUpdate on the same instance, so both hooks
	 * must run on one object.
	 */
	private int state_action = INVALID_STATEACTION; // 0 : restart, 1 : terminate, 3 : suspend, 4 : resume, 10 : complete, 14 : reopen

	/**
	 * <p>
	 * This method encapsulates the logic for determining which action needs to be performed
	 * based on the new ui_state and the current activity_state of the activity.  It is expected that the
	 * bioAfterUpdate method will take appropriate action based on this value.
	 * </p>
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio bio)
		throws EpiException
	{
		// Both fields must hold non-null Integers; otherwise the cast or unboxing throws before
		// ui_state is reset below.
		int to_state = ((Integer) bio.get("ui_state")).intValue();
		int from_state = ((Integer) bio.get("activity_state")).intValue();

		// 3 : suspended, 1 : ready, 4 : terminated, 2 : completed
		if (to_state == IWfState.STATE_SUSPENDED
			|| to_state == IWfState.STATE_RUNNING
			|| to_state == IWfState.STATE_TERMINATED
			|| to_state == IWfState.STATE_COMPLETED)
		{
			// state_names is indexed directly by both values, so each must be a valid index into
			// it.
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_ACTIVITY_BIOBEFOREUPDATE",
					"ActivityBioExtension is called.\n Activity Name: {0},\n To State: {1},\n From State: {2},\n", 0,
					new Object[] {
						bio.getString("activity_name"),
						IWfState.state_names[to_state],
						IWfState.state_names[from_state]});

			if (to_state == IWfState.STATE_COMPLETED)
			{
				// An action is chosen only when the current state is the one the command expects;
				// any other from_state leaves state_action unchanged and no service call follows.
				if (from_state == WfActivityState.getPrevState_CompleteCmd())
				{
					state_action = IWfStateAction.ACTION_COMPLETE; // Complete Activity is to be called
				}
			}
			else if (to_state == IWfState.STATE_RUNNING)
			{
				if (from_state == WfActivityState.getPrevState_ReopenCmd())
				{
					state_action = IWfStateAction.ACTION_REOPEN; // Reopen Activity Command
				}
				else if (from_state
					== WfActivityState.getPrevState_ResumeCmd())
				{
					state_action = IWfStateAction.ACTION_RESUME; // Resume Activity is to be called
				}
				else if (from_state
					== WfActivityState.getPrevState_RestartCmd())
				{
					state_action = IWfStateAction.ACTION_RESTART; // restart Activity is to be called
				}
			}
			else if (to_state == IWfState.STATE_TERMINATED)
			{
				if (from_state
					== WfActivityState.getPrevState_TerminateCmd())
				{
					state_action = IWfStateAction.ACTION_TERMINATE; // Terminate Activity is to be called
				}
			}
			else if (to_state == IWfState.STATE_SUSPENDED)
			{
				if (from_state
					== WfActivityState.getPrevState_SuspendCmd())
				{
					state_action = IWfStateAction.ACTION_SUSPEND; // Suspend Activity is to be called
				}
			}
		}

		// The workflow service calls are made in bioAfterUpdate.  Reset the UI State
		// to an illegal value so that the requested state does not stay in there.
		bio.set("ui_state", new Integer(IWfState.INVALID_STATE));

		// Always succeeds: an unrecognised or mismatched transition is not treated as an error,
		// and the update goes ahead.
		return 0;
	}


	/**
	 * <p>
	 * This method acts upon the action defined in bioBeforeUpdate with respect to the UI State (as a Workflow State)
	 * transitions of the Activity.
	 * </p>
	 */
	protected int bioAfterUpdate(EpnyServiceContext context, Bio activity_bio)
		throws EpiException
	{
		WorkflowService wfservice = null;
		try
		{
		  if (state_action == INVALID_STATEACTION)
			return 0;

		  if (state_action == IWfStateAction.ACTION_COMPLETE) // complete activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_COMPLETEACTIVITY","completeActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  // Each branch obtains its own service; the finally block releases whichever one was
			  // obtained, even after a failure.
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.completeActivity(new GUID(activity_bio.getBioRef().getKeyBytes()));
			}
                        catch (Throwable t)
			{
			  // Any Throwable, including one from building the GUID, becomes return code 1 instead
			  // of propagating.
			  log.error("LOG_WF_EXTENSION_ACTIVITY_COMPLETE_FAILED.", "The activity BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }
		  else if (state_action == IWfStateAction.ACTION_REOPEN) // reopen activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_REOPENACTIVITY","reopenActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.reopenActivity(new GUID(activity_bio.getBioRef().getKeyBytes()));
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_ACTIVITY_REOPEN_FAILED.", "The activity BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }
		  else if (state_action == IWfStateAction.ACTION_TERMINATE) // terminate activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_TERMINATEACTIVITY","terminateActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.terminateActivity(null,new GUID(activity_bio.getBioRef().getKeyBytes()));			
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_ACTIVITY_TERMINATE_FAILED.",
				"The activity BIO extension failed. See nested exception for more insormation.", 0, t);
			  return 1;
			}
		  }

		  // These are plain ifs, but state_action holds a single value, so at most one branch
		  // runs.
		  if (state_action == IWfStateAction.ACTION_SUSPEND) // suspend activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_SUSPENDACTIVITY","suspendActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.suspendActivity(null,new GUID(activity_bio.getBioRef().getKeyBytes()));			
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_ACTIVITY_SUSPEND_FAILED.",
					"The activity BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }

		  if (state_action == IWfStateAction.ACTION_RESUME) // resume activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_RESUMEACTIVITY","resumeActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.resumeActivity(null, new GUID(activity_bio.getBioRef().getKeyBytes()));
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_ACTIVITY_RESUME_FAILED.",
					"The activity BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		      return 0;
		  }

		  if (state_action == IWfStateAction.ACTION_RESTART) // restart activity is to be called
		  {
			if (log.isDebugEnabled())
				log.debug("LOG_WF_EXTENSION_CALL_RESTARTACTIVITY","restartActivity API is called.", 0);
			
			// Obtain a service connection.
			try
			{
			  wfservice = WfUtil.getWorkflowService();
			  wfservice.restartActivity(null,new GUID(activity_bio.getBioRef().getKeyBytes()));			
		      return 0;
			}
                        catch (Throwable t)
			{
			  log.error("LOG_WF_EXTENSION_ACTIVITY_RESTART_FAILED.",
					"The activity BIO extension failed. See nested exception for more information.", 0, t);
			  return 1;
			}
		  }

		}finally	
        {
                // wfservice is still null when no branch ran or getWorkflowService threw, so there
                // is nothing to clean up.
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
			// A missing class is rethrown as NoClassDefFoundError, which fails the static logger
			// initialisation that calls this.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public ActivityBioExtension()
	{

	}
}
