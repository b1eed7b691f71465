package com.quaretec.shr.dispatcher;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.queue.QueueItem;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.util.Vector;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The dispatching jobs in the server's setting, against the metadata database of .ci/run (shrmeta
 * on the local MariaDB): the service "Dispatcher" (server/db/dispatcher.sql, with the queuing
 * service of server/db/email.sql), started by the service manager with its group queue monitor,
 * and a user's group queues "support" and "backlog", their config rules for leads and agents
 * (src/test/resources/dispatcher/dispatch-fixture.sql), which the jobs load and remove again.
 */
public class DispatchJobsTest extends TestCase {

    /** The jobs run in a JVM of their own (per-JVM singletons), started as the server is. */
    public void testDispatchJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final String GROUP = "D9A00000000000000000000000000001";
        static final String ANN = "D9A00000000000000000000000000021";
        static final String BOB = "D9A00000000000000000000000000022";
        static final String BACKLOG = "D9A00000000000000000000000000002";
        static final String DAN = "D9A00000000000000000000000000024";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "dispatcher/dispatch-fixture-remove.sql");
                    Fixtures.run(APP, "dispatcher/dispatch-fixture.sql");
                    EpnyStartup.startup();
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "dispatcher/dispatch-fixture-remove.sql");
                }
            };
        }

        static Dispatcher dispatcher() throws Exception {
            return (Dispatcher) EpnyServiceManagerServer.getInstance().getLocalService("Dispatcher");
        }

        static QueuingService queues() throws Exception {
            return (QueuingService) EpnyServiceManagerServer.getInstance().getLocalService("QueuingService");
        }

        static UnitOfWork uow() throws Exception {
            return BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
        }

        static Bio fetch(UnitOfWork uow, String type, String id) throws Exception {
            HelperBio key = uow.createHelperBio(type);
            key.set(type + "_id", id);
            return uow.findByQuery(key.getQuery()).elementAt(0);
        }

        /** A new routable lead of priority 3 (its key ends in D9D9, as the fixture removes it). */
        static Bio ticket(UnitOfWork uow, String subject) throws Exception {
            Bio ticket = uow.createBio("e_lead");
            ticket.set("e_lead_id", new GUID().toString().substring(0, 28) + "D9D9");
            ticket.set("lead_name", subject);
            ticket.set("priority", new Integer(3));
            uow.save();
            return ticket;
        }

        /** Sets an agent's availability in its own unit of work. */
        static void available(String agentID, int flag) throws Exception {
            UnitOfWork uow = uow();
            fetch(uow, "agent", agentID).set("available_flag", new Integer(flag));
            uow.save();
        }

        /** Sets the agent an agent forwards to (null: none) in its own unit of work. */
        static void forward(String agentID, String toAgentID) throws Exception {
            UnitOfWork uow = uow();
            fetch(uow, "agent", agentID).set("forward_to_agent_id", toAgentID);
            uow.save();
        }

        /** Whether the item is on the queue. */
        static boolean queued(String queue, Bio item) throws Exception {
            Vector items = queues().peekItems(queue);
            for (int i = 0; i < items.size(); i++) {
                if (((QueueItem) items.elementAt(i)).getItem().equals(item.getBioRef())) {
                    return true;
                }
            }
            return false;
        }

        /** The agent an item is assigned to, read again. */
        static Object assignee(Bio item) throws Exception {
            return fetch(uow(), "e_lead", (String) item.get("e_lead_id")).get("assigned_agent_id");
        }

        /**
         * An item dispatched to an agent goes on the agent's queue (its reference_code) and is
         * assigned to the agent and its group queue.
         */
        public void testDispatchToAgentQueuesTheItemForTheAgent() throws Exception {
            UnitOfWork uow = uow();
            Bio ticket = ticket(uow, "to ann");
            assertTrue(dispatcher().dispatchToAgent(uow, fetch(uow, "group_queue", GROUP), ticket, fetch(uow, "agent", ANN)));
            uow.save();
            assertTrue(queued("AQ_ann", ticket));
            Bio saved = fetch(uow(), "e_lead", (String) ticket.get("e_lead_id"));
            assertEquals(ANN, saved.get("assigned_agent_id"));
            assertEquals(GROUP, saved.get("assigned_group_queue_id"));
            assertEquals("AQ_ann", saved.get("routing_reference_code"));
        }

        /**
         * An item dispatched to an agent who is not available goes to the agent she forwards to;
         * when ann and bob forward to each other and neither is available, it stays with ann.
         */
        public void testDispatchToAgentInAForwardingCycleKeepsTheAgent() throws Exception {
            forward(ANN, BOB);
            forward(BOB, ANN);
            available(ANN, 0);
            available(BOB, 0);
            try {
                final UnitOfWork uow = uow();
                final Bio ticket = ticket(uow, "forwarded");
                final Object[] result = new Object[1];
                Thread dispatching = new Thread() {
                    public void run() {
                        try {
                            EpnyServiceManagerServer.getInstance().setSuperUserContext();
                            result[0] = Boolean.valueOf(dispatcher().dispatchToAgent(uow, fetch(uow, "group_queue", GROUP), ticket, fetch(uow, "agent", ANN)));
                            uow.save();
                        } catch (Exception e) {
                            result[0] = e;
                        }
                    }
                };
                dispatching.setDaemon(true);
                dispatching.start();
                dispatching.join(30000);
                assertEquals(Boolean.TRUE, result[0]);
                assertTrue(queued("AQ_ann", ticket));
            } finally {
                forward(ANN, null);
                forward(BOB, null);
                available(ANN, 1);
                available(BOB, 1);
            }
        }

        /**
         * Non-real-time dispatching (the group's config rule for the item's type: mode 1, least
         * busy) puts the item on the queue of the available agent with the fewest items: with
         * more items on ann's queue, bob's (cid is not available). With no agent available, the
         * item goes on the group queue.
         */
        public void testNonRealTimeDispatchToLeastBusyAgentOrGroupQueue() throws Exception {
            UnitOfWork uow = uow();
            while (queues().Count("AQ_ann") <= queues().Count("AQ_bob")) {
                dispatcher().dispatchToAgent(uow, fetch(uow, "group_queue", GROUP), ticket(uow, "filler"), fetch(uow, "agent", ANN));
                uow.save();
            }
            Bio second = ticket(uow, "second");
            assertTrue(dispatcher().dispatch(uow, fetch(uow, "group_queue", GROUP), second, 3));
            uow.save();
            assertTrue(queued("AQ_bob", second));
            assertEquals(BOB, assignee(second));

            available(ANN, 0);
            available(BOB, 0);
            try {
                uow = uow();
                Bio third = ticket(uow, "third");
                assertTrue(dispatcher().dispatch(uow, fetch(uow, "group_queue", GROUP), third, 3));
                uow.save();
                assertTrue(queued("GQ_support", third));
                Bio saved = fetch(uow(), "e_lead", (String) third.get("e_lead_id"));
                assertNull(saved.get("assigned_agent_id"));
                assertEquals(GROUP, saved.get("assigned_group_queue_id"));
                assertEquals("GQ_support", saved.get("routing_reference_code"));
            } finally {
                available(ANN, 1);
                available(BOB, 1);
            }
        }

        /**
         * The group queue monitor (started with the dispatcher, every second here) dispatches the
         * items waiting on a non-real-time group queue once one of its agents is available: an
         * item left on "backlog" while dan was away goes to dan's queue when dan is available.
         */
        public void testGroupQueueMonitorDispatchesWaitingItems() throws Exception {
            UnitOfWork uow = uow();
            Bio waiting = ticket(uow, "waiting");
            assertTrue(dispatcher().dispatch(uow, fetch(uow, "group_queue", BACKLOG), waiting, 3));
            uow.save();
            assertTrue(queued("GQ_backlog", waiting));
            available(DAN, 1);
            for (int i = 0; i < 100 && !DAN.equals(assignee(waiting)); i++) {
                Thread.sleep(100);
            }
            assertEquals(DAN, assignee(waiting));
            assertTrue(queued("AQ_dan", waiting));
            assertFalse(queued("GQ_backlog", waiting));
        }
    }
}
