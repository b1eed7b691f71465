/*
 * Wraps the TransactionManagerTestCase suite in a single top-level suite, so a runner gets
 * testCommit and testRollback through one suite() entry.
 */
package com.quaretec.shr.txn.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
* <p>Run all Unit Tests.</p>
*/
public class TransactionManagerTestSuite 
	extends TestSuite 
{
	/* ------------------------------------------------- */
	/*                        Suite                      */
	/* ------------------------------------------------- */

	/**
	* <p>Adds every test case.</p>
	*/
	public static Test suite() 
	{
		TestSuite suite = new TestSuite();

		suite.addTest(TransactionManagerTestCase.suite());

		return suite;
	}

}
