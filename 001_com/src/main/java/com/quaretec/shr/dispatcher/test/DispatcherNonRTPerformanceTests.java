/*
 * Builds shared fixture data for the Dispatcher, dispatches one task through it, and then deletes
 * that data. testSetUp creates five group queues and five agents, each agent with its own user
 * data and queue-service queue, plus one config rule. testNonRTPerformance_1 and testCleanUp both
 * read what testSetUp stored, so testSetUp has to run first. The references live in static stacks
 * because JUnit builds a new instance for each test method, and only static state carries over
 * between those methods. testCleanUp deletes the dependent records first and the group queues
 * last.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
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

import java.util.Stack;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit Tests for Dispatcher EJB.
 *
*/

public class DispatcherNonRTPerformanceTests extends ServerSideEpnyTestCase {

	private static final String APPNAME = System.getProperty("application.name");
    private static ILoggerCategory _log = LoggerFactory.getInstance(Dispatcher.class);
    private static final int MAX_NUM_BIOS = 5;

    private static BioRef configRuleRef;
	/**
	 * Static, like the stacks below it, so entries pushed in one test method can still be read in
	 * a later method on a different instance; each stack is read by index, and index 0 is the
	 * first item pushed.
	 */
	private static Stack groupQueueRefs = new Stack();
	private static Stack agentRefs = new Stack();
	private static Stack userDataRefs = new Stack();
	private static Stack agntOperGroupQueueRefs = new Stack();
	private static Stack configRuleRefs = new Stack();
	private static Stack taskRefs = new Stack();
	private static Stack groupQueueGUIDs = new Stack();
	/**
	 * Agent and group queue names are kept so testCleanUp can remove the matching queue-service
	 * queues by name.
	 */
	private static Stack agentNames = new Stack();
	private static Stack groupQueueNames = new Stack();


    Dispatcher dispatcher = null;

	String groupQueueName = "Group Queue";
	String agentName = "Agent";

    /**
     * Constructor for DispatcherNonRTPerformanceTests.
     */
    public DispatcherNonRTPerformanceTests(String name) {
        super(name);
    }

	public void testSetUp() throws EpiException {

		UnitOfWork uow = null;

		// create the unit of work that we use for all our tests
		uow = new UnitOfWorkImpl(APPNAME,
				UnitOfWork.TRANSACTION_OPTIMISTIC,
				new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));


		Bio groupQueue = null;

		//create group queues
        for(int i=1; i<=MAX_NUM_BIOS; i++)
        {
	        // With i running from 1 to MAX_NUM_BIOS this produces "Group Queue1" through "Group
	        // Queue5", and each name also becomes a queue-service queue.
	        String currentGroupQueueName = groupQueueName + i;
	        groupQueueNames.push(currentGroupQueueName);
			DispatcherTestUtil.createQueueSvcQueue("Group_Queue",currentGroupQueueName);

			// create GroupQueue
			GUID groupQueueID = new GUID();
			groupQueueGUIDs.push(groupQueueID);
			Bio currentGroupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID,currentGroupQueueName);
			groupQueueRefs.push(currentGroupQueue.getBioRef());
        }

        //create agents and agnt_oper_group_queues
		for(int i=1; i<=MAX_NUM_BIOS; i++)
		{

			//create agent for test
			String currentAgentName = agentName+i;
			agentNames.push(currentAgentName);
	        DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", currentAgentName);

	        //set up group queue bio for this test
	        String groupQueueID = groupQueueGUIDs.elementAt(0).toString();

	        // The query always uses the GUID at index 0, so every agent is tied to the first group
	        // queue ("Group Queue1") and not to a queue of its own.
	        Query groupQueueQuery=
				new Query("group_queue",
					"group_queue.group_queue_id=\""+groupQueueID+'\"',
					null);

			BioCollection groupQueues = uow.findByQuery( groupQueueQuery );
			// Once the loop ends, groupQueue still holds that first group queue, and the config
			// rule below is created against it.
			groupQueue = groupQueues.elementAt(0);

	        //create agent for test
			Bio userData = DispatcherTestUtil.createUserData(uow,currentAgentName);
			userDataRefs.push(userData.getBioRef());

			GUID agentID = new GUID();
			// The whole query result, not just the single bio, is passed as the agent's group
			// queues.
			Bio agent = DispatcherTestUtil.createAgent(uow, currentAgentName, userData, agentID, groupQueues, "1", null);
		    agentRefs.push(agent.getBioRef());

			// now we can create the agent oper group queue
			GUID agntOperGroupQueueID = new GUID();
			// The link uses agentID, the GUID generated just above, so it matches the agent that
			// was just created.
			Bio agntOperGroupQueue = DispatcherTestUtil.createAgentOperGroupQueue(uow,agntOperGroupQueueID,groupQueue,agentID);
		    agntOperGroupQueueRefs.push(agntOperGroupQueue.getBioRef());


		}

        // set up config rule information
		GUID configRuleID = new GUID();
        // Mode and algorithm go to createConfigRule as strings, here "1" and "0".
        String mode = Integer.toString(1);
        String algorithm = Integer.toString(0);


		//create the config rule
		Bio configRule = DispatcherTestUtil.createConfigRule(uow, groupQueue,"workflow_task", algorithm, mode, configRuleID, "1");
		configRuleRef = configRule.getBioRef();
	}


	public void testCleanUp() throws EpiException {
		// This assumes each per-agent and per-group stack holds at least MAX_NUM_BIOS entries; if
		// testSetUp did not run, elementAt throws.
		for (int i=0; i<MAX_NUM_BIOS; i++) {
	  		DispatcherTestUtil.removeQueueServiceQueue((String)agentNames.elementAt(i));
	  		DispatcherTestUtil.removeQueueServiceQueue((String)groupQueueNames.elementAt(i));
		    DispatcherTestUtil.deleteBio((BioRef)agntOperGroupQueueRefs.elementAt(i));
		}

		// The number of tasks depends on how many times the dispatch test ran, so this loop uses
		// the stack's size and not MAX_NUM_BIOS.
		for(int i=0; i<taskRefs.size(); i++)
		{
			DispatcherTestUtil.deleteBio((BioRef)taskRefs.elementAt(i));
		}

		for(int i=0; i<MAX_NUM_BIOS; i++)
		{
			DispatcherTestUtil.deleteBio((BioRef)agentRefs.elementAt(i));
			DispatcherTestUtil.deleteBio((BioRef)userDataRefs.elementAt(i));
		}

		// The config rule is deleted before the group queues because it was created against the
		// first group queue.
		DispatcherTestUtil.deleteBio (configRuleRef);

		for (int i=0; i<MAX_NUM_BIOS; i++) {
		    DispatcherTestUtil.deleteBio((BioRef)groupQueueRefs.elementAt(i));
		}
	}

    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    public void setUp() throws Exception {
        super.setUp();
    }

    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void testNonRTPerformance_1() throws EpiException {

		UnitOfWork uow = null;

		try {
		// create the unit of work that we use for all our tests
		uow = new UnitOfWorkImpl(APPNAME,
				UnitOfWork.TRANSACTION_OPTIMISTIC,
				new DMTestCase.DummyContext("dummy", new String[] { "dummy_role" }));


		Bio groupQueue = null;

	    // This looks up the same first group queue that testSetUp linked every agent and the
	    // config rule to.
	    String groupQueueID = groupQueueGUIDs.elementAt(0).toString();

	    Query groupQueueQuery=
			new Query("group_queue",
				"group_queue.group_queue_id=\""+groupQueueID+'\"',
				null);

		BioCollection groupQueues = uow.findByQuery( groupQueueQuery );
		groupQueue = groupQueues.elementAt(0);

		// Each run pushes its new task so testCleanUp can delete it later.
		Bio task = DispatcherTestUtil.createTask(uow,null);
		taskRefs.push(task.getBioRef());


		EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

		// The task is locked on its current queue before the Dispatcher service is fetched and
		// dispatch is called.
		QueueHelper.lockItemOnCurrentQueue(task);
		dispatcher = (Dispatcher)mgr.getLocalService("Dispatcher");
		dispatcher.dispatch(uow, groupQueue, task, 1);

		// The dispatch works inside this unit of work, so its changes become persistent only with
		// save, and close comes after that.
		uow.save();
		uow.close();
		}
		catch(Exception e)
		{
			// Any exception, including EpiException, is printed and then turned into a test
			// failure, so it does not propagate out of the method.
			e.printStackTrace();
			fail();
		}

    }

    // returns an empty suite, so none of these tests run by default
    public static Test suite() {
        TestSuite testSuite = new TestSuite();
        return testSuite;
    }

}
