/*
 * Server side of the EJB: a stateless session bean that takes each remote call, checks
 * authentication, installs the caller's user context and then forwards the call, without the
 * context, to a proxy around a FistServiceBean. The constructor builds the bean and doEjbCreate
 * wraps it, so the business methods rely on that creation step having run. Every method follows
 * the same sequence: check authentication, set the context, raise the service manager's container
 * flag, call the proxy, and clear the flag in finally so it is reset even when the call throws.
 */
package com.quaretec.shr.qa.fist.svc.ejb;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.TestResult;
import com.quaretec.shr.qa.fist.proto.tstobj.TestStatus;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;

import javax.ejb.SessionBean;

public class FistServiceEJB extends EpnyStatelessBean implements SessionBean {

    /**
     * Null until doEjbCreate assigns it, so every business method needs that hook to have run
     * first.
     */
    private com.quaretec.shr.qa.fist.svc.FistService service_proxy = null;

    public FistServiceEJB() {
        super();
        // _service is held by the base class; it is the plain implementation that doEjbCreate
        // later wraps.
        _service = new com.quaretec.shr.qa.fist.svc.FistServiceBean();
    }

    protected void doEjbCreate() {
        // Calls go through the object returned by the base class rather than through _service
        // directly; the cast assumes getProxy returns something that implements the plain
        // FistService interface.
        service_proxy = (com.quaretec.shr.qa.fist.svc.FistService) super.getProxy(_service);
	}
    
    //method runTest(UserContext, ITestDescriptor)
     public void runTest(EpnyUserContext uc, ITestDescriptor desc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException{
        // Authentication and context setup sit outside the try, so if either throws, the container
        // flag is never raised and the finally does not run.
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            // The flag tells the service manager that the proxied call is running inside the EJB
            // container; the finally below clears it even when the proxy throws, so it does not
            // stay set after a failed call.
            getServiceManager().setIsEJBContainer(true);
            // The descriptor is passed on as received; the user context is not forwarded because
            // it was installed on the service manager above.
            service_proxy.runTest(desc);
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
     }

    //method runTest(UserContext)
     public void runTest(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException{
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.runTest();
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
     }

    //method getStatus(UserContext, String testId)
     public TestStatus getStatus(EpnyUserContext uc, String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException {
        
        // Starts as null so it can be returned after the finally; a value is returned only when
        // the proxy call completes normally, otherwise the proxy's exception propagates.
        TestStatus ret = null;
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            ret = service_proxy.getStatus(testId);
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return ret;
     }

    //method getStatus(UserContext)
     public TestStatus getStatus(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException {
        TestStatus ret = null;
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            ret = service_proxy.getStatus();
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return ret;
     }
     
    //method getResult(UserContext, String testId)
     public TestResult getResult(EpnyUserContext uc,String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException{
        TestResult ret = null;
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            ret = service_proxy.getResult(testId);
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return ret;
     }
     
    //method getResult(UserContext)
     public TestResult getResult(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException {
        TestResult ret = null;
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            ret = service_proxy.getResult();
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return ret;
     }


    //method abortTest(UserContext , String testId)
     public void abortTest(EpnyUserContext uc,String testId) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException{
        getServiceManager().checkUserAuthentication(uc);
        getServiceManager().setUserContext(uc);
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.abortTest(testId);
            getServiceManager().setIsEJBContainer(false);
        }
        finally {
            getServiceManager().setIsEJBContainer(false);
        }
     }
     
	//method abortTest(UserContext)
     public void abortTest(EpnyUserContext uc) throws java.rmi.RemoteException, com.quaretec.shr.util.exceptions.EpiSecurityException{
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.abortTest();
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
     }
		 
}
