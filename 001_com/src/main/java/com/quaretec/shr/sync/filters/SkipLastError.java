/*
 * Sync filter that rejects a transaction already sent to a replica but not yet recorded as synced,
 * and passes the transaction's id to that replica's metadata. A counter kept in the handler's
 * filter-state map caps how many transactions are skipped; the long overload takes that cap from
 * its value, the String and Date overloads use DEFAULT_NUM_TX_SKIP. In mobile server mode the
 * current replica's upsync ids are read, otherwise the target child replica's downsync ids.
 * Missing state or any exception lets the transaction through.
 */
package com.quaretec.shr.sync.filters;

import com.quaretec.shr.sync.metadata.SyncMetadataManager;
import com.quaretec.shr.sync.metadata.objects.sync.ChildReplica;
import com.quaretec.shr.sync.metadata.objects.sync.CurrentReplica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.ISyncFilter;
import com.quaretec.shr.sync.objects.ITransactionHandler;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.objects.impl.DefaultTransactionHandler;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Map;

public class SkipLastError implements ISyncFilter
{	
	public static ILoggerCategory _log = LoggerFactory.getInstance(SkipLastError.class);
    /**
     * Skip cap for the String and Date overloads; being a public non-final static, a change to it
     * applies to every instance.
     */
    public static int DEFAULT_NUM_TX_SKIP = 1;
	private static String _reason = "SkipLastError Filter";

	private Object[] _args = new Object[4];
		
	/**
	 * Evaluates the transaction with the default number of
	 * transactions to skip.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, String value)
	{
		return eval(p_it, targetReplicaId, transaction, action);
	}

	/**
	 * This filter checks if current txn was the last one to fail...if so,
	 * it skips it.  Applicable for both upsync and downsync
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, long value)
	{
                return eval(p_it, targetReplicaId, transaction, action, value);
	}

	/**
	 * Evaluates the transaction with the default number of
	 * transactions to skip.
	 */
	public boolean filter(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction transaction, SyncAction action, byte operator, java.util.Date value)
	{
		return eval(p_it, targetReplicaId, transaction, action);
	}

    private boolean eval(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction txn, SyncAction axn)
    {
        return eval(p_it, targetReplicaId, txn, axn, DEFAULT_NUM_TX_SKIP);
    }

    /**
     * Returns false only when txn's id lies in (lastSync, lastSent] and the stored counter is
     * below p_numTxSkip. Example: lastSent 10, lastSync 7, cap 1, counter 0: txn 9 is skipped and
     * the counter becomes 1, then txn 10 passes because 1 is not below 1.
     */
    private boolean eval(ITransactionHandler p_it, GUID targetReplicaId, SyncTransaction txn, SyncAction axn, long p_numTxSkip)
    {
		int lastSent = -1;
		int lastSync = -1;
        int numSkippedIntValue = 0;
		
                try
                {
             		Map map = p_it.get_filterState();

		    // Without a filter-state map there is nowhere to keep the counter, so the transaction
		    // passes.
		    if (map == null) {
		    	return true;
			}
		    
                    // The counter is stored in the map under NUM_TX_SKIPPED, so every call given
                    // the same map sees the same count; it starts at 0 on first use.
                    Integer numSkipped = (Integer) map.get(DefaultTransactionHandler.NUM_TX_SKIPPED);

                    if (numSkipped == null) {
                        numSkipped = new Integer(0);
                        map.put(DefaultTransactionHandler.NUM_TX_SKIPPED, numSkipped);
                    } 

                    SyncMetadataManager mgr = SyncMetadataUtils.getSyncMetadataManager();
                    CurrentReplica curr = mgr.getCurrentReplica();
                    ChildReplica chld = null;
                    
                    String serverMode = System.getProperty("server.mode");
                    if (serverMode != null && serverMode.toUpperCase().indexOf("MOBILE") != -1)
                    {
                        if (curr != null) {
                            lastSent = curr.getLastSentUpId();
                            lastSync = curr.getLastSyncUpId();
                        }
                    }
                    else
                    {
                        chld = mgr.getChildReplica(targetReplicaId);
                        if (chld != null) {
                            lastSent = chld.getLastSentDnId();
                            lastSync = chld.getLastSyncDnId();
                        }
                    }

                    // A value of -1 means no replica record was found or its sent id is -1, so
                    // nothing is pending; it also ensures the update below has a non-null chld or
                    // curr.
                    if (lastSent == -1) {
                        return true;
                    }

                    int currSync = txn.getTxnId();
                    if (currSync <= lastSent && currSync > lastSync) {

                        numSkippedIntValue = numSkipped.intValue();

                        if (numSkippedIntValue < p_numTxSkip) {
	                        ++numSkippedIntValue;
	                        map.put(DefaultTransactionHandler.NUM_TX_SKIPPED,new Integer(numSkippedIntValue));
	        
	                        // Passes currSync, the transaction GUID and the current time to the
	                        // same replica record the ids were read from.
	                        if (chld != null)
	                            chld.updateSyncDn (currSync, txn.getTxnGuid(), new java.util.Date());
	                        else
	                            curr.updateSyncUp (currSync, txn.getTxnGuid(), new java.util.Date());
	                        
	                        return false;
                        }
                    }
                    return true;   
                }
                catch (Exception e) {
                    // Any exception passes the transaction rather than skipping it.
                    return true;                
                }
    }
    			
	/**
	 * Return the filter failure reason.
	 */
	public String getFilterFailureReason()
	{
		return _reason;
	}
	
}
