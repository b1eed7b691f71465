/*
 * Builds a JUnit suite that holds only ClassificationTestCase's own suite, so runners can start
 * from this class.
 */
package com.quaretec.shr.kms.classification.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Classification test suite.
 */
public class ClassificationTestSuite extends TestSuite
{
    public static Test suite() 
    {
        TestSuite suite = new TestSuite();
        suite.addTest( ClassificationTestCase.suite() );
        return suite;
    }    
    
}
