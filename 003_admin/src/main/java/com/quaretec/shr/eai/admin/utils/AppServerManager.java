/*
 * JUnit test case that drives the application server through a single static AppServerThread.
 * testStartAppServer starts the server if it reports stopped and then polls until it reports
 * started, and testStopAppServer does the reverse. Each fails with TestingFrameworkException when
 * the state is not reached in time. setUp passes the deployment descriptor location, when that
 * test instance variable is set, into the server creator's parameters.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.EpnyTestCase;
import com.quaretec.shr.util.testing.TestingFrameworkException;

import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 *<code>AppServerManager</code> will manage the state of the appserver.
 * The test case can call the start or stop server.
 **/
public class AppServerManager extends EpnyTestCase {
	static Class deploymentLoaderClass;
    /**
     * The logger category uses a class loaded by name, cached in the static field on first use.
     */
    private static ILoggerCategory _log = 
        LoggerFactory.getInstance(deploymentLoaderClass == null ? deploymentLoaderClass = loadClass("com.quaretec.shr.eai.admin.tools.DeploymentLoader"):deploymentLoaderClass);

	private static String _currentStateAppServer = null;
	private static boolean _stopAppServer = false;
	/**
	 * Created when the class initializes, so one server creator is chosen once and shared by every
	 * test instance and by both tests.
	 */
	private static AppServerThread _t = new AppServerThread();

	public AppServerManager(String name) {
		super(name);
	}

	public static Test suite() {
		TestSuite testSuite = new TestSuite();
		return testSuite;
	}

	public static void setUpSuite(String testCaseClassName) throws Exception {
	}

	public static void tearDownSuite(String testCaseClassName) throws Exception {
	}

	protected void setUp() throws Exception {
		super.setUp();
		String deploymentDescriptorLocation = super.getInstanceVariable("deployment_descriptor_location");
		if (deploymentDescriptorLocation != null) {
			HashMap map = new HashMap();
			map.put("descriptorfilelocation", deploymentDescriptorLocation);
			_t.setParameters(map);
		}
					
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testStartAppServer() throws Exception {
		try {
			startAppServer();
		} catch (TestingFrameworkException e) {
		    System.out.println(e);
		    throw e;
		}
	}

	public void testStopAppServer() throws Exception {
		try {
			stopAppServer();
		} catch (TestingFrameworkException e) {
			System.out.println(e);
			throw e;
		}
	}

	// Launch thread that starts the server if it is stopped,
	// then wait until the server is started
	private static void startAppServer() throws TestingFrameworkException {
		System.out.println("IS SERVER STOPPED?");
		// The one-argument check uses the 10-second default interval and timeout, so when the
		// server is running it can block about 10 seconds before returning false and skipping the
		// start.
		if (_t.isServerState("stopped")) {
			_t.startAppServer();
		}
		long mseconds = 30 * 1000; //wait 30 secs between checks
		// 30 s times 30 gives a 900,000 ms (15 minute) limit for the server to report started.
		long maxmseconds = mseconds * 30; //check up to 30 times
		if (!_t.isServerState("started", mseconds, maxmseconds)) {
			throw new TestingFrameworkException("ERROR: Appserver failure- ", "Appserver failed to start");
		}
	}

	private static void stopAppServer() throws TestingFrameworkException {
		if (_t.isServerState("started")) {
			_t.stopAppServer();
		}

		long mseconds = 30 * 1000; //wait 30 secs between checks
		// 30 s times 10 gives a 300,000 ms (5 minute) limit for the server to report stopped.
		long maxmseconds = mseconds * 10; //check up to 10 times
		if (!_t.isServerState("stopped", mseconds, maxmseconds)) {
			throw new TestingFrameworkException("ERROR: Appserver failure- ", "Appserver failed to stop");
		}
	}
	
	   static Class loadClass(String className){
        try {
            return Class.forName(className);              
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
