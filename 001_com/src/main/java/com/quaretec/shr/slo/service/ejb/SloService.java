/*
 * Remote EJB counterpart of the local SLO interface. Each method takes the caller's
 * EpnyUserContext first, then the same arguments as the local method, and adds RemoteException and
 * EpiSecurityException to the local EpiException. SloServiceHome.create returns this type,
 * SloServiceEJBWrapper calls it with the client's current context, and SloServiceEJB provides the
 * server methods.
 */
package com.quaretec.shr.slo.service.ejb;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 *
 * SLO service remote interface.
 *
 */
public interface SloService extends EJBObject
{

    /**
     * The context is an explicit argument here because the server bean authenticates it and
     * installs it before delegating; the local interface omits it.
     */
    void updateSLODefinition( EpnyUserContext uc, GUID slodefinitionGuid )
            throws RemoteException, EpiSecurityException, EpiException;


    void updateQueueSLODefinition( EpnyUserContext uc, GUID slodefinitionGuid, GUID slaguid )
            throws RemoteException, EpiSecurityException, EpiException;

    /**
     * The Map of values is passed through as given by both the client wrapper and the server bean.
     */
    void updateSLO( EpnyUserContext uc, Bio maslo, Map imvalues )
            throws RemoteException, EpiSecurityException, EpiException;

       void completeSLO( EpnyUserContext uc, Bio slo )
            throws RemoteException, EpiSecurityException, EpiException;

        void saveSLOHistory( EpnyUserContext uc, Bio slo )
            throws RemoteException, EpiSecurityException, EpiException;


       void startSLO( EpnyUserContext uc, Bio maslo, Bio imsetslodefinition )
            throws RemoteException, EpiSecurityException, EpiException;

    void initSLOItem( EpnyUserContext uc, Bio impd, Bio maslo, GUID item )
            throws RemoteException, EpiSecurityException, EpiException;

    BioCollection retrieveProcessedItems( EpnyUserContext uc, UnitOfWork uow )
            throws RemoteException, EpiSecurityException, EpiException;

        public Map getStatisticsForSLO( EpnyUserContext uc, GUID sloid )
            throws RemoteException, EpiSecurityException, EpiException;

    public Map getStatisticsForQueue( EpnyUserContext uc, GUID queueid )
            throws RemoteException, EpiSecurityException, EpiException;

    /**
     * The bulk statistics calls take nothing but the context, matching the no-argument local
     * versions.
     */
    public Map getAllSLOStatistics( EpnyUserContext uc ) 
	    	throws RemoteException, EpiSecurityException, EpiException;
	    
	public Map getAllQueueStatistics( EpnyUserContext uc ) 
		    	throws RemoteException, EpiSecurityException, EpiException;

}
