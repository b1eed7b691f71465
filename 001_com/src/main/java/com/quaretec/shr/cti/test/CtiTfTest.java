/*
 * Runs the CTI tests on the server as a single JUnit test. setUp looks up the clustered testing
 * framework service and keeps it in _svc for test1. test1 builds a fixed argument list, wraps it
 * in TestArgs and passes it with the service to the testing framework client. A null abend reason
 * means success; any other reason fails the test.
 */
package com.quaretec.shr.cti.test;

import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.tf.service.TestingFrameworkClient;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.tf.util.TestArgs;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.rmi.RemoteException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * CtiTfTest is a JUnit test case implementation that executes the shr cti tests
 */
public class CtiTfTest extends ServerSideEpnyTestCase {

  //--------------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------------
    
  /**
   * Construct the test case; setting the test name.
   *
   * @param name    the name of the test
   */
  public CtiTfTest(String name) {
    super(name);
  }

  //--------------------------------------------------------------------------
  // setup and teardown methods
  //--------------------------------------------------------------------------

  /**
   * Called before each test case is run.
   */
  public void setUp() throws Exception {
    EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
    // If the looked-up service is not a TestingFrameworkService, the cast throws and the test
    // errors before test1 runs.
    _svc = (TestingFrameworkService)mgr.getClusteredService("TestingFrameworkService");
  }

  /**
   * Called after each test case is run.
   */
  public void tearDown() throws Exception {}

  //--------------------------------------------------------------------------
  // tests
  //--------------------------------------------------------------------------

  /**
   *  Run the CTI test suite
   */
  public void test1() throws RemoteException, EpiException {
    try {
      long timeout   = 300;
      long interval = 5;
      // Flags and their values alternate, so each flag must be followed by exactly one value.
      String[] cmdLineArgs =
        new String[] { "-view"        , "s:/shared/services/etc/tf/test/cti/build/view.xml" ,
                       "-tests"       , "_test"                                             ,
                       "-timeout"     , "300000"                                            ,
                       "-waitTime"    , "60000"                                             ,
                       "-reportModel" , "false"                                             ,
                       "-headerFooterOnly", "false"                                         ,
                       "-trace"       , "false"                                             };

      TestArgs args = new TestArgs(cmdLineArgs);
      args.processArgs();
      // Blocks on the framework client and returns null when the run completes normally, otherwise
      // a reason string.
      String abendReason = TestingFrameworkClient.doTest(args, _svc);
      if (abendReason != null) {
        // Only the exact text "CLIENT TIMED OUT" gets the no-result message; every other non-null
        // reason counts as a test failure.
        if (!"CLIENT TIMED OUT".equals(abendReason)) {
          fail("The CTI test resulted in a failure");
        }
        else {
          fail("The CTI test did not produce a result");
        }
      }
    } catch (Exception e) {
      // fail throws a JUnit Error, which this catch does not take, so assertion failures reach
      // JUnit unwrapped.
      throw new EpiException("EXP_CTITF_TEST_TEST1", "Exception thrown!", e);
    }
  }
    
  public static Test suite() {
    // JUnit makes one test per public test method, here only test1.
    return new TestSuite(CtiTfTest.class);
  }

  //--------------------------------------------------------------------------
  // private member variables
  //--------------------------------------------------------------------------
  private TestingFrameworkService _svc;
}
