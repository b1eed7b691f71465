/*
 * Remote EJB view of the search service. Each method takes the caller's EpnyUserContext first,
 * followed by the arguments of the local SearchService method it mirrors, and adds RemoteException
 * for transport failures. SearchServiceEJB implements it on the server and SearchServiceEJBWrapper
 * calls it from the client.
 */
package com.quaretec.shr.kms.search.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SearchService extends EJBObject {
    public void put(EpnyUserContext userContext, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException;

    public void remove(EpnyUserContext userContext, Bio bio) throws RemoteException, EpiSecurityException, EpiDataException;

    /**
     * Runs the query with the given filter and unit of work on the server and returns the matching
     * bios. It can also fail with KSQueryParseException from the query itself.
     */
    public BioCollection search(EpnyUserContext userContext, KSQuery query, Filter filter, UnitOfWork unitOfWork) throws RemoteException, EpiSecurityException, EpiException, KSQueryParseException;

    public int getProgressCount(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, EpiException;

    public int getLocalCSWsProgressCount(EpnyUserContext userContext) throws RemoteException, EpiSecurityException, EpiException;
}
