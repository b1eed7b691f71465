/*
 * EJB home interface whose create method yields a remote pool-service bean, which the service
 * factory uses.
 */
package com.quaretec.shr.util.threadpool.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

public interface ThreadPoolServiceHome extends javax.ejb.EJBHome
{
  com.quaretec.shr.util.threadpool.ejb.ThreadPoolService create(  ) throws javax.ejb.CreateException, java.rmi.RemoteException, EpiException;
}
