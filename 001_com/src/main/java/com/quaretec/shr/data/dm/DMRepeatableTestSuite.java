package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.ejb.BioRepeatableTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
  * The repeatable DM test suite.
  */
  
public class DMRepeatableTestSuite extends TestSuite {
    /**
     * Returns the DM test list without calling initGlobals. setUpSuite calls it before the tests
     * run.
     */
    public static Test suite() {
        return DMTestSuite.myTests();
    }

    /**
     * Initializes stuff that should be done before running any test in this
     * suite.
     */
    public static void setUpSuite(String appName) {
        DMTestSuite.initGlobals();
        BioRepeatableTestSuite.setUpSuite(appName);            
    }

}
