package com.quaretec.shr.sync.services.syncserver.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * SyncReplay Service Session EJB Home
 */
public interface SyncReplayServiceHome extends EJBHome {

    /**
     * Create Method
     */
    SyncReplayService create() throws CreateException, RemoteException, EpiException;

}
