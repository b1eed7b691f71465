/*
 * Persistent description of one named property attached to a package and class, keyed by package
 * name, class name and property name. It carries a column, a PropertyType and optional attributes
 * such as boolean text values, date format, length, digits, scale, min and max values and a regex
 * pattern. Persistence and lookups go through an ExtensionPropertyDAO fetched once at class load
 * from the "extensible" factory, and the no-session overloads use a session from the factory.
 * Parent DaoPackage and DaoClass objects are cached lazily from the key fields, and setting either
 * parent rewrites those fields. Unlike DaoClass.validate, validate here looks up neither parent.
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
import com.calravio.dao.extensible.dao.ExtensibleFactory;
import com.calravio.dao.extensible.dao.ExtensionPropertyDAO;

import java.util.ArrayList;

public abstract class ExtensionProperty extends DataObject {

	private static final Log log = LogFactory.getLog(ExtensionProperty.class);
	private static ExtensibleFactory _factory = null;
	private static ExtensionPropertyDAO _dao = null;

	static {
		// A DAOException during setup is logged, not rethrown, and _factory and _dao then keep
		// their null values.
		try {
			_factory = (ExtensibleFactory)DAOFactoryImpl.getDAOFactory("extensible");
			_dao = _factory.getExtensionPropertyDAO();
		} catch (DAOException ex) {
			log.error("Error initializing DAOFactory instance", ex);
		}
	}

	/**
	 * Maximum lengths checked by validate; type and the numeric and Boolean fields have no
	 * constant here and get no length check.
	 */
	public static final int PACKAGENAME_MAXLEN = 64;
	public static final int CLASSNAME_MAXLEN = 64;
	public static final int NAME_MAXLEN = 64;
	public static final int COLUMN_MAXLEN = 128;
	public static final int TRUEVALUE_MAXLEN = 64;
	public static final int FALSEVALUE_MAXLEN = 64;
	public static final int DATEFORMAT_MAXLEN = 64;
	public static final int MINVALUE_MAXLEN = 32;
	public static final int MAXVALUE_MAXLEN = 32;
	public static final int REGEXPATTERN_MAXLEN = 256;

	// persistent fields

	private String packageName;
	private String className;
	private String name;
	private String column;
	/**
	 * Required by validate; it is the only non-string field that validate checks.
	 */
	private PropertyType type;
	private String trueValue;
	private String falseValue;
	private String dateFormat;
	/**
	 * Boolean wrappers allow null, which the is-accessors read as false while the get-accessors
	 * return the raw value.
	 */
	private Boolean required;
	/**
	 * length, digits and scale are stored as given; validate applies no range checks to them.
	 */
	private Integer length;
	private Integer digits;
	private Integer scale;
	/**
	 * Kept as strings, so validate bounds only their text length of 32 characters, not the values
	 * they hold.
	 */
	private String minValue;
	private String maxValue;
	private Boolean embeddedSpacesAllowed;
	private String regexPattern;

	// persistent parent relationships

	private DaoPackage daoPackage;
	private DaoClass daoClass;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public PropertyType getType() {
		return type;
	}

	public void setType(PropertyType type) {
		this.type = type;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	public String getFalseValue() {
		return falseValue;
	}

	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public boolean isRequired() {
		// Null maps to false, so an unset flag behaves like false for callers using this form.
		return required == null ? false : required.booleanValue();
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getDigits() {
		return digits;
	}

	public void setDigits(Integer digits) {
		this.digits = digits;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public boolean isEmbeddedSpacesAllowed() {
		// Null maps to false, as with isRequired.
		return embeddedSpacesAllowed == null ? false : embeddedSpacesAllowed.booleanValue();
	}

	public Boolean getEmbeddedSpacesAllowed() {
		return embeddedSpacesAllowed;
	}

	public void setEmbeddedSpacesAllowed(Boolean embeddedSpacesAllowed) {
		this.embeddedSpacesAllowed = embeddedSpacesAllowed;
	}

	public String getRegexPattern() {
		return regexPattern;
	}

	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}

	/** Lazy loading and caching access to the parent DaoPackage class. */
	public DaoPackage getDaoPackage() throws DAORecordNotFoundException, DAOException {
		// Loads only when nothing is cached, so later changes to packageName are not reflected in
		// the returned parent.
		if (daoPackage == null) {
			DAOSession newSession = null;
			// When no session is current, one is obtained from the factory for the lookup and
			// released in the finally block even if find throws; an existing current session is
			// left alone.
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
	 * Updates packageName only; className and any cached daoClass are left as they were.
	 */
	public void setDaoPackage(DaoPackage _daoPackage) {
		this.daoPackage = _daoPackage;		
		if (_daoPackage == null) {
			packageName = null;
		} else {
			packageName = _daoPackage.getName();
		}
	}

	/** Lazy loading and caching access to the parent DaoClass class. */
	public DaoClass getDaoClass() throws DAORecordNotFoundException, DAOException {
		// Looks up by packageName and className together, and once cached the result is returned
		// even if either key changes afterwards.
		if (daoClass == null) {
			DAOSession newSession = null;
			// Same session handling as getDaoPackage: a factory session is obtained only when none
			// is current and is always released afterwards.
			if (_factory.getCurrentDAOSession() == null) {
				newSession = _factory.getDAOSession();
			}
			try {
				daoClass = DaoClass.find(packageName, className);
			} finally {
				if (newSession != null) {
					_factory.release(newSession);
				}
			}
		}
		return daoClass;
	}

	/**
	 * Copies both key parts from the class, or nulls both when given null; the cached daoPackage
	 * is not touched, so getDaoPackage may still return the package cached earlier.
	 */
	public void setDaoClass(DaoClass _daoClass) {
		this.daoClass = _daoClass;		
		if (_daoClass == null) {
			packageName = null;
			className = null;
		} else {
			packageName = _daoClass.getPackageName();
			className = _daoClass.getName();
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
		// Collects every failure before throwing one ValidationException. Package name, class
		// name, name and column must be non-empty and within their limits; the other strings are
		// optional and only length-limited. For example, a 130-character column adds a length
		// error against 128, while a null trueValue adds nothing.
		ArrayList errors = new ArrayList();
		if (packageName == null || "".equals(packageName)) {
			errors.add(new RequiredPropertyException(this, "packageName"));
		}
		if (packageName != null && packageName.length() > PACKAGENAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "packageName", PACKAGENAME_MAXLEN));
		}
		if (className == null || "".equals(className)) {
			errors.add(new RequiredPropertyException(this, "className"));
		}
		if (className != null && className.length() > CLASSNAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "className", CLASSNAME_MAXLEN));
		}
		if (name == null || "".equals(name)) {
			errors.add(new RequiredPropertyException(this, "name"));
		}
		if (name != null && name.length() > NAME_MAXLEN) {
			errors.add(new PropertyLengthException(this, "name", NAME_MAXLEN));
		}
		if (column == null || "".equals(column)) {
			errors.add(new RequiredPropertyException(this, "column"));
		}
		if (column != null && column.length() > COLUMN_MAXLEN) {
			errors.add(new PropertyLengthException(this, "column", COLUMN_MAXLEN));
		}
		// Only presence is checked; no PropertyType value is rejected here.
		if (type == null) {
			errors.add(new RequiredPropertyException(this, "type"));
		}
		// Optional field: null or empty passes and only an overlong value fails.
		if (trueValue != null && trueValue.length() > TRUEVALUE_MAXLEN) {
			errors.add(new PropertyLengthException(this, "trueValue", TRUEVALUE_MAXLEN));
		}
		if (falseValue != null && falseValue.length() > FALSEVALUE_MAXLEN) {
			errors.add(new PropertyLengthException(this, "falseValue", FALSEVALUE_MAXLEN));
		}
		if (dateFormat != null && dateFormat.length() > DATEFORMAT_MAXLEN) {
			errors.add(new PropertyLengthException(this, "dateFormat", DATEFORMAT_MAXLEN));
		}
		if (minValue != null && minValue.length() > MINVALUE_MAXLEN) {
			errors.add(new PropertyLengthException(this, "minValue", MINVALUE_MAXLEN));
		}
		if (maxValue != null && maxValue.length() > MAXVALUE_MAXLEN) {
			errors.add(new PropertyLengthException(this, "maxValue", MAXVALUE_MAXLEN));
		}
		// The pattern's length is limited to 256 characters; it is not compiled or checked as a
		// regular expression here.
		if (regexPattern != null && regexPattern.length() > REGEXPATTERN_MAXLEN) {
			errors.add(new PropertyLengthException(this, "regexPattern", REGEXPATTERN_MAXLEN));
		}
		if (errors.size() > 0) {
			throw new ValidationException(this, errors);
		}
	}

	// ---------------------------------------------------------------
	// Persistent lookup
	// ---------------------------------------------------------------

	/** Retrieve the persistent ExtensionProperty by its identifier. */
	public static ExtensionProperty find(String packageName, String className, String name) throws DAOException {
		// Uses the factory's current session; the overload below takes an explicit one.
		return find(packageName, className, name, _factory.getCurrentDAOSession());
	}

	public static ExtensionProperty find(String packageName, String className, String name, DAOSession _session) throws DAOException {
		return _dao.find(packageName, className, name, _session);
	}

	/** Retrieve all the persistent ExtensionProperty of the given class. */
	public static ExtensionPropertyIterator find(String packagename, String classname) throws DAOException {
		return find(packagename, classname, _factory.getCurrentDAOSession());
	}

	public static ExtensionPropertyIterator find(String packagename, String classname, DAOSession _session) throws DAOException {
		return _dao.find(packagename, classname, _session);
	}

	/** Retrieve all the persistent ExtensionProperty of the given package. */
	public static ExtensionPropertyIterator find(String packagename) throws DAOException {
		return find(packagename, _factory.getCurrentDAOSession());
	}

	public static ExtensionPropertyIterator find(String packagename, DAOSession _session) throws DAOException {
		return _dao.find(packagename, _session);
	}

	/** Retrieve all the persistent ExtensionProperty. */
	public static ExtensionPropertyIterator findAll() throws DAOException {
		// Uses the factory's current session to list every property regardless of package or
		// class.
		return findAll(_factory.getCurrentDAOSession());
	}
	public static ExtensionPropertyIterator findAll(DAOSession _session) throws DAOException {
		return _dao.findAll(_session);
	}

}
