/*
 * Wraps one asu_node_handler row. Plain getters cast fixed row slots, and the two parent getters
 * load AsuNodeEvent or AsuNode by the foreign key held in the row. They cache the loaded parent in
 * parentObjs slots 0 and 1, which match the parent slots the handler factory declares.
 */
package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

public class AsuNodeHandlerBase extends BaseMetaObject {

  public java.lang.String getID()
  { return (java.lang.String) row[0]; }
  public void setup(BaseFactory myFactory, Object[] values)
  {
    super.setup(myFactory,values);
    // Two parent slots: 0 for the event and 1 for the node.
    parentObjs= new Object[2];
    childObjs= new Object[1];
  }
  public java.lang.String getAppModuleId()
  {
    return (java.lang.String)row[4];
  }

  public synchronized AsuNodeEvent getAsuNodeEventName()
  throws MetaLoadRuntimeException
  {
    // A null foreign key returns null without a lookup or a cache write.
    if (row[2]==null) return null;
    Object retValue = parentObjs[0];
    // A cleared weak reference yields null, which sends the code down the reload path below.
    if (retValue instanceof WeakReference)
    retValue=((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;
    // The method is synchronized, so two threads cannot both find the slot empty and load it at
    // the same time.
    if (retValue == null)
    {
      // load the parent by its key and cache it
      retValue=
        getMetaFactory().getAsuNodeEventFactory()
        .getById( (java.lang.String) row[2]);
      parentObjs[0]=wrapIfNeeded(retValue);
    }
    return (AsuNodeEvent) retValue;
  }

  public java.lang.String getAsuNodeHandlerKey()
  {
    return (java.lang.String)row[0];
  }

  public synchronized AsuNode getAsuNodeKey()
  throws MetaLoadRuntimeException
  {
    // Same steps as getAsuNodeEventName, with key slot 1 and cache slot 1.
    if (row[1]==null) return null;
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference)
    retValue=((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;
    if (retValue == null)
    {
      // load the parent by its key and cache it
      retValue=
        getMetaFactory().getAsuNodeFactory()
        .getById( (java.lang.String) row[1]);
      parentObjs[1]=wrapIfNeeded(retValue);
    }
    return (AsuNode) retValue;
  }

  public java.lang.String getHandlerSource()
  {
    return (java.lang.String)row[3];
  }

  public void init(){}
}
