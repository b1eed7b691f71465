/*
 * Gathers the fixed strings and numbers the workflow code shares: service lookup names,
 * data-object and record-set names, connection property keys, event names with their codes and
 * list orders, event-definition fields, object ids and meta-version attributes. As interface
 * fields, all of them are implicitly public, static and final. The plain strings and ints are
 * compile-time constants, which the compiler copies into every class that reads them, so those
 * classes must be recompiled after a value changes. The GUID fields and the category name are not
 * constant expressions; they are set when the interface is initialized.
 */
package com.quaretec.shr.workflow;

import com.quaretec.shr.util.GUID;

public interface IWFConstants {

  /**
   * The interface names below are plain strings, so the compiler does not catch it if one of those
   * interfaces is renamed or moved.
   */
  String THREADPOOLSERVICE_JNDINAME = "ThreadPoolService";
  String BIOSERVICE_JNDINAME = "BioService";
  String BIOSERVICE_INTERFACE_NAME = "com.quaretec.shr.data.beans.BioService";
  String EMAILSERVICE_JNDINAME = "EmailService";
  String EMAILSERVICE_INTERFACE_NAME = "com.quaretec.shr.email.EmailService";
  String RPSERVICE_JNDINAME = "RPIService";
  String RPSERVICE_INTERFACE_NAME = "com.quaretec.shr.rp.RPIService";
  String WORKFLOWSERVICE_JNDINAME = "WorkflowService";
  String ROUTERSERVICE_JNDINAME = "RouterService";
  String SYNCSERVICE_JNDINAME = "SyncTransactionManagerProxyService";
  String REMINDERSERVICE_JNDINAME = "ReminderService";
  String PROPERTYNAME_APPLICATIONNAME = "application.name";
  /**
   * 10000 is far above every other list order declared here, the largest of which is 53.
   */
  int LISTORDER_FOR_NULL = 10000;

  String WORKFLOWSERVICE_APPNAME = "WorkflowAppName";
  String WORKFLOWSERVICE_META = "MetaDataAppName";
  String WORKFLOWSERVICE_OP = "OpDataAppName";

  String APPLICATION_NAME = "Workflow";
  String APPLICATION_VERSION = "1.0";

  /**
   * Three of these data-object names equal their record-set counterparts below: workflow_event,
   * subprocess_map and scheduled_delay_activity. The process, activity, task and variable names
   * differ, so the two groups cannot be used in place of each other.
   */
  String PROCESSBIO_NAME  = "workflow_process";
  String ACTIVITYBIO_NAME  = "workflow_activity";
  String TASKBIO_NAME  = "workflow_task";
  String AUDITBIO_NAME  = "workflow_event";
  String VARIABLEBIO_NAME =  "workflow_variable";
  String SUBPROCESSMAPBIO_NAME = "subprocess_map";
  String SCHEDULEDDELAYACTIVITYBIO_NAME = "scheduled_delay_activity";


  String TRANSITIONBIO_NAME = "workflow_transition";

  String AGENTBIO_NAME = "agent";
  String GROUPQUEUEBIO_NAME = "group_queue";
  String TASKSTATEBIO_NAME = "task_state_lookup";

  String ASYNCEVENTBIO_NAME = "e_wf_async_event";

  /**
   * PROCESSRS_NAME, ACTIVITYRS_NAME and TASKRS_NAME hold the same strings as the RECORDSET_NAME_*
   * constants further down, so a change to one set must be copied to the other.
   */
  String PROCESSRS_NAME = "process_instance";
  String ACTIVITYRS_NAME = "activity_instance";
  String TASKRS_NAME = "task_instance";
  String AUDITRS_NAME = "workflow_event";
  String VARIABLERS_NAME = "workflow_variable_instance";
  String SUBPROCESSMAPRS_NAME = "subprocess_map";
  String SCHEDULEDDELAYACTIVITYRS_NAME = "scheduled_delay_activity";

  /**
   * These are only the names of property keys; no server, port, user or password value is stored
   * here.
   */
  String SERVER_NAME_PROPERTY = "serverName";
  String SERVER_PORT_PROPERTY = "serverPort";
  String DATABASE_NAME_PROPERTY = "databaseName";
  String DATABASE_USER_PROPERTY = "databaseUser";
  String DATABASE_PASSWORD_PROPERTY = "databasePassword";








  /**
   * this is where we have keys for Application specific constants.
   */
  //Event Category
    int WORKFLOW_EVENT_CATEGORY_CODE = 14;
    /**
     * Reads element 14 of Categories.NAMES, the same number as WORKFLOW_EVENT_CATEGORY_CODE, so
     * the two stay paired only while both use 14. If that array had fewer than 15 entries,
     * initializing the interface would fail with an index error.
     */
    String WORKFLOW_EVENT_CATEGORY_NAME = com.quaretec.shr.extensions.Categories.NAMES[14];
    int WORKFLOW_EVENT_CATEGORY_LISTORDER = 50;


    //Event Name
  String WORKFLOW_EVENT_NAME_ONENTER = "WorkflowEvent_OnEnter";
    /**
     * The enter, exit and ready events take codes 1 to 3, with list orders 50, 51 and 53.
     */
    int WORKFLOW_EVENT_CODE_ONENTER = 1;
    int WORKFLOW_EVENT_LISTORDER_ONENTER = 50;

  String WORKFLOW_EVENT_NAME_ONEXIT = "WorkflowEvent_OnExit";
    int WORKFLOW_EVENT_CODE_ONEXIT = 2;
    int WORKFLOW_EVENT_LISTORDER_ONEXIT = 51;

  String WORKFLOW_EVENT_NAME_ONREADY = "WorkflowEvent_OnReady";
    int WORKFLOW_EVENT_CODE_ONREADY = 3;
    int WORKFLOW_EVENT_LISTORDER_ONREADY = 53;

    //Internal sync events
    String WORKFLOW_EVENT_NAME_SYNCCREATEPROCESS = "WfSyncEvent_CreateProcess";
    /**
     * The internal sync events continue the numbering with codes 4 to 11. Each one's list order
     * equals its code, so all of them are below the list orders of the enter, exit and ready
     * events.
     */
    int WORKFLOW_EVENT_CODE_SYNCCREATEPROCESS = 4;
    int WORKFLOW_EVENT_LISTORDER_SYNCCREATEPROCESS = 4;

  String WORKFLOW_EVENT_NAME_SYNCCOMPLETETASK = "WfSyncEvent_CompleteTask";
    int WORKFLOW_EVENT_CODE_SYNCCOMPLETETASK = 5;
    int WORKFLOW_EVENT_LISTORDER_SYNCCOMPLETETASK = 5;

  String WORKFLOW_EVENT_NAME_SYNCTERMINATEPROCESS = "WfSyncEvent_TerminateProcess";
    int WORKFLOW_EVENT_CODE_SYNCTERMINATEPROCESS = 6;
    int WORKFLOW_EVENT_LISTORDER_SYNCTERMINATEPROCESS = 6;

  String WORKFLOW_EVENT_NAME_SYNCCOMPLETEACTIVITY = "WfSyncEvent_CompleteActivity";
    int WORKFLOW_EVENT_CODE_SYNCCOMPLETEACTIVITY = 7;
    int WORKFLOW_EVENT_LISTORDER_SYNCCOMPLETEACTIVITY = 7;

  String WORKFLOW_EVENT_NAME_SYNCREOPENACTIVITY = "WfSyncEvent_ReopenActivity";
    int WORKFLOW_EVENT_CODE_SYNCREOPENACTIVITY = 8;
    int WORKFLOW_EVENT_LISTORDER_SYNCREOPENACTIVITY = 8;

  String WORKFLOW_EVENT_NAME_SYNCREOPENTASK = "WfSyncEvent_ReopenTask";
    int WORKFLOW_EVENT_CODE_SYNCREOPENTASK = 9;
  	int WORKFLOW_EVENT_LISTORDER_SYNCREOPENTASK = 9;

	String WORKFLOW_EVENT_NAME_SYNCCANCELTASKREMINDER = "WfSyncEvent_CancelTaskReminder";
	int WORKFLOW_EVENT_CODE_SYNCCANCELTASKREMINDER = 10;
	int WORKFLOW_EVENT_LISTORDER_SYNCCANCELTASKREMINDER = 10;

	String WORKFLOW_EVENT_NAME_SYNCSETTASKREMINDER = "WfSyncEvent_setTaskReminder";
	int WORKFLOW_EVENT_CODE_SYNCSETTASKREMINDER = 11;
	int WORKFLOW_EVENT_LISTORDER_SYNCSETTASKREMINDER = 11;

	/**
	 * Both priorities are 10, and they are separate from the event codes and list orders.
	 */
	int WORKFLOW_EVENT_TYPE_MAPPING_PRIORITY = 10;
	int WORKFLOW_EXTENSION_INSTANCE_PRIORITY = 10;

	int WORKFLOW_EVENT_TYPE_MAPPING_LISTORDER = 50;

	/**
	 * Each *_NAME constant here holds the same string as its *_GUID partner below: PROCESS_VER,
	 * ACTIVITY and TASK.
	 */
	String WORKFLOW_OBJECT_TYPE_PROCESSDEF_NAME = "PROCESS_VER";
	String WORKFLOW_OBJECT_TYPE_ACTIVITYDEF_NAME = "ACTIVITY";
	String WORKFLOW_OBJECT_TYPE_TASKDEF_NAME = "TASK";

	String WORKFLOW_OBJECT_TYPE_PROCESSDEF_GUID = "PROCESS_VER";
	String WORKFLOW_OBJECT_TYPE_ACTIVITYDEF_GUID = "ACTIVITY";
	String WORKFLOW_OBJECT_TYPE_TASKDEF_GUID = "TASK";

	String LABEL_TYPE_LABEL = "label";
	String LABEL_TYPE_DESCRIPTION = "description";

  String JAVASCRIPT_EXTENSION_PACKAGE_NAME = "Javascript";


	String	ATTRPATH_WFTASK_NUM = "workflow_task_count";

	/**
	 * Values for the event definitions.
	 */
	String WORKFLOW_EVENTDEF_TOPIC_COMBTHROUGHTASKSFORCOMPLETION = "WfCombThroughTasksForCompletionTopic";
	/**
	 * Id, display name and type share one string, which is different from the topic string.
	 */
	String WORKFLOW_EVENTDEF_ID_COMBTHROUGHTASKSFORCOMPLETION = "WorkflowCombThroughTasksForCompletion";
	String WORKFLOW_EVENTDEF_DISPLAYNAME_COMBTHROUGHTASKSFORCOMPLETION = "WorkflowCombThroughTasksForCompletion";
	String WORKFLOW_EVENTDEF_TYPE_COMBTHROUGHTASKSFORCOMPLETION = "WorkflowCombThroughTasksForCompletion";

    String WORKFLOW_EVENTDEF_TOPIC_ACTIVITYCREATIONDELAY = "WfActivityDelay";
	/**
	 * For this definition the topic, id, display name and type all share one string.
	 */
	String WORKFLOW_EVENTDEF_ID_ACTIVITYCREATIONDELAY = "WfActivityDelay";
	String WORKFLOW_EVENTDEF_DISPLAYNAME_ACTIVITYCREATIONDELAY = "WfActivityDelay";
	String WORKFLOW_EVENTDEF_TYPE_ACTIVITYCREATIONDELAY = "WfActivityDelay";

	/**
	 * Each event field is a triple of name, display name and fully qualified Java type name. The
	 * process id, app reference, task id and activity-definition id are all typed as String.
	 */
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_PROCESSID= "Process_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_PROCESSID = "Process_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_PROCESSID = "java.lang.String";

	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_APPREF= "App_BioRef";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_APPREF = "App_BioRef";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_APPREF = "java.lang.String";

	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_TASKID= "Task_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_TASKID = "Task_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_TASKID = "java.lang.String";

	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_ACTIVITYDEFID= "ActivityDef_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_ACTIVITYDEFID = "ActivityDef_ID";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_ACTIVITYDEFID = "java.lang.String";

	/**
	 * Both loop counts are typed as Integer rather than String.
	 */
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_OUTERLOOPCOUNT= "OuterLoop_Count";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_OUTERLOOPCOUNT = "OuterLoop_Count";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_OUTERLOOPCOUNT = "java.lang.Integer";

	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_NAME_LOOPCOUNT= "Loop_Count";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_DISPLAYNAME_LOOPCOUNT = "Loop_Count";
	String WORKFLOW_EVENTFIELD_ACTIVITYCREATIONDELAY_TYPE_LOOPCOUNT = "java.lang.Integer";


	//scheduler id for workflow jobs
	String WORKFLOW_SCHEDULER_ITEM_ID = "26D20261758A4918A0612ED1C7CB34F6";

	//Scheduler config parameter names
	String WORKFLOW_CONFIG_PARAM_NAME_POLLING_PERIOD = "polling period";

    int INVALID_LOOP_COUNT = -10;

	/**
	 * Each GUID is built once, from a plain word, when the interface is initialized; every class
	 * that reads the field shares that same instance.
	 */
	GUID ETM_TASK_OBJECT_ID =  new com.quaretec.shr.util.GUID(
            "task");
    GUID ETM_ACTIVITY_OBJECT_ID =  new com.quaretec.shr.util.GUID(
            "activity");
    GUID ETM_PROCESS_OBJECT_ID =  new com.quaretec.shr.util.GUID(
            "process_ver");
    GUID ETM_OBJECT_TYPE_ID =  new com.quaretec.shr.util.GUID(
            "workflow");
    GUID ETM_BIO_OBJECT_ID =  new com.quaretec.shr.util.GUID(
            "bio_class");
    GUID ETM_BIO_OBJECT_TYPE_ID =  new com.quaretec.shr.util.GUID(
            "object_type");

    String DEFAULT_LOCALE = "en_US";
    /**
     * The attribute names of the message-template data object: bodies, reference code, title and
     * category.
     */
    String MESSAGE_TEMPLATE_BIO_NAME = "message_template";
    String MESSAGE_TEMPLATE_ATTR_NAME_HTML_BODY = "html_body";
    String MESSAGE_TEMPLATE_ATTR_NAME_REFERENCE_CODE = "reference_code";
    String MESSAGE_TEMPLATE_ATTR_NAME_TEXT_BODY = "text_body";
    String MESSAGE_TEMPLATE_ATTR_NAME_TITLE = "title";
    String MESSAGE_TEMPLATE_ATTR_NAME_CATEGORY_ID = "category_lkp";


    String WFAPI_THREADPOOL_NAME = "WorkflowAPIThreadPool";
    String GLOBALCONST_NAME_REPLICAID = "ReplicaId";

    String OT_APP_APPLICATION = "app_application";

    String JOB_SCHEDULER_DESCRIPTION = "Workflow Job";

    /**
     * Evaluates to 15000 in int arithmetic.
     */
    int ASYNC_DELAY = 15*1000;

    String WF_STATE_ACTION = "wf_state_action";

    int WF_CATEGORY_MASKEDATTRIBUTE_VAL = 1;


  /**
   * These hold the same strings as PROCESSRS_NAME, ACTIVITYRS_NAME and TASKRS_NAME above, listed
   * in a different order.
   */
  String RECORDSET_NAME_ACTIVITY_INSTANCE = "activity_instance";
  String RECORDSET_NAME_PROCESS_INSTANCE = "process_instance";
  String RECORDSET_NAME_TASK_INSTANCE = "task_instance";

  /**
   * Upper-case keys, one each for the activity, process and task instance id collections.
   */
  String REPLAY_STATE_KEY_ACTIVITY_INSTANCE_IDS = "ACTIVITY_INSTANCE_IDS";
  String REPLAY_STATE_KEY_PROCESS_INSTANCE_IDS = "PROCESS_INSTANCE_IDS";
  String REPLAY_STATE_KEY_TASK_INSTANCE_IDS = "TASK_INSTANCE_IDS";

  /**
   * Lower-case status values, open and closed.
   */
  String LOOKUP_VALUE_STATUS_OPEN = "open";
  String LOOKUP_VALUE_STATUS_CLOSED = "closed";

  String TASKINF_ATTRPATH_TASKS = "tasks";
  String TASKINF_NAME = "e_task_referable_bio_interface";

  int OPTIMISTICLOCKFAILURE_MAX_RETRY = 5;

  /**
   * Names of the meta-version data object and its attributes, followed by the values matched for
   * the application version.
   */
  String METAVERSIONBIO_NAME = "meta_version";
  String METAVERSIONBIO_ATTRPATH_VERSIONNAME = "version_name";
  String METAVERSIONBIO_ATTRPATH_VERSIONNUMBER = "version_number";
  String METAVERSIONBIO_ATTRPATH_SYSTEMFLAG = "system_flag";
  String METAVERSIONBIO_ATTRPATH_APPMODULEID = "app_module_id";
  String METAVERSIONBIO_ATTRVAL_VERSIONNAME_APPVERSION = "Application Version";
  /**
   * The number appears in the constant's name, so giving it any value other than 652 would leave
   * the name misleading.
   */
  int METAVERSIONBIO_ATTRVAL_VERSIONNUMBER_652 = 652;

}
