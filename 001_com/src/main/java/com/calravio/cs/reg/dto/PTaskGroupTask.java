/*
 * Stores one link between a task group and a task as two ID strings and persists it through a DAO.
 * The DAO is fetched once, in a static initializer, from the factory registered as "pregistry".
 * Setting a related object also rewrites the matching ID. The getters for the related objects look
 * them up by ID on first use and cache the result. save, destroy and each static finder come in
 * two forms: one takes an explicit session, the other uses the factory's current session.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PTaskGroupTaskDAO;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

import java.util.ArrayList;

public abstract class PTaskGroupTask extends DataObject {

    private static final Log log = LogFactory.getLog(PTaskGroupTask.class);

    /**
     * Shared by all instances and set only by the static block below, so every save, destroy and
     * find goes through the same factory and DAO.
     */
    private static PRegistryFactory _factory = null;
    private static PTaskGroupTaskDAO _dao = null;

    private String taskGroupID;
    private String taskID;

    /**
     * Cached related objects; null means not loaded yet, so the matching getter will look the
     * object up by its ID.
     */
    private PTaskGroup taskGroup;
    private PTask task;

    // Initialize DAO references
    static {
        // If the factory lookup throws DAOException, the error is only logged and _factory and
        // _dao keep their null values.
        try {
            _factory = (PRegistryFactory) DAOFactoryImpl.getDAOFactory("pregistry");
            _dao = _factory.getPTaskGroupTaskDAO();
        } catch (DAOException ex) {
            log.error("Error initializing DAOFactory instance", ex);
        }
    }

    public String getTaskGroupID() {
        return taskGroupID;
    }

    public void setTaskGroupID(String taskGroupID) {
        this.taskGroupID = taskGroupID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public PTaskGroup getTaskGroup() throws DAORecordNotFoundException, DAOException {
        if (this.taskGroup == null) {
            //
            // Open a session for the lookup if none is current.
            //
            DAOSession newSession = null;
            // A session is opened only when none is current, and only that session is released in
            // finally, so a session the caller already holds stays open.
            if (_factory.getCurrentDAOSession() == null)
                newSession = _factory.getDAOSession();

            try {
                // If find returns null the field stays null, and the next call repeats the lookup.
                this.taskGroup = PTaskGroup.find(this.taskGroupID);
            } finally {
                if (newSession != null)
                    _factory.release(newSession);
            }
        }
        return this.taskGroup;
    }

    public void setTaskGroup(PTaskGroup taskGroup) {
        this.taskGroup = taskGroup;
        // Keeps taskGroupID in step with the object by copying its context ID; passing null clears
        // both, so a later validate reports taskGroupID as missing.
        if (taskGroup == null)
            this.taskGroupID = null;
        else
            this.taskGroupID = taskGroup.getContextID();
    }

    public PTask getTask() throws DAORecordNotFoundException, DAOException {
        if (this.task == null) {
            //
            // Open a session for the lookup if none is current.
            //
            DAOSession newSession = null;
            if (_factory.getCurrentDAOSession() == null)
                newSession = _factory.getDAOSession();

            try {
                this.task = PTask.find(this.taskID);
            } finally {
                if (newSession != null)
                    _factory.release(newSession);
            }
        }
        return this.task;
    }

    public void setTask(PTask task) {
        this.task = task;
        // Same rule as setTaskGroup: taskID follows the task's context ID, and null clears it.
        if (task == null)
            this.taskID = null;
        else
            this.taskID = task.getContextID();
    }

    public void save() throws DAOException, ValidationException {
        // Delegates to save(DAOSession) with the current session, fetched with both flags false;
        // destroy() below does the same.
        save(_factory.getCurrentDAOSession(false, false));
    }

    public void save(DAOSession _session) throws DAOException, ValidationException {
        // The inherited inserting flag chooses between the DAO's insert and update; validate is
        // not called here.
        if (this.inserting)
            _dao.insert(this, _session);
        else
            _dao.update(this, _session);
    }

    public void destroy() throws DAOException {
        destroy(_factory.getCurrentDAOSession(false, false));
    }

    public void destroy(DAOSession _session) throws DAOException {
        _dao.delete(this, _session);
    }

    public void validate() throws ValidationException {
        // Collects every missing field before throwing, so one exception reports both; for
        // example, a null taskGroupID and an empty taskID give two RequiredPropertyException
        // entries.
        ArrayList errors = new ArrayList();

        if ((this.taskGroupID == null) || ("".equals(this.taskGroupID)))
            errors.add(new RequiredPropertyException(this, "taskGroupID"));

        if ((this.taskID == null) || ("".equals(this.taskID)))
            errors.add(new RequiredPropertyException(this, "taskID"));

        if (errors.size() > 0)
            throw new ValidationException(this, errors);
    }

    public static PTaskGroupTask find(String taskGroupID, String taskID) throws DAOException {
        // Unlike save and destroy, the finders use the no-argument getCurrentDAOSession.
        return find(taskGroupID, taskID, _factory.getCurrentDAOSession());
    }

    public static PTaskGroupTask find(String taskGroupID, String taskID, DAOSession _session)
            throws DAOException {
        return _dao.find(taskGroupID, taskID, _session);
    }

    public static PTaskGroupTaskIterator findByTaskGroup(String taskGroupID) throws DAOException {
        return findByTaskGroup(taskGroupID, _factory.getCurrentDAOSession());
    }

    public static PTaskGroupTaskIterator findByTaskGroup(String taskGroupID, DAOSession _session)
            throws DAOException {
        // Returns an iterator over the links whose task group ID matches; findByTask filters on
        // the task ID the same way.
        return _dao.findByTaskGroup(taskGroupID, _session);
    }

    public static PTaskGroupTaskIterator findByTask(String taskID) throws DAOException {
        return findByTask(taskID, _factory.getCurrentDAOSession());
    }

    public static PTaskGroupTaskIterator findByTask(String taskID, DAOSession _session)
            throws DAOException {
        return _dao.findByTask(taskID, _session);
    }

    public static PTaskGroupTaskIterator findAll() throws DAOException {
        return findAll(_factory.getCurrentDAOSession());
    }

    public static PTaskGroupTaskIterator findAll(DAOSession _session) throws DAOException {
        return _dao.findAll(_session);
    }
}
