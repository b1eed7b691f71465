/*
 * Pairs a cache version number with the ApplicationVersionManager that issued it, so handed-out
 * metadata can later be checked against, or removed from, that manager's cache.
 */
package com.quaretec.shr.metadata.access;

public final class AccessConsistencyInfo {

  private Integer _cacheVersionID;
  private ApplicationVersionManager _application;

  public AccessConsistencyInfo(ApplicationVersionManager application,
                               Integer cacheVersionID) {
    _cacheVersionID = cacheVersionID;
    _application = application;
  }

  public String getApplicationName() {
    return _application.getApplicationName();
  }

  public Integer getCacheVersionID() {
    return _cacheVersionID;
  }

  /**
   * Throws through throwInvalidStub once the manager no longer caches this version.
   */
  public void checkValidity() {
    if (!_application.isValidMetadata(this)) {
      // trigger exception
      MetadataRuntimeException.throwInvalidStub();
    }
  }

  public boolean removeIfNewerExists(MetadataAccessManagerImpl caller) {
    return _application.removeIfNewerExists(caller);
  }
}
