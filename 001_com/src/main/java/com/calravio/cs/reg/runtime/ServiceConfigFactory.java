/*
 * Maps registry service configurations to and from persisted PServiceConfig records, each keyed by
 * a context ID that RegUtil builds from "/services" and the service name. The constructor obtains
 * the "pregistry" DAO factory, which is used only to create new records; existing ones are looked
 * up through PServiceConfig.find. Attributes live apart from the record and go through a private
 * AttributesFactory. Validation and DAO failures are logged and rethrown as GenException. The
 * array overloads handle entries in order, so an exception stops the batch and leaves the earlier
 * entries already processed.
 */
package com.calravio.cs.reg.runtime;

import com.calravio.cs.exceptions.GenException;
import com.calravio.cs.logging.Log;
import com.calravio.cs.logging.LogFactory;
import com.calravio.cs.reg.api.ServiceConfig;
import com.calravio.cs.reg.dao.PRegistryFactory;
import com.calravio.cs.reg.dto.PServiceConfig;
import com.calravio.cs.reg.exceptions.ServiceConfigNotFoundException;
import com.calravio.cs.reg.util.RegUtil;
import com.calravio.dao.DAOException;
import com.calravio.dao.DAOFactoryImpl;
import com.calravio.dao.DAORecordNotFoundException;
import com.calravio.dao.ValidationException;

class ServiceConfigFactory
{

  private final static Log log = LogFactory.getLog(ServiceConfigFactory.class);

  /**
   * Stays null until the constructor assigns it; add needs it to create new records.
   */
  PRegistryFactory factory = null;

  private AttributesFactory attributesFactory = new AttributesFactory();

  /**
   * If the DAO factory cannot be obtained, the failure is logged and wrapped, so construction
   * fails rather than yielding an instance with no factory.
   */
  ServiceConfigFactory() throws GenException
  {
    super();
    try
    {
      this.factory =
        (PRegistryFactory) DAOFactoryImpl.getDAOFactory("pregistry");
    }
    catch (DAOException ex)
    {
      log.error("Error initializing component factory", ex);
      throw new GenException(ex);
    }

  }

	/**
	 * Copies the stored fields onto a fresh ServiceConfig and loads its attributes last, after the
	 * parent and context IDs are already on the object.
	 */
	ServiceConfig newServiceConfig(PServiceConfig pobject) throws GenException
	{
		final ServiceConfig object = new ServiceConfig();
		object.setParentID(pobject.getParentID());
		object.setContextID(pobject.getContextID());
		object.setName(pobject.getName());
		object.setDescription(pobject.getDescription());
		object.setProxyFactory(pobject.getProxyFactory());
		object.setEndpoint(pobject.getEndpoint());
    object.setAttributes(this.attributesFactory.get(object));
		return object;
	}

  void add(RegistryImpl registry, ServiceConfig[] object)
    throws GenException
  {
    for (int i = 0; i < object.length; i++)
    {
      this.add(registry, object[i]);
    }
  }

  /**
   * The parent ID is always forced to null, and the context ID is always derived from the name.
   * Both values overwrite whatever the caller's object held, so the caller sees the same keys that
   * were saved.
   */
  void add(RegistryImpl registry, ServiceConfig object) throws GenException
  {
    final String name = object.getName();
    final String parentID = null;
    final String contextID = RegUtil.contextID("/services", name);
    object.setParentID(parentID);
    object.setContextID(contextID);
    try
    {
      final PServiceConfig pservice = factory.newPServiceConfig();
      pservice.setParentID(parentID);
      pservice.setContextID(contextID);
      pservice.setName(name);
      pservice.setDescription(object.getDescription());
      pservice.setEndpoint(object.getEndpoint());
      pservice.setProxyFactory(object.getProxyFactory());
      pservice.save();
      // Attributes are written only after the record saves, so a validation or DAO failure on save
      // leaves the attributes untouched.
      this.attributesFactory.set(object, object.getAttributes());
    }
    catch (ValidationException ex)
    {
      log.error("Validation error creating service configuration", ex);
      throw new GenException(ex);
    }
    catch (DAOException ex)
    {
      log.error("DAO error creating service configuration", ex);
      throw new GenException(ex);
    }
  }
  
  void modify(RegistryImpl registry, ServiceConfig[] service)
    throws GenException
  {
    for (int i = 0; i < service.length; i++)
    {
      this.modify(registry, service[i]);
    }
  }
  

  /**
   * The record is located by the context ID derived from the name, so the name selects the record
   * and cannot be changed here. Only the description, proxy factory, endpoint and attributes are
   * updated; the stored parent and context IDs stay as they are.
   */
  void modify(RegistryImpl registry, ServiceConfig service) throws GenException
  {
    final String contextID = RegUtil.contextID("/services", service.getName());
    try
    {
      final PServiceConfig pservice = PServiceConfig.find(contextID);
      pservice.setDescription(service.getDescription());
      pservice.setProxyFactory(service.getProxyFactory());
      pservice.setEndpoint(service.getEndpoint());
      pservice.save();
      this.attributesFactory.set(service, service.getAttributes());
    }
    catch (DAORecordNotFoundException ex)
    {
      // A missing record is reported as ServiceConfigNotFoundException without logging, unlike the
      // other failures.
      throw new ServiceConfigNotFoundException();
    }
    catch (ValidationException ex)
    {
      log.error("Validation error updating service configuration", ex);
      throw new GenException(ex);
    }
    catch (DAOException ex)
    {
      log.error("DAO error updating service configuration", ex);
      throw new GenException(ex);
    }
  }

  void remove(RegistryImpl registry, String[] name) throws GenException
  {
    for (int i = 0; i < name.length; i++)
    {
      this.remove(registry, name[i]);
    }
  }
  
	/**
	 * Removing an unknown name is not an error, so repeated removals of the same name do not fail.
	 */
	void remove(RegistryImpl registry, String name) throws GenException
	{
		final String contextID = RegUtil.contextID("/services", name);
		try
		{
      // Attributes are removed before the record lookup, so they are cleared for this context ID
      // even when no record is found.
      this.attributesFactory.remove(contextID);
			final PServiceConfig pservice = PServiceConfig.find(contextID);
			pservice.destroy();
		}
		catch (DAORecordNotFoundException ex)
		{
		// Ignore, since we are removing...
		}
		catch (DAOException ex)
		{
			log.error("DAO error deleting service configuration", ex);
			throw new GenException(ex);
		}

	}

}
