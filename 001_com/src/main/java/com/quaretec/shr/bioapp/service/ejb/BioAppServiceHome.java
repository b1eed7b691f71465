/*
 * Home interface whose no-argument create returns a BioAppService remote reference for the
 * factory.
 */
package com.quaretec.shr.bioapp.service.ejb;

/**
 * Home interface of BioAppService
 */
public interface BioAppServiceHome extends javax.ejb.EJBHome {

  public BioAppService create() throws javax.ejb.CreateException, java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiException;
}
