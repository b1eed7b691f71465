package com.quaretec.shr.workflow.extensions;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.sf.EpnyEJBServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

/**
* 
* This extension will be fired when replay write-back actions to server replica.
* The action is "reopenTask". It reopens an tasks that were completed locally.
*
*/
public class WfReopenTaskSyncExtension extends ExtensionBaseclass
{

    public static ILoggerCategory  _log           = LoggerFactory.getInstance(WfReopenTaskSyncExtension.class);

    // The argument array is defined by the service method signature of reopenTask.
    // An EpnyServiceContext is argument 0 if the service is EJB, in which case the
    // task id follows it. Hence this determination.
    public static int IDX_CTX                        = 0;
    public static int IDX_TASK_ID_WITHCTX        = 1;
    public static int IDX_TASK_ID_NOCTX          = 0;

     /**
      * Replays a reopenTask write-back. Returns 0 when the task is reopened or the replay is
      * skipped, and 1 when an EpiException occurs during lookup or reopen. A non-String id throws
      * instead, since that check comes before the try.
      */
     public int fireEvent(int category, int code, Object[] args) throws EpiException 
     {
        WorkflowService      wf_svc               = null;
        BioService           bio_svc              = null;
        UnitOfWork           uow                  = null;

        WfUtil.getMetaData();
        int idx = IDX_TASK_ID_NOCTX;
        // The id is at index 1 when an EJB context comes first, otherwise at index 0.
        if (args[IDX_CTX] instanceof EpnyEJBServiceContext) {
            idx =IDX_TASK_ID_WITHCTX;
        }

        if (!(args[idx] instanceof String)) {
            throw new EpiException("EXP_REOPENTASK_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of String for a GUID. It is {1}.",
                                                                     0L, new Object[] { new Integer(idx), args[idx].getClass().getName() });
        }
        GUID task_id = new GUID((String) args[idx]);

        try {
            bio_svc = WfUtil.getBioService();
            uow = bio_svc.getUnitOfWork();

            HelperBio           h_bio   = uow.createHelperBio("workflow_task");
            h_bio.set("workflow_task_id", task_id.toString());
            BioCollection       t_bios  = uow.findByQuery(h_bio.getQuery());
            // A missing task is thrown inside the try, so it ends as a logged failure returning 1.
            if (t_bios.size() == 0) {
                throw new EpiException("EXP_WF_SYNC_REOPENTASK_NOTEXIST", "Task instance with id {0} does not exists.",
                        0L, new Object[] { task_id });
            }
            // Only the first match is used.
            Bio t_bio = t_bios.elementAt(0);

            // Reopen the task here only if the metadata says it should be reopened locally.
            if (WfUtil.shouldReopenTaskLocally(WfUtil.getMetaData(), t_bio)) 
            {
               // Obtained only when the task is reopened here. The finally block cleans up only
               // services that were set.
               wf_svc = WfUtil.getWorkflowService();
               wf_svc.reopenTask_locally(task_id);
            }
            // Otherwise, ignore the replay.

        } catch (EpiException ex) {
            _log.error("EXP_REOPENTASK_DURINGREPLAY_FAILED", "The attempt to reopen task {0} failed.", 0L, ex, new Object[] { task_id });
            return 1; // replay failed!
                
        } finally {
            if (wf_svc != null) wf_svc.cleanup();
            if (bio_svc != null) bio_svc.cleanup();
        }

        return 0;
     }
}
