/*
 * Remote home whose create() the service factory calls to obtain a new remote purge service
 * instance.
 */
package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SyncPurgeServiceHome extends EJBHome
{
  public SyncPurgeService create() throws CreateException, RemoteException, EpiException;
}
