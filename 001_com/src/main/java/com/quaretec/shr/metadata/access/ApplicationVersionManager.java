/*
 * Keeps every live metadata version of one application in a cache keyed by an increasing version
 * number, and marks one version as latest for new callers. load creates the listener list and runs
 * a complete-reload refresh. Each refresh builds a new MetadataAccessManagerImpl under the next
 * number, makes it latest, notifies registered listeners, then drops older versions that report no
 * remaining references. Older managers can also remove themselves through removeIfNewerExists once
 * a newer version exists.
 */
package com.quaretec.shr.metadata.access;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedInt;

import com.quaretec.shr.metadata.MetadataException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class ApplicationVersionManager implements MetadataChangeNotifier {
  private String _applicationName;
  protected static ILoggerCategory _log =
      LoggerFactory.getInstance(ApplicationVersionManager.class);
  protected static long LOGCAT = 0;
  /**
   * Counter starting at 0 whose increment returns the new value, so the first version is 1 and the
   * initial _latestVersion of 0 matches no cache entry before load.
   */
  private SynchronizedInt _versionGenerator;
  private Map /* Integer -> MetadataAccessManagerImpl */ _cache;
  private Integer _latestVersion;
  private Vector _notificationList;

  ApplicationVersionManager(String applicationName) {
    _applicationName = applicationName;
    _cache = new Hashtable();
    _versionGenerator = new SynchronizedInt(0);
    _latestVersion = new Integer(0);
  }

  public String getApplicationName() {
    return _applicationName;
  }

  public MetadataAccessManager getLatestAccessManager() throws
      MetadataException {
    MetadataAccessManagerImpl impl = getLatestAccessManagerImpl();
    return impl.getStub();
  }

  private MetadataAccessManagerImpl getLatestAccessManagerImpl() throws
      MetadataException {
    // Fails with EXP_METADATA_NO_LATEST_MGR when nothing has been loaded yet or the latest version
    // is no longer cached.
    MetadataAccessManagerImpl impl = (MetadataAccessManagerImpl) _cache.get(
        _latestVersion);
    if (impl == null) {
      throw new MetadataException("EXP_METADATA_NO_LATEST_MGR",
                                  "Cannot get the latest access manager for application: {0}",
                                  new String[] {_applicationName});
    }
    return impl;
  }

  boolean isValidMetadata(AccessConsistencyInfo aci) {
    // A version counts as valid exactly while its manager is still in the cache; this read is not
    // synchronized and relies on Hashtable's own locking.
    return null != _cache.get(aci.getCacheVersionID());
  }

  synchronized boolean removeIfNewerExists(MetadataAccessManagerImpl caller) {
    // Example: with latest 5, caller version 3 is removed and true is returned, while caller
    // version 5 stays and false is returned.
    if (_latestVersion.intValue()
        > caller.getAccessConsistencyInfo().getCacheVersionID().intValue()) {
      _log.debug("LOG_METADATA_DEBUG_GC",
                 "Clearing metadata version {0} for application {1} ",
                 SuggestedCategory.METADATA,
                 caller.getAccessConsistencyInfo().getCacheVersionID(),
                 _applicationName);
      _cache.remove(caller.getAccessConsistencyInfo().getCacheVersionID());
      return true;
    }
    return false;

  }

  private synchronized void pruneCache(int latestVersion) {
    // Keys are collected first and removed afterwards, because removing from the Hashtable while
    // iterating its key set would invalidate the iterator.
    Iterator iter = _cache.keySet().iterator();
    List versionsToDelete = new ArrayList();
    while (iter.hasNext()) {
      Integer version = (Integer) iter.next();
      // Only versions below the latest are considered, so the latest always stays; an older one is
      // removed only when its manager's clearIfNoReference returns true.
      if (version.intValue() < latestVersion) {
        MetadataAccessManagerImpl impl = (MetadataAccessManagerImpl) _cache.
            get(version);
        if (impl.clearIfNoReference()) {
          versionsToDelete.add(version);
        }
      }
    }
    iter = versionsToDelete.iterator();
    while (iter.hasNext()) {
      _cache.remove(iter.next());
    }
  }

  void load() throws
      MetadataException {
    MetadataRefreshInfo refreshInfo = new MetadataRefreshInfo();
    refreshInfo.doCompleteReload();
    // The listener list is created here, so registering a listener before load fails.
    _notificationList = new Vector();
    refresh(refreshInfo);
  }

  synchronized void refresh(MetadataRefreshInfo refreshInfo) throws
      MetadataException {
    _log.info("LOG_METADATA_LOAD3",
              "Starting metadata refresh for application: {0}",
              SuggestedCategory.METADATA, _applicationName);
    Integer newVersion = new Integer(_versionGenerator.increment());
    MetadataAccessManagerImpl impl = new MetadataAccessManagerImpl(new
        AccessConsistencyInfo(this, newVersion));
    // The new manager is cached before loading, but _latestVersion moves only afterwards, so
    // unsynchronized callers keep getting the previous version until the load finishes.
    _cache.put(newVersion, impl);
    if (refreshInfo.isCompleteReload()) {
      impl.load();
    }
    _latestVersion = newVersion;
    processNotification(refreshInfo);
    pruneCache(_latestVersion);
    _log.info("LOG_METADATA_LOAD4",
              "Done metadata refresh for application: {0}",
              SuggestedCategory.METADATA, _applicationName);

  }

  public void registerMetadataRefreshListener(MetadataChangeListener listener) {
    if (_notificationList == null) {
      throw new MetadataRuntimeException("EXP_METADATA_CACHE_NOT_INIT",
                                         "Cannot setup listener on an unloaded metadata cache");
    }
    _notificationList.add(listener);
  }

  private synchronized void processNotification(MetadataRefreshInfo refreshInfo) {
    // Iterates over a copy so a listener may register during a callback. Each Throwable is logged
    // and the loop continues, so one failing listener stops neither the others nor the refresh.
    Iterator iter = new ArrayList(_notificationList).iterator();
    while (iter.hasNext()) {
      MetadataChangeListener listener = null;
      try {
        listener = (MetadataChangeListener) iter.next();
        _log.debug("LOG_METADATA_DEBUG_LISTENER",
                   "Calling metadata listener {0}", SuggestedCategory.METADATA,
                   listener.getClass().toString());
        listener.onChange(refreshInfo);
      }
      catch (Throwable t) {
        _log.error("EXP_METADATA_CHANGE_LISTENER_ERROR",
                   "Problem occured when calling notification listener: {0} ",
                   t,
                   new String[] {listener == null ? "NULL" : listener.getClass().toString()});
        // log and continue with the next listener
      }
    }
  }
}
