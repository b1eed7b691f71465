package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.metadata.objects.sync.SyncFilter;

import java.util.EventListener;

/**
 * An interface for the skipped transaction listener
 * 
 */
public interface ISkippedTransactionListener extends  EventListener, SyncConstants 
{
	/**
	 * Skipped Transaction Listener 
	 * @param syncDirection - Sync direction
	 * @param transaction - SyncTransaction that was skipped
	 * @param action - the SyncAction that was valid in the SyncTransaction (null if error is for a sync filter action)
	 * @param errorMsg
	 * @param filter - the SyncFilter if the skip was due to filter evaluation (null otherwise)
	 */
	public void handleEvent(byte syncDirection, SyncTransaction transaction, 
            SyncAction action, String errorMsg, SyncFilter filter);
}
