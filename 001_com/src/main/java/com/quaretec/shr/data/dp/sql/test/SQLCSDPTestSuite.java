/*
 * Wraps SQLDPITestCase in a JUnit suite and builds the test database for APP_NAME at most once per
 * class loader. setUpSuite takes no arguments. It is synchronized and guarded by the static
 * _initialized flag, so concurrent or repeated callers trigger DatabaseInit only once.
 */
package com.quaretec.shr.data.dp.sql.test;

import com.quaretec.shr.data.dm.SQLDPITestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SQLCSDPTestSuite extends TestSuite 
{
    
    public static boolean _initialized = false;
    public static String APP_NAME = "IPSQLCSDPTestApplication";
    private static ILoggerCategory _log = LoggerFactory.getInstance(SQLCSDPTestSuite.class);
	
    public static Test suite() 
    {
        TestSuite suite = new TestSuite();
        suite.addTest(SQLDPITestCase.suite());
        return suite;
    } 
    
    public static synchronized void setUpSuite() 
    { 
        if (!_initialized) 
        {   
            _log.info("LOG_SQL_CS_DP_TEST", "Building the SQL test database ....", SuggestedCategory.TESTING); 
            // The flag is set before init, so if init throws, later calls still skip it.
            _initialized = true; 

            try 
            {
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            }
            catch(Exception ex)
            {
                // Init failures are only logged; the caller gets no exception.
                _log.error(new EpiException("EXP_SQL_CS_DP_TEST_SUITE", "Error in SQL CS DP test suite.", SuggestedCategory.TESTING,ex));
            }
        }
    }    

}
