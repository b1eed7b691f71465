/*
 * Server-side stateless session bean behind the remote replication interface. The constructor
 * creates the ReplicationServiceBean implementation, and doEjbCreate wraps it in a proxy from the
 * base class. Each remote method authenticates the passed user context and stores it with the
 * service manager. It then forwards the call to the proxy, with the EJB-container flag raised
 * while the call runs.
 */
package com.quaretec.shr.replication.ejb;

import com.quaretec.shr.replication.ReplicationServiceBean;
import com.quaretec.shr.sf.util.EpnyStatelessBean;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;

public class ReplicationServiceEJB extends EpnyStatelessBean implements SessionBean
{
    private com.quaretec.shr.replication.ReplicationService service_proxy;

    public ReplicationServiceEJB()
    {
        super();
        service_proxy = null;
        _service = new ReplicationServiceBean();
    }

    protected void doEjbCreate()
    {
        // Runs at EJB creation, after the constructor has set _service; a call made before this
        // would find service_proxy null.
        service_proxy = (com.quaretec.shr.replication.ReplicationService)super.getProxy(_service);
    }
    
    public void replicateBatch(EpnyUserContext userContext,  String btMapID, String destPortal, String destServerURL, String destPortalServer, int maxObjects)
    throws RemoteException, EpiSecurityException, EpiException
    {
            // Authentication comes before the context is stored, so a rejected caller never
            // becomes the current user and no replication is attempted.
            getServiceManager().checkUserAuthentication(userContext);
            getServiceManager().setUserContext(userContext);
        try
        {
                getServiceManager().setIsEJBContainer(true);
                service_proxy.replicateBatch(btMapID, destPortal, destServerURL, destPortalServer, maxObjects);
                getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
                // The finally block clears the container flag even when the replication throws, so
                // later work on this service manager does not see it raised.
                getServiceManager().setIsEJBContainer(false);
        }
    }
    
    public void replicateInitialBatch(EpnyUserContext userContext, String BtMapID, String remoteCell,int transferCount)
    throws RemoteException, EpiSecurityException, EpiException
    {
            getServiceManager().checkUserAuthentication(userContext);
            getServiceManager().setUserContext(userContext);
        try
        {
                getServiceManager().setIsEJBContainer(true);
                service_proxy.replicateInitialBatch(BtMapID, remoteCell, transferCount);
                getServiceManager().setIsEJBContainer(false);
        }
        finally
        {
                getServiceManager().setIsEJBContainer(false);
        }
    }
}
