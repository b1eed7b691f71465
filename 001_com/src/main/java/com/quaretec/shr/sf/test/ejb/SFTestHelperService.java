package com.quaretec.shr.sf.test.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

/**
 * Interface of the Remote View.
 * To execute business logic methods remotely, use the Remote View interface.
 */
public interface SFTestHelperService extends javax.ejb.EJBObject
{
    /**
     * @return  number of jobs on the local server
     * @throws  EpiSecurityException if the calling servlet/ejb is not configured to call this service method.
     * @throws  EpiException if not able to call SystemFacilities ServiceManager
     */
    public int getNumJobsOnLocalCWS(EpnyUserContext ctx) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
    /**
     * @throws  EpiSecurityException if the calling servlet/ejb is not configured to call this service method.
     * @throws  EpiException if not able to call SystemFacilities ServiceManager
     */
    public String foo(EpnyUserContext ctx, String anObject) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
    /**
     * Requests the service as an ordinary Java object.
     */
    public void getSelfAsOrdinaryJavaObject(EpnyUserContext ctx) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
    /**
     * Test exception handling and submitting.
     * @throws  EpiException
     */
    public void throwDeclaredException(EpnyUserContext ctx) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
    /**
     * Test exception handling and submitting.
     * @throws java.rmi.RemoteException
     */
    public void throwRemoteException(EpnyUserContext ctx) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
    /**
     * Tests that the service's configuration is available in this server instance.
     * @throws  EpiSecurityException if the calling servlet/ejb is not configured to call this service method.
     * @throws  EpiException if not able to call SystemFacilities ServiceManager and thus not configured.
     */
    public void testEpnyServiceConfig(EpnyUserContext ctx) throws java.rmi.RemoteException, EpiSecurityException, EpiException;
}
