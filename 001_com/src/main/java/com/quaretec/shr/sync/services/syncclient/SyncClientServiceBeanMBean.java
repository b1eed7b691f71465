package com.quaretec.shr.sync.services.syncclient;

import java.util.Date;

/**
 * Description: Management interface exposing the state of the sync client service.
 */

public interface SyncClientServiceBeanMBean {
	
	/**
	 * The interface has only getters, so management clients can read this state but cannot change
	 * it.
	 */
	public Date getStartUpTime();

	/**
	 * The flag that reports whether the sync invocation is currently running.
	 */
	public boolean getSyncInProgress();
	
	/**
	 * The current transaction in progress
	 */
	public int getCurrentSyncTxID();
	
	/**
	 * Total number of transactions in the current sync event.
	 */
	public int getTotalSyncTx();
	
	/**
	 * The number of transactions left to process. 
	 */
	public int getNumSyncTxLeft();
	
	/**
	 * Reports the status of the last sync invocation.
	 */
	public boolean getLastSyncSuccessful();

}
