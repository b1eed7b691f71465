/*
 * Tests the PIM sync code in two ways: small checks and one end-to-end job run. The small checks
 * run in this JVM and hand the sync code dynamic proxies whose handlers record the calls and
 * queries they receive, so each result can be asserted with no server. The end-to-end check is the
 * nested Jobs suite, which the first test runs in a JVM of its own. That suite loads the SQL
 * fixtures, starts a local WebDAV PIM server and the application server once, runs the scheduled
 * sync job, and polls the database until the job has finished. It then checks the requests the PIM
 * server saw and the rows the job wrote.
 */
package com.quaretec.shr.pimsync;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.query.QueryExpression;
import com.quaretec.shr.ecs.access.http.WebDAVMethod;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.ClusterJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.pimsync.extensions.transform.PhoneNumberTransformExtension;
import com.quaretec.shr.pimsync.pimsynclogic.ContactUtil;
import com.quaretec.shr.pimsync.pimsynclogic.DominoAppointmentPIMSyncLogic;
import com.quaretec.shr.pimsync.util.MultiValue;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sf.util.UserDataBio;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.Poll;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.db.DBFactory;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.commons.httpclient.HttpClient;
import org.eclipse.jetty.server.Server;

import pimserver.WebDavPimServer;

/**
 * The PIM sync job, scheduled on a server started as the README says, against the stand-in PIM
 * server (stubs/pimserver/WebDavPimServer on this machine), with only a user's own rows
 * (src/test/resources/pimsync/pimsync-fixture.sql) added to the shipped metadata.
 */
public class PimSyncJobsTest extends TestCase {

    /**
     * The UTC zone keeps the JVM's zone equal to the Z offset of the task start sent in the
     * PROPPATCH below, which the later column check compares unchanged.
     */
    public void testPimSyncJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs", "-Djndi1=pimsyncjobs-test", "-Duser.timezone=UTC" });
    }

    /** A contact's phone number as the PIM server holds it, split into the telephone's parts. */
    public void testPhoneNumberWithAreaCodeInParenthesesKeepsItsAreaCode() throws Exception {
        // A TreeMap prints its keys in sorted order, so the asserted string does not depend on the
        // order in which the parser sets the parts.
        final TreeMap parts = new TreeMap();
        // Every call on this proxy is treated as a two-argument setter and stored as name to
        // value; a call with fewer arguments would fail on args[1].
        Bio telephone = (Bio) Proxy.newProxyInstance(Bio.class.getClassLoader(), new Class[] { Bio.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                parts.put(args[0], args[1]);
                return null;
            }
        });
        // "+1 (111) 222 2222" is expected to give country code 1 and area code 111 from the
        // parentheses, with the space inside "222 2222" dropped to give 2222222.
        PhoneNumberTransformExtension.parseExtPhoneNumber("+1 (111) 222 2222", telephone);
        assertEquals("{area_code=111, country_code=1, telephone_number=2222222}", parts.toString());
    }

    /** A contact's company whose name holds an apostrophe is looked up by a query that parses. */
    public void testCompanyNameWithApostropheIsLookedUpByAQueryThatParses() throws Exception {
        // One-element arrays act as holders the anonymous handler can write to, since it can only
        // capture final locals.
        final Query[] asked = new Query[1];
        final Object[] uowAndResult = new Object[2];
        // One handler serves three proxies. getUnitOfWork returns the unit-of-work proxy, and
        // findByQuery records the query and returns the collection proxy. Every other call returns
        // 0, which the lookup reads as an empty result.
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getUnitOfWork"))
                    return uowAndResult[0];
                if (method.getName().equals("findByQuery")) {
                    asked[0] = (Query) args[0];
                    return uowAndResult[1];
                }
                return new Integer(0); // the result's size: no such company
            }
        };
        // The proxies are stored after the handler exists, which works because the handler reads
        // the array only when it is called.
        uowAndResult[0] = Proxy.newProxyInstance(UnitOfWork.class.getClassLoader(), new Class[] { UnitOfWork.class }, handler);
        uowAndResult[1] = Proxy.newProxyInstance(BioCollection.class.getClassLoader(), new Class[] { BioCollection.class }, handler);
        Bio individual = (Bio) Proxy.newProxyInstance(Bio.class.getClassLoader(), new Class[] { Bio.class }, handler);
        // With an empty result the lookup finds no organization, so it returns null.
        assertNull(ContactUtil.mapIndividualToOrganization(individual, "O'Neil"));
        // Parsing with null metadata must succeed; the apostrophe comes back escaped as \' inside
        // both compared names.
        assertEquals("((organization.full_name = 'O\\'Neil') OR (organization.short_name = 'O\\'Neil'))",
            QueryExpression.parseQueryExpression(asked[0].getQueryExpression(), (Metadata) null).getString());
    }

    /**
     * A full sync asks the Domino server for the appointments that end inside the sync window, as
     * for the internal side, not for those modified inside it.
     */
    public void testDominoAppointmentsAreFetchedByTheirEndInTheSyncWindow() throws Exception {
        final Query[] asked = new Query[1];
        // Each call's first argument is kept as the query, so after getExtBios the holder has the
        // last call's query; the null return stands for no results.
        UnitOfWork extUOW = (UnitOfWork) Proxy.newProxyInstance(UnitOfWork.class.getClassLoader(), new Class[] { UnitOfWork.class }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                asked[0] = (Query) args[0];
                return null;
            }
        });
        Calendar low = new GregorianCalendar(2026, Calendar.MARCH, 2);
        // The session map carries the settings that beginPIMSync reads; getExtBios depends on
        // them, so the order of the two calls below matters.
        HashMap session = new HashMap();
        session.put("ext_bio_type", "domino_appointment");
        session.put("sync_window_low", low);
        session.put("folder_default_name", "mail.nsf");
        // With a zero clock skew the window's lower bound should be low itself, as the assertion
        // builds it from getDateString(low).
        session.put("clock_skew", new Integer(0));
        // Only the connector preference has a value; every other preference reads as null.
        session.put("user_data_helper", new UserDataBio() {
            public String getPreference(String name) {
                return name.equals("pimsync_ecs_connector_uri") ? "DominoECSConnector" : null;
            }
        });
        DominoAppointmentPIMSyncLogic logic = new DominoAppointmentPIMSyncLogic();
        logic.beginPIMSync(null, null, session);
        logic.getExtBios(extUOW);
        String query = asked[0].getQueryExpression();
        // The query is passed as the failure message, so a mismatch shows the whole expression.
        assertTrue(query, query.endsWith(" and domino_appointment.enddatetime >= " + QueryHelper.getDateString(low)));
    }

    /** Attendee values, one ending in a backslash, come back as they were after encoding and parsing. */
    public void testValueEndingInBackslashSurvivesEncodingAndParsing() {
        Vector values = new Vector();
        // One value ends in a backslash and one holds an apostrophe, so the encoding must tell an
        // escaping backslash from a literal one.
        values.addElement("CN=Sales\\");
        values.addElement("O'Neil");
        assertEquals(values, MultiValue.stringToMultiValue(MultiValue.multiValueToString(values)));
    }

    /** In the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        /**
         * APP names the application whose database the fixtures and column queries use. The static
         * fields are shared between the one-time setup and the tests.
         */
        static final String APP = "example";
        static final int PORT = 19402;
        static WebDavPimServer pimServer;
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        /**
         * TestSetup wraps the whole suite, so the servers start once before all tests and stop
         * once after them.
         */
        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // The remove script runs first so that rows left by an earlier run cannot
                    // clash with the fresh inserts.
                    Fixtures.run(APP, "pimsync/pimsync-fixture-remove.sql");
                    Fixtures.run(APP, "pimsync/pimsync-fixture.sql");
                    // The PIM server's port must match the host port in the PROPPATCH URL and in
                    // the connector the fixture user's preference points to.
                    pimServer = new WebDavPimServer(19789);
                    // A relative shared root is made absolute before the server starts; when none
                    // is set it defaults to server/shared.
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    server = EpnyJettyServer.start(PORT);
                    // A start that only partly succeeded fails here, before any test runs.
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    // The scheduler is shut down before the servers stop, so that no job is left
                    // running against a stopped server; the fixture rows go last.
                    JobSchedulerHelper.getInstance().getScheduler().shutdown(true);
                    server.stop();
                    pimServer.stop();
                    Fixtures.run(APP, "pimsync/pimsync-fixture-remove.sql");
                }
            };
        }

        /**
         * Returns the first column of every row, joined by commas, or an empty string when there
         * are no rows. A SQL NULL shows as "null" because StringBuffer appends a null String that
         * way. The connection is closed in the finally block.
         */
        static String column(String sql) throws Exception {
            Connection con = DBFactory.getInstance().getConnectionForApplication(APP);
            try {
                Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(sql);
                StringBuffer values = new StringBuffer();
                while (rs.next()) {
                    values.append(values.length() > 0 ? "," : "").append(rs.getString(1));
                }
                st.close();
                return values.toString();
            } finally {
                con.close();
            }
        }

        /**
         * The sync job, a managed job of the job scheduler run now (its node job on this server),
         * locks the due user and syncs her tasks: it
         * finds her mailbox's task folder on the PIM server through the connector her
         * preference names (PROPFIND) and searches the folder (SEARCH), and the task on the
         * server becomes her workflow task (through exchange_task_map) with its sync item; the
         * user is unlocked and her sync time recorded.
         */
        public void testPimSyncJobSyncsTheTasksOfTheUsersMailbox() throws Exception {
            // Stores a task with a subject, a start and a replication id on the PIM server before
            // the sync, so the sync has one task to import.
            WebDAVMethod patch = new WebDAVMethod("PROPPATCH", "http://localhost:19789/exchange/pimuser/Tasks/call.EML");
            patch.setRequestBody("<?xml version=\"1.0\"?><D:propertyupdate xmlns:D=\"DAV:\" xmlns:m=\"urn:schemas:httpmail:\""
                + " xmlns:c=\"urn:schemas:calendar:\" xmlns:r=\"http://schemas.microsoft.com/repl/\"><D:set><D:prop>"
                + "<m:subject>Call the supplier</m:subject><c:dtstart>2026-03-02T09:30:00.000Z</c:dtstart>"
                + "<r:repl-uid>rid:call-1</r:repl-uid></D:prop></D:set></D:propertyupdate>");
            // 207 is the WebDAV Multi-Status answer to a PROPPATCH.
            assertEquals(207, new HttpClient().executeMethod(patch));
            patch.releaseConnection();

            JobScheduler scheduler = (JobScheduler) EpnyServiceManagerServer.getInstance().getLocalService("JobSchedulerService");
            // as the job's screen stores it: the node job, and the cluster job naming it
            GUID node = new GUID("0E19CF50000000000000000000000001");
            GUID job = new GUID("0E19CF50000000000000000000000002");
            // The node job is unmanaged and takes no parameters; the managed cluster job names it
            // through JOB_PARAM, and only the cluster job is run.
            scheduler.createJob(node, "node job", ScheduleGroup.UNMANAGED, PIMSyncSchedulerJobNode.class, new HashMap());
            HashMap map = new HashMap();
            map.put(ClusterJob.JOB_PARAM, node);
            scheduler.createJob(job, "PIM sync", ScheduleGroup.MANAGED, PIMSyncClusterSchedulerJob.class, map);
            // runJobNow does not wait for the job, so its end is detected by polling the user row.
            scheduler.runJobNow(job, ScheduleGroup.MANAGED);
            assertTrue(Poll.waitFor(60, new Poll.Condition() {
                public boolean holds() throws Exception {
                    // A set last_sync_date together with a cleared lock_time means the job both
                    // ran and unlocked the user.
                    return column("SELECT 1 FROM e_pimsync_user WHERE e_pimsync_user_id = '0E19CF40000000000000000000000001'"
                        + " AND last_sync_date IS NOT NULL AND lock_time IS NULL").length() > 0;
                }
            }));

            // The list holds requests in the order they arrived: the test's own PROPPATCH first,
            // then the job's PROPFIND of the mailbox and SEARCH of the task folder.
            assertEquals("[PROPPATCH /exchange/pimuser/Tasks/call.EML, PROPFIND /exchange/pimuser, SEARCH /exchange/pimuser/Tasks]",
                pimServer.getRequests().toString());
            assertEquals("Call the supplier|2026-03-02 09:30:00|pimuser_queue", column("SELECT CONCAT_WS('|', description, date_started, routing_reference_code)"
                + " FROM workflow_task WHERE routing_reference_code = 'pimuser_queue'"));
            // Grouping by item gives one row per sync item, so the absence of a comma proves there
            // is exactly one item. The LEFT JOIN count of 1 shows that its related_id points to an
            // existing workflow task.
            assertEquals("rid:call-1|1|workflow_task|1", column("SELECT CONCAT_WS('|', i.external_ak, i.pimsync_state, i.related_tbl_name, COUNT(t.workflow_task_id))"
                + " FROM e_pimsync_user_item i LEFT JOIN workflow_task t ON t.workflow_task_id = i.related_id"
                + " WHERE i.e_pimsync_user_id = '0E19CF40000000000000000000000001' GROUP BY i.e_pimsync_user_item_id"));
        }
    }
}
