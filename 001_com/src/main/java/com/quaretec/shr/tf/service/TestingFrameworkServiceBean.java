/*
 * Runs at most one test at a time in the JVM through a static current test. Each doTest call takes
 * a ticket from a shared counter and waits, checking every five seconds, until the active slot is
 * free. It then builds a Test or MasterTest, if none exists yet, and runs it on its own thread.
 * getStatus and getTestDescriptor read that static test, and stopTest frees the slot. post hands
 * node events to NodeTest and sends other messages to a per-user service or to the test's router.
 */
package com.quaretec.shr.tf.service;

import com.quaretec.shr.sf.EpnyServiceBean;
import com.quaretec.shr.sf.EpnyServiceContext;
import com.quaretec.shr.tf.adapters.ServiceAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Router;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.process.cluster.MasterTest;
import com.quaretec.shr.tf.process.cluster.NodeTest;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.tf.util.TestArgs;
import com.quaretec.td.intg.exec.data.TestDescriptor;

public class TestingFrameworkServiceBean implements EpnyServiceBean, TestingFrameworkService {
    protected static Object _log = Reporter.getLog(TestingFrameworkServiceBean.class);

    public final static String TRUE  = "true";

	private EpnyServiceContext _ctx;
    /**
     * Per instance while _test is static; stopTest reloads it from the test before comparing
     * tickets.
     */
    private int _iTest;
    private static Test _test;
    private static Object monitor = new Object();
    /**
     * 0 means the slot is free, otherwise it holds the ticket of the running test; both counters
     * change only while holding monitor.
     */
    private static int iActiveTest = 0;
    private static int iLastSubmittedTest = 0;

    public String doTest(TestArgs args) {
        synchronized (monitor) {
            // Tickets start at 1, so they never clash with 0, which means free; the first call
            // gets 1, the next gets 2.
            _iTest = ++iLastSubmittedTest;
        }
        // wait until no other test is active, then claim the slot
        while (true) {
            synchronized (monitor) {
                if (iActiveTest == 0) {
                    iActiveTest = _iTest;
                    break;
                }
            }
            try {
                Thread.sleep(5000);
            }
            catch (Exception ignore) {}
            Info.reportWarning("TF_LOG_TEST_WAIT", "" + "iActiveTest = " + iActiveTest
                    + " _iTest = " + _iTest, _log);
        }
        // If a test already exists, for example one created by post for a node event, or args is
        // null, the slot is still claimed but no new test is started.
        if (_test == null && args != null) {
            if (args.isCluster()) {
                // Timeout and wait time are converted from seconds to milliseconds, so 600 becomes
                // 600000.
                _test = new MasterTest(args.getViewPath(), args.getSessionGroupPath(), args.isInServer(), args.getTimeout() * 1000L
                        , args.getWaitTime() * 1000L, args.isReportModel(),
                        args.isHeaderFooterOnly(), args.isTraceOn(),
                        args.getTestDescriptor());
            } else {
                ServiceAdapter.isCluster(false);
                _test = new Test(args.getViewPath(), args.getSessionGroupPath(), args.isInServer(), args.getTimeout() * 1000L
                        , args.getWaitTime() * 1000L, args.isReportModel(),
                        args.isHeaderFooterOnly(), args.isTraceOn(),
                        args.getTestDescriptor());
            }
            // Storing the ticket on the test lets stopTest recover it even when a different bean
            // instance calls it.
            _test.setITest(_iTest);
            new Thread(_test).start();
        }
        return null;
    }

    public void stopTest() {
		if (_test != null) {
            _test.stopNodes();
        }
        if (_test != null) {
            _iTest = _test.getITest();
            _test.report("TF_LOG_TEST_END", "" + "iActiveTest = " + iActiveTest
                    + " _iTest = " + _iTest, _test.getLevel() + 2, _log);
            _test.stopRouter();
            synchronized (monitor) {
                // The slot is freed and the test dropped only when the test holds this ticket or
                // is a NodeTest; otherwise _test stays set.
                if (iActiveTest == _iTest || _test instanceof NodeTest) {
                    iActiveTest = 0;
                    _test.report("TF_LOG_TEST_NULL", "" + "iActiveTest = " + iActiveTest
                            + " _iTest = " + _iTest, _test.getLevel() + 2, _log);
                    _test = null;
                }
            }
		}
    }

    /**
     * Dereferences _test directly, so callers must poll only after a test exists.
     */
    public String[] getStatus() {
		return _test.getStatus();
    }

    public TestDescriptor getTestDescriptor() {
		return _test.getTestDescriptor();
    }

    public boolean isActive(String module, String tier, String mode) {
        if (_test != null) {
            Router router = _test.getRouter();
            if (router != null) {
                return router.isActive(tier, mode);
            }
        }
        return false;
    }

    public void post(String module, String tier, String type, String userId, String routingKey, Object data) {
        // Types starting with _node or ending in TFCLogon are node events. When there is no
        // current test, the test returned by processNodeEvent becomes the current one.
        if (type != null && (type.startsWith("_node")
                || type.endsWith("TFCLogon"))) {
            if (_test == null) {
                _test = NodeTest.processNodeEvent(type, userId, data, _test);
            }
            else {
                NodeTest.processNodeEvent(type, userId, data, _test);
            }
        }
        else {
	        if (_test != null) {
                TestingFrameworkService testTFService = null;
                // A userId that maps to a per-user service sends the message there with the userId
                // set to null; otherwise the test's router receives it.
                if (userId != null) {
                    testTFService = _test.getTestTFS(userId);
                }
                if (testTFService != null) {
                    testTFService.post(module, tier, type, null, routingKey, data);
                }
                else {
                    Router router = _test.getRouter();
                    if (router != null) {
                        router.post(tier, type, routingKey, data);
                    }
                }
	        }
        }
    }

    public boolean checkInstanceCondition(String routingKey, String type, String conditionName) {
        // Like getStatus, this requires a current test.
        Router router = _test.getRouter();
        if (router != null) {
            return router.checkInstanceCondition(routingKey, type, conditionName, router);
        }
        return false;
    }

	public void init() {}

	public void cleanup() {}

	public void setServiceContext(EpnyServiceContext ctx) {
		_ctx = ctx;
	}

    public static Test getTest() {
        return _test;
    }

}
