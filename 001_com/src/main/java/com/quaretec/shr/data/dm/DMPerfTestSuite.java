/*
 * Exposes the performance cases as a suite; setUpSuite ignores its argument, resets the
 * application name, and runs init.
 */
package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DMPerfTestSuite extends TestSuite
{
    public static Test suite()
    {
    	return DMPerfTestCase.suite();
    }

    public static void setUpSuite(String foo)
    {
    	DMPerfTestCase.APPLICATION_NAME = "DMPerfTest";
    	DMPerfTestCase.init();
    }
    
}
