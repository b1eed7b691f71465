package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This is the BaseClass for VectorValue.  It contains all
 * relationship information, basic accessors, etc.  A user wanting
 * to add business logic to any of the methods should extend the 
 * VectorValue class.
 */
public class VectorValueBase extends BaseMetaObject {
  
  /**
   * return the column VectorValueId as an Object
   */
  public String getID() {
    // Column 0 is vector_value_id, the same value getVectorValueId returns.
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
    // There are three parent slots: app_module 0, property value 1, vector element 2.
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
    // Column 4 holds the app module id; when it is null there is no parent and no lookup.
    if (row[4] == null) {
  	  return null;
    }
    Object retValue = parentObjs[0];
    // A cleared WeakReference gives null, and the parent is then loaded again.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // A stored NULL_PARENT marker returns null without a new query.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((java.lang.String) row[4]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is PropertyValueId
   */
  public synchronized PropertyValue getPropertyValue()
      throws MetaLoadRuntimeException
  {
    // Column 1 is resolved through the PropertyValue factory and cached in slot 1.
    if (row[1] == null) {
  	  return null;
    }
    Object retValue = parentObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getPropertyValueFactory().getById((java.lang.String) row[1]);
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (PropertyValue) retValue;
  }

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is VectorElement
   */
  public synchronized PropertyValue getVectorElement()
      throws MetaLoadRuntimeException
  {
    // Column 2 is also a PropertyValue id but has its own slot 2, so the two parents are cached
    // independently.
    if (row[2] == null) {
  	  return null;
    }
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getPropertyValueFactory().getById((java.lang.String) row[2]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (PropertyValue) retValue;
  }

  /**
   * return the column VectorElementName as an Object
   */
  public java.lang.String getVectorElementName() {
    // Column 5 holds the element name as a plain string.
    return (java.lang.String) row[5];
  }
  
  /**
   * return the column VectorValueId as an Object
   */
  public java.lang.String getVectorValueId() {
    return (java.lang.String) row[0];
  }
  
  /**
   * return the column VectorValueListorder as an Object
   */
  public java.lang.Integer getVectorValueListorder() {
    // Column 3 holds the list order; it may be null when the column is null.
    return (java.lang.Integer) row[3];
  }
  
  /**
   * This method is called once the object is complete. This means
   * that all relationships are established and valid.
   */
  public void init() {
  }
  
}
