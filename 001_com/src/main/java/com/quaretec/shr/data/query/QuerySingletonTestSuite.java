package com.quaretec.shr.data.query;

import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.util.db.DBFactory;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the singleton query test suite without EJBs and without checking the server status.
 * The database must be running and the Config.Server.Test file must point to an
 * appropriate DataSource.
 */
public class QuerySingletonTestSuite extends TestSuite
{
	public static Test suite()
	{
		// Static flags, set before the suite is built. They stay set for every test that runs
		// later in the same JVM.
		PerfUtil._useEjbs = false;
		DBFactory._serverStatusChecked = true;

		TestSuite suite = new TestSuite();
		suite.addTest(QueryTestCase.singletonSuite());

		return suite;
	}
}
