/*
 * Integration tests for QueueHelper that run against a live bio service and queuing service. Each
 * test opens a BioService and UnitOfWork, then createSetupBios builds two group queues, two agents
 * with personal queues and two unassigned routable items, each queue backed by a queuing-service
 * queue, and saves them. The do* helpers lock an item on its current queue, add it to a target
 * queue, save, and then checkAddToQueue confirms both the assignment and the queuing service's
 * contents. The bio fields carry state from setup into the helpers. tearDown deletes the bios
 * found for each type and clears the fields.
 */
package com.quaretec.shr.util.qhelper;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueAlreadyExistsException;
import com.quaretec.shr.util.queue.error.QueueItemNotFoundException;
import com.quaretec.shr.util.queue.util.QueueUtil;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class QueueHelperTest extends ServerSideEpnyTestCase {

    /**
     * Application name passed to BioServiceUtil to obtain the bio service in every test and in
     * tearDown.
     */
    private final static String APPNAME              = "SERENGETI_DEFAULT";
    private final static String PERSONAL_QUEUE_NAME  = "qhAgent";
    private final static String GROUP_QUEUE_NAME     = "qhGroupQueue";
    private final static String ROUTABLE_ITEM_NAME   = "qhItem";


    /**
     * Set by createSetupBios, read by the do* helpers and nulled by tearDown; agent0 belongs to
     * groupQueue0 and agent1 to groupQueue1.
     */
    private Bio groupQueue0;
    private Bio groupQueue1;
    private Bio agent0;
    private Bio agent1;
    private Bio item0;
    private Bio item1;

    public QueueHelperTest(String name) {
        super(name);
    }

    /*
     *
     * Create functions.  Not necessarily tests.
     *
     */

    public Bio createAgent(UnitOfWork uow, String agentName, Bio groupQueue) throws EpiDataException {
        // Builds an agent bio in the unit of work without saving it; the agent starts with
        // available "0" and no forwarding agent.
        Bio bio = uow.createBio("agent");
        GUID _agentID = new GUID();
        bio.set("agent_id", _agentID);
        bio.set("agent_name", agentName);
        bio.set("available", "0");
        bio.set("forward_to_agent", null);
        bio.set("group_queue", groupQueue);
        return bio;
    }

    public Bio createPersonalQueue(UnitOfWork uow, String queueName) throws EpiDataException {
        Bio bio = uow.createBio("personal_queue");
        GUID queue_id = new GUID();
        bio.set("personal_queue_id", queue_id);
        bio.set("personal_queue_name", queueName);
        return bio;
    }

    /**
     * Links agent and personal queue in both directions, and gives the personal queue the agent's
     * name.
     */
    public Bio createAgentWithPersonalQueueBio(UnitOfWork uow, String agentName, Bio groupQueue) throws EpiDataException {
        Bio agent = createAgent(uow, agentName, groupQueue);
        Bio personalQueue = createPersonalQueue(uow, agentName);
        personalQueue.set("agent", agent);
        agent.set("personal_queue", personalQueue);
        return agent;
    }

    public Bio createGroupQueueBio(UnitOfWork uow, String queueName) throws EpiDataException {
        Bio bio = uow.createBio("group_queue");
        GUID _groupQueueID = new GUID();
        bio.set("group_queue_id", _groupQueueID);
        bio.set("group_queue_name", queueName);
        bio.set("dispatch_lock", "1");
        bio.set("state", null);
        return bio;
    }

    /**
     * The queuing-service queue of type "Group_Queue" is created before the bio, so if createQueue
     * throws, no bio is added to the unit of work; cleanup errors are swallowed so they cannot
     * hide the method's own result or exception.
     */
    public Bio createGroupQueueWithQsQueue(UnitOfWork uow, String queueName) throws EpiException, EpiDataException {
        QueuingService qs = null;
        try {
            qs = QueueUtil.getQueuingService();
            qs.createQueue("Group_Queue", queueName);
            Bio groupQueue = createGroupQueueBio(uow, queueName);
            return groupQueue;
        } finally {
            try { if (qs != null) { qs.cleanup(); } } catch (Exception ex) { }
        }
    }

    /**
     * Same pattern as the group version but with an "Indiv_Queue" queue; the queue name doubles as
     * the agent name.
     */
    public Bio createAgentWithQsQueue(UnitOfWork uow, String queueName, Bio groupQueue) throws QueueAlreadyExistsException,
                                                             EpiException, EpiDataException {
        QueuingService qs = null;
        try {
            qs = QueueUtil.getQueuingService();
            qs.createQueue("Indiv_Queue", queueName);
            Bio agent = createAgentWithPersonalQueueBio(uow, queueName, groupQueue);
            return agent;
        } finally {
            try { if (qs != null) { qs.cleanup(); } } catch (Exception ex) { }
        }
    }

    /**
     * Removes the queue named by the bio's reference_code; all exceptions are swallowed so
     * teardown carries on with the remaining bios.
     */
    public void deleteAgentQsQueue(Bio agent, QueuingService qs) {
        try {
            String queueName = (String) agent.get("reference_code");
            qs.removeQueue(queueName, true);
        } catch (Exception e) { }
    }

    public void deleteGroupQsQueue(Bio groupQueue, QueuingService qs) {
        try {
            String queueName = (String) groupQueue.get("reference_code");
            qs.removeQueue(queueName, true);
        } catch (Exception e) { }
    }

    /**
     * The assignment arguments may be null; createSetupBios passes null for both, so items start
     * with no queue.
     */
    public Bio createRoutableItem(UnitOfWork uow, String itemName, Bio agent, Bio groupQueue)
                  throws EpiDataException {
        Bio bio = uow.createBio("routable_item");
        GUID _routableItemID = new GUID();
        bio.set("routable_item_id", _routableItemID);
        bio.set("item_name", itemName);
        bio.set("assigned_group_queue_id", groupQueue);
        bio.set("assigned_agent_id", agent);
        return bio;
    }

    /*
     *
     * Utility check functions.  Not tests.
     *
     */

    public void checkAddToQueue(Bio item, String queueName) throws QueueItemNotFoundException, EpiException, EpiDataException {
        // The agent assignment takes precedence: the expected name is checked against the agent's
        // reference_code when an agent is set, otherwise against the group queue's, and not at all
        // when both are null.
        Bio agent = (Bio) item.get("assigned_agent_id");
        Bio groupQueue = (Bio) item.get("assigned_group_queue_id");

        if (agent != null) {
            assertTrue(queueName.equals((String) agent.get("reference_code")));
        } else {
            if (groupQueue != null) {
                assertTrue(queueName.equals((String)groupQueue.get("reference_code")));
            }
        }

        QueuingService qs = null;
        try {
            qs = QueueUtil.getQueuingService();
            // Whatever the assignment, the queuing service must report the item in the named
            // queue.
            assertTrue(qs.isItemInQueue(queueName, item));
        } finally {
            try { if (qs != null) { qs.cleanup(); } } catch (Exception ex) { }
        }
    }

    /**
     * Order matters: the item is locked on its current queue before being added, and the check
     * runs only after save.
     */
    public void doAddItemToGroupQueue(Bio item, Bio groupQueue) throws EpiException, EpiDataException {
        QueueHelper.lockItemOnCurrentQueue(item);
        QueueHelper.addItemToGroupQueue(item, groupQueue, false);

        // commit to database
        UnitOfWork uow = item.getUnitOfWork();
        uow.save();
        checkAddToQueue(item, (String)groupQueue.get("reference_code"));
    }

    public void doAddItemToAgentQueue(Bio item, Bio agent) throws EpiException, EpiDataException {
        QueueHelper.lockItemOnCurrentQueue(item);
        // Passes null as the second argument and the agent as the target queue owner.
        QueueHelper.addItemToAgentQueue(item, null, agent);

        // commit to database
        UnitOfWork uow = item.getUnitOfWork();
        uow.save();
        checkAddToQueue(item, (String)agent.get("reference_code"));
    }

    /*
     *
     * Tests
     *
     */

    public void testAddItem() throws EpiDataException {
        // Moves each item through both group queues and both agents in turn, so every call after
        // the first locks the item on the queue it was just added to.
        UnitOfWork uow = null;
        BioService rem = null;
        try {
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            // Test: add to (empty) group queues and personal queues
            createSetupBios(uow);

            doAddItemToGroupQueue(item0, groupQueue0);
            doAddItemToGroupQueue(item0, groupQueue1);
            doAddItemToAgentQueue(item0, agent0);
            doAddItemToAgentQueue(item0, agent1);
            doAddItemToAgentQueue(item1, agent0);
            doAddItemToAgentQueue(item1, agent1);
            doAddItemToGroupQueue(item1, groupQueue0);
            doAddItemToGroupQueue(item1, groupQueue1);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try { if (uow != null) { uow.close(); } } catch (Exception e) { }
            try { if (rem != null) { rem.remove(); } } catch (Exception e) { }
        }
    }

    /**
     * Expects lock to return null for an item in no queue and the current queue's reference_code
     * otherwise, a second lock to fail, and unlock to fail when repeated, when given a wrong name
     * or when given a stale queue, while accepting null.
     */
    public void doLockAndUnlockTests() {
        try {
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(item0);
            assertTrue(sourceQueue == null);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        try {
            doAddItemToGroupQueue(item0, groupQueue0);
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(item0);
            assertTrue(sourceQueue.equals((String)groupQueue0.get("reference_code")));
            QueueHelper.unlockItemOnCurrentQueue(item0, sourceQueue);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        // Kept outside the try so the later unlock checks can reuse the name of groupQueue0.
        String origQueue = null;
        try {
            origQueue = QueueHelper.lockItemOnCurrentQueue(item0);
            assertTrue(origQueue.equals((String)groupQueue0.get("reference_code")));
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        // Try to relock already locked item.
        try {
            QueueHelper.lockItemOnCurrentQueue(item0);
            fail();
        } catch (Exception e) {
            // should have thrown exception.  this is success!
        }

        // Double unlock.  Only first unlocking allowed to take effect.
        // Unlock with wrong queue name.
        // Unlock with null queue name.
        try {
            // fail() is reached only if both unlocks succeed; if the first unlock throws, the
            // catch also passes, so this block alone does not prove that the first unlock worked.
            QueueHelper.unlockItemOnCurrentQueue(item0, origQueue);
            QueueHelper.unlockItemOnCurrentQueue(item0, origQueue);
            fail();
        } catch (Exception e) { }

        try {
            QueueHelper.unlockItemOnCurrentQueue(item0, "bad queue");
            fail();
        } catch (Exception e) { }

        try {
            // After the earlier unlock attempts, an unlock with a null queue name is expected to
            // complete without an exception.
            QueueHelper.unlockItemOnCurrentQueue(item0, null);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        // Move item to different group queue.  Lock.  Try to unlock with queue you locked, but item not there.
        try {
            // Re-adds item0 to groupQueue1 and locks it there, so origQueue now names a queue the
            // item has left.
            doAddItemToGroupQueue(item0, groupQueue1);
            String sourceQueue = QueueHelper.lockItemOnCurrentQueue(item0);
            assertTrue(sourceQueue.equals((String)groupQueue1.get("reference_code")));
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        try {
            QueueHelper.unlockItemOnCurrentQueue(item0, origQueue);
            fail();
        } catch (Exception e) { }
    }

    /**
     * Uses the fresh setup so item0 starts in no queue, as the first check in doLockAndUnlockTests
     * requires.
     */
    public void testLockUnlock() throws EpiDataException {
        UnitOfWork uow = null;
        BioService rem = null;
        try {
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            createSetupBios(uow);
            doLockAndUnlockTests();
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try { if (uow != null) { uow.close(); } } catch (Exception e) { }
            try { if (rem != null) { rem.remove(); } } catch (Exception e) { }
        }
    }

    /**
     * Expects adding an agent bio as if it were an item to fail, adding the same item twice to one
     * group queue to succeed, and an agent add to fail after the item's group assignment is
     * changed directly.
     */
    public void doNegativeAddItem() {
        try {
            doAddItemToGroupQueue(agent0, groupQueue0);
            fail();
        } catch (Exception e) { }

        try {
            doAddItemToGroupQueue(item0, groupQueue0);
            doAddItemToGroupQueue(item0, groupQueue0);
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        try {
            // Changes the assignment and saves without going through QueueHelper, so the bio's
            // group queue differs from the queue it was last added to.
            item0.set("assigned_group_queue_id", groupQueue1);
            UnitOfWork uow = item0.getUnitOfWork();
            uow.save();
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

        try {
            doAddItemToAgentQueue(item0, agent0);
            fail();
        } catch (Exception e) { }
    }

    public void testNegativeAddItem() throws EpiDataException {
        UnitOfWork uow = null;
        BioService rem = null;
        try {
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();

            createSetupBios(uow);
            doNegativeAddItem();
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        } finally {
            try { if (uow != null) { uow.close(); } } catch (Exception e) { }
            try { if (rem != null) { rem.remove(); } } catch (Exception e) { }
        }
    }


    /*
     *
     * Clean up and set up the env
     *
     */

    private void createSetupBios(UnitOfWork uow) {
        // Group queues are created first because each agent refers to one; an exception is only
        // printed, so fields after the failing step keep their previous values.
        try {
            groupQueue0 = createGroupQueueWithQsQueue(uow, "qhGroupQueue0");
            groupQueue1 = createGroupQueueWithQsQueue(uow, "qhGroupQueue1");

            agent0 = createAgentWithQsQueue(uow, "qhAgent0", groupQueue0);
            agent1 = createAgentWithQsQueue(uow, "qhAgent1", groupQueue1);

            item0 = createRoutableItem(uow, "qhItem0", null, null);
            item1 = createRoutableItem(uow, "qhItem1", null, null);

            // commit to database
            uow.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates; all bios are built inside each test through createSetupBios.
     */
    public void setUp() throws Exception {
        super.setUp();

    }

    /**
     * For each bio found, removes the backing queuing-service queue for agents and group queues,
     * then deletes the bio with delete(2); one save covers the whole batch, and any exception
     * silently abandons the rest.
     */
    private void deleteBios(Query q, UnitOfWork uow, QueuingService qs) {
        try {
            BioCollection bc = uow.findByQuery(q);
            for (int i=0;i<bc.size();i++) {
                Bio b = bc.elementAt(i);
                String bioType = b.getTypeName();
                if ("agent".equals(bioType)) {
                    deleteAgentQsQueue(b, qs);
                } else {
                        if ("group_queue".equals(bioType)) {
                            deleteGroupQsQueue(b, qs);
                    }
                }
                b.delete(2);
            }
            uow.save();
        } catch (Exception e) { }
    }

    /**
     * Deletes routable items, then agents, then group queues, so bios that refer to others go
     * before the bios they point to.
     */
    public void tearDown() throws Exception {
        super.tearDown();
        UnitOfWork uow = null;
        BioService rem = null;
        QueuingService qs = null;
        try {
            rem = BioServiceUtil.getBioService(APPNAME);
            uow = rem.getUnitOfWork();
            qs = QueueUtil.getQueuingService();
            Query q = null;

            q = new Query("routable_item", null, null);
            deleteBios(q, uow, qs);

            q = new Query("agent", null, null);
            deleteBios(q, uow, qs);

            q = new Query("group_queue", null, null);
            deleteBios(q, uow, qs);
            // Reached even when a deleteBios call fails, because deleteBios swallows its own
            // exceptions.
            groupQueue0 = null;
            groupQueue1 = null;
            agent0 = null;
            agent1 = null;
            item0 = null;
            item1 = null;
        } catch (Exception e) { }
        finally {
            try { if (uow != null) { uow.close(); } } catch (Exception e) { }
            try { if (rem != null) { rem.remove(); } } catch (Exception e) { }
            try { if (qs != null) { qs.cleanup(); } } catch (Exception ex) { }
        }
    }

    /**
     * Builds the suite from every public test* method of this class.
     */
    public static Test suite() {
        TestSuite testSuite = new TestSuite(QueueHelperTest.class);
        return testSuite;
    }

}
