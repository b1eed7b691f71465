package com.quaretec.shr.sync.services;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;

/**
 * <p>Title: Synchronization Engine</p>
 *
 * <p>Description: New Synchronization Engine</p>
 *
 */
public interface SyncService extends EpnyService
{
    /**
     * Allows service to cooperate with the SyncEngine and
     * terminate execution when appropriate
     * @return true if execution should continue
     */
    public boolean canContinue(boolean exclusive);

    /**
     * Sets the SyncContext on the service
     * @param pSyncCtx
     */
    public void setSyncContext(SyncContext pSyncCtx);

    /**
     * Passes the mutex data to the service
     * @param pMutexData
     */
    public void setMutexData(SyncMutexData pMutexData);

    /**
     * Registers the service with the SyncServicesManager. If another
     * sync service of the same type has been registered without releasing
     * the service, then the current service will not be registered and method
     * will return false.
     *
     * @param exclusive
     * @return true if service is successfully registered, false otherwise
     */
    public boolean acquire(boolean exclusive);

    /**
     * Called to release the service when finished. This should be called in a finally
     * block of the service method.
     */
    public void release();
}
