/*
 * Sync extension that, after each synchronization ends, reports the outcome to the testing
 * framework service. It looks up TestingFrameworkService lazily and caches it, with a lookup count
 * shared by both methods. A failed sync status triggers an "_isError" post. Unless a context is
 * null, the replica's name is then posted as a sync-completed event before the base class handles
 * the end of sync.
 */
package com.quaretec.shr.tf.adapters.mobile;

import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.objects.sync.Replica;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

public class TFSyncExtension extends SyncExtensionBase {

	public static ILoggerCategory _log = LoggerFactory.getInstance(TFSyncExtension.class);
    // Constants for post
    public final static String _SUBSCR_SYNC_COMPLETED = "_subscr_syncCompleted";
    
    /**
     * Cached after the first successful lookup, and both methods read and set it.
     */
    private TestingFrameworkService _tfService;
    /**
     * Caps counted service lookups at 10 across both methods; each counted attempt uses one up
     * whether it succeeds or not.
     */
    private int _iGetTfService = 10;

	
	
    protected int afterSyncEnd(EpnyServiceContext ctx, SyncContext sCtx, String statusCode) throws EpiException {
        boolean isOk = true;
        try {
            // With a missing context no notification is sent, and isOk is cleared so the final OK
            // message is skipped.
            if (ctx == null || sCtx == null) {
                isOk = false;
                Info.reportError("TF_LOG_SYNC_EXT_ERR1", (ctx != null ? "ctx" : "null") + "," +
                    (sCtx != null ? "sCtx" : "null") + "," + (statusCode != null ? statusCode : "null"), _log);
                return super.afterSyncEnd(ctx, sCtx, statusCode);
            }
            
            if (_tfService == null && _iGetTfService > 0) {
                synchronized (this) {
                    // Rechecked under the lock so concurrent callers can't drive the count below
                    // zero.
                    if (_iGetTfService > 0) {
                        _iGetTfService--;
                        EpnyServiceManager serviceMgr = EpnyServiceManagerServer.getInstance();
                        ((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();
                        try {
                            // A failed lookup leaves the service null; later calls retry while
                            // attempts remain.
                            _tfService = (TestingFrameworkService)serviceMgr.getLocalService("TestingFrameworkService");
                        } catch (Exception e) {}
                    }
                }
            }
            
            Info.reportWarning("TF_LOG_SYNC_STATUS_CODE", statusCode, statusCode);
            // A status equal to entry 12 of SyncConstants.STATUS_MSG only logs a warning and still
            // falls through to the completion post.
            if (statusCode != null && statusCode.equals(SyncConstants.STATUS_MSG[12])) {
                Info.reportWarning("TF_LOG_SYNC_EXT_RESTART_NEEDED_INFO", "warning :", statusCode);
            } else if (statusCode != null && !SyncStatus.isSuccess(statusCode)) {
                isOk = false;
                Info.reportError("TF_LOG_SYNC_EXT_ERR2", "error : ", _log);
                if (_tfService != null) {
                    _tfService.post(null, "Client", "_isError", null, "user" + "EXAMPLE\\sampleuser", getReplicaName(sCtx));                    
                }
                postDataToTFAdapter(getReplicaName(sCtx));
                return super.afterSyncEnd(ctx, sCtx, statusCode);
            }
            // Either branch posts the completion event for the replica.
            if (SyncMetadataUtils.isMobile(null)) {
                postDataToTFAdapter(getReplicaName(sCtx));
            } else {
                postDataToTFAdapter(getReplicaName(sCtx));
            }
            return super.afterSyncEnd(ctx, sCtx, statusCode);
        } finally {
            // Runs after the base call, so the OK message is logged even if that call throws, as
            // long as no error branch cleared isOk.
            if (isOk) {
                Info.reportWarning("TF_LOG_SYNC_EXT", "OK", _log);
            }
        }
    }

    
    private String getReplicaName(SyncContext sCtx) {
        // try to get replica from context
        String agentName = null;
        // The replica comes from the "Child_Replica" context parameter. When it is absent the
        // agent name is null and is posted as null.
        Replica replica = (Replica)sCtx.getParam("Child_Replica");
        if (replica != null) {
            agentName = replica.getName();
        }
        return agentName;
    }


    public void postDataToTFAdapter(String agentName) {
        if (_tfService == null && _iGetTfService > 0) {
            synchronized (this) {
                if (_iGetTfService > 0) {
                    _iGetTfService--;
                    EpnyServiceManager serviceMgr = EpnyServiceManagerServer.getInstance();
                    ((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();
                    try {
                        _tfService = (TestingFrameworkService)serviceMgr.getLocalService("TestingFrameworkService");                
                    } catch (Exception e) {}
                }
            }
        }
        
        try {
            // Posts only when the service reports itself active for "Client"/"clientSide".
            if (_tfService != null && _tfService.isActive(null, "Client", "clientSide")) {
                _tfService.post(null, "soap", _SUBSCR_SYNC_COMPLETED, null, _SUBSCR_SYNC_COMPLETED, agentName);
            }
        } catch (Exception e) {
            // On any failure the service is looked up again without touching the attempt count,
            // and the post is retried once. An exception from this retry goes to the caller.
            EpnyServiceManager serviceMgr = EpnyServiceManagerServer.getInstance();
            ((EpnyServiceManagerServer)serviceMgr).setSuperUserContext();
            try {
                _tfService = (TestingFrameworkService)serviceMgr.getLocalService("TestingFrameworkService");                
            } catch (Exception ex) {}
            if (_tfService != null && _tfService.isActive(null, "Client", "clientSide")) {
                _tfService.post(null, "soap", _SUBSCR_SYNC_COMPLETED, null, _SUBSCR_SYNC_COMPLETED, agentName);
            }            
        }
    }

}
