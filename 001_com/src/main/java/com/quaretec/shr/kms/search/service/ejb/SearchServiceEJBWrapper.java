/*
 * Client-side adapter that lets code written against the local SearchService call the remote
 * SearchService bean. Each method fetches the current user context from the service manager and
 * passes it as the extra first argument of the matching remote call. The result is returned
 * unchanged. EpiSecurityException and RemoteException from the call are rethrown as
 * EpnyServiceRemoteException carrying the service name, and other exceptions pass through.
 */
package com.quaretec.shr.kms.search.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

public class SearchServiceEJBWrapper extends EpnyEJBClient implements com.quaretec.shr.kms.search.service.SearchService {

    /**
     * The same reference is also passed to the EpnyEJBClient base; this typed copy is the one the
     * business methods call.
     */
    private SearchService _ejb;

    /**
     * Used only to label EpnyServiceRemoteException, so a failure can be traced back to this
     * service.
     */
    private String _serviceName;

    public SearchServiceEJBWrapper(String serviceName, SearchService ejb, EpnyServiceManagerInternal mgr) {
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }

    public void put(Bio bio) throws EpiDataException {
        try {
            // The user context is read at call time, not at construction, so each call carries
            // whatever context the service manager holds at that moment.
            _ejb.put(getServiceManager().getUserContext(), bio);
        } catch (EpiSecurityException ese) {
            // A security failure on the server and a transport failure both surface as the same
            // exception type, told apart only by the wrapped cause.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public void remove(Bio bio) throws EpiDataException {
        try {
            _ejb.remove(getServiceManager().getUserContext(), bio);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

    public BioCollection search(KSQuery query, Filter filter, UnitOfWork unitOfWork) throws com.quaretec.shr.util.exceptions.EpiException, com.quaretec.shr.kms.search.query.KSQueryParseException {
        try {
            // KSQueryParseException and other EpiException types thrown by the remote search pass
            // through unchanged, since only the two caught types are converted.
            return _ejb.search(getServiceManager().getUserContext(), query, filter, unitOfWork);
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }

	public int getProgressCount() throws EpiException {
        try {
            return _ejb.getProgressCount(getServiceManager().getUserContext());
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}

	public int getLocalCSWsProgressCount() throws EpiException {
        try {
            return _ejb.getLocalCSWsProgressCount(getServiceManager().getUserContext());
        } catch (EpiSecurityException ese) {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        } catch (RemoteException re) {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
	}
}
