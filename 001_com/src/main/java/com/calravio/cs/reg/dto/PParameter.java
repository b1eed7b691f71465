/*
 * Holds one named parameter, with a string value and a ParameterType, keyed by contextID and tied
 * to a parent record by parentID. It reads and writes that record through a DAO shared by the
 * whole class. Instance methods save and destroy act on this object, and static finders return
 * either one record or an iterator. Each operation has two forms: one takes a session, and one
 * fetches the factory's current session and hands it to the first.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PParameterDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

import java.util.ArrayList;

public abstract class PParameter extends DataObject
{
  private static final Log log = LogFactory.getLog(PParameter.class);
  private static PRegistryFactory _factory = null;
  private static PParameterDAO _dao = null;

  /**
   * Looks up the shared factory, then its DAO, once when the class loads. If this throws
   * DAOException, the error is only logged. The field that failed, and any set after it, then stay
   * null for every later call.
   */
  static
  {
    try
    {
      _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
      _dao = _factory.getPParameterDAO();
    }
    catch(DAOException ex)
    {
      log.error("Error initializing DAOFactory instance", ex);
    }
  }

  private String parentID;
  private String contextID;
  private String name;
  private String value;
  private ParameterType type;

  public String getParentID()
  {
    return parentID;
  }

  public void setParentID(String parentID)
  {
    this.parentID = parentID;
  }

  public String getContextID()
  {
    return contextID;
  }

  public void setContextID(String contextID)
  {
    this.contextID = contextID;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public ParameterType getType()
  {
    return type;
  }

  public void setType(ParameterType type)
  {
    this.type = type;
  }


  //
  // Business methods
  //
  public void save() throws DAOException, ValidationException
  {
    save(_factory.getCurrentDAOSession(false, false));
  }

  /**
   * The inserting flag inherited from DataObject chooses between insert and update, so one call
   * covers both new and stored records.
   */
  public void save(DAOSession _session) throws DAOException, ValidationException
  {
    if(inserting)
    {
      _dao.insert(this, _session);
    }
    else
    {
      _dao.update(this, _session);
    }
  }

  public void destroy() throws DAOException
  {
    destroy(_factory.getCurrentDAOSession(false, false));
  }

  public void destroy(DAOSession _session) throws DAOException
  {
    _dao.delete(this, _session);
  }

  /**
   * Gathers every broken rule into one list before throwing, so a caller sees them all at once.
   * Only contextID is checked: null and "" each add one RequiredPropertyException, while a blank
   * such as " " passes.
   */
  public void validate() throws ValidationException
  {
    ArrayList errors = new ArrayList();

    if(contextID == null || "".equals(contextID))
      errors.add(new RequiredPropertyException(this, "contextID"));

    if(errors.size() > 0)
      throw new ValidationException(this, errors);
  }

  /**
   * Gets the session through the factory's no-argument getCurrentDAOSession, while save and
   * destroy pass two false flags to it.
   */
  public static PParameter find(String contextID) throws DAOException
  {
    return find(contextID, _factory.getCurrentDAOSession());
  }

  public static PParameter find(String contextID, DAOSession _session) throws DAOException
  {
    return _dao.find(contextID, _session);
  }

  public static PParameterIterator findByParent(String parentID) throws DAOException
  {
    return findByParent(parentID, _factory.getCurrentDAOSession());
  }

  public static PParameterIterator findByParent(String parentID, DAOSession _session) throws DAOException
  {
    return _dao.findByParent(parentID, _session);
  }

  public static PParameterIterator findAll() throws DAOException
  {
    return findAll(_factory.getCurrentDAOSession());
  }

  public static PParameterIterator findAll(DAOSession _session) throws DAOException
  {
    return _dao.findAll(_session);
  }

  //
  // Utility methods
  //


}
