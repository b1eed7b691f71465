/*
 * Groups seven Oracle-backed BIO API test suites into one JUnit suite. It also offers a
 * synchronized hook that initializes the database for APP_NAME no more than once.
 */
package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.data.dm.test.BioCollectionAPIOracleTest;
import com.quaretec.shr.data.dm.test.BioDeletesOracleTest;
import com.quaretec.shr.data.dm.test.BioGettersOracleTest;
import com.quaretec.shr.data.dm.test.BioSettersOracleTest;
import com.quaretec.shr.data.dm.test.HelperBioAPIOracleTest;
import com.quaretec.shr.data.dm.test.QueryAndQueryHelperAPIOracleTest;
import com.quaretec.shr.data.dm.test.UOWAPIOracleTest;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test suite bundle for BIO APIs that requires Oracle db 
 */   
public class BIOAPITestOnOracleTestSuite extends TestSuite {
    /**
     * Application name handed to DatabaseInit. It is public and not final, so a value set before
     * the first setUpSuite call decides which application gets initialized.
     */
    public static String APP_NAME = "BIOPerfTestOracle";
    
   /**
     * Construct the test suite.
     */
    public BIOAPITestOnOracleTestSuite() {
        super();
    }

    /**
     * Run the individual or complete test suite.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
            
        // Suites run in the order they are added here, starting with getters and ending with
        // deletes.
        suite.addTest(BioGettersOracleTest.suite());
        suite.addTest(BioSettersOracleTest.suite());
        suite.addTest(UOWAPIOracleTest.suite());
        suite.addTest(HelperBioAPIOracleTest.suite());
        suite.addTest(QueryAndQueryHelperAPIOracleTest.suite());
        suite.addTest(BioCollectionAPIOracleTest.suite());
        suite.addTest(BioDeletesOracleTest.suite());
            
        return suite;
    }
    
    /**
     * Guards setUpSuite so that DatabaseInit runs at most once while this class is loaded.
     */
    private static boolean _initialized = false;
     
    public static synchronized void setUpSuite(String s){
        // Printed on every call, including calls after initialization has already been done.
        System.out.println("calling dbinit");
        if (!_initialized){
            // The flag is set before init runs, so an init that throws is only printed and is not
            // attempted again by later calls.
            _initialized = true ;  
            try {
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            }
            catch(Exception ex){
                ex.printStackTrace() ;
            }
        }
    }
    
    public static synchronized void tearDownSuite(){
    }
               
}
