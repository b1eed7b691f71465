/*
 * Wraps one sync_direction_lookup row: the id, name and app module come from row positions 0 to 2,
 * and the SyncComponent rows that reference this direction are fetched through the sync component
 * factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class SyncDirectionLookupBase extends BaseMetaObject {
  
  public String getID()
  {
    return (String) row[0];
  }
  


  public void setup(BaseFactory factory, Object[] r) {
    super.setup(factory, r);
    // Child slot 0 holds the sync components, matching SYNC_COMPONENT_BY_SYNC_DIRECTION_ID.
    parentObjs = new Object[2];
    childObjs = new Object[1];
  }
  
  // getAppModuleId (non-key column)
  
  public String getAppModuleId()
  {
    return (String) row[2];
  }
  
  // getSyncComponentBySyncDirectionId (child via FK field on other table)
  
  public synchronized SyncComponent[] getSyncComponentBySyncDirectionId() throws MetaLoadRuntimeException {
    Object retValue = childObjs[0];
    // The slot may hold a WeakReference; a cleared one reads as null and the query runs again.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference) retValue).get();
    }
    if (retValue == null) {
      retValue = getMetaFactory().getSyncComponentFactory().getBySyncDirectionId(getID());
      // If the factory answers null, an empty SyncComponent array is stored in the slot and
      // returned.
      if (retValue == null) {
        retValue = getMetaFactory().getSyncComponentFactory().allocateEmptyArray(0);
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (SyncComponent[]) retValue;
  }
  
  // getSyncDirectionId (primary key column)
  
  public String getSyncDirectionId()
  {
    return (String) row[0];
  }
  
  // getSyncDirectionName (non-key column)
  
  public String getSyncDirectionName()
  {
    return (String) row[1];
  }
  
  public void init() {
    // do nothing for now
  }
}
