/*
 * Maps registry task groups between API TaskGroup objects and PTaskGroup records from the
 * "pregistry" DAO factory, along with their task links (PTaskGroupTask) and their attributes,
 * which it hands to an AttributesFactory. Reading builds a TaskGroup from a record and then
 * recursively loads each group whose parent ID equals its context ID. Writing goes through set,
 * which saves the group record, replaces its task links, stores its attributes and then recurses
 * into sub-groups. Removal deletes descendants, links and attributes before the group record
 * itself. DAO and validation failures are logged and rethrown wrapped in GenException.
 */
package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.TaskGroup;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupIterator;
import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.cs.reg.dto.PTaskGroupTaskIterator;
import com.calravio.cs.reg.exceptions.DuplicateTaskGroupException;
import com.calravio.cs.reg.exceptions.TaskGroupNotFoundException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

import java.util.ArrayList;

/**
 * Factory for manipulating registry TaskGroup objects.
 */
class TaskGroupFactory
{
	private static final Log log = LogFactory.getLog(TaskGroupFactory.class);
	
	/**
	 * Used only to create new PTaskGroup and PTaskGroupTask records; lookups go through static
	 * finders on the record classes.
	 */
	private PRegistryFactory factory = null;
	private AttributesFactory attributesFactory = null;

	/**
	 * The DAO factory is fetched here, so a lookup failure surfaces at construction as a
	 * GenException rather than on a later call.
	 */
	TaskGroupFactory() throws GenException
	{
		attributesFactory = new AttributesFactory();
		try {
			factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
		} catch (DAOException ex) {
			log.error("Error initializing task group factory", ex);
			throw new GenException(ex);
		}
	}

	/**
	 * Copies the stored fields into a new TaskGroup, loads its tasks and attributes, then
	 * recursively builds every child group, so the result holds the whole subtree below pobject.
	 */
	TaskGroup newTaskGroup(PTaskGroup pobject) throws GenException
	{
		TaskGroup object = new TaskGroup();

		object.setParentID(pobject.getParentID());
		object.setContextID(pobject.getContextID());
		object.setName(pobject.getName());
		object.setDescription(pobject.getDescription());
		object.setDisplayKey(pobject.getDisplayKey());
		object.setRoles(RegUtil.stringToStringArray(pobject.getRoles()));
		object.setTooltipKey(pobject.getToolTipKey());
		
		// getTasks finds links by object's context ID, so that ID must be copied in above before
		// this call.
		object.setTasks(getTasks(object));
		object.setAttributes(attributesFactory.get(object));
		
		ArrayList list = new ArrayList();
		try {
			// Children are the groups whose parent ID is this group's context ID; recursion stops
			// at a group with no such records.
			PTaskGroupIterator i = PTaskGroup.findByParent(object.getContextID());
			while (i.hasNext())
				list.add(newTaskGroup(i.next()));
		} catch (DAOException ex) {
			log.error("DAO error loading sub-task groups", ex);
			throw new GenException(ex);
		}
		object.setSubTaskGroups((TaskGroup[])list.toArray(new TaskGroup[list.size()]));
		return object;
	}

	/**
	 * Creates one group per name in order; a failure ends the loop, and groups created in earlier
	 * iterations stay in place.
	 */
	TaskGroup[] create(RegistryObject parent, String[] name) throws GenException
	{
		TaskGroup[] result = new TaskGroup[name.length];
		for (int i=0; i<name.length; ++i)
			result[i] = create(parent, name[i]);
		return result;
	}

	TaskGroup create(RegistryObject parent, String name) throws GenException
	{
		String contextID = RegUtil.contextID(parent, name);
		try {
			PTaskGroup pobject = null;
			try {
				// Finding a record means the name is taken; a new record is created only on the
				// not-found path.
				pobject = PTaskGroup.find(contextID);
				throw new DuplicateTaskGroupException();
			} catch (DAORecordNotFoundException ex) {
				// The new record gets only parent, context ID and name; description, roles and the
				// other fields stay unset until a later modify.
				pobject = factory.newPTaskGroup();
				pobject.setParentID(parent.getContextID());
				pobject.setContextID(contextID);
				pobject.setName(name);
				pobject.save();
				// Reloads through newTaskGroup, so the returned object is built the same way as
				// one read from storage.
				return newTaskGroup(pobject);
			}
		} catch (ValidationException ex) {
			log.error("Validation error creating task group", ex);
			throw new GenException(ex);
		} catch (DAOException ex) {
			log.error("DAO error creating task group", ex);
			throw new GenException(ex);
		}
	}

	void modify(RegistryObject parent, TaskGroup[] object) throws GenException
	{
		for (int i=0; i<object.length; ++i)
			modify(parent, object[i]);
	}

	/**
	 * Requires a stored record under the computed context ID, then rewrites it and its subtree
	 * through set.
	 */
	void modify(RegistryObject parent, TaskGroup object) throws GenException
	{
		String contextID = RegUtil.contextID(parent, object.getName());
		try {
			try {
				PTaskGroup.find(contextID);
			} catch (DAORecordNotFoundException ex) {
				throw new TaskGroupNotFoundException();
			}
			set(parent, object);
		} catch (DAOException ex) {
			log.error("DAO error modifying task group", ex);
			throw new GenException(ex);
		}
	}

	void remove(RegistryObject parent, String[] name) throws GenException
	{
		for (int i=0; i<name.length; ++i)
			remove(parent, name[i]);
	}

	void remove(RegistryObject parent, String name) throws GenException
	{
		String contextID = RegUtil.contextID(parent, name);
		remove(contextID);
	}

	/**
	 * Upserts: it reuses the stored record if there is one and otherwise creates one. It also
	 * writes the parent and context IDs back into object, which setTasks reads, and sub-groups are
	 * saved with object as their parent.
	 */
	private void set(RegistryObject parent, TaskGroup object) throws GenException
	{
		String contextID = RegUtil.contextID(parent, object.getName());
		object.setParentID(parent.getContextID());
		object.setContextID(contextID);
		try {
			PTaskGroup pobject = null;
			try {
				pobject = PTaskGroup.find(contextID);
			} catch (DAORecordNotFoundException ex) {
			}
			// A missing record is expected here; pobject stays null and a new record is created
			// instead.
			if (pobject == null)
				pobject = factory.newPTaskGroup();
			pobject.setParentID(parent.getContextID());
			pobject.setContextID(contextID);
			pobject.setName(object.getName());
			pobject.setDescription(object.getDescription());
			pobject.setDisplayKey(object.getDisplayKey());
			pobject.setRoles(RegUtil.stringArrayToString(object.getRoles()));
			pobject.setToolTipKey(object.getTooltipKey());
			pobject.save();
			setTasks(object, object.getTasks());
			attributesFactory.set(object, object.getAttributes());
			
			// Sub-groups in the array are upserted, but stored children absent from the array are
			// left untouched.
			TaskGroup[] subTasks = object.getSubTaskGroups();
			for (int i=0; i<subTasks.length; ++i)
				set(object, subTasks[i]);
		} catch (ValidationException ex) {
			log.error("Validation error setting task group", ex);
			throw new GenException(ex);
		} catch (DAOException ex) {
			log.error("DAO error setting task group", ex);
			throw new GenException(ex);
		}
	}

	/**
	 * For each group with this parent ID, its descendants, task links and attributes are cleared
	 * before its record is destroyed.
	 */
	void removeByParentID(String parentID) throws GenException
	{
		try {
			PTaskGroupIterator i = PTaskGroup.findByParent(parentID);
			PTaskGroup pgroup;
			while (i.hasNext()) {
				pgroup = i.next();
				removeChildren(pgroup.getContextID());
				pgroup.destroy();
			}
		} catch (DAOException ex) {
			log.error("DAO error purging task groups", ex);
			throw new GenException(ex);
		}
	}

	/**
	 * Runs in this order: descendants, then this group's task links and attributes, then the
	 * record itself. A missing group record is ignored, so removing an absent name raises no
	 * error.
	 */
	private void remove(String contextID) throws GenException
	{
		removeByParentID(contextID);
		removeChildren(contextID);
		try {
			PTaskGroup pgroup = PTaskGroup.find(contextID);
			pgroup.destroy();
		} catch (DAORecordNotFoundException ex) {
		} catch (DAOException ex) {
			log.error("DAO error deleting task group", ex);
			throw new GenException(ex);
		}
	}

	private void removeChildren(String contextID) throws GenException
	{
		removeByParentID(contextID);
		try {
			PTaskGroupTaskIterator i = PTaskGroupTask.findByTaskGroup(contextID);
			PTaskGroupTask pgtask;
			while (i.hasNext()) {
				pgtask = i.next();
				pgtask.destroy();
			}
			attributesFactory.remove(contextID);
		} catch (DAOException ex) {
			log.error("DAO error deleting task group", ex);
			throw new GenException(ex);
		}
	}

	/**
	 * Returns the task IDs linked to the group's context ID, or an empty array when there are
	 * none.
	 */
	private String[] getTasks(TaskGroup parent) throws GenException
	{
		ArrayList list = new ArrayList();
		try {
			PTaskGroupTaskIterator i = PTaskGroupTask.findByTaskGroup(parent.getContextID());
			while (i.hasNext())
				list.add(i.next().getTaskID());
		} catch (DAOException ex) {
			log.error("DAO error reading task group tasks", ex);
			throw new GenException(ex);
		}
		return (String[])list.toArray(new String[list.size()]);
	}

	/**
	 * Replaces all links: existing ones are destroyed first, then one link is saved per ID, so
	 * stored {A,B} with new {B,C} ends as B and C. A null array leaves the group with no tasks.
	 */
	private void setTasks(TaskGroup parent, String[] taskContextID) throws GenException
	{
		try {
			PTaskGroupTaskIterator i = PTaskGroupTask.findByTaskGroup(parent.getContextID());
			PTaskGroupTask pobject;
			while (i.hasNext()) {
				pobject = i.next();
				pobject.destroy();
			}
			if (taskContextID != null) {
				for (int i1=0, limit=taskContextID.length; i1<limit; ++i1) {
					pobject = factory.newPTaskGroupTask();
					pobject.setTaskGroupID(parent.getContextID());
					pobject.setTaskID(taskContextID[i1]);
					pobject.save();
				}
			}
		} catch (ValidationException ex) {
			log.error("Validation error adding task to task group", ex);
			throw new GenException(ex);
		} catch (DAOException ex) {
			log.error("DAO error setting task group tasks", ex);
			throw new GenException(ex);
		}
	}
}
