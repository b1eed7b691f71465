package com.quaretec.shr.router.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for the Router Bean that is used in an EJB Container.
 *
 * @see com.quaretec.shr.router.Router
 */
public interface RouterHome extends EJBHome
{
    /**
     * Returns an EJBObject reference for a Router instance
     */
    public Router create() throws CreateException, RemoteException, EpiException;
}
