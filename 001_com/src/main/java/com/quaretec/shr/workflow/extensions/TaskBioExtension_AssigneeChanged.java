package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.extensions.BioExtensionBase;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfTask;
import com.quaretec.shr.workflow.WfUtil;

/**
 * Refreshes the localized fields of a Task BIO in the worklist when its
 * assignee changes and no description has been set.
 */
public class TaskBioExtension_AssigneeChanged extends BioExtensionBase
{
	static Class activityBioExtensionClass;
    public static ILoggerCategory log = LoggerFactory.getInstance(activityBioExtensionClass == null ? activityBioExtensionClass = loadClass("com.quaretec.shr.workflow.extensions.ActivityBioExtension") : activityBioExtensionClass);

	/**
	 * @see com.quaretec.shr.data.bio.extensions.BioExtensionBase#bioBeforeUpdate(EpnyServiceContext, Bio)
	 */
	protected int bioBeforeUpdate(EpnyServiceContext context, Bio task_bio) throws EpiException
	{
		// A null or zero in_worklist means the task is not in the worklist, so nothing is
		// refreshed.
		Integer in_worklist = (Integer) task_bio.get("in_worklist");
		// Nothing to do if the Task BIO is not in the worklist.
		if (in_worklist == null || in_worklist.intValue() == 0)
		  return 0;
		    
		// If the assignee on the task has changed, then we need to refresh the task title
		try
		{
			// An uninitialised description is caught below and treated like an empty one, falling
			// through to the refresh.
			String desc = task_bio.getString("description");
			if (desc != null && desc.trim().length() != 0)
				return 0;   // a description is already set, leave it as it is
		} 
		catch (EpiDataReadUninitializedException uie) {}
		   
		Bio assigned_agent = task_bio.getBio("assigned_agent");
		// The value read with the flag set is compared with the current assignee; equal values, or
		// both null, mean there is nothing to refresh.
		Bio assigned_agent_old = (Bio) task_bio.get("assigned_agent", true);

		// Changing from an agent to null still refreshes; only null to null is skipped.
		if (assigned_agent == null)
		{   // the new 'assignee' is null
	 	 	if (assigned_agent_old == null)
			   return 0;
		}
		else if (assigned_agent_old != null && assigned_agent_old.equals(assigned_agent))
	       return 0; // no change in 'assignee'...
		// A failed refresh is logged at info level and swallowed, so the update itself is never
		// blocked.
		try
        {
           WfTask.setI18NFields_assigneeChanged(WfUtil.getMetaData(), task_bio);
        }
        catch (Throwable t)
        {
           log.info("LOG_WF_TASK_DESCRIPTION_ISNOT_UPDATED", "The task description is not updated with the new assignee's locale.", 0, t);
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

	public TaskBioExtension_AssigneeChanged() {}
}
