package com.quaretec.shr.workflow.conflict;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.WfUtil;

/**
 * This class is a helper class for sync replay to check sync replay conflict for workflow task back
 * flow.
 */
public class WfTaskSyncReplay {
    static ILoggerCategory _log = LoggerFactory.getInstance(WfTaskSyncReplay.class);

    /**
     * Check if there is conflict while completing task in remote site during synchronization
     * replay.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be completed
     * @return true if there is conflict, otherwise, false.
     * @throws EpiException
     */
    public static boolean completeTask_conflict(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // The task's own activity decides, through its process, whether the workflow is
        // prepublished. If it is not, no check runs.
        Bio a_bio = task_bio.getBio("ActivityLink");
        if (WfActivitySyncReplay.isPrepublishedWorkflow(a_bio) == false)
            return false;

        // 1_02 runs first, so a task under a terminated activity is reported and closed even when
        // it is also already completed.
        if (syncreplay_conflict_1_02(ctx, task_bio) || syncreplay_conflict_1_01(ctx, task_bio))
            return true;
        return false;
    }

    /**
     * Check if there is conflict while reopening task in remote site during synchronization replay.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be reopened
     * @return true if there is conflict, otherwise, false.
     * @throws EpiException
     */
    public static boolean reopenTask_conflict(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // Same gate as for completion: tasks of non-prepublished workflows never conflict.
        Bio a_bio = task_bio.getBio("ActivityLink");
        if (WfActivitySyncReplay.isPrepublishedWorkflow(a_bio) == false)
            return false;

        // 3_03 runs first. A task in any state other than 2 or 4 is reported as already reopened
        // before its activity is examined.
        if (syncreplay_conflict_3_03(ctx, task_bio) || syncreplay_conflict_3_01(ctx, task_bio) || syncreplay_conflict_3_02(ctx, task_bio))
            return true;
        return false;
    }

    /**
     * Check if the activity the task belongs to is terminated.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be completed
     * @return true if there is conflict; otherwise, false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_1_02(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // 1.2 Check conflict: completing task of a terminated activity (state 4).
        Bio a_bio = task_bio.getBio("ActivityLink");
        int a_state = ((Integer) a_bio.get("activity_state")).intValue();
        // State 4 means terminated. Unlike the activity checks, none of the task checks test
        // isInvokedBySyncReplay, so they apply to every caller.
        if (a_state == 4) {

            String progress_status_lkp = task_bio.getString("progress_status_lkp");
            String closed_lkp = WfUtil.getLookupIDFromValue("workflow_task", "progress_status_lkp", "closed");

            // Besides reporting, this step saves a closed progress status on the task, so the
            // conflict check has a persisted side effect. The save runs only when the status
            // differs. A null progress_status_lkp throws here.
            if (!progress_status_lkp.equals(closed_lkp)) {
                task_bio.set("progress_status_lkp", WfUtil.getLookupIDFromValue("workflow_task", "progress_status_lkp", "closed"));
                task_bio.getUnitOfWork().save();
            }

            String tmpl = "During the sync replay, task{0} cannot be completed, because the activity {1} it belongs to was terminated. The failed complete task request was issued by user {2}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETETASK_ACTIVITYTERMINATED", 
                    tmpl,
                    0L,
                    new Object[] { task_bio.getString("workflow_task_id"), a_bio.getString("activity_instance_id"), ctx.getUserName() });
            return true;
        }

        return false;
    }

    /**
     * Check if the task has been completed.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be completed
     * @return true if there is conflict; otherwise, false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_1_01(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // 1.1 Check conflict : completing completed task (state 2)
        int t_state = ((Integer) task_bio.get("task_state")).intValue();
        // State 2 means completed. Any other task state passes this check.
        if (t_state == 2) {
            String tmpl = "During the sync replay, task{0} cannot be completed, because it is already completed. The failed complete task request was issued by user {1}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETETASK_DUPLICATE", tmpl, 0L, new Object[] { task_bio.getString("workflow_task_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }

    /**
     * Check if the activity the task belongs to has been completed or terminated.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be reopened
     * @return true if there is conflict; otherwise, false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_3_02(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        Bio a_bio = task_bio.getBio("ActivityLink");
        int a_state = ((Integer) a_bio.get("activity_state")).intValue();
        // state 2 is completed, state 4 is terminated
        if (a_state == 2 || a_state == 4) {

            String progress_status_lkp = task_bio.getString("progress_status_lkp");
            String closed_lkp = WfUtil.getLookupIDFromValue("workflow_task", "progress_status_lkp", "closed");

            // Same close-and-save side effect as in 1_02, applied when the activity is either
            // completed or terminated.
            if (!progress_status_lkp.equals(closed_lkp)) {
                task_bio.set("progress_status_lkp", WfUtil.getLookupIDFromValue("workflow_task", "progress_status_lkp", "closed"));
                task_bio.getUnitOfWork().save();
            }

            // Both branches share the close-and-save step above; only the logged message differs.
            if (a_state == 2) {
                String tmpl = "During the sync replay, task{0} cannot be reopened, because the activity {1} it belongs to was completed. The failed reopen task request was issued by user {2}.";
                _log.info("LOG_WF_SYNCREPLAY_CONFLICT_REOPENTASK_ACTIVITYCOMPLETED", tmpl, 0L, new Object[] { task_bio.getString("workflow_task_id"), a_bio.getString("activity_instance_id"), ctx.getUserName() });
            }
            if (a_state == 4) {
                String tmpl = "During the sync replay, task{0} cannot be reopened, because the activity {1} it belongs to was terminated. The failed reopen task request was issued by user {2}.";
                _log.info("LOG_WF_SYNCREPLAY_CONFLICT_REOPENTASK_ACTIVITYTERMINATED",tmpl, 0L, 
                        new Object[] { task_bio.getString("workflow_task_id"), a_bio.getString("activity_instance_id"), ctx.getUserName() });
            }
            return true;
        }
        return false;
    }

    /**
     * Check if the activity the task belongs to has been completed; or the activity the task belongs
     * has been terminated.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be reopened
     * @return true if there is conflict; otherwise, false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_3_01(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // Returns exactly what 3_02 returns, including its close-and-save side effect.
        return syncreplay_conflict_3_02(ctx, task_bio);
    }

    /**
     * Check if the task has been reopened.
     * 
     * @param ctx
     * @param task_bio
     *            the task to be reopened
     * @return true if there is conflict; otherwise, false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_3_03(EpnyServiceContext ctx, Bio task_bio) throws EpiException {
        // A null task_state throws on unboxing rather than returning false.
        int t_state = ((Integer) task_bio.get("task_state")).intValue();
        // neither completed (2) nor terminated (4)
        if (t_state != 2 && t_state != 4) {
            String tmpl = "During sync replay, task{0} can not be reopened, because it was already reopened. The failed reopen task request was issued by {1}.";
            _log.info("LOG_WF_SYNC_REPLAY_CONFLICT_REOPENTASK_DUPLICATE",
                                 tmpl,
                    0L,
                    new Object[] { task_bio.getString("workflow_task_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }
}
