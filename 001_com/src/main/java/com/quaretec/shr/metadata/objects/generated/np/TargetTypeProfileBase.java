package com.quaretec.shr.metadata.objects.generated.np;

import com.quaretec.shr.metadata.lazy.BaseFactory;
import com.quaretec.shr.metadata.lazy.BaseMetaObject;
import com.quaretec.shr.metadata.lazy.MetaLoadRuntimeException;

import java.lang.ref.WeakReference;

/** Default Base for TargetTypeProfile.
  * Gives basic functionality - get methods.
  * @see TargetTypeProfile
*/
public class TargetTypeProfileBase extends BaseMetaObject
{

  /** Returns the stored value of TargetTypeProfileId
    * @return The stored value of TargetTypeProfileId
    */
  public String getID() {
    // Row position 0 holds the profile ID.
    return (String)row[0];
  }

  public void setup(BaseFactory myFactory, Object [] initR) {
    super.setup(myFactory,initR);
    // Three parent slots: 0 holds the target type, 1 the replica type, 2 the app module.
    parentObjs = new Object[3];
    childObjs = new Object[2];
  }


  /** Retrieves an object of AppModule
    * from an object of TargetTypeProfile.
    * @return Object of AppModule
    * if there is one match, otherwise null.
    * @see AppModule
    */
  public synchronized AppModule getAppModule()
  throws MetaLoadRuntimeException
  {

    // Row position 3 holds the app module ID, and its parent is cached in slot 2.
    if (row[3] == null) return null;

    Object retValue = parentObjs[2];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    // The sentinel is checked after unwrapping any weak reference.
    if (retValue == NULL_PARENT) return null;

    // Null means the slot was never loaded or its weak referent was collected. Both cases reload.
    if (retValue == null) {

      retValue = getMetaFactory().getAppModuleFactory().getById((String) row[3]);

      // set the value now that we're done...
      parentObjs[2] = wrapIfNeeded(retValue);
    }

    return (AppModule)retValue;
  }

  /** Retrieves an object of ReplicaType
    * from an object of TargetTypeProfile.
    * @return Object of ReplicaType
    * if there is one match, otherwise null.
    * @see ReplicaType
    */
  public synchronized ReplicaType getReplicaType()
  throws MetaLoadRuntimeException
  {

    // Row position 2 holds the replica type ID, and its parent is cached in slot 1.
    if (row[2] == null) return null;

    Object retValue = parentObjs[1];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;

    if (retValue == null) {

      retValue = getMetaFactory().getReplicaTypeFactory().getById((String) row[2]);

      // set the value now that we're done...
      parentObjs[1] = wrapIfNeeded(retValue);
    }

    return (ReplicaType)retValue;
  }

  /** Retrieves an object of TargetTypeLookup
    * from an object of TargetTypeProfile.
    * @return Object of TargetTypeLookup
    * if there is one match, otherwise null.
    * @see TargetTypeLookup
    */
  public synchronized TargetTypeLookup getTargetType()
  throws MetaLoadRuntimeException
  {

    // Row position 1 holds the target type ID, and its parent is cached in slot 0. This getter
    // returns the lookup object, not the key string.
    if (row[1] == null) return null;

    Object retValue = parentObjs[0];
    // unwrap weak references; NULL_PARENT marks a parent known to be missing
    if (retValue instanceof WeakReference)retValue=((WeakReference)retValue).get();
    if (retValue == NULL_PARENT) return null;

    if (retValue == null) {

      retValue = getMetaFactory().getTargetTypeLookupFactory().getById((String) row[1]);

      // set the value now that we're done...
      parentObjs[0] = wrapIfNeeded(retValue);
    }

    return (TargetTypeLookup)retValue;
  }


  /** Returns the stored value of TargetTypeProfileId
    * @return The stored value of TargetTypeProfileId
    */
  public String getTargetTypeProfileId() {
    // Reads the same column as getID.
    return (String)row[0];
  }

  /** Does nothing by default.
    * Overwrite this to perform other behaviors.
    */
  @Override
  public void init() {
  }

}
