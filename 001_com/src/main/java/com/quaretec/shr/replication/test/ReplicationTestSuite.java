/*
 * Combines the state, job scheduler and replication suites into one suite, running them in that
 * order.
 */
package com.quaretec.shr.replication.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ReplicationTestSuite extends TestSuite {

	public static Test suite() {

		TestSuite suite = new TestSuite();
		suite.addTest(ReplicationStateTests.suite());
		suite.addTest(JobSchedulerTests.suite());
		suite.addTest(ReplicationTests.suite());

		return suite;
	}
}
