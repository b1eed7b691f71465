/*
 * Adapts the remote CTI EJB to the local CtiService interface, so callers pass neither a user
 * context nor handle checked exceptions. Each method reads the current user context from the
 * service manager and forwards it, with the arguments, to the remote bean. Security and remote
 * failures are rethrown as EpnyServiceRemoteException, tagged with the service name.
 */
package com.quaretec.shr.cti.ctiservice.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

public class CtiServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.cti.ctiservice.CtiService
{
    /**
     * The remote stub that every call goes to; it is also handed to the EpnyEJBClient superclass.
     */
    private CtiService _ejb;
    /**
     * Used only to label the exceptions thrown when a remote call fails.
     */
    private String _serviceName;

    public CtiServiceEJBWrapper(String serviceName, CtiService ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    /**
     * Implement from CtiService
     */ 
    public void processWorkItem(
        com.quaretec.shr.cti.util.CtiWorkItem request)
    {
        try
        {
            // The user context is read from the service manager at call time, not when the wrapper
            // is built.
            _ejb.processWorkItem(getServiceManager().getUserContext(), request);
        }
        catch (EpiSecurityException ese)
        {
            // Security failures are wrapped the same way as transport failures, so callers see one
            // unchecked exception type.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }

    }

    /**
     * Implement from CtiService
     */     
    public com.quaretec.shr.cti.util.CtiWorkItem createWorkItem(
        java.lang.String inName)
    {
        try
        {
            return _ejb.createWorkItem(getServiceManager().getUserContext(), inName);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }

    }
    
    /**
     * Implement from CtiService
     */
    public com.quaretec.shr.cti.util.CtiWorkItem processWorkItemSync (com.quaretec.shr.cti.util.CtiWorkItem request)
    {
        try
        {
            return _ejb.processWorkItemSync (getServiceManager().getUserContext(), request);
        }
        catch (EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch (java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

}
