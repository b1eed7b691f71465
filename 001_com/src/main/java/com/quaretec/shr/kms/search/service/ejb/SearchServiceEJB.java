/*
 * Server-side stateless session bean that exposes SearchServiceBean remotely. The constructor
 * creates the bean and doEjbCreate wraps it in a proxy obtained from the base class. Every remote
 * method then follows the same sequence: authenticate the caller, store the user context on the
 * service manager, raise the EJB-container flag, delegate to the proxy without the context
 * argument, and lower the flag in a finally block.
 */
package com.quaretec.shr.kms.search.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.service.SearchServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class SearchServiceEJB extends EpnyStatelessBean implements SessionBean {

    /**
     * Stays null until doEjbCreate runs, so a business call before the container has created the
     * bean would fail with a NullPointerException.
     */
    private com.quaretec.shr.kms.search.service.SearchService service_proxy = null;

    public SearchServiceEJB() {
        super();
        // _service is inherited, and it must be set here because doEjbCreate reads it to build the
        // proxy.
        _service = new SearchServiceBean();
    }

    protected void doEjbCreate() {
        service_proxy = (com.quaretec.shr.kms.search.service.SearchService) super.getProxy(_service);
    }

    public void put(EpnyUserContext userContext, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException {
        // If this check throws EpiSecurityException, the user context is not set and the proxy is
        // never called.
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            // The flag is raised only for the duration of the proxy call. The finally block lowers
            // it again even when put throws, so later work on the same service manager does not
            // see it still set.
            getServiceManager().setIsEJBContainer(true);
            service_proxy.put(bio);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public void remove(EpnyUserContext userContext, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        try {
            getServiceManager().setIsEJBContainer(true);
            service_proxy.remove(bio);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
    }

    public BioCollection search(EpnyUserContext userContext, KSQuery query, Filter filter, UnitOfWork unitOfWork) throws RemoteException, EpiSecurityException, EpiException, KSQueryParseException {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        BioCollection result;
        try {
            getServiceManager().setIsEJBContainer(true);
            // result is assigned only when the proxy returns. If search throws, the exception
            // propagates after the finally block and nothing is returned.
            result = service_proxy.search(query, filter, unitOfWork);
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return result;
    }

	public int getProgressCount(EpnyUserContext userContext)
			throws RemoteException, EpiSecurityException, EpiException {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        int count;
        try {
            getServiceManager().setIsEJBContainer(true);
            // Same sequence as put, and the count from the local service is returned unchanged.
            count = service_proxy.getProgressCount();
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return count;
	}

	public int getLocalCSWsProgressCount(EpnyUserContext userContext)
			throws RemoteException, EpiSecurityException, EpiException {
        getServiceManager().checkUserAuthentication(userContext);
        getServiceManager().setUserContext(userContext);
        int count;
        try {
            getServiceManager().setIsEJBContainer(true);
            // Same sequence as getProgressCount, but delegating to getLocalCSWsProgressCount.
            count = service_proxy.getLocalCSWsProgressCount();
            getServiceManager().setIsEJBContainer(false);
        } finally {
            getServiceManager().setIsEJBContainer(false);
        }
        return count;
	}
}
