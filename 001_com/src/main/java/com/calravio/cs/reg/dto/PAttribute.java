/*
 * Persistent attribute record with a name, a string value and an optional array flag, linked to a
 * parent by parentID and keyed by contextID. A PAttributeDAO is taken once, when the class loads,
 * from the DAO factory registered as "pregistry". That DAO carries out every insert, update,
 * delete and lookup. Each operation has one overload that takes an explicit DAOSession and a
 * shorter one that asks the factory for its current session.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.reg.dao.PAttributeDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

public abstract class PAttribute extends DataObject
{
	private static final com.calravio.cs.logging.Log log = com.calravio.cs.logging.LogFactory.getLog(PAttribute.class);

    private String			parentID;
    private String			contextID;
    private String			name;
    private String			value;
    private Boolean			array;

    /**
     * Shared by every instance and every static finder; it is assigned only in the static block
     * below.
     */
    private static PRegistryFactory _factory = null;
    private static PAttributeDAO _dao = null;
    static {
        // If the factory lookup throws DAOException, the error is only logged and _factory and
        // _dao keep their null values, so every later method relies on this having succeeded.
        try {
            _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
            _dao = _factory.getPAttributeDAO();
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

	public String getValue() {
		return value;
	}
    public void setValue(String value) {
		this.value = value;
	}
	public boolean isArray()
	{
		// A null flag, as on a record never given one, reads as false here, while getArray returns
		// the raw Boolean including null.
		return array == null ? false : array.booleanValue();
	}

	public Boolean getArray() {
		return array;
	}

	public void setArray(Boolean array) {
		this.array = array;
	}

    public void save()
        throws DAOException, ValidationException
    {
        // Uses the two-flag session overload, unlike the finders below, which call the no-argument
        // getCurrentDAOSession.
        save(_factory.getCurrentDAOSession(false, false));
    }
    public void save(DAOSession _session)
        throws DAOException, ValidationException
    {
        // inserting comes from DataObject and picks the DAO call: true inserts a new record, false
        // updates the stored one.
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
        // Gathers every missing property before throwing, so one ValidationException reports them
        // all; a null or empty contextID adds one RequiredPropertyException.
        java.util.ArrayList errors = new java.util.ArrayList();
        if (contextID == null || "".equals(contextID)) {
            errors.add(new RequiredPropertyException(this,"contextID"));
        }
        if (errors.size() > 0) {
            throw new ValidationException(this,errors);
        }
    }


    public static PAttribute find(String contextID)
        throws DAOException
    {
        return find(contextID,_factory.getCurrentDAOSession());
    }
    public static PAttribute find(String contextID, DAOSession _session)
        throws DAOException
    {
        return _dao.find(contextID,_session);
    }
    public static PAttributeIterator findByParent(String parentID)
        throws DAOException
    {
        return findByParent(parentID,_factory.getCurrentDAOSession());
    }
    public static PAttributeIterator findByParent(String parentID, DAOSession _session)
        throws DAOException
    {
        return _dao.findByParent(parentID,_session);
    }

    public static PAttributeIterator findAll()
        throws DAOException
    {
        return findAll(_factory.getCurrentDAOSession());
    }
    public static PAttributeIterator findAll(DAOSession _session)
        throws DAOException
    {
        return _dao.findAll(_session);
    }

}
