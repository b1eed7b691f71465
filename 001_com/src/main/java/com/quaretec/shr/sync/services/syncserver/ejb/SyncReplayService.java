/*
 * Declares the remote EJB view of the replay service. Each operation mirrors a method of the local
 * service but takes the caller's EpnyUserContext as an extra first argument, and it can also fail
 * with RemoteException or EpiSecurityException.
 */
package com.quaretec.shr.sync.services.syncserver.ejb;

import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.sync.pkg.results.ISyncResults;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.sync.services.common.SyncMutexData;
import com.quaretec.shr.sync.services.exception.SyncServiceException;
import com.quaretec.shr.util.exceptions.EpiSecurityException;

import java.io.File;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * SyncReplay Service Session EJB Remote
 */
public interface SyncReplayService extends EJBObject {

    /**
     * Takes only the user context; the bean side forwards a no-argument cleanup to the service.
     */
    void cleanup(EpnyUserContext uc) throws RemoteException, EpiSecurityException;

    /**
     * exclusive is passed through unchanged, and the bean side returns the service's boolean as
     * is.
     */
    boolean canContinue(EpnyUserContext uc, boolean exclusive) throws RemoteException, EpiSecurityException;

    /**
     * The bean side hands syncContext to the service after authenticating uc.
     */
    void setSyncContext(EpnyUserContext uc, SyncContext syncContext) throws RemoteException, EpiSecurityException;

    /**
     * The bean side hands mutexData to the service after authenticating uc.
     */
    void setMutexData(EpnyUserContext uc, SyncMutexData mutexData) throws RemoteException, EpiSecurityException;

    /**
     * exclusive is passed unchanged to the service bean's acquire, and its boolean result comes
     * straight back.
     */
    boolean acquire(EpnyUserContext uc, boolean exclusive) throws RemoteException, EpiSecurityException;

    /**
     * Takes only the user context; the bean side forwards a no-argument release to the service.
     */
    void release(EpnyUserContext uc) throws RemoteException, EpiSecurityException;

    /**
     * Replays the package data.
     */
    ISyncResults replay(EpnyUserContext uc, SyncContext syncContext, String sourceType, String packageData) throws RemoteException, EpiSecurityException, SyncServiceException;

    /**
     * Replays the package data.
     */
    ISyncResults replay(EpnyUserContext uc, SyncContext syncContext, String sourceType, File packageFile) throws RemoteException, EpiSecurityException, SyncServiceException;

}
