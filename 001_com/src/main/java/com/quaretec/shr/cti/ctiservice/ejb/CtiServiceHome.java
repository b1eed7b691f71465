/*
 * EJB home interface whose create() returns a new remote CtiService bean.
 */
package com.quaretec.shr.cti.ctiservice.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

import java.rmi.RemoteException;

public interface CtiServiceHome extends javax.ejb.EJBHome {
    public CtiService create() throws javax.ejb.CreateException, RemoteException, EpiException;
}
