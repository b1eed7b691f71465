/*
 * A cluster singleton that keeps a daemon worker thread alive and uses it to feed the search log
 * to the search engine service. Each doJob call restarts the worker if it has died, then sleeps
 * for half a heartbeat. The worker wakes every minute and calls maybeDoBatch. That method runs a
 * full reindex while the flag set by reIndex is on, then runs a batch when shouldDoBatch finds the
 * log large or settled. init must run first, because it sets the engine name the other methods
 * use.
 */
package com.quaretec.shr.kms.search.service.log;

import com.quaretec.shr.kms.search.service.engine.SearchEngineService;
import com.quaretec.shr.sf.ClusterSingletonRegular;
import com.quaretec.shr.sf.EpnyServiceConfig;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;

public final class LogService extends ClusterSingletonRegular implements Runnable {
  
  /**
   * Log size seen by the previous shouldDoBatch call, used to tell whether the log is still
   * growing.
   */
  private int _logSize;
  
  protected static ILoggerCategory _logger=LoggerFactory.getInstance(LogService.class);
  
  private Thread _worker;
  private String _engineName;

  /**
   * The init argument is not used; every call only checks the worker and waits.
   */
  protected void doJob(boolean init) { 
    if (!isThreadWorking()) {
      startThread();
    }
    try {
      Thread.sleep(getHeartbeatMillisec()/2);
    }
    catch (InterruptedException ie) {
    }
  }

  public void init() throws EpiException {
    EpnyServiceConfig config = getServiceContext().getConfigHandle();

    // Default used when the property is missing or unreadable. The "found" debug message is logged
    // in both cases.
    int heartbeat = 60;
    try {
      heartbeat = config.getIntProperty("HeartbeatSeconds");
    }
    catch (Exception e) {
      _logger.debug("LOG_KMS_LOG_SERVICE_HEARTBEAT_NOT_DEFINED",
          "Cannot find configureation property for heartbeat. Setting heartbeat to {0}",
          SuggestedCategory.KMS,
          Integer.toString(heartbeat));
    }
    _logger.debug("LOG_KMS_LOG_SERVICE_HEARTBEAT",
          "Found configuration property for hearbeat. Setting heartbeat to {0}",
          SuggestedCategory.KMS,
          Integer.toString(heartbeat));
    
    // Name used by doBatch and doReindex to look up the search engine startup service.
    _engineName = "KMSearchEngineService";
    
    this.initClusterSingleton(heartbeat);
  }

  public ArrayList getServiceMessages() {
    return new ArrayList();
  }

  public void maybeDoBatch() throws EpiException {
    if (Log.isReindexFlagOn()) {
      doReindex();
    }
    if (shouldDoBatch()) {
      doBatch();
    }
  }
  
  private boolean shouldDoBatch() {
    int newLogSize;
    try {
      newLogSize = Log.size();
    }
    catch (EpiException e) {
      // If the size cannot be read, the batch is skipped and _logSize keeps its old value.
      return false;
    }
    // Runs above 1000 entries, or when the log is non-empty and grew by fewer than 3 since the
    // last check. Previous 40, now 41 gives true. Previous 40, now 60 gives false, since the log
    // is still growing. Now 0 gives false.
    boolean result = newLogSize > 1000 || (newLogSize-_logSize < 3 && newLogSize != 0);
    _logSize = newLogSize;
    return result;
  }

  private void doBatch() throws EpiException {
    SearchEngineService search = (SearchEngineService)getServiceContext().getStartupService(_engineName);
    LogReader logReader=null;
    try {
      // done runs only after update returns normally. close runs in every case.
      logReader=Log.takeSnapshot();
      search.update(logReader);
      logReader.done();
    }
    finally {
      if (logReader != null) {
        logReader.close();
      }
    }
  }

  private void doReindex() throws EpiException {
    SearchEngineService search = (SearchEngineService)getServiceContext().getStartupService(_engineName);
    search.reindex(IndexManager.getRecordIterator());
    // The flag is cleared only after reindex returns, so if reindex throws, the next pass tries
    // again.
    Log.setReindexFlag(false);
  }
  
  private void startThread() {
    if (_worker != null) {
      _worker.interrupt();
    }
    _worker = new Thread(this,"KM Search Log Worker");
    // A daemon thread does not keep the JVM alive at shutdown.
    _worker.setDaemon(true);
    _worker.start();
  }
  
  private boolean isThreadWorking() {
    return _worker != null ? _worker.isAlive() : false;
  }

  public void run() {
    try {
      // Runs until the thread is interrupted. Failures in a pass, Errors included, are logged and
      // the loop goes on.
      while (!Thread.interrupted()) {
        Thread.sleep(1000 * 60);
        try {
          maybeDoBatch();
        }
        catch (EpiException ee) {
          if (_logger.isErrorEnabled()) {
            _logger.error("LOG_KMS_INDEXING_ABORTS",
                "KMS Index Log Service aborts with exception",
                ee);
          }
        }
        catch (EpiRuntimeException e) {
          if (_logger.isErrorEnabled()) {
            _logger.error("LOG_KMS_INDEXING_ABORTS",
                "KMS Index Log Service aborts with exception",
                e);
          }
        }
        catch (RuntimeException e) {
          if (_logger.isErrorEnabled()) {
            _logger.error("LOG_KMS_INDEXING_ABORTS",
                "KMS Index Log Service aborts with exception",
                e);
          }
        }
        catch (Error e) {
          if (_logger.isErrorEnabled()) {
            _logger.error("LOG_KMS_INDEXING_ABORTS_ERR",
                "KMS Index Log Service aborts with error",
                e);
          }
        }
      }
    }
    catch (InterruptedException e) {
      Thread.interrupted();
    }
  }
  
  /**
   * Sets the reindex flag so the worker rebuilds the whole index on its next pass.
   * @throws EpiException
   */
  public static void reIndex() throws EpiException {
    // Does not wake the worker; the reindex starts on its next maybeDoBatch pass.
    Log.setReindexFlag(true);
  }
}
