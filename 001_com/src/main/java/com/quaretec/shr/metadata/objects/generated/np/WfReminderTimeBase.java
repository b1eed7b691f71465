/*
 * Wraps one converted reminder-time row as an object. Column getters cast fixed slots of row, and
 * the parent getters turn foreign-key columns into AppModule, DurationUnitLookup and Task objects
 * on first use. setup must run before any getter, because it sizes the parentObjs cache to three
 * slots, one per parent. Each parent getter reads its key column and checks its cache slot. Only
 * on a miss does it ask the matching factory from getMetaFactory() for the object by id, and it
 * stores the result with wrapIfNeeded.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;

import java.lang.ref.WeakReference;


public class WfReminderTimeBase extends BaseMetaObject {



  public String getID() {
    return (String)row[0];
  }



  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // Slot positions match the factory's parent map: 0 app module, 1 offset unit, 2 task.
    parentObjs = new Object[3];
    childObjs = new Object[1];
  }
  public String getAlertSubscriptionName() {
    return (String)row[6];
  }



  public synchronized AppModule getAppModule() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    // A null foreign key returns null before the cache is read, so no query is made.
    if (row[1] == null)
        return null;

    Object retValue = parentObjs[0];
    // A cleared WeakReference yields null here, which falls through to a fresh lookup below.
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    // A slot holding the NULL_PARENT marker returns null without querying the factory.
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((String)(row[1]));
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule)retValue;
  }
  public Integer getReminderOffset() {
    return (Integer)row[4];
  }




  public synchronized DurationUnitLookup getReminderOffsetUnit() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[2] == null)
        return null;

    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getDurationUnitLookupFactory().getById((String)(row[2]));
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (DurationUnitLookup)retValue;
  }
  public java.util.Date getReminderTime() {
    return (java.util.Date)row[5];
  }




  /**
   * Same value as getID(); both read row[0].
   */
  public String getReminderTimeId() {
    return (String)row[0];
  }


  public synchronized Task getTask() throws com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException {
    if (row[3] == null)
        return null;

    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference)
      retValue = ((WeakReference)retValue).get();
    if (retValue == NULL_PARENT)
      return null;
    if (retValue == null) {
      retValue = getMetaFactory().getTaskFactory().getById((String)(row[3]));
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (Task)retValue;
  }



  public void init() {

  }

}
