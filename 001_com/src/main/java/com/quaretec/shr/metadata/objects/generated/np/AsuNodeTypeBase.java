/*
 * Wraps one asu_node_type row, whose slot 0 is both its ID and its type name. It lists the AsuNode
 * rows that use this type by asking the AsuNode factory for nodes with a matching
 * asu_node_type_name, and it keeps any cached array in childObjs slot 0.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNodeTypeBase extends BaseMetaObject {

  public java.lang.String getID()
  { return (java.lang.String) row[0]; }
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory,values);
    parentObjs= new Object[2];
    childObjs= new Object[1];
  }
  public java.lang.String getAppModuleId()
  {
    return (java.lang.String)row[1];
  }

  /**
   * Synchronized so the read, the load and the write of childObjs[0] happen as one step for each
   * object.
   */
  public synchronized AsuNode[] getAsuNodeByAsuNodeTypeName()
  throws MetaLoadRuntimeException
  {
    // The slot may hold a weak reference; once it is cleared, get returns null and the nodes are
    // fetched again.
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference)
    retValue=((WeakReference) retValue).get();
    if (retValue== null)
    {
      // The lookup key is getID(), row slot 0, which is the type name.
      retValue=
      getMetaFactory().getAsuNodeFactory().getByAsuNodeTypeName(getID());
      // only the empty fallback array is cached
      if (retValue==null)
      {
        retValue=getMetaFactory().getAsuNodeFactory().allocateEmptyArray(0);
        childObjs[0]=wrapIfNeeded(retValue);
      }
    }
    return (AsuNode[]) retValue;
  }

  public java.lang.String getAsuNodeTypeName()
  {
    return (java.lang.String)row[0];
  }

  public void init(){}
}
