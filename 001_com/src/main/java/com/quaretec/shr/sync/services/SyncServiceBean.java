package com.quaretec.shr.sync.services;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.common.SyncServicesManager;

/**
 * <p>Title: Synchronization Engine</p>
 * <p/>
 * <p>Description: New Synchronization Engine</p>
 */
public abstract class SyncServiceBean implements SyncService, EpnyServiceBean, SyncConstants
{

    /**
     * Reference to the service context
     */
    protected EpnyServiceContext _ctx;

    /**
     * Reference to the sync context
     */
    protected SyncContext _syncCtx;

    /**
     * Reference to the mutex data
     */
    protected SyncMutexData _mutexData;

    /**
     * Overriding method to load the service context
     *
     * @param pCtx
     */
    public final void setServiceContext(EpnyServiceContext pCtx)
    {
        _ctx = pCtx;
    }

    /**
     * Sets the SyncContext on the service
     *
     * @param pSyncCtx
     */
    public final void setSyncContext(SyncContext pSyncCtx)
    {
        // setServiceContext must run before this, because the sync context is handed whatever
        // service context is stored at that moment. A null sync context is stored without that
        // hand-off.
        _syncCtx = pSyncCtx;
        if (_syncCtx != null)
        {
            _syncCtx.setServiceContext(_ctx);
        }
    }

    /**
     * Passes the mutex data to the service
     *
     * @param pMutexData
     */
    public final void setMutexData(SyncMutexData pMutexData)
    {
        _mutexData = pMutexData;
    }

    /**
     * Register the service with the sync services manager at a replica level.
     *
     * @return true if the service was registered, false otherwise
     */
    public boolean acquire(boolean exclusive)
    {
        // The slot is keyed by the calling replica's ID and the service id. A null mutex from
        // addService means the slot is already held, so false is returned and no mutex data is
        // stored.
        SyncServicesManager mgr = SyncServicesManager.getSyncServicesManager();
        boolean done = false;
        SyncMutexData smutex = null;
        try
        {
            smutex = mgr.addService(this, _syncCtx.getCallingReplica().getID().getStringForInsert(), _syncCtx.getServiceId(), exclusive);
            if (smutex == null)
            {
                return false;
            }
            setMutexData(smutex);
            done = true;
        } finally
        {
            // On the early return and on any exception, done stays false and removeService is
            // called with whatever smutex holds, possibly null. Exceptions from that call are
            // ignored so they do not replace the original result.
            if (!done)
            {
                try
                {
                    mgr.removeService(smutex);
                } catch (Exception e)
                {
                }
            }
        }
        return done;
    }

    /**
     * Initialization hook for subclasses; does nothing by default.
     */
    public void init()
    {
    }

    /**
     * Cleanup hook for subclasses; does nothing by default.
     */
    public void cleanup()
    {
    }

    /**
     * This should be called by the subclass from a finally block in the doService
     * method.
     */
    public final void release()
    {

        SyncServicesManager mgr = SyncServicesManager.getSyncServicesManager();
        // Removes by the mutex data stored in acquire. If acquire never succeeded, this is
        // whatever was last passed to setMutexData, possibly null.
        mgr.removeService(_mutexData);
    }
}
