/*
 * Checks that workflow test metadata can be built for an application, in the JUnit 3 style. The
 * constructor fixes the test method name and whether automatic task completion is supported.
 * buildMetadata then loads the configuration, picks the application name and constructs a
 * WorkflowTest, and suite runs that method once with the flag on.
 */
package com.quaretec.shr.workflow.test;

import com.quaretec.shr.qa.metadata.WorkflowTest;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.testing.EpnyTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit test cases for workflow.  
 */
public class WorkflowTestCase extends EpnyTestCase
{
	/**
	 * Create an instance of the test object class.
	 */
	public WorkflowTestCase(String name, boolean support_automatic_task_completion)
	{
		super(name);
		
		_support_automatic_task_completion = support_automatic_task_completion;
	}
	
	/**
	 * Set up.
	 */
    public void setUp() throws java.lang.Exception 
    {
    	super.setUp();
    }

	/**
	 * Tear down.
	 */
    public void tearDown() throws java.lang.Exception 
    {
    	super.tearDown();
    }
    
	/**
	 * Builds the workflow test metadata.
	 */
    public void buildMetadata()
	{
		WorkflowTest	wt = null;
		
		try
		{
			// Configuration is loaded before the metadata is built, and a failure here also fails
			// the test.
			ConfigService.getInstance();
	
			String		app_name = System.getProperty(APP_PROPERTY_NAME);
			// Without the application.name system property, the test falls back to BUSINESS_DATA.
			if (app_name == null)
				app_name = IP_TEST_APPLICATION_NAME;
			wt = new WorkflowTest(app_name, _support_automatic_task_completion);
		}
		catch (Exception ex)
		{
			fail("Error: " + ex.toString());
		}
	}
	
	/**
	 * Create the test suite object.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();
		
		testSuite.addTest(new WorkflowTestCase("buildMetadata", true));
		
		return testSuite;
	}
	
	public boolean	_support_automatic_task_completion = true;
	
	public static final boolean OUTPUT_TO_STDOUT = true;
	public static final String APP_PROPERTY_NAME = "application.name";
	public static final String IP_TEST_APPLICATION_NAME = "BUSINESS_DATA";
	public static final String IP_TEST_APPLICATION_VERSION = "1.0";
}
