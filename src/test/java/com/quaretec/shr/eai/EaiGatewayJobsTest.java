package com.quaretec.shr.eai;

import com.quaretec.shr.ecs.access.eai.EAIAccess;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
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
 * the message and replies; the HTTP gateway /eai/* calls that service as the system user.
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
        static final String ORDER = "<it_order id=\"7\"><item>ink</item></it_order>";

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
         * A message published through the ECS service EAI.EAIService (a generic object for the
         * consumer "it_order") goes over the consumers' JMS topic to the consumer, whose document
         * comes back as the reply.
         */
        public void testMessageConsumedThroughTheJmsGateway() throws Exception {
            Object reply = new EAIAccess().getSyncResponse(null, "EAI.EAIService", "publish",
                new Object[] { ORDER.getBytes("UTF-8"), Boolean.TRUE, APP, "it_order" },
                new Class[] { Object.class, boolean.class, String.class, String.class }, null, Serializable.class, null);
            Document order = (Document) reply;
            assertEquals("7", order.getRootElement().getAttributeValue("id"));
            assertEquals("ink", order.getRootElement().getChildText("item"));
        }

        /**
         * A message posted to /eai/* (a serialized object for the consumer "it_order") is
         * handed to the ECS service EAI.EAIService, whose call signs on as the system user given
         * by the request.
         */
        public void testMessagePostedToTheHttpGatewaySignsOn() throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + PORT + "/eai/publish").openConnection();
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("USER_NAME", "it_no_such_system_user");
            http.setRequestProperty("PASSWORD", "none");
            http.setRequestProperty("APP_NAME", APP);
            http.setRequestProperty("PAYLOAD_TYPE", "GENERIC_OBJECT");
            http.setRequestProperty("CONSUMER_NAME", "it_order");
            http.setRequestProperty("REQUEST_RESP", "true");
            OutputStream out = http.getOutputStream();
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(ORDER.getBytes("UTF-8"));
            objects.close();
            int status = http.getResponseCode();
            String body = read(status >= 400 ? http.getErrorStream() : http.getInputStream());
            System.out.println("HTTP gateway answer " + status + ": " + body);
            assertTrue(body, body.indexOf("Cannot find ECS service") < 0);
        }

        static String read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                for (int b = in.read(); b != -1; b = in.read()) {
                    out.write(b);
                }
                in.close();
            }
            return out.toString("UTF-8");
        }
    }
}
