package com.quaretec.shr.services;

import com.quaretec.shr.aef.callback.EpnyCallbackInterface;
import com.quaretec.shr.aef.element.Alert;
import com.quaretec.shr.aef.element.AlertMessage;
import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.notification.NotificationService;
import com.quaretec.shr.aef.notification.element.DeliveryType;
import com.quaretec.shr.aef.util.AEFServiceFactory;
import com.quaretec.shr.alerts.AlertsConstants;
import com.quaretec.shr.alerts.AlertsService;
import com.quaretec.shr.alerts.extensions.service.AlertServiceExtensionBase;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.ecs.access.java.JavaHandle;
import com.quaretec.shr.ecs.registration.ServiceRegistrations;
import com.quaretec.shr.email.emailservice.EmailService;
import com.quaretec.shr.email.util.EmailQueue;
import com.quaretec.shr.email.util.EmailUtil;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.Poll;
import com.quaretec.shr.testing.Poll.Condition;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.queue.QueuingService;
import com.quaretec.shr.util.queue.error.QueueEmptyException;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;
import com.quaretec.shr.workflow.WorkflowService;
import com.quaretec.shr.workflow.publicutil.WfMetaUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;
import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.Comment;
import org.jbpm.graph.exe.ProcessInstance;

/**
 * The service jobs that run in the started server (with its broker and message-driven beans),
 * against the metadata database of .ci/run: an alert raised on the alerts topic, e-mail sent from
 * the outbox to a loopback SMTP server, polled by the started server from a loopback POP3 mailbox
 * and processed from the inbox (on the queues' locking fetch), a queue made and removed,
 * an alert delivered by the notification service as SMS through the e-mail service,
 * a workflow process run, a jBPM process whose timer the job scheduler runs (jbpm.cfg.xml,
 * server/db/jbpm.sql) and the workflow metadata tool. The server runs from server/shared, as
 * README says; the services, bio types and stored procedures are those server/db ships
 * (alerts.sql, email.sql, workflow.sql); the user's own data the jobs need (an alert event, a
 * message server and mailbox account, an inbound message server with its mailbox account and
 * log-in, a process definition) is that of serverservices/*-fixture.sql,
 * which the jobs load and remove again.
 */
public class ServerServiceJobsTest extends TestCase {

    /** The server runs in a JVM of its own (per-JVM singletons), as in MessagingJobsTest. */
    public void testServerServiceJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 18085;
        static final String[] FIXTURES = { "alerts", "email", "pop3", "workflow" };
        static Server server;
        /** The message server of the e-mail service (email-fixture.sql: svc2smtp). */
        static final int SMTP_PORT = 18026;
        static LoopbackSmtp smtp;
        /** The inbound message server svc2pop (pop3-fixture.sql), holding two received messages. */
        static final int POP3_PORT = 18027;
        static LoopbackPop3 pop3;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    // as the start class does, before the program reads its configuration
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    removeFixtures();
                    smtp = new LoopbackSmtp(SMTP_PORT);
                    pop3 = new LoopbackPop3(POP3_PORT);
                    pop3.mailbox.put("uid-utf8", received("UTF-8", "svc2 inbox test", "A question about the offer."));
                    pop3.mailbox.put("uid-latin1", received("ISO-8859-1", "svc2 latin1 test", "Un caf\u00e9, s'il vous pla\u00eet."));
                    for (int i = 0; i < FIXTURES.length; i++) {
                        Fixtures.run(APP, "serverservices/" + FIXTURES[i] + "-fixture.sql");
                    }
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                    EpnyServiceManagerServer.getInstance().setSuperUserContext();
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    smtp.close();
                    pop3.close();
                    removeFixtures();
                }
            };
        }

        static void removeFixtures() throws Exception {
            for (int i = FIXTURES.length - 1; i >= 0; i--) {
                Fixtures.run(APP, "serverservices/" + FIXTURES[i] + "-fixture-remove.sql");
            }
        }

        static Object service(String name) throws Exception {
            return EpnyServiceManagerServer.getInstance().getLocalService(name);
        }

        static UnitOfWork uow() throws Exception {
            return BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
        }

        /** The application bios the alerts service's extension was given after a fired alert. */
        static final List alerted = Collections.synchronizedList(new ArrayList());

        /** The alerts service's extension (category 39): records the bios of the fired alerts. */
        public static class RecordingAlertExtension extends AlertServiceExtensionBase {
            protected int afterAlertEventProcessing(Bio applicationBio, EpnyServiceContext serviceContext) {
                alerted.add(applicationBio);
                return 0;
            }
        }

        /**
         * An alert raised on the alerts topic for an application bio (an AEF event with the alert
         * event's id and the bio's BioRef) reaches the topic's message-driven bean, which has the
         * alerts service fire it: the fired alert is recorded with the BioRef of the bio, and the
         * service's extensions get the bio after the alert event's processing.
         */
        public void testAlertRaisedOnTheTopicIsFired() throws Exception {
            UnitOfWork uow = uow();
            Bio alertedMessage = uow.createBio("message");
            alertedMessage.set("subject", "svc2 alerted message");
            uow.save();
            BioRef ref = alertedMessage.getBioRef();

            final GUID alertEvent = new GUID("5E2100000000000000000000000000A1");
            Event event = new Event();
            event.setEventProperty(AlertsConstants.ALERT_EVENT_ID_FIELD_NAME, alertEvent.toString());
            event.setEventProperty(AlertsConstants.APPLICATION_BIOREF_FIELD_NAME, ref.getBioRefString());
            AEFServiceFactory.getMessagingService().publish(new PublishInfo("AlertsTopic"), event);

            final AlertsService alerts = (AlertsService) service("AlertsService");
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() throws Exception {
                    return alerted.size() > 0;
                }
            }));
            BioCollection fired = alerts.fetchFiredAlerts(uow(), alertEvent);
            assertEquals(1, fired.size());
            assertEquals(ref.getBioRefString(), ((BioRef) fired.elementAt(0).get("app_bio_ref")).getBioRefString());
            assertEquals("svc2 alerted message", ((Bio) alerted.get(0)).get("subject"));
        }

        /**
         * A message sent through the e-mail service goes into its outbox queue; the sender takes
         * it from there (the queue's locking fetch, stored procedure queue_peek_any_item) and sends
         * it to the outgoing message server, here the loopback SMTP server; the message is then
         * sent and out of the queue.
         */
        public void testMessageSentFromTheOutbox() throws Exception {
            EmailService email = (EmailService) service("EmailService");
            BioRef ref = email.sendTextMessage("svc2box@localhost", "customer@example.com", null, null, null,
                "svc2 outbox test", "The body of the message.");
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return smtp.received.size() > 0;
                }
            }));
            String sent = (String) smtp.received.get(0);
            assertTrue(sent, sent.indexOf("RCPT TO:<customer@example.com>") >= 0);
            assertTrue(sent, sent.indexOf("Subject: svc2 outbox test") >= 0);
            assertTrue(sent, sent.indexOf("The body of the message.") >= 0);
            final BioRef message = ref;
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() throws Exception {
                    return EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "sent")
                        .equals(uow().fetchBio(message).get("process_state_lkp"));
                }
            }));
            assertEquals(0, new EmailQueue(email.getOutboxQueueName()).count());
        }

        /**
         * The started server's inbound e-mail service polls the mailbox svc2popbox of the inbound
         * server svc2pop (the loopback POP3 server, through the store pop3epny) with the account's
         * log-in; the listener stores each message it downloads (a message is first seen, then
         * downloaded on the next poll) in its raw form in the inbox queue and deletes it on the
         * server; the messages are processed from the queue (stored procedure
         * queue_peek_any_item): the sender, recipients, subject, body, charset and locale are read
         * from the raw message, each goes through the processing states to post_processed and
         * leaves the queue. A message in ISO-8859-1 keeps its charset (one of the charsets the
         * message processing knows, shipped in the charset table).
         */
        public void testMailboxPolledAndItsMessagesProcessed() throws Exception {
            final String done = EmailUtil.getLookupIDFromValue("message", "process_state_lkp", "post_processed");
            final Query polled = new Query("message", "message.email_server = 'svc2pop'", "message.subject");
            // the cluster-wide singletons the server starts are polled from 7.8 s apart
            assertTrue(Poll.waitFor(60, new Condition() {
                public boolean holds() throws Exception {
                    Object[] states = uow().findByQuery(polled).getAttributes(new String[] { "process_state_lkp" });
                    // the messages leave the mailbox when the listener's session quits, which may come after their processing
                    return states.length == 2 && done.equals(((Object[]) states[0])[0]) && done.equals(((Object[]) states[1])[0])
                        && pop3.mailbox.isEmpty();
                }
            }));
            assertTrue(pop3.commands.contains("USER svc2pop"));
            assertTrue(pop3.commands.contains("PASS svc2secret"));
            BioCollection messages = uow().findByQuery(polled);
            Bio processed = messages.elementAt(0);
            assertEquals("svc2 inbox test", processed.get("subject"));
            assertEquals("svc2popbox", processed.get("mailbox_name"));
            assertEquals("uid-utf8", processed.get("tracking_number"));
            assertTrue((String) processed.get("sender_address"), ((String) processed.get("sender_address")).indexOf("customer@example.com") >= 0);
            assertTrue(((String) processed.get("recipient_address")).indexOf("svc2popbox@localhost") >= 0);
            assertEquals("A question about the offer.", ((String) processed.get("text_body")).trim());
            assertEquals("UTF-8", processed.get("charset_id"));
            assertEquals("en", processed.get("locale_id"));
            processed = messages.elementAt(1);
            assertEquals("Un caf\u00e9, s'il vous pla\u00eet.", ((String) processed.get("text_body")).trim());
            assertEquals("ISO-8859-1", processed.get("charset_id"));
            EmailService email = (EmailService) service("EmailService");
            assertEquals(0, new EmailQueue(email.getInboxQueueName()).count());
        }

        /** A received message in a charset (8bit), as the POP3 server holds it (its bytes as ISO-8859-1). */
        static String received(String charset, String subject, String body) throws Exception {
            return new String(("From: Customer <customer@example.com>\r\nTo: svc2popbox@localhost\r\n"
                + "Subject: " + subject + "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=" + charset + "\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\n" + body + "\r\n").getBytes(charset), "ISO-8859-1");
        }

        /**
         * A queue made through the queuing service (of type Email_Queue) has its type; its locking
         * fetch (stored procedure queue_peek_item) takes the unlocked item of highest priority and
         * locks it, so that the next fetch takes the next one; with all items locked the queue is
         * empty to a fetch. Locked items are dequeued, and the queue is removed with its items.
         */
        public void testQueueLockingFetch() throws Exception {
            QueuingService queues = (QueuingService) service("QueuingService");
            queues.createQueue("Email_Queue", "Svc2TestQueue");
            assertEquals("Email_Queue", queues.getType("Svc2TestQueue"));
            assertTrue(queues.findQueuesByType("Email_Queue").contains("Svc2TestQueue"));
            UnitOfWork uow = uow();
            Bio low = uow.createBio("message");
            low.set("subject", "low");
            Bio high = uow.createBio("message");
            high.set("subject", "high");
            uow.save();
            queues.enqueue("Svc2TestQueue", low, 1, false);
            queues.enqueue("Svc2TestQueue", high, 5, false);
            uow.save();
            assertEquals(high.getBioRef(), queues.peekItem("Svc2TestQueue", true).getItem());
            assertEquals(low.getBioRef(), queues.peekItem("Svc2TestQueue", true).getItem());
            try {
                queues.peekItem("Svc2TestQueue", true);
                fail("fetched a locked item");
            } catch (QueueEmptyException expected) {
            }
            assertEquals("Email_Queue", queues.dequeue("Svc2TestQueue", high.getBioRef()).getQueueType());
            assertEquals(1, queues.Count("Svc2TestQueue"));
            queues.removeQueue("Svc2TestQueue", true);
            assertFalse(queues.doesQueueExist("Svc2TestQueue"));
        }

        /**
         * A workflow process run for a message (workflow-fixture.sql: Start, then the
         * task activity Review with one task): created and started, its start activity completes
         * and the task activity starts with its task; once the task is completed the activity and
         * the process are completed.
         */
        public void testWorkflowProcessRun() throws Exception {
            WorkflowService workflow = (WorkflowService) service("WorkflowService");
            UnitOfWork uow = uow();
            Bio svcCase = uow.createBio("message");
            svcCase.set("subject", "svc2 case");
            uow.save();
            BioRef ref = workflow.createProcess(new GUID("5E2300000000000000000000000000A2"), svcCase.getBioRef(), true);
            assertNotNull(ref);
            Bio process = uow().fetchBio(ref);
            assertEquals(new Integer(1), process.get("workflow_state"));
            assertEquals(svcCase.getBioRef(), process.get("app_bioref"));
            Bio review = process.getBio("cur_activity_instance");
            assertEquals("Review", review.get("activity_name"));
            assertEquals(new Integer(1), review.get("activity_state"));
            BioCollection tasks = (BioCollection) review.get("tasksLink");
            assertEquals(1, tasks.size());
            assertEquals("Review the case", tasks.elementAt(0).get("task_name"));

            workflow.completeWorkitem_locally(new GUID(tasks.elementAt(0).getString("workflow_task_id")));
            process = uow().fetchBio(ref);
            assertEquals(new Integer(2), process.getBio("cur_activity_instance").get("activity_state"));
            assertEquals(new Integer(2), process.get("workflow_state"));
        }

        /**
         * A jBPM process (jbpm.cfg.xml) deployed and run in the server: the context's actor is the
         * user of the application's user context (DefaultAuthenticationServiceFactory), and the
         * timer of its wait state is kept by the application's job scheduler
         * (InforSchedulerServiceFactory): the Quartz TimerJob runs it at its due date and it takes
         * the process to its end.
         */
        public void testJbpmProcessTimerRunByTheJobScheduler() throws Exception {
            final JbpmConfiguration jbpm = JbpmConfiguration.getInstance();
            JbpmContext context = jbpm.createJbpmContext();
            ProcessDefinition definition = ProcessDefinition.parseXmlString("<process-definition name='svc2 timed'>"
                + "<start-state><transition to='wait' /></start-state>"
                + "<state name='wait'><timer name='due' duedate='1 second' transition='done' />"
                + "<transition name='done' to='end' /></state><end-state name='end' /></process-definition>");
            final long id;
            try {
                context.deployProcessDefinition(definition);
                ProcessInstance instance = context.newProcessInstanceForUpdate("svc2 timed");
                Comment comment = new Comment("started");
                instance.getRootToken().addComment(comment);
                instance.signal();
                id = instance.getId();
                assertEquals(EpnyServiceManagerServer.getInstance().getUserContext().getUserName(), comment.getActorId());
                assertEquals("wait", instance.getRootToken().getNode().getName());
            } finally {
                context.close();
            }
            assertTrue(Poll.waitFor(60, new Condition() {
                public boolean holds() throws Exception {
                    JbpmContext c = jbpm.createJbpmContext();
                    try {
                        return c.loadProcessInstance(id).hasEnded();
                    } finally {
                        c.close();
                    }
                }
            }));
            // a timer whose due date comes before the transaction that made it commits runs once
            // that transaction has committed
            context = jbpm.createJbpmContext();
            final long late;
            try {
                ProcessInstance instance = context.newProcessInstanceForUpdate("svc2 timed");
                instance.signal();
                late = instance.getId();
                Thread.sleep(3000);
            } finally {
                context.close();
            }
            assertTrue(Poll.waitFor(60, new Condition() {
                public boolean holds() throws Exception {
                    JbpmContext c = jbpm.createJbpmContext();
                    try {
                        return c.loadProcessInstance(late).hasEnded();
                    } finally {
                        c.close();
                    }
                }
            }));
            context = jbpm.createJbpmContext();
            try {
                context.getGraphSession().deleteProcessDefinition(definition.getId());
            } finally {
                context.close();
            }
        }

        /**
         * An alert for SMS delivery handed to the notification service goes to the queue of the
         * SMS delivery type (config.xml); the queue's message-driven bean writes the gateway's form
         * of the message (user, originator, phone number and text) and sends it by the e-mail
         * service to the alert's target, the SMS gateway's address: here to the loopback SMTP
         * server.
         */
        public void testSmsNotificationDelivered() throws Exception {
            NotificationService notifications = (NotificationService) service("NotificationService");
            notifications.deliver(new Alert(null, null, new Event(), new AlertMessage("svc2 notification", "Call the customer"),
                "sms-gateway@example.com", DeliveryType.SMS));
            final String[] sent = new String[1];
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    synchronized (smtp.received) {
                        for (int i = 0; i < smtp.received.size(); i++) {
                            if (((String) smtp.received.get(i)).indexOf("RCPT TO:<sms-gateway@example.com>") >= 0) {
                                sent[0] = (String) smtp.received.get(i);
                            }
                        }
                    }
                    return sent[0] != null;
                }
            }));
            assertTrue(sent[0], sent[0].indexOf("Subject: svc2 notification") >= 0);
            assertTrue(sent[0], sent[0].indexOf("UID=guest,guest") >= 0);
            assertTrue(sent[0], sent[0].indexOf("ORIG=007") >= 0);
            assertTrue(sent[0], sent[0].indexOf("41790000000,Call the customer") >= 0);
        }

        /**
         * E-mail and wireless notifications: an alert whose delivery mode holds both bits goes to
         * the queue of each type (config.xml), and each queue's message-driven bean sends it by
         * the e-mail service to the alert's target. The delivery properties the alert holds under
         * a delivery mode (here the e-mail sender) apply to that type alone.
         */
        public void testEmailAndWirelessNotificationsDelivered() throws Exception {
            NotificationService notifications = (NotificationService) service("NotificationService");
            Alert alert = new Alert(null, null, new Event(), new AlertMessage("svc2 mail notification", "The order shipped"),
                "buyer@example.com", DeliveryType.EMAIL | DeliveryType.WIRELESS);
            HashMap props = new HashMap();
            props.put("sender", "sales@localhost");
            alert.setDeliveryProperties(DeliveryType.EMAIL, props);
            notifications.deliver(alert);
            final StringBuffer sent = new StringBuffer();
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    sent.setLength(0);
                    synchronized (smtp.received) {
                        for (int i = 0; i < smtp.received.size(); i++) {
                            sent.append(smtp.received.get(i));
                        }
                    }
                    return sent.indexOf("MAIL FROM:<sales@localhost>\nRCPT TO:<buyer@example.com>") >= 0
                        && sent.indexOf("MAIL FROM:<alerts.sender@mail.example>\nRCPT TO:<buyer@example.com>") >= 0;
                }
            }));
            assertTrue(sent.toString(), sent.indexOf("The order shipped") >= 0);
        }

        /** The events the recording callback was given. */
        static final List calledBack = Collections.synchronizedList(new ArrayList());

        /** A callback target (an ECS Java service): records the events it is given. */
        public static class RecordingCallback implements EpnyCallbackInterface {
            public void handleEvent(Event event) {
                calledBack.add(event);
            }
        }

        /**
         * Callback notification: the callback queue's message-driven bean gets the alert's target
         * as an ECS service through the Java access and hands it the alert's event.
         */
        public void testCallbackNotificationDelivered() throws Exception {
            Properties handle = new Properties();
            handle.setProperty(JavaHandle.CLASS_NAME, RecordingCallback.class.getName());
            ServiceRegistrations.registerService("svc2.RecordingCallback", EpnyCallbackInterface.SERVICE_IFC, null, new String[] { "JAVA" }, 0,
                new Properties[] { handle }, null, false);
            Event event = new Event();
            event.setEventProperty("order", "svc2-7");
            ((NotificationService) service("NotificationService")).deliver(new Alert(null, null, event,
                new AlertMessage("svc2 callback", "ignored"), "svc2.RecordingCallback", DeliveryType.CALLBACK));
            assertTrue(Poll.waitFor(10, new Condition() {
                public boolean holds() {
                    return calledBack.size() == 1;
                }
            }));
            assertEquals("svc2-7", ((Event) calledBack.get(0)).getEventProperty("order"));
        }

        /**
         * The workflow metadata tool (WfMetaUtil's command line) lists the published versions of
         * a process named on it, each with its version number; a name of no process is refused.
         */
        public void testWorkflowMetadataTool() throws Exception {
            Method main = Class.forName(WfMetaUtil.class.getName() + "$SupportAggregationTester").getMethod("main",
                new Class[] { String[].class });
            main.setAccessible(true);
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                main.invoke(null, new Object[] { new String[] { "-ProcessVersions", "svc2_case_process" } });
                main.invoke(null, new Object[] { new String[] { "-ProcessVersions", "svc2_no_process" } });
            } finally {
                System.setOut(out);
            }
            assertEquals("Versions For Workflow Process svc2_case_process\n" + new GUID("5E2300000000000000000000000000A3") + ":1\n"
                + "Error: The specified workflow process isn't found.\n", printed.toString());
        }

        /**
         * A loopback POP3 server: one mailbox (its messages by UID, in order), whatever log-in;
         * keeps the commands; the messages marked deleted leave the mailbox at QUIT.
         */
        static class LoopbackPop3 extends Thread {
            final ServerSocket socket;
            final Map mailbox = Collections.synchronizedMap(new LinkedHashMap());
            final List commands = Collections.synchronizedList(new ArrayList());

            LoopbackPop3(int port) throws IOException {
                socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
                setDaemon(true);
                start();
            }

            public void run() {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        Writer out = new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1");
                        List uids = new ArrayList(mailbox.keySet());
                        List deleted = new ArrayList();
                        out.write("+OK ready\r\n");
                        out.flush();
                        for (String line; (line = in.readLine()) != null; out.flush()) {
                            commands.add(line);
                            String[] w = line.split(" ");
                            String cmd = w[0].toUpperCase();
                            int n = w.length > 1 && w[1].matches("\\d+") ? Integer.parseInt(w[1]) : 0;
                            String raw = n > 0 && n <= uids.size() ? (String) mailbox.get(uids.get(n - 1)) : null;
                            if (cmd.equals("STAT")) {
                                int size = 0;
                                for (int i = 0; i < uids.size(); i++)
                                    size += ((String) mailbox.get(uids.get(i))).length();
                                out.write("+OK " + uids.size() + " " + size + "\r\n");
                            } else if (cmd.equals("UIDL") && n == 0) {
                                out.write("+OK\r\n");
                                for (int i = 0; i < uids.size(); i++)
                                    out.write((i + 1) + " " + uids.get(i) + "\r\n");
                                out.write(".\r\n");
                            } else if (cmd.equals("LIST") && raw != null) {
                                out.write("+OK " + n + " " + raw.length() + "\r\n");
                            } else if (cmd.equals("UIDL") && raw != null) {
                                out.write("+OK " + n + " " + uids.get(n - 1) + "\r\n");
                            } else if ((cmd.equals("RETR") || cmd.equals("TOP")) && raw != null) {
                                out.write("+OK\r\n" + raw + ".\r\n");
                            } else if (cmd.equals("DELE") && raw != null) {
                                deleted.add(uids.get(n - 1));
                                out.write("+OK\r\n");
                            } else if (cmd.matches("USER|PASS|NOOP|RSET|QUIT")) {
                                out.write("+OK\r\n");
                            } else {
                                out.write("-ERR unknown command\r\n");
                            }
                            if (cmd.equals("QUIT")) {
                                mailbox.keySet().removeAll(deleted);
                                break;
                            }
                        }
                        out.flush();
                        s.close();
                    }
                } catch (IOException closed) {
                }
            }

            void close() throws IOException {
                socket.close();
            }
        }

        /** A loopback SMTP server: keeps each session's commands and data, accepts every mail. */
        static class LoopbackSmtp extends Thread {
            final ServerSocket socket;
            final List received = Collections.synchronizedList(new ArrayList());

            LoopbackSmtp(int port) throws IOException {
                socket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
                setDaemon(true);
                start();
            }

            public void run() {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        OutputStream out = s.getOutputStream();
                        out.write("220 localhost ESMTP\r\n".getBytes());
                        StringBuffer session = new StringBuffer();
                        boolean data = false;
                        for (String line = in.readLine(); line != null; line = in.readLine()) {
                            session.append(line).append('\n');
                            if (data) {
                                if (line.equals(".")) {
                                    data = false;
                                    received.add(session.toString());
                                    out.write("250 queued\r\n".getBytes());
                                }
                            } else if (line.toUpperCase().startsWith("DATA")) {
                                data = true;
                                out.write("354 go ahead\r\n".getBytes());
                            } else if (line.toUpperCase().startsWith("QUIT")) {
                                out.write("221 bye\r\n".getBytes());
                                break;
                            } else {
                                out.write("250 ok\r\n".getBytes());
                            }
                        }
                        s.close();
                    }
                } catch (IOException closed) {
                }
            }

            void close() throws IOException {
                socket.close();
            }
        }
    }
}
