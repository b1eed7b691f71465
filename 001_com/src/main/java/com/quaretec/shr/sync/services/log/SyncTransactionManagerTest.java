/*
 * Server-side test that looks up the proxy startup service by its registered name and asks it to
 * remove one transaction by a fixed ID. Any Throwable is caught and logged rather than rethrown,
 * so the test passes whether or not the removal worked.
 */
package com.quaretec.shr.sync.services.log;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sync.SyncException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

/**
 *  This is a class for testing the SyncTransactionManager
 */


public class SyncTransactionManagerTest extends ServerSideEpnyTestCase {

      public static ILoggerCategory _log = LoggerFactory.getInstance(SyncTransactionManagerTest.class);

      /**
       * Construct a test case with a given name.
       * @param name The name of the test
       */
      public SyncTransactionManagerTest(String name) {
            super(name);
      }

    
      /**
       * setUp
       */
      public void setUp() throws Exception {
            super.setUp();
      }
    
      /**
       * tearDown
       */
      public void tearDown() throws Exception {
            super.tearDown();
      }

     
      public void test(){
            try {
                  EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
                  // The cast throws ClassCastException if a service of another type is registered
                  // under this name. The catch below logs that too.
                  SyncTransactionManagerProxyService stm = (SyncTransactionManagerProxyService)mgr.getStartupService("SyncTransactionManagerProxyService");
                  // The proxy forwards this only when a manager is registered. Otherwise the call
                  // returns without doing anything.
                  stm.removeTransactionByID("8073DB070A03FFFF0168400EA2F7CA5B");
            }
            catch(Throwable t) {
                // Errors are logged with the test's own code and are not rethrown, so no failure
                // reaches the test runner.
                _log.error(new SyncException("EXP_STMTEST_TEST", "Error in STM Test test()", t));
            }
      } // test()

} // SyncTransactionManagerTest
