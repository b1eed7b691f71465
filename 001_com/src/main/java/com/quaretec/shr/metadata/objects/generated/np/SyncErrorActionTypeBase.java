/*
 * Wraps one sync_error_action_type row: the id and description come from positions 0 and 1, the
 * app module from 2. Two synchronized getters fetch the SyncComponent and SyncComponentType rows
 * whose error action foreign key holds this id, each through its own factory and its own childObjs
 * slot.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncErrorActionTypeBase extends BaseMetaObject {
  
  public String getID()
  {
    return (String) row[0];
  }
  


  public void setup(BaseFactory factory, Object[] r) {
    super.setup(factory, r);
    parentObjs = new Object[2];
    // Child slot 0 holds sync components and slot 1 sync component types.
    childObjs = new Object[2];
  }
  
  // getAppModuleId (non-key column)
  
  public String getAppModuleId()
  {
    return (String) row[2];
  }
  
  // getSyncComponentBySyncErrorActionTypeId (child via FK field on other table)
  
  public synchronized SyncComponent[] getSyncComponentBySyncErrorActionTypeId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    // The slot may hold a WeakReference; a cleared one reads as null and the query runs again.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getSyncComponentFactory().getBySyncErrorActionTypeId(getID());
      // A null answer is replaced by an empty array, which is stored in the slot and returned.
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponent[]) retValue;
  }
  
  // getSyncComponentTypeBySyncErrorActionTypeId (child via FK field on other table)
  
  public synchronized SyncComponentType[] getSyncComponentTypeBySyncErrorActionTypeId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      // Queries sync_component_type by this row's id, through that factory's first non-unique key,
      // sync_error_action_type_id.
      retValue = getMetaFactory().getSyncComponentTypeFactory().getBySyncErrorActionTypeId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentTypeFactory().allocateEmptyArray(0);
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponentType[]) retValue;
  }
  
  // getSyncErrorActionTypeDesc (non-key column)
  
  public String getSyncErrorActionTypeDesc()
  {
    return (String) row[1];
  }
  
  // getSyncErrorActionTypeId (primary key column)
  
  public String getSyncErrorActionTypeId()
  {
    return (String) row[0];
  }
  
  public void init() {
    // do nothing for now
  }
}
