/*
 * Client-side implementation of the pool service interface that forwards each call to the remote
 * EJB, adding the service manager's current user context. Security and RMI failures are rethrown
 * as EpnyServiceRemoteException tagged with the service name, while other EpiExceptions from the
 * bean pass through unchanged.
 */
package com.quaretec.shr.util.threadpool.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;
import com.quaretec.shr.util.threadpool.SerializableRunnable;

/**
 * @base:service (com.quaretec.shr.util.threadpool.ThreadPoolService)
 */
public class ThreadPoolServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.util.threadpool.ThreadPoolService
{
 private ThreadPoolService _ejb;
 private String _serviceName;

  public ThreadPoolServiceEJBWrapper(
    String serviceName,
    ThreadPoolService ejb,
    EpnyServiceManagerInternal impl)
  {
    super(ejb, impl);
    _ejb = ejb;
    _serviceName = serviceName;
  }

  // Wrappers
  public void placeInPool(String taskName, SerializableRunnable task) throws EpiException
  {
    try
    {
      // The context is read at call time rather than at construction, so each call carries
      // whatever user context is current then.
      _ejb.placeInPool(getServiceManager().getUserContext(  ), taskName, task);
    }
    // convert to exception that will be handled appropriately
    catch (EpiSecurityException ese)
    {
       throw new EpnyServiceRemoteException(ese, _serviceName);
    }
    catch (java.rmi.RemoteException re)
    {
       throw new EpnyServiceRemoteException(re, _serviceName);
    }
  }

}
