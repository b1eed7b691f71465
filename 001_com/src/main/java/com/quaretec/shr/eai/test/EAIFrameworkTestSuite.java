/*
 * Gathers nine EAI test suites into one JUnit suite, which runs them in the order they are added.
 * It also offers a one-time database setup for the test application named by APP_NAME. A static
 * flag guards the setup, so only the first setUpSuite call does any work.
 */
package com.quaretec.shr.eai.test;

import com.quaretec.shr.data.dp.eai.test.EAITestCase;
import com.quaretec.shr.eai.bean.test.EAIBeansTestCase;
import com.quaretec.shr.eai.event.test.EAIEventListenerTestCase;
import com.quaretec.shr.eai.extensions.test.EAIExtensionTestCase;
import com.quaretec.shr.mi.test.MITestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EAIFrameworkTestSuite extends ServerSideEpnyTestCase {
	public static boolean _initialized = false;
	public static String APP_NAME = "EAIFrameworkTest";

	public EAIFrameworkTestSuite(String name) {
		super(name);
	}

	public static Test suite() {
		TestSuite suite = new TestSuite();
		
		suite.addTest(EAIFrameworkTestCase.suite());
		suite.addTest(JmsIncomingRequestTest.suite());
		suite.addTest(EAITestCase.suite());
		suite.addTest(EAIEventListenerTestCase.suite());
		suite.addTest(EAIBeansTestCase.suite());
		suite.addTest(HttpIncomingRequestTest.suite());
		suite.addTest(MITestCase.suite());
		suite.addTest(EAIExtensionTestCase.suite());
		suite.addTest(StatefulECSTest.suite());
		return suite;
	}

	public static void setUpSuite(String testCaseClassName) throws Exception {
		if (!_initialized) {
			// The flag is set before init runs, so later calls do not retry a failed
			// initialization.
			_initialized = true;
			try {
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            } catch (Exception ex) {
            	// A failed database initialization is only logged; the suite continues.
            	ex.printStackTrace();
        	}

		}
	}
}
