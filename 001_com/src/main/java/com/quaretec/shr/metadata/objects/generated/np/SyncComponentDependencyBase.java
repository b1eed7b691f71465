/*
 * Wraps one sync_component_dependency row that links two sync_component rows: slot 1 holds the
 * parent component id and slot 2 the child id. getParent and getChild resolve those ids lazily
 * through the SyncComponentFactory. Each returns null for an empty id or a cached NULL_PARENT
 * marker and caches the result in parentObjs, index 0 for the child and 1 for the parent, matching
 * CHILD_OBJ and PARENT_OBJ in the factory.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * AUTO-GENERATED CLASS - DO NOT MODIFY
 * <p/>
 */

public class SyncComponentDependencyBase extends BaseMetaObject {

  public String getID() {
    return (String)row[0];
  }

  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory, values);
    // There are two parent slots, one for each component link.
    parentObjs = new Object[2];
    childObjs = new Object[3];
  }

  public String getAppModuleId() {
    return (String)row[3];
  }

  public synchronized SyncComponent getChild() throws MetaLoadRuntimeException {
    if (row[2] == null) {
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
          // The child id comes from row slot 2, and the result is cached in parentObjs[0].
          retValue = getMetaFactory().getSyncComponentFactory().getById((String)row[2]);
          parentObjs[0] = wrapIfNeeded(retValue);
        }
        return (SyncComponent)retValue;
      }
    }
  }

  public synchronized SyncComponent getParent() throws MetaLoadRuntimeException {
    if (row[1] == null) {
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
          // The parent id comes from row slot 1, and the result is cached in parentObjs[1].
          retValue = getMetaFactory().getSyncComponentFactory().getById((String)row[1]);
          parentObjs[1] = wrapIfNeeded(retValue);
        }
        return (SyncComponent)retValue;
      }
    }
  }

  public String getSyncComponentDependencyId() {
    return (String)row[0];
  }

  public void init() {

  }

}
