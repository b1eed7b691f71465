package com.quaretec.shr.aef;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.element.Subscription;
import com.quaretec.shr.aef.element.TopicInfo;
import com.quaretec.shr.aef.messaging.EventDefinitionManager;
import com.quaretec.shr.aef.messaging.MessagingService;
import com.quaretec.shr.aef.subscription.SubscriptionService;
import com.quaretec.shr.aef.subscription.listener.EventListener;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.aef.util.EntityCreator;
import com.quaretec.shr.aef.util.EntityCreatorFactory;
import com.quaretec.shr.aef.util.JBossMQEntityCreator;
import com.quaretec.shr.aef.util.JMSConnection;
import com.quaretec.shr.aef.util.JMSUtil;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.ExtensionBaseclass;
import com.quaretec.shr.reminder.Reminder;
import com.quaretec.shr.reminder.ReminderService;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sm.EpnyJmx;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.Poll;
import com.quaretec.shr.testing.Poll.Condition;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.management.ObjectName;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;

/**
 * The jobs of the server that go over JMS, on one server start: the host (the start class) runs
 * the broker and the naming service the program's JBoss path looks its connection factory and
 * topics up in (server/shared/etc/messaging.properties), AEFStartup opens the default JMS
 * connection, AEFLocalSetup registers the topics of config.xml. Needs the database of .ci/run;
 * the reminder and job scheduler services ship in server/db/jobscheduler.sql;
 * src/test/resources/jms/reminder-fixture.sql adds a user's reminder extension, which the jobs
 * remove again.
 */
public class MessagingJobsTest extends TestCase {

    /** The server runs in a JVM of its own (per-JVM singletons), as in ServerJobsTest. */
    public void testMessagingJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final int PORT = 18083;
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // as the start class does, before the program reads its configuration
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    Fixtures.run("example", "jms/reminder-fixture-remove.sql");
                    Fixtures.run("example", "jms/reminder-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run("example", "jms/reminder-fixture-remove.sql");
                }
            };
        }

        /** The events a subscription's listener received. */
        static final List received = Collections.synchronizedList(new ArrayList());

        /** A subscriber's listener, as the subscription service creates it by its class name. */
        public static class RecordingListener extends EventListener {
            protected void onEvent(Event event) {
                received.add(event);
            }
        }

        /**
         * An AEF event published through the messaging service on a topic reaches the listener
         * subscribed to the topic through the subscription service, if the event's fields match
         * the subscription's condition; once unsubscribed, the listener gets nothing. The
         * subscription is kept for the cluster (bio type aef_subscription_event) while it lasts.
         * The topic is deployed in the server's naming service as the entity creators deploy one.
         */
        public void testPublishedEventReachesItsSubscriber() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            TopicSession session = JMSUtil.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            NamingService.getInitialContextForJMS().rebind("AEFTEST", session.createTopic("AEFTEST"));
            session.close();
            assertTrue(NamingService.JMSlookup("AEFTEST") instanceof Topic);

            MessagingService messaging = AEFServiceFactory.getMessagingService();
            messaging.createTopic(new TopicInfo("AEFTEST",
                EventDefinitionManager.getEventDefinition("SchedulerTestEventDefinition"), true, false));
            SubscriptionService subscriptions = AEFServiceFactory.getSubscriptionService();
            Subscription subscription = new Subscription("AEFTEST", "eventId = 'wanted'", 0, null, null,
                RecordingListener.class.getName());
            String id = subscriptions.subscribe(subscription);
            assertEquals(1, stored(id));

            messaging.publish(new PublishInfo("AEFTEST"), event("other"));
            messaging.publish(new PublishInfo("AEFTEST"), event("wanted"));
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return received.size() > 0;
                }
            }));
            Thread.sleep(500);
            assertEquals(1, received.size());
            assertEquals("wanted", ((Event) received.get(0)).getEventProperty("eventId"));

            assertTrue(subscriptions.unsubscribe(id));
            assertEquals(0, stored(id));
            messaging.publish(new PublishInfo("AEFTEST"), event("wanted"));
            Thread.sleep(1000);
            assertEquals(1, received.size());
        }

        /** The stored subscriptions of an id. */
        static int stored(String id) throws Exception {
            return BioServiceUtil.getBioService("example", UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork().findByQuery(new Query("aef_subscription_event",
                "aef_subscription_event.subscription_id = '" + id + "'", null)).size();
        }

        static Event event(String id) {
            Event e = new Event();
            e.setEventProperty("eventId", id);
            return e;
        }

        /**
         * A cluster-wide call: the logging management bean's log level change is published on the
         * distributed invoker's topic and run by the message-driven bean that listens to it on
         * every server, this one included (the change is not made locally before it comes back).
         */
        public void testLogLevelChangeGoesOverTheTopic() throws Exception {
            final Logger category = Logger.getLogger("aeftest.category");
            assertNull(category.getLevel());
            ObjectName name = EpnyJmx.queryObjectName(EpnyJmx.EPNY_JMX_DOMAIN, EpnyJmx.EPNY_JMX_IDENTIFYING_PROPERTY, "LoggingManagement");
            EpnyJmx.getMBeanServer().invoke(name, "changeCategoryLevel", new Object[] { "aeftest.category", "DEBUG" },
                new String[] { String.class.getName(), String.class.getName() });
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return category.getLevel() == Level.DEBUG;
                }
            }));
        }

        /** The reminders the reminder service fired to its extensions. */
        static final List fired = Collections.synchronizedList(new ArrayList());

        /** The delivery extension of the reminder service: records the reminders fired. */
        public static class RecordingReminderExtension extends ExtensionBaseclass {
            public int fireEvent(int category, int code, Object[] args) {
                if (category == 23 && code == 1) {
                    fired.add(args[0]);
                }
                return 0;
            }
        }

        /**
         * A reminder scheduled a second ahead: the job scheduler raises it on the reminder topic
         * when it is due, the reminder scheduler's message-driven bean hands it to the reminder
         * service, which fires it to the service's delivery extension.
         */
        public void testScheduledReminderFires() throws Exception {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            ReminderService reminders = (ReminderService) EpnyServiceManagerServer.getInstance().getLocalService("ReminderService");
            Calendar inASecond = Calendar.getInstance();
            inASecond.add(Calendar.SECOND, 1);
            assertNotNull(reminders.schedulePopupReminder("Call back", "about the offer", "user1", inASecond));
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return fired.size() > 0;
                }
            }));
            Reminder reminder = (Reminder) fired.get(0);
            assertEquals("Call back", reminder.getTitle());
            assertEquals("user1", reminder.getRecipientAddressesOrUserId());
        }

        /**
         * The JMS servers' start (JMSStartup, in config.xml's Startup) registers each enabled
         * server of the settings (JMSServers) under its name: a connection by that name (as the
         * ECS JMS port makes one) publishes on the host's topics.
         */
        public void testJmsServersRegisteredAtStart() throws Exception {
            TopicSession session = JMSUtil.getTopicConnection().createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            NamingService.getInitialContextForJMS().rebind("JMSSTARTUPTEST", session.createTopic("JMSSTARTUPTEST"));
            session.close();
            assertMessagePasses("JMSSTARTUPTEST", JMSUtil.getJMSConnection("host", null, null, true, null), "through host");
        }

        /** A text message published on a topic by a publisher of a connection reaches its subscriber. */
        static void assertMessagePasses(String topic, JMSConnection connection, String text) throws Exception {
            JMSEntity subscriber = JMSUtil.getJMSEntity(JMSUtil.TOPIC_SUBSCRIBER, topic, null);
            JMSEntity publisher = JMSUtil.getJMSEntity(connection, JMSUtil.TOPIC_PUBLISHER, topic, null, Session.AUTO_ACKNOWLEDGE, false);
            publisher.getPublisher().publish(publisher.getSession().createTextMessage(text));
            TextMessage received = (TextMessage) subscriber.getSubscriber().receive(5000);
            assertEquals(text, received.getText());
            publisher.close();
            subscriber.close();
        }

        /**
         * A broadcast topic created through the JBossMQ entity creator (jms=jbossmq): it invokes
         * the destination manager through the host's JMX adaptor (jmx/rmi/RMIAdaptor), which
         * creates the topic on the broker and binds it in the naming service; a message passes on
         * it.
         */
        public void testBroadcastTopicCreatedThroughTheDestinationManager() throws Exception {
            EntityCreator creator = EntityCreatorFactory.getInstance().getEntityCreator();
            assertTrue(String.valueOf(creator), creator instanceof JBossMQEntityCreator);
            assertNull(NamingService.JMSlookup("BROADCASTTEST"));
            creator.createTopic("BROADCASTTEST");
            assertTrue(NamingService.JMSlookup("BROADCASTTEST") instanceof Topic);
            assertMessagePasses("BROADCASTTEST", JMSUtil.getJMSConnection("host", null, null, true, null), "broadcast");
        }
    }
}
