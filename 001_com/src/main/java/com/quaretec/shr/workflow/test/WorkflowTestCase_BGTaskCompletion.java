package com.quaretec.shr.workflow.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Unit test cases for workflow without automatic task completion.  
 */
public class WorkflowTestCase_BGTaskCompletion extends WorkflowTestCase
{
	/**
	 * Create an instance of the test object class.
	 */
	public WorkflowTestCase_BGTaskCompletion(String name, boolean support_automatic_task_completion)
	{
		super(name, support_automatic_task_completion);
	}
	
	/**
	 * Create the test suite object.
	 */
	public static Test suite()
	{
		TestSuite testSuite = new TestSuite();
		
		// Runs the same buildMetadata test as the base class, with automatic task completion
		// turned off.
		testSuite.addTest(new WorkflowTestCase("buildMetadata", false));
		
		return testSuite;
	}
}
