/*
 * Builds the XML registry's ten DAOs, hands them out along with new DTO instances, and routes
 * loading and saving to them. The constructor sets the document's namespace and root element name,
 * creates every DAO, then calls reload. initReload fans a reset out to all DAOs, initObject sends
 * each loaded element to the DAO for its tag name, and commit has every DAO append its records to
 * one document in a fixed order.
 */
package com.calravio.cs.reg.dao.xml;

import com.calravio.cs.reg.dao.PAttributeDAO;
import com.calravio.cs.reg.dao.PComponentDAO;
import com.calravio.cs.reg.dao.PConfigurationDAO;
import com.calravio.cs.reg.dao.PDeploymentDataDAO;
import com.calravio.cs.reg.dao.PParameterDAO;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dao.PServiceConfigDAO;
import com.calravio.cs.reg.dao.PSolutionDAO;
import com.calravio.cs.reg.dao.PTaskDAO;
import com.calravio.cs.reg.dao.PTaskGroupDAO;
import com.calravio.cs.reg.dao.PTaskGroupTaskDAO;
import com.calravio.cs.reg.dto.PAttribute;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PConfiguration;
import com.calravio.cs.reg.dto.PDeploymentData;
import com.calravio.cs.reg.dto.PParameter;
import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.dto.PTask;
import com.calravio.cs.reg.dto.PTaskGroup;
import com.calravio.cs.reg.dto.PTaskGroupTask;
import com.calravio.dao.xml.XMLDAOFactory;

import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PRegistryFactoryImpl extends XMLDAOFactory implements PRegistryFactory
{
  /**
   * One DAO per record type, each given this factory; all stay null until the constructor sets
   * them, and each getter returns the same instance every time.
   */
  private PTaskDAOImpl pTask = null;
  private PTaskGroupDAOImpl pTaskGroup = null;
  private PDeploymentDataDAOImpl pDeploymentData = null;
  private PConfigurationDAOImpl pConfiguration = null;
  private PAttributeDAOImpl pAttribute = null;
  private PComponentDAOImpl pComponent = null;
  private PSolutionDAOImpl pSolution = null;
  private PServiceConfigDAOImpl pServiceConfig = null;
  /**
   * PParameterDAOImpl keeps its records in static maps, so parameter data is shared by every
   * factory instance.
   */
  private PParameterDAOImpl pParameter = null;
  private PTaskGroupTaskDAOImpl pTaskGroupTask = null;

  public PRegistryFactoryImpl(String factoryName) throws ParserConfigurationException, FactoryConfigurationError, SAXException, IOException, TransformerConfigurationException, TransformerFactoryConfigurationError
  {
    super(factoryName);

    // Namespace and root element name for the registry document, set right after the superclass
    // constructor has run.
    namespaceURI = "http://vendor.example/cs/registry";
    qualifiedName = "registry";

    pTask = new PTaskDAOImpl(this);
    pTaskGroup = new PTaskGroupDAOImpl(this);
    pDeploymentData = new PDeploymentDataDAOImpl(this);
    pConfiguration = new PConfigurationDAOImpl(this);
    pAttribute = new PAttributeDAOImpl(this);
    pComponent = new PComponentDAOImpl(this);
    pSolution = new PSolutionDAOImpl(this);
    pServiceConfig = new PServiceConfigDAOImpl(this);
    pParameter = new PParameterDAOImpl(this);
    pTaskGroupTask = new PTaskGroupTaskDAOImpl(this);
    // Runs last because initReload and initObject below dereference the DAO fields, which are
    // non-null only from this point on.
    reload();
  }


  /**
   * Each new method returns a fresh, unsaved DTO of the matching implementation class; it is saved
   * through the matching DAO.
   */
  public PTask newPTask()
  {
    return new PTaskImpl();
  }

  public PTaskDAO getPTaskDAO()
  {
    return pTask;
  }

  public PTaskGroup newPTaskGroup()
  {
    return new PTaskGroupImpl();
  }

  public PTaskGroupDAO getPTaskGroupDAO()
  {
    return pTaskGroup;
  }

  public PDeploymentData newPDeploymentData()
  {
    return new PDeploymentDataImpl();
  }

  public PDeploymentDataDAO getPDeploymentDataDAO()
  {
    return pDeploymentData;
  }

  public PConfiguration newPConfiguration()
  {
    return new PConfigurationImpl();
  }

  public PConfigurationDAO getPConfigurationDAO()
  {
    return pConfiguration;
  }

  public PAttribute newPAttribute()
  {
    return new PAttributeImpl();
  }

  public PAttributeDAO getPAttributeDAO()
  {
    return pAttribute;
  }

  public PComponent newPComponent()
  {
    return new PComponentImpl();
  }

  public PComponentDAO getPComponentDAO()
  {
    return pComponent;
  }

  public PSolution newPSolution()
  {
    return new PSolutionImpl();
  }

  public PSolutionDAO getPSolutionDAO()
  {
    return pSolution;
  }

  public PServiceConfig newPServiceConfig()
  {
    return new PServiceConfigImpl();
  }

  public PServiceConfigDAO getPServiceConfigDAO()
  {
    return pServiceConfig;
  }

  /**
   * Its DAO id is computed from contextIDId, which the parameter DAO's insert fills in from
   * contextID.
   */
  public PParameter newPParameter()
  {
    return new PParameterImpl();
  }

  public PParameterDAO getPParameterDAO()
  {
    return pParameter;
  }

  public PTaskGroupTask newPTaskGroupTask()
  {
    return new PTaskGroupTaskImpl();
  }

  public PTaskGroupTaskDAO getPTaskGroupTaskDAO()
  {
    return pTaskGroupTask;
  }

  /**
   * This order decides the element order in the saved document: tasks first, task-group tasks
   * last, parameters after service configs.
   */
  public void commit(Document document)
  {
    pTask.commit(document);
    pTaskGroup.commit(document);
    pDeploymentData.commit(document);
    pConfiguration.commit(document);
    pAttribute.commit(document);
    pComponent.commit(document);
    pSolution.commit(document);
    pServiceConfig.commit(document);
    pParameter.commit(document);
    pTaskGroupTask.commit(document);
  }

  /**
   * Clears every DAO; for parameters this empties both static maps.
   */
  public void initReload()
  {
    pTask.initReload();
    pTaskGroup.initReload();
    pDeploymentData.initReload();
    pConfiguration.initReload();
    pAttribute.initReload();
    pComponent.initReload();
    pSolution.initReload();
    pServiceConfig.initReload();
    pParameter.initReload();
    pTaskGroupTask.initReload();
  }

  /**
   * Dispatches on exact, case-sensitive tag names, and an element with any other tag is ignored.
   * The parameter tag matches the element name that PParameterDAOImpl.commit writes, so saved
   * parameters are read back on reload.
   */
  public void initObject(Element element)
  {
    String tagName = element.getTagName();
    if ("task".equals(tagName))
      pTask.initObject(element);
    else if ("taskGroup".equals(tagName))
      pTaskGroup.initObject(element);
    else if ("deploymentData".equals(tagName))
      pDeploymentData.initObject(element);
    else if ("configuration".equals(tagName))
      pConfiguration.initObject(element);
    else if ("attribute".equals(tagName))
      pAttribute.initObject(element);
    else if ("component".equals(tagName))
      pComponent.initObject(element);
    else if ("solution".equals(tagName))
      pSolution.initObject(element);
    else if ("serviceConfig".equals(tagName))
      pServiceConfig.initObject(element);
    else if ("parameter".equals(tagName))
      pParameter.initObject(element);
    else if ("taskGroupTask".equals(tagName))
      pTaskGroupTask.initObject(element);
  }
}
