package com.quaretec.shr.workflow;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.Calendar;

/**
 * Utility class for creating and searching workflow audit entries in the workflow_event bio.
 *
 */
public class WfAudit {

    /**
     * The process id and process version id are read from the process bio and written to the audit
     * bio under the same attribute path, so both bios must use these names.
     */
    public static final String ATTRPATH_PROCESSDEF_VERID = "process_ver_id";
    public static final String ATTRPATH_PROCESS_ID = "process_instance_id";
    public static final String ATTRPATH_ACTIVITY_ID = "activity_id";
    public static final String ATTRPATH_TASK_ID = "task_id";
    public static final String ATTRPATH_WORKFLOWEVENT_ID = "workflow_event_id";
    public static final String ATTRPATH_WORKFLOWEVENT_TYPE = "workflow_event_type";
    public static final String ATTRPATH_TASK_STATE = "task_state";
    public static final String ATTRPATH_ACTIVITY_STATE = "activity_state";
    public static final String ATTRPATH_WORKFLOW_STATE = "workflow_state";
    public static final String ATTRPATH_EVENT_DATE = "event_date";
    public static final String ATTRPATH_ACTOR_KEY = "actor_key";
    public static final String ATTRPATH_REASSIGN_TO_ACTOR_KEY = "reassign_to_actor_key";
    public static final String ATTRPATH_DECISION_OUTCOME = "decision_outcome";
    public static final String ATTRPATH_ACTION = "action";
   
    /**
     * Creates an auditing entry to log when a process changed to a new state in the state change event.
     * The audit entry is linked to the process. 
     * <p>workflow_state field of the audit entry will be set to new_state.
     * @param process_bio - Bio obj of the process
     * @param new_state - New state of the process.
     * @return - Bio obj of the newly created audit entry
     * @throws EpiException
     */	  
    public static Bio createAuditEntry_ProcessStateChanged(Bio process_bio, 
                                                           String wf_event_type, int new_state, int action, Bio task_bio)
             throws EpiException {

        // The entry is created in the process's unit of work and is not saved here. It persists
        // only with whatever commits that unit of work.
        UnitOfWork uow = process_bio.getUnitOfWork();
        Bio audit_bio = uow.createBio("workflow_event");

        // A fresh GUID per call, so identical events logged twice give two separate rows.
        String gid = GUID.getRandomGuidAsStringForInsert();
        audit_bio.set(ATTRPATH_WORKFLOWEVENT_ID, gid);
        audit_bio.set(ATTRPATH_PROCESS_ID, process_bio.getString(ATTRPATH_PROCESS_ID));
        audit_bio.set(ATTRPATH_PROCESSDEF_VERID, process_bio.getString(ATTRPATH_PROCESSDEF_VERID));
        audit_bio.set(ATTRPATH_WORKFLOW_STATE, new Integer(new_state));
        audit_bio.set(ATTRPATH_ACTION, new Integer(action));
        // The event date is the current time. The last-error lookups sort by it to pick the newest
        // entry.
        audit_bio.set(ATTRPATH_EVENT_DATE, Calendar.getInstance());

        // Set the event type - callers can override this parameter
        if (wf_event_type == null) {
            // With no caller type, the type is derived from new_state. A state outside 0..5 (e.g.
            // INVALID_STATE) leaves it null, and the type field is then not set.
            if (new_state == IWfState.STATE_COMPLETED)
                wf_event_type = IWorkflowEventType.PROCESS_COMPLETE;
            else if (new_state == IWfState.STATE_RUNNING)
                wf_event_type = IWorkflowEventType.PROCESS_RUNNING;
            else if (new_state == IWfState.STATE_TERMINATED)
                wf_event_type = IWorkflowEventType.PROCESS_TERMINATE;
            else if (new_state == IWfState.STATE_SUSPENDED)
                wf_event_type = IWorkflowEventType.PROCESS_SUSPEND;
            else if (new_state == IWfState.STATE_ERROR)
                wf_event_type = IWorkflowEventType.PROCESS_ERROR;
            else if (new_state == IWfState.STATE_NOTSTARTED)
                wf_event_type = IWorkflowEventType.PROCESS_CREATE;
        }
        
        if (wf_event_type != null)
            audit_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, wf_event_type);

        // Unexpected-state entries also record the task and the action
        if (IWorkflowEventType.PROCESS_UNEXPECTED.equals(wf_event_type)) {
            if (task_bio != null)
                audit_bio.set(ATTRPATH_TASK_ID, task_bio.getString("workflow_task_id"));
            audit_bio.set(ATTRPATH_ACTION, new Integer(action));
        }

        // Link to the process bio
        process_bio.addToBioCollection("EventLink", audit_bio);
        return audit_bio;
    }
    
    /**
     * Retrieves the error audit entry for the process/activity/task.
     * @param bio_obj - Can be of the following types: process/activity or task 
     * @return Last error audit entry
     * @throws EpiException if no error audit entry exists or the bio type is not supported
     */
    public static Bio getErrorAuditBio(Bio bio_obj) throws EpiException {
        // Dispatches on the actual bio type name. Any type other than process, activity or task
        // throws.
        String bio_class_name = bio_obj.getActualTypeName();
        if (bio_class_name.equals("workflow_process"))
            return getLastErrorAuditBio_Of_Process(bio_obj);
        else if (bio_class_name.equals("workflow_activity"))
            return getLastErrorAuditBio_Of_Activity(bio_obj);
        else if (bio_class_name.equals("workflow_task"))
            return getLastErrorAuditBio_Of_Task(bio_obj);
        else
            throw new EpiException("EXP_WF_INVALID_BIOTYPE_FOR_GETNNEERRORSTATE", 
                                   "getNonErrorState can not handle this bio type: {0}", 0L, new Object[] {bio_class_name});
    }
    
    /**
     * Returns the last stand-alone task that caused the process error. 
     * If stand-alone task exists, it is returned. Otherwise returns null
     * @param bio_obj - Can be a process/or an activity
     * @throws EpiException
     */
    public static Bio getErrorStandAloneTaskBio(Bio bio_obj) throws EpiException {
        // Only process and activity bios are accepted. A task bio throws here.
        String bio_class_name = bio_obj.getActualTypeName();
        if (bio_class_name.equals("workflow_process"))
            return getErrorStandAloneTaskBio_Of_Process(bio_obj);
        else if (bio_class_name.equals("workflow_activity"))
            return getErrorStandAloneTaskBio_Of_Activity(bio_obj);
        else
            throw new EpiException("EXP_WF_INVALID_BIOTYPE_FOR_GETNNEERRORSTATE", 
                                   "getNonErrorState can not handle this bio type: {0}", 0L, new Object[] {bio_class_name});
    }
    
    /**
     * Retrieves the audit entry for the state before the process change to error. 
     * @param process_bio - Bio obj of the process
     * @return Last error audit entry
     * @throws EpiException if no such entry exists
     */
    private static Bio getLastErrorAuditBio_Of_Process(Bio process_bio) throws EpiException {
        // Finds PROCESS_UNEXPECTED entries for this process id. Zero matches throws. One match is
        // returned directly. With several, the newest by event_date is taken.
        UnitOfWork uow = process_bio.getUnitOfWork();

        // Query Audit for error states
        HelperBio h_bio = uow.createHelperBio("workflow_event");
        h_bio.set(ATTRPATH_PROCESS_ID, process_bio.getString(ATTRPATH_PROCESS_ID));
        h_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, IWorkflowEventType.PROCESS_UNEXPECTED);
        Query q = h_bio.getQuery();

        BioCollection bios = uow.findByQuery(q);
        Bio audit_bio = null;
        if (bios.size() == 0)
            throw new EpiException("EXP_WF_PREVSTATE_OF_ERROR_NOT_FOUND", 
                                   "Can not find the process state before it changed to error state.", 0L);
        else if (bios.size() != 1) {
            StringBuffer sb_sorter = new StringBuffer();
            sb_sorter.append("workflow_event." + WfAudit.ATTRPATH_EVENT_DATE + 
                             " DESC");  // Get the last one according to otherwise undefined database placement.	
            // This Query has no filter, only the descending sort. filterFirst applies it to the
            // already fetched matches, so the first element is the latest entry.
            q = new Query("workflow_event", null, sb_sorter.toString());
            audit_bio = bios.filterFirst(q);
        }
        else
            audit_bio = bios.elementAt(0);
 	 
        return audit_bio;
    }

    /**
     * Retrieves the task bio that caused the process error. If stand-alone task exists, 
     * it is returned. Otherwise returns null
     * @param process_bio - Bio obj of the process
     * @return Stand-alone task bio if any - otherwise null
     */
    private static Bio getErrorStandAloneTaskBio_Of_Process(Bio process_bio) throws EpiException {
        // Throws rather than returning null when the process has no unexpected entry. Null comes
        // back only when that entry carries no task id.
        Bio audit_bio = getLastErrorAuditBio_Of_Process(process_bio);
        String standalonetask_id = audit_bio.getString(WfAudit.ATTRPATH_TASK_ID);
        if (standalonetask_id != null) {
            Bio sat_bio = 
                WfUtil.getBioByGUID(process_bio.getUnitOfWork(), "workflow_task", "workflow_task_id", 
                	new GUID(standalonetask_id));
            return sat_bio;
        }
        return null;
    }
    
    /**
     * Creates an auditing entry to log when an activity changed to a new state in the state change event.
     * The audit entry is linked to the process. 
     * <p>activity_state field of the audit entry will be set to new_state.
     * @param process_bio - Bio obj of the process
     * @param activity_bio - Bio obj of the activity
     * @param new_state - New state of the activity.
     * @return - Bio obj of the newly created audit entry
     * @throws EpiException
     */	  
    public static Bio createAuditEntry_ActivityStateChanged(Bio process_bio, Bio activity_bio, 
                                                            String wf_event_type, int new_state, int action, Bio task_bio) 
             throws EpiException {

        // Uses the activity's unit of work. The entry is still linked to the process's EventLink,
        // not to the activity.
        UnitOfWork uow = activity_bio.getUnitOfWork();
        
        // Create an audit entry - start out with a new, linked record
        Bio audit_bio = uow.createBio("workflow_event");

        String gid = GUID.getRandomGuidAsStringForInsert();
        audit_bio.set(ATTRPATH_WORKFLOWEVENT_ID, gid);
        audit_bio.set(ATTRPATH_PROCESS_ID, process_bio.getString(ATTRPATH_PROCESS_ID));
        audit_bio.set(ATTRPATH_PROCESSDEF_VERID, process_bio.getString(ATTRPATH_PROCESSDEF_VERID));
        // Stored from activity_instance_id. getLastErrorAuditBio_Of_Activity queries activity_id
        // with the same value, so both sides must read the same attribute.
        audit_bio.set(ATTRPATH_ACTIVITY_ID, activity_bio.getString("activity_instance_id"));
        audit_bio.set(ATTRPATH_ACTIVITY_STATE, new Integer(new_state));
        audit_bio.set(ATTRPATH_ACTION, new Integer(action));
        audit_bio.set(ATTRPATH_EVENT_DATE, Calendar.getInstance());

        // Set the event type - callers can override this parameter
        if (wf_event_type == null) {
            if (new_state == IWfState.STATE_COMPLETED)
                wf_event_type = IWorkflowEventType.ACTIVITY_COMPLETE;
            else if (new_state == IWfState.STATE_RUNNING)
                wf_event_type = IWorkflowEventType.ACTIVITY_RUNNING;
            else if (new_state == IWfState.STATE_TERMINATED)
                wf_event_type = IWorkflowEventType.ACTIVITY_TERMINATE;
            else if (new_state == IWfState.STATE_SUSPENDED)
                wf_event_type = IWorkflowEventType.ACTIVITY_SUSPEND;
            else if (new_state == IWfState.STATE_NOTSTARTED)
                wf_event_type = IWorkflowEventType.ACTIVITY_CREATE;
            else if (new_state == IWfState.STATE_ERROR)
                wf_event_type = IWorkflowEventType.ACTIVITY_ERROR;
        }
        
        if (wf_event_type != null)
            audit_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, wf_event_type);

        // Unexpected-state entries also record the action and the task
        if (IWorkflowEventType.ACTIVITY_UNEXPECTED.equals(wf_event_type)) {
            audit_bio.set(ATTRPATH_ACTION, new Integer(action));
            if (task_bio != null)
                audit_bio.set(ATTRPATH_TASK_ID, task_bio.getString("workflow_task_id"));
        }

        // Link to the process bio
        process_bio.addToBioCollection("EventLink", audit_bio);
        return audit_bio;
    }

    /**
     * Retrieves the audit entry for the state before the activity change to error. 
     * @param activity_bio
     * @return Last error audit entry
     * @throws EpiException if no such entry exists
     */
    private static Bio getLastErrorAuditBio_Of_Activity(Bio activity_bio) throws EpiException {
        // Same rule as the process lookup, keyed by activity id and ACTIVITY_UNEXPECTED. Zero
        // matches throws, one is returned, and with several the newest by event_date wins.
        UnitOfWork uow = activity_bio.getUnitOfWork();

        // Query Audit for error states
        HelperBio h_bio = uow.createHelperBio("workflow_event");
        h_bio.set(ATTRPATH_ACTIVITY_ID, activity_bio.getString("activity_instance_id"));
        h_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, IWorkflowEventType.ACTIVITY_UNEXPECTED);
        Query q = h_bio.getQuery();

        BioCollection bios = uow.findByQuery(q);
        Bio audit_bio = null;
        if (bios.size() == 0)
            throw new EpiException("EXP_WF_PREVACTIVITYSTATE_OF_ERROR_NOT_FOUND", 
                                   "Can not find the previous activity state before it chnaged to error state.", 0L);
        else if (bios.size() != 1) {
            StringBuffer sb_sorter = new StringBuffer();
            sb_sorter.append("workflow_event." + WfAudit.ATTRPATH_EVENT_DATE + 
                             " DESC");  // Get the last one according to otherwise undefined database placement.	
            q = new Query("workflow_event", null, sb_sorter.toString());
            audit_bio = bios.filterFirst(q);
        }
        else
            audit_bio = bios.elementAt(0);
 	 
        return audit_bio;
    }

    /**
     * Retrieves the task bio that caused the activity error. If stand-alone task exists, 
     * it is returned. Otherwise returns null
     * @param activity_bio - Bio obj of the activity
     * @return Stand-alone task bio if any - otherwise null
     */
    private static Bio getErrorStandAloneTaskBio_Of_Activity(Bio activity_bio) throws EpiException {
        // Throws if the activity has no unexpected entry. Returns null only when the entry has no
        // task id.
        Bio audit_bio = getLastErrorAuditBio_Of_Activity(activity_bio);
        String standalonetask_id = audit_bio.getString(WfAudit.ATTRPATH_TASK_ID);
        if (standalonetask_id != null) {
            Bio sat_bio = 
                WfUtil.getBioByGUID(activity_bio.getUnitOfWork(), "workflow_task", "workflow_task_id", 
                                    new GUID(standalonetask_id));
            return sat_bio;
        }
        return null;
    }
    
    /**
     * Creates an auditing entry to log when a task changed to a new state in the state change event.
     * The audit entry is linked to the task.
     * The method does not validate parent activity because it assumes that parent activity exists. 
     * So check before calling this method.
     * <p>task_state field of the audit entry will be set to new_state.
     * @param activity_bio - Bio obj of the parent activity
     * @param new_state - New state of the task.
     * @return - Bio obj of the newly created audit entry
     * @throws EpiException
     */	  
    public static Bio createAuditEntry_TaskStateChanged(Bio activity_bio, Bio task_bio, 
                                                        String wf_event_type, int new_state, int action) 
             throws EpiException {

        // The process ids come from the activity's ProcessLink, so activity_bio must be non-null
        // and linked. Neither is checked.
        UnitOfWork uow = task_bio.getUnitOfWork();

        Bio process_bio = activity_bio.getBio("ProcessLink");

        // Create an audit entry - start out with a new, linked record
        Bio audit_bio = uow.createBio("workflow_event");
		
        String gid = GUID.getRandomGuidAsStringForInsert();
        audit_bio.set(ATTRPATH_WORKFLOWEVENT_ID, gid);
        audit_bio.set(ATTRPATH_PROCESS_ID, process_bio.getString(ATTRPATH_PROCESS_ID));
        audit_bio.set(ATTRPATH_PROCESSDEF_VERID, process_bio.getString(ATTRPATH_PROCESSDEF_VERID));
        // Task entries always carry the task id. Process and activity entries carry one only for
        // their *_UNEXPECTED types.
        audit_bio.set(ATTRPATH_TASK_ID, task_bio.getString("workflow_task_id"));
        audit_bio.set(ATTRPATH_TASK_STATE, new Integer(new_state));
        audit_bio.set(ATTRPATH_EVENT_DATE, Calendar.getInstance());
        audit_bio.set(ATTRPATH_ACTION, new Integer(action));
        
        // Set the event type - callers can override this parameter
        if (wf_event_type == null) {
            if (new_state == IWfState.STATE_NOTSTARTED)
                wf_event_type = IWorkflowEventType.TASK_CREATE;
            else if (new_state == IWfState.STATE_RUNNING)
                wf_event_type = IWorkflowEventType.TASK_RUNNING;
            else if (new_state == IWfState.STATE_TERMINATED)
                wf_event_type = IWorkflowEventType.TASK_TERMINATE;
            else if (new_state == IWfState.STATE_COMPLETED)
                wf_event_type = IWorkflowEventType.TASK_COMPLETE;
            else if (new_state == IWfState.STATE_SUSPENDED)
                wf_event_type = IWorkflowEventType.TASK_SUSPEND;
            else if (new_state == IWfState.STATE_ERROR)
                wf_event_type = IWorkflowEventType.TASK_ERROR;
        }
        
        // When the type stays null (a state outside 0..5 and none passed), the entry is still
        // linked and returned. Only an error is logged.
        if (wf_event_type != null) {
            audit_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, wf_event_type);
            if (wf_event_type.equals(IWorkflowEventType.TASK_UNEXPECTED))
                audit_bio.set(ATTRPATH_ACTION, new Integer(action));
        }
        else
            LoggerFactory.getInstance(WfAudit.class).error(
                    "", "Null workflow event type: state {0} action {1}.", 0L,
                    new Object[] {new Integer(new_state), new Integer(action)});

        // Link to the task
        task_bio.addToBioCollection("EventLink", audit_bio);
        return audit_bio;
    }

    /**
     * Retrieves the audit entry for the state before the task change to error. 
     * @param task_bio
     * @return Last error audit entry
     * @throws EpiException if no such entry exists
     */
    private static Bio getLastErrorAuditBio_Of_Task(Bio task_bio) throws EpiException {
        UnitOfWork uow = task_bio.getUnitOfWork();

        // Query Audit for error states
        HelperBio h_bio = uow.createHelperBio("workflow_event");
        // The task id alone would also match process or activity entries that recorded this task.
        // The TASK_UNEXPECTED filter keeps only task entries. Zero matches throws, and with
        // several the newest by event_date is returned.
        h_bio.set(ATTRPATH_TASK_ID, task_bio.getString("workflow_task_id"));
        h_bio.set(ATTRPATH_WORKFLOWEVENT_TYPE, IWorkflowEventType.TASK_UNEXPECTED);
        Query q = h_bio.getQuery();

        BioCollection bios = uow.findByQuery(q);
        Bio audit_bio = null;
        if (bios.size() == 0)
            throw new EpiException("EXP_WF_PREVTASKSTATE_OF_ERROR_NOT_FOUND", 
                                   "Can not find the previous task state before it changed to error state.", 0L);
        else if (bios.size() != 1) {
            StringBuffer sb_sorter = new StringBuffer();
            sb_sorter.append("workflow_event." + WfAudit.ATTRPATH_EVENT_DATE + 
                             " DESC");  // Get the last one according to otherwise undefined database placement.	
            q = new Query("workflow_event", null, sb_sorter.toString());
            audit_bio = bios.filterFirst(q);
        }
        else
            audit_bio = bios.elementAt(0);
 	 
        return audit_bio;
    }
}
