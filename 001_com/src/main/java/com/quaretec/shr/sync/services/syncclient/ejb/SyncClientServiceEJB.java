/*
 * Server-side stateless session bean for the sync client. The constructor creates a
 * SyncClientServiceBean, and doEjbCreate wraps it in a proxy obtained from the EpnyStatelessBean
 * superclass. Each business method runs the same sequence: check the caller's user context, store
 * it on the service manager, raise the EJB-container flag, delegate to the proxy and lower the
 * flag. The finally block lowers the flag even when the delegate throws. Because service_proxy is
 * set only in doEjbCreate, every business method depends on that step having run first.
 */
package com.quaretec.shr.sync.services.syncclient.ejb;

import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.syncclient.SyncClientReturnValues;
import com.quaretec.shr.sync.services.syncclient.SyncClientServiceBean;
import com.quaretec.shr.sync.services.syncclient.SyncUserPreferences;
import com.quaretec.shr.sync.transport.SyncMessageHeader;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

/**
 * SyncClientService Stateless SessionBean.
 */
public class SyncClientServiceEJB extends EpnyStatelessBean implements SessionBean {
	
	/**
	 * Tell the EpnyStatelessBean superclass which service implementation to instantiate.
	 */	
	public SyncClientServiceEJB() {
		// _service is not declared here, so it comes from the superclass. Assigning it in the
		// constructor gives doEjbCreate an instance to wrap.
		_service = new SyncClientServiceBean();
	}	
	
	protected void doEjbCreate() { 
		// The cast requires getProxy to return an object that implements the plain service
		// interface, or a ClassCastException is thrown. Until this line runs, service_proxy is
		// null.
		service_proxy = (com.quaretec.shr.sync.services.syncclient.SyncClientService)super.getProxy(_service); 
	}

	/**
	 * The proxy for calling the service methods.
	 */
	private com.quaretec.shr.sync.services.syncclient.SyncClientService service_proxy = null;

	public SyncClientReturnValues sync(EpnyUserContext uc, SyncUserPreferences userPreferences)
		throws RemoteException, EpiSecurityException {
        // If authentication throws, setUserContext and the delegate call are never reached.
        getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			// Both the explicit reset after the call and the reset in finally set the flag to
			// false. The flag is therefore false after a normal return and after an exception from
			// the proxy.
			getServiceManager().setIsEJBContainer(true);
			SyncClientReturnValues r = service_proxy.sync(userPreferences);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}

	/**
	 * Same sequence as sync. The header returned by the proxy is passed back to the caller as it
	 * is.
	 */
	public SyncMessageHeader transferDataInternal(EpnyUserContext uc, SyncMessageHeader header) 
				throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			SyncMessageHeader r = service_proxy.transferDataInternal(header);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}		
	}
	
	public SyncMessageHeader playDownInternal(EpnyUserContext uc, SyncMessageHeader header) 
				throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			SyncMessageHeader r = service_proxy.playDownInternal(header);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * The exclusive flag goes to the proxy unchanged, and its boolean answer is returned directly.
	 */
	public boolean canContinue(EpnyUserContext uc, boolean exclusive)
		throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			boolean r = service_proxy.canContinue(exclusive);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * For void delegates there is no result to hold, but the reset still runs both after the call
	 * and in finally.
	 */
	public void setSyncContext(EpnyUserContext uc, SyncContext syncContext)
		throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.setSyncContext(syncContext);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}		
	}	
	
	public void setMutexData(EpnyUserContext uc, SyncMutexData mutexData)
		throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.setMutexData(mutexData);
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}
	}
	
	/**
	 * The result of acquire is captured before the flag is lowered and is then returned. The later
	 * reset in finally does not change it.
	 */
	public boolean acquire(EpnyUserContext uc, boolean exclusive)
		throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			boolean r = service_proxy.acquire(exclusive);
			getServiceManager().setIsEJBContainer(false);
			return r;
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}		
	}
	
	/**
	 * release passes only the context, so it relies on state that the proxy kept from an earlier
	 * acquire or setMutexData call.
	 */
	public void release(EpnyUserContext uc)
		throws RemoteException, EpiSecurityException {
		getServiceManager().checkUserAuthentication(uc);
		getServiceManager().setUserContext(uc);
		try {
			getServiceManager().setIsEJBContainer(true);
			service_proxy.release();
			getServiceManager().setIsEJBContainer(false);
		}
		finally {
			getServiceManager().setIsEJBContainer(false);
		}		
	}	
	
}
