/*
 * Stores tasks as PTask records beneath a parent registry object, with context IDs derived from
 * the parent and the task name. Each task's parameters are kept as separate PParameter child
 * records, tagged STATIC or DYNAMIC. set is the shared write path, creating or updating as needed:
 * add reaches it only when no record exists, and modify only when one does. newTask reverses this,
 * splitting stored parameters back into two maps. Single-task removal deletes task-group links,
 * attributes and the task; removal by parent ID deletes parameters, attributes and every task
 * under that parent.
 */
package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.RegistryObject;
import com.calravio.cs.reg.api.Task;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PParameterIterator;
import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.cs.reg.dto.PTaskGroupTaskIterator;
import com.calravio.cs.reg.dto.PTaskIterator;
import com.calravio.cs.reg.dto.ParameterType;
import com.calravio.cs.reg.exceptions.DuplicateTaskException;
import com.calravio.cs.reg.exceptions.TaskNotFoundException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TaskFactory
{

  private final static Log log = LogFactory.getLog(TaskFactory.class);

  /**
   * Used by set to create new PTask and PParameter records; remains null until the constructor
   * assigns it.
   */
  PRegistryFactory factory = null;

  private AttributesFactory attributesFactory = new AttributesFactory();

  TaskFactory() throws GenException
  {
    super();
    try
    {
      this.factory =
        (PRegistryFactory) DAOFactoryImpl.getDAOFactory("pregistry");
    }
    catch (DAOException ex)
    {
      log.error("Error initializing task factory", ex);
      throw new GenException(ex);
    }
  }

  /**
   * Builds a Task from the stored record. The two maps are attached empty and filled afterwards
   * from the PParameter records under the task.
   */
  Task newTask(PTask pobject) throws GenException
  {
    final HashMap dynamicParameters = new HashMap();
    final HashMap parameters = new HashMap();
    final Task object = new Task();
    object.setParentID(pobject.getParentID());
    object.setContextID(pobject.getContextID());
    object.setName(pobject.getName());
    object.setDescription(pobject.getDescription());
    object.setDisplayKey(pobject.getDisplayKey());
    object.setDynamicParams(dynamicParameters);
    object.setMethod(pobject.getMethod());
    object.setParameters(parameters);
    object.setResolutionType(pobject.getResolutionType());
    // Roles are stored as a single string and converted back into an array by RegUtil.
    object.setRoles(RegUtil.stringToStringArray(pobject.getRoles()));
    object.setStartup(pobject.getStartup());
    object.setTarget(pobject.getTarget());
    object.setTooltipKey(pobject.getToolTipKey());
    object.setTargetType(pobject.getTargetType());
    // Attributes are loaded after the context ID is set on the object.
    object.setAttributes(this.attributesFactory.get(object));
    try
    {
      for (final PParameterIterator i =
        PParameter.findByParent(object.getContextID()); i.hasNext();
      )
      {
        final PParameter parm = i.next();
        // Only the DYNAMIC type goes to the dynamic map; every other type lands in the ordinary
        // parameters. If a name repeats within one map, the last value read wins.
        if (parm.getType() == ParameterType.DYNAMIC)
        {
          dynamicParameters.put(parm.getName(), parm.getValue());
        }
        else
        {
          parameters.put(parm.getName(), parm.getValue());
        }
      }
    }
    catch (DAOException ex)
    {
      log.error("DAO error reading task parameters attributes", ex);
      throw new GenException(ex);
    }
    return object;
  }

  void add(RegistryObject parent, Task[] object) throws GenException
  {
    for (int i = 0; i < object.length; i++)
    {
      this.add(parent, object[i]);
    }
  }

  /**
   * A successful find means a task with this name already exists under the parent, so
   * DuplicateTaskException is thrown instead of overwriting. A not-found result is the normal path
   * into set.
   */
  void add(RegistryObject parent, Task object) throws GenException
  {
    final String name = object.getName();
    final String contextID = RegUtil.contextID(parent, name);
    try
    {
      PTask.find(contextID);
      throw new DuplicateTaskException();
    }
    catch (DAORecordNotFoundException expected)
    {
      this.set(parent, object);
    }
    catch (DAOException ex)
    {
      log.error("DAO error creating task", ex);
      throw new GenException(ex);
    }
  }

  void modify(RegistryObject parent, Task[] object) throws GenException
  {
    for (int i = 0; i < object.length; i++)
    {
      this.modify(parent, object[i]);
    }
  }

  /**
   * The inner try limits the not-found translation to the existence check. Other DAO errors from
   * the lookup are logged by the outer catch, and set handles its own failures.
   */
  void modify(RegistryObject parent, Task object) throws GenException
  {
    final String contextID = RegUtil.contextID(parent, object.getName());
    try
    {
      try
      {
        PTask.find(contextID);
      }
      catch (DAORecordNotFoundException ignored)
      {
        throw new TaskNotFoundException();
      }
      this.set(parent, object);
    }
    catch (DAOException ex)
    {
      log.error("DAO error modifying task", ex);
      throw new GenException(ex);
    }
  }

  void remove(RegistryObject parent, String[] name) throws GenException
  {
    for (int i = 0; i < name.length; i++)
    {
      this.remove(parent, name[i]);
    }
  }

  /**
   * Task-group links that refer to this task are destroyed first, then its attributes, then the
   * record. A missing task is silently ignored.
   */
  void remove(RegistryObject parent, String name) throws GenException
  {
    try
    {
      final String contextID = RegUtil.contextID(parent, name);
      PTask pobject = null;
      try
      {
        pobject = PTask.find(contextID);
        for (final PTaskGroupTaskIterator i =
          PTaskGroupTask.findByTask(pobject.getContextID()); i.hasNext();
        )
        {
          i.next().destroy();
        }
        this.attributesFactory.remove(contextID);
        pobject.destroy();
      }
      catch (DAORecordNotFoundException ignored)
      {
      }
    }
    catch (DAOException ex)
    {
      log.error("DAO error removing task", ex);
      throw new GenException(ex);
    }
  }

  /**
   * Acts as an upsert: an existing record is updated, otherwise a new one is created. The caller's
   * object also receives the parent and context IDs that are saved.
   */
  void set(RegistryObject parent, Task object) throws GenException
  {
    final String contextID = RegUtil.contextID(parent, object.getName());
    object.setParentID(parent.getContextID());
    object.setContextID(contextID);
    try
    {
      PTask pobject = null;
      try
      {
        pobject = PTask.find(contextID);
      }
      catch (DAORecordNotFoundException ignored)
      {
      }
      // A null pobject here means the lookup found nothing, so a fresh record is created.
      if (pobject == null)
      {
        pobject = this.factory.newPTask();
      }
      pobject.setParentID(parent.getContextID());
      pobject.setContextID(contextID);
      pobject.setName(object.getName());
      pobject.setDescription(object.getDescription());
      pobject.setDisplayKey(object.getDisplayKey());
      pobject.setMethod(object.getMethod());
      pobject.setResolutionType(object.getResolutionType());
      pobject.setRoles(RegUtil.stringArrayToString(object.getRoles()));
      pobject.setStartup(object.getStartup());
      pobject.setTarget(object.getTarget());
      pobject.setTargetType(object.getTargetType());
      pobject.setToolTipKey(object.getTooltipKey());
      pobject.save();
      this.attributesFactory.set(object, object.getAttributes());
      // All stored parameters of both types are deleted and then rewritten from the two maps, so
      // any name no longer present disappears. For example, if a and b are stored and the object
      // now has parameters {a} and null dynamic params, only a remains, as STATIC.
      for (final PParameterIterator i =
        PParameter.findByParent(contextID); i.hasNext();
      )
      {
        i.next().destroy();
      }
      if (object.getParameters() != null)
      {
        for (final Iterator i =
          object.getParameters().entrySet().iterator(); i.hasNext();
        )
        {
          // Keys and values are cast to String, so a map holding other types fails with
          // ClassCastException partway through.
          final Map.Entry me = (Map.Entry) i.next();
          final String name = (String) me.getKey();
          final String value = (String) me.getValue();
          final PParameter pparm = this.factory.newPParameter();
          pparm.setParentID(contextID);
          // Each parameter's context ID is derived from the task's context ID plus the parameter
          // name.
          pparm.setContextID(RegUtil.contextID(contextID, name));
          pparm.setName(name);
          pparm.setValue(value);
          pparm.setType(ParameterType.STATIC);
          pparm.save();
        }
      }
      if (object.getDynamicParams() != null)
      {
        for (Iterator i = object.getDynamicParams().entrySet().iterator(); i
          .hasNext();)
        {
          final Map.Entry me = (Map.Entry) i.next();
          final String name = (String) me.getKey();
          final String value = (String) me.getValue();
          final PParameter pparm = this.factory.newPParameter();
          pparm.setParentID(contextID);
          pparm.setContextID(RegUtil.contextID(contextID, name));
          pparm.setName(name);
          pparm.setValue(value);
          pparm.setType(ParameterType.DYNAMIC);
          pparm.save();
        }
      }
    }
    catch (ValidationException ex)
    {
      log.error("Validation error setting task", ex);
      throw new GenException(ex);
    }
    catch (DAOException ex)
    {
      log.error("DAO error setting task", ex);
      throw new GenException(ex);
    }
  }

  /**
   * Purges every task whose parent ID matches, deleting each task's parameters and attributes
   * before the task record. There is no not-found handling here, so a DAO error stops the loop and
   * leaves the tasks already purged deleted.
   */
  void remove(String parentID) throws GenException
  {
    try
    {
      PTask ptask = null;
      for (final PTaskIterator i = PTask.findByParent(parentID); i.hasNext();
      )
      {
        ptask = i.next();
        for (final PParameterIterator i1 =
          PParameter.findByParent(ptask.getContextID()); i1.hasNext();
        )
        {
          i1.next().destroy();
        }
        this.attributesFactory.remove(ptask.getContextID());
        ptask.destroy();
      }
    }
    catch (DAOException ex)
    {
      log.error("DAO error purging tasks", ex);
      throw new GenException(ex);
    }
  }

}
