/*
 * Home interface whose create method returns the remote SyncTransactionManager reference;
 * SyncTransactionManagerEJBServiceFactory calls create each time it builds a service.
 */
package com.quaretec.shr.sync.services.log.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SyncTransactionManagerHome extends EJBHome
{
  public SyncTransactionManager create() throws CreateException, RemoteException, EpiException;

}
