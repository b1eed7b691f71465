/*
 * Wraps one screen record as a row array plus lazily filled caches of related objects. Scalar
 * getters read the row by the column indexes in ScreenFactoryBase. Parent getters follow a
 * foreign-key column to that factory's getById call, and child getters fetch arrays keyed on this
 * screen's id. setup has to run before any getter, because it supplies the row and allocates the
 * parentObjs and childObjs arrays the getters index into.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenBase extends BaseMetaObject {
          
  public ScreenBase() {
  }

  /**
   * Both arrays hold two slots, matching the ScreenFactoryBase constants 0 and 1. For parents
   * these are the app module and the web page resource; for children, the applications and the
   * slot links.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[2];
    childObjs = new Object[2];
  }                                                                                                                             
  public String getID() {
    return (String)row[ScreenFactoryBase.SCREEN_ID];
  }
        
  /**
   * Unwraps a WeakReference found in slot APP_APPLICATION_BY_SCREEN_ID. On a miss it queries the
   * application factory by getID(), and a null result is replaced by a zero-length array that is
   * stored in the slot, so callers get an empty array rather than null.
   */
  public synchronized AppApplication[] getAppApplicationByScreenId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[ScreenFactoryBase.APP_APPLICATION_BY_SCREEN_ID];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = this.getMetaFactory().getAppApplicationFactory().getByScreenId( this.getID() );
      if (retValue == null) { retValue = this.getMetaFactory().getAppApplicationFactory().allocateEmptyArray(0); childObjs[ScreenFactoryBase.APP_APPLICATION_BY_SCREEN_ID] = wrapIfNeeded(retValue); }
    }
    return (AppApplication[])retValue;
  }
  /**
   * Returns null at once when the app_module_id column is null or the slot holds the NULL_PARENT
   * marker. Otherwise it resolves the id through getById and stores the result via wrapIfNeeded
   * for later calls; synchronized keeps this check-then-fill under one lock.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[ScreenFactoryBase.APP_MODULE_ID] == null) return null;
    Object retValue = parentObjs[ScreenFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT ) return null;
    if (retValue == null) {
      retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[ScreenFactoryBase.APP_MODULE_ID]);
      parentObjs[ScreenFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
  
  public String getScreenId() {
    return (String)row[ScreenFactoryBase.SCREEN_ID];
      
  }
           
  public String getScreenName() {
    return (String)row[ScreenFactoryBase.SCREEN_NAME];
      
  }
           
  /**
   * Same lazy pattern as getAppApplicationByScreenId, applied to the slot-link rows whose
   * screen_id equals this screen's id.
   */
  public synchronized ScreenScreenSlot[] getScreenScreenSlotByScreenId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[ScreenFactoryBase.SCREEN_SCREEN_SLOT_BY_SCREEN_ID];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = this.getMetaFactory().getScreenScreenSlotFactory().getByScreenId( this.getID() );
      if (retValue == null) { retValue = this.getMetaFactory().getScreenScreenSlotFactory().allocateEmptyArray(0); childObjs[ScreenFactoryBase.SCREEN_SCREEN_SLOT_BY_SCREEN_ID] = wrapIfNeeded(retValue); }
    }
    return (ScreenScreenSlot[])retValue;
  }
  public synchronized WebPageResource getWebPageResource() throws MetaLoadRuntimeException {
    if (row[ScreenFactoryBase.WEB_PAGE_RESOURCE_ID] == null) return null;
    Object retValue = parentObjs[ScreenFactoryBase.WEB_PAGE_RESOURCE_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT ) return null;
    if (retValue == null) {
      retValue = this.getMetaFactory().getWebPageResourceFactory().getById((String)row[ScreenFactoryBase.WEB_PAGE_RESOURCE_ID]);
      parentObjs[ScreenFactoryBase.WEB_PAGE_RESOURCE_OBJ] = wrapIfNeeded(retValue);
    }
    return (WebPageResource)retValue;
  }
                                                                                               
  public void init() {
  }
  
}
