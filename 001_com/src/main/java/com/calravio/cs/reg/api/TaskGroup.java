package com.calravio.cs.reg.api;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.reg.exceptions.DuplicateTaskException;

import java.util.ArrayList;
import java.util.List;

/**
 * Task group holding its tasks' context IDs in ascending String order and its sub-task-groups
 * ordered by context ID. The in-memory arrays are updated after each successful proxy call.
 */
public class TaskGroup extends RegistryProxyObject {
    private String m_description;
    private String m_displayKey;
    private String[] m_roles;
    private String[] m_tasks;
    private String m_toolTipKey;
    private TaskGroup[] m_subTaskGroups;

    /**
     * Sub-groups start empty so merging and looping work before any are set. m_tasks has no
     * initial value, so setTasks must run before addTask or removeTask.
     */
    public TaskGroup() {
        m_subTaskGroups = new TaskGroup[0];
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String desc) {
        m_description = desc;
    }

    public String getDisplayKey() {
        return m_displayKey;
    }

    public void setDisplayKey(String key) {
        m_displayKey = key;
    }

    public String[] getRoles() {
        return m_roles;
    }

    public void setRoles(String[] roles) {
        m_roles = roles;
    }

    public String getTooltipKey() {
        return m_toolTipKey;
    }

    public void setTooltipKey(String key) {
        m_toolTipKey = key;
    }

    public String[] getTasks() {
        return m_tasks;
    }

    public void setTasks(String[] tasks) {
    	// A null array is stored as empty so addTask and removeTask can loop without a null check.
    	// A non-null array is kept as given, and addTask expects it to be sorted already.
    	if (tasks == null)
    		m_tasks = new String[0];
    	else
    		m_tasks = tasks;
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="addTask" <em>(Only Task
     * Contextual Names Needed)</em>} {@tab}Adds a Task to the Task Group, keeping
     * the tasks sorted. If the Task already exists in the Task Group, a
     * <code>DuplicateTaskException</code> is thrown.
     */
    public void addTask(String taskContextID) throws DuplicateTaskException {
    	// Builds a new array with taskContextID placed before the first greater entry. For
    	// example, adding "b" to {"a","c"} gives {"a","b","c"}. The loop checks every entry for a
    	// duplicate, and m_tasks is replaced only at the end, so a DuplicateTaskException leaves
    	// it unchanged.
    	List list = new ArrayList();
    	boolean added = false;

    	for (int i = 0, n = m_tasks.length; i < n; i++) {
    		if (taskContextID.equals(m_tasks[i]))
    			throw new DuplicateTaskException();
    		else if (added == false && taskContextID.compareTo(m_tasks[i]) < 0) {
    			list.add(taskContextID);
    			added = true;
    		}
    		list.add(m_tasks[i]);
    	}

    	// Appends at the end when no entry is greater, which includes the empty array.
    	if (added == false)
    		list.add(taskContextID);

    	m_tasks = (String[]) list.toArray(new String[list.size()]);
    }

    public void removeTask(String taskContextID) {
    	List list = new ArrayList();
    	
    	// Drops every equal entry. An ID that is not present still produces a new array with the
    	// same contents.
    	for (int i = 0, n = m_tasks.length; i < n; i++) {
    		if (taskContextID.equals(m_tasks[i]) == false)
    			list.add(m_tasks[i]);
    	}
    	
    	m_tasks = (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="getSubTaskGroups"} {@tab}Get
     * an array of sub-task-groups for this task group.
     */
    public TaskGroup[] getSubTaskGroups() {
        return m_subTaskGroups;
    }

    public void setSubTaskGroups(TaskGroup[] subTaskGroups) {
    	// Once a proxy is attached, the array can change only through the create, modify and
    	// remove methods. A null argument would make later merges and loops fail.
    	if (getProxy() != null)
    		throw new IllegalStateException();
        m_subTaskGroups = subTaskGroups;
    }
    
    /**
     * {@sp_constructor <strong>itemName</strong>="createSubTaskGroups"}
     * {@sp_entry itemName="subTaskGroupName"} Add the specified set of
     * sub-task-groups to this task group
     */
    public TaskGroup[] createSubTaskGroups(String[] taskGroupNames) throws GenException {
        // The registry is updated first. The local array is merged only if the proxy call returns
        // without throwing.
        TaskGroup[] subTaskGroups = getProxy().createTaskGroup(this, taskGroupNames);
        mergeSubGroups(subTaskGroups);
        return subTaskGroups;
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="createSubTaskGroup"}
     * {@sp_entry itemName="subTaskGroupName"} Add the task group to this task
     * group
     */
    public TaskGroup createSubTaskGroup(String taskGroupName) throws GenException {
        String[] taskGroupNames = { taskGroupName };
        TaskGroup[] subTaskGroups = getProxy().createTaskGroup(this, taskGroupNames);
        mergeSubGroups(subTaskGroups);
        if (subTaskGroups.length > 0)
            return subTaskGroups[0];
        else
            return null;
    }

    /**
     * Merge step: the result is ordered only if both inputs are already ordered by context ID. On
     * equal IDs the existing group comes first, and both copies are kept. For example, old
     * {"a","c"} with new {"b"} gives {"a","b","c"}.
     */
    private void mergeSubGroups(TaskGroup[] newSubGroups) {
        TaskGroup[] newArr = new TaskGroup[m_subTaskGroups.length + newSubGroups.length];
        int i = 0; // new subTaskGroups pointer
        int j = 0; // old subTaskGroups pointer
        int x = 0; // new array pointer
        while (i < newSubGroups.length || j < m_subTaskGroups.length) {
            if (i < newSubGroups.length && j < m_subTaskGroups.length) {
                if (newSubGroups[i].getContextID().compareTo(m_subTaskGroups[j].getContextID()) < 0)
                    newArr[x++] = newSubGroups[i++];
                else
                    newArr[x++] = m_subTaskGroups[j++];
            } else if (i < newSubGroups.length) {
                newArr[x++] = newSubGroups[i++];
            } else if (j < m_subTaskGroups.length) {
                newArr[x++] = m_subTaskGroups[j++];
            }
        }
        m_subTaskGroups = newArr;
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="modifyTaskGroups"} can be
     * used to update a batch of task groups. {@sp_entry
     * itemName="taskGroups"} can be used to batch several updates together.
     */
    public void modifyTaskGroups(TaskGroup[] taskGroups) throws GenException {
    	// After updating the registry, replace the cached sub-task-groups that
    	// share a context ID with one of the modified instances.
        getProxy().modifyTaskGroup(this, taskGroups);
        // Each modified group replaces any cached sub-group with an equal context ID. A group that
        // matches no cached entry is not added.
        for (int i = 0; i < taskGroups.length; i++) {
        	TaskGroup g1 = taskGroups[i];
        	for (int j = 0; j < m_subTaskGroups.length; j++) {
        		TaskGroup g2 = m_subTaskGroups[j];
        		// The same instance is already in place, so there is nothing to replace.
        		if (g1 == g2)
        			continue; // same objects, no need to copy
        		if (g1.getContextID().equals(g2.getContextID())) {
        			m_subTaskGroups[j] = g1;
        		}
        	}
        }
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="modifyTaskGroup"
     * &lt;taskGroup></code>} {@tab}Notify the registry of changes to a task
     * group that is already registered.
     */
    public void modifyTaskGroup(TaskGroup taskGroup) throws GenException {
        TaskGroup[] taskGroups = { taskGroup };
        modifyTaskGroups(taskGroups);
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="removeTaskGroups" }
     * {@sp_entry itemName="taskGroupNames"} can be used to batch several
     * removes together. It can also be used to remove an array of task groups,
     * or a single task group too.
     */
    public void removeTaskGroups(String[] taskGroupNames) throws GenException {
        getProxy().removeTaskGroup(this, taskGroupNames);
        // Cached entries are matched by getName here, while the other methods use context IDs.
        // Names that match nothing are ignored.
        List list = new ArrayList();
        for (int i = 0; i < m_subTaskGroups.length; i++) {
        	String name = m_subTaskGroups[i].getName();
            boolean deleted = false;
            for (int j = 0; j < taskGroupNames.length; j++) {
                if (taskGroupNames[j].equals(name)) {
                	deleted = true;
                	break;
                }
            }
            if (deleted == false)
                list.add(m_subTaskGroups[i]);
        }
        m_subTaskGroups = (TaskGroup[]) list.toArray(new TaskGroup[list.size()]);
    }

    /**
     * {@sp_constructor <strong>itemName</strong>="removeTaskGroup" }
     * {@sp_entry itemName="taskGroupName"} is the Task Group to be removed
     */
    public void removeTaskGroup(String taskGroupName) throws GenException {
        String[] taskGroupNames = { taskGroupName };
        removeTaskGroups(taskGroupNames);
    }
}
