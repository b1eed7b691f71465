package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This is the BaseClass for ValueObjectInterface.  It contains all
 * relationship information, basic accessors, etc.  A user wanting
 * to add business logic to any of the methods should extend the 
 * ValueObjectInterface class.
 */
public class ValueObjectInterfaceBase extends BaseMetaObject {
  
  /**
   * return the column ValueObjectInterfaceId as an Object
   */
  public String getID() {
    // Column 0 is value_object_interface_id, the same value getValueObjectInterfaceId returns.
    return (java.lang.String) row[0];
  }
  
  /**
   * this method is called after the object has been initially 
   * created.  This stage is separated out from the constructor
   * because other objects may need this one to exist before
   * they can properly construct themselves.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    super.setup(myFactory,values);
    // The three parent slots follow parentNameToIndex: interface 0, app_module 1, value_object 2.
    parentObjs = new Object[3];
    childObjs = new Object[1];
  }
  

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is AppModuleId
   */
  public synchronized AppModule getAppModule()
      throws MetaLoadRuntimeException
  {
    // Column 3 is app_module_id; a null value means no parent and no lookup.
    if (row[3] == null) {
  	  return null;
    }
    Object retValue = parentObjs[1];
    // A cleared WeakReference gives null, which causes the parent to be loaded again.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // A stored NULL_PARENT marker is answered as null without querying.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((java.lang.String) row[3]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is InterfaceId
   */
  public synchronized Interface getInterface()
      throws MetaLoadRuntimeException
  {
    // Column 2 is interface_id; its parent is cached in slot 0.
    if (row[2] == null) {
  	  return null;
    }
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getInterfaceFactory().getById((java.lang.String) row[2]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (Interface) retValue;
  }

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is ValueObjectId
   */
  public synchronized ValueObject getValueObject()
      throws MetaLoadRuntimeException
  {
    // Column 1 is value_object_id; its parent is cached in slot 2.
    if (row[1] == null) {
  	  return null;
    }
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getValueObjectFactory().getById((java.lang.String) row[1]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (ValueObject) retValue;
  }

  /**
   * return the column ValueObjectInterfaceId as an Object
   */
  public java.lang.String getValueObjectInterfaceId() {
    return (java.lang.String) row[0];
  }
  
  /**
   * This method is called once the object is complete. This means
   * that all relationships are established and valid.
   */
  public void init() {
  }
  
}
