package com.quaretec.shr.workflow;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.EpiDataReadUninitializedException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.WfReminderTime;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.workflow_old.WfTask_Old;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class WfTask implements IWFConstants
{
    /**
     * Written to routing_reference_code by routeTaskIfNeeded when the definition has neither an
     * agent nor a group queue reference code.
     */
    public static final String NO_ASSIGNEE = "";

    /////////////////////////////////////////////////////////////
    // TableManagerView BIO constants and fields
    /////////////////////////////////////////////////////////////

    //// workflow_task
    // link attribute
    public static final String ATTRPATH_ACTIVITY = "ActivityLink";
    public static final String ATTRPATH_EVENTS = "EventLink";
    // exposed attribute
    public static final String ATTRPATH_TASK_NAME = "task_name";
    public static final String ATTRPATH_WORKFLOW_TASK_TYPE_ID = "workflow_task_type_id";
    public static final String ATTRPATH_ASSIGNMENT_USER = "assigned_agent";
    public static final String ATTRPATH_ASSIGNMENT_ROLE = "assigned_group_queue";
    public static final String ATTRPATH_ACTUAL_DURATION = "actual_duration";
    public static final String ATTRPATH_SUSPEND_DURATION = "suspend_duration";
    public static final String ATTRPATH_SUSPEND_DATE = "suspend_resume_date";
    public static final String ATTRPATH_TASK_ID = "workflow_task_id";
    public static final String ATTRPATH_ACTIVITY_ID = "activity_instance_id";
    public static final String ATTRPATH_IN_WORKLIST = "in_worklist";
    public static final String ATTRPATH_TASKDEF_ID = "task_id";
    public static final String ATTRPATH_CREATION_DATE = "date_entered";
    public static final String ATTRPATH_START_DATE = "date_started";
    public static final String ATTRPATH_DESCRIPTION = "description";
    public static final String ATTRPATH_STATE = "task_state";
    public static final String ATTRPATH_PRIORITY = "priority";
    public static final String ATTRPATH_PROGRESS_STATUS_LKP = "progress_status_lkp";
    public static final String ATTRPATH_UI_STATE = "ui_state";
    public static final String ATTRPATH_RELATED_TBL_NAME = "related_tbl_name";
    public static final String ATTRPATH_RELATED_ID = "related_id";
    public static final String ATTRPATH_RELATED_BIO_NAME = "bio_name";
    public static final String ATTRPATH_ROUTING_REFERENCE_CODE = "routing_reference_code";
    // collection attribute
    public static final String APP_ATTRPATH_REFCODE = "reference_code";
    public static final String APP_ATTRPATH_TASKS = "tasks";
    
    public static final String ATTRPATH_REQUIRED_FLAG="required_flag";//denote if it is required
    public static final String ATTRPATH_ROUTE_FLAG="route_flag";
    public static final String ATTRPATH_COMPLETED_INADVANCE_FLAG = "completed_inadvance_flag";
    public static final String ATTRPATH_COMPLETEDBY_AGENT = "completedby_agent";
    public static final String ATTRPATH_COMPLETION_DATE = "date_completed";
    public static final String ATTRPATH_REMINDER_ID = "reminder_scheitem_id";
    public static final String ATTRPATH_REMINDER_FLAG = "reminder_flag";
    public static final String ATTRPATH_REMINDER_DATE = "reminder_date";

    public static final String ATTRPATH_TASKSTATE_ID = "task_state_id";
    public static final String ATTRPATH_TASKSTATE_NAME = "task_state_name";
    public static final String ATTRPATH_TASKSTATE_PROGRESS_STATUS_LKP = "progress_status_lkp";
    public static final String ATTRPATH_TASKSTATE_STATE = "task_state";
    public static final String ATTRPATH_DUEDATE="date_due";

    //// metadata: agent
    public static final String AGENT_ATTRPATH_REFCODE = "reference_code";
    public static final String GROUPQUEUE_ATTRPATH_REFCODE = "reference_code";

    public static final String ATTRPATH_REOPEN_FLAG = "reopen_flag";

    //////////////////////////////////////////////////////////////
    //manage workflow task
    /**
     * This method is the wrapper of createTask for outside using.
     *
     * @param ctx the EpnyServiceContext context
     * @param activity_bio corresponding activity
     * @param md the metadata instance
     * @param taskdef_id workflow task definition id
     * @param mode workflow mode:WF_DESIGN_OF_WB_FUNC_TASKS,WF_DESIGN_OF_NCT,WF_RUNTIME_INVOCATION_OF_NCT
     * @param log logger
     * @return Bio created workflow task Bio.null if there are tasks for a task defn created
     * before
     * @exception EpiException failed to find the task metadata
     * @exception EpiDataException failed to save BIO
     * @see #createTask(EpnyServiceContext, Bio, Metadata, Task, ILoggerCategory)
     */
    public static Bio createTask(EpnyServiceContext ctx, Bio activity_bio,
                                 Metadata md, GUID taskdef_id, int mode,
                                 ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        Task td = md.getWorkflowTask(taskdef_id);

        return createTask(ctx, activity_bio, md, td, log); //use default unit of work from activity_bio
    }

    /**
     * This method creates an instance task for the specific workflow task metadata.
     *   It will set XFOs in the workflow task Bio. It will check if an instance has already
     *   been created for the task metadata by looking at the activity Bio. If so,
     *   the current call will be canceled.
     * @param ctx workflow context
     * @param activity_bio activity Bio
     * @param md metadata instance
     * @param td workflow task metadata for which an instance will be created
     * @return workflow task bio. The status of the task bio is set properly. It has not been insert-committed
     * @exception EpiWorkflowException any error occurred.
     */
    public static Bio createTask(EpnyServiceContext ctx, Bio activity_bio,
                                 Metadata md, Task td, ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        Bio task_bio = null;
        // The new task joins the activity's unit of work. It is saved here only in prior-652 mode.
        // Otherwise the caller must save it.
        UnitOfWork uow = activity_bio.getUnitOfWork();

        try
        {
            ////Check if task has been created or not
            if (!WfActivity.publishAllTasks(md, activity_bio))
            {
                BioCollection bios = (BioCollection) activity_bio.get("tasksLink");
                if (bios != null && bios.size() != 0)
                {
                    for (int i = 0; i < bios.size(); i++)
                    {
                        Bio bio = bios.elementAt(i);
                        GUID taskdef_id = new GUID(bio.getString(ATTRPATH_TASKDEF_ID));
                        if (taskdef_id.equals(td.getID()))
                            return null;
                    }
                }
            }

            ////Create the task
            task_bio = uow.createBio("workflow_task");

            //// Set key value and attribute value for mapped column
            String gid = GUID.getRandomGuidAsStringForInsert();
            task_bio.set(ATTRPATH_TASK_ID, gid);
            task_bio.set(ATTRPATH_ACTIVITY, activity_bio);
            task_bio.set(ATTRPATH_ACTIVITY_ID,
                         activity_bio.getString(ATTRPATH_ACTIVITY_ID));
            task_bio.set(ATTRPATH_TASKDEF_ID, td.getID().toString());
            int the_state = WfTaskState.getInitialState();
            // Goes through setTaskState so the state and progress_status_lkp are written together.
            // The state has to be set before setReminderFlag, which reads it.
            setTaskState(md, task_bio, the_state);

            setReminderFlag(task_bio);
            task_bio.set(ATTRPATH_CREATION_DATE, Calendar.getInstance());
            task_bio.set(ATTRPATH_WORKFLOW_TASK_TYPE_ID, td._workflow_task_type_id.toString());
            task_bio.set(ATTRPATH_IN_WORKLIST, new Integer(1));
            task_bio.set(ATTRPATH_PRIORITY, new Integer(0));
            task_bio.set(ATTRPATH_UI_STATE, new Integer(-10));
            task_bio.set(ATTRPATH_REQUIRED_FLAG,td._required_flag);
            task_bio.set(ATTRPATH_ROUTE_FLAG,td._route_flag);
            task_bio.set(ATTRPATH_REMINDER_DATE, null);

            // Overwrites the lookup just written by setTaskState with "open", whatever the initial
            // state is.
            task_bio.set(ATTRPATH_PROGRESS_STATUS_LKP, WfUtil.getLookupIDFromValue(
                    "workflow_task", ATTRPATH_PROGRESS_STATUS_LKP, "open"));

            ////Set localized fields depends on the metadata. The BIO customer may
            // override this logic and set these fields specially from values in the app Bio

            //// I18N stuff
            WfUtil.getLocalesByWorkflowObject(md,  uow, td);

            //// Set task name
            String i18n_taskname_str = td.getName();
            task_bio.set(ATTRPATH_TASK_NAME, i18n_taskname_str);

            //// For description, get the string with {0} in it. In addition to the
            ////  descriptions in metadata.xml, other fields may be concated.
            setI18NFields_taskCreating(md, td, task_bio);

            //// If the task is associated with any kind of application Bio,
            //// set the tablename.
            Bio app_bio = WfActivity.getAppBioByActivityBio(activity_bio);
            Object refcode_obj = null;
            String related_bt_name = null;
            if (app_bio != null)
            {
                //// For getting the table name
                BioRef app_bioref = app_bio.getBioRef();
                related_bt_name = app_bioref.getBioTypeName();
                BioType related_bt = md.getBioType(related_bt_name);
                String recordset_name = related_bt.getPrimaryKeyRecordSetType().
                    getName();
                task_bio.set(ATTRPATH_RELATED_TBL_NAME, recordset_name);

                //// Adding app Bio as a parent:
                //// if the tasks collection (type 11) is defined in the app bio, add the new task bio into it
                if (app_bio.getBioMetadata().getAttributes().contains(APP_ATTRPATH_TASKS) &&
                    app_bio.getBioAttributeMetadata(APP_ATTRPATH_TASKS).getType() ==
                    11)
                {
                    app_bio.addToBioCollection(APP_ATTRPATH_TASKS, task_bio);
                    if (log.isDebugEnabled())
                        log.debug(
                            "LOG_WF_TASK_ADDED_TO_BIOCOLL",
                            "Task {0} was associated with app Bio by BioCollection.",
                            0L,
                            new Object[]
                            {
                            task_bio.getString(ATTRPATH_TASK_NAME)});
                }
                else
                {
                    //workflow_task bio relationship
                    task_bio.set(ATTRPATH_RELATED_ID, app_bioref.getKeyString()); //the id of the related Bio
                    if (log.isDebugEnabled())
                        log.debug("LOG_WF_TASK_STORED_APP_BIO_GUID",
                                  "Task {0} was associated with app Bio by GUID.",
                                  0L,
                                  new Object[]
                                  {
                                  task_bio.getString(ATTRPATH_TASK_NAME)});
                }
                
                //multiple app bio relationship
                task_bio.set(ATTRPATH_RELATED_BIO_NAME, related_bt_name) ;
            }

            // Once the task is added to tasksLink, a later call for the same definition on this
            // activity finds it at the duplicate check.
            activity_bio.addToBioCollection("tasksLink", task_bio); //set the association
            //// Audit
            WfAudit.createAuditEntry_TaskStateChanged(activity_bio, task_bio,
                null, (Integer) task_bio.get(ATTRPATH_STATE),
                7);

        }
        catch (EpiException e)
        {
            // Any EpiException raised while building the task is wrapped with the definition's
            // name. The half-built bio is not returned.
            EpiWorkflowException ex = new EpiWorkflowException(
                "EXP_WF_CREATE_TASK_FAILED",
                "Can not create task instance from definition {0}.",
                0L, e,
                new Object[]
                {
                td.getName()});
            throw ex;
        }

        if (WfUtil.runInPrior652Mode(uow))
            uow.save();

        return task_bio;
    }

    /**
     * This is the wrap method for workflow task state changing.
     * @param ctx the EpnyServiceContext context
     * @param task_bio instance to work on
     * @param action user-action/system-action
     * @param notify_completion indicate if notifation needs to be sent after the instance is completed
     * @param log logger
     * @exception OptimisticLockFailureException failed when trying to lock files
     * @exception EpiException exception about state changing failure
     */
    public static void changeState_wrap(EpnyServiceContext ctx, Bio task_bio,
                                   int action, boolean notify_completion,
                                   ILoggerCategory log)
        throws OptimisticLockFailureException, EpiException
    {
        // The unit of work's mode decides the implementation. Prior-652 units of work use
        // WfTask_Old, and all others use changeState below.
        if(WfUtil.runInPrior652Mode(task_bio.getUnitOfWork()))
            WfTask_Old.changeState(ctx, task_bio, action, notify_completion, log);
        else
            changeState(ctx, task_bio, action, notify_completion, log);
    }

    /**
     * This method changes state for workflow task instance with action. The action
     * is determined by the caller.
     * @param ctx the EpnyServiceContext context
     * @param task_bio
     * @param action system action
     * @param notify_completion indicate if notifation needs to be sent after the instance is completed
     * @param log
     * @exception OptimisticLockFailureException
     * @exception EpiException
     */
    protected static void changeState(EpnyServiceContext ctx, Bio task_bio,
                                   int action, boolean notify_completion,
                                   ILoggerCategory log)
        throws OptimisticLockFailureException, EpiException
    {
        // Keep the caller's action. When action is 12, `action` is overwritten with the action
        // stored in the error audit entry. The start-date, count and enter-script checks in the
        // running branch use this original value. The audit entry and the escalate check use the
        // restored one.
        int in_action = action;
        UnitOfWork uow = task_bio.getUnitOfWork();

        Metadata md = WfUtil.getMetaData(ctx);
        String ti_id = task_bio.getString(ATTRPATH_TASK_ID);

        // The task_state attribute must hold a non-null Integer here. A null value fails on the
        // unboxing call before any state change is made.
        int curr_state = ( (Integer) task_bio.get(ATTRPATH_STATE)).intValue();

        //Calculate new state; action 12 restores action and state from the error audit entry
        WfTaskState ts;
        // Action 12 does not start from the task's current state. It rebuilds the transition from
        // the action and state saved in the error audit entry. That entry must exist and hold
        // non-null "action" and task_state values, or the unboxing casts throw.
        if (action != 12)
            ts = new WfTaskState(task_bio, curr_state, action);
        else
        {
            Bio audit_bio = WfAudit.getErrorAuditBio(task_bio);
            action = ( (Integer) audit_bio.get("action")).intValue();
            int task_state = ( (Integer) audit_bio.get(ATTRPATH_TASKSTATE_STATE)).
                intValue();
            ts = new WfTaskState(task_bio, task_state, action);
        }
        int new_state = ts.nextState();
        boolean failed_postsave = false;
        // When action 12 replays a failed change and the next state equals the current one, the
        // state was already applied before the failure. failed_postsave then skips every state
        // branch, the audit entry and the save, so only the completion steps after the try block
        // run again.
        if (new_state == curr_state && in_action == 12)
            failed_postsave = true;

        boolean cont = true;
        boolean error_flag = false;
        while (cont) //code for working on subsequent state, if needed
        {
            //Set the state
            setTaskState(md, task_bio, new_state);

            setReminderFlag(task_bio);
            //// Log
            if (log.isDebugEnabled())
            {
                log.debug("LOG_WF_TASK_STATE_CHANGING",
                          "Task {0}  state is going to be changed to {1}.",
                          0L,
                          new Object[]
                          {
                          task_bio.getString(ATTRPATH_TASK_NAME),
                          new Integer(new_state)});
            }

            //// Script and post actions
            //Audit entry
            ts.setAction(7);

            boolean state_processed = true;
            cont = false;
            try
            {
                //// Perform state-specific work on the task bio
                //
                // state 1: running
                if (!failed_postsave && new_state == 1)
                {
                    // The start date is stamped only for actions 0 and 14. Other transitions into
                    // the running state keep the existing date_started.
                    if (in_action == 0 ||
                        in_action == 14)
                    {
                        task_bio.set(ATTRPATH_START_DATE, Calendar.getInstance());
                        // action 14 reopens the task
                        if (in_action == 14)
                        {
                            // A reopened task loses the completing agent and completion date
                            // stamped by an earlier completion, so a later completion records
                            // fresh values.
                            task_bio.set(ATTRPATH_REOPEN_FLAG,new Integer(1));
                            task_bio.set(ATTRPATH_COMPLETEDBY_AGENT,null);
                            task_bio.set(ATTRPATH_COMPLETION_DATE,null);
                        }
                    }

                    registerEscalations(task_bio);

                    // When the task re-enters the running state through action 4, the counters are
                    // left alone. This keeps them from being raised twice for a task that was
                    // already counted. The enter script is skipped for the same action.
                    if (in_action != 4)
                    {
                        //activity_bio: increase the task count
                        String taskdef_gid_str = task_bio.getString(
                                    ATTRPATH_TASKDEF_ID);
                        Task td = md.getWorkflowTask(new GUID(taskdef_gid_str));
                        // Only required tasks change the activity's task_cnt. The decrement for
                        // states 2 and 4 uses the same test so the count stays balanced.
                        // _required_flag must be non-null here, unlike in changeWfTaskNum, which
                        // treats null as not required.
                        if(td._required_flag.intValue()!=0)
                        {
                            Bio a_bio = task_bio.getBio(ATTRPATH_ACTIVITY);
                            int task_cnt = ((Integer) a_bio.get("task_cnt")).intValue();
                            a_bio.set("task_cnt", new Integer(task_cnt + 1));
                        }
                        
                        // Raises the app bio's workflow_task_count by one. The matching decrement
                        // happens only when the task reaches state 2, not when it is suspended.
                        // task_cnt, by contrast, drops for both states 2 and 4.
                        changeWfTaskNum(md, task_bio, 1, log);

                    }

                    //// Automatically route task
                    routeTaskIfNeeded(ctx, log, md, task_bio);

                    //// Save the task state change because of possible failed due date reading in subsequent steps
                    if (WfUtil.runInPrior652Mode(uow))
                        uow.save();

                    //Set due date and reminder date
                    try
                    {
                        // The due date comes from the activity's absolute_time. If reading it
                        // throws EpiDataReadUninitializedException, the due date and reminder are
                        // left unset and the transition carries on.
                        Calendar due_date = (Calendar) task_bio.getBio("ActivityLink").get(
                            "absolute_time");
                        if (due_date != null)
                        {
                            task_bio.set(ATTRPATH_DUEDATE, due_date);

                            //// Alter reminder time depending on the duedate and reminder offset information from the task metadata
                            Task td = Metadata.getInstance().getWorkflowTask(new
                                GUID(task_bio.getString(ATTRPATH_TASKDEF_ID)));
                            WfReminderTime current_reminder = null;
                            ArrayList task_reminders = td.getReminderTimes();

                            // With no reminder times defined, nothing changes. Otherwise only the
                            // first entry of the list is used.
                            if (task_reminders == null ||
                                task_reminders.size() == 0)
                                ;
                            else
                            {
                                //// Get the reminder information
                                current_reminder = (WfReminderTime)
                                    task_reminders.
                                    get(0);
                                Calendar reminder_time = calculateReminderTimeFromDueDate(
                                    td, task_bio, current_reminder, log);

                                // A null result means the reminder could not be computed. In that
                                // case the reminder date keeps its previous value.
                                if (reminder_time != null)
                                {
                                    task_bio.set(ATTRPATH_REMINDER_DATE,
                                                 reminder_time);
                                }

                                //// Set reminder flag depending on the reminder date value
                                setReminderFlag(task_bio);
                            }

                        }

                    }
                    catch (EpiDataReadUninitializedException ex)
                    {
                        // do nothing
                    }

                    if (in_action != 4)
                    {
                        //// Onenter script
                        runEnterScript(task_bio);
                    }

                }
                // state 2: completed, state 4: suspended
                else if (!failed_postsave && (new_state == 2 ||
                    new_state == 4))
                {
                    //Unregister escalations
                    unRegisterEscalations(task_bio);

                    //Decrease the number of running tasks of activity_bio
                    Bio activity_bio = task_bio.getBio("ActivityLink");
                    String taskdef_id_str = task_bio.getString(ATTRPATH_TASKDEF_ID);
                    Task td = md.
                        getWorkflowTask(new GUID(taskdef_id_str));
                    if(td._required_flag.intValue()!=0)
                    {
                        int task_cnt = ( (Integer) activity_bio.get("task_cnt")).intValue();
                        activity_bio.set("task_cnt", new Integer(task_cnt -
                            1));
                    }
                    // Only completion records the agent and the date and runs the exit script. A
                    // suspended task (state 4) gets none of these.
                    if (new_state == 2)
                    {
                        //set completing agent as the current username
                        Bio agent_bio = WfUtil.getAgentFromUsername(uow, ctx.
                            getUserName());
                        // If the current user name maps to no agent, completedby_agent keeps its
                        // value. After a reopen that value is null.
                        if (agent_bio != null)
                            task_bio.set(ATTRPATH_COMPLETEDBY_AGENT,agent_bio);

                        //set completion date
                        task_bio.set(ATTRPATH_COMPLETION_DATE,
                                     Calendar.getInstance());

                        // Run exit task script
                        runExitScript(task_bio);
                    }

                }
                // state 3: open
                else if (!failed_postsave && new_state == 3)
                {
                    //Unregister escalations
                    unRegisterEscalations(task_bio);
                }
                else if (!failed_postsave && new_state == 1)
                {
                    if (action == 4) //escalate
                    {
                        registerEscalations(task_bio);
                    }
                    cont = true;
                }
                else
                {
                    //state has not been processed
                    state_processed = false;
                }
                // An audit entry is written only when one of the state branches ran. It records
                // `action`, which for action 12 is the action restored from the error audit entry.
                if (state_processed)
                {

                    ////Audit entry
                    WfAudit.createAuditEntry_TaskStateChanged(task_bio.getBio(
                        ATTRPATH_ACTIVITY), task_bio, null, new_state,
                        action);

                    //Save the task state change
                    if (WfUtil.runInPrior652Mode(uow))
                    {
                        uow.save();
                        if (log.isDebugEnabled())
                            log.debug("LOG_WF_PERSISTED_TASK_STATE",
                                      "Workflow task state is saved. Task is {0}. State is {1}.",
                                      0L,
                                      new Object[]
                                      {
                                      task_bio.getString(ATTRPATH_TASK_NAME),
                                      new Integer(new_state)});
                    }

                    if (log.isDebugEnabled())
                        log.debug("LOG_WF_TASK_STATE_CHANGED",
                                  "Task {0}  state is changed to {1}.",
                                  0L,
                                  new Object[]
                                  {
                                  task_bio.getString(ATTRPATH_TASK_NAME),
                                  new Integer(new_state)});

                }
            }
            catch (OptimisticLockFailureException ex)
            {
                // Caught before the general handler so it always propagates unchanged. It never
                // goes through comb-through suppression or the old-mode error recording.
                throw ex;
            }
            catch (EpiException ex)
            {
                //During the comb-through process the error is ignored.
                if (WfUtil.inCombThroughProcess())
                    return;

                // Outside prior-652 mode the error propagates. Only the older mode records the
                // failure through WfTask_Old and then leaves the loop without running the
                // completion follow-ups.
                if(!WfUtil.runInPrior652Mode(uow))
                    throw ex;

                WfTask_Old.processChangeStateError(ctx, log, ex, task_bio, action);
                error_flag = true;
                //// Condition of recursion

                cont = false;
            }  //// After all states, this piece of code will be run

            if (error_flag)
                continue;

            // Completion follow-ups run even when failed_postsave skipped the state branches. This
            // is the part a replay with action 12 redoes.
            if (new_state == 2)
            {
                ///Decrease the task count of the application bio
                changeWfTaskNum(md, task_bio, -1, log);

                Integer completed_inadvance_flag = (Integer) task_bio.get(ATTRPATH_COMPLETED_INADVANCE_FLAG);

                // completed_inadvance_flag must be a non-null Integer. A task completed in
                // advance, or a call with notify_completion false, does not notify the parent
                // activity.
                if (completed_inadvance_flag.intValue() == 0 && notify_completion)
                {
                    //// If task has been moved to completed state, check if
                    ////we can change the state of the parent activity.
                    WfActivity.aTaskIsCompleted(ctx, task_bio, log);
                }
            }

            if (cont)
            {
                try
                {
                    //Next state
                    failed_postsave = false;
                    ts.setState(new_state);
                    new_state = ts.nextState();
                    if (log.isDebugEnabled())
                        log.debug("LOG_WF_TASK_NEXT_STATE",
                                  "The next state of task {0} for default action is {1}.",
                                  0L,
                                  new Object[]
                                  {ti_id, new Integer(new_state)});

                }
                catch (EpiException ex)
                {
                    // A failure to compute a further state is logged, not thrown. cont is cleared
                    // so the loop ends after the current state.
                    cont = false;
                    log.error(ex);
                }
                catch (Throwable t)
                {
                    cont = false;
                    EpiException ex = new EpiException(
                        "EXP_WF_NO_NEXT_TASK_STATE",
                        "The current task state can not proceed because of no next state.",
                        0L, t);
                    log.error(ex);
                }
            }
        }  // end of while loop
    }

    /**
     * This method determines if a task state is auditable
     * @param state task state
     * @return boolean
     */
    private static boolean isAuditableState(int state)
    {
        // True only for states 2, 3 and 4. State 1 and any other value give false.
        if (state == 4 ||
            state == 2 ||
            state == 3)
            return true;
        else
            return false;
    }

    /**
     * This method evaluates the automatic completion condition situation for the
     * specific task instance and the primary  application Bio:
     *   (a) If the condition is not defined, it simple returns.
     *   (b) If the condition is defined, it computes the expression and changes the task state to COMPLETED if the evaluation returns true.
     * @param ctx
     * @param log
     * @param t_bio
     * @param primary_app_bio
     * @param only_condition_on_primary indicate whether to evaluate only completion condition defined on primary application Bio class
     * @exception EpiWorkflowException
     * @exception OptimisticLockFailureException
     * @exception EpiException
     *
     */
    public static void automaticCompleteTask(EpnyServiceContext ctx,
                                             ILoggerCategory log, Bio t_bio,
                                             Bio primary_app_bio,
                                             boolean only_condition_on_primary)
        throws EpiWorkflowException, OptimisticLockFailureException, EpiException
    {
        // Completes the task only when the condition evaluates to true. A false result or a
        // missing condition leaves it unchanged.
        boolean b = evalCompletionCondition(ctx, t_bio, primary_app_bio, only_condition_on_primary, log);
        if(b)
            completeRunningTask(ctx, log, t_bio);
    }


    /**
    * This method evaluates the given completion condition for the
    * specific task instance and the application Bio and changes the task state to COMPLETED
    * if the evaluation returns true.
    * @param ctx
    * @param log
    * @param t_bio
    * @param primary_app_bio
    * @param completion_condition automatic condition that needs to be evaluated for completing the running task
    * @exception EpiException
    *
    */
   public static void automaticCompleteTask(EpnyServiceContext ctx,
                                            ILoggerCategory log, Bio t_bio,
                                            Bio primary_app_bio,
                                            DBLPredicate completion_condition)
       throws EpiException
   {
       boolean b = evalCompletionCondition(ctx, t_bio, primary_app_bio, completion_condition, log);
       if(b)
           completeRunningTask(ctx, log, t_bio);
   }

    /**
     * This method completes a running task.
     * @param ctx
     * @param log
     * @param t_bio
     * @exception OptimisticLockFailureException
     * @exception EpiException
     */
    private static void completeRunningTask(EpnyServiceContext ctx, ILoggerCategory log, Bio t_bio)
        throws OptimisticLockFailureException, EpiException
    {
        // Completion always passes action 10 with notify_completion true, so the parent activity
        // is checked once the task completes.
        changeState_wrap(ctx, t_bio, 10, true, log);
    }
    
    /**
     * This method evaluates completion condition of the specified workflow task. The condition is formed by an expression.
     *   It can be only on the workflow product specified by the activity instance or on the workflow product specified by the
     *  task instance itself. If the task instance bio_ref specifies attribute path, it must be evaluated together with the input application
     *  Bio, so the caller will enumerate the app Bios instances under the bio reference type  before calling this method.
     *  If the attribute path is not defined, the input app Bio will be used directly:
     *   (a) If the doesn not specify an expression for completion condition, it returns  false.
     *   (b) Otherwise, the expression is evaluated through calling DBLContext.evaluate.
     * @param ctx
     * @param t_bio workflow task instance  bio
     * @param primary_app_bio  the primary app instance whose change has an impact on the completion condition
     * @param log
     * @return
     * @exception EpiWorkflowException
     */
    private static boolean evalCompletionCondition(EpnyServiceContext ctx,
                                                   Bio t_bio,
                                                   Bio primary_app_bio,
                                                   ILoggerCategory log
        )
        throws EpiWorkflowException
    {
        return evalCompletionCondition(ctx, t_bio, primary_app_bio, false, log);
    }

    /**
     * This method evaluates completion condition for the specific task and the the application Bio.
     * @param ctx
     * @param t_bio
     * @param app_bio
     * @param completion_condition
     * @param log
     * @return
     * @exception EpiWorkflowException
     */
    private static boolean evalCompletionCondition(EpnyServiceContext ctx,
                                                   Bio t_bio,
                                                   Bio app_bio,
                                                   DBLPredicate
                                                   completion_condition,
                                                   ILoggerCategory log
        )
        throws EpiWorkflowException
    {
        // Evaluates the predicate with the activity and the app bio. Any Throwable is wrapped with
        // the condition's name. This includes a result that is not a Boolean or is null.
        try
        {
            Bio a_bio = (Bio) t_bio.get(ATTRPATH_ACTIVITY);
            Bio p_bio = (Bio) a_bio.get("ProcessLink");

            //  Evaluate
            boolean b = ( (Boolean) DBLContext.evaluate(a_bio, app_bio,
                completion_condition)).booleanValue();

            return b;
        }
        catch (Throwable t)
        {
            throw new EpiWorkflowException(
                "EXP_WF_TASK_COMPLETION_CONSITION_EVALUATION_FAILED",
                "Task completion condition evaluation failed. The condition is {0}.",
                0L, t, new Object[] { completion_condition.getName()});
        }
    }

    /**
     * This method evaluates completion condition of the specified workflow task. The condition is formed by an expression.
     *   It can be only on the workflow product specified by the activity instance or on the workflow product specified by the
     *  task instance itself. If the task instance bio_ref specifies attribute path, it must be evaluated together with the input application
     *  Bio, so the caller will enumerate the app Bios instances under the bio reference type  before calling this method.
     *  If the attribute path is not defined, the input app Bio will be used directly:
     *   (a) If the doesn not specify an expression for completion condition, it returns  false.
     *   (b) Otherwise, the expression is evaluated through calling DBLContext.evaluate.
     * @param ctx
     * @param t_bio workflow task instance  bio
     * @param primary_app_bio  the primary app instance whose change has an impact on the completion condition
     * @param only_condition_on_primary indicate whether to evaluate only completion condition defined on primary application Bio class
     * @param log
     * @return
     * @exception EpiWorkflowException
     */
    private static boolean evalCompletionCondition(EpnyServiceContext ctx,
                                                   Bio t_bio,
                                                   Bio primary_app_bio,
                                                   boolean
                                                   only_condition_on_primary,
                                                   ILoggerCategory log
        )
        throws EpiWorkflowException
    {

        // Returns false when the task has no definition id, when its type has no bio class, or
        // when no condition is defined. In all of these the condition is not evaluated.
        GUID completion_condition_id = null;
        DBLPredicate completion_condition = null;
        try
        {
            Metadata md = WfUtil.getMetaData(ctx);
            String taskdef_id_str = t_bio.getString(ATTRPATH_TASKDEF_ID);

            if (taskdef_id_str == null)
                return false;

            GUID taskdef_id = new GUID(taskdef_id_str);
            Task td = md.getWorkflowTask(taskdef_id);

            WorkflowTaskType tt = td.getWorkflowTaskType();
            if (tt == null)
            {
                // A definition whose task type is missing cannot be evaluated, so this is an error
                // rather than false.
                throw new EpiWorkflowException(
                    "EXP_MISSING_TASKTYPE",
                    "Task type {0} is missing. It is currently used in Task {1}.",
                    0L,
                    new Object[]
                    {
                    td._workflow_task_type_id.toString(), td.getID().toString()});
            }

            //Bio class ID
            if (tt._bio_class_id == null)
                return false;

            //Completion condition
            completion_condition_id = tt._cond_dbl_expression_id;

            //Completion condition
            GUID trigger_bio_class_id = tt._cond_bio_class_id;

            //Check to see if the condition needs to be evaluated and if there is primary application Bio
            GUID bio_reference_id = tt._cond_bio_reference_id;
            boolean use_primary_bio = true;

            // A defined bio reference means the condition applies to related bios, not the primary
            // app bio. With only_condition_on_primary set, such a task returns false.
            if (bio_reference_id != null) //an attribute path is defined, primary application Bio is not applicable of evaluating the condition
                use_primary_bio = false;

            if (only_condition_on_primary)
            {
                if (!use_primary_bio ||
                    completion_condition_id == null)
                    return false;
                else
                {
                    completion_condition = (DBLPredicate) md.getDBLExpression(
                        completion_condition_id);
                    // Both branches evaluate against primary_app_bio. They differ only in whether
                    // a bio reference blocks the evaluation.
                    return evalCompletionCondition(ctx, t_bio, primary_app_bio,
                                                   completion_condition, log);
                }

            }
            else
            {
                if (completion_condition_id == null)
                    return false;
                else
                {
                    completion_condition = (DBLPredicate) md.getDBLExpression(
                        completion_condition_id);
                    return evalCompletionCondition(ctx, t_bio, primary_app_bio,
                                                   completion_condition, log);

                }

            }

        }
        catch (EpiWorkflowException ex)
        {
            // Workflow exceptions pass through unwrapped. Only other EpiExceptions get the message
            // with the task id.
            throw ex;
        }
        catch (EpiException t)
        {
            EpiWorkflowException ex=null;
            // Reading the task id can itself fail. The fallback message then omits the id.
            try{
                ex = new
                EpiWorkflowException ( "EXP_WF_EVALUATE_TASK_COMPLETION_CONDITION_FAILED_IDKNOWN",
                    "Evaluate task condition failed. Task ID: {0}\n Condition: {1}.\n",
                    0L, t, new Object[] {
                        t_bio.getString(ATTRPATH_TASK_ID), completion_condition});
            }catch(EpiException ex1){
               ex = new
                       EpiWorkflowException ( "EXP_WF_EVALUATE_TASK_COMPLETION_CONDITION_FAILED",
                           "Evaluate task condition failed. Condition: {0}.\n",
                           0L, t, new Object[] {
                              completion_condition});
            }
            throw ex;

        }

    }



     /**
         * This method determines if the operations on Task instance count can proceed
         *  for the associated app Bio. It checks if the app bio contains the attribute
         *  to store the number.
         * @param md
         * @param task_bio
         * @param log
         * @return
         */
        protected static boolean qualifyWfTaskNumOperation(Metadata md,
            Bio task_bio, ILoggerCategory log)
        {
            // The answer is true only when all of these hold: the type has a condition, no bio
            // reference is set, the process has an app_bioref, and the app bio can read
            // workflow_task_count. Errors are logged and reported as false.
            boolean wftask_num_supported = false;
            Bio app_bio = null;
            try
            {
                //Can proceed only when the bio contains the workflow
                UnitOfWork uow = task_bio.getUnitOfWork();
                GUID td_id = new GUID(task_bio.getString(ATTRPATH_TASKDEF_ID));
                Task td = md.getWorkflowTask(td_id);
                WorkflowTaskType tt = td.getWorkflowTaskType();

                boolean no_attribute_bio_path = false;
                if (tt == null)
                {
                    throw new EpiWorkflowException(
                        "EXP_MISSING_TASKTYPE",
                        "Task type {0} is missing. It is currently used in Task {1}.",
                        0L,
                        new Object[]
                        {
                        td._workflow_task_type_id.toString(), td.getID().toString()});

                }

                // Check the condition if need to evaluate
                GUID ap = tt._cond_bio_reference_id;
                if (ap == null) //can go upward up to the app bio
                    no_attribute_bio_path = true;

                //If the completion condition is related to primary Bio
                if (tt._cond_dbl_expression_id != null && no_attribute_bio_path == true)
                {
                    BioRef app_bioref = (BioRef) (task_bio.getBio(

                        ATTRPATH_ACTIVITY).getBio("ProcessLink").

                                                  get("app_bioref"));
                    if (app_bioref == null)
                        ;
                    else
                    {
                        //check if the app Bio contains the specific attribute
                        app_bio = uow.fetchBio(app_bioref);
                        int wftask_num = 0;
                        try
                        {
                            // Reading the value only tests that the attribute exists. An
                            // EpiDataException here means the app bio has no such attribute.
                            wftask_num = ( (Integer) app_bio.get(
                                "workflow_task_count")).
                                intValue();
                            wftask_num_supported = true;
                        }
                        catch(EpiDataException ex)
                        {
                            ; // that means application bio does not contain the required attribute
                        }
                    }
                }

            }
            catch (EpiException ex)
            {
                // app_bio is still null if the failure happened before the fetch. The resulting
                // exception lands in the Throwable handler, which logs the original error.
                try
                {
                    EpiException ex1 = new EpiException(
                        "EXP_WF_CHECK_APPLICATION_BIO_TASK_NUMBER_SUPPORT_FAILED",
                        "Can not check if the specific application BIO support task instance count. \n Application Bio Type: {0}",
                        0L, ex, new Object[]
                        {app_bio.getActualTypeName()});
                    log.error(ex1);

                }
                catch (Throwable t)
                {
                    log.error(ex);

                }

            }

            return wftask_num_supported;

        }

     /**
      * This method increases the task count associated with the application bio for
      *  the associated  task instance by the given number. If some error occured and
      *  that should be reported but not roll back, this method should be called through
      *  a separate unit of work.
      * @param md
      * @param task_bio
      * @param delta
      * @param log
      * @throws EpiWorkflowException
      */
     protected static void changeWfTaskNum(Metadata md,
                                        Bio task_bio, int delta, ILoggerCategory log)
     throws EpiWorkflowException
 {

     try
     {
         String taskdef_id_str = task_bio.getString(ATTRPATH_TASKDEF_ID);
         Task td = md.
             getWorkflowTask(new GUID(taskdef_id_str));
         // A null required flag counts as not required. Only required tasks whose app bio supports
         // the count are changed.
         if (td._required_flag != null  && td._required_flag.intValue()!=0)
         {
         boolean wftask_num_supported =
        qualifyWfTaskNumOperation(md, task_bio, log);
         if (wftask_num_supported)
         {
             BioRef app_bioref = (BioRef) (task_bio.
                             getBio(ATTRPATH_ACTIVITY).getBio(
                 "ProcessLink").
                                           get("app_bioref"));
             UnitOfWork uow = task_bio.getUnitOfWork();
             Bio app_bio = uow.fetchBio(app_bioref);
             int wftask_num = ( (Integer) app_bio.get(
                 "workflow_task_count")).
                         intValue();
             // There is no lower bound. For example, a count of 3 with delta -1 becomes 2, and a
             // count of 0 with delta -1 becomes -1.
             app_bio.set("workflow_task_count", new Integer(
                 wftask_num + delta));

         }
         }
     }
     catch (EpiException ex)
     {
         EpiWorkflowException ex1=null;

         // Reading the task id may fail while the error is being reported. The second message then
         // omits it.
         try
         {
             ex1 = new EpiWorkflowException(
                 "EXP_WF_INCREASE_TASK_COUNT_FAILED1",
                "Increase task count associated with application BIO failed.\n" +
                 " Application BIO is the one associated with task instance whose ID is {0}",
                0L, ex, new Object[]
                 {task_bio.getString(ATTRPATH_TASK_ID)});
         }
         catch (Throwable t)
         {
             ex1 = new EpiWorkflowException(
                 "EXP_WF_INCREASE_TASK_COUNT_FAILED2",
                 "Increase task count associated with application BIO failed.", 0L, ex);

         }

         throw ex1;

     }

 }
   /**
    * This method is invoked by the background thread to check the task completion condition.
    *  The task completion conditions can be defined directly through lookup  in task_type Bio. The
    * methodology is to enumerate all workflow task definitions and :
    *   (a) If the definition does not have corresponding task intype defined, it issues error
    * log entry.
    *   (b) If the condition is not defined in the tasktype Bio at all, it ignores it
    *   (c) If the condition is defined on the primary Bio class, it sips the task instance of the definition
    * from DB and perform evaluation for each of them
    *   (d) If the condition is defined on some other Bio class, it gets the task instances, finds related
    * non-primary Bio and calls the evaluation
    * @param ctx
    * @param log
    * @exception EpiWorkflowException
    */
   @SuppressWarnings("unchecked")
public static void combThroughTasksForCompletion(EpnyServiceContext ctx,
		   ILoggerCategory log
   )
		   throws EpiWorkflowException
   {
	   BioService bio_service = null;
	   UnitOfWork uow = null;
	   Metadata md = null;

	   try
	   {
		   log.info(
				   "LOG_WF_BACKGROUND_THREAD_RUNNING",
				   "The tasks completion combing thread started: {0}.",
				   0L,
				   new Object[] {new Date()});
		   //Initialize
		   bio_service = WfUtil.getBioService(ctx);
		   // Comb-through works in its own unit of work and bio service. Both are closed in the
		   // finally block.
		   uow = WfUtil.getUnitOfWork(bio_service);
		   md = WfUtil.getMetaData(ctx);

		   //Enumerating the tasks, classify them by primary or non-primary bio based ondefinition
		   Iterator all_task_defs = md.getWorkflowTasks();
		   ArrayList task_defs_primary = new ArrayList();
		   ArrayList task_defs_not_primary = new ArrayList();
		   Vector td_missing_tt = new Vector();
		   // Definitions without a condition are dropped. Those with a bio reference go to the
		   // non-primary list, and the rest go to the primary list.
		   while (all_task_defs.hasNext())
		   {
			   Task td = (Task) all_task_defs.next();
			   WorkflowTaskType tt = td.getWorkflowTaskType();
			   // td_missing_tt makes each missing task type id reported once across all three
			   // loops, even when many definitions share it.
			   if (tt == null )
			   {
				   //report each missing task type only once
				   boolean first = true;
				   for (int i = 0; i < td_missing_tt.size(); i++)
				   {
					   if (td._workflow_task_type_id.equals(
							   ( (GUID) td_missing_tt.get(i))))
					   {
						   first = false;
						   break;
					   }
				   }

				   if (first)
				   {
					   EpiException ex = new EpiWorkflowException(
							   "EXP_MISSING_TASKTYPE",
							   "Task type {0} is missing. It is currently used in Task {1}.",
							   0L,
							   new Object[]
							           {td._workflow_task_type_id.toString(), td.getID().toString()});

					   log.error(ex);

					   td_missing_tt.add(td._workflow_task_type_id);
				   }
			   }else
				   // is there condition?
				   {
					   boolean condition_defined = true;
					   if (tt._cond_dbl_expression_id == null)
					   {
						   condition_defined = false;
					   }
					   if (condition_defined) //only care the ones with condition defined
					   {
						   boolean attrpath_defined = true;
						   if (tt._cond_bio_reference_id == null)
						   {
							   attrpath_defined = false;
						   }
						   if (attrpath_defined)
							   task_defs_not_primary.add(td);
						   else
							   task_defs_primary.add(td);
					   }
				   }
		   }
		   all_task_defs = null;

		   //Condition defined on the primary bio: enumerate all qualified the task instances
		   for (int i = 0; i < task_defs_primary.size(); i++)
		   {
			   Task td = (Task) task_defs_primary.get(i);
			   WorkflowTaskType tt = td.getWorkflowTaskType();
			   if (tt == null)
			   {
				   boolean first = true;
				   for (int j = 0; j < td_missing_tt.size(); j++)
				   {
					   if (td._workflow_task_type_id.equals(
							   ( (GUID) td_missing_tt.get(j))))
					   {
						   first = false;
						   break;
					   }
				   }
				   if (first)
				   {
					   EpiException ex = new EpiWorkflowException(
							   "EXP_MISSING_TASKTYPE",
							   "Task type {0} is missing. It is currently used in Task {1}.",
							   0L,
							   new Object[]
							           {td._workflow_task_type_id.toString(),
							   td.getID().toString()});

					   log.error(ex);

					   td_missing_tt.add(td._workflow_task_type_id);
				   }
			   }
			   else
			   {

				   //Calculate the expression
				   DBLPredicate completion_condition = (DBLPredicate)
				   md.getDBLExpression( tt._cond_dbl_expression_id);
				   //find the set of running task instances on which the expression need to be evaluated
				   HelperBio h_bio = uow.createHelperBio("workflow_task");
				   h_bio.set(ATTRPATH_TASKDEF_ID, td.getID().toString());
				   // Only tasks in state 1, running per changeState's own comments, are evaluated.
				   h_bio.set(ATTRPATH_STATE, new Integer(1));
				   Query q = h_bio.getQuery();
				   BioCollection bios = uow.findByQuery(q);
				   for (int j = 0; j < bios.size(); j++)
				   {
					   Bio t_bio = bios.elementAt(j);

					   // get workflow product of the primary application Bio class
					   BioRef app_bioref = (BioRef) (t_bio.getBio(
							   ATTRPATH_ACTIVITY).getBio(
									   "ProcessLink").
									   get("app_bioref"));
					   Bio app_bio = null;
					   // A process without an app_bioref still gets its task evaluated, with a
					   // null app bio.
					   if (app_bioref != null)
						   app_bio = uow.fetchBio(app_bioref);

					   //completed evaluate and complete the task if true;
					   automaticCompleteTask(ctx, log, t_bio, app_bio, completion_condition);

				   }

			   }
		   }
		   //Deallocate the resources
		   task_defs_primary = null;

		   //Condition defined on non-primary bio: enumerate all task instances for the related application bios
		   for (int i = 0; i < task_defs_not_primary.size(); i++)
	{
			   Task td = (Task) task_defs_not_primary.get(i);
			   WorkflowTaskType tt = td.getWorkflowTaskType();
			   if (tt == null)
			   {
				   boolean first = true;
				   for (int j = 0; j < td_missing_tt.size(); j++)
				   {
					   if (td._workflow_task_type_id.equals(
							   ( (GUID) td_missing_tt.get(j))))
					   {
						   first = false;
						   break;
					   }
		}
				   if (first)
				   {
					   EpiException ex = new EpiWorkflowException(
							   "EXP_MISSING_TASKTYPE",
							   "Task type {0} is missing. It is currently used in Task {1}.",
							   0L,
							   new Object[]
							           {td._workflow_task_type_id.toString(),
							   td.getID().toString()});

					   log.error(ex);

					   td_missing_tt.add(td._workflow_task_type_id);
				   }
		   }
			   else
			   {

				   //Calculate the expression
				   DBLPredicate completion_condition = (DBLPredicate)
				   md.getDBLExpression( tt._cond_dbl_expression_id);
				   //find the set of running task instances on which the completion condition need to be evaluated
				   HelperBio h_bio = uow.createHelperBio("workflow_task");
				   h_bio.set(ATTRPATH_TASKDEF_ID, td.getID().toString());
				   h_bio.set(ATTRPATH_STATE, new Integer(1));

				   Query q = h_bio.getQuery();
				   BioCollection bios = uow.findByQuery(q);
				   BioReference br = null;

				   // get the related application bio type
				   br = (BioReference) md.lookup(tt._cond_bio_reference_id);
				   // A definition whose bio reference cannot be found is logged and skipped. Its
				   // tasks are not evaluated.
				   if (br == null)
				   {
					   EpiException ex1 = new EpiException(
							   "EXP_COMPLETE_TASK_FAILED_BIOREFERENCE CANNOT_BE FOUND",
							   "The BioReference {0} is not found",
							   0L,
							   new Object[] {tt._cond_bio_reference_id.toString()});
					   log.error(ex1);
				   }
				   else
				   {
					   //stores the string of the bio reference attribute path of the task definition. Assume all the task instance uses
					   String attr_path = null;
					   try
				  			  {
                   attr_path = WfUtil.toBioAttributePath(br);
					   }
					   catch (EpiException ex)
				   {
			  EpiException ex1 = new EpiException(
					   "EXP_COMPLETE_TASK_FAILED_INVALID_ATTRIBUTE_PATH",
							   "The attribute path is invalid when auromatically completing tasks with definition {0}. The BioReference is {1}.",
							   0L,
							   ex,
							   new Object[]
							           {td.
							   getID(), tt._cond_bio_reference_id});
					   log.error(ex1);
					   // An invalid attribute path skips this definition and moves to the next
					   // one.
					   continue;
				   }
			  //foreach task instance, get the related application Bio
					   for (int j = 0; j < bios.size(); j++)
					   {
						   Bio t_bio = bios.elementAt(j);
						   // get workflow product of the primary application Bio class
						   BioRef primary_app_bioref = (BioRef) (t_bio.getBio(
								   ATTRPATH_ACTIVITY).getBio(
										   "ProcessLink").
										   get("app_bioref"));

						   GUID nonprimary_bio_class_id = tt._cond_bio_class_id;
						   BioType bt = md.
						   lookupBioType(nonprimary_bio_class_id.
								   getStringForInsert());
						   String nonprimary_bio_class_name = bt.getName();
						   // The filter selects bios of the condition's class whose attribute path
						   // points at the task's primary app bio. For type X and path p it reads
						   // X.p= followed by the bio string of that app bio. Each match is
						   // evaluated separately.
						   q = new Query(nonprimary_bio_class_name,
								   nonprimary_bio_class_name + "."
								   + attr_path
				  + "=" + QueryHelper.getBioString(primary_app_bioref), null);
						   BioCollection np_app_bios = uow.findByQuery(q);
						   for (int k = 0; k < np_app_bios.size(); k++)
						   {
							   Bio np_app_bio = np_app_bios.elementAt(k);
							   //completed evaluate and complete the task if true;
							   automaticCompleteTask(ctx, log, t_bio, np_app_bio, completion_condition);
						   }

					   }

				   }

			   }
		   }
		   //Deallocate the resources
		   task_defs_not_primary = null;

	   }
	   catch (EpiException ex)
	   {
			  // Any EpiException ends the whole pass. Definitions not yet processed are not
			  // evaluated.
			  throw new EpiWorkflowException(
					  "EXP_WF_COMB_THROUGH_TASKS_FOR_COMPLETION_FAILED",
					  "Comb through tasks for completion failed.",
					  0L, ex);

		  }
		  finally
		  {
			  // Cleanup failures are logged, not thrown, so they never replace an exception
			  // already in flight.
			  try
			  {
				  if (uow != null)
					  uow.close();
				  if (bio_service != null)
					  bio_service.cleanup();
			  }
			  catch (Throwable t)
		  		{
				  EpiException ex = new EpiException("EXP_WF_UNIDENTIFIED",
						  "The exception is not identified by the workflow service.",
						  0L, t);
				  log.error(ex);
			  }
		  }

   }

   /**
    * This method will be called when a workflow task enters into running state to register the escalation callback.
    * @param task_bio
    */
   public static void registerEscalations(Bio task_bio)
   {
      // not implemented
   }

 /**
     * This method will unregister the escalation callback when a workflow task issued.
     * @param task_bio
     */
  public static void unRegisterEscalations(Bio task_bio)
  {
      // not implemented
  }
//////////////////////////////////////////////////////////
    //Bio relationship

    /**
     * This method returns a bio agent with reference code provded.
     * @return agent
     */
    public static Bio getAgent(UnitOfWork uow, String ref_code) throws
        EpiException
    {
        //sips agent bios
        HelperBio h_bio = uow.createHelperBio("agent");
        // A null reference code throws before any query is run.
        if (ref_code != null)
        {
            h_bio.set(AGENT_ATTRPATH_REFCODE, ref_code);

            //Using query to locate a desired agent.
            BioCollection bios = uow.findByQuery(h_bio.getQuery());
            // Zero matches and several matches both throw the same not-found error. A result is
            // returned only when exactly one agent matches.
            if (bios.size() != 1)
                throw new EpiWorkflowException("EXP_WF_AGENT_NOT_FOUND",
                                               "There is no agent with reference code {0}.",
                                               0L,
                                               new Object[]
                                               {ref_code});
            Bio agent = bios.elementAt(0);
            return agent;
        }
        else
            throw new EpiException("EXP_WF_REFERENCECODE_NULL",
                                   "No reference code is specified.", 0L);
    }

    /**
     * This method returns a group_queue bio with reference code provded.
     * @return group queue
     */
    public static Bio getGroupQueue(UnitOfWork uow, String ref_code) throws
        EpiException
    {
        //sips group queue bios
        HelperBio h_bio = uow.createHelperBio("group_queue");
        if (ref_code != null)
        {
            h_bio.set(GROUPQUEUE_ATTRPATH_REFCODE, ref_code);

            //Using query to locate a desired group queue.
            BioCollection bios = uow.findByQuery(h_bio.getQuery());
            // Zero matches and several matches both throw. A result is returned only when exactly
            // one group queue matches.
            if (bios.size() != 1)
                throw new EpiWorkflowException("EXP_WF_GROUPQUEUE_NOT_FOUND",
                                               "There is no group queue with reference code {0}.",
                                               0L,
                                               new Object[]
                                               {ref_code});
            Bio group_queue = bios.elementAt(0);
            return group_queue;
        }
        else
            throw new EpiException("EXP_WF_REFERENCECODE_NULL",
                                   "No reference code is specified.", 0L);
    }


    ////////////////////////////////////////////////////////////
    //Routing
    /**
     * This method finds out if a task has already been assigned based on the information of assignment_agent and
     * assignment_group_queue.
     * @param ctx  the EpnyServiceContext context
     * @param log
     * @param task_bio
     * @exception EpiDataException
     * @return boolean
     *
     */
     private static boolean taskAlreadyRouted(EpnyServiceContext ctx, ILoggerCategory log,
                                            Bio task_bio) throws
         EpiDataException
           {
               // A task counts as routed when either the agent or the group queue is set.
               if(task_bio.get(ATTRPATH_ASSIGNMENT_USER) == null &&
                  task_bio.get(ATTRPATH_ASSIGNMENT_ROLE) == null)
                 return false;
               else
                 return true;

           }

    /**
     * This method sets the routing reference code of a task from the assignment agent or
     * assignment group queue reference code of its task definition.
     * @param ctx  the EpnyServiceContext context
     * @param log
     * @param md
     * @param task_bio
     * @throws EpiException
     *
     */
    public static void routeTaskIfNeeded(EpnyServiceContext ctx,
                                         ILoggerCategory log, Metadata md,
                                         Bio task_bio) throws
            EpiException
    {
            //Get task type level routing information
            GUID taskdef_id = new GUID(task_bio.getString(ATTRPATH_TASKDEF_ID));
            task_bio.getUnitOfWork();
            Task td = md.getWorkflowTask(taskdef_id);

            Object refcode = null;
            // The agent reference code wins over the group queue one. NO_ASSIGNEE is written when
            // neither is set.
            if (td._assignment_agent_refcode != null)
            {
                refcode = td._assignment_agent_refcode;
            }
            else if (td._assignment_group_queue_refcode != null)
            {
                refcode = td._assignment_group_queue_refcode;
            }
            else
                refcode = NO_ASSIGNEE;
            task_bio.set(ATTRPATH_ROUTING_REFERENCE_CODE, refcode);

    }


    /////////////////////////////////////////////////////
    //javascript
    /**
     * This methods runs the javascript code specified in onenter attribute of the task.
     * @param task_bio
     * @exception EpiJSException
     */
    public static void runEnterScript(Bio task_bio) throws EpiJSException
    {
        WfJavascriptRunner js_runner = new WfJavascriptRunner(task_bio,
            1);
        js_runner.execute();
    }

    /**
     * This methods runs the javascript code specified in onexit attribute of the task.
     * This method is only called once when task transitioning from RUNNING state into COMPLETED state.
     * @param task_bio
     * @exception EpiJSException
     */
    public static void runExitScript(Bio task_bio) throws EpiJSException
    {
        WfJavascriptRunner js_runner = new WfJavascriptRunner(task_bio,
            2);
        js_runner.execute();
    }

    /////////////////////////////////////////////////////////
    //Save attributes
    public static void setReminderFlag(Bio task_bio) throws EpiException {
        int state = ( (Integer) task_bio.get(ATTRPATH_STATE)).intValue();
        // Any state other than 1 clears the flag. In state 1 with no reminder date, the flag keeps
        // its value. The state attribute must be non-null.
        if (state != 1)
            //set reminder flag to 0;
            task_bio.set(ATTRPATH_REMINDER_FLAG, new Integer(0));
        else if(task_bio.get(ATTRPATH_REMINDER_DATE)!=null)
            task_bio.set(ATTRPATH_REMINDER_FLAG, new Integer(1));

    }

 public static void setTaskState(Metadata md , Bio task_bio,
                           int state) throws EpiException
{
   task_bio.set(ATTRPATH_STATE, new Integer(state));

   BioType bt = md.getBioType("workflow_task");
   AttributeType at = bt.getAttributeType(ATTRPATH_STATE);
   at.getAttributeDomain();

   String status_val = null;
   // States 2 and 4 map to "closed". Every other value, including unknown ones, maps to "open".
   if (state == 2 || state == 4)
   {
       status_val = "closed";
   }
   else
   {
       //Open will be set for all other states
        status_val = "open";
   }
   task_bio.set(ATTRPATH_PROGRESS_STATUS_LKP,
                WfUtil.getLookupIDFromValue("workflow_task",
                                            ATTRPATH_PROGRESS_STATUS_LKP,
                                            status_val));

}
/////////////////////////////////////////////////////////
    //Localization
    /**
     * This method is called for updating locales when assignment has changed.
     * @param md
     * @param task_bio
     * @throws EpiException
     */
    public static void setI18NFields_assigneeChanged(Metadata md, Bio task_bio) throws EpiException
    {
        GUID taskdef_id = new GUID( task_bio.getString( ATTRPATH_TASKDEF_ID ) );
        Task td = md.getWorkflowTask( taskdef_id );
        setI18NFields( md, td, task_bio, WfUtil.getLocalesByWorkflowBio( md, task_bio ) );
    }
   /**
    * This method creates and fill in localized fields
    * @param md
    * @param td
    * @param task_bio
    * @throws EpiException
    */
    private static void setI18NFields_taskCreating(Metadata md,  Task td, Bio task_bio) throws EpiException
    {
        setI18NFields( md, td, task_bio, WfUtil.getLocalesByWorkflowObject(md,  task_bio.getUnitOfWork(), td) );
    }
    /**
     * This method fills in localized fields.
     * @param md
     * @param td
     * @param task_bio
     * @param locales
     * @throws EpiException
     */
    private static void setI18NFields(Metadata md, Task td, Bio task_bio,
                                      EpnyLocale[] locales) throws EpiException
    { //set description
        String i18n_desc_str = WfUtil.retrieveWFObjectDescriptionLabel(md,task_bio.getUnitOfWork(), td, locales);
        Bio activity_bio = task_bio.getBio("ActivityLink");
        Bio app_bio = WfActivity.getAppBioByActivityBio(activity_bio);
        Object refcode_obj = null;
        String related_bt_name = null;
        String i18n_related_bt_name = null;
        if (app_bio != null)
        {
            //Appending the ref value of the app object and the app type
            //// For getting the table name
            BioRef app_bioref = app_bio.getBioRef();
            related_bt_name = app_bioref.getBioTypeName();
            BioType related_bt = md.getBioType(related_bt_name);
            i18n_related_bt_name = WfUtil.retrieveI18NBioTypeLabel(md,related_bt, locales, related_bt_name);
            try
            {
                // An app bio without reference_code leaves the part after the colon empty.
                refcode_obj = app_bio.get("reference_code");
            }
            catch (EpiDataException ex)
            {
                //Do nothing , refcode_obj will be null
            }
        }
        // The description takes the form description(type label:reference code). For example,
        // "Review" for an app bio typed "Order" with code A-7 gives "Review(Order:A-7)". With no
        // app bio it gives "Review(:)".
        i18n_desc_str = (new StringBuffer()).append(i18n_desc_str)
                .append("(")
                .append(i18n_related_bt_name == null ? "" : i18n_related_bt_name)
                .append(":")
                .append(refcode_obj == null ? "" : refcode_obj.toString())
                .append(")").toString();
         task_bio.set(ATTRPATH_DESCRIPTION, i18n_desc_str);
    }

    /**
    * This method is used to calculate the next reminder date time from the  task due date and  the task reminderx offset value.
    * @param td
    * @param task_bio
    * @param current_reminder
    * @param log
    * @throws EpiException
    * @return
    */
    protected static Calendar calculateReminderTimeFromDueDate(Task td,
        Bio task_bio, WfReminderTime current_reminder, ILoggerCategory log) throws
        EpiException
    {
        Calendar due_date = null;
        try
        {

            Integer task_reminder_offset = current_reminder._reminder_offset;
            String task_reminder_offset_unit = current_reminder.
                _reminder_offset_unit;
            due_date = (Calendar) task_bio.get(ATTRPATH_DUEDATE);

            //Calculating
            if (due_date != null && task_reminder_offset != null &&
                task_reminder_offset_unit != null)
            {
                // The offset is negated so the reminder falls before the due date. For example, an
                // offset of 2 is passed as -2 in the definition's unit.
                return WfUtil.convertRelativeDateToAbsolute(due_date, task_reminder_offset_unit,
                                        (-1) * task_reminder_offset.intValue());
            }
            else
                log.debug("LOG_WF_TASKREMINDER_NOT_CALCULATED_NULLVALUES",
                          "The task reminder time is not claculated for task {0}. One"
                          + " of the fooolowing field is null: due date, reminder offset unit, reminder offset.",
                          0L,
                          new Object[]
                          {
                          task_bio.getString(ATTRPATH_TASK_ID)});

        }
        catch (EpiException T)
        {
            //due_date is null, or some other reasons
            log.warn("LOG_WF_TASKREMINDER_NOT_CALCULATED_UNKNOWN_REASON",
                     "The task reminder time is not claculated for task {0}. Reason unknown",
                     0L,
                     new Object[]
                     {
                     task_bio.getString(ATTRPATH_TASK_ID)}, T);
        }
        return null;

    }

}
