/*
 * Abstract base for writers that log a sync transaction, its actions and their action values, each
 * write able to fail with DataSyncLoggingException.
 */
package com.quaretec.shr.sync.log;

import com.quaretec.shr.data.dp.connection.DPConnection;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncActionValue;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.services.exception.DataSyncLoggingException;

/**
 * Base abstraction class for various SyncLogWriter
 * implementations.
 *
 */
public abstract class SyncLogWriter
{
    /**
     * Public, mutable per-instance length limits, both defaulting to 2000.
     */
    public int MAX_BINARY_DATA_LEN = 2000;
    public int MAX_OLD_BINARY_DATA_LEN = 2000;
    
    public abstract void writeTransaction(SyncTransaction p_syncTxn, DPConnection p_conn, boolean p_nested) throws DataSyncLoggingException;
	
	public abstract void writeAction(SyncAction p_syncAction) throws DataSyncLoggingException;
	
	public abstract void writeActionValue(SyncActionValue p_syncActionValue) throws DataSyncLoggingException;
  
}
