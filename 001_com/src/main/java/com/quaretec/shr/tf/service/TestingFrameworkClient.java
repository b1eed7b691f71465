/*
 * Runs one or more tests against the testing framework service and waits for each to finish,
 * either from the command line through main or from a caller that passes in a local service. main
 * and doTest both call processArgs, which sets system properties naming the application server
 * unless the arguments select server mode. When no local service is given, doTest looks up the
 * remote homes through JNDI and fetches fresh credentials before each remote call. Each test set
 * is started, polled by waitForEnd and then stopped. The static fields are shared by all these
 * methods, and the descriptor they hold is sent on by reportToTD after the loop.
 */
package com.quaretec.shr.tf.service;

import com.quaretec.shr.authn.EpnyAuthenticationService;
import com.quaretec.shr.authn.EpnyAuthenticationServiceHome;
import com.quaretec.shr.sf.util.EpnyUserContext;
import com.quaretec.shr.tf.service.ejb.TestingFrameworkServiceHome;
import com.quaretec.shr.tf.util.Common;
import com.quaretec.shr.tf.util.ITestArgConstants;
import com.quaretec.shr.tf.util.TestArgs;
import com.quaretec.shr.util.naming.NamingService;
import com.quaretec.td.intg.exec.data.TestDescriptor;
import com.quaretec.td.intg.exec.http.adapter.OutboundHttpRequestAdapter;

import java.util.Calendar;

import javax.naming.Context;
import javax.rmi.PortableRemoteObject;

public class TestingFrameworkClient implements ITestArgConstants {
  private final static String  FALSE     = "false";
  private final static String  SUCCEEDED = "SUCCEEDED";
  private final static String  TIMED_OUT = "TIMED OUT";
  /**
   * Set once per doTest call, so the duration printed for each test set counts from the start of
   * the whole run, not from the start of that set.
   */
  private        static Calendar _startTime;
  /**
   * Replaced on every successful poll by the descriptor the service returns, so the doTest loop
   * and reportToTD work with the server's latest copy.
   */
  private        static TestDescriptor _testDesc;
  private        static String         _testName;

  /**
   * Exits with -1 when doTest returns an abend reason or anything throws; otherwise main returns
   * normally.
   */
  public static void main(String[] args) {
    try {
      TestArgs testArgs = new TestArgs(args);

      processArgs(testArgs);

      if (doTest(testArgs, null) != null) {
        System.exit(-1);
      }
    }
    catch (Exception e) {
      e.printStackTrace();

      System.out.println("TEST EXCEPTION");

      System.exit(-1);
    }
  }

  public static String doTest(TestArgs testArgs, TestingFrameworkService svc) throws Exception {
    processArgs(testArgs);

    String abendReason = null;

    _startTime = Calendar.getInstance();

    EpnyAuthenticationService authnService = null;

    com.quaretec.shr.tf.service.ejb.TestingFrameworkService ejbSvc = null;

    EpnyUserContext epnyUserCtx = null;

    // A null svc selects remote mode; with a local svc, authnService, ejbSvc and epnyUserCtx stay
    // null and are only used on the remote branches.
    if (svc == null) {
  		Context initialCtx = NamingService.getInitialContext();

  		Object objRef = initialCtx.lookup("EpnyAuthenticationService");

  		EpnyAuthenticationServiceHome home = (EpnyAuthenticationServiceHome)
        PortableRemoteObject.narrow(objRef, EpnyAuthenticationServiceHome.class);

      authnService = home.create();

  		objRef = initialCtx.lookup(TestingFrameworkService.TESTING_FRAMEWORK_SERVICE);

      TestingFrameworkServiceHome ctiServiceHome = (TestingFrameworkServiceHome)
        PortableRemoteObject.narrow(objRef, TestingFrameworkServiceHome.class);

      ejbSvc = ctiServiceHome.create();
    }

    _testDesc = testArgs.getTestDescriptor();

    // Without a descriptor the body runs once and ends at the break below. A descriptor that
    // already has no test sets skips the loop, so no test is started.
    while (_testDesc == null || _testDesc.hasMoreTestSets()) {
      if (_testDesc != null) {
        _testDesc.nextTestSet();

        _testName = getTestName();

        System.out.println("Test Case: " + _testName);

        testArgs.setViewPath(_testName);
      }

      if (svc == null) {
        // Credentials are fetched again before every remote call rather than kept from an earlier
        // one.
        epnyUserCtx = authnService.getCredentials(testArgs.getUsernameCredential(),
                                                  testArgs.getPasswordCredential(),
                                                  null);

        ejbSvc.doTest(epnyUserCtx, testArgs);

        // abendReason keeps the first failing test set's reason, so a later success does not
        // hide an earlier failure.
        String setReason = waitForEnd(testArgs, svc, authnService, ejbSvc, epnyUserCtx);
        if (abendReason == null) {
          abendReason = setReason;
        }

        epnyUserCtx = authnService.getCredentials(testArgs.getUsernameCredential(),
                                                  testArgs.getPasswordCredential(),
                                                  null);

        ejbSvc.stopTest(epnyUserCtx);
      }
      else {
        svc.doTest(testArgs);

        String setReason = waitForEnd(testArgs, svc, authnService, ejbSvc, epnyUserCtx);
        if (abendReason == null) {
          abendReason = setReason;
        }

        svc.stopTest();
      }

      if (_testDesc == null) {
        break;
      }
    }

    // Runs after all test sets, whether or not any of them failed.
    reportToTD();

    return abendReason;
  }

  /**
   * Polls at most getTimeout()/getInterval() times, sleeping the interval in seconds before each
   * poll; for example timeout 600 and interval 30 give 20 polls 30000 ms apart. Index 0 of the
   * status holds statistics and index 1 the final result, which is null while the test runs.
   * Returns null on SUCCEEDED, otherwise the abend reason.
   */
  private static String waitForEnd(TestArgs testArgs, TestingFrameworkService svc, EpnyAuthenticationService authnService, com.quaretec.shr.tf.service.ejb.TestingFrameworkService ejbSvc, EpnyUserContext epnyUserCtx) throws Exception {
    long n = testArgs.getTimeout() / testArgs.getInterval();

    long intervalMsc = (testArgs.getInterval()) * 1000L;

    boolean isServerEnded = false;

    String result        = null;
    String abendReason   = null;
    String statistics    = null;

    boolean isSucceeded = false;

    int iContinuousException = 0;

    for (int i=0; i<n; ++i) {
      boolean isException = false;

      try {
        Thread.sleep(intervalMsc);

        String[] status = null;

        if (svc == null) {
          epnyUserCtx = authnService.getCredentials(testArgs.getUsernameCredential(),
                                                    testArgs.getPasswordCredential(),
                                                    null);

          status = ejbSvc.getStatus(epnyUserCtx);

          _testDesc = ejbSvc.getTestDescriptor(epnyUserCtx);
        }
        else {
          status = svc.getStatus();

          _testDesc = svc.getTestDescriptor();
        }

        // A null status counts as still running and prints nothing.
        if (status != null) {
          statistics = status[0];

          result = status[1];

          if (result != null) {
            isServerEnded = true;

            if (TIMED_OUT.equals(result)) {
              abendReason = "TEST TIMED OUT";

              break;
            }
            else if (SUCCEEDED.equals(result)) {
              isSucceeded = true;

              break;
            }
            else {
              abendReason = "TEST FAILED";

              break;
            }
          }

          printStatistics(statistics);
        }
      }
      catch (Exception e) {
        e.printStackTrace();

        isException = true;

        // Any successful poll resets this counter, so only four failed polls in a row end the
        // process; System.exit stops the JVM even when doTest was called in-process.
        ++iContinuousException;

        // give up after more than three polls in a row have failed
        if (iContinuousException > 3) {
          System.exit(-1);
        }
      }

      if (!isException) {
        iContinuousException = 0;
      }
    }

    // isServerEnded is set by any non-null result, so this case is reached only when the polls ran
    // out.
    if (!isServerEnded && !isSucceeded) {
      abendReason = "CLIENT TIMED OUT";
    }

    printStatistics(statistics);

    // Elapsed whole seconds since _startTime.
    long sec = (Calendar.getInstance().getTime().getTime() - _startTime.getTime().getTime()) / 1000;

    String s = Common.getTimeString(sec);

    System.out.println((isSucceeded? "TEST SUCCEEDED": abendReason) + " (duration=" + s + ")");

    return abendReason;
  }

  private static String getTime(Calendar time) {
    // Appends the current millisecond count from index 10 onward; for a 13-digit count this keeps
    // the last three digits.
    return time.getTime().toLocaleString() + " " + Long.toString(System.currentTimeMillis()).substring(10);
  }

  private static void printStatistics(String statistics) {
    String time = getTime(Calendar.getInstance());

    System.out.println(time + " " + getTestName() + " " + statistics);
  }

  /**
   * Returns an empty name when there is no descriptor, so status lines still print.
   */
  private static String getTestName() {
    if (_testDesc != null) {
      return _testDesc.currentTestSetName();
    }
    else {
      return "";
    }
  }

  /**
   * doTest calls this before its JNDI lookups, so these properties are already set when the
   * initial context is created.
   */
  public static void processArgs(TestArgs testArgs) {
    testArgs.processArgs();

    if (!testArgs.isServerMode()) {
      System.setProperty ("app.server", testArgs.getSvrHostName());

      System.setProperty ("app.port", testArgs.getAppSvrPort());
      System.setProperty ("app.ejb.port", testArgs.getAppSvrPort());

      System.setProperty ("epny.appsvr", testArgs.getAppSvrName());

      System.setProperty ("shared.root", testArgs.getSrcRoot());
      System.setProperty ("install.root", testArgs.getSrcRoot());

      System.setProperty("jndi1", testArgs.getSvrHostName() + ":" + testArgs.getAppSvrPort());
    }
  }

  /**
   * Errors while reporting are printed and not thrown, so doTest still returns its abend reason.
   */
  public static void reportToTD() {
    if (_testDesc != null) {
      System.out.println("Report to TD: " + _testDesc.toString());

      if (_testDesc != null) {
        try {
          OutboundHttpRequestAdapter requestDispatcher = new OutboundHttpRequestAdapter();

          requestDispatcher.reportResult(_testDesc);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

}
