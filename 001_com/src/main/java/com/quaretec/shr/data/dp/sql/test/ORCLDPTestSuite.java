package com.quaretec.shr.data.dp.sql.test;

import com.quaretec.shr.data.dm.ORCLDPITestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The ORCLDPTestSuite class defines a TestSuite for the Oracle data provider tests.
 */
public class ORCLDPTestSuite extends TestSuite 
{
    
    public static boolean _initialized = false;
    public static String APP_NAME = "IPORCLDPTestApplication";

    private static ILoggerCategory _log = LoggerFactory.getInstance(ORCLDPTestSuite.class);

    /**
     * This method defines a collection of Test cases.
     */
    public static Test suite() 
    {
        TestSuite suite = new TestSuite();
        // Wraps the Oracle test cases in a fresh suite on each call.
        suite.addTest(ORCLDPITestCase.suite());
        return suite;
    } 

    /**
     * This method is used to set up the suite for Oracle testing. 
     *
     * @param testCaseClassName The test case class name.
     */
    public static synchronized void setUpSuite(String testCaseClassName) 
    { 
        
        // The lock and the flag ensure the database is built at most once per loaded class.
        // testCaseClassName is not read.
        if (!_initialized) 
        {   
            _log.info("LOG_SQL_DP_TEST", "Building the SQL test database ....", SuggestedCategory.TESTING); 
            // The flag is set before init, so a failed build is only logged and never retried.
            _initialized = true; 

            try 
            {
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            }
            catch(Exception ex)
            {
                _log.error(new EpiException("EXP_SQL_DP_TEST_ERR", "Error in ORCLDP test suite.", SuggestedCategory.TESTING,ex));
            }
        }
    }    

}
