/*
 * Wraps the background-completion suite, which runs the workflow metadata test with automatic task
 * completion disabled; setUpSuite does nothing.
 */
package com.quaretec.shr.workflow.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Workflow TestSuite.
 */
public class WorkflowTestSuite_BGTaskCompletion extends TestSuite
{
	public static Test suite()
	{
		TestSuite suite = new TestSuite();
	
		suite.addTest( WorkflowTestCase_BGTaskCompletion.suite() );
		
		return suite;
	}
	
	public static void setUpSuite()
	{
	}
}
