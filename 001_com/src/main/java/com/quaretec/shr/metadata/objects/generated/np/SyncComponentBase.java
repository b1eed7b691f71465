/*
 * Wraps one sync_component row and exposes its columns by fixed slot: plain getters cast row
 * entries directly, while the synchronized relation getters load linked objects on first use.
 * Parent links (type, direction, error action, replay limitation) read a foreign-key slot and
 * return null when it is empty. Otherwise they fetch by id from the matching factory and cache the
 * result in parentObjs. Child links (dependencies where this component is child or parent, and
 * filters) query the matching factory by this row's id. setup must run before any relation getter,
 * since it creates both cache arrays.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * <p/>
 * AUTO-GENERATED CLASS - DO NOT MODIFY
 * <p/>
 */
public class SyncComponentBase extends BaseMetaObject {

  public String getID() {
    return (String)row[0];
  }

  /**
   * The caches are sized after the base setup: four parent slots and three child slots, indexed
   * exactly as the relation getters below expect.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    parentObjs = new Object[4];
    childObjs = new Object[3];
  }

  public String getAppModuleId() {
    return (String)row[19];
  }

  public Boolean getDisableConflictResFlag() {
    return (Boolean)row[14];
  }

  public Date getLastModified() {
    return (Date)row[15];
  }

  public Boolean getMandatoryFlag() {
    return (Boolean)row[9];
  }

  public String getObjectId() {
    return (String)row[8];
  }

  public String getObjectTypeId() {
    return (String)row[7];
  }

  public Boolean getPropertySyncedFlag() {
    return (Boolean)row[13];
  }

  public Boolean getReadOnlyFlag() {
    return (Boolean)row[10];
  }

  public String getReplayReplicaId() {
    return  (String)row[18];
  }

  public Boolean getServerRestartFlag() {
    return (Boolean)row[12];
  }

  public synchronized SyncComponentDependency[] getSyncComponentDependencyByChildId()
      throws MetaLoadRuntimeException {
    // Slot 0 holds dependencies where this component is the child. A cached value may be a
    // WeakReference; if its referent was collected, get() gives null and the lookup runs again.
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      // getByChildId, as its factory shows, turns a null query result into an empty array, so the
      // result comes back as an array.
      retValue = getMetaFactory().getSyncComponentDependencyFactory().getByChildId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentDependencyFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponentDependency[])retValue;
  }

  public synchronized SyncComponentDependency[] getSyncComponentDependencyByParentId()
      throws MetaLoadRuntimeException {
    // Slot 1 holds dependencies where this component is the parent; the unwrap-and-reload steps
    // match the child-id getter.
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getSyncComponentDependencyFactory().getByParentId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentDependencyFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponentDependency[])retValue;
  }

  public String getSyncComponentDesc() {
    return (String)row[2];
  }

  public synchronized SyncComponentFilter[] getSyncComponentFilterBySyncComponentId()
      throws MetaLoadRuntimeException {
    // Slot 2 holds filters whose sync_component_id equals this row's id.
    Object retValue = childObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getSyncComponentFilterFactory().getBySyncComponentId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentFilterFactory().allocateEmptyArray(0);
        childObjs[2] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponentFilter[])retValue;
  }

  /**
   * Reads slot 0, the same value getID returns.
   */
  public String getSyncComponentId() {
    return (String)row[0];
  }

  public String getSyncComponentLocation() {
    return (String)row[4];
  }

  public String getSyncComponentLocRoot() {
    return (String)row[3];
  }

  public String getSyncComponentName() {
    return (String)row[1];
  }

  public synchronized SyncComponentType getSyncComponentType() throws MetaLoadRuntimeException {
    // A null foreign key in slot 5 means there is no type, and the method returns without touching
    // the cache.
    if (row[5] == null) {
      return null;
    }
    else {
      Object retValue = parentObjs[3];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      // A cached NULL_PARENT marker also yields null without running a new lookup.
      if (retValue == NULL_PARENT) {
        return null;
      }
      else {
        if (retValue == null) {
          // The result is stored in parent slot 3 through wrapIfNeeded, so later calls reuse it
          // until a weak referent is collected.
          retValue = getMetaFactory().getSyncComponentTypeFactory().getById((String)row[5]);
          parentObjs[3] = wrapIfNeeded(retValue);
        }
        return (SyncComponentType)retValue;
      }
    }
  }

  /**
   * Reads the direction id from row slot 16 and caches the direction in parentObjs[1].
   */
  public synchronized SyncDirectionLookup getSyncDirection() throws MetaLoadRuntimeException {
    if (row[16] == null) {
      return null;
    }
    else {
      Object retValue = parentObjs[1];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }
      else {
        if (retValue == null) {
          retValue = getMetaFactory().getSyncDirectionLookupFactory().getById((String)row[16]);
          parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (SyncDirectionLookup)retValue;
      }
    }
  }

  public Boolean getSyncedFlag() {
    return (Boolean)row[11];
  }

  /**
   * Reads the error action id from row slot 6 and caches the result in parentObjs[2].
   */
  public synchronized SyncErrorActionType getSyncErrorActionType() throws MetaLoadRuntimeException {
    if (row[6] == null) {
      return null;
    }
    else {
      Object retValue = parentObjs[2];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }
      else {
        if (retValue == null) {
          retValue = getMetaFactory().getSyncErrorActionTypeFactory().getById((String)row[6]);
          parentObjs[2] = wrapIfNeeded(retValue);
        }
        return (SyncErrorActionType)retValue;
      }
    }
  }

  /**
   * Reads row slot 17 and caches in parentObjs[0]. Cache slots do not follow row order (replay 0,
   * direction 1, error action 2, type 3), so any new link needs a free slot within the size set in
   * setup.
   */
  public synchronized SyncReplayLimitationLookup getSyncReplayLimitation()
      throws MetaLoadRuntimeException {
    if (row[17] == null) {
      return null;
    }
    else {
      Object retValue = parentObjs[0];
      if (retValue instanceof WeakReference) {
        retValue = ((WeakReference)retValue).get();
      }
      if (retValue == NULL_PARENT) {
        return null;
      }
      else {
        if (retValue == null) {
          retValue = getMetaFactory().getSyncReplayLimitationLookupFactory().getById((String)row[17]);
          parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (SyncReplayLimitationLookup)retValue;
      }
    }
  }

  public void init() {

  }

}
