/*
 * Drives a server-side workflow engine through a fixed scenario and then checks the rows it leaves
 * in the workflow tables. The static setup clears data from earlier runs and creates two agents
 * with their queues, a group queue and a routing rule. The instance tests create process instances
 * and change activity, task and process states, either through WorkflowService or by writing state
 * fields on bios and saving. The validation tests read back workflow_process, workflow_activity,
 * workflow_task, workflow_variable and related bios through query strings. Most lookups go through
 * getProcessInstanceID, which requires exactly one instance per process version, and
 * clientside_testAllAPIs fixes the call order because each step relies on the state left by the
 * one before.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.error.UnitOfWorkException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.EpiQueuingException;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueNotFoundException;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.workflow.IWfState;
import com.quaretec.shr.workflow.WfAudit;
import com.quaretec.shr.workflow.WfProcessState;
import com.quaretec.shr.workflow.WfUtil;
import com.quaretec.shr.workflow.WorkflowService;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends ServerSideEpnyTestCase, and setUp and tearDown only delegate to it. State shared between
 * tests therefore lives in the static flags below and in the database, never in instance fields.
 */
public class WorkflowAPITestCase extends ServerSideEpnyTestCase 
{
	public static boolean setup_testbios_flag = true;
	public static boolean teardown_testbios_flag = true;
		    
	/**
	 * Receives every EpiException passed to exceptionHandler; any other throwable prints its stack
	 * trace instead.
	 */
	public static ILoggerCategory _log = 
		LoggerFactory.getInstance (WorkflowAPITestCase.class);

	/**
	 * Written unchanged into user_type_lkp by createUserData.
	 */
	public static final String USER_DATA_LKP_VALUE = "90DF3F540A03FFFF003EE8492B5759FC";
	/**
	 * Written into active_status_lkp by both createUserData and createAgent.
	 */
	public static final String USER_DATA_ACTIVE_LKP_VALUE = "90DF3F180A03FFFF003EE849127F770F";
	  
    
	/**
	 * Process names as registered in metadata, which getProcessID resolves with
	 * Metadata.getWorkflowProcess. Process 5 is named by the literal "test workflow 5" in its
	 * tests rather than by a constant.
	 */
	public static final String PROCESS1_NAME_PATTERN = "test workflow 1" ;
	public static final String PROCESS2_NAME_PATTERN = "test workflow 2" ;   
	
	/**
	 * Task names of Activity1 in process 1. The terminate, restart, suspend and resume checks each
	 * expect exactly one instance of each task in the checked state.
	 */
	public static final String PROCESS1_TASK1_NAME = "Task1" ;
	public static final String PROCESS1_TASK2_NAME = "Task2" ;
	
	/**
	 * Process-level variable names and the values the process scripts must write.
	 * validateVariableValue compares the stored value with these strings using String.equals, so
	 * spacing and case must match exactly.
	 */
	public static final String PROCESS1_VAR1_NAME = "P1_Var1" ;
	public static final String PROCESS1_VAR1_VALUE= "set by OnEnter script" ;
	public static final String PROCESS1_VAR2_NAME = "P1_Var2" ;
	public static final String PROCESS1_VAR2_VALUE= "set by OnExit script" ;
	
	/**
	 * Activity-level variable names and values, checked the same way as the process-level pair
	 * above.
	 */
	public static final String PROCESS1_ACTIVITY1_VAR1_NAME = "P1_A1_Var1" ;
	public static final String PROCESS1_ACTIVITY1_VAR1_VALUE= "set by OnEnter script" ;
	public static final String PROCESS1_ACTIVITY1_VAR2_NAME = "P1_A1_Var2" ;
	public static final String PROCESS1_ACTIVITY1_VAR2_VALUE= "set by OnExit script" ;
	
	/**
	 * Activity2 of process 1 is looked up by name alone in testValidateSubprocessActivityCreation,
	 * so only one activity with this name may exist in the database.
	 */
	public static final String PROCESS1_SUBPROCESSACTIVITY_NAME = "Activity2" ;
	public static final String PROCESS1_ACTIVITY1_NAME = "Activity1" ;
	
	/**
	 * Names in process 2. testTerminateActivity_P2_A2 terminates P2_Activity2 so that the whole
	 * process can then be checked for completion.
	 */
	public static final String PROCESS2_ACTIVITY1_NAME = "P2_Activity1" ;
	public static final String PROCESS2_ACTIVITY1_TASK1_NAME = "P2_A1_Task1" ;
	public static final String PROCESS2_ACTIVITY1_TASK2_NAME = "P2_A1_Task2" ;
	public static final String PROCESS2_ACTIVITY2_NAME = "P2_Activity2" ;
	public static final String PROCESS2_ACTIVITY2_TASK1_NAME = "P2_A2_Task1" ;
	
	/**
	 * Names in process 5, used by the complete, reopen and current-activity tests on the "test
	 * workflow 5" instance. None of these tests is part of clientside_testAllAPIs.
	 */
	public static final String PROCESS5_ACTIVITY1_NAME = "P5_Activity1" ;
	public static final String PROCESS5_ACTIVITY1_TASK1_NAME = "P5_A1_Task1" ;
	public static final String PROCESS5_ACTIVITY1_TASK2_NAME = "P5_A1_Task2" ;
	public static final String PROCESS5_ACTIVITY2_NAME = "P5_Activity2" ;
	public static final String PROCESS5_ACTIVITY2_TASK1_NAME = "P5_A2_Task1" ;
	public static final String PROCESS5_ACTIVITY4_NAME = "P5_Activity4" ;
	public static final String PROCESS5_ACTIVITY4_TASK1_NAME = "P5_A4_Task1" ;	
	public static final String PROCESS5_ACTIVITY5_NAME = "P5_Activity5" ;
	public static final String PROCESS5_ACTIVITY5_TASK1_NAME = "P5_A5_Task1" ;	
	
	/**
	 * Activity8's task is completed three times by testCompleteActivity8Tasks. Activity9 must not
	 * exist until six minutes after process creation_date, then must exist and complete.
	 * Activity10 is checked as absent, then present, then completed after testUpdateTriggerBio.
	 */
	public static final String PROCESS1_ACTIVITY8_TASK1_NAME = "P1_A8_Task1" ;
	public static final String PROCESS1_ACTIVITY8_NAME = "Activity8" ;
	public static final String PROCESS1_ACTIVITY9_NAME = "Activity9" ;
	public static final String PROCESS1_ACTIVITY10_NAME = "Activity10" ;
	public static final String PROCESS1_ACTIVITY9_TASK1_NAME = "P1_A9_Task1" ;
	
	/**
	 * getRequestBio selects the first request whose problem_area_lkp and progress_status_lkp
	 * resolve from these values. testCleanSourceDatabase sets closed requests back to
	 * REQUEST_ATTRVAL_STATUS_ORIG.
	 */
	public static final String REQUESTBIO_NAME = "request" ;
	public static final String REQUEST_ATTRVAL_STATUS_ORIG = "open" ;	
	public static final String REQUEST_ATTRPATH_PROBLEM_AREA = "problem_area_lkp" ;
	public static final String REQUEST_ATTRVAL_PROBLEM_AREA = "configuration" ;
	public static final String REQUEST_ATTRPATH_REQUESTKEY = "request_id" ;


	/**
	 * Interaction fields set by testCreateTriggerBio. CONTACT_ATTRVAL_DESCRIPTION is also the key
	 * testCleanSourceDatabase uses to find and delete those interactions.
	 */
	public static final String CONTACTBIO_NAME = "interaction" ;
	public static final String CONTACT_ATTRPATH_CHANNEL = "interaction_channel_lkp" ;
	public static final String CONTACT_ATTRVAL_CHANNEL_EMAIL = "email" ;
	public static final String CONTACT_ATTRPATH_DESCRIPTION = "description" ;
	public static final String CONTACT_ATTRVAL_DESCRIPTION = "workflow task completion on non primary bio" ;

	/**
	 * testCleanSourceDatabase finds the first address with this state lookup and sets its
	 * country_lkp back to the lookup for ADDRESS_ATTRVAL_COUNTRY_ORIG.
	 */
	public static final String ADDRESSBIO_NAME = "address" ;
	public static final String ADDRESS_ATTRPATH_STATE = "state_lkp" ;
	public static final String ADDRESS_ATTRVAL_STATE = "ca" ;
	public static final String ADDRESS_ATTRVAL_COUNTRY_ORIG = "US" ;
	
	public static final String ATTRPATH_WFTASK_NUM = "workflow_task_count" ;
	
    /**
     * Poll timing for the bgthread_test branches. LATENCY_INTERVAL/6 gives a 10000 ms wait between
     * checks and LATENCY_INTERVAL/3 gives a 20000 ms wait.
     */
    public static final int  LATENCY_INTERVAL  = 60000;
    /**
     * Polls fail when ++loops exceeds LATENCY_MAXNUM_INTERVAL-1. With 10, the tenth failed check
     * fails the test after nine waits.
     */
    public static final int  LATENCY_MAXNUM_INTERVAL  = 10;
    
    /**
     * Bio type created by createAgent and searched through reference_code by deleteAgent.
     */
    public static final String AGENTUSERBIO_NAME = "agent_user";
    
	//Test helper flags
	protected static boolean useTaskBioExtension = false ;
	/**
	 * These flags are static, so the last constructor that sets them decides their value for every
	 * instance. When true, state changes are made by setting the state field on the activity, task
	 * or process bio and saving, instead of calling WorkflowService.
	 */
	protected static boolean useActivityBioExtension = false ;
	protected static boolean useProcessBioExtension = false ;
	/**
	 * Gates the entry messages and every output line that starts with "Check the result:".
	 */
	protected static boolean standalonedebug = false ;
	/**
	 * Selects the poll style of the waiting tests. False uses up to ten 60000 ms rounds with a new
	 * bio service each time; true polls inside one unit of work at fractions of LATENCY_INTERVAL.
	 */
	protected static boolean bgthread_test = false ;
	
	/**
	 * Indexes into the array returned by figureServerType, where exactly one of the three slots
	 * ends up true.
	 */
	static final int IDX_MSSQL = 0;
    static final int IDX_ORACLE = 1;
    static final int IDX_DB2 = 2;
    
    public WorkflowAPITestCase(String name) {
		super(name);
	}

    /**
     * Also writes the static bgthread_test, which then holds for every instance until another
     * constructor changes it.
     */
    public WorkflowAPITestCase(String name, boolean bg_thread_test) {
		super(name);
		bgthread_test = bg_thread_test;
	}
	
	public WorkflowAPITestCase(
			String name, boolean bg_thread_test,
			boolean usetaskbio_ext, 
			boolean useactivitybio_ext,
			boolean useprocessbio_ext) {
		// Chains to the two-argument constructor, so bgthread_test is set before the three
		// extension flags.
		this(name, bg_thread_test);
		useTaskBioExtension = usetaskbio_ext ;
		useActivityBioExtension = useactivitybio_ext ;
		useProcessBioExtension = useprocessbio_ext ;
	}
	
	/**
	 * Cleans the source database and sets up the agents, queues and 
	 * routing rule used by the workflow tests.
	 */
	public static void testStaticSetup () {
		if (standalonedebug)
			output ("\n testStaticSetup");
		
		BioService bio_svc = null;
		UnitOfWork uow = null;
		try {
			output ("Going to cleanup source database");
			// Cleanup runs before anything is created because it also removes the routing rule,
			// queues and wfagent rows a previous run may have left behind.
			testCleanSourceDatabase() ;
			bio_svc = WfUtil.getBioService();
			uow = bio_svc.getUnitOfWork();
			Metadata md = WfUtil.getMetaData();
			// setupRoutingRule reads the first "agent" bio named wfagent1 and copies its agent_id
			// into the rule, so the agents and queues are created first.
			setupAgentQueue(uow);
			setupRoutingRule(uow, md);
			uow.save();
		}
		catch (Throwable t) {
			// Setup failures are only logged here. The test sequence that follows still runs after
			// a failed setup.
			exceptionHandler(t) ;
		}
		finally {
			// bio_svc is released even when setup stops part way through, because every helper
			// above worked in the unit of work it supplied.
			if (bio_svc != null) 
				bio_svc.cleanup();
		}
	} //end testStaticSetup
	
	public static void testStaticTearDown () {
	}
	
	public void setUp() throws Exception {
		super.setUp();
	}
	
	public void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * The test suite to be run when deployed in a client-server environment.
	 * The test sequence is important.
	 * @throws EpiException
	 * @throws SQLException
	 */
	public void clientside_testAllAPIs () throws EpiException,
			SQLException 
	{
		// Each call depends on the state left by the calls before it. The process must exist
		// before its scripts are checked, and Activity1 goes through terminate, restart, suspend
		// and resume before its tasks are completed. The trigger bio tests run only after
		// Activity9 has been found.
		testStaticSetup() ;
		testCreateProcess () ;
		testStartProcess() ;
		// Both recovery tests look Activity1 up in state 1, so they run before any state change on
		// it.
		testErrorProcessAndRecover();
		testErrorActivityAndRecover();
		testValidateProcessOnEnterScriptExecution();
		testValidateActivityOnEnterScriptExecution();
		// Each change is followed by its check, and each change finds Activity1 in the state the
		// step before left it in: 1 for terminate, 4 for restart, 1 for suspend and 3 for resume.
		testTerminateActivity() ;
		testValidateTerminateActivity() ;
		testRestartActivity() ;
		testValidateRestartActivity() ;
		testSuspendActivity() ;
		testValidateSuspendActivity() ;
		testResumeActivity() ;
		testValidateResumeActivity() ;
		
		// Both Activity1 tasks are completed before the join, activity OnExit and subprocess
		// checks below.
		testCompleteTask_P1_A1_Task1();
		testCompleteTask_P1_A1_Task2();
		
		testValidateJoinActivityCreation();
		testValidateActivityOnExitScriptExecution();
		testValidateSubprocessActivityCreation();
		testValidateSubProcessVarsSyncIn();
		
		// Terminating P2_Activity2 lets process 2 reach state 2. After that, the subprocess
		// activity and the join in process 1 are checked as completed, and P1_Var2 is compared
		// between the two processes.
		testTerminateActivity_P2_A2() ;	
		testValidateProcessCompletion_P2();
		
		testValidateSubProcessActivityCompletion() ;
		testValidateJoinActivityCompletion() ;
		testValidateSubProcessVarsSyncOut();
		
		// Activity8 tasks are completed before process 1 is suspended for 30000 ms. That pause is
		// what the scheduled delay check expects to find recorded as about 30.
		testCompleteActivity8Tasks() ;
		testSuspendProcess1() ;
		testResumeProcess1() ;
		testValidateScheduledDelayActivitySuspensionDuration_P1_A9() ;
		testValidateActivityNotExists_P1_A9() ;
		testValidateActivityExists_P1_A9() ;
		testErrorTaskAndRecover();
		testCreateTriggerBio();
		testValidateActivityCompletion_P1_A9() ;
		testValidateActivityNotExists_P1_A10();
		testValidateActivityExists_P1_A10();
		testUpdateTriggerBio();
		testValidateActivityCompletion_P1_A10();
		
		// Runs after the Activity10 completion check and waits for the process OnExit variable
		// P1_Var2 to be written.
		testValidateProcessOnExitScript_P1() ;
		
		testStaticTearDown() ;
		
	} //end clientside_testAllAPIs	
	
	/**
	 * Checks that the process OnEnter script has set P1_Var1 of process 1.
	 * 
	 * @param uow
	 * @return
	 */
	private boolean checkProcessOnEnterExecution ( UnitOfWork uow ) {
		return 
			validateVariableValue ( 
					uow,
					PROCESS1_NAME_PATTERN, 
					PROCESS1_VAR1_NAME, 
					PROCESS1_VAR1_VALUE) ;
	} //end checkProcessOnEnterExecution	
	
	/**
	 * Same lookup as checkProcessOnEnterExecution but for P1_Var2. The four check methods differ
	 * only in the variable name and expected value they pass to validateVariableValue.
	 */
	private boolean checkProcessOnExitExecution ( UnitOfWork uow ) {
		return 
			validateVariableValue ( 
					uow, 
					PROCESS1_NAME_PATTERN, 
					PROCESS1_VAR2_NAME, 
					PROCESS1_VAR2_VALUE) ;
	} //end checkProcessOnExitExecution
	
	/**
	 * True only when P1_A1_Var1 of the process 1 instance already holds
	 * PROCESS1_ACTIVITY1_VAR1_VALUE.
	 */
	private boolean checkActivityOnEnterExecution ( UnitOfWork uow ) {
		return 
			validateVariableValue ( 
					uow, 
					PROCESS1_NAME_PATTERN, 
					PROCESS1_ACTIVITY1_VAR1_NAME, 
					PROCESS1_ACTIVITY1_VAR1_VALUE) ;	
	}
	
	/**
	 * True only when P1_A1_Var2 of the process 1 instance already holds
	 * PROCESS1_ACTIVITY1_VAR2_VALUE.
	 */
	private boolean checkActivityOnExitExecution ( UnitOfWork uow ) {
		return 
			validateVariableValue ( 
					uow,
					PROCESS1_NAME_PATTERN, 
					PROCESS1_ACTIVITY1_VAR2_NAME, 
					PROCESS1_ACTIVITY1_VAR2_VALUE) ;		
	}
	
	/**
	 * Passes only while both OnEnter variables are set and neither OnExit variable is set. It
	 * therefore fails once either OnExit script has written its variable.
	 */
	public void testValidateProcessOnEnterScriptExecution () throws EpiException {	
		if (standalonedebug)
			output ("Enter testValidateProcessOnEnterScriptExecution\n");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			boolean b_process_onenter = checkProcessOnEnterExecution(uow) ;
			boolean b_process_onexit = checkProcessOnExitExecution (uow) ;
			boolean b_activity_onenter = checkActivityOnEnterExecution(uow);
			boolean b_activity_onexit = checkActivityOnExitExecution(uow);
			// The & operator here only combines four booleans that were already computed, so all
			// four lookups always run.
			boolean process_onenter_only = 
				b_process_onenter & b_activity_onenter &
				!b_process_onexit & !b_activity_onexit;
			if (!process_onenter_only) {
				fail ( "Error: testValidateProcessOnEnterScriptExecution in WorkflowAPITestCase");
			}
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}
	}
	
	/**
	 * Returns true once all four script variables hold their expected values. Otherwise it fails
	 * the test when process_failure is true, or returns false so that callers can poll.
	 */
	private boolean validateProcessOnExitScriptExecution (boolean process_failure) throws EpiException {	
		if (standalonedebug)
			output ("\n validateProcessOnExitScriptExecution");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			boolean b_process_onenter = checkProcessOnEnterExecution(uow) ;
			boolean b_process_onexit = checkProcessOnExitExecution (uow) ;
			boolean b_activity_onenter = checkActivityOnEnterExecution(uow);
			boolean b_activity_onexit = checkActivityOnExitExecution(uow);
			boolean process_onexit = 
				b_process_onenter & b_process_onexit &
				b_activity_onenter & b_activity_onexit;
			if (!process_onexit) {
				if (process_failure) {
					fail ( "Error: validateProcessOnExitScriptExecution in WorkflowAPITestCase");						
				}
				else {
					return false ;
				}
			}
			else {
				return true ;
			}
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}
		// Reached only through the fail branch, which throws, so no caller ever receives this
		// value.
		return false ;
	}
	
	/**
	 * Applies the same four checks and the same expected pattern as
	 * testValidateProcessOnEnterScriptExecution. The suite calls it right after the process-level
	 * check.
	 */
	public void testValidateActivityOnEnterScriptExecution () throws EpiException {	
		if (standalonedebug)
			output ("testValidateActivityOnEnterScriptExecution\n");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			boolean b_process_onenter = checkProcessOnEnterExecution(uow) ;
			boolean b_process_onexit = checkProcessOnExitExecution (uow) ;
			boolean b_activity_onenter = checkActivityOnEnterExecution(uow);
			boolean b_activity_onexit = checkActivityOnExitExecution(uow);
			boolean activity_onenter = 
				b_process_onenter & b_activity_onenter &
				!b_process_onexit & !b_activity_onexit;
			if (!activity_onenter) {
				fail ( "Error: testValidateActivityOnEnterScriptExecution in WorkflowAPITestCase");
			}
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}	
	}
	
	/**
	 * Expects the Activity1 OnExit variable to be set while the process OnExit variable is still
	 * unset, which is the state after both Activity1 tasks are completed.
	 */
	public void testValidateActivityOnExitScriptExecution () throws EpiException {	
		if (standalonedebug)
			output( "\n testValidateActivityOnExitScriptExecution");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			boolean b_process_onenter = checkProcessOnEnterExecution(uow) ;
			boolean b_process_onexit = checkProcessOnExitExecution (uow) ;
			boolean b_activity_onenter = checkActivityOnEnterExecution(uow);
			boolean b_activity_onexit = checkActivityOnExitExecution(uow);
			boolean activity_onexit = 
				b_process_onenter & b_activity_onenter &
				!b_process_onexit & b_activity_onexit;
			if (!activity_onexit) {
				fail ( "Error: testValidateActivityOnExitScriptExecution in WorkflowAPITestCase");
			}
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}	
	}	
	
	/**
	 * @param var_name: Name of the variable.
	 * @param var_value: Expected variable value.
	 * @return
	 */
	private boolean validateVariableValue (
			UnitOfWork uow,
			String process_name_pattern, 
			String var_name, 
			String var_value ) {
		// Variables are searched by name across all processes. process_id is only consulted when
		// the name matches more than one row.
		try {
			String process_id = getProcessInstanceID(uow, process_name_pattern);
			String str = 
				(new StringBuffer())
					.append("workflow_variable")		
					.append(".")
					.append("variable_name")
					.append(" = '")
					.append(var_name)
					.append("'")
			.toString();

			Query q = new Query (
					"workflow_variable", str, null);
			BioCollection bios = uow.findByQuery(q) ;
			
			Bio var_bio = null ;
			// With exactly one row, that row is taken without checking its process. With zero or
			// several rows, the loop keeps the first row whose process_instance_id matches, and
			// var_bio stays null if none does.
			if (bios.size() != 1) {
				for (int i=0; i<bios.size(); i++) {
					Bio bio = bios.elementAt(i);
					String var_process_id = bio.getString(
							"process_instance_id");
					if (var_process_id != null && var_process_id.equals(process_id)) {
						var_bio = bio ;
						break ;
					}
				}
			}
			else {
				var_bio = bios.elementAt(0);
			}
			
			// A missing variable, a null value and a mismatch all return false after printing what
			// was found, so callers can treat false as "not yet set".
			if (var_bio == null) {
				output (str) ;
				output ("Variable does not exist: P1_Var1");
				return false ;
			}
			else {
				String var_val = var_bio.getString(
							"value");
				if (var_val == null) {
					output ("Check the result: value in the database is null");
					output ("Check the result: The query string is: "+str);
					return false;
				} //end handling for empty value field of retrieved Bio	
				else if (var_val.equals(var_value) ) {
					return true ;
				}
				else {
					output ( new StringBuffer()
							.append("Check the result: ")
							.append("(value in the database, value expected) is (")
							.append(var_val)
							.append(", ")
							.append(var_value)
							.append(")")
							.toString()
					);
					return false ;
				} //end variable value checking		
			}
		} //end the try block
		catch (Throwable t) {
			// Lookup errors, including a failing getProcessInstanceID, fail the test here; the
			// return after fail is never reached because fail throws.
			exceptionHandler(t) ;
			fail ("Error"+t.toString());
			return false ;
		} //end possible exception handling			
	} //end validateVariableValue	
	
	/**
	 * The join activity of process 1 must exist in state 1 once the Activity1 tasks are completed.
	 * testValidateJoinActivityCompletion checks for state 2 after process 2 has finished.
	 */
	public void testValidateJoinActivityCreation () {
		if (standalonedebug)
			output ("\n testValidateJoinActivityCreation");
		validateJoinActivityState (1);
	}	
	
	public void testValidateJoinActivityCompletion () {
		if (standalonedebug)
			output ("\n testValidateJoinActivityCompletion");
		validateJoinActivityState (2);
	}
	
	/**
	 * Finds the single process 1 instance of the latest published version, then requires exactly
	 * one JOIN activity of that instance in the given state. Any other count fails, and both
	 * callers report under the creation test's message.
	 */
	private void validateJoinActivityState ( int state ) {		
		BioService bio_service = null ;
		UnitOfWork uow = null ;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork ();
			Metadata md = WfUtil.getMetaData ();
			String process_id = getProcessID(md, PROCESS1_NAME_PATTERN); 
			String process_ver_id = getProcessVerID(md, process_id);
			
			String str = 
				(new StringBuffer())
					.append("workflow_process")
					.append(".")
					.append("process_ver_id")
					.append(" = '")
					.append(process_ver_id)
					.append("'")
			.toString();
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );		
			
			Query q = new Query (
					"workflow_process", str, null);
			BioCollection bios = uow.findByQuery(q) ;
			// fail throws, so elementAt(0) below runs only when exactly one instance of the
			// version was found.
			if (bios.size() !=1) {
				fail ( "Error: testValidateJoinActivityCreation in WorkflowAPITestCase");
			}
		
			Bio process_bio = bios.elementAt(0) ;
			String process_gid = process_bio.getString("process_instance_id") ;
			
			str = 
				(new StringBuffer())
					.append("workflow_activity")
					.append(".")
					.append("process_instance_id")
					.append(" = '")
					.append(process_gid)
					.append("'")
					.append(" AND ")
					.append("workflow_activity")
					.append(".")
					.append("activity_type")
					.append(" = '")
					.append("JOIN")
					.append("'")
					.append(" AND ")
					.append("workflow_activity")
					.append(".")
					.append("activity_state")
			.append(" = ")
			.append(state)
			.toString();
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );	
			
			q =
				new Query (
					"workflow_activity", str, null);
			bios = uow.findByQuery(q) ;	
			if (bios.size() != 1) {
				fail ( "Error: testValidateJoinActivityCreation in WorkflowAPITestCase");
			}
			
			uow.save () ;			
			return;
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			// A failure raised inside the try lands here and is reported again with its own
			// message appended through t.toString().
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}
	}
		
	/**
	 * Checks the subprocess link in three steps. It needs the single process 2 instance, the
	 * single activity named Activity2 across all processes, and exactly one subprocess_map row
	 * pairing the two.
	 */
	public void testValidateSubprocessActivityCreation () {
		if (standalonedebug)
			output("\n testValidateSubprocessActivityCreation");
		
		BioService bio_service = null ;
		UnitOfWork uow = null ;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork () ;
			Metadata md = WfUtil.getMetaData () ;
			String process_id = getProcessID(md, PROCESS2_NAME_PATTERN); 
			String process_ver_id = getProcessVerID(md, process_id);
			
			String str = 
				(new StringBuffer())
					.append("workflow_process")
					.append(".")
					.append("process_ver_id")
					.append(" = '")
					.append(process_ver_id)
					.append("'")
			.toString();
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );		
			
			Query q = new Query (
					"workflow_process", str, null);
			BioCollection bios = uow.findByQuery(q) ;
			if (bios.size() != 1) {
				fail ( "Error: testValidateSubprocessActivityCreation in WorkflowAPITestCase");
			}
			
			Bio subprocess_bio = bios.elementAt(0) ;
			
			// Instance id of process 2, which the subprocess_map row must name together with the
			// parent activity.
			String subprocess_instance_gid = subprocess_bio.getString (
							"process_instance_id") ;
			
			str = 
				(new StringBuffer())
					.append("workflow_activity")
					.append(".")
					.append("activity_name")
					.append(" = '")
					.append(PROCESS1_SUBPROCESSACTIVITY_NAME)
					.append("'")
			.toString();
			
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );
			
			q = new Query (
					"workflow_activity", str, null);
			bios = uow.findByQuery(q) ;
			if (bios.size() != 1) {
				fail ( "Error: testValidateSubprocessActivityCreation in WorkflowAPITestCase");
			}
			
			Bio subprocessactivity_bio = bios.elementAt(0) ;
			String parentactivity_instance_gid = subprocessactivity_bio.getString (
					"activity_instance_id") ;
			
			// The two ids come from the two queries above. Any count other than one fails, so
			// duplicate map rows fail the test just like a missing row.
			str = 
				(new StringBuffer())
					.append("subprocess_map")
					.append(".")
					.append("process_instance_id")
					.append(" = '")
					.append(subprocess_instance_gid)
					.append("'")
					.append(" AND ")
					.append("subprocess_map")
					.append(".")
					.append("activity_instance_id")
					.append(" = '")
					.append(parentactivity_instance_gid)
					.append("'")			
			.toString();
			
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );			
			
			q = new Query (
					"subprocess_map", str, null);
			bios = uow.findByQuery(q) ;
			if (bios.size() != 1) {
				fail ( "Error: testValidateSubprocessActivityCreation in WorkflowAPITestCase");
			}			

			uow.save () ;			
			return;
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}
	} 
	
	/**
	 * Terminates the running (state 1) Activity1 of process 1, either through WorkflowService or,
	 * with useActivityBioExtension, by writing activity_state on the bio.
	 * testValidateTerminateActivity then expects state 4.
	 */
	public void testTerminateActivity () {
		if (standalonedebug)
			output("Enter testTerminateActivity().");

		BioService bio_service = null;
		UnitOfWork uow = null;
		try {			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;		
			
			// getProcessInstanceID fails unless exactly one process 1 instance exists.
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;
		
			Bio a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1);
			String activity_gid = a_bio.getString("activity_instance_id") ;
			
		    // On the bio path the new state reaches the database only through uow.save() below.
		    if (useActivityBioExtension) {
				a_bio.set ("activity_state", new Integer (IWfState.STATE_TERMINATED)) ;
			}
			else {
				wfservice.terminateActivity(
						new GUID(process_gid), new GUID(activity_gid));
			}
			uow.save();
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}		
	} //end testTerminateActivity	
	
	/**
	 * Restarts Activity1 from state 4, the state testValidateTerminateActivity found. The bio path
	 * sets STATE_RUNNING, and the checks that follow expect state 1.
	 */
	public void testRestartActivity () {
		if (standalonedebug)
			output("Enter testRestartActivity().");

		BioService bio_service = null;
		UnitOfWork uow = null;
		try {			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;		
			
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;

			Bio a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 4);
			String activity_gid = a_bio.getString("activity_instance_id") ;

			if (useActivityBioExtension) {
				a_bio.set ("activity_state", new Integer (IWfState.STATE_RUNNING)) ;
			}
			else {
				wfservice.restartActivity(
						new GUID(process_gid), new GUID(activity_gid));
			}
			uow.save();
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}		
	} //end for restartActivity 
	
	/**
	 * Suspends the running Activity1. testValidateSuspendActivity then expects the activity and
	 * both tasks in state 3, and testResumeActivity looks the activity up in state 3.
	 */
	public void testSuspendActivity () {
		if (standalonedebug)
			output("Enter testSuspendActivity().");
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;		
			
			String process_gid = getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;
		
			Bio a_bio = getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1);
			String activity_gid = a_bio.getString("activity_instance_id") ;
			
		    if (useActivityBioExtension) {
				a_bio.set ("activity_state", new Integer (IWfState.STATE_SUSPENDED)) ;
			}
			else {
				wfservice.suspendActivity(
						new GUID(process_gid), new GUID(activity_gid));
			}
			uow.save();
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}		
	} //end testSuspendActivity
	
			
	/**
	 * Resumes Activity1 from state 3 after a 70000 ms pause. testValidateResumeActivity then
	 * requires a non-zero suspend_duration.
	 */
	public void testResumeActivity () {
		if (standalonedebug)
			output("Enter testResumeActivity().");

		BioService bio_service = null;
		UnitOfWork uow = null;
		try {		
			//This way, there is an interval between testSuspension and 
			//testResume, therefore there is a suspension_duration.
			Thread t2 = Thread.currentThread();
			// sleep is a static method, so calling it through t2 pauses the current thread for
			// 70000 ms.
			t2.sleep(70000);
			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;		

			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;

			Bio a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 3);
			String activity_gid = a_bio.getString("activity_instance_id") ;
							
			if (useActivityBioExtension) {
				a_bio.set ("activity_state", new Integer (IWfState.STATE_RUNNING)) ;
			}
			else {
				wfservice.resumeActivity(
						new GUID(process_gid), new GUID(activity_gid));
			}
			uow.save();
		}
		//this includes the fail() statement if any
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}		
	} //end testResume	


/**
 * Creates a process 1 instance tied to the first open request with the configuration problem area,
 * waits 8000 ms, and then requires at least one workflow_process row for the latest published
 * version. A missing request fails inside getRequestBio.
 */
public void testCreateProcess () {
	if (standalonedebug)
		output("Enter testCreateProcess().");

	BioService bio_service = null;
	UnitOfWork uow = null;
	try {
		bio_service = WfUtil.getBioService();
		uow = bio_service.getUnitOfWork();
		Metadata md = WfUtil.getMetaData ();
		WorkflowService wfservice = WfUtil.getWorkflowService() ;

		String process_id = getProcessID(md, PROCESS1_NAME_PATTERN) ;
		String process_ver_id = getProcessVerID(md, process_id);
		
		Bio app_bio = getRequestBio(uow) ;
		
		app_bio.getBioRef();
		
		// createProcess takes the metadata process name and the request's bio reference, not a
		// process id.
		wfservice.createProcess(
				PROCESS1_NAME_PATTERN, app_bio.getBioRef(), true );
		
		// Instance creation is checked after a fixed 8000 ms wait rather than by polling.
		Thread.sleep(8000);
		
		//To check workflow.
		String str = 
			(new StringBuffer())
				.append("workflow_process")
				.append(".")
				.append("process_ver_id")
				.append(" = '")
				.append(process_ver_id)
				.append("'")
		.toString();
		
		if (standalonedebug)
			output ( new StringBuffer()
				.append("Check the result: ")
				.append(str)
				.toString() );
		
		Query q = new Query (
				"workflow_process", str, null);
		BioCollection bios = uow.findByQuery(q) ;
		// At least one row passes here, unlike the exactly-one rule in getProcessInstanceID that
		// the later tests depend on.
		if (bios.size() <= 0) {
			fail ( "Error: testCreateProcess in WorkflowAPITestCase");
		}
		
		uow.save();							
	}
	//this includes the fail() statement if any
	catch (Throwable t) {
		exceptionHandler(t) ;
		fail ( "Error"+t.toString() );
	}
	finally {
		if (bio_service != null) 
			bio_service.cleanup();			
	}		
} //end testCreateProcess

/**
 * Starts a "test workflow 5" instance on the same request and waits 60000 ms without checking the
 * result. The process 5 tests look up that instance later.
 */
public void testCreateProcess5 () {
	if (standalonedebug)
		output("Enter testCreateProcess().");

	BioService bio_service = null;
	UnitOfWork uow = null;
	try {
		bio_service = WfUtil.getBioService();
		uow = bio_service.getUnitOfWork();
		WfUtil.getMetaData ();
		WorkflowService wfservice = WfUtil.getWorkflowService() ;
	
		Bio app_bio = getRequestBio(uow) ;
		
		app_bio.getBioRef();
		
		wfservice.createProcess(
				"test workflow 5", app_bio.getBioRef(), true );
		
		Thread.sleep(60000);		
	}
	//this includes the fail() statement if any
	catch (Throwable t) {
		exceptionHandler(t) ;
		fail ( "Error"+t.toString() );
	}
	finally {
		if (bio_service != null) 
			bio_service.cleanup();			
	}		
} //end testCreateProcess5

	public void testStartProcess () {
		
	}
	
	/**
	 * Completes Task1 of Activity1 in process 1 through testCompleteTask.
	 */
	public void testCompleteTask_P1_A1_Task1 () throws EpiException {
		output("\n testCompleteTask_P1_A1_Task1");
		String process_name_pattern = PROCESS1_NAME_PATTERN ;
		String task_name = PROCESS1_TASK1_NAME ;
		
		testCompleteTask ( process_name_pattern, task_name) ;
	}	
	
	public void testCompleteTask_P1_A1_Task2 () throws EpiException {
		output("\n testCompleteTask_P1_A1_Task2");

		String process_name_pattern = PROCESS1_NAME_PATTERN ;
		String task_name = PROCESS1_TASK2_NAME ;
		
		testCompleteTask ( process_name_pattern, task_name) ;
	}
	
	public void testCompleteTask_P1_A8_Task1 () throws EpiException {
		output("\n testCompleteTask_P1_A8_Task1");

		String process_name_pattern = PROCESS1_NAME_PATTERN ;
		String task_name = PROCESS1_ACTIVITY8_TASK1_NAME ;
		
		testCompleteTask ( process_name_pattern, task_name) ;
	}	
	
	
		/**
		 * Completes the first qualifying instance of task_name in the given process, waits 8000
		 * ms, and then requires at least one workflow_task with that name in state 2. The state
		 * check matches by name only, so any completed task with that name satisfies it. Only
		 * EpiDataException is caught; other exceptions propagate to the caller.
		 */
		public void testCompleteTask ( 
				String process_name_pattern, 
				String task_name ) throws EpiException {

		if (standalonedebug)
			output("Enter testCompleteTask().");
	
		String process_id = null;
		
		// to get the process id from metadata
		Metadata md = WfUtil.getMetaData() ;
		// The metadata lookup runs before any bio service is opened, so nothing needs cleanup if
		// it throws.
		process_id = getProcessID(md, process_name_pattern);
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;
			
			completeTask (
					wfservice, uow, process_id, task_name);
		
			try {
				// Fixed wait so the engine can process the completion before the task state is
				// read back.
				Thread.sleep(8000);
			}
			catch ( InterruptedException ex) { 
				fail ( "interrupted by user.");
			}
			
			// The helper bio query matches on exactly the two fields set here: task_name and
			// task_state 2.
			HelperBio h_bio = 
				uow.createHelperBio( "workflow_task" );
			h_bio.set(
					"task_name", task_name);
			h_bio.set("task_state",
					new Integer(2));
			BioCollection bios = 
				uow.findByQuery (h_bio.getQuery());
			
			if (bios.size() <= 0) {
				fail ( "Error: testCompleteTask in WorkflowAPITestCase");
			}
			uow.save();							
		}
		catch (EpiDataException ex) {
			exceptionHandler (ex) ;
			fail ( "Error: "+ex.toString()) ; 
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}
	
	} //end testCompleteTask
	
	/**
	 * Resolves the process definition id from its metadata name. getProcessVerID then uses that id
	 * to find the latest published version.
	 */
	protected String getProcessID (Metadata md, String process_name) {
		WorkflowProcess wp = 
			md.getWorkflowProcess(process_name );
		return wp.getID().toString() ;
	} //end getProcessID
	
	/**
	 * Always uses the latest published version, so publishing a new definition changes which
	 * instances every lookup sees.
	 */
	protected String getProcessVerID (Metadata md, String process_id) 
		throws SQLException {
		
		ProcessVer pv = 
			ProcessVer.getLatestPublishedProcessVer(
					md, new GUID(process_id)) ;
		return pv.getID().toString() ;
	} //end getProcessVerID 
	
	/**
	 * Retrieves the ID of the first task with the given name that is
	 * ready to be completed, looking through the TASK activities of the
	 * single process instance of the given process version.
	 */
	private String getTaskIDForComplete (
			UnitOfWork uow, 
			String task_name,
			String process_ver_id)
	throws EpiException {
		HelperBio h_bio = 
			uow.createHelperBio("workflow_process") ;
		h_bio.set(
				"process_ver_id", process_ver_id);			
		BioCollection bios = 
			uow.findByQuery(h_bio.getQuery()) ;			
		// fail throws, so zero or several instances of the version stop the lookup here.
		if (bios.size() != 1) {
			fail ("The instance number is not 1: "+process_ver_id) ;
		}
		Bio p_bio = bios.elementAt(0);
		h_bio = uow.createHelperBio("workflow_activity") ;
		// Activities and tasks are both filtered by the state value returned by
		// WfProcessState.getPrevState_CompleteCmd(), and only activities of type TASK are
		// searched.
		h_bio.set("activity_state", new Integer (WfProcessState.getPrevState_CompleteCmd()));
		h_bio.set("ProcessLink", p_bio.getBioRef());
		h_bio.set("activity_type", "TASK");
		bios = 
			uow.findByQuery(h_bio.getQuery()) ;
		if (bios.size() < 1) {
			return null; //not fail here
		}
		// Activities are scanned in collection order, and the first activity with a matching task
		// decides the result.
		for (int i=0; i<bios.size(); i++) {
			Bio a_bio = bios.elementAt(i);
			h_bio = uow.createHelperBio("workflow_task");
			h_bio.set("task_name", task_name);
			h_bio.set("task_state", 
					new Integer( WfProcessState.getPrevState_CompleteCmd()));
			h_bio.set("ActivityLink", a_bio.getBioRef());
			BioCollection t_bios = uow.findByQuery(h_bio.getQuery());
			if (t_bios.size() > 0) {
				return t_bios.elementAt(0).getString("workflow_task_id");
			}
		}
		return null;			
	} //end getTaskIDForComplete
	
	/**
	 * Looks up a completable task instance and completes it, either through completeWorkitem or,
	 * with useTaskBioExtension, by setting task_state to STATE_COMPLETED on the bio. Both paths
	 * end with uow.save(). Each of the four caught exception types is logged and turned into a
	 * failure naming the task.
	 */
	private void completeTask (
			WorkflowService wfservice,
			UnitOfWork uow,
			String process_id,
			String task_name) {
		try {
			Metadata md = WfUtil.getMetaData() ;
			String process_ver_id = getProcessVerID(md, process_id);
			
			output (
					new StringBuffer()
					.append("Check the result: ")
					.append("Process Ver ID: ")
					.append(process_ver_id)
					.toString() );			
						
			String task_inst_id = 
				getTaskIDForComplete (uow, task_name, process_ver_id);

			// No qualifying task means none of that name is in the completable state in a TASK
			// activity, and the test fails at once.
			if (task_inst_id == null) {
				fail("Error: No qualified task.");
			}
			else {
				//By default, this is set to false. See the class definition.
				if (!useTaskBioExtension) {
					// The static useTaskBioExtension can only be changed by the five-argument
					// constructor.
					wfservice.completeWorkitem(new GUID (task_inst_id));
				}
				else {
					
					String str = (new StringBuffer())
							.append("workflow_task")
							.append(".")
							.append("workflow_task_id")
							.append("='")
							.append(task_inst_id)
							.append("'")
					.toString();

					Query q = new Query(
							"workflow_task", str, null);

					BioCollection bios = uow.findByQuery(q) ;
					Bio task_bio = null ;

					if (bios.size() > 0) {
						task_bio = bios.elementAt(0);
					}
					else {
						fail( "Can not find the task Bio for Task1");
					}	
					
					// A missing task bio has already failed above because fail throws, so this set
					// only runs when the query found a row.
					task_bio.set(
							"task_state", new Integer (IWfState.STATE_COMPLETED));
				}
				
				uow.save();
			}
		}
		catch (SQLException ex) {
			exceptionHandler(ex) ;
			fail ( "Can not complete task: "+task_name ) ;
		}
		catch (UnitOfWorkException ex) {
			exceptionHandler(ex) ;
			fail ( "Can not complete task: "+task_name ) ;
		}	
		catch (EpiDataException ex) {
			exceptionHandler(ex) ;
			fail ( "Can not complete task: "+task_name ) ;			
		}
		catch (EpiException ex) {
			exceptionHandler(ex) ;
			fail ( "Can not complete task: "+task_name ) ;			
		}
	}; //end completeTask		

	
	/** 
	 * Returns the instance ID of the single process instance of the 
	 * latest published version of the named process.
	 */
	protected String getProcessInstanceID (
			UnitOfWork uow, 
			String process_name_pattern) 
		throws EpiException, SQLException 
	{
			Metadata md = WfUtil.getMetaData() ;
			String process_id = getProcessID(md, process_name_pattern);
			String process_ver_id = getProcessVerID(md, process_id);
		
			String str = 
				(new StringBuffer())
					.append("workflow_process")
					.append(".")
					.append("process_ver_id")
					.append(" = '")
					.append(process_ver_id)
					.append("'")
			.toString();
			if (standalonedebug)
				output ( new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );	

			Query q = new Query (
					"workflow_process", str, null);
			BioCollection bios = uow.findByQuery(q) ;
			// fail throws, so zero or several instances of the version stop the caller here.
			// testCleanSourceDatabase empties process_instance, so a fresh run starts with none.
			if (bios.size() != 1) {
				fail ("Error: can not find process instance of "
						+process_name_pattern);
			}
			
			Bio process_bio = bios.elementAt(0) ;
			String process_gid = process_bio.getString("process_instance_id") ;
			
			return process_gid ;
	}; //end getProcessInstanceID	
	
	/**
	 * Expects the terminated Activity1 and both of its tasks in state 4, so terminating the
	 * activity must also move its tasks.
	 */
	public void testValidateTerminateActivity () {
		Bio a_bio = null;
		Bio task1_bio = null;
		Bio task2_bio = null;

		output("\n testValidateTerminateActivity");
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;
			// getActivityBio fails unless the activity has left state 1 for state 4.
			a_bio = getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 4) ;
			String aid = a_bio.getString("activity_instance_id");
			
			task1_bio = getTaskBio(uow, aid, PROCESS1_TASK1_NAME, 4);
						
			task2_bio = getTaskBio(uow, aid, PROCESS1_TASK2_NAME, 4);
			
			if (a_bio == null || task1_bio == null || task2_bio == null ) {
				fail ( "Error: testValidateTerminateActivity in WorkflowAPITestCase.");
			}
			uow.save();
		}
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error: testValidateTerminateActivity in WorkflowAPITestCase.");
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}			
		return ;
	}
	
	/**
	 * After the restart, Activity1 must be in state 1 and both tasks back in the
	 * getPrevState_CompleteCmd() state, from which testCompleteTask later completes them.
	 */
	public void testValidateRestartActivity () {
		Bio a_bio = null;
		Bio task1_bio = null;
		Bio task2_bio = null;
	
		output("\n testValidateRestartActivity");
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;

			a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1);
			String aid = a_bio.getString("activity_instance_id");
						
			task1_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK1_NAME, WfProcessState.getPrevState_CompleteCmd());
			
			task2_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK2_NAME, WfProcessState.getPrevState_CompleteCmd());
			
			if (a_bio == null || task1_bio == null || task2_bio == null ) {
				fail ( "Error: testValidateRestartActivity in WorkflowAPITestCase.");
			}
			uow.save();
		}
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error: testValidateRestartActivity in WorkflowAPITestCase.");
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}			
		return ;	
	}
	
	/**
	 * Suspension must reach both tasks as well: the activity and both tasks are all expected in
	 * state 3.
	 */
	public void testValidateSuspendActivity () {
		Bio a_bio = null;
		Bio task1_bio = null;
		Bio task2_bio = null;
	
		output("\n testValidateSuspendActivity");
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;

			a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 3);
			String aid = a_bio.getString("activity_instance_id");
						
			task1_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK1_NAME, 3);
			
			task2_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK2_NAME, 3);
			
			if (a_bio == null || task1_bio == null || task2_bio == null ) {
				fail ( "Error: testValidateSuspendActivity in WorkflowAPITestCase.");
			}
			uow.save();			
		}
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error: testValidateSuspendActivity in WorkflowAPITestCase.");
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}			
		return ;	
	}
	
	/**
	 * Applies the same state checks as after the restart. In addition, suspend_duration on the
	 * activity bio must be neither null nor zero, which the 70000 ms pause in testResumeActivity
	 * is there to produce.
	 */
	public void testValidateResumeActivity () {
		Bio a_bio = null;
		Bio task1_bio = null;
		Bio task2_bio = null;
	
		output("\n testValidateResumeActivity");
		
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;

			a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1);
			String aid = a_bio.getString("activity_instance_id");
						
			task1_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK1_NAME, WfProcessState.getPrevState_CompleteCmd());
			
			task2_bio = 
				getTaskBio(uow, aid, PROCESS1_TASK2_NAME, WfProcessState.getPrevState_CompleteCmd());
			
			if (a_bio == null || task1_bio == null || task2_bio == null ) {
				fail ( "Error: testValidateResumeActivity in WorkflowAPITestCase.");
			}
			
			//suspension_duration > 0?
			Integer suspend_duration = (Integer) a_bio.get("suspend_duration");
			
			if (suspend_duration == null || suspend_duration.intValue() == 0) {
				fail ( "Error: testValidateRestartActivity in WorkflowAPITestCase.");
			}			
			uow.save();
		}
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error: testValidateResumeActivity in WorkflowAPITestCase.");
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}			
		return ;			
	}

	/**
	 * Assuming there are only one activity with the same name 
	 * in the same process.
	 * @param process_gid
	 * @param activity_name
	 * @param state
	 * @return
	 * @throws EpiException
	 */
	protected Bio getActivityBio (
			UnitOfWork uow, 
			String process_gid,
			String activity_name,
			int state) throws EpiException {
		// Reports a failure whenever the number of matching activities is not exactly one.
		return getActivityBio (uow, process_gid, activity_name, state, true);
	} //end getActivityBio
	
	/**
	 * Looks up one activity instance by process instance, name and numeric state. With
	 * report_failure false, zero or several matches return null, which the polling callers treat
	 * as "not reached yet".
	 */
	protected Bio getActivityBio (
			UnitOfWork uow, 
			String process_gid,
			String activity_name,
			int state,
			boolean report_failure ) throws EpiException {

		String str = 
			(new StringBuffer())
				.append("workflow_activity")
				.append(".")
				.append("process_instance_id")
				.append(" = '")
				.append(process_gid)
				.append("'")
				.append(" AND ")
				.append("workflow_activity")
				.append(".")
				.append("activity_name")
				.append(" = '")
				.append(activity_name)
				.append("'")
				.append(" AND ")
				.append("workflow_activity")
				.append(".")
				.append("activity_state")
				.append(" = ")
				.append(state)
				.toString();
		if (standalonedebug)
			output ( new StringBuffer()
				.append("Check the result: ")
				.append(str)
				.toString() );			
		
		Query q = 
			new Query (
				"workflow_activity", str, null);
		BioCollection bios = 
			uow.findByQuery(q);
		
		// fail throws, so the return after it is never reached; only the branch with
		// report_failure false actually returns null.
		if (bios.size() != 1) {
			if (report_failure) {
				fail ("Error: activity instance can not be found in WorkflowAPITestCase");			
				return null ;
			}
			else {
				return null ;
			}
		}
		
		return bios.elementAt(0) ;		
	}
	
	/**
	 * Fetches a process instance by id and workflow_state and fails unless exactly one row
	 * matches. Callers use it both to read the bio and to assert the state.
	 */
	protected Bio getProcessBio (UnitOfWork uow, String process_id, int state) throws EpiException {
		
		String str = 
			(new StringBuffer())
				.append("workflow_process")
				.append(".")
				.append("process_instance_id")
				.append(" = '")
				.append(process_id)
				.append("'")
				.append(" AND ")
				.append("workflow_process")
				.append(".")
				.append("workflow_state")
				.append(" = ")
				.append(state)
				.toString();
		if (standalonedebug)
			output ( new StringBuffer()
				.append("Check the result: ")
				.append(str)
				.toString() );			
		
		Query q = 
			new Query (
				"workflow_process", str, null);
		BioCollection bios = 
			uow.findByQuery(q);
		
		if (bios.size() != 1) {
			fail ("Error: process instance can not be found in WorkflowAPITestCase");
		}	
		
		return bios.elementAt(0) ;
	}
	
	
	/**
	 * Expecting only one task found for the given activity.
	 * 
	 * @param uow
	 * @param activity_id
	 * @param task_name
	 * @param state
	 * @return
	 * @throws EpiException
	 */
	protected Bio getTaskBio (
			UnitOfWork uow, 
			String activity_id,
			String task_name,
			int state) throws EpiException {
	
		// Tasks are matched by activity instance id, name and state. Because fail throws, the
		// method never returns null.
		String str = 
			(new StringBuffer())
				.append("workflow_task")
				.append(".")
				.append("activity_instance_id")
				.append(" = '")
				.append(activity_id)
				.append("'")
				.append(" AND ")
				.append("workflow_task")
				.append(".")
				.append("task_name")
				.append(" = '")
				.append(task_name)
				.append("'")
				.append(" AND ")
				.append("workflow_task")
				.append(".")
				.append("task_state")
				.append(" = ")
				.append(state)
				.toString();
		if (standalonedebug)
			output ( new StringBuffer()
				.append("Check the result: ")
				.append(str)
				.toString() );			
		
		Query q = 
			new Query (
				"workflow_task", str, null);
		BioCollection bios = 
			uow.findByQuery(q);
		
		if (bios.size() != 1) {
			fail ("Error: task instance can not be found in WorkflowAPITestCase");
		}
		
		return bios.elementAt(0) ;	
	}

	/**
	 * Unlike the numeric states in the other lookups, status here is compared as a quoted string.
	 */
	public Bio getScheduledDelayActivityBio (
			UnitOfWork uow, 
			String process_id,
			String adef_id,
			String state) throws EpiException {
		String str = 
			(new StringBuffer())
				.append("scheduled_delay_activity")
				.append(".")
				.append("process_instance_id")
				.append(" = '")
				.append(process_id)
				.append("'")
				.append(" AND ")
				.append("scheduled_delay_activity")
				.append(".")
				.append("activitydef_id")
				.append(" = '")
				.append(adef_id)
				.append("'")
				.append(" AND ")
				.append("scheduled_delay_activity")
				.append(".")
				.append("status")
				.append(" = '")
				.append(state)
				.append("'")
				.toString();
		if (standalonedebug)
			output ( new StringBuffer()
				.append("Check the result: ")
				.append(str)
				.toString() );			
		
		Query q = 
			new Query (
				"scheduled_delay_activity", str, null);
		BioCollection bios = 
			uow.findByQuery(q);
		
		if (bios.size() != 1) {
			fail ("Error: scheduled delay activity can not be found in WorkflowAPITestCase");
		}	
		
		return bios.elementAt(0) ;
	} //end getScheduledDelayActivityBio


	
    /**
     * Maps the serverType entry of the loader's DB properties onto a three-slot array indexed by
     * IDX_MSSQL, IDX_ORACLE and IDX_DB2.
     */
    private static boolean [] figureServerType ( MetadataLoaderAppInterface loader )
    {
    	boolean server_types[] = { false, false, false };
    	
    	DBFactory.DriverType dbType = (DBFactory.DriverType) loader.getDBProps().get("serverType");
    	boolean _isMSSQL =  DBFactory.DriverType.MSSQL_WEBLOGIC.equals(dbType) ;
    	boolean _isOracle = 
    		DBFactory.DriverType.ORACLE_OCI.equals(dbType) ||
    		DBFactory.DriverType.ORACLE_THIN.equals(dbType);
    	boolean _isDB2 = 
    		DBFactory.DriverType.DB2_NET.equals(dbType) || 
    		DBFactory.DriverType.DB2_APP.equals(dbType) ;
    	 
        // Any dbType outside the ORACLE_* and DB2_* driver types, null included, falls into the
        // IDX_MSSQL slot. This guarantees that exactly one slot is set.
        _isMSSQL |= (!_isOracle) && (!_isDB2);
        
        // The else-if chain sets a single slot, and _isMSSQL can only be true when neither of the
        // other two is.
        if (_isMSSQL) {
        	server_types[IDX_MSSQL] = true ;
        }
        else if (_isOracle) {
        	server_types[IDX_ORACLE] = true ;
        }
        else if (_isDB2) {
        	server_types[IDX_DB2] = true ;
        }
        
        return server_types ;
    }    	

	/**
	 * Removes what the tests create so that the next run finds exactly one instance per process.
	 * The routing rule and queues go through bios and the queuing service, instance tables are
	 * emptied with raw SQL, and wfagent agents and users are deleted by name prefix. The request,
	 * interaction, address and scheduled delay rows are then reset or deleted through the unit of
	 * work.
	 */
	public static void testCleanSourceDatabase () 
	throws EpiException {
		BioService bio_service = null;
		UnitOfWork uow = null;
		try {
		bio_service = WfUtil.getBioService() ;
		uow = bio_service.getUnitOfWork() ;
		
		//delete routing rules
		destroyRoutingRule(uow);
		//delete agent.
		destroyAgentQueue(uow);
		
		// Every row of these tables is deleted, whatever process it belongs to. Each statement
		// gets its own connection, which is closed right after.
		String [] all_tables = {
				"workflow_event",
				"workflow_variable_instance",
				"scheduled_delay_activity",
				"task_instance",
				"subprocess_map",		
				"activity_instance",
				"process_instance",
				"wf_transition_instance",
				"queue_item"
		};
		
		// Only rows whose names start with wfagent are deleted, which covers the wfagent1 and
		// wfagent2 accounts created by setupAgentQueue.
		String [][] where_tables = {
				{"agent", "where agent_name like 'wfagent%'"},
				{"user_data", "where user_name like 'wfagent%'"}
		};
		
		try {
			String sql = null;
			for (int i=0; i<all_tables.length; i++) {
				Connection conn = WfUtil.getSourceDataConnection() ;		
				Statement op_stmt = conn.createStatement();
				sql = (new StringBuffer())
						.append("delete from ")
						.append(all_tables[i])
				.toString() ;
				System.out.println(sql);
				op_stmt.executeUpdate( sql ) ;
				op_stmt.close() ;
				conn.close () ;
			}

			for (int i=0; i<where_tables.length; i++) {
				Connection conn = WfUtil.getSourceDataConnection() ;	
				Statement op_stmt = conn.createStatement();	
				sql = (new StringBuffer())
						.append("delete from ")
						.append(where_tables[i][0])
						.append(" ")
						.append(where_tables[i][1])
				.toString() ;
				System.out.println(sql);
				op_stmt.executeUpdate( sql ) ;
				op_stmt.close() ;
				conn.close () ;			
			}						
		} //end for the DB SQL operation
		catch (SQLException ex) {
			// An SQL error is only logged, and the bio-based resets below still run.
			exceptionHandler(ex);
		}
		
		StringBuffer sb = new StringBuffer() ;
		// Requests that testUpdateTriggerBio closed, with the configuration problem area, are
		// found here and set back to open, so getRequestBio finds them again on the next run.
		String status_lkp_id = 
			WfUtil.getLookupIDFromValue(
					REQUESTBIO_NAME, "progress_status_lkp", 
					"closed");
		String problem_area_lkp_id =
			WfUtil.getLookupIDFromValue(
					REQUESTBIO_NAME, REQUEST_ATTRPATH_PROBLEM_AREA, 
					WorkflowAPITestCase.REQUEST_ATTRVAL_PROBLEM_AREA);
	
		sb
		.append(REQUESTBIO_NAME)
		.append(".")
		.append("progress_status_lkp")
		.append(" = '")
		.append(status_lkp_id)
		.append("'");

		sb
		.append(" AND ")
		.append(REQUESTBIO_NAME)
		.append(".")
		.append(REQUEST_ATTRPATH_PROBLEM_AREA)
		.append(" = '")
		.append(problem_area_lkp_id)
		.append("'");
	
		Query q = new Query (REQUESTBIO_NAME, sb.toString(),null);
		BioCollection bios = uow.findByQuery(q) ;		
		
		if (bios != null) {
			
			String orig_status_lkp_id =
				WfUtil.getLookupIDFromValue(
						WorkflowAPITestCase.REQUESTBIO_NAME,
						"progress_status_lkp", 
						WorkflowAPITestCase.REQUEST_ATTRVAL_STATUS_ORIG);
						  
		
			for (int i=0; i<bios.size(); i++) {
				Bio bio = bios.elementAt(i);
				bio.set(
						"progress_status_lkp",
						orig_status_lkp_id);
			}
			
			uow.save() ;	
		}			
		
		//delete Interactions created by the tests
		sb = new StringBuffer();  
		sb.append(
				WorkflowAPITestCase.CONTACTBIO_NAME)
				.append(".")
				.append(WorkflowAPITestCase.CONTACT_ATTRPATH_DESCRIPTION)
				.append(" = '")
				.append(
						WorkflowAPITestCase.CONTACT_ATTRVAL_DESCRIPTION)
				.append("'"); 
		
		// Interactions created by testCreateTriggerBio carry CONTACT_ATTRVAL_DESCRIPTION, which is
		// how they are found and deleted here.
		q = new Query (
				WorkflowAPITestCase.CONTACTBIO_NAME,
				sb.toString(),null);
		bios = uow.findByQuery(q) ;
		if (bios != null) {
			for (int i=0; i<bios.size(); i++) {
				Bio bio = bios.elementAt(i);
				bio.delete();//mark for deletion
			}
			uow.save() ;			
		}
		
		//reset the country of the test address
		String state_lkp_id =
			WfUtil.getLookupIDFromValue  (
					ADDRESSBIO_NAME, ADDRESS_ATTRPATH_STATE, 
					WorkflowAPITestCase.ADDRESS_ATTRVAL_STATE);
		String str =  (new StringBuffer())
				.append(ADDRESSBIO_NAME)
				.append(".")
				.append(ADDRESS_ATTRPATH_STATE)
				.append("='")
				.append(state_lkp_id)
				.append("'")
		.toString() ;

		q = new Query( ADDRESSBIO_NAME, str, null) ;
		bios = uow.findByQuery(q) ;
		
		String orig_country_lkp_id =
			WfUtil.getLookupIDFromValue(
					ADDRESSBIO_NAME, "country_lkp", 
					ADDRESS_ATTRVAL_COUNTRY_ORIG);						
		// Only the first address with the test state has its country_lkp reset.
		if (bios.size() > 0) {
			Bio t_bio = bios.elementAt(0) ;
			t_bio.set ( "country_lkp", orig_country_lkp_id);	
			uow.save() ;		
		}
		
		// The same table was already emptied by the raw delete above. This pass deletes any row
		// with suspension_duration 0 that the unit of work still finds.
		str =  (new StringBuffer())
				.append("scheduled_delay_activity")
				.append(".")
				.append("suspension_duration")
				.append("= ")
				.append(0)
		.toString() ;		
		q = new Query( "scheduled_delay_activity", 
				str, null) ;
		bios = uow.findByQuery(q);
	    for (int i=0; i<bios.size(); i++) {
				Bio t_bio = bios.elementAt(i) ;
				t_bio.delete();				
		}
	    
		uow.save() ;		
		}
		
		finally {
			if (bio_service != null) {
				bio_service.cleanup() ;
			}
		}		
	} //end testCleanSourceDatabase

	/**
	 * Creates and saves a user_data bio with a new GUID and the two fixed lookup values, and
	 * returns the bio after saving it.
	 */
	public static Bio createUserData(
			UnitOfWork uow,
			String userName
	) throws EpiException {
		Bio bio = uow.createBio("user_data");
		
		bio.set("user_data_id", new GUID());
		bio.set("user_name", userName);
		bio.set(
				"user_type_lkp",  
				USER_DATA_LKP_VALUE	);
		bio.set(
				"active_status_lkp",  
				USER_DATA_ACTIVE_LKP_VALUE	);
		uow.save();

	    return	bio;
	}

	/**
	 * Deletes every user_data bio with the given user name, printing the query expression and the
	 * match count first. Each match goes through delete(2), and the save applies the deletions.
	 */
	public static void deleteUserData(
			UnitOfWork uow,
			String userName
	) throws EpiException {
		HelperBio h_bio = 
			uow.createHelperBio("user_data");
		
		h_bio.set("user_name", userName);
		
		BioCollection bios = uow.findByQuery(h_bio.getQuery()) ;
		
		String qe = h_bio.getQuery().getQueryExpression();
		System.out.println ("Delete user data: "+qe)	;	
		System.out.println ("user data collection size: "+bios.size());	
		for (int i=0; i<bios.size(); i++) {
			bios.elementAt(i).delete(2);
		}

	    uow.save();
	}


	/**
	 * Creates and saves an agent_user bio. The agent name is also used as reference_code and
	 * user_name, so deleteAgent can find the bio by that name.
	 */
	public static Bio createAgent(
			UnitOfWork uow,
			String agentName, 
			GUID agentID, 
			BioCollection operGroupQueues, 
			String available) throws EpiException {

		Bio bio = uow.createBio(AGENTUSERBIO_NAME);
		
		bio.set("agent_id", agentID);
		bio.set("agent_name", agentName);
		bio.set("available_flag", available);
		bio.set("reference_code", agentName);	
		bio.set("user_name", agentName);
		bio.set(
				"active_status_lkp",  
				USER_DATA_ACTIVE_LKP_VALUE	);
		
		uow.save();
	    return	bio;
	}


	/**
	 * Matches by reference_code, which createAgent fills with the agent name.
	 */
	public static void deleteAgent(
			UnitOfWork uow,
			String ref_code
	) throws EpiException {
		HelperBio h_bio = uow.createHelperBio(AGENTUSERBIO_NAME);
		h_bio.set("reference_code",	ref_code);
		BioCollection bios = uow.findByQuery(h_bio.getQuery()) ;
		
		for (int i=0; i<bios.size(); i++) {
			bios.elementAt(i).delete(2);
		}
	    
	    uow.save();	
	}


	/**
	 * Creates a queue in the queuing service. If a queue with that name exists, it is removed and
	 * creation is retried through recursion; each level gets its own QueuingService, which its
	 * finally releases.
	 */
	public static void createQueueSvcQueue(
			String queueType, 
			String queueName
	) throws EpiQueuingException, EpiException {
		QueuingService queueService = QueueUtil.getQueuingService();	
		try {
			queueService.createQueue(queueType, queueName);
		}
		catch (QueueAlreadyExistsException e) {
			queueService.removeQueue(queueName);
			createQueueSvcQueue(queueType, queueName) ;
			return;
		}
	    finally {
	    	queueService.cleanup();
	    }	
	}

	/**
	 * Removes a queue and ignores a queue that does not exist, so destroyAgentQueue also works on
	 * a database that was never set up.
	 */
	public static void deleteQueueSvcQueue(
			String queueName
	) throws EpiQueuingException, EpiException {	
		QueuingService queueService = QueueUtil.getQueuingService();
		try {
			queueService.removeQueue(queueName, true); 
		}
		catch (QueueNotFoundException t) {
			return ;
		} //end of hiding QueueNotFoundException
	    finally {
	    	queueService.cleanup();
	    }			
	}

	/**
	 * Creates a group_queue bio with a caller-supplied id. internal_state is set to null
	 * explicitly, and the name also fills reference_code and prefixes the description.
	 */
	public static Bio createGroupQueue(
			UnitOfWork uow,
			GUID groupQueueID, 
			String groupQueueName
	) throws EpiException {
	    
		Bio bio = uow.createBio("group_queue");
		
		bio.set("group_queue_id", groupQueueID);
		bio.set("group_queue_name", groupQueueName);  
		bio.set("internal_state",  
				null);
	
		bio.set("description",  
				groupQueueName+" "+"Description");					

		bio.set("reference_code",  
				groupQueueName	);

		uow.save();
	    return	bio;
	}

	/**
	 * Deletes group queues by name, so any duplicates left by earlier runs are removed together.
	 */
	public static void deleteGroupQueue(
			UnitOfWork uow,
			String groupQueueName
	) throws EpiException {		    
			
		HelperBio h_bio = 
			uow.createHelperBio("group_queue");
		h_bio.set("group_queue_name", groupQueueName);  
		BioCollection bios = uow.findByQuery(h_bio.getQuery()) ;
		
		for (int i=0; i<bios.size(); i++) {
			bios.elementAt(i).delete();
		}
	    
	    uow.save();	
	}
	
	/**
	 * Creates a routing rule for workflow_task bios that points at the wfagent1 agent and uses the
	 * true_dbl_expression DBL expression from metadata. It reads the first match of the agent
	 * query, so that agent must already exist.
	 */
	public static void setupRoutingRule(UnitOfWork uow, Metadata md) throws EpiException {
		String agentName_1 = "wfagent1";
		
		HelperBio h_bio = uow.createHelperBio("agent");
		h_bio.set("agent_name", agentName_1);
		BioCollection bios = uow.findByQuery(h_bio.getQuery());
		Bio agent_bio = bios.elementAt(0);
		
		Bio rule = uow.createBio("routing_rule");
		rule.set("routing_rule_id", GUID.getRandomGuidAsStringForInsert());
		rule.set("routing_rule_name", "workflow_task_dummy_rule");
		rule.set("bio_type_name", "workflow_task");
		rule.set("agent_id", agent_bio.get("agent_id"));
		
		DBLExpression exp = md.getDBLExpression("true_dbl_expression");
		rule.set("dbl_expression_id", exp.getID());
		uow.save();
	}
	
	/**
	 * Finds rules by the fixed name setupRoutingRule gives them and deletes every match.
	 */
	public static void destroyRoutingRule(UnitOfWork uow) throws EpiException {
		String agentName_1 = "AGNT_wfagent1";
		
		HelperBio h_bio = uow.createHelperBio("routing_rule");
		h_bio.set("routing_rule_name", "workflow_task_dummy_rule");
		BioCollection bios = uow.findByQuery(h_bio.getQuery());
		
		for (int i=0; i<bios.size(); i++) {
			bios.elementAt(i).delete();
		}
		
		uow.save();
	}
	
	/**
	 * Creates one Indiv_Queue per agent in the queuing service, a group queue bio with a new GUID,
	 * and two agents with available_flag "1". destroyAgentQueue and the wfagent deletes in
	 * testCleanSourceDatabase remove them again.
	 */
	public static void setupAgentQueue (
			UnitOfWork uow
	) throws EpiException {	
		String groupQueueName = "wf_group_queue";
		String agentName_1 = "wfagent1";
		String agentName_2 = "wfagent2";

		createQueueSvcQueue(
				"Indiv_Queue", 
				agentName_1);
		createQueueSvcQueue(
				"Indiv_Queue", 
				agentName_2);

		GUID groupQueueID = new GUID();
		createGroupQueue (uow, groupQueueID, groupQueueName) ;

		// The new group queue is read back by its id before the agents are created, and the result
		// is passed to createAgent.
		Query groupQueueQuery = 
			new Query (
					"group_queue",
					"group_queue.group_queue_id"+"=\""+
					groupQueueID+"\"", null ) ;

		BioCollection groupQueues = 
			uow.findByQuery(groupQueueQuery) ;		
		
		// creates the agents
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		
		createAgent(
				uow,
				agentName_1, 
				agentID_1, 
				groupQueues, 
				"1");
		createAgent(
				uow,
				agentName_2, 
				agentID_2, 
				groupQueues,
				"1");
	} //end setupAgentQueue
		
	
	/**
	 * Removes the group queue bio and both individual queues. The wfagent rows in the agent and
	 * user_data tables are deleted separately by the SQL in testCleanSourceDatabase.
	 */
	public static void destroyAgentQueue (
			UnitOfWork uow
	) throws EpiException {	
		String groupQueueName = "wf_group_queue";
		String agentName_1 = "wfagent1";
		String agentName_2 = "wfagent2";
		
		deleteGroupQueue(uow, groupQueueName) ;
		
		deleteQueueSvcQueue(agentName_1);
		deleteQueueSvcQueue(agentName_2);
	} //end destroyAgentQueue
	
	private void removeBios (BioCollection bios) 
		throws EpiException {
		for (int i=0; i<bios.size(); i++) {
			Bio bio = bios.elementAt(i);
			bio.delete();//mark for deletion
		}		
	}
	
	/**
	 * Returns the first address whose state lookup matches ADDRESS_ATTRVAL_STATE, and fails the
	 * test when none exists.
	 */
	protected Bio getWorkflowAddressBio(UnitOfWork uow) {
		try {
			StringBuffer sb = new StringBuffer() ;
			String state_lkp_id = 
				WfUtil.getLookupIDFromValue(
						WorkflowAPITestCase.ADDRESSBIO_NAME, 
						WorkflowAPITestCase.ADDRESS_ATTRPATH_STATE, 
						WorkflowAPITestCase.ADDRESS_ATTRVAL_STATE);
			sb
				.append(
						WorkflowAPITestCase.ADDRESSBIO_NAME)
				.append(".")
				.append(WorkflowAPITestCase.ADDRESS_ATTRPATH_STATE)
				.append(" = '")
				.append(state_lkp_id)
				.append("'");
				Query q = new Query (
						WorkflowAPITestCase.ADDRESSBIO_NAME,
						sb.toString(),null);
				BioCollection bios = uow.findByQuery(q) ;
				if (bios.size() < 1) {
					fail ("Error: no application bio can be retrieved.");
					return null ;
				}
				
				return bios.elementAt(0) ;

		} //end outside the preparation section of given status value
		catch (EpiException ex) {
			exceptionHandler (ex) ;
			fail ( "Error: no application bio can be retrieved.") ;
		}
		return null ;
	} //end getWorkflowAddressBio
	
	/**
	 * Returns the first request with the configuration problem area that is still open. A request
	 * closed by testUpdateTriggerBio no longer matches until testCleanSourceDatabase reopens it.
	 */
	private Bio getRequestBio (UnitOfWork uow) {


		try {
	
			String problem_area_lkp_id = 
				WfUtil.getLookupIDFromValue(
						REQUESTBIO_NAME, 
						REQUEST_ATTRPATH_PROBLEM_AREA, 
						REQUEST_ATTRVAL_PROBLEM_AREA);

			String status_lkp_id = 
				WfUtil.getLookupIDFromValue(
						REQUESTBIO_NAME, 
						"progress_status_lkp", 
						REQUEST_ATTRVAL_STATUS_ORIG);


		HelperBio h_bio = uow.createHelperBio(REQUESTBIO_NAME);
		h_bio.set (REQUEST_ATTRPATH_PROBLEM_AREA, problem_area_lkp_id);
		h_bio.set ("progress_status_lkp", status_lkp_id);

		Query q = h_bio.getQuery();
		
			BioCollection bios = uow.findByQuery(q) ;
			if (bios.size() < 1) {
				fail ("Error: no application bio can be retrieved.");
				return null ;
			}

			return bios.elementAt(0) ;
		} //end outside the preparation section of given status value
		catch (EpiException ex) {
			exceptionHandler (ex) ;
			fail ( "Error: no application bio can be retrieved.") ;
		}
		return null ;


	} //end getRequestBio
	
	/**
	 * Checks that Activity9 does not exist yet, then sleeps until six minutes after process
	 * creation so that the following test can find it. If more than six minutes have already
	 * passed since creation_date, it returns without checking.
	 */
	public void testValidateActivityNotExists_P1_A9 () throws EpiException, SQLException{
		output("\n testValidateActivityNotExists_P1_A9");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();

			String process_id = getProcessInstanceID(uow, PROCESS1_NAME_PATTERN);
			// getProcessBio fails unless process 1 is in state 1 here, that is, resumed by
			// testResumeProcess1.
			Bio process_bio = getProcessBio (uow, process_id, 1) ;
			Calendar now = Calendar.getInstance() ;
			
			Calendar delay_until = 
				(Calendar) process_bio.get("creation_date");
			delay_until.add(
					Calendar.MINUTE, 
					6);
			
			if (now.after(delay_until)) {
				return;
			}
			
			String activity_name = PROCESS1_ACTIVITY9_NAME ;
			validateActivityNotExists (uow, PROCESS1_NAME_PATTERN, activity_name) ;
			
			// suspend_duration may be null and is treated as seconds by the *1000 below.
			// Subtracting it keeps time spent suspended from counting toward the six minutes.
			Integer p_sus1 = (Integer) process_bio.get("suspend_duration");
			int p_suspension = (p_sus1 == null)? 0:p_sus1.intValue() ;
			
			Calendar c_start = 
				(java.util.Calendar) process_bio.get("creation_date");
		
			// Example: with c_start 120000 ms before now and suspend_duration 30, duration is
			// 120000 - 30000 = 90000, and the sleep below lasts 360000 - 90000 = 270000 ms.
			long duration = 
				Calendar.getInstance().getTime().getTime() - 
				c_start.getTime().getTime() - 
				p_suspension*1000;
			
			if (duration > 0) {
				Thread t2 = Thread.currentThread();
				t2.sleep(360000-duration);
			}
		} //end the try block
		catch (InterruptedException ex) {
			return ;
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}
	}

	
	/**
	 * Activity10 must not exist yet. The 120000 ms sleep that follows comes before
	 * testValidateActivityExists_P1_A10 starts polling.
	 */
	public void testValidateActivityNotExists_P1_A10 () throws EpiException, SQLException{
		output("\n testValidateActivityNotExists_P1_A10");
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String activity_name = PROCESS1_ACTIVITY10_NAME ;
			validateActivityNotExists (uow, PROCESS1_NAME_PATTERN, activity_name) ;
			
			Thread t2 = Thread.currentThread();
			t2.sleep(120000);
		} //end the try block
		catch (InterruptedException ex) {
			return ;
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}
	}
	
	
	/**
	 * Fails when exactly one activity of that name exists in the process instance. Lookup errors
	 * fail with the same message.
	 */
	private void validateActivityNotExists (
			UnitOfWork uow, 
			String process_name, 
			String activity_name ) {
		try {
			output("\n validateActivityNotExists.");
			
			if (activityExists(uow, process_name, activity_name)) {
				fail("Error: validateActivityNotExists: " + activity_name);
			}	
		}
		catch (Throwable ex) {
			fail ("Error: validateActivityNotExists: " + activity_name);
		}
	} //end validateActivityNotExists
	
	/**
	 * Returns true when exactly one matching activity exists; otherwise it fails or returns false,
	 * depending on report_failure. A fail raised inside the try is caught by the Throwable handler
	 * and reported again with the same message.
	 */
	private boolean validateActivityExists (
			UnitOfWork uow, 
			String process_name, 
			String activity_name,
			boolean report_failure ) {
		try {
			output("\n validateActivityExists");
			if (activityExists(uow, process_name, activity_name)) {
				return true ;
			}
			else {
				if (report_failure) {
					fail("Error: validateActivityExists: " + activity_name);
				}
				else {
					return false; 
				}
			}
		}
		catch (Throwable ex) {
			fail ("Error: validateActivityExists: " + activity_name);
		}
		return false ;
	} //end validateActivityExists

	/**
	 * Counts the activity as complete when exactly one instance with that name is in state 2. The
	 * final return is reached only after fail.
	 */
	private boolean validateActivityCompletes (
			UnitOfWork uow, 
			String process_name, 
			String activity_name,
			boolean report_failure ) {
		try {
			String process_instance_id = getProcessInstanceID(uow, process_name);
			Bio act_bio = 
				getActivityBio (uow, process_instance_id, activity_name, 2, report_failure);	
			if (act_bio != null) {
				return true ;
			}
			else {
				if (report_failure) {
					fail("Error: validateActivityCompletes failed." );
				}
				else {
					return false ;
				}
			}	 
		}
		catch (EpiException ex) {
			fail ("Error: validateActivityCompletes: " + activity_name);
		}
		catch (SQLException ex) {
			fail ("Error: validateActivityCompletes: " + activity_name);
		}
		return false ;
	} //end validateActivityCompletes
	
	
	
	/**
	 * Returns true only when exactly one activity of that name exists in the single process
	 * instance; several matches count as absent.
	 */
	private boolean activityExists (
			UnitOfWork uow, 
			String process_name, 
			String activity_name) 
		throws EpiException, SQLException {
		
		Bio a_bio = null ;
		
		String process_gid = 
			getProcessInstanceID(uow, process_name);		
		
		String str =  (new StringBuffer())
				.append("workflow_activity")
				.append(".")
				.append("process_instance_id")
				.append(" = '")
				.append(process_gid)
				.append("'")
				.append(" AND ")
				.append("workflow_activity")
				.append(".")
				.append("activity_name")
				.append(" = '")
				.append(activity_name)
				.append("'")
		.toString();
		if (standalonedebug)
			output (
					new StringBuffer()
					.append("Check the result: ")
					.append(str)
					.toString() );
		
		Query q = new Query( "workflow_activity", str, null) ;
		BioCollection bios = uow.findByQuery(q) ;
		
		if (bios.size() == 1) {
			return true ;
		}
		else {
			return false ;
		}
	} //end activityExists
	
	/**
	 * Suspends process 1 and holds it for 30000 ms. testResumeProcess1 ends the suspension, and
	 * the scheduled delay check then expects about 30 recorded.
	 */
	public void testSuspendProcess1 () throws EpiException {
		output("\n testSuspendProcess1");
		
		suspendProcess (PROCESS1_NAME_PATTERN);			
		try {
			Thread t2 = Thread.currentThread();
			t2.sleep(30000);
		}
		catch (InterruptedException ex) { 
			fail ( "Error: interrupted by user.");
		}	
	} //end testSuspendProcess1
	
	/**
	 * Suspends the process either through WorkflowService or, with useProcessBioExtension, by
	 * setting workflow_state 3 on the workflow_process bio and saving. Any error becomes a failure
	 * naming the process.
	 */
	private void suspendProcess (
			String process_name_pattern
	) throws EpiException {	    		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;
			String process_id = null;
			
			process_id = getProcessInstanceID(uow, process_name_pattern);
			
			if (useProcessBioExtension) {
				Bio process_bio = 
					WfUtil.getBioByGUID(uow, "workflow_process",
					"process_instance_id", new GUID(process_id));
				process_bio.set(
						"workflow_state", 
						new Integer (3) );
				
				uow.save();
			} //end of block that tests Bio update way
			else {
				wfservice.suspendProcess(new GUID(process_id)); 
			}						
		}
		catch (Throwable ex) {
			fail ("Error: suspendProcess."
					+process_name_pattern );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}	
	} //end suspendProcess
	
	public void testResumeProcess1 () throws EpiException {
		output("\n testResumeProcess1");	
		resumeProcess (PROCESS1_NAME_PATTERN);	
	}	//end resume
	
	/**
	 * Mirrors suspendProcess: the bio path writes workflow_state 1, the value getProcessBio later
	 * expects for a running process.
	 */
	private void resumeProcess (
			String process_name_pattern
	) throws EpiException {    	
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			WorkflowService wfservice = WfUtil.getWorkflowService() ;
			String process_id = null;
			
			process_id = getProcessInstanceID(uow, process_name_pattern);
			
			if (useProcessBioExtension) {
				Bio process_bio = 
					WfUtil.getBioByGUID(uow, "workflow_process",
					"process_instance_id", new GUID(process_id));
				process_bio.set(
						"workflow_state", 
						new Integer (1) );
				
				uow.save();
			} //end of block that tests Bio update way
			else {
				wfservice.resumeProcess(new GUID (process_id)); 
			}	
		}
		catch (Throwable ex) {
			fail ("Error: resumeProcess."
					+process_name_pattern );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}
	}
	
	/**
	 * Expects the one SCHEDULED delay activity of process 1 to record about 30 as its suspension
	 * duration, matching the 30000 ms hold in testSuspendProcess1.
	 */
	public void testValidateScheduledDelayActivitySuspensionDuration_P1_A9 ()
	throws EpiException {
		output("\n testValidateScheduledDelayActivitySuspensionDuration_P1_A9");		
		validateScheduledDelayActivitySuspensionDuration (
				PROCESS1_NAME_PATTERN, 
				PROCESS1_ACTIVITY9_NAME,
				30);		
	} 
	
	/**
	 * Accepts a suspension_duration from 70 to 130 percent of the expected value. When there is
	 * not exactly one SCHEDULED row, it fails only while the process is younger than six minutes.
	 */
	private void validateScheduledDelayActivitySuspensionDuration  (
		String process_name_pattern,
		String activity_name, //not used
		int expected_suspension_duration
		) throws EpiException {
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			String process_id = null;
			
			process_id = getProcessInstanceID(uow, process_name_pattern);
			
			String [] states = { 
					 "SCHEDULED" }; 
				
			// Only rows in the SCHEDULED state for this process instance are returned.
			BioCollection si_bios = WfUtil.getScheduledDelayActivitiesWithStates(
					uow, process_id, states);
			
			if (si_bios.size() == 1) {
				Bio si_bio = si_bios.elementAt(0);
				// A null suspension_duration throws here, and the catch below reports it as a
				// failure.
				int suspension_duration = ((Integer) si_bio.get("suspension_duration")).intValue();
		
				// Example with 30 expected: 25 gives r of about 0.83 and passes, 20 gives 0.67 and
				// fails, and 40 gives 1.33 and fails.
				float r = (float) suspension_duration / expected_suspension_duration ;
				if (((double)r) < 0.7 || ((double)r) > 1.3)
				fail (	"Error: validateScheduledDelayActivitySuspensionDuration: "+
						"Actual: "+suspension_duration+
						" Expected: "+expected_suspension_duration);
				}
				else {
					Calendar now = Calendar.getInstance() ;
					
					Bio p_bio = 
						getProcessBio(uow, process_id, 1) ;
					// delay_until is creation_date plus six minutes, the same window
					// testValidateActivityNotExists_P1_A9 uses.
					Calendar delay_until = 
						(Calendar) p_bio.get("creation_date");
					delay_until.add(
							Calendar.MINUTE, 
							6);
					
					if (now.before(delay_until)) {
					
						fail ( "Error: validateScheduledDelayActivitySuspensionDuration: "+
								"delayed activity  number incorrect: "+si_bios.size());
					}
				}

		} //end try block
		catch (Throwable ex) {
			exceptionHandler (ex) ;
			fail("Error: validateScheduledDelayActivitySuspensionDuration");
		} //end catch block
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}		
	}
	
	/**
	 * Completes P5_A1_Task2 of the running P5_Activity1 through WorkflowService. It then reads the
	 * task in state 2 in a loop of up to ten rounds, each after a 60000 ms wait and a reopened bio
	 * service.
	 */
	public void testCompleteTask_P5_A1_Task2 ()
	throws EpiException {
		output("\n testCompleteActivity_P5_A1_Task2");
		String process_name_pattern = "test workflow 5";
		String activity_name = PROCESS5_ACTIVITY1_NAME;
		String task_name = PROCESS5_ACTIVITY1_TASK2_NAME;
		int state = 1;
		
		String process_id = null;
		BioService bio_service = WfUtil.getBioService();
		UnitOfWork uow = bio_service.getUnitOfWork();
		// A failure to find the instance stops the test here, before any workflow service is
		// acquired.
		try {
			process_id = getProcessInstanceID(uow, process_name_pattern);
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: Can not get process instance of "+
				process_name_pattern);  
		}
		WorkflowService wfservice = null; 
		try {
			Bio a_bio = getActivityBio(uow, process_id, activity_name, state);
			String activity_id = a_bio.getString ("activity_instance_id");
			
			Bio t2_bio = getTaskBio(uow, activity_id, task_name, state);
			String task2_id = t2_bio.getString("workflow_task_id");
			
			wfservice = WfUtil.getWorkflowService();
			wfservice.completeWorkitem(new GUID(task2_id));
			
			Bio expected_t_bio = null;
			int i=0;
			while (i<10 ) {
				// The old service is cleaned up and a new one opened each round, so each read uses
				// a fresh unit of work.
				bio_service.cleanup();
				Thread.sleep(60000);
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();
				int expected_state = 2;//completed
					expected_t_bio = 
						getTaskBio(uow, activity_id, PROCESS5_ACTIVITY1_TASK2_NAME, expected_state);
				if (expected_t_bio == null) {
					i++;
					continue;
				}
				else {
					break ;
				}
			}
			
			if (expected_t_bio == null ) {
				fail("Error: P5_A1_Task2 is not completed.");
			}	
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testCompleteActivity_P5_A1_Task2");  
		}
		finally {
			// Errors during cleanup are swallowed so they cannot replace the test's own failure.
			try {
				if (wfservice != null) { 
					WfUtil.cleanupService(wfservice);
				}
				if (bio_service != null) { 
					bio_service.cleanup () ;
				}
			}
			catch (Throwable t ) {}
		} //end finally
	} //end testCompleteTask_P5_A1_Task2
	
	/**
	 * Reopens the completed (state 2) P5_A1_Task2 through WorkflowService.reopenTask. It then
	 * reads the task in state 1 using the same ten-round, 60000 ms loop as
	 * testCompleteTask_P5_A1_Task2.
	 */
	public void testReopenTask_P5_A1_Task2 ()
	throws EpiException {
		output("\n testReopenTask_P5_A1_Task2");
		String process_name_pattern = "test workflow 5";
		String activity_name = PROCESS5_ACTIVITY1_NAME;
		String task_name = PROCESS5_ACTIVITY1_TASK2_NAME;
		
		String process_id = null;
		BioService bio_service = WfUtil.getBioService();
		UnitOfWork uow = bio_service.getUnitOfWork();
		try {
			process_id = getProcessInstanceID(uow, process_name_pattern);
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: Can not get process instance of "+
				process_name_pattern);  
		}
		WorkflowService wfservice = null; 
		try {
			Bio a_bio = getActivityBio(uow, process_id, activity_name, 1);
			String activity_id = a_bio.getString ("activity_instance_id");
			
			Bio t2_bio = 
				getTaskBio(uow, activity_id, task_name, 2);
			String task2_id = t2_bio.getString("workflow_task_id");
			
			wfservice = WfUtil.getWorkflowService();
			wfservice.reopenTask (new GUID(task2_id));
			
			//check the task state here
			Bio expected_t_bio = null;
			int i=0;
			while (i<10 ) {
				bio_service.cleanup();
				Thread.sleep(60000);
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();
				int expected_state = 1;//active
					expected_t_bio = 
						getTaskBio(uow, activity_id, PROCESS5_ACTIVITY1_TASK2_NAME, expected_state);
				if (expected_t_bio == null) {
					i++;
					continue;
				}
				else {
					break ;
				}
			}
			
			if (expected_t_bio == null ) {
				fail("Error: P5_A1_Task2 is not reopened.");
			}
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testReopenTask_P5_A1_Task2");  
		}
		finally {
			try {
				if (wfservice != null) { 
					WfUtil.cleanupService(wfservice);
				}
				if (bio_service != null) { 
					bio_service.cleanup () ;
				}
			}
			catch (Throwable t ) {}
		} //end finally
	} //end testReopenTask_P5_A1_Task2
	
	/**
	 * Terminates P2_Activity2 of the running process 2 instance. testValidateProcessCompletion_P2
	 * follows with a check that process 2 is in state 2.
	 */
	public void testTerminateActivity_P2_A2 () throws EpiException {
		output("\n testTerminateActivity_P2_A2");
		String process_name_pattern = PROCESS2_NAME_PATTERN;
		String activity_name = PROCESS2_ACTIVITY2_NAME;
		int state = 1;
		
		String process_id = null;
		BioService bio_service = WfUtil.getBioService();
		UnitOfWork uow = bio_service.getUnitOfWork();
		try {
			process_id = getProcessInstanceID(uow, process_name_pattern);
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: Can not get process instance of "+
				process_name_pattern);  
		}
		WorkflowService wfservice = null; 
		try {
			Bio a_bio = getActivityBio(uow, process_id, activity_name, state);
			String activity_id = a_bio.getString ("activity_instance_id");
			
			wfservice = WfUtil.getWorkflowService();
			wfservice.terminateActivity(new GUID(process_id), new GUID(activity_id));

		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testTerminateActivity_P2_A2");  
		}
		finally {
			try {
				if (wfservice != null) { 
					WfUtil.cleanupService(wfservice);
				}
				if (bio_service != null) { 
					bio_service.cleanup () ;
				}
			}
			catch (Throwable t ) {}
		} //end finally
	} //end testTerminateActivity_P2_A2
	
	public void testValidateProcessCompletion_P2 () {
		output("\n testValidateProcessCompletion_P2");	
		validateProcessCompletion (PROCESS2_NAME_PATTERN) ;
	}
	
	/**
	 * Passes when the single instance of the named process is in workflow_state 2; getProcessBio's
	 * own fail performs the check.
	 */
	protected void validateProcessCompletion (
			String process_name_pattern ) {
		UnitOfWork uow = null;
		BioService bio_service = null;
		try {			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
			String process_id = 
				getProcessInstanceID(uow, process_name_pattern);
			getProcessBio ( uow, process_id, 2 ); //2 -- completed
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: validateProcessCompletion");  
		}
		finally {
			if (bio_service != null) { 						
				bio_service.cleanup ();
			}
		} //end finally
	}
	
	/**
	 * Confirms that the subprocess activity of process 1 is completed.
	 */		
	
	public void testValidateSubProcessActivityCompletion () throws EpiException {
		output("\n testValidateSubProcessActivityCompletion");	
		
		String process_name_pattern = PROCESS1_NAME_PATTERN ;
		String activity_name = PROCESS1_SUBPROCESSACTIVITY_NAME ;
		int state = 2 ; //completed
		
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			String process_id = getProcessInstanceID(uow, process_name_pattern);

			// The lookup itself is the assertion: getActivityBio fails unless exactly one
			// Activity2 is in state 2.
			getActivityBio (uow, process_id, activity_name, state);
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testValidateSubProcessActivityCompletion");  
		}
		finally {
			if (bio_service != null) { 						
				bio_service.cleanup ();
			}
		} //end finally		
	} //end testValidateSubProcessActivityCompletion
	
	/**
	 * Compares P1_Var1 in the running subprocess (process 2) with the same variable in process 1.
	 * Both are read through the varsLink collection of the process bio, and equal values mean the
	 * subprocess received the parent's value.
	 */
	public void testValidateSubProcessVarsSyncIn () {
		output("\n testValidateSubProcessVarsSyncIn");	
		
		BioService bio_service = null;
		try {			
			bio_service = WfUtil.getBioService();
			UnitOfWork uow = bio_service.getUnitOfWork();

		    String subprocess_name = PROCESS2_NAME_PATTERN ;
	 	    String process_name = PROCESS1_NAME_PATTERN ;
		    String varname = "P1_Var1";
		    
		    String subprocess_id = getProcessInstanceID(uow, subprocess_name);
		    Bio subp_bio = getProcessBio(uow, subprocess_id, 1);
		
		    BioCollection subvar_bios;		    
		    subvar_bios = (BioCollection) 
		    	subp_bio.get("varsLink");
		    
		    String subvar_val = null;
		    
		    for (int i=0; i<subvar_bios.size(); i++) {
		    	Bio var_bio = subvar_bios.elementAt(i);
		    	String subvar_name = var_bio.getString("variable_name");
		    	// Stops at the first variable with that name. If none is found, subvar_val stays
		    	// null, the equals call below throws, and the catch reports a failure.
		    	if (subvar_name.equals(varname)) {
		    		subvar_val = var_bio.getString("value");
		   		    break;
		    	}
		    } //end for loop
		    
		    subvar_bios = null ;
		    
		    
		    String process_id = getProcessInstanceID(uow, process_name);
		    
		    Bio p_bio = getProcessBio(uow, process_id, 1);
		    BioCollection var_bios =  (BioCollection) 
		    	p_bio.get("varsLink");
		    
		    String var_val = null;
		    for (int i=0; i<var_bios.size(); i++) {
		    	Bio var_bio = var_bios.elementAt(i);	
		       	String var_name = var_bio.getString("variable_name");
		    	if (var_name.equals(varname)) {
		    		var_val = var_bio.getString("value");
		   		    break;
		    	}
		    } //end for loop
		    
		    if (!subvar_val.equals(var_val)) {
		    	fail ("Error: testValidateSubProcessVarsSyncIn.");
		    }	
		    else {
		    	output(new StringBuffer().append("Check the result: Success: testValidateSubProcessVarsSyncIn: ")
		    			.append(var_val).toString());
		    }
		} //end outside try {}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testValidateSubProcessVarsSyncIn.");  
		}
		finally {
			if (bio_service != null) { 						
				bio_service.cleanup ();
			}
		} //end over with finally
	} //end testValidateSubProcessVarsSyncIn

	/**
	 * Runs the same comparison for P1_Var2 after the subprocess has completed (state 2). The value
	 * there must match the one in process 1, which is still running.
	 */
	public void testValidateSubProcessVarsSyncOut () {
			
		output("\n testValidateSubProcessVarsSyncOut");	
		
		BioService bio_service = null;
		try {			
			bio_service = WfUtil.getBioService();
			UnitOfWork uow = bio_service.getUnitOfWork();
			
		    String subprocess_name = PROCESS2_NAME_PATTERN ;
	 	    String process_name = PROCESS1_NAME_PATTERN ;
		    String varname = "P1_Var2";
		    
		    String subprocess_id = getProcessInstanceID(uow, subprocess_name);
		    Bio subp_bio = getProcessBio(uow, subprocess_id, 2);
		
		    BioCollection subvar_bios;		    
		    subvar_bios = (BioCollection) 
		    	subp_bio.get("varsLink");
		    
		    String subvar_val = null;
		    
		    for (int i=0; i<subvar_bios.size(); i++) {
		    	Bio var_bio = subvar_bios.elementAt(i);
		    	String subvar_name = var_bio.getString("variable_name");
		    	if (subvar_name.equals(varname)) {
		    		subvar_val = var_bio.getString("value");
		   		    break;
		    	}
		    } //end for loop
		    
		    subvar_bios = null ;
		    
		    
		    String process_id = getProcessInstanceID(uow, process_name);
		    
		    Bio p_bio = getProcessBio(uow, process_id, 1);
		    BioCollection var_bios =  (BioCollection) 
		    	p_bio.get("varsLink");
		    
		    String var_val = null;
		    for (int i=0; i<var_bios.size(); i++) {
		    	Bio var_bio = var_bios.elementAt(i);	
		       	String var_name = var_bio.getString("variable_name");
		    	if (var_name.equals(varname)) {
		    		var_val = var_bio.getString("value");
		   		    break;
		    	}
		    } //end for loop
		    
		    if (!subvar_val.equals(var_val)) {
		    	fail ("Error: testValidateSubProcessVarsSyncOut.");
		    }	
		    else {
		    	output(new StringBuffer().append("Check the result: Success: testValidateSubProcessVarsSyncOut: ")
		    			.append(var_val).toString());
		    }
		} //end outside try {}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testValidateSubProcessVarsSyncOut.");  
		}
		finally {
			if (bio_service != null) { 						
				bio_service.cleanup ();
			}
		} //end over with finally
	} //end testValidateSubProcessVarsSyncOut
	
   //The process is running and current activity of Activity1 is recovered.
  public void testErrorProcessAndRecover ()	throws EpiException {
		// Forces process 1 into state 5 with direct SQL and then asks WorkflowService to recover
		// it; the test passes when the instance is back in state 1. Two audit entries describing
		// the change are saved first.
		output("\n testErrorProcessAndRecover");	
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
			WorkflowService wfservice = WfUtil.getWorkflowService();
		
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;
			
			Bio process_bio = 
				getProcessBio (uow, process_gid, 1);
			
			// The audit arguments 0, 5 and 7 are passed as given; 5 is also the value written to
			// process_state below.
			WfAudit.createAuditEntry_ProcessStateChanged(
					process_bio, "PROCESS_UNEXPECTED" ,
					0,
		            7,
		            null);		
			
			WfAudit.createAuditEntry_ProcessStateChanged(
					process_bio, null, 
					5,
					7,
					null);	
			
			uow.save() ;
			
			//fake the error state directly in the database
			try {
				// Runs on its own connection, outside the unit of work, so the bio layer sees the
				// change only when it queries again.
				String sql = 
					(new StringBuffer())
						.append("update process_instance set process_state = 5 " +
								"where process_instance_id = '")
						.append(process_gid)
						.append("'")
						.toString();
				Connection conn = WfUtil.getSourceDataConnection() ;		
				Statement op_stmt = conn.createStatement();	
				op_stmt.executeUpdate( sql ) ;
				op_stmt.close() ;
				conn.close () ;					
			}
			catch ( SQLException ex ) {
				exceptionHandler(ex);
				fail("Error: testErrorProcessAndRecover: can not fake the error state.");
			}		
			
			String str = 
				(new StringBuffer())
					.append("workflow_process")
					.append(".")
					.append("process_instance_id")
					.append("='")
					.append(process_gid)
					.append("'")
			.toString();
			Query q = new Query ("workflow_process", str, null) ;
			// The recovery call takes a collection, which here holds only this instance.
			BioCollection bios = uow.findByQuery(q) ;
			wfservice.recoverProcessChangeStateError (bios);
	
			// getProcessBio fails unless the recovery left the instance in state 1.
			getProcessBio (uow, process_gid, 1);
	        
			uow.save() ;
		} //end outside the recovery block
		catch ( SQLException ex ) {
			exceptionHandler(ex);
			fail("Error: testErrorProcessAndRecover: can not fake the error state.");
		}	
		finally {
			if (bio_service != null) {				
				bio_service.cleanup () ;
			}
		} //end the finally
	} //end testErrorProcessAndRecover
	
	/**
	 * Repeats the procedure for Activity1: audit entries, direct SQL setting activity_state 5, a
	 * fresh bio service, then recoverActivityChangeStateError and a check that the activity is in
	 * state 1 again. A 3000 ms pause follows before the next test.
	 */
	public void testErrorActivityAndRecover ()	throws EpiException {
		output("\n testErrorActivityAndRecover");	
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
		
			String process_gid = 
				getProcessInstanceID(uow, PROCESS1_NAME_PATTERN) ;
			
			Bio a_bio = 
				getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1);	
			String activity_gid = a_bio.getString("activity_instance_id");
			
			WfAudit.createAuditEntry_ActivityStateChanged(
					a_bio.getBio(
							"ProcessLink"),
					a_bio, 
					"ACTIVITY_UNEXPECTED",
		            0,            
		            7,
		            null );	
			
			WfAudit.createAuditEntry_ActivityStateChanged(
					a_bio.getBio("ProcessLink"), 
					a_bio, 
					null, 5, 
					7,
					null );				

			uow.save();
			
			//fake the error state directly in the database
			try {
				String sql = 
					(new StringBuffer())
						.append("update activity_instance " +
								"set activity_state= 5 " +
								"where activity_instance_id = '")
						.append(activity_gid)
						.append("'")
						.toString();
				Connection conn = WfUtil.getSourceDataConnection() ;		
				Statement op_stmt = conn.createStatement();	
				op_stmt.executeUpdate( sql ) ;
				op_stmt.close() ;
				conn.close () ;					
			}
			catch ( SQLException ex ) {
				exceptionHandler(ex);
				fail("Error: testErrorActivityAndRecover: can not fake the error state.");
			}			
			
			// A new bio service and unit of work are opened after the SQL update, so the query
			// below runs in a unit of work created after the change.
			bio_service.cleanup () ;
            bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
			
			String str = 
				(new StringBuffer())
					.append("workflow_activity")
					.append(".")
					.append("activity_instance_id")
					.append("='")
					.append(activity_gid)
					.append("'")
			.toString();
			Query q = new Query ("workflow_activity", str, null) ;
			BioCollection bios = uow.findByQuery(q) ;
			System.out.println("activity coleection size: "+bios.size());
			
			WorkflowService wfservice = WfUtil.getWorkflowService();
			wfservice.recoverActivityChangeStateError (bios);
			
            getActivityBio(uow, process_gid, PROCESS1_ACTIVITY1_NAME, 1, true);
			uow.save();							
		} 
		catch ( SQLException ex ) {
			exceptionHandler(ex);
			fail("Error: testErrorActivityAndRecover: can not fake the error state.");
		}			
		finally {
			if (bio_service != null) {				
				bio_service.cleanup () ;
			}
		} //end the finally				
	
		Thread t2 = Thread.currentThread() ;
		try { 
			t2.sleep(3000) ;
		}
		catch (InterruptedException ex) { 
			fail( "Program terminated by user." );
		}
	} //end testErrorActivityAndRecover

	/**
	 * Repeats the procedure for the Activity9 task P1_A9_Task1 in the getPrevState_CompleteCmd()
	 * state. After recovery, a new unit of work must find the task back in that state.
	 */
	public void testErrorTaskAndRecover ()	throws EpiException {
		output("\n testErrorTaskAndRecover");	
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			String process_name_pattern = PROCESS1_NAME_PATTERN ;
			String activity_name = PROCESS1_ACTIVITY9_NAME ;
			String task_name = PROCESS1_ACTIVITY9_TASK1_NAME ;
			
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
			
			String process_gid = 
				getProcessInstanceID(uow, process_name_pattern) ;
			
			Bio a_bio = 
				getActivityBio(uow, process_gid, activity_name, 1);	
			String activity_gid = a_bio.getString("activity_instance_id");
			
			Bio task_bio = 
				getTaskBio (
						uow, activity_gid, task_name, WfProcessState.getPrevState_CompleteCmd());
			String task_gid = task_bio.getString("workflow_task_id");
			
			WfAudit.createAuditEntry_TaskStateChanged(
					task_bio.getBio(
							"ActivityLink"), 
					task_bio,  
				"TASK_UNEXPECTED",
				0, 
				7  );
			
			WfAudit.createAuditEntry_TaskStateChanged(task_bio.getBio(
					"ActivityLink"), task_bio, 
					null, 
					5, 
					7 );			
			
			uow.save() ;
			
			//fake the error state directly in the database
			try {
				String sql = 
					(new StringBuffer())
						.append("update task_instance " +
								"set task_state = 5 " +
								"where task_instance_id = '")
						.append(task_gid)
						.append("'")
						.toString();
				Connection conn = WfUtil.getSourceDataConnection() ;		
				Statement op_stmt = conn.createStatement();	
				op_stmt.executeUpdate( sql ) ;
				op_stmt.close() ;
				conn.close () ;					
			}
			catch ( SQLException ex ) {
				exceptionHandler(ex);
				fail("Error: testErrorTaskAndRecover: can not fake the error state.");
			}			
	
			bio_service.cleanup();
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();	
			
			String str = 
				(new StringBuffer())
					.append("workflow_task")
					.append(".")
					.append("workflow_task_id")
					.append("='")
					.append(task_gid)
					.append("'")
			.toString();
			Query q = new Query ("workflow_task", str, null) ;
			BioCollection bios = uow.findByQuery(q) ;
			// Exactly one task must match the id before recovery is called on the collection.
			if (bios.size() != 1) {
				fail("Error: the number of tasks in error state should be 1, " +
						"but now it is "+bios.size());
			}
			
			WorkflowService wfservice = WfUtil.getWorkflowService();
			wfservice.recoverTaskChangeStateError (bios);
			bio_service.cleanup () ;
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();				
			
			getTaskBio(uow, activity_gid, task_name, WfProcessState.getPrevState_CompleteCmd());
		} 
		catch ( SQLException ex ) {  
			exceptionHandler(ex);
			fail("Error: testErrorTaskAndRecover: can not fake the error state.");
		}			
		finally {
			if (bio_service != null) {				
				bio_service.cleanup () ;
			}
		} //end the finally
	} //end testErrorTaskAndRecover
	
	/**
	 * Completes P1_A8_Task1 three times. Each pass completes the first task found in the
	 * completable state, so a qualifying instance must exist at every call, or completeTask fails
	 * with "No qualified task."
	 */
	public void testCompleteActivity8Tasks () throws EpiException  {
		output("\n testCompleteActivity8Tasks");
		for (int i=0; i<3; i++) {
			testCompleteTask_P1_A8_Task1 () ;
		}
	}
	
	/**
	 * Waits for P2_Activity2 to exist. Without bgthread_test, it checks up to ten times with a new
	 * bio service per attempt and sleeps 60000 ms after each miss. With bgthread_test, it polls
	 * one unit of work every 10000 ms and fails at the tenth miss.
	 */
	public void testValidateActivityExists_P2_A2 () 
	throws EpiException {
		output ("\n testValidateActivityExists_P2_A2");
	    
		BioService bio_service = null;
		UnitOfWork uow =null;
		if (!bgthread_test) {
			
			boolean b = false ;
			
			for (int i=0; i<10; i++) {
				try {
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();
					b = validateActivityExists (
							uow, PROCESS2_NAME_PATTERN, PROCESS2_ACTIVITY2_NAME, false);
					if (b) break ;
					bio_service.cleanup();
					Thread t2 = Thread.currentThread();
					// If this sleep is interrupted, the catch below ignores it and the loop moves
					// on to the next attempt.
					t2.sleep(60000);		
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) {
						bio_service.cleanup () ;
					}
				}
			} 
			if (!b) {
				fail ("Error: The activity is not created: "+ PROCESS2_ACTIVITY2_NAME) ;
			}
		}
		else {
			try {
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();			
				int loops = 0 ;
				
				while (!validateActivityExists (
						uow, PROCESS2_NAME_PATTERN, PROCESS2_ACTIVITY2_NAME, false)) {
					output ( "Wait for activity bring created...."+PROCESS2_ACTIVITY2_NAME) ;
					
					if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
						fail ("Error: The activity is not created: "+ PROCESS2_ACTIVITY2_NAME) ;
					} //end the handling
					
					try {
						Thread t2 = Thread.currentThread();
						// A wait of LATENCY_INTERVAL/6 = 10000 ms after each failed
						// check.
						t2.sleep(LATENCY_INTERVAL/6);
					}
					catch ( InterruptedException ex )
					{ 
						fail ( "Error: interrupted by user."); 
					}				
				}
			} //end the try block
			finally {
				if (bio_service != null) {
					bio_service.cleanup () ;
				}
			}
		}
	}
	
	/**
	 * Same wait for Activity9, except that the non-background loop sleeps 60000 ms before each
	 * check, so even the first check comes one minute in.
	 */
	public void testValidateActivityExists_P1_A9 () 
	throws EpiException {
		output ("\n testValidateActivityExists_P1_A9");
	    
		BioService bio_service = null;
		UnitOfWork uow =null;
		if (!bgthread_test) {
			
			boolean b = false ;
			
			for (int i=0; i<10; i++) {
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(60000);				
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();
					b = validateActivityExists (
							uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY9_NAME, false);
					if (b) { 
						break ;
					}								
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) 
						bio_service.cleanup () ;
				}
			} 
			if (!b) {
				fail ("Error: The activity is not created: "+ PROCESS1_ACTIVITY9_NAME) ;
			}
		}
		else {
			try {
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();			
				int loops = 0 ;
				
				while (!validateActivityExists (
						uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY9_NAME, false)) {
					output ( "Wait for activity bring created...."+PROCESS1_ACTIVITY9_NAME) ;
					
					if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
						fail ("Error: The activity is not created: "+ PROCESS1_ACTIVITY9_NAME) ;
					} //end the handling
					
					try {
						Thread t2 = Thread.currentThread();
						t2.sleep(LATENCY_INTERVAL/6);
					}
					catch ( InterruptedException ex )
					{ 
						fail ( "Error: interrupted by user."); 
					}				
				}
			} //end the try block
			finally {
				if (bio_service != null) {
					bio_service.cleanup () ;
				}
			}
		}
	} //end testValidateActivityExists_P1_A9 	

	
	
	/**
	 * Same wait as for Activity9, applied to Activity10, which must exist before the trigger bio
	 * is updated.
	 */
	public void testValidateActivityExists_P1_A10 () 
	throws EpiException {
		output ("\n testValidateActivityExists_P1_A10");
	    
		BioService bio_service = null;
		UnitOfWork uow =null;
		if (!bgthread_test) {
			
			boolean b = false ;
			
			for (int i=0; i<10; i++) {
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(60000);				
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();
					b = validateActivityExists (
							uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY10_NAME, false);
					if (b) break ;					
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) {
						bio_service.cleanup () ;
					}
				}
			}
			
			if (!b) {
				fail ("Error: The activity does not exists: "+ PROCESS1_ACTIVITY10_NAME) ;
			}
		}
		else {
			try {
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();			
				int loops = 0 ;
				
				while (!validateActivityExists (
						uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY10_NAME, false)) {
					output ( "Wait for activity being created...."+PROCESS1_ACTIVITY10_NAME) ;
					
					if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
						fail ("Error: The activity is not created: "+ PROCESS1_ACTIVITY10_NAME) ;
					} //end the handling
					
					try {
						Thread t2 = Thread.currentThread();
						t2.sleep(LATENCY_INTERVAL/6);
					}
					catch ( InterruptedException ex )
					{ 
						fail ( "Error: interrupted by user."); 
					}				
				}
			} //end the try block
			finally {
				if (bio_service != null) {
					bio_service.cleanup () ;
				}
			}
		}
	} //end testValidateActivityExists_P1_A10	
	
	/**
	 * Creates an interaction for the request that process 1 was started on and links it through a
	 * new request_interaction bio; both are saved with one save. The description is the marker
	 * testCleanSourceDatabase deletes by.
	 */
	public void testCreateTriggerBio () {
		output ("\n testCreateTriggerBio");
		
		BioService bio_service = null ;
		try {
			bio_service = WfUtil.getBioService() ;
			UnitOfWork uow = bio_service.getUnitOfWork();
			
			Bio p1_app_bio = getRequestBio(uow);
			
			Bio new_contact_bio =
				uow.createBio(CONTACTBIO_NAME);
			
			// Each lookup id is resolved from a bio name, attribute and value through
			// WfUtil.getLookupIDFromValue before it is set.
			String status_lkp_id = 
				WfUtil.getLookupIDFromValue(
						CONTACTBIO_NAME, 
						CONTACT_ATTRPATH_CHANNEL, 
						CONTACT_ATTRVAL_CHANNEL_EMAIL);
		
			new_contact_bio.set(
					CONTACT_ATTRPATH_CHANNEL, 
					status_lkp_id) ;
			new_contact_bio.set(
					"date_entered", Calendar.getInstance()) ;
			new_contact_bio.set(
					"description",
					CONTACT_ATTRVAL_DESCRIPTION);
			new_contact_bio.set(
					"request_id", p1_app_bio.getString("request_id") );
			
			String interaction_origin_lkp_id = 
				WfUtil.getLookupIDFromValue(
						"interaction", "interaction_origin_lkp", "unknown");
			new_contact_bio.set( "interaction_origin_lkp", interaction_origin_lkp_id );
			
			String related_type_lkp_id = 
				WfUtil.getLookupIDFromValue(
						"interaction", "related_type_lkp", "email");
			new_contact_bio.set( "related_type_lkp", related_type_lkp_id );
			
			status_lkp_id = 
				WfUtil.getLookupIDFromValue(
						"interaction", "progress_status_lkp", "open");
			new_contact_bio.set( "progress_status_lkp", status_lkp_id );
	
			status_lkp_id = 
				WfUtil.getLookupIDFromValue(
						"interaction", "determined_priority_lkp", "normal");
			new_contact_bio.set( "determined_priority_lkp", status_lkp_id );
	
			new_contact_bio.set( "priority", new Integer(0) );
			
			Bio ri_bio = uow.createBio( "request_interaction" ) ;
			Calendar c = Calendar.getInstance() ;
			c.setTime(new Date("1/1/2010"));
			ri_bio.set( "date_entered", c ) ;
			ri_bio.set( "request_id", p1_app_bio.getString( "request_id" ) ) ;
		    // The link bio refers to the new interaction bio object itself rather than to an id.
		    ri_bio.set( "interaction", new_contact_bio ) ;
			uow.save();		    
			
		} //end outside try {} finally {}
		catch (EpiException ex) {
			exceptionHandler (ex) ;
			fail ("Error: testCreateTriggerBio");
		}
		finally  {
			if (bio_service != null) 
				bio_service.cleanup() ;							
		}
		return  ;
	} //end testCreateTriggerBio	
	
	/**
	 * Waits for Activity9 to reach state 2. Without bgthread_test it runs ten 60000 ms rounds;
	 * otherwise it makes up to ten checks 10000 ms apart in one unit of work, where an interrupt
	 * fails the test.
	 */
	public void testValidateActivityCompletion_P1_A9 () 
	throws EpiException {
		output("\n testValidateActivityCompletion_P1_A9");
		BioService bio_service = null;
		UnitOfWork uow =null;
		if (!bgthread_test) {
			boolean b = false ;
			for (int i=0; i<10; i++) {
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(60000);		
			
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();
					b = validateActivityCompletes(
							uow, 
							PROCESS1_NAME_PATTERN, 
							PROCESS1_ACTIVITY9_NAME, 
							false);
					if (b) break ;
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) 
						bio_service.cleanup () ;
				}
			} 
			if (!b) {
				fail("Error: The activity is not completed: "+
						PROCESS1_ACTIVITY9_NAME);
			}
		}
		else {
			try {
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();	
				int loops = 0 ;
				while (!validateActivityCompletes(
						uow, 
						PROCESS1_NAME_PATTERN, 
						PROCESS1_ACTIVITY9_NAME, 
						false)) { 
					output ("Wait for activity completes...."+PROCESS1_ACTIVITY9_NAME) ;
					
					if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
						fail("Error: The activity is not completed: "+
								PROCESS1_ACTIVITY9_NAME);
					}
					Thread t2 = Thread.currentThread() ;
					t2.sleep(10000);				
				}
			}
			catch ( InterruptedException ex ) { 
				fail( "Error: interrupted by user.");
				return ;
			} //end the handling
	    	finally {
				if (bio_service != null) {
					bio_service.cleanup () ;
				}
			}
		} //end for section with both sync and async handling
	} //end testValidateActivityCompletion_P1_A9 
	
	/**
	 * Closes the request that process 1 was started on by setting its progress_status_lkp to the
	 * closed lookup. testValidateActivityCompletion_P1_A10 then waits for Activity10 to complete.
	 */
	public void testUpdateTriggerBio () {
		output ("\n testUpdateTriggerBio");
		
		BioService bio_service = null ;
		try {
		    bio_service = WfUtil.getBioService() ;
			UnitOfWork uow = bio_service.getUnitOfWork();
	
			Bio p1_app_bio = getRequestBio(uow) ;
			output (
					new StringBuffer()
					.append("Check the result: ")
					.append(p1_app_bio.getString("progress_status_lkp"))
					.toString() );	
			
			String status_lkp_id = 
				WfUtil.getLookupIDFromValue(  
						REQUESTBIO_NAME, "progress_status_lkp", "closed");
			
			p1_app_bio.set(
					"progress_status_lkp", status_lkp_id) ;
		
			uow.save() ;
		} //end outside try {} finally {}
		catch (EpiException ex) {
			exceptionHandler (ex) ;
			fail("Error: testUpdateTriggerBio");
		} finally {					
			if (bio_service != null)		
				bio_service.cleanup();
		}
		return  ;
	} //end testUpdateTriggerBio		
	
	/**
	 * Waits for Activity10 to reach state 2. The background branch waits LATENCY_INTERVAL/3 =
	 * 20000 ms between checks and only prints a message when interrupted.
	 */
	public void testValidateActivityCompletion_P1_A10 () 
	throws EpiException {
		output("\n testValidateActivityCompletion_P1_A10");
		BioService bio_service = null;
		UnitOfWork uow =null;
		if (!bgthread_test) {
			
			boolean b = false ;
		
			for (int i=0; i<10; i++) {
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(60000);				
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();
					b = validateActivityCompletes (
							uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY10_NAME, false);
					if (b) break ;					
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) {
						bio_service.cleanup () ;
					}
				}
			}
			
			if (!b) {
				fail ("Error: The activity is not completed: "+ PROCESS1_ACTIVITY10_NAME) ;
			}
		}
		else {
			try {
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();		
				int loops = 0 ;
				while (!validateActivityCompletes(
						uow, PROCESS1_NAME_PATTERN, PROCESS1_ACTIVITY10_NAME, false)) {
					output ("Wait for activity completion..... "+PROCESS1_ACTIVITY10_NAME) ;
					
					if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
						fail("Error: Activity is not finished in time: "+
								PROCESS1_ACTIVITY10_NAME);
					}
					try {
						Thread t2 = Thread.currentThread();
						t2.sleep(LATENCY_INTERVAL/3);
					}
					catch (InterruptedException ex) {
						output("Error: Interrupted by user.");
					}
				}
			}
			finally {
				if (bio_service != null) {
					bio_service.cleanup () ;
				}
			}
		} //end for the block
	} //end testValidateActivityCompletion_P1_A10
	
	/**
	 * Waits until all four script variables hold their values, including the process OnExit
	 * variable. validateProcessOnExitScriptExecution opens its own bio service on each call and is
	 * told not to fail, so this method can retry.
	 */
	public void testValidateProcessOnExitScript_P1 () throws EpiException {
		output("\n testValidateProcessOnExitScript_P1");
		
		if (!bgthread_test) {
			
			BioService bio_service = null;
			UnitOfWork uow =null;
			
			boolean b = false ;
			for (int i=0; i<10; i++) {
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(60000);		
				
					bio_service = WfUtil.getBioService();
					uow = bio_service.getUnitOfWork();

					b = validateProcessOnExitScriptExecution(false);
					if (b) break ;
				}
				catch ( InterruptedException ex ) { 
				}
				finally {
					if (bio_service != null) 
						bio_service.cleanup () ;
				}
			}
			if (!b) {
				fail("Error: Process OnExit Event is not executed: "+
						PROCESS1_NAME_PATTERN);
			}
			
		}
		else {
			int loops = 0 ;
			while (!validateProcessOnExitScriptExecution(false))
			{
				output ("Wait for excution of Process OnExit script..... "+PROCESS1_ACTIVITY10_NAME) ;
				
				if (++loops > LATENCY_MAXNUM_INTERVAL-1) {
					fail("Error: Process OnExit Event is not executed: "+
						PROCESS1_NAME_PATTERN);
				}
			
				try {
					Thread t2 = Thread.currentThread();
					t2.sleep(LATENCY_INTERVAL/3);
				}
				catch (InterruptedException ex) {
					output("Error: Interrupted by user.");
				}
			}
		}				
	} //end testValidateProcessOnExitScript_P1
	
	/**
	 * Waits 30000 ms, then reads the first message bio for the expected recipient. It compares the
	 * HTML body, text body, sender, recipient and subject with fixed expected strings.
	 */
	public void testMessageContent () throws EpiException {
		
		final String SENDER_ADDR_VAL = "AGNT_sender@sender.example";
		final String RECIPIENT_ADDR_VAL = "recipient@recipient.example";
		final String RECIPIENT_CC_ADDR_VAL = "";
		final String RECIPIENT_BCC_ADDR_VAL = "";
		final String SUBJECT_VAL = "subject: seed data" ;
		final String HTML_BODY_VAL = 
			"email html body defined in template. seed data. "+
			"Following is the message from child template: "+
			"This is the HTML message defined in child template";
		final String TEXT_BODY_VAL = 
			"email text body defined in template. seed data. "+
			"Following is the message from child template: "+
			"This is the TEXT message defined in child template";

		if (standalonedebug)
			output("Enter testMessageContent.");
		BioService bio_service = null;
		UnitOfWork uow =null;
		try {
			bio_service = WfUtil.getBioService();
			uow = bio_service.getUnitOfWork();
			
			// The helper query is built before the wait and run after it.
			HelperBio h_bio = uow.createHelperBio("message");
			h_bio.set("recipient_address", "recipient@recipient.example");
			
			Thread t2 = Thread.currentThread();
			t2.sleep(30000);
			
			BioCollection bios = uow.findByQuery(h_bio.getQuery()) ;
			
			if (bios.size() == 0) {
				fail("The email activity does not generate message Bio.") ;
			}
			else {
				Bio m_bio = bios.elementAt(0) ;
				String str = m_bio.getString("html_body");
				if (str == null || !str.equals(HTML_BODY_VAL)) {
					fail ("HTML body content is wrong. It is: "+str+".\n Extected: "+
							HTML_BODY_VAL);
				}
				
				str = m_bio.getString("text_body");
				if (str == null || !str.equals(TEXT_BODY_VAL)) {
					fail ("TEXT body content is wrong. It is: "+str+".\n Extected: "+
							TEXT_BODY_VAL);
				}
				
				str = m_bio.getString("sender_address");
				if (str == null || !str.equals(SENDER_ADDR_VAL)) {
					fail ("Sender address content is wrong. It is: "+str+".\n Extected: "+
							SENDER_ADDR_VAL);
				}
				
				str = m_bio.getString("recipient_address");
				if (str == null || !str.equals(RECIPIENT_ADDR_VAL)) {
					fail ("Recipient address content is wrong. It is: "+str+".\n Extected: "+
							RECIPIENT_ADDR_VAL);
				}		
				
				str = m_bio.getString("subject");
				if (str == null || !str.equals(SUBJECT_VAL)) {
					fail ("Subject content is wrong. It is: "+str+".\n Extected: "+
							SUBJECT_VAL);
				}												

				
			} //end the block if email activity already is completed.
		} //end the main body
		catch (Throwable t) {
			exceptionHandler(t) ;
			fail ( "Error"+t.toString() );
		}
		finally {
			if (bio_service != null) 
				bio_service.cleanup();			
		}				
	} //end testMessageContent	
	
	/**
	 * Asks WorkflowService for the status of the process 1 instance by id and expects 1, the
	 * running value used throughout.
	 */
	public void testGetProcessStatus()  throws EpiException, SQLException {
		WorkflowService wf_svc = null;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();
			String process_id = getProcessInstanceID(uow, PROCESS1_NAME_PATTERN);
			wf_svc = WfUtil.getWorkflowService();
			int state = wf_svc.getProcessStatus(new GUID(process_id));
			
			if (state != 1) {
				fail("The process state is expected to be running. The actual state is "+state);
			}
			
		}
		finally {
			if (wf_svc != null) 
				WfUtil.cleanupService(wf_svc);
			if (bio_svc != null) {
				WfUtil.cleanupService(bio_svc);	
			}	
		}		
	} //end testGetProcessStatus
	
	/**
	 * Finds P2_Activity2 instances across all processes by name alone; exactly one must exist, and
	 * it must be in state 1.
	 */
	public void testValidateActivityRunning_P2_A2() throws EpiException, SQLException {
		output ("testValidateActivityRunning_P2_A2\n");
	
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();
			HelperBio h_bio = uow.createHelperBio("workflow_activity");
			h_bio.set("activity_name", "P2_Activity2");
			BioCollection bc = uow.findByQuery(h_bio.getQuery());
			//should be only one
			if (bc.size() != 1) {
				fail("The number of activity P2_Activity2is not 1. The number is "+bc.size());
			}
			else {
				Bio a_bio = bc.elementAt(0);
				int state = ((Integer) a_bio.get("activity_state")).intValue();
				if (state != 1) {
					fail ("P2_Activity2 is not in running state. Its state is "+state);
				}
			}
		}
		finally  {
			if (bio_svc != null)
				WfUtil.cleanupService(bio_svc);
		}	
	}
	
	/**
	 * Expects Activity8 of process 1 to be in state 2 according to
	 * WorkflowService.getActivityStatus, which takes the activity by name.
	 */
	public void testGetActivityStatus()  throws EpiException, SQLException {
		WorkflowService wf_svc = null;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();
			String process_id = getProcessInstanceID(uow, PROCESS1_NAME_PATTERN);
			wf_svc = WfUtil.getWorkflowService();
			int state = wf_svc.getActivityStatus(new GUID(process_id), "Activity8");
			
			if (state != 2) {
				fail("The activity state is expected to be completed. The actual state is "+state);
			}
			
		}
		finally {
			if (wf_svc != null) 
				WfUtil.cleanupService(wf_svc);
			if (bio_svc != null) {
				WfUtil.cleanupService(bio_svc);	
			}	
		}		
	} //end testGetActivityStatus
	
    /**
     * Expects P1_A8_Task1 inside Activity8 to be in state 2 according to
     * WorkflowService.getTaskStatus.
     */
    public void testGetTaskStatus()  throws EpiException, SQLException {
		WorkflowService wf_svc = null;
		BioService bio_svc = null;
		try {
			bio_svc = WfUtil.getBioService();
			UnitOfWork uow = bio_svc.getUnitOfWork();
			String process_id = getProcessInstanceID(uow, PROCESS1_NAME_PATTERN);
			wf_svc = WfUtil.getWorkflowService();
			int state = 
				wf_svc.getTaskStatus(new GUID(process_id), "Activity8", "P1_A8_Task1");
			
			if (state != 2) {
				fail("The task state is expected to be completed. The actual state is "+state);
			}
			
		}
		finally {
			if (wf_svc != null) 
				WfUtil.cleanupService(wf_svc);
			if (bio_svc != null) {
				WfUtil.cleanupService(bio_svc);	
			}	
		}			
	} //end testGetTaskStatus	
	
	/**
	 * The variants without a task only set ui_state on the activity. The With variants first
	 * complete the named task and wait.
	 */
	public void testCompleteActivity_P2_A1 () throws EpiException {
		output("\n testCompleteActivity_P2_A1");
		completeActivity (
				PROCESS2_NAME_PATTERN, 
				PROCESS2_ACTIVITY1_NAME,
				PROCESS2_ACTIVITY1_TASK1_NAME,
				false); //without completing task
	}
	
	public void testCompleteActivityWithTask_P2_A1 () throws EpiException {
		output("\n testCompleteActivityWithTask_P2_A1");
		completeActivity (
				PROCESS2_NAME_PATTERN, 
				PROCESS2_ACTIVITY1_NAME,
				PROCESS2_ACTIVITY1_TASK1_NAME,
				true); //with completing task
	}	
	
	public void testCompleteActivityWithTask_P5_A1 () throws EpiException {
		output("\n testCompleteActivityWithTask_P5_A1");
		completeActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY1_NAME,
				PROCESS5_ACTIVITY1_TASK1_NAME,
				true); //with completing task
	}
	
	public void testCompleteActivity_P5_A4 () throws EpiException {
		output("\n testCompleteActivity_P5_A4");
		completeActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY4_NAME,
				PROCESS5_ACTIVITY4_TASK1_NAME,
				false); //without completing task
	}
	
	public void testCompleteActivityWithTask_P5_A4 () throws EpiException {
		output("\n testCompleteActivityWithTask_P5_A4");
		completeActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY4_NAME,
				PROCESS5_ACTIVITY4_TASK1_NAME,
				true); //with completing task
	}	

	public void testCompleteActivity_P5_A5 () throws EpiException {
		output("\n testCompleteActivity_P5_A5");
		completeActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY5_NAME,
				PROCESS5_ACTIVITY5_TASK1_NAME,           
				false); //without completing task
	}			
	
	
	public void testReopenActivityWithTask_P2_A1 () throws EpiException {
		output("\n testReopenActivityWithTask_P2_A1");
		reopenActivity (
				PROCESS2_NAME_PATTERN, 
				PROCESS2_ACTIVITY1_NAME,
				PROCESS2_ACTIVITY1_TASK1_NAME,
				true); //with reopening task
	}
	
	public void testReopenActivityWithTask_P5_A1 () throws EpiException {
		output("\n testReopenActivityWithTask_P5_A1");
		reopenActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY1_NAME,
				PROCESS5_ACTIVITY1_TASK1_NAME,
				true); //with reopening task
	}
	
	
	
	public void testReopenActivity_P2_A1 () throws EpiException {
		output("\n testReopenActivity_P2_A1");
		reopenActivity (
				PROCESS2_NAME_PATTERN, 
				PROCESS2_ACTIVITY1_NAME,
				PROCESS2_ACTIVITY1_TASK1_NAME,
				false); //without reopening task
	}		
	
	public void testReopenActivity_P5_A4 () throws EpiException {
		output("\n testReopenActivity_P5_A4");
		reopenActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY4_NAME,
				PROCESS5_ACTIVITY4_TASK1_NAME,
				false); //without reopening task
	}
	
	public void testReopenActivity_P5_A5 () throws EpiException {
		output("\n testReopenActivity_P5_A5");
		reopenActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY5_NAME,
				PROCESS5_ACTIVITY5_TASK1_NAME,
				false); //without reopening task
	}	
	
	
	public void testCurrentActivity_P2_A1 () throws EpiException, SQLException {
		output("\n testCurrentActivity_P2_A1");
		validateCurrentActivity (
				PROCESS2_NAME_PATTERN, 
				PROCESS2_ACTIVITY1_NAME);		
	}	
	
	public void testCurrentActivity_P5_A1 () throws EpiException, SQLException {
		output("\n testCurrentActivity_P5_A1");
		validateCurrentActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY1_NAME);
	}
	
	public void testCurrentActivity_P5_A5 () throws EpiException, SQLException {
		output("\n testCurrentActivity_P5_A5");
		validateCurrentActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY5_NAME);
	}

	public void testCurrentActivity_P5_A2 () throws EpiException, SQLException {
		output("\n testCurrentActivity_P5_A2");
		validateCurrentActivity (
				"test workflow 5", 
				PROCESS5_ACTIVITY2_NAME);
	}	
	
	
	/**
	 * Completes an activity by setting ui_state 2 on the running activity bio. With complete_task,
	 * it first completes the named task through WorkflowService and waits 60000 ms with a new bio
	 * service, after which the activity must still be in state 1. It then checks up to ten times,
	 * 1000 ms apart, for the activity in state 2.
	 */
	private void completeActivity (
			String process_name, 
			String activity_name,
			String task_name,
			boolean complete_task) throws EpiException {
		int state = 1;//running
		
		WorkflowService wfservice = null; 
		String process_id = null;
		BioService bio_service = null;
		try {
			bio_service = WfUtil.getBioService();
			UnitOfWork uow = bio_service.getUnitOfWork();
			
			try {
				process_id = getProcessInstanceID(uow, process_name);
			}
			catch (Throwable t) { 
				exceptionHandler(t);
				fail("Error: Can not get process instance of "+
						process_name);  
			}
			
			Bio a_bio = getActivityBio(uow, process_id, activity_name, state);
			String activity_id = a_bio.getString ("activity_instance_id");
			
			wfservice = WfUtil.getWorkflowService();
			if (complete_task) {
				Bio t1_bio = getTaskBio(uow, activity_id, task_name, state);
				String task1_id = t1_bio.getString("workflow_task_id");
				wfservice.completeWorkitem(new GUID(task1_id));
				
				bio_service.cleanup();
				Thread.sleep(60000);
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();
			}
			
			// The activity is read again because the unit of work was replaced above when
			// complete_task is true.
			a_bio = getActivityBio(uow, process_id, activity_name, state);
			a_bio.set(
					"ui_state",
					new Integer(2));
			
			uow.save();
			
			Bio expected_a_bio = null;
			// Up to ten checks, 1000 ms apart, all in the same unit of work.
			int i=0;
			while (i<10) {
				int expected_state = 2;//completed
				expected_a_bio = 
					getActivityBio(uow, process_id, activity_name, expected_state, false);
				if (expected_a_bio == null) {
					Thread.sleep(1000);
					i++;
					continue;
				}
				else {
					break ;
				}
			}
			
			if (expected_a_bio == null) {
				fail("Error: "+activity_name+" is not completed.");
			}	
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testCompleteActivity "+activity_name);  
		}
		finally {
			try {
				if (wfservice != null) { 
					WfUtil.cleanupService(wfservice);
				}
				if (bio_service != null) { 
					bio_service.cleanup () ;
				}
			}
			catch (Throwable t ) {}
		} //end finally			
	} //end completeActivity
	
	/**
	 * Reopens a completed activity by setting ui_state 1 on its bio and, with reopen_task, on its
	 * completed task as well. It then waits up to ten rounds of 60000 ms, each with a new bio
	 * service, for the activity in state 1 and, with reopen_task, for the task in state 1 too.
	 */
	private void reopenActivity (
			String process_name, 
			String activity_name,
			String task_name,
			boolean reopen_task) throws EpiException {
		int state = 2;//completed
		
		String process_id = null;
		BioService bio_service = WfUtil.getBioService();
		UnitOfWork uow = bio_service.getUnitOfWork();
		
		try {
			process_id = getProcessInstanceID(uow, process_name);
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: Can not get process instance of "+
				process_name);  
		}
		WorkflowService wfservice = null; 
		try {
			Bio a_bio = getActivityBio(uow, process_id, activity_name, state);
			String activity_id = a_bio.getString ("activity_instance_id");
			
			a_bio.set(
					"ui_state", 
					new Integer(1));
			uow.save();
			if (reopen_task) {
				Bio t1_bio = getTaskBio(uow, activity_id, task_name, state);
				t1_bio.getString("workflow_task_id");
				t1_bio.set(
						"ui_state", 
						new Integer(1));
				uow.save() ;
			}
			
			Bio expected_a_bio = null;
			Bio expected_t_bio = null;
			int i=0;
			while (i<10) {
				bio_service.cleanup();
				Thread.sleep(60000);
				bio_service = WfUtil.getBioService();
				uow = bio_service.getUnitOfWork();			
				int expected_state = 1;//running
				expected_a_bio = 
					getActivityBio (uow, process_id, activity_name, expected_state, false);
				if (reopen_task) {
					if (expected_a_bio != null) {
						expected_t_bio = 
							getTaskBio(uow, activity_id, task_name, expected_state);
					}						
					if (expected_t_bio == null) {
						i++;
						continue;
					}
					else {
						break;
					}
				}
				else {
					if (expected_a_bio == null) {
						i++;
						continue;
					}
					else {
						break;
					}						
				}
			}
			
			if (expected_a_bio == null) {
				fail("Error: "+activity_name+" is not reopened.");
			}	
		}
		catch (Throwable t) { 
			exceptionHandler(t);
			fail("Error: testreopenActivity "+activity_name);  
		}
		finally {
			try {
				if (wfservice != null) { 
					WfUtil.cleanupService(wfservice);
				}
				if (bio_service != null) { 
					bio_service.cleanup () ;
				}
			}
			catch (Throwable t ) {}
		} //end finally			
	} //end reopenActivity	
	
	
	/**
	 * Follows the cur_activity_instance link of the running process instance and fails unless that
	 * activity's activity_name matches.
	 */
	private void validateCurrentActivity(
			String process_name, 
			String activity_name) throws EpiException, SQLException {
		
		BioService bio_service = null;
		try {
			bio_service = WfUtil.getBioService();
			UnitOfWork uow = bio_service.getUnitOfWork();
			
			String process_id = getProcessInstanceID(uow, process_name);
			Bio process_bio = getProcessBio(uow, process_id, 1);
			Bio a_bio = process_bio.getBio("cur_activity_instance");
			String a_name = a_bio.getString("activity_name");
			if (!a_name.equals(activity_name)) {
				fail("Expected current activity is "+activity_name+
						", But the actual is "+ a_name);
			}
		}
		finally {
			if (bio_service != null)
			  bio_service.cleanup();
		}
	} //end validateCurrentActivity


	
	/**
	 * Completes the first workflow_task named P5_A5_Task1 that is found, in any state and any
	 * process; if no task is found, the test fails.
	 */
	public void testCompleteTask_P5_A5_Task1 () throws EpiException {
		
		BioService bio_service = null;
		WorkflowService wf_svc = null;
		try {
			output("\n testCompleteTask_P5_A5_Task1");
			String process_name_pattern = "test workflow 5" ;
			String task_name = "P5_A5_Task1" ;
			bio_service = WfUtil.getBioService() ;
			UnitOfWork uow = bio_service.getUnitOfWork();
			wf_svc = WfUtil.getWorkflowService() ;
			
			HelperBio h_bio = 
				uow.createHelperBio("workflow_task");
			h_bio.set("task_name", task_name) ;
			BioCollection bios = uow.findByQuery(h_bio.getQuery());
			if (bios.size() > 0) {
				Bio t_bio = bios.elementAt(0);
				wf_svc.completeWorkitem(new GUID (t_bio.getString("workflow_task_id")));
			}
			else {
				fail("Error testCompleteTask_P5_A5_Task1: no task instance");
			}
		}
		finally {
			if (bio_service != null)
				bio_service.cleanup();
			if (wf_svc != null)
				wf_svc.cleanup();
		}
	} //end testCompleteTask_P5_A5_Task1
	

	/**
	 * Lines that start with "Check the result:" print only when standalonedebug is set; every
	 * other message always prints.
	 */
	protected static void output (String str) {
		if (!str.startsWith("Check the result:") || 
			(str.startsWith ("Check the result:") && standalonedebug)
		   )
			System.out.println(str);
	}
	
	//For debugging purpose only
	protected static void exceptionHandler (Throwable t) {		
		exceptionHandler(t, null) ;
	} //end exceptionHandler
	
	//For debugging purpose only
	protected static void exceptionHandler (
			Throwable t, String message) {
		if ( (t instanceof EpiException)) {
			_log.error((EpiException) t) ;
		} 
		else {
			t.printStackTrace();
		}
		
		if (message != null) {
			output (message) ;
		}
	} //end exceptionHandler 
} //end of WorkflowAPITestCase
