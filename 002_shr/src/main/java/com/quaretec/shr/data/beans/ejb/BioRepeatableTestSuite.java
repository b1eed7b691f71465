package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.query.QueryTestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit TestSuite for the mappers using repeatable metadata and no EJB
 */
public class BioRepeatableTestSuite extends TestSuite
{
	static String APP_NAME = "DMTest";

	public static Test suite()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(BioTestCase.suiteNoEJB());
		
		return suite;
	}
	
	private static boolean _initialized = false;
	/**
	 * Populate the Metadata Respository for testing
	 */
	public static synchronized void setUpSuite ( String foo )
	{
		setUpSuite(APP_NAME, null);
	}
	/**
	 * Runs at most once per JVM. The flag is set before init, so a failed DatabaseInit is not
	 * retried. The application name is set on all three test case classes and as application.name
	 * before init.
	 */
	public static synchronized void setUpSuite ( String app_name, String bar )
	{
		if( _initialized == false )
		{
			_initialized = true;

			QueryTestCase.IP_TEST_APPLICATION_NAME = app_name;
			BioTestCase.IP_TEST_APPLICATION_NAME = app_name;
			DMTestCase.IP_TEST_APPLICATION_NAME = app_name;
			System.setProperty("application.name",app_name); 

			// command line option to disable DBInit
			// Typically called with the -DBioRepeatableTestSuite.disableDBInit=true option
			if( Boolean.getBoolean("BioRepeatableTestSuite.disableDBInit") == false )
			{
				// Boolean.getBoolean is false when the property is absent, so init runs by
				// default.
				try
				{
					DatabaseInit dbInit = new DatabaseInit( app_name );
					dbInit.init();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public static synchronized void tearDownSuite()
	{
	}

}
