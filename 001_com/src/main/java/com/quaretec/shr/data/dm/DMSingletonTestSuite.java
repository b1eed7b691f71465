package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
  * This builds the singleton DM test suite.
  */
public class DMSingletonTestSuite extends TestSuite {

    public static Test suite() {
        DMTestSuite.initGlobals();
                
        
        TestSuite suite = new TestSuite();
        
        DMTestCase.OUTPUT_TO_STDOUT = true;                
        
        // Boolean.getBoolean is true only when the system property is "true", ignoring case. An
        // unset or other value selects the non-Oracle singleton tests.
        boolean bUseOracle = Boolean.getBoolean("dmtest.useOracle");        
        
        /* Run the Oracle based tests only if the dmtest.useOracle property is set */
        if (!bUseOracle) {
                 suite.addTest(DMTestCase.singletonSuite());

                 
         } else {
             
                 suite.addTest(DMOracleTestCase.singletonSuite());
         }

        
        /* Stash in the IP application name */
        System.setProperty("application.name",DMTestCase.IP_TEST_APPLICATION_NAME);                                                    
        
        return suite;
    }

}
