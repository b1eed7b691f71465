/*
 * Sync service that replays a sync package, given either as a File or as a path string, for a sync
 * context and a reference package id, and returns the results.
 */
package com.quaretec.shr.sync.services.syncserver;

import com.quaretec.shr.sync.services.common.SyncContext;

public interface SyncReplayService extends com.quaretec.shr.sync.services.SyncService {

    public com.quaretec.shr.sync.pkg.results.ISyncResults replay(
        SyncContext syncCtx, String referencePackageId, java.io.File packageFile)
        throws com.quaretec.shr.sync.services.exception.SyncServiceException;

    public com.quaretec.shr.sync.pkg.results.ISyncResults replay(
        SyncContext syncCtx, String referencePackageId, String packageFilePath)
        throws com.quaretec.shr.sync.services.exception.SyncServiceException;

}
