package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.extensions.SyncExtensionBase;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

/**
 * 
 * This extension will be fired before mobile start all syncs using mobile
 * sync engine. It will migrate process physically to run on server replica.
 *
 */

public class WfMobileBeforeAllSynsStartExtension extends SyncExtensionBase
{
    public static ILoggerCategory  _log = LoggerFactory.getInstance(WfMobileBeforeAllSynsStartExtension.class);
 
    /**
    *
    * On a mobile replica, hands the open process instances that should run on the
    * server over to the parent replica. Failures are logged and do not stop the sync.
    *
    * @param EpnyServiceContext [in] ctx, the environment
    * @param SyncContext [in] sctx, the sync context
    *
    * @return - the result of the base class
    *
    * @exception EpiException thrown by the base class
    **/
    protected int beforeSyncStart(EpnyServiceContext ctx, SyncContext sctx) throws EpiException {
           // Starts as null so the finally block cleans up only a service actually obtained. On a
           // non-mobile replica none is obtained.
           BioService bio_svc = null;
           Metadata md = WfUtil.getMetaData();
          
           try {
               if (SyncMetadataUtils.isMobile(md)) {
                   bio_svc = WfUtil.getBioService();
                   UnitOfWork uow = bio_svc.getUnitOfWork();
                   
                   // Get all open process instances owned by this replica.
                   HelperBio h_bio = uow.createHelperBio("workflow_process");
                   // Only processes owned by this replica are candidates. Processes already owned
                   // by another replica are left alone.
                   h_bio.set("owner_replica_id", SyncMetadataUtils.getCurrentReplicaId(md).toString());
                   h_bio.set("workflow_state", new Integer(1));
                   BioCollection bios = uow.findByQuery(h_bio.getQuery());
                           
                   // Migrate each process instance one by one by changing its
                   // owner replica id to the server replica's.
                   for (int i = 0; i < bios.size(); i++) {
                       Bio bio = bios.elementAt(i);
                       boolean migrate = WfUtil.shouldMigrateProcessPhysically(md, bio);
                       if (migrate) {
                           // The owner becomes the parent replica's id. Whether a process moves is
                           // decided per row by WfUtil.shouldMigrateProcessPhysically.
                           bio.set("owner_replica_id", SyncMetadataUtils.getParent(md).getID().toString());
                           if (_log.isDebugEnabled()) _log.debug("LOG_WF_MOBILESYNC_MIGRATE_PROCESS", "Process instance {0} is going to be migrated to run on server replica {1}.", 0L, new Object[]{bio.getString("process_instance_id"), SyncMetadataUtils.getParent(md).getID().toString()});
                       }
                   }
                   // One save covers every owner change made in the loop. If anything throws
                   // before this line, none of this method's changes are saved.
                   uow.save();
               }
           } catch (Throwable ex) {
               _log.error("EXP_WF_SYNC_FAILED_TO_MIGRATE_PROCESS_INSTANCE", "Workflow Process instances that were created on mobile {0} and were designed to run on sever were not migrated to server.",
                      0L, ex, new Object[]{SyncMetadataUtils.getCurrentReplicaId(md)});
           } finally {
               if (bio_svc != null) {
                   WfUtil.cleanupService(bio_svc);
               }
           }
          
           // Reached on every path, mobile or not, after cleanup.
           return super.beforeSyncStart(ctx, sctx);
    }
}
