package com.quaretec.shr.workflow;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.extensions.ExtensionManager;
import com.quaretec.shr.extensions.ILoggedExtension;
import com.quaretec.shr.extensions.SyncDefaultExtensionMarshaller;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.ScheduledDelayActivityStatusLookup;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sync.metadata.utils.SyncMetadataUtils;
import com.quaretec.shr.sync.services.log.SyncTransactionManagerProxyService;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.threadpool.ThreadPoolService;
import com.quaretec.shr.workflow.threadpool.CreateRemainingTasksThreadPoolTask;
import com.quaretec.shr.workflow_old.WfProcess_Old;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Static helpers that move a `workflow_process` bio through creation, state changes, and activity
 * and task creation. No state is held between calls.
 */
public class WfProcess implements IWFConstants
{
    /**
     * Attribute paths on the `workflow_process` bio. Other workflow classes read the same paths,
     * so a rename must match the bio type definition.
     */
    public static final String ATTRPATH_PROCESS_ID                       = "process_instance_id";
    public static final String ATTRPATH_STATE                            = "workflow_state";
    public static final String ATTRPATH_DURATION_UNIT                    = "duration_unit";
    public static final String ATTRPATH_PROCESS_NAME                     = "process_name";
    public static final String ATTRPATH_PROCESSDEF_VERID                 = "process_ver_id";
    public static final String ATTRPATH_DESCRIPTION                      = "description_id";
    public static final String ATTRPATH_CREATION_DATE                    = "creation_date";
    public static final String ATTRPATH_WHEN_CREATED                     = "when_created";
    public static final String ATTRPATH_EXPECTED_DURATION                = "expected_duration";
    public static final String ATTRPATH_RESPONSIBLE_USER_KEY             = "responsible_agent_id";
    public static final String ATTRPATH_ACTUAL_DURATION                  = "actual_duration";
    public static final String ATTRPATH_SUSPEND_DURATION                 = "suspend_duration";
    public static final String ATTRPATH_SUSPEND_DATE                     = "suspend_resume_date";
    public static final String ATTRPATH_AUDITS                           = "auditentries";
    public static final String ATTRPATH_VARS                             = "varsLink";
    public static final String ATTRPATH_EVENTS                           = "EventLink";
    public static final String ATTRPATH_ACTIVITIES                       = "activitiesLink";
    public static final String ATTRPATH_APP_BIOREF                       = "app_bioref";
    public static final String ATTRPATH_UI_STATE                         = "ui_state";
    public static final String ATTRPATH_ACTIVITY_CNT                     = "activity_cnt";
    public static final String ATTRPATH_PERCENTAGE_COMPLETION            = "percentage_completion";
    public static final String ATTRPATH_CURRENT_ACTIVITY_INSTANCE_ID     = "cur_activity_instance_id";
    public static final String ATTRPATH_CURRENT_ACTIVITY_INSTANCE        ="cur_activity_instance";
    public static final String ATTRPATH_OWNER_REPLICA_ID                 = "owner_replica_id";
    public static final String ATTRPATH_MIGRATION_PENDING_FLAG           = "migration_pending_flag";
    public static final String ATTRPATH_SCHEDULED_DELAYACTIVITIES        = "scheduled_delay_activities";
    public static final String ATTRPATH_TRANSITIONS                      ="transitionsLink";
    public static final String ATTRPATH_SUBPROCESSMAP                    = "subprocessmapLink";
    /**
     *
     * 1. check whether the processver is not null
     */
    public static Bio createProcess(EpnyServiceContext ctx, ILoggerCategory log, UnitOfWork uow, BioRef app_bioref,
        Metadata md, GUID processdef_id)
        throws EpiException, EpiDataException
    {
        /*
         *Find the latest published process version to be used.
         */
        ProcessVer pv = null;
        pv = ProcessVer.getLatestPublishedProcessVer(md, processdef_id);
        if (pv == null)
            throw new EpiWorkflowException("EXP_WF_NULL_PROCESSVER",
                "There is no published process version for process definition {0}", 0L,
                new Object[]
                { processdef_id.toString() });
        /*
         * If a WorkflowProcess requires a specific BioType, then the bio type of the app_bioref needs to
         * be the same as this specific bio type, or one of its subtypes.
         */
        if (!validateAppBio(md, app_bioref, processdef_id))
            throw new EpiWorkflowException("EXP_WF_INVALID_APPBIO_TYPE",
                "Invalid application bio type {0} for process definition {1}", 0L,
                new Object[]
                { app_bioref == null ? "NULL" : app_bioref.getBioTypeName(), processdef_id.toString() });
        // end of validate application Bio
        /*
         * Now, create the process bio.
         */
        Bio process_bio = WfProcess.createProcess(ctx, log, uow, md, processdef_id, app_bioref);
        // In prior-652 mode the new process is saved here. Otherwise the caller must save the unit
        // of work.
        if (WfUtil.runInPrior652Mode(uow))
            uow.save();
        return process_bio;
    }

    /**
     * Validate the type of the input app_bio matches the bio_type required by the input process definition.
     *
     * @param md Metadata
     * @param app_bioref BioRef
     * @param processdef_id GUID
     *
     * @return boolean
     *
     * @throws EpiException
     *
     */
    public static boolean validateAppBio(
        Metadata md, BioRef app_bioref,
        GUID processdef_id)
        throws EpiException, EpiDataException
    {

        // get processdef_id;
        WorkflowProcess p = md.getWorkflowProcess(processdef_id);
        // An unknown definition is reported as invalid, so the caller raises the bio type error
        // rather than a missing-definition error.
        if (p == null)
            return false;
        // get the defined type of application object;
        if (p.getProcessType() == null)
        {
            // Throws even when app_bioref is null, so a definition without a process type can
            // never be instantiated.
            throw new EpiWorkflowException("EXP_MISSING_PROCESS_TYPE",
                "The process type is missing: {0}. The current usage is process{1}.",
                0L, new Object[]
                { p._process_type_id.toString(), processdef_id.toString() });
        }
        // When the process type names no bio class, only a null app_bioref is valid, and any
        // supplied bio is rejected.
        GUID defined_bio_class_id = p.getProcessType()._bio_class_id;
        if (defined_bio_class_id == null)
        {

            if (app_bioref == null)
                return true;
            {
                return false;
            }
        }
        // From here a bio class is required, so a missing app_bioref is rejected.
        if (app_bioref == null)
            return false;
        String this_bio_class = app_bioref.getBioTypeName();
        BioType bt = md.getBioType(this_bio_class);
        // The required type is looked up by the GUID's insert string, while the application's type
        // is looked up by its bio type name.
        BioType defined_bt = md.lookupBioType(defined_bio_class_id.getStringForInsert());
        if (bt == null)
            throw new EpiWorkflowException("EXP_WF_BIOTYPE_NOT_FOUND",
                "{0} can not be found in bio type.", 0L, new Object[]
                { this_bio_class });
        // get type of the application object;
        GUID this_bio_class_id = bt.getID();
        // if the two bio classes, have the same class ids, then pass;
        if (this_bio_class_id.equals(defined_bio_class_id))
            return true;
        // Accepts the application's type when `isSuperclassType` holds against the required type.
        // An exact id match was accepted above.
        if (bt.isSuperclassType(defined_bt))
            return true;
        return false;
    }

    /**
     * Create a process instance of the current process definition. An application object
     * needs to be passed in as input to allow the access of the application data.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param uow UnitOfWork
     *
     * @param md Metadata
     *
     * @param processdef_id GUID
     *
     * @param app_bioref BioRef
     *
     * @return Bio
     *
     * @throws EpiException
     *
     * @throws EpiDataException
     *
     */
    public static Bio createProcess(
        EpnyServiceContext ctx, ILoggerCategory log, UnitOfWork uow,
        Metadata md, GUID processdef_id, BioRef app_bioref)
        throws EpiException, EpiDataException
    {
        /*
         * Find the latest published process version to be used.
         */
        ProcessVer pd = null;
        // This overload does not check app_bioref against the process type. Only the other
        // `createProcess` overload does.
        pd = ProcessVer.getLatestPublishedProcessVer(md, processdef_id);
        if (pd == null)
            throw new EpiWorkflowException("EXP_WF_NULL_PROCESSVER",
                "There is no published process version for process definition {0}", 0L,
                new Object[]
                { processdef_id.toString() });
        // The definition is resolved through the version's own `_process_id`.
        GUID process_id = pd._process_id;
        WorkflowProcess p = md.getWorkflowProcess(process_id);
        boolean propagate = false;
        // When creation must be propagated, no local process bio is built. The request goes out as
        // an extension event and null is returned, so every caller must accept a null result. Null
        // is returned even when no sync manager service is found and nothing is sent.
        propagate = WfUtil.propagateCreateProcess(md, p);
        if (propagate)
        {
            // Propagate to server
            Object[] args =
                {
                  p.getName(), app_bioref
                };
            SyncTransactionManagerProxyService syncMgr = null;
            try
            {
                syncMgr =
                    (SyncTransactionManagerProxyService) ctx.getStartupService("SyncTransactionManagerProxyService");
                if (syncMgr != null)
                {
                    GUID app_application_id = md.getObjectType("app_application").getID();
                    ILoggedExtension ext =
                        (ILoggedExtension) ExtensionManager.getExtensions(app_application_id, false);

                    // The marshaller receives the process name first and then app_bioref.
                    ext.fireEvent(syncMgr, "WFSYNC_EXTENSION", new SyncDefaultExtensionMarshaller(),
                        14, 4, null, args);
                    if (log.isDebugEnabled())
                    {
                        log.debug("LOG_WF_MOBILESYNC_CREATEPROCESS_WILLBE_EXECUTED_REMOTELY",
                            "In mobile enabled environment, the create process request will be executed remotely. The process definition is {0}, the application Bio is {1}.",
                            0L, new Object[]
                            { processdef_id.toString(), app_bioref.getBioRefString() });
                    }
                }
                return null;
            }
            catch (Exception e)
            {
                throw new EpiWorkflowException("EXP_WF_PROPAGATE_CREATERPOCESSREQUEST",
                    "The create process request failed. It is not propagated. The process is {0}, the application object is {1}.",
                    0L, new Object[]
                    { p.getName(), app_bioref.toString() });
            }
            finally
            {
                // The sync manager is released on both success and failure once it has been
                // obtained.
                if (syncMgr != null)
                    syncMgr.cleanup();
            }

        }
        // The process bio and its variables are created in the caller's unit of work and are not
        // saved here.
        Bio process_bio = uow.createBio("workflow_process");
        process_bio.set(ATTRPATH_STATE, new Integer(WfProcessState.getInitialState()));
        // Falls back to DAYS when the version has no duration unit.
        process_bio.set(ATTRPATH_DURATION_UNIT, pd._duration_unit == null ? "DAYS"
            : pd._duration_unit);
        process_bio.set(ATTRPATH_PROCESS_NAME, p.getName());
        process_bio.set(ATTRPATH_PROCESSDEF_VERID, pd.getID().toString());
        process_bio.set(ATTRPATH_CREATION_DATE, Calendar.getInstance());
        process_bio.set(ATTRPATH_WHEN_CREATED, Calendar.getInstance());
        process_bio.set(ATTRPATH_EXPECTED_DURATION, pd._expected_duration);
        process_bio.set(ATTRPATH_ACTUAL_DURATION, new Integer(0));
        process_bio.set(ATTRPATH_SUSPEND_DURATION, new Integer(0));
        // `gid` is reused for each variable id below, so the variables read the process id back
        // from the bio.
        String gid = GUID.getRandomGuidAsStringForInsert();
        process_bio.set(ATTRPATH_PROCESS_ID, gid);
        process_bio.set(ATTRPATH_UI_STATE, new Integer(-10));
        // 4. store the bios in the processinstance
        process_bio.set(ATTRPATH_APP_BIOREF, app_bioref);
        /*
         * Initialize the activity_cnt field.
         */
        process_bio.set(ATTRPATH_ACTIVITY_CNT, new Integer(0));
        /*
         * Write out the owner replica ID. The replica ID determines which replica may judge there
         * is conflict related the process instance.
         */
        Object cur_replica_id = SyncMetadataUtils.getCurrentReplicaId(md);
        // The owner replica is only written when sync metadata reports a current replica.
        // Otherwise the attribute stays unset.
        if (cur_replica_id != null)
            process_bio.set(ATTRPATH_OWNER_REPLICA_ID, cur_replica_id.toString());
        /*
         * Create the subobjects for the scalar variables in the process definition.
         * Variables are SCALAR BIOS for now. If they're collection bios in the future, the code below
         * has to be changed.
         */
        ArrayList lst = WorkflowVariable.getWorkflowVariables(md, pd.getID());
        // A null list means the version has no variables, and the process gets none.
        if (lst != null)
        {
            Bio[] var_bios = new Bio[lst.size()];
            for (int i = 0; i < lst.size(); i++)
            {
                WorkflowVariable v = (WorkflowVariable) lst.get(i);
                // Each variable is tied to the process both by `process_instance_id` and by
                // `ProcessLink`, and is added to `varsLink`.
                Bio var_bio = uow.createBio("workflow_variable");
                gid = GUID.getRandomGuidAsStringForInsert();
                var_bio.set("workflow_variable_instance_id", gid);
                var_bio.set("variable_name", v.getName());
                var_bio.set("workflow_variable_id", v.getID().toString());
                var_bio.set("value", "");
                var_bio.set("process_instance_id", process_bio.getString(ATTRPATH_PROCESS_ID));
                var_bio.set("ProcessLink", process_bio);
                var_bios[i] = var_bio;
                process_bio.addToBioCollection(ATTRPATH_VARS, var_bio);
            }
        }
        /*
         * Create audit trail item.
         */
        WfAudit.createAuditEntry_ProcessStateChanged(process_bio, null, (Integer) process_bio
            .get(ATTRPATH_STATE), 7, null);
        // With `_publish_task_flag` 0, no activity exists yet. `changeState` creates the start
        // activity when the process first enters state 1. With a nonzero flag, activities are
        // built now, and `changeState` only starts the existing start activity.
        if (p.getPublishTaskFlag() != 0)
        {
            WfProcess.createActivitiesTasks_Sync(ctx, log, md, p, process_bio);
        }
        // Returned unsaved, with no activity started yet.
        return process_bio;
    }
    /**
     * Start the start activity of the process. Condition need to be set to true if there are tasks created for
     * the activity. If there is no task, the complete activity function will not be run to continue the
     * process.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @return Bio
     *
     * @throws EpiException
     *
     */
    public static Bio startStartActivity(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiException
    {

        if (log.isDebugEnabled())
            log.debug("LOG_WF_START_START_ACTIVITY", "Starting start activity", 0L);
        // 1. obtain the start activity definition
        Metadata md = WfUtil.getMetaData(ctx);
        // The version comes from the id stored on the process bio, so an instance stays on the
        // version it was created with even after a newer one is published.
        GUID def_verid = new GUID(process_bio.getString(ATTRPATH_PROCESSDEF_VERID));
        ProcessVer pd = md.getWorkflowProcessVer(def_verid);
        pd.getStartActivity();
        /*
         * Assemble the start activity instance.
         */
        BioCollection bc = (BioCollection) process_bio.get(ATTRPATH_ACTIVITIES);
        HelperBio h_bio = process_bio.getUnitOfWork().createHelperBio("workflow_activity");
        h_bio.set("activity_type", "START");
        // Only the START instance among the process's activities is wanted. Zero or several throw,
        // so this must run only after the start activity was created for a publish-all process.
        BioCollection a_bios = bc.filter(h_bio.getQuery());
        if (a_bios.size() != 1)
        {
            throw new EpiException(
                "EXP_STARTSCTIVITYINSTANCE_NUMBER_ISNOT_1",
                "There should be exactly one start activity instance. There are {0} in process instance {1}.",
                0L, new Object[]
                { new Integer(a_bios.size()), process_bio.getString(ATTRPATH_PROCESS_ID) });
        }
        Bio a_bio = a_bios.elementAt(0);
        /*
         * Now we're ready to start the activity.
         */
        WfActivity.startActivity(ctx, log, a_bio, getAppBioByProcessBio(process_bio), true);
        if (log.isDebugEnabled())
            log.debug("LOG_WF_STARTED_START_ACTIVITY", "Started start activity", 0L);
        return a_bio;
    }

    /**
     * Create the start activity instance of the input process instance.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @throws EpiException
     *
     * @return Bio
     */
    private static Bio createStartActivity(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_CREATE_START_ACTIVITY", "Create start activity", 0L);
        // 1. obtain the start activity definition
        Metadata md = WfUtil.getMetaData(ctx);
        GUID def_verid = new GUID(process_bio.getString(ATTRPATH_PROCESSDEF_VERID));
        ProcessVer pd = md.getWorkflowProcessVer(def_verid);
        Activity ad = pd.getStartActivity();
        if (log.isDebugEnabled())
            log.debug("LOG_WF_CREATED_START_ACTIVITY", "Created start activity", 0L);
        // The start activity is created with loop counts 0 and 0.
        Bio a_bio =
            WfActivity.createActivity(ctx, true, process_bio, getAppBioByProcessBio(process_bio), md, ad, 0, 0, false,
                log);
        // A null result means no start activity was created, and nothing is started.
        if (a_bio != null)
        {
            // Start tasks according to the configuration of the process
            if (!publishAllTasks(md, process_bio))
                WfActivity.startActivity(ctx, log, a_bio, getAppBioByProcessBio(process_bio), true);
        }
        return a_bio;
    }

    /**
     * Get the application bio of the input process Bio. Null is returned if there is no
     * application Bio associated with this process Bio.
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     * @return Bio
     */
    public static Bio getAppBioByProcessBio(Bio process_bio)
        throws EpiException
    {
        UnitOfWork uow = process_bio.getUnitOfWork();
        BioRef app_bioref = (BioRef) process_bio.get(ATTRPATH_APP_BIOREF);
        Bio app_bio = null;
        // Returns null when no application bio is referenced. Otherwise the bio is fetched in the
        // process bio's unit of work.
        if (app_bioref != null)
        {
            app_bio = uow.fetchBio(app_bioref);
        }
        return app_bio;
    }

    public static void changeState_wrap(EpnyServiceContext ctx, Bio process_bio, Bio task_bio, int action,
        ILoggerCategory log)
        throws OptimisticLockFailureException, EpiException
    {
        // Prior-652 units of work keep the behaviour in `WfProcess_Old`.
        if (WfUtil.runInPrior652Mode(process_bio.getUnitOfWork()))
            WfProcess_Old.changeState(ctx, process_bio, task_bio, action, log);
        else
            WfProcess.changeState(ctx, process_bio, task_bio, action, log);
    }
    /**
     * The is the central place where state changes of the process is handled.
     * So things like Bio attributes of process bio being set, activities being created.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @throws OptimisticLockFailureException
     *
     * @throws EpiException
     *
     */
    protected static void changeState(EpnyServiceContext ctx, Bio process_bio, Bio task_bio, int action,
        ILoggerCategory log)
        throws OptimisticLockFailureException, EpiException
    {
        // 1. create the state engine
        int in_action = action;
        UnitOfWork uow = process_bio.getUnitOfWork();
        /*
         * Used for log only.
         */
        String pi_id = process_bio.getString(ATTRPATH_PROCESS_ID);
        // The state attribute must be set, since it is unboxed without a null check.
        int curr_state = ((Integer) process_bio.get(ATTRPATH_STATE)).intValue();
        WfProcessState ps;
        // Action 12 rebuilds the engine from the error audit entry's saved state and action, not
        // from the bio. It needs getErrorAuditBio to return an entry with both values set.
        // `in_action` keeps the original 12 for the check below.
        if (action != 12)
            ps = new WfProcessState(process_bio, curr_state, action);
        else
        {
            // for POSTSAVE, we have to get the action from audit.
            Bio audit_bio = WfAudit.getErrorAuditBio(process_bio);
            action = ((Integer) audit_bio.get("action")).intValue();
            ps = new WfProcessState(process_bio, ((Integer) audit_bio
                .get("workflow_state")).intValue(), action);
        }
        int new_state = ps.nextState();
        boolean failed_postsave = false;
        // When a POSTSAVE replay leads back to the stored state, this pass only sets the state
        // again. The scripts, escalation calls and audit entry below are skipped, because each
        // state branch requires failed_postsave to be false.
        if (new_state == curr_state && in_action == 12)
            failed_postsave = true;
        boolean cont = true;
        boolean error_flag = false;
        while (cont)
        {
            // 2. set the new state to Bio
            process_bio.set(ATTRPATH_STATE, new Integer(new_state));
            if (log.isDebugEnabled())
                log.debug("LOG_WF_PROCESS_STATE_CHANGING",
                    "State of process {0} is going to be changed to {1}.", 0L, new Object[]
                    { pi_id, IWfState.state_names[new_state] });
            boolean state_processed = true;
            // 3. special processing specific to the process states
            ps.setAction(7);
            cont = false;
            try
            {
                if (!failed_postsave && new_state == 1)
                {
                    WfProcess.runEnterScript(process_bio);
                    WfProcess.registerEscalations(process_bio);
                    // Action 4 entering state 1 adds the time since `suspend_resume_date` to
                    // `suspend_duration`. That date must have been stamped when state 3 was
                    // entered. For example, a 90-minute suspension gives 5,400,000 ms, which
                    // `getDurationFromMilliSeconds` converts before it is added to the stored
                    // total.
                    if (action == 4)
                    {
                        Calendar now = Calendar.getInstance();
                        Calendar past = (Calendar) process_bio.get(ATTRPATH_SUSPEND_DATE);
                        long duration = now.getTime().getTime() - past.getTime().getTime();
                        int past_duration = ((Integer) process_bio.get(ATTRPATH_SUSPEND_DURATION)).intValue();
                        process_bio.set(ATTRPATH_SUSPEND_DURATION, new Integer(WfUtil.getDurationFromMilliSeconds(
                            duration)
                            + past_duration));
                    }
                }
                else if (!failed_postsave && new_state == 2)
                {
                    // The exit script runs before variables are copied to a parent process, so
                    // values the script sets are included in the copy.
                    WfProcess.runExitScript(process_bio, log);
                    WfProcess.unRegisterEscalations(process_bio);
                    syncParentProcessVariableIfNeeded(process_bio, log);
                }
                else if (!failed_postsave && new_state == 4)
                {
                    WfProcess.unRegisterEscalations(process_bio);
                }
                else if (!failed_postsave && new_state == 3)
                {
                    // The suspend date is stamped here so that a later resume through action 4 can
                    // compute the suspended time.
                    process_bio.set(ATTRPATH_SUSPEND_DATE, Calendar.getInstance());
                    WfProcess.unRegisterEscalations(process_bio);
                }
                else
                {
                    // Any other state, and a failed POSTSAVE pass, writes no audit entry.
                    state_processed = false;
                }
                if (state_processed)
                {
                    WfAudit.createAuditEntry_ProcessStateChanged(process_bio, null,
                        new_state, action, task_bio);
                    // In prior-652 mode each state change is saved at once. Otherwise saving is
                    // left to the owner of the unit of work.
                    if (WfUtil.runInPrior652Mode(uow))
                    {
                        uow.save();
                        if (log.isDebugEnabled())
                            log.debug("LOG_WF_PERSISTED_PROCESSS_STATE",
                                "Workflow Process state is saved. Process is {0}. State is {1}.", 0L, new Object[]
                                { process_bio.getString(ATTRPATH_PROCESS_ID), new Integer(new_state) });
                    }
                    if (log.isDebugEnabled())
                        log.debug("LOG_WF_PROCESS_STATE_CHANGED", "State of process {0} is changed to {1}.",
                            0L, new Object[]
                            { pi_id, IWfState.state_names[new_state] });
                }
            }
            catch (OptimisticLockFailureException ex)
            {
                // Lock failures are never handled here. They reach the caller unchanged so it can
                // retry with fresh data.
                throw ex;
            }
            catch (EpiException ex)
            {
                // In comb-through mode, errors are dropped and the method returns before any
                // activity follow-up.
                if (WfUtil.inCombThroughProcess())
                    return;
                // Only prior-652 mode hands the error to `WfProcess_Old` and carries on. Otherwise
                // the exception reaches the caller.
                if (!WfUtil.runInPrior652Mode(uow))
                    throw ex;
                WfProcess_Old.processChangeStateError(ctx, log, ex, process_bio, task_bio, action);
                // if the error occurrs, go no further.
                cont = false;
                error_flag = true;
            }
            if (!error_flag)
            {
                // For states 2 and 4, the parent subprocess activity is notified first. Only then,
                // for state 4, are this process's own activities and scheduled delay activities
                // terminated.
                if (new_state == 2 || new_state == 4)
                {
                    Bio subprocessmap_bio = process_bio.getBio("subprocessmapLink");
                    if (subprocessmap_bio != null)
                    {
                        completeSubprocessActivity(ctx, log, process_bio, subprocessmap_bio, new_state);
                    }
                    switch (new_state)
                    {
                        case 4 :
                            WfProcess.terminateContainingActivities(ctx, log, process_bio);
                            WfProcess.terminateContainingScheduledDelayActivities(ctx, log, process_bio);
                            break;
                        default :
                            break;
                    }
                }
                else if (new_state == 3)
                {
                    WfProcess.suspendContainingActivities(ctx, log, process_bio);
                    WfProcess.suspendContainingScheduledDelayActivities(ctx, log, process_bio);
                }
                else if (new_state == 1)
                {
                    // Action 4 resumes suspended work. Any other entry into state 1 creates or
                    // starts the start activity, keyed on `_publish_task_flag` the same way
                    // `createProcess` decides.
                    if (action == 4)
                    {
                        WfProcess.resumeContainingActivities(ctx, log, process_bio);
                        WfProcess.resumeContainingScheduledDelayActivities(ctx, log, process_bio);
                    }
                    else
                    {
                        Metadata md = WfUtil.getMetaData(ctx);
                        // The definition is looked up by `process_name`, not by the stored version
                        // id.
                        WorkflowProcess wp =
                            md.getWorkflowProcess(process_bio.getString(ATTRPATH_PROCESS_NAME));
                        if (wp.getPublishTaskFlag() == 0)
                            WfProcess.createStartActivity(ctx, process_bio, log);
                        else
                            WfProcess.startStartActivity(ctx, process_bio, log);
                    }
                }
            }
            if (cont)
            {
                try
                {
                    failed_postsave = false;
                    ps.setState(new_state);
                    new_state = ps.nextState();
                    if (log.isDebugEnabled())
                        log.debug("LOG_WF_PROCESS_NEXT_STATE",
                            "The next state of process {0} for default action is {1}.", 0L, new Object[]
                            { pi_id, new Integer(new_state) });
                }
                catch (OptimisticLockFailureException ex)
                {
                    throw ex;
                }
                catch (Throwable t)
                {
                    cont = false;
                    EpiException ex =
                        new EpiException("EXP_WF_NO_NEXT_PROCESS_STATE",
                            "The current process state can not proceed because of no next state.",
                            0L, t);
                    log.error(ex);
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_FINISHED_CHANGE_STATE", "Process change state is done.", 0L);

    }

    /**
     * Run the enter script of the process.
     *
     * @param process_bio Bio
     *
     * @throws EpiJSException
     *
     */
    public static void runEnterScript(Bio process_bio)
        throws EpiJSException
    {
        WfJavascriptRunner js_runner = new WfJavascriptRunner(process_bio, 1);
        js_runner.execute();

    }

    public static void registerEscalations(Bio process_bio)
    {
    }

    public static void runExitScript(Bio process_bio, ILoggerCategory log)
        throws EpiJSException
    {
        WfJavascriptRunner js_runner = new WfJavascriptRunner(process_bio, 2);
        js_runner.execute();

    }

    public static void unRegisterEscalations(Bio process_bio)
    {
    }

    /**
     * Terminate the activities of the input process instance that are in the state the terminate command
     * applies to.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void terminateContainingActivities(EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_TERMINATING_ACTIVITIES_IN_PROCESS",
                "The process is going to be terminated: {0}.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Only activities in the state the terminate command applies from are terminated.
        // Activities in other states are left alone.
        int[] states =
            {
              WfProcessState.getPrevState_TerminateCmd()
            };
        BioCollection activity_bios = WfUtil.getActivitiesWithStates(uow, process_bio,
            states);
        if (activity_bios != null && activity_bios.size() != 0)
        {
            for (int i = 0; i < activity_bios.size(); i++)
            {
                Bio a_bio = activity_bios.elementAt(i);
                WfActivity.terminateActivity(ctx, log, a_bio, false);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_TERMINATED_ACTVITIES_IN_PROCESS",
                "Activities in process {0} is terminated.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }
    /**
     * Suspend the activities of the input process instance that are in the state the suspend command
     * applies to.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void suspendContainingActivities(EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_SUSPENDING_ACTIVITIES_IN_PROCESS",
                "Activities in process {0} is going to be suspended.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Only activities in the state the suspend command applies from are suspended.
        int[] states =
            {
              WfProcessState.getPrevState_SuspendCmd()
            };
        BioCollection activity_bios = WfUtil.getActivitiesWithStates(uow, process_bio,
            states);
        if (activity_bios != null && activity_bios.size() != 0)
        {
            for (int i = 0; i < activity_bios.size(); i++)
            {
                Bio a_bio = activity_bios.elementAt(i);
                WfActivity.suspendActivity(ctx, log, a_bio, false);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_SUSPENDED_ACTVITIES_IN_PROCESS",
                "Activities in process {0} is suspended.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }
    /**
     * Resume the activities of the input process instance that are in the state the resume command
     * applies to.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void resumeContainingActivities(EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_RESUMING_ACTIVITIES_IN_PROCESS",
                "Activities in process {0} is going to be resumed.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Only activities in the state the resume command applies from are resumed.
        int[] states =
            {
              WfProcessState.getPrevState_ResumeCmd()
            };
        BioCollection activity_bios = WfUtil.getActivitiesWithStates(uow, process_bio,
            states);
        if (activity_bios != null && activity_bios.size() != 0)
        {
            for (int i = 0; i < activity_bios.size(); i++)
            {
                Bio a_bio = activity_bios.elementAt(i);
                WfActivity.resumeActivity(ctx, log, a_bio, false);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_RESUMED_ACTVITIES_IN_PROCESS",
                "Activites in process {0} is resumed.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }
    /**
     * Suspend the scheduled delay activities that are in SCHEDULED status in the process.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void suspendContainingScheduledDelayActivities(EpnyServiceContext ctx, ILoggerCategory log,
        Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ENTER_SUSPEND_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is going to be suspended. ", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Only SCHEDULED delay activities are suspended. The resume method picks up exactly the
        // SUSPENDED ones.
        String[] states =
            {
              "SCHEDULED"
            };
        BioCollection scheduleditem_bios =
            WfUtil.getScheduledDelayActivitiesWithStates(uow, process_bio.getString(ATTRPATH_PROCESS_ID),
                states);
        if (scheduleditem_bios != null && scheduleditem_bios.size() > 0)
        {
            for (int i = 0; i < scheduleditem_bios.size(); i++)
            {
                Bio si_bio = scheduleditem_bios.elementAt(i);
                WfScheduledDelayActivity.suspendScheduledDelayActivity(ctx, log, si_bio);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EXIT_SUSPEND_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is suspended. ", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }
    /**
     * Resume the scheduled delay activities that are in SUSPENDED status in the process.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void resumeContainingScheduledDelayActivities(
        EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ENTER_RESUME_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is going to be resumed. ", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        String[] states =
            {
              "SUSPENDED"
            };
        BioCollection scheduleditem_bios =
            WfUtil.getScheduledDelayActivitiesWithStates(uow, process_bio.getString(ATTRPATH_PROCESS_ID),
                states);
        if (scheduleditem_bios != null && scheduleditem_bios.size() > 0)
        {
            for (int i = 0; i < scheduleditem_bios.size(); i++)
            {
                Bio si_bio = scheduleditem_bios.elementAt(i);
                WfScheduledDelayActivity.resumeScheduledDelayActivity(ctx, log, si_bio);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EXIT_RESUME_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is resumed.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }
    /**
     * Terminate the scheduled delay activities that are in SCHEDULED or SUSPENDED status in the process.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void terminateContainingScheduledDelayActivities(
        EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ENTER_TERMINATE_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is going to be terminated.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Both SCHEDULED and SUSPENDED entries are terminated, so no delay activity of a
        // terminated process stays open.
        String[] states =
            {
              "SCHEDULED",
              "SUSPENDED"
            };
        BioCollection scheduleditem_bios =
            WfUtil.getScheduledDelayActivitiesWithStates(uow, process_bio.getString(ATTRPATH_PROCESS_ID),
                states);
        if (scheduleditem_bios != null && scheduleditem_bios.size() > 0)
        {
            for (int i = 0; i < scheduleditem_bios.size(); i++)
            {
                Bio si_bio = scheduleditem_bios.elementAt(i);
                WfScheduledDelayActivity.terminateScheduledDelayActivity(ctx, log, si_bio);
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EXIT_TERMINATE_CONTAINING_SCHEDULED_DELAY_ACTIVITIES",
                "Scheduled delay activities in the process {0} is terminated.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });

    }

    /**
     * Check whether the process should be completed when the activity is in terminated.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @throws EpiException
     *
     */
    public static void anActivityIsTerminated(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        // Only a process in state 1 is completed. `anActivityIsCompleted` applies no such check.
        int state = ((Integer) process_bio.get(ATTRPATH_STATE)).intValue();
        // only a running process is completed
        if (state == 1)
            completeProcessIfShould(ctx, process_bio, log);
    }
    /**
     * Check whether the process should be completed when the activity is completed.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @throws EpiException
     *
     */
    public static void anActivityIsCompleted(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        completeProcessIfShould(ctx, process_bio, log);

    }

    public static void aScheduledDelayActivityIsExecuted(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        completeProcessIfShould(ctx, process_bio, log);
    }

    /**
     * CheckwWhether the process should be completed based on the current activity count and the status of the scheduled
     * delay activities.
     *
     * @param ctx EpnyServiceContext
     *
     * @throws EpiException
     *
     * @throws EpiDataException
     *
     * @param process_bio Bio
     *
     */
    private static void completeProcessIfShould(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiDataException, EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_AN_ACTIVITY_IS_COMPLETED",
                "Peocess {0} is going to be completed if no more running activities.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
        UnitOfWork uow = process_bio.getUnitOfWork();
        // Completes only when `activity_cnt` is 0 and no scheduled delay activity has an open
        // status. `createProcess` initialises the count to 0 so this unboxing never meets null.
        int activity_cnt = ((Integer) process_bio.get(ATTRPATH_ACTIVITY_CNT)).intValue();
        if (activity_cnt == 0)
        {
            BioCollection bios = (BioCollection) process_bio.get(ATTRPATH_SCHEDULED_DELAYACTIVITIES);
            HelperBio h_bio = uow.createHelperBio("scheduled_delay_activity");
            h_bio.setForOr("status", ScheduledDelayActivityStatusLookup.open_status);
            BioCollection scheduled_bios = bios.filter(h_bio.getQuery());
            // A null filter result counts the same as no open scheduled delay activity.
            if (scheduled_bios == null || scheduled_bios.size() == 0)
                WfProcess.completeProcess(ctx, process_bio, log);
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_AN_ACTIVITY_IS_COMPLETED_PROCESSED",
                "Process {0} should be completed if no more running activities.", 0L, new Object[]
                { process_bio.getString(ATTRPATH_PROCESS_ID) });
    }

    /**
     * Complete the process.
     *
     * @param ctx EpnyServiceContext
     *
     * @param process_bio Bio
     *
     * @param log ILoggerCategory
     *
     * @throws EpiException
     *
     */
    protected static void completeProcess(EpnyServiceContext ctx, Bio process_bio, ILoggerCategory log)
        throws EpiException
    {
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ENTER_COMPLETE_PROCESS_FUNCTION", "Enter completeProcess()", 0L);
        // Completion goes through the state engine with action 10, the same action
        // `completeSubprocessActivity` forwards for state 2.
        changeState_wrap(ctx, process_bio, null, 10, log);
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EXIT_COMPLETE_PROCESS_FUNCTION", "Exit completeProcess()", 0L);
    }
    /**
     * Returns true if the input state is one of the auditable process state. Other
     * wise, false is returned.
     *
     * @param state int
     *
     * @return boolean
     *
     */
    private static boolean isAuditableState(int state)
    {
        // States 0 to 4 are auditable, and any other value returns false.
        if (state == 1 || state == 4 || state == 2
            || state == 3 || state == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Send a notification back to the subprocess activity to take place of the complete/terminate state.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param process_bio Bio
     *
     * @param subprocessmap_bio Bio
     *
     * @param new_state int
     *
     * @throws EpiWorkflowException
     *
     * @throws EpiException
     *
     */
    protected static void completeSubprocessActivity(
        EpnyServiceContext ctx, ILoggerCategory log, Bio process_bio, Bio subprocessmap_bio,
        int new_state)
        throws EpiWorkflowException, EpiException
    {
        UnitOfWork uow = subprocessmap_bio.getUnitOfWork();
        // The parent activity is reached through the subprocess map, and its own process's
        // app_bioref is fetched in the map's unit of work.
        Bio a_bio = subprocessmap_bio.getBio("activity_instance");
        BioRef app_bioref =
            (BioRef) a_bio.getBio("ProcessLink")
                .get(WfProcess.ATTRPATH_APP_BIOREF);
        Bio app_bio = uow.fetchBio(app_bioref);
        // Only states 2 and 4 are mapped. Any other state throws before the parent activity is
        // touched.
        int action = 7;
        if (new_state == 2)
            action = 10;
        else if (new_state == 4)
            action = 1;
        else
            throw new EpiWorkflowException(
                "EXP_WF_INVALID_SUBPROCESS_STATE_NOTIFICATION",
                "The state of the subprocess should not be communiated back to the subprocess activity. The invalid state is {0}.",
                0L, new Object[]
                { new Integer(new_state) });
        WfActivity.changeState_wrap(ctx, a_bio, app_bio, action, true, log);
    }

    /**
     * Sync the process variables that are involved in the completion of the subprocess to the ones in the
     * controlling process instance.
     *
     * @param subprocess_bio Bio
     * @param log ILoggerCategory
     *
     * @throws EpiException
     *
     */
    protected static void syncParentProcessVariableIfNeeded(Bio subprocess_bio, ILoggerCategory log)
        throws EpiException
    {
        Bio subprocessmap_bio = subprocess_bio.getBio(WfProcess.ATTRPATH_SUBPROCESSMAP);
        // A process without a subprocess map has no parent, so nothing is copied.
        if (subprocessmap_bio == null)
            return;
        String activity_id = subprocessmap_bio.getString("activity_instance_id");
        // The parent activity is loaded by its GUID, and the parent process through its
        // `ProcessLink`.
        Bio a_bio =
            WfUtil.getBioByGUID(subprocess_bio.getUnitOfWork(), "workflow_activity",
                "activity_instance_id", new GUID(activity_id));
        Bio process_bio = a_bio.getBio("ProcessLink");
        BioCollection subprocess_vars = (BioCollection) subprocess_bio.get(ATTRPATH_VARS);
        BioCollection process_vars = (BioCollection) process_bio.get(ATTRPATH_VARS);
        String[] name_attrs =
            {
              "variable_name"
            };
        // Each entry is an Object[] row whose first element holds the requested attribute.
        Object[] sub_names = subprocess_vars.getAttributes(name_attrs);
        Object[] names = process_vars.getAttributes(name_attrs);
        String[] val_attrs =
            {
              "value"
            };
        Object[] sub_vals = subprocess_vars.getAttributes(val_attrs);
        /**
         * For all the variables with the same name, get their values from the subprocess instance and
         * write the value to the parent process's variable.
         */
        for (int i = 0; i < names.length; i++)
        {
            String varname = (String) ((Object[]) names[i])[0];
            for (int j = 0; j < sub_names.length; j++)
            {
                String sub_varname = (String) ((Object[]) sub_names[j])[0];
                if (varname.equals(sub_varname))
                {
                    // Relies on `getAttributes` returning rows in the same order as `elementAt`,
                    // so that row i of names is the bio at index i.
                    Bio var_bio = process_vars.elementAt(i);
                    String sub_val = (String) ((Object[]) sub_vals[j])[0];
                    var_bio.set("value", sub_val);
                }
            }
        }
        subprocess_bio.getUnitOfWork();
    }

    public static void createRemainingTasks_sync(EpnyServiceContext ctx, ILoggerCategory log, Bio p_bio)
        throws EpiException
    {
        // log input parameters
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EJBAPI_CRETAE_REMAINING_TASKS_BEGIN",
                "Calling Workflow EJB API (create remianing tasks) with process id {0}.", 0L, new Object[]
                { p_bio.getString(WfProcess.ATTRPATH_PROCESS_ID) });
        Metadata md;
        md = WfUtil.getMetaData();
        BioCollection a_bios = (BioCollection) p_bio.get(WfProcess.ATTRPATH_ACTIVITIES);
        for (int i = 0; i < a_bios.size(); i++)
        {
            Bio a_bio = a_bios.elementAt(i);
            // Only TASK activities with `tasks_created_flag` exactly 0 get tasks. A null flag is
            // skipped.
            if (a_bio.getString("activity_type").equals("TASK"))
            {
                Integer tasks_created = (Integer) a_bio.get("tasks_created_flag");
                if (tasks_created != null && tasks_created.intValue() == 0)
                {
                    GUID adef_id = new GUID(a_bio.getString("activity_id"));
                    WfActivity.createContainingTasks(ctx, a_bio, md, adef_id, log);
                }
            }
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_EJBAPI_CRETAE_REMIAINING_TASKS_END",
                "Called Workflow EJB API (create remianing tasks) with process id {0}.", 0L, new Object[]
                { p_bio.getString(WfProcess.ATTRPATH_PROCESS_ID) });

    }
    /**
     * Create the remaining tasks of a process asynchronously. An async event is saved and a task is
     * placed into the workflow thread pool. The attempt is retried on optimistic lock failures; other
     * errors are logged.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param md Metadata
     *
     * @param wp WorkflowProcess
     *
     * @param p_bio Bio
     *
     * @throws EpiException
     *
     */
    public static void createRemainingTasks_Async(EpnyServiceContext ctx, ILoggerCategory log, Metadata md,
        WorkflowProcess wp, Bio p_bio)
        throws EpiException
    {
        BioService bioService = null;
        ThreadPoolService tp_svc = null;
        BioRef p_bioref = null;
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ASYNC_CRETAE_REMAINING_TASKS_BEGIN",
                "create remaining tasks asynchronously with process id {0}.", 0L, new Object[]
                { p_bio.getString(WfProcess.ATTRPATH_PROCESS_ID) });

        // retry on optimistic lock failures
        while (true)
        {
            try
            {
                bioService = WfUtil.getBioService(ctx);
                try
                {
                    UnitOfWork uow = bioService.getUnitOfWork();
                    Bio async_event_bio =
                        createAsyncEvent_CreateRemainingTasks(uow, p_bio);
                    if (async_event_bio != null)
                    {
                        // The event is saved before the pool task is queued, so the task can fetch
                        // it by its bioref.
                        uow.save();
                        // place into the thread pool
                        CreateRemainingTasksThreadPoolTask runnable =
                            new CreateRemainingTasksThreadPoolTask(p_bio.getBioRef(), async_event_bio.getBioRef());
                        tp_svc = WfUtil.getThreadPoolService();
                        tp_svc.placeInPool("WorkflowAPIThreadPool", runnable);
                    }
                }
                finally
                {
                    // Both services are released on every attempt, including one that fails with a
                    // lock conflict before the retry.
                    if (bioService != null)
                        WfUtil.cleanupService(bioService);
                    if (tp_svc != null)
                        WfUtil.cleanupService(tp_svc);
                }
            }
            catch (OptimisticLockFailureException ex)
            {
                continue;
            }
            catch (EpiException ex)
            {
                log.error(ex);
            }
            // logging not specific exception
            catch (Throwable t)
            {
                EpiException ex =
                    new EpiException("EXP_WF_UNIDENTIFIED",
                        "The exception is not identified by the workflow service.",
                        0L, t);
                log.error(ex);
            }
            break;
        }
        if (log.isDebugEnabled())
            log.debug("LOG_WF_ASYNC_CRETAE_REMAINING_TASKS_END",
                "Created remaining tasks asynchronously with process id {0}.", 0L, new Object[]
                { p_bio.getString(WfProcess.ATTRPATH_PROCESS_ID) });
    }

    /**
     * Create activities and task for synchronized mode.
     *
     * @param ctx EpnyServiceContext
     *
     * @param log ILoggerCategory
     *
     * @param md Metadata
     *
     * @param wp  WorkflowProcess
     *
     * @param p_bio Bio
     *
     * @throws EpiException
     *
     */
    private static void createActivitiesTasks_Sync(
        EpnyServiceContext ctx, ILoggerCategory log, Metadata md, WorkflowProcess wp,
        Bio p_bio)
        throws EpiException
    {
        // Only reached when `_publish_task_flag` is nonzero, so `createStartActivity` leaves the
        // start activity unstarted here. `startStartActivity` starts it later, when the process
        // enters state 1.
        Bio start_bio = createStartActivity(ctx, p_bio, log);
        Vector v_bio = new Vector();
        v_bio.add(start_bio);
        // With `_async_flag` 0, every following activity is created with its tasks. Otherwise
        // activities are created without tasks, and tasks are made only for the first manual
        // activity. The rest are left to `createRemainingTasks_sync`, which only picks activities
        // whose `tasks_created_flag` is 0.
        if (wp._async_flag.intValue() == 0)
        {
            while (v_bio.size() != 0)
            {
                // The vector is used as a FIFO queue, so activities are created breadth first from
                // the start activity. Expansion stops when no call returns further activities.
                Bio a_bio = (Bio) v_bio.elementAt(0);
                v_bio.remove(0);
                Vector v =
                    WfActivity.createFollowingActivities(ctx, a_bio, md,
                        ((Integer) a_bio.get("outer_loop_count")).intValue(), ((Integer) a_bio
                            .get("loop_count")).intValue(), true, true, log);
                v_bio.addAll(v);
            }
        }
        else
        {
            // Create activity instances; only the first manual task in a process instance is created
            // Note: The following code only works for a serial process; branches are not supported
            ProcessVer pv = wp.getLatestPublishedProcessVer();
            pv.getActivities();
            Activity theone = null;
            // Computed before any following activity is created, so a version with a branching
            // path throws before any expansion.
            theone = getFirstManualActivity(md, pv);
            while (v_bio.size() != 0)
            {
                Bio a_bio = (Bio) v_bio.elementAt(0);
                v_bio.remove(0);
                Vector v =
                    WfActivity.createFollowingActivities(ctx, a_bio, md,
                        ((Integer) a_bio.get("outer_loop_count")).intValue(), ((Integer) a_bio
                            .get("loop_count")).intValue(), true, false, log);
                v_bio.addAll(v);
            }
            if (theone != null)
            {
                // Create the task instance
                BioCollection bc = (BioCollection) p_bio.get(WfProcess.ATTRPATH_ACTIVITIES);
                // Every activity instance of the first manual definition gets tasks, so several
                // instances of it all get their tasks.
                for (int ii=0; ii<bc.size(); ii++)
                {
                    Bio bio = bc.elementAt(ii);
                    GUID adef_id = new GUID(bio.getString("activity_id"));
                    if (adef_id.equals(theone.getID()))
                    {
                        WfActivity.createContainingTasks(ctx, bio, md, adef_id, log);
                    }
                }
            }
        }
    }
    /**
     * If the process instance is set to be publish all tasks or not.
     *
     * @param md Metadata
     *
     * @param p_bio Bio
     *
     * @return boolean
     *
     * @throws EpiException
     *
     */
    protected static boolean publishAllTasks(Metadata md, Bio p_bio)
        throws EpiException
    {
        // The publish flag is read from the definition of the version stored on the process bio.
        String pv_id = p_bio.getString(WfProcess.ATTRPATH_PROCESSDEF_VERID);
        ProcessVer pv = md.getWorkflowProcessVer(new GUID(pv_id));
        WorkflowProcess p = pv.getWorkflowProcess();
        if (p.getPublishTaskFlag() != 0)
            return true;
        return false;
    }

    /**
     * Creates event for the purpose of create remaining tasks in asynchronous mode.
     * @param uow UnitOfWork
     * @param p_bio Bio
     * @return Bio
     * @throws EpiException
     */

    private static Bio createAsyncEvent_CreateRemainingTasks(
        UnitOfWork uow, Bio p_bio)
        throws EpiException
    {
        Bio event_bio = null;
        event_bio =
            uow.createBio("e_wf_async_event");
        // The event carries only its type, process id and time. The caller saves it.
        event_bio.set("wf_async_event_type", "create_remaining_tasks");
        event_bio.set("process_instance_id", p_bio.getString("process_instance_id"));
        event_bio.set("event_time", Calendar.getInstance());
        return event_bio;
    }

    /**
     * Get the first activity that is configured to be manual tasks in the input process version.
     * Null is returned if there is no first manual node; otherwise, the first manual node is
     * returned.
     *
     * @param md Metadata
     *
     * @param pv ProcessVer
     *
     * @throws EpiException
     *
     * @return Activity
     *
     */
    private static Activity getFirstManualActivity(Metadata md, ProcessVer pv)
        throws EpiException
    {
        // Follows single outgoing transitions from the start activity until one has type TASK,
        // compared case-insensitively. A dead end returns null, and more than one transition
        // throws.
        Activity curr = pv.getStartActivity();
        while (!curr._activity_type.equalsIgnoreCase("TASK"))
        {
            ArrayList ts;
            ts = curr.getOutgoingTransitions();
            if (ts == null || ts.size() == 0)
            {
                return null;
            }
            else if (ts.size() != 1)
            {
                throw new EpiException(
                    "EXP_PARALLEL_NOT_ALLOWED",
                    "Retreiving first manual activity only can be applied to workflow process that does not have parallel pathes. The problematic process version ID is {0}.",
                    0L, new Object[]
                    { pv.getID() });
            }
            else
            {
            	Transition t = (Transition) ts.get(0);
            	curr = md.getWorkflowActivity(t._dest_activity_id);
            }
        }
        return curr;
    }
}
