/*
 * Stateless session bean that takes remote calls carrying a user context and runs them against an
 * in-process TestingFrameworkServiceBean. Each business method first has the service manager check
 * the user's authentication and store the context. It then sets the EJB-container flag, calls
 * through service_proxy, and clears the flag again. The proxy is built in doEjbCreate from the
 * _service field assigned in the constructor, so business methods rely on that creation step
 * having already run.
 */
package com.quaretec.shr.tf.service.ejb;

import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.tf.service.TestingFrameworkServiceBean;

/**
 * Bean implementation class for Enterprise Bean: TestingFrameworkService
 */
public class TestingFrameworkServiceEJB
		extends EpnyStatelessBean
		implements javax.ejb.SessionBean
{

	/**
	 * Only builds the plain implementation object; it is not wrapped until doEjbCreate, so
	 * service_proxy stays null until then.
	 */
	public TestingFrameworkServiceEJB()
	{
    	super();               
		_service = new TestingFrameworkServiceBean();
	}

	protected void doEjbCreate()
	{
    	// Every business method below calls through this proxy, not through _service directly, so
    	// calls pass through whatever getProxy adds; the cast needs the proxy to implement the
    	// service interface.
    	service_proxy = (com.quaretec.shr.tf.service.TestingFrameworkService)super.getProxy(_service);
	}
	

	public java.lang.String doTest(EpnyUserContext userContext, com.quaretec.shr.tf.util.TestArgs arg0)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
	{
		// Authentication and context setup run before the try, so if either fails, the flag is
		// never set and the finally block does not run.
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
		    getServiceManager().setIsEJBContainer(true);   // run in EJB container		    
            java.lang.String method_return_value = service_proxy.doTest(arg0);
            // Clears the flag on the normal path before returning; the finally repeats the reset
            // so the flag is also cleared when the proxy call throws.
            getServiceManager().setIsEJBContainer(false);            
            return method_return_value;        	    
		}
		finally
		{	
			getServiceManager().setIsEJBContainer(false);              
		}     	
	}
	
    /**
     * Same bracket as doTest, for a call with no arguments and no result.
     */
    public void stopTest(EpnyUserContext userContext)
    throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
            
            service_proxy.stopTest();               
            
            getServiceManager().setIsEJBContainer(false);              
        }
        finally
        {   
            getServiceManager().setIsEJBContainer(false);               
        }         
    }
	
	/**
	 * Returns the proxy's status array unchanged; an empty or null result is passed straight to
	 * the remote caller.
	 */
	public java.lang.String[] getStatus(EpnyUserContext userContext)
		throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
	{
		getServiceManager().checkUserAuthentication(userContext);
		getServiceManager().setUserContext(userContext);
		try
		{
		    getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
		    
		    java.lang.String[] method_return_value = service_proxy.getStatus();              
		    
    		getServiceManager().setIsEJBContainer(false);              
		    return method_return_value;        	    
		}
		finally
		{	
			getServiceManager().setIsEJBContainer(false);               
		}         
	}
	
    /**
     * Same authenticate, flag and delegate sequence, returning the proxy's TestDescriptor as is.
     */
    public com.quaretec.td.intg.exec.data.TestDescriptor getTestDescriptor(EpnyUserContext userContext) 
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
            
            com.quaretec.td.intg.exec.data.TestDescriptor method_return_value = service_proxy.getTestDescriptor();              
            
            getServiceManager().setIsEJBContainer(false);              
            return method_return_value;               
        }
        finally
        {   
            getServiceManager().setIsEJBContainer(false);               
        }         
    }
    
    /**
     * The three strings are forwarded in the same order to the proxy, which decides the boolean.
     */
    public boolean isActive(EpnyUserContext userContext, String arg0, String arg1, String arg2) 
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
            
            boolean method_return_value = service_proxy.isActive(arg0,arg1,arg2);              
            
            getServiceManager().setIsEJBContainer(false);              
            return method_return_value;               
        }
        finally
        {   
            getServiceManager().setIsEJBContainer(false);               
        }         
    }
    
    /**
     * All six values go to the proxy unchanged, including the Object result, in the order
     * stimType, expectedType, messageType, function, instance, result.
     */
    public void post(EpnyUserContext userContext, String stimType, String expectedType, String messageType, String function, String instance, Object result) 
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
            
            service_proxy.post(stimType,expectedType, messageType, function, instance, result);              
            
            getServiceManager().setIsEJBContainer(false);              
        }
        finally
        {   
            getServiceManager().setIsEJBContainer(false);               
        }         
    }
    
    /**
     * The three strings are passed on by position. Their names here differ from those in the
     * remote interface, so position, not name, decides which value the proxy receives.
     */
    public boolean checkInstanceCondition(EpnyUserContext userContext, String instance, String condition, String uow) 
        throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException
    {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try
        {
            getServiceManager().setIsEJBContainer(true);    // Run in EJB container               
            
            boolean method_return_value = service_proxy.checkInstanceCondition(instance, condition, uow);              
            
            getServiceManager().setIsEJBContainer(false);              
            return method_return_value;               
        }
        finally
        {   
            getServiceManager().setIsEJBContainer(false);               
        }         
    }

	   ///////////////////////////////////////////////////////////////////////
    //
    //              PRIVATE MEMBERS
    //
    ////////////////////////////////////////////////////////////////////////
    private com.quaretec.shr.tf.service.TestingFrameworkService service_proxy = null;
    
}
