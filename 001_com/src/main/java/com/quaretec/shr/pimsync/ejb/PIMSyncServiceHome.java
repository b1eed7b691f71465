/*
 * Remote home that PIMSyncServiceEJBServiceFactory looks up and calls create() on to get the
 * PIMSyncService stub.
 */
package com.quaretec.shr.pimsync.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PIMSyncServiceHome extends EJBHome
{
    public PIMSyncService create() throws CreateException, RemoteException, EpiException;
}
