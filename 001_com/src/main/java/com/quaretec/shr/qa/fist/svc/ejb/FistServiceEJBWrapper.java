/*
 * Client-side adapter that lets callers use the plain FistService interface against the remote
 * bean: each method reads the current user context from the service manager given to the
 * constructor and passes it as the first argument to the matching remote overload. The two checked
 * exceptions that the remote interface declares, EpiSecurityException and RemoteException, are
 * each rethrown as EpnyServiceRemoteException carrying the service name, so these methods keep the
 * unchecked signatures of the plain interface. Results are returned as the bean gave them, null
 * included.
 */
package com.quaretec.shr.qa.fist.svc.ejb;

import com.quaretec.shr.qa.fist.proto.tstobj.ITestDescriptor;
import com.quaretec.shr.qa.fist.proto.tstobj.TestResult;
import com.quaretec.shr.qa.fist.proto.tstobj.TestStatus;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * A wrapper for EJB instance of the FistService.
 * 	Converts regular service method calls into corresponding EJB method calls.
 * 	In addition, unpacks user context.
 */
public class FistServiceEJBWrapper 
	extends EpnyEJBClient 
	implements com.quaretec.shr.qa.fist.svc.FistService 
{
	/**
	 * Same object that was passed to the base class constructor; it is kept typed as the remote
	 * interface so the overloads taking a user context can be called.
	 */
	private FistService _ejb;
	/**
	 * Used only to label the exceptions thrown by the methods below; it is null if the factory's
	 * setServiceName was never called.
	 */
	private String _serviceName;

    public FistServiceEJBWrapper(
		String serviceName,
		FistService ejb,
		EpnyServiceManagerInternal sm
	) {
		super(ejb,sm);
		_ejb = ejb;
		_serviceName = serviceName;
    }
 
    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#runTest(ITestDescriptor)
     */
    public void runTest(ITestDescriptor desc) {

		try {
			// The context is read from the service manager at call time, so each call carries
			// whichever context is current on this manager when that call is made.
			_ejb.runTest(
				getServiceManager().getUserContext(),
				desc
			);
		} catch (EpiSecurityException ese) {
			// EpnyServiceRemoteException needs no throws clause here, so it is unchecked; callers
			// get the same exception type for security failures and transport failures, told apart
			// only by what it wraps.
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
    }


    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#runTest()
     */
    public void runTest() {

		try {
			_ejb.runTest(
				getServiceManager().getUserContext()
			);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
    }
    
    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#getStatus(String)
     */
    public TestStatus getStatus(String testId) {
		// Stays null and is returned only when the remote call completes; any declared failure
		// throws instead, so a null result means the bean itself returned null.
		TestStatus ts = null;
		try {
			ts = _ejb.getStatus(getServiceManager().getUserContext(),testId);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
		return ts;
	}


    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#getStatus()
     */
    public TestStatus getStatus() {
		TestStatus ts = null;
		try {
			ts = _ejb.getStatus(getServiceManager().getUserContext());
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
		return ts;
	}

    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#getResult(String)
     */
    public TestResult getResult(String testId) {
		TestResult tr = null;
		try {
			tr = _ejb.getResult(getServiceManager().getUserContext(),testId);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
		return tr;
    }

    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#getResult()
     */
    public TestResult getResult() {
		TestResult tr = null;
		try {
			tr = _ejb.getResult(getServiceManager().getUserContext());
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
		return tr;
    }

    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#abortTest(String)
     */
	public void abortTest(String testId) {
		try {
			_ejb.abortTest(getServiceManager().getUserContext(),testId);
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
	}


    /**
     * @see com.quaretec.shr.qa.fist.svc.FistService#abortTest()
     */
    public void abortTest() {
		try {
			_ejb.abortTest(getServiceManager().getUserContext());
		} catch (EpiSecurityException ese) {
			throw new EpnyServiceRemoteException(ese,_serviceName);
		} catch (RemoteException re) {
			throw new EpnyServiceRemoteException(re,_serviceName);
		}
    }

}
