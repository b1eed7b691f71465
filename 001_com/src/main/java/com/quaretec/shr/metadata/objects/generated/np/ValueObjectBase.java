package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/**
 * This is the BaseClass for ValueObject.  It contains all
 * relationship information, basic accessors, etc.  A user wanting
 * to add business logic to any of the methods should extend the 
 * ValueObject class.
 */
public class ValueObjectBase extends BaseMetaObject {
  
  /**
   * return the column ValueObjectId as an Object
   */
  public String getID() {
    // Column 0 holds value_object_id, the same value getValueObjectId returns; both child lookups
    // below are keyed on it.
    return (java.lang.String) row[0];
  }
  
  /**
   * this method is called after the object has been initially 
   * created.  This stage is separated out from the constructor
   * because other objects may need this one to exist before
   * they can properly construct themselves.
   */
  public void setup(BaseFactory myFactory, Object[] values) {
    // The base setup runs first, so row is populated before the relation caches are sized.
    super.setup(myFactory,values);
    // Three parent slots, one per entry in the factory's parentNameToIndex (bio_class 0,
    // app_module 1, vo_type 2); two child slots, one per childNameToIndex entry.
    parentObjs = new Object[3];
    childObjs = new Object[2];
  }
  

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is AppModuleId
   */
  public synchronized AppModule getAppModule()
      throws MetaLoadRuntimeException
  {
    // A null app_module_id means there is no parent, so neither the cache nor the factory is
    // consulted.
    if (row[8] == null) {
  	  return null;
    }
    // Slot 1 is the app_module slot given by parentNameToIndex.
    Object retValue = parentObjs[1];
    // The slot may hold a WeakReference; once it is cleared, get() yields null and the parent is
    // loaded again below.
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    // A stored NULL_PARENT marker is answered as null without a new lookup.
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getAppModuleFactory().getById((java.lang.String) row[8]);
      // The slot is stored through wrapIfNeeded, so it has the form the unwrap above expects.
      parentObjs[1] = wrapIfNeeded(retValue);
    }
    return (AppModule) retValue;
  }

  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is BioClassId
   */
  public synchronized BioClass getBioClass()
      throws MetaLoadRuntimeException
  {
    // Column 5 is bio_class_id; its parent is cached in slot 0.
    if (row[5] == null) {
  	  return null;
    }
    Object retValue = parentObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getBioClassFactory().getById((java.lang.String) row[5]);
      parentObjs[0] = wrapIfNeeded(retValue);
    }
    return (BioClass) retValue;
  }

  /**
   * return the column Classname as an Object
   */
  public java.lang.String getClassName() {
    return (java.lang.String) row[3];
  }
  
  /**
   * return the column LockedFlag as an Object
   */
  public java.lang.Boolean getLockedFlag() {
    // This may be null when the column is null; convert has already made it a Boolean.
    return (java.lang.Boolean) row[6];
  }
  
  /**
   * return the column MaskedAttribute as an Object
   */
  public java.lang.Integer getMaskedAttribute() {
    return (java.lang.Integer) row[7];
  }
  
  /**
   * return the column Packagename as an Object
   */
  public java.lang.String getPackageName() {
    return (java.lang.String) row[2];
  }
  
  /**
   * return the Child ArrayofObjects related to this one by valueObjectId
   * Child type is ValueObjectAttribute
   */
  public synchronized ValueObjectAttribute[] getValueObjectAttributeByValueObjectId()
      throws MetaLoadRuntimeException
  {

    // An empty or cleared slot leads to a query by this object's ID.
    Object retValue = childObjs[0];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      // The cast requires the factory to return a ValueObjectAttribute array at runtime.
      retValue = 

        getMetaFactory().getValueObjectAttributeFactory().getByValueObjectId(getID());
      if (retValue == null) {
        // A null result is replaced by an empty array of the proper type, so callers get an array
        // in either case.
        retValue = getMetaFactory().getValueObjectAttributeFactory().allocateEmptyArray(0);
        // only the empty fallback array is cached here
        childObjs[0] = wrapIfNeeded(retValue);
      }
    }
    return (ValueObjectAttribute[]) retValue;
  }

  /**
   * return the column ValueObjectId as an Object
   */
  public java.lang.String getValueObjectId() {
    return (java.lang.String) row[0];
  }
  
  /**
   * return the Child ArrayofObjects related to this one by valueObjectId
   * Child type is ValueObjectInterface
   */
  public synchronized ValueObjectInterface[] getValueObjectInterfaceByValueObjectId()
      throws MetaLoadRuntimeException
  {

    Object retValue = childObjs[1];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == null) {
      retValue = 

        getMetaFactory().getValueObjectInterfaceFactory().getByValueObjectId(getID());
      if (retValue == null) {
        retValue = getMetaFactory().getValueObjectInterfaceFactory().allocateEmptyArray(0);
        // only the empty fallback array is cached here
        childObjs[1] = wrapIfNeeded(retValue);
      }
    }
    return (ValueObjectInterface[]) retValue;
  }

  /**
   * return the column ValueObjectName as an Object
   */
  public java.lang.String getValueObjectName() {
    return (java.lang.String) row[1];
  }
  
  /**
   * Return the Parent Object Related to this one by typeID.
   * Key type is VoTypeId
   */
  public synchronized VoTypeLookup getVoType()
      throws MetaLoadRuntimeException
  {
    // Column 4 is vo_type; its parent is cached in slot 2.
    if (row[4] == null) {
  	  return null;
    }
    Object retValue = parentObjs[2];
    if (retValue instanceof WeakReference) {
      retValue = ((WeakReference)retValue).get();
    }
    if (retValue == NULL_PARENT) return null;
    if (retValue == null) {
      retValue = getMetaFactory().getVoTypeLookupFactory().getById((java.lang.String) row[4]);
      parentObjs[2] = wrapIfNeeded(retValue);
    }
    return (VoTypeLookup) retValue;
  }

  /**
   * This method is called once the object is complete. This means
   * that all relationships are established and valid.
   */
  public void init() {
  }
  
}
