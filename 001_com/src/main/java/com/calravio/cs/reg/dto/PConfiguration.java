/*
 * Persistent configuration record with a name and a description, linked to a parent by parentID
 * and keyed by contextID. A PConfigurationDAO is taken once, at class load, from the DAO factory
 * registered as "pregistry". That DAO performs saves, deletes and the parent-based and full-table
 * lookups. Each operation has an overload with an explicit DAOSession and one that takes the
 * factory's current session.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.reg.dao.PConfigurationDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

public abstract class PConfiguration extends DataObject
{
	private static final com.calravio.cs.logging.Log log = com.calravio.cs.logging.LogFactory.getLog(PConfiguration.class);

    private String			parentID;
    private String			contextID;
    private String			name;
    private String			description;

    /**
     * Shared by all instances and static finders; assigned only in the static block below.
     */
    private static PRegistryFactory _factory = null;
    private static PConfigurationDAO _dao = null;
    static {
        // A DAOException here is only logged, leaving _factory and _dao null, so every later call
        // depends on this lookup having worked.
        try {
            _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
            _dao = _factory.getPConfigurationDAO();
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


    public void save()
        throws DAOException, ValidationException
    {
        // Takes the session from the two-flag overload, while the finders use the no-argument
        // form.
        save(_factory.getCurrentDAOSession(false, false));
    }
    public void save(DAOSession _session)
        throws DAOException, ValidationException
    {
        // inserting, from DataObject, selects insert for a new record and update for an existing
        // one.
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
        // Collects all failures before throwing one ValidationException; a null or empty contextID
        // is the only check and adds one RequiredPropertyException.
        java.util.ArrayList errors = new java.util.ArrayList();
        if (contextID == null || "".equals(contextID)) {
            errors.add(new RequiredPropertyException(this,"contextID"));
        }
        if (errors.size() > 0) {
            throw new ValidationException(this,errors);
        }
    }


    public static PConfiguration find(String contextID)
        throws DAOException
    {
        // Runs the lookup in the factory's current session; pass a session explicitly to use
        // another one.
        return find(contextID,_factory.getCurrentDAOSession());
    }
    public static PConfiguration find(String contextID, DAOSession _session)
        throws DAOException
    {
        return _dao.find(contextID,_session);
    }
    public static PConfigurationIterator findByParent(String parentID)
        throws DAOException
    {
        return findByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PConfigurationIterator findByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.findByParent(parentID,_session);
    }

    public static PConfigurationIterator findAll()
        throws DAOException
    {
        return findAll(_factory.getCurrentDAOSession());
    }
    public static PConfigurationIterator findAll(DAOSession _session)
        throws DAOException
    {
        return _dao.findAll(_session);
    }
    /**
     * Uses the DAO's searchByParent query, which is separate from findByParent.
     */
    public static PConfigurationIterator searchByParent(String parentID)
        throws DAOException
    {
        return searchByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PConfigurationIterator searchByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.searchByParent(parentID,_session);
    }

}
