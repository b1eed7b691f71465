package com.quaretec.shr.workflow.conflict;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.WfUtil;

import java.util.ArrayList;

/**
 * This class is a helper class for sync replay to check sync replay conflict for workflow activity
 * backflow.
 */
public class WfActivitySyncReplay {
    private static ILoggerCategory _log = LoggerFactory.getInstance(WfActivitySyncReplay.class);

    /**
     * Check if there is conflict while completing activity in remote site during synchronization
     * replay.
     * 
     * @param ctx
     * @param a_bio
     *            the activity to be completed
     * @return true if there is conflict, otherwise, false.
     * @throws EpiException
     */
    public static boolean completeActivity_conflict(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // Activities of a workflow whose process is not flagged prepublished never report a
        // conflict, so none of the checks below run for them.
        if (isPrepublishedWorkflow(a_bio) == false)
            return false;

        // The cheap state checks run first, and the task scan and metadata lookup run only if
        // those pass. Evaluation stops at the first conflict, so only that one is logged.
        if (syncreplay_conflict_2_02(ctx, a_bio) || syncreplay_conflict_2_04(ctx, a_bio) ||
                        syncreplay_conflict_2_01(ctx, a_bio) || syncreplay_conflict_2_03(ctx, a_bio))
            return true;
        return false;
    }

    /**
     * Check if there is conflict while reopening activity in remote site during synchronization
     * replay.
     * 
     * @param ctx
     * @param a_bio
     *            the activity to be reopened
     * @return true if there is conflict, otherwise, false.
     * @throws EpiException
     */
    public static boolean reopenActivity_conflict(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // Same gate as for completion: only prepublished workflows are checked.
        if (isPrepublishedWorkflow(a_bio) == false)
            return false;

        // Stops at the first conflict found, so 4_02 runs only when neither the state check nor
        // the following-activity check reports one.
        if (syncreplay_conflict_4_03(ctx, a_bio) || syncreplay_conflict_4_01(ctx, a_bio) ||
                        syncreplay_conflict_4_02(ctx, a_bio))
            return true;
        return false;
    }

    /**
     * Check if the activity is already completed.
     * 
     * @param ctx
     * @param a_bio
     *            the activity to be completed
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_2_02(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // 2.2 Check conflict: completing completed activity (state 2).
        int a_state = ((Integer) a_bio.get("activity_state")).intValue();
        // State 2 means completed. The conflict is reported only under sync replay, so any other
        // caller completing a completed activity gets false here.
        if (a_state == 2 && WfUtil.isInvokedBySyncReplay(ctx)) {
            String tmpl = "During the sync replay, activity{0} cannot be completed, because it is already completed. The failed complete activity request was issued by user {1}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETEACTIVITY_DUPLICATE", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }

    /**
     * Check if the process is terminated.
     * 
     * @param ctx
     * @param a_bio
     *            the activity to be completed
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_2_04(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // 2.4 Check conflict: completing activity of a terminated process (state 4).
        Bio p_bio = a_bio.getBio("ProcessLink");
        // A missing workflow_state throws NullPointerException on unboxing rather than returning
        // false.
        int p_state = ((Integer) p_bio.get("workflow_state")).intValue();
        // State 4 means terminated. As above, only sync replay callers see this conflict.
        if (p_state == 4 && WfUtil.isInvokedBySyncReplay(ctx)) {
            String tmpl = "During the sync replay, activity{0} cannot be completed, because hte process it belongs to is terminated. The failed complete activity request was issued by user {1}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETEACTIVITY_PROCESSTERMINATED", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }

    /**
     * conflict 2.1. check uncompleted tasks
     * 
     * @param ctx
     * @param a_bio
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_2_01(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // Only checked when invoked by the sync replay.
        if (WfUtil.isInvokedBySyncReplay(ctx) == false)
            return false;

        // An empty task collection leaves all_completed true, so an activity with no tasks never
        // conflicts here.
        BioCollection task_bios = (BioCollection) a_bio.get("tasksLink");
        boolean all_completed = true;
        String[] uncompleted_tasks = null;
        int uncompleted_task_cnt = 0;
        for (int i = 0; i < task_bios.size(); i++) {
            Bio t_bio = task_bios.elementAt(i);
            int t_state = ((Integer) t_bio.get("task_state")).intValue();
            // state 2 is completed
            if (t_state != 2) {
                all_completed = false;
                // Sized for all tasks, so unused trailing slots stay null in the logged array.
                // Example: 3 tasks with one open log as {id, null, null}.
                if (uncompleted_tasks == null)
                    uncompleted_tasks = new String[task_bios.size()];
                uncompleted_tasks[uncompleted_task_cnt++] = t_bio.getString("workflow_task_id");
            }
        }

        if (all_completed == false) {
            String tmpl = "During the sync replay, activity{0} cannot be completed, because it contains uncompleted tasks. The failed complete activity request was issued by user {1}. The uncompleted tasks are {2}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETEACTIVITY_UNCOMPLETEDTASK", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName(), uncompleted_tasks });
            return true;
        }
        return false;
    }

    /**
     * conflict 2.3. check if any previous activities are uncompleted
     * 
     * @param ctx
     * @param a_bio
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_2_03(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // Unlike the other completion checks, this one does not test isInvokedBySyncReplay, so it
        // reports conflicts for any caller.
        Metadata md = Metadata.getInstance();

        // get the activity definition
        String adef_id_str = a_bio.getString("activity_id");
        Activity adef = md.getWorkflowActivity(new GUID(adef_id_str));

        // get all source activities of the target activity
        ArrayList trans = adef.getIncomingTransitions();
        // Stays null only when the activity has no incoming transitions, which the null test below
        // treats as nothing to wait for.
        String[] src_adef_ids = null;
        for (int i = 0; i < trans.size(); i++) {
            Transition tran = (Transition) trans.get(i);
            if (src_adef_ids == null)
                src_adef_ids = new String[trans.size()];
            src_adef_ids[i] = tran._src_activity_id.toString();
        }

        // If there is no source activity, there is no previous activity to wait for.
        if (src_adef_ids == null)
            return false;

        // find the uncompleted source activities under the process
        BioCollection all_abios = (BioCollection) (a_bio.getBio("ProcessLink").get("activitiesLink"));
        StringBuffer buf = new StringBuffer();
        buf.ensureCapacity(1000);
        for (int i = 0; i < src_adef_ids.length; i++) {
            if (i != 0)
                buf.append(" or ");
            buf.append("(");
            // Each source activity yields one clause. With sources A and B the filter reads
            // "(workflow_activity.activity_id = 'A' and workflow_activity.activity_state != 2) or
            // (... 'B' ...)", matching any instance of a source that is not completed. IDs are
            // inlined between single quotes.
            buf.append("workflow_activity.activity_id = '" + src_adef_ids[i]
                            + "'");
            buf.append(" and ");
            buf.append("workflow_activity.activity_state != 2");
            buf.append(")");
        }
        Query q = new Query("workflow_activity", buf.toString(), null);
        // Only activities of this activity's own process are filtered, not every process using the
        // same definition.
        BioCollection uncompleted_prev_a_bios = all_abios.filter(q);
        if (uncompleted_prev_a_bios.size() != 0) {
            String[] uncompleted_acts = new String[uncompleted_prev_a_bios.size()];
            for (int i = 0; i < uncompleted_prev_a_bios.size(); i++)
                uncompleted_acts[i] = uncompleted_prev_a_bios.elementAt(i).getString("activity_instance_id");

            String tmpl = "During the sync replay, activity{0} cannot be completed, because some previous activities are not completed. The failed complete activity request was issued by user {1}. The uncompleted activities are {2}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETEACTIVITY_UNCOMPLETEDPREVACTIVITY", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName(), uncompleted_acts });
            return true;
        }

        // All previous activities are completed, can proceed.
        return false;
    }

    /**
     * conflict 4.3. check activity status
     * 
     * @param ctx
     * @param a_bio
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_4_03(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // 4.3 Check conflict: reopening opened activity.
        int a_state = ((Integer) a_bio.get("activity_state")).intValue();
        // A conflict needs both a state other than 2 and a sync replay caller. A completed
        // activity, or any other caller, passes.
        if (a_state != IWfState.STATE_COMPLETED && WfUtil.isInvokedBySyncReplay(ctx)) {
            String tmpl = "During the sync replay, activity{0} cannot be reopened, because it is already reopened. The failed reopen activity request was issued by user {1}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_REOPENACTIVITY_DUPLICATE", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }

    /**
     * conflict 4.2. check if the process was terminated.
     * 
     * @param ctx
     * @param a_bio
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_4_02(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // 4.2 Check conflict: reopening activity of a terminated process (state 4).
        Bio p_bio = a_bio.getBio("ProcessLink");
        int p_state = ((Integer) p_bio.get("workflow_state")).intValue();
        // There is no isInvokedBySyncReplay test here, so any caller reopening an activity of a
        // terminated process gets a conflict.
        if (p_state == 4) {
            String tmpl = "During the sync replay, activity{0} cannot be reopened, because the process it belongs to was terminated. The failed reopen activity request was issued by user {1}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_REOPENACTIVITY_PROCESSTERMINATED", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName() });
            return true;
        }
        return false;
    }

    /**
     * conflict 4.1. check if the following activities are completed.
     * 
     * @param ctx
     * @param a_bio
     * @return true if there is conflict, otherwise false.
     * @throws EpiException
     */
    private static boolean syncreplay_conflict_4_01(EpnyServiceContext ctx, Bio a_bio) throws EpiException {
        // Like 2_03, this runs whether or not the call comes from sync replay.
        Metadata md = Metadata.getInstance();

        // get the activity definition
        String adef_id_str = a_bio.getString("activity_id");
        Activity adef = md.getWorkflowActivity(new GUID(adef_id_str));

        // get all target activities of the activity
        ArrayList trans = adef.getOutgoingTransitions();
        String[] dest_adef_ids = null;
        for (int i = 0; i < trans.size(); i++) {
            Transition tran = (Transition) trans.get(i);
            if (dest_adef_ids == null)
                dest_adef_ids = new String[trans.size()];
            dest_adef_ids[i] = tran._dest_activity_id.toString();
        }

        // If there is no target activity, there is no following activity that could be completed.
        if (dest_adef_ids == null)
            return false;

        // find the completed target activities under the process
        BioCollection all_abios = (BioCollection) (a_bio.getBio("ProcessLink").get("activitiesLink"));
        StringBuffer buf = new StringBuffer();
        buf.ensureCapacity(1000);
        for (int i = 0; i < dest_adef_ids.length; i++) {
            if (i != 0)
                buf.append(" or ");
            buf.append("(");
            // Mirror of the 2_03 filter: it matches instances of any following activity whose
            // state is 2.
            buf.append("workflow_activity.activity_id = '" + dest_adef_ids[i]
                            + "'");
            buf.append(" and ");
            buf.append("workflow_activity.activity_state = 2");
            buf.append(")");
        }
        Query q = new Query("workflow_activity", buf.toString(), null);
        BioCollection completed_following_a_bios = all_abios.filter(q);
        if (completed_following_a_bios.size() != 0) {
            String[] completed_acts = new String[completed_following_a_bios.size()];
            for (int i = 0; i < completed_following_a_bios.size(); i++)
                completed_acts[i] = completed_following_a_bios.elementAt(i).getString("activity_instance_id");

            String tmpl = "During the sync replay, activity{0} cannot be reopened, because some following activities are completed. The failed complete activity request was issued by user {1}. The completed activities are {2}.";
            _log.info("LOG_WF_SYNCREPLAY_CONFLICT_COMPLETEACTIVITY_COMPLETEDFOLLOWINGACTIVITY", tmpl, 0L, new Object[] { a_bio.getString("activity_instance_id"), ctx.getUserName(), completed_acts });
            return true;
        }

        // No following activity is completed yet, can proceed.
        return false;
    }

    /**
     * helper to see whether the current activity or its process is of a prepublished proc_ver
     * 
     * @param a_bio
     * @return true if prepublished, otherwise false.
     * @throws EpiException
     */
    public static boolean isPrepublishedWorkflow(Bio a_bio) throws EpiException {
        // the process of the activity decides whether its proc_ver is prepublished
        Bio p_bio = a_bio.getBio("ProcessLink");
        // process_ver_id must parse as a GUID. The process version and its process come from
        // Metadata, not from the bio.
        GUID pv_id = new GUID(p_bio.getString("process_ver_id"));
        Metadata md = Metadata.getInstance();
        ProcessVer pv = md.getWorkflowProcessVer(pv_id);
        WorkflowProcess p = pv.getWorkflowProcess();
        // Only a flag value of exactly 1 counts as prepublished. A null flag counts as 0.
        return (p.getPublishTaskFlag() == 1);

    }
}
