/*
 * Replays completion of a workflow task during sync. It reads a task id from the event arguments
 * and finds the workflow_task record with that id. It then completes the work item here only when
 * WfUtil says this replica should. A leading service context shifts the id from index 0 to index
 * 1. Errors inside the try are logged and yield 1, other outcomes yield 0, and the workflow and
 * bio services are released in finally.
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

public class WfCompleteTaskSyncExtension extends ExtensionBaseclass {
    public static ILoggerCategory _log = LoggerFactory.getInstance(WfCreateProcessSyncExtension.class);

    /**
     * Argument positions: the task id is at index 1 when args[0] is an EpnyEJBServiceContext,
     * otherwise at index 0.
     */
    public static int IDX_CTX = 0;
    public static int IDX_TASK_ID_WITHCTX = 1;
    public static int IDX_TASK_ID_NOCTX = 0;

    @Override
    public int fireEvent(int category, int code, Object[] args) throws EpiException {
        WorkflowService wf_svc = null;
        BioService bio_svc = null;
        UnitOfWork uow = null;
        Metadata md = WfUtil.getMetaData();

        int idx = IDX_TASK_ID_NOCTX;

        // For example, args = {ctx, "taskId"} gives idx 1, while args = {"taskId"} keeps idx 0.
        if (args[IDX_CTX] instanceof EpnyEJBServiceContext)
            idx = IDX_TASK_ID_WITHCTX;

        // Thrown before the try, so an argument of the wrong type reaches the caller as an
        // exception rather than as return code 1.
        if (!(args[idx] instanceof String)) throw new EpiException("EXP_COMPLETETASK_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of String for a GUID. It is {1}.", 0L, new Object[] { new Integer(idx),
                                                                                                                                                                                                 args[idx].getClass().getName() });

        GUID task_id = new GUID((String) args[idx]);
        try {
            bio_svc = WfUtil.getBioService();
            uow = bio_svc.getUnitOfWork();
            // The helper bio acts as a query template: setting workflow_task_id restricts the
            // lookup to that task.
            HelperBio h_bio = uow.createHelperBio("workflow_task");
            h_bio.set("workflow_task_id", task_id.toString());
            BioCollection t_bios = uow.findByQuery(h_bio.getQuery());
            // Caught by the handler below, so a missing task ends as a logged error and return
            // code 1.
            if (t_bios.size() == 0) throw new EpiException("EXP_WF_SYNC_COMPLETETASK_NOTEXIST", "Task instance with id {0} does not exists.", 0L, new Object[] { task_id });

            // If several records match, only the first is used.
            Bio t_bio = t_bios.elementAt(0);
            if (WfUtil.shouldCompleteTaskLocally(WfUtil.getMetaData(), t_bio)) {
                // The message is built and the replica id looked up without an isDebugEnabled
                // guard, so this runs on every local completion.
                _log.debug("LOG_WF_MOBILESYNC_COMPLETETASK_LOCALLY", "The running environment is mobile enabled. Task {0} is completed locally on replica {1}.", 0L, new Object[] { task_id,
                                                                                                                                                                                  SyncMetadataUtils.getCurrentReplicaId(md) });
                wf_svc = WfUtil.getWorkflowService();
                wf_svc.completeWorkitem_locally(task_id);
            } else {
                // In this branch no workflow service is obtained and the method returns 0 without
                // completing anything.
                _log.debug("LOG_WF_MOBILESYNC_COMPLETETASK_REMOTELY", "The running environment is mobile enabled. Task {0} is not completed locally on replica {1}.", 0L, new Object[] { task_id,
                                                                                                                                                                                     SyncMetadataUtils.getCurrentReplicaId(md) });
            }
        } catch (EpiException ex) {
            _log.error("EXP_WF_MOBILESYNC_COMPLETETASK_DURINGREPLAY_FAILED", "The attempt to complete task {0} failed.", 0L, ex, new Object[] { task_id });
            return 1;
        } finally {
            // Only services actually obtained are released; wf_svc stays null on the remote
            // branch.
            if (wf_svc != null) wf_svc.cleanup();
            if (bio_svc != null) bio_svc.cleanup();
        }
        return 0;
    }

}
