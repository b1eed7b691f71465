/*
 * Wraps a link record that joins a screen to a screen slot and also carries an app module id.
 * Column getters read the row by the ScreenScreenSlotFactoryBase indexes. Each of the three parent
 * getters follows one id column to the matching factory's getById and caches the result in
 * parentObjs, resolving it only on first use or after a weakly held value has been cleared.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class ScreenScreenSlotBase extends BaseMetaObject {
          
  public ScreenScreenSlotBase() {
  }

  /**
   * parentObjs gets one slot per parent constant: APP_MODULE_OBJ 0, SCREEN_OBJ 1 and
   * SCREEN_SLOT_OBJ 2.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[3];
    childObjs = new Object[2];
  }                                                                                                          
  public String getID() {
    return (String)row[ScreenScreenSlotFactoryBase.SCREEN_SCREEN_SLOT_ID];
  }
        
  /**
   * A null app_module_id column, or a NULL_PARENT marker in the slot, yields null without any
   * lookup.
   */
  public synchronized AppModule getAppModule() throws MetaLoadRuntimeException {
    if (row[ScreenScreenSlotFactoryBase.APP_MODULE_ID] == null) return null;
    Object retValue = parentObjs[ScreenScreenSlotFactoryBase.APP_MODULE_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT ) return null;
    if (retValue == null) {
      retValue = this.getMetaFactory().getAppModuleFactory().getById((String)row[ScreenScreenSlotFactoryBase.APP_MODULE_ID]);
      parentObjs[ScreenScreenSlotFactoryBase.APP_MODULE_OBJ] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
           
  /**
   * Example: with screen_id set in row[1], the first call runs getScreenFactory().getById on it
   * and stores the Screen in parentObjs[1]. Later calls return that object while the slot still
   * yields it.
   */
  public synchronized Screen getScreen() throws MetaLoadRuntimeException {
    if (row[ScreenScreenSlotFactoryBase.SCREEN_ID] == null) return null;
    Object retValue = parentObjs[ScreenScreenSlotFactoryBase.SCREEN_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT ) return null;
    if (retValue == null) {
      retValue = this.getMetaFactory().getScreenFactory().getById((String)row[ScreenScreenSlotFactoryBase.SCREEN_ID]);
      parentObjs[ScreenScreenSlotFactoryBase.SCREEN_OBJ] = wrapIfNeeded(retValue);
    }
    return (Screen)retValue;
  }
  
  public String getScreenScreenSlotId() {
    return (String)row[ScreenScreenSlotFactoryBase.SCREEN_SCREEN_SLOT_ID];
      
  }
           
  /**
   * Resolves the screen_slot_id column the same way, into parentObjs[2].
   */
  public synchronized ScreenSlot getScreenSlot() throws MetaLoadRuntimeException {
    if (row[ScreenScreenSlotFactoryBase.SCREEN_SLOT_ID] == null) return null;
    Object retValue = parentObjs[ScreenScreenSlotFactoryBase.SCREEN_SLOT_OBJ];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT ) return null;
    if (retValue == null) {
      retValue = this.getMetaFactory().getScreenSlotFactory().getById((String)row[ScreenScreenSlotFactoryBase.SCREEN_SLOT_ID]);
      parentObjs[ScreenScreenSlotFactoryBase.SCREEN_SLOT_OBJ] = wrapIfNeeded(retValue);
    }
    return (ScreenSlot)retValue;
  }
                                                     
  public void init() {
  }
  
}
