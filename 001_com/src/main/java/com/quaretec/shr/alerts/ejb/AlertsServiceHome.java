package com.quaretec.shr.alerts.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface for the Alert Service.
 */
public interface AlertsServiceHome extends EJBHome {

    /**
     * Create method.
     * @return the remote AlertsService object
     * @throws CreateException
     * @throws RemoteException
     */
    public AlertsService create() throws CreateException,
                                                       RemoteException, EpiException;
}
