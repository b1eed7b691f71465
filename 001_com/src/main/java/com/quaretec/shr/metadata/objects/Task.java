package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.ArrayList;

/**
 * The task class represents a task existing in a workflow.
 * 
 */
public class Task extends WorkflowObject
{

    public GUID _activity_id;
    public GUID _workflow_task_type_id;
    public Object _assignment_agent_refcode;
    public Object _assignment_group_queue_refcode;
	public Integer _required_flag;
	public Integer _route_flag;
	
    /**
     * Null until the first addReminderTime call.
     */
    public ArrayList _reminder_times; 

    String getTable() { return "task"; }
    String getPKCol() { return "task_id"; }
    String getNameCol() { return "task_name"; }
    /**
     * getColumns and getTypes are parallel arrays of nine entries matched by index, so a new
     * column needs a type at the same position.
     */
    String[] getColumns() { 
        String[] arr = {
            "task_id",
            "task_name",
            "activity_id",
            "workflow_task_type_id",
            "assignment_agent_refcode",
            "assignment_group_queue_refcode",
			"app_module_id",
			"required_flag",
			"route_flag"
        };
        return arr;
    }
    int[] getTypes() 
    { 
        int[] arr = {
            6,
            1,
            6,
            6,
            129,
            129,
			6,
			2,
			2
        };
        return arr;
    }
    

    public Task(Metadata metadata,
                String name,
                GUID activity_id,
				GUID workflow_task_type_id,
                Object assignment_agent_refcode,
				Object assignment_group_queue_refcode)
    throws EpiException
    {
        // No ID is passed, and the flag fields stay null with this form.
        super(metadata, null, name);
        _activity_id = activity_id;  
        _workflow_task_type_id = workflow_task_type_id;  
        _assignment_agent_refcode = assignment_agent_refcode;
        _assignment_group_queue_refcode = assignment_group_queue_refcode;
    }

    public Task(Metadata metadata,
                String name,
                GUID activity_id,
				GUID workflow_task_type_id,
                Object assignment_agent_refcode,
				Object assignment_group_queue_refcode,
				Integer required_flag,
				Integer route_flag)
    throws EpiException
    {
		// Flags are set after the shorter constructor has filled the other fields.
		this(metadata, name, activity_id, workflow_task_type_id, assignment_agent_refcode, assignment_group_queue_refcode);
		_required_flag = required_flag;	
		_route_flag = route_flag;
    }
    
    public Task(Metadata metadata,
                GUID id)
        throws EpiException
    {
        // Only the ID is set; every column field stays null.
        super(metadata, id);
    }

    /**
     * @return the reminder times of this task, or null if none were added
     */
    public ArrayList getReminderTimes() throws EpiException
    {
		// Returns the field itself, not a copy, so changes made by callers reach this task. It is
		// null when no time has been added.
		return _reminder_times;
    }

    /**
     * Adds a reminder time, creating the list on first use.
     */
    public void addReminderTime(WfReminderTime rt)
    {
		if(_reminder_times == null)
			_reminder_times = new ArrayList(5);
		_reminder_times.add(rt);
    }

    /**
     * This method is used to retrieve the list of Task objects for
     * a given activity GUID.
     * 
     * @param metadata - pointer to the given Metadata object.
     * @param activity_id - the GUID that is used to identify the activity 
     * for which the list of Task object should be returned. 

     * @return  the associative list of Task objects for a given GUID.
     * 
     * @throws  EpiException - if the activity cannot be found.
     */
    public static ArrayList getTasks(Metadata metadata, GUID activity_id)
        throws EpiException
    {
		// A null activity raises EpiException; otherwise the activity's own task list is returned.
		Activity activity = metadata.getWorkflowActivity(activity_id);		

		if (activity == null)
		{
            //  Emit an informative error message.
			throw new EpiException("EXP_WORKFLOW_TASK_INVALID_GUID",
                                   "Invalid activity GUID : {0}.",
                                   new Object[]{ activity_id });
		}

		return (activity.getTasks());
    }

    /**
     Get the description of the task for the given locale.
     @param locale EpnyLocale to use for value retrieval
     */
    public String getDescription(EpnyLocale locale)
    {
        // Labels are found by this task's ID, a field key and the locale.
        return getMetadata().getLabelLookup().getLabel(getID(), "description", locale);
    }
    
    /**
     Get the label of the task for the given locale.
     @param locale EpnyLocale to use for value retrieval
     */
    public String getLabel(EpnyLocale locale)
    {
        return getMetadata().getLabelLookup().getLabel(getID(), "label", locale);
    }

    /**
     * @return the workflow task type of this task
     */
    public WorkflowTaskType getWorkflowTaskType()
    {
		return getMetadata().getWorkflowTaskType(_workflow_task_type_id);
    }
}
