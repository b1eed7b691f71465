/*
 * Drives workflow activity instances, which are "workflow_activity" bios chained under a process
 * bio, from creation through each state change. Instances are built from metadata activity
 * definitions, either at once or later through a one-time scheduler job, and get workflow
 * variables and, for TASK activities, contained tasks. Every state change requested here goes
 * through changeState_wrap into the changeState loop. That loop applies one state per pass, runs
 * scripts, keeps the process counters and current-activity pointer up to date and, on completion,
 * creates and starts following activities along ordered, conditional transitions, with JOIN,
 * WHILE, SUBWORKFLOW and AUTOMATIC handled separately. Shared state lives on the process bio
 * (activitiesLink, transitionsLink, activity_cnt, cur_activity_instance), and the unit of work is
 * saved after each step only when WfUtil.runInPrior652Mode reports so.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.OptimisticLockFailureException;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.beans.RaiseEventJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.ScheduledDelayActivityStatusLookup;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.WfAutoactivityTypeLookup;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.scriptable.EpiJSException;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.message.EmailTemplate;
import com.quaretec.shr.util.message.MessageTemplateUtil;
import com.quaretec.shr.workflow_old.WfActivity_Old;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * WfActivity processing
 * 
 */
public class WfActivity implements IWFConstants{

    /**
     * Same attribute name as ATTRPATH_STATE; both address the integer activity state that
     * setActivityState writes.
     */
    public final static String COL_ACTIVITY_STATE = "activity_state";
    
	/**
	 * Accumulated suspension time: on each resume (action 4) changeState adds the span since
	 * ATTRPATH_SUSPEND_DATE, treating an unset value as 0.
	 */
	public final static String ATTRPATH_SUSPEND_DURATION = "suspend_duration"; 
	/**
	 * Stamped when the activity enters state 3 and read back on resume to measure how long the
	 * suspension lasted.
	 */
	public final static String ATTRPATH_SUSPEND_DATE = "suspend_resume_date";
	/** attribute path string for getting activity instance id. 
	 * It is an attribute in [workflow_activity]*/
	public final static String ATTRPATH_ACTIVITY_ID = "activity_instance_id";
	/**
	 * Holds the activity definition GUID as a string; the code here turns it back into a GUID to
	 * look the definition up in metadata.
	 */
	public final static String ATTRPATH_ACTIVITYDEF_ID = "activity_id";
	/** 
	 * workflow_activity ->workflow_process*/
	public final static String ATTRPATH_PROCESS_ID = "process_instance_id";
	/**
	 * Relation from an activity to its owning process bio, which carries activitiesLink,
	 * transitionsLink, app_bioref and the counters changed here.
	 */
	public final static String ATTRPATH_PROCESS = "ProcessLink";
	public final static String ATTRPATH_ACTIVITY_NAME = "activity_name";
	public final static String ATTRPATH_ACTIVITY_TYPE = "activity_type";
	public final static String ATTRPATH_STATE = "activity_state";
	public final static String ATTRPATH_EXPECTED_DURATION = "expected_duration";
	public final static String ATTRPATH_DURATION_UNIT = "duration_unit";
	/**
	 * Relation to the subprocess_map row; createSubProcess returns early when it is set, so an
	 * activity gets at most one subprocess.
	 */
	public final static String ATTRPATH_SUBPROCESSMAP = "SubprocessLink";
	/*  workflow_activity-> workflow_variable_instance*/
	public final static String ATTRPATH_VARS = "varsLink";
	/**
	 * Collection of contained task bios, filtered by state in getContainingTasksWithState.
	 */
	public final static String ATTRPATH_TASKS = "tasksLink";
	/**
	 * Event collection searched for reopen events (action 14) when a reopened activity completes.
	 */
	public final static String ATTRPATH_EVENTS = "EventLink";
	/** Attribute path of the delay of an activity. */
	public final static String ATTRPATH_DELAY = "delay";
	/**
	 * Same "absolute_time" attribute as ATTRPATH_DUEDATE, so the due date computed on start lands
	 * in the column that also holds an absolute delay time.
	 */
	public final static String ATTRPATH_DELAY_ABSOLUTE_TIME = "absolute_time";
	public final static String ATTRPATH_DELAY_TYPE = "delay_type";
	public final static String ATTRPATH_DELAY_UNIT = "delay_duration_unit";
    /**
     * For a WHILE instance this is the loop the WHILE itself was created in; createActivity sets 0
     * for other activities.
     */
    public final static String ATTRPATH_OUTER_LOOP_COUNT = "outer_loop_count";
    /**
     * Iteration an activity belongs to; a WHILE raises its own value each time its condition holds
     * and hands the new value to its body activities.
     */
    public final static String ATTRPATH_LOOP_COUNT = "loop_count";
    public final static String ATTRPATH_CREATION_DATE = "when_created";
    public final static String ATTRPATH_START_DATE = "date_started";
    public final static String ATTRPATH_UI_STATE = "ui_state";
    /**
     * Read by aTaskIsCompleted, which completes the activity only when this count is 0.
     */
    public final static String ATTRPATH_TASK_CNT = "task_cnt";
    public final static String ATTRPATH_PROGRESS_STATUS_LKP = "progress_status_lkp";
    /**
     * Set to 1 on reopen (action 14); checked on completion and by
     * setCurrentActivity_reopenedCompleted.
     */
    public final static String ATTRPATH_REOPEN_FLAG = "reopen_flag";
    public final static String ATTRPATH_LIST_ORDER = "list_order";
    public final static String ATTRPATH_COMPLETION_DATE = "completion_date";
    public final static String ATTRPATH_COMPLETEDBY_AGENT = "completedby_agent";
    /**
     * 1 once createContainingTasks has run for a TASK activity; 0 when a publish-all-tasks process
     * created the activity without its tasks.
     */
    public final static String ATTRPATH_TASKS_CREATED_FLAG ="tasks_created_flag";
    public final static String ATTRPATH_PERCENTAGE_COMPLETED = "percentage_completed";
    /**
     * Same attribute as ATTRPATH_DELAY_ABSOLUTE_TIME.
     */
    public final static String ATTRPATH_DUEDATE = "absolute_time";
    
    
    /**
     * Return codes of activityCmd, turned into exceptions by terminateActivity, suspendActivity
     * and resumeActivity.
     */
    public final static int ACTIVITY_ADMINISTRATION_RET_CODE_SUCCESS = 1; 
    public final static int ACTIVITY_ADMINISTRATION_RET_CODE_IMPROPER_STATE = 2; 
    public final static int ACTIVITY_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN = 3; 
    
    /**
     * get the application bio which run the process of the passed in activity
     * @param activity_bio workflow activity bio
     * @return application bio
     * @throws EpiException
     */
    public static Bio getAppBioByActivityBio(Bio activity_bio)
    throws EpiException{
        // Fetched through the activity's unit of work; a process without app_bioref yields null,
        // which callers pass on as a missing application bio.
        UnitOfWork uow = activity_bio.getUnitOfWork();
        Bio process_bio = activity_bio.getBio(ATTRPATH_PROCESS);
      
        BioRef app_bioref = (BioRef)process_bio.get("app_bioref");
        Bio app_bio = null;
        if (app_bioref != null) {
            app_bio = uow.fetchBio(app_bioref);
        }
        return app_bio;
       
    }
    
	/** Check to see whether all tasks belong to an activity are completed.
	 * If yes, complete the activity after all tasks are completed. This function
	 * is called when a task is completed/terminated.
	 * @param task_bio : task bio
	 * @throws EpiException
	 */
	public static void aTaskIsCompleted(EpnyServiceContext ctx, Bio task_bio, 
										ILoggerCategory log)
	throws EpiException, EpiDataException{
        // Runs when a task finishes and decides, from the process policy and the activity's task
        // counter, whether the activity completes as well.
        if (log.isDebugEnabled()) {
            log.debug("LOG_WF_PROCESSING_ACTIVITY_A_TASK_IS_COMPLETED", "processing activity after a task is completed. {0}", 0L,
                       new Object[]{task_bio.getString("workflow_task_id")});
        }
		Bio activity_bio = null;
		boolean allcompleted = false;
		task_bio.getUnitOfWork();
		
		// Walks task to activity to process to reach the process version, because the completion
		// policy belongs to the workflow process definition, not to the activity.
		activity_bio = task_bio.getBio("ActivityLink");
        Bio process_bio = activity_bio.getBio("ProcessLink");
        String pv_id_str = process_bio.getString("process_ver_id");
        Metadata md = WfUtil.getMetaData();
        // The process version is found by the GUID stored on the process bio; its workflow process
        // carries the completion flag tested next.
        ProcessVer pv = md.getWorkflowProcessVer(new GUID(pv_id_str));
        WorkflowProcess p = pv.getWorkflowProcess();
        // When the process definition's default activity completion flag is 1, the method returns
        // here and leaves the activity in its current state whatever its task count.
        if (p._dflt_activity_completion_flag.intValue() == 1) {
            return;
        }
        
		// Completion is decided from the task_cnt counter alone, without inspecting the task bios;
		// only an exact 0 triggers it.
		int task_cnt = (Integer)activity_bio.get(ATTRPATH_TASK_CNT);
		if (task_cnt == 0) {
			allcompleted = true;
		}
		
		if (allcompleted) {
            if (log.isDebugEnabled()) {
                log.debug("LOG_WF_ACTIVITY_ALL_TASK_ARE_COMPLETED", "All contained tasks are completed for activity {0}.", 0L,
                        new Object[]{activity_bio.getString(ATTRPATH_ACTIVITY_ID)});
            }
            // Action 10 with notification on lets changeState move the activity on and then create
            // following activities or notify the process.
            WfActivity.changeState_wrap(ctx, activity_bio, 
                             WfActivity.getAppBioByActivityBio(activity_bio), 
                             10, true, log);
		}
        if (log.isDebugEnabled()) {
            log.debug("LOG_WF_PROCESSED_ACTIVITY_A_TASK_IS_COMPLETED", "processed activity after a task is completed. {0}", 0L,
                       new Object[]{activity_bio.getString("activity_instance_id")});
        }
	}
	
	/** Create the activities that follow a completed WHILE activity.
     * The following activities use the WHILE's outer loop count as their loop count.
	 * @param ctx
	 * @param activity_bio : the completed WHILE activity
	 * @param md ; metadata
	 * @param log
	 * @return vector of the newly created activity.
	 * @throws EpiException
	 */
	public static Vector createWhileFollowingActivities(EpnyServiceContext ctx, 
	                                                    Bio activity_bio, 
                                                        Metadata md, 
	                                                    ILoggerCategory log)
	throws EpiException{
        if (log.isDebugEnabled()) {
            log.debug("LOG_WF_CREATE_WHILE_FOLLOWING_ACTIVITIES", "Create following activities for while activity.", 0L);
        }
	    // A WHILE stores the loop it was created in as outer_loop_count; passing that as
	    // loop_count, with outer loop 0, puts the activities after the loop back into the
	    // enclosing iteration. Example: a WHILE created in loop 2 has outer_loop_count 2, so its
	    // followers get loop_count 2.
	    int outer_loop_count = (Integer)activity_bio.get("outer_loop_count");
	    Vector a_bios = createFollowingActivities(ctx, activity_bio, md, 
                                                  0, outer_loop_count,
                                                  false, // don't ignor transition condition 
                                                  true, // create task
                                                  log);

	    return a_bios;
	}
	
	/**
	 * find next activities based on passed in activity and transition conditions. 
	 * @param activity_bio : current activity bio. It is the activity that just completed its action
	 * @param md ; metadata
	 * @param outer_loop_count : outer loop count
	 * @param loop_count : loop count
     * @param ignor_transition_condition ; false to evaluate transition condition. True to ignor transition condition and 
     *                                   use default.
	 * @return  vector of activity bio created
	 * @throws EpiException
	 */
	public static Vector createFollowingActivities(EpnyServiceContext ctx, 
            Bio activity_bio, 
            Metadata md,
            int outer_loop_count,
            int loop_count,
            boolean ignor_transition_condition,
            boolean create_tasks,
            ILoggerCategory log)
	throws EpiException{
	    
		//retrieve activity def id from the passed in bio
		GUID src_id = new GUID(activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
		// Delegates with the source definition id read from the bio; the other overload takes an
		// explicit id.
		return createFollowingActivities(ctx, activity_bio, md, src_id, outer_loop_count, loop_count, 
                                         ignor_transition_condition, create_tasks, log);
	}
	
    /**
     * Smallest element; the array must hold at least one element because a[0] is read before the
     * loop.
     */
    private static int getMin(int[] a) {
        int min = a[0];
        for (int i = 1; i < a.length; i ++) {
            if (a[i] < min) {
                min = a[i];
            }
        }
        return min;
    }
	
    /**
     * Largest element, with the same non-empty precondition; the ordering loop uses max + 1 as a
     * marker above every real order.
     */
    private static int getMax(int[] a) {
        int max = a[0];
        for (int i = 1; i < a.length; i ++) {
            if (a[i] > max) {
                max = a[i];
            }
        }
        return max;
    }
    
    /**
     * Index of the first smallest element: the strict comparison keeps the earliest index on ties,
     * so transitions with equal list orders keep their metadata order.
     */
    private static int getIndexOfMin(int[] a) {
        int min = a[0];
        int idx = 0;
        for (int i = 1; i < a.length; i ++) {
            if (a[i] < min) {
                min = a[i];
                idx = i;
            }
        }
        return idx;
    }
    
    /**
     * Return the existing following activities without creating any activities; assuming all
     * following activities are already created. Used for workflows which publish all tasks.
     * @param md
     * @param a_bio
     * @return
     */
    private static Vector getFollowingActivities(Metadata md, Bio a_bio) 
    throws EpiException{
        // Publish-all-tasks processes create their activities up front, so followers are looked up
        // among the process's activitiesLink instead of being created, and transition conditions
        // are not evaluated.
        UnitOfWork uow = a_bio.getUnitOfWork();
        Vector v = new Vector();
        Bio p_bio = (Bio)a_bio.get("ProcessLink");
        BioCollection a_bios = (BioCollection)p_bio.get("activitiesLink");
        GUID src_id = new GUID(a_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
        Activity adef = md.getWorkflowActivity(src_id);
        ArrayList transitions = adef.getOutgoingTransitions();
        if (transitions != null) {
            for (int i = 0 ; i < transitions.size(); i++) {
                Transition tran = (Transition)transitions.get(i);
                GUID dest_ad_id = tran._dest_activity_id;
                // Helper bio used as a query by example: only the definition id is set, so the
                // filter matches every instance of the destination definition in the process.
                HelperBio h_bio = uow.createHelperBio("workflow_activity");
                h_bio.set(ATTRPATH_ACTIVITYDEF_ID, dest_ad_id.toString());
                BioCollection bc = a_bios.filter(h_bio.getQuery());
                // Exactly one instance per destination definition is required; zero or several
                // stop the walk with an exception naming the definition and the count found.
                if (bc.size() != 1) {
                    throw new EpiException("EXP_ACTIVITYINSTANCENUMBER_ISNOT_1", "Error: In publish task workflow process, the instance number of activity {0} is not 1. It is {1}.", 0L,
                                                                              new Object[]{dest_ad_id.toString(), new Integer(bc.size())});
                }
                v.add(bc.elementAt(0));
            }
        }
        // Empty when the definition has no outgoing transitions, which changeState treats as the
        // end of the flow.
        return v;
    }
	/**
	 * find next activities based on passed in activity and transition conditions. 
	 * @param ctx
	 * @param activity_bio : current activity bio. It is the activity that just completed its action
	 * @param md ; metadata
	 * @param src_id : current activity definition id
	 * @param outer_loop_count : outer loop count
	 * @param loop_count : loop count
     * @param ignor_transition_condition ; false to evaluate transition condition. True to ignor transition condition and 
     *                                   use default.
     * @param create_tasks ; whether to create tasks
     * @param log - logger
	 * @return  vector of activity bio created
	 * @throws EpiException
	 */

	public static Vector createFollowingActivities(EpnyServiceContext ctx, Bio activity_bio, 
            Metadata md, GUID src_id,
            int outer_loop_count, int loop_count, 
            boolean ignor_transition_condition,
            boolean create_tasks, ILoggerCategory log)
	throws EpiException{
        // Walks the outgoing transitions of definition src_id in list order, evaluates their
        // conditions against the completed activity and the application bio, and creates or reuses
        // the destination instance of each satisfied transition for the given loop counts.
        if (log.isDebugEnabled()) {
            log.debug("LOG_WF_CREATE_FOLLOWING_ACTIVITIES", "Create following activities.", 0L);
        }
        // Collects only instances created or reused; delayed or already created destinations add
        // nothing.
        Vector v = new Vector();
		//Retrieve activity definition bio using the activity def id.
		Activity adef = md.getWorkflowActivity(src_id);
		
		//get outgoing transitions from activity definition
		ArrayList transitions1 = adef.getOutgoingTransitions();
		
		// No outgoing transitions: the activity ends a branch.
		if (transitions1 == null) {
		    // A top-level end activity returns the empty vector, which changeState takes as the
		    // signal to notify the process.
		    if (adef._parent_activity_id == null) {
		        return v;
		    }
			// Ending a branch inside a parent activity while conditions are ignored is rejected
			// before any WHILE lookup.
			if (ignor_transition_condition) {
				// throw exception. while is not allowed
				throw new EpiException("EXP_WHILE_ISNOT_ALLOWED_IN_PUBLISHTASKWF", 
						"Error: while activity is not supported in a workflow that publish tasks. " +
						"The activity definition id is {0}.", 0L, new Object[]{adef.getID().toString()});
			}
		    // the activity is the end of a branch inside a WHILE body:
		    // continue the open parent WHILE activity of the same loop
            UnitOfWork uow = activity_bio.getUnitOfWork();
            // Looks for the parent WHILE instance in state 1 with this activity's loop_count; body
            // activities carry the WHILE's loop count, so this finds the iteration they belong to.
            // Example: a WHILE at loop_count 0 whose condition holds moves to 1 and starts its
            // body at 1; a body end at loop 1 matches it.
            BioCollection all_bios = (BioCollection)activity_bio.getBio("ProcessLink").get("activitiesLink");
            
            HelperBio h_bio = uow.createHelperBio("workflow_activity");
            h_bio.set(ATTRPATH_ACTIVITYDEF_ID, adef._parent_activity_id.toString());
            h_bio.set(ATTRPATH_STATE, new Integer(1));
            h_bio.set(ATTRPATH_LOOP_COUNT, (Integer)activity_bio.get("loop_count"));
            BioCollection bios = all_bios.filter(h_bio.getQuery());
            // Several open matches are an error; no match means no WHILE waits for this iteration,
            // and the empty vector is returned.
            if (bios.size() > 1) {
                throw new EpiWorkflowException("EXP_WF_TOO_MANY_WHILE_INSTANCES", 
                        "There are more than one while instances {0}.", 0L, new Object[]{adef._parent_activity_id.toString()});
            } else if (bios.size() == 1) {
                Bio while_activity_bio = bios.elementAt(0);
                // Action 11 re-enters the WHILE: changeState skips its enter script and
                // escalations and evaluates the loop condition again.
                WfActivity.changeState_wrap(ctx, while_activity_bio, 
                        WfActivity.getAppBioByActivityBio(while_activity_bio), 
                        11, true, log);
            }
			return v;
		} 
        Bio process_bio = null;
        process_bio = activity_bio.getBio("ProcessLink");
		// The application bio is fetched once and reused for every transition condition; it stays
		// null when the process has no app_bioref.
		UnitOfWork uow = process_bio.getUnitOfWork();
        BioRef app_bio_ref = (BioRef)process_bio.get("app_bioref");
        Bio app_bio = null;
        try {
        if (app_bio_ref != null) {
            app_bio = uow.fetchBio(app_bio_ref);
        }
        } catch (EpiException ex) {
            // Fetch failures are rewrapped as a workflow exception carrying the reference string,
            // or NULL when there was none.
            throw new EpiWorkflowException("EXP_WF_CREATE_FOLLOWING_ACTIVIES_FAILED_NO_APPBIO", 
                    "Create following activties failed: Can not retrieve application Bio: {0}", 0L,
                    new Object[]{(app_bio_ref==null?"NULL":app_bio_ref.toString())});
                        
        }
        ArrayList transitions = new ArrayList();
        // ordering the outgoing transitions by their list order when there are more than 1. 
        if (transitions1.size() > 1) {
            // ordering
            int list_orders[] = new int[transitions1.size()];
            // One pass collects a sortable order per transition; the default 10000 keeps unordered
            // transitions behind ordered ones with smaller values.
            for (int i = 0; i < transitions1.size(); i ++) {
                Transition tran = (Transition)transitions1.get(i);
                // transitions without list order go last
                int list_order = 10000;
                if (tran._listorder != null) {
                    list_order = tran._listorder;
                }
                list_orders[i] = list_order;
            }

            getMin(list_orders);
            int max = getMax(list_orders);
            // Selection ordering: each round takes the first smallest remaining order and
            // overwrites it with max + 1 so it is not chosen again. Example: orders [3, none, 1]
            // become [3, 10000, 1]; max is 10000, so the picks are index 2, then 0, then 1, giving
            // third, first, second.
            for (int i = 0; i < list_orders.length; i ++) {
                int idx = getIndexOfMin(list_orders);
                Object o = transitions1.get(idx);
                transitions.add(o);
                list_orders[idx] = max + 1;
            }
            transitions1 = null;
        } else {
            // A single transition needs no ordering and its list is used as is.
            transitions = transitions1;
        }
		//Create bios for all following activities
		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_OUTGOING_TRANSITIONS", "Total outgoing transitions: {0}", 0L, new Object[]{new Integer(transitions.size())});
		}
		boolean condition_satisfied = false;  // set once an ordered transition is taken
		for (int i = 0; i < transitions.size(); i++) {
		    // Once a transition that has a list order is taken, the rest are skipped, so ordered
		    // transitions act as an exclusive choice in list order; a taken transition without a
		    // list order does not stop the walk, so several of those can fire. Ignoring conditions
		    // disables the cut-off and follows every transition.
		    if (condition_satisfied && !ignor_transition_condition) {
                break;
            }
			Transition tran = (Transition)transitions.get(i);
			if (log.isDebugEnabled()) {
				log.debug("LOG_WF_EVAL_TRANSITION", "Condition of transition {0} is {1}", 0L,
					new Object[]{tran.getName(), 
								 tran._dbl_expression_id == null?"":tran._dbl_expression_id.toString()});
			}
			GUID adef_id = tran._dest_activity_id;
			// adef now refers to the destination definition, while src_id still names the source
			// for the JOIN traversal record.
			adef = md.getWorkflowActivity(adef_id);
			BioCollection a_bios = null;
			Bio a_bio = null;
			
			GUID expression_id = tran._dbl_expression_id;
            // A transition without an expression, or any transition while conditions are ignored,
            // counts as satisfied.
            boolean b = true;
            if (!ignor_transition_condition) {
                if (expression_id != null) {
                    DBLPredicate predicate = (DBLPredicate)md.getDBLExpression(expression_id);
                    // The DBL predicate is evaluated against the completed activity and the
                    // application bio and must yield a Boolean.
                    b = ((Boolean)DBLContext.evaluate(activity_bio, app_bio, predicate)).booleanValue();
                }
            }
			if (b == true) {
                if (tran._listorder != null) {
                    condition_satisfied = true;
                }
				// JOIN destinations are shared by all incoming branches: each branch records its
				// traversal, then reuses the JOIN instance of this loop or creates it if absent.
				if (adef._activity_type.equals("JOIN")) {
					// join
		        	try {
	                	// review workflow_transition table to see whether the transition is traversed
	                	BioCollection bios1 = (BioCollection)process_bio.get("transitionsLink");
	                	// Traversal row keyed by source definition, JOIN definition, outer loop
	                	// and loop; it is added only when no such row exists, so repeated
	                	// completion of one source in one iteration counts once in
	                	// allPreviousTransitionsTraversed.
	                	HelperBio h_bio = uow.createHelperBio("workflow_transition");
	                	h_bio.set("src_activitydef_id", src_id.toString());
	                	h_bio.set("dest_activitydef_id", adef.getID().toString());
	                	h_bio.set("outer_loop", new Integer(outer_loop_count));
	                	h_bio.set("loop", new Integer(loop_count));
	                	BioCollection bios = bios1.filter(h_bio.getQuery());
	                	if (bios.size() == 0) {
	                		Bio tran_bio = uow.createBio("workflow_transition");
	                		tran_bio.set("src_activitydef_id", src_id);
	                		tran_bio.set("dest_activitydef_id", adef.getID());
	                		tran_bio.set("outer_loop", new Integer(outer_loop_count));
	                		tran_bio.set("loop", new Integer(loop_count));
	                		tran_bio.set("process_instance_id",
	                				process_bio.getString("process_instance_id"));
	                    	process_bio.addToBioCollection("transitionsLink", tran_bio);
                            // In prior-652 mode the row is persisted immediately; otherwise it is
                            // saved later with the rest of the unit of work.
                            if (WfUtil.runInPrior652Mode(uow)) {
                                uow.save();
                            }
	                		
	                	} 
	                	// Null states match the JOIN in any state within this loop, so an already
	                	// running JOIN is reused rather than duplicated.
	                	a_bios = getActivityInstancesByStates(activity_bio.getUnitOfWork(),
	                			adef, activity_bio.getString("process_instance_id"), 
	                			loop_count, 
	                			null, false);
	                	if (a_bios == null || a_bios.size() == 0) {
	                		//create the activity
	                		a_bio = createActivity(ctx,
                                true, // delay if requried 
	                					process_bio, app_bio, md, adef, outer_loop_count, loop_count, 
                                        create_tasks,
	                                    log);
	                	} else {
	                		// When several JOIN instances match, the first one is reused.
	                		a_bio = a_bios.elementAt(0);
	                	}
		        	} catch (OptimisticLockFailureException ex) {
		        		// Optimistic lock failures pass through untouched so the caller sees the
		        		// concurrency conflict; other errors are wrapped with process, definition
		        		// and loop details.
		        		throw ex;
		        	} catch (EpiException ex) {
		        		throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_ACCESS_JOINACTIVITY", 
		        				"Access to the join activity failed. \n Process instance ID: {0}, \n activity definition: {1}, \n loop count: {2}. ",
		        				0L, ex,
		        				new Object[]{activity_bio.getString("process_instance_id"), 
		        							adef.getName(), String.valueOf(loop_count)});
		        	}
				} else {
					//create the activity
					a_bio = createActivity(ctx,
						true, // delay if required 
	               		process_bio, app_bio, md, adef, outer_loop_count, loop_count, create_tasks, log);
				}
			} 

			// Null results are skipped so the caller starts only real instances.
			if (a_bio != null) {
				v.add(a_bio);
			}
		}
		return v;
	}
    
    /**
     * Get all activity instances that are in the passed in states.
     * @param uow
     * @param adef
     * @param process_id
     * @param loop_count ; -10 for any loop count
     * @param states ; An array of activity state. it can be null, empty or contain one or more states
     * @param include_exclude ; true to include the states, false to exclude them
     * @return
     * @throws EpiDataException
     * @throws EpiException
     */
    private static BioCollection getActivityInstancesByStates(UnitOfWork uow, Activity adef, String process_id,
            int loop_count, int[] states, boolean include_exclude)
    throws EpiDataException, EpiException{
        // Query text is assembled by hand: definition and process are filtered, the loop count
        // unless it is -10, and the states as one OR group.
        StringBuffer sb = new StringBuffer();
        sb.append("workflow_activity.activity_id = '" 
                + adef.getID().toString() + "'");
        sb.append(" AND workflow_activity.process_instance_id = '" 
                + process_id + "'");
        if (loop_count != -10) {
            sb.append(" AND workflow_activity.loop_count = " + loop_count);
        }
        int i = 0;
        // With states {2, 4} and include_exclude false the suffix is " AND NOT (
        // workflow_activity.activity_state = 2 OR workflow_activity.activity_state = 4 )"; null or
        // empty states add no state filter.
        if (states != null && states.length != 0) {
            String str = null;
            if (include_exclude) {
                str = " AND  ( workflow_activity.activity_state = " + states[0];
            } else {
                str = " AND NOT ( workflow_activity.activity_state = " + states[0];
            }
            sb.append(str);
            
            // The pre-increment starts at index 1 because states[0] went into the opening clause.
            for (i ++; i < states.length; i ++) {
                sb.append(" OR workflow_activity.activity_state = " + states[i]);
            }
            sb.append(" )");
        }
        Query q = new Query("workflow_activity", sb.toString(), null);
        // Runs as a query through the unit of work, not as a filter over the process's
        // activitiesLink collection.
        BioCollection bios = uow.findByQuery(q);
        return bios;
    }
	
    /**
     * Decides whether a JOIN may complete by comparing the number of traversal rows into it for
     * one outer loop and loop with the number of incoming transitions in its definition. Example:
     * a JOIN with 3 incoming transitions and 2 rows gives false; the third branch's row makes it
     * true. createFollowingActivities writes at most one row per source and loop, so the count
     * reflects distinct sources.
     */
    private static boolean allPreviousTransitionsTraversed(UnitOfWork uow, Metadata md,
            Activity join_adef, int outerloop_count, int loop_count, Bio process_bio) 
    throws EpiDataException, EpiException{
		// Only the number of incoming transitions matters here; the collected source ids are not
		// compared with the rows.
		ArrayList transitions = join_adef.getIncomingTransitions();
		GUID[] src_adef_ids = new GUID[transitions.size()];
		for (int i = 0; i < transitions.size(); i++) {
			Transition tran = (Transition)transitions.get(i);
			src_adef_ids[i] = tran._src_activity_id;
		}
    	// review workflow_transition table to see whether the transition is traversed
    	BioCollection bios1 = (BioCollection)process_bio.get("transitionsLink");
    	HelperBio h_bio = uow.createHelperBio("workflow_transition");
    	h_bio.set("dest_activitydef_id", join_adef.getID().toString());
    	h_bio.set("outer_loop", new Integer(outerloop_count));
    	h_bio.set("loop", new Integer(loop_count));
    	BioCollection tran_bios = bios1.filter(h_bio.getQuery());
    	if (tran_bios.size() != src_adef_ids.length) {
    		return false;
    	} else {
    		return true;
    	}
	}
    
	/**
	 * The function creates the following objects:
	 * <br>1. workflow activity instance
	 * <br>2. workflow variable instances from activity def workflow variables
	 * <br> Note: BIO is returned. The activity and all its relationship BIO are chained within the process bio.
	 *		So the returned bio is the activity bio.
	 */
    public static Bio createActivity(EpnyServiceContext ctx,
            					boolean delay_if_defined,
								Bio process_bio, 
            					Bio app_bio,
								Metadata md,
            					GUID activitydef_id,
            					int outer_loop_count, 
								int loop_count,
								boolean create_tasks,
								ILoggerCategory log)
	throws EpiException, EpiDataException{
		// Looks the definition up and delegates; the result can be null just as with the Activity
		// overload.
		Activity ad = md.getWorkflowActivity(activitydef_id);
		return createActivity(ctx, delay_if_defined, process_bio, app_bio, md, ad, outer_loop_count, loop_count, create_tasks, log);
	}

    /**
     * Creates one activity instance, or returns null when creation is postponed or an instance
     * already exists for this loop. A new instance gets the initial state, its definition's name,
     * type, duration and list order, loop counts, one variable bio per defined workflow variable
     * and an audit entry, and is linked into the process's activitiesLink. In publish-all-tasks
     * processes its tasks are created here too when create_tasks is set.
     */
    public static Bio createActivity(EpnyServiceContext ctx,
                                boolean delay_if_defined, 
                                Bio process_bio, 
                                Bio app_bio,
                                Metadata md,
                                Activity ad,
                                int outerloop_count, 
                                int loop_count,
                                boolean create_tasks,
                                ILoggerCategory log)
    throws EpiDataException, EpiException{
	    // activities of workflows which publish all tasks are never delayed
        if (!WfProcess.publishAllTasks(md, process_bio) && delay_if_defined 
                && shouldBeDelayed(ad)) {
            // register a delay activity and return
            delayActivityCreation(process_bio, app_bio, ad, outerloop_count, loop_count, log);
            // The delay registration is persisted at once in prior-652 mode; the caller gets null
            // and records no activity for this transition.
            UnitOfWork uow = process_bio.getUnitOfWork();
            if (WfUtil.runInPrior652Mode(uow)) {
                uow.save();
            }
            return null;
        }
        // do not create the activity again when another OR branch already created it
        Bio exist_bio = alreadyCreatedByAnotherORBranch(process_bio, md, ad, loop_count, log);
        if (exist_bio != null) {
            return null;
        }

		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_CREATE_ACTIVITY", "Create an activity. activityid = {0}, \n activity_type = {1} \n activity state = {2}. ", 0L,
					new Object[]{ad.getID().toString(), ad._activity_type, 
								new Integer(WfActivityState.getInitialState())});
		}
		UnitOfWork uow = process_bio.getUnitOfWork();
		
		Bio a_bio = uow.createBio("workflow_activity");
		// A fresh random GUID string identifies the instance; the variable bios below store the
		// same id to point back at it.
		String gid = GUID.getRandomGuidAsStringForInsert();
		a_bio.set(ATTRPATH_ACTIVITY_ID, gid);
		a_bio.set(ATTRPATH_ACTIVITYDEF_ID, ad.getID().toString());
		a_bio.set(ATTRPATH_ACTIVITY_TYPE, ad._activity_type);
		a_bio.set(ATTRPATH_EXPECTED_DURATION, ad._expected_duration);
		a_bio.set(ATTRPATH_DURATION_UNIT, ad._expected_duration_unit);
		// Sets the numeric state together with the open/closed progress status lookup.
		setActivityState(md, a_bio, WfActivityState.getInitialState());
		a_bio.set(ATTRPATH_ACTIVITY_NAME, ad.getName());
		a_bio.set(ATTRPATH_CREATION_DATE, Calendar.getInstance());
		// New instances start with ui_state -10 and a task count of 0, the counter
		// aTaskIsCompleted tests.
		a_bio.set(ATTRPATH_UI_STATE, new Integer(-10));
		a_bio.set(ATTRPATH_TASK_CNT, new Integer(0));
        a_bio.set(ATTRPATH_LIST_ORDER, ad._list_order);
        // Only a WHILE outside publish-all-tasks mode keeps separate loop counts: outer_loop_count
        // records the loop the WHILE itself lives in.
        if(!WfProcess.publishAllTasks(md, process_bio) && ad._activity_type.equals("WHILE")){
        	a_bio.set(ATTRPATH_OUTER_LOOP_COUNT, new Integer(loop_count));
            // we find the current loop count by querying workflow activity with the passed in info
            HelperBio h_bio = uow.createHelperBio("workflow_activity");
            // The loop count continues from the highest loop_count among this WHILE's existing
            // instances in the process, so a later instance does not reuse earlier iteration
            // numbers; with none it starts at -1, which the first satisfied condition in
            // changeState raises to 0. Example: existing instances up to loop 3 give a new
            // instance 3, whose next body runs at loop 4.
            h_bio.set("activity_id", ad.getID().toString());
            h_bio.set("process_instance_id", process_bio.getString("process_instance_id"));
            Query q = h_bio.getQuery();
            BioCollection bios = uow.findByQuery(q);
            if (bios.size() > 0) {
                Integer max_count = (Integer)bios.max("loop_count");
                a_bio.set(ATTRPATH_LOOP_COUNT, max_count);
            } else {
                a_bio.set(ATTRPATH_LOOP_COUNT, new Integer(-1));
            }
        } else {
        	// Any other activity, and a WHILE in publish-all-tasks mode, carries the caller's loop
        	// count with outer loop 0.
        	a_bio.set(ATTRPATH_OUTER_LOOP_COUNT, new Integer(0));
            a_bio.set(ATTRPATH_LOOP_COUNT, new Integer(loop_count));
        }
        // One variable instance per workflow variable defined on the activity, starting with an
        // empty string value and linked both by activity id and by ActivityLink.
        ArrayList lst = WorkflowVariable.getWorkflowVariables(md, ad.getID());
        if (lst != null) {
            Bio[] var_bios = new Bio[lst.size()];
            for (int i = 0; i < lst.size(); i++) {
                WorkflowVariable v = (WorkflowVariable)lst.get(i);
                Bio var_bio = uow.createBio("workflow_variable");
                gid = GUID.getRandomGuidAsStringForInsert();
                var_bio.set("workflow_variable_instance_id", gid);
                var_bio.set("variable_name", v.getName());
                var_bio.set("workflow_variable_id", v.getID().toString());
                var_bio.set("value", "");
                var_bio.set(ATTRPATH_ACTIVITY_ID, a_bio.getString(ATTRPATH_ACTIVITY_ID));
                var_bio.set("ActivityLink", a_bio);
                var_bios[i] = var_bio;
                a_bio.addToBioCollection(ATTRPATH_VARS, var_bio);
            }
        }

        // The audit entry records the move from no previous state to the initial state under
        // action 7.
        WfAudit.createAuditEntry_ActivityStateChanged(process_bio, a_bio, null, 
                                                      (Integer)a_bio.get(ATTRPATH_STATE), 7, null);
		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_CREATED_ACTIVITY", "Created an activity", 0L);
		}
		
		// Linking into activitiesLink is what lets later lookups through the process, such as
		// getFollowingActivities and the parent WHILE search, find this instance.
		a_bio.set("ProcessLink", process_bio);
		a_bio.set(ATTRPATH_PROCESS_ID, process_bio.getString(ATTRPATH_PROCESS_ID));
		process_bio.addToBioCollection("activitiesLink", a_bio);
		
		// In publish-all-tasks processes tasks are created together with the activity; changeState
		// later starts these existing tasks rather than creating new ones.
		if(WfProcess.publishAllTasks(md, process_bio)) {
			if (create_tasks) {
				// only create task once for workflow which publishes all tasks
				createContainingTasks(ctx, a_bio, md, ad.getID(), log);
			} else {
			    // tasks are not created now; mark the activity accordingly
			    a_bio.set(ATTRPATH_TASKS_CREATED_FLAG, new Integer(0));
			}
		}
        if (WfUtil.runInPrior652Mode(uow)) {
            uow.save();
        }
		return a_bio;
	}
    
    /**
     * Check whether the creation of the activity must be delayed now.
     * @param ad : activity definition
     * @return true if the activity creation must be delayed
     * @throws EpiDataException
     */
    private static boolean shouldBeDelayed(Activity ad)
    throws EpiDataException{
        // Decides only whether a delay is still pending; the scheduled time itself is computed in
        // delayActivityCreation.
        Date now = new Date();
        String delay_type = ad._delay_type;
        if (delay_type == null) {
            return false;
        } else if (delay_type.equals("ABSOLUTE")) {
            Date absolute = ad._absolute_time;
            if (absolute != null) {
                if (now.after(absolute)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else if (delay_type.equals("RELATIVE_PREVACTIVITY_END") 
                    || delay_type.equals("RELATIVE_PROCESS_START")) {
            // Both relative types delay whenever a positive delay is configured; zero or a
            // negative value means create now.
            int delay = ad._delay;
            if (delay > 0) {
                return true;
            } else {
                return false;
            }
        }
        // No delay type, or an unrecognised one, gives no delay.
        return false;
   }
    
    /**
     * Maps a duration unit to a Calendar field for Calendar.add: HOURS and MINUTES are recognised,
     * and any other unit, days included, adds days of the month, which Calendar carries over into
     * following months.
     */
    private static int convertUnitToSchedulerField(String unit) {
        int scheduler_field_id = Calendar.DAY_OF_MONTH;
        if (unit.equals("HOURS")) {
           scheduler_field_id = Calendar.HOUR_OF_DAY;
        } else if (unit.equals("MINUTES")) {
            scheduler_field_id = Calendar.MINUTE;
        }
        return scheduler_field_id;
    }
	
	/** Create beginning activities for a WHILE activity
	 * @param ctx
	 * @param activity_bio : A WHILE activity
	 * @param app_bio : application bio of the process
	 * @param md : metadata
	 * @param outer_loop_count
	 * @param loop_count
	 * @return
	 * @throws EpiException
	 */
	private static Vector createWhileStartActivities(EpnyServiceContext ctx, 
													Bio activity_bio,
													Bio app_bio,
													Metadata md,
													int outer_loop_count,
													int loop_count,
													ILoggerCategory log)
	throws EpiException{
		Vector v = new Vector();
		GUID whiledef_id = new GUID(activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
		Activity while_a = md.getWorkflowActivity(whiledef_id);
		// Creates each starting activity of the WHILE body with the iteration's loop count and
		// tasks enabled; null results (delayed or already created) are left out, so the caller
		// starts only the returned instances.
		Vector wstart_av = while_a.getStartingActivityForWhileLoop();
		for(int i = 0; i < wstart_av.size(); i++){
			Activity wstart_a = (Activity)wstart_av.elementAt(i);
			Bio a_bio = createActivity(ctx, 
				true, // delay if required 
                        activity_bio.getBio(ATTRPATH_PROCESS), app_bio, md, wstart_a, 
							outer_loop_count, loop_count, true, log);
			if (a_bio != null) {
				v.add(a_bio);
			}
		}
		return v;
	}

	/**
	 * Entry point for every activity state change in this class: in prior-652 mode the unit of
	 * work is handed to WfActivity_Old.changeState, otherwise changeState below runs with the same
	 * arguments.
	 */
	public static void changeState_wrap(EpnyServiceContext ctx, Bio activity_bio, 
	                                    Bio app_bio,
	                                    int action,
                                        boolean notify_completion, ILoggerCategory log)
	throws OptimisticLockFailureException, EpiException{
	    if (WfUtil.runInPrior652Mode(activity_bio.getUnitOfWork())) {
            WfActivity_Old.changeState(ctx, activity_bio, app_bio, action, notify_completion, log);
        } else {
            WfActivity.changeState(ctx, activity_bio, app_bio, action, notify_completion, log);
        }
	    
	}
	
	/** Change the activity state
	 * @param ctx
	 * @param activity_bio
	 * @param app_bio : application bio running the workflow
	 * @param action
	 * @param notify_completion if to notify completion
	 * @param log
	 * @throws OptimisticLockFailureException
	 * @throws EpiException
	 */
	protected static void changeState(EpnyServiceContext ctx, Bio activity_bio, Bio app_bio, 
									int action, 
									boolean notify_completion, ILoggerCategory log)
	throws OptimisticLockFailureException, EpiException{
		Vector following_activity_bios = null;
		Vector created_tasks = new Vector();
		
		// in_action keeps the requested action, while action may be replaced by the recovered one
		// or by a process-driven action in later passes.
		int in_action = action;
		UnitOfWork uow = activity_bio.getUnitOfWork();
		Bio process_bio = activity_bio.getBio("ProcessLink");
		String ai_id = activity_bio.getString(ATTRPATH_ACTIVITY_ID);
		String a_type = (String)activity_bio.get(ATTRPATH_ACTIVITY_TYPE);
		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_ACTIVITY_TYPE", "The activity type is {0}", 0L,
				new Object[]{a_type});
		}
		// Metadata and the activity definition are resolved once; adef is replaced later only to
		// check the parent of a completed activity.
		Metadata md = WfUtil.getMetaData(ctx);
		GUID adef_id = new GUID(activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
		Activity adef = md.getWorkflowActivity(adef_id);
		
        int curr_state = ((Integer)activity_bio.get(ATTRPATH_STATE)).intValue();

        // find next state
        WfActivityState as = null;
        // Action 12 recovers a failed change: the state and action stored in the error audit entry
        // are replayed instead of the current ones.
        if (action != 12) {
            as = new WfActivityState(activity_bio, curr_state, action);
        } else {
            // recover: replay the action recorded by the error audit entry
            Bio audit_bio = WfAudit.getErrorAuditBio(activity_bio);
            action = ((Integer)audit_bio.get("action")).intValue();
            as = new WfActivityState(activity_bio, ((Integer)audit_bio.get("activity_state")).intValue(), action);
        }

    	// WfActivityState derives the target state from the starting state and the action.
    	int newValue = as.nextState();
    	activity_bio.getString(ATTRPATH_ACTIVITY_NAME);
    	boolean failed_postsave = false;
    	// When recovery yields the current state, the state work already happened before the
    	// failure, so the first pass skips it and only the follow-up part runs.
    	if (newValue == curr_state) {
    	    // recovery after a failed postsave
    	    if (in_action == 12) {
    	        failed_postsave = true;
    	    }
    	}
        boolean cont = true;
    	// Each pass applies one state; a branch that needs another step sets cont and a new
    	// action, and the end of the pass computes the next state from it. Example: starting an
    	// AUTOMATIC activity, action 7 reaches the state 1 branch, which runs its work and asks
    	// for action 10; a second pass then applies the state action 10 leads to.
    	while(cont) {
        	boolean start_task_flag = false;
    		// -10 marks a transition WfActivityState does not allow; the loop stops and the last
    		// applied state stays.
    		if (newValue == -10) {
    			log.error("LOG_WF_INVALID_STATE",
    					"The state the activity is going to change to is invalid.", 0L);
    			break;
    		}
    		// The new state is set before any processing so scripts, audit and follow-up logic see
    		// it.
    		setActivityState(md, activity_bio, newValue);
    		
            if (log.isDebugEnabled()) {
                log.debug("LOG_WF_ACTIVITY_STATE_CHANGING",
                        "Activity state is going to be changed to {0}.", 0L,
                        new Object[]{IWfState.state_names[newValue]});
            }
    		// Resets the pending action to 7; each branch that sets cont overrides it before the
    		// next state is computed.
    		as.setAction(7);
            boolean state_processed = true;
            cont = false;
            boolean error_flag = false;
            try {
                // State 1 branch, entered on start, restart, reopen, resume or WHILE re-entry, and
                // skipped on a recovery pass.
                if (!failed_postsave && newValue == 1) {
                    int activity_cnt;
                    boolean reset_starttime_flag = false;
                    boolean increase_act_cnt_flag = false; 
                    boolean process_completionpercentage_restore = false;
                    boolean process_completionpercentage_store = false;
                    // A TASK activity restarted (0) or reopened (14) counts as active again, gets
                    // a fresh start time and takes back the process completion percentage it
                    // stored when first started.
                    if ((in_action == 0 || in_action == 14)
                            && a_type.equals("TASK")) {
                    	increase_act_cnt_flag = true;
                        reset_starttime_flag = true;
                        if (in_action == 14) {
                            // mark the activity reopened
                            activity_bio.set(ATTRPATH_REOPEN_FLAG, new Integer(1));
                            activity_bio.set(ATTRPATH_COMPLETION_DATE, null);
                            activity_bio.set(ATTRPATH_COMPLETEDBY_AGENT, null);
                        }
                        if (in_action == 14 || in_action == 0) {
                            process_completionpercentage_restore = true;
                        }
                    }
                    
                    // Resume adds the time since the suspend date to the stored suspend duration.
                    // Example: an earlier 5 units plus 3 more now stores 8. The suspend date must
                    // have been stamped by the state 3 branch.
                    if (action == 4) {
                        Calendar now = Calendar.getInstance();
                        Calendar past = (Calendar)activity_bio.get(ATTRPATH_SUSPEND_DATE);
                        long t1 = now.getTime().getTime();
                        long t2 = past.getTime().getTime();
                        int duration = WfUtil.getDurationFromMilliSeconds(t1-t2);
                        
                        Integer past_duration_l = (Integer)activity_bio.get(ATTRPATH_SUSPEND_DURATION);
                        int past_duration = 0;
                        if (past_duration_l != null) {
                            past_duration = past_duration_l.intValue();
                        }
                        activity_bio.set(ATTRPATH_SUSPEND_DURATION, new Integer(duration + past_duration));
                    } else if(action == 7) {
                    	// Start counts the activity, stamps its start time and saves the current
                    	// process completion percentage into the activity for later restore.
                    	increase_act_cnt_flag = true;
                        reset_starttime_flag = true;
                        process_completionpercentage_store = true;
                        adef_id = new GUID(activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
                        if (!WfActivity.publishAllTasks(md, activity_bio)) {
                            // create the tasks only if they have not been created yet
                            int task_cnt = countContainingTasks(activity_bio);
                            if (task_cnt == 0) {
                                Activity ad = md.getWorkflowActivity(adef_id);
                                boolean b = ad._activity_type.equals("TASK");
                                if (b) {
                                    created_tasks = createContainingTasks(ctx, activity_bio, md, adef_id, log);
                                    start_task_flag = true;
                                }
                            } 
                            
                        } else {
                            // In the publish all tasks workflows, the tasks have already been created
                            BioCollection bc = (BioCollection)activity_bio.get(ATTRPATH_TASKS);
                            // Publish-all-tasks processes created the tasks together with the
                            // activity; they are gathered from tasksLink so startTasks can start
                            // them.
                            created_tasks.setSize(0);
                            for (int i = 0; i < bc.size(); i ++) {
                                created_tasks.add(bc.elementAt(i));
                            }
                            start_task_flag = true;
                        }
                        
                    }
                    
                    // activity_cnt on the process counts active activities; it is decremented
                    // again when the activity leaves through state 2 or 4.
                    if (increase_act_cnt_flag) {
                    	//increase activity count
                        activity_cnt = ((Integer)process_bio.get("activity_cnt")).intValue();
                        process_bio.set("activity_cnt", new Integer(activity_cnt + 1));
                    }
                    // The activity becomes the process's current activity and gets a due date from
                    // start date plus expected duration, stored in absolute_time; missing duration
                    // data leaves that attribute unchanged.
                    if (reset_starttime_flag) {
                        activity_bio.set(ATTRPATH_START_DATE, Calendar.getInstance());
                        // the following code maintains the current activity of the process
                        activity_bio.getBio("ProcessLink");
                        process_bio.set("cur_activity_instance", activity_bio);
                        process_bio.set("cur_activity_instance_id", activity_bio.getString("activity_instance_id"));
                        String adef_gid_str = activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID);
                        md.getWorkflowActivity(new GUID(adef_gid_str));

                        Calendar due_date = calculateDueDate(activity_bio);
                        if (due_date != null) {
                            activity_bio.set(ATTRPATH_DUEDATE, due_date);
                        }
                    }
                        
                    // Restore applies to restart or reopen of TASK activities, store to a plain
                    // start, so a reopened activity gets back the percentage from its first start.
                    if (process_completionpercentage_restore) {
                        // restore process completion percentage from the one stored in the activity
                        process_bio.set("percentage_completion", activity_bio.get(ATTRPATH_PERCENTAGE_COMPLETED));
                    }
                    if (process_completionpercentage_store) {
                        // store the process completion percentage in the activity
                        activity_bio.set(ATTRPATH_PERCENTAGE_COMPLETED, process_bio.get("percentage_completion")); 
                    }
                    
                    // Enter script and escalation registration run on every entry except a WHILE
                    // re-entered for the next iteration (action 11), so they do not repeat per
                    // iteration.
                    if (!(in_action == 11 
                            && a_type.equals("WHILE"))) {
                        // while loop has enter only on its first iteration
                        runEnterScript(activity_bio);
                        registerEscalations(activity_bio);
                    }

                    // WHILE: a true condition runs the ready script, raises loop_count and creates
                    // the body's starting activities for the new loop, which are started after the
                    // state is recorded; a false condition asks for action 10, so the next pass
                    // completes the WHILE and creates the activities after it. Example: loop_count
                    // 0 with a true condition becomes 1 and the body runs at loop 1.
                    if (a_type.equals("WHILE")) {
                        boolean b;
                        b = evaluateWhileCondition(md, activity_bio, app_bio);
                        if(b){
                            runReadyScript(activity_bio);
                            // Start increasing the loop count
                            int new_loop_count = ((Integer)activity_bio.get(ATTRPATH_LOOP_COUNT)).intValue() + 1;
                            activity_bio.set(ATTRPATH_LOOP_COUNT, new Integer(new_loop_count));
                            following_activity_bios = createWhileStartActivities(ctx, activity_bio, 
                                                                         app_bio, md, 0, 
                                                                         new_loop_count, log);
                        } else {
                            // skip creation of following activities
                            cont = true;
                            as.setAction(10);
                        }
                    } else if (a_type.equals("AUTOMATIC")) {
                        // AUTOMATIC: with no auto type the ready script does the work, the email
                        // type sends the configured email, and any other type does nothing here;
                        // each case goes on with action 10 in the next pass.
                        if (adef._wf_autoact_type == null) {
                            runReadyScript(activity_bio);
                        } else if (adef._wf_autoact_type.equals(WfAutoactivityTypeLookup.EMAIL_ACTIVITY)) {
                            runAutoActivity_sendEmail(md, activity_bio, adef);
                        }
                        // skip creation of following activities
                        cont = true;
                        as.setAction(10);
                    }
                } else if (!failed_postsave && (newValue == 2 || newValue == 4)) {
                    // Leaving the active state: 2 completes and 4 terminates; both decrement
                    // activity_cnt and unregister escalations.
                    int activity_cnt;
                    if (newValue == 2) {
                        // Completing a reopened activity may hand the current-activity pointer
                        // back to another reopened activity that is still active.
                        setCurrentActivity_reopenedCompleted(uow, activity_bio);
                        // set process completion percentage if defined
                        if (adef._percentage_completion != null) {
                            // Definition percentages are whole numbers; 40 becomes 0.4 on the
                            // process.
                            process_bio.set("percentage_completion", new Double(adef._percentage_completion.intValue() / 100.0));
                        }
                        activity_bio.set(ATTRPATH_COMPLETION_DATE, Calendar.getInstance());
                        // retrieve agent
                        Bio agent_bio = WfUtil.getAgentFromUsername(uow, ctx.getUserName());
                        if (agent_bio != null) {
                            activity_bio.set(ATTRPATH_COMPLETEDBY_AGENT, agent_bio);
                        }
                        runExitScript(activity_bio);
                    } else if (newValue == 4) {
                        // Termination cascades to contained tasks in the state WfTaskState allows
                        // a terminate from.
                        terminateContainingTasks(ctx, log, activity_bio);
                    }
                    activity_cnt = ((Integer)process_bio.get("activity_cnt")).intValue();
                    process_bio.set("activity_cnt", new Integer(activity_cnt - 1));
                    unRegisterEscalations(activity_bio);
                } else if (!failed_postsave && newValue == 3) {
                    // State 3: the suspend date stamped here is what a later resume measures from;
                    // contained tasks are suspended too.
                    activity_bio.set(ATTRPATH_SUSPEND_DATE, Calendar.getInstance());
                    suspendContainingTasks(ctx, log, activity_bio);
                    unRegisterEscalations(activity_bio);
                } else {
                    // Other states, and the recovery pass, do no state work and write no audit
                    // entry.
                    state_processed = false;
                }
                if (state_processed) {
                    // One audit entry per applied state, recording the action that led to it; in
                    // prior-652 mode the unit of work is saved right after.
                    WfAudit.createAuditEntry_ActivityStateChanged(activity_bio.getBio("ProcessLink"), 
                                                                  activity_bio, null, newValue, action, null);
                    if (WfUtil.runInPrior652Mode(uow)) {
                        if (log.isDebugEnabled()) {
                            log.debug("LOG_WF_PERSISTED_ACTIVITY_STATE", "Workflow activity state is saved. The activity is {0}. The state is {1}.", 0L,
                                        new Object[]{activity_bio.getString("activity_instance_id"), 
                                                                          new Integer(newValue)});
                        }
                        uow.save();
                    }

                    if (log.isDebugEnabled()) {
                        log.debug("LOG_WF_ACTIVITY_STATE_CHANGED",
                                "Activity state is changed to {0}.", 0L,
                                new Object[]{IWfState.state_names[newValue]});
                    }
                }
            } catch (OptimisticLockFailureException ex) {
                // we must throw this exception out. Otherwise data loss will occur.
                throw ex;
            } catch (EpiException ex) {
                // During a comb-through process the error is swallowed and the method returns,
                // leaving further passes and follow-up undone.
                if (WfUtil.inCombThroughProcess()) {
                    // comb through process recovers the problem
                    return;
                }
                // Outside prior-652 mode the error propagates; in that mode it is logged through
                // WfActivity_Old.processChangeStateError and the loop stops with follow-up
                // skipped.
                if (!WfUtil.runInPrior652Mode(uow)) {
                    throw ex;
                }
                // log WF_RUNTIME error transaction
                WfActivity_Old.processChangeStateError(ctx, log, ex, activity_bio, null, action);
                cont = false;
                error_flag = true;
            }
            // Only the first pass can be a recovery pass.
            failed_postsave = false; 

            if (!error_flag) {
                if (newValue == 2) {
                    // A reopened activity (reopen_flag 1) completes without creating, starting or
                    // notifying anything, so the flow moves on only from a first completion.
                    Integer reopen_flag = (Integer)activity_bio.get(ATTRPATH_REOPEN_FLAG);
                    if (reopen_flag == null || reopen_flag.intValue() == 0) {
                        // A WHILE completes into its enclosing loop; publish-all-tasks processes
                        // link the existing followers; otherwise followers are created with the
                        // activity's own loop counts and conditions evaluated.
                        if (a_type.equals("WHILE")) {
                            following_activity_bios = createWhileFollowingActivities(ctx, activity_bio, 
                                                   md, log);
                        } else {
                            // attach to existing activities when all tasks are published, create otherwise
                            if (publishAllTasks(md, activity_bio)) {
                                following_activity_bios = getFollowingActivities(md, activity_bio);
                            } else {
                                following_activity_bios = createFollowingActivities(ctx, activity_bio, 
                                                         md, ((Integer)activity_bio.get(ATTRPATH_OUTER_LOOP_COUNT)).intValue(), 
                                                         ((Integer)activity_bio.get(ATTRPATH_LOOP_COUNT)).intValue(),
                                                         false, // don't override outgoing transition condition 
                                                         true, // create tasks
                                                         log);
                            }
                        }
                        // The process is told of a completion only when nothing follows and the
                        // activity is top level; an end activity inside a WHILE body has already
                        // re-entered its WHILE. An empty list also arises when every follower was
                        // delayed or created by another branch.
                        if (notify_completion && (following_activity_bios == null || 
                                                    following_activity_bios.size() == 0)) {
                            String adef_idstr = activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID);
                            adef = md.getWorkflowActivity(new GUID(adef_idstr));
                            if (adef._parent_activity_id == null) {
                                if (log.isDebugEnabled()) {
                                    log.debug("LOG_WF_ACTIVITY_NOTIFY_COMPLETION", "The completed activity is {0}", 0L,
                                        new Object[]{activity_bio.getString("activity_instance_id")});
                                }
                                WfProcess.anActivityIsCompleted(ctx, process_bio, log);
                            }
                        }
                        // Followers are started after the completion is recorded; within the batch
                        // only the last one may notify.
                        startFollowingActivities(ctx, log, uow, md, following_activity_bios, app_bio, notify_completion);
                    }
                } else if (newValue == 4) {
                    // Termination is reported to the process only when the caller asked for
                    // notification.
                    if (notify_completion) {
                        WfProcess.anActivityIsTerminated(ctx, process_bio, log);
                    }
                } else if (newValue == 1) {
                    // Back in state 1: restart (0) restarts contained tasks, resume (4) resumes
                    // them, reopen (14) leaves them as they are.
                    if (action == 0) {
                        restartContainingTasks(ctx, log, activity_bio);
                    } else if (action == 14) {
                        // reopened: contained tasks are left as they are
                    } else if (action == 4) {
                        resumeContainingTasks(ctx, log, activity_bio);
                    }
                    // Only TASK, JOIN, SUBWORKFLOW and WHILE stay in state 1; any other type goes
                    // straight on with action 10.
                    if (!(a_type.equals("TASK") || a_type.equals("JOIN") 
                            || a_type.equals("SUBWORKFLOW")
                            || a_type.equals("WHILE"))) {
                        // other activity types complete automatically
                        cont = true;
                        as.setAction(10);
                    }
                    // A WHILE whose condition held (cont still false) starts the body activities
                    // created above; a false condition created no body to start.
                    if(a_type.equals("WHILE")&&(cont == false)) {
                        startFollowingActivities(ctx, log, uow, md, following_activity_bios, app_bio, notify_completion);
                    } else if(a_type.equals("SUBWORKFLOW")){
                        // createSubProcess returns at once when a subprocess map exists, so
                        // re-entering state 1 does not start a second subprocess.
                        createSubProcess(md, activity_bio, app_bio, ctx, log);
                    } else if(a_type.equals("TASK")) {
                        if (start_task_flag) {
                            // Only the tasks created or gathered in this pass are started.
                            startTasks(ctx, log, created_tasks);
                        }
                        // A process in state 3 makes the next pass apply action 3, the one
                        // suspendActivity uses, and a process in state 4 action 1, the one
                        // terminateActivity uses, so a newly started activity follows its
                        // process's state.
                        int process_state = ((Integer)activity_bio.getBio("ProcessLink").get("workflow_state")).intValue();
                        
                        if(process_state == 3) {
                            cont = true;
                            action = 3;
                            as.setAction(3);
                        }
                        if(process_state == 4) {
                            cont = true;
                            action = 1;
                            as.setAction(1);
                        } else {
                            // complete the tasks which are ready to be completed
                            HelperBio h_bio = uow.createHelperBio("workflow_task");
                            h_bio.set("task_state", new Integer(WfProcessState.getPrevState_CompleteCmd()));
                            h_bio.set(WfActivity.ATTRPATH_ACTIVITY_ID, activity_bio.getString(WfActivity.ATTRPATH_ACTIVITY_ID));
                            Query q = h_bio.getQuery();
                            BioCollection bios = uow.findByQuery(q);
                            for (int i = 0; i < bios.size(); i++) {
                                Bio bio = bios.elementAt(i);
                                WfTask.automaticCompleteTask(ctx, log, bio, app_bio, true);
                            }
                        }
                    } 
                }
            }
            // Next state for the pending action; if WfActivityState cannot supply one, the error
            // is logged and the loop ends with the last applied state kept.
            if (cont == true) {
                try {
                    failed_postsave = false;
                    as.setState(newValue);
                    newValue = as.nextState();
                    if (log.isDebugEnabled()) {
                        log.debug("LOG_WF_ACTIVITY_NEXT_STATE",
                                "The next state of activity {0} for default action is {1}.", 0L, new Object[]{ai_id, new Integer(newValue)});
                    }
                } catch (Throwable t) {
                    cont = false;
                    EpiException ex1 = new EpiException("EXP_WF_NO_NEXT_ACTIVITY_STATE", "The current activity state can not proceed because of no next state.", 0L, t);
                    log.error(ex1);
                }
            }
        }
	}
    
    /**
     * Register the delayed creation of an activity with the job scheduler. 
     * 
     * @param process_bio
     * @param app_bio
     * @param ad
     * @param outerloop_count
     * @param loop_count
     * @param log
     * @throws EpiDataException
     * @throws EpiWorkflowException
     */
    private static void delayActivityCreation(Bio process_bio, Bio app_bio, Activity ad,
                                              int outerloop_count,
                                              int loop_count,
                                              ILoggerCategory log)
    throws  EpiDataException, EpiWorkflowException{

        // The event carries what the later creation needs: process id, application bio reference
        // string (null without an app bio), definition id and both loop counts; no task is
        // involved.
        Event event = new Event();
        event.setEventProperty("Process_ID", process_bio.getString("process_instance_id"));
        event.setEventProperty("App_BioRef", app_bio==null?null:app_bio.getBioRef().getBioRefString());
        event.setEventProperty("Task_ID", null);
        event.setEventProperty("ActivityDef_ID", ad.getID().toString());
        event.setEventProperty("OuterLoop_Count", new Integer(outerloop_count));
        event.setEventProperty("Loop_Count", new Integer(loop_count));
        
        String delay_type = ad._delay_type;
        UnitOfWork uow = process_bio.getUnitOfWork();
        // ABSOLUTE schedules at the configured time; shouldBeDelayed reports a delay only when
        // that time is set.
        if (delay_type.equals("ABSOLUTE")) {
            Date absolute = ad._absolute_time;
            Calendar cal = Calendar.getInstance();
            cal.setTime(absolute);
            scheduleDelayActivity(uow, process_bio, cal, event, log);
        } else if (delay_type.equals("RELATIVE_PREVACTIVITY_END")) {
            // Relative to the previous activity's end means relative to now. Example: a delay of 2
            // HOURS requested at 10:30 schedules 12:30. A zero delay schedules nothing.
            int delay = ad._delay;
            if (delay != 0) {
                String unit = ad._delay_duration_unit;
                int field_id = convertUnitToSchedulerField(unit);
                Calendar time = Calendar.getInstance();
                time.add(field_id, delay);
                
                scheduleDelayActivity(uow, process_bio, time, event, log);
            }
        } else if (delay_type.equals("RELATIVE_PROCESS_START")) {
            // The process creation date is cloned so adding the delay does not change the calendar
            // stored on the process bio.
            Calendar process_starttime = (Calendar)((Calendar)process_bio.get("creation_date")).clone();
            int delay = ad._delay;
            if (delay != 0) {
                String unit = ad._delay_duration_unit;
                int field_id = convertUnitToSchedulerField(unit);
                process_starttime.add(field_id, delay);
                scheduleDelayActivity(uow, process_bio, process_starttime, event, log);
            }
        }
    }

    /**
     * Schedules a one-time, non-durable RaiseEventJob that raises the event to the WfActivityDelay
     * destination at cal, then records the job in the scheduled delay activity table and returns
     * the job id. The clustered scheduler service is released in finally whether or not scheduling
     * succeeds, and any exception during scheduling becomes EXP_WF_SCHEDULE_DELAY_ACTIVITY_FAILED
     * with the job id, time and event XML.
     */
    private static GUID scheduleDelayActivity(UnitOfWork uow, 
                                              Bio process_bio, 
                                              Calendar cal,
                                              Event event,
                                              ILoggerCategory log)
    throws EpiDataException, EpiWorkflowException{
        GUID jobID = new GUID();
        JobScheduler jss = null;
        
        try {
            EpnyServiceManager mgr = EpnyServiceManagerServer.getInstance();
            jss = (JobScheduler)mgr.getClusteredService("JobSchedulerService");
            Hashtable jobMap = new Hashtable();
            jobMap.put("event", event);
            jobMap.put("destinationName", "WfActivityDelay");
       
            jss.scheduleOneTimeNonDurableJob(jobID, 
                        "Workflow Job", 
                        ScheduleGroup.WORKFLOW, 
                        RaiseEventJob.class, 
                                             jobMap,
                                             ScheduleGroup.WORKFLOW, 
                                             cal.getTime(), false);
        } catch (Exception ex) {
            throw new EpiWorkflowException("EXP_WF_SCHEDULE_DELAY_ACTIVITY_FAILED", 
                    "Schedule delay activity failed. \n Item : {0} \n Calendar: {1} \n Event: {2} \n", 0L, ex,
                    new Object[]{jobID, cal.toString(), event.toXML()});
        } finally {
            if (jss != null) {
                jss.cleanup();
            }
        }
        // add a row to SCHEDULED_DELAY_ACTIVITY table
        try {
            log.info("TXT_WF_ACTIVITY_IS_DELAYED",
         		   "Workflow activity is delayed. The event is {0}.", 0L, new Object[]{event.toXML()});
                 // The table entry, stored with the same job id, is written after the job is
                 // scheduled; a failure here is wrapped with its own message.
                 WfScheduledDelayActivity.createScheduledDelayActivityEntry(uow, 
                                                                         process_bio,
                                                                         jobID, cal, 
                                                                         event,
                                                                         log);
        } catch (EpiException ex) {
            throw new EpiWorkflowException("EXP_WF_CREATE_DELAY_ACTIVITY_ENTRY_FAILED", 
                    "Create delay activity entry failed. \n Item : {0} \n Calendar: {1} \n Event: {2} \n", 0L, ex,
                    new Object[]{jobID, cal.toString(), event.toXML()});
        
        }
        return jobID;
    }
  
    /**
     * A WHILE definition without a condition expression throws; otherwise the DBL predicate is
     * evaluated against the WHILE instance and the application bio.
     */
    private static boolean evaluateWhileCondition(Metadata md, Bio activity_bio, Bio app_bio)
	throws EpiException{
        activity_bio.getBio("ProcessLink");
		GUID adef_id = new GUID(activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
		Activity a = md.getWorkflowActivity(adef_id);
		GUID dbl_expression_id = a._while_dbl_expression_id;
		if (dbl_expression_id == null) {
			throw new EpiException("EXP_WHILE_CONDITION_CANNOT_BE_NULL", 
				"Condition on WHILE activity definition {0} is null.", 0L,
				new Object[]{a.getName()});
		}
		DBLPredicate predicate = (DBLPredicate)md.getDBLExpression(dbl_expression_id);
		boolean b = ((Boolean)DBLContext.evaluate(activity_bio, app_bio, predicate)).booleanValue();
		return b;
	}
	
	/**
	 * Attach an existing task to an activity. 
	 * @param activity_bio - activity bio
	 * @param task_bio - task bio to be attached
	 * @param md - metadata
	 * @param ad - activity definition
	 * @param log - logger
	 * @throws EpiDataException - database related error
	 * @throws EpiException - other errors
	 */
	public static void attachTask(EpnyServiceContext ctx, Bio activity_bio, Bio task_bio, 
								  Metadata md, Activity ad, ILoggerCategory log)
	throws EpiDataException, EpiException{
		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_ATTACHING_EXISTING_TASK", "Attaching extsting task for {0}.", 0L,
				new Object[]{ad.getName()});
		}
		UnitOfWork uow  = activity_bio.getUnitOfWork();
		// Moves an existing task onto this activity by id and link, then names it after the first
		// task definition of the activity, if any.
		task_bio.set("ActivityLink", activity_bio);
		task_bio.set("activity_instance_id", activity_bio.getString("activity_instance_id"));
		
		ArrayList tasks = Task.getTasks(md, ad.getID());
		
		if(tasks.size()>0){
			Task td = (Task)tasks.get(0);
			task_bio.set("task_id", td.getID().toString());
			task_bio.set("task_name", td.getName().toString());
		}
        if (WfUtil.runInPrior652Mode(uow)) {
            uow.save();
        }
		// The task is started with action 7 once the link is in place; in prior-652 mode the link
		// is saved first.
		WfTask.changeState_wrap(ctx, task_bio, 7, true, log);
	}
	
	/**
	 * Resolves the definition and delegates.
	 */
	public static Vector createContainingTasks(EpnyServiceContext ctx,Bio activity_bio, Metadata md,
									  GUID adef_id, ILoggerCategory log)
	throws EpiDataException, EpiException{		
		Activity ad = md.getWorkflowActivity(adef_id);
		return createContainingTasks(ctx, activity_bio, md, ad, log);
	}

	
	/** Create tasks contained in an activity
	 * @param activity_bio
	 * @param md
	 * @param ad
	 * @param log
	 * @throws EpiException
	 * @throws EpiDataException
	 */
	public static Vector createContainingTasks(EpnyServiceContext ctx, Bio activity_bio, Metadata md,
									  Activity ad, ILoggerCategory log)
	throws EpiDataException, EpiException{
		// Non-TASK activities own no tasks: an empty vector comes back and tasks_created_flag is
		// left untouched.
		if(!ad._activity_type.equals("TASK")){
			return new Vector();
		}
		if (log.isDebugEnabled()) {
			log.debug("LOG_WF_CREATING_CONTAINING_TASKS", "Creating containing tasks for {0}", 0L,
				new Object[]{ad.getName()});
		}
		
		Vector v = new Vector();
		activity_bio.getUnitOfWork();  
		ArrayList tasks = ad.getTasks();
		if (tasks.size() != 0) {
			for (int i = 0; i < tasks.size(); i++) {
				Task tdef = (Task)tasks.get(i);
				// One task per task definition; null results are skipped.
				Bio task_bio = WfTask.createTask(ctx, activity_bio, md, tdef, log);
				if (task_bio != null) {
					v.add(task_bio);
				}
			}
		}
		// The flag is set even when the definition lists no tasks.
		activity_bio.set(ATTRPATH_TASKS_CREATED_FLAG, new Integer(1));
		if (log.isDebugEnabled()) {
		    // Logs the number of definitions, not the number of tasks actually created.
		    log.debug("LOG_WF_CONTAINING_TASKS_CREATED", "Total tasks create : {0}.", 0L,
					new Object[]{new Integer(tasks.size())});
		}
		return v;

	}
	
	
	/**
	 * Run automation script after the activity state is changed to ready
	 * @param activity_bio The bio that represent the activity/task/subprocess etc
	 * @throws EpiJSException
	 */
	public static void runReadyScript(Bio activity_bio)
	throws EpiJSException{
		// The runner gets kind 3 for the ready script; runEnterScript and runExitScript pass 1 and
		// 2 to the same runner.
		WfJavascriptRunner js_runner = new WfJavascriptRunner(activity_bio, 3);
		js_runner.execute();	
	}

	
	/**
	 * Run automation script when the activity is entered
	 * @param activity_bio The bio that represent the activity/task/subprocess etc
	 * @throws EpiJSException
	 */
	public static void runEnterScript(Bio activity_bio)
	throws EpiJSException{
		WfJavascriptRunner js_runner = new WfJavascriptRunner(activity_bio, 1);
		js_runner.execute();
	}
	
	/**
	 * Register all escalations associated with the task
	 * @param task_bio The bio that represent the task
	 */
	public static void registerEscalations(Bio task_bio)
	{
	}
	
	
	/**
	 * Run automation script after the activity state is changed to complete
	 * @param activity_bio The bio that represent the activity/task/subprocess etc
	 * @throws EpiJSException
	 */
	public static void runExitScript(Bio activity_bio)
	throws EpiJSException{
		WfJavascriptRunner js_runner = new WfJavascriptRunner(activity_bio, 2);
		js_runner.execute();
	}
	
	/**
	 * Unregister all escalations associated with the task
	 * @param task_bio The bio that represent the task
	 */
	public static void unRegisterEscalations(Bio task_bio)
	{
	}

	/**
	 * Freeze the escalations when the process suspended
	 * @param process_bio The bio that represent the process
	 */
	public static void freezeEscalations(Bio process_bio)
	{
	}
	
	/**
	 * Create and start a subprocess associated with a subprocess activity.
	 */
	private static void createSubProcess(Metadata md, Bio activity_bio, Bio related_app_bio, 
			EpnyServiceContext ctx, ILoggerCategory log)
	throws EpiWorkflowException, OptimisticLockFailureException{
		WorkflowService wfservice = null;
        String a_id = null;
		try{
			UnitOfWork uow = activity_bio.getUnitOfWork();
			// An existing subprocess map means the subprocess was already created, so the call
			// does nothing.
			Bio exist_subprocessmap_bio = activity_bio.getBio(ATTRPATH_SUBPROCESSMAP);
			if (exist_subprocessmap_bio != null) {
				return;
			}
			a_id = activity_bio.getString(ATTRPATH_ACTIVITY_ID);
			String adef_id = activity_bio.getString(ATTRPATH_ACTIVITYDEF_ID);
			Activity adef = md.getWorkflowActivity(new GUID(adef_id));
			GUID sub_processdef_id = adef._subworkflow_process_id;
			
			if (log.isDebugEnabled()) {
				log.debug("LOG_WORKFLOW_SUBPROCESS_DEFINITION_ID", "The subprocess definition id is {0}.", 0L, new Object[]{sub_processdef_id.toString()});
			}
			
			// rules:
			// 1. sub process map to a bio
			//   1.1 parent process has app bio with same bio type as the map to bio, 
			//       then the app bios are the same
			//   1.2 otherwise, a bioreference must be specified
			// 2. doesn't map to any bio: the subprocess has no app bio
            Bio sub_app_bio = null;
			// Choosing the subprocess's application bio: a process type without a bio type gives
			// none; otherwise the parent must have an app bio, and either a BioReference on the
			// activity definition derives the bio, or the parent's own app bio is reused.
			WorkflowProcess sub_p = md.getWorkflowProcess(sub_processdef_id);
			BioType sub_bt = null;
			if(sub_p == null) {
				throw new EpiWorkflowException("EXP_MISSING_SUBPROCESS", "The process is missing: {0}. The current usage is from activity {1}.", 0L,
						new Object[]{sub_processdef_id.toString(), adef_id});
			}
			// retrieve subprocess app bio type and parent app bio type
			if (sub_p.getProcessType() == null) {
				throw new EpiWorkflowException("EXP_MISSING_PROCESS_TYPE", "The process type is missing: {0}. The current usage is process{1}.", 0L,
						new Object[]{sub_p._process_type_id.toString(), sub_p.getID().toString()});
			}
			GUID sub_bt_id = sub_p.getProcessType()._bio_class_id;
			if (sub_bt_id != null) {
				sub_bt = md.lookupBioType(sub_bt_id.toString());
			}
			BioType bt = null;
			// The parent's bio type comes from the app bio's actual type name, so a subtype
			// instance reports its own type.
			if (related_app_bio != null) {
				String app_bio_type_str = related_app_bio.getActualTypeName();
				bt = md.getBioType(app_bio_type_str);
			}
			
			if (sub_bt == null) {
				sub_app_bio = null;
			} else {
				// A subprocess that manages objects cannot start under a parent without an app
				// bio.
				if (bt == null && sub_bt != null) {
					throw new EpiWorkflowException("EXP_WF_SUBPROCESS_PARENT_APPBIO_NULL", "The workflow design is incorrect. A subprocess which manages an object can not be started in a parent process which does not manage any object. The problematic activity definitioni s {0}.", 0L,
							new Object[]{adef.getID().toString()});
				} else {
					if (adef._subworkflow_bio_reference_id != null) {
						// use bioref id
						BioReference br = (BioReference)md.lookup(adef._subworkflow_bio_reference_id);
						// The derived bio's type must compare equal to the subprocess's bio type;
						// otherwise the design error names both types.
						sub_app_bio = WfUtil.getBioReference(related_app_bio, br);
						String computed_app_bio_type_str = sub_app_bio.getActualTypeName();
						BioType computed_app_bio_type = md.getBioType(computed_app_bio_type_str);
						if (!computed_app_bio_type.equals(sub_bt)) {
							throw new EpiWorkflowException("EXP_WF_SUBPROCESS_INCORRECT_APPBIOTYPE", 
									"The workflow design is incorrect. The BioReference leads to BioTye {0}. But the object type managed by the subprocess is {1}. The problematic activity is {2}.", 
									0L, new Object[]{computed_app_bio_type.getName(), sub_bt.getName(), adef.getID()});
						}
					} else {
						// Without a BioReference the parent's app bio is reused when the types
						// share an id or isSuperclassType holds; any other pair throws.
						if (bt.getID().equals(sub_bt.getID())
								|| bt.isSuperclassType(sub_bt)) {
							sub_app_bio = related_app_bio;
						} else {
							throw new EpiWorkflowException("EXP_WF_SUBPROCESS_MISSING_BIOREFERENCE", "The workflow design is incorrect. A BioReference is required when the subprocess manages a different object type from the parent process. The problematic activity is {0}. The bio type expected is {1}, the actual is {2}. ", 
									0L, new Object[]{adef.getID().toString(), sub_bt.getName(), bt.getName()});							
						}
					}
				}
			}
		
            wfservice = WfUtil.getWorkflowService();
			// The new process is created through the workflow service, then fetched into this unit
			// of work so the map and the variable copy join it.
			BioRef subprocess_bioref = wfservice.createProcess_withExp(sub_processdef_id, sub_app_bio==null?null:sub_app_bio, false);
			Bio subprocess_bio = uow.fetchBio(subprocess_bioref);
			
			//Generate guid for field "subprocess_map_id"
			String gid = GUID.getRandomGuidAsStringForInsert();
			
        	Bio subprocessmap_bio = uow.createBio("subprocess_map");
        	// The subprocess_map row ties this activity instance to the new process instance.
        	subprocessmap_bio.set("subprocess_map_id", gid);
        	subprocessmap_bio.set("activity_instance_id",
        			activity_bio.getString("activity_instance_id"));
        	subprocessmap_bio.set("process_instance_id",
        			subprocess_bio.getString("process_instance_id"));
        	activity_bio.set(ATTRPATH_SUBPROCESSMAP, subprocessmap_bio);
        	
        	//copy values of variables with the same name from the parent process to the sub process
        	syncSubProcessVariable(subprocess_bio, activity_bio.getBio("ProcessLink"));
        	// The map and copied variables are saved at once in prior-652 mode; the subprocess is
        	// started only after the copy.
        	if (WfUtil.runInPrior652Mode(uow)) {
    			uow.save();
        	}
			WorkflowServiceBean.startProcess(ctx, subprocess_bio, null);
		} catch (OptimisticLockFailureException ex) {
                throw ex;
		} catch (EpiWorkflowException ex) {
        	throw ex;
        } catch (EpiException ex) {
			throw new EpiWorkflowException("EXP_WORKFLOW_CREATE_SUBPROCESS_FAILED", "Can not create subprocess for activity {0}. ",
                    0L, ex, new Object[]{a_id});
		} finally {
			if (wfservice != null) {
	            WfUtil.cleanupService(wfservice);				
			}
		}
	}
	
	/** Apply the action to the containing tasks in the qualified state
	 * which are not already in a state the action does not apply to.
	 * @param log
	 * @param activity_bio
	 * @return number of tasks the action applies to
	 * @throws EpiException
	 */

	private static int tasksCmd(EpnyServiceContext ctx, ILoggerCategory log, Bio activity_bio, 
                                 int qualified_state, int action, boolean do_action)
	throws EpiException{
		activity_bio.getUnitOfWork();
		int cnt = 0;
		// Tasks in qualified_state are picked, then those whose state rules the action out are
		// skipped: action 3 skips 3 and 5, action 1 skips 4 and 5, actions 4 and 0 skip 1, 2 and
		// 5. The rest are counted and, with do_action, changed with notification off.
		BioCollection bios = getContainingTasksWithState(activity_bio, qualified_state);
		if (bios == null || bios.size() == 0) {
			return 0;
		}
		for (int i = 0; i < bios.size(); i ++) {
			Bio task_bio = bios.elementAt(i);

			int oldValue = ((Integer)task_bio.get("task_state", true)).intValue();
			if (action == 3 && 
					(oldValue == 3 
					|| oldValue == 5)
				|| (action == 1 &&
					(oldValue == 4
					|| oldValue == 5))
				|| (action == 4 &&
					(oldValue == 1
					|| oldValue == 2
					|| oldValue == 5))
				|| (action == 0 &&
					(oldValue == 1
					|| oldValue == 2
					|| oldValue == 5))) {
				// already changed or should not change
			} else {
				cnt ++;
				if (do_action) {
				    WfTask.changeState_wrap(ctx, task_bio, action, false, log);
				}
			}
		}
		return cnt;
	}
	
	/** 
	 * @param ctx
	 * @param log
	 * @param activity_bio
	 * @throws EpiException
	 */
	private static void suspendContainingTasks(EpnyServiceContext ctx, 
                                              ILoggerCategory log, 
                                              Bio activity_bio)
	throws EpiException{
		// Suspend applies action 3 to tasks in the state WfTaskState requires before a suspend.
		int qualified_state = WfTaskState.getPrevState_SuspendCmd();
		
		int action = 3;
		tasksCmd(ctx, log, activity_bio, 
				qualified_state, action, true);
	}
	
	private static void resumeContainingTasks(EpnyServiceContext ctx, 
                                              ILoggerCategory log, 
                                              Bio activity_bio)
	throws EpiException{
		// Resume mirrors suspend with action 4 and the resume prerequisite state.
		int qualified_state = WfTaskState.getPrevState_ResumeCmd();
		
		int action = 4;
		tasksCmd(ctx, log, activity_bio, 
				qualified_state, action, true);
	}
	
	private static void terminateContainingTasks(EpnyServiceContext ctx, 
            ILoggerCategory log, 
            Bio activity_bio)
	throws EpiException{
		// Termination applies action 1 to tasks in the terminate prerequisite state.
		int qualified_state = WfTaskState.getPrevState_TerminateCmd();
		int action = 1;
		tasksCmd(ctx, log, activity_bio, 
				qualified_state, action, true);	
	}

	/**
	 * Restart the containing tasks of a restarted activity.
	 * @param ctx
	 * @param log
	 * @param activity_bio
	 * @throws EpiException
	 */
	private static void restartContainingTasks(EpnyServiceContext ctx, 
            ILoggerCategory log, 
            Bio activity_bio)
	throws EpiException{
		// Restart applies action 0 to tasks in the restart prerequisite state.
		int qualified_state = WfTaskState.getPrevState_RestartCmd();
		int action = 0;
		tasksCmd(ctx, log, activity_bio, 
				qualified_state, action, true);
	}

	
	/** get containing tasks with state
	 * @param activity_bio
	 * @param qualified_state -10 for any state
	 * @return
	 */
	private static BioCollection getContainingTasksWithState(Bio activity_bio, int qualified_state)
	throws EpiException{
		UnitOfWork uow = activity_bio.getUnitOfWork();
		// Filters the activity's tasksLink in memory; with -10 the helper stays empty, so every
		// contained task matches.
		BioCollection bc = (BioCollection)activity_bio.get(ATTRPATH_TASKS);		
		HelperBio h_bio = uow.createHelperBio("workflow_task");
		if (qualified_state != -10) {
			h_bio.set("task_state", new Integer(qualified_state));
		}
		Query q = h_bio.getQuery();
		BioCollection bios = bc.filter(q);
		return bios;
	}
	
	/** returns total tasks associated with the passed in activity
	 * @param activity_bio
	 * @return
	 */
	private static int countContainingTasks(Bio activity_bio)
	throws EpiException{
		// Counts the contained tasks regardless of state.
		BioCollection bios = getContainingTasksWithState(activity_bio, -10);
		return bios.size();
	}
    
    public static void terminateActivity(EpnyServiceContext ctx, 
            ILoggerCategory log, 
         Bio a_bio,
         boolean notify_completion)
    throws EpiException {
        String ai_id = null;
        int curr_state = -10;
        try {
            if (log.isDebugEnabled()) {
                log.debug("LOG_WF_TERMINATING_ACTIVITY_BYBIO", "Terminating an activity by bio.", 0L);
            }
            // An activity already in state 4 returns without doing anything.
            int oldValue = ((Integer)a_bio.get("activity_state", true)).intValue();
            if(oldValue==4){
                return;
            }
            ai_id = a_bio.getString(ATTRPATH_ACTIVITY_ID);
            curr_state = ((Integer)a_bio.get("activity_state")).intValue();
            int required_state = WfActivityState.getPrevState_TerminateCmd();
            int action = 1;
            // activityCmd checks the prerequisite state and runs the change; its return code
            // selects success, an improper-state error carrying the current state, or a generic
            // failure.
            int ret = WfActivity.activityCmd(ctx, log, a_bio, required_state, action, notify_completion);
            switch (ret) {
            case ACTIVITY_ADMINISTRATION_RET_CODE_SUCCESS :
                if (log.isDebugEnabled()) {
                    log.debug("LOG_WF_TERMINATED_ACTIVITY_BY_BIO", "Terminated activity by bio.", 0L);
                }
                break;
            case ACTIVITY_ADMINISTRATION_RET_CODE_IMPROPER_STATE :
                throw new EpiWorkflowException("EXP_WF_CANNOT_TERMINATE_ACTIVITY_DUETO_STATE", 
                        "The activity is in a state which can not be terminated: {0}.", 0L,
                        new Object[]{new Integer(curr_state)});
            case ACTIVITY_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN :
                throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_TERMINATE_ACTIVITY",
                            "The activity can not be terminated: {0}.", 0L, new Object[]{ai_id});
            }
        } catch (EpiWorkflowException ex) {
            // Workflow exceptions raised above propagate unchanged; any other EpiException is
            // wrapped with the activity id.
            throw ex;
        } catch (EpiException ex) {
            throw new EpiWorkflowException("EXP_WF_CANNOT_TERMINATE_ACTIVITY", 
                    "Activity can not be terminated. The activity id is {0}.", 0L, ex,
                    new Object[]{ai_id});
        }
    }
    
    public static void suspendActivity(EpnyServiceContext ctx, 
            ILoggerCategory log, 
                                       Bio a_bio,
                                       boolean notify_completion)
    throws EpiWorkflowException {
        String ai_id = null;
        int curr_state = -10;
        try {
            if (log.isDebugEnabled()) {
                log.debug("LOG_WF_SUSPENDING_ACTIVITY_BYBIO", "Suspending an activity by bio.", 0L);
            }
            // An activity already in state 3 returns quietly; other states must match the suspend
            // prerequisite.
            int oldValue = ((Integer)a_bio.get("activity_state", true)).intValue();
            if(oldValue==3){
                return;
            }
            ai_id = a_bio.getString(ATTRPATH_ACTIVITY_ID);
            curr_state = ((Integer)a_bio.get("activity_state")).intValue();
            int required_state = WfActivityState.getPrevState_SuspendCmd();
            int action = 3;
            int ret = WfActivity.activityCmd(ctx, log, a_bio, required_state, action, notify_completion);
            switch (ret) {
            case ACTIVITY_ADMINISTRATION_RET_CODE_SUCCESS :
                if (log.isDebugEnabled()) {
                    log.debug("LOG_WF_SUSPENDED_ACTIVITY_BY_BIO", "Suspended activity by bio.", 0L);
                }
                break;
            case ACTIVITY_ADMINISTRATION_RET_CODE_IMPROPER_STATE  :
                throw new EpiWorkflowException("EXP_WF_CANNOT_SUSPEND_ACTIVITY_INPROPER_STATE", 
                        "The activity {0} is in a state which can not be suspended: {1}", 0L,
                        new Object[]{ai_id,
                                       new Integer(curr_state)});
            case ACTIVITY_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN :
                throw new EpiWorkflowException("EXP_WF_CANNOT_SUSPEND_ACTIVITY", 
                            "The activity can not be suspended: {0}", 0L, new Object[]{ai_id});
            }
        } catch (EpiWorkflowException ex) {
            throw ex;
        } catch (EpiException ex) {
            throw new EpiWorkflowException("EXP_WF_CANNOT_SUSPEND_ACTIVITY", 
                    "The activity can not be suspended: {0}", 0L, ex,
                    new Object[]{ai_id});
        }
    }

    public static void resumeActivity(EpnyServiceContext ctx, 
            ILoggerCategory log, 
                                      Bio a_bio,
                                      boolean notify_completion)
    throws EpiException {
        String ai_id = null;
        int curr_state = -10;
        try {
            if (log.isDebugEnabled()) {
                log.debug("LOG_WF_RESUMING_ACTIVITY_BYBIO", "Resuming an activity by bio.", 0L);
            }
            int oldValue = ((Integer)a_bio.get("activity_state", true)).intValue();
            // States 1, 2, 4 and 5 return without error, so resuming an activity in one of them is
            // a no-op rather than a failure.
            if(oldValue==1||oldValue==2 || oldValue==5 || oldValue==4){
                return;
            }
            ai_id = a_bio.getString(ATTRPATH_ACTIVITY_ID);
            curr_state = ((Integer)a_bio.get("activity_state")).intValue();
            int required_state = WfActivityState.getPrevState_ResumeCmd();
            int action = 4;
            int ret = WfActivity.activityCmd(ctx, log, a_bio, required_state, action, notify_completion);
            switch ( ret) {
            case ACTIVITY_ADMINISTRATION_RET_CODE_SUCCESS :
                if (log.isDebugEnabled()) {
                    log.debug("LOG_WF_RESUMED_ACTIVITY_BY_BIO", "Resumed activity by bio.", 0L);
                }
                break;
            case ACTIVITY_ADMINISTRATION_RET_CODE_IMPROPER_STATE:
                throw new EpiWorkflowException("EXP_WF_CANNOT_RESUME_ACTIVITY_INPROPER_STATE", 
                        "The activity {0} is in a state which can not be resumed: {1}", 0L,
                        new Object[]{ai_id, new Integer(curr_state)});
            case ACTIVITY_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN :
                throw new EpiWorkflowException("EXP_WORKFLOW_CANNOT_RESUME_ACTIVITY", 
                            "The activity can not be resumed: {0}. ", 0L,
                            new Object[]{ai_id});
            }
        } catch (EpiWorkflowException ex) {
            throw ex;
        } catch (EpiException ex) {
            throw new EpiWorkflowException("EXP_WF_CANNOT_RESUME_ACTIVITY",
                             "Activity can not be resumed. The activity id is {0}.", 0L, ex,
                             new Object[]{ai_id});
        }
    }
    
    /** Return the return code. 1 successful; 2 state mismatch;
     * 3 other 
     * @param ctx
     * @param log
     * @param a_bio
     * @param required_state
     * @param action
     * @param notify_completion
     * @return
     */
    private static int activityCmd(EpnyServiceContext ctx, ILoggerCategory log,
            Bio a_bio,
            int required_state,
            int action,
            boolean notify_completion){
        String ai_id = null;
        try {
            ai_id = a_bio.getString(ATTRPATH_ACTIVITY_ID);
            int curr_state = ((Integer)a_bio.get("activity_state")).intValue();
            // A state mismatch returns code 2 without touching the activity; an EpiException from
            // the change itself is reported as code 3.
            if (curr_state != required_state) {
                return ACTIVITY_ADMINISTRATION_RET_CODE_IMPROPER_STATE;
            }
            WfActivity.changeState_wrap(ctx, a_bio, WfActivity.getAppBioByActivityBio(a_bio), action, notify_completion, log);
            return ACTIVITY_ADMINISTRATION_RET_CODE_SUCCESS;
        } catch (EpiException ex) {
            return ACTIVITY_ADMINISTRATION_RET_CODE_FAILED_UNKNOWN;
        }
        
    }
    
    /**
     * True for states 0 through 4; any other value, such as 5 or -10, gives false.
     */
    private static boolean isAuditableState(int state) {
        if (state == 1 
                || state == 4 
                || state == 2  
                || state == 3  
                || state == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Set the status of a scheduled delay activity entry. When the status is a closed
     * status, the process is notified that the delay activity is executed.
     * @param ctx service context
     * @param log
     * @param uow Bio unit of work
     * @param s_bio scheduled delay activity entry
     * @param e event of the scheduled delay activity
     * @param status new status
     * @throws OptimisticLockFailureException
     */
    public static void markScheduledItem_Delay(EpnyServiceContext ctx, ILoggerCategory log, UnitOfWork uow, 
                                               Bio s_bio, Event e, String status)
    throws 
    OptimisticLockFailureException {
        // The event properties set by delayActivityCreation identify the process and the
        // definition.
        String process_id = (String)e.getEventProperty("Process_ID"); 
        String adef_id = (String)e.getEventProperty("ActivityDef_ID");
        try {
            s_bio.set("status", status);
            // Only a status in the close set notifies the process, which is looked up by its GUID.
            if (ScheduledDelayActivityStatusLookup.close_status.contains(status)) {
                if (log.isDebugEnabled()) {
                    log.debug("LOG_WF_DELAYACTIVITY_EXECUTED_OR_TERMINATED", 
                            "The delay activity {0} in process instance {1} is either time up or terminated. The outloop is {2}, the loop count is {3}. The status is {4}.",
                            0L,
                            new Object[]{s_bio.getString("activitydef_id"), s_bio.getString("process_instance_id"), 
                            s_bio.get("outer_loop_count"), s_bio.get("loop_count"), status});
                }
                Bio process_bio = WfUtil.getBioByGUID(uow, 
                                                                        "workflow_process", 
                                                                        "process_instance_id",
                                                                        new GUID(process_id));
                WfProcess.aScheduledDelayActivityIsExecuted(ctx, process_bio, log);
            }
        } catch (OptimisticLockFailureException ex) {
            throw ex;
        } catch (EpiException ex) {
            // Other failures are logged with process, definition and status and not rethrown.
            error_markScheduledItem_Delay(process_id, adef_id, status, log);
        }
    }
    
    private static void error_markScheduledItem_Delay(String process_id, String adef_id, String status, ILoggerCategory log) {
        log.error("LOG_WF_CHANGE_SCHEDULED_DELAY_ENTRY_STATUS_FAILED",
                "Change the status of the scheduled delay activity entry failed. \nProcess Instance ID: {0} \n Activity Definition ID: {1} \n New status: {2}.", 
                0L, new Object[]{process_id, adef_id, status});
    }
    
    /**
     * Copies values from the parent process's variables into subprocess variables of the same
     * name. getAttributes gives one single-element Object[] per variable, so index 0 holds the
     * name or value. Example: parent {a: 1, b: 2} and subprocess {b, c} leave b = 2 and c
     * untouched. Each name match is applied in turn, so with duplicate parent names the last one
     * wins.
     */
    protected static void syncSubProcessVariable(Bio subprocess_bio, Bio process_bio) 
    throws EpiException{
    	//retrieve subprocess_bio's vars
    	BioCollection subprocess_vars = (BioCollection)subprocess_bio.get(ATTRPATH_VARS);
    	//retrieve process_bio's vars
    	BioCollection process_vars = (BioCollection)process_bio.get(ATTRPATH_VARS);
    	
    	//get names of subprocess_vars, returns a n by 1 array, where n is number of records in the collection
    	String [] name_attrs = new String[1];
    	name_attrs[0] = "variable_name";
    	Object [] sub_names = subprocess_vars.getAttributes(name_attrs);
    	
    	Object[] names = process_vars.getAttributes(name_attrs);//get process_var names array 
    	
    	//get process_var values array
        String [] val_attrs = new String[1];
        val_attrs[0] = "value";
        Object [] vals = process_vars.getAttributes(val_attrs);

        for (int i = 0; i < sub_names.length; i++) {
			String sub_varname = (String)((Object[])(sub_names[i]))[0];
			for (int j = 0; j < names.length; j++) {
				String varname = (String) ((Object[])(names[j]))[0];
				if (varname.equals(sub_varname)) {
					Bio sub_var_bio = subprocess_vars.elementAt(i);
					String val = (String)((Object[])(vals[j]))[0];
					sub_var_bio.set("value", val);
				}
			}
		}
         
    }
    
    /**
     * Search to see whether the currently created activity is already 
     * created by another OR branch. A WHILE activity is matched on its outer loop
     * count, any other activity on its loop count.
     *  
     * @param process_bio - workflow bio
     * @param md - metadata
     * @param adef - activity definition
     * @param loop_count - loop count
     * @param log
     * @return the existing workflow activity bio, or null
     * @throws EpiDataException
     */
    protected static Bio alreadyCreatedByAnotherORBranch(
            Bio process_bio, 
            Metadata md, 
            Activity adef, 
            int loop_count,
            ILoggerCategory log)
    throws EpiDataException{

        String str = null;
        UnitOfWork uow = process_bio.getUnitOfWork();
        HelperBio h_bio = uow.createHelperBio("workflow_activity");
        // A WHILE is matched on outer_loop_count because createActivity stores the creating loop
        // there, while its own loop_count moves with its iterations; other activities match on
        // loop_count.
        if (adef._activity_type.equals("WHILE")) {
            h_bio.set("activity_id", adef.getID().toString());
            h_bio.set("outer_loop_count", new Integer(loop_count)); 
            h_bio.set("process_instance_id", process_bio.getString("process_instance_id"));
        } else {
            h_bio.set("activity_id", adef.getID().toString());
            h_bio.set("loop_count", new Integer(loop_count));
            h_bio.set("process_instance_id", process_bio.getString("process_instance_id"));
        }
        Query q = h_bio.getQuery();
        BioCollection bios = uow.findByQuery(q);
        if (bios.size() == 0) {
            return null;
        } else { 
            // The first instance found is returned; createActivity only tests it for null.
            return bios.elementAt(0);
        }
    }

    private static void startFollowingActivities(EpnyServiceContext ctx, 
                                                 ILoggerCategory log, 
                                                 UnitOfWork uow, 
                                                 Metadata md, 
                                                 Vector following_activity_bios, 
                                                 Bio app_bio, 
                                                 boolean notify_completion_expected) 
    throws EpiException {
        Bio a_bio = null;
        String a_type = null;
        int a_state = -10;
        // Only the last follower gets the notification flag, so the batch notifies the process at
        // most once.
        for (int i = 0; i < following_activity_bios.size(); i ++) {
            // only the last following activity notifies completion
            boolean should_notify_completion = notify_completion_expected 
                                  && i == following_activity_bios.size() - 1;
            a_bio = (Bio)following_activity_bios.elementAt(i);
            a_type = a_bio.getString(ATTRPATH_ACTIVITY_TYPE);
            a_state = ((Integer)a_bio.get("activity_state")).intValue();
            // A JOIN already in state 1 was started by an earlier branch and is not started again.
            if (!(a_type.equals("JOIN") && a_state==1)) {
                startActivity(ctx, log, a_bio, app_bio, should_notify_completion);
            }
            // Each arrival at a JOIN checks whether every incoming transition has been traversed
            // for its loops; the arrival that completes the set moves the JOIN on with action 10.
            // Example: with two incoming branches, the first creates and starts the JOIN but finds
            // 1 of 2; the second finds it in state 1, skips the start, sees 2 of 2 and completes
            // it.
            if(a_type.equals("JOIN"))
            {
            	GUID adef_id = new GUID(a_bio.getString(ATTRPATH_ACTIVITYDEF_ID));
            	int outerloop_count = ((Integer)a_bio.get(ATTRPATH_OUTER_LOOP_COUNT)).intValue();
            	int loop_count = ((Integer)a_bio.get(ATTRPATH_LOOP_COUNT)).intValue();
                Activity adef = md.getWorkflowActivity(adef_id);
            	boolean b = allPreviousTransitionsTraversed(uow, md,
            				adef, outerloop_count, loop_count, a_bio.getBio(ATTRPATH_PROCESS));
            	if (b == true) {
            		WfActivity.changeState_wrap(ctx, a_bio, app_bio,
                    		10, should_notify_completion, log);
            	}
        	}
        }
    }
    
    /**
     * Starting is the state change with action 7 through changeState_wrap.
     */
    public static void startActivity(EpnyServiceContext ctx, 
                                     ILoggerCategory log, 
                                     Bio a_bio, 
                                     Bio app_bio, 
                                     boolean notify_completion) 
    throws EpiException {
        a_bio.getUnitOfWork();
        WfActivity.changeState_wrap(ctx, a_bio, app_bio, 7, notify_completion, log);
    }
    
    /**
     * Sends the email of an AUTOMATIC email activity: the definition's template is resolved
     * against the process, the activity, the process's application bio keyed by its actual type
     * name, and the process and activity variables, in the metadata default locale, then copied
     * into a new message bio and handed to the email service.
     */
    private static void runAutoActivity_sendEmail(Metadata md, Bio activity_bio, Activity adef) throws EpiException {
        // retrieve email template macro
        UnitOfWork uow = activity_bio.getUnitOfWork();
        WfEmailActivityPart email_info_macro = null;
        // The template is resolved from metadata only when a template reference code is set.
        if (adef.getEmailInfo()._email_templ_refcode != null) {
            email_info_macro = adef.getEmailInfo().resolveTransientFields(uow);
            
        }
        // get process, activity, process app bio, and variables of the parent process
        HashMap bioMap = new HashMap();
        Bio p_bio = activity_bio.getBio(ATTRPATH_PROCESS);
        BioRef app_bioref = (BioRef)p_bio.get("app_bioref");
        Bio app_bio = null;
        if (app_bioref != null) {
            app_bio = uow.fetchBio(app_bioref);
        }
        bioMap.put("workflow_process", p_bio);
        bioMap.put("workflow_activity", activity_bio);
        if (app_bio != null) {
            bioMap.put(app_bio.getActualTypeName(), app_bio);
        }
        // Variables are grouped by owner: varsMap maps workflow_process and workflow_activity to
        // name-to-value maps, and a repeated name keeps its last value.
        HashMap varsMap = new HashMap();
        HashMap processVarsMap = new HashMap();
        HashMap activityVarsMap = new HashMap();
        varsMap.put("workflow_process", processVarsMap);
        varsMap.put("workflow_activity", activityVarsMap);
        BioCollection pvar_bios = (BioCollection)p_bio.get(ATTRPATH_VARS);
        for (int i = 0; i < pvar_bios.size(); i ++) {
            Bio var_bio = pvar_bios.elementAt(i);
            processVarsMap.put(var_bio.getString("variable_name"), var_bio.getString("value"));
        }
        BioCollection avar_bios = (BioCollection)activity_bio.get(ATTRPATH_VARS);
        for (int i = 0; i < avar_bios.size(); i ++) {
            Bio var_bio = avar_bios.elementAt(i);
            activityVarsMap.put(var_bio.getString("variable_name"), var_bio.getString("value"));
        }
        // resolve the tokens of the email template
        WfEmailActivityPart email_info = 
         MessageTemplateUtil.resolveEmailTemplate(
                 email_info_macro, // from metadata 
                 bioMap, // application bios for token resolution
                 varsMap, // variables for token resolution
                 Metadata.getInstance().getDefaultLocale().getID().toString());
        // create email
        Bio e_bio = uow.createBio("message");
        EmailTemplate et = new EmailTemplate();
        et.init(email_info);
        et.copyTo(e_bio);
        // Fields not taken from the template: a new id, no charset or transfer encoding, the
        // resolved importance and locale, not a draft, entered now.
        e_bio.set("message_id", new GUID());
        e_bio.set("charset_id", null);
        e_bio.set("transfer_encoding_lkp", null);
        e_bio.set("importance_lkp", email_info._importance_lkp);
        e_bio.set("locale_id", email_info._locale_id);
        e_bio.set("draft_flag", new Boolean(false));
        e_bio.set("date_entered", Calendar.getInstance());

        //sendMessage
        EmailService email_svc = null;
        try {
            email_svc = WfUtil.getEmailService();
            // The service is released in finally even when sending throws.
            email_svc.sendMessage(e_bio.getUnitOfWork(),e_bio, true);
        } finally {
            if (email_svc != null) {
                WfUtil.cleanupService(email_svc);
            }
        }
    }
    
    /**
     * Sets the numeric state and the matching progress status lookup: states 2 and 4 map to
     * "closed", any other state to "open", with the lookup id taken from workflow_task's
     * progress_status_lkp domain.
     */
    public static void setActivityState(Metadata md, Bio a_bio, int state)
    throws EpiException {
        a_bio.set("activity_state", new Integer(state));
        BioType bt = md.getBioType("workflow_activity");
        AttributeType at = bt.getAttributeType("activity_state");
        at.getAttributeDomain();
        
        String status_val = "open"; // lookup code
        if (state == 2 || state == 4) {
            status_val = "closed";
        }
        a_bio.set(ATTRPATH_PROGRESS_STATUS_LKP, WfUtil.getLookupIDFromValue(
                 "workflow_task", "progress_status_lkp", status_val));
    }

    /**
     * Reads the process-level publish-all-tasks setting through the activity's process.
     */
    protected static boolean publishAllTasks(Metadata md, Bio a_bio)
    throws EpiException{
        Bio p_bio = a_bio.getBio(ATTRPATH_PROCESS);
        return WfProcess.publishAllTasks(md, p_bio);
    }

    /**
     * Starts each task with action 7 unless its completed_inadvance_flag is nonzero, in which case
     * the task is left as it is.
     */
    private static void startTasks(EpnyServiceContext ctx, ILoggerCategory log, Vector tasks) throws EpiException {
        for (int i = 0; i < tasks.size(); i ++) {
            Bio task_bio = (Bio)tasks.elementAt(i);
            Integer completed_inadvance_flag = (Integer)task_bio.get("completed_inadvance_flag");
            if (completed_inadvance_flag.intValue() == 0) {
                WfTask.changeState_wrap(ctx, task_bio, 7, true, log);
            }
        }
    }
    
    /**
     * When a reopened activity completes, moves the process's current-activity pointer to another
     * activity that is still active. This activity's latest reopen date is compared with the
     * newest reopen event of another activity in state 1: an older one takes the pointer, a newer
     * one leaves it as is. With no such event the first other running activity becomes current.
     */
    private static void setCurrentActivity_reopenedCompleted(UnitOfWork uow, Bio activity_bio) 
    throws EpiException {
        Integer reopen_flag = (Integer)activity_bio.get(ATTRPATH_REOPEN_FLAG);
        if (reopen_flag == null || reopen_flag.intValue() != 1) {
            // only the completion of a reopened activity resets the current activity
            return;
        }
        // retrieve last activity reopen time
        BioCollection a_events = (BioCollection)activity_bio.get(WfActivity.ATTRPATH_EVENTS);
        HelperBio h_bio = uow.createHelperBio("workflow_event");
        h_bio.set("action", new Integer(14));
        String query_exp = h_bio.getQuery().getQueryExpression();
        String sort_str = "workflow_event.event_date DESC";
        // Latest reopen (action 14) event of this activity, sorted newest first.
        Bio a_event = a_events.filterFirst(new Query("workflow_event", query_exp, sort_str));
        Calendar cur_reopened_date = (Calendar)a_event.get("event_date");
        
        // retrieve most recently reopened activities of the process
        Bio p_bio = activity_bio.getBio(ATTRPATH_PROCESS);
        BioCollection events = (BioCollection)p_bio.get("EventLink");
        String pi_id = p_bio.getString("process_instance_id");
        h_bio = uow.createHelperBio("workflow_event");
        h_bio.set("action", new Integer(14));
        h_bio.set(ATTRPATH_PROCESS_ID, pi_id);
        
        query_exp = h_bio.getQuery().getQueryExpression();
        // Process-wide reopen events that name an activity, newest first.
        query_exp += " and NOT (" + "workflow_event" + "." + "activity_id" 
                                + " IS NULL)";
        sort_str = "workflow_event.event_date DESC";
        BioCollection event_bios = events.filter(new Query("workflow_event", query_exp, sort_str));
        h_bio = uow.createHelperBio("workflow_activity");
        Bio e_bio = null;
        Bio a_bio = null;
        // Scans from the newest event; e_bio and a_bio are reset each round, so both stay set only
        // when the loop breaks on another activity in state 1.
        for (int i = 0; i < event_bios.size(); i ++) {
            h_bio.setEmpty();
            e_bio = event_bios.elementAt(i);
            String a_gid = e_bio.getString("activity_id");
            h_bio.set(ATTRPATH_ACTIVITY_ID, a_gid);
            BioCollection a_bios = uow.findByQuery(h_bio.getQuery());
            a_bio = a_bios.elementAt(0);
            if (!a_bio.getBioRef().equals(activity_bio.getBioRef())) {
                Integer state = (Integer)a_bio.get("activity_state");
                if (state.intValue() == 1) { // another active activity instance
                    break;
                }
            }
            e_bio = null;
            a_bio = null;
        }
        if (e_bio != null) {
            Calendar opened_date = (Calendar)e_bio.get("event_date");
            // Example: this activity reopened at 10:00 and another still active activity reopened
            // at 09:00 makes the other one current; had it reopened at 11:00, the pointer would
            // stay unchanged.
            if (opened_date.before(cur_reopened_date)) {
                p_bio.set("cur_activity_instance", a_bio);
                p_bio.set("cur_activity_instance_id", a_bio.getString("activity_instance_id"));
            } else {
                // current already set. do nothing
            }
            return;
        } else {
            // no such event found: pick up the first other activity instance that is active
            BioCollection a_bios = (BioCollection)p_bio.get("activitiesLink");
            h_bio = uow.createHelperBio("workflow_activity");
            h_bio.set("activity_state", new Integer(IWfState.STATE_RUNNING));
            h_bio.set("activity_instance_id", activity_bio.getString("activity_instance_id"));
            h_bio.setExclusion("activity_instance_id");
            a_bio = a_bios.filterFirst(h_bio.getQuery());
            p_bio.set("cur_activity_instance", a_bio);
            return;
        }
    }
    
    public static Calendar calculateDueDate(Bio activity_bio)
    throws EpiException{
        // Due date is the start date plus the expected duration in its unit, computed by
        // WfUtil.convertRelativeDateToAbsolute; null when any of the three values is missing.
        Calendar activity_start_date = (Calendar)activity_bio.get(ATTRPATH_START_DATE);
        Integer activity_expected_duration = (Integer) activity_bio.get(ATTRPATH_EXPECTED_DURATION);
        String activity_expected_duration_unit = activity_bio.getString(ATTRPATH_DURATION_UNIT);
        if (activity_start_date == null 
                || activity_expected_duration_unit == null
                || activity_expected_duration == null) {
            return null;
        }
        return WfUtil.convertRelativeDateToAbsolute(activity_start_date, 
        											activity_expected_duration_unit, 
        											activity_expected_duration);
    }
}
