/*
 * Three server-side JUnit tests build the same fixture and differ only in the configuration rules
 * they create. The fixture is queue-service queues for two agents and one group, a group queue
 * bio, user data and an agent record for each agent, and a link from agent_1 alone to the group
 * queue. Each test commits the fixture, then in a second unit of work hands the task directly to
 * agent_2 with dispatchToAgent. In a third unit of work it dispatches the task through the group
 * queue and asserts that agent_1 holds one queued item and agent_2 none. A finally block removes
 * the queues and deletes the saved bios whether the test passed or not, and suite() registers the
 * three tests by method name.
 */
package com.quaretec.shr.dispatcher.test;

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

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * <b>
 *      This test suite exercises the various junit test cases for the Dispatcher.
 *      These test cases test the Dispatcher as a whole and as a user would.
 *      Hence this test suite is referred to as the Blackbox Tests of the Dispatcher. 
 *      More specifically, the characteristics of these tests is that they test one or 
 *      more services of the Dispatcher; not individual routines. 
 *      Such tests are referred to as unit tests of the second kind.
 * 
 *      The following four services are tested: 
 *          - Queue Membership Update
 *          - Service Configuration
 *          - Agent/Group Configuration
 *          - Dispatching
 *      
 *      The following checklist of test cases is used to evaluate the various
 *      combination possibilities of the four services listed above. They are:
 *      
 *                  Queue Membership Update
 *              y
 *              N|
 *            --- -----------------------    
 *            y |       =>  (2) 
 *   Task     -- -------------------------
 *   Exists   N |       =>  (3)      1
 * 
 * 
 *  1: A Queue Membership Update recently occured while a task was not in the AC tier. 
 *  2: There is no task available                     
 *  3: By the time of the Queue Membership Update, there is no task available.                                                
 * 
 */
public class DispatcherServiceConfigurationTests extends ServerSideEpnyTestCase
{
    /**
      * The name of the application deployed on the server, read from the
      * application.name system property.
      */
    private static final String APPNAME = System.getProperty("application.name");
    /**
     * The logger is keyed on the Dispatcher class, not this test class, so test output lands in
     * the Dispatcher's category.
     */
    private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);

    /**
     * Constructor for DispatcherServiceConfigurationTests.
     * @param name the name of the test method to run
     */
    public DispatcherServiceConfigurationTests(String name)
    {
        // JUnit runs the test method whose name matches this string, so each name passed in
        // suite() must match a public test method.
        super(name);
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    public void setUp() throws Exception
    {
        // Nothing is added to the base class setup; each test builds and removes its own fixture.
        super.setUp();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws Exception
    {
        // Nothing is added to the base class teardown; each test's finally block removes the
        // fixture.
        super.tearDown();
    }


    /**
     * 
     * Test the of the test case: (1)
     * 
     */
    public void testServiceConfiguration_1() 
    {
        // Every reference is declared outside the try so the finally block can delete whatever was
        // created; any that setup never reached stays null.
        BioService bs = null;
        UnitOfWork uow = null;
        Vector taskCrumbs = new Vector();
        Dispatcher dispatcher = null;
        Bio task = null;
        BioCollection groupQueues = null;
        // The same three queue names are used when the queue-service queues are created and again
        // when they are removed in the finally block, so the two must stay in step.
        String groupQueueName = "GROUP_QUEUE_1";
        String agentName_1 = "AGENT_1";
        String agentName_2 = "AGENT_2";
        BioRef groupQueueRef = null;
        BioRef userData_1Ref = null;
        BioRef userData_2Ref = null;
        BioRef agent_1Ref = null;
        BioRef agent_2Ref = null;
        BioRef agntOperGroupQueue_1Ref = null;
        BioRef taskRef = null;
        BioRef configRuleRef = null;
        BioRef defaultConfigRuleRef = null;

        // Only agentID_1 is later used to link an agent to the group queue; agentID_2 just
        // identifies agent_2's record.
        GUID agentID_1 = new GUID();
        GUID agentID_2 = new GUID();

        try
        {
            // The dispatcher is taken from the local service manager by the name "Dispatcher" and
            // cast, so a missing or differently typed service ends the test through the catch
            // block.
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");

            // Optimistic transactions are requested here and again each time the unit of work is
            // rebuilt, so all three phases use the same transaction mode.
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The individual queue names are built as "AGNT_" plus the agent name, for example
            // "AGNT_AGENT_1"; removal in the finally block rebuilds them the same way.
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_2);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

            // A fresh GUID per run makes the query below match only the group queue created in
            // this run.
            GUID groupQueueID = new GUID();
            // The GUID is wrapped in double quotes inside the query text, giving a condition of
            // the form group_queue.group_queue_id="<guid>".
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);

            Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();
            // The collection from this query is what both agents receive in createAgent, and the
            // same query is run again later to refetch the group queue in a new unit of work.
            groupQueues = uow.findByQuery(groupQueueQuery);

            Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
            userData_1Ref = userData_1.getBioRef();

            Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
            userData_2Ref = userData_2.getBioRef();

            // Both agents are created with the same group queue collection and the same trailing
            // "1" and null arguments, so the agent records do not differ.
            Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
            agent_1Ref = agent_1.getBioRef();

            Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
            agent_2Ref = agent_2.getBioRef();

            GUID agntOperGroupQueueID_1 = new GUID();
            // Only agent_1 gets this link to the group queue, keyed by agentID_1; the assertions
            // expect the group dispatch to end with the task in agent_1's queue.
            Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
            agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();

            GUID configRuleID = new GUID();
            // Test 1 creates two rules: one bound to the group queue for "request" with mode "2"
            // and no algorithm, and one with no group queue for "task" with algorithm "0" and mode
            // "1".
            String mode = Integer.toString(2);
            String algorithm = Integer.toString(0);
            Bio configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "request", null, mode, configRuleID, "1");
            configRuleRef = configRule.getBioRef();

            // The mode variable is reused: the first rule received "2", and from here it is "1"
            // for the rule that has no group queue.
            mode = Integer.toString(1);
            GUID defaultConfigRuleID = new GUID();
            // This rule has no group queue and ends with "0", while the group-queue rule above
            // ends with "1".
            Bio defaultConfigRule = DispatcherTestUtil.createConfigRule(uow, null, "task", algorithm, mode, defaultConfigRuleID, "0");
            defaultConfigRuleRef = defaultConfigRule.getBioRef();

            /* No task crumbs defined */
            Bio task1 = DispatcherTestUtil.createTask(uow, null);
            // The task is kept by reference so it can be fetched again in each new unit of work
            // and deleted in the finally block.
            taskRef = task1.getBioRef();

            // The first save commits the whole fixture before any dispatching.
            uow.save();

            // Cleaning up the bio service and getting a new one starts the direct dispatch in a
            // fresh unit of work that must fetch the task by its reference.
            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // Every dispatch call in these tests is preceded by locking the task on the queue that
            // currently holds it.
            QueueHelper.lockItemOnCurrentQueue(task);
            // The task goes straight to agent_2 with a null second argument, so the later group
            // dispatch starts from a task already sitting with agent_2.
            dispatcher.dispatchToAgent(uow, null, task, uow.fetchBio(agent_2Ref));

            // This save commits the direct dispatch before the unit of work is replaced.
            uow.save();

            // A third unit of work is used for the group dispatch, so the task and group queue are
            // fetched again rather than reused.
            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            /* Refetch the task and group queue, then dispatch */
            task = uow.fetchBio(taskRef);
            groupQueues = uow.findByQuery(groupQueueQuery);
            // The query is keyed on this run's unique GUID, so its first element is the group
            // queue created above.
            groupQueue = groupQueues.elementAt(0);

            QueueHelper.lockItemOnCurrentQueue(task);
            // The dispatch runs in the unit of work that owns the freshly fetched task, with the
            // group queue as the source and a final argument of 1.
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);

            // The group dispatch is saved before the queue counts are read.
            task.getUnitOfWork().save();

            // The counts are read from freshly fetched agent records in the current unit of work.
            int a1Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_1Ref));
            int a2Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_2Ref));

            // The test passes only when agent_1 has exactly one item and agent_2 has none; any
            // other pair, such as 0 and 1, prints both counts and fails.
            if ((a1Items != 1) || (a2Items != 0))
            {
                System.out.println("Failing testServiceConfiguration_1 test");
                System.out.println("Agent_1 items is queue: " + a1Items);
                System.out.println("Agent_2 items is queue: " + a2Items);

                fail();
            }
        }
        catch (Exception e)
        {
            // Any exception during setup, dispatch or counting prints its stack trace and fails
            // the test, and the finally block still runs.
            e.printStackTrace();
            fail();
        }
        finally
        {
            // Queue-service queues are removed first, then each saved bio is deleted by reference,
            // and the unit of work is saved and closed.
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);
                DispatcherTestUtil.deleteBio(taskRef);
                DispatcherTestUtil.deleteBio(agent_1Ref);
                DispatcherTestUtil.deleteBio(agent_2Ref);
                DispatcherTestUtil.deleteBio(userData_1Ref);
                DispatcherTestUtil.deleteBio(userData_2Ref);
                DispatcherTestUtil.deleteBio(configRuleRef);
                DispatcherTestUtil.deleteBio(defaultConfigRuleRef);
                DispatcherTestUtil.deleteBio(groupQueueRef);
                // If setup failed before uow was assigned, this call throws and the catch below
                // swallows it, so cleanup never replaces the test's own result.
                uow.save();
                uow.close();
            }
            catch (Exception ee)
            {
                // ignore it
            }
            // The bio service is cleaned up outside the try so that step still runs when bio
            // deletion throws.
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * 
     * Test the of the test case: (2)
     * 
     */
    public void testServiceConfiguration_2() 
    {
        BioService bs = null;
        UnitOfWork uow = null;
        Vector taskCrumbs = new Vector();
        Dispatcher dispatcher = null;
        Bio task = null;
        BioCollection groupQueues = null;
        String groupQueueName = "GROUP_QUEUE_1";
        String agentName_1 = "AGENT_1";
        String agentName_2 = "AGENT_2";
        BioRef groupQueueRef = null;
        BioRef userData_1Ref = null;
        BioRef userData_2Ref = null;
        BioRef agent_1Ref = null;
        BioRef agent_2Ref = null;
        BioRef agntOperGroupQueue_1Ref = null;
        BioRef taskRef = null;
        BioRef configRuleRef = null;
        BioRef defaultConfigRuleRef = null;
        
        GUID agentID_1 = new GUID();
        GUID agentID_2 = new GUID();
        
        try
        {
            // Test 2 gets the bio service before the dispatcher, the reverse of tests 1 and 3; the
            // fixture built afterwards is the same.
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_2);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");

            GUID groupQueueID = new GUID();
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);

            Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();
            groupQueues = uow.findByQuery(groupQueueQuery);

            Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
            userData_1Ref = userData_1.getBioRef();

            Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
            userData_2Ref = userData_2.getBioRef();

            Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
            agent_1Ref = agent_1.getBioRef();
            
            Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
            agent_2Ref = agent_2.getBioRef();

            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
            agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();
            
            GUID configRuleID = new GUID();
            // Test 2 has one rule, bound to the group queue for "task" with algorithm "0", mode
            // "1" and a final "1"; it has no rule without a group queue.
            String mode = Integer.toString(1);
            String algorithm = Integer.toString(0);
            Bio configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue, "task", algorithm, mode, configRuleID, "1");
            configRuleRef = configRule.getBioRef();
                
            /* No task crumbs defined */
            Bio task1 = DispatcherTestUtil.createTask(uow, null);
            taskRef = task1.getBioRef();

            uow.save();
            
            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            QueueHelper.lockItemOnCurrentQueue(task);
            // As in test 1, the task is first placed with agent_2 directly, so the group dispatch
            // has to end with it in agent_1's queue for the test to pass.
            dispatcher.dispatchToAgent(uow, null, task, uow.fetchBio(agent_2Ref));

            uow.save();

            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            /* Refetch the task and group queue, then dispatch */
            task = uow.fetchBio(taskRef);
            groupQueues = uow.findByQuery(groupQueueQuery);
            groupQueue = groupQueues.elementAt(0);

            QueueHelper.lockItemOnCurrentQueue(task); 
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);

            task.getUnitOfWork().save();

            int a1Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_1Ref));
            int a2Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_2Ref));
            
            // The expected outcome matches tests 1 and 3: one item for agent_1 and none for
            // agent_2.
            if ((a1Items != 1) || (a2Items != 0))
            {
                System.out.println("Failing testServiceConfiguration_2 test");
                System.out.println("Agent_1 items is queue: " + a1Items);
                System.out.println("Agent_2 items is queue: " + a2Items);

                fail();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                // The cleanup list follows test 1, then saves and closes the unit of work.
                DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);
                DispatcherTestUtil.deleteBio(taskRef);
                DispatcherTestUtil.deleteBio(agent_1Ref);
                DispatcherTestUtil.deleteBio(agent_2Ref);
                DispatcherTestUtil.deleteBio(userData_1Ref);
                DispatcherTestUtil.deleteBio(userData_2Ref);
                DispatcherTestUtil.deleteBio(groupQueueRef);
                uow.save();
                uow.close();
            }
            catch (Exception ee)
            {
                // ignore it
            }
            if (bs != null)
                bs.cleanup();
        }
    }
    
    /**
     * 
     * Test the of the test case: (3)
     * 
     */
    public void testServiceConfiguration_3() 
    {
        BioService bs = null;
        UnitOfWork uow = null;
        Vector taskCrumbs = new Vector();
        Dispatcher dispatcher = null;
        Bio task = null;
        BioCollection groupQueues = null;
        String groupQueueName = "GROUP_QUEUE_1";
        String agentName_1 = "AGENT_1";
        String agentName_2 = "AGENT_2";
        BioRef groupQueueRef = null;
        BioRef userData_1Ref = null;
        BioRef userData_2Ref = null;
        BioRef agent_1Ref = null;
        BioRef agent_2Ref = null;
        BioRef agntOperGroupQueue_1Ref = null;
        BioRef taskRef = null;
        BioRef configRuleRef = null;
        BioRef defaultConfigRuleRef = null;
        
        GUID agentID_1 = new GUID();
        GUID agentID_2 = new GUID();
        
        try
        {
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");

            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", "AGNT_" + agentName_2);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

            GUID groupQueueID = new GUID();
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID + '"', null);

            Bio groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();
            groupQueues = uow.findByQuery(groupQueueQuery);

            Bio userData_1 = DispatcherTestUtil.createUserData(uow, agentName_1);
            userData_1Ref = userData_1.getBioRef();

            Bio userData_2 = DispatcherTestUtil.createUserData(uow, agentName_2);
            userData_2Ref = userData_2.getBioRef();

            Bio agent_1 = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID_1, groupQueues, "1", null);
            agent_1Ref = agent_1.getBioRef();

            Bio agent_2 = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID_2, groupQueues, "1", null);
            agent_2Ref = agent_2.getBioRef();
            
            GUID agntOperGroupQueueID_1 = new GUID();
            Bio agntOperGroupQueue_1 = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID_1, groupQueue, agentID_1);
            agntOperGroupQueue_1Ref = agntOperGroupQueue_1.getBioRef();
            
            GUID defaultConfigRuleID = new GUID();
            // Test 3 has only the rule without a group queue, for "task" with algorithm "0", mode
            // "1" and a final "0".
            String mode = Integer.toString(1);
            String algorithm = Integer.toString(0);
            Bio defaultConfigRule = DispatcherTestUtil.createConfigRule(uow, null, "task", algorithm, mode, defaultConfigRuleID, "0");
            defaultConfigRuleRef = defaultConfigRule.getBioRef();
            
            /* No task crumbs defined */
            Bio task1 = DispatcherTestUtil.createTask(uow, null);
            taskRef = task1.getBioRef();

            uow.save();
            
            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            QueueHelper.lockItemOnCurrentQueue(task);
            // The direct dispatch to agent_2 matches tests 1 and 2.
            dispatcher.dispatchToAgent(uow, null, task, uow.fetchBio(agent_2Ref));

            uow.save();

            bs.cleanup();
            bs = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            /* Refetch the group queue and task, then dispatch */
            groupQueues = uow.findByQuery(groupQueueQuery);
            // Here the group queue is refetched before the task, the reverse of tests 1 and 2;
            // both come from the same new unit of work.
            groupQueue = groupQueues.elementAt(0);
            
            task = uow.fetchBio(taskRef);

            QueueHelper.lockItemOnCurrentQueue(task);
            dispatcher.dispatch(task.getUnitOfWork(), groupQueue, task, 1);

            // Test 3 saves through uow, the unit of work the task was just fetched from, where
            // tests 1 and 2 save through task.getUnitOfWork().
            uow.save();

            int a1Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_1Ref));
            int a2Items = DispatcherTestUtil.getNumItemsInQueue(uow.fetchBio(agent_2Ref));
            
            // The same counts as in the other tests are required: one item for agent_1, none for
            // agent_2.
            if ((a1Items != 1) || (a2Items != 0))
            {
                System.out.println("Failing testServiceConfiguration_3 test");
                System.out.println("Agent_1 items is queue: " + a1Items);
                System.out.println("Agent_2 items is queue: " + a2Items);

                fail();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            fail();
        }
        finally
        {
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue("AGNT_" + agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(agntOperGroupQueue_1Ref);
                DispatcherTestUtil.deleteBio(taskRef);
                DispatcherTestUtil.deleteBio(agent_1Ref);
                DispatcherTestUtil.deleteBio(agent_2Ref);
                DispatcherTestUtil.deleteBio(userData_1Ref);
                DispatcherTestUtil.deleteBio(userData_2Ref);
                // Test 3 created only the rule without a group queue, so that is the only
                // configuration rule deleted here.
                DispatcherTestUtil.deleteBio(defaultConfigRuleRef);
                DispatcherTestUtil.deleteBio(groupQueueRef);
                uow.save();
                uow.close();
            }
            catch (Exception ee)
            {
                // ignore it
            }
            if (bs != null)
                bs.cleanup();
        }
    }

    /**
     * Builds the suite of service configuration tests.
     */
    public static Test suite()
    {
        // Tests are added one by one by method name rather than found by reflection, so a new test
        // method must also be added here.
        TestSuite testSuite = new TestSuite();
        
        // If building a test throws, the stack trace is printed and the suite returns with
        // whatever tests were added before the failure.
        try {
            testSuite.addTest (new DispatcherServiceConfigurationTests("testServiceConfiguration_1"));
            testSuite.addTest (new DispatcherServiceConfigurationTests("testServiceConfiguration_2"));
            testSuite.addTest (new DispatcherServiceConfigurationTests("testServiceConfiguration_3"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return testSuite;
    }


}
