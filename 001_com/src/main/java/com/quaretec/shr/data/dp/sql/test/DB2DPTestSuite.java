/*
 * Gathers the DB2 data provider integration tests into a JUnit suite and builds the test database
 * at most once per class loader. setUpSuite is synchronized and checks the static _initialized
 * flag. The first caller runs DatabaseInit for APP_NAME, and later callers only print the trace
 * line.
 */
package com.quaretec.shr.data.dp.sql.test;

import com.quaretec.shr.data.dm.DB2DPITestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DB2DPTestSuite extends TestSuite 
{
    
    public static boolean _initialized = false;
    public static String APP_NAME = "IPDB2DPTestApplication";

    private static ILoggerCategory _log = LoggerFactory.getInstance(DB2DPTestSuite.class);
	
    public static Test suite() 
    {
        TestSuite suite = new TestSuite();
        suite.addTest(DB2DPITestCase.suite());
        return suite;
    } 
    
    /**
     * testCaseClassName is not read.
     */
    public static synchronized void setUpSuite(String testCaseClassName) 
    { 
        // This trace line prints on every call, before the flag is checked.
        System.out.println("LOOK WHERE I CAME");
        if (!_initialized) 
        {   
            _log.info("LOG_SQL_DP_TEST", "Building the SQL test database ....", SuggestedCategory.TESTING);
            // The flag is set before init runs, so a failed init is not tried again.
            _initialized = true; 

            try 
            {
                System.out.println("TIME TO DB INIT");
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            }
            catch(Exception ex)
            {
                // Errors are logged and not rethrown, so tests still run against whatever database
                // state exists.
                _log.error(new EpiException("EXP_SQL_DP_TEST", "Error in DB2DP test suite.", SuggestedCategory.TESTING,ex));
            }
        }
    }    

}
