package com.quaretec.shr.kms.search.service.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * SearchServiceEJBServiceFactory calls create once per wrapper it builds and wraps any failure in
 * EpiException.
 */
public interface SearchServiceHome extends EJBHome {
    /**
     * Creates a SearchService EJB.
     * @return the SearchService reference
     * @throws CreateException if there was a problem creating the EJB
     * @throws RemoteException if there was a problem on the remote call
     * @throws EpiException if any general EpiException occurred
     */
	public SearchService create() throws CreateException, RemoteException, EpiException;
}
