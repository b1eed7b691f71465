/*
 * Creates the remote JobScheduler session bean through its home interface and passes it, with the
 * configured service name and this factory's service manager, to a JobSchedulerEJBWrapper returned
 * as the EpnyService.
 */
package com.quaretec.shr.jobscheduler.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class JobSchedulerEJBServiceFactory extends EpnyServiceEjbHome implements
    EpnyEJBServiceFactory {
  private String _serviceName;

  public void setServiceName(String name) {
    _serviceName = name;
  }

  public EpnyService createEJBService(ServerRef server) throws EpiException {
    JobScheduler ejb = null;
    try {
      // Any failure from the home lookup or create, including errors, is rethrown as an
      // EpiException with code EXP_SF_CREATE.
      ejb = ((JobSchedulerHome) getEjbHome(JobSchedulerHome.class)).create();
    } catch (Throwable t) {
      throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
    }
    return new JobSchedulerEJBWrapper(_serviceName, ejb, this
        .getServiceManager());
  }

}
