package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Creates one remote bean per call and hands it out behind the local service interface.
 */
public class SyncPurgeServiceEJBServiceFactory extends EpnyServiceEjbHome
  implements EpnyEJBServiceFactory
{
  private String _serviceName;
  // Lazily resolved home interface class
  static Class syncPurgeServiceHomeClass;

  public void setServiceName(String serviceName)
  {
    this._serviceName = serviceName;
  }

  public EpnyService createEJBService(ServerRef serverRef) throws EpiException
  {
    SyncPurgeService ejb = null;
    try
    {
      // The home class is resolved once and cached in a static field. Concurrent first calls may
      // each resolve it, but all store the same Class.
      Class homeClass = null != syncPurgeServiceHomeClass ? syncPurgeServiceHomeClass : (syncPurgeServiceHomeClass = class$("com.quaretec.shr.sync.services.purge.ejb.SyncPurgeServiceHome"));
      ejb = ((SyncPurgeServiceHome)getEjbHome(homeClass)).create();
    }
    catch (Throwable t)
    {
      // Catching Throwable also turns the NoClassDefFoundError from class$ into this EpiException,
      // with the cause kept.
      throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
    }
    return new SyncPurgeServiceEJBWrapper(this._serviceName, ejb, getServiceManager());
  }

  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class surfaces as an Error rather than a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
