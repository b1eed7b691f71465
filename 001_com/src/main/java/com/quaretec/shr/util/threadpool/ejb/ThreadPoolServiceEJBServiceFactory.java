/*
 * Builds a client-side pool service by looking up the EJB home, creating a bean instance, and
 * wrapping it with the configured service name and this factory's service manager.
 */
package com.quaretec.shr.util.threadpool.ejb;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.util.EpnyEJBServiceFactory;
import com.quaretec.shr.sf.util.EpnyServiceEjbHome;
import com.quaretec.shr.util.exceptions.EpiException;

public class ThreadPoolServiceEJBServiceFactory extends EpnyServiceEjbHome implements EpnyEJBServiceFactory
{
  private String _serviceName;

  public void setServiceName(String serviceName)
  {
     _serviceName = serviceName;
  }

  public EpnyService createEJBService(ServerRef serverRef) throws com.quaretec.shr.util.exceptions.EpiException
  {
    ThreadPoolService ejb;

    // Any failure from lookup or create, checked or not, becomes a single EpiException that keeps
    // the cause.
    try
    {
      ejb = ((ThreadPoolServiceHome)
               getEjbHome(ThreadPoolServiceHome.class)).create(  );
    }
    catch (Throwable t)
    {
      // maps all exceptions (app, system) to Epiphany exceptions
      throw new EpiException("EXP_SF_CREATE", "Could not create object", t);
    }
    // _serviceName stays null unless setServiceName was called first, and the wrapper uses it when
    // reporting remote failures.
    return new ThreadPoolServiceEJBWrapper(_serviceName, ejb, this.getServiceManager());
  }

}
