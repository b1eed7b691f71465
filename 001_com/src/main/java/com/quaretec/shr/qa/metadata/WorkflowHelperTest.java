/*
 * Builds workflow metadata for a test run. main sets up the application from its arguments and
 * then constructs this class, and the constructor does all the work. The constructor opens
 * read-only and writable metadata, registers a new module and the routing-rule DBL, then defines
 * two processes bound to the "request" bio type and pushes the module with one update. Process 1's
 * automatic activity runs a JavaScript extension when it becomes ready; that script starts a
 * process 2 instance and sends an email. Process 2's automatic activity runs a script that finds
 * the task in its second activity, routes it to agent wf_agent2 and completes it.
 */
package com.quaretec.shr.qa.metadata;

import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataForChanges;
import com.quaretec.shr.metadata.MetadataLoaderApp;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.metadata.objects.Activity;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.ProcessVer;
import com.quaretec.shr.metadata.objects.Task;
import com.quaretec.shr.metadata.objects.Transition;
import com.quaretec.shr.metadata.objects.WorkflowProcess;
import com.quaretec.shr.metadata.objects.WorkflowTaskType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.workflow.IWFConstants;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class WorkflowHelperTest {

    // logger
    public static ILoggerCategory _log = LoggerFactory.getInstance(WorkflowTest.class);    

    /** Locale name */
    public static final String LOCALE_NAME = "en";

    /** Metadata module name */
    public static final String WORKFLOWHELPERTEST_MODULE = "WorkflowHelper";

    /**
     * Name of the bio type read from the read-only metadata; both process definitions are bound to
     * its ID.
     */
    public static final String REQUEST_BIO_NAME = "request";
    public static final String PROCESS1_NAME = "workflowhelper process 1";
    /**
     * This value has to match the literal process name in process 1's OnReady script, which
     * creates process 2 by name.
     */
    public static final String PROCESS2_NAME = "workflowhelper process 2";

    /** Metadata object used for "write" access. */
    MetadataForChanges _metadata; 
    /** Metadata object used for "read only" access. */
    Metadata _metadata_ro; 


    /**
     * The success message is logged only if setup and construction return without throwing.
     */
    public static void main(String args[]) throws Exception
    {
      String server = null;
      String db = null;
      // setup handles the command-line arguments and returns the application name used for every
      // later lookup.
      String app_name = MetadataLoaderApp.setup(args);

      WorkflowHelperTest helper = new WorkflowHelperTest(app_name);

      _log.debug("", "Success!  Cleaning up...", 0L);
    }
 
    /**
     * The order matters: the writable metadata must exist before the module is built, and the
     * module is registered before any process is added to it.
     */
    public WorkflowHelperTest(String appName) throws Exception
    {
      try
      {
        // The cast throws ClassCastException if the application found under this name does not
        // implement MetadataLoaderAppInterface.
        MetadataLoaderAppInterface app = (MetadataLoaderAppInterface)ApplicationManager.getApplication(appName);

        // "stub" Metadata for run-time inquiries
        _metadata_ro = Metadata.getInstance(appName); 

        ApplicationModule app_mod = null;
        // Writable metadata is obtained first because the ApplicationModule constructor below
        // takes it as an argument.
        _metadata = MetadataForChanges.getInstance(app_mod); 

        // create app module for extension class test
        app_mod = new ApplicationModule(_metadata, WORKFLOWHELPERTEST_MODULE, false);
        _metadata.addAppModule(app_mod);

        // The routing-rule DBL is added before the process definitions are built.
        WorkflowTest.addDBLForRoutingRule(_metadata);

        // If no bio type has this name, request_bt is null and the first bt.getID() call in
        // createProcessDef1 throws a NullPointerException.
        BioType request_bt = _metadata_ro.getBioType(REQUEST_BIO_NAME);

        GUID procver1_id = createProcessDef1(request_bt);
        GUID procver2_id = createProcessDef2(request_bt);

        // Both definitions are pushed in a single update, after everything has been added.
        _metadata.update(app_mod);             
      }
      catch (EpiException ex)
      {
        _log.error(ex);
        throw ex;
      }
      catch (SQLException ex)
      {
        EpiException ex1  = new EpiException("","",ex);
        _log.error(ex1);
        throw ex1;
      }

    }
 
    /**
     * Defines process 1: one version, a start activity, a transition to one automatic activity,
     * and a JavaScript OnReady extension on that activity. Returns the version's ID, not the
     * process ID.
     */
    protected GUID createProcessDef1(BioType bt) throws Exception 
    {
      try 
      {
        Map labelsMap = new HashMap();
 
        // create the process
        WorkflowProcess proc = new WorkflowProcess(_metadata, PROCESS1_NAME, bt.getID(), new Integer(0));
        _metadata.addWorkflowProcess(proc);  
         
        // Create the Revision
        ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS" , 0);
        _metadata.addWorkflowProcessVer(proc_ver);
 
        // Create the activities.
        Activity activity1 = new Activity(_metadata, "P1_Activity1", proc_ver.getID(),  "AUTOMATIC", 50, 100, new Integer(10));
        _metadata.addWorkflowActivity(activity1);
 
        // Create the start.
        Activity start = new Activity(_metadata, "P1_Start", proc_ver.getID(),  "START", 0, 0, null);
        _metadata.addWorkflowActivity(start);
 
        // Create the transition from start to activity.
        Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
        _metadata.addWorkflowTransition(starttransition1);

        // load event type for the extension

        EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
        // A missing category is only logged; the extension below is still added, with a null
        // category.
        if (ecat == null)
          _log.debug("", "workflow event category is not found.", 0L); 


        EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
        EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
        EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
        // A missing event type is only logged, and a null OnReady type is still passed to
        // addExtension.
        if ( etype_onenter == null || etype_onexit == null || etype_onready == null)
          _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L); 
 

        // The post-increment passes 100 and leaves 101 unused, because this method adds only one
        // extension.
        int event_listorder = 100;
        // The script creates an instance of process 2 through WorkflowHelper, sends a plain-text
        // message through EmailHelper, then calls cleanup on both helpers. addExtension also adds
        // the extension's labels to labelsMap, and they are written just after this call.
        WorkflowTest.addExtension(_metadata, _metadata_ro, "P1_Activity1OnReady", "var wf = new WorkflowHelper(); \n" +
                                       "wf.createProcess('workflowhelper process 2', app, true); \n" +
                                       "var email_svc = new EmailHelper(); \n" +
                                       "email_svc.sendTextMessage('tester@mail.example', 'tester@mail.example', null, null, null, 'test EmailHelper', 'A process instance is created.'); \n" +
                                       "wf.cleanup();  \n email_svc.cleanup(); \n",
                                       "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, activity1.getID(), new GUID("ACTIVITY"), 
                                       etype_onready, ecat, (event_listorder++), labelsMap);

        // inserted labels
        WorkflowTest.addLabelsToMetadata(_metadata, labelsMap);

        // The caller receives the version ID, which identifies this revision of the process.
        return proc_ver.getID(); 
      }
      catch (EpiException ex)
      {
        _log.error(ex);
        throw ex;
      }
    } 

    /**
     * Defines process 2: the start leads to an automatic activity and to a TASK activity, whose
     * task uses a new task type and is assigned to AGNT_wfagent1. An OnReady script on the
     * automatic activity reroutes and completes that task.
     */
    protected GUID createProcessDef2(BioType bt) throws Exception 
    {
      try 
      {
        Map labelsMap = new HashMap();
 
        // create the process
        WorkflowProcess proc = new WorkflowProcess(_metadata, PROCESS2_NAME, bt.getID(), new Integer(0));
        _metadata.addWorkflowProcess(proc);  
         
        // Create the Revision
        ProcessVer proc_ver = new ProcessVer(_metadata, proc.getID(), null, "HOURS" , 0);
        _metadata.addWorkflowProcessVer(proc_ver);
 
        // Create the activities.
        Activity activity1 = new Activity(_metadata, "P2_Activity1", proc_ver.getID(),  "AUTOMATIC", 50, 100, new Integer(10),
                                          "MINUTES", "RELATIVE_PREVACTIVITY_END", "MINUTES", 
                                          null, new Integer(1), null, null,
                                          null, null);
        // P2_Activity1 is built with the longer constructor, which adds minute-based settings
        // relative to the end of the previous activity.
        _metadata.addWorkflowActivity(activity1);

        // Create a WorkflowTaskType for Edit Service Request page 1

        WorkflowTaskType wftasktype1 = new WorkflowTaskType(_metadata, new GUID(), "Edit Service Request 1", 
                            bt.getID(), new GUID() /* context_id */, null, null, null);
        // The task type gets new GUIDs for its own ID and its context ID, and is bound to the
        // request bio type.
        _metadata.addWorkflowTaskType(wftasktype1);

        // The label is only collected here, keyed by the task type's ID for locale "en"; it is
        // written with the other labels at the end.
        WorkflowTest.addToLabelMap(labelsMap, wftasktype1.getID(), "workflow_task_type",  
                                 "label", _metadata_ro.getLocale("en"), "WorkflowTaskType label");
 
        //create the task and assign the task type.
        Activity activity2 = new Activity(_metadata, "P2_Activity2", proc_ver.getID(),  "TASK", 50, 100, new Integer(10));
        // The name P2_Activity2 must stay as it is, because the OnReady script finds this activity
        // by that name.
        _metadata.addWorkflowActivity(activity2);

        // The task starts out assigned to AGNT_wfagent1; the script later routes it to the agent
        // whose reference code is wf_agent2.
        Task task1 = new Task(_metadata, "P2_A2_Task1", activity2.getID(),  wftasktype1.getID(), "AGNT_wfagent1",  null);
        _metadata.addWorkflowTask(task1);

        WorkflowTest.addToLabelMap(labelsMap,task1.getID(),"task", "label",_metadata_ro.getLocale("en"),"Task label"); 

        // Create the start.
        Activity start = new Activity(_metadata, "P2_Start", proc_ver.getID(),  "START", 0, 0, null);
        // The start activity is added after both activities so the transitions below can reference
        // all three IDs.
        _metadata.addWorkflowActivity(start);
 
        // Create the transition from start to activity.
        Transition starttransition1 = new Transition(_metadata, "start-act1", start.getID(), activity1.getID(), null, null);
        _metadata.addWorkflowTransition(starttransition1);

        // A second transition from the same start, so both activities follow it.
        Transition starttransition2 = new Transition(_metadata, "start-act2", start.getID(), activity2.getID(), null, null);
        _metadata.addWorkflowTransition(starttransition2);

        // load event type for the extension

        EventCategory ecat = _metadata_ro.getEventCategoryByName(IWFConstants.WORKFLOW_EVENT_CATEGORY_NAME);
        // As in process 1, a missing category is only logged.
        if (ecat == null)
          _log.debug("", "workflow event category is not found.", 0L); 


        EventType etype_onenter = _metadata_ro.getEventType("WorkflowEvent_OnEnter");
        EventType etype_onexit = _metadata_ro.getEventType("WorkflowEvent_OnExit");
        EventType etype_onready = _metadata_ro.getEventType("WorkflowEvent_OnReady");
        if ( etype_onenter == null || etype_onexit == null || etype_onready == null)
            _log.debug("", "workflow event OnEnter|OnExit|OnReady is not found.", 0L); 
 

        // Starts at 100 again; the list order is counted separately in each method.
        int event_listorder = 100;
 
        // routes the P2_Activity2 task to agent wf_agent2 and completes it
        WorkflowTest.addExtension(_metadata, _metadata_ro, "P2_Activity1OnReady", "var bio_svc = new EJBHelper('BioService', 'com.quaretec.shr.data.beans.BioService'); \n" + 
                                       "var uow = bio_svc.executeMethod('getUnitOfWork'); \n" + 
                                       "var p_id = process.getAttribute('process_instance_id'); \n" + 
                                       "var h_bio = uow.createHelperBio('workflow_activity'); \n" + 
                                       "h_bio.set('process_instance_id', p_id); \n" +
                                       "h_bio.set('activity_name', 'P2_Activity2'); \n" +
                                       "var a_bios = uow.findByQuery(h_bio.getQuery()); \n" +
                                       "var a_bio = a_bios.elementAt(0); \n" +
                                       "var t_bios = a_bio.get('tasksLink'); \n" +
                                       "var t_bio = t_bios.elementAt(0); \n" +
                                       "var task_id = t_bio.getString('workflow_task_id'); \n" +
                                       "var router_svc = new RouterHelper(); \n" + 
                                       "h_bio = uow.createHelperBio('agent'); \n" + 
                                       "h_bio.set('reference_code', 'wf_agent2'); \n" + 
                                       "var agent_bios = uow.findByQuery(h_bio.getQuery()); \n" + 
                                       "var agent_bio = agent_bios.elementAt(0); \n" + 
                                       "router_svc.routeToAgent(t_bio, null, agent_bio); \n" +
                                       "var wf = new WorkflowHelper(); \n" + 
                                       "wf.completeTask(task_id);",
                                       "JAVASCRIPT", IWFConstants.ETM_ACTIVITY_OBJECT_ID, IWFConstants.ETM_OBJECT_TYPE_ID, activity1.getID(), new GUID("ACTIVITY"), 
                                       etype_onready, ecat, (event_listorder++), labelsMap);


        // inserted labels
        WorkflowTest.addLabelsToMetadata(_metadata,labelsMap);

        // The return value is the version ID, as in createProcessDef1.
        return proc_ver.getID(); 
      }
      catch (EpiException ex)
      {
        // Only EpiException is logged here; any other exception passes to the caller unlogged.
        _log.error(ex);
        throw ex;
      }
    } 
}
