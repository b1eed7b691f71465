package com.quaretec.shr.dispatcher;

import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.util.ASMAgentStates;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.cti.util.GAD_AgentState;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The dispatcher's real-time jobs in the started server (EpnyJettyServer, which deploys the
 * message-driven bean of AgentIsFreeTopic), against the metadata database of .ci/run (shrmeta on
 * the local MariaDB): the CTI services and agent state manager, the queuing service and the
 * dispatcher ship in server/db; a user's CTI providers and agents of
 * src/test/resources/cti/cti-fixture.sql, group queues and agents of
 * dispatcher/dispatch-fixture.sql; the jobs load them and remove them again.
 */
public class RealTimeDispatchJobsTest extends TestCase {

    /** The jobs run in a JVM of their own (per-JVM singletons), started as the server is. */
    public void testRealTimeDispatchJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** An agent reported available twice and then unavailable once is no longer in the snapshot. */
    public void testUnavailableAgentLeavesTheSnapshot() throws Exception {
        AgentSnapshot snapshot = new AgentSnapshot(null);
        snapshot.addLocalUpdate(new GAD_AgentState("eve", true));
        snapshot.addLocalUpdate(new GAD_AgentState("eve", true));
        snapshot.addLocalUpdate(new GAD_AgentState("eve", false));
        assertEquals(0, snapshot.getAgents().size());
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 20150;
        static final String[] FIXTURES = { "cti/cti", "dispatcher/dispatch" };
        static final String LIVE = "D9A00000000000000000000000000003";
        static final String EVE = "D9A00000000000000000000000000025";
        static final String FAY = "D9A00000000000000000000000000026";
        static final String GLOBAL = "D9A00000000000000000000000000004";
        static final String GUS = "D9A00000000000000000000000000027";
        static org.eclipse.jetty.server.Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    removeFixtures();
                    for (int i = 0; i < FIXTURES.length; i++) {
                        Fixtures.run(APP, FIXTURES[i] + "-fixture.sql");
                    }
                    server = EpnyJettyServer.start(PORT);
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    removeFixtures();
                }
            };
        }

        static void removeFixtures() throws Exception {
            Fixtures.run(APP, "dispatcher/dispatch-fixture-remove.sql");
            Fixtures.run(APP, "cti/cti-fixture-remove.sql");
        }

        static CtiService cti() throws Exception {
            return (CtiService) EpnyServiceManagerServer.getInstance().getStartupService("CtiServiceStartup");
        }

        static ASMGetAgentStatistics stats(String agentUser) throws Exception {
            return (ASMGetAgentStatistics) cti().processWorkItemSync(asm("epnySingleAgentStats", agentUser)).getParameter("epnyASMParam_SingleAgentStats");
        }

        /** A request of the agent desktop to the agent state manager (subsystem EPNY). */
        static CtiWorkItem asm(String type, String agentUser) throws Exception {
            CtiWorkItem item = cti().createWorkItem(type);
            item.setParameter("epnyParam_Agent_User_ID", agentUser);
            item.getDestination().setLocationType("manager");
            item.setParameter("epnyASMParam_Subsystem", "EPNY");
            return item;
        }

        /** The agent's login to the channel with the skill group, accepting work. */
        static void accepting(String agentUser, String skillGroup) throws Exception {
            cti().processWorkItemSync(asm("epnyASMAgentLogin", agentUser));
            CtiWorkItem channel = asm("epnyASMAgentChannelLogin", agentUser);
            channel.setParameter("epnyASMParam_Channel", "EMAIL");
            channel.setParameter("epnyASMParam_SkillGroupVector", new Vector(Arrays.asList(new String[] { skillGroup })));
            cti().processWorkItemSync(channel);
            cti().processWorkItemSync(asm("epnyASMMakeAccepting", agentUser));
        }

        /** Whether the agent is available in the saved agent snapshot. */
        static boolean announced(String agentUser) throws Exception {
            List agents = AgentLockConnector.getInstance().retrieveAgentSnapshot();
            for (int i = 0; i < agents.size(); i++) {
                if (agentUser.equals(((GAD_AgentState) agents.get(i)).getAgentLogin())) {
                    return true;
                }
            }
            return false;
        }

        /** A new item dispatched to the group queue. */
        static Bio dispatch(String group, String subject) throws Exception {
            UnitOfWork uow = DispatchJobsTest.Jobs.uow();
            Bio ticket = DispatchJobsTest.Jobs.ticket(uow, subject);
            assertTrue(DispatchJobsTest.Jobs.dispatcher().dispatch(uow, DispatchJobsTest.Jobs.fetch(uow, "group_queue", group), ticket, 3));
            uow.save();
            return ticket;
        }

        /**
         * Real-time dispatching (the config rule of "live": mode 0) reserves a free agent of the
         * skill group through the agent state manager (epnyReserveAgent) and puts the item on the
         * agent's queue: eve, the only one free.
         */
        public void testRealTimeDispatchReservesAFreeAgent() throws Exception {
            accepting("eve", "live");
            Bio ticket = dispatch(LIVE, "for eve");
            assertEquals(EVE, DispatchJobsTest.Jobs.assignee(ticket));
            assertTrue(DispatchJobsTest.Jobs.queued("AQ_eve", ticket));
            assertEquals(ASMAgentStates.ASM_AGENT_RESERVED, stats("eve").getCurrentAgentState());
        }

        /**
         * Real-time dispatching with algorithm 1 (the config rule of "global") takes the agent
         * from the global real-time agent selector: gus, announced available by the agent state
         * manager, is reserved (epnyReserveAgent with his login) and gets the item.
         */
        public void testGlobalAgentSelectorReservesTheAnnouncedAgent() throws Exception {
            accepting("gus", "global");
            // the selector's worker saves the announcement for the agent snapshot
            for (int i = 0; i < 100 && !announced("gus"); i++) {
                Thread.sleep(100);
            }
            Bio ticket = dispatch(GLOBAL, "for gus");
            assertEquals(GUS, DispatchJobsTest.Jobs.assignee(ticket));
            assertTrue(DispatchJobsTest.Jobs.queued("AQ_gus", ticket));
            assertEquals(ASMAgentStates.ASM_AGENT_RESERVED, stats("gus").getCurrentAgentState());
        }

        /**
         * With no agent of "live" free, a real-time item waits on the group queue; when fay
         * accepts work the agent state manager announces her free (AgentIsFreeTopic), and the
         * listener reserves her and moves the item to her queue.
         */
        public void testFreeAgentPullsTheNextQueuedItem() throws Exception {
            Bio waiting = dispatch(LIVE, "waiting for fay");
            assertTrue(DispatchJobsTest.Jobs.queued("GQ_live", waiting));
            accepting("fay", "live");
            for (int i = 0; i < 100 && !FAY.equals(DispatchJobsTest.Jobs.assignee(waiting)); i++) {
                Thread.sleep(100);
            }
            assertEquals(FAY, DispatchJobsTest.Jobs.assignee(waiting));
            assertTrue(DispatchJobsTest.Jobs.queued("AQ_fay", waiting));
            assertFalse(DispatchJobsTest.Jobs.queued("GQ_live", waiting));
        }
    }
}
