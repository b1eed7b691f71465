package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.UISupport;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.Extension;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.generated.np.EventTypeMapping;
import com.quaretec.shr.metadata.objects.generated.np.ServiceInstance;
import com.quaretec.shr.router.Router;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;
import com.quaretec.shr.workflow.xml.XMLBridge;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

/**
 * This is an integration test for the dispatcher and the router.
 * Tasks are routed to groups of agents by their percent completed;
 * agent threads work on the tasks and re-route them until they are done.
 */
public class DispatcherLoadBalanceTest extends ServerSideEpnyTestCase {

	/**
	 * Read once when the class loads, from the "application.name" system property.
	 */
	private static final String APPNAME = System.getProperty("application.name");

	private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

	private CtiService _ctiSvc;

	/**
	 * First exception raised in a producer or agent thread, if any.
	 */
	private volatile Exception _threadFailure = null;

	protected static boolean _debug = true;

	////////////////////////////////////////////////////////////////////////
	// Start of test configuration variables ///////////////////////////////
	////////////////////////////////////////////////////////////////////////

	/**
	 * When a task increments, it will increment by this amount.
	 */
	public static final int PERCENT_INCREMENT = 25;

	/**
	 * The number of skill groups to create.
	 */
	public static final int NUM_GROUPS = 4;

	/**
	 * The number of agents in each group.
	 */
	public static final int GROUP_TO_AGENT_RATIO = 2;

	/** 
	 * The number of threads to have creating tasks.
     */
	public static final int NUM_PRODUCER_THREADS = 2;

	/**
	 * Number of things each thread will add.
     */
	public static final int NUM_TASKS_TO_CREATE_PER_THREAD = 5;

	/**
	 * Total number of things to add.
     */
	public static final int NUM_TASKS_TO_CREATE_TOTAL = NUM_PRODUCER_THREADS * NUM_TASKS_TO_CREATE_PER_THREAD;

	/**
	 * Mode for all created queues.
     */
	public static final int DISPATCHER_MODE = 0;

	/**
	 * Realtimeness of new queues -- set to 'true' or 'false'.
	 */
	public static final boolean IS_REAL_TIME = true;

	/**
	 * Algorithm for new queues.
	 */
	public static final int DISPATCHER_ALGORITHM = 0;

	////////////////////////////////////////////////////////////////////////
	// End of test configuration variables ///////////////////////////////
	////////////////////////////////////////////////////////////////////////

	/**
	 * Total tasks processed by agents.
	 */
	public static int _numTasksProcessed = 0;

	/**
	 * Agent ID to agent thread map; we use this to send notifications to the
	 * agent threads.
     */
	public static HashMap _agentIDToAgentThreadMap = null;

	// Constants for bio attribute names
	public static final String TASK_BIO = "workflow_task";
	public static final String TASK_ID = "task_id";
	public static final String TASK_ASSIGNED_GROUP_QUEUE_ID = "assigned_group_queue_id";
	public static final String TASK_ASSIGNED_AGENT_ID = "assigned_agent_id";
	public static final String TASK_PRIORITY = "priority";
	public static final String TASK_PROGRESS_STATUS = "progress_status_lkp";
	public static final String TASK_ACTION_TO_TAKE = "action_to_take_lkp";
	public static final String TASK_PERCEIVED_PRIORITY = "perceived_priority_lkp";
	public static final String TASK_DETERMINED_PRIORITY = "determined_priority_lkp";
	public static final String TASK_ESCALATED_FLAG = "escalated_flag";
	public static final String TASK_REMINDER_FLAG = "reminder_flag";
	public static final String TASK_PROGRESS_STATUS_VALUE = "StatusLkp1";
	public static final String TASK_ACTION_TO_TAKE_VALUE = "ActionToTakeLkp8";
	public static final String TASK_PRIORITY_VALUE = "PriorityLkp1";
	public static final String TASK_DATE_ENTERED = "date_entered";
	public static final String TASK_PERCENT_COMPLETED = "percent_completed";


	protected static Random _rand = new Random();

	/**
	 * Looks up the agent thread registered for an agent ID, so that code
	 * outside of this test can signal the agent thread.
	 */
	public static AgentThread getAgentThread(GUID agentID) { return (AgentThread)_agentIDToAgentThreadMap.get(agentID); }

	/**
	 * Constructor.
     */
	public DispatcherLoadBalanceTest(String name) { super(name); }

	/**
	 * Setup routine for tests.
     */
	public void setUp() throws Exception {
		super.setUp();

		Metadata metadata = Metadata.getInstance();
		boolean triggerRefresh = false;

		// Create or locate necessary pieces of metadata.
		if(metadata.getExtension("WakeupAgentExtension") == null) {
			// Create 'WakeupAgentExtension' extension object.
			XMLBridge bridge = new XMLBridge(metadata.getApplicationName());
			String extensionXML = "<?xml version=\"1.0\"?>" +
					"<extension id=\"" + new GUID() + "\" name=\"WakeupAgentExtension\" extension_type=\"" + 
					"JAVA_CLASS" + "\" event_category_name=\"" + 12 + "\"" +
					" event_category_id=\"CATEGORY_Dispatcher\" app_module_id=\"UNASSIGNED\">" + 
					"<label type=\"description\" locale=\"en\">WakeupAgentExtension</label>" + 
					" <extension_code>com.quaretec.shr.dispatcher.test.WakeupAgentExtension</extension_code>" +
					"</extension>";
			Extension extension = bridge.saveExtensionXML(extensionXML);

			// Create an extension instance for the dispatcher service instance.
			ServiceInstance si = metadata.getServiceInstanceByName("Dispatcher");
			GUID serviceDefinitionID = si.getServiceDefinition().getIDasGUID();
			GUID serviceDefinitionObjectTypeID = metadata.getObjectType("SERVICE_DEFINITION").getID();
			GUID itemDispatchedEventTypeID = metadata.getEventType("itemDispatchedToAgent").getIDasGUID();
			EventTypeMapping etm = metadata.getEventTypeMapping(serviceDefinitionID.getStringForInsert(),
					serviceDefinitionObjectTypeID.getStringForInsert(),
					itemDispatchedEventTypeID.getStringForInsert());
			// setUp stops here when the dispatcher has no mapping for the itemDispatchedToAgent
			// event, since the extension instance below needs it.
			assertTrue("Event type mapping for " + 
					serviceDefinitionID + "/" + serviceDefinitionObjectTypeID + "/" + 
					itemDispatchedEventTypeID + " is null.",etm != null);
			bridge = new XMLBridge(metadata.getApplicationName());
			String extensionInstanceXML = 
				"<?xml version=\"1.0\"?>" + 
				"<service_instance id=\"" + si.getID() + "\">" + 
				"<extension_instance id=\"" + new GUID() + "\" extension_name=\"" + extension.getName() + "\"" + 
				" extension_id=\"" + extension.getID() + "\" event_name=\"" + etm.getEventType().getEventTypeName() + "\"" + 
				" event_id=\"" + etm.getID() + "\" app_module_id=\"UNASSIGNED\"/>" +
				"</service_instance>";
			bridge.saveExtensionInstanceXML(extensionInstanceXML);

			// Any new metadata sets this flag so the workflow metadata is refreshed once at the
			// end rather than after each save.
			triggerRefresh = true;
		}

		if(metadata.getDBLExpression("Router1Equals1") == null) {
			String xml =
				"<?xml version=\"1.0\"?>" + 
				"<expression name=\"Router1Equals1\" app_module_id=\"UNASSIGNED\" id=\"NEWGUID\">" + 
				"<function " + 
				 "type=\"EqualsString\" pvt-id=\"PVT_BOOLEAN\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.Equals\">" + 
				"<constant pvt-id=\"PVT_INTEGER\"><value>1</value></constant>" + 
				"<constant pvt-id=\"PVT_INTEGER\"><value>1</value></constant>" +
				"</function></expression>";
			System.out.println("Creating Router1Equals1 DBL expression.");
			Document doc = XMLUtil.createDocumentFromString(xml,"UTF-8");
			DBLExpression.serializeXMLtoMeta(doc,UISupport.getAppModule(doc),new XMLGUIDMapper());

			triggerRefresh = true;
		}

		BioType taskBioType = metadata.getBioType(TASK_BIO);
		AttributeType percentCompletedAttributeType = taskBioType.getAttributeType(TASK_PERCENT_COMPLETED);
		for(int i=0; i<NUM_GROUPS; i++) {
			// With NUM_GROUPS 4 and PERCENT_INCREMENT 25 this yields thresholds 0, 25, 50 and 75,
			// named RouterLessThanEqual0 through RouterLessThanEqual75; the routing rules in the
			// test look these up by the same name.
			int percentValue = i * PERCENT_INCREMENT;
			String dblExpressionName = "RouterLessThanEqual" + percentValue;
			if(metadata.getDBLExpression(dblExpressionName) == null) {
				String xml =
					"<?xml version=\"1.0\"?>" + 
					"<expression name=\"" + dblExpressionName + "\" app_module_id=\"UNASSIGNED\" id=\"" + "NEWGUID" + "\">" + 
					"<function pvt-id=\"PVT_BOOLEAN\"" + 
					" type=\"LessThanOrEqualInt\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.LessThanOrEqual\">" + 
					"<bio-ref pvt-id=\"PVT_BIO_CLASS\"" + 
					" bioname=\"" + taskBioType.getName() + "\"" + 
					" type=\"Normal\" dbl-expression-type=\"BIO_REFERENCE\">" +
					"<bio-ref-path pvt-id=\"PVT_INTEGER\" bio-attribute-id=\"" + 
					percentCompletedAttributeType.getID() + "\">" + 
					"</bio-ref-path>" + 
					"</bio-ref>" +
					"<constant pvt-id=\"PVT_INTEGER\"><value>" + percentValue + "</value></constant>" +
					"</function></expression>";
				System.out.println("Creating " + dblExpressionName + " DBL expression.");
				Document doc = XMLUtil.createDocumentFromString(xml,"UTF-8");
				DBLExpression.serializeXMLtoMeta(doc,UISupport.getAppModule(doc),new XMLGUIDMapper());

				triggerRefresh = true;
			}
		}

		// The refresh is skipped when everything already existed.
		if(triggerRefresh) XMLBridge.refreshLocalWorkflowMetadata(metadata.getApplicationName());

		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		_ctiSvc = (CtiService)mgr.getLocalService("CtiService");

		// A fresh map on every setUp; tearDown clears it and sets it to null, so getAgentThread
		// works only while a test runs.
		_agentIDToAgentThreadMap = new HashMap();
	}

	/**
	 * Teardown routine for tests.
     */
	public void tearDown() throws Exception {
		super.tearDown();
		// The CTI service is released after the base class teardown, and the agent map is dropped
		// next.
		_ctiSvc.cleanup();
		_ctiSvc = null;

		_agentIDToAgentThreadMap.clear();
		_agentIDToAgentThreadMap = null;
	}

	/**
	 * Send an ASM agent login work item.
     */
	public CtiWorkItem ASMLogin(GUID agentID, String sub) throws RemoteException {
		CtiWorkItem ci = null;

		CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMAgentLogin");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
		tReq.setParameter("epnyASMParam_Subsystem", sub);
		// Every ASM request in this test is sent with location type "manager".
		tReq.getDestination().setLocationType("manager");
		return _ctiSvc.processWorkItemSync(tReq);
	}

	/**
	 * Send an ASM agent logout work item.
     */
	public CtiWorkItem ASMLogout(GUID agentID, String sub) throws RemoteException {
		CtiWorkItem ci = null;

		CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMAgentLogout");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
		tReq.setParameter("epnyASMParam_Subsystem", sub);
		tReq.getDestination().setLocationType("manager");
		return _ctiSvc.processWorkItemSync(tReq);
	}

	/**
	 * Send an agent skill group login.
     */
	public CtiWorkItem SkillGroupLogin(GUID agentID, Vector v) throws RemoteException {
		CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyAgentSkillGroupLogin");
		tReq.setParameter("epnyParam_Agent_User_ID", agentID);
		tReq.setParameter("epnyASMParam_SkillGroupVector", v);
		tReq.getDestination().setLocationType("manager");
		return _ctiSvc.processWorkItemSync(tReq);
	}

	/**
	 * Returns a UOW used for queries executed in this test.
     */
	public static UnitOfWork getUOW() {
		// Each call makes a new unit of work with a dummy context, and each caller closes its own;
		// the producer and agent threads never share one.
		return new UnitOfWorkImpl(APPNAME,UnitOfWork.TRANSACTION_OPTIMISTIC,
			new DMTestCase.DummyContext("dummy",new String[] { "dummy_role" }));
	}

	/**
	 * Load balance test.
	 * <p>
	 * Creates group queues with routing rules on the task's percent
	 * completed, logs in agents for each group, then lets producer
	 * threads create tasks and agent threads work them until all
	 * tasks are completed.
     */
	public void testLoadBalanceTest() {
		UnitOfWork uow = null;
		Vector biosToRemove = new Vector();
		Vector queuesToRemove = new Vector();
		Vector agentsToLogout = new Vector();
		Vector producerThreads = new Vector();
		Vector agentThreads = new Vector();
		Dispatcher dispatcher = null;
		// The counter's target is NUM_PRODUCER_THREADS * NUM_TASKS_TO_CREATE_PER_THREAD, 2 * 5 =
		// 10 tasks.
		TaskCompletedCounter counter = new TaskCompletedCounter(NUM_TASKS_TO_CREATE_TOTAL);

		Metadata metadata = Metadata.getInstance();

		// Create ConfigRules.
		try {
			uow = getUOW();

			////////////////////////////////////////////////////////////////
			// Creates GroupQueue(s) and AgentOperGroupQueue(s).
			// For each GroupQueue, a configuration rule will be created
			// for it, and a routing rule will be created.
			// For each GroupQueue, two QueueService queues and two 
			// Agents will be created (thus 2 users per ASMGroup).
			////////////////////////////////////////////////////////////////
			for(int i=0; i<NUM_GROUPS; i++) {
				String groupQueueName = "Group Queue " + i;
				DispatcherTestUtil.createQueueSvcQueue("Group_Queue",groupQueueName);
				queuesToRemove.add(groupQueueName);

				GUID groupQueueID = new GUID();
				Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow,groupQueueID,groupQueueName);
				biosToRemove.add(groupQueue.getBioRef());

				// Now create config rule.
				GUID configRuleID = new GUID();
				String mode = Integer.toString(DISPATCHER_MODE);
				String algorithm = Integer.toString(DISPATCHER_ALGORITHM);
				Bio configRule = DispatcherTestUtil.createConfigRule(uow,groupQueue,TASK_BIO,algorithm,mode,configRuleID,"1");
				biosToRemove.add(configRule.getBioRef());

				// And a routing rule.
				Bio routingRule = uow.createBio("routing_rule");
				GUID currentRoutingRuleID = new GUID();
				// Rule i tests percent_completed <= i*25 and gets listorder i, 0 to 3; the default
				// rule below takes listorder NUM_GROUPS (4), after every group rule.
				String dblExpressionName = "RouterLessThanEqual" + (i * PERCENT_INCREMENT);
				routingRule.set(new String[] { "routing_rule_id" , "routing_rule_name" , "bio_type_name" , "dbl_expression_id" , "group_queue_id" , "group_attribute_path" , "agent_id" , "agent_attribute_path" , "listorder" },
								new Object[] { currentRoutingRuleID , ("RoutingRule" + i) , TASK_BIO , metadata.getDBLExpression(dblExpressionName).getID() , groupQueueID , null , null , null , new Integer(i) });
				uow.save();
				biosToRemove.add(routingRule.getBioRef());

				// Now, create agents and apropriate agent task queues.
				for(int j=0; j<GROUP_TO_AGENT_RATIO; j++) {
					String agentName = "Agent " + i + " " + j;
					DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue",agentName);
					queuesToRemove.add(agentName);

					Bio userData = DispatcherTestUtil.createUserData(uow,agentName);
					biosToRemove.add(userData.getBioRef());

					GUID agentID = new GUID();
					Bio agent = DispatcherTestUtil.createAgent(uow,agentName,userData,agentID,null,"1",null);
					agentsToLogout.add(agentID);
					biosToRemove.add(agent.getBioRef());

					Bio agntOperGroupQueue = DispatcherTestUtil.createAgentOperGroupQueue(uow,new GUID(),groupQueue,agentID);
					biosToRemove.add(agntOperGroupQueue.getBioRef());

					// Login in the agent. 
					Vector v = new Vector();
					// The vector holds only this group's queue ID, so each agent logs into a
					// single skill group.
					v.add(groupQueueID);
					// Login and logout both use the "EPNY" subsystem.
					ASMLogin(agentID,"EPNY");
					
					// Give the agent some time to transition from pending to login.
					Thread.sleep(1000);
					SkillGroupLogin(agentID,v);

					// Create the agent thread.
					AgentThread agentThread = new AgentThread(this,"AgentThread " + i + " " + j,
						agentID,agentName,counter,_ctiSvc);

					agentThreads.add(agentThread);
					// Registered by agent ID so getAgentThread can find this thread and queue
					// tasks for it.
					_agentIDToAgentThreadMap.put(agentID,agentThread);

					System.out.println("Created agent " + agentName + " with ID " + agentID);
				}
			}

			////////////////////////////////////////////////////////////////
			// Create a routing rule to the default group that points to the
			// default group queue.
			////////////////////////////////////////////////////////////////
			String groupQueueName = "Group Queue Default";
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue",groupQueueName);
			queuesToRemove.add(groupQueueName);

			GUID defaultGroupQueueID = new GUID();
			Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow,defaultGroupQueueID,groupQueueName);
			biosToRemove.add(groupQueue.getBioRef());

			// Now create config rule.
			GUID configRuleID = new GUID();
			String mode = Integer.toString(DISPATCHER_MODE);
			String algorithm = Integer.toString(DISPATCHER_ALGORITHM);
			Bio configRule = DispatcherTestUtil.createConfigRule(uow,groupQueue,TASK_BIO,algorithm,mode,configRuleID,"1");
			biosToRemove.add(configRule.getBioRef());

			// And a routing rule.
			Bio routingRule = uow.createBio("routing_rule");
			GUID currentRoutingRuleID = new GUID();
			routingRule.set(new String[] { "routing_rule_id" , "routing_rule_name" , "bio_type_name" , "dbl_expression_id" , "group_queue_id" , "group_attribute_path" , "agent_id" , "agent_attribute_path" , "listorder" },
							new Object[] { currentRoutingRuleID , ("RoutingRuleDefault") , TASK_BIO , metadata.getDBLExpression("Router1Equals1").getID() , defaultGroupQueueID , null , null , null , new Integer(NUM_GROUPS) });
			uow.save();
			biosToRemove.add(routingRule.getBioRef());

			// Create producer threads.
			for(int i=0; i<NUM_PRODUCER_THREADS; i++) 
				producerThreads.add(new ProducerThread(this,"ProducerThread" + i,NUM_TASKS_TO_CREATE_PER_THREAD,biosToRemove));

			// Publish a notification that the routing rules changed.
			reloadRoutingRules();

			// Main program loop: wait for queues to drain out and agents to finish.
			// Start all producer and agent threads.
			for(int i=0; i<producerThreads.size(); i++) ((ProducerThread)(producerThreads.get(i))).start();
			for(int i=0; i<agentThreads.size(); i++) ((AgentThread)(agentThreads.get(i))).start();

			// This loop ends once the counter reaches its target, or fails the test when a
			// producer or agent thread failed; each check is one second apart.
			while(true) {
				Thread.sleep(1000L);
				if(counter.isFinished()) break;
				if(_threadFailure != null) fail("A producer or agent thread failed: " + _threadFailure);
			}
			System.out.println("All tasks have finished.");
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception during setup or the wait loop fails the test; the finally block still
			// stops the threads and removes what was created.
			fail();
		} finally {
			// Stop all agent threads, then wait for producer and agent threads to end.
			try {
				// Shutdown is flagged on every agent first, so their polling loops exit; producers
				// are joined next, then agents.
				for(int i=0; i<agentThreads.size(); i++) ((AgentThread)(agentThreads.get(i))).stopAgent();
				for(int i=0; i<producerThreads.size(); i++) ((ProducerThread)(producerThreads.get(i))).join();
				for(int i=0; i<agentThreads.size(); i++) ((AgentThread)(agentThreads.get(i))).join();

				System.out.println("Agent activity:");
				for(int i=0; i<agentThreads.size(); i++) {
					AgentThread a = (AgentThread)(agentThreads.get(i));

					System.out.println("  " + a.getAgentName() + " did " + a.getTasksProcessedByAgent() + " tasks.");
				}
				System.out.println("Total tasks processed:" + counter.tasksFinished());

				// Delete the created bios (in reverse order) and queue service queues.
				for(int i=(biosToRemove.size()-1); i>=0; i--) DispatcherTestUtil.deleteBio((BioRef)(biosToRemove.get(i)));
				for(int i=0; i<queuesToRemove.size(); i++) DispatcherTestUtil.removeQueueServiceQueue((String)(queuesToRemove.get(i)));
				
				// Logout all created agents.
				for(int i=0; i<agentsToLogout.size(); i++) ASMLogout((GUID)(agentsToLogout.get(i)),"EPNY");
			} catch(Exception e) { e.printStackTrace(); }

			// The unit of work closes after cleanup, even if a cleanup step threw.
			uow.close();
		}
	}

	/**
	 * Publishes a 'routing rules changed' event so the routing rules get reloaded.
     */
	public void reloadRoutingRules() throws Exception {
		MessagingService messagingService = null;

		try {
			final Event event = new Event();

			PublishInfo publishInfo = new PublishInfo("RouterRulesChangedTopic");
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			messagingService = (MessagingService)mgr.getLocalService("MessagingService");

			messagingService.publish(publishInfo,event);
		} finally {
			// The messaging service is released even when publish throws.
			if(messagingService != null) messagingService.cleanup();
		}
	}

	/**
	 * Retrieve the test suite.
	 */
	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try {
			testSuite.addTest(new DispatcherLoadBalanceTest("testLoadBalanceTest"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return testSuite;
	}

	public static Bio createTask(UnitOfWork uow) throws EpiDataException, EpiException {
		Bio bio = uow.createBio(TASK_BIO);
		GUID taskID = new GUID();
		bio.set(TASK_ID,taskID);
		bio.set(TASK_PERCEIVED_PRIORITY,TASK_PRIORITY_VALUE);
		bio.set(TASK_DETERMINED_PRIORITY,TASK_PRIORITY_VALUE);
		bio.set(TASK_PROGRESS_STATUS,TASK_PROGRESS_STATUS_VALUE);
		bio.set(TASK_ACTION_TO_TAKE,TASK_ACTION_TO_TAKE_VALUE);
		bio.set(TASK_PRIORITY,"0");
		bio.set(TASK_ESCALATED_FLAG,"0");
		bio.set(TASK_REMINDER_FLAG,"0");
		bio.set(TASK_DATE_ENTERED,Calendar.getInstance());
		bio.set(TASK_PERCENT_COMPLETED,new Integer(0));
		uow.save();

		return bio;
	}

	/**
	 * Keeps track of tasks finished and provides method to determine
	 * whether or not all tasks are finished so that the test case
	 * can wrap itself up.
     */
	public class TaskCompletedCounter {
		protected int _tasksCompleted = 0;
		protected int _totalTasksToComplete;

		public TaskCompletedCounter(int totalTasksToComplete) { _totalTasksToComplete = totalTasksToComplete; }

		/**
		 * Several agent threads call this, so the increment is synchronized.
		 */
		public synchronized void completeTask() { _tasksCompleted++; }
		/**
		 * Equality with the target: true only at exactly the total.
		 */
		public boolean isFinished() { return _tasksCompleted == _totalTasksToComplete; }
		public int tasksFinished() { return _tasksCompleted; }
	}

	/**
	 * Producer thread that creates tasks and hands them to the router.
	 */
	public static class ProducerThread extends Thread {
		protected String _threadName;
		protected int _numTasksToCreate;
		protected Vector _biosToRemove;
		private final DispatcherLoadBalanceTest _test;

		public ProducerThread(DispatcherLoadBalanceTest test, String threadName, int numTasksToCreate,
				Vector biosToRemove) {
			_test = test;
			_threadName = threadName;
			_numTasksToCreate = numTasksToCreate;
			_biosToRemove = biosToRemove;
		}

		public void run() {
			UnitOfWork uow = getUOW();
			for(int i=0; i<_numTasksToCreate; i++) {
				try {
					Bio taskBio = createTask(uow);
					if(_debug) System.out.println("Creator thread " + _threadName + " creating task " + taskBio.getString(TASK_ID) + " " + (i+1) + "/" + _numTasksToCreate);

					// Producer threads append to the same Vector the main thread deletes from at
					// the end; Vector methods are synchronized.
					_biosToRemove.add(taskBio.getBioRef());

					EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
					Router router = (Router)mgr.getLocalService("RouterService");
					// Each task gets its own router lookup, and cleanup releases it straight after
					// the route call.
					router.route(taskBio,null);
					router.cleanup();
				} catch(Exception ex) {
					System.out.println("Thread " + _threadName + " failed with exception:");
					ex.printStackTrace();
					if(_test._threadFailure == null) _test._threadFailure = ex;
				}
			}

			uow.close();
		}
	}

	/**
	 * Agent thread that polls for tasks, starts them, increments their
	 * progress and then either finishes or re-routes them.
     */
	public static class AgentThread extends Thread {
		protected String _threadName;
		protected GUID _agentID;
		protected String _agentName;
		protected boolean _shutdown;
		protected TaskCompletedCounter _counter;
		protected CtiService _ctiSvc;
		protected int _taskCounter;
		protected LinkedList _taskBioRefQueue;
		private final DispatcherLoadBalanceTest _test;
		
		public AgentThread(DispatcherLoadBalanceTest test, String threadName, GUID agentID, String agentName, TaskCompletedCounter counter, CtiService ctiSvc) {
			_test = test;
			_shutdown = false;
			_taskCounter = 0;
			_taskBioRefQueue = new LinkedList();
			_threadName = threadName;
			_agentID = agentID;
			_agentName = agentName;
			_counter = counter;
			_ctiSvc = ctiSvc;
		}

		public void run() {
			while(!_shutdown) {
				BioRef taskBioRef = null;

				try {
					// The agent polls its own queue every two seconds until a task arrives or
					// shutdown is set.
					while(!_shutdown) {
						taskBioRef = getNextTask();
						if(taskBioRef != null) break;
						Thread.sleep(2000);
					}

					// No task and a shutdown was requested: exit the agent thread.
					if(taskBioRef == null && _shutdown) continue;
				} catch(Exception ex) { 
					ex.printStackTrace(); 
					if(_test._threadFailure == null) _test._threadFailure = ex;
				}
				
				if(_debug) System.out.println("Got a task " + taskBioRef.getBioRefString() + " for agent " + _agentName);

				GUID taskId = null; 
				GUID groupIdForTask = null;
				try {
					UnitOfWork uow = null;
					int percentCompleted = 0;
					try {
						uow = getUOW();
						Bio taskBio = uow.fetchBio(taskBioRef);
						taskId = new GUID(taskBio.getString(TASK_ID));
						// createTask never sets the assigned group queue ID; this reads the value
						// on the task as it is after routing.
						groupIdForTask = new GUID(taskBio.getString(TASK_ASSIGNED_GROUP_QUEUE_ID));
						MakeStarting(taskId,groupIdForTask);

						// Increment the task's counter.
						percentCompleted = Integer.parseInt(taskBio.getString(TASK_PERCENT_COMPLETED)) + PERCENT_INCREMENT;
						if(_debug) System.out.println("Agent " + _agentName + " incrementing task to " + percentCompleted);
						// Stored as a string, whereas createTask stores an Integer; the read above
						// parses the string form.
						taskBio.set(TASK_PERCENT_COMPLETED,"" + percentCompleted);
						_taskCounter++;

						uow.save();
						// The ref is taken again after save, and that ref is the one handed to the
						// router below.
						taskBioRef = taskBio.getBioRef();
					} finally {
						if(uow != null) uow.close();
					}

					// The task is updated; finish it or re-route it.
					EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
					Router router = null;
					try {
						router = (Router)mgr.getLocalService("RouterService");

						// Only a task at or above 100 percent is taken out of routing and counted;
						// any lower value is routed again to the group its new percentage matches.
						if(percentCompleted >= 100) {
							if(_debug) System.out.println("Agent " + _agentName + " finished task.");
							// A finished task leaves routing here and is not routed again.
							router.removeRoutableItem(taskBioRef);

							_counter.completeTask();
						} else {
							if(_debug) System.out.println("Agent " + _agentName + " routing task.");
							// Re-routing lets the rule for the new percentage pick the next group.
							router.route(taskBioRef,null);
						}
					} finally {
						if(router != null) router.cleanup();
					}
				} catch(Exception ex) {
					System.out.println("Thread " + _threadName + " failed with exception:");
					ex.printStackTrace();
					if(_test._threadFailure == null) _test._threadFailure = ex;
				} finally {
					// Set state of agent to "task done" regardless of that which
					// happened above.
					try { MakeTaskDone(taskId,groupIdForTask); } catch(Exception ex) { ex.printStackTrace(); }
				}
			}

			if(_debug) System.out.println("Agent " + _agentName + " is finished.");
		}

		public CtiWorkItem MakeUnavailable() throws RemoteException {
			if(_debug) System.out.println("Making agent " + _agentName + " unavailable.");

			CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMMakeUnavailable");
			tReq.setParameter("epnyParam_Agent_User_ID", _agentID);
			tReq.getDestination().setLocationType("manager");
			return _ctiSvc.processWorkItemSync(tReq);
		}

		public CtiWorkItem MakeStarting(GUID taskId, GUID groupIDForTask) throws RemoteException {
			if(_debug) System.out.println("Making agent " + _agentName + " / " + _agentID + " status 'start task'.");

			CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMAgentStartTask");
			tReq.setParameter("epnyASMParam_SkillGroupID",groupIDForTask);
			tReq.setParameter("epnyASMParam_TaskID",taskId);
			tReq.setParameter("epnyParam_Agent_User_ID", _agentID);
			tReq.getDestination().setLocationType("manager");
			return _ctiSvc.processWorkItemSync(tReq);
		}

		public CtiWorkItem MakeTaskDone(GUID taskId, GUID groupIDForTask) throws RemoteException {
			if(_debug) System.out.println("Making agent " + _agentName + " status 'task done'.");

			// Two work items are sent in order, wrapping-up first and task done second; only the
			// second result is returned.
			CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMAgentWrappingupTask");
			tReq.setParameter("epnyASMParam_SkillGroupID",groupIDForTask);
			tReq.setParameter("epnyASMParam_TaskID",taskId);
			tReq.setParameter("epnyParam_Agent_User_ID", _agentID);
			tReq.getDestination().setLocationType("manager");
			_ctiSvc.processWorkItemSync(tReq);

			tReq = _ctiSvc.createWorkItem("epnyASMAgentTaskDone");
			tReq.setParameter("epnyASMParam_SkillGroupID",groupIDForTask);
			tReq.setParameter("epnyASMParam_TaskID",taskId);
			tReq.setParameter("epnyParam_Agent_User_ID", _agentID);
			tReq.getDestination().setLocationType("manager");
			return _ctiSvc.processWorkItemSync(tReq);
		}

		public CtiWorkItem MakeAvailable() throws RemoteException {
			if(_debug) System.out.println("Making agent " + _agentName + " available.");

			CtiWorkItem tReq = _ctiSvc.createWorkItem("epnyASMMakeAvailable");
			tReq.setParameter("epnyParam_Agent_User_ID", _agentID);
			tReq.getDestination().setLocationType("manager");
			return _ctiSvc.processWorkItemSync(tReq);
		}

		/**
		 * Agent is signalled to process a task.  We do this by adding
		 * the task to a queue inside this agent, which the agent thread polls.
		 */
		public void signalAgentToProcessTask(BioRef taskBioRef) {
			// Both methods lock the list because other threads add tasks through this method while
			// the agent thread removes them.
			synchronized(_taskBioRefQueue) { _taskBioRefQueue.add(taskBioRef); }
		}

		public BioRef getNextTask() { 
			synchronized(_taskBioRefQueue) {
				// An empty queue yields null, which the run loop reads as no task yet; tasks
				// otherwise come out first in, first out.
				if(_taskBioRefQueue.size() == 0) return null;
				return (BioRef)(_taskBioRefQueue.removeFirst());
			}
		}

		public int getTasksProcessedByAgent() { return _taskCounter; }
		public String getAgentName() { return _agentName; }

		/**
		 * Waits up to five tries for the task to be on this agent's queue
		 * and no longer on the router's private queue.
		 */
		public boolean ensureTaskOnQueue(BioRef taskBioRef) throws Exception {
			QueuingService queueSvc = QueueUtil.getQueuingService();

			try {
				// At most five checks two seconds apart, about ten seconds, fewer if shutdown is
				// set; true only when the task is on this agent's queue and off
				// "RouterPrivateQueue".
				for(int i=0; !_shutdown && i<5; i++) {
					if(queueSvc.isItemInQueue(_agentName,taskBioRef) && 
							!queueSvc.isItemInQueue("RouterPrivateQueue",taskBioRef)) return true;
					Thread.sleep(2000L);
				}
				return false;
			} finally {
				// The queuing service is released even when a check throws or the wait is
				// interrupted.
				queueSvc.cleanup();
			}
		}

		public void removeTask(BioRef taskBioRef) throws Exception {
			QueuingService queueService = QueueUtil.getQueuingService();
			try {
				// The item is locked on the agent's queue before it is dequeued.
				queueService.lockItem(_agentName,taskBioRef);
				queueService.dequeue(_agentName,taskBioRef);
			} finally { queueService.cleanup(); }
		}

		public void stopAgent() { _shutdown = true; }
	}
}
