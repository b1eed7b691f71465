/*
 * Builds client-side services: createEJBService looks up SyncTransactionManagerHome through the
 * inherited getEjbHome, calls create, and wraps the bean reference in a
 * SyncTransactionManagerEJBWrapper with the service name and service manager. setServiceName must
 * be called first; otherwise the wrapper receives a null name.
 */
package com.quaretec.shr.sync.services.log.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SyncTransactionManagerEJBServiceFactory
                       extends    EpnyServiceEjbHome
                       implements EpnyEJBServiceFactory
{
  private String _serviceName;  


  public void setServiceName(String serviceName)
  {
    this._serviceName = serviceName;
  }



  public EpnyService createEJBService(ServerRef serverRef) throws EpiException
  {
    SyncTransactionManager ejb;
    try {
      ejb = ((SyncTransactionManagerHome)getEjbHome(SyncTransactionManagerHome.class)).create();
    } catch (Throwable t) {
      // Catching Throwable turns any lookup or creation failure, checked or not, into an
      // EpiException with code EXP_SF_CREATE.
      throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
    }

    return new SyncTransactionManagerEJBWrapper(_serviceName, ejb, getServiceManager());

  }

}
