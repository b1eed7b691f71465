package com.quaretec.shr.eai;

import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.eclipse.jetty.server.Server;
import org.jdom.Document;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The EAI gateways in a started server (as from server/start.sh, against the metadata database of
 * .ci/run), with the consumer "it_order" of src/test/resources/integration/integration-fixture.sql
 * (a user's own rows): the ECS service EAI.EAIService of config.xml publishes to the consumers'
 * topic, whose message-driven bean (EAIConsumerEventListener, etc/messaging.properties) consumes
 * the message and replies; the HTTP gateway /eai/* calls that service as the system user of the
 * SSO directory (server/db/sso.sql), and so does the JMS gateway (the queue EAIJMSQueue).
 */
public class EaiGatewayJobsTest extends TestCase {

    public void testEaiGatewaysRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Dapp.ejb.port=19723" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 19722;
        static Server server;
        /** An order, with its grammar (the consumer's parser validates). */
        static final String ORDER = "<!DOCTYPE it_order [<!ELEMENT it_order (item)><!ATTLIST it_order id CDATA #REQUIRED>"
            + "<!ELEMENT item (#PCDATA)>]><it_order id=\"7\"><item>ink</item></it_order>";

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    Fixtures.run(APP, "integration/integration-fixture-remove.sql");
                    Fixtures.run(APP, "integration/integration-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run(APP, "integration/integration-fixture-remove.sql");
                }
            };
        }

        /**
         * A message posted to /eai/* by the system user (a serialized object for the consumer
         * "it_order") is handed to the ECS service EAI.EAIService, whose call signs on as that
         * user; the service publishes it on the consumers' JMS topic, whose message-driven bean
         * runs the consumer, and the consumer's document comes back as the answer.
         */
        public void testMessagePostedToTheHttpGatewayIsConsumed() throws Exception {
            HttpURLConnection http = post("system", "system");
            assertEquals(200, http.getResponseCode());
            ObjectInputStream in = new ObjectInputStream(http.getInputStream());
            Document order = (Document) in.readObject();
            in.close();
            assertEquals("7", order.getRootElement().getAttributeValue("id"));
            assertEquals("ink", order.getRootElement().getChildText("item"));

            HttpURLConnection refused = post("system", "wrong");
            assertEquals(500, refused.getResponseCode());
        }

        /**
         * A message sent to the JMS gateway's queue EAIJMSQueue (the order for the consumer
         * "it_order", by the system user, with a queue to answer to) is handed by its
         * message-driven bean (EAIJMSListener) to the consumers as that user, and the consumer's
         * document comes back on the answer queue.
         */
        public void testMessageSentToTheJmsGatewayIsConsumed() throws Exception {
            InitialContext naming = new InitialContext();
            Connection jms = ((ConnectionFactory) naming.lookup("ConnectionFactory")).createConnection();
            try {
                jms.start();
                Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
                Queue answers = session.createTemporaryQueue();
                ObjectMessage message = session.createObjectMessage(ORDER.getBytes("UTF-8"));
                message.setStringProperty("USER_NAME", "system");
                message.setStringProperty("PASSWORD", "system");
                message.setStringProperty("APP_NAME", APP);
                message.setStringProperty("PAYLOAD_TYPE", "GENERIC_OBJECT_PAYLOAD");
                message.setStringProperty("CONSUMER_NAME", "it_order");
                message.setStringProperty("REQUEST_RESP", "true");
                message.setJMSReplyTo(answers);
                session.createProducer((Queue) naming.lookup("EAIJMSQueue")).send(message);
                ObjectMessage answer = (ObjectMessage) session.createConsumer(answers).receive(30000);
                assertNotNull("no answer from the JMS gateway", answer);
                Document order = (Document) answer.getObject();
                assertEquals("7", order.getRootElement().getAttributeValue("id"));
                assertEquals("ink", order.getRootElement().getChildText("item"));
            } finally {
                jms.close();
            }
        }

        /** Posts the order for the consumer "it_order" to /eai/publish as the given user. */
        static HttpURLConnection post(String user, String password) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + PORT + "/eai/publish").openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("USER_NAME", user);
            http.setRequestProperty("PASSWORD", password);
            http.setRequestProperty("APP_NAME", APP);
            http.setRequestProperty("PAYLOAD_TYPE", "GENERIC_OBJECT_PAYLOAD");
            http.setRequestProperty("CONSUMER_NAME", "it_order");
            http.setRequestProperty("REQUEST_RESP", "true");
            ObjectOutputStream objects = new ObjectOutputStream(http.getOutputStream());
            objects.writeObject(ORDER.getBytes("UTF-8"));
            objects.close();
            return http;
        }
    }
}
