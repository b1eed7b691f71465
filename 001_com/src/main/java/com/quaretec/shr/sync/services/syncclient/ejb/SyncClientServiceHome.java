/*
 * EJB home whose create method returns a SyncClientService remote reference and may also fail with
 * EpiException.
 */
package com.quaretec.shr.sync.services.syncclient.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SyncClientServiceHome extends EJBHome {
   SyncClientService create() throws CreateException, RemoteException, EpiException;
}
