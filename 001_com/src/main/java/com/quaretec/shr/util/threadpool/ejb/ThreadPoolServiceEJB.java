/*
 * Stateless session bean that checks and installs the caller's user context, then forwards each
 * task to a proxy built around a ThreadPoolServiceBean. The proxy is only created in doEjbCreate,
 * so placeInPool depends on that having run first. The service manager's EJB-container flag is set
 * just for the length of the forwarded call.
 */
package com.quaretec.shr.util.threadpool.ejb;

import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.threadpool.SerializableRunnable;
import com.quaretec.shr.util.threadpool.ThreadPoolServiceBean;

//  Bean class for stateless session bean ThreadPoolServiceEJB.

public class ThreadPoolServiceEJB extends EpnyStatelessBean implements javax.ejb.SessionBean
{

  private com.quaretec.shr.util.threadpool.ThreadPoolService  service_proxy = null;

  public ThreadPoolServiceEJB()
  {
    // _service is inherited from the superclass, and doEjbCreate later wraps it in the proxy.
    _service = new ThreadPoolServiceBean(  );
  }

  protected void doEjbCreate()
  {
    service_proxy = (com.quaretec.shr.util.threadpool.ThreadPoolService) super.getProxy(_service);
  }

  public void placeInPool(EpnyUserContext context, String taskName, SerializableRunnable task) throws java.rmi.RemoteException, EpiSecurityException, EpiException
    {
        // authentication & user context
        getServiceManager(  ).checkUserAuthentication(  context);
        getServiceManager(  ).setUserContext(  context);
        try
        {
           getServiceManager(  ).setIsEJBContainer(  true);
           service_proxy.placeInPool(taskName, task);
           getServiceManager(  ).setIsEJBContainer(  false);
        }
        finally
        {
           // Runs even when the proxy call throws, so a failing task submission does not leave the
           // flag set.
           getServiceManager(  ).setIsEJBContainer(  false);
        }
    }


}
