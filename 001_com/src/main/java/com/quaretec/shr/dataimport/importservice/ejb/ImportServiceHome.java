package com.quaretec.shr.dataimport.importservice.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for <code>ImportService</code>.
 */
public interface ImportServiceHome extends EJBHome
{
    /**
     * Create <code>Import</code> EJB.
     */
    public ImportService create() throws CreateException, RemoteException, EpiException;
}
