/*
 * Builds a JUnit suite that holds one testWorkflowAPI run with the background-thread flag set to
 * true, and runs it from the command line through the text runner.
 */
package com.quaretec.shr.workflow.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class WorkflowAPITestCase_BGTasksCompletion extends WorkflowAPITestCase
{
    public WorkflowAPITestCase_BGTasksCompletion(String name, boolean bgThreadTest)
	{
		super(name, bgThreadTest);
        // Keeps the flag in the inherited bgthread_test field as well as passing it to the parent
        // constructor.
        bgthread_test = bgThreadTest;
	}	


	/**
     * Creates a Test suite for this service.
     * 
     * @return  the test suite.
     */
    public static Test Suite()
    {
        TestSuite ts = new TestSuite();

		ts.addTest(new WorkflowAPITestCase_BGTasksCompletion("testWorkflowAPI", true));

        return ts;
    }


    public static void main(String[] args)
    {
        TestRunner.run(Suite());
    }
  

}
