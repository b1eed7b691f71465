package com.quaretec.shr.router;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ibr.ibrservice.IBRServiceStartup;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.startup.EpnyStartup;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The routing and IBR jobs against the metadata database of .ci/run, in the server's setting
 * (server/shared, application "example"): the services and bio types ship in server/db
 * (router.sql, dispatcher.sql, email.sql); a user's leads, DBL statements, group queue, rule,
 * agents and territories are those of src/test/resources/router/*-fixture.sql, which the jobs
 * load and remove again.
 */
public class RoutingJobsTest extends TestCase {

    /**
     * The jobs run in a JVM of their own, started as the server is: ConfigService, the logging, the
     * metadata and the service manager are per-JVM singletons.
     */
    public void testRoutingJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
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
                    removeFixtures();
                    for (int i = 0; i < FIXTURES.length; i++) {
                        Fixtures.run(APP, FIXTURES[i] + "-fixture.sql");
                    }
                    // the start: config, metadata (with the fixtures' services, bio types and DBL
                    // statement), data sources, the service manager that starts the services
                    EpnyStartup.startup();
                }

                protected void tearDown() throws Exception {
                    removeFixtures();
                }
            };
        }

        /**
         * A user's IBR tree and leads, and the routing (queues, group queue, rule, agents,
         * territories): each loaded after what it builds on, removed in the reverse order.
         */
        static final String[] FIXTURES = { "router/ibr", "router/routing" };

        static void removeFixtures() throws Exception {
            for (int i = FIXTURES.length - 1; i >= 0; i--) {
                Fixtures.run(APP, FIXTURES[i] + "-fixture-remove.sql");
            }
        }

        /** The lead's values, read from its table. */
        static String leadColumn(String column, String leadId) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                PreparedStatement ps = con.prepareStatement("SELECT " + column + " FROM e_lead WHERE e_lead_id = ?");
                ps.setString(1, leadId);
                ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getString(1);
            } finally {
                con.close();
            }
        }

        static IBRServiceStartup ibr() throws Exception {
            return (IBRServiceStartup) EpnyServiceManagerServer.getInstance().getStartupService("IBRService");
        }

        /**
         * The IBR service lists the root trees only, and runs a tree's DBL statement on a lead: the
         * first branch whose predicate (the catalog's function IsNotNull) holds sets the territory (the region when it is set, else
         * the fallback territory); an unknown tree is refused.
         */
        public void testDecisionTreeAssignsTheTerritory() throws Exception {
            IBRServiceStartup ibr = ibr();
            assertEquals(Arrays.asList(new String[] { "territory_tree" }), Arrays.asList(ibr.getTreeList()));

            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                UnitOfWork uow = bs.getUnitOfWork();
                BioCollection leads = uow.findByQuery(new Query("e_lead", null, "e_lead.e_lead_id"));
                assertEquals(3, leads.size());
                Bio withName = leads.elementAt(0);
                Bio withoutName = leads.elementAt(1);
                for (int i = 0; i < leads.size(); i++)
                    ibr.evaluateTree(leads.elementAt(i), "territory_tree");
                assertEquals("north", withName.get("e_territory_id"));
                assertEquals("central", withoutName.get("e_territory_id"));
                assertEquals("south", leads.elementAt(2).get("e_territory_id"));
                try {
                    ibr.evaluateTree(withName, "no_such_tree");
                    fail("unknown tree evaluated");
                } catch (EpiException e) {
                    assertEquals("EXP_IBR_INVALIDTREENAME", e.getErrorName());
                }
            } finally {
                bs.cleanup();
            }
        }

        /**
         * The router routes a lead by the routing rules of its bio type: route() puts it on the
         * router's private queue and hands it to the thread pool RouterThreadPool, whose runnable
         * runs the rules (routeFromQ): the rule whose DBL condition (name is set) holds names the
         * group queue Tier 1, and the dispatcher (the queue's config rule: by hand) puts the lead
         * on the queue GQ_Tier1, records the assignment on the lead and takes it off the private
         * queue.
         */
        public void testRouterRoutesByRuleToAGroupQueue() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            QueuingService queues = (QueuingService) EpnyServiceManagerServer.getInstance().getLocalService("QueuingService");
            String leadId = "CA100000000000000000000000000191";
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                Bio lead = bs.getUnitOfWork().findByQuery(new Query("e_lead", "e_lead.e_lead_id = '" + leadId + "'", null)).elementAt(0);
                router.route(lead.getBioRef(), null);
            } finally {
                bs.cleanup();
            }
            long end = System.currentTimeMillis() + 10000;
            while (queues.Count("RouterPrivateQueue") > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals(0, queues.Count("RouterPrivateQueue"));
            assertEquals("CA120000000000000000000000000501", leadColumn("assigned_group_queue_id", leadId));
            assertEquals("GQ_Tier1", leadColumn("routing_reference_code", leadId));
        }

        /**
         * A lead that no rule of its bio type matches (no name) is refused by the rule run: the
         * dispatch fails (EXP_ROUTER_DISPATCH_FAILED, after the pending changes are rolled back)
         * and the lead stays unassigned.
         */
        public void testRoutingALeadNoRuleMatchesIsRefused() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            String leadId = "CA100000000000000000000000000192";
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                BioRef lead = bs.getUnitOfWork().findByQuery(new Query("e_lead", "e_lead.e_lead_id = '" + leadId + "'", null)).elementAt(0).getBioRef();
                try {
                    router.routeSynchronous(lead, null);
                    fail("a lead no rule matches was routed");
                } catch (EpiException e) {
                    assertEquals("EXP_DISPATCHER_THROWN", e.getErrorName());
                    assertEquals("EXP_ROUTER_DISPATCH_FAILED", ((EpiException) e.getNextException()).getErrorName());
                }
                assertNull(leadColumn("assigned_group_queue_id", leadId));
            } finally {
                bs.cleanup();
            }
        }

        /**
         * Explicit routing without rules: routeToGroup puts the lead without a region on the group
         * queue Tier 1; removeRoutableItem takes it off the queue it is on (the assignment stays);
         * reopenRoutableItem clears the assignment, so that the lead can be routed again.
         */
        public void testExplicitRoutingAndQueueOps() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            QueuingService queues = (QueuingService) EpnyServiceManagerServer.getInstance().getLocalService("QueuingService");
            String leadId = "CA100000000000000000000000000192";
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                UnitOfWork uow = bs.getUnitOfWork();
                BioRef lead = uow.findByQuery(new Query("e_lead", "e_lead.e_lead_id = '" + leadId + "'", null)).elementAt(0).getBioRef();
                BioRef tier1 = uow.findByQuery(new Query("group_queue", "group_queue.group_queue_id = 'CA120000000000000000000000000501'", null)).elementAt(0).getBioRef();
                int onQueue = queues.Count("GQ_Tier1");

                router.routeToGroup(lead, tier1);
                assertEquals(onQueue + 1, queues.Count("GQ_Tier1"));
                assertEquals("CA120000000000000000000000000501", leadColumn("assigned_group_queue_id", leadId));
                assertEquals("GQ_Tier1", leadColumn("routing_reference_code", leadId));

                router.removeRoutableItem(lead);
                assertEquals(onQueue, queues.Count("GQ_Tier1"));
                assertEquals("CA120000000000000000000000000501", leadColumn("assigned_group_queue_id", leadId));

                router.reopenRoutableItem(lead);
                assertNull(leadColumn("assigned_group_queue_id", leadId));
            } finally {
                bs.cleanup();
            }
        }

        /**
         * Territory assignment through the IBR tree: assignToTerritory sets the lead's territory
         * by the tree and hands it to the dispatcher by its territory (no distribution method: by
         * hand); massAssignTerritory gives every lead the same sales person (no dispatch);
         * massReassignTerritory clears sales person and territory and assigns again; a territory
         * given by its id is set without the tree; a territory that does not exist is refused.
         */
        public void testTerritoryAssignment() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                UnitOfWork uow = bs.getUnitOfWork();
                BioCollection leads = uow.findByQuery(new Query("e_lead", null, "e_lead.e_lead_id"));
                Bio withName = leads.elementAt(0);
                Bio withoutName = leads.elementAt(1);
                Bio ann = uow.findByQuery(new Query("agent", "agent.agent_id = 'CA120000000000000000000000000601'", null)).elementAt(0);
                List both = Arrays.asList(new Bio[] { withName, withoutName });

                router.assignToTerritory(withName, null, null, "territory_tree");
                assertEquals("north", withName.get("e_territory_id"));
                assertNull(withName.get("owner_agent_id"));

                router.massAssignTerritory(both, ann, "territory_tree");
                assertEquals("central", withoutName.get("e_territory_id"));
                assertEquals("CA120000000000000000000000000601", withName.get("owner_agent_id"));
                assertEquals("CA120000000000000000000000000601", withoutName.get("owner_agent_id"));

                router.massReassignTerritory(both, "territory_tree");
                assertEquals("north", withName.get("e_territory_id"));
                assertEquals("central", withoutName.get("e_territory_id"));
                assertNull(withName.get("owner_agent_id"));

                router.assignToTerritory(withName, new GUID("CA120000000000000000000000000701"));
                assertEquals("CA120000000000000000000000000701", withName.get("e_territory_id").toString());

                withoutName.set("lead_status_lkp", "south");
                try {
                    router.assignToTerritory(withoutName, null, null, "territory_tree");
                    fail("lead assigned to a territory that does not exist");
                } catch (EpiException e) {
                    assertEquals("EXP_ROUTER_INVOKEDISPATCHER_FAILED", e.getErrorName());
                }
            } finally {
                bs.cleanup();
            }
        }

        /**
         * Explicit routing to an agent: routeToDestination follows the lead's routing reference
         * code AGNT_ann to the agent's queue; removeItemFromQueue takes it off again; after a
         * reopen, routeToAgent by the id of bob, who is not available, puts it on the queue of
         * ann, the agent he forwards to; an unknown agent is refused. The lead is reopened at the
         * end.
         */
        public void testRouteToAgentAndDestination() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            QueuingService queues = (QueuingService) EpnyServiceManagerServer.getInstance().getLocalService("QueuingService");
            String leadId = "CA100000000000000000000000000192";
            String annId = "CA120000000000000000000000000601";
            Query byId = new Query("e_lead", "e_lead.e_lead_id = '" + leadId + "'", null);
            int onQueue = queues.Count("AGNT_ann");
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                // the reopen saves in a unit of work of its own: the lead is read again after it
                Bio lead = bs.getUnitOfWork().findByQuery(byId).elementAt(0);
                router.reopenRoutableItem(lead);
                bs.cleanup();
                bs = BioServiceUtil.getBioService(APP);
                lead = bs.getUnitOfWork().findByQuery(byId).elementAt(0);
                lead.set("routing_reference_code", "AGNT_ann");
                router.routeToDestination(lead);
                assertEquals(onQueue + 1, queues.Count("AGNT_ann"));
                assertEquals(annId, leadColumn("assigned_agent_id", leadId));

                router.removeItemFromQueue(lead);
                assertEquals(onQueue, queues.Count("AGNT_ann"));

                router.reopenRoutableItem(lead);
                bs.cleanup();
                bs = BioServiceUtil.getBioService(APP);
                lead = bs.getUnitOfWork().findByQuery(byId).elementAt(0);
                router.routeToAgent(lead, "CA120000000000000000000000000602");
                assertEquals(onQueue + 1, queues.Count("AGNT_ann"));
                assertEquals(0, queues.Count("AGNT_bob"));
                assertEquals(annId, leadColumn("assigned_agent_id", leadId));

                try {
                    router.routeToAgent(lead, "nobody");
                    fail("lead routed to an unknown agent");
                } catch (EpiException e) {
                    assertEquals("EXP_ROUTER_ROUTE_TO_AGENT", e.getErrorName());
                }
                router.removeItemFromQueue(lead);
                router.reopenRoutableItem(lead);
            } finally {
                bs.cleanup();
            }
        }

        /**
         * routeToDestination refuses, with its own error, a routing reference code that names a
         * group queue or an agent that does not exist.
         */
        public void testRouteToAMissingDestinationIsRefused() throws Exception {
            Router router = (Router) EpnyServiceManagerServer.getInstance().getLocalService("RouterService");
            BioService bs = BioServiceUtil.getBioService(APP);
            try {
                Bio lead = bs.getUnitOfWork().findByQuery(new Query("e_lead", null, "e_lead.e_lead_id")).elementAt(0);
                String[] codes = { "GRPQ_gone", "AGNT_gone" };
                for (int i = 0; i < codes.length; i++) {
                    lead.set("routing_reference_code", codes[i]);
                    try {
                        router.routeToDestination(lead);
                        fail("lead routed to " + codes[i]);
                    } catch (EpiException e) {
                        assertEquals("EXP_ROUTER_ROUTE_TO_DESTINATION", e.getErrorName());
                    }
                }
            } finally {
                bs.cleanup();
            }
        }
    }
}
