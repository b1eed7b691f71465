/*
 * Wraps one report_security_bio row and loads its three parent rows on demand: app module, bio
 * class and report. Each parent accessor caches the loaded object in parentObjs. The slots and
 * foreign-key columns match the factory's parent map.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ReportSecurityBioBase extends BaseMetaObject {

  public String getID () { return (String) row[0]; }

  public void setup ( BaseFactory myFactory , Object[] values) {
    super.setup(myFactory, values);
    // One slot per parent accessor: 0 is the bio class, 1 the report and 2 the app module.
    parentObjs = new Object[3];
    childObjs = new Object[1];

  }
  public String getReportSecurityBioId() {
    return (String) row[0];
  }
  public void init() { 
    
  }

  /**
   * Synchronized, so the check and load of slot 2 run under this object's lock. A null foreign key
   * in row[3] returns null without touching the cache. NULL_PARENT yields null. An empty or
   * cleared WeakReference triggers a reload through the app module factory.
   */
  synchronized public AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[3] == null) { return null; }
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) { return null; } 
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }
  /**
   * Same pattern as getAppModule, using row[1] and slot 0.
   */
  synchronized public BioClass getBioClass() throws MetaLoadRuntimeException {
    if (row[1] == null) { return null; }
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) { return null; } 
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((String) row[1]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (BioClass) retValue;
  }
  synchronized public Report getReport() throws MetaLoadRuntimeException {
    if (row[2] == null) { return null; }
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == NULL_PARENT) { return null; } 
    if (retValue == null) {
      retValue = getMetaFactory().getReportFactory().getById((String) row[2]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (Report) retValue;
  }
}
