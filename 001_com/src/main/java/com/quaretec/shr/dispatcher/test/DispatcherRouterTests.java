package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Server-side integration tests of Dispatcher routing. Each test builds its own group queue,
 * agents, config rule and task. It then locks the task, dispatches it and checks where the item
 * lands, and deletes everything it created in its finally block.
 */
public class DispatcherRouterTests extends ServerSideEpnyTestCase {

	/**
	 * System.getProperty returns null when application.name is unset. The value goes to every
	 * getBioService call.
	 */
	private static final String APPNAME = System.getProperty("application.name");
	private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

	private CtiService _ejbSvc;
	/**
	 * Prefixes used only by test 1a for queuing-service queue names: AGNT_ + "Agent 1" gives
	 * "AGNT_Agent 1".
	 */
	private static final String GRPQ_ = "GRPQ_";
	private static final String AGNT_ = "AGNT_";

/**
 * JUnit 3 constructor; name selects the test method to run.
 */
public DispatcherRouterTests(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		// Looked up before every test and dropped in tearDown. All the agent state manager helpers
		// go through it.
		_ejbSvc = (CtiService) mgr.getLocalService( "CtiService" );
		
	}

	public void tearDown() throws Exception {
		super.tearDown();
		_ejbSvc = null;
	}
	
	/*
	 * Logs the agent into the given subsystem
	 */
	public CtiWorkItem ASMLogin(String agentID, String sub) throws RemoteException
  {
    CtiWorkItem		ci    = null;
    // Builds an epnyASMAgentLogin work item and returns the synchronous reply. agentID may be
    // null, as test 1a passes.
    CtiWorkItem		tReq  = _ejbSvc.createWorkItem("epnyASMAgentLogin");

    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );
    tReq.setParameter( "epnyASMParam_Subsystem", sub );

    // ** Service is in the Agentstate Manager not the Cti Gateway
    tReq.getDestination ().setLocationType ("manager");

    // processWorkItemSync waits for the reply; a RemoteException goes to the caller.
    return( _ejbSvc.processWorkItemSync( tReq ) );
  }
  
  /*
	 * Logs the agent out of the given subsystem
	 */
	public CtiWorkItem ASMLogout(String agentID, String sub) throws RemoteException
  {
    CtiWorkItem		ci    = null;
    // Logout counterpart taking the same two parameters. The tests call it from their finally
    // blocks.
    CtiWorkItem		tReq  = _ejbSvc.createWorkItem("epnyASMAgentLogout");

    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );
    tReq.setParameter( "epnyASMParam_Subsystem", sub );

    // ** Service is in the Agentstate Manager not the Cti Gateway
    tReq.getDestination ().setLocationType ("manager");

    return( _ejbSvc.processWorkItemSync( tReq ) );
  }
  
  /**
   * The GUID overloads send getStringForInsert() of the ID as the user ID, not an agent name.
   */
  public CtiWorkItem ASMLogin(GUID agentID, String sub) throws RemoteException
  {
    return( ASMLogin(agentID.getStringForInsert(), sub) );
  }
  
  public CtiWorkItem ASMLogout(GUID agentID, String sub) throws RemoteException
  {
    return( ASMLogout(agentID.getStringForInsert(), sub) );
  }
	
	/*
   * Skill group login
   */

	public CtiWorkItem SkillGroupLogin(String agentID, Vector v) throws RemoteException
  {
    // The vector is set as the skill group parameter as given. Location type "manager" sends it to
    // the agent state manager like the calls above.
    CtiWorkItem		tReq   = _ejbSvc.createWorkItem("epnyAgentSkillGroupLogin");
   			
    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );
    tReq.setParameter( "epnyASMParam_SkillGroupVector", v );
     
    tReq.getDestination ().setLocationType ("manager");
 
    return( _ejbSvc.processWorkItemSync( tReq ) );

  }
  
  /*
   * Skill group-channel login
   */
	public CtiWorkItem ASMChannelLogin(String agentID, String Channel, Vector v) 
		throws RemoteException
  {
    // Like SkillGroupLogin, plus a channel name. The tests pass "EMAIL" and a vector holding one
    // group queue name.
    CtiWorkItem		tReq   = _ejbSvc.createWorkItem("epnyASMAgentChannelLogin");

    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );
    tReq.setParameter( "epnyASMParam_SkillGroupVector", v );
    tReq.setParameter( "epnyASMParam_Channel", Channel );

    tReq.getDestination().setLocationType( "manager" );

    return( _ejbSvc.processWorkItemSync( tReq ) );
  }
  
  /**
   * Sets the agent accepting through the agent state manager. Test 1a calls it after the channel
   * login.
   */
  public CtiWorkItem MakeAccepting(String agentID) throws RemoteException
  {
    CtiWorkItem		tReq   = _ejbSvc.createWorkItem("epnyASMMakeAccepting");

    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );

    tReq.getDestination().setLocationType( "manager" );

    return( _ejbSvc.processWorkItemSync( tReq ) );
  }
  
	/**
	 * Opposite of MakeAccepting. Tests 1b, 2a and 3 call it after the channel login, leaving Agent
	 * 1 logged in but not accepting.
	 */
	public CtiWorkItem MakeUnaccepting(String agentID) throws RemoteException
  {
    CtiWorkItem		tReq  = _ejbSvc.createWorkItem("epnyASMMakeUnaccepting");

    tReq.setParameter( "epnyParam_Agent_User_ID", agentID );

    tReq.getDestination().setLocationType( "manager" );

    return( _ejbSvc.processWorkItemSync( tReq ) );
  }

	public void testRouterIntegration_1a() {

/*
 * Test #1a -
 * 2 Agents;
 * agent 1 is logged in on EMAIL channel and accepting interactions
 * 
 * Procedure - 
 * Create an interaction and dispatch it on Group Queue 1
 *
 * Expected Result -
 * The interaction should be on Agent 1's individual queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;
	
	// Every test creates the same queue and agent names. This relies on each finally block
	// removing them before the next test runs.
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";
	// Fresh GUIDs keep the database rows of each run distinct even though the names repeat.
	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();

		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName);

		// Step 3: Create Task
		task = DispatcherTestUtil.createTask(uow, null);
		BioRef taskRef = task.getBioRef();
		
		// clear security models and caches
		bs.cleanup();
		bs = null;
		// A fresh BioService and unit of work replace the old ones. Everything created from here
		// on belongs to this new uow, and so does the task refetched in step 11. The finally block
		// saves and closes this uow.
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();

		// Step 4: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		// The query matches on the new GUID rather than the name, because every test reuses "Group
		// Queue 1". Later elementAt(0) calls rely on it returning only this row.
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 5: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 6: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		// The headers treat "1" as working; tests 4b, 4c and 4d pass "0" for the agents they
		// describe as not working.
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 7: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		// Each agent is linked to the group queue under its own new GUID.
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 8: Create Config Rule
		GUID configRuleID = new GUID();
		// Integer.toString(0) gives "0", since createConfigRule takes mode and algorithm as
		// strings. Every test uses algorithm "0" and varies only mode: "0" in tests 1 and 4, "1"
		// in tests 2, "2" in test 3.
		String mode = Integer.toString(0);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");

		// Step 9: Login Agents
		v.add(groupQueueName);
		// The cast picks the String overload; a bare null would match both ASMLogin overloads and
		// not compile. This login without an agent ID comes before Agent 1's and is undone last in
		// the finally block.
		ASMLogin((String)null, "EPNY");
		ASMLogin(agentName_1, new String("EPNY"));
		// v holds the single group queue name and is sent as the skill group vector for the EMAIL
		// channel.
		ASMChannelLogin(agentName_1, "EMAIL", v);
		
		// Step 10 Make Agent Accepting
		MakeAccepting(agentName_1);

		// Step 11 Refresh Objects
		task = uow.fetchBio(taskRef);
		groupQueues = uow.findByQuery(groupQueueQuery);
		// Re-read after the logins and right before dispatch. elementAt(0) takes the single match
		// of the GUID query.
		groupQueue = groupQueues.elementAt(0);

		// Step 12 Lock Work Item
		task = uow.fetchBio(taskRef);
		// Every dispatching test locks the task on its current queue immediately before the
		// dispatch call.
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 13 Call Routing Algorithm
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		
		// The final argument is 1 in every dispatch call in this class.
		dispatcher.dispatch(uow, groupQueue, task, 1);	
		// Committed after dispatch and before the queue counts are read.
		uow.save();
		
		// Step 14: Assertion on individual queue counts
		QueuingService queueService = QueueUtil.getQueuingService();
		// Counts are read straight from the queuing service by prefixed name, so these names must
		// match those created in step 2. The check expects exactly one item for Agent 1 and none
		// for Agent 2.
		if(queueService.Count(AGNT_ + agentName_1) != 1 || queueService.Count(AGNT_ + agentName_2) != 0)
			fail();
  }
  catch (Exception e) {e.printStackTrace(); fail(); }
  finally {
    // Cleanup errors are swallowed so they do not replace the test's own result. The first
    // exception skips the remaining deletions and logouts.
    try {
      DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
      DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_2);
      DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName);
			DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
			DispatcherTestUtil.deleteBio(task.getBioRef());
			DispatcherTestUtil.deleteBio(agent_1.getBioRef());
			DispatcherTestUtil.deleteBio(agent_2.getBioRef());
	  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
       	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
			DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			ASMLogout(agentName_1, new String("EPNY"));
			// Reverse of the step 9 login order: Agent 1 is logged out first, then the login made
			// without an agent ID.
			ASMLogout((String)null, "EPNY");
			// Commits the deletions above before the unit of work is closed.
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
   	// This sits outside the inner try, so the service is cleaned even when a cleanup step throws.
   	if (bs != null) 
     	bs.cleanup();
   }
  }		

	public void testRouterIntegration_1b() {

/*
 * Test #1b -
 * 2 Agents;
 * agent 1 is logged in on EMAIL channel and is not accepting interactions
 * agent 2 is working
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * The interaction on Agent 2's queue should be moved to the group queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;
	
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";
	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();

	try {

		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		// Bare names are used here, unlike the AGNT_ and GRPQ_ prefixes in test 1a. addItemToQueue
		// and removeQueueServiceQueue get the same bare names, so all three must change together.
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 4: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 5: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 6: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 7: Create Config Rule
		GUID configRuleID = new GUID();
		String mode = Integer.toString(0);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 8: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		// The item starts on Agent 2's queue. createTask gets Agent 2's ID here, where test 1a
		// passes null.
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
	
		// Step 9: Login Agents
		v.add(groupQueueName);
		ASMLogin(agentName_1, new String("EPNY"));
		ASMChannelLogin(agentName_1, "EMAIL", v);
		
		// Step 10: Make Agent Unaccepting
		MakeUnaccepting(agentName_1);

		// Step 11: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 12: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 13: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		// Dispatch runs in the task's own unit of work. The item is locked on its current queue
		// just above.
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		uow.save();
		
		// Step 14: Assertion
		if(!(DispatcherTestUtil.getNumItemsInQueue(groupQueue) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0))
			fail();
  }
  catch (Exception e) {e.printStackTrace(); fail();}
  finally {
    try {
	    DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
			DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
			DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
			DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
			DispatcherTestUtil.deleteBio(task.getBioRef());
			DispatcherTestUtil.deleteBio(agent_1.getBioRef());
			DispatcherTestUtil.deleteBio(agent_2.getBioRef());
	  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
    	  	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
			DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			// String overload: the user ID sent is agentName_1, the same ID used at login.
			ASMLogout(agentName_1, new String("EPNY"));
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
		if (bs != null) 
			bs.cleanup();
	}
	
	}		

	/**
	 * Error case: no agent is logged in through the agent state manager, and dispatch has to throw
	 * EpiException. Any other exception type escapes the method and fails the test. The finally
	 * block still runs after the catch returns.
	 */
	public void testRouterIntegration_1c() throws EpiException {

/*
 * Test #1c - ERROR - Expected EpiException
 * 2 Agents;
 * neither agent is logged in
 * agent 2 is working
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * Error is thrown
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;

	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();

		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		// No group queue is created in the queuing service here, and the finally block removes
		// only the two individual queues.
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
		
		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		String mode = Integer.toString(0);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");

		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());

		// Step 14: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 15: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 16: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		// fail() throws AssertionFailedError, an Error the EpiException handler below does not
		// catch. So the test fails only when dispatch returns normally.
		fail();
  }
  catch (EpiException e) {return;}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
    	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
    if (bs != null) 
    	bs.cleanup();
   }
}		

	public void testRouterIntegration_2a() {

/*
 * Test #2a -
 * 2 Agents;
 * agent 1 is logged in on EMAIL channel and is not accepting interactions
 * agent 2 is working
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * The interaction on Agent 2's queue should be moved to Agent 1's queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;

	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();
	
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();

		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
		
		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		// Mode "1" is the only setup difference from test 1b. 1b uses "0" and expects the item on
		// the group queue; with "1" the item is expected on Agent 1's queue instead.
		String mode = Integer.toString(1);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
	
		// Step 12: Login Agents
		v.add(groupQueueName);
		ASMLogin(agentName_1, new String("EPNY"));
		ASMChannelLogin(agentName_1, "EMAIL", v);
		
		// Step 13: Make Agent Unaccepting
		MakeUnaccepting(agentName_1);

		// Step 14: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 15: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 16: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		// Saved through the task's unit of work, the same one given to dispatch.
		task.getUnitOfWork().save();
		
		// Step 17: Assertion
		if(!(DispatcherTestUtil.getNumItemsInQueue(agent_1) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0))
			fail();
  }
  catch (Exception e) {e.printStackTrace(); fail();}
  finally {
    try {
    	DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
    	DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	    DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
   	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
		ASMLogout(agentName_1, new String("EPNY"));
		uow.save();
		uow.close();
 			
    }
    catch (Exception e) {}
   	if (bs != null) 
   		bs.cleanup();
   }
  }		

	/**
	 * The method declares EpiDataException, but the outcome it expects is the EpiException caught
	 * below.
	 */
	public void testRouterIntegration_2b() throws EpiDataException {

/*
 * Test #2b - ERROR - Expected EpiException
 * 2 Agents;
 * neither agent is logged in
 * agent 2 is working
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * Error is thrown
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;

	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		// Agent 1 has no individual queue in this test. The finally block removes only Agent 2's
		// queue and the group queue.
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		// Same config rule as 2a. The difference is that nobody logs in, and dispatch is expected
		// to throw.
		String mode = Integer.toString(1);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
		
		// Step 13: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 14: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 15: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		fail();
  }
  catch (EpiException e) {return;}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
      DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
    	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
   	if (bs != null) 
   		bs.cleanup();
   	}		
  }

	public void testRouterIntegration_2c() throws EpiDataException {

/*
 * Test #2c - ERROR - Expected EpiException
 * 2 Agents;
 * Neither agent is logged in or accepting interactions
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * Error is thrown
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;

	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		String mode = Integer.toString(1);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
		
		// Step 13: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 14: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 15: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		fail();
  }
  catch (EpiException e) {return;}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
      DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
    	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
    }
    catch (EpiException e) {}
   	// Only EpiException is swallowed by this test's cleanup. Any other exception from it leaves
   	// the finally block before this line runs.
   	if (bs != null) 
    	bs.cleanup();
  }
 }

	public void testRouterIntegration_3() throws EpiException {

/*
 * Test #3 -
 * 2 Agents;
 * agent 1 is logged in on EMAIL channel and is not accepting interactions
 * agent 2 is working
 * 
 * Procedure - 
 * Create an interaction on the agent queue for Agent 2
 *
 * Expected Result -
 * The interaction on Agent 2's queue should be moved to the group queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;
	
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";
	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		// Mode "2". The setup is otherwise the same as in 1b and 2a, and the expected result is
		// the group queue again, as in 1b.
		String mode = Integer.toString(2);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
	
		// Step 12: Login Agents
		v.add(groupQueueName);
		ASMLogin(agentName_1, new String("EPNY"));
		ASMChannelLogin(agentName_1, "EMAIL", v);
		
		// Step 13: Make Agent 1 Unaccepting
		MakeUnaccepting(agentName_1);

		// Step 14: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 15: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 16: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
		task.getUnitOfWork().save();
		
		// Step 17: Assertion
		if(!(DispatcherTestUtil.getNumItemsInQueue(groupQueue) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0))
			fail();
  }
  catch (Exception e) {e.printStackTrace(); fail();}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	    DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
 		  DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
  	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
   	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
	DispatcherTestUtil.deleteBio(configRule.getBioRef());
 	DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
		ASMLogout(agentName_1, new String("EPNY"));
		uow.save();
		uow.close();
    }
    catch (Exception e) {}
    if (bs != null) 
   		bs.cleanup();
   }
  }		

	public void testRouterIntegration_4a() throws EpiException {

/*
 * Test #4a -
 * 2 Agents;
 * neither agent is logged in
 * agent 2 is working
 * 
 * Procedure - 
 * Call "dispatchToAgent" specifying Agent 1
 *
 * Expected Result -
 * The interaction on Agent 2's queue should be moved to Agent 1's queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;
	
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";
	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		String mode = Integer.toString(0);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());

		// Step 14: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);

		// Step 15: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 16: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		// dispatchToAgent names the target agent directly and takes no last argument. No one is
		// logged in here, and the item is still expected on Agent 1's queue.
		dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_1);
		uow.save();
		
		// Step 17: Assertion
		if(!(DispatcherTestUtil.getNumItemsInQueue(agent_1) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0))
			fail();
			
  }
  catch (Exception e) {e.printStackTrace(); fail();}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	    DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
  		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
     	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
      	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
    if (bs != null) 
   		bs.cleanup();
   }
  }		      

	public void testRouterIntegration_4b() throws EpiException {

/*
 * Test #4b -
 * 2 Agents;
 * agent 1 is not working
 * agent 2 is working
 * 
 * Procedure - 
 * Call "dispatchToAgent" specifying Agent 1
 *
 * Expected Result -
 * The interaction on Agent 2's queue should be moved to Agent 1's queue
 */

	BioService bs = null;
	UnitOfWork uow = null;

	Vector v = new Vector();
	Dispatcher dispatcher = null;
	Bio groupQueue = null;
	Bio userData_1 = null;
	Bio userData_2 = null;
	Bio agent_1 = null;
	Bio agent_2 = null;
	Bio agntOperGroupQueue_1 = null;
	Bio agntOperGroupQueue_2 = null;
	Bio configRule = null;
	Bio task = null;
	
	String groupQueueName = "Group Queue 1";
	String agentName_1 = "Agent 1";
	String agentName_2 = "Agent 2";
	GUID agentID_1 = new GUID();
	GUID agentID_2 = new GUID();

	try {
		// Step 1: Get Bio Service and UOW
		bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
		uow = bs.getUnitOfWork();
		
		// Step 2: Create Queues
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
		DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
		DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

		// Step 3: Create Group Queue
		// NOTE: When this code runs in a loop, ensure that groupQueueID 
		// is not repeated.
		GUID groupQueueID = new GUID();
		groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
		Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
		BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

		// Step 7: Create Users
		userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
		userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

		// Step 8: Create Agents
		agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "0", null);
		agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);

		// Step 9: Associate Agents with Group Queue
		GUID agntOperGroupQueueID_1 = new GUID();
		agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		GUID agntOperGroupQueueID_2 = new GUID();
		agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

		// Step 10: Create Config Rule
		GUID configRuleID = new GUID();
		String mode = Integer.toString(0);
		String algorithm = Integer.toString(0);
		configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
	
		// Step 11: Add Interaction to the Agent Queue
		task = DispatcherTestUtil.createTask(uow, agentID_2);
		DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
	
		// Step 12: Refresh Data
		groupQueues = uow.findByQuery(groupQueueQuery);
		groupQueue = groupQueues.elementAt(0);
		
		// Step 13: Lock Work Item
		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
		QueueHelper.lockItemOnCurrentQueue(task);
		
		// Step 14: Call Routing Algorithm
		dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
		dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_1);
		uow.save();
		
		// Step 15: Assertion
		if(!(DispatcherTestUtil.getNumItemsInQueue(agent_1) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0))
			fail();
  }
  catch (Exception e) {e.printStackTrace(); fail();}
  finally {
    try {
      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	  DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
		DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
		DispatcherTestUtil.deleteBio(task.getBioRef());
		DispatcherTestUtil.deleteBio(agent_1.getBioRef());
		DispatcherTestUtil.deleteBio(agent_2.getBioRef());
     	DispatcherTestUtil.deleteBio(userData_1.getBioRef());
      	DispatcherTestUtil.deleteBio(userData_2.getBioRef());
		DispatcherTestUtil.deleteBio(configRule.getBioRef());
  		DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
    }
    catch (Exception e) {}
    if (bs != null) 
   		bs.cleanup();
   }
  }		      

	public void testRouterIntegration_4c() throws EpiException {

	/*
	 * Test #4c -
	 * 3 Agents;
	 * agent 2 is working
	 * agent 3 is not working and is a child of agent 1
	 * 
	 * Procedure - 
	 * Call "dispatchToAgent" specifying Agent 3
	 *
	 * Expected Result -
	 * The interaction on Agent 2's queue should be moved to Agent 1's queue
	 */

		BioService bs = null;
		BioService bs_1 = null;
		UnitOfWork uow = null;
		UnitOfWork uow_1 = null;
	
		Vector v = new Vector();
		Dispatcher dispatcher = null;

		// BioRefs are kept instead of Bios because the first objects come from a unit of work that
		// is closed mid-test. The finally block deletes by these refs rather than through Bios
		// tied to the closed uow.
		BioRef groupQueueRef = null;
		BioRef userDataRef_1 = null;
		BioRef userDataRef_2 = null;
		BioRef userDataRef_3 = null;
		BioRef agentRef_1 = null;
		BioRef agentRef_2 = null;
		BioRef agentRef_3 = null;
		BioRef agntOperGroupQueueRef_1 = null;
		BioRef agntOperGroupQueueRef_2 = null;
		BioRef agntOperGroupQueueRef_3 = null;
		Bio configRule = null;
		Bio task = null;
		
		String groupQueueName = "Group Queue 1";
		// Tests 4c and 4d use names without spaces, and the queue names and user data follow them.
		String agentName_1 = "Agent1";
		String agentName_2 = "Agent2";
		String agentName_3 = "Agent3";
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		GUID agentID_3 = new GUID();

		try {
			// Step 1: Get Bio Service and UOW
			bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Step 2: Create Queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_3);
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

			// Step 3: Create Group Queue
			// NOTE: When this code runs in a loop, ensure that groupQueueID 
			// is not repeated.
			GUID groupQueueID = new GUID();
			Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			groupQueueRef = groupQueue.getBioRef();
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

			// Step 4: Create Users
			Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
			userDataRef_1 = userData_1.getBioRef();
			Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
			userDataRef_2 = userData_2.getBioRef();
			
			// Step 5: Create Agent 1 and 2
			Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
			agentRef_1 = agent_1.getBioRef();
			Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
			agentRef_2 = agent_2.getBioRef();

			// Agents 1 and 2 are committed here and the first service is closed and cleaned. The
			// rest of the test runs against a second BioService with empty caches. bs is not
			// cleaned again in the finally block.
			uow.save();
			uow.close();
			if (bs != null) 
				bs.cleanup();

			// Step 7: Create new BioService to clear cache
			bs_1 = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow_1 = bs_1.getUnitOfWork();
			
			// Agent 1 is found again by its GUID in the new unit of work, so Agent 3 can name it
			// as parent from that same uow. The GUID is new for this run, so the query matches one
			// agent.
			Query agent_1Query = new Query("agent", "agent.agent_id=\"" + agentID_1 + '"', null);
			BioCollection agents = uow_1.findByQuery(agent_1Query);
			agent_1 = agents.elementAt(0);
			
			// Step 8: Refresh group queue and create Agent 3
			groupQueues = uow_1.findByQuery(groupQueueQuery);
			groupQueue = groupQueues.elementAt(0);
		
			Bio userData_3 = DispatcherTestUtil.createUserData(uow_1, agentName_3);
			userDataRef_3 = userData_3.getBioRef();
			// The last argument makes Agent 1 the parent of Agent 3.
			Bio agent_3 = DispatcherTestUtil.createAgent(uow_1, agentName_3, userData_3, agentID_3, groupQueues, "0", agent_1);
			agentRef_3 = agent_3.getBioRef();
			
			// Step 7: Associate Agents with Group Queue
			GUID agntOperGroupQueueID_1 = new GUID();
			Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow_1, agntOperGroupQueueID_1, groupQueue, agentID_1);
			agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();
			GUID agntOperGroupQueueID_2 = new GUID();
			Bio agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow_1, agntOperGroupQueueID_2, groupQueue, agentID_2);
			agntOperGroupQueueRef_2 = agntOperGroupQueue_2.getBioRef();
			GUID agntOperGroupQueueID_3 = new GUID();
			Bio agntOperGroupQueue_3 = DispatcherTestUtil.createAgentOperGroupQueue(uow_1, agntOperGroupQueueID_3, groupQueue, agentID_3);
			agntOperGroupQueueRef_3 = agntOperGroupQueue_3.getBioRef();

			// Step 8: Create Config Rule
			GUID configRuleID = new GUID();
			String mode = Integer.toString(0);
			String algorithm = Integer.toString(0);
			configRule = DispatcherTestUtil.createConfigRule(uow_1, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
		
			// Step 9: Add Interaction to the Agent Queue
			task = DispatcherTestUtil.createTask(uow_1, agentID_2);
			DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
		
			// Step 10: Refresh Data
			groupQueues = uow_1.findByQuery(groupQueueQuery);
			groupQueue = groupQueues.elementAt(0);

			// Step 11: Lock Work Item
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			QueueHelper.lockItemOnCurrentQueue(task);
			
			// Step 12: Call Routing Algorithm
			dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
			// The target is Agent 3, yet the assertion below expects the item on Agent 1's queue
			// and none on Agent 3's.
			dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_3);
			uow_1.save();
			
			// Step 13: Assertion
			if(!(DispatcherTestUtil.getNumItemsInQueue(agent_1) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0 && DispatcherTestUtil.getNumItemsInQueue(agent_3) == 0))
				fail();
	  }
	  catch (Exception e) {e.printStackTrace(); fail();}
	  finally {
	    try {
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_3);
	      DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
			DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
			DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_2);
			DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_3);
			DispatcherTestUtil.deleteBio(task.getBioRef());
			// Agent 3 was created with Agent 1 as its parent and is deleted before Agent 1; keep
			// the child ahead of the parent.
			DispatcherTestUtil.deleteBio(agentRef_3);
			DispatcherTestUtil.deleteBio(agentRef_1);
			DispatcherTestUtil.deleteBio(agentRef_2);
			DispatcherTestUtil.deleteBio(userDataRef_1);
			DispatcherTestUtil.deleteBio(userDataRef_2);
			DispatcherTestUtil.deleteBio(userDataRef_3);
			DispatcherTestUtil.deleteBio(configRule.getBioRef());
			DispatcherTestUtil.deleteBio(groupQueueRef);
			uow_1.save();
			uow_1.close();
	    }
	    catch (Exception e) {}
   		// Only bs_1 is cleaned here; bs was already cleaned when the first unit of work was
   		// closed.
   		if (bs_1 != null) 
   			bs_1.cleanup();
	   }
	  }		      

	public void testRouterIntegration_4d() throws EpiException {

		/*
		 * Test #4d -
		 * 3 Agents;
		 * agent 1 is not working
		 * agent 2 is working
		 * agent 3 is not working and is a child of agent 1
		 * 
		 * Procedure - 
		 * Call "dispatchToAgent" specifying Agent 3
		 *
		 * Expected Result -
		 * The interaction on Agent 2's queue should be moved to Agent 1's queue
		 */

		BioService bs = null;
		UnitOfWork uow = null;
	
		Vector v = new Vector();
		Dispatcher dispatcher = null;
		Bio groupQueue = null;
		Bio userData_1 = null;
		Bio userData_2 = null;
		Bio userData_3 = null;
		Bio agent_1 = null;
		Bio agent_2 = null;
		Bio agent_3 = null;
		Bio agntOperGroupQueue_1 = null;
		Bio agntOperGroupQueue_2 = null;
		Bio agntOperGroupQueue_3 = null;
		Bio configRule = null;
		Bio task = null;
		
		String groupQueueName = "Group Queue 1";
		String agentName_1 = "Agent1";
		String agentName_2 = "Agent2";
		String agentName_3 = "Agent3";
		GUID agentID_1 = new GUID();
		GUID agentID_2 = new GUID();
		GUID agentID_3 = new GUID();

		try {
			// Step 1: Get Bio Service and UOW
			bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Step 2: Create Queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_3);
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

			// Step 3: Create Group Queue
			// NOTE: When this code runs in a loop, ensure that groupQueueID 
			// is not repeated.
			GUID groupQueueID = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

			// Step 4: Create Users
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
			userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
			userData_3 = DispatcherTestUtil.createUserData(uow, agentName_3);

			// Step 5: Create Agents
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "0", null);
			agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
			// Unlike 4c, all three agents and the parent link are built in one unit of work with
			// no cache reset in between. Agent 1 also gets "0" here.
			agent_3 = DispatcherTestUtil.createAgent(uow, agentName_3, userData_3, agentID_3, groupQueues, "0", agent_1);

			// Step 6: Add Users to group queue
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
			GUID agntOperGroupQueueID_2 = new GUID();
			agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);
			GUID agntOperGroupQueueID_3 = new GUID();
			agntOperGroupQueue_3 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_3, groupQueue, agentID_3);

			// Step 7: Create Config Rule
			GUID configRuleID = new GUID();
			String mode = Integer.toString(0);
			String algorithm = Integer.toString(0);
			configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
		
			// Step 8: Add Interaction to the Agent Queue
			task = DispatcherTestUtil.createTask(uow, agentID_2);
			DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
		
			// Step 9: Refresh Data
			groupQueues = uow.findByQuery(groupQueueQuery);
			groupQueue = groupQueues.elementAt(0);

			// Step 10: Lock Work Item
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			QueueHelper.lockItemOnCurrentQueue(task);
			
			// Step 11: Call Routing Algorithm
			dispatcher = (Dispatcher)mgr.getLocalService( "Dispatcher" );
			dispatcher.dispatchToAgent(task.getUnitOfWork(), groupQueue, task, agent_3);
			uow.save();
			
			// Step 12: Assertion
			if(!(DispatcherTestUtil.getNumItemsInQueue(agent_1) == 1 && DispatcherTestUtil.getNumItemsInQueue(agent_2) == 0 && DispatcherTestUtil.getNumItemsInQueue(agent_3) == 0))
				fail();
	  }
	  catch (Exception e) {e.printStackTrace(); fail();}
	  finally {
	    try {
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
	      DispatcherTestUtil.removeQueueServiceQueue(agentName_3);
	      DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
			DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
			DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());
			DispatcherTestUtil.deleteBio(agntOperGroupQueue_3.getBioRef());
			DispatcherTestUtil.deleteBio(task.getBioRef());
			DispatcherTestUtil.deleteBio(agent_3.getBioRef());
			DispatcherTestUtil.deleteBio(agent_1.getBioRef());
			DispatcherTestUtil.deleteBio(agent_2.getBioRef());
			DispatcherTestUtil.deleteBio(userData_1.getBioRef());
			DispatcherTestUtil.deleteBio(userData_2.getBioRef());
			DispatcherTestUtil.deleteBio(userData_3.getBioRef());
			DispatcherTestUtil.deleteBio(configRule.getBioRef());
			DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
			uow.save();
			uow.close();
	    }
	    catch (Exception e) {}
   	bs.cleanup();
  }
 }      

	public void testRouterIntegration_4e() throws EpiException {
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite(DispatcherRouterTests.class);
		return testSuite;
	}
}
