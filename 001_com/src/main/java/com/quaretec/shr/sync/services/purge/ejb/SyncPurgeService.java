/*
 * Declares the remote purge operations. Each takes an extra EpnyUserContext first argument, so the
 * caller's identity travels with every remote call. SyncPurgeServiceEJB implements these calls and
 * SyncPurgeServiceEJBWrapper invokes them.
 */
package com.quaretec.shr.sync.services.purge.ejb;

import com.quaretec.shr.data.dp.exception.DPException;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBObject;

/**
 * Shares its simple name with the local purge service interface, so the other files use fully
 * qualified names to tell the two apart.
 */
public interface SyncPurgeService extends EJBObject
{
    public void purgeSyncTransactions(EpnyUserContext epnyuserctx)
      throws RemoteException, EpiSecurityException, DPException, SQLException;

    public void purgeSyncResults(EpnyUserContext epnyuserctx)
      throws RemoteException, EpiSecurityException, DPException, SQLException;

    public void purgeSkippedTransactions(EpnyUserContext epnyuserctx)
      throws RemoteException, EpiSecurityException, DPException, SQLException;

    /**
     * exclusive and the returned boolean cross the remote boundary unchanged in both directions.
     */
    public boolean acquire(EpnyUserContext epnyuserctx, boolean exclusive) 
     throws RemoteException, EpiSecurityException;

    public boolean canContinue(EpnyUserContext epnyuserctx, boolean exclusive) 
     throws RemoteException, EpiSecurityException;

    public void release(EpnyUserContext epnyuserctx) 
     throws RemoteException, EpiSecurityException;

    public void setMutexData(EpnyUserContext epnyuserctx, SyncMutexData mutexData)
     throws RemoteException, EpiSecurityException;

    public void setSyncContext(EpnyUserContext epnyuserctx, SyncContext syncContext)
     throws RemoteException, EpiSecurityException;
}
