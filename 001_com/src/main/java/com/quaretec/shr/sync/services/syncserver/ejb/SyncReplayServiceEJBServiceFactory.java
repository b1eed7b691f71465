/*
 * Builds client-side replay services. It looks up the SyncReplayServiceHome, creates a remote
 * bean, and wraps that bean with the configured service name and the service manager.
 */
package com.quaretec.shr.sync.services.syncserver.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class SyncReplayServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{

  /**
   * Stays null unless setServiceName is called before createEJBService; each wrapper gets whatever
   * value is set at creation time.
   */
  private String _serviceName;

  public void setServiceName(String serviceName) {
    _serviceName = serviceName;
  }

  public EpnyService createEJBService(ServerRef serverRef) throws EpiException {
    SyncReplayService ejb;
    try {
      ejb = ((SyncReplayServiceHome) getEjbHome(SyncReplayServiceHome.class)
      ).create();
    } catch (Throwable t) {
      // Any Throwable from the lookup or from create, Errors included, is rethrown with code
      // EXP_SF_CREATE, and the original is kept as the cause.
      throw new EpiException("EXP_SF_CREATE", 
      "Could not create object", t);
    }
    return new SyncReplayServiceEJBWrapper(_serviceName, ejb, getServiceManager());
  }
}
