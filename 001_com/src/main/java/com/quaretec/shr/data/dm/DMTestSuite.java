/*
 * Builds the data-tier test suite that runs without EJBs. suite() first sets shared static state
 * through initGlobals, then collects four test groups through myTests, so all of the groups run
 * against that state.
 */
package com.quaretec.shr.data.dm;

import com.quaretec.shr.data.beans.ejb.BioTestCase;
import com.quaretec.shr.data.query.QueryTestCase;
import com.quaretec.shr.data.util.PerfUtil;
import com.quaretec.shr.util.db.DBFactory;

import junit.framework.Test;
import junit.framework.TestSuite;

/** 
 * The DM test suite, run without EJBs.
 */

public class DMTestSuite extends TestSuite {
  public static Test suite() {
    initGlobals();
    return myTests();
  }

  /**
   * Sets static fields on PerfUtil and DBFactory that the tests read. The repeatable suites call
   * this as well, before their own setup.
   */
  public static void initGlobals() {
    PerfUtil._useEjbs = false;
    PerfUtil._ctxt = new DMTestCase.DummyContext("EPIPHANY\\demo", new String[]{"dummy"});        
        
    /* Tell the db factory that the server statusses are all fine */
    DBFactory._serverStatusChecked = true;         
  }
  
  /**
   * Does no global setup itself, so any caller must run initGlobals first.
   */
  public static Test myTests() {
      
    TestSuite suite = new TestSuite();

    suite.addTest(DMTestCase.suite());                             
                             
    suite.addTest(QueryTestCase.suite());
                 
    suite.addTest(BioTestCase.suiteNoEJB()); 
    
    suite.addTest(ManyToManyTestCase.suite());

    return suite;
  }
}
