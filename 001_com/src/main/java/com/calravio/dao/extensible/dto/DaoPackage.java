/*
 * Persistent package record identified only by its name. Saving, deleting and lookups delegate to
 * a DaoPackageDAO fetched once at class load from the factory registered as "extensible";
 * overloads without a session use a session taken from the factory. validate checks that the name
 * is present and no longer than NAME_MAXLEN.
 */
package com.calravio.dao.extensible.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.PropertyLengthException;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;
import com.calravio.dao.extensible.dao.DaoPackageDAO;
import com.calravio.dao.extensible.dao.ExtensibleFactory;

import java.util.ArrayList;

public abstract class DaoPackage extends DataObject {

	private static final Log log = LogFactory.getLog(DaoPackage.class);
	private static ExtensibleFactory _factory = null;
	private static DaoPackageDAO _dao = null;

	static {
		// A DAOException during setup is logged, not rethrown, and _factory and _dao then keep
		// their null values.
		try {
			_factory = (ExtensibleFactory)DAOFactoryImpl.getDAOFactory("extensible");
			_dao = _factory.getDaoPackageDAO();
		} catch (DAOException ex) {
			log.error("Error initializing DAOFactory instance", ex);
		}
	}

	public static final int NAME_MAXLEN = 64;

	// persistent fields

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Save the entity in the current DAOSession. */
	public void save() throws DAOException, ValidationException {
		// Passes the session returned by getCurrentDAOSession(false,false), whereas the find
		// methods use the no-argument form.
		save(_factory.getCurrentDAOSession(false,false));
	}

	/** Save the entity using the given DAOSession.  */
	public void save(DAOSession _session) throws DAOException, ValidationException {
		// The inherited inserting flag decides whether the DAO inserts or updates this record.
		if (inserting) {
			_dao.insert(this, _session);
		} else {
			_dao.update(this, _session);
		}
	}

	/** Delete the entity in the current DAOSession. */
	public void destroy() throws DAOException {
		destroy(_factory.getCurrentDAOSession(false,false));
	}

	/** Delete the entity using the given DAOSession.  */
	public void destroy(DAOSession _session) throws DAOException {
		_dao.delete(this, _session);
	}

	/** Validate your data */
	public void validate() throws ValidationException {
		// Both checks run before anything is thrown, but they exclude each other: an empty name
		// gives only the required error, and a 70-character name gives only the length error
		// against the limit of 64.
		ArrayList errors = new ArrayList();
		if (name == null || "".equals(name)) {
			errors.add(new RequiredPropertyException(this, "name"));
		}
		if (name != null && name.length() > NAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "name", NAME_MAXLEN));
		}
		if (errors.size() > 0) {
			throw new ValidationException(this, errors);
		}
	}

	// ---------------------------------------------------------------
	// Persistent lookup
	// ---------------------------------------------------------------

	/** Retrieve the persistent DaoPackage by its identifier. */
	public static DaoPackage find(String name) throws DAOException {
		// Uses the factory's current session; call the overload below to supply another.
		return find(name, _factory.getCurrentDAOSession());
	}

	public static DaoPackage find(String name, DAOSession _session) throws DAOException {
		return _dao.find(name, _session);
	}

	/** Retrieve all the persistent DaoPackage. */
	public static DaoPackageIterator findAll() throws DAOException {
		return findAll(_factory.getCurrentDAOSession());
	}
	public static DaoPackageIterator findAll(DAOSession _session) throws DAOException {
		return _dao.findAll(_session);
	}

}
