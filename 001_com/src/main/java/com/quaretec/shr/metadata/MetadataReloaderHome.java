package com.quaretec.shr.metadata;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Metadata Reloading.
 *
 * @see MetadataReloaderEJB
 */
public interface MetadataReloaderHome extends EJBHome {
    /**
     * Create a stateless session bean and return a remote client interface.
     */
    public MetadataReloader create() throws CreateException,
                                          RemoteException;

}
