/*
 * Integration tests that drive the Dispatcher service and agent state changes sent through
 * CtiService against live Bio data and queue service queues. The helper methods each build a
 * CtiWorkItem for one agent action, set its parameters, mark the destination location type as
 * "manager", and process it synchronously through the CtiService held in _ejbSvc. That field is
 * set in setUp and cleared in tearDown, so the helpers work only while a test runs. Each test
 * creates queues and Bio records through DispatcherTestUtil in an optimistic unit of work. It then
 * logs an agent in and, in some tests, locks and dispatches tasks. After sleeping it compares
 * queue item counts, and its finally block removes everything it created and logs the agent out.
 */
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
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DispatcherASMTests extends ServerSideEpnyTestCase
{
	/**
	 * Read once when the class loads and passed to every getBioService call below; if the property
	 * is not set this is null.
	 */
	private static final String APPNAME = System.getProperty("application.name");
	private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);
	/**
	 * CtiService used by every request helper; it is null outside setUp/tearDown, so a helper
	 * called then fails on dereference.
	 */
	private CtiService _ejbSvc;
	/**
	 * Prefix for the group queue's queue service queue name, used only in testASMIntegration_1b;
	 * the same prefixed name must reach removeQueueServiceQueue in cleanup or the queue is left
	 * behind.
	 */
	private static final String GRPQ_ = "GRPQ_";
	/**
	 * Prefix for each agent's queue service queue name, used only in testASMIntegration_1b, with
	 * the same create/remove pairing rule as the group prefix.
	 */
	private static final String AGNT_ = "AGNT_";

    /**
     * The name selects which test method runs; suite() uses this to build a single-test suite.
     */
    public DispatcherASMTests(String pName)
    {
        super(pName);
    }

	public void setUp() throws Exception
	{
		// The base class is set up first so the server-side environment exists before the service
		// lookup below.
		super.setUp();
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();   
        // Looked up as a local service by name; the cast fails with ClassCastException if the
        // registered object is not a CtiService.
        _ejbSvc =  (CtiService) mgr.getLocalService("CtiService");        	
	}
	
	public void tearDown() throws Exception
	{
		super.tearDown();
		// Cleared after the base teardown so no helper can reuse a service from a finished test.
		_ejbSvc = null;
	}

	/**
	 * Sends an "epnyASMAgentLogin" request carrying the agent id and subsystem, and returns the
	 * reply item that processWorkItemSync produces. Tests call it with "EPNY" as the subsystem,
	 * and testASMIntegration_1b also calls it with a null agent id before the real agent login.
	 */
	public CtiWorkItem ASMLogin(String agentID, String sub) throws RemoteException {
        CtiWorkItem ci = null;

        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");

        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);

        // Every helper sets this location type after its parameters and just before synchronous
        // processing; the request is not sent until then.
        tReq.getDestination().setLocationType("manager");

        ci = _ejbSvc.processWorkItemSync(tReq);
        
        return ci;
    }

    /**
     * Mirror of the String ASMLogin overload using the "epnyASMAgentLogout" action, with the same
     * two parameters and routing.
     */
    public CtiWorkItem ASMLogout(String agentID, String sub) throws RemoteException {
        CtiWorkItem ci = null;
     
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogout");

        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem",sub);

        tReq.getDestination().setLocationType("manager");

        ci = _ejbSvc.processWorkItemSync(tReq);
        
        return ci;
    }    

    /**
     * Converts the GUID with getStringForInsert and delegates, so a GUID agent and its string form
     * produce the same request.
     */
    public CtiWorkItem ASMLogin(GUID agentID, String sub) throws RemoteException {
        return ASMLogin(agentID.getStringForInsert(), sub);
    }

    /**
     * GUID form of ASMLogout, converting the id the same way as the GUID login overload.
     */
    public CtiWorkItem ASMLogout(GUID agentID, String sub) throws RemoteException {
        return ASMLogout(agentID.getStringForInsert(), sub);
    }
    
    /**
     * Unlike the other helpers the action name here has no "ASM" prefix; the Vector is passed
     * whole as a single parameter.
     */
    public CtiWorkItem SkillGroupLogin(String agentID, Vector v) throws RemoteException {
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyAgentSkillGroupLogin");    
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_SkillGroupVector",v);
    
        tReq.getDestination().setLocationType("manager");    
        CtiWorkItem ci = _ejbSvc.processWorkItemSync(tReq);
        return ci;  
    }
    
    /**
     * Same request shape as SkillGroupLogin plus a channel parameter; the tests pass "EMAIL" and a
     * Vector holding only the group queue name.
     */
    public CtiWorkItem ASMChannelLogin(String agentID, String Channel, Vector v) throws RemoteException {
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentChannelLogin");    
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_SkillGroupVector",v);
        tReq.setParameter("epnyASMParam_Channel", Channel);
    
        tReq.getDestination().setLocationType("manager");    
        CtiWorkItem ci = _ejbSvc.processWorkItemSync(tReq);
        return ci;  
    }

    /**
     * Sends "epnyASMMakeAccepting" for the agent; the tests call it after channel login and, in
     * some tests, toggle it with MakeUnaccepting around dispatches.
     */
    public CtiWorkItem MakeAccepting(String agentID) throws RemoteException {
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeAccepting");    
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
      
        tReq.getDestination().setLocationType("manager");    
        CtiWorkItem ci = _ejbSvc.processWorkItemSync(tReq);
        return ci;  
    }

    /**
     * Counterpart of MakeAccepting using the "epnyASMMakeUnaccepting" action.
     */
    public CtiWorkItem MakeUnaccepting(String agentID) throws RemoteException {
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeUnaccepting");    
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
      
        tReq.getDestination().setLocationType("manager");    
        CtiWorkItem ci = _ejbSvc.processWorkItemSync(tReq);
        return ci;  
    }

    // Full integration tests:
    // ASM comes in, make sure it's dealt with right.
	
	// Login Agent.
	// Send Task into Queue.
	// Check if ASM dispatches 
	public void testASMIntegration_1a()
	{
		BioService bs = null;
		UnitOfWork uow = null; 
		Vector v = new Vector();
		
		// Mock ASM
		Dispatcher dispatcher = null;
		
		// Test objects
		String groupQueueName = "Group Queue 1";
		String agentName_1    = "Agent 1";
		
		// CSR Bio Objects
		Bio groupQueue = null;
		Bio userData_1 = null;
		Bio agent_1    = null;
		Bio agntOperGroupQueue_1 = null;		
		
		// Generated before the try block so the same id links the agent record and its agent oper
		// group queue record.
		GUID agentID_1    = new GUID();

		
		try
		{
			// Each test gets its own Bio service and unit of work; bs.cleanup in the finally block
			// releases the service even when the inner cleanup throws.
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Creating mock queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);	
			// Queue service queues here use the plain names, so cleanup must remove them under
			// those same unprefixed names.
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);				
			// Creating Group Queue
			GUID groupQueueID    = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			// Getting group queue into collection so we can call it
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			// The query matches on the new group queue GUID, quoted inside the filter, and the
			// resulting collection is what createAgent receives as the agent's group queues.
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
				
			// Creating User Data
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
            
            // Creating Agents	
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
			
			// Create Agent Oper Group Queue object
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
			
			//Login
			v.add(groupQueueName);
			// Login order is subsystem login, channel login on "EMAIL" with the group queue name,
			// then make accepting.
			ASMLogin(agentName_1, new String("EPNY"));
			ASMChannelLogin(agentName_1, "EMAIL", v);
			MakeAccepting(agentName_1);
			
			// Waits 20 seconds for asynchronous handling; no queue counts are checked afterwards,
			// so the test fails only if an exception is thrown.
			Thread.sleep(20000);
	   }
	   catch (Exception ex)
	   {
		  ex.printStackTrace();
		  // Any exception in setup or login prints its stack and fails the test, and the finally
		  // block still runs.
		  fail();
	   }
	   finally
	   {
		   // All cleanup shares one try, so the first step that throws skips every later step,
		   // including logout, save and close; that exception is swallowed.
		   try
		   {
				// Remove Queue Service queues
				DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
				DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
				// Delete the Biobjects
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
				DispatcherTestUtil.deleteBio(agent_1.getBioRef());
				DispatcherTestUtil.deleteBio(userData_1.getBioRef());
				DispatcherTestUtil.deleteBio(groupQueue.getBioRef());
				ASMLogout(agentName_1, new String("EPNY"));
				// Saves and closes the unit of work only after the agent has been logged out.
				uow.save();
				uow.close();    	
			}
		    catch (Exception ex)
		    {
			    // Do Nothing.  No cleanup during 
			    // exception handling.
		    }
		    // Outside the inner try so the Bio service is cleaned up whichever cleanup step
		    // failed.
		    if (bs != null) bs.cleanup();
	   }
	}
	
	// Login Agent
	// Send Task in
	// check if done right
	public void testASMIntegration_1b()
	{
		BioService bs = null;
		UnitOfWork uow = null; 
		Vector v = new Vector();
		
		// Mock ASM
		Dispatcher dispatcher = null;
		
		// Test objects
		String groupQueueName = "Group Queue 1";
		String agentName_1    = "Agent 1";
		String agentName_2    = "Agent 2";
		
		// CSR Bio Objects
		Bio groupQueue = null;
		Bio userData_1 = null;
		// BioRefs are kept alongside the Bio objects because the unit of work is replaced twice
		// below; the refs are re-resolved with fetchBio in each new unit of work and are what
		// cleanup deletes.
		BioRef userData_1Ref = null;
		Bio userData_2 = null;
		BioRef userData_2Ref = null;		
		Bio agent_1    = null;
		Bio agent_2    = null;
		Bio agntOperGroupQueue_1    = null;
		BioRef agntOperGroupQueue_1Ref = null;
		Bio agntOperGroupQueue_2    = null;		
		BioRef agntOperGroupQueue_2Ref = null;
		Bio task = null;
		BioRef taskRef = null;
		
		Bio configRule = null;
		BioRef configRuleRef = null;
		
		BioRef agent_1Ref = null;
		BioRef agent_2Ref = null;
		BioRef groupQueueRef = null;
		
		GUID agentID_1    = new GUID();
		GUID agentID_2    = new GUID();
		String  mode;
		String  algorithm;
		
		try
		{
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
	
			//get mock ASM 
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			// The Dispatcher is fetched from the same local service manager that supplies
			// CtiService.
			dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher");	
		
			// Creating mock queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);	
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_2);				
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName);				
			
			// Creating Group Queue
			GUID groupQueueID    = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			groupQueueRef = groupQueue.getBioRef();
			// Getting group queue into collection so we can call it
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
			
			// Creating User Data
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
			userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
			userData_1Ref = userData_1.getBioRef();
			userData_2Ref = userData_2.getBioRef();		
			
			// Creating Agent 
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
			agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
			agent_1Ref = agent_1.getBioRef();
			agent_2Ref = agent_2.getBioRef();		
			
			// Creating Agent Oper Group Queue
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);			
			agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();
			
			GUID agntOperGroupQueueID_2 = new GUID();
			agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);		
			agntOperGroupQueue_2Ref = agntOperGroupQueue_2.getBioRef();
			
			// Creating a Config Rule
			GUID configRuleID = new GUID();
			// Mode and algorithm are both passed to createConfigRule as the string "0".
			mode = Integer.toString(0);
			algorithm = Integer.toString(0);
			configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");	        
			configRuleRef = configRule.getBioRef();
				
			// Create Task with no available agents and put in group queue.
			task = DispatcherTestUtil.createTask(uow, null);
			taskRef = task.getBioRef();
		
			// Must commit task to database before dispatcher can use it.
			uow.save();
			// After the save, the old service is cleaned up and a fresh service and unit of work
			// are obtained; the task is then fetched again through its ref rather than reused from
			// the old unit of work.
			bs.cleanup();
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
		    
			// Lock the task and dispatch it to the second agent
			task = uow.fetchBio(taskRef);
			// The task is locked on its current queue before it is handed to the dispatcher; every
			// dispatch call in this file follows the same lock-then-dispatch order.
			QueueHelper.lockItemOnCurrentQueue(task);
			// Agent 2 is fetched in the current unit of work; passing the Bio from the earlier
			// unit of work would mix units of work.
			dispatcher.dispatchToAgent(uow, null, task, uow.fetchBio(agent_2Ref));
			uow.save();
		    
			// A third unit of work is opened after this save, and the task is fetched again
			// through its ref.
			bs.cleanup();
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			task = uow.fetchBio(taskRef);		
		    
			//Login
			v.add(groupQueueName);
			// The cast picks the String overload, since a bare null matches both the String and
			// GUID versions and would not compile.
			ASMLogin((String)null, "EPNY");	   // Login Bio Service
			ASMLogin(agentName_1, new String("EPNY"));	 // Login agent
			ASMChannelLogin(agentName_1, "EMAIL", v);
			// Agent 1 is made unaccepting and then accepting after channel login, so the last
			// state sent is accepting.
			MakeUnaccepting(agentName_1);
			MakeAccepting(agentName_1);		
		    
			// Expected Results: Task assigned to ASM Agent 
		    
			// Handle event of item arriving
			Thread.sleep(5000);
			groupQueues = uow.findByQuery(groupQueueQuery);
			groupQueue = groupQueues.elementAt(0);	
			task = uow.fetchBio(taskRef);
			
			QueueHelper.lockItemOnCurrentQueue(task);									
			// Dispatch and save go through the task's own unit of work, which here is the current
			// uow because the task was just fetched from it.
			dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
			task.getUnitOfWork().save();
		    
		    // Passes only if agent 1 holds exactly one item, while agent 2 and the group queue
		    // hold none; each Bio is fetched through its ref in the current unit of work.
		    if(DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_1Ref)) != 1 ||
				DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_2Ref)) != 0 ||
				DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(groupQueueRef)) != 0 )
			{
				fail();
			}
	    }
	    catch (Exception ex)
	    {
	 	   ex.printStackTrace();
		   fail();
	    }
	    finally
	    {
		    try
		    {
				// Remove Queue Service queues
				DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
				DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_2);
				DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName);
				
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);	// get rid of agent oper group queue
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_2Ref);	// get rid of agent oper group queue	   
				DispatcherTestUtil.deleteBio(taskRef);
				DispatcherTestUtil.deleteBio(agent_1Ref);
				DispatcherTestUtil.deleteBio(agent_2Ref);
				DispatcherTestUtil.deleteBio(userData_1Ref);
				DispatcherTestUtil.deleteBio(userData_2Ref);
				DispatcherTestUtil.deleteBio(configRuleRef);
				DispatcherTestUtil.deleteBio(groupQueueRef);

				ASMLogout(agentName_1, new String("EPNY"));
				// The null-id session is logged out last, after the agent, reversing the login
				// order.
				ASMLogout((String)null, "EPNY");	   // Logout Bio Service
				uow.save();
				uow.close();    	
			}
			catch (Exception ex)
			{
			   // Do Nothing.  No cleanup during 
			   // exception handling.
			}
		    // Runs outside the inner try, so the last Bio service is released even if cleanup
		    // threw.
		    if (bs != null) bs.cleanup();
	    }
	}
	
	// Like test#2 except won't find agent and looking in queue not led to one
	public void testASMIntegration_1c()
	{
		BioService bs = null;
		UnitOfWork uow = null; 
		Vector v = new Vector();
		
		// Mock ASM
		Dispatcher dispatcher = null;
		
		// Test objects
		String groupQueueName = "Group Queue 1";
		String agentName_1    = "Agent 1";
		String agentName_2    = "Agent 2";
		
		// CSR Bio Objects
		Bio groupQueue = null;
		Bio userData_1 = null;
		Bio userData_2 = null;
		Bio agent_1    = null;
		Bio agent_2    = null;
		Bio agntOperGroupQueue_1    = null;
		Bio agntOperGroupQueue_2    = null;
		Bio task = null;
		Bio configRule = null;
		
		GUID agentID_1    = new GUID();
		GUID agentID_2    = new GUID();
		String  mode;
		String  algorithm;
		
		try
		{
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Creating mock queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);	
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);				
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);				
		
			// Creating Group Queue
			GUID groupQueueID    = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			// Getting group queue into collection so we can call it
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
			
			// Creating User Data
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
			userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
			
			// Creating Agent 
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
			agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
			
			// Creating Agent Oper Group Queue
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);			
			GUID agntOperGroupQueueID_2 = new GUID();
			agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);		
			
			// Creating a Config Rule
			GUID configRuleID = new GUID();
			mode = Integer.toString(0);
			algorithm = Integer.toString(0);
			configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");	        
			
			// Create Task assigned to the second agent and put it in that agent's queue
			task     = DispatcherTestUtil.createTask(uow, agentID_2);			
			DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
			
			//Login
			v.add(groupQueueName);
			ASMLogin(agentName_1, new String("EPNY"));	 // Login agent
			ASMChannelLogin(agentName_1, "EMAIL", v);
			// Unlike testASMIntegration_1b, agent 1 is left unaccepting when the dispatch happens.
			MakeUnaccepting(agentName_1);		
			
			// Expected Results: Task assigned to queue
			
			// Handle event of item arriving
			groupQueues = uow.findByQuery(groupQueueQuery);
			// The group queue is re-read from the same unit of work; elementAt(0) relies on the
			// query matching the group queue created above.
			groupQueue = groupQueues.elementAt(0);
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			QueueHelper.lockItemOnCurrentQueue(task);									
			// The Dispatcher is looked up only after the task has been locked, and the task's own
			// unit of work is used for dispatch and save.
			dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher"); 
			dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);
			task.getUnitOfWork().save();

			// Accepting and then unaccepting is sent after the dispatch, so agent 1 ends
			// unaccepting before the 20 second wait.
			MakeAccepting(agentName_1);	
			MakeUnaccepting(agentName_1);	
			
			Thread.sleep(20000);		
			
			// Passes only if neither agent's queue holds an item and the group queue holds exactly
			// one; the Bio objects checked are the ones created earlier in this same unit of work.
			if(DispatcherTestUtil.getNumItemsInQueue(agent_1) != 0 || 
			   DispatcherTestUtil.getNumItemsInQueue(agent_2) != 0 ||
			   DispatcherTestUtil.getNumItemsInQueue(groupQueue) != 1)
			{
				fail();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			fail();
		}
		 finally
		 {
			try
            {
				// Remove Queue Service queues
				DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
				DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
				DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
				
				// Every deletion goes through a Bio object here, so any Bio left null by an
				// earlier failure throws, and the remaining steps are skipped silently.
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());	// get rid of agent oper group queue
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());	// get rid of agent oper group queue	   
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
            catch (Exception ex)
            {
               // Do Nothing.  No cleanup during 
               // exception handling.
            }
			if (bs != null) bs.cleanup();
		 }
	}

	// Login agent
	// pulls the task that was in group queue
	public void testASMIntegration_1d()
	{
		BioService bs = null;
		UnitOfWork uow = null; 
		Vector v = new Vector();
		
		// Mock ASM
		Dispatcher dispatcher = null;
		
		// CSR Bio Objects
		Bio groupQueue = null;
		Bio userData_1 = null;
		Bio agent_1    = null;
		Bio agntOperGroupQueue_1    = null;

		GUID agentID_1    = new GUID();

		// Test objects
		String groupQueueName = "Group Queue 1";
		String agentName_1    = "Agent 1";
		
		try
		{

			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Creating mock queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);	
		
			// Creating Group Queue
			GUID groupQueueID    = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			// Getting group queue into collection so we can call it
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
			
			// Creating User Data
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);

			// Creating Agents	
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
		
			// Create Agent Oper Group Queue object
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
		
			//Login
			v.add(groupQueueName);
			ASMLogin(agentName_1, new String("EPNY"));
			ASMChannelLogin(agentName_1, "EMAIL", v);
			// As in testASMIntegration_1a, no dispatch is made and nothing is asserted after the
			// wait; only an exception fails the test.
			MakeAccepting(agentName_1);
		
			Thread.sleep(20000);
		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			fail();
		}
		 finally
		 {
			 try
			 {
				// Remove Queue Service queues
				DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
				// Cleanup removes just the one queue service queue created above, then the Bio
				// records with the oper group queue link first.
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());	// get rid of agent oper group queue
				DispatcherTestUtil.deleteBio(agent_1.getBioRef());	
				DispatcherTestUtil.deleteBio(userData_1.getBioRef());
				DispatcherTestUtil.deleteBio(groupQueue.getBioRef());

				ASMLogout(agentName_1, new String("EPNY"));
				uow.save();
				uow.close();    	
            }
            catch (Exception ex)
            {
               // Do Nothing.  No cleanup during 
               // exception handling.
            }
			if (bs != null) bs.cleanup();
		 }
	}
	
	// Mode is the push - pull mode.
	// Algorithm is the round-robin or least-recently-mod option

	public void testASMIntegration_1e()
	{
		BioService bs = null;
		UnitOfWork uow = null; 
		Vector v = new Vector();
		
		// Mock ASM
		Dispatcher dispatcher = null;
		
		// Test objects
		String groupQueueName = "Group Queue 1";
		String agentName_1    = "Agent 1";
		String agentName_2    = "Agent 2";
		
		// CSR Bio Objects
		Bio groupQueue = null;
		Bio userData_1 = null;
		Bio userData_2 = null;
		Bio agent_1    = null;
		Bio agent_2    = null;
		Bio agntOperGroupQueue_1    = null;
		Bio agntOperGroupQueue_2    = null;
        Bio task	   = null;
        Bio task_2     = null;
		Bio configRule = null;
		
		GUID agentID_1    = new GUID();
		GUID agentID_2    = new GUID();
		String  mode;
		String  algorithm;
		
		try
		{
			bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
			uow = bs.getUnitOfWork();
			
			// Creating mock queues
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);	
			DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);				
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);				
		
			// Creating Group Queue
			GUID groupQueueID    = new GUID();
			groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
			// Getting group queue into collection so we can call it
			Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);
			BioCollection groupQueues = uow.findByQuery(groupQueueQuery);
			
			// Creating User Data
			userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
			userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
			
			// Creating Agent 
			agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
			agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
			
			// Creating Agent Oper Group Queue
			GUID agntOperGroupQueueID_1 = new GUID();
			agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);			
			GUID agntOperGroupQueueID_2 = new GUID();
			agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);		
			
			// Creating a Config Rule
			GUID configRuleID = new GUID();
			mode = Integer.toString(0);
			algorithm = Integer.toString(0);
			// The first rule uses mode "0" and algorithm "0", the same as the other tests.
			configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, "1");
			
			// Create Task assigned to the second agent and put it in that agent's queue
			task = DispatcherTestUtil.createTask(uow, agentID_2);			
			// The first task is created for agent 2 and placed in agent 2's queue, as in
			// testASMIntegration_1c.
			DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());
		
			//Login
			v.add(groupQueueName);
			ASMLogin(agentName_1, new String("EPNY"));	 // Login agent
			ASMChannelLogin(agentName_1, "EMAIL", v);
			MakeUnaccepting(agentName_1);		
		
			// Expected Results: Task assigned to queue
		
			// Handle event of item arriving
			groupQueues = uow.findByQuery(groupQueueQuery);
			groupQueue = groupQueues.elementAt(0);
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			QueueHelper.lockItemOnCurrentQueue(task);									
			dispatcher = (Dispatcher) mgr.getLocalService("Dispatcher"); 
			// Dispatch and save go through the test's uow here instead of the task's own unit of
			// work.
			dispatcher.dispatch(uow, groupQueue, task, 1);
			uow.save();

			// create new rule
			DispatcherTestUtil.deleteBio(configRule.getBioRef());
			mode = Integer.toString(2);
			configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", null, mode, configRuleID, "1");	
            
			// create a second task for the second agent
			task_2 = DispatcherTestUtil.createTask(uow, agentID_2);			
			DispatcherTestUtil.addItemToQueue(agentName_2, task_2.getBioRef());

			// Handle event of item arriving
			QueueHelper.lockItemOnCurrentQueue(task_2);									
			dispatcher.dispatch(uow, groupQueue, task_2, 1);
			// Saved through task_2's unit of work, which createTask received as uow.
			task_2.getUnitOfWork().save();

			// Agent 1 becomes accepting only after both dispatches, and the 20 second wait gives
			// the asynchronous handling time before the counts are read.
			MakeAccepting(agentName_1);	 
			
			Thread.sleep(20000);		

			// Passes only if agent 1 holds one item, agent 2 none and the group queue one, so the
			// two tasks must end up in different places.
			if(DispatcherTestUtil.getNumItemsInQueue(agent_1) != 1 ||
			DispatcherTestUtil.getNumItemsInQueue(agent_2) != 0 ||
			DispatcherTestUtil.getNumItemsInQueue(groupQueue) != 1 ) // One task in here
			{
				fail();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			fail();
		}
		 finally
		 {
			try
            {
				// Remove Queue Service queues
				DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
				DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
				DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
				
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());	// get rid of agent oper group queue
				DispatcherTestUtil.deleteBio(agntOperGroupQueue_2.getBioRef());	// get rid of agent oper group queue	   
				DispatcherTestUtil.deleteBio(task.getBioRef());
				DispatcherTestUtil.deleteBio(task_2.getBioRef());
				DispatcherTestUtil.deleteBio(agent_1.getBioRef());
				DispatcherTestUtil.deleteBio(agent_2.getBioRef());
				DispatcherTestUtil.deleteBio(userData_1.getBioRef());
				DispatcherTestUtil.deleteBio(userData_2.getBioRef());
				// configRule now refers to the replacement rule, since the first one was already
				// deleted when the mode changed.
				DispatcherTestUtil.deleteBio(configRule.getBioRef());
				DispatcherTestUtil.deleteBio(groupQueue.getBioRef());

				ASMLogout(agentName_1, new String("EPNY"));
				uow.save();
				uow.close();    	
			}
			catch (Exception ex)
			{
			   // Do Nothing.  No cleanup during 
			   // exception handling.
			}
		    if (bs != null) bs.cleanup();
		 }
	}

	/**
	 * Only testASMIntegration_1a is added, so running this suite skips the other tests; a failure
	 * while adding prints its stack and the suite is still returned.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();
		try
		{
			testSuite.addTest(new DispatcherASMTests("testASMIntegration_1a"));
		}
		catch(Exception e)
		{
	    	e.printStackTrace();
		}
		return testSuite;
	}

}
