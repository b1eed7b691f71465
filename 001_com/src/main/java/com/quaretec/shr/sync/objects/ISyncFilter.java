package com.quaretec.shr.sync.objects;

import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.util.GUID;

import java.util.Date;

/**
 * Interface to implement to create a transaction sync filter
 * an sync action is presented to the filter for every action within
 * a sync transaction
 *
 *
 */

public interface ISyncFilter extends SyncConstants
{
	/**
	 * filter method is invoked every time a main or alternate field is presented during
	 * sync package creation/processing process.  This method specifies whether the action should be synced
	 * 
	 * @param itxnHandler - the current ITransactionHandler for the sync process
	 * @param replicaId - the replica id for which filters are being evaluated 
	 * @param txn - the current SyncTransaction
	 * @param action - the current action
	 * @param fieldType - byte code for Main or Alt
	 * @param fieldName - the name of the field
	 * @return - true if sync is allowed, false otherwise
	 */
	public boolean filter(ITransactionHandler itxnHandler, GUID replicaId, SyncTransaction txn, SyncAction action, byte fieldType, String fieldName);

	/**
	 * filter method is invoked every time a main or alternate field is presented during
	 * sync package creation/processing process.  This method specifies whether the action should be synced
	 * 
	 * @param itxnHandler - the current ITransactionHandler for the sync process
	 * @param replicaId - the replica id for which filters are being evaluated 
	 * @param txn - the current SyncTransaction
	 * @param action - the current action
	 * @param fieldType - byte code for Main or Alt
	 * @param fieldName - the name of the field
	 * @return - true if sync is allowed, false otherwise
	 */
	public boolean filter(ITransactionHandler itxnHandler, GUID replicaId, SyncTransaction txn, SyncAction action, byte fieldType, long fieldName);

	
	/**
	 * filter method is invoked every time a main or alternate field is presented during
	 * sync package creation/processing process.  This method specifies whether the action should be synced
	 * 
	 * @param itxnHandler - the current ITransactionHandler for the sync process
	 * @param replicaId - the replica id for which filters are being evaluated 
	 * @param txn - the current SyncTransaction
	 * @param action - the current action
	 * @param fieldType - byte code for Main or Alt
	 * @param fieldName - the name of the field
	 * @return - true if sync is allowed, false otherwise
	 */
	public boolean filter(ITransactionHandler itxnHandler, GUID replicaId, SyncTransaction txn, SyncAction action, byte fieldType, Date fieldName);

	
	/**
	 * Get a brief description of the last field that caused the filter to ignore 
	 * the sync action
	 * @return null if passed, otherwise a message describing the failure
	 */
	public String getFilterFailureReason();

}
