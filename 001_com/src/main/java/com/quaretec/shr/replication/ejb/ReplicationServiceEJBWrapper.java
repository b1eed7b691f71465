/*
 * Client adapter that exposes the remote replication bean as the local replication interface. Each
 * method reads the current user context from the service manager and passes it as the first
 * argument of the remote call. Security and remote failures are converted into
 * EpnyServiceRemoteException tagged with the service name, while other EpiExceptions pass through
 * unchanged.
 */
package com.quaretec.shr.replication.ejb;

import com.quaretec.shr.sf.EpnyServiceRemoteException;
import com.quaretec.shr.sf.util.EpnyEJBClient;
import com.quaretec.shr.sf.util.EpnyServiceManagerInternal;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

/**
 * EJB Client for Replication's Service
 */
public class ReplicationServiceEJBWrapper extends EpnyEJBClient 
    implements com.quaretec.shr.replication.ReplicationService
{

    private ReplicationService _ejb;
    private String _serviceName;

    public ReplicationServiceEJBWrapper(String  serviceName, ReplicationService ejb, EpnyServiceManagerInternal mgr)
    {
        super(ejb, mgr);
        _ejb = ejb;
        _serviceName = serviceName;
    }
    
    public void replicateBatch(String  btMapID, String destPortal, String destServerURL, String destPortalServer, int maxObjects)
    throws EpiException 
    {
        try
        {
            // The user context is read on every call, so a context changed on the manager between
            // calls is used by the next call.
            _ejb.replicateBatch( getServiceManager().getUserContext(),btMapID,  destPortal, destServerURL, destPortalServer, maxObjects);
            return;
        }
        catch(EpiSecurityException ese)
        {
            // Security failures are wrapped rather than rethrown, so callers get the same
            // exception type as for transport failures.
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
    
    public void replicateInitialBatch(String BtMapID, String remoteCell,int transferCount)
    throws EpiException 
    {
        try
        {
            _ejb.replicateInitialBatch( getServiceManager().getUserContext(),BtMapID,  remoteCell, transferCount);
            return;
        }
        catch(EpiSecurityException ese)
        {
            throw new EpnyServiceRemoteException(ese, _serviceName);
        }
        catch(RemoteException re)
        {
            throw new EpnyServiceRemoteException(re, _serviceName);
        }
    }
}
