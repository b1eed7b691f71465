package com.quaretec.shr.scheduler;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.jobscheduler.JobScheduler;
import com.quaretec.shr.jobscheduler.JobSchedulerHelper;
import com.quaretec.shr.jobscheduler.beans.CommandJob;
import com.quaretec.shr.jobscheduler.beans.ContainerJob;
import com.quaretec.shr.jobscheduler.beans.ClusterJob;
import com.quaretec.shr.jobscheduler.beans.ScheduleGroup;
import com.quaretec.shr.jobscheduler.test.LoopingClusterJob;
import com.quaretec.shr.jobscheduler.quartzSupport.HistoryJobListener;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.jms.Session;
import javax.jms.TopicSession;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The schedulers' jobs in the started server (with its broker), against the metadata database of
 * .ci/run: an event scheduled through the older scheduler's RequestAcceptor is raised at its time on
 * its destination topic by the cluster-wide singleton EventScheduler (its service and bio types
 * ship in server/db/scheduler.sql); a task scheduled through TaskRequestAcceptor fires the
 * extension of its object (a user's extension, src/test/resources/scheduler/scheduler-fixture.sql);
 * a container job of the job scheduler "JobSchedulerService" (server/db/jobscheduler.sql) runs its
 * sub-jobs, a cluster job its node job. The jobs load the fixtures and remove them again.
 */
public class SchedulerJobsTest extends TestCase {

    /**
     * The server runs in a JVM of its own (per-JVM singletons); epi_fast_load starts the
     * cluster-wide singleton's polls at once.
     */
    public void testSchedulerJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Depi_fast_load=true", "-Djndi1=servicejobs-test" });
    }

    /** A monthly recurrence on day 0 of the month would never advance: it is refused. */
    public void testMonthlyOnDayZeroIsRefused() {
        try {
            new RecurringTime(TimeZone.getDefault(), TimeExpression.MONTH, new int[][] { { TimeExpression.DAY_OF_MONTH, 0 } });
            fail("day 0 of the month accepted");
        } catch (EpiRuntimeException e) {
            assertEquals("EXP_SCHEDULER_RCRTIME_INVALID_CONDITION_VALUE", e.getErrorName());
        }
    }

    /** Business hours with a minute condition have no next occurrence (as without conditions). */
    public void testBusinessHourWithConditionHasNoOccurrence() throws Exception {
        final RecurringTime time = new RecurringTime(TimeZone.getDefault(), TimeExpression.BUSINESS_HOUR,
            new int[][] { { TimeExpression.MINUTE, 30 } });
        final Object[] next = { "none yet" };
        Thread t = new Thread() {
            public void run() {
                next[0] = time.getNextOccurringTime();
            }
        };
        t.setDaemon(true);
        t.start();
        t.join(5000);
        assertNull(next[0]);
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 19401;
        static final String TOPIC = "SCHEDULERTEST";
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    Fixtures.run("example", "scheduler/scheduler-fixture-remove.sql");
                    Fixtures.run("example", "services/jobscheduler-fixture-remove.sql");
                    Fixtures.run("example", "scheduler/scheduler-fixture.sql");
                    Fixtures.run("example", "services/jobscheduler-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                    // the destination, deployed as the entity creators deploy a topic, and a
                    // subscriber of it
                    TopicSession session = JMSUtil.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
                    NamingService.getInitialContextForJMS().rebind(TOPIC, session.createTopic(TOPIC));
                    session.close();
                    AEFServiceFactory.getMessagingService().createTopic(new TopicInfo(TOPIC,
                        EventDefinitionManager.getEventDefinition("SchedulerTestEventDefinition"), true, false));
                    AEFServiceFactory.getSubscriptionService().subscribe(
                        new Subscription(TOPIC, null, 0, null, null, RecordingListener.class.getName()));
                }

                protected void tearDown() throws Exception {
                    JobSchedulerHelper.getInstance().getScheduler().shutdown(true);
                    server.stop();
                    Fixtures.run("example", "scheduler/scheduler-fixture-remove.sql");
                    Fixtures.run("example", "services/jobscheduler-fixture-remove.sql");
                }
            };
        }

        /** The events the subscriber received. */
        static final List received = Collections.synchronizedList(new ArrayList());

        /** The subscriber's listener, as the subscription service creates it by its class name. */
        public static class RecordingListener extends EventListener {
            protected void onEvent(Event event) {
                received.add(event);
            }
        }

        static Event event(String id) {
            Event e = new Event();
            e.setEventProperty("eventId", id);
            return e;
        }

        /** The tasks (their arguments) the task extension was fired with. */
        static final List tasks = Collections.synchronizedList(new ArrayList());

        /** The extension of the task's object (scheduler-fixture.sql): category 30, event 1. */
        public static class RecordingTaskExtension extends ExtensionBaseclass {
            public int fireEvent(int category, int code, Object[] args) {
                if (category == 30 && code == 1) {
                    tasks.add(Arrays.asList(args));
                }
                return 0;
            }
        }

        /** The stored rows of a scheduler bio type. */
        static int rows(String bioType) throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            return BioServiceUtil.getBioService("example", UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork()
                .findByQuery(new Query(bioType, null, null)).size();
        }

        /** The received events of an id. */
        static int received(String id) {
            int n = 0;
            synchronized (received) {
                for (int i = 0; i < received.size(); i++) {
                    n += id.equals(((Event) received.get(i)).getEventProperty("eventId")) ? 1 : 0;
                }
            }
            return n;
        }

        static Calendar in(int seconds) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.SECOND, seconds);
            return c;
        }

        /**
         * An event scheduled for a time is stored with its destination; the scheduler's poll
         * hands it to a timer, which raises it on the destination at that time (not before) and
         * removes it. An event unscheduled before its time is removed and never raised; a second
         * unscheduling of it is refused.
         */
        public void testScheduledEventIsRaisedAtItsTime() throws Exception {
            RequestAcceptor acceptor = new RequestAcceptor();
            SchedulerItem later = acceptor.schedule(in(3600), event("later"), TOPIC);
            long due = System.currentTimeMillis() + 3000;
            SchedulerItem soon = acceptor.schedule(in(3), event("soon"), TOPIC);
            assertNotNull(soon.getItemId());
            assertEquals(2, rows("scheduler_scheduling_info"));
            assertEquals(2, rows("scheduler_event"));

            assertTrue(acceptor.unschedule(later));
            assertEquals(1, rows("scheduler_scheduling_info"));
            try {
                acceptor.unschedule(later);
                fail();
            } catch (EpiException e) {
                assertEquals("EXP_SCHEDULER_BIO_ERROR", e.getErrorName());
            }

            for (int i = 0; i < 150 && received("soon") == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, received("soon"));
            assertTrue(System.currentTimeMillis() >= due - 1000);
            Thread.sleep(500);
            assertEquals(0, received("later"));
            assertEquals(0, rows("scheduler_scheduling_info"));
            assertEquals(0, rows("scheduler_event"));
        }

        /**
         * A recurring event (every 2 seconds, ending in 5) is raised at each occurrence: after
         * each one its schedule moves to the next occurrence and is polled again; after the last
         * one the schedule, its recurring time and its event are removed.
         */
        public void testRecurringEventIsRaisedUntilItsEnd() throws Exception {
            SchedulerItem item = new RequestAcceptor().schedule(new RecurringTime(TimeExpression.SECOND, 2, in(5)),
                event("every"), TOPIC);
            assertNotNull(item);
            assertEquals(1, rows("scheduler_recurring_time"));
            for (int i = 0; i < 150 && received("every") < 2; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(3000);
            assertEquals(2, received("every"));
            assertEquals(0, rows("scheduler_scheduling_info"));
            assertEquals(0, rows("scheduler_recurring_time"));
            assertEquals(0, rows("scheduler_event"));
        }

        /**
         * A task scheduled through the task scheduler is raised at its time on the task topic,
         * whose message-driven bean fires the extension of the task's object with the task's
         * codes and arguments. A recurring task under a scheduling id is scheduled once: a second
         * request under that id is skipped; unscheduling removes it.
         */
        public void testScheduledTaskFiresItsObjectsExtension() throws Exception {
            GUID object = new GUID("5C400000000000000000000000000012");
            long due = System.currentTimeMillis() + 2000;
            assertNotNull(TaskRequestAcceptor.schedule(in(2), 30, 1, object, new Object[] { "call", new Integer(7) }));
            for (int i = 0; i < 150 && tasks.size() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList(new Object[] { "call", new Integer(7) }), tasks.get(0));
            assertTrue(System.currentTimeMillis() >= due - 1000);

            String id = GUID.getRandomGuidAsStringForInsert();
            SchedulerItem hourly = TaskRequestAcceptor.schedule(id, new RecurringTime(TimeExpression.HOUR, 1, in(7200)), 30, 1,
                object, new Object[0]);
            assertEquals(id, hourly.getItemId());
            assertNull(TaskRequestAcceptor.schedule(id, new RecurringTime(TimeExpression.MINUTE, 5, in(7200)), 30, 1, object,
                new Object[0]));
            assertEquals(1, rows("scheduler_recurring_time"));
            assertTrue(TaskRequestAcceptor.unschedule(hourly));
            assertEquals(0, rows("scheduler_recurring_time"));
            assertEquals(0, rows("scheduler_scheduling_info"));
        }

        /**
         * A container job of the job scheduler, run now, runs its sub-jobs one after the other:
         * it starts the next one when the completion of the one before has come back to it over
         * the cluster (ContainerJobListener). Here the second command moves the file the first
         * one made. The history holds each run.
         */
        public void testContainerJobRunsItsJobsInTurn() throws Exception {
            File dir = new File("target/schedulerjobs-command");
            dir.mkdirs();
            new File(dir, "made").delete();
            new File(dir, "moved").delete();
            JobScheduler scheduler = (JobScheduler) EpnyServiceManagerServer.getInstance().getLocalService("JobSchedulerService");
            GUID make = new GUID("5C000000000000000000000000015E5E");
            GUID move = new GUID("5C000000000000000000000000025E5E");
            GUID container = new GUID("5C000000000000000000000000035E5E");
            Map map = new HashMap();
            map.put(CommandJob.JOB_DIRECTORY_PARAM, dir.getAbsolutePath());
            map.put(CommandJob.JOB_COMMAND_PARAM, "touch made");
            scheduler.createJob(make, "make", ScheduleGroup.MANAGED, CommandJob.class, map);
            map.put(CommandJob.JOB_COMMAND_PARAM, "mv made moved");
            scheduler.createJob(move, "move", ScheduleGroup.MANAGED, CommandJob.class, map);
            map = new HashMap();
            map.put(ContainerJob.JOB_LIST_PARAM, new ArrayList(Arrays.asList(new String[] { make.toString(), move.toString() })));
            scheduler.createJob(container, "both", ScheduleGroup.MANAGED, ContainerJob.class, map);

            scheduler.runJobNow(container, ScheduleGroup.MANAGED);
            HistoryJobListener history = new HistoryJobListener();
            for (int i = 0; i < 300 && history.getJobHistory(container.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals("SUCCESS", ((HistoryJobListener.JobHistoryInfo) history.getJobHistory(container.toString()).get(0)).status);
            assertEquals("SUCCESS", ((HistoryJobListener.JobHistoryInfo) history.getJobHistory(make.toString()).get(0)).status);
            assertEquals("SUCCESS", ((HistoryJobListener.JobHistoryInfo) history.getJobHistory(move.toString()).get(0)).status);
            assertTrue(new File(dir, "moved").exists());
            assertFalse(new File(dir, "made").exists());
        }

        /**
         * A cluster job, run now, runs its node job (the UNMANAGED job of its job data) over the
         * cluster: the call reaches every server's distributed invoker, which runs the node job
         * there. The history holds the cluster job's run.
         */
        public void testClusterJobRunsItsNodeJob() throws Exception {
            File dir = new File("target/schedulerjobs-command");
            dir.mkdirs();
            new File(dir, "clustered").delete();
            JobScheduler scheduler = (JobScheduler) EpnyServiceManagerServer.getInstance().getLocalService("JobSchedulerService");
            GUID node = new GUID("5C000000000000000000000000045E5E");
            GUID cluster = new GUID("5C000000000000000000000000055E5E");
            Map map = new HashMap();
            map.put(CommandJob.JOB_DIRECTORY_PARAM, dir.getAbsolutePath());
            map.put(CommandJob.JOB_COMMAND_PARAM, "touch clustered");
            scheduler.createJob(node, "node", ScheduleGroup.UNMANAGED, CommandJob.class, map);
            map = new HashMap();
            map.put(ClusterJob.JOB_PARAM, node);
            scheduler.createJob(cluster, "cluster", ScheduleGroup.MANAGED, LoopingClusterJob.class, map);

            scheduler.runJobNow(cluster, ScheduleGroup.MANAGED);
            HistoryJobListener history = new HistoryJobListener();
            for (int i = 0; i < 300 && !new File(dir, "clustered").exists(); i++) {
                Thread.sleep(100);
            }
            assertTrue(new File(dir, "clustered").exists());
            for (int i = 0; i < 100 && history.getJobHistory(cluster.toString()).size() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals("SUCCESS", ((HistoryJobListener.JobHistoryInfo) history.getJobHistory(cluster.toString()).get(0)).status);
        }
    }
}
