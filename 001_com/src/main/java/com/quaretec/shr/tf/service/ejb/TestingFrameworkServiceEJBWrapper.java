/*
 * Client-side adapter that implements the local TestingFrameworkService interface by forwarding
 * each call to the remote bean. Before each call it adds the user context held by the service
 * manager. Each remote method's checked exceptions, EpiSecurityException and RemoteException, are
 * turned into EpnyServiceRemoteException tagged with the service name. Because of this, callers
 * see no checked exceptions.
 */
package com.quaretec.shr.tf.service.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * TestingFrameworkServiceEJBWrapper: This wrapper should expose all the public methods of 
 * the TestingFrameworkService.
 */
public class TestingFrameworkServiceEJBWrapper
	extends EpnyEJBClient
	implements com.quaretec.shr.tf.service.TestingFrameworkService
{

    /**
     * Constructs the TestingFrameworkService client wrapper bound to a given
     * TestingFrameworkService EJB.
     * 
     * @param serviceName the name under which this service is registered
     * @param ejb the TestingFrameworkService EJB to bind to
     * @param mgr the current service manager
     */
	public TestingFrameworkServiceEJBWrapper(String serviceName, TestingFrameworkService ejb, EpnyServiceManagerInternal mgr)
	{
		// The bean is passed to the superclass and also kept in _ejb, so the methods here can call
		// its typed remote methods directly.
		super(ejb, mgr);
        _ejb = ejb;
		_serviceName = serviceName;
	}
	
    /**
     * Run a test using test arguments.
	 */
	public java.lang.String doTest(com.quaretec.shr.tf.util.TestArgs arg0)
	{
		try
		{
			// The user context is read from the service manager on each call, not captured at
			// construction, so it reflects whichever context is current at call time.
			return _ejb.doTest(getServiceManager().getUserContext(), arg0);
		}
		catch(EpiSecurityException e)
		{
			// A security failure and a transport failure are wrapped the same way, so callers tell
			// them apart only through the wrapped cause.
			throw new EpnyServiceRemoteException(e, _serviceName);
		}
		catch(RemoteException e)
		{
			throw new EpnyServiceRemoteException(e, _serviceName);
		}			
	}
  
    /**
     * Stops the current test
     */
    public void stopTest()
    {
        try
        {
            // Sends the current user context; the bean side authenticates it before stopping the
            // test.
            _ejb.stopTest(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }
        catch(RemoteException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }           
    }
	
    /**
     * Get the status of the system under test.
	 */
	public java.lang.String[] getStatus()
	{
		try
		{
			// The returned array comes back from the bean unchanged.
			return _ejb.getStatus(getServiceManager().getUserContext());
		}
		catch(EpiSecurityException e)
		{
			throw new EpnyServiceRemoteException(e, _serviceName);
		}
		catch(RemoteException e)
		{
			throw new EpnyServiceRemoteException(e, _serviceName);
		}			
    }
    
    public com.quaretec.td.intg.exec.data.TestDescriptor getTestDescriptor()
    {
        try
        {
            return _ejb.getTestDescriptor(getServiceManager().getUserContext());
        }
        catch(EpiSecurityException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }
        catch(RemoteException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }           
    }
    
    public boolean isActive(String arg0, String arg1, String arg2)
    {
        try
        {
            // The three strings are forwarded in order after the user context.
            return _ejb.isActive(getServiceManager().getUserContext(), arg0,arg1,arg2);
        }
        catch(EpiSecurityException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }
        catch(RemoteException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }               
    }
    
    public void post(String stimType, String expectedType, String messageType, String function, String instance, Object result)
    {
        try
        {
            // The result object is sent as a remote argument along with the five strings.
            _ejb.post(getServiceManager().getUserContext(), stimType,expectedType, messageType, function, instance, result);
        }
        catch(EpiSecurityException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }
        catch(RemoteException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }               
    }

    public boolean checkInstanceCondition(String instance, String condition, String uow)
    {
        try
        {
            // The parameter order instance, condition, uow is kept when calling the bean.
            return _ejb.checkInstanceCondition(getServiceManager().getUserContext(), instance, condition, uow);
        }
        catch(EpiSecurityException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }
        catch(RemoteException e)
        {
            throw new EpnyServiceRemoteException(e, _serviceName);
        }               
    }

	              
	///////////////////////////////////////////////////////////////////////
    //
    //              PRIVATE MEMBERS
    //
    ////////////////////////////////////////////////////////////////////////
    private TestingFrameworkService _ejb;	
	/**
	 * Used only as the label attached to wrapped exceptions.
	 */
	private String _serviceName;
	
}
