/*
 * Builds client-side handles to the purge service: it looks up the EJB home, creates a remote
 * instance and wraps it so callers get the local purge interface. setServiceName should be called
 * first, because the stored name is handed to each new wrapper and is null otherwise.
 */
package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SyncPurgeServiceEJBServiceFactory extends EpnyServiceEjbHome
  implements EpnyEJBServiceFactory
{
  private String _serviceName;

  public void setServiceName(String serviceName)
  {
    this._serviceName = serviceName;
  }

  public EpnyService createEJBService(ServerRef serverRef) throws EpiException
  {
    SyncPurgeService ejb = null;
    try
    {
      ejb = ((SyncPurgeServiceHome)getEjbHome(SyncPurgeServiceHome.class)).create();
    }
    catch (Throwable t)
    {
      // Catching Throwable also turns the NoClassDefFoundError of a missing home class into this
      // EpiException, with the cause kept.
      throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
    }
    // Each call creates a fresh remote instance and a fresh wrapper, and nothing is cached here.
    return new SyncPurgeServiceEJBWrapper(this._serviceName, ejb, getServiceManager());
  }

}
