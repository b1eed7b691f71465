package com.quaretec.shr.sync.services.purge;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.sync.services.SyncService;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;

import java.sql.SQLException;

/**
 * Database purge operations for sync tracking tables, plus the mutex and context hooks of a sync
 * service.
 */
public interface SyncPurgeService extends SyncService {
	/**
	 * Removes sync transactions and actions older than the purge interval
	 * that are no longer referenced by any replica and were not skipped.
	 */
	public void purgeSyncTransactions()throws DPException,SQLException;

	/**
	 * Deletes result rows of every invocation older than the newest one.
	 */
	public void purgeSyncResults()throws DPException,SQLException;

	/**
	 * Deletes skipped transaction and action log rows whose transactions already have results.
	 */
	public void purgeSkippedTransactions()throws DPException,SQLException;

	public boolean acquire(boolean exclusive);
	
	public boolean canContinue(boolean exclusive);

	public void release();
	
	public void setMutexData(SyncMutexData data);
	
	public void setSyncContext(SyncContext syncContext);
	
}
