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
* The action is "reopenActivity". It reopens an activities that were completed locally.
*
*/
public class WfReopenActivitySyncExtension extends ExtensionBaseclass
{

    public static ILoggerCategory  _log           = LoggerFactory.getInstance(WfReopenActivitySyncExtension.class);

    // The argument array is defined by the service method signature of reopenActivity.
    // An EpnyServiceContext is argument 0 if the service is EJB, in which case the
    // activity id follows it. Hence this determination.
    public static int IDX_CTX                        = 0;
    public static int IDX_ACTIVITY_ID_WITHCTX        = 1;
    public static int IDX_ACTIVITY_ID_NOCTX          = 0;

     /**
      * Replays a reopenActivity write-back. Returns 0 when the activity is reopened or the replay
      * is skipped, and 1 when an EpiException occurs during lookup or reopen. A non-String id
      * throws instead, because that check sits before the try.
      */
     public int fireEvent(int category, int code, Object[] args) throws EpiException 
     {
        WorkflowService      wf_svc               = null;
        BioService           bio_svc              = null;
        UnitOfWork           uow                  = null;

        WfUtil.getMetaData();
        int idx = IDX_ACTIVITY_ID_NOCTX;
        // args must hold the id at index 1 when an EJB context comes first, and at index 0
        // otherwise.
        if (args[IDX_CTX] instanceof EpnyEJBServiceContext) {
            idx =IDX_ACTIVITY_ID_WITHCTX;
        }

        if (!(args[idx] instanceof String)) {
            throw new EpiException("EXP_REOPENACTIVITY_DURINGREPLAY_FAILED_ARG1", "The expected argument {0} shoudl be type of String for a GUID. It is {1}.",
                                                                     0L, new Object[] { new Integer(idx), args[idx].getClass().getName() });
        }
        GUID activity_id = new GUID((String) args[idx]);

        try {
            bio_svc = WfUtil.getBioService();
            uow = bio_svc.getUnitOfWork();

            HelperBio           h_bio   = uow.createHelperBio("workflow_activity");
            h_bio.set("activity_instance_id", activity_id.toString());
            BioCollection       a_bios  = uow.findByQuery(h_bio.getQuery());
            // A missing activity is thrown inside the try, so it is logged and reported as 1
            // rather than passed to the caller.
            if (a_bios.size() == 0) {
                throw new EpiException("EXP_WF_SYNC_REOPENACTIVITY_NOTEXIST", "Activity instance with id {0} does not exists.",
                        0L, new Object[] { activity_id });
            }
            // Only the first match is used.
            Bio a_bio = a_bios.elementAt(0);

            // Reopen the activity here only if the metadata says it should be reopened locally.
            if (WfUtil.shouldReopenActivityLocally(WfUtil.getMetaData(), a_bio)) 
            {
               // The workflow service is obtained only on this path. The finally block cleans up
               // whichever services were obtained.
               wf_svc = WfUtil.getWorkflowService();
               wf_svc.reopenActivity_locally(activity_id);
            }
            // Otherwise, ignore the replay.

        } catch (EpiException ex) {
            _log.error("EXP_REOPENACTIVITY_DURINGREPLAY_FAILED", "The attempt to reopen activity {0} failed.", 0L, ex, new Object[] { activity_id });
            return 1; // replay failed!
                
        } finally {
            if (wf_svc != null) wf_svc.cleanup();
            if (bio_svc != null) bio_svc.cleanup();
        }

        return 0;
     }
}
