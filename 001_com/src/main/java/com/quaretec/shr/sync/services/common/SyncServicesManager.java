package com.quaretec.shr.sync.services.common;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.services.SyncService;
import com.quaretec.shr.sync.services.exception.SyncServiceException;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton class managing the running Sync Services. Also use to track sync services.
 */
public final class SyncServicesManager implements SyncConstants
{
    /**
     * Default Initialization block.
     */
    private SyncServicesManager()
    {
    }

    /**
     * Entries for running services. Every scan and check-then-add holds this vector's lock; single
     * removes rely on Vector's own synchronization.
     */
    private Vector syncServices = new Vector();

    // Static reference to the singleton.
    static private SyncServicesManager smm;

    // member functions

    /**
     * Add active sync service to set
     * @param service sync service
     * @param replicaId replica id
     * @param serviceId sync service id
     * @param exclusive mutex for the replica, sync service
     * @return data object used later for removing entry from set.
     */
    public SyncMutexData addService(SyncService service, String replicaId, int serviceId, boolean exclusive)
    {
        // -1 is what getServiceIdFromName returns for an unknown name, so such services are never
        // registered. Callers get null, which removeService accepts unchanged.
        if (serviceId == -1 || service == null)
        {
            return null;
        }

        // canContinue runs inside the lock so that no other addService can record an entry between
        // this check and the add.
        synchronized (syncServices)
        {
            SyncMutexData data = new SyncMutexData(replicaId, serviceId, exclusive);

            // Check if service can continue.
            if (service.canContinue(exclusive))
            {
                syncServices.add(data);
            }
            else
            {
                data = null;
            }

            return data;
        }
    }

    /**
     * Removes active sync service from set
     * @param data object returned by addService()
     */
    public void removeService(SyncMutexData data)
    {
        if (data == null)
        {
            return;
        }

        // Removal is by identity, so only the instance returned by addService removes its entry. A
        // second call with the same instance does nothing.
        syncServices.remove(data);
    }

    /**
     * Checks if service is running
     * @param replicaId replica id
     * @return true if running service, false otherwise
     */
    public boolean isServiceRunning(String replicaId)
    {
        if (replicaId == null)
        {
            return false;
        }

        // synchronize on vector
        synchronized (syncServices)
        {
            Iterator e = syncServices.iterator();

            while (e.hasNext())
            {
                SyncMutexData data = (SyncMutexData) e.next();

                // Matches any entry for this replica, whatever its service id.
                if (data.getReplicaId().equals(replicaId))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if active sync is in progress.
     * @return true if service there is an active sync service running, false otherwise
     */
    public boolean isServiceRunning(int serviceId)
    {
        int[] ids = new int[1];
        ids[0] = serviceId;

        return isServiceRunning(ids);
    }

    /**
     * Checks if active sync is in progress.
     * @return true if service there is an active sync service running, false otherwise
     */
    public boolean isServiceRunning(int[] serviceId)
    {
        // An empty array also returns false.
        if (serviceId == null)
        {
            return false;
        }

        // synchronize on vector
        synchronized (syncServices)
        {
            Iterator e = syncServices.iterator();

            while (e.hasNext())
            {
                SyncMutexData data = (SyncMutexData) e.next();
                int sid = data.getServiceId();

                // True as soon as any entry matches any of the given ids; the replica is ignored.
                for (int i = 0; i < serviceId.length; i++)
                {
                    if (sid == serviceId[i])
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if service is running
     * @param replicaId replica id
     * @param serviceId sync service id
     * @return true if running service, false otherwise
     */
    public boolean isServiceRunning(String replicaId, int serviceId)
    {
        int[] ids = new int[1];
        ids[0] = serviceId;

        return isServiceRunning(replicaId, ids);
    }

    /**
     * Checks if service is running
     * @param replicaId replica id
     * @param serviceId sync service id
     * @return true if running service, false otherwise
     */
    public boolean isServiceRunning(String replicaId, int[] serviceId)
    {
        if (serviceId == null || replicaId == null)
        {
            return false;
        }

        // synchronize on vector
        synchronized (syncServices)
        {
            Iterator e = syncServices.iterator();

            while (e.hasNext())
            {
                SyncMutexData data = (SyncMutexData) e.next();
                int sid = data.getServiceId();

                for (int i = 0; i < serviceId.length; i++)
                {
                    if (sid == serviceId[i])
                    {
                        // Both must match in the same entry. Entries with a null replica id never
                        // match.
                        if (replicaId.equals(data.getReplicaId()))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a SyncService
     * @param lookupName name of service to lookup in cluster
     *
     * @throws SyncServiceException thrown when sync service cannot be found/constructed.
     */
    public SyncService getSyncService(String lookupName) throws SyncServiceException
    {
        SyncService service = null;

        try
        {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            // Any failure, including a service that is not a SyncService (ClassCastException), is
            // rethrown as SyncServiceException.
            service = (SyncService) mgr.getLocalService(lookupName);
        }
        catch (Exception e)
        {
            throw new SyncServiceException("LOG_SYNC_NO_SERVICE", "Cannot get Sync service", e);
        }
        return service;
    }


    /**
     * Returns a SyncService
     * @param euc user context
     * @param lookupName name of service to lookup in cluster
     *
     * @throws SyncServiceException thrown when sync service cannot be found/constructed.
     */
    public SyncService getSyncService(EpnyUserContext euc, String lookupName) throws SyncServiceException
    {
        SyncService service = null;

        try
        {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

            if (euc != null)
            {
                // Set before the lookup. With a null euc, the context already in place is left
                // unchanged.
                EpnyServiceManagerServer.getInstance().setUserContext(euc);
            }

            service = (SyncService) mgr.getLocalService(lookupName);
        }
        catch (Exception e)
        {
            throw new SyncServiceException("LOG_SYNC_NO_SERVICE", "Cannot get Sync service", e);
        }
        return service;
    }

    /**
     * Creates new SYNC_CONTEXT
     */
    public SyncContext getSyncContext(String lookupName, String fromReplica, String ssoToken)
            throws SyncServiceException
    {
        try
        {
            // An unknown lookupName gives service id -1, not an exception. params stay null, so
            // getParam returns null.
            SyncContext sc = new SyncContextImpl(getServiceIdFromName(lookupName), fromReplica, ssoToken);
            return sc;
        }
        catch (Exception e)
        {
            throw new SyncServiceException("LOG_SYNC_NO_CONTEXT", "Unable to construct Sync context", e);
        }
    }


    /**
     * Creates new SYNC_CONTEXT
     */
    public SyncContext getSyncContext(String lookupName, String
            fromReplica, String ssoToken, Map params)
            throws SyncServiceException
    {
        try
        {
            // params must be a HashMap or null. Otherwise the constructor's cast fails and is
            // reported as LOG_SYNC_NO_CONTEXT.
            SyncContext sc = new SyncContextImpl(getServiceIdFromName(lookupName), fromReplica, ssoToken, null, params, null);
            return sc;
        }
        catch (Exception e)
        {
            throw new SyncServiceException("LOG_SYNC_NO_CONTEXT", "Unable to construct Sync context", e);
        }
    }

    /**
     * Creates new SYNC_CONTEXT
     */
    public SyncContext getSyncContext(String lookupName, String fromReplica, String ssoToken, String
            agentUserId, Map params) throws SyncServiceException
    {
        try
        {
            SyncContext sc = new SyncContextImpl(getServiceIdFromName(lookupName), fromReplica, ssoToken, agentUserId, params, null);
            return sc;
        }
        catch (Exception e)
        {
            throw new SyncServiceException("LOG_SYNC_NO_CONTEXT", "Unable to construct Sync context", e);
        }
    }

    /**
     * Service ids are positions in SYNC_SERVICES, so reordering that array changes every id. For
     * example, a name at index 3 gets id 3.
     */
    private int getServiceIdFromName(String serviceName)
    {
        for (int i = 0 ; i < SyncConstants.SYNC_SERVICES.length; i++)
        {
            if (SYNC_SERVICES[i].equals(serviceName))
            {
                return i;
            }
        }
        // Unknown or null names give -1.
        return -1;
    }
    /**
     * Retrieves the singleton object.
     * @return a reference to the singleton manager.
     */
    public static SyncServicesManager getSyncServicesManager()
    {
        // if the smm was initialized return it.
        if (smm != null)
        {
            // Fast path without locking once the instance exists.
            return smm;
        }

        // Synchonize on the Class so the singleton object initialization is
        // atomic.
        synchronized (SyncServicesManager.class)
        {
            // we need to check  again whether other thread did not get
            // ahead and made the smm. 

            if (smm == null)
            {
                smm = new SyncServicesManager();
            }

            return smm;
        }
    }

}
