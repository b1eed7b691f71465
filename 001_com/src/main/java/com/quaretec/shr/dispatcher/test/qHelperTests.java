/*
 * Exercises QueueHelper against a live data store and queuing service, checking how a workflow
 * task moves between group queues and agent queues and how locking and unlocking an item on its
 * current queue behave. Each test builds its own fixtures through DispatcherTestUtil: queues in
 * the queuing service first, then the task, group queues, user data, agents and agent-to-group
 * links as Bio objects inside a unit of work. Tests repeatedly release the BioService and open a
 * new one, carrying only BioRefs or id strings across, so each step works on what the previous
 * step saved. The call order the helper needs is lock the item on its current queue, then add it
 * to the target queue, then save the unit of work. Results are read from the task attributes
 * "assigned_agent_id" and "assigned_group_queue_id" and from QueuingService.isItemInQueue, and
 * each test's finally block removes the queues and deletes the Bios it created.
 */
package com.quaretec.shr.dispatcher.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dispatcher.Dispatcher;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.qhelper.QueueHelper;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 *
 * <p>Title: Queue Helper Test Plan</p>
 * <p>Description:
 *
 *  Test the functionality of the Queue Helper.
 *
 * </p>
 */

public class qHelperTests extends ServerSideEpnyTestCase
{

    //------------------------------------------------------------------------
	//
	//  Fields
	//
    //------------------------------------------------------------------------

    private static final String APPNAME = System.getProperty("application.name");

    private static ILoggerCategory _log =
            LoggerFactory.getInstance(QueueHelper.class);

    /**
     * Prefix put before a group queue's name to form its queue name in the queuing service; for
     * example "GROUP_QUEUE_1" becomes "GRPQ_GROUP_QUEUE_1", the name the tests create with
     * createQueueSvcQueue, check with isItemInQueue and compare against the source queue returned
     * by lockItemOnCurrentQueue.
     */
    private static final String GRPQ_ = "GRPQ_";
    /**
     * Prefix for an agent's individual queue in the queuing service; agent name "Agent 1" gives
     * "AGNT_Agent 1", space included, which the tests create as an "Indiv_Queue" and later query
     * for the task.
     */
    private static final String AGNT_ = "AGNT_";




    //------------------------------------------------------------------------
	//
	// Constructors
	//
    //------------------------------------------------------------------------
    public qHelperTests(String name)
    {
		// In the JUnit 3 style used here the name passed to the base class is the test method this
		// instance runs, which is how suite() picks each test by its method name.
		super(name);
	}

    //------------------------------------------------------------------------
	//
	// Setup
	//
    //------------------------------------------------------------------------

    public void setUp() throws Exception
	{
		// Only delegates to the base class; every fixture is built inside its own test method, so
		// each test creates and removes its own data rather than sharing any through setUp.
		super.setUp();
	}


    //------------------------------------------------------------------------
	//
	// Cleanup
	//
    //------------------------------------------------------------------------

    public void tearDown() throws Exception {
		// Only delegates to the base class; per-test cleanup of queues and Bios lives in each
		// test's finally block, not here.
		super.tearDown();
	}


    //------------------------------------------------------------------------
	//
	// Test Suite
	//
    //------------------------------------------------------------------------
// tlt---------------------------------------------------------------
// tltThis test case will add an item to a group queue and check
// tltthe task's assignment and its place on the queue.
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_1()
    {

        // Declared before the try so the finally block can reach whichever service and unit of
        // work are current when the test ends; both are replaced each time the test opens a new
        // BioService.
        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        // This is the name stored on the group queue Bio; the queuing-service queue for it carries
        // the prefix, giving "GRPQ_GROUP_QUEUE_1".
        String groupQueueName = "GROUP_QUEUE_1";
        Bio groupQueue        = null;
        Bio task              = null;

        try {

            // Opens a BioService for the configured application with optimistic transactions; the
            // unit of work taken from it holds every Bio created or fetched until the service is
            // cleaned up.
            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // Only the reference is carried across the service switch below, because the Bio
            // object belongs to the unit of work that is about to be released.
            BioRef taskRef = task.getBioRef();
            // Releases the first service; setting both variables to null afterwards means that if
            // opening the next service fails, the finally block finds bs null and does not clean
            // up the released service again.
            bs.cleanup();

            bs  = null;
            uow = null;

            // A fresh service and unit of work, so the task used from here on is the one fetched
            // by reference below, not the instance from the released unit of work.
            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // Replaces the task variable with the instance owned by the new unit of work; every
            // QueueHelper call and attribute read below works on this instance.
            task = uow.fetchBio(taskRef);


            //loading the queue model
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName);

            //create the group queue
            GUID   groupQueueID = new GUID();
                   // The group queue Bio carries groupQueueID, whose string form is what the test
                   // later expects in the task's "assigned_group_queue_id"; its stored name is the
                   // unprefixed "GROUP_QUEUE_1".
                   groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);

            //lock and add task from current queue to target queue
            QueueHelper.lockItemOnCurrentQueue(task);
            // The third argument is false in every addItemToGroupQueue call in this class; the
            // lock on the line above must come first, as in every move in these tests.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);
            // Saves the unit of work after both helper calls; the assertions that follow read
            // attributes from the same in-memory task instance.
            uow.save();

            // Read as Object because only null is checked: once a task sits on a group queue it is
            // expected to have no assigned agent.
            Object agentAttr = task.get("assigned_agent_id");
            // The cast assumes the attribute holds a String; a value of another type throws
            // ClassCastException and a null value makes the equals call below throw
            // NullPointerException, both caught below as a failure.
            String       groupQueueAttr = (String) task.get("assigned_group_queue_id");

            assertTrue(agentAttr == null);

            // The stored id must equal the string form of the GUID the group queue was created
            // with.
            assertTrue(groupQueueAttr.equals(groupQueueID.toString()));

            // Membership is checked in the queuing service itself, under the prefixed name
            // "GRPQ_GROUP_QUEUE_1", not on the Bio.
            QueuingService qs = QueueUtil.getQueuingService();
            // True only if the helper put the task on the queuing-service queue that matches this
            // group queue.
            assertTrue(qs.isItemInQueue(GRPQ_ + groupQueueName, task));

        }
        catch (Exception ex)
        {
            // Any exception from setup or from the helper is printed and turned into a failure;
            // assertion failures are Errors, not Exceptions, so they pass through this catch
            // unchanged.
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // Runs whether the test passed or failed: the queuing-service queue is removed
                // first, then the Bios are deleted by reference.
                DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName);
                // If setup stopped before task or groupQueue was assigned, this dereference throws
                // NullPointerException, and the empty catch below then skips the rest of the
                // cleanup.
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueue.getBioRef());

                // The deletions are saved through the test's current unit of work, which is then
                // closed before the service itself is released.
                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            // bs is null here only when no service is open, for example when opening one failed;
            // otherwise the last service opened is released after its unit of work was closed
            // above.
            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to a group queue and then
// tltto a second group queue and test to see if the
// tltqueue reflects the latest change.
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_2()
    {

        // Same holder pattern as the first test: these always point at the newest service and unit
        // of work, which the finally block releases.
        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     groupQueueName_2 = "GROUP_QUEUE_2";
        // Only the references of the two group queues outlive the try, because the Bios are
        // created in different units of work and the finally block deletes by reference.
        BioRef     groupQueueRef_1  = null;
        BioRef     groupQueueRef_2  = null;

        Bio task = null;

        try {

            // First unit of work: used only to create the task, which is then saved before the
            // service is switched.
            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //loading the queue model
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName_1);
            // Two prefixed queues, "GRPQ_GROUP_QUEUE_1" and "GRPQ_GROUP_QUEUE_2", so the test can
            // check that the task leaves the first when it moves to the second.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName_2);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            BioRef taskRef = task.getBioRef();
            // The task is saved before the service is released; the next unit of work then fetches
            // it by reference.
            uow.save();
            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task instance from the second unit of work; the first move is made on it.
            task = uow.fetchBio(taskRef);

            //create the first group queue
            GUID   groupQueueID1 = new GUID();
            // The first target queue is created inside the second unit of work, not the first.
            Bio groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
                   groupQueueRef_1 = groupQueue_1.getBioRef();

            //lock and add task from current queue to target queue
            QueueHelper.lockItemOnCurrentQueue(task);
            QueueHelper.addItemToGroupQueue(task, groupQueue_1, false);
            // Commits the first assignment; the service is then replaced so the second move starts
            // from the saved state.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // A third unit of work re-reads the task, which by now is recorded on the first group
            // queue.
            task = uow.fetchBio(taskRef);

            //create the second group queue
            GUID   groupQueueID2 = new GUID();
            // The second group queue is created only after the first move was saved, in the third
            // unit of work.
            Bio groupQueue_2   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID2, groupQueueName_2);
                   groupQueueRef_2 = groupQueue_2.getBioRef();

            //lock and add task from current queue to target queue
            QueueHelper.lockItemOnCurrentQueue(task);
            // The lock is now taken on the first group queue, where the previous assignment left
            // the task, before it is added to the second.
            QueueHelper.addItemToGroupQueue(task, groupQueue_2, false);

            uow.save();

            Object agentAttr = task.get("assigned_agent_id");
            String       groupQueueAttr = (String) task.get("assigned_group_queue_id");

            assertTrue(agentAttr == null);

            // The expected id is the second queue's, showing the later assignment replaced the
            // first rather than adding to it.
            assertTrue(groupQueueAttr.equals(groupQueueID2.toString()));

            QueuingService qs = QueueUtil.getQueuingService();

            // The task must be on the second prefixed queue, "GRPQ_GROUP_QUEUE_2".
            assertTrue(qs.isItemInQueue(GRPQ_ + groupQueueName_2, task));

            //check to see the item is NOT in the old queue
            assertTrue(!(qs.isItemInQueue(GRPQ_ + groupQueueName_1, task)));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // Both queuing-service queues and all three Bios are removed; the group queues are
                // deleted through the references kept above, since their Bio variables are local
                // to the try.
                DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName_1);
                DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName_2);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_2);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to a group queue
// tltand then assign the task to an agent as well and this
// tltshould remove it from the group queue and place it
// tltin the agent's queue
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_3()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        // Agent name and group queue name; the agent's queuing-service queue is "AGNT_Agent 1",
        // while the group queue here is registered under its plain name.
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";

        // References are declared outside the try so the finally block can delete each fixture
        // that was created before any failure.
        BioRef     groupQueueRef_1 = null;
        BioRef     userDataRef_1   = null;

        BioRef     agentRef_1      = null;
        BioRef     agntOperGroupQueueRef_1   = null;

        Bio task = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //load the queue model

            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
            // In this test the group queue is registered without the GRPQ_ prefix, and the final
            // membership check uses the same plain "GROUP_QUEUE_1".
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);

            BioRef taskRef = task.getBioRef();

            // The unassigned task is saved before the service is released, then fetched by
            // reference in the next unit of work.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //creating the group queue
            GUID   groupQueueID1 = new GUID();
            // The group queue is created in the second unit of work, alongside the agent fixtures
            // that follow.
            Bio groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
                   groupQueueRef_1 = groupQueue_1.getBioRef();

                   // Builds a query for the group queue just created; for an id whose string form
                   // is abc the condition reads group_queue.group_queue_id="abc", the id wrapped
                   // in double quotes.
                   Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
                         // The matching collection is handed to createAgent as the agent's group
                         // queues.
                         BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            //creating the agent's user data
            Bio userData_1;
                   // The user data is created under the agent's name and passed to createAgent
                   // below.
                   userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
                   userDataRef_1 = userData_1.getBioRef();

            //create agent
            GUID   agentID1 = new GUID();
            // The agent receives agentID1, the user data and the queried group queues; the
            // arguments "1" and null are the same in every createAgent call in this class.
            Bio agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
                   agentRef_1 = agent_1.getBioRef();

            //assigning agent to the group queue
            GUID   agntOperGroupQueueID1 = new GUID();
            // Links agentID1 to groupQueue_1 through a separate Bio with its own GUID; its
            // reference is kept so the link is deleted first in cleanup.
            Bio agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            //lock on current queue and assign the group queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // The task first goes to the group queue, so the later agent assignment has to take it
            // off that queue.
            QueueHelper.addItemToGroupQueue(task, groupQueue_1, false);

            // Saves the fixtures and the group-queue assignment together before the service is
            // replaced.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task is re-read in the third unit of work; the agent is re-fetched next so both
            // Bios passed to the helper belong to it.
            task = uow.fetchBio(taskRef);

            //fetch agent
            agent_1 = uow.fetchBio(agentRef_1);

            //locking at source queue and assigning the agent queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // The second argument is null in every addItemToAgentQueue call in this class; the
            // task is locked on the group queue just before this call.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            uow.save();


            // After an agent assignment the agent id is expected to be set and the group queue id
            // cleared, the reverse of the group-queue case.
            String       agentAttr = (String)       task.get("assigned_agent_id");
            Object groupQueueAttr    =              task.get("assigned_group_queue_id");

            // The agent id is compared as the string form of agentID1, so the cast above assumes a
            // String value.
            assertTrue(agentAttr.equals(agentID1.toString()));

            assertTrue(groupQueueAttr == null);

            QueuingService qs = QueueUtil.getQueuingService();

            // The task must be on "AGNT_Agent 1" and must no longer be on the plain
            // "GROUP_QUEUE_1".
            assertTrue(qs.isItemInQueue(AGNT_ + agentName_1, task));
            assertTrue(!(qs.isItemInQueue(groupQueueName_1, task)));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // Queue removal mirrors creation: the prefixed agent queue and the unprefixed
                // group queue.
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);

                // The link Bio is deleted before the agent and group queue it refers to, and each
                // agent is deleted before its user data.
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);


                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to an agent and then
// tltassign it to another agent, the task should end up
// tltonly on the second agent's queue
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_4()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        // Two agents share one group queue; the queuing-service queues are "AGNT_Agent 1",
        // "AGNT_Agent 2" and the plain "GROUP_QUEUE_1".
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";
        String     agentName_2      = "Agent 2";

        BioRef     groupQueueRef_1 = null;
        BioRef     userDataRef_1   = null;

        BioRef     agentRef_1      = null;
        BioRef     agntOperGroupQueueRef_1   = null;

        BioRef     groupQueueRef_2 = null;
        BioRef     userDataRef_2   = null;

        BioRef     agentRef_2      = null;
        BioRef     agntOperGroupQueueRef_2   = null;


        Bio task = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //create queue model

            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_2);
            // Three queuing-service queues are created up front, before any Bio exists.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);

            BioRef taskRef = task.getBioRef();

            // The task is saved and the service released, so the fixtures below are created in the
            // second unit of work.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //creating the group queue
            GUID   groupQueueID1 = new GUID();
            Bio groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
            groupQueueRef_1 = groupQueue_1.getBioRef();

            // Same query form as elsewhere: group_queue.group_queue_id="<id>", matching the group
            // queue created just above.
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
            BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);


            //creating agent 1

            Bio userData_1;
            userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
            userDataRef_1 = userData_1.getBioRef();

            GUID   agentID1 = new GUID();
            // Agent 1 receives agentID1 and the queried group-queue collection.
            Bio agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            //creating agent 2

            Bio userData_2;
            userData_2   = DispatcherTestUtil.createUserData(uow, agentName_2);
            userDataRef_2 = userData_2.getBioRef();

            GUID   agentID2 = new GUID();
            // Agent 2 receives the same group-queue collection as agent 1, with its own user data
            // and agentID2.
            Bio agent_2   = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID2, groupQueues, "1", null);
            agentRef_2 = agent_2.getBioRef();

            //agent 1 oper group
            GUID   agntOperGroupQueueID1 = new GUID();
            Bio agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            //agent 2 oper group
            GUID   agntOperGroupQueueID2 = new GUID();
            // Both agents are linked to the one group queue, each through its own link Bio with a
            // fresh GUID.
            Bio agntOperGroupQueue_2   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID2, groupQueue_1, agentID2);
                   agntOperGroupQueueRef_2 = agntOperGroupQueue_2.getBioRef();

            QueueHelper.lockItemOnCurrentQueue(task);

            // The first assignment sends the task from its initial queue straight to agent 1's
            // queue, with no group-queue step.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            // Saves fixtures and the first assignment; the service is then replaced so the second
            // move starts from the saved state.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // Agent 2 is re-fetched in the new unit of work before being passed to the helper.
            agent_2 = uow.fetchBio(agentRef_2);

            // The lock is taken on agent 1's queue, where the first assignment left the task.
            QueueHelper.lockItemOnCurrentQueue(task);

            QueueHelper.addItemToAgentQueue(task, null, agent_2);

            uow.save();

            String       agentAttr = (String)       task.get("assigned_agent_id");
            Object groupQueueAttr    =              task.get("assigned_group_queue_id");

            // agentID2 is expected, showing the second assignment overwrote the first.
            assertTrue(agentAttr.equals(agentID2.toString()));

            assertTrue(groupQueueAttr == null);

            QueuingService qs = QueueUtil.getQueuingService();

            assertTrue(qs.isItemInQueue(AGNT_ + agentName_2, task));
            // The task must now be only on "AGNT_Agent 2", not on "AGNT_Agent 1".
            assertTrue(!(qs.isItemInQueue(AGNT_ + agentName_1, task)));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);

                // Both link Bios go first, then the task, then each agent followed by its user
                // data, and the group queue last.
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_2);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(agentRef_2);
                DispatcherTestUtil.deleteBio(userDataRef_2);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will lock a task and assign it to an agent,
// tltthis should work
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_5()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        // One agent and one group queue; the task goes straight to the agent's queue without any
        // group-queue step.
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";

        BioRef     groupQueueRef_1 = null;
        BioRef     userDataRef_1   = null;

        BioRef     agentRef_1    = null;
        BioRef     agntOperGroupQueueRef_1   = null;

        Bio task = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //loading the queue model
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            BioRef taskRef = task.getBioRef();

            // The first unit of work is closed and its service released; the task is then fetched
            // by reference in a new one.
            uow.close();
            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //creating group queue
            GUID   groupQueueID1 = new GUID();
            // Group queue, query, user data, agent and link are all created in the second unit of
            // work, alongside the fetched task.
            Bio groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
                   groupQueueRef_1 = groupQueue_1.getBioRef();

            // Condition group_queue.group_queue_id="<id>", selecting only the group queue created
            // above.
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
                  BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            //creating agent 1

            Bio userData_1;
                   userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
                   userDataRef_1 = userData_1.getBioRef();

            GUID   agentID1 = new GUID();
            Bio agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            //assigning agent 1 to group queue
            GUID   agntOperGroupQueueID1 = new GUID();
            Bio agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            //locking on source queue and assigning to agent queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Assigns the task from its initial queue to agent 1's queue in the same unit of work
            // that created the agent.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            uow.save();


            String       agentAttr = (String)       task.get("assigned_agent_id");
            Object groupQueueAttr    =               task.get("assigned_group_queue_id");

            // The agent id must be the string form of agentID1 and the group queue id must be
            // null.
            assertTrue(agentAttr.equals(agentID1.toString()));

            assertTrue(groupQueueAttr == null);

            QueuingService qs = QueueUtil.getQueuingService();

            // Only membership in "AGNT_Agent 1" is checked; the group queue was never assigned in
            // this test.
            assertTrue(qs.isItemInQueue(AGNT_ + agentName_1, task));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // The prefixed agent queue and the plain group queue are removed before the Bios
                // are deleted.
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);

                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to a group queue
// tltafter the task is on an agent's queue.
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_6()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";

        BioRef     groupQueueRef_1 = null;
        BioRef     userDataRef_1   = null;

        BioRef     agentRef_1    = null;
        BioRef     agntOperGroupQueueRef_1   = null;

        Bio task = null;

        // The task reference is declared outside the try so the finally block deletes the task by
        // reference rather than through the task variable.
        BioRef taskRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //loading the queue model
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
            // Here the group queue is registered with the prefix, "GRPQ_GROUP_QUEUE_1", matching
            // the final membership check.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName_1);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
                   // Kept as the only handle on the task across the service switches below.
                   taskRef = task.getBioRef();

            uow.close();
            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //creating group queue
            GUID   groupQueueID_1 = new GUID();
            Bio groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID_1, groupQueueName_1);
            	   groupQueueRef_1 = groupQueue_1.getBioRef();

                   // Condition group_queue.group_queue_id="<id>" for the group queue created just
                   // above.
                   Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID_1 + '\"', null);
                   BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            //creating agent 1

            Bio userData_1;
                   userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
                   userDataRef_1 = userData_1.getBioRef();

            GUID   agentID1 = new GUID();
            // The agent receives agentID1 and the queried group-queue collection.
            Bio agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            //assigning agent 1 to group queue
            GUID   agntOperGroupQueueID1 = new GUID();
            Bio agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            //locking on source queue and assigning to agent queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // The task is placed on agent 1's queue first, so the later group assignment must take
            // it off that queue.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            // Saves fixtures and the agent assignment; the service is then replaced.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // The lock is taken on agent 1's queue, where the task now sits.
            QueueHelper.lockItemOnCurrentQueue(task);

            // The group queue Bio is fetched into the current unit of work by its reference, since
            // groupQueue_1 belongs to the released service.
            QueueHelper.addItemToGroupQueue(task, uow.fetchBio(groupQueueRef_1), false);

            uow.save();

            String       agentAttr = (String)       task.get("assigned_agent_id");
            Object groupQueueAttr    =              task.get("assigned_group_queue_id");

            // Moving to a group queue is expected to clear the agent id and set the group queue id
            // to the string form of groupQueueID_1.
            assertTrue(agentAttr == null);

            assertTrue(groupQueueAttr.equals(groupQueueID_1.toString()));

            QueuingService qs = QueueUtil.getQueuingService();

            // The task must have left "AGNT_Agent 1" and be on "GRPQ_GROUP_QUEUE_1".
            assertTrue(!(qs.isItemInQueue(AGNT_ + agentName_1, task)));
            assertTrue(qs.isItemInQueue(GRPQ_ + groupQueueName_1, task));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName_1);

                // The link Bio is deleted first; the task is deleted by the reference held outside
                // the try.
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(taskRef);
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will attempt to add an agent instead of
// tlta task to a group queue, this should fail.
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_7() throws EpiDataException
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";

        // Bio variables, not references, are held here; the finally block calls getBioRef on each
        // of them.
        Bio agntOperGroupQueue_1 = null;
        Bio userData_1           = null;
        Bio agent_1              = null;
        Bio groupQueue_1         = null;

        try {

            // All fixtures in this test live in one unit of work; no task is ever created.
            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //the agent's queue in a queuing api
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
            //the group queue is the queue name in the queuing api
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            // The group queue's stored name is the plain "GROUP_QUEUE_1", the same name used for
            // its queuing-service queue.
            GUID   groupQueueID1 = new GUID();
            groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);

                   Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
                         // Condition group_queue.group_queue_id="<id>", giving the collection
                         // passed to createAgent.
                         BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);

            GUID   agentID1 = new GUID();
            // The agent Bio created here is the item later passed to the queue helper in place of
            // a task.
            agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);

            //assigning the agent to the group queue
            GUID   agntOperGroupQueueID1 = new GUID();
            // Links the agent to the group queue; this Bio is deleted first in cleanup.
            agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);

            //taking the agent instead of a task and attempting to send it to a group queue
            QueueHelper.lockItemOnCurrentQueue(agent_1);

            // An agent Bio is not a task, so this call, or the lock just before it, is expected to
            // throw an EpiException.
            QueueHelper.addItemToGroupQueue(agent_1, groupQueue_1, false);

            // Reached only if neither helper call threw, which marks the test as failed.
            fail();

        }
        catch (EpiException epiEx)
        {
            // An EpiException passes the test; the finally block still runs before the return
            // takes effect, and other exception types propagate to JUnit.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);

                // Deletes the link, agent, user data and group queue; if one of them is still
                // null, the NullPointerException is swallowed and the remaining deletions are
                // skipped.
                DispatcherTestUtil.deleteBio(agntOperGroupQueue_1.getBioRef());
                DispatcherTestUtil.deleteBio(agent_1.getBioRef());
                DispatcherTestUtil.deleteBio(userData_1.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueue_1.getBioRef());

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to an agent and then
// tltassign it to the same agent again, this should work
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_8()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     agentName_1      = "Agent 1";

        // Each fixture keeps both its Bio and its reference; the finally block deletes only by
        // reference.
        Bio   agntOperGroupQueue_1     = null;
        BioRef agntOperGroupQueueRef_1 = null;

        Bio   userData_1               = null;
        BioRef userDataRef_1           = null;

        Bio   agent_1                  = null;
        BioRef agentRef_1              = null;

        Bio   groupQueue_1             = null;
        BioRef groupQueueRef_1         = null;

        Bio task                       = null;
        BioRef taskRef                 = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            // The agent queue carries the prefix, "AGNT_Agent 1"; the group queue is registered
            // under its plain name.
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", AGNT_ + agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            task = DispatcherTestUtil.createTask(uow, null);
                   taskRef = task.getBioRef();

            // Saves the unassigned task, then the service is released and the task fetched by
            // reference in the next one.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            GUID   groupQueueID1 = new GUID();
            // Group queue, user data, agent and link are created in the second unit of work.
            groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
                   groupQueueRef_1 = groupQueue_1.getBioRef();

            // Condition group_queue.group_queue_id="<id>" for the group queue created above.
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
                  BioCollection      groupQueues       = uow.findByQuery(groupQueueQuery);

            userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
            userDataRef_1 = userData_1.getBioRef();

            GUID   agentID1 = new GUID();
            // The agent receives agentID1, its user data and the queried group queue.
            agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            GUID   agntOperGroupQueueID1 = new GUID();
            agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            //lock the item at its current source queue and assign it to the agent
            QueueHelper.lockItemOnCurrentQueue(task);

            // First assignment of the task to agent 1's queue, straight from its initial queue.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            //save and then clear transaction
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task is re-read in the third unit of work before being assigned to the same
            // agent again.
            task = uow.fetchBio(taskRef);

            // The lock is taken on agent 1's queue, where the first assignment left the task.
            QueueHelper.lockItemOnCurrentQueue(task);

            //assign to the same agent again
            QueueHelper.addItemToAgentQueue(task, null, uow.fetchBio(agentRef_1));

            // Saves the repeated assignment; the checks then read the task in memory.
            uow.save();


            String       agentAttr = (String)       task.get("assigned_agent_id");
            Object groupQueueAttr    =              task.get("assigned_group_queue_id");

            // Re-assigning to the same agent is expected to keep agentID1 and leave the group
            // queue id null.
            assertTrue(agentAttr.equals(agentID1.toString()));

            assertTrue(groupQueueAttr == null);

            QueuingService qs = QueueUtil.getQueuingService();

            // The task must still be on "AGNT_Agent 1" after the repeated assignment.
            assertTrue(qs.isItemInQueue(AGNT_ + agentName_1, task));

        }
        catch (EpiException epiEx)
        {
            // Only EpiException is caught here; an unchecked exception escapes, and JUnit reports
            // it as an error rather than a failure.
            epiEx.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // The catch around this cleanup handles only EpiException, so an unchecked
                // exception here leaves the finally block.
                DispatcherTestUtil.removeQueueServiceQueue(AGNT_ + agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);

                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(taskRef);
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);

                uow.save();
                uow.close();

            }
            catch (EpiException ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to a group queue, change
// tltits group queue id directly and then attempt to assign
// tltit to an agent, this should fail
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_9()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        // Two group queues and two agents; only Agent 1 and the first group queue get
        // queuing-service queues, both under plain names.
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     groupQueueName_2 = "GROUP_QUEUE_2";
        String     agentName_1      = "Agent 1";
        String     agentName_2      = "Agent 2";

        Bio   agntOperGroupQueue_1     = null;
        Bio   userData_1               = null;
        Bio   agent_1                  = null;

        Bio   agntOperGroupQueue_2     = null;
        Bio   userData_2               = null;
        Bio   agent_2                  = null;

        Bio   groupQueue_1             = null;
        Bio   groupQueue_2             = null;
        Bio task                       = null;

        BioRef agntOperGroupQueueRef_1     = null;
        BioRef userDataRef_1               = null;
        BioRef agentRef_1                  = null;

        BioRef agntOperGroupQueueRef_2     = null;
        BioRef userDataRef_2               = null;
        BioRef agentRef_2                  = null;

        BioRef groupQueueRef_1             = null;
        BioRef groupQueueRef_2             = null;


        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // Queuing-service queues are created under the plain names "Agent 1" and
            // "GROUP_QUEUE_1".
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            GUID   groupQueueID1 = new GUID();
            // Both GUIDs are created up front; groupQueueID2 is later written straight into the
            // task.
            GUID   groupQueueID2 = new GUID();

            groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
            groupQueueRef_1 = groupQueue_1.getBioRef();
            // The second group queue Bio supplies an id different from the first; no
            // queuing-service queue is created for it.
            groupQueue_2   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID2, groupQueueName_2);
            groupQueueRef_2 = groupQueue_2.getBioRef();




            // Condition group_queue.group_queue_id="<id>" selecting only the first group queue,
            // which both agents receive.
            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
            BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
            userDataRef_1 = userData_1.getBioRef();

            userData_2   = DispatcherTestUtil.createUserData(uow, agentName_2);
            userDataRef_2 = userData_2.getBioRef();

            GUID   agentID1 = new GUID();
            GUID   agentID2 = new GUID();

            agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            agent_2   = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID2, groupQueues, "1", null);
            agentRef_2 = agent_2.getBioRef();

            GUID   agntOperGroupQueueID1 = new GUID();
            GUID   agntOperGroupQueueID2 = new GUID();

            // Both agents are linked to the first group queue through their own link Bios.
            agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
                   agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            agntOperGroupQueue_2   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID2, groupQueue_1, agentID2);
                   agntOperGroupQueueRef_2 = agntOperGroupQueue_2.getBioRef();

            // The task is created in the same unit of work as every fixture, and nothing is saved
            // before the first assignment.
            task = DispatcherTestUtil.createTask(uow, null);

            // The task id string is kept so the task can be found again by query after the service
            // changes.
            String taskID = (String) task.get("task_id");

            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the first group queue, giving it a consistent assignment before
            // it is altered directly.
            QueueHelper.addItemToGroupQueue(task, groupQueue_1, false);

            // Saves the fixtures, the task and its assignment in one step; the service is then
            // replaced.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            // For a task id abc the condition reads workflow_task.task_id="abc".
            Query taskQuery = new Query("workflow_task", "workflow_task.task_id=\"" + taskID + '\"', null);
            BioCollection              tasks = uow.findByQuery(taskQuery);

            // elementAt(0) takes the first matching task from the query.
            task = tasks.elementAt(0);
            // The group queue id is overwritten directly with groupQueueID2, a GUID object rather
            // than a string, without going through QueueHelper, so the stored assignment no longer
            // matches the queue the task sits on.
            task.set("assigned_group_queue_id", groupQueueID2);
            // The altered assignment is saved and the service released, so the next step reads it
            // back from storage.
            uow.save();

            if (bs != null )
                bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //find the task again in the new unit of work
            taskQuery = new Query("workflow_task", "workflow_task.task_id=\"" + taskID + '\"', null);
            tasks = uow.findByQuery(taskQuery);

            // The task as stored after the direct change, found again by its task id.
            task = tasks.elementAt(0);

            QueueHelper.lockItemOnCurrentQueue(task);

            // agent_2 is passed as created in the first unit of work, not re-fetched; with the
            // mismatched group queue id, the helper is expected to throw an EpiException.
            QueueHelper.addItemToAgentQueue(task, null, agent_2);

            // Reached only if neither the lock nor the agent assignment threw.
            fail();

        }
        catch (EpiException epiEx)
        {
            // An EpiException passes the test; the finally block still runs before the method
            // returns.
            return;
        }

        finally
        {

            // clear queue entries
            try
            {
                // Removes all four names; "Agent 2" and "GROUP_QUEUE_2" were never created as
                // queues in this test.
                DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_2);

                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_2);
                // The task is deleted through the task variable, which holds the instance found by
                // the last query.
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(agentRef_2);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_2);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_2);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will assign a task to an agent, change its
// tltassigned agent id directly and then try to assign it to
// tlta group queue, this should fail
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_10()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;

        // Same fixtures as the previous test, but the direct change is made to the agent id and
        // the final move targets a group queue.
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     groupQueueName_2 = "GROUP_QUEUE_2";
        String     agentName_1      = "Agent 1";
        String     agentName_2      = "Agent 2";

        Bio   agntOperGroupQueue_1     = null;
        Bio   userData_1               = null;
        Bio   agent_1                  = null;

        Bio   agntOperGroupQueue_2     = null;
        Bio   userData_2               = null;
        Bio   agent_2                  = null;

        Bio   groupQueue_1             = null;
        Bio   groupQueue_2             = null;

        Bio task                       = null;

        BioRef agntOperGroupQueueRef_1     = null;
        BioRef userDataRef_1               = null;
        BioRef agentRef_1                  = null;

        BioRef agntOperGroupQueueRef_2     = null;
        BioRef userDataRef_2               = null;
        BioRef agentRef_2                  = null;

        BioRef groupQueueRef_1             = null;
        BioRef groupQueueRef_2             = null;


        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // Queuing-service queues are created under the plain names "Agent 1" and
            // "GROUP_QUEUE_1".
            DispatcherTestUtil.createQueueSvcQueue("Indiv_Queue", agentName_1);
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName_1);

            GUID   groupQueueID1 = new GUID();
            GUID   groupQueueID2 = new GUID();

            groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID1, groupQueueName_1);
            // The second group queue only supplies a second Bio to clean up; the task is never
            // assigned to it.
            groupQueue_2   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID2, groupQueueName_2);

            groupQueueRef_1 = groupQueue_1.getBioRef();
            groupQueueRef_2 = groupQueue_2.getBioRef();


            Query groupQueueQuery = new Query("group_queue", "group_queue.group_queue_id=\"" + groupQueueID1 + '\"', null);
            // Condition group_queue.group_queue_id="<id>" selecting the first group queue, which
            // both agents receive.
            BioCollection groupQueues       = uow.findByQuery(groupQueueQuery);

            userData_1   = DispatcherTestUtil.createUserData(uow, agentName_1);
            userDataRef_1 = userData_1.getBioRef();

            userData_2   = DispatcherTestUtil.createUserData(uow, agentName_2);
            userDataRef_2 = userData_2.getBioRef();


            GUID   agentID1 = new GUID();
            GUID   agentID2 = new GUID();

            agent_1   = DispatcherTestUtil.createAgent(uow, agentName_1, userData_1, agentID1, groupQueues, "1", null);
            agentRef_1 = agent_1.getBioRef();

            agent_2   = DispatcherTestUtil.createAgent(uow, agentName_2, userData_2, agentID2, groupQueues, "1", null);
            agentRef_2 = agent_2.getBioRef();

            GUID   agntOperGroupQueueID1 = new GUID();
            GUID   agntOperGroupQueueID2 = new GUID();

            agntOperGroupQueue_1   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID1, groupQueue_1, agentID1);
            agntOperGroupQueueRef_1 = agntOperGroupQueue_1.getBioRef();

            // Agent 2 is also linked to the first group queue, so both agents belong to it.
            agntOperGroupQueue_2   = DispatcherTestUtil.createAgentOperGroupQueue(uow, agntOperGroupQueueID2, groupQueue_1, agentID2);
            agntOperGroupQueueRef_2 = agntOperGroupQueue_2.getBioRef();


            //put the model on a queue
            task = DispatcherTestUtil.createTask(uow, null);

            // The task id string is kept for the queries that find the task again after each
            // service change.
            String taskID = (String) task.get("task_id");

            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on agent 1's queue, so its recorded agent is agentID1 before the
            // direct change.
            QueueHelper.addItemToAgentQueue(task, null, agent_1);

            // Saves the fixtures and the assignment together; the service is then replaced.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // Condition workflow_task.task_id="<id>" finds the saved task in the new unit of work.
            Query taskQuery = new Query("workflow_task", "workflow_task.task_id=\"" + taskID + '\"', null);
                  BioCollection              tasks =  uow.findByQuery(taskQuery);


            task = tasks.elementAt(0);

            // For an agent id abc the condition reads agent.agent_id="abc".
            Query agentQuery = new Query("agent", "agent.agent_id=\"" + agentID2 + '\"', null);

                  BioCollection agents = uow.findByQuery(agentQuery);

            // Agent 2 is loaded into the current unit of work, though only its id is written into
            // the task below.
            agent_2 = agents.elementAt(0);

            // The agent id is overwritten directly with agentID2, a GUID object, while the task
            // stays on agent 1's queue, so the recorded agent no longer matches the queue.
            task.set("assigned_agent_id", agentID2);

            // Saves the altered assignment; the service is then released so the next step reads it
            // back from storage.
            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //find the task again in the new unit of work
            taskQuery = new Query("workflow_task", "workflow_task.task_id=\"" + taskID + '\"', null);
            tasks = uow.findByQuery(taskQuery);

            // The task as stored after the direct change, found again by its task id.
            task = tasks.elementAt(0);

            QueueHelper.lockItemOnCurrentQueue(task);

            // groupQueue_1 is the Bio from the first unit of work; with the mismatched agent id,
            // the move is expected to throw an EpiException.
            QueueHelper.addItemToGroupQueue(task, groupQueue_1, false);

            // Reached only if neither the lock nor the group assignment threw.
            fail();

        }
        catch (EpiException epiEx)
        {
            // An EpiException passes the test; the finally block still runs before the method
            // returns.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                // Removes all four names, including ones this test never created as queues.
                DispatcherTestUtil.removeQueueServiceQueue(agentName_1);
                DispatcherTestUtil.removeQueueServiceQueue(agentName_2);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_2);

                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_1);
                DispatcherTestUtil.deleteBio(agntOperGroupQueueRef_2);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(agentRef_1);
                DispatcherTestUtil.deleteBio(agentRef_2);
                DispatcherTestUtil.deleteBio(userDataRef_1);
                DispatcherTestUtil.deleteBio(userDataRef_2);
                DispatcherTestUtil.deleteBio(groupQueueRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_2);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will lock a newly created task on its
// tltcurrent queue and check that a source queue is returned
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_11()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";
        // The GUID is created at declaration, outside the try, unlike the other tests.
        GUID groupQueueID = new GUID();
        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The group queue is registered under its plain name; the task is never assigned to it
            // in this test.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", groupQueueName);

            groupQueue = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            // The task is created unassigned, in the same unit of work as the group queue, and
            // saved with it.
            task = DispatcherTestUtil.createTask(uow, null);
            BioRef taskRef = task.getBioRef();

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task is fetched by reference in a fresh unit of work before being locked.
            task = uow.fetchBio(taskRef);

            // Returns the name of the queue the item was locked on; a task that was never assigned
            // is expected to be on some queue, so the value must be non-null.
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(task);

            // Only non-null is checked here, not a particular queue name.
            assertTrue(sourceQueue != null);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                // The lock taken above is not released; cleanup removes the group queue and
                // deletes the task and the group queue Bio.
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will lock a task that is on a group queue,
// tltcheck the returned source queue name and unlock it again
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_12()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio   groupQueue    = null;
        BioRef groupQueueRef = null;

        Bio task          = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue", GRPQ_ + groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then the task is fetched by
            // reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            // The group queue's stored name is the plain "GROUP_QUEUE_1"; its queuing-service
            // queue is "GRPQ_GROUP_QUEUE_1".
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue, then the save and service switch follow.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // Locks the task on the queue it now sits on and returns that queue's name in the
            // queuing service.
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(task);

            // The returned name must be the prefixed "GRPQ_GROUP_QUEUE_1", showing the lock
            // reports the queuing-service name rather than the Bio's stored name.
            assertTrue(sourceQueue.equals(GRPQ_ + groupQueueName));

            // Releases the lock on the same queue name the lock returned, without moving the task;
            // no save follows.
            QueueHelper.unlockItemOnCurrentQueue(task, sourceQueue);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            fail();
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(GRPQ_ + groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will get a lock on a task
// tltand then try and get a lock again thus it should
// tltfail since it is already locked
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_13()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        // The group queue here is registered under its plain name, with no prefix.
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue; the next unit of work then takes the two locks.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task is re-read in a fresh unit of work, so the first lock below is taken on a
            // task that holds no lock.
            task = uow.fetchBio(taskRef);

            //lock item once
            QueueHelper.lockItemOnCurrentQueue(task);

            //lock item again
            QueueHelper.lockItemOnCurrentQueue(task);

            // Reached only if the second lock on the already-locked item did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will try and unlock an item twice,
// tltthis should fail on the second unlock since its already
// tltunlocked the second time
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_14()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue before the lock and unlock calls in the next unit
            // of work.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // The queue name returned by the lock is reused for both unlock calls below.
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(task);

            //unlock item first time
            QueueHelper.unlockItemOnCurrentQueue(task, sourceQueue);

            //unlock item second time
            QueueHelper.unlockItemOnCurrentQueue(task, sourceQueue);

            // Reached only if the second unlock, on an item no longer locked, did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will try and unlock an item on its queue
// tltwithout having locked it first, this should fail
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_15()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue; the next unit of work unlocks it without taking
            // a lock.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            // The task is fetched in a fresh unit of work, and no lock is taken on it before the
            // unlock.
            task = uow.fetchBio(taskRef);

            //unlock item without locking it first
            QueueHelper.unlockItemOnCurrentQueue(task, groupQueueName);

            // Reached only if unlocking an item that was never locked did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will try and unlock an item in queue
// tltthat does not exist
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_16()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue; the unlock below then names a different,
            // nonexistent queue.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            // No queue was ever created under this name.
            String sourceQueue = "WRONG QUEUE";

            //unlock item on a queue that does not exist
            QueueHelper.unlockItemOnCurrentQueue(task, sourceQueue);

            // Reached only if unlocking on a queue that does not exist did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will try to unlock an item
// tltwith a null value, this should also fail
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_17()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName = "GROUP_QUEUE_1";

        Bio task          = null;
        Bio groupQueue    = null;
        BioRef groupQueueRef = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();


            //create the queue environment
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();


            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queue
            GUID   groupQueueID = new GUID();
            groupQueue   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID, groupQueueName);
            groupQueueRef = groupQueue.getBioRef();

            //lock the item and assign it to the queue
            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the group queue; the unlock below passes no queue name.
            QueueHelper.addItemToGroupQueue(task, groupQueue, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //unlock item with a null queue name
            QueueHelper.unlockItemOnCurrentQueue(task, null);

            // Reached only if unlocking with a null queue name did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName);
                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef);

                uow.save();
                uow.close();

            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }


            if (bs != null )
                bs.cleanup();

        }
	}

// tlt---------------------------------------------------------------
// tltThis test case will try to unlock an item on a queue
// tltit is not on, this should fail
// tltEXTERNAL ASSUMPTIONS -- Database available for use
// tlt&nbsp;
    public void testQHelper_18()
    {

        BioService bs         = null;
        UnitOfWork uow        = null;
        Dispatcher dispatcher = null;
        String     groupQueueName_1 = "GROUP_QUEUE_1";
        String     groupQueueName_2 = "GROUP_QUEUE_2";

        Bio task          = null;
        Bio groupQueue_1    = null;
        Bio groupQueue_2    = null;
        BioRef groupQueueRef_1 = null;
        BioRef groupQueueRef_2 = null;

        try {

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            //create the queue environments
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName_1);
            // Two plain-named group queues; the task goes only onto the first.
            DispatcherTestUtil.createQueueSvcQueue("Group_Queue",  groupQueueName_2);

            //create the task without assigning it
            task = DispatcherTestUtil.createTask(uow, null);
            // The task is saved unassigned and the service released, then fetched by reference.
            BioRef taskRef = task.getBioRef();
            uow.save();
            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //create the group queues
            GUID   groupQueueID_1 = new GUID();
            GUID   groupQueueID_2 = new GUID();

            groupQueue_1   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID_1, groupQueueName_1);
            // Both group queue Bios are created in the second unit of work; only the first
            // receives the task.
            groupQueue_2   = DispatcherTestUtil.createGroupQueue(uow, groupQueueID_2, groupQueueName_2);

            groupQueueRef_1 = groupQueue_1.getBioRef();
            groupQueueRef_2 = groupQueue_2.getBioRef();

            QueueHelper.lockItemOnCurrentQueue(task);

            // Places the task on the first group queue, so the second one never holds it.
            QueueHelper.addItemToGroupQueue(task, groupQueue_1, false);

            uow.save();

            bs.cleanup();

            bs  = BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC);
            uow = bs.getUnitOfWork();

            task = uow.fetchBio(taskRef);

            //group_1 is the correct queue
            QueueHelper.unlockItemOnCurrentQueue(task, groupQueueName_2);

            // Reached only if unlocking on a queue the item is not on did not throw.
            fail();

        }
        catch (Exception ex)
        {
            // Any Exception ends the test as passed; fail() throws an Error, which this catch does
            // not handle.
            return;
        }

        finally
        {

            //clear queue entries
            try
            {
                // Removes both queues and deletes the task and both group queue Bios by reference.
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_1);
                DispatcherTestUtil.removeQueueServiceQueue(groupQueueName_2);

                DispatcherTestUtil.deleteBio(task.getBioRef());
                DispatcherTestUtil.deleteBio(groupQueueRef_1);
                DispatcherTestUtil.deleteBio(groupQueueRef_2);

                uow.save();
                uow.close();
            }
            catch (Exception ex )
            {
                //ignore cleanup failures
            }

            if (bs != null )
                bs.cleanup();

        }

	}

    public void testQHelper_19a()
    {
    }

    public void testQHelper_20a()
    {
    }

    public void testQHelper_21()
    {
    }

    //suite
    public static Test suite()
    {
		// Tests are added one by one by method name, so only the methods listed here run, and they
		// run in this order.
		TestSuite testSuite = new TestSuite();
        try {
			// Each instance's name picks its test method through the constructor above.
			testSuite.addTest(new qHelperTests("testQHelper_1"));
                        testSuite.addTest(new qHelperTests("testQHelper_2"));
                        testSuite.addTest(new qHelperTests("testQHelper_3"));
                        testSuite.addTest(new qHelperTests("testQHelper_4"));
                        testSuite.addTest(new qHelperTests("testQHelper_5"));
                        testSuite.addTest(new qHelperTests("testQHelper_6"));
                        testSuite.addTest(new qHelperTests("testQHelper_7"));
                        testSuite.addTest(new qHelperTests("testQHelper_8"));
                        testSuite.addTest(new qHelperTests("testQHelper_9"));
                        testSuite.addTest(new qHelperTests("testQHelper_10"));
                        testSuite.addTest(new qHelperTests("testQHelper_11"));
                        testSuite.addTest(new qHelperTests("testQHelper_12"));
                        testSuite.addTest(new qHelperTests("testQHelper_13"));
                        testSuite.addTest(new qHelperTests("testQHelper_14"));
                        testSuite.addTest(new qHelperTests("testQHelper_15"));
                        testSuite.addTest(new qHelperTests("testQHelper_16"));
                        testSuite.addTest(new qHelperTests("testQHelper_18"));
                        testSuite.addTest(new qHelperTests("testQHelper_19a"));
                        testSuite.addTest(new qHelperTests("testQHelper_20a"));
                        testSuite.addTest(new qHelperTests("testQHelper_21"));
        }
       catch (Exception ex)
       {
          // An exception while building the list is printed, and whatever tests were added before
          // it are still returned.
          ex.printStackTrace();
       };

       return testSuite;
	}
}
