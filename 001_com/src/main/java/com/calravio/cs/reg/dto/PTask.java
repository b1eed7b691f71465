/*
 * Persistent registry task record: a data object holding a task's context ID, parent ID, display
 * and tooltip keys, roles, target, method and related string properties, loaded and stored through
 * a PTaskDAO. The block run at class load looks up the "pregistry" DAO factory once and keeps the
 * factory and its DAO in static fields shared by all instances. Each business method has a form
 * without a session, which fetches the factory's current DAO session and passes it to the form
 * that takes one. That form hands the work to the DAO; the finders return a single task by context
 * ID or a PTaskIterator.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PTaskDAO;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

import java.util.ArrayList;

public abstract class PTask extends DataObject
{
  private static final Log log = LogFactory.getLog(PTask.class);
  private static PRegistryFactory _factory = null;
  private static PTaskDAO _dao = null;

  static
  {
    try
    {
      // Runs once when the class is loaded; if the factory cannot be created the error is only
      // logged, both statics stay null, and every later save, destroy or find then throws
      // NullPointerException.
      _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
      _dao = _factory.getPTaskDAO();
    }
    catch(DAOException ex)
    {
      log.error("Error initializing DAOFactory instance", ex);
    }
  }

  private String parentID;
  /**
   * The key that find looks a task up by, and the only property validate requires.
   */
  private String contextID;
  private String name;
  private String description;
  private String displayKey;
  private String roles;
  private String target;
  private String method;
  private String startup;
  private String toolTipKey;
  private String targetType;
  private String resolutionType;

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

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDisplayKey()
  {
    return displayKey;
  }

  public void setDisplayKey(String displayKey)
  {
    this.displayKey = displayKey;
  }

  public String getRoles()
  {
    return roles;
  }

  public void setRoles(String roles)
  {
    this.roles = roles;
  }

  public String getTarget()
  {
    return target;
  }

  public void setTarget(String target)
  {
    this.target = target;
  }

  public String getMethod()
  {
    return method;
  }

  public void setMethod(String method)
  {
    this.method = method;
  }

  public String getStartup()
  {
    return startup;
  }

  public void setStartup(String startup)
  {
    this.startup = startup;
  }

  public String getToolTipKey()
  {
    return toolTipKey;
  }

  public void setToolTipKey(String toolTipKey)
  {
    this.toolTipKey = toolTipKey;
  }

  public String getTargetType()
  {
    return targetType;
  }

  public void setTargetType(String targetType)
  {
    this.targetType = targetType;
  }

  public String getResolutionType()
  {
    return resolutionType;
  }

  public void setResolutionType(String resolutionType)
  {
    this.resolutionType = resolutionType;
  }

  //
  // Business methods
  //
  public void save() throws DAOException, ValidationException
  {
    // Save and destroy get the current session through the two-argument form with both flags
    // false, while the finders use the no-argument form.
    save(_factory.getCurrentDAOSession(false, false));
  }

  public void save(DAOSession _session) throws DAOException, ValidationException
  {
    // When the inserting flag inherited from DataObject is set, the task is passed to the DAO's
    // insert; otherwise it is passed to update.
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

  public void validate() throws ValidationException
  {
    // Errors are gathered in a list so that every failure is reported in one ValidationException;
    // only a null or empty contextID adds one, so an empty string fails the same way as null.
    ArrayList errors = new ArrayList();

    if(contextID == null || "".equals(contextID))
      errors.add(new RequiredPropertyException(this, "contextID"));

    if(errors.size() > 0)
      throw new ValidationException(this, errors);
  }

  public static PTask find(String contextID) throws DAOException
  {
    return find(contextID, _factory.getCurrentDAOSession());
  }

  public static PTask find(String contextID, DAOSession _session) throws DAOException
  {
    return _dao.find(contextID, _session);
  }

  /**
   * findByParent and searchByParent both take a parent ID and return an iterator; how their
   * results differ is up to the DAO.
   */
  public static PTaskIterator findByParent(String parentID) throws DAOException
  {
    return findByParent(parentID, _factory.getCurrentDAOSession());
  }

  public static PTaskIterator findByParent(String parentID, DAOSession _session) throws DAOException
  {
    return _dao.findByParent(parentID, _session);
  }

  public static PTaskIterator findAll() throws DAOException
  {
    return findAll(_factory.getCurrentDAOSession());
  }

  public static PTaskIterator findAll(DAOSession _session) throws DAOException
  {
    return _dao.findAll(_session);
  }

  public static PTaskIterator searchByParent(String parentID) throws DAOException
  {
    return searchByParent(parentID, _factory.getCurrentDAOSession());
  }

  public static PTaskIterator searchByParent(String parentID, DAOSession _session) throws DAOException
  {
    return _dao.searchByParent(parentID, _session);
  }

  //
  // Utility methods
  //


}
