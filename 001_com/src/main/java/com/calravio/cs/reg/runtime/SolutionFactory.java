/*
 * Creates, updates and deletes solutions stored as PSolution records under context IDs that
 * RegUtil builds from "/solutions" and the solution name, and rebuilds Solution objects from those
 * records. The constructor obtains the "pregistry" DAO factory used to create new records. Besides
 * attributes, a solution has deployment data and child components, handled by
 * DeploymentDataFactory and ComponentFactory. Removal deletes those before the solution record
 * itself. Errors are logged and wrapped in GenException, and a missing record on update becomes
 * SolutionNotFoundException.
 */
package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.Solution;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PComponent;
import com.calravio.cs.reg.dto.PComponentIterator;
import com.calravio.cs.reg.dto.PSolution;
import com.calravio.cs.reg.exceptions.NameChangedException;
import com.calravio.cs.reg.exceptions.SolutionNotFoundException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

class SolutionFactory {
  private final static Log log = LogFactory.getLog(SolutionFactory.class);

  private PRegistryFactory factory = null;

  private AttributesFactory attributesFactory = new AttributesFactory();

  private ComponentFactory componentFactory = new ComponentFactory();

  private DeploymentDataFactory deploymentFactory = new DeploymentDataFactory();

  SolutionFactory() throws GenException {
    super();
    try {
      this.factory = (PRegistryFactory) DAOFactoryImpl.getDAOFactory("pregistry");
    } catch (DAOException ex) {
      log.error("Error initializing solution factory", ex);
      throw new GenException(ex);
    }
  }

  /**
   * Only attributes are loaded besides the copied fields; deployment data is not read here.
   */
  Solution newSolution(PSolution pobject) throws GenException {
    final Solution object = new Solution();
    object.setParentID(pobject.getParentID());
    object.setContextID(pobject.getContextID());
    object.setName(pobject.getName());
    object.setDescription(pobject.getDescription());
    object.setAttributes(this.attributesFactory.get(object));
    return object;
  }

  /**
   * Returns solutions in the same order as the names. An exception stops the loop, and solutions
   * created before it remain stored.
   */
  Solution[] create(RegistryImpl registry, String[] name) throws GenException {
    final Solution[] solutions = new Solution[name.length];
    for (int i = 0; i < name.length; i++) {
      solutions[i] = this.create(registry, name[i]);
    }
    return solutions;
  }

  void modify(Solution[] object) throws GenException {
    for (int i = 0; i < object.length; i++) {
      this.modify(object[i]);
    }
  }

  void remove(RegistryImpl registry, String[] name) throws GenException {
    for (int i = 0; i < name.length; i++) {
      this.remove(registry, name[i]);
    }
  }

  /**
   * Creates a top-level solution with a null parent. The result is rebuilt from the saved record
   * through newSolution, so its attributes come from the attribute store rather than from the
   * caller.
   */
  Solution create(RegistryImpl registry, String name) throws GenException {
    final String parentID = null;
    final String contextID = RegUtil.contextID("/solutions", name);
    try {
      final PSolution psolution = factory.newPSolution();
      psolution.setParentID(parentID);
      psolution.setContextID(contextID);
      psolution.setName(name);
      psolution.save();
      return this.newSolution(psolution);
    } catch (ValidationException ex) {
      log.error("Validation error creating solution", ex);
      throw new GenException(ex);
    } catch (DAOException ex) {
      log.error("DAO error creating solution", ex);
      throw new GenException(ex);
    }
  }

  /**
   * The record is found by the object's own context ID, not one recomputed from the name. A
   * differing name is rejected before any write: with a stored name "billing" and an object named
   * "billing2", NameChangedException is thrown and nothing changes.
   */
  void modify(Solution object) throws GenException {
    try {
      final PSolution pobject = PSolution.find(object.getContextID());
      if (pobject.getName().equals(object.getName()) == false) {
        throw new NameChangedException();
      }
      pobject.setDescription(object.getDescription());
      // Deployment data is written only when the object flags it as set, so an update that leaves
      // it unset keeps the stored deployment data.
      if (object.isDeploymentDataSet() == true) {
        this.deploymentFactory.set(object, object.getDeploymentData());
      }
      this.attributesFactory.set(object, object.getAttributes());
      // The record is saved after the deployment data and attributes are written, so a validation
      // failure here leaves those earlier writes in place.
      pobject.save();
    } catch (ValidationException ex) {
      log.error("Validation error updating solution", ex);
      throw new GenException(ex);
    } catch (DAORecordNotFoundException ex) {
      throw new SolutionNotFoundException();
    } catch (DAOException ex) {
      log.error("DAO error updating solution", ex);
      throw new GenException(ex);
    }
  }

  /**
   * The inner try makes a missing solution a silent no-op. Because the lookup runs first, nothing
   * else is removed in that case. Other DAO errors reach the outer catch and are logged.
   */
  void remove(RegistryImpl registry, String name) throws GenException {
    final String contextID = RegUtil.contextID("/solutions", name);
    try {
      try {
        final PSolution pobject = PSolution.find(contextID);
        // Child components are those whose parent ID equals this solution's context ID. Each one
        // is removed through ComponentFactory with a Solution rebuilt from the record on every
        // pass, before the deployment data, attributes and the record itself are deleted.
        final PComponentIterator i = PComponent.findByParent(contextID);
        while (i.hasNext()) {
          final PComponent pcomponent = i.next();
          this.componentFactory.remove(this.newSolution(pobject), pcomponent.getName());
        }
        this.deploymentFactory.remove(contextID);
        this.attributesFactory.remove(contextID);
        pobject.destroy();
      } catch (DAORecordNotFoundException ex) {
        // Ignore, since we are removing...
      }
    } catch (DAOException ex) {
      log.error("DAO error deleting solution", ex);
      throw new GenException(ex);
    }

  }

}
