package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.sf.EpnyServiceConfig;

import java.util.Iterator;

/**
 * This class represents an instance of a service definition.
 *
 **/
public class ServiceInstance extends ServiceInstanceBase
{
  /**
   * Needs a linked ServiceDefinition; the same holds for isStartupService, getEJBInterfaceName and
   * getStartupClassName.
   */
  public boolean isEJBService() 
  {
    return getServiceDefinition().getEjbClassName() != null;
  }

  public boolean isStartupService() 
  {
    return getServiceDefinition().getStartupClassName() != null;
  }

  public String getEJBInterfaceName() 
  {
    return getServiceDefinition().getEjbInterfaceName();
  }

  /**
   * A null flag counts as false, as in isCritical.
   */
  public boolean usesMetadataDatabase() 
  {
    return getUsesMetadataDbFlag() == null ? false : getUsesMetadataDbFlag().booleanValue();
  }
  
  public boolean isCritical() 
  {
    return getIsCriticalFlag() == null ? false : getIsCriticalFlag().booleanValue();
  }

  public String getStartupClassName()
  {
    return getServiceDefinition().getStartupClassName();
  }
  
  public EpnyServiceConfig getServiceConfig()
  {
    return _config;
  }
  
  public void setConfig(EpnyServiceConfig config)
  {
    _config = config;
  }
  
  public java.lang.String[] getBridgeProtocols()
  {
    // The bridge protocols are built by the instance factory.
    return ServiceInstanceFactory.createBridgeProtocols(this);
  }

  /**
   * Iterates over the dependencies created for this instance by the instance factory.
   */
  public Iterator getDependencies() 
  {
      return ServiceInstanceFactory.createDependencies(this).iterator();
  }
  
  /**
   * Stays null until setConfig is called.
   */
  EpnyServiceConfig _config = null;
}
