/*
 * Replays completion of a workflow activity during sync. It reads an activity instance id from the
 * event arguments and finds the matching workflow_activity record. It completes that activity here
 * only if WfUtil says this replica should. The id's position depends on whether a service context
 * comes first. Lookup and completion errors become return code 1, while success or a skipped
 * completion returns 0, and both services are released in finally.
 */
package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyEJBServiceContext;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

public class WfCompleteActivitySyncExtension extends ExtensionBaseclass {
    public static ILoggerCategory _log = LoggerFactory.getInstance(WfCreateProcessSyncExtension.class);

    /**
     * When args[0] is an EpnyEJBServiceContext the id sits at index 1, otherwise at index 0.
     */
    public static int IDX_CTX = 0;
    public static int IDX_ACTIVITY_ID_WITHCTX = 1;
    public static int IDX_ACTIVITY_ID_NOCTX = 0;

    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        WorkflowService wf_svc = null;
        BioService bio_svc = null;
        UnitOfWork uow = null;
        Metadata md = WfUtil.getMetaData();

        int idx = IDX_ACTIVITY_ID_NOCTX;

        // For example, args = {ctx, "id"} gives idx 1, while args = {"id"} keeps idx 0.
        if (args[IDX_CTX] instanceof EpnyEJBServiceContext)
            idx = IDX_ACTIVITY_ID_WITHCTX;

        // This type check sits outside the try, so its exception goes to the caller instead of
        // being logged and turned into 1.
        if (!(args[idx] instanceof String)) throw new EpiException("EXP_COMPLETEACTIVITY_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of String for a GUID. It is {1}.", 0L, new Object[] { new Integer(idx),
                                                                                                                                                                                                 args[idx].getClass().getName() });

        GUID activity_id = new GUID((String) args[idx]);
        try {
            bio_svc = WfUtil.getBioService();
            uow = bio_svc.getUnitOfWork();
            // Builds a query by example: a workflow_activity helper bio with activity_instance_id
            // set yields the query for matching records.
            HelperBio h_bio = uow.createHelperBio("workflow_activity");
            h_bio.set("activity_instance_id", activity_id.toString());
            BioCollection a_bios = uow.findByQuery(h_bio.getQuery());
            // A missing activity is handled as a failure: the catch below logs it and returns 1.
            if (a_bios.size() == 0) throw new EpiException("EXP_WF_MOBILESYNC_COMPLETEACTIVITY_NOTEXIST", "Activity instance with id {0} does not exists.", 0L, new Object[] { activity_id });

            // Only the first match is used; any further matches are ignored.
            Bio a_bio = a_bios.elementAt(0);
            // When this returns false, nothing is completed and no workflow service is obtained,
            // so fireEvent returns 0.
            if (WfUtil.shouldCompleteActivityLocally(WfUtil.getMetaData(), a_bio)) {
                if (_log.isDebugEnabled()) _log.debug("LOG_WF_MOBILESYNC_COMPLETEACTIVITY_LOCALLY", "The running environment is mobile enabled. Workflow activity {0} is going to be completed locally on replica {1}.", 0L, new Object[] { activity_id.toString(),
                                                                                                                                                                                                       SyncMetadataUtils.getCurrentReplicaId(md) });
                wf_svc = WfUtil.getWorkflowService();
                wf_svc.completeActivity_locally(activity_id);
            } else if (_log.isDebugEnabled()) {
                _log.debug("LOG_WF_MOBILESYNC_COMPLETEACTIVITY_REMOTELY", "The running environment is mobile enabled. Workflow activity {0} is not going to be completed locally on replica {1}.", 0L, new Object[] {
                        activity_id.toString(), SyncMetadataUtils.getCurrentReplicaId(md) });
            }
        } catch (EpiException ex) {
            _log.error("EXP_COMPLETETASK_DURINGREPLAY_FAILED", "The attempt to complete task {0} failed.", 0L, ex, new Object[] { activity_id });
            return 1;
        } finally {
            // wf_svc is non-null only when the local completion branch was taken.
            if (wf_svc != null) wf_svc.cleanup();
            if (bio_svc != null) bio_svc.cleanup();
        }
        return 0;
    }
}
