package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
  * The test suite for the bio extension tests.
  */
  
public class ExtensionsTestSuite extends TestSuite {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        // Delegates to ExtensionsTestCase.suite(), which fixes the order: insert, update, delete,
        // then change-on-update.
        suite.addTest(ExtensionsTestCase.suite());
        return suite;
    }

}
