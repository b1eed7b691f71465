/*
 * Builds five workflow process definitions in an application's metadata, saves them as one new
 * module, then reloads the metadata and checks that the objects of the first process came back
 * intact. Each process definition includes its task types, DBL predicates, JavaScript extensions
 * and localized labels. The constructor drives everything: it registers three process types, calls
 * the createProcessDef methods in a fixed order, optionally binds task-completion extensions,
 * persists the module, refreshes the read-only metadata and runs validateProcessDef1. New objects
 * are written through the MetadataForChanges instance in _metadata, while bio types, locales,
 * perspectives and event mappings are read from the read-only _metadata_ro. Each builder collects
 * labels in a nested map and flushes it with addLabelsToMetadata before returning, and the static
 * helpers that build DBL expressions, extensions and label maps are shared by all builders.
 */
package com.quaretec.shr.qa.metadata;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.ExtensionInstance;
import com.quaretec.shr.metadata.objects.ObjectType;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.TransitionVertex;
import com.quaretec.shr.metadata.objects.WfEmailActivityPart;
import com.quaretec.shr.metadata.objects.WorkflowObject;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowProcessType;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.WorkflowVariable;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.metadata.objects.dbl.DBLPredicate;
import com.quaretec.shr.metadata.objects.dbl.DBLWFActivityVariable;
import com.quaretec.shr.metadata.objects.dbl.DBLWFProcessVariable;
import com.quaretec.shr.metadata.objects.dbl.function.And;
import com.quaretec.shr.metadata.objects.dbl.function.Equals;
import com.quaretec.shr.metadata.objects.dbl.function.GreaterThanOrEqual;
import com.quaretec.shr.metadata.objects.dbl.function.LessThan;
import com.quaretec.shr.metadata.objects.dbl.function.NotEquals;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.internationalization.I18NMessage;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.IWFConstants;
import com.quaretec.shr.workflow.WfUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class WorkflowTest
{
	/**
	 * Shared by the static helpers, main and the instance methods; each builder logs a caught
	 * EpiException here before rethrowing it.
	 */
	public static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowTest.class);  
	/**
	 * Name of the application module created in the constructor; every object built below is saved
	 * as part of it when _metadata.update runs.
	 */
	public static final String WORKFLOWTEST_MODULE = "WorkflowTestPart2";
	/**
	 * Bio class names resolved through _metadata_ro.getBioType; the process types, task types, DBL
	 * bio references and task-completion bindings all depend on these classes existing in the
	 * target application.
	 */
	public static final String WF_ADDRESS_BIO_NAME = "address";
	public static final String MY_REQUEST_BIO_NAME = "request";
	public static final String MY_REQUEST_INTERACTION_BIO_NAME = "request_interaction";
	public static final String AGENT1_NAME = "wfagent1";
	public static final String AGENT2_NAME = "wfagent2";
	/**
	 * Reference codes passed as the assignee argument of each Task: AGENT1_REFCODE for every task
	 * of process 1, AGENT2_REFCODE for the tasks of processes 2 to 5.
	 */
	public static final String AGENT1_REFCODE = "AGNT_wfagent1";
	public static final String AGENT2_REFCODE = "AGNT_wfagent2";
	public static final String GROUP_QUEUE_REFCODE = "wf_group_queue";
	/**
	 * Locale names handed to _metadata_ro.getLocale when labels are collected; LOCALE_NAME is also
	 * the fallback key in addToLabelMap when a locale or its name is null.
	 */
	public static final String LOCALE_NAME = "en";
	public static final String LOCALE_NAME_FR = "fr";
	public static final String PROCESS2_NAME = "test workflow 2";
	public static final String PROCESS5_NAME = "test workflow 5";
	public static final String OBJECT_TYPE_EXTENSION = "extension";
	public static final String OBJECT_TYPE_EXTENSION_INSTANCE = "extension_instance";
	public static final String DETAIL_PERSPECTIVE_NAME = "detail";
	public static final String TRUE_DBL_EXPRESSION_NAME = "true_dbl_expression";
	/**
	 * Names of the three process types registered in the constructor; each builder fetches its
	 * type back from _metadata by one of these names, so the types must be added before any
	 * process is built.
	 */
	public static final String PROCESS_TYPE_WFADDRESS = "wf_address process";
	public static final String PROCESS_TYPE_REQUEST = "request process";
	public static final String PROCESS_TYPE_STANDALONE = "standalone process";
	/**
	 * Attribute paths and values used by DBL predicates; the country and status values are turned
	 * into lookup IDs by WfUtil.getLookupIDFromValue before they are stored as string literals.
	 */
	public static final String ADDRESS_ATTRPATH_COUNTRY = "country_lkp";
	public static final String ADDRESS_ATTRVAL_COUNTRY_TH = "TH";
	public static final String CONTACT_ATTRPATH_DATE_ENTERED = "date_entered";
	public static final String CONTACT_ATTRVAL_DATE_ENTERED = "1/1/2010";
	public static final String REQUEST_ATTRPATH_STATUS = "progress_status_lkp";
	public static final String REQUEST_ATTRVAL_STATUS_CLOSED = "closed";

	// Delay values for workflow test process_1
	public static final int P1_A9_DELAY = 6;
	/**
	 * Both delays are passed with the unit MINUTES: P1_A9_DELAY counts from process start for
	 * Activity9, P1_A10_DELAY from the end of the previous activity for Activity10.
	 */
	public static final int P1_A10_DELAY = 2;
	
	/**
	 * _metadata receives every new object, while _metadata_ro serves lookups and is replaced by a
	 * refreshed instance after the module has been saved.
	 */
	MetadataForChanges _metadata;
  Metadata _metadata_ro;
	/**
	 * Database server and database name of the application's metadata store, captured at the start
	 * of the constructor.
	 */
	String _metadataserver;
	String _metadatadb;
	
	/**
	 * Both getters return values read from the application's meta application before any metadata
	 * is built.
	 */
	public String getMetadataServer()
	{
		return _metadataserver;
	}
	
	public String getMetadataDBName()
	{
		return _metadatadb;
	}
	
   /**
    * Binds the existing TasksCompletionExtension to a bio class for one bio event. Each
    * prerequisite is looked up in md_ro and a missing one raises an EpiException before anything
    * is written: the extension, the bio class ID, the BIO_CLASS object type, the event type and
    * the Bio event category. The list order is passed post-incremented, so the return value is one
    * more than the input: 600 comes back as 601.
    */
   private static int addTaskCompletionExtensionToApp(Metadata md, Metadata md_ro, String bio_class_name, String bio_event_type_name, int event_listorder) throws EpiException
	 {
		Map labelsMap = new HashMap();	
		Extension ext = md_ro.getExtension("TasksCompletionExtension");
		if (ext == null)
		   throw new EpiException("",  "TasksCompletionExtension does not exist.", 0L);
		 
		GUID completionext_id = ext.getID();
		BioType bt = md_ro.getBioType(bio_class_name);
		GUID bio_class_id = bt.getID();
		if (bio_class_id == null)
			 throw new EpiException("",  "Bio class not found: {0}", 0L, new Object[] { bio_class_name });
		ObjectType ot = md_ro.getObjectType("BIO_CLASS");
		GUID bio_object_type_id = ot.getID();
		if (bio_object_type_id == null)
			 throw new EpiException("",  "Object type BIO_CLASS is not found.", 0L);
		EventType et = md_ro.getEventType(bio_event_type_name);
		if (et == null)
			 throw new EpiException("",  "Event type not found: {0}", 0L, new Object[] { bio_event_type_name });
		EventCategory ec = md_ro.getEventCategoryByName("Bio");
		if (ec == null)
			 throw new EpiException("",  "Event category not found: {0}", 0L, new Object[] { "Bio" });
	  // md_ro goes first and md second, matching addExtensionInstance's parameter order, which is
	  // the reverse of addExtension's; the mapping is read from md_ro and the new instance is
	  // added to md.
	  addExtensionInstance(md_ro, md, completionext_id, IWFConstants.ETM_BIO_OBJECT_ID, IWFConstants.ETM_BIO_OBJECT_TYPE_ID, bio_class_id, bio_object_type_id, 
				et, ec, event_listorder++, labelsMap);			
		
		addLabelsToMetadata(md, labelsMap);
		
		return event_listorder;
	 }
	 
	/**
	 * Applies the completion binding to three bio classes in turn: after insert of
	 * request_interaction, and after update of request and of address. The counter threads through
	 * the calls, so from 600 the calls receive 600, 601 and 602, and 603 is returned.
	 */
	private int addExtensionsForTaskComplete(int event_listorder) throws EpiException
	{
		event_listorder = addTaskCompletionExtensionToApp(_metadata, _metadata_ro, MY_REQUEST_INTERACTION_BIO_NAME, "bioAfterInsert", 
				event_listorder);
		event_listorder = addTaskCompletionExtensionToApp(_metadata, _metadata_ro, MY_REQUEST_BIO_NAME, "bioAfterUpdate", event_listorder);
		event_listorder = addTaskCompletionExtensionToApp(_metadata, _metadata_ro, WF_ADDRESS_BIO_NAME, "bioAfterUpdate", event_listorder);
    return event_listorder;		
	}
	
  /**
   * Loads the named application, builds every process definition in a new module, saves it and
   * validates process 1 against freshly loaded metadata; failures reach the caller as
   * EpiException. support_auto_task_completion decides whether completion extensions are bound,
   * both here and inside createProcessDef3.
   */
  public WorkflowTest(String appName, boolean support_auto_task_completion ) throws Exception
  {
		try {
			// Create the metadata model
			MetadataLoaderAppInterface app = (MetadataLoaderAppInterface) ApplicationManager.getApplication(appName);
			_metadataserver = app.getMetaApp().getDBServer();
			_metadatadb = app.getMetaApp().getDBName();
      _metadata_ro = Metadata.getInstance(appName);
			ApplicationModule app_mod = null;
			// The change set is created before the module exists, with a null module argument; the
			// module is then built against the change set and registered, and every later add
			// lands in this change set until update is called.
			_metadata = MetadataForChanges.getInstance(app_mod, _metadata_ro);
      
			// create a new module
      app_mod = new ApplicationModule(_metadata, WORKFLOWTEST_MODULE, false);
			_metadata.addAppModule(app_mod);

			// A boolean true literal is registered first under TRUE_DBL_EXPRESSION_NAME, ahead of
			// any process objects.
			addDBLForRoutingRule(_metadata);
			BioType request_bt = _metadata_ro.getBioType(MY_REQUEST_BIO_NAME);
			BioType wf_address_bt = _metadata_ro.getBioType(WF_ADDRESS_BIO_NAME);

			// create the process types anchored to their bio classes
			WorkflowProcessType procType1 = new WorkflowProcessType(_metadata, new GUID(), PROCESS_TYPE_WFADDRESS, wf_address_bt.getID());
			// Each process type stores the ID of the bio class it is anchored to; the standalone
			// type passes null, which the process listing in validateProcessDef1 prints as NULL.
			_metadata.addWorkflowProcessType(procType1);
			WorkflowProcessType procType2 = new WorkflowProcessType(_metadata, new GUID(), PROCESS_TYPE_REQUEST, request_bt.getID());
			_metadata.addWorkflowProcessType(procType2);
			WorkflowProcessType procType3 = new WorkflowProcessType(_metadata, new GUID(), PROCESS_TYPE_STANDALONE, null);
			_metadata.addWorkflowProcessType(procType3);
			// Build order matters: process 2 must exist before process 1 because the GUID it
			// returns becomes the subworkflow target of Activity2 in process 1. The IDs returned
			// for processes 3, 4 and 5 are not kept.
			createProcessDef3(wf_address_bt, support_auto_task_completion);
			createProcessDef4(wf_address_bt, support_auto_task_completion);
    	GUID gid_subprocess = createProcessDef2(request_bt, support_auto_task_completion);
			createProcessDef5(request_bt, support_auto_task_completion);
      // created_objects must start empty, because createProcessDef1 appends to it and
      // validateProcessDef1 reads it back strictly by position.
      Vector created_objects = new Vector();
			// then add more processes
    	createProcessDef1(request_bt, gid_subprocess, support_auto_task_completion, created_objects);

			// Handle the task completion extensions here
			int event_listorder = 600;
			
			// The completion counter starts at 600, above the starting values 100 to 400 that the
			// process builders use for their own extension list orders.
			if (support_auto_task_completion) {
			   event_listorder = addExtensionsForTaskComplete(event_listorder);
			}

			// Persists everything collected in the change set for the module; only after this can
			// a refreshed Metadata instance see the new objects.
			_metadata.update(app_mod);
			
  		// refresh the metadata model
			Metadata.RefreshInfo ri = new Metadata.RefreshInfo(true, true, true, true);
			// The read-only view is reloaded so validation compares the objects built above with
			// what was stored and read back, not with the same in-memory instances.
			Metadata old_metadata = _metadata_ro;
			_metadata_ro = Metadata.getRefreshedMetadata(appName, ri);
			// validate
			this.validateProcessDef1(_metadata_ro, created_objects);
		}
		catch (EpiException ex) {
			_log.error(ex);
			throw ex;
		}
		catch (SQLException ex) {
			// SQLException is wrapped so callers only ever see EpiException; both catch paths log
			// before rethrowing.
			EpiException ex1 = new EpiException("", "", ex);
			_log.error(ex1);
			throw ex1;
		}
  }
  
  /**
   * Builds the address-anchored process "test standalone workflow 1", with a start activity
   * leading to one task activity plus English and French labels. The activity's task type carries
   * a country-equals-TH predicate. JavaScript extensions fire on entry to the process version, the
   * activity and the task, with list orders starting at 300. When auto completion is on, the
   * completion extension is also bound to updates of workflow_task. Returns the process ID.
   */
  private GUID createProcessDef3(BioType bt, boolean support_auto_task_completion) throws EpiException
	{
  	try {
  	int event_listorder = 300;
		Map labelsMap = new HashMap();	
    _log.debug("", "\n\nCreating process3", 0L);
		WorkflowProcessType procType = _metadata.getWorkflowProcessType(PROCESS_TYPE_WFADDRESS);
		WorkflowProcess proc = new WorkflowProcess(_metadata, new GUID(),  "test standalone workflow 1", procType.getID(), new Integer(1));
		_metadata.addWorkflowProcess(proc);
		// Labels are only collected here; they reach the metadata through addLabelsToMetadata at
		// the end of the method, keyed by object ID, label column and locale name.
		addToLabelMap(labelsMap, proc.getID(), "process", "label", _metadata_ro.getLocale(LOCALE_NAME), "Process label");
		  
		_metadata.addWorkflowProcess(proc);
		_log.debug("", "Creating process_ver", 0L);
		ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS", 1);
		_metadata.addWorkflowProcessVer(proc_ver);
		// Two locales under the same object and column yield one inner map with two entries:
		// {proc_ver ID: {description: {en: English text, fr: French text}}}.
		addToLabelMap(labelsMap, proc_ver.getID(), "process_ver", "description", _metadata_ro.getLocale(LOCALE_NAME), "English process verdescription");
		addToLabelMap(labelsMap, proc_ver.getID(), "process_ver", "description", _metadata_ro.getLocale(LOCALE_NAME_FR), "French process ver description");
		
		_metadata.addWorkflowProcessVer(proc_ver);

		_log.debug("", "Adding process-level variable", 0L);
		// A process-level variable passes the process version ID and a null activity;
		// activity-level variables elsewhere pass null for the version and the activity ID
		// instead.
		WorkflowVariable proc_wv = new WorkflowVariable(_metadata, "P3_Var1", proc_ver.getID(), null);
    _metadata.addWorkflowVariable(proc_wv);
		addToLabelMap(labelsMap, proc_wv.getID(), "workflow_variable", "label", _metadata_ro.getLocale(LOCALE_NAME), "Variable label");
		addToLabelMap(labelsMap, proc_wv.getID(), "workflow_variable", "description", _metadata_ro.getLocale(LOCALE_NAME), "Variable description");
    _metadata.addWorkflowVariable(proc_wv);
    
		_log.debug("", "Adding activity: task, 50, 100, 10hrs", 0L);
		Activity activity1 = new Activity(_metadata, "P3_Activity1", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		
		_metadata.addWorkflowActivity(activity1);
		addToLabelMap(labelsMap, activity1.getID(), "activity", "label", _metadata_ro.getLocale(LOCALE_NAME), "Activity label");
		addToLabelMap(labelsMap, activity1.getID(), "activity", "description", _metadata_ro.getLocale(LOCALE_NAME), "Activity description");
		_metadata.addWorkflowActivity(activity1);

		_log.debug("", "Adding workflow task: Edit Service Request", 0L);
		// The predicate compares the address's country_lkp attribute, read through an application
		// bio reference, with the lookup ID for TH rather than the text TH, because WfUtil
		// resolves the value to its ID first.
		DBLExpression dblbr_app_attr_country = createDBLBioReference(_metadata, 
			ADDRESS_ATTRPATH_COUNTRY, bt,
				ADDRESS_ATTRPATH_COUNTRY, DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);

    String country_th_lkp_id = WfUtil.getLookupIDFromValue(WF_ADDRESS_BIO_NAME, 
			ADDRESS_ATTRPATH_COUNTRY, ADDRESS_ATTRVAL_COUNTRY_TH);
		DBLExpression dblconst_wf_test = createDBLStringLiteral(_metadata, "wf_test", country_th_lkp_id);
		
		// The predicate's ID is stored on the task type "Edit Service Request 5" rather than on a
		// transition, so it belongs to every task built from that type.
		DBLPredicate predicate = new Equals(_metadata, new GUID(), "country is TH", dblbr_app_attr_country, dblconst_wf_test, "EqualsString");
		_metadata.addDBLExpression(predicate);    

		// getPerspective is dereferenced directly, so the application must define a perspective
		// named detail or the build stops with a NullPointerException.
		GUID detail_perspective_id = _metadata_ro.getPerspective(DETAIL_PERSPECTIVE_NAME).getID(); 
		WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 5", bt.getID(), detail_perspective_id, predicate.getID(), null, null);
		_metadata.addWorkflowTaskType(wftasktype1);	
		addToLabelMap(labelsMap, wftasktype1.getID(), "workflow_task_type", "label", _metadata_ro.getLocale(LOCALE_NAME), "WorkflowTaskType label");
		addToLabelMap(labelsMap, wftasktype1.getID(), "workflow_task_type", "description", _metadata_ro.getLocale(LOCALE_NAME), "WorkflowTaskType description");
		
		_metadata.addWorkflowTaskType(wftasktype1);

		_log.debug("", "Adding task to activity", 0L);
		// Task arguments are the task name, the owning activity, the task type and the assignee
		// reference code, with a trailing null.
		Task task1 = new Task(_metadata, "P3_A1_Task1", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
		_metadata.addWorkflowTask(task1);
		addToLabelMap(labelsMap, task1.getID(), "task", "label", _metadata_ro.getLocale(LOCALE_NAME), "Task label");
		addToLabelMap(labelsMap, task1.getID(), "task", "description", _metadata_ro.getLocale(LOCALE_NAME), "Task description");
		
		_metadata.addWorkflowTask(task1);
		
		_log.debug("", "Adding start activity", 0L);
		Activity start = new Activity(_metadata, "P3_A1_Start", proc_ver.getID(), "START", 0, 0, null);
		_metadata.addWorkflowActivity(start);
		addToLabelMap(labelsMap, start.getID(), "activity", "label", _metadata_ro.getLocale(LOCALE_NAME), "Start activity label");
		addToLabelMap(labelsMap, start.getID(), "activity", "description", _metadata_ro.getLocale(LOCALE_NAME), "Start activity description");
		_metadata.addWorkflowActivity(start);
    // create transitions
    Transition startTransition = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
		// Transition arguments are the name, the source activity, the target activity and two
		// trailing values that stay null for unconditional transitions.
		_metadata.addWorkflowTransition(startTransition);
		addToLabelMap(labelsMap, startTransition.getID(), "transition", "label", _metadata_ro.getLocale(LOCALE_NAME), "Transition label");
		_metadata.addWorkflowTransition(startTransition);

	 	// Javascript Extension

	  EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
	  // The category and the three event types are looked up by name; a missing one is only logged
	  // at debug level and the build carries on.
	  if (ecat == null) _log.debug("", "workflow event category is not found.", 0L);
	  EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
	  EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
	  EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
	  if ((etype_onenter == null) || (etype_onexit == null) || (etype_onready == null))
		   _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L);

		// The task OnEnter script finds the agent bio whose reference_code is wf_agent1 through
		// the BioService unit of work and takes the first result. It then calls the router's
		// routeToAgent with the entering task, a null and that agent's BioRef. type_arr declares
		// the Java classes of those three arguments in the same order.
		StringBuffer sb = new StringBuffer();
		sb.append("var bio_svc = new EJBHelper('BioService','com.quaretec.shr.data.beans.BioService');");
		sb.append("var uow = bio_svc.executeMethod('getUnitOfWork');");
		sb.append("var h_b=uow.createHelperBio('agent');");
		sb.append("h_b.set('reference_code','wf_agent1');");
		sb.append("var q=h_b.getQuery();");
		sb.append("var bios=uow.findByQuery(q);");
		sb.append("var agent_bio=bios.elementAt(0);");
		sb.append("var agent_bioref=agent_bio.getBioRef();");
		
		sb.append("var eh=new EJBHelper('RouterService', 'com.quaretec.shr.router.Router');");
		sb.append("var type_arr=['com.quaretec.shr.data.bio.Bio','com.quaretec.shr.data.bio.BioRef','com.quaretec.shr.data.bio.BioRef'];");
		sb.append("var val_arr=[task,null,agent_bioref];");
		sb.append("eh.executeMethod_args('routeToAgent',type_arr,val_arr);");

		String js = sb.toString();
	  // Each extension is passed the next list order: this task script gets 300, the activity
	  // script 301 and the process version script 302, so 303 is what the completion binding
	  // receives.
	  addExtension(_metadata, _metadata_ro, "P3_A1_Task1_OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_TASK_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, task1.getID(), new GUID("TASK"), etype_onenter, ecat, event_listorder++, labelsMap);
		    
		// refer to variable
		js = "var j = process.getVariable('P3_Var1'); var i = parseInt(j); if (i == null) i = 1; else i = i+1; process.setVariable('P3_Var1', i); " +
			"if (i == 1) activity.setVariable('P3_A1_Var1', i);";
	  // The script counts activity entries in a process variable. With P3_Var1 holding "0" from
	  // the process OnEnter script, parseInt gives 0 and i becomes 1, so P3_Var1 is set to 1.
	  // Because i is 1, the activity variable P3_A1_Var1 is set to 1 as well. A second entry would
	  // store 2 and leave the activity variable alone.
	  addExtension(_metadata, _metadata_ro, "P3_A1_OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity1.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);

		js = "process.setVariable('P3_Var1', '0');";
	  addExtension(_metadata, _metadata_ro, "P3_OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_PROCESS_OBJECT_ID, 
    		       IWFConstants.ETM_OBJECT_TYPE_ID, proc_ver.getID(), new GUID("PROCESS_VER"), etype_onenter, ecat, event_listorder++, labelsMap);

		// Set the tasks completion extension on the workflow_task for task completion		
		if (support_auto_task_completion)
			addTaskCompletionExtensionToApp(_metadata, _metadata_ro, "workflow_task", "bioAfterUpdate", event_listorder);
		 
		// The completion binding above targets the workflow_task bio class and its returned
		// counter is discarded. This flush writes labels for the process, version, variable,
		// activity, task type, task, start activity and transition, plus the two labels each
		// addExtension call adds.
		addLabelsToMetadata(_metadata, labelsMap);
    return proc.getID();
    }
		catch (EpiException ex) {
			_log.error(ex);
			throw ex;
		}
	}
  /**
   * Builds "test workflow 2" under the standalone type as the subworkflow for process 1: start
   * leads to P2_Activity1 with two tasks, then to the automatic P2_Activity3, then to
   * P2_Activity2. Its variables reuse process 1's names P1_Var1 and P1_Var2, and on-enter scripts
   * for P2_Activity2 and P2_Activity3 write them with list orders 200 and 201. Returns the process
   * ID.
   */
  private GUID createProcessDef2(BioType bt, boolean support_auto_task_completion) throws EpiException
	{
	  Map labelsMap = new HashMap();	
		try {
    int event_listorder = 200;
    _log.debug("", "Creating process2", 0L);
		WorkflowProcessType procType = _metadata.getWorkflowProcessType(PROCESS_TYPE_STANDALONE);
    // Process 1 is created with the same argument layout, but with 0 in place of each 1 passed
    // here.
    WorkflowProcess proc = new WorkflowProcess(_metadata, new GUID(),  "test workflow 2", procType.getID(), 
				new Integer(1), new Integer(1), null, new Integer(1), "LOCAL");
		_metadata.addWorkflowProcess(proc);
		_log.debug("", "Creating process_ver", 0L);
		ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS", 1);
		_metadata.addWorkflowProcessVer(proc_ver);
		_log.debug("", "Adding process-level variable", 0L);
		WorkflowVariable proc_wv = new WorkflowVariable(_metadata, "P1_Var1", proc_ver.getID(), null);
    _metadata.addWorkflowVariable(proc_wv);
		proc_wv = new WorkflowVariable(_metadata, "P1_Var2", proc_ver.getID(), null);
    _metadata.addWorkflowVariable(proc_wv);
    _log.debug("", "Adding workflow task: Prepare Proposal", 0L);
		// A task type with no bio class, perspective or predicate; all three tasks of this process
		// share it.
		WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Prepare Proposal", null, null, null, null, null);
		_metadata.addWorkflowTaskType(wftasktype1);
		_log.debug("", "Adding activity1: task, no delay", 0L);
		Activity activity1 = new Activity(_metadata, "P2_Activity1", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		// Order and completion are set through public fields after construction: activities 1, 3
		// and 2 get list orders 1, 2 and 5 and completion 20, 40 and 100, so the last step on the
		// path reaches 100.
		activity1._list_order = new Integer(1);
		activity1._percentage_completion = new Integer(20);
    _metadata.addWorkflowActivity(activity1);
		_log.debug("", "Adding task to activity", 0L);
		Task task1 = new Task(_metadata, "P2_A1_Task1", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task1);
		_log.debug("", "Adding task to activity", 0L);
		Task task1_2 = new Task(_metadata, "P2_A1_Task2", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
		// The second task of P2_Activity1 sets _required_flag and _route_flag to 0, so the
		// activity holds one task with the constructor's settings and one with both flags cleared.
		task1_2._required_flag = new Integer(0);
		task1_2._route_flag = new Integer(0);
    _metadata.addWorkflowTask(task1_2);
		_log.debug("", "Adding activity3: automatic", 0L);
		Activity activity3 = new Activity(_metadata, "P2_Activity3", proc_ver.getID(), "AUTOMATIC", 50, 100, new Integer(10) );
		activity3._list_order = new Integer(2);
		activity3._percentage_completion = new Integer(40);
    _metadata.addWorkflowActivity(activity3);

		_log.debug("", "Adding activity2: task, no delay", 0L);
		Activity activity2 = new Activity(_metadata, "P2_Activity2", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity2._list_order = new Integer(5);
		activity2._percentage_completion = new Integer(100);
    _metadata.addWorkflowActivity(activity2);
		_log.debug("", "Adding task to activity", 0L);
		Task task2 = new Task(_metadata, "P2_A2_Task1", activity2.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task2);
		_log.debug("", "Adding start activity", 0L);
		Activity start = new Activity(_metadata, "P2_Start", proc_ver.getID(), "START", 0, 0, null);
    _metadata.addWorkflowActivity(start);
    // create transitions
    Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition1);
    Transition transition1 = new Transition(_metadata, "act1-act3", activity1.getID(), activity3.getID(), null, null);
		_metadata.addWorkflowTransition(transition1);
    Transition transition2 = new Transition(_metadata, "act3-act2", activity3.getID(), activity2.getID(), null, null);
		_metadata.addWorkflowTransition(transition2);

	  EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
	  if (ecat == null) _log.debug("", "workflow event category is not found.", 0L);
	  EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
	  EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
	  EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
	  if ((etype_onenter == null) || (etype_onexit == null) || (etype_onready == null))
		   _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L);

	  // The subworkflow writes into variables named like process 1's: "set in subprocess" into
	  // P1_Var2 when P2_Activity2 is entered, and "set by activity3" into P1_Var1 when
	  // P2_Activity3 is entered.
	  String js = "process.setVariable('P1_Var2', 'set in subprocess')";
	  addExtension(_metadata, _metadata_ro, "P2_Activity2OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity2.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);

		js = "process.setVariable('P1_Var1', 'set by activity3')";
	  addExtension(_metadata, _metadata_ro, "P2_Activity3OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity3.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);

		// Only the labels added by the two addExtension calls are in the map at this point.
		addLabelsToMetadata(_metadata, labelsMap);

    return proc.getID();
    }
		catch (EpiException ex) {
			_log.error(ex);
			throw ex;
		}
	}
  /**
   * Builds "test workflow 5" under the request process type as a straight chain: start, then
   * P5_Activity1, 3, 4, 5 and finally 2. Every step except the automatic P5_Activity3 holds tasks
   * of one shared type. List orders 1 to 5 follow the chain, and percentage completion rises by 20
   * per step up to 100. No variables, labels or extensions are added, so the closing flush
   * iterates an empty map.
   */
  private GUID createProcessDef5(BioType bt, boolean support_auto_task_completion) throws EpiException
	{
	  Map labelsMap = new HashMap();	
		try {
    int event_listorder = 200;
    _log.debug("", "Creating process5", 0L);
		WorkflowProcessType procType = _metadata.getWorkflowProcessType(PROCESS_TYPE_REQUEST);
    WorkflowProcess proc = new WorkflowProcess(_metadata, new GUID(),  PROCESS5_NAME, procType.getID(), 
				new Integer(1), new Integer(1), null, new Integer(1), "LOCAL");
		_metadata.addWorkflowProcess(proc);
		_log.debug("", "Creating process_ver", 0L);
		ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS", 1);
		_metadata.addWorkflowProcessVer(proc_ver);
    _log.debug("", "Adding workflow task: Prepare Proposal", 0L);
		WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Prepare Proposal 5", null, null, null, null, null);
		_metadata.addWorkflowTaskType(wftasktype1);
		_log.debug("", "Adding activity1: task, no delay", 0L);
		Activity activity1 = new Activity(_metadata, "P5_Activity1", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity1._list_order = new Integer(1);
		activity1._percentage_completion = new Integer(20);
    _metadata.addWorkflowActivity(activity1);
		_log.debug("", "Adding task to activity", 0L);
		Task task1 = new Task(_metadata, "P5_A1_Task1", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task1);
		_log.debug("", "Adding task to activity", 0L);
		Task task1_2 = new Task(_metadata, "P5_A1_Task2", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
		task1_2._required_flag = new Integer(0);
		task1_2._route_flag = new Integer(0);
    _metadata.addWorkflowTask(task1_2);
		_log.debug("", "Adding activity3: automatic", 0L);
		Activity activity3 = new Activity(_metadata, "P5_Activity3", proc_ver.getID(), "AUTOMATIC", 50, 100, new Integer(10) );
		activity3._list_order = new Integer(2);
		activity3._percentage_completion = new Integer(40);
    _metadata.addWorkflowActivity(activity3);

		_log.debug("", "Adding activity2: task, no delay", 0L);
		Activity activity2 = new Activity(_metadata, "P5_Activity2", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity2._list_order = new Integer(5);
		activity2._percentage_completion = new Integer(100);
    _metadata.addWorkflowActivity(activity2);
		_log.debug("", "Adding task to activity", 0L);
		Task task2 = new Task(_metadata, "P5_A2_Task1", activity2.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task2);

		_log.debug("", "Adding activity4: task, no delay", 0L);
		Activity activity4 = new Activity(_metadata, "P5_Activity4", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		// P5_Activity4 and P5_Activity5 get orders 3 and 4 so the order follows the transition
		// chain, even though they are created after P5_Activity2, which holds order 5.
		activity4._list_order = new Integer(3);
		activity4._percentage_completion = new Integer(60);
    _metadata.addWorkflowActivity(activity4);
		_log.debug("", "Adding task to activity4", 0L);
		Task task4 = new Task(_metadata, "P5_A4_Task1", activity4.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task4);

		_log.debug("", "Adding activity5: task, no delay", 0L);
		Activity activity5 = new Activity(_metadata, "P5_Activity5", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity5._list_order = new Integer(4);
		activity5._percentage_completion = new Integer(80);
    _metadata.addWorkflowActivity(activity5);
		_log.debug("", "Adding task to activity5", 0L);
		Task task5 = new Task(_metadata, "P5_A5_Task1", activity5.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task5);

		_log.debug("", "Adding start activity", 0L);
		Activity start = new Activity(_metadata, "P5_Start", proc_ver.getID(), "START", 0, 0, null);
    _metadata.addWorkflowActivity(start);
    
    // create transitions
    Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
		// The chain act3-act4, act4-act5, act5-act2 puts P5_Activity2 last, matching its order 5
		// and completion 100.
		_metadata.addWorkflowTransition(starttransition1);
    Transition transition1 = new Transition(_metadata, "act1-act3", activity1.getID(), activity3.getID(), null, null);
		_metadata.addWorkflowTransition(transition1);
    Transition transition4 = new Transition(_metadata, "act3-act4", activity3.getID(), activity4.getID(), null, null);
		_metadata.addWorkflowTransition(transition4);
    Transition transition5 = new Transition(_metadata, "act4-act5", activity4.getID(), activity5.getID(), null, null);
		_metadata.addWorkflowTransition(transition5);
    Transition transition2 = new Transition(_metadata, "act5-act2", activity5.getID(), activity2.getID(), null, null);
		_metadata.addWorkflowTransition(transition2);

		addLabelsToMetadata(_metadata, labelsMap);
		
    return proc.getID();
    }
		catch (EpiException ex){
			_log.error(ex);
			throw ex;
		}
	}

  /**
   * Builds "test workflow 4" under the address process type around two WHILE activities:
   * P4_Activity4 is tied to P4_Activity3, and activities 5, 6 and 7 are tied to P4_Activity4. Each
   * WHILE keeps a counter variable that an OnEnter script resets to "0" and an OnReady script
   * increments, and its while predicate tests counter < 2. Start fans out to the delayed
   * P4_Activity1, to P4_Activity3 and to P4_Activity10. Extensions use list orders 400 to 404.
   */
  private GUID createProcessDef4(BioType bt, boolean support_auto_task_completion) throws EpiException
	{
  	try {
  	Map labelsMap = new HashMap();	
  	int event_listorder = 400;
    _log.debug("", "Creating process4", 0L);
		WorkflowProcessType procType = _metadata.getWorkflowProcessType(PROCESS_TYPE_WFADDRESS);
    WorkflowProcess proc = new WorkflowProcess(_metadata, new GUID(),  "test workflow 4", procType.getID(), 
				new Integer(0));
  
		_metadata.addWorkflowProcess(proc);
		_log.debug("", "Creating process_ver", 0L);
		ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS", 1);
		_metadata.addWorkflowProcessVer(proc_ver);
		WorkflowVariable proc_wv = new WorkflowVariable(_metadata, "P4_Var1", proc_ver.getID(), null);
    _metadata.addWorkflowVariable(proc_wv);

    _log.debug("", "Adding workflow task: Edit Service Request", 0L);
		GUID detail_perspective_id = _metadata_ro.getPerspective(DETAIL_PERSPECTIVE_NAME).getID(); 
		WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 4", bt.getID(), detail_perspective_id, null, null, null);
		_metadata.addWorkflowTaskType(wftasktype1);

		_log.debug("", "Adding while loop activity3 and activity9", 0L);
		// The long Activity constructor takes 16 arguments. The thirteenth, null here, is the slot
		// where P4_Activity4 and activities 5 to 7 pass the ID of the WHILE activity they are tied
		// to, as Activity8, 11 and 12 do in process 1.
		Activity activity3 = new Activity(_metadata, "P4_Activity3", proc_ver.getID(), "WHILE", 300, 200, null, null, null, null, null, null, null, null, null, null);
		_log.debug("", "Adding variables to Activity3", 0L);
		// The counter is an activity-level variable of the WHILE activity, and the predicate reads
		// it through a DBLWFActivityVariable expression built from the variable's ID.
		WorkflowVariable act_wv = new WorkflowVariable(_metadata, "P4_A3_Var1", null, activity3.getID());
    _metadata.addWorkflowVariable(act_wv);
    DBLExpression dbl_activity_var = createDBLActivityVar(_metadata, "P4_A3_Var1", act_wv.getID());
    DBLExpression dblconst_2 = createDBLIntegerLiteral(_metadata, "2 for P4_A3_Var1", 2);
    // The predicate GUID is created up front so the same value can go into
    // _while_dbl_expression_id; that field is set before addWorkflowActivity is called for the
    // activity.
    GUID lt_guid = new GUID();
    // Counter < 2: after the OnEnter reset the value is 0, successive OnReady runs raise it to 1
    // and then 2, and at 2 the LessThan test is false.
    DBLPredicate predicate = new LessThan(_metadata, lt_guid, "P4_A3_Var1 lt 2", dbl_activity_var, dblconst_2, "LessThanVariant");
    _metadata.addDBLExpression(predicate);
    activity3._while_dbl_expression_id = lt_guid;
		_metadata.addWorkflowActivity(activity3);
		
		_log.debug("", "Adding while loop activity4 and activity8", 0L);
		// P4_Activity4 passes P4_Activity3's ID in the thirteenth slot and gets its own counter
		// P4_A4_Var1 with the same < 2 test, using the LessThanInt function where P4_Activity3
		// uses LessThanVariant.
		Activity activity4 = new Activity(_metadata, "P4_Activity4", proc_ver.getID(), "WHILE", 300, 200, null, null, null, null, null, null, activity3.getID(), null, null, null);
		_log.debug("", "Adding variables to Activity4", 0L);
		act_wv = new WorkflowVariable(_metadata, "P4_A4_Var1", null, activity4.getID());
    _metadata.addWorkflowVariable(act_wv);
    dbl_activity_var = createDBLActivityVar(_metadata, "P4_A4_Var1", act_wv.getID());
    dblconst_2 = createDBLIntegerLiteral(_metadata, "2 for P4_A4_Var1", 2);
    lt_guid = new GUID();
    predicate = new LessThan(_metadata, lt_guid, "P4_A4_Var1 lt 2", dbl_activity_var, dblconst_2, "LessThanInt");
    _metadata.addDBLExpression(predicate);
    activity4._while_dbl_expression_id = lt_guid;
		_metadata.addWorkflowActivity(activity4);
		
		_log.debug("", "Adding activity5: task, no delay", 0L);
		// Activities 5, 6 and 7 all pass P4_Activity4's ID in the thirteenth slot; only
		// P4_Activity5 holds a task, and that task's OnEnter script writes P4_Var1.
		Activity activity5 = new Activity(_metadata, "P4_Activity5", proc_ver.getID(), "TASK", 50, 100, new Integer(10), "MINUTES", null, null, null, null, activity4.getID(), null, null, null);
    _metadata.addWorkflowActivity(activity5);

    _log.debug("", "Adding task to activity", 0L);
		Task task5_1 = new Task(_metadata, "P4_A5_Task1", activity5.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task5_1);
		
		_log.debug("", "Adding activity6: AUTOMATIC, no delay", 0L);
		Activity activity6 = new Activity(_metadata, "P4_Activity6", proc_ver.getID(), "AUTOMATIC", 50, 100, new Integer(10), "MINUTES", null, null, null, null, activity4.getID(), null, null, null);
    _metadata.addWorkflowActivity(activity6);

		_log.debug("", "Adding activity7: AUTOMATIC, no delay", 0L);
		Activity activity7 = new Activity(_metadata, "P4_Activity7", proc_ver.getID(), "AUTOMATIC", 50, 100, new Integer(10), "MINUTES", null, null, null, null, activity4.getID(), null, null, null);
    _metadata.addWorkflowActivity(activity7);

		_log.debug("", "Adding activity10: task, no delay", 0L);
		Activity activity10 = new Activity(_metadata, "P4_Activity10", proc_ver.getID(), "AUTOMATIC", 50, 100, new Integer(10) );
    _metadata.addWorkflowActivity(activity10);

		_log.debug("", "Adding activity11: task, no delay", 0L);
		Activity activity11 = new Activity(_metadata, "P4_Activity11", proc_ver.getID(), "TASK", 50, 100, new Integer(10));
    _metadata.addWorkflowActivity(activity11);

    _log.debug("", "Adding task to activity", 0L);
		Task task11_1 = new Task(_metadata, "P4_A11_Task1", activity11.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task11_1);

		_log.debug("", "Adding activity1: task, delay for 10 minutes realtive to the end of previous activity", 0L);
		// P4_Activity1 passes RELATIVE_PREVACTIVITY_END and MINUTES with 10 in the twelfth slot,
		// the same layout Activity10 of process 1 uses with P1_A10_DELAY.
		Activity activity1 = new Activity(_metadata, "P4_Activity1",proc_ver.getID(), "TASK", 50, 100, new Integer(10), "MINUTES", "RELATIVE_PREVACTIVITY_END", "MINUTES", null, new Integer(10), null, null, null, null);
    _metadata.addWorkflowActivity(activity1);
    
    _log.debug("", "Adding task to activity", 0L);
		Task task1 = new Task(_metadata, "P4_A1_Task1", activity1.getID(), wftasktype1.getID(), AGENT2_REFCODE, null);
    _metadata.addWorkflowTask(task1);
		_log.debug("", "Adding start activity", 0L);
		Activity start = new Activity(_metadata, "P4_Start", proc_ver.getID(), "START", 0, 0, null);
    _metadata.addWorkflowActivity(start);
    // create transitions
    
    Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
		// Start fans out to three branches. Inside the inner loop, P4_Activity5 and P4_Activity6
		// both lead to P4_Activity7. Outside it, P4_Activity3 and P4_Activity10 converge on
		// P4_Activity11.
		_metadata.addWorkflowTransition(starttransition1);
    Transition starttransition2 = new Transition(_metadata, "start-act3", start.getID(), activity3.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition2);
    Transition starttransition3 = new Transition(_metadata, "start-act10", start.getID(), activity10.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition3);
    Transition tran5_7 = new Transition(_metadata, "act5-act7", activity5.getID(), activity7.getID(), null, null);
		_metadata.addWorkflowTransition(tran5_7);
    Transition tran6_7 = new Transition(_metadata, "act6-act7", activity6.getID(), activity7.getID(), null, null);
		_metadata.addWorkflowTransition(tran6_7);
    Transition tran3_11 = new Transition(_metadata, "act3-act11", activity3.getID(), activity11.getID(), null, null);
		_metadata.addWorkflowTransition(tran3_11);
    Transition tran10_11 = new Transition(_metadata, "act10-act11", activity10.getID(), activity11.getID(), null, null);
		_metadata.addWorkflowTransition(tran10_11);

	  EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
	  if (ecat == null) _log.debug("", "workflow event category is not found.", 0L);
	  EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
	  EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
	  EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
	  if ((etype_onenter == null) || (etype_onexit == null) || (etype_onready == null))
		   _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L);
		   
	  // The counter pattern pairs this OnReady script with the OnEnter script below. OnEnter
	  // stores "0", and each OnReady run parses the value and adds one, so after two OnReady runs
	  // the value is 2 and the < 2 predicate no longer holds.
	  String js = "var j = activity.getVariable('P4_A3_Var1'); var i = parseInt(j); if (i == null) i = 1; else i = i+1; activity.setVariable('P4_A3_Var1', i);";
	  addExtension(_metadata, _metadata_ro, "P4Activity3OnReady", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity3.getID(), new GUID("ACTIVITY"), etype_onready, ecat, event_listorder++, labelsMap);

		js = "activity.setVariable('P4_A3_Var1', '0');";
	  addExtension(_metadata, _metadata_ro, "P4Activity3OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity3.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);

		  js = "var j = activity.getVariable('P4_A4_Var1'); var i = parseInt(j); if (i == null) i = 1; else i = i+1; activity.setVariable('P4_A4_Var1', i);";
		  addExtension(_metadata, _metadata_ro, "P4Activity4OnReady", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity4.getID(), new GUID("ACTIVITY"), etype_onready, ecat, event_listorder++, labelsMap);
	
			js = "activity.setVariable('P4_A4_Var1', '0');";
	  addExtension(_metadata, _metadata_ro, "P4Activity4OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity4.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);
	
			// The task OnEnter script stores a fixed text in the process variable P4_Var1; j
			// merely keeps the call's result.
			js = "var j = process.setVariable('P4_Var1', 'set by task enter');";
	  addExtension(_metadata, _metadata_ro, "P4_A5_Task1OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_TASK_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, task5_1.getID(), new GUID("TASK"), etype_onenter, ecat, event_listorder++, labelsMap);
	
		
		addLabelsToMetadata(_metadata, labelsMap);
		
    return proc.getID();
    }
		catch (EpiException ex) {
			_log.error(ex);
			throw ex;
		}
	}
  /**
   * Builds "test workflow 1" under the request type and records 26 of its objects in
   * created_objects for validateProcessDef1. Start fans out to four branches: an automatic email
   * activity, Activity1 with two tasks, the subworkflow Activity2 running subprocess_id, and a
   * conditional branch to Activity6. Activity1 and Activity2 meet at the JOIN Activity23, which
   * leads through Activity3 to the WHILE Activity4 and on to the delayed task activities 9 and 10.
   * Scripts with list orders 100 to 107 set variables on enter, exit and ready events. Returns the
   * process version ID.
   */
  private GUID createProcessDef1(BioType bt, GUID subprocess_id, boolean support_auto_task_completion, Vector created_objects) throws Exception
	{
	  Map labelsMap = new HashMap();	
  	try {
    _log.debug("", "Creating process1", 0L);
		WorkflowProcessType procType = _metadata.getWorkflowProcessType(PROCESS_TYPE_REQUEST);
    WorkflowProcess proc = new WorkflowProcess(_metadata, new GUID(),  "test workflow 1", procType.getID(), 
    		new Integer(0), new Integer(0), null, 
				new Integer(0), "LOCAL");
      
		_metadata.addWorkflowProcess(proc);
		_log.debug("", "Creating process_ver", 0L);
		ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS", 1);
		_metadata.addWorkflowProcessVer(proc_ver);
		_log.debug("", "Adding process-level variable", 0L);
		WorkflowVariable proc_wv_p1_var1 = new WorkflowVariable(_metadata, "P1_Var1", proc_ver.getID(), null);		
    _metadata.addWorkflowVariable(proc_wv_p1_var1);
		WorkflowVariable proc_wv = new WorkflowVariable(_metadata, "P1_Var2", proc_ver.getID(), null);
    _metadata.addWorkflowVariable(proc_wv);
		
		// add an automatic email activity
    Activity email_act = new Activity(_metadata, "P1_Email", proc_ver.getID(), "AUTOMATIC", 0, 0, null );
    email_act._list_order = new Integer(1);
    // The email part references the activity's ID and is attached through setEmailInfo before the
    // activity is added to the change set.
    WfEmailActivityPart email_info = new WfEmailActivityPart(_metadata, null, email_act.getID(), "1");
		email_act._manual_completion_flag = new Integer(0);
		email_act._percentage_completion = new Integer(0);
		email_act.setEmailInfo(email_info);
    _metadata.addWorkflowActivity(email_act);

	  // add activity variable to store customer email address

		WorkflowVariable activity_wv = new WorkflowVariable(_metadata, "customer_email_address", null, email_act.getID());
    // customer_email_address is an activity variable of P1_Email; the P1_EmailActOnEnter script
    // fills it with a fixed address.
    _metadata.addWorkflowVariable(activity_wv);
    
		_log.debug("", "Adding activity: task, 50, 100, 10hrs", 0L);
		Activity activity1 = new Activity(_metadata, "Activity1", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity1._percentage_completion = new Integer(0);
		activity1._manual_completion_flag = new Integer(0);
		activity1._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity1);

		_log.debug("", "Adding workflow task: Edit Service Request", 0L);
		GUID detail_perspective_id = _metadata_ro.getPerspective(DETAIL_PERSPECTIVE_NAME).getID(); 
		WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 1", bt.getID(), detail_perspective_id, null, null, null);
		_metadata.addWorkflowTaskType(wftasktype1);	
		
		_log.debug("", "Adding task to activity", 0L);
		// Every task of this process sets _required_flag and _route_flag to 1, unlike the second
		// task of processes 2 and 5, which clears both.
		Task task1 = new Task(_metadata, "Task1", activity1.getID(), wftasktype1.getID(), AGENT1_REFCODE, null);
		task1._required_flag = new Integer(1);
		task1._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task1);

		_log.debug("", "Adding another task to activity", 0L);
		Task task2 = new Task(_metadata, "Task2", activity1.getID(), wftasktype1.getID(), AGENT1_REFCODE, null);
		task2._required_flag = new Integer(1);
		task2._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task2);

		_log.debug("", "Adding activity-level variable", 0L);
		// act_wv is later reassigned to P1_A3_Var1 and then to P1_A4_Var1, so the object recorded
		// for validation is P1_A4_Var1. act_wv_a1_var2 keeps its own reference because the
		// act1-act7 condition needs its ID.
		WorkflowVariable act_wv = new WorkflowVariable(_metadata, "P1_A1_Var1", null, activity1.getID());
    _metadata.addWorkflowVariable(act_wv);
		WorkflowVariable act_wv_a1_var2 = new WorkflowVariable(_metadata, "P1_A1_Var2", null, activity1.getID());
    _metadata.addWorkflowVariable(act_wv_a1_var2);
    
		// Activity6 and Activity7 are targets only of the conditional transitions start-act6 and
		// act1-act7, whose predicates are built further down.
		_log.debug("", "Adding non reachable activity because of the transition condition", 0L);
		Activity activity6 = new Activity(_metadata, "Activity6", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity6._list_order = new Integer(1);
		activity6._manual_completion_flag = new Integer(0);
		activity6._percentage_completion = new Integer(0);
    _metadata.addWorkflowActivity(activity6);
		_log.debug("", "Adding task to activity6", 0L);
		Task task6 = new Task(_metadata, "Task6", activity6.getID(), wftasktype1.getID(), AGENT1_REFCODE, null);
		task6._required_flag = new Integer(1);
		task6._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task6);

		_log.debug("", "Adding non reachable activity because of the transition condition", 0L);
		Activity activity7 = new Activity(_metadata, "Activity7", proc_ver.getID(), "TASK", 50, 100, new Integer(10) );
		activity7._manual_completion_flag = new Integer(0);
		activity7._percentage_completion = new Integer(0);
		activity7._list_order = new Integer(0);
    _metadata.addWorkflowActivity(activity7);
		_log.debug("", "Adding task to activity7", 0L);
		Task task7 = new Task(_metadata, "Task7", activity7.getID(), wftasktype1.getID(), AGENT1_REFCODE, null);
		task7._required_flag = new Integer(1);
		task7._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task7);
		    
		_log.debug("", "Adding Join activity: ", 0L);
		// Activity23 is the JOIN target of both act1-act23 and act2-act23, bringing the Activity1
		// branch and the subworkflow branch together before Activity3.
		Activity activity23 = new Activity(_metadata, "Activity23", proc_ver.getID(), "JOIN", 50, 100, new Integer(10) );
		activity23._manual_completion_flag = new Integer(0);
		activity23._percentage_completion = new Integer(0);
		activity23._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity23);
    
		_log.debug("", "Adding subworkflow activity", 0L);
		// A SUBWORKFLOW activity with subprocess_id in the fourteenth constructor slot; that is
		// the process ID returned by createProcessDef2, which the constructor builds first for
		// this reason.
		Activity activity2 = new Activity(_metadata, "Activity2", proc_ver.getID(), "SUBWORKFLOW", 150, 100, new Integer(100), "MINUTES", null, null, null, null, null, subprocess_id, null, null);

		activity2._manual_completion_flag = new Integer(0);
		activity2._percentage_completion = new Integer(0);
		activity2._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity2);
		    
    _log.debug("", "Connecting activity1 to activity23", 0L);
  
    _log.debug("", "creating Activity3", 0L);
		// Activity3 is the automatic step after the JOIN; its variable P1_A3_Var1 is written by
		// the Activity3OnReady script.
		Activity activity3 = new Activity(_metadata, "Activity3", proc_ver.getID(), "AUTOMATIC", 150, 200, null);
		activity3._manual_completion_flag = new Integer(0);
		activity3._percentage_completion = new Integer(0);
		activity3._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity3);
		_log.debug("", "Adding variables to Activity3", 0L);
		act_wv = new WorkflowVariable(_metadata, "P1_A3_Var1", null, activity3.getID());
    _metadata.addWorkflowVariable(act_wv);

		_log.debug("", "Adding while loop activity4 and activity5", 0L);
		Activity activity4 = new Activity(_metadata, "Activity4", proc_ver.getID(), "WHILE", 300, 200, null, null, null, null, null, null, null, null, null, null);
		activity4._manual_completion_flag = new Integer(0);
		activity4._percentage_completion = new Integer(0);
		activity4._list_order = new Integer(1);
		_log.debug("", "Adding variables to Activity4", 0L);
		act_wv = new WorkflowVariable(_metadata, "P1_A4_Var1", null, activity4.getID());
    _metadata.addWorkflowVariable(act_wv);
    DBLExpression dbl_activity_var = createDBLActivityVar(_metadata, "P1_A4_Var1", act_wv.getID());
    DBLExpression dbl_const = createDBLIntegerLiteral(_metadata, "3 for P1_A4_Var1", 3);    
    // This loop tests < 3, not < 2 as in process 4. The LessThan object itself is kept, so its
    // getID supplies the while expression.
    LessThan lt = new LessThan(_metadata, new GUID(), "P1_A4_Var1 lt 3", dbl_activity_var, dbl_const, "LessThanInt");
    _metadata.addDBLExpression(lt);
    activity4._while_dbl_expression_id = lt.getID();
		_metadata.addWorkflowActivity(activity4);
		
		// Activity8, Activity11 and Activity12 pass Activity4's ID in the thirteenth slot, tying
		// them to the WHILE activity; among them, Activity11 and Activity8 both lead to
		// Activity12.
		Activity activity8 = new Activity(_metadata, "Activity8", proc_ver.getID(), "TASK", 500, 200, null, null, null, null, null, null, activity4.getID(), null, null, null);
		activity8._manual_completion_flag = new Integer(0);
		activity8._percentage_completion = new Integer(0);
		activity8._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity8);
		_log.debug("", "Adding task to activity8", 0L);
		Task task8 = new Task(_metadata, "P1_A8_Task1", activity8.getID(), wftasktype1.getID(), AGENT1_REFCODE, null);
		task8._required_flag = new Integer(1);
		task8._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task8);

    _log.debug("", "creating Activity11", 0L);
		Activity activity11 = new Activity(_metadata, "Activity11", proc_ver.getID(), "AUTOMATIC", 150, 200, null, null, null, null, null, null, activity4.getID(), null, null, null);
		activity11._manual_completion_flag = new Integer(0);
		activity11._percentage_completion = new Integer(0);
		activity11._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity11);

    _log.debug("", "Connecting activity4 to activity11", 0L);

    _log.debug("", "creating Activity12", 0L);
		Activity activity12 = new Activity(_metadata, "Activity12", proc_ver.getID(), "AUTOMATIC", 150, 200, null, null, null, null, null, null, activity4.getID(), null, null, null);
		activity12._manual_completion_flag = new Integer(0);
		activity12._percentage_completion = new Integer(0);
		activity12._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity12);

		// Activity9 is a task activity delayed by P1_A9_DELAY, that is 6 minutes, counted from
		// process start.
		Activity activity9 = new Activity(_metadata, "Activity9", proc_ver.getID(), "TASK", 500, 200, null, null, "RELATIVE_PROCESS_START", "MINUTES", null, new Integer(P1_A9_DELAY), null, null, null, null);
		activity9._manual_completion_flag = new Integer(0);
		activity9._percentage_completion = new Integer(0);
		activity9._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity9);
		_log.debug("", "Adding task to activity9", 0L);
    // create some requisite new predicate 	
		BioReference bio_reference = new BioReference(_metadata, "Normal");		
		// A bio reference from request_interaction through its request attribute; it is passed
		// with the interaction bio class to the second task type, next to the date predicate.
		BioType interaction_bt = _metadata_ro.getBioType(MY_REQUEST_INTERACTION_BIO_NAME);
		AttributeType at = interaction_bt.getAttributeType(MY_REQUEST_BIO_NAME);
		BioReferencePath path = new BioReferencePath(_metadata, bio_reference, at, null, null, null);		
		bio_reference.addBioReferencePath(path);
		_metadata.addBioReference(bio_reference);

		DBLExpression dbl_app_attr = createDBLBioReference(_metadata, CONTACT_ATTRPATH_DATE_ENTERED, interaction_bt, 
				CONTACT_ATTRPATH_DATE_ENTERED, DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);

		// The right-hand side reads when_created of the workflow_activity bio class through a
		// workflow-activity bio reference rather than an application one.
		DBLExpression dbl_activity_attr = createDBLBioReference(_metadata, "Activity Creation Date", _metadata_ro.getBioType("workflow_activity"), 
				"when_created", DBLBioReference.IBRBioReferenceType.WF_ACTIVITY_BIO_REFERENCE);		    

       // The predicate holds when the interaction's date_entered is on or after the workflow
       // activity's creation date, compared with GreaterThanOrEqualDate.
       DBLPredicate predicate = new GreaterThanOrEqual(_metadata, new GUID(), "request interaction date entered is 1-1-2010", dbl_app_attr, dbl_activity_attr, "GreaterThanOrEqualDate");
       
		_metadata.addDBLExpression(predicate);
		      
		WorkflowTaskType wftasktype2 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 2", bt.getID(), detail_perspective_id, predicate.getID(), interaction_bt.getID(), bio_reference.getID());
		_metadata.addWorkflowTaskType(wftasktype2);	
				
		Task task9 = new Task(_metadata, "P1_A9_Task1", activity9.getID(), wftasktype2.getID(), AGENT1_REFCODE, null);
		task9._required_flag = new Integer(1);
		task9._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task9);

		// Activity10 waits P1_A10_DELAY, that is 2 minutes, after the previous activity ends. Its
		// task type carries the predicate that the request's status equals the closed lookup ID.
		Activity activity10 = new Activity(_metadata, "Activity10", proc_ver.getID(), "TASK", 500, 200, null, null, "RELATIVE_PREVACTIVITY_END", "MINUTES", null, new Integer(P1_A10_DELAY), null, null, null, null);
		activity10._manual_completion_flag = new Integer(0);
		activity10._percentage_completion = new Integer(0);
		activity10._list_order = new Integer(1);
    _metadata.addWorkflowActivity(activity10);
		_log.debug("", "Adding task to activity10", 0L);
 
		dbl_app_attr = createDBLBioReference(_metadata, "status", bt, REQUEST_ATTRPATH_STATUS, DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);
		 
    // As with TH in process 3, the literal holds the lookup ID that WfUtil resolves for closed,
    // not the word itself.
    String closed_status_lkp_id = WfUtil.getLookupIDFromValue(MY_REQUEST_BIO_NAME, REQUEST_ATTRPATH_STATUS, 
				REQUEST_ATTRVAL_STATUS_CLOSED);
		dbl_const = createDBLStringLiteral(_metadata, "Closed", closed_status_lkp_id);
		
		DBLPredicate eq_predicate = new Equals(_metadata, new GUID(), "status is Closed", dbl_app_attr, dbl_const, "EqualsString");
		_metadata.addDBLExpression(eq_predicate);    
		WorkflowTaskType wftasktype3 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 3", bt.getID(), detail_perspective_id, eq_predicate.getID(), null, null);
		_metadata.addWorkflowTaskType(wftasktype3);	
		Task task10 = new Task(_metadata, "P1_A10_Task1", activity10.getID(), wftasktype3.getID(), AGENT1_REFCODE, null);
		task10._required_flag = new Integer(1);
		task10._route_flag = new Integer(1);
    _metadata.addWorkflowTask(task10);

		_log.debug("", "Adding start activity", 0L);
		Activity start = new Activity(_metadata, "Start1", proc_ver.getID(), "START", 0, 0, null);
		start._manual_completion_flag = new Integer(0);
		start._percentage_completion = new Integer(0);
		start._list_order = new Integer(1);
    _metadata.addWorkflowActivity(start);

    // create transitions
    Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition1);
    Transition starttransition2 = new Transition(_metadata, "start-act2", start.getID(), activity2.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition2);
    // The trailing 1 is passed only on this transition and on act1-act7, the two that receive a
    // condition through _dbl_expression_id; unconditional transitions pass null there.
    Transition starttransition3 = new Transition(_metadata, "start-act6", start.getID(), activity6.getID(), null, Integer.valueOf(1));
		{ // add another predicate 	
			// Date's deprecated (year, month, day) constructor counts months from 0, so with the
			// same year argument date1 falls on 1 November and date2 on 3 March. date1 is
			// therefore the later date, and predicate1's LessThan is false.
			DBLExpression date1 = createDBLDateLiteral(_metadata, "date1 for P1 starttransition3",
					new Date(2002, 10, 1));
			DBLExpression date2 = createDBLDateLiteral(_metadata, "date2 for P1 starttransition3", 
					new Date(2002, 2, 3));
			DBLPredicate predicate1 = new LessThan(_metadata, new GUID(), "2002-10-1 lt 2002-2-3", date1, date2,
					"LessThanDate");
			_metadata.addDBLExpression(predicate1);
			DBLExpression activity_attr = createDBLBioReference(_metadata, "activity_state",
					_metadata_ro.getBioType("workflow_activity"),
					"activity_state",
					DBLBioReference.IBRBioReferenceType.WF_ACTIVITY_BIO_REFERENCE);
			
		  // The literal stores Integer Value 1 under the name RUNNING and is compared with the
		  // activity_state attribute of the workflow activity.
		  dbl_const = createDBLIntegerLiteral(_metadata, "RUNNING", 1);

			DBLPredicate predicate2 = new Equals(_metadata, new GUID(), "activity_state is RUNNING", activity_attr,
					dbl_const, "EqualsString");
			_metadata.addDBLExpression(predicate2);
  
			// combine two predicates
			predicate = new And(_metadata, new GUID(), "2002-10-1 gt 2002-2-3 and activity_state is RUNNING", predicate1,
					predicate2, "Or");
			// predicate is reused here for the combined expression. The date predicate it held
			// earlier is already stored and tied to wftasktype2, so reassigning the variable does
			// not affect it.
			_metadata.addDBLExpression(predicate);
			starttransition3._dbl_expression_id = predicate.getID();
		}
		// The transition is added only after its condition ID has been set.
		_metadata.addWorkflowTransition(starttransition3);
    Transition starttransition4 = new Transition(_metadata, "start-emailact", start.getID(), email_act.getID(), null, null);
		_metadata.addWorkflowTransition(starttransition4);
		_log.debug("", "\tConnecting...", 0L);
		_log.debug("", "Connecting activity1 to activity3", 0L);
    // act1-act23 and act2-act23 feed the JOIN, and act23-act3 continues the main path toward the
    // loop.
    Transition transition1 = new Transition(_metadata, "act1-act23", activity1.getID(), activity23.getID(), null, null);
		_metadata.addWorkflowTransition(transition1);

		_log.debug("", "Connecting activity2 to activity23", 0L);
    Transition transition2 = new Transition(_metadata, "act2-act23", activity2.getID(), activity23.getID(), null, null);
		_metadata.addWorkflowTransition(transition2);
    Transition transition3 = new Transition(_metadata, "act23-act3", activity23.getID(), activity3.getID(), null, null);
		_metadata.addWorkflowTransition(transition3);

		_log.debug("", "\tAdding bends to the transition", 0L);
    // Two bend points route transition2 through (125, 125) and then (125, 225); the last argument
    // gives their order along the line.
    TransitionVertex tv1 = new TransitionVertex(_metadata, transition2.getID(), 125, 125, 1);
		_metadata.addWorkflowTransitionVertex(tv1);
    TransitionVertex tv2 = new TransitionVertex(_metadata, transition2.getID(), 125, 225, 2);
		_metadata.addWorkflowTransitionVertex(tv2);


		_log.debug("", "Connecting activity11 to activity12", 0L);
    Transition transition12 = new Transition(_metadata, "act11-act12", activity11.getID(), activity12.getID(), null, null);
		_metadata.addWorkflowTransition(transition12);

		_log.debug("", "Connecting activity8 to activity12", 0L);
    Transition transition13 = new Transition(_metadata, "act8-act12", activity8.getID(), activity12.getID(), null, null);
		_metadata.addWorkflowTransition(transition13);

    // act3-act4 enters the WHILE activity and act4-act9 leaves it; act9-act10 links the two
    // delayed task activities, so Activity9 is the previous activity for Activity10.
    Transition transition4 = new Transition(_metadata, "act3-act4", activity3.getID(), activity4.getID(), null, null);
		_metadata.addWorkflowTransition(transition4);
    Transition transition9 = new Transition(_metadata, "act4-act9", activity4.getID(), activity9.getID(), null, null);
		_metadata.addWorkflowTransition(transition9);
    Transition transition10 = new Transition(_metadata,  "act9-act10", activity9.getID(), activity10.getID(), null, null);
		_metadata.addWorkflowTransition(transition10);
    // act1-act7 is taken only when P1_A1_Var2 differs from "set by OnExit script". The
    // Activity1OnExit script writes exactly that string into P1_A1_Var2, so once it has run the
    // NotEquals predicate is false.
    Transition transition7 = new Transition(_metadata, "act1-act7", activity1.getID(), activity7.getID(), null, Integer.valueOf(1));
    DBLExpression activity_var = createDBLActivityVar(_metadata, "P1_A1_Var2", act_wv_a1_var2.getID());
		dbl_const = createDBLStringLiteral(_metadata, "set by OnExit script", "set by OnExit script");
		
		predicate = new NotEquals(_metadata, new GUID(), "value of P1_A1_Var2 is set by OnExit script", activity_var, dbl_const, "NotEqualsString");
		_metadata.addDBLExpression(predicate);
		transition7._dbl_expression_id = predicate.getID();
		_metadata.addWorkflowTransition(transition7);
		
	 	// Javascript Extension

	  EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
	  if (ecat == null) _log.debug("", "workflow event category is not found.", 0L);
	  EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
	  EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
	  EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
	  if ((etype_onenter == null) || (etype_onexit == null) || (etype_onready == null))
		   _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L);
		  
		// List orders for this process start at 100, and each of the eight addExtension calls
		// below is passed the next value, ending at 107.
		int event_listorder = 100;
		
  	// Stores a fixed address in the email activity's variable when the activity is entered.
  	addExtension(_metadata, _metadata_ro, "P1_EmailActOnEnter", "activity.setVariable('customer_email_address', 'customer@customer.example')", "JAVASCRIPT", 
        IWFConstants.ETM_ACTIVITY_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, email_act.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);
   	// ProcessOnEnter and ProcessOnExit bind to the process version with the PROCESS_VER object
   	// type; they set P1_Var1 on the enter event and P1_Var2 on the exit event.
   	addExtension(_metadata, _metadata_ro, "ProcessOnEnter", "process.setVariable('P1_Var1', 'set by OnEnter script')", "JAVASCRIPT", 
        IWFConstants.ETM_PROCESS_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, proc_ver.getID(), new GUID("PROCESS_VER"), etype_onenter, ecat, event_listorder++, labelsMap);
   	addExtension(_metadata, _metadata_ro, "ProcessOnExit", "process.setVariable('P1_Var2', 'set by OnExit script')", "JAVASCRIPT",
        IWFConstants.ETM_PROCESS_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, proc_ver.getID(), new GUID("PROCESS_VER"), etype_onexit, ecat, event_listorder++, labelsMap);
  	addExtension(_metadata, _metadata_ro, "Activity1OnEnter", "activity.setVariable('P1_A1_Var1', 'set by OnEnter script');", "JAVASCRIPT",
        IWFConstants.ETM_ACTIVITY_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, activity1.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);
  	addExtension(_metadata, _metadata_ro, "Activity1OnExit", "activity.setVariable('P1_A1_Var2', 'set by OnExit script')", "JAVASCRIPT",
        IWFConstants.ETM_ACTIVITY_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, activity1.getID(), new GUID("ACTIVITY"), etype_onexit, ecat, event_listorder++, labelsMap);
	  // This OnReady script and the OnEnter script below form Activity4's loop counter. OnEnter
	  // stores "0" and each OnReady adds one, so against the < 3 predicate the values 0, 1 and 2
	  // satisfy it and 3 does not.
	  String js = "var j = activity.getVariable('P1_A4_Var1'); var i = parseInt(j); if (i == null) i = 1; else i = i+1; activity.setVariable('P1_A4_Var1', i);";
	  addExtension(_metadata, _metadata_ro, "Activity4OnReady", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity4.getID(), new GUID("ACTIVITY"), etype_onready, ecat, event_listorder++, labelsMap);

		js = "activity.setVariable('P1_A4_Var1', '0');";
	  addExtension(_metadata, _metadata_ro, "Activity4OnEnter", js, "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity4.getID(), new GUID("ACTIVITY"), etype_onenter, ecat, event_listorder++, labelsMap);

	  addExtension(_metadata, _metadata_ro, "Activity3OnReady", "activity.setVariable('P1_A3_Var1', 'set by OnReady script')", "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, 
      		       IWFConstants.ETM_OBJECT_TYPE_ID, activity3.getID(), new GUID("ACTIVITY"), etype_onready, ecat, event_listorder++, labelsMap);

    // add to vector for automatic validation
    created_objects.addElement(proc);
    // Together with the proc entry above, these 26 addElement calls form a contract with
    // validateProcessDef1, which casts by position. Inserting, removing or reordering one entry
    // breaks the casts or makes it compare the wrong objects.
    created_objects.addElement(proc_ver);
    created_objects.addElement(start);
    created_objects.addElement(activity1);
    created_objects.addElement(activity2);
    created_objects.addElement(activity23);
    created_objects.addElement(activity3);
    created_objects.addElement(activity4);
    created_objects.addElement(activity10);
    created_objects.addElement(activity11);
    created_objects.addElement(activity12);
    created_objects.addElement(wftasktype1);
    created_objects.addElement(task1);
    created_objects.addElement(task2);
    created_objects.addElement(proc_wv);
    created_objects.addElement(act_wv);
    created_objects.addElement(tv1);
    created_objects.addElement(tv2);
    created_objects.addElement(transition1);
    created_objects.addElement(transition2);
    created_objects.addElement(transition3);
    created_objects.addElement(transition4);
    created_objects.addElement(transition7);
    created_objects.addElement(transition9);
    created_objects.addElement(starttransition1);
    created_objects.addElement(starttransition2);

		addLabelsToMetadata(_metadata, labelsMap);
   
    // The version ID is returned here, whereas the other builders return the process ID; the
    // constructor does not use it.
    return proc_ver.getID();
    }
		catch (EpiException ex) {
			_log.error(ex);
			throw ex;
		}
	}

  /**
   * Checks process 1 after the refresh. It first looks each recorded object up by ID in md and
   * compares it with the refreshed copy. It then confirms that the latest version's activity list,
   * Activity1's task list and the incoming and outgoing transitions of several activities contain
   * the expected objects. Any mismatch surfaces as an EpiException from a validate overload, and
   * at the end every process and task type in md is logged.
   */
  private void validateProcessDef1(Metadata md, Vector expected_objects) throws EpiException
	{
		
    // retrieve the list of objects
    int idx = 0;
		// These reads mirror the addElement order in createProcessDef1. A shorter vector throws
		// ArrayIndexOutOfBoundsException, and a shifted one causes a ClassCastException or a
		// comparison of the wrong objects.
		WorkflowProcess proc = (WorkflowProcess) expected_objects.elementAt(idx++);
		ProcessVer proc_ver = (ProcessVer) expected_objects.elementAt(idx++);
		Activity start =  (Activity) expected_objects.elementAt(idx++);
		Activity activity1 = (Activity) expected_objects.elementAt(idx++);
		Activity activity2 = (Activity) expected_objects.elementAt(idx++);
		Activity activity23 = (Activity) expected_objects.elementAt(idx++);
		Activity activity3 = (Activity) expected_objects.elementAt(idx++);
		Activity activity4 = (Activity) expected_objects.elementAt(idx++);
		Activity activity10 = (Activity) expected_objects.elementAt(idx++);
		Activity activity11 = (Activity) expected_objects.elementAt(idx++);
		Activity activity12 = (Activity) expected_objects.elementAt(idx++);
		WorkflowTaskType wftasktype1 = (WorkflowTaskType) expected_objects.elementAt(idx++);
 		Task task1 = (Task) expected_objects.elementAt(idx++);
		Task task2 = (Task) expected_objects.elementAt(idx++);
		WorkflowVariable proc_wv = (WorkflowVariable) expected_objects.elementAt(idx++);
		WorkflowVariable act_wv = (WorkflowVariable) expected_objects.elementAt(idx++);
		TransitionVertex tv1 = (TransitionVertex) expected_objects.elementAt(idx++);
		TransitionVertex tv2 = (TransitionVertex) expected_objects.elementAt(idx++);
    Transition transition1 = (Transition) expected_objects.elementAt(idx++);
    Transition transition2 = (Transition) expected_objects.elementAt(idx++);
    Transition transition3 = (Transition) expected_objects.elementAt(idx++);
    Transition transition4 = (Transition) expected_objects.elementAt(idx++);
    Transition transition7 = (Transition) expected_objects.elementAt(idx++);
    Transition transition9 = (Transition) expected_objects.elementAt(idx++);
		Transition starttransition1 = (Transition) expected_objects.elementAt(idx++);
		Transition starttransition2 = (Transition) expected_objects.elementAt(idx++);
		 
		// proceed with generic verification
		_log.debug("", "Automatic verification", 0L);
		// generic verification for all of the workflow objects
		WorkflowObject[] woarr = { 
					proc,
					proc_ver,
					proc_wv,
					activity1,
					wftasktype1,
					task1,
					task2,
					act_wv,
					activity2,
					transition1,
					activity3,
					transition2,
					tv1,
					tv2,
					activity4,
					transition3,
					transition4,
					transition1,
					activity3,
					transition2,
					tv1,
					tv2,
					activity4,
					transition3,
					transition4,
					starttransition1,
					start,
					activity23
					};
    // Each array entry is looked up by ID and compared with verbose output; entries listed twice
    // are simply checked twice.
    this.validate(md, woarr);
		_log.debug("", "Manual verification", 0L);
		// The version is fetched again by process ID through getLatestProcessVer, so this also
		// checks that the stored version is the latest one for the process.
		ProcessVer inpv = ProcessVer.getLatestProcessVer(md, proc.getID());
		this.validate(proc_ver, inpv);
		// Activities are checked twice, once from a metadata query by version ID and once from the
		// version's own getActivities list. actarr ends up holding the second list, which
		// findActivityByID searches below.
		ArrayList actarr = Activity.getActivities(md, inpv.getID());
		Activity[] sample_activities = { 
				activity1,
				activity10,
				activity2,
				activity23,
				activity3,
				activity4,
				};
		for (int i = 0; i < sample_activities.length; i++)
			this.validate(sample_activities[i], actarr);
		actarr = inpv.getActivities();
		for (int i = 0; i < sample_activities.length; i++)
			this.validate(sample_activities[i], actarr);

		// test the task
		ArrayList taskarr = Task.getTasks(md,activity1.getID());
		// Task membership is likewise checked twice, through Task.getTasks and through the
		// Activity1 object found in the version's list.
		this.validate(task1, taskarr);
		 this.validate(task2, taskarr);
		 
		// test the activity
		// begin tasks in activity
		Activity a1 = this.findActivityByID(actarr, activity1.getID());
		// findActivityByID returns null when the ID is absent and getTasks is called on the result
		// directly, so Activity1 must be in actarr.
		taskarr = a1.getTasks();
		this.validate(task1, taskarr);
		this.validate(task2, taskarr);
		 
		 // begin transitions 
		 ArrayList transitions = null;
		// Outgoing lists are checked by membership where an activity has several entries, such as
		// Activity1 with act1-act23 and act1-act7, or start with four. Where the graph gives
		// exactly one, as for Activity23 and Activity3, element 0 is compared.
		transitions = Transition.getOutgoingTransitions(md, activity1.getID());
		 this.validate(transition1, transitions);
		 this.validate(transition7, transitions);
		 transitions = Transition.getOutgoingTransitions(md, activity2.getID());
		 this.validate(transition2, transitions);
		 transitions = Transition.getOutgoingTransitions(md, activity23.getID());
		 this.validate(transition3, (Transition) transitions.get(0));
		 transitions = Transition.getOutgoingTransitions(md, activity3.getID());
		this.validate(transition4, (Transition) transitions.get(0));
		 transitions = Transition.getOutgoingTransitions(md, activity4.getID());
		 this.validate(transition9, transitions);
    
		 transitions = Transition.getOutgoingTransitions(md, start.getID());
		 this.validate(starttransition1, transitions);
		 this.validate(starttransition2, transitions);

		 // begin incoming
		 transitions = Transition.getIncomingTransitions(md, activity1.getID());
		 // Activity1, Activity2 and Activity4 each have a single incoming transition, so element 0
		 // is compared, while Activity23 has two and is checked by membership.
		 this.validate(starttransition1, (Transition) transitions.get(0));
		 transitions = Transition.getIncomingTransitions(md, activity2.getID());
		 this.validate(starttransition2, (Transition) transitions.get(0));
		 transitions = Transition.getIncomingTransitions(md, activity23.getID());
		 this.validate(transition1, transitions);
		 this.validate(transition2, transitions);
		 // a3 comes from the version's activity list, so this checks the transitions reached from
		 // the activity object itself rather than from a metadata query.
		 Activity a3 = this.findActivityByID(actarr, activity3.getID());
		 transitions = a3.getIncomingTransitions();
		 this.validate(transition3, (Transition) transitions.get(0));
		 transitions = Transition.getIncomingTransitions(md, activity4.getID());
		this.validate(transition4, (Transition) transitions.get(0));

		 // log the processes and task types in the metadata
		{
			_log.debug("", "\nProcesses:", 0L);
			// Logs every process in md with its type's bio class, printing NULL for types built
			// without one, such as the standalone type.
			Iterator iProcesses = md.getWorkflowProcesses();
			while (iProcesses.hasNext()) {
				WorkflowProcess wp = (WorkflowProcess) iProcesses.next();
				GUID bioid = wp.getProcessType()._bio_class_id;
				_log.debug("", "name: {0}\n id: {1}\n bioid: {2}\n", 0L, new Object[] { wp.getName(), wp.getID(),
						bioid == null?"NULL":bioid.toString() });
			}
			
			_log.debug("", "\nTask types:", 0L);
			Iterator iTaskTypes = md.getWorkflowTaskTypes();
			while (iTaskTypes.hasNext()) {
				WorkflowTaskType t = (WorkflowTaskType) iTaskTypes.next();
				_log.debug("", "name: {0}\n id: {1}\n bio: {2}\n  perspective: {3}.", 0L,
					new Object[] { t.getName(), t.getID(), t._bio_class_id, t._perspective_id});
			}
		}
	}
	
	/**
	 * Looks each expected object up by ID in md and compares it with the two-argument validate,
	 * which is verbose on mismatch. When a lookup yields null, that call only logs it and the loop
	 * moves on.
	 */
	public void validate(Metadata md, WorkflowObject[] woarr) throws EpiException
	{
		WorkflowObject wo = null;
		for (int i = 0; i < woarr.length; i++) {
			wo = woarr[i];
		  System.out.println("validating workflow object: " + wo.getName());
			WorkflowObject tmpwo = (WorkflowObject) md.lookup(wo.getID());
			this.validate(wo, tmpwo);
		}
	}

	/**
	 * Passes when any candidate in all_obj compares equal to expected. Candidates are compared
	 * without verbose output, and each mismatch exception is swallowed so the search continues. An
	 * empty list, or one with no equal entry, ends in EXP_WORKFLOW_ENTITY_NOT_EXISTS naming the
	 * class and the object.
	 */
	public void validate(WorkflowObject expected, 
			ArrayList all_obj) throws EpiException
	{
		 // check that the object is in all_obj
		boolean found = false;
		
		for (int i = 0; i < all_obj.size(); i++) {
			WorkflowObject candidate = (WorkflowObject) all_obj.get(i);
			try {
				this.validate(expected, candidate, false);
				found = true;
				break;
			}
			catch (EpiException ex) {
				// do nothing, object is not found in this iteration of the loop
				;
			}
		}
		if (!found) {
			// object is not in all_obj, throw exception
			throw new EpiException("EXP_WORKFLOW_ENTITY_NOT_EXISTS", "Tested invalid: {0} : {1} was not found.", 0L,
				new Object[] { expected.getClass().getName(),  expected.getName() });
		}
	}
		
	
	/**
	 * Verbose form of the comparison, used where one expected object is checked against one actual
	 * object.
	 */
	public void validate(WorkflowObject expected, WorkflowObject actual) throws EpiException
	{
		this.validate(expected, actual, true);
	}
	
	/**
	 * Compares with equals; on a mismatch it calls the two-argument equals with the verbose flag,
	 * then throws EXP_WORKFLOW_ENTITIES_NOT_EQUAL with the class and both names. The list form of
	 * validate relies on that exception to mean that a candidate does not match.
	 */
	public void validate(WorkflowObject expected, WorkflowObject actual, boolean verbose) throws EpiException
	{
		// verify that the input objects are not null
		if ((expected == null) || (actual == null)) {
			// When either argument is null the method only logs and returns, without throwing.
			_log.debug("", "one or the other was null", 0L);
		}
		else {
			_log.debug("", "Validating: {0}", 0L, new Object[] { expected.getClass().getName() });
			if (expected.equals(actual)) {
				// objects match
			}
			else {
				expected.equals(actual, verbose);
				
				throw new EpiException("EXP_WORKFLOW_ENTITIES_NOT_EQUAL", "Tested invalid: {0} : {1} : {2}", 0L,
						new Object[] { expected.getClass().getName(), expected.getName(), actual.getName() });
			}
		}
	}
	/**
	 * Attaches an existing extension, ext_id, to object obj_id of type obj_type_id for one event.
	 * The event-type mapping is found in md_ro and the new ExtensionInstance is added to md with
	 * one mapping and one priority of 10. A missing mapping raises EXP_EVENTTYPEMAPPING_NOT_EXISTS
	 * before anything is added. md_ro comes first here but second in addExtension.
	 */
	public static void addExtensionInstance(Metadata md_ro, Metadata md, GUID ext_id,
			GUID etm_obj_id, GUID etm_obj_type_id, GUID obj_id, GUID obj_type_id, 
			EventType et, EventCategory ec, int event_listorder, Map labelsMap) throws EpiException
	{
		GUID gid = new GUID();
		ArrayList event_type_mappings = new ArrayList();
		// The mapping is located by the upper-cased string forms of the mapping object ID, the
		// mapping object type ID and the event type ID; addExtension builds its key the same way.
		EventTypeMapping etm = md_ro.getEventTypeMapping(etm_obj_id.toString().toUpperCase(), 
				             etm_obj_type_id.toString().toUpperCase(), et.getID().toString().toUpperCase());
		if (etm == null)
		  throw new EpiException("EXP_EVENTTYPEMAPPING_NOT_EXISTS", "Object id: {0}, Object type id: {1}, event type {2}.", 0L,
					new Object[] { etm_obj_id.toString(), etm_obj_type_id.toString(), et.getEventTypeName() });
		event_type_mappings.add(etm);
		ArrayList priorities = new ArrayList();
		priorities.add(new Integer(10));
		ExtensionInstance ei = new ExtensionInstance(md, gid, obj_id, obj_type_id, ext_id, event_type_mappings, priorities, null, null);
		md.addExtensionInstance(ei);
		Map labels_map = new HashMap();
		addToLabelMap(labels_map, ei.getID(), "extension_instance", "label", md_ro.getLocale(LOCALE_NAME), "workflow JavaScript extension instance");
	}
	/**
	 * Creates a new Extension holding ext_code of type ext_type in category ecat, then an
	 * ExtensionInstance binding it to obj_id for event et with priority 10. It also records
	 * English labels for both in labels_map for the caller to flush. The extension is added to md
	 * before the mapping lookup, so a missing mapping throws after the extension is already in the
	 * change set.
	 */
	public static void addExtension(Metadata md, Metadata md_ro, String ext_name, String ext_code,
			String ext_type, GUID etm_obj_id, GUID etm_obj_type_id, GUID obj_id, GUID obj_type_id, 
			EventType et, EventCategory ecat, int event_listorder, Map labels_map) throws EpiException
	{
		GUID gid = new GUID();
		Extension ext = new Extension(md, gid, ext_name, ext_code, ext_type, ecat);    
		md.addExtension(ext);
		gid = new GUID();
		ArrayList event_type_mappings = new ArrayList();
		// Same upper-cased key as in addExtensionInstance; et must be non-null here, since its ID
		// is read to build the key.
		EventTypeMapping etm = md_ro.getEventTypeMapping(etm_obj_id.toString().toUpperCase(), 
				             etm_obj_type_id.toString().toUpperCase(), et.getID().toString().toUpperCase());
		if (etm == null)
		  throw new EpiException("EXP_EVENTTYPEMAPPING_NOT_EXISTS", "Object id: {0}, Object type id: {1}, event type {2}.", 0L,
					new Object[] { etm_obj_id.toString(), etm_obj_type_id.toString(), et.getEventTypeName() });
		event_type_mappings.add(etm);
		ArrayList priorities = new ArrayList();
		priorities.add(new Integer(10));
		ExtensionInstance ei = new ExtensionInstance(md, gid, obj_id, obj_type_id, ext.getID(), event_type_mappings, priorities, null, null);
		md.addExtensionInstance(ei);
		// The extension and its instance get separate label entries under their own IDs, both in
		// the label column and in the LOCALE_NAME locale.
		addToLabelMap(labels_map, ext.getID(), "extension", "label", md_ro.getLocale(LOCALE_NAME), "workflow JavaScript extension");
		addToLabelMap(labels_map, ei.getID(), "extension_instance", "label", md_ro.getLocale(LOCALE_NAME), "workflow JavaScript extension instance");
	}
	/**
	 * Command-line entry point. MetadataLoaderApp.setup turns the arguments into an application
	 * name, and the flag -noautotaskcompletion anywhere in args turns off the completion bindings.
	 * The constructor then does all the work, and the success message is logged only if it returns
	 * without throwing.
	 */
	public static void main(String args[]) throws Exception
	{
		String server = null;
		String db  = null;
		boolean auto_task_completion = true;
		
		String app_name = MetadataLoaderApp.setup(args);
		   

		if (args.length != 0) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("-noautotaskcompletion")) { 
						auto_task_completion = false;
				}
			}
		}
		// Construction alone builds, saves and validates everything; the instance is not kept.
		new WorkflowTest(app_name, auto_task_completion);
		
		System.out.println("application name: " + app_name);
		_log.debug("", "Success!  Cleaning up...", 0L);

	}
	 /**
	  * Linear search by GUID equality; returns the first activity with a matching ID, or null when
	  * none matches or the list is empty.
	  */
	 private Activity findActivityByID(ArrayList actarr, GUID activity_id)
	{
    for (int i = 0; i < actarr.size(); i++) {
    	Activity a1 = (Activity) actarr.get(i);
    	if (a1.getID().equals(activity_id))
    		 return a1;
    }
  return null;
}

/**
 * Adds a localized message to a map of object IDs to maps of
 * label types to maps of locale names to messages.
 * @param labelMap   map of object IDs
 * @param objectID   Object ID
 * @param objectType Table name 
 * @param labelType  Column name 
 * @param locale     Locale of the message
 * @param msg        Message
 */
	public static void addToLabelMap( Map labelMap, GUID objectID, String objectType, String labelType,  EpnyLocale locale, String msg) {
		// get the map for object IDs
		Map labelTypeMap = (Map) labelMap.get(objectID);
		// Each level is created on first use, so repeated calls for the same object and column
		// share one inner map.
		if (labelTypeMap == null) {
			labelTypeMap = new HashMap();
			labelMap.put(objectID, labelTypeMap);
		}
	
		// get the map for the label type
		Map messageMap = (Map) labelTypeMap.get(labelType);
		if (messageMap == null) {
			messageMap = new HashMap();
			labelTypeMap.put(labelType, messageMap);
		}
		
		// get the map for object message
		I18NMessage i18nmsg = new I18NMessage(locale, msg);
		// The key is the locale's name, or LOCALE_NAME when the locale or its name is null. A
		// second message for the same object, column and locale replaces the first.
		String localename = null;
		if (locale != null && locale.getName() != null)
			localename = locale.getName();
		else
			localename = LOCALE_NAME;
		messageMap.put(localename, i18nmsg);
	}
	/**
	 * Builds a one-step "Normal" bio reference from bt to its attribute attr_name and registers
	 * it. It then wraps the reference ID in a DBLBioReference expression of the given kind, an
	 * application bio or a workflow activity bio, which is also registered and returned.
	 */
	public static DBLExpression createDBLBioReference(Metadata md, 
	String expression_name, 
	BioType bt, 
	String attr_name,
	DBLBioReference.IBRBioReferenceType dblbioref_type) throws EpiException
	{
		// create the dbl
		BioReference br = new BioReference(md, "Normal");		
		// A missing attribute is only printed; the path below is then built with a null attribute
		// type.
		if (bt.getAttributeType(attr_name) == null) 
			System.out.println("Attribute does not exists: " + attr_name);
		BioReferencePath path = new BioReferencePath(md, br, bt.getAttributeType(attr_name), null, null, null);		
		br.addBioReferencePath(path);
		
		md.addBioReference(br);
		DBLExpression dblbr = new DBLBioReference(md, new GUID(), expression_name, br.getID(), dblbioref_type); 
		md.addDBLExpression(dblbr);
		return dblbr;
	}		
	/**
	 * String literal expression: the value goes into the String Value property, and callers pass
	 * lookup IDs as well as plain text.
	 */
	public static DBLExpression createDBLStringLiteral(Metadata md, String exp_name, String str) throws EpiException
	{
		GUID dblconst_guid = new GUID();
		DBLExpression dblconst_string = new DBLLiteral(md, dblconst_guid, exp_name);
		dblconst_string.setProperty("String Value", str);
		md.addDBLExpression(dblconst_string);
		return dblconst_string;
	}	
	/**
	 * Integer literal expression: the value is boxed into the Integer Value property; the loop
	 * bounds 2 and 3 and the RUNNING literal 1 come through here.
	 */
	public static DBLExpression createDBLIntegerLiteral(Metadata md, String exp_name, int int_val) throws EpiException
	{
		GUID dblconst_guid = new GUID();
		DBLExpression dblconst_int = new DBLLiteral(md, dblconst_guid, exp_name);
		dblconst_int.setProperty("Integer Value", new Integer(int_val));
		md.addDBLExpression(dblconst_int);
		return dblconst_int;
	}	

	/**
	 * Date literal expression: the Date object is stored in the Date Value property as given.
	 */
	public static DBLExpression createDBLDateLiteral(Metadata md, String exp_name, Date date_val) throws EpiException
	{
		GUID dblconst_guid = new GUID();
		DBLExpression dblconst_date = new DBLLiteral(md, dblconst_guid, exp_name);
		dblconst_date.setProperty("Date Value", date_val);
		md.addDBLExpression(dblconst_date);
		return dblconst_date;
	}	
	/**
	 * Wraps the ID of an activity-level WorkflowVariable in an expression that reads that
	 * variable. The while predicates of processes 1 and 4 and the act1-act7 condition are built
	 * with it.
	 */
	public static DBLExpression createDBLActivityVar(Metadata md, String exp_name, GUID var_guid) throws EpiException 
	{
		DBLExpression dbl_activity_var = new DBLWFActivityVariable(md, new GUID(), exp_name, var_guid);
		md.addDBLExpression(dbl_activity_var);
		return dbl_activity_var;
	}
	/**
	 * Process-level counterpart of createDBLActivityVar, taking the GUID of a variable declared on
	 * a process version.
	 */
	public static DBLExpression createDBLProcessVar(Metadata md, String exp_name, GUID var_guid) throws EpiException 
	{
		DBLExpression dbl_process_var = new DBLWFProcessVariable(md, new GUID(), exp_name, var_guid);
		md.addDBLExpression(dbl_process_var);
		return dbl_process_var;
	}
	/**
	 * Makes one md.addLabels call per object ID, each with a map from label column to a map from
	 * locale name to I18NMessage, as built by addToLabelMap. An empty map adds nothing.
	 */
	public static void addLabelsToMetadata(Metadata md, Map labelMap) throws EpiException
	{
		Iterator k = labelMap.keySet().iterator();
		while(k.hasNext()){
			GUID id = (GUID) k.next();
			Map map = (Map) labelMap.get(id);
			md.addLabels(id, map);	
		}		
	}
	/**
	 * Registers a boolean true literal under TRUE_DBL_EXPRESSION_NAME in the Boolean Value
	 * property; unlike the other DBL helpers it returns nothing and declares no checked exception.
	 */
	public static void addDBLForRoutingRule(Metadata md)
	{
		// create the dbl
		GUID dblconst_guid = new GUID();
		DBLExpression dblconst_boolean = new DBLLiteral(md, dblconst_guid, TRUE_DBL_EXPRESSION_NAME);
		dblconst_boolean.setProperty("Boolean Value", new Boolean(true));
		md.addDBLExpression(dblconst_boolean);
	}
}
