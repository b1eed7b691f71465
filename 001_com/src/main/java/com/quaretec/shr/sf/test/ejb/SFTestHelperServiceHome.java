package com.quaretec.shr.sf.test.ejb;

import com.quaretec.shr.util.exceptions.EpiException;

/**
 * Home interface of the Remote View.
 */
public interface SFTestHelperServiceHome extends javax.ejb.EJBHome
{
    /**
     * Creates the SFTestHelperService Stateless Session Bean.
     *
     * @return SFTestHelperService
     */
    SFTestHelperService create() throws java.rmi.RemoteException, javax.ejb.CreateException, EpiException;

}
