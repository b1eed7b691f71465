/*
 * Runs one test that publishes INITIAL_VALUE through the local MessagePublisherService to the HTTP
 * out service and expects the string CORRECT_PARAMS back. The public constants are shared with
 * EAIHttpOutTestServlet. That servlet checks the received request against paramList and
 * INITIAL_VALUE and answers with CORRECT_PARAMS or INCORRECT_PARAMS, so changing a value here
 * changes what the servlet expects.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.eai.bean.MessagePublisherService;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EAIHttpOutTestCase extends ServerSideEpnyTestCase {

	private static final String PRODUCER_NAME =
		"EAIExtensionTestProducer";
	private static final String PRODUCER_EXTENSION_NAME =
		"EAIExtensionTestProducerExtension";

	/**
	 * The servlet reads these name and value pairs by exact name, so the first name must arrive
	 * with its space intact.
	 */
	public static final String[][] paramList =
		{
			{ "param 1", "value1" },
			{ "param2", "value2" },
			{ "param3", "value3" }};

	public static final String PAYLOAD = "payload";

	public static final String CORRECT_PARAMS = "CORRECT_PARAMS";
	public static final String INCORRECT_PARAMS = "INCORRECT_PARAMS";

	/**
	 * Contains quotes, an ampersand, a question mark and other symbols, so the test passes only if
	 * they reach the servlet unchanged as the payload parameter.
	 */
	public static final String INITIAL_VALUE = "HTTP Test \"*&`!@#$^*?";

	public EAIHttpOutTestCase(String name) {
		super(name);
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		testSuite.addTest(new EAIHttpOutTestCase("testPublisherExtension"));
		return testSuite;
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Passes only if the servlet's reply equals CORRECT_PARAMS. fail() throws an Error, which the
	 * Exception catch below does not intercept. An exception from the lookup or publish is
	 * printed and fails the test.
	 */
	public void testPublisherExtension() {
		try {
			EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
			MessagePublisherService messagePublisher =
				(MessagePublisherService) mgr.getLocalService(
					"MessagePublisherService");

			Object retVal =
					messagePublisher.publishMessage(
						EAIFrameworkTestSuite.APP_NAME,
						PRODUCER_NAME,
						INITIAL_VALUE,
						"EAI.HttpOutService",
						"sendHttpGet");
			
				if (!CORRECT_PARAMS.equals(retVal)) {
					fail(
						"testPublisherExtension failed with return value "
							+ retVal);
				}
		} catch (Exception e) {
			e.printStackTrace();
			fail("testPublisherExtension threw exception: " + e);
		}
	}
}
