package com.quaretec.shr.data.dm;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test suite running the Oct15Testcase tests.
 */
public class Oct15TestSuite extends TestSuite
{

  /**
   *
   * @return the test suite
   */
  public static Test suite()
  {
      TestSuite suite = new TestSuite();
      suite.addTest(Oct15Testcase.suite());      
      return suite;
  }


  /**
   * Does nothing; this suite has no setup of its own.
   */
  public static void setUpSuite()
  {
  }

}
