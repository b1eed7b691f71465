/*
 * Sets up and runs one test from a view file path. The constructor resets the shared Reporter
 * flags, derives the root and test paths, and may load and report metadata. For the meta export
 * and import session groups it runs a one-shot export and returns; otherwise it loads the view
 * into _root and builds a Router over it. process() starts the router thread, starts a
 * TestProcessor thread for each session in the named group, and waits for the child processes.
 * Counts flow through setStatistics into _taskCount, and getStatus and isTestAlive read them
 * together with the router's timeout flags.
 */
package com.quaretec.shr.tf.process;

import com.quaretec.shr.tf.adapters.desktop.DesktopAdapter;
import com.quaretec.shr.tf.adapters.metadata.MetaExporterInfo;
import com.quaretec.shr.tf.adapters.metadata.MetaExporterXSD;
import com.quaretec.shr.tf.adapters.metadata.MetaLoader;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.adapters.XMLInfo;
import com.quaretec.shr.tf.service.TestingFrameworkService;
import com.quaretec.shr.tf.util.Reporter;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.td.intg.exec.data.TestDescriptor;

public class Test extends Processor {
  protected static Object _log = Reporter.getLog(Test.class);
  private static ILoggerCategory log = LoggerFactory.getInstance(Test.class);
  public static final String TEST = "TEST";
  /**
   * Lower bound for the constructor's timeout: a requested 500 ms becomes 2000.
   */
  public static final long MIN_TIMEOUT = 2000;
  /**
   * Subtracted from the test timeout for each session processor, so a session times out 1000 ms
   * before the test does, and gets at least 1000 ms because of MIN_TIMEOUT.
   */
  public static final long DELTA_TIMEOUT = 1000;
  protected Router _router;
  protected Thread _routerThread;
  protected String[] _args;
  protected String _viewPath;
  protected String _rootPath;
  protected String _testPath;
  protected String _sessionGroupPath;
  protected boolean _isReportModel;
  protected boolean _isExportMeta;
  protected boolean _isRequestFromTD;
  protected long _timeout;
  protected long _waitTimeout;
  protected TestDescriptor _testDesc;
  protected int _iTest;
  protected int _iTask;
  protected int _nProcesses;
  protected int _iProcess;
  /**
   * Starts at 0, so the descriptor built in the constructor gets node id 1.
   */
  protected int _nodeid = 0;
  
  public Test(String viewPath, String sessionGroupPath, boolean isInServer, long timeout, long waitTime, boolean isReportModel, boolean isHeaderFooterOnly, boolean isTraceOn, TestDescriptor testDesc) {
    
    report("TF_LOG_TEST", new StringBuffer(TEST).append(" ").append(viewPath).append(" ").append(sessionGroupPath).append(" ").append(Long.toString(timeout)).append(" ").append(Long.toString(waitTime)).append(" ").append(isReportModel ? "true" : "false").append(" ").append(isHeaderFooterOnly ? "true" : "false").append(" ").append(isTraceOn ? "true" : "false").toString(), _level, _log);
    _name = TEST;
    _level = 0;
    _viewPath = viewPath;
    _sessionGroupPath = sessionGroupPath;
    // The "_export_meta" group makes the run a one-shot meta export; isTestAlive also checks this
    // flag.
    _isExportMeta = "_export_meta".equals(sessionGroupPath);
    _timeout = timeout;
    if (_timeout < MIN_TIMEOUT) {
      _timeout = MIN_TIMEOUT;
    }
    _waitTime = waitTime;
    _isReportModel = isReportModel;
    _isHeaderFooterOnly = isHeaderFooterOnly;
    _isTraceOn = isTraceOn;
    // Reporter's flags and reported counter are static, so each new Test resets whatever the
    // previous run left behind.
    Reporter._isTraceOn = isTraceOn;
    Reporter._isReportingSuppressed = false;
    Reporter._isOverThreshold = false;
    Reporter._isUnderThreshold = true;
    Reporter._isLoggerAvailable = true;
    Reporter._iReported = 0;
    _isInServer = isInServer;
    // A non-null incoming descriptor marks a request from TD, and the new descriptor wraps it.
    _isRequestFromTD = testDesc != null;
    _testDesc = new TestDescriptor(++_nodeid, viewPath, testDesc);
    _testDesc.addTestSetConfig("view", viewPath);
    _iTask = 0;
    _test = this;
    Info.setNameTable(new Info());
    resetTimer();
    if (setPath()) {
      boolean isCti;
      // Views under a cti directory skip metadata loading and take their root from getRoot(); the
      // check ignores case and accepts either slash style.
      if (viewPath != null && (viewPath.toLowerCase().indexOf("\\cti\\") != -1 || viewPath.toLowerCase().indexOf("/cti/") != -1)) {
        isCti = true;
      }
      else {
        isCti = false;
      }
      if (!isCti && _isInServer) {
        // Metadata is loaded only in server mode.
        MetaLoader.load(true, true, false, getLevel() + 2, this);
        if (_isReportModel) {
          Info meta = MetaLoader.getMeta();
          // With tracing on, the whole metadata tree is reported; otherwise only the two UI maps,
          // and only those that exist.
          if (_isTraceOn) {
            meta.report("TF_LOG_META", null, _level + 1, false, false, _log);
          }
          else {
            Info bioMap = meta.findLink("_uiBioMap");
            if (bioMap != null) {
              bioMap.report("TF_LOG_BIO_MAP", null, _level + 1, false, false, _log);
            }
            Info actionMap = meta.findLink("_uiActionMap");
            if (actionMap != null) {
              actionMap.report("TF_LOG_ACT_MAP", null, _level + 1, false, false, _log);
            }
          }
        }
      }
      _root = new XMLInfo();
      if (_isInServer) {
        _session = new Info();
        if (_isExportMeta) {
          // The export outcome is counted as one succeeded or failed task. The early return leaves
          // _router null, so process() then does nothing.
          setStatistics(new MetaExporterXSD(_rootPath, _testPath, this).export() ? SUCCEEDED_TASK_INDEX : FAILED_TASK_INDEX);
          return;
        }
        else if ("_import_meta".equals(sessionGroupPath)) {
          setStatistics(new MetaExporterInfo(_rootPath, _testPath, this).export() ? SUCCEEDED_TASK_INDEX : FAILED_TASK_INDEX);
          return;
        }
        if (isCti) {
          _root = _test.getRoot();
        }
        else {
          new MetaExporterInfo(_rootPath, _testPath, this).export();
        }
        // _session exists only during the server-side export steps above.
        _session = null;
      }
      load();
      // _router is created only if load() succeeded, because load() sets _root to null on failure.
      if (_root != null) {
        _router = new Router(_root, this, "_router", null, 1, _timeout, _waitTime, true, true, _isHeaderFooterOnly, _isTraceOn, isInServer(), _timer, _test);
      }
    }
  }

  protected void process() {
    boolean isOk = false;
    try {
      // All three must be set: a failed load, an early export return or a null session group skips
      // the whole run.
      if (_root != null && _router != null && _sessionGroupPath != null) {
        DesktopAdapter.init(this);
        startRouter();
        // Gives the router thread a short head start before any session is started.
        Thread.sleep(100);
        isOk = startSessions();
        if (isOk) {
          _router.initProcess(false);
        }
      }
      if (isOk) {
        // Waits only when at least one session processor was started.
        waitForChildProcessTermination();
      }
      // Runs whether or not sessions were started, but is skipped if an exception escapes earlier.
      closeTimer();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Backslashes become slashes first. For "C:\x\tf\a\v.xml", the root path is "C:/x/tf/" (up to
   * and including "/tf/") and the test path is "C:/x/tf/a/". Only the root path decides the return
   * value; a missing test path is only reported.
   */
  protected boolean setPath() {
    boolean isOk = false;
    if (_viewPath != null) {
      _viewPath = _viewPath.replace('\\', '/');
      int i = _viewPath.indexOf("/tf/");
      if (i != -1) {
        _rootPath = _viewPath.substring(0, i + 4);
        report("TF_LOG_ROOT_PATH", _rootPath, getLevel() + 2, _log);
        isOk = true;
      }
      else {
        reportError("TF_LOG_ROOT_PATH_ERROR", new StringBuffer().append("error : ").append(_viewPath).toString(), getLevel() + 2, _log);
      }
      i = _viewPath.lastIndexOf("/");
      if (i != -1) {
        _testPath = _viewPath.substring(0, i + 1);
        report("TF_LOG_TEST_PATH", _testPath, getLevel() + 2, _log);
      }
      else {
        reportError("TF_LOG_TEST_PATH_ERROR", new StringBuffer().append("error : ").append(_viewPath).toString(), getLevel() + 2, _log);
      }
    }
    return isOk;
  }

  protected void load() {
    try {
      Info.setRoot(_root);
      XMLInfo.setGlobalMacros(new XMLInfo());
      // load would leave the root empty for a view it cannot read or parse; loadOrThrow throws
      // instead, so the test fails.
      ((XMLInfo)_root).loadOrThrow(_viewPath);
      _root.expand();
      _root.cascadeResolve();
      _root.validatePath(null, getLevel() + 2, this);
    }
    catch (Exception e) {
      e.printStackTrace();
      // Clearing _root stops the constructor from building a router, and the load failure is
      // counted as one failed task.
      _root = null;
      setStatistics(FAILED_TASK_INDEX);
    }
  }

  protected void startRouter() throws Exception {
    // Puts a fresh node under "_router" and makes the router its extension, so the model tree
    // refers to the running router.
    Info info = _root.replace("_router", new Info(), null);
    addChildProcess(_router);
    info.setExtension(_router);
    initProcess(false);
    _routerThread = new Thread(_router);
    _routerThread.start();
  }

  protected boolean startSessions() throws Exception {
    boolean isOk = false;
    Info sessionGroup = _root.find(_sessionGroupPath);
    if (sessionGroup != null) {
      int n = sessionGroup.size();
      // Sessions are started only when the group's own link is "_test"; every non-null entry then
      // gets its own thread, and all of them share _root and _router.
      for (int i = 0; i < n; i++) {
        Info session = sessionGroup.find(i);
        if (session != null) {
          long timeout = _timeout - DELTA_TIMEOUT;
          if ("_test".equals(sessionGroup.getLink())) {
            SessionProcessor sessionProcessor = new TestProcessor(_root, _router, 2, timeout, _waitTime, session.getLink(), true, true, _isHeaderFooterOnly, _isTraceOn, isInServer(), _timer, _test);
            _router.addChildProcess(sessionProcessor);
            new Thread(sessionProcessor).start();
            isOk = true;
          }
        }
      }
    }
    return isOk;
  }

  /**
   * After this, isTestAlive and isTimedOut return false, except for the export check.
   */
  public synchronized void stopRouter() {
    _routerThread = null;
    _router = null;
  }

  public synchronized boolean end() {
    // The model report and the clearing of the static root and macros happen only on the first
    // call.
    if (!_isEnded) {
      if (_isReportModel) {
        if (_root != null) {
          _root.report("TF_LOG_INFO", null, _level + 1, false, false, _log);
        }
      }
      _root = null;
      Info.setRoot(null);
      XMLInfo.setGlobalMacros(null);
    }
    return super.end();
  }

  public Router getRouter() {
    return _router;
  }

  public TestingFrameworkService getTargetTFS(String userId) {
    return null;
  }

  public TestingFrameworkService getTestTFS(String userId) {
    return null;
  }

  public void postTestUser(String userId) {
  }

  public void setTestUser(Object[] data) {
  }

  public boolean isTestData(String variable, int iProcess, int dataIndex, int count, int level, Processor processor) {
    boolean isOk = false;
    // For example, iProcess 2 and count 5 give offset 10, so data index 10 or higher is accepted.
    // There is no upper bound.
    int processOffset = iProcess * count;
    if (dataIndex >= processOffset) {
      isOk = true;
    }
    if (processor.isTraceOn()) {
      processor.reportTrace("TF_LOG_TRACE_NODE_TEST_DATA", variable, Integer.toString(dataIndex), new Boolean(isOk).toString(), Integer.toString(processOffset), Integer.toString(count), level, _log);
    }
    return isOk;
  }

  public void setNProcesses(int nProcesses) {
    _nProcesses = nProcesses;
  }

  public void startNodes() {
  }

  public void stopNodes() {
  }

  public void setEndNode(String nodeName) {
  }

  public TestDescriptor getTestDescriptor() {
    return _testDesc;
  }

  /**
   * taskName is ignored; only the count is recorded.
   */
  public void setStatistics(int result, String taskName) {
    incrementTaskCount(result);
  }

  public TestDescriptor getDescriptor() {
    return _testDesc;
  }

  /**
   * Always returns true, whatever the result index.
   */
  public boolean setStatistics(int result) {
    incrementTaskCount(result);
    return true;
  }


  public String[] getStatus() {
    String[] status = {
      getResult(), !_isEnded ? null : isTimedOut() ? "TIMED OUT" : _taskCount[0] == _taskCount[1] ? "SUCCEEDED" : "FAILED"
    };
    return status;
  }

  public int nextIProcess() {
    // Returns the current index and then increments it.
    return _iProcess++;
  }

  public synchronized boolean isTestAlive() {
    if (_routerThread != null && !isTimedOut()) {
      return _routerThread.isAlive();
    }
    if (_isExportMeta) {//do not call routerThread.isAlive()
      // An export has no router thread, so the test counts as alive only until a result has been
      // counted.
      return _taskCount[0] == 0;
    }
    return false;
  }
  public synchronized boolean isTimedOut() {
    if (_router != null) {
      // Reads the router's own timeout flag and its descendants' timeout flag.
      return _router._isTimedOut || _router._isDescendantTimedOut;
    }
    return false;
  }
  private static void P(String msg) {
    log.info("TEST ", msg, SuggestedCategory.SQLSELECT);
  }

  /**
   * Get _iTest.
   * @return _iTest
   */
  public int getITest() {
    return _iTest;
  }

  /**
   * Set _iTest.
   * @param i    _iTest.
   */
  public void setITest(int i) {
    _iTest = i;
  }
}
