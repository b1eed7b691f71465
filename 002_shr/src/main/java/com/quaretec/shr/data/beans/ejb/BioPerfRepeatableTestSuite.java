package com.quaretec.shr.data.beans.ejb;

import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test suite for test cases that run with the database being reset once,
 * before the first of them runs.
 */
public class BioPerfRepeatableTestSuite extends TestSuite
{
    public static String APP_NAME = "BIOPerfTest";

    public static Test suite()
    {
        TestSuite suite = new TestSuite();
        return suite;
    }
    private static boolean _initialized = false;
    
    /**
     * Synchronized together with the flag, so only the first caller resets the database. The flag
     * is set before init(), so a failed reset is printed and never retried.
     */
    public static synchronized void setUpSuite(String foo)
    {
        if (!_initialized)
        {
            _initialized = true;
            try
            {
                // run reset database code here
                DatabaseInit dbInit = new DatabaseInit(APP_NAME);
                dbInit.init();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static synchronized void tearDownSuite()
    {
    }

}
