package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.ejb.BioOracleTestCase;
import com.quaretec.shr.data.beans.ejb.BioRepeatableTestSuite;
import com.quaretec.shr.data.query.QueryOracleTestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
  * The data tier DMOracleTests. This test set is repeatable.
  *
  */
public class DMRepeatableOracleTestSuite extends TestSuite {

    public static String APP_NAME = "DMTestOracle";
    
    public static Test suite() {
        TestSuite suite = new TestSuite();
        
        suite.addTest(DMOracleTestCase.suite());
                                                           
        suite.addTest(QueryOracleTestCase.suite());        
                
        // Uses the non-EJB bio tests, which matches the PerfUtil._useEjbs = false set by
        // DMTestSuite.initGlobals.
        suite.addTest(BioOracleTestCase.suiteNoEJB());

        return suite;
    }

    /**
     * Initializes stuff that should be done before running any test in this
     * suite. The given application name is ignored; APP_NAME is used instead.
     */
    public static void setUpSuite(String appName) {
        DMTestSuite.initGlobals();

        // APP_NAME is passed, not appName, so every caller gets the Oracle test application.
        // Globals are set first so they are already in place when the bio suite set-up runs.
        BioRepeatableTestSuite.setUpSuite(APP_NAME,null);             

    }

}
