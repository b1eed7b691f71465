package com.quaretec.shr.workflow.xml.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * XMLBridgeTestSuite is test suite for XML bridge test cases.
 */
public class XMLBridgeTestSuite extends TestSuite 
{
    /**
     * Generate the testing test suite.
     * 
     * @return TestSuite suite of test cases
     */
     public static Test suite()
     {
        // Holds only XMLBridgeTestCase's suite, nested one level deep.
        TestSuite suite = new TestSuite();
        
        suite.addTest(XMLBridgeTestCase.suite());
        
        return suite;
    }    
}
