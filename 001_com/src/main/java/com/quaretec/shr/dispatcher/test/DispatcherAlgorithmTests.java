/*
 * Integration tests for the Dispatcher service, run server-side. Each dispatch test builds its own
 * data through one unit of work and DispatcherTestUtil: a queue-service queue, a group queue bio,
 * agents with user data, agent-to-group-queue links, a config rule and a task. It then locks the
 * task, calls dispatch, and checks either the agent's queue count or that an exception was thrown.
 * setUp looks up the CtiService that the ASM and skill-group helpers use, so those helpers work
 * only between setUp and tearDown. Each helper builds a named work item, addresses it to location
 * type "manager" and processes it synchronously.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests for the dispatcher's task dispatching algorithms.
 */
public class DispatcherAlgorithmTests extends ServerSideEpnyTestCase {
    /**
     * Read once when the class loads; every UnitOfWorkImpl in these tests is opened against this
     * application name.
     */
    private static final String APPNAME = System.getProperty("application.name");

    /**
     * The logger is registered under the Dispatcher class's category, not this test's.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);
    /**
     * Local CtiService looked up in setUp and cleared in tearDown; every work-item helper calls
     * through it.
     */
    private CtiService _ejbSvc;

	public DispatcherAlgorithmTests(String name) {
		super(name);
	}

    /**
     * @see junit.framework.TestCase#setUp()
     */
    public void setUp() throws Exception {
        // The base test case is set up first, before the service manager is asked for the CTI
        // service.
        super.setUp();

        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        _ejbSvc = (CtiService)mgr.getLocalService("CtiService");
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws Exception {
        super.tearDown();

        // Dropping the reference means a helper called after tearDown fails instead of reusing a
        // stale service.
        _ejbSvc = null;
    }

    /**
     * Builds an "epnyASMAgentLogin" work item carrying the agent user ID and subsystem, and
     * returns the reply from synchronous processing.
     */
    public CtiWorkItem ASMLogin(String agentID, String sub) throws RemoteException {
    	 CtiWorkItem ci = null;
         // Create the workitem and put the request parameters
         CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogin");
         tReq.setParameter("epnyParam_Agent_User_ID", agentID);
         tReq.setParameter("epnyASMParam_Subsystem", sub);
         // Every helper sets location type "manager" on the destination before processing the work
         // item.
         tReq.getDestination().setLocationType("manager");
         return _ejbSvc.processWorkItemSync(tReq);
    }

    /**
     * Mirror of ASMLogin that sends an "epnyASMAgentLogout" work item with the same two
     * parameters.
     */
    public CtiWorkItem ASMLogout(String agentID, String sub) throws RemoteException {
   	 CtiWorkItem ci = null;

        // Create the workitem and put the request parameters
        CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMAgentLogout");
        tReq.setParameter("epnyParam_Agent_User_ID", agentID);
        tReq.setParameter("epnyASMParam_Subsystem", sub);
        tReq.getDestination().setLocationType("manager");

        return _ejbSvc.processWorkItemSync(tReq);
   }

    /**
     * GUID overload: converts the ID with getStringForInsert and delegates to the String version.
     */
    public CtiWorkItem  ASMLogin(GUID agentID, String sub) throws RemoteException {
       return ASMLogin(agentID.getStringForInsert(), sub);
    }

    /**
     * GUID overload of ASMLogout, converting the ID the same way as the login overload.
     */
    public CtiWorkItem  ASMLogout(GUID agentID, String sub) throws RemoteException {
       return ASMLogout(agentID.getStringForInsert(), sub);
    }

    /**
     * Sends the agent ID and the whole skill-group Vector as a single parameter in one
     * "epnyAgentSkillGroupLogin" request.
     */
    public CtiWorkItem SkillGroupLogin(String agentID, Vector v) throws RemoteException {

       // Create the workitem and put the request parameters
       CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyAgentSkillGroupLogin");
       tReq.setParameter("epnyParam_Agent_User_ID", agentID);
       tReq.setParameter("epnyASMParam_SkillGroupVector", v);
       tReq.getDestination().setLocationType("manager");

       return _ejbSvc.processWorkItemSync(tReq);
   }

    /**
     * Takes only the agent user ID; unlike the ASM helpers there is no subsystem parameter.
     */
    public CtiWorkItem MakeUnavailable(String agentID) throws RemoteException {

       // Create the workitem and put the request parameters
       CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeUnavailable");
       tReq.setParameter("epnyParam_Agent_User_ID", agentID);
       tReq.getDestination().setLocationType("manager");

       return _ejbSvc.processWorkItemSync(tReq);
   }

    /**
     * Counterpart of MakeUnavailable that sends "epnyASMMakeAvailable" for the agent.
     */
    public CtiWorkItem MakeAvailable(String agentID) throws RemoteException {

       // Create the workitem and put the request parameters
       CtiWorkItem tReq = _ejbSvc.createWorkItem("epnyASMMakeAvailable");
       tReq.setParameter("epnyParam_Agent_User_ID", agentID);
       tReq.getDestination().setLocationType("manager");

       return _ejbSvc.processWorkItemSync(tReq);
   }

    public void testDispatcherAlgorithms_1a() {
    //TODO
    }

    public void testDispatcherAlgorithms_1b() {
        //TODO
    }

    public void testDispatcherAlgorithms_1c() {
        //TODO
    }

    public void testDispatcherAlgorithms_1d() {
        //TODO
    }

    /**
     * Dispatches a task to a group queue with one agent and expects it to land in that agent's queue.
     */
    public void testDispatcherAlgorithms_2a() {
        // Locals start as null so the finally block can reach them whichever step is in progress.
        UnitOfWork uow = null;
        Vector qResults = new Vector();
        Dispatcher dispatcher = null;

        Bio groupQueue = null;
        Bio userData_1 = null;
        Bio agent_1 = null;
        Bio agntOperGroupQueue_1 = null;
        Bio configRule = null;
        Bio task = null;

        String groupQueueName = "Group Queue 1";
        String agentName_1 = "Agent 1";

        try {
            // Optimistic-transaction unit of work; every bio below is created through it and it is
            // saved and closed in finally.
            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"}));
            // Registers a "Group_Queue" entry with the queue service under the same name as the
            // group queue bio created next.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);
            GUID groupQueueID = new GUID();
            groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);

            // Filters by the fresh GUID; a group queue ID X gives the condition
            // group_queue.group_queue_id="X".
            Query groupQueueQuery = new Query("group_queue","group_queue.group_queue_id=\""+groupQueueID+'"',null);
            BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

            userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);

            GUID agentID_1 = new GUID();
            // The agent gets the group queues found above, the string "1" and a null final
            // argument.
            agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, 1 +"", null);

            GUID agntOperGroupQueueID_1 = new GUID();
            agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);

            GUID configRuleID = new GUID();
            // Mode 1 and algorithm 1 are passed to createConfigRule as strings, together with the
            // "workflow_task" type; test 2b uses algorithm 0 instead.
            String mode = Integer.toString(1);
            String algorithm = Integer.toString(1);
            configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, 1 +"");

            // Task created with a null agent ID, unlike 2b, which ties its task to the second
            // agent.
            task = DispatcherTestUtil.createTask(uow, null);

            // The query is re-run after the agent, link and rule are created, and the first row
            // replaces the groupQueue reference that dispatch receives.
            groupQueues = uow.findByQuery(groupQueueQuery);
            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();


                        // The task is locked on its current queue before the Dispatcher service is
                        // fetched and called.
                        QueueHelper.lockItemOnCurrentQueue(task);
                        dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");
                    // Passes the task's own unit of work, the re-read group queue, the task and 1.
                    dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);

            System.out.println("####################");
            // Only printed and logged; the pass condition is the queue count below.
            String test = (String)groupQueue.get("internal_state");
            System.out.println("###########" + test + "#####");
            _log.debug("TESTINGNG", "TEST OUTPUT is ****** {0}",0, new Object[] {test});

            // Passes only when exactly one item sits in the agent's queue; zero or two both fail.
            if (DispatcherTestUtil.getNumItemsInQueue(agent_1) != 1) {
                fail();
            }
        } catch (EpiException e) {
            // cleanup is done in finally
            e.printStackTrace();
            fail();
        } finally {
            // Teardown removes the queue-service queues by name, then deletes each created bio
            // through its reference.
            try {
                DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agent_1.getBioRef());
                DispatcherTestUtil.deleteBio(userData_1.getBioRef());
                DispatcherTestUtil.deleteBio(configRule.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueue.getBioRef());

                // The unit of work is saved before it is closed.
                uow.save();
                uow.close();
            } catch (EpiException e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    /**
     * Dispatches a task already queued for a second agent; the dispatch is expected to throw.
     */
    public void testDispatcherAlgorithms_2b() {
        UnitOfWork uow = null;
        Vector qResults = new Vector();
        Dispatcher dispatcher = null;

        Bio groupQueue = null;
        Bio userData_1 = null, userData_2 = null;
        Bio agent_1 = null, agent_2 = null;
        Bio agntOperGroupQueue_1 = null, agntOperGroupQueue_2 = null;
        boolean dispatching = false;
        Bio configRule = null;
        Bio task = null;

        String groupQueueName = "Group Queue 1";
        String agentName_1 = "Agent 1", agentName_2 = "Agent 2";

        try {
            uow = new UnitOfWorkImpl(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy",new String[] {"dummy_role"}));
            // Only the second agent gets an individual queue, because the task is placed there
            // before dispatch.
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_2);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);
            GUID groupQueueID = new GUID();
            groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);

            Query groupQueueQuery = new Query("group_queue","group_queue.group_queue_id=\""+groupQueueID+'"',null);
            BioCollection groupQueues = uow.findByQuery(groupQueueQuery);

            userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
            userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);

            GUID agentID_1 = new GUID();
            GUID agentID_2 = new GUID();
            agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, 1 +"", null);
            agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, 1 +"", null);

            GUID agntOperGroupQueueID_1 = new GUID();
            agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);

            GUID agntOperGroupQueueID_2 = new GUID();
            agntOperGroupQueue_2 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_2, groupQueue, agentID_2);

            GUID configRuleID = new GUID();
            String mode = Integer.toString(1);
            // Algorithm 0 here, where test 2a uses 1; mode and rule type are unchanged.
            String algorithm = Integer.toString(0);

            configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "workflow_task", algorithm, mode, configRuleID, 1 +"");

            // The task carries the second agent's ID and is then added to that agent's individual
            // queue, so it starts out already queued.
            task = DispatcherTestUtil.createTask(uow, agentID_2);
            DispatcherTestUtil.addItemToQueue(agentName_2, task.getBioRef());

            groupQueues = uow.findByQuery(groupQueueQuery);
            groupQueue = groupQueues.elementAt(0);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

                           QueueHelper.lockItemOnCurrentQueue(task);
                           dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");
                       // Set just before dispatch, so the catch block can tell an exception from
                       // dispatch apart from one raised during setup or locking.
                       dispatching = true;
                       dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);



            // Reached only when dispatch returns normally, which this test treats as a failure.
            fail();

        } catch (EpiException e) {
            // cleanup is done in finally
            if (!dispatching) {
                // Reached only when the exception came before dispatch started, for example while
                // creating data or locking the task.
                e.printStackTrace();
                fail();
            }
        } finally {
            try {
                // Teardown removes the agent-2 and group queue-service queues, then deletes both
                // links, the task, both agents, both user-data bios, the rule and the group queue.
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
            } catch (EpiException e) {
                e.printStackTrace();
                fail();
            }
        }
    }

    public void testDispatcherAlgorithms_2c() {
        //TODO
    }

    public void testDispatcherAlgorithms_2d() {
        //TODO
    }

    public void testDispatcherAlgorithms_3a() {
        //TODO
    }

    public void testDispatcherAlgorithms_3b() {
        //TODO
    }

    public void testDispatcherAlgorithms_3c() {
        //TODO
    }

    public void testDispatcherAlgorithms_3d() {
        //TODO
    }

    /**
     * Builds a suite holding only the test named in the constructor argument, so the other test
     * methods are not run through this suite.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        try {
            //CHANGE TEST HERE
            testSuite.addTest(new DispatcherAlgorithmTests("testDispatcherAlgorithms_2a"));
        } catch (Exception e) {
            // A failure while building the suite is printed, and the suite is still returned.
            e.printStackTrace();
        }
        return testSuite;
    }

}
