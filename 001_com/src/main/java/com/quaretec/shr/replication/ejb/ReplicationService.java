/*
 * Remote EJB contract for starting replication batches. Each call carries the caller's user
 * context explicitly and may raise remote, security or application exceptions.
 */
package com.quaretec.shr.replication.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote Interface for a Replication RuntimeService
 */
public interface ReplicationService extends EJBObject 
{
    /**
     * Replicates a batch for a BT map to the given destination, capped by maxObjects.
     */
    void replicateBatch(EpnyUserContext userContext,  String btMapID, String destPortal, String destServerURL, String destPortalServer, int maxObjects)
    throws RemoteException, EpiSecurityException, EpiException;
    void replicateInitialBatch(EpnyUserContext userContext, String BtMapID, String remoteCell, int transferCount)
    throws RemoteException, EpiSecurityException, EpiException;
}
