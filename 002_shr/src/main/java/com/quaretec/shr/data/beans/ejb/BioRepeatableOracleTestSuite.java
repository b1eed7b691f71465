/*
 * Builds a JUnit suite from the Oracle test cases and, once per JVM, sets BioTestCase's
 * application name to DMTestOracle before initializing that application's database through
 * DatabaseInit.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit TestSuite for the mappers using a repeatable initialized Oracle database
 */
public class BioRepeatableOracleTestSuite extends BioRepeatableTestSuite
{
	public static String APP_NAME = "DMTestOracle";

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(BioOracleTestCase.suite());
		return suite;
	}

	private static boolean _initialized = false;
	/**
	 * Populate the Metadata Respository for testing
	 */
	public static synchronized void setUpSuite ( String foo )
	{
		if (_initialized == false)
		{
			// The flag is set before init runs, so a failed init is only printed and never retried
			// by later calls.
			_initialized = true;

			BioTestCase.IP_TEST_APPLICATION_NAME = APP_NAME;

			try
			{
				DatabaseInit dbInit = new DatabaseInit( APP_NAME );
				dbInit.init();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
