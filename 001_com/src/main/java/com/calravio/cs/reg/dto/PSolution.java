/*
 * Holds one solution record: a name and a description, keyed by contextID and tied to a parent by
 * parentID, plus a PDeploymentData loaded on demand. A class-wide DAO handles save, destroy and
 * the static finders. Each of these takes either an explicit session or the factory's current one.
 * The deployment data shares this record's contextID. Its setter rewrites contextID, and its
 * getter looks the data up by contextID.
 */
package com.calravio.cs.reg.dto;

import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PSolutionDAO;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.DAOSession;
import com.calravio.dao.DataObject;
import com.calravio.dao.RequiredPropertyException;
import com.calravio.dao.ValidationException;

import java.util.ArrayList;

public abstract class PSolution extends DataObject
{
  private static final Log log = LogFactory.getLog(PSolution.class);
  private static PRegistryFactory _factory = null;
  private static PSolutionDAO _dao = null;

  /**
   * Obtains the factory and DAO once per class load. A DAOException is only logged, which leaves
   * the failed field null.
   */
  static
  {
    try
    {
      _factory = (PRegistryFactory)DAOFactoryImpl.getDAOFactory("pregistry");
      _dao = _factory.getPSolutionDAO();
    }
    catch(DAOException ex)
    {
      log.error("Error initializing DAOFactory instance", ex);
    }
  }

  private String parentID;
  private String contextID;
  private String name;
  private String description;
  private PDeploymentData deploymentData;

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

  /**
   * Loads the deployment data lazily and caches it. A lookup runs only while the field is null, so
   * a null result is looked up again on the next call. If the factory has no current session, one
   * is opened for the duration of the lookup and released in finally, even when find throws. An
   * existing session is never released here. The lookup key is this solution's own contextID: with
   * contextID "A", the method returns PDeploymentData.find("A").
   */
  public PDeploymentData getDeploymentData() throws DAORecordNotFoundException, DAOException
  {
    if(deploymentData == null)
    {
      DAOSession newSession = null;
      if(_factory.getCurrentDAOSession() == null)
      {
        newSession = _factory.getDAOSession();
      }

      try
      {
        deploymentData = PDeploymentData.find(contextID);
      }
      finally
      {
        if(newSession != null)
        {
          _factory.release(newSession);
        }
      }
    }

    return deploymentData;
  }

  /**
   * Keeps contextID equal to the deployment data's contextID. Passing null also clears contextID,
   * so a later validate rejects the object until contextID is set again.
   */
  public void setDeploymentData(PDeploymentData deploymentData)
  {
    this.deploymentData = deploymentData;
    if(deploymentData == null)
    {
      contextID = null;
    }
    else
    {
      contextID = deploymentData.getContextID();
    }
  }


  //
  // Business methods
  //
  public void save() throws DAOException, ValidationException
  {
    save(_factory.getCurrentDAOSession(false, false));
  }

  /**
   * The inherited inserting flag routes the call to insert or to update, using the given session.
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
   * Lists every failed rule before throwing. contextID is the only required field: null or ""
   * gives one RequiredPropertyException, which includes the case where setDeploymentData(null) has
   * just cleared it.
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
   * Uses the factory's no-argument session lookup, not the two-flag form used by save and destroy.
   */
  public static PSolution find(String contextID) throws DAOException
  {
    return find(contextID, _factory.getCurrentDAOSession());
  }

  public static PSolution find(String contextID, DAOSession _session) throws DAOException
  {
    return _dao.find(contextID, _session);
  }

  public static PSolutionIterator findByParent(String parentID) throws DAOException
  {
    return findByParent(parentID, _factory.getCurrentDAOSession());
  }

  public static PSolutionIterator findByParent(String parentID, DAOSession _session) throws DAOException
  {
    return _dao.findByParent(parentID, _session);
  }

  public static PSolutionIterator findAll() throws DAOException
  {
    return findAll(_factory.getCurrentDAOSession());
  }

  public static PSolutionIterator findAll(DAOSession _session) throws DAOException
  {
    return _dao.findAll(_session);
  }

  /**
   * Goes to the DAO's searchByParent, a separate method from findByParent. How their results
   * differ is decided in the DAO.
   */
  public static PSolutionIterator searchByParent(String parentID) throws DAOException
  {
    return searchByParent(parentID, _factory.getCurrentDAOSession());
  }

  public static PSolutionIterator searchByParent(String parentID, DAOSession _session) throws DAOException
  {
    return _dao.searchByParent(parentID, _session);
  }

  //
  // Utility methods
  //


}
