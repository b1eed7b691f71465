/*
 * Prepares the alerts functional tests in three steps. It runs the alerts test SQL script through
 * DatabaseInit, then loads the alerts test module into the BUSINESS_DATA application. Last, it
 * reloads that application's metadata, so the reload sees the newly loaded module.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.qa.metadata.initialization.ModuleLoad;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

// Sets up the alerts test database script and module for the functional suite
public class AlertTestSetup extends ServerSideEpnyTestCase {

	public AlertTestSetup(String name) {
		super(name);
	}

	public void setUp() throws Exception {
		super.setUp();
	}

	public void tearDown() throws Exception {
		super.tearDown();
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try {
			testSuite.addTest(new AlertTestSetup("testSetup"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return testSuite;
	}

	public void testSetup() {
		try {
			String sp = File.separator;
			// If the shared.root property is unset, string concatenation makes the path start with
			// "null".
			String dir = System.getProperty("shared.root") + sp + "src" + sp + "com" + sp + "epiphany" + sp + "shr" + sp + "alerts" + sp + "test" + sp;
			String appName = "BUSINESS_DATA";
			
			// DatabaseInit is driven through its main method with command-line style arguments.
			DatabaseInit.main(new String[] {"-addModuleFolderName", "-useDefaults", "-script", dir + "alerts_test.sql", "-datasource",  "SQL" });

			ModuleLoad ml = new ModuleLoad(appName, true);

			ml.addModule(dir + "AlertsTest.ebm");

			// Reload metadata
			Metadata.reloadMetadata(appName);

		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure in the script, module load or reload fails the test.
			fail("Error: " + e.toString());
		}
	}
}
