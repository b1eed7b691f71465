package com.quaretec.shr.data.dp.sql.test;

import com.quaretec.shr.data.dm.SQLDPITestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The SQLDPTestSuite class defines a TestSuite for the SQL data provider tests.
 */
public class SQLDPTestSuite extends TestSuite 
{
    
    public static boolean _initialized = false;
    public static String APP_NAME = "IPSQLDPTestApplication";

    private static ILoggerCategory _log = LoggerFactory.getInstance(SQLDPTestSuite.class);

    /**
     * This method defines a collection of Test cases.
     */
    public static Test suite() 
    {
        TestSuite suite = new TestSuite();
        // Uses the same SQLDPITestCase suite as SQLCSDPTestSuite but a different APP_NAME.
        suite.addTest(SQLDPITestCase.suite());
        return suite;
    }
     
    /**
     * This method is used to setup the suite. 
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
                _log.error(new EpiException("EXP_SQL_DP_TEST_SUITE", "Error in SQLDP test suite.", SuggestedCategory.TESTING,ex));
            }
        }
    }    

}
