/*
 * Persistent record naming a class within a package, keyed by package name and class name.
 * Instance methods save and delete through a DaoClassDAO that a static initializer fetches once
 * from the factory registered under "extensible", and the static find methods route lookups to the
 * same DAO; each overload without a session passes the factory's current one. setDaoPackage keeps
 * the parent DaoPackage and packageName in step. getDaoPackage loads the parent lazily, and
 * validate calls it to require that the parent exists.
 */
package com.calravio.dao.extensible.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.PropertyLengthException;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;
import com.calravio.dao.extensible.dao.DaoClassDAO;
import com.calravio.dao.extensible.dao.ExtensibleFactory;

import java.util.ArrayList;

public abstract class DaoClass extends DataObject {

	private static final Log log = LogFactory.getLog(DaoClass.class);
	private static ExtensibleFactory _factory = null;
	private static DaoClassDAO _dao = null;

	static {
		// Runs once at class load; a DAOException is only logged, not rethrown, and _factory and
		// _dao then keep their null values.
		try {
			_factory = (ExtensibleFactory)DAOFactoryImpl.getDAOFactory("extensible");
			_dao = _factory.getDaoClassDAO();
		} catch (DAOException ex) {
			log.error("Error initializing DAOFactory instance", ex);
		}
	}

	/**
	 * Upper bounds used by validate: a value of exactly 64 characters passes and one of 65 fails.
	 */
	public static final int PACKAGENAME_MAXLEN = 64;
	public static final int NAME_MAXLEN = 64;

	// persistent fields

	private String packageName;
	private String name;

	// persistent parent relationships

	private DaoPackage daoPackage;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Lazy loading and caching access to the parent DaoPackage class. */
	public DaoPackage getDaoPackage() throws DAORecordNotFoundException, DAOException {
		// Loads only when nothing is cached, so once set the parent is not refetched even if
		// setPackageName later changes the key.
		if (daoPackage == null) {
			DAOSession newSession = null;
			// When no session is current, one is obtained from the factory for the lookup and
			// released in the finally block, so a failing find still returns it; an existing
			// current session is left untouched.
			if (_factory.getCurrentDAOSession() == null) {
				newSession = _factory.getDAOSession();
			}
			try {
				daoPackage = DaoPackage.find(packageName);
			} finally {
				if (newSession != null) {
					_factory.release(newSession);
				}
			}
		}
		return daoPackage;
	}

	/**
	 * Setting the parent also overwrites packageName with the parent's name, or nulls it when the
	 * parent is null, so the key and the cached object agree.
	 */
	public void setDaoPackage(DaoPackage _daoPackage) {
		this.daoPackage = _daoPackage;		
		if (_daoPackage == null) {
			packageName = null;
		} else {
			packageName = _daoPackage.getName();
		}
	}

	/** Save the entity in the current DAOSession. */
	public void save() throws DAOException, ValidationException {
		save(_factory.getCurrentDAOSession(false,false));
	}

	/** Save the entity using the given DAOSession.  */
	public void save(DAOSession _session) throws DAOException, ValidationException {
		// The inherited inserting flag chooses between an insert and an update on the DAO.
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
		// Every failed check is collected so that one ValidationException reports all problems at
		// once. For example, a null name adds only the required error, because the length test is
		// skipped on null, while a 65-character name adds only the length error.
		ArrayList errors = new ArrayList();
		if (packageName == null || "".equals(packageName)) {
			errors.add(new RequiredPropertyException(this, "packageName"));
		}
		if (packageName != null && packageName.length() > PACKAGENAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "packageName", PACKAGENAME_MAXLEN));
		}
		if (name == null || "".equals(name)) {
			errors.add(new RequiredPropertyException(this, "name"));
		}
		if (name != null && name.length() > NAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "name", NAME_MAXLEN));
		}

		// Looks up the parent as a side effect and caches it. A missing record is ignored without
		// logging and other DAO errors are logged; both leave daoPackage null, so the check below
		// records a required error.
		try {
			getDaoPackage();
		} catch (DAOException ex) {
			if (! (ex instanceof DAORecordNotFoundException)) {
				log.error("Error retriving daoPackage property for validation", ex);
			}
		}

		if (daoPackage == null) {
			errors.add(new RequiredPropertyException(this, "daoPackage"));
		}
		if (errors.size() > 0) {
			throw new ValidationException(this, errors);
		}
	}

	// ---------------------------------------------------------------
	// Persistent lookup
	// ---------------------------------------------------------------

	/** Retrieve the persistent DaoClass by its identifier. */
	public static DaoClass find(String packageName, String name) throws DAOException {
		// Uses the factory's current session; the overload below takes an explicit session to run
		// the lookup in another.
		return find(packageName, name, _factory.getCurrentDAOSession());
	}

	public static DaoClass find(String packageName, String name, DAOSession _session) throws DAOException {
		return _dao.find(packageName, name, _session);
	}

	/** Retrieve all the persistent DaoClass of the given package. */
	public static DaoClassIterator find(String packagename) throws DAOException {
		return find(packagename, _factory.getCurrentDAOSession());
	}

	public static DaoClassIterator find(String packagename, DAOSession _session) throws DAOException {
		return _dao.find(packagename, _session);
	}

	/** Retrieve all the persistent DaoClass. */
	public static DaoClassIterator findAll() throws DAOException {
		return findAll(_factory.getCurrentDAOSession());
	}
	public static DaoClassIterator findAll(DAOSession _session) throws DAOException {
		return _dao.findAll(_session);
	}

}
