package com.quaretec.shr.eai;

import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
 * SSO directory (server/db/sso.sql).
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
