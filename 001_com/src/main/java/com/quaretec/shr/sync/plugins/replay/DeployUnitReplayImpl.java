/*
 * Replays a deployment-unit sync action by passing the unit list stored in the shared
 * SyncReplayState to the local "DeploymentService" and turning its outcome into a SyncStatus. The
 * replay first refuses to run outside the allowed mode. It then sets a state flag so that only the
 * first replay per state does any work. During startup it only checks whether the units were
 * applied and purges them; otherwise it executes them, and a restart result is settled by that
 * later startup check. Failures in the mode check and the apply block are returned as status codes
 * rather than thrown.
 */
package com.quaretec.shr.sync.plugins.replay;

import com.quaretec.shr.eai.admin.AdminService;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.SyncConstants;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.objects.SyncAction;
import com.quaretec.shr.sync.objects.SyncReplayState;
import com.quaretec.shr.sync.objects.SyncTransaction;
import com.quaretec.shr.sync.pkg.results.SyncStatus;
import com.quaretec.shr.sync.services.common.SyncContext;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.List;

/**
 * The abstract base's public replay(Xid, ...) validates and casts its arguments and then calls
 * this class; the base also owns the unit-of-work commit and cleanup.
 */
public final class DeployUnitReplayImpl extends DeployUnitReplay {

    /**
     * Every return path below sets a status code and id on this default status before returning
     * it.
     */
    public SyncStatus replay(SyncAction action, SyncTransaction txn, EpnyServiceContext ctx,
            SyncContext syncCtx, SyncStatus txStatus, SyncReplayState state) throws SyncException {
        // Default status
        SyncStatus actionStatus = new SyncStatus(txStatus, action, null, null, null, null);

        // Deploy units can be replayed only on a mobile device, or on a replica for sync direction 2.
        try {
            // Both checks pass null. A mobile node may always proceed, but a replica may proceed
            // only when the sync direction is 2, so a replica syncing in direction 1 is
            // disallowed.
            if (!SyncMetadataUtils.isMobile(null) &&
                    !(SyncMetadataUtils.isReplica(null) && syncCtx.getDirection() == 2)) {
                actionStatus.setStatusCode(SyncConstants.STATUS[3]);
                actionStatus
                        .setStatusId(
                                "LOG_SYNC_DUNIT_REPLAY_DISALLOWED",
                                "Cannot replay deployment unit since it is not allowed in this mode");
                // Returns before the no-op flag is set, so a later replay with the same state
                // still attempts the mode check.
                return actionStatus;
            }
        } catch (Exception e) {
            // A failure in the mode checks becomes code 4, with the message used as both the id
            // argument and the error text, and unlike the apply-block failure it is not logged.
            actionStatus.setStatusCode(SyncConstants.STATUS[4]);
            actionStatus
                    .setStatusId("EXP_DEPLOY_UNIT_REPLAY_ERROR",
                            "Fatal error during deployment unit replay {0}", e.getLocalizedMessage());

            actionStatus.setErrorText(e.getLocalizedMessage());

            return actionStatus;
        }

        // Check if we are suppose to noop this deploy unit replay.
        if (state.hasStateValue(DEPLOY_UNIT_NO_OP_KEY)) {
            actionStatus.setStatusCode(SyncConstants.STATUS[0]);
            actionStatus.setStatusId("LOG_SYNC_DUNIT_REPLAY_DONE",
                    "Deployment unit has already been applied");

            // Later deploy-unit actions that share this state report done without calling the
            // deployment service, so the state's units are handled at most once per state.
            return actionStatus;
        }

        // Record that we are applying deploy units, so later replays in this state noop.
        state.addStateValue(DEPLOY_UNIT_NO_OP_KEY, Boolean.TRUE);

        // The no-op flag is already set at this point, so even if the lookup or apply below
        // throws, later replays with this state take the no-op branch.
        try {
            // Get admin service
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            // If the service is not an AdminService, the cast throws ClassCastException, which the
            // catch below turns into a fatal status.
            AdminService adminService = (AdminService) mgr.getLocalService("DeploymentService");

            // The same unit list goes to the check, execute and purge calls, and mess collects the
            // service's text for the status message, error text or warning text.
            List txns = (List) state.getStateValue(DEPLOY_UNIT_TXNS_KEY);
            StringBuffer mess = new StringBuffer();

            // Check if we are applying deploy units as part of startup. If we are,
            // only check whether they were applied instead of issuing apply.
            if (syncCtx.isFromStartup()) {
                _log
                        .debug("LOG_SYNC_DEPLOY1",
                                "Checking status of deployment unit (as part of startup)", SuggestedCategory.SYNCHRONIZATION);

                // Check if already applied
                if (adminService.hasSyncDeploymentUnitAppliedSuccessfully(txns, mess)) {
                    _log.debug("LOG_SYNC_DEPLOY11", "Deployment unit was successful", SuggestedCategory.SYNCHRONIZATION);
                    // make sure everything is purged
                    if (!adminService.purgeSyncedDeploymentUnits(txns)) {
                        // A purge failure after a successful check returns code 3 instead of 1.
                        actionStatus.setStatusCode(SyncConstants.STATUS[3]);
                        actionStatus.setStatusId("EXP_PURGE_DEPLOY_UNITS",
                                "New functionality installed, but failed to cleanup. Should be ok to continue..");
                        return actionStatus;
                    }
                    actionStatus.setStatusCode(SyncConstants.STATUS[1]);
                    actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_SUCCESS",
                            "Successfully installed new functionality");
                    return actionStatus;
                } else {
                    // Server cannot start up. Make sure all is purged.
                    adminService.purgeSyncedDeploymentUnits(txns);
                    // The result of the purge just above is ignored because this path returns code
                    // 4 either way.
                    _log.debug("LOG_SYNC_DEPLOY12",
                            "Deployment unit failed to apply. Cannot startup server.", SuggestedCategory.SYNCHRONIZATION);

                    actionStatus.setStatusCode(SyncConstants.STATUS[4]);
                    actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_ERROR1",
                            "Error while installing new functionality {0}", mess.toString());

                    // The logged argument is fixed text, and the service's detail appears only in
                    // the status id argument.
                    _log.error("LOG_EXT_DEPLOY_REPLAY_ERROR", "Error during deployment unit replay: {0}", SuggestedCategory.SYNCHRONIZATION,
                            "'Apply' failed");
                    return actionStatus;
                }
            }

            // We are to apply the different units
            _log.debug("LOG_SYNC_DEPLOY2", "Starting to apply deployment unit", SuggestedCategory.SYNCHRONIZATION);

            // Execute
            int ret = adminService.executeSyncDeploymentUnits(txns, mess);

            // Now check results
            switch (ret) {
                // Return 2 and any unlisted value, for example 0 or 4, both give code 4 with mess
                // as error text and differ only in id and message; every case breaks, so the case
                // order has no effect.
                case 2:
                    actionStatus.setStatusCode(SyncConstants.STATUS[4]);
                    actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_ERROR2",
                            "Fatal Error attempting to install new functionality  {0}",
                            mess.toString());

                    actionStatus.setErrorText(mess.toString());
                    break;

                default:
                    actionStatus.setStatusCode(SyncConstants.STATUS[4]);
                    actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_ERROR12",
                            "Unknown Error attempting to install new functionality  {0}",
                            mess.toString());

                    actionStatus.setErrorText(mess.toString());
                    break;

                case 3:
                    // Upon the next startup, the replay routine will check if the code has been
                    // deployed or not.
                    actionStatus.setStatusCode(SyncConstants.STATUS[6]);
                    actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_SD",
                            "Server needs to be restarted to apply new functionality");

                    // The service text goes into the warning text here, whereas the failure cases
                    // put it in the error text.
                    actionStatus.setWarningText(mess.toString());
                    break;

                case 1:
                    // This code is always replaced in the if/else below, so the purge result
                    // decides the final code: 1 if the purge succeeds, 3 if it does not.
                    actionStatus.setStatusCode(SyncConstants.STATUS[1]);
                    actionStatus.setStatusId("LOG_DEPLOY_UNIT_REPLAY_SUCCESS2",
                            "Installed new functionality successfully.");

                    // make sure everything is purged
                    if (!adminService.purgeSyncedDeploymentUnits(txns)) {
                        actionStatus.setStatusCode(SyncConstants.STATUS[3]);
                        actionStatus.setStatusId("EXP_PURGE_DEPLOY_UNITS",
                                "New functionality installed, but failed to cleanup. Should be ok to continue..");
                    } else {
                        actionStatus.setStatusCode(SyncConstants.STATUS[1]);
                        actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_SUCCESS3",
                                "Successfully installed new functionality");
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from the lookup, cast, execute or purge ends here; it is logged and
            // returned as code 4, and is never rethrown as a SyncException.
            actionStatus.setStatusCode(SyncConstants.STATUS[4]);
            actionStatus.setStatusId("EXP_DEPLOY_UNIT_REPLAY_ERROR13",
                    "Fatal Error attempting to install new functionality  {0}",
                    e.getLocalizedMessage());
            actionStatus.setErrorText(e.getLocalizedMessage());

            _log.error("LOG_DU_REPLAY_ERROR", "Error during deployment unit replay: {0}", SuggestedCategory.SYNCHRONIZATION,
                    e.getMessage());
        }

        return actionStatus;
    }
}
