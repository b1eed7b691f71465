/*
 * Presents the remote session bean through the plain service interface, whose methods take no user
 * context. Each method reads the current user context from the service manager, calls the bean
 * method of the same name with that context as first argument, and returns the result. Security
 * and transport failures from the bean are both rethrown as EpnyServiceRemoteException tagged with
 * the service name, while any other EpiException passes through unchanged.
 */
package com.quaretec.shr.sf.test.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;

/**
 * EJB access to the class.
 */
public class SFTestHelperServiceEJBWrapper extends EpnyEJBClient
    implements com.quaretec.shr.sf.test.SFTestHelperService
{
    /**
     * The same bean is also handed to the base class; this field keeps the typed interface that
     * the methods below call.
     */
    private SFTestHelperService _ejb;
    /**
     * Used only to label rethrown exceptions, so the caller can tell which service failed.
     */
    private String _serviceName;
	
    public SFTestHelperServiceEJBWrapper(String serviceName, SFTestHelperService ejb, EpnyServiceManagerInternal mgr)
	{
            super(ejb, mgr);
            _ejb = ejb;
            _serviceName = serviceName;
	}

    public int getNumJobsOnLocalCWS()
        throws EpiException
    {
        try
        {
            // The context is fetched from the service manager at call time rather than stored in
            // the wrapper.
            return _ejb.getNumJobsOnLocalCWS(getServiceManager().getUserContext());
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            // A server-side security rejection is reported in the same way as a remote transport
            // failure, with the service name attached.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public String foo(String anObject)
        throws EpiException
    {
        try
        {
            return _ejb.foo(getServiceManager().getUserContext(), anObject);
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void getSelfAsOrdinaryJavaObject()
        throws EpiException
    {
        try
        {
            _ejb.getSelfAsOrdinaryJavaObject(getServiceManager().getUserContext());
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void throwDeclaredException()
        throws EpiException
    {
        try
        {
            _ejb.throwDeclaredException(getServiceManager().getUserContext());
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void throwRemoteException()
        throws EpiException
    {
        try
        {
            _ejb.throwRemoteException(getServiceManager().getUserContext());
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


    public void testEpnyServiceConfig()
        throws EpiException
    {
        try
        {
            // This call returns nothing, so a missing server-side configuration shows up as an
            // exception from it.
            _ejb.testEpnyServiceConfig(getServiceManager().getUserContext());
        }
        catch(com.quaretec.shr.util.exceptions.EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(java.rmi.RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }


}
