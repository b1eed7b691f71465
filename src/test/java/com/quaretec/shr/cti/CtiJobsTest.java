package com.quaretec.shr.cti;

import Genesys.JTele.TeleAddress;
import Genesys.JTele.TeleCall;
import Genesys.JTele.TeleEvent;
import Genesys.JTele.TeleLine;
import Genesys.JTele.TeleServerContext;
import Genesys.JTele.TeleTKVList;
import Genesys.JTele.TeleTKVPair;

import com.quaretec.shr.cti.application.Agent;
import com.quaretec.shr.cti.ctiservice.CtiService;
import com.quaretec.shr.cti.middleware.avaya.provider.AvayaMessageHandler;
import com.quaretec.shr.cti.ctiservice.CtiServiceStartup;
import com.quaretec.shr.cti.uiupdate.UIUpdateHandler;
import com.quaretec.shr.cti.util.ASMAgentStates;
import com.quaretec.shr.cti.util.ASMGetAgentStatistics;
import com.quaretec.shr.cti.util.AgentLockConnector;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.dispatcher.Algorithm;
import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The computer-telephony jobs in the server's setting, against the metadata database of .ci/run
 * (shrmeta on the local MariaDB): the services "CtiManager" and "CtiServiceStartup" (server/db/cti.sql),
 * started by the service manager with their rules, behaviours and a user's providers and agents
 * from src/test/resources/cti/cti-fixture.sql, which the jobs load and remove again (and
 * the "PushService" of server/db/push.sql, which the agent desktop's objects look up with the CTI
 * service).
 */
public class CtiJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is: ConfigService, the logging, the
     * metadata and the service manager are per-JVM singletons that other tests may have made. The
     * agent desktop (the channels application, not in the repo) is the UI update handler
     * {@link Desktop}, named as a deployment names it (Channels::UIUpdateHandlerClassName).
     */
    public void testCtiJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-DChannels::UIUpdateHandlerClassName=" + Desktop.class.getName() });
    }

    /** The agent desktop: keeps the work items the CTI manager sends to the application. */
    public static class Desktop implements UIUpdateHandler {
        static final LinkedList received = new LinkedList();

        public void process(Map keyvalues) {
            synchronized (received) {
                received.add(keyvalues.get(CTI_WORKITEM_KEY));
                received.notifyAll();
            }
        }

        /** The first item of this type for this agent user (the others stay for their turn). */
        static CtiWorkItem next(String type, String agentUser) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            synchronized (received) {
                while (System.currentTimeMillis() < end) {
                    for (Iterator i = received.iterator(); i.hasNext();) {
                        CtiWorkItem item = (CtiWorkItem) i.next();
                        if (item.getType().equals(type) && agentUser.equals(item.getParameter("epnyParam_Agent_User_ID"))) {
                            i.remove();
                            return item;
                        }
                    }
                    received.wait(200);
                }
            }
            fail("no " + type + " for " + agentUser);
            return null;
        }
    }

    /** One test a job, in the server's setting (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "cti/cti-fixture-remove.sql");
                    Fixtures.run(APP, "cti/cti-fixture.sql");
                    // the start: config, metadata (with the fixture's services), data sources,
                    // the service manager that starts the CTI services
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    Fixtures.run(APP, "cti/cti-fixture-remove.sql");
                }
            };
        }

        static CtiService service() throws Exception {
            return (CtiService) EpnyServiceManagerServer.getInstance().getStartupService("CtiServiceStartup");
        }

        /** A request of the agent desktop to the CTI service, for the manager or the provider. */
        static CtiWorkItem request(String type, String agentUser, String destination) throws Exception {
            CtiWorkItem item = service().createWorkItem(type);
            item.setParameter("epnyParam_Agent_User_ID", agentUser);
            item.getDestination().setLocationType(destination);
            return item;
        }

        /** A request of the agent state manager (in its subsystem EPNY, the server's own agents). */
        static CtiWorkItem asm(String type, String agentUser) throws Exception {
            CtiWorkItem item = request(type, agentUser, "manager");
            item.setParameter("epnyASMParam_Subsystem", "EPNY");
            return service().processWorkItemSync(item);
        }

        static ASMGetAgentStatistics stats(String agentUser) throws Exception {
            return (ASMGetAgentStatistics) asm("epnySingleAgentStats", agentUser).getParameter("epnyASMParam_SingleAgentStats");
        }

        static String lockingServer(String agentUser) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement st = con.prepareStatement("SELECT server_ref FROM e_agent_server_lock WHERE agent_login = ?");
                st.setString(1, agentUser);
                ResultSet rs = st.executeQuery();
                return rs.next() ? rs.getString(1) : null;
            } finally {
                con.close();
            }
        }

        /**
         * An agent's login to the agent state manager locks the agent to this server (its row in
         * e_agent_server_lock), which routes the agent's requests here; the logout unlocks it.
         */
        public void testAgentLockRoutesRequestsToTheLoginServer() throws Exception {
            assertNull(lockingServer("lock_agent"));
            asm("epnyASMAgentLogin", "lock_agent");
            String server = EpnyServiceManagerServer.getInstance().getLocalServerRef().getStringRepresentation();
            assertEquals(server, lockingServer("lock_agent"));
            assertEquals(server, AgentLockConnector.getInstance().findLoginServer("lock_agent").getStringRepresentation());
            CtiWorkItem find = service().processWorkItemSync(request("epnyFindLoginServer", "lock_agent", "manager"));
            assertEquals(server, find.getDestination().getServer().getStringRepresentation());
            asm("epnyASMAgentLogout", "lock_agent");
            assertNull(lockingServer("lock_agent"));
        }

        /**
         * The agent state manager (the managers' rule "IsAgentStateRequest"): an agent logged in to
         * a channel's skill groups accepts work, is reserved for a task of a skill group, works on
         * it, wraps it up and is available again; leaving the channel makes it unavailable.
         */
        public void testAgentStateManagerReservesAgentsForTasks() throws Exception {
            asm("epnyASMAgentLogin", "asm_agent");
            assertEquals(ASMAgentStates.ASM_AGENT_UNAVAILABLE, stats("asm_agent").getCurrentAgentState());
            CtiWorkItem channel = request("epnyASMAgentChannelLogin", "asm_agent", "manager");
            channel.setParameter("epnyASMParam_Channel", "EMAIL");
            channel.setParameter("epnyASMParam_SkillGroupVector", new Vector(Arrays.asList(new String[] { "sales", "service" })));
            service().processWorkItemSync(channel);
            asm("epnyASMMakeAccepting", "asm_agent");
            assertTrue(stats("asm_agent").acceptingEmails());
            assertEquals(ASMAgentStates.ASM_AGENT_AVAILABLE, stats("asm_agent").getCurrentAgentState());

            CtiWorkItem reserve = service().createWorkItem("epnyReserveAgent");
            reserve.setParameter("epnyASMParam_SkillGroupID", "service");
            reserve.setParameter("epnyASMParam_TaskID", new GUID("task1"));
            // the dispatcher's choice: the least busy agent of the skill group
            HashMap dispatcherArgs = new HashMap();
            dispatcherArgs.put("algorithm", new Algorithm(0));
            reserve.setParameter("epnyASMParam_DispatcherArgs", dispatcherArgs);
            reserve.getDestination().setLocationType("manager");
            assertEquals("asm_agent", service().processWorkItemSync(reserve).getParameter("epnyParam_Agent_User_ID"));
            assertEquals(ASMAgentStates.ASM_AGENT_RESERVED, stats("asm_agent").getCurrentAgentState());
            String[] steps = new String[] { "epnyASMAgentStartTask", "epnyASMAgentWrappingupTask", "epnyASMAgentTaskDone" };
            int[] states = new int[] { ASMAgentStates.ASM_AGENT_BUSY, ASMAgentStates.ASM_AGENT_WRAPPINGUP, ASMAgentStates.ASM_AGENT_AVAILABLE };
            for (int i = 0; i < steps.length; i++) {
                CtiWorkItem step = request(steps[i], "asm_agent", "manager");
                step.setParameter("epnyASMParam_SkillGroupID", "service");
                step.setParameter("epnyASMParam_TaskID", new GUID("task1"));
                service().processWorkItemSync(step);
                assertEquals(steps[i], states[i], stats("asm_agent").getCurrentAgentState());
            }

            CtiWorkItem leave = request("epnyASMAgentChannelLogout", "asm_agent", "manager");
            leave.setParameter("epnyASMParam_Channel", "EMAIL");
            service().processWorkItemSync(leave);
            assertEquals(ASMAgentStates.ASM_AGENT_UNAVAILABLE, stats("asm_agent").getCurrentAgentState());
            assertFalse(stats("asm_agent").acceptingEmails());
            asm("epnyASMAgentLogout", "asm_agent");
        }

        /**
         * An agent whose client monitor connects (the channel CLIENT_MONITOR) is not ready until it
         * accepts work; then it is available.
         */
        public void testAgentWithClientMonitorAcceptsWork() throws Exception {
            asm("epnyASMAgentLogin", "cm_agent");
            CtiWorkItem channel = request("epnyASMAgentChannelLogin", "cm_agent", "manager");
            channel.setParameter("epnyASMParam_Channel", "CLIENT_MONITOR");
            service().processWorkItemSync(channel);
            assertEquals(ASMAgentStates.ASM_AGENT_UNAVAILABLE, stats("cm_agent").getCurrentAgentState());
            asm("epnyASMMakeAccepting", "cm_agent");
            assertEquals(ASMAgentStates.ASM_AGENT_AVAILABLE, stats("cm_agent").getCurrentAgentState());
            asm("epnyASMAgentLogout", "cm_agent");
        }

        /**
         * An agent of the agent state manager (logged in to the server, its subsystem EPNY) logs in
         * to the telephony, its subsystem CTI, in the state it had.
         */
        public void testAgentLogsInToTheTelephony() throws Exception {
            asm("epnyASMAgentLogin", "cti_agent");
            CtiWorkItem login = request("epnyASMAgentLogin", "cti_agent", "manager");
            login.setParameter("epnyASMParam_Subsystem", "CTI");
            service().processWorkItemSync(login);
            assertTrue(stats("cti_agent").loggedinCTI());
            assertEquals(ASMAgentStates.ASM_AGENT_UNAVAILABLE, stats("cti_agent").getCurrentAgentState());
            asm("epnyASMAgentLogout", "cti_agent");
        }

        /**
         * The simulated telephony of the provider "base" (agents 1000-1099), reached through the
         * service and the managers' rules: the agent logs in on its DN and is ready, dials out,
         * the call is established, and hanging up puts the agent into after call work; the events
         * reach the agent's desktop.
         */
        public void testSimulatedCallThroughTheService() throws Exception {
            asm("epnyASMAgentLogin", "call_agent");
            CtiWorkItem login = request("epnyLoginAgent", "call_agent", "provider");
            login.setParameter("epnyParam_Agent_ID", "1001");
            login.setParameter("epnyParam_Party_Number", "3001");
            login.setParameter("epnyParam_IntegrationType", "noIntegration");
            service().processWorkItem(login);
            Desktop.next("epnyAgentLoggedOn", "call_agent");
            assertEquals("ready", Desktop.next("epnyAgentModeChanged", "call_agent").getParameter("epnyParam_Agent_Mode"));

            CtiWorkItem dial = request("epnyMakeCall", "call_agent", "provider");
            dial.setParameter("epnyParam_Agent_ID", "1001");
            dial.setParameter("epnyParam_Party_Number", "3001");
            dial.setParameter("epnyParam_Call_DialedNumber", "5550100");
            service().processWorkItem(dial);
            CtiWorkItem dialing = Desktop.next("epnyCallDialing", "call_agent");
            assertEquals("5550100", dialing.getParameter("epnyParam_Call_DNIS"));
            Desktop.next("epnyCallEstablished", "call_agent");
            assertEquals("on call", Desktop.next("epnyAgentModeChanged", "call_agent").getParameter("epnyParam_Agent_Mode"));

            CtiWorkItem hangup = request("epnyHangupCall", "call_agent", "provider");
            hangup.setParameter("epnyParam_Agent_ID", "1001");
            hangup.setParameter("epnyParam_Party_Number", "3001");
            hangup.setParameter("epnyParam_Call_ID", dialing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            assertEquals("after call work", Desktop.next("epnyAgentModeChanged", "call_agent").getParameter("epnyParam_Agent_Mode"));
            Desktop.next("epnyCallDisconnected", "call_agent");
            asm("epnyASMAgentLogout", "call_agent");
        }

        /**
         * The agent desktop's agent object (cti.application.Agent, which finds the services
         * "CtiServiceStartup" and "PushService"): it logs the agent in on its DN (a standard
         * integration: the simulated agent is not ready), makes it ready, reads its state and logs
         * it out; the events reach the agent's desktop.
         */
        public void testAgentDesktopActions() throws Exception {
            asm("epnyASMAgentLogin", "desk_agent");
            Agent agent = new Agent("desk_agent");
            agent._agentCtiId = "1005";
            agent._dN = "3005";
            agent.login(Locale.ENGLISH);
            Desktop.next("epnyAgentLoggedOn", "desk_agent");
            assertEquals("not ready", Desktop.next("epnyAgentModeChanged", "desk_agent").getParameter("epnyParam_Agent_Mode"));
            agent.setStatus("ready");
            assertEquals("ready", Desktop.next("epnyAgentModeChanged", "desk_agent").getParameter("epnyParam_Agent_Mode"));
            assertEquals("ready", agent.getStatus());
            agent.logout();
            Desktop.next("epnyAgentLoggedOff", "desk_agent");
            asm("epnyASMAgentLogout", "desk_agent");
        }

        /** A request of the agent on its DN to the provider responsible for its CTI agent ID. */
        static CtiWorkItem ctiRequest(String type, String agentUser, String agentID, String dn) throws Exception {
            CtiWorkItem item = request(type, agentUser, "provider");
            item.setParameter("epnyParam_Agent_ID", agentID);
            item.setParameter("epnyParam_Party_Number", dn);
            return item;
        }

        /**
         * The T-Server provider (agents 2000-2099), chosen by the manager for the agent's ID, runs
         * the agent's requests through its rules against the T-Server stand-in: the login
         * registers the agent's DN and logs the agent in, which the switch's events tell the
         * desktop; the agent becomes ready and logs out.
         */
        public void testTServerAgentLoginThroughItsRules() throws Exception {
            asm("epnyASMAgentLogin", "ts_agent");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "ts_agent", "2001", "3101"));
            Desktop.next("epnyPartyRegistered", "ts_agent");
            CtiWorkItem loggedOn = Desktop.next("epnyAgentLoggedOn", "ts_agent");
            assertEquals("3101", loggedOn.getParameter("epnyParam_Party_Number"));
            CtiWorkItem ready = ctiRequest("epnySetAgentStatus", "ts_agent", "2001", "3101");
            ready.setParameter("epnyParam_Agent_Mode", "ready");
            service().processWorkItem(ready);
            // ready in the switch's default work mode
            assertEquals("ready auto in", Desktop.next("epnyAgentModeChanged", "ts_agent").getParameter("epnyParam_Agent_Mode"));
            service().processWorkItem(ctiRequest("epnyLogoutAgent", "ts_agent", "2001", "3101"));
            Desktop.next("epnyAgentLoggedOff", "ts_agent");
            asm("epnyASMAgentLogout", "ts_agent");
        }

        /**
         * The JTAPI provider (agents 5000-5099), connected to the server of its settings: one
         * agent calls the other's DN, the other answers, the caller hangs up; the call events of
         * both DNs reach both agents' desktops.
         */
        public void testJtapiCallBetweenTwoAgents() throws Exception {
            asm("epnyASMAgentLogin", "jt_a");
            asm("epnyASMAgentLogin", "jt_b");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "jt_a", "5001", "4001"));
            Desktop.next("epnyAgentLoggedOn", "jt_a");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "jt_b", "5002", "4002"));
            Desktop.next("epnyAgentLoggedOn", "jt_b");

            CtiWorkItem dial = ctiRequest("epnyMakeCall", "jt_a", "5001", "4001");
            dial.setParameter("epnyParam_Call_DialedNumber", "4002");
            service().processWorkItem(dial);
            CtiWorkItem dialing = Desktop.next("epnyCallDialing", "jt_a");
            CtiWorkItem ringing = Desktop.next("epnyCallRinging", "jt_b");
            assertEquals("4002", ringing.getParameter("epnyParam_Party_Number"));

            CtiWorkItem answer = ctiRequest("epnyAnswerCall", "jt_b", "5002", "4002");
            answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(answer);
            Desktop.next("epnyCallEstablished", "jt_b");
            Desktop.next("epnyCallEstablished", "jt_a");

            CtiWorkItem hangup = ctiRequest("epnyHangupCall", "jt_a", "5001", "4001");
            hangup.setParameter("epnyParam_Call_ID", dialing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            Desktop.next("epnyCallDisconnected", "jt_b");
            asm("epnyASMAgentLogout", "jt_a");
            asm("epnyASMAgentLogout", "jt_b");
        }

        /**
         * The ICM provider (agents 3000-3099) on the CTI OS stand-in: the agent logs in on its
         * instrument, and its rules turn the session's agent state events into CTI agent modes;
         * the request to become ready is turned into the CTI OS agent state.
         */
        public void testIcmAgentStatesThroughItsRules() throws Exception {
            asm("epnyASMAgentLogin", "icm_agent");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "icm_agent", "3001", "3201"));
            Desktop.next("epnyAgentLoggedOn", "icm_agent");
            assertEquals("not ready", Desktop.next("epnyAgentModeChanged", "icm_agent").getParameter("epnyParam_Agent_Mode"));
            CtiWorkItem ready = ctiRequest("epnySetAgentStatus", "icm_agent", "3001", "3201");
            ready.setParameter("epnyParam_Agent_Mode", "ready");
            service().processWorkItem(ready);
            assertEquals("ready", Desktop.next("epnyAgentModeChanged", "icm_agent").getParameter("epnyParam_Agent_Mode"));
            service().processWorkItem(ctiRequest("epnyLogoutAgent", "icm_agent", "3001", "3201"));
            Desktop.next("epnyAgentLoggedOff", "icm_agent");
            asm("epnyASMAgentLogout", "icm_agent");
        }

        /**
         * The Genesys AIL provider (agents 6000-6099) on the AIL stand-in: its rules log the agent
         * in on its place's DN, make it ready and log it out, and the AIL agent's events reach the
         * desktop.
         */
        public void testAilAgentThroughItsRules() throws Exception {
            asm("epnyASMAgentLogin", "ail_agent");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "ail_agent", "6001", "4301"));
            Desktop.next("epnyAgentLoggedOn", "ail_agent");
            assertEquals("not ready", Desktop.next("epnyAgentModeChanged", "ail_agent").getParameter("epnyParam_Agent_Mode"));
            CtiWorkItem ready = ctiRequest("epnySetAgentStatus", "ail_agent", "6001", "4301");
            ready.setParameter("epnyParam_Agent_Mode", "ready");
            service().processWorkItem(ready);
            assertEquals("ready", Desktop.next("epnyAgentModeChanged", "ail_agent").getParameter("epnyParam_Agent_Mode"));
            service().processWorkItem(ctiRequest("epnyLogoutAgent", "ail_agent", "6001", "4301"));
            Desktop.next("epnyAgentLoggedOff", "ail_agent");
            asm("epnyASMAgentLogout", "ail_agent");
        }

        /**
         * The call generator (the manager's setting CallGeneratorProvider: the provider
         * "generator", a JTAPI provider loaded for it alone): requests addressed to it go to its
         * provider, which calls an agent of the JTAPI provider on the same switch; the agent's
         * desktop sees the generated call ring, and the agent answers and hangs up.
         */
        public void testCallGeneratorCallsAnAgent() throws Exception {
            asm("epnyASMAgentLogin", "cg_agent");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "cg_agent", "5003", "4003"));
            Desktop.next("epnyAgentLoggedOn", "cg_agent");

            asm("epnyASMAgentLogin", "cg_generator");
            CtiWorkItem login = ctiRequest("epnyLoginAgent", "cg_generator", "9001", "4901");
            login.getDestination().setLocationType("callgenerator");
            service().processWorkItem(login);
            CtiWorkItem call = ctiRequest("epnyMakeCall", "cg_generator", "9001", "4901");
            call.getDestination().setLocationType("callgenerator");
            call.setParameter("epnyParam_Call_DialedNumber", "4003");
            service().processWorkItem(call);

            CtiWorkItem ringing = Desktop.next("epnyCallRinging", "cg_agent");
            CtiWorkItem answer = ctiRequest("epnyAnswerCall", "cg_agent", "5003", "4003");
            answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(answer);
            Desktop.next("epnyCallEstablished", "cg_agent");
            CtiWorkItem hangup = ctiRequest("epnyHangupCall", "cg_agent", "5003", "4003");
            hangup.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            Desktop.next("epnyCallDisconnected", "cg_agent");
            asm("epnyASMAgentLogout", "cg_agent");
            asm("epnyASMAgentLogout", "cg_generator");
        }

        /** Keeps what is logged while it is attached to the root logger. */
        static class LogCapture extends AppenderSkeleton {
            final List messages = Collections.synchronizedList(new ArrayList());

            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }

            /** The messages that hold all these texts. */
            int count(String[] texts) {
                int n = 0;
                synchronized (messages) {
                    for (Iterator i = messages.iterator(); i.hasNext();) {
                        String message = String.valueOf(i.next());
                        boolean all = true;
                        for (int t = 0; t < texts.length; t++) {
                            all &= message.indexOf(texts[t]) >= 0;
                        }
                        n += all ? 1 : 0;
                    }
                }
                return n;
            }
        }

        /**
         * The global settings of the fixture: the CTI service traces the items of the user named by
         * TraceFullyQualifiedUsername (and no other user's), and the diagnostics of the managers'
         * work item processors (DebugCtiWorkItemProcessor*) print their queue sizes.
         */
        public void testTraceAndDiagnosticsFromGlobalSettings() throws Exception {
            LogCapture log = new LogCapture();
            Logger.getRootLogger().addAppender(log);
            try {
                // past the diagnostics' wait time since the last print
                Thread.sleep(150);
                asm("epnyASMAgentLogin", "trace_agent");
                asm("epnyASMAgentLogin", "other_agent");
            } finally {
                Logger.getRootLogger().removeAppender(log);
            }
            // the service's trace: the login of trace_agent, not the one of other_agent
            assertEquals(1, log.count(new String[] { "LOG_CTISVCSTART_TRACE_WILL_PROCESS_SYNC_ITEM" }));
            assertTrue(log.count(new String[] { "LOG_CTI_WIPROCESSORDIAG_PRINT_COLL_SIZE", "ctimanager.CtiManagerImpl" }) > 0);
            asm("epnyASMAgentLogout", "trace_agent");
            asm("epnyASMAgentLogout", "other_agent");
        }

        /**
         * The validation rules of the managers' settings (ParameterValidations): a call request
         * whose dialed number is blank is dropped, the next one is made.
         */
        public void testValidationRulesDropInvalidRequests() throws Exception {
            asm("epnyASMAgentLogin", "valid_agent");
            CtiWorkItem login = ctiRequest("epnyLoginAgent", "valid_agent", "1002", "3002");
            login.setParameter("epnyParam_IntegrationType", "noIntegration");
            service().processWorkItem(login);
            Desktop.next("epnyAgentLoggedOn", "valid_agent");
            CtiWorkItem blank = ctiRequest("epnyMakeCall", "valid_agent", "1002", "3002");
            blank.setParameter("epnyParam_Call_DialedNumber", " ");
            service().processWorkItem(blank);
            CtiWorkItem dial = ctiRequest("epnyMakeCall", "valid_agent", "1002", "3002");
            dial.setParameter("epnyParam_Call_DialedNumber", "5550199");
            service().processWorkItem(dial);
            assertEquals("5550199", Desktop.next("epnyCallDialing", "valid_agent").getParameter("epnyParam_Call_DNIS"));
            asm("epnyASMAgentLogout", "valid_agent");
        }

        /**
         * An outside caller on the T-Server stand-in calls a T-Server agent with attached call
         * data: the agent's line rings, the desktop gets the call with the caller's number and
         * the attached data as the application data (the screen pop's Customer_ID); the agent
         * answers and hangs up through its provider's line rules.
         */
        public void testTServerInboundCallCarriesItsAttachedData() throws Exception {
            asm("epnyASMAgentLogin", "ts_caller");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "ts_caller", "2002", "3102"));
            Desktop.next("epnyAgentLoggedOn", "ts_caller");

            TeleLine outside = new TeleLine(new TeleServerContext("tserver-test", 3000)) {
                public void teleDispatchHandler(TeleEvent event) {
                }
            };
            outside.open();
            TeleAddress caller = new TeleAddress(outside);
            caller.setDN("3999");
            caller.register();
            TeleCall call = new TeleCall(caller);
            TeleTKVList data = new TeleTKVList();
            data.addTail(new TeleTKVPair("Customer_ID", "42"));
            call.setDefaultUserData(data);
            call.dial("3102");

            CtiWorkItem ringing = Desktop.next("epnyCallRinging", "ts_caller");
            assertEquals("3999", ringing.getParameter("epnyParam_Call_ANI"));
            assertEquals("42", ((Map) ringing.getParameter("epnyParam_ApplicationData")).get("Customer_ID"));
            CtiWorkItem answer = ctiRequest("epnyAnswerCall", "ts_caller", "2002", "3102");
            answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(answer);
            Desktop.next("epnyCallEstablished", "ts_caller");
            CtiWorkItem hangup = ctiRequest("epnyHangupCall", "ts_caller", "2002", "3102");
            hangup.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            Desktop.next("epnyCallDisconnected", "ts_caller");
            service().processWorkItem(ctiRequest("epnyLogoutAgent", "ts_caller", "2002", "3102"));
            asm("epnyASMAgentLogout", "ts_caller");
        }

        /**
         * The agents' registry: the agent lock keeps the CTI login of the agent's record (bio types
         * user_data and agent) with the agent's lock, and the service finds the agent of a CTI
         * login there: a request that names only the CTI login reaches the agent.
         */
        public void testAgentRegistryMapsCtiLogins() throws Exception {
            CtiWorkItem asmLogin = asm("epnyASMAgentLogin", "reg_agent");
            assertEquals("1003", asmLogin.getParameter("epnyParam_Agent_ID"));
            assertEquals("reg_agent", ((CtiServiceStartup) service()).getAgentIDByCtiID("1003"));
            CtiWorkItem login = service().createWorkItem("epnyLoginAgent");
            login.getDestination().setLocationType("provider");
            login.setParameter("epnyParam_Agent_ID", "1003");
            login.setParameter("epnyParam_Party_Number", "3003");
            login.setParameter("epnyParam_IntegrationType", "noIntegration");
            service().processWorkItem(login);
            Desktop.next("epnyAgentLoggedOn", "reg_agent");
            asm("epnyASMAgentLogout", "reg_agent");
            assertNull(((CtiServiceStartup) service()).getAgentIDByCtiID("1003"));
        }

        /**
         * The ICM provider's call rules: one ICM agent calls the other's instrument, the other
         * answers, the caller hangs up; the CTI OS call events reach both desktops.
         */
        public void testIcmCallBetweenTwoAgents() throws Exception {
            asm("epnyASMAgentLogin", "icm_a");
            asm("epnyASMAgentLogin", "icm_b");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "icm_a", "3003", "3203"));
            Desktop.next("epnyAgentLoggedOn", "icm_a");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "icm_b", "3004", "3204"));
            Desktop.next("epnyAgentLoggedOn", "icm_b");

            CtiWorkItem dial = ctiRequest("epnyMakeCall", "icm_a", "3003", "3203");
            dial.setParameter("epnyParam_Call_DialedNumber", "3204");
            service().processWorkItem(dial);
            CtiWorkItem ringing = Desktop.next("epnyCallRinging", "icm_b");
            CtiWorkItem answer = ctiRequest("epnyAnswerCall", "icm_b", "3004", "3204");
            answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(answer);
            Desktop.next("epnyCallEstablished", "icm_b");
            CtiWorkItem established = Desktop.next("epnyCallEstablished", "icm_a");
            CtiWorkItem hangup = ctiRequest("epnyHangupCall", "icm_a", "3003", "3203");
            hangup.setParameter("epnyParam_Call_ID", established.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            Desktop.next("epnyCallDisconnected", "icm_b");
            asm("epnyASMAgentLogout", "icm_a");
            asm("epnyASMAgentLogout", "icm_b");
        }

        /**
         * The AIL provider's call rules: one AIL agent calls the other's DN, the other answers,
         * the caller hangs up; the AIL interaction events reach both desktops.
         */
        public void testAilCallBetweenTwoAgents() throws Exception {
            asm("epnyASMAgentLogin", "ail_a");
            asm("epnyASMAgentLogin", "ail_b");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "ail_a", "6003", "4303"));
            Desktop.next("epnyAgentLoggedOn", "ail_a");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "ail_b", "6004", "4304"));
            Desktop.next("epnyAgentLoggedOn", "ail_b");

            CtiWorkItem dial = ctiRequest("epnyMakeCall", "ail_a", "6003", "4303");
            dial.setParameter("epnyParam_Call_DialedNumber", "4304");
            service().processWorkItem(dial);
            CtiWorkItem ringing = Desktop.next("epnyCallRinging", "ail_b");
            CtiWorkItem answer = ctiRequest("epnyAnswerCall", "ail_b", "6004", "4304");
            answer.setParameter("epnyParam_Call_ID", ringing.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(answer);
            Desktop.next("epnyCallEstablished", "ail_b");
            CtiWorkItem established = Desktop.next("epnyCallEstablished", "ail_a");
            CtiWorkItem hangup = ctiRequest("epnyHangupCall", "ail_a", "6003", "4303");
            hangup.setParameter("epnyParam_Call_ID", established.getParameter("epnyParam_Call_ID"));
            service().processWorkItem(hangup);
            Desktop.next("epnyCallDisconnected", "ail_b");
            asm("epnyASMAgentLogout", "ail_a");
            asm("epnyASMAgentLogout", "ail_b");
        }

        /** A text message of the Avaya switch, as the integration server hands it to its consumer. */
        static void avaya(String message) throws Exception {
            new AvayaMessageHandler().customProcess(null, new EAIDataExchange(), message.getBytes("ISO-8859-1"), null);
        }

        /**
         * The Avaya provider (agents 4000-4099): the agent's login is told to the desktop with the
         * agent's state; the switch's text messages (key=value pairs joined by &), handed to the
         * CTI service by the message handler and routed to the provider by the agent's CTI login,
         * tell the desktop of the agent's mode changes and logout.
         */
        public void testAvayaAgentEventsFromTextMessages() throws Exception {
            asm("epnyASMAgentLogin", "av_agent");
            service().processWorkItem(ctiRequest("epnyLoginAgent", "av_agent", "4001", "5001"));
            Desktop.next("epnyAgentLoggedOn", "av_agent");
            assertEquals("invalid", Desktop.next("epnyAgentModeChanged", "av_agent").getParameter("epnyParam_Agent_Mode"));

            avaya("EVENT_TYPE=epnyAgentModeChanged&epnyParam_Agent_ID=4001&epnyParam_Agent_Mode=ready");
            CtiWorkItem ready = Desktop.next("epnyAgentModeChanged", "av_agent");
            assertEquals("ready", ready.getParameter("epnyParam_Agent_Mode"));
            assertEquals("clientSideMonitor", ready.getParameter("epnyParam_IntegrationType"));
            avaya("EVENT_TYPE=epnyAgentLoggedOff&epnyParam_Agent_ID=4001&epnyParam_Agent_Mode=notready");
            assertEquals("logout", Desktop.next("epnyAgentModeChanged", "av_agent").getParameter("epnyParam_Agent_Mode"));
            asm("epnyASMAgentLogout", "av_agent");
        }
    }
}
