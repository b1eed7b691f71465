/*
 * Persistent component record with a name, a description, a ComponentType and a lazily loaded
 * PDeploymentData that shares the component's contextID. A PComponentDAO is taken once at class
 * load from the "pregistry" DAO factory and carries out inserts, updates, deletes and lookups. If
 * that lookup fails, the error is only logged and the static fields stay null. save picks insert
 * or update from the inherited inserting flag. Each operation has one overload that takes a
 * DAOSession and one that uses the factory's current session.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.reg.dao.PComponentDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

public abstract class PComponent extends DataObject
{
	private static final com.calravio.cs.logging.Log log = com.calravio.cs.logging.LogFactory.getLog(PComponent.class);

    private String				parentID;
    private String					contextID;
    private String				name;
    private String				description;
    private ComponentType type;
    /**
     * Cache filled by getDeploymentData; setDeploymentData also rewrites contextID to match it.
     */
    private PDeploymentData		deploymentData;

    private static PRegistryFactory _factory = null;
    private static PComponentDAO _dao = null;
    static {
        try {
            _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
            _dao = _factory.getPComponentDAO();
        } catch (DAOException ex) {
            log.error("Error initializing DAOFactory instance",ex);
        }
    }

	public String getParentID() {
		return parentID;
	}
    public void setParentID(String parentID) {
		this.parentID = parentID;
	}

    public String getContextID() {
		return contextID;
	}
    public void setContextID(String contextID) {
		this.contextID = contextID;
	}

	public String getName() {
		return name;
	}
    public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}
    public void setDescription(String description) {
		this.description = description;
	}

    public ComponentType getType() {
		return type;
	}
    public void setType(ComponentType type) {
		this.type = type;
	}

	/**
	 * On first call, looks up PDeploymentData by this component's contextID and caches it, so a
	 * non-null result is returned directly from then on. A null result leaves the cache empty, and
	 * the next call queries again.
	 */
	public PDeploymentData getDeploymentData()
		throws DAORecordNotFoundException, DAOException
	{
        if (deploymentData == null) {
			// Open a session only when none is current, and release it afterwards
			DAOSession newSession = null;
            if (_factory.getCurrentDAOSession() == null) {
                newSession = _factory.getDAOSession();
            }

            try {
                // The finally block releases only a session this method opened, so a caller's
                // current session stays open even when find throws.
                deploymentData = PDeploymentData.find(contextID);
            }
            finally {
                    if (newSession != null) {
                        _factory.release(newSession);
                    }
            }
		}
		return deploymentData;
	}
	public void setDeploymentData(PDeploymentData deploymentData) {
		this.deploymentData = deploymentData;
        // Keeps contextID tied to the deployment data: passing null clears contextID, and validate
        // then rejects the component until a new contextID is set.
        if (deploymentData == null) {
            this.contextID = null;
        } else {
            this.contextID = deploymentData.getContextID();
        }
	}

    public void save()
        throws DAOException, ValidationException
    {
        save(_factory.getCurrentDAOSession(false, false));
    }
    public void save(DAOSession _session)
        throws DAOException, ValidationException
    {
        // inserting, inherited from DataObject, decides between an insert and an update through
        // the DAO.
        if (inserting) {
            _dao.insert(this,_session);
        } else {
            _dao.update(this,_session);
        }
    }
    public void destroy()
        throws DAOException
    {
        destroy(_factory.getCurrentDAOSession(false, false));
    }
    public void destroy(DAOSession _session)
        throws DAOException
    {
        _dao.delete(this,_session);
    }
    public void validate()
        throws ValidationException
    {
        java.util.ArrayList errors = new java.util.ArrayList();
        // contextID is the only required property here; null or an empty string adds a
        // RequiredPropertyException.
        if (contextID == null || "".equals(contextID)) {
            errors.add(new RequiredPropertyException(this,"contextID"));
        }
        if (errors.size() > 0) {
            throw new ValidationException(this,errors);
        }
    }


    public static PComponent find(String contextID)
        throws DAOException
    {
        return find(contextID,_factory.getCurrentDAOSession());
    }
    public static PComponent find(String contextID, DAOSession _session)
        throws DAOException
    {
        return _dao.find(contextID,_session);
    }
    public static PComponentIterator findByParent(String parentID)
        throws DAOException
    {
        return findByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PComponentIterator findByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.findByParent(parentID,_session);
    }

    public static PComponentIterator findAll()
        throws DAOException
    {
        return findAll(_factory.getCurrentDAOSession());
    }
    public static PComponentIterator findAll(DAOSession _session)
        throws DAOException
    {
        return _dao.findAll(_session);
    }
    /**
     * Delegates to the DAO's searchByParent, which is a different DAO query from findByParent.
     */
    public static PComponentIterator searchByParent(String parentID)
        throws DAOException
    {
        return searchByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PComponentIterator searchByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.searchByParent(parentID,_session);
    }

}
