/*
 * Runs the inherited BioCollectionAPITest tests under the application name BIOPerfTestOracle.
 * setUp swaps in that name for the inherited IP_TEST_APPLICATION_NAME, and tearDown puts the old
 * name back.
 */
package com.quaretec.shr.data.dm.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class BioCollectionAPIOracleTest extends BioCollectionAPITest {
        
        /**
         * This is an instance field, not a static one. It is the name setUp installs, so changing
         * it retargets every test in this class.
         */
        public String TEST_APPLICATION_NAME = "BIOPerfTestOracle";
        

        public BioCollectionAPIOracleTest(String testName) {
                super(testName);
        }

        // Replaces the inherited application name so the inherited tests run against
        // BIOPerfTestOracle, only while each test runs.
        private String previousApplicationName;

        public void setUp() throws Exception {
                super.setUp();
                previousApplicationName = IP_TEST_APPLICATION_NAME;
                setApplicationName(TEST_APPLICATION_NAME);
        }

        public void tearDown() throws Exception {
                setApplicationName(previousApplicationName);
                super.tearDown();
        }
        
        public void setApplicationName(String appName){
                this.IP_TEST_APPLICATION_NAME = appName;
        }
        
/**
 * JUnit builds the suite from this class's public no-argument test methods, and each of them runs
 * with the swapped name.
 */
public static Test suite() {
        return new TestSuite(BioCollectionAPIOracleTest.class);
}
}
