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
 * The action is "terminateProcess".
 *
 */
public class WfTerminateProcessSyncExtension extends ExtensionBaseclass
{

    public static ILoggerCategory  _log           = LoggerFactory.getInstance(WfTerminateProcessSyncExtension.class);

    // The argument array is defined by the service method signature of terminateProcess.
    // An EpnyServiceContext is argument 0 if the service is EJB, in which case the
    // process id follows it. Hence this determination.
    public static int IDX_CTX                        = 0;
    public static int IDX_PROCESS_ID_WITHCTX        = 1;
    public static int IDX_PROCESS_ID_NOCTX          = 0;

     /**
      * Replays a terminateProcess write-back. Returns 0 when the process is terminated or the
      * replay is skipped, and 1 when an EpiException occurs during lookup or termination. A
      * non-String id throws instead, since that check is outside the try.
      */
     public int fireEvent(int category, int code, Object[] args) throws EpiException 
     {
        WorkflowService      wf_svc               = null;
        BioService           bio_svc              = null;
        UnitOfWork           uow                  = null;

        WfUtil.getMetaData();
        int idx = IDX_PROCESS_ID_NOCTX;
        // The id follows an EJB context at index 1, otherwise it is at index 0.
        if (args[IDX_CTX] instanceof EpnyEJBServiceContext) {
            idx =IDX_PROCESS_ID_WITHCTX;
        }

        if (!(args[idx] instanceof String)) {
            throw new EpiException("EXP_TERMINATEPROCESS_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of String for a GUID. It is {1}.",
                                                                     0L, new Object[] { new Integer(idx), args[idx].getClass().getName() });
        }
        GUID process_id = new GUID((String) args[idx]);

        try {
            bio_svc = WfUtil.getBioService();
            uow = bio_svc.getUnitOfWork();

            HelperBio           h_bio   = uow.createHelperBio("workflow_process");
            h_bio.set("process_instance_id", process_id.toString());
            BioCollection       p_bios  = uow.findByQuery(h_bio.getQuery());
            // A missing process is thrown inside the try, so it is logged and returns 1.
            if (p_bios.size() == 0) {
                throw new EpiException("EXP_WF_SYNC_TERMINATEPROCESS_NOTEXIST", "Process instance with id {0} does not exists.",
                        0L, new Object[] { process_id });
            }
            // Only the first match is used.
            Bio p_bio = p_bios.elementAt(0);

            // Terminate the process here only if the metadata says it should be terminated locally.
            if (WfUtil.shouldTerminateProcessLocally(WfUtil.getMetaData(), p_bio)) 
            {
               // Obtained only when terminating here. The finally block cleans up only the
               // services that were set.
               wf_svc = WfUtil.getWorkflowService();
               wf_svc.terminateProcess_locally(process_id);
            }
            // Otherwise, ignore the replay.
        } catch (EpiException ex) {
            _log.error("EXP_TERMINATEPROCESS_DURINGREPLAY_FAILED", "The attempt to terminate process {0} failed.", 0L, ex, new Object[] { process_id });
            return 1; // replay failed!
                
        } finally {
            if (wf_svc != null) wf_svc.cleanup();
            if (bio_svc != null) bio_svc.cleanup();
        }

        return 0;
     }
}
